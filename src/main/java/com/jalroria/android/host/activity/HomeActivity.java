/*
 * Builds the home screen by filling the base activity's init hooks. The side menu goes into
 * navFrameLayout, plug-in fragments go into fixed frame layouts, and a top carousel of statistics
 * pages is driven by presenter callbacks. Each carousel callback rebuilds the inherited
 * fragmentList and hands it to setViewPageRelevance. That method binds the list to
 * view_pager_option, the indicator and viewPagerTimer. The timer is restarted in onResume and
 * stopped in onPause, and two back presses within exitTimeDuration end the process.
 */
package com.jalroria.android.host.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jalroria.android.commonlibrary.app.DeviceUtils;
import com.jalroria.android.commonlibrary.db.PivotalLogUtil;
import com.jalroria.android.commonlibrary.db.TB_PDA_COMMON_GUIDE_Util;
import com.jalroria.android.commonlibrary.guide.CustomGuideDialog;
import com.jalroria.android.commonlibrary.util.ChangeTextSizeUtil;
import com.jalroria.android.commonlibrary.widget.ToastUtil;
import com.jalroria.android.commonlibrary.widget.uicallback.CustomGuideDialogClickCallback;
import com.jalroria.android.host.R;
import com.jalroria.android.host.activity.base_activity.HomeBaseActivity;
import com.jalroria.android.host.adapter.CardFragmentPagerAdapter;
import com.jalroria.android.host.fragment.NavMenuFragment;
import com.jalroria.android.host.widget.ViewPagerIndicator;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HomeActivity extends HomeBaseActivity {

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press only show the toast.
     */
    private long lastPressBackUpTime = 0l;
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private long exitTimeDuration = 2000l;
    /**
     * Looked up again and re-bound each time the carousel pages are rebuilt.
     */
    private ViewPagerIndicator mIndicatorCircleLine;
    /**
     * Kept so onResume can forward the resume call to the menu fragment.
     */
    private NavMenuFragment navMenuFragment;
    /**
     * Holds the open guide dialog; the finish callback sets it back to null.
     */
    private CustomGuideDialog myCustomGuideDialog;

    /**
     * 加载初始化数据
     */
    @Override
    protected void initData() {
        // The only start-up data step here is the inherited checkZdVersion call.
        checkZdVersion();
    }

    /**
     * 加载左侧菜单列表
     */
    @Override
    protected void initLeftNavMenuFragment() {
        navMenuFragment = NavMenuFragment.newInstance();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace, not add, so running this hook again swaps the menu in navFrameLayout instead of
        // stacking a second copy. commit only schedules the transaction.
        transaction.replace(R.id.navFrameLayout, navMenuFragment).commit();

        PivotalLogUtil.saveToLogThtf("NavMenuFragment", false, "", "加载左侧菜单列表");
    }

    /**
     * 加载顶部子页面的数据 主要 ：顶部动态水球图数据
     */
    @Override
    protected void initTopPageData() {
        // The carousel is not built here; it is rebuilt later in the loadWaveProgress callbacks
        // below.
        homeContractPresenter.loadWaveProgressListDataPresenter();
    }

    /**
     * 统计信息实现类
     */
    @Override
    protected void initSimpleStatisticsFragment() {
        // Each loadPlugin call pairs a fragment name, a layout key and the container that receives
        // the fragment.
        loadPlugin("SimpleStatisticsFragment", "simple_statistics_fragment",
                R.id.statistics_frame_layout);

        PivotalLogUtil.saveToLogThtf("SimpleStatisticsFragment", false, "", "加载简单统计Fragment");
    }

    /**
     * 通知一览
     */
    @Override
    protected void initSimpleNoticeFragment() {
        // The notice area is shown or hidden later by loadSurveyModuleViewSuccess or
        // loadSurveyModuleViewError.
        homeContractPresenter.loadSurveyModulePresenter();
    }

    /**
     * 设置页面
     */
    @Override
    protected void initSimpleSettingMenuFragment() {
        loadPlugin("SimpleSettingMenuFragment", "simple_setting_menu_fragment",
                R.id.setting_frame_layout);

        PivotalLogUtil.saveToLogThtf("SimpleSettingMenuFragment", false, "", "加载设置页面Fragment");
    }

    /**
     * 跟调查对象链表一致的页面显示
     */
    @Override
    protected void initSimpleSurveyListFragment() {
        loadPlugin("DcdxEnterPageFragment", "survey_list_fragment",
                R.id.survey_frame_layout);

        PivotalLogUtil.saveToLogThtf("DcdxEnterPageFragment", false, "", "加载调查对象链表Fragment");
    }

    @Override
    protected void initInterSurveyFragment() {
        // Places the plug-in in the floating action container.
        loadPlugin("InterSurveyFragment", "inter_survey_fragment",
                R.id.action_fab_frame_layout);
    }

    /**
     * 功能引导
     */
    @Override
    protected void initGuideView() {
        if (getIsNeedShowGuide()) {

            ContentValues contentValues = new ContentValues();
            try {
                // If reading the guide row throws, contentValues stays empty, so the check below
                // fails and no dialog is shown.
                contentValues.putAll(TB_PDA_COMMON_GUIDE_Util.getGuidePictureName("HOST"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog opens only when the stored row names a non-blank PICTURE_NAME.
            if (contentValues != null && StringUtils.isNotBlank(contentValues.getAsString("PICTURE_NAME"))) {
                myCustomGuideDialog = CustomGuideDialog.newInstance(contentValues, new CustomGuideDialogClickCallback() {
                    @Override
                    public void onFinishButtonClick(CustomGuideDialog customGuideDialog) {
                        super.onFinishButtonClick(customGuideDialog);

                        myCustomGuideDialog = null;
                    }
                });
                // Shown through the fragment manager under CustomGuideDialog.TAG.
                myCustomGuideDialog.show(getFragmentManager(), CustomGuideDialog.TAG);
            }

            /**
             * 保存设置已经打开过的首页，避免一直出现功能引导
             */
            sharedPreferences.editor().putBoolean("IS_FIRST_OPEN_HOME", false).commit();
        }
    }

    /**
     * Returns false when the key was never stored, so the guide appears only if true was saved.
     * initGuideView then writes false whether or not a dialog opened, so the guide is tried at
     * most once.
     */
    private boolean getIsNeedShowGuide() {
        return sharedPreferences.getSharedPreferences().getBoolean("IS_FIRST_OPEN_HOME", false);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * Intentionally empty: this screen inserts no extra plug-in.
     */
    @Override
    protected void initInsertPlugin() {

    }

    @Override
    protected boolean initOpenTransition() {
        return false;
    }

    /**
     * No-op override; this screen does nothing for the overlay check.
     */
    @Override
    public void checkCanDrawOverlays() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 开启与关闭侧边栏方法
     */
    @Override
    public void isOpenLeftLayout() {
        // Toggles the drawer: an open drawer is closed, a closed one is opened.
        if (drawerLayout.isDrawerOpen(leftLayout)) {
            drawerLayout.closeDrawer(leftLayout);
            drawerLayout.clearAnimation();
        } else {
            drawerLayout.openDrawer(leftLayout);
        }
    }

    /**
     * 关闭侧边栏方法
     */
    private void closeLeftLayout() {
        // Unlike isOpenLeftLayout, this only closes and never opens the drawer.
        if (drawerLayout.isDrawerOpen(leftLayout)) {
            drawerLayout.closeDrawer(leftLayout);
            drawerLayout.clearAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts auto-scroll with the same arguments used in setViewPageRelevance, because
        // onPause stops the timer.
        viewPagerTimer.setTimer(3000l, 5000l);

        //关闭抽屉
        closeLeftLayout();

        // Refreshes the static currentTextSizeType before it is read below.
        ChangeTextSizeUtil.getInstance().checkCurrentTextSizeType(getApplicationContext());
        ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType25sp(titleTv, getApplicationContext());

        String currentTextSizeType = ChangeTextSizeUtil.currentTextSizeType;

        // Larger text types get a taller carousel. With a 1080 px wide screen, type 1 gives
        // 1080/1.7 = 635 px, type 2 gives 720 px and type 3 gives 830 px. Any other type leaves
        // the layout unchanged.
        int screenWidth = DeviceUtils.getScreenSize(this)[0];
        if (currentTextSizeType.equals("1")) {
            view_pager_option.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth / 1.7)));
        } else if (currentTextSizeType.equals("2")) {
            view_pager_option.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth / 1.5)));
        } else if (currentTextSizeType.equals("3")) {
            view_pager_option.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth / 1.3)));
        }

        if (navMenuFragment != null) {
            // The menu fragment's onResume is called directly so the menu refreshes each time this
            // activity resumes.
            navMenuFragment.onResume();
        }

    }


    /**
     * 退出操作事件
     */
    @Override
    public void onBackPressed() {
        long currentSystemTime = System.currentTimeMillis();
        // Example: a press at 10000 ms stores the time and shows the toast. A press at 11500 ms
        // gives a difference of 1500, which is within 2000, so the process is killed. A press at
        // 12500 ms instead restarts the window.
        if (currentSystemTime - lastPressBackUpTime <= exitTimeDuration) {
            // Kills the whole process rather than finishing the activity, so no further lifecycle
            // callbacks run here.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            lastPressBackUpTime = currentSystemTime;
            ToastUtil.showToast(getApplicationContext(), "再点击一次，退出程序", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void loadWaveProgressListDataView(List<ContentValues> contentValuesList) {

        // Cleared so the carousel shows only the rows passed in this call.
        fragmentList.clear();

        // An empty result falls back to one icon page with an empty icon.
        if (contentValuesList.size() > 0) {

            for (ContentValues contentValues : contentValuesList) {

                // Each row gets its own fragment instance and its own argument bundle.
                Fragment viewPageFragment = loadViewPageFragment("statistics_page_fragment");

                Bundle bundle = new Bundle();
                // The row's MAX_SQL, YET_FINISH_SQL and WAVE_TITLE values are renamed to the WAVE_
                // keys the page fragment receives.
                bundle.putSerializable("WAVE_MAX_SQL", contentValues.getAsString("MAX_SQL"));
                bundle.putSerializable("WAVE_YET_FINISH_SQL", contentValues.getAsString("YET_FINISH_SQL"));
                bundle.putSerializable("WAVE_TITLE_NAME", contentValues.getAsString("WAVE_TITLE"));
                bundle.putSerializable("IS_SHOW_WAVE", true);

                // Null when the page plug-in is missing; checkFragmentList strips it below.
                if (viewPageFragment != null) {
                    viewPageFragment.setArguments(bundle);
                }

                fragmentList.add(viewPageFragment);
            }

        } else {
            fragmentList.add(loadIconPageFragment(""));
        }

        // The list is passed through checkFragmentList before the adapter sees it.
        checkFragmentList(fragmentList);

        setViewPageRelevance();

        PivotalLogUtil.saveToLogThtf("StatisticsPageFragment", false, "", "加载顶部统计水球");
    }


    /**
     * 加载头部统计图标
     */
    private Fragment loadIconPageFragment(String icon) {
        // Uses the same page fragment as the wave pages; IS_SHOW_WAVE false plus ICON_VIEW puts it
        // in icon mode.
        Fragment viewPageFragment = loadViewPageFragment("statistics_page_fragment");

        Bundle bundle = new Bundle();
        bundle.putSerializable("IS_SHOW_WAVE", false);
        bundle.putSerializable("ICON_VIEW", icon);

        if (viewPageFragment != null) {
            viewPageFragment.setArguments(bundle);
        }
        return viewPageFragment;
    }

    @Override
    public void loadWaveProgressIconView() {
        // Replaces all current pages with one icon page.
        fragmentList.clear();
        fragmentList.add(loadIconPageFragment(""));
        checkFragmentList(fragmentList);
        setViewPageRelevance();

        PivotalLogUtil.saveToLogThtf("StatisticsPageFragment", false, "", "加载顶部图标");

    }


    @Override
    public void loadWaveProgressIconView(List<ContentValues> iconViewList) {
        // Appends icon pages after whatever is already in fragmentList. The list is not cleared
        // first; pages whose plug-in is missing are stripped.
        for (ContentValues contentValues : iconViewList) {
            // Each row's PICTURES value becomes that page's icon argument.
            fragmentList.add(loadIconPageFragment(contentValues.getAsString("PICTURES")));
        }
        checkFragmentList(fragmentList);
        setViewPageRelevance();
    }

    private void setViewPageRelevance() {
        // A new adapter is built on every call, so the pager always reflects the current
        // fragmentList.
        CardFragmentPagerAdapter fragmentCardAdapter = new CardFragmentPagerAdapter(getFragmentManager(),
                dpToPixels(1, this),
                fragmentList);
        view_pager_option.setAdapter(fragmentCardAdapter);
        // Removing before adding keeps this activity registered only once as a page listener,
        // however often the pages are rebuilt.
        view_pager_option.removeOnPageChangeListener(this);
        view_pager_option.addOnPageChangeListener(this);

        // The count is taken after checkFragmentList, and the timer and indicator both use it.
        int num = fragmentList.size();

        //自动滑动
        viewPagerTimer.setViewPager(view_pager_option);
        viewPagerTimer.setListSize(num);

        //设置viewpager自动滑动的速度
        viewPagerTimer.fixedSpeedScroller(1000);

        //角标
        mIndicatorCircleLine = findViewById(R.id.indicator_circle_line);
        mIndicatorCircleLine.setViewPager(view_pager_option, num);

        // 开启自动轮播定时器
        viewPagerTimer.setTimer(3000l, 5000l);
    }

    @Override
    public void loadSurveyModuleViewSuccess() {
        // Made visible first because an earlier error callback may have set the container to GONE.
        findViewById(R.id.notice_frame_layout).setVisibility(View.VISIBLE);
        loadPlugin("SimpleNoticeFragment", "simple_notice_fragment",
                R.id.notice_frame_layout);

        PivotalLogUtil.saveToLogThtf("SimpleNoticeFragment", false, "", "加载简单调查对象Fragment");

    }

    @Override
    public void loadSurveyModuleViewError() {
        // Hides the notice area when the survey module fails to load.
        findViewById(R.id.notice_frame_layout).setVisibility(View.GONE);
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The try block keeps a failing stop from skipping the background log entry below.
            viewPagerTimer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PivotalLogUtil.saveToLogThtf("INTO_BACKGROUND", false, "", "应用退出前台,进入后台!");
    }
}
