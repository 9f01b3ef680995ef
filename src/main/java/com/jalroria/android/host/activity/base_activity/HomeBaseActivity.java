/*
 * Base screen for the host's home page: it builds a drawer layout, a title bar and a top
 * ViewPager, then fills the page with Fragments loaded from plugins by their exported id. onCreate
 * creates the presenter and the shared fragmentList, runs each abstract init hook for subclasses,
 * and asks the presenter for the title and the action menu. The presenter answers through
 * loadHostActionTitleResult and loadActionMenuDataView. Plugin Fragments are placed in containers
 * by loadPlugin, or created for the pager by loadViewPageFragment.
 */
package com.jalroria.android.host.activity.base_activity;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.core.PluginLoader;
import com.limpoxe.fairy.manager.PluginManagerHelper;
import com.jalroria.android.commonlibrary.app.DeviceUtils;
import com.jalroria.android.commonlibrary.util.ChangeTextSizeUtil;
import com.jalroria.android.commonlibrary.widget.ToastUtil;
import com.jalroria.android.host.MyApplication;
import com.jalroria.android.host.R;
import com.jalroria.android.host.config.Constants;
import com.jalroria.android.host.contract.HomeBaseActivityContract;
import com.jalroria.android.host.presenter.HomeBaseActivityPresenter;
import com.jalroria.android.host.utils.ShadowTransformer;
import com.jalroria.android.host.utils.ViewPagerTimer;
import com.jalroria.android.host.widget.ActionMenuDialog;
import com.jalroria.android.host.widget.draw_layout.CustomDragViewLayout;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class HomeBaseActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, HomeBaseActivityContract.View {
	//当前是哪个热门菜单
	private int presentPosition = 0;
	protected RelativeLayout 					leftLayout;
	protected RelativeLayout 					contentLayout;
	protected DrawerLayout 						drawerLayout;

	//标题栏右侧的更多菜单弹窗
	private 	ActionMenuDialog 				actionMenuDialog;
	protected TextView 							titleTv;
	protected ImageView 						backBtn;
	protected ImageView 						flagBtn;

	/**
	 * Pager for the top menu; its page scrolls are reported to viewPagerTimer in onPageScrolled.
	 */
	protected ViewPager 						view_pager_option;
	//滚动图下的点
	protected LinearLayout 						page_point_group;

	/** 响应拖动的控件 */
	protected CustomDragViewLayout 				drag_view;
	protected ShadowTransformer 				mFragmentCardShadowTransformer;

	/** 插件sdk中的Fragment */
	protected List<Fragment> 					fragmentList;

	protected ViewPagerTimer 					viewPagerTimer;
	private NestedScrollView 					nested_scroll_view;
	protected FrameLayout 						fab_frame_layout;

	/** 统计信息(图)的容器 */
	private FrameLayout 						statistics_frame_layout;
	protected View 								fabFrameLayout;
	protected HomeBaseActivityPresenter 		homeContractPresenter;

	public abstract void isOpenLeftLayout();
	/**
	 * 初始化topViewPager的Fragment的集合数据
	 */
	protected abstract void initTopPageData();

	/**
	 * 初始化ViewPage数据
	 */
	protected void initTopViewPagerFragment( ) {
		initTopPageData();
	}

	/**
	 * Multiplies by the screen density without rounding, e.g. 8 dp at density 2.0 gives 16.0f
	 * pixels.
	 */
	protected float dpToPixels( int dp, Context context) {
		return dp * ( context.getResources().getDisplayMetrics().density);
	}

	private String 								packageName;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_home);

		// Read from shared preferences, with a fixed default when the key has never been stored.
		packageName = MyApplication.getSharedPreferencesManager().getSharedPreferences()
				.getString(Constants.HOSTCONTEXT_PACKAGENAME_KEY, "zyqycyzd2022");

		nested_scroll_view = findViewById(R.id.nested_scroll_view);
		// 统计信息(图)的容器
		statistics_frame_layout = findViewById(R.id.statistics_frame_layout);
		view_pager_option = findViewById(R.id.view_pager_option);
		page_point_group = findViewById(R.id.page_point_group);
		drag_view = findViewById(R.id.drag_view);
		viewPagerTimer = new ViewPagerTimer();

		// fab (floating action button) 浮窗的回退按钮的容器
		fabFrameLayout = getLayoutInflater().inflate(R.layout.fab_frame_layout, null);
		fab_frame_layout = fabFrameLayout.findViewById(R.id.action_fab_frame_layout);

		// 初始化标题栏
		initActionBar();
		initLayout();
	}

	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		// 初始化Presenter
		homeContractPresenter = new HomeBaseActivityPresenter( this);
		fragmentList = new ArrayList<>();
		//左侧导航菜单
		initLeftNavMenuFragment();
		//初始化热门菜单
		initTopViewPagerFragment();
		//简单统计信息(图)模块
		initSimpleStatisticsFragment();
		//简单通知信息模块
		initSimpleNoticeFragment();
		//简单设置菜单模块
		initSimpleSettingMenuFragment();
		//简单调查列表模块
		initSimpleSurveyListFragment();
		//班级简单调查模块
		initInterSurveyFragment();
		//不显示的fragment模块
		initGoneFragment();
		//新手引导模块
		initGuideView();
		//加载标题名称模块内容
		homeContractPresenter.loadHostActionTitlePresenter();
		//加载标题右侧按钮图标模块内容
		homeContractPresenter.loadActionMenuPresenter();
		//校验是存有OCR插件
		checkOcrExist();
	}


	/** 校验是存有OCR插件 */
	protected void checkOcrExist() {
		// A null descriptor means no plugin with this id is installed.
		PluginDescriptor pluginDescriptor = PluginManagerHelper.getPluginDescriptorByPluginId( "com.jalroria.android.ocr");
		if(pluginDescriptor == null) {
			// The flag is written with commit, a synchronous write, so a read after this method
			// sees the new value.
			sharedPreferences.editor().putBoolean("OCR_PLUGIN_EXIST", false).commit();
		} else {
			sharedPreferences.editor().putBoolean("OCR_PLUGIN_EXIST", true).commit();
		}
	}

	//初始化左侧导航菜单
	protected abstract void initLeftNavMenuFragment();

	/** 简单统计信息(图)模块 */
	protected abstract void initSimpleStatisticsFragment();

	/** 简单通知信息模块 */
	protected abstract void initSimpleNoticeFragment();

	/** 简单设置菜单模块 */
	protected abstract void initSimpleSettingMenuFragment();

	/** 简单调查列表模块 */
	protected abstract void initSimpleSurveyListFragment();

	/** 班级简单调查模块 */
	protected abstract void initInterSurveyFragment();

	private void initGoneFragment() {
			//帮助类
			loadPlugin( "HelpFragment", "help_fragment", R.id.gone_help_frame); //帮助类,不显示
	}

	//加入新手引导
	protected abstract void initGuideView();

	/**
	 * 初始化标题栏
	 */
	private void initActionBar() {
		backBtn = findViewById(R.id.backBtn);
		changeImageNav();
		titleTv = findViewById(R.id.titleTv);
		// Applies the current text size setting at the 25sp level.
		ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType25sp(titleTv, getApplicationContext());
		flagBtn = findViewById(R.id.flagBtn);
		// 设置标题栏按钮监听器
		backBtn.setOnClickListener(this);
		flagBtn.setOnClickListener(this);
	}

	/**
	 * 加载标题右侧按钮图标模块的内容
	 * @param menuListData
	 */
	@Override
	public void loadActionMenuDataView( List<Map<String, String>> menuListData) {
		//获取到数据了,显示标题栏右侧图标按钮
		if(menuListData.size() > 0) {
			this.flagBtn.setVisibility(View.VISIBLE);
			// The dialog is built only once; later calls just replace its menu data.
			if(actionMenuDialog == null) {
				actionMenuDialog = new ActionMenuDialog( this, menuListData);
			}
			actionMenuDialog.putMenuListDta( menuListData);
		} else {
			//没有获取到数据，不显示标题栏右侧图标按钮
			this.flagBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载标题名称模块内容
	 * @param actionTitle
	 */
	@Override
	public void loadHostActionTitleResult( String actionTitle) {
		// Only a non-blank title is stored; a blank one leaves the previous stored title in place.
		if( StringUtils.isNotBlank( actionTitle)) {
			sharedPreferences.editor().putString(Constants.HOST_ACTION_TITLE, actionTitle).commit();
		}
		// Shows the stored title, or an empty string if no title was ever stored.
		titleTv.setText(sharedPreferences.getSharedPreferences().getString(Constants.HOST_ACTION_TITLE, ""));
	}

	// 修改左侧菜单窗口的显示宽度
	private void initLayout() {
		drawerLayout = findViewById(R.id.home_drawer_layout);
		leftLayout = findViewById(R.id.home_menu_layout);
		contentLayout = findViewById(R.id.contentLayout);

		// The drawer is 70% of the screen width, e.g. 1080 px gives 756 px.
		DrawerLayout.LayoutParams leftParams = new DrawerLayout.LayoutParams((int) (DeviceUtils.getScreenSize(this)[0] * 0.7), ViewGroup.LayoutParams.MATCH_PARENT);
		leftParams.gravity = Gravity.LEFT;
		leftLayout.setLayoutParams(leftParams);
	}

	public void changeImageNav() {
		backBtn.setImageResource(R.drawable.custom_actionbar_icon_catalog);
	}

	/**
	 * Removes null entries in place and returns the same list, e.g. for Fragments from
	 * loadViewPageFragment that failed to load.
	 */
	protected List<Fragment> checkFragmentList( List<Fragment> fragmentList) {
		boolean isExistNull = false;  //存在null
		for(int i = 0; i < fragmentList.size(); i++) {
			synchronized ( fragmentList) {
				if(fragmentList.get(i) == null) {
					// remove(Object) drops the first null, which is at index i because earlier
					// nulls are already gone; i-- then rechecks the element that moved into i,
					// e.g. [A, null, null, B] becomes [A, B].
					fragmentList.remove(fragmentList.get(i));
					isExistNull = true;
				}
				if (isExistNull) {
					i--;
					isExistNull = false; //校验数据成功
				}
			}
		}
		return fragmentList;
	}

	@Override
	public void onClick( View v) {
		switch( v.getId()) {
			case R.id.backBtn:
				//打开侧滑栏
				isOpenLeftLayout();
				break;
			case R.id.flagBtn:
				//弹出更多菜单
				actionMenuDialog.realizeMoreMenuDialog();
				break;
			default:
				break;
		}
	}

	//热门菜单滚动时的监听事件
	@Override
	public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels) {
		try {
			// The current page index is passed to the timer on every scroll callback; any
			// exception is printed and ignored.
			presentPosition = position;
			viewPagerTimer.setScrollViewPagerOption(presentPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * 加载插件的fragment
	 * @param FRAGMENT_TAG         类名
	 * @param EXPORTED_FRAGMENT_TAG fragment's id
	 * @param frameLayout           容器
	 */
	protected void loadPlugin( String FRAGMENT_TAG, String EXPORTED_FRAGMENT_TAG, int frameLayout) {
		// Nothing is loaded if the id is blank or no plugin class matches it; checkPluginIsExist
		// shows a toast in those cases.
		if(checkPluginIsExist(EXPORTED_FRAGMENT_TAG))
			loadFragment( FRAGMENT_TAG, EXPORTED_FRAGMENT_TAG, frameLayout);
	}

	/**
	 * 生成滚动指示圆点
	 */
	protected void addGuideLine() {
		// Draws dots from fragmentList as it is now, so call it after the pager Fragments are
		// added.
		for (int i = 0; i < fragmentList.size(); i++) {
			ImageView point = new ImageView(this);

			//指定item_point_round的形状为select_point_round_lead
			point.setBackgroundResource(R.drawable.select_point_round_lead);
			// Dots are 30x5 px; each dot after the first gets a 5 px left gap, and only the first
			// starts enabled to mark page 0.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 5);
			params.bottomMargin = 5;
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
				params.leftMargin = 5;
			}
			point.setLayoutParams(params);
			page_point_group.addView(point);
		}
	}

	/**
	 * 判断ClassLoader加载任意fragment是否存在
	 * @param EXPORTED_FRAGMENT_TAG 插件的id
	 */
	protected boolean checkPluginIsExist( String EXPORTED_FRAGMENT_TAG) {
		// Returns true only when the id is not blank and the plugin loader finds a Fragment class
		// for it.
		boolean pluginExists =false;
		if(StringUtils.isBlank( EXPORTED_FRAGMENT_TAG)) {
			ToastUtil.showToast( this, getResources().getString(R.string.lack_plugin_fragment_id), Toast.LENGTH_LONG);
		} else {
			//插件
			Class clazz = PluginLoader.loadPluginFragmentClassById( EXPORTED_FRAGMENT_TAG);
			if(clazz == null) {
				//插件清单没记录
				ToastUtil.showToast( this, getResources().getString(R.string.load_plugin_less_error), Toast.LENGTH_LONG);
			} else {
				pluginExists = true;
			}
		}
		return pluginExists;
	}

	/**
	 * 加载fragment
	 * @param EXPORTED_FRAGMENT_TAG 插件过滤器的id
	 */
	protected Fragment loadViewPageFragment( String EXPORTED_FRAGMENT_TAG) {
		Fragment fragment = null;
		try {
			// Creates the Fragment through its public no-argument constructor; a missing class is
			// turned into ClassNotFoundException so it goes down the same catch path.
			Class clazz = PluginLoader.loadPluginFragmentClassById(EXPORTED_FRAGMENT_TAG);
			if(clazz == null) {
				throw new ClassNotFoundException("Not Found Class!");
			}
			fragment = (Fragment) clazz.getConstructor().newInstance();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Null when any step fails, because every exception is only printed.
		return fragment;
	}
}
