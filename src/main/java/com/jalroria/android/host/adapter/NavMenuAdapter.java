/*
 * Binds the first-level navigation items to RecyclerView rows, each showing a skinned icon and a
 * title. The row at the stored position gets a gray background and the others white. A row tap
 * passes its item and index to the NavItemSelectListener.
 */
package com.jalroria.android.host.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;
import com.jalroria.android.commonlibrary.util.ChangeTextSizeUtil;
import com.jalroria.android.host.R;
import com.jalroria.android.host.dto.NAV_ITEM_DTO;

import java.util.List;

public class NavMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private NavItemSelectListener listener;
	private List<NAV_ITEM_DTO> 	navItemList;
	private LayoutInflater 		inflater;
	private Context 			context;
	/**
	 * Index of the highlighted row; defaults to 0, the first item.
	 */
	private int position = 0;
	/**
	 * 点击一级菜单后事件(回调事件)
	 */
	public interface NavItemSelectListener {
		void  selectNavItem( NAV_ITEM_DTO navItem, int navItemPosition);
	}

	public NavMenuAdapter(Context context, List<NAV_ITEM_DTO> navItemList, NavItemSelectListener listener) {
		this.context = context;
		inflater = LayoutInflater.from( context);
		this.navItemList = navItemList;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder( inflater.inflate(R.layout.fragment_nav_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ViewHolder viewHolder = (ViewHolder) holder;
			// The background is set on both branches because recycled rows may still carry the
			// highlight from an earlier bind.
			if(this.position == position){
				int color = viewHolder.itemView.getResources().getColor(R.color.gray_simple_color);
				viewHolder.itemView.setBackgroundColor( color);
			} else {
				int color = viewHolder.itemView.getResources().getColor( R.color.white_color);
				viewHolder.itemView.setBackgroundColor( color);
			}
			viewHolder.bindHolder(navItemList.get(position));
			// The click handler captures the item and index of this bind, and it is replaced each
			// time the row is rebound.
			viewHolder.bindListener(listener, navItemList.get(position), position);
	}

	@Override
	public int getItemCount() {
		// navItemList is read directly, so a null list would fail here and in onBindViewHolder.
		return navItemList.size();
	}

	/**
	 * 抽象view子图内容
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView nav_item_title;
		public ImageView nav_item_image;
		public View itemView;
		public ViewHolder(View itemView) {
			super(itemView);
			nav_item_image = itemView.findViewById(R.id.nav_item_image);
			nav_item_title = itemView.findViewById(R.id.nav_item_title);
			this.itemView = itemView;
		}

		public void bindHolder( NAV_ITEM_DTO navItem) {
			// Gets the icon through the skin resource manager from the item's TPQZ value, so it
			// follows the current skin.
			Drawable drawable = ChangeSkinResource.getInstance().getNewSkinResource_drawable(navItem.getTPQZ());
			nav_item_title.setText( navItem.getGNZWM());
			ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType21sp(nav_item_title, context.getApplicationContext());
			nav_item_image.setImageDrawable( drawable);
		}

		public void bindListener( final NavItemSelectListener listener, final NAV_ITEM_DTO navItem, final int position) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a null listener, taps are ignored.
					if( listener != null) {
						listener.selectNavItem( navItem, position);
					}
				}
			});
		}
	}

	/**
	 * Only stores the index; rows already on screen keep their old background until the
	 * RecyclerView binds them again.
	 */
	public void setPosition(int position){
		this.position = position;
	}
}
