/*
 * ListView adapter that shows a list of Bundle items and builds each row through a holder class
 * supplied by the caller. For each new row, getView creates a holder by reflection, inflates its
 * layout, applies the current skin, lets the holder find its child views, and caches it in the
 * row's tag. Recycled rows reuse the cached holder. The holder then binds the row by reading
 * getList() at the given position.
 */
package com.jalroria.android.commonlibrary.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;

import java.util.List;

public class BundleAdapter extends BaseAdapter {

    private Context context;

    /**
     * Must implement BundleViewHolder and have an accessible no-argument constructor, since
     * newInstance creates one holder per inflated row.
     */
    private Class<?> holderClass;

    private List<Bundle> list;

    public BundleAdapter(List<Bundle> list, Context context, Class<?> holderClass) {
        this.list = list;
        this.context = context;
        this.holderClass = holderClass;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Bundle getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BundleViewHolder holder = null;
        if (convertView == null) {
            try {
                holder = (BundleViewHolder) holderClass.newInstance();
                convertView = LayoutInflater.from(context).inflate(holder.getLayout(), parent, false);

                ChangeSkinResource.getInstance().startChangeLayoutSkin(convertView);

                holder.findView(convertView);
                convertView.setTag(holder);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } else {
            holder = (BundleViewHolder) convertView.getTag();
        }
        // Runs for both new and recycled rows, so setData must set every field it touches rather
        // than rely on a freshly inflated layout.
        holder.setData(this, position);
        return convertView;
    }

    public interface BundleViewHolder {
        public int getLayout();

        public void findView(View view);

        public void setData(BundleAdapter adapter, int position);
    }

    public Context getContext() {
        return context;
    }

    public List<Bundle> getList() {
        return list;
    }
}
