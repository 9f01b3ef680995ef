/*
 * Drives the navigation drawer, made of a header showing the signed-in user's nickname and region
 * code, four clickable header controls, and a RecyclerView of menu items. onCreate builds the
 * presenter with this fragment as its view. onViewCreated then binds the views and attaches an
 * adapter built over navItemList. Each onResume asks the presenter for the "DRAWER_MENU" list, and
 * results come back through the two LoadLeftNavMenuListData callbacks. Tapping an item turns its
 * JSON DATA field into intent extras and starts an activity named by class-name string.
 */
package com.jalroria.android.host.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;
import com.jalroria.android.commonlibrary.db.PivotalLogUtil;
import com.jalroria.android.commonlibrary.file.JsonUtil;
import com.jalroria.android.commonlibrary.util.ChangeTextSizeUtil;
import com.jalroria.android.commonlibrary.widget.AnimUtils;
import com.jalroria.android.commonlibrary.widget.CustomDialog;
import com.jalroria.android.commonlibrary.widget.ViewUtil;
import com.jalroria.android.commonlibrary.widget.uicallback.CustomDialogClickCallback;
import com.jalroria.android.host.MyApplication;
import com.jalroria.android.host.R;
import com.jalroria.android.host.activity.HomeActivity;
import com.jalroria.android.host.activity.LoginActivity;
import com.jalroria.android.host.activity.UpdatePsActivity;
import com.jalroria.android.host.adapter.NavMenuAdapter;
import com.jalroria.android.host.config.Constants;
import com.jalroria.android.host.contract.NavMenuFragmentContract;
import com.jalroria.android.host.dto.NAV_ITEM_DTO;
import com.jalroria.android.host.presenter.NavMenuFragmentPresenter;
import com.jalroria.android.host.utils.MonitorResourceUtil;
import com.jalroria.android.host.utils.SharedPreferencesUtil;
import com.jalroria.android.host.widget.TipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class NavMenuFragment extends Fragment implements NavMenuAdapter.NavItemSelectListener,
        View.OnClickListener, NavMenuFragmentContract.View {
    private RecyclerView navRecycleView;
    private NavMenuAdapter navMenuAdapter;
    /**
     * Created in initData and handed to the adapter. The success callback refills this same object
     * in place instead of assigning a new list.
     */
    private ArrayList<NAV_ITEM_DTO> navItemList;
    private TextView user_name_txt;
    private TextView village_coding_txt;
    private TextView user_flag;
    private Button bt_update_pwd;
    private Button quit_account;
    private LinearLayout person_info_linear;
    private NavMenuFragmentPresenter navMenuFragmentPresenter;
    /**
     * Set in onViewCreated before initView runs, because initView reads the header texts from it.
     */
    private SharedPreferencesUtil sharedPreferences;
    /**
     * Built in onCreate with the host activity. selectNavItem launches a screen only when its
     * IsResourceFlag() returns true.
     */
    private MonitorResourceUtil monitorResourceUtil;

    public static NavMenuFragment newInstance() {
        return new NavMenuFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        monitorResourceUtil=new MonitorResourceUtil(getActivity());
        // The presenter holds this fragment as its view, so load results arrive through the two
        // callbacks further down.
        navMenuFragmentPresenter = new NavMenuFragmentPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_nav, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. The preferences manager must exist before initView reads from it,
        // and initView must bind navRecycleView before initData sets its adapter. The skin is
        // applied to the whole inflated tree before any view is looked up.
        sharedPreferences = MyApplication.getSharedPreferencesManager();
        ChangeSkinResource.getInstance().startChangeLayoutSkin(view);
        initView(view);
        initData();
    }

    private void initView(View view) {
        navRecycleView = view.findViewById(R.id.navRecycleView);
        person_info_linear = view.findViewById(R.id.person_info_linear);
        user_flag = view.findViewById(R.id.user_image);
        user_name_txt = view.findViewById(R.id.user_name_txt);
        village_coding_txt = view.findViewById(R.id.village_coding_txt);
        bt_update_pwd = view.findViewById(R.id.bt_update_pwd);
        quit_account = view.findViewById(R.id.quit_account);

        // A missing key shows as empty text, because the default is "".
        user_name_txt.setText(sharedPreferences.getSharedPreferences().getString("AccountDisplayNickName", ""));
        village_coding_txt.setText(sharedPreferences.getSharedPreferences().getString("keyPrefsRegionCode", ""));

        // skip_rw is looked up only to attach the listener and is not kept in a field.
        view.findViewById(R.id.skip_rw).setOnClickListener(this);
        bt_update_pwd.setOnClickListener(this);
        quit_account.setOnClickListener(this);
        person_info_linear.setOnClickListener(this);
    }

    private void initData() {
        // The list starts empty and only fills once the load started in onResume reports success.
        navItemList = new ArrayList<>();
        navMenuAdapter = new NavMenuAdapter(getActivity(), navItemList, this);
        navRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        navRecycleView.setAdapter(navMenuAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the menu is requested again and the three header text sizes are
        // reapplied each time the fragment comes back to the foreground.
        navMenuFragmentPresenter.loadLeftNavMenuListDataPresenter("DRAWER_MENU");
        ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType25sp(user_name_txt, getActivity().getApplicationContext());
        ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType18sp(village_coding_txt, getActivity().getApplicationContext());
        ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType21sp(quit_account, getActivity().getApplicationContext());
        navMenuAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // Only the four views registered in initView reach this switch; any other id falls through
        // with no action.
        switch (v.getId()) {
            case R.id.person_info_linear://查看用户信息
                Intent intent = new Intent();
                // setClassName with a Context uses this app's package, so the named activity must
                // be resolvable there. If it is not, startActivity throws
                // ActivityNotFoundException.
                intent.setClassName(getActivity(), "com.jalroria.android.settingplugin.module.function.FunctionActivity");
                intent.putExtra("functionName", "accountUser");
                intent.putExtra("title", "用户信息");
                getActivity().startActivity(intent);
                // Called right after startActivity so the custom enter and exit animations apply
                // to this transition.
                getActivity().overridePendingTransition(R.anim.anim_from_top_in_window, R.anim.anim_fixed_in_window);
                PivotalLogUtil.saveToLogThtf("HelpFragment",false,"","打开用户信息页面");
                break;
            case R.id.skip_rw://跳转任务单
                Intent rwIntent = new Intent();
                rwIntent.setClassName(getActivity(), "com.jalroria.android.rwplugin.activity.RwActivity");
                getActivity().startActivity(rwIntent);
                break;
            case R.id.bt_update_pwd://修改密码
                // Goes through the fragment's own startActivity and sets no custom transition,
                // unlike the other branches.
                startActivity(new Intent(getActivity(), UpdatePsActivity.class));
                break;
            case R.id.quit_account://退出当前账号
                // Button 1 keeps the session and calls closeLeftMenu. Button 2 opens the login
                // screen, logs the action and finishes the host activity.
                TipDialog.Builder tipDialogBuilder = TipDialog.builder()
                        .setTipTitle("提示").setTipMessage("确认是否退出当前账号")
                        .setTipBtnInfo1("暂不退出").setTipBtnInfo2("无情退出")
                        .newInstance(getActivity(), new CustomDialogClickCallback() {
                            @Override
                            public void onButton1Click(CustomDialog customDialog) {
                                super.onButton1Click(customDialog);
                                closeLeftMenu();
                            }

                            @Override
                            public void onButton2Click(CustomDialog customDialog) {
                                super.onButton2Click(customDialog);
                                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(loginIntent);
                                AnimUtils.startActivityAnim(getActivity());
                                PivotalLogUtil.saveToLogThtf("QUITE_USER",false,"","退出当前用户操作");
                                // Finishing after starting LoginActivity removes the current
                                // screen, so back does not return to it.
                                getActivity().finish();
                            }
                        });
                // Not cancelable, so the dialog closes only through one of its two buttons. It is
                // shown through the fragment manager under CustomDialog.TAG.
                tipDialogBuilder.getCustomDialog().setCancelable(false);
                tipDialogBuilder.getCustomDialog().show(getFragmentManager(), CustomDialog.TAG);
                break;
        }
    }

    /**
     * Acts only when the host is a HomeActivity, delegating to its isOpenLeftLayout(). With any
     * other host the call does nothing.
     */
    private void closeLeftMenu() {
        if (getActivity() instanceof HomeActivity) {
            final HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.isOpenLeftLayout();
        }
    }

    @Override
    public void LoadLeftNavMenuListDataResultSuccess(List<NAV_ITEM_DTO> navMenuListData) {
        // Clear then addAll keeps the same list object the adapter was built with. An empty result
        // leaves the menu empty.
        navItemList.clear();
        navItemList.addAll(navMenuListData);
        navMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void LoadLeftNavMenuListDataResultError(String ERROR_INFO) {
        // Failures are only logged, and the previously loaded items stay on screen.
        Log.i("左侧边栏加载失败:", ERROR_INFO);
    }

    @Override
    public void selectNavItem(NAV_ITEM_DTO item, int position) {
        // A click that ViewUtil.isRepeatClick reports as repeated is dropped before anything
        // changes.
        if (ViewUtil.isRepeatClick(navRecycleView)){
            return;
        }
        // The highlight moves to the tapped row even when the resource check below fails and
        // nothing is launched.
        navMenuAdapter.setPosition(position);
        navMenuAdapter.notifyDataSetChanged();
        if (monitorResourceUtil.IsResourceFlag()){
            String menuItem = item.getDATA();
            // DATA holds a JSON object string. For example
            // {"SKIP_INTENT_STYLE":"HELP_TAG","k":"v"} targets the help activity and adds the
            // extra k=v.
            Map<String, String> menuItemMap = JsonUtil.getMapfromJson(menuItem);
            String intentPackage = distinguishIntentTag(menuItemMap.get("SKIP_INTENT_STYLE"));
            Intent functionIntent = new Intent();
            functionIntent.setClassName(getActivity(),intentPackage);
            functionIntent.putExtra("functionName",item.getFUNCTION_NAME());
            functionIntent.putExtra("defaultTitle",item.getGNZWM());

            // Every DATA key except the routing tag becomes a string extra. Because these puts
            // come after the two above, a DATA key named functionName or defaultTitle replaces
            // those values.
            Set<String> menuDataKeys = menuItemMap.keySet();
            for (String menuDataKey :menuDataKeys){
                if (!StringUtils.equals("SKIP_INTENT_STYLE",menuDataKey)){
                    functionIntent.putExtra(menuDataKey,menuItemMap.get(menuDataKey));
                }
            }
            // Put last, so this host package name wins over any DATA key with the same name.
            functionIntent.putExtra(Constants.HOSTCONTEXT_PACKAGENAME_KEY,getActivity().getPackageName());

            getActivity().startActivity(functionIntent);
            AnimUtils.startActivityAnim(getActivity());
            PivotalLogUtil.saveToLogThtf("RwFragment",false,"",item.getGNZWM());

        }
    }

    /**
     * Maps the routing tag to a fully qualified activity class name. StringUtils.equals accepts
     * null, so a null or unmatched tag falls through to the empty string.
     */
    private String distinguishIntentTag(String IntentTAG) {
        String intentPackage = "";
        if (StringUtils.equals("RW_TAG",IntentTAG)){
            intentPackage = "com.jalroria.android.rwplugin.activity.RwActivity";
        }else if (StringUtils.equals("HELP_TAG",IntentTAG)){
            intentPackage = "com.jalroria.android.settingplugin.module.help.HelpActivity";
        }else if (StringUtils.equals("FUNCTION_TAG",IntentTAG)){
            intentPackage = "com.jalroria.android.settingplugin.module.function.FunctionActivity";
        }
        return intentPackage;
    }
}
