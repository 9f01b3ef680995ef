/*
 * Abstract base activity that serves as the view side of a presenter contract and drives startup
 * for its subclasses. onCreate turns on density scaling and may finish early through
 * initOpenTransition. Otherwise it sets up skin and text size, creates the presenter, and checks
 * runtime permissions. Once permissions are granted, either at once or later in
 * onRequestPermissionsResult, it copies assets, initializes the database and asks the presenter
 * for the app structure. That presenter callback leads to the update check. Later presenter
 * callbacks show update dialogs, migrate data after version changes and load login fragments from
 * plugins, using the shared preferences, the fragment map and the remembered APK path kept as
 * fields.
 */
package com.jalroria.android.host.activity.base_activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.limpoxe.fairy.core.PluginLoader;
import com.jalroria.android.commonlibrary.app.VersionUtil;
import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;
import com.jalroria.android.commonlibrary.file.FileIntentUtil;
import com.jalroria.android.commonlibrary.skin.manager.ActivityManager;
import com.jalroria.android.commonlibrary.util.ChangeTextSizeUtil;
import com.jalroria.android.commonlibrary.util.DensityHelper;
import com.jalroria.android.commonlibrary.widget.AlertDialogUtil;
import com.jalroria.android.commonlibrary.widget.CustomDialog;
import com.jalroria.android.commonlibrary.widget.ToastUtil;
import com.jalroria.android.commonlibrary.widget.uicallback.CustomDialogClickCallback;
import com.jalroria.android.host.MyApplication;
import com.jalroria.android.host.R;
import com.jalroria.android.host.activity.LeadActivity;
import com.jalroria.android.host.config.Constants;
import com.jalroria.android.host.contract.BaseActivityContract;
import com.jalroria.android.host.manager.AppManager;
import com.jalroria.android.host.presenter.BaseActivityPresenter;
import com.jalroria.android.host.utils.ControlPermissionsUtil;
import com.jalroria.android.host.utils.ExecuteSqlUtil;
import com.jalroria.android.host.utils.InitDataUtil;
import com.jalroria.android.host.utils.ResourcesUtil;
import com.jalroria.android.host.utils.ShareUtils;
import com.jalroria.android.host.utils.SharedPreferencesUtil;
import com.jalroria.android.host.widget.TipDialog;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 说明：ＶＭＰ架构中的Ｖ层　Activity基类
 * 提供了一些Activity的初始化操作
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseActivityContract.view {
    private static final String TAG="TAG";
    /**
     * Set only by getLoginModeData from the presenter's answer; "0" selects the ordinary login
     * fragments and any other non-empty value selects the phone login fragment.
     */
    protected String LOGIN_MODE;//登录模式

    /**
     * Assigned only on onCreate's non-finishing path, so it stays null when initOpenTransition
     * returns true.
     */
    protected SharedPreferencesUtil sharedPreferences;

    /**
     * Created in setPermissions and read again in onRequestPermissionsResult for its unchecked and
     * prompt lists, so setPermissions must run before any permission result arrives.
     */
    private ControlPermissionsUtil controlPermissions;

    /**
     * Built in onCreate before setPermissions, because the permission-granted path calls
     * initStructure, which goes through this presenter.
     */
    private BaseActivityPresenter baseActivityPresenter;

    /**
     * 用来记录第一次返回键的按下时间
     */
    private long lastPressBackUpTime = 0;
    /**
     * 退出的时间设置为2*1000毫秒
     **/
    private long exitTimeDuration = 2 * 1000;

    /**
     * Bundle key under which loadFragment passes the plugin path-to-ID map to each plugin
     * fragment.
     */
    private String UPDATE_PLUGIN_MESSAGE = "UPDATE_PLUGIN_MESSAGE";

    /**
     * Keyed by the value of each fragment class's TAG field (see isInitLoadFragment), while
     * startTransaction matches keys against the FRAGMENT_TAG argument.
     */
    private Map<String, Fragment> pluginFragmentMap = new HashMap<>();//Fragment集合

    /**
     * Remembered by installApk so that onActivityResult can start the same install again after the
     * settings screen returns.
     */
    private String newAppPath = "";

    /**
     * 说明：初始化应用结构
     */
    protected void initStructure() {
        // The presenter reports back through initAppStructureResult, which then starts the app
        // update check.
        baseActivityPresenter.initAppStructurePresenter();
    }

    /**
     * 说明：初始化用户界面数据
     */
    protected void initView() {//初始化View
        //获取控制类
        ActivityManager.getInstance();
        // The manager's collection is emptied before this activity is added, so each BaseActivity
        // that reaches initView resets the set that the manager tracks.
        ActivityManager.removeAllActivity();
        //将Activity加入Activity集合管理
        ActivityManager.addActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system recreated this activity, so LeadActivity is launched
        // with NEW_TASK|CLEAR_TASK to replace the whole task; the rest of onCreate still runs
        // afterwards.
        if (savedInstanceState != null) {
            Intent intent = new Intent();
            intent.setClass(this, LeadActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Activated here and again in every onResume; onPause deactivates it only on API 24.
        DensityHelper densityHelper = new DensityHelper(getApplication(), 600);
        densityHelper.activate();

        // When the subclass returns true, all setup below is skipped. The presenter and
        // sharedPreferences stay null, so no presenter-driven method may run on that path.
        if (initOpenTransition()) {//true结束当前Activity
            finish();
        } else {//初始化Activity界面数据
            //初始化换肤资源
            ChangeSkinResource.getInstance().initChangeSkinDtoInConstants(getApplicationContext());
            //初始化字体大小类型
            ChangeTextSizeUtil.getInstance().initTextSizeType(getApplicationContext());
            //初始化
            baseActivityPresenter = new BaseActivityPresenter(this);
            //设置配置信息
            sharedPreferences = MyApplication.getSharedPreferencesManager();
            //判断权限是否被系统允许
            setPermissions();
            //初始化用户界面数据
            initData();

            // Runs after initData, so the subclass's own data setup happens before the activity
            // registers with ActivityManager.
            initView();

        }

    }

    /**
     * Neither override calls super, so no view hierarchy or fragment state is written into the
     * outgoing bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        //不保存状态
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    /**
     * 说明：设置权限（判断权限是否被系统允许）
     */
    public void setPermissions() {
        //判断权限(SDK23以后的6.0才有动态权限)
        Log.i("设置权限", "刚进入....");
        controlPermissions = new ControlPermissionsUtil(this);
        // True when at least one required permission is still missing; otherwise initialization
        // goes ahead at once in the else branch.
        if (controlPermissions.checkNotPermission()) {
            // The missing permissions are copied into an array now, so the dialog callback
            // requests exactly this set.
            final String[] controlPermissionsArray = controlPermissions.getUnCheckPermissionsList().toArray(new String[controlPermissions.getUnCheckPermissionsList().size()]);//将List转为数组
            // Button 1 starts the system request with Permission_Request_Code; the answer comes
            // back in onRequestPermissionsResult.
            controlPermissions.showPermissionDialog(ResourcesUtil.resourceConvertString(this, R.string.permissions_tip), new CustomDialogClickCallback() {
                @Override
                public void onButton1Click(CustomDialog customDialog) {
                    super.onButton1Click(customDialog);

                    //允许全部权限
                    ActivityCompat.requestPermissions(BaseActivity.this, controlPermissionsArray, ControlPermissionsUtil.Permission_Request_Code);
                }
            }, true);

        } else {
            // Same four steps, in the same order, as the all-granted branch of
            // onRequestPermissionsResult: app structure, asset copy, database, then the
            // presenter's structure request.
            Log.i("设置权限", "越过了权限设置");
            //初始化应用结构
            InitDataUtil.initAppStructure();
            //拷贝assets下的静态资源
            InitDataUtil.copyAssets(MyApplication.getInstance());

            InitDataUtil.initDB(MyApplication.getInstance());
            initStructure();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the helper's request code is handled here; any other code goes to the superclass.
        switch (requestCode) {
            case ControlPermissionsUtil.Permission_Request_Code:
                // Success requires a non-empty result array, which the platform delivers empty
                // when the request is interrupted. It also requires the helper's own recheck to
                // pass, not just grantResults.
                if (grantResults.length > 0 && controlPermissions.checkPermissions()) {//给与了全部权限
                    getFileRoot(BaseActivity.this);

                    //初始化应用结构
                    InitDataUtil.initAppStructure();
                    //拷贝assets下的静态资源
                    InitDataUtil.copyAssets(MyApplication.getInstance());

                    InitDataUtil.initDB(MyApplication.getInstance());
                    initStructure();
                } else {
                    //给与了部分权限或者全部拒绝权限

                    StringBuffer unCheckedPermissions = new StringBuffer();
                    for (int i = 0; i < permissions.length; i++) {//拼接没有勾选权限项的名称
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            String permissionName = permissions[i];
                            unCheckedPermissions.append(permissionName + ",");
                        }
                    }
                    // Finds the first permission that was denied, is still not held and appears in
                    // the helper's unchecked list. That list's index selects the matching prompt
                    // text, and break limits the result to one manual-settings dialog.
                    for (int i = 0; i < grantResults.length; i++) {//显示权限项
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !controlPermissions.checkIsPermission(permissions[i]) && controlPermissions.getUnCheckPermissionList().contains(permissions[i])) {
                            int permissionsIndex = controlPermissions.getUnCheckPermissionList().indexOf(permissions[i]);//获取索引
                            //提示去手动开启权限==>有部分权限弹出框提示
                            controlPermissions.manualPermission(controlPermissions.getUnCheckPermissionPromptList().get(permissionsIndex), permissions[i], grantResults[i], unCheckedPermissions);
                            break;//end循环
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 说明：检查应用版本变化
     */
    private void checkAppVersionChange() {
        // The result arrives in checkAppVersionChangeView with the old, current and minimum
        // supported versions.
        baseActivityPresenter.checkAppVersionChangePresenter();
    }

    /**
     * 说明：加载登录界面
     */
    protected void judgeLoginMode() {
        // The presenter receives a device-type key and later answers through getLoginModeData.
        if (isPad()) {//Pad版本
            baseActivityPresenter.judgeLoginModePresenter("PAD_LOGIN_MODE");
        } else {//手机版本
            baseActivityPresenter.judgeLoginModePresenter("PHONE_LOGIN_MODE");

        }
    }

    /**
     * 说明：判断当前运行的版本是Pad版本还是phone版本，true是Pad版本；否则false就是phone版本
     */
    public boolean isPad() {
        // SIZE_MASK isolates the screen-size bits. LARGE (3) and XLARGE (4) satisfy the test,
        // while SMALL (1) and NORMAL (2) count as phone.
        return (this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 说明：判断是否更新应用（已弹出过更新框就不再检查）
     */
    public void checkUpdateApp() {
        // The static flag is set once an update dialog has been shown, so later calls in the same
        // process skip the presenter.
        if (!Constants.IS_YET_SHOW_UPDATE_DIALOG) {
            baseActivityPresenter.checkUpdateAppPresenter();
        }
    }

    /**
     * 说明：检测制度版本
     */
    protected void checkZdVersion() {
        // The presenter calls checkUpdateZdVersionView when the version check calls for a prompt.
        baseActivityPresenter.checkUpdateZdVersionPresenter(Constants.CHECKZD.CHECK_OWN);
    }

    @Override
    public void checkUpdateAppView(boolean dbIsUpdate, final String appPath) {
        // Nothing happens when dbIsUpdate is false. On the shown path, initInsertPlugin is reached
        // from this method only through the dialog's cancel.
        if (dbIsUpdate) {
            AlertDialogUtil.createDialogIrrevocable(this, "升级提示", "发现新应用是否进行更新!", new AlertDialogUtil.DialogEvent() {
                @Override
                public void execute() {

                    // The flag is committed synchronously before installation starts, because the
                    // pre-N branch kills the process right afterwards.
                    sharedPreferences.editor().putBoolean("IS_UPDATE_END_ZD_FLAG", true).commit();
                    // 使用FileProvider，为每个app的uri申请临时的权限。
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        installApk(appPath);
                    } else {
                        Intent intent = FileIntentUtil.getFileOpenIntent(appPath);
                        startActivityForResult(intent, 0);
                        finish();
                        Process.killProcess(Process.myPid());//结束自己
                    }

                }

                @Override
                public void cancel() {
                    initInsertPlugin();
                }
            });
            //设置是否展示应用更新弹出框
            Constants.IS_YET_SHOW_UPDATE_DIALOG = true;
        }
    }


    /**
     * 安装应用
     *
     * @param applicationPath
     */
    protected void installApk(String applicationPath) {
        // Stored before launching, so a retry from onActivityResult uses the same path.
        newAppPath = applicationPath;
        File target = new File(applicationPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)  //24是安卓7.0的系统版本号
        {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = FileProvider.getUriForFile(this, "com.jalroria.zyqycyzd2022.fileprovider", target);
        } else {
            uri = Uri.fromFile(target);
        }
        // The APK MIME type routes the view intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 是否安装未知来源权限
     */
    public static boolean isHasInstallPermissionWithO(Context context) {
        // A null context gives false. canRequestPackageInstalls exists only from API 26, so
        // callers have to check the version first.
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }
    /**
     * 开启安装未知来源权限设置界面
     */
    public static void startInstallPermissionSettingActivity(Activity context, int REQUEST_CODE) {
        if (context == null) {
            return;
        }
        // Opens the system screen for allowing unknown sources; the result returns to
        // onActivityResult with the given request code.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        context.startActivityForResult(intent, REQUEST_CODE);
    }
    @Override
    public void checkAppVersionChangeView(String oldAppVersion, String currentAppVersion, String currentMinAppVersion) {
        // Following the examples in the case comments, 0 means a minor upgrade (1.0.1 to 1.0.2)
        // and 1 means a major one (1.0.1 to 2.0.0); any other result skips the switch.
        switch (VersionUtil.compareVersionSpecial(oldAppVersion, currentAppVersion)) {
            case 0://说明当前是小版本升级（当前版本：1.0.1；apk要升级的版本1.0.2）
                Log.i("当前升级的是:", "小版本");
                // A minor upgrade runs the init SQL. Only on success are the upgrade service
                // notified and the new version recorded. On failure, the dialog's confirm ends the
                // process and cancel does nothing, leaving OLD_APP_VERSION unchanged.
                if (ExecuteSqlUtil.executeInitSql()){//更新数据库信息
                    //发送服务告诉上报应用自己当前升级
                    sendServiceWithUpdateDC();
                    sharedPreferences.editor().putString("OLD_APP_VERSION",VersionUtil.getAppVersionName(MyApplication.getInstance())).commit();
                    sharedPreferences.editor().putBoolean("IS_UPDATE_END_ZD_FLAG", true).commit();
                }else {
                    AlertDialogUtil.createDialogIrrevocable(BaseActivity.this, "升级警告", "应用升级失败", new AlertDialogUtil.DialogEvent() {
                        @Override
                        public void execute() {
                            Process.killProcess(Process.myPid());//结束自己
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
                break;
            case 1://说明当前是大版本升级（当前版本：1.0.1；apk要升级的版本2.0.0）
                Log.i("当前升级的是:", "大版本");
                // A major upgrade resets database values without checking the result, then records
                // the new version.
                ExecuteSqlUtil.setDBValue();
                sharedPreferences.editor().putString("OLD_APP_VERSION",VersionUtil.getAppVersionName(MyApplication.getInstance())).commit();
                sharedPreferences.editor().putBoolean("IS_UPDATE_END_ZD_FLAG", true).commit();
                break;
            default:
                break;
        }
        // This check is independent of the switch: any result other than -1 against the minimum
        // version resets the database again. A major upgrade can therefore run setDBValue twice in
        // one call.
        if (VersionUtil.compareVersionSpecial(oldAppVersion, currentMinAppVersion) != -1) {
            //初始化数据
            Log.i("当前应用最小支持版本号大于就应用版本:", "初始化");
            ExecuteSqlUtil.setDBValue();
            sharedPreferences.editor().putString("OLD_APP_VERSION",VersionUtil.getAppVersionName(MyApplication.getInstance())).commit();
        }
    }

    /**
     * 说明：发送服务告诉上报应用自己当前升级
     */
    protected void sendServiceWithUpdateDC(){
        Intent intent = new Intent("com.jalroria.android.report.app.service");
        // Setting the package makes the service intent explicit; from API 21, startService throws
        // for implicit intents.
        intent.setPackage(getPackageName());
        startService(intent);
    }

    /**
     * 说明：插件升级后删除原来版本的插件信息
     */
    protected void delDirectory() {
        // Only the directory's direct entries are deleted, then the directory itself. File.delete
        // reports failure by returning false, which is ignored, so the catch sees only runtime
        // exceptions.
        File files = new File(Constants.PLUGINS_PATH);//插件目录
        try {
            if (files.exists() && files.isDirectory()) {
                File[] fileGather = files.listFiles();
                if (fileGather != null && fileGather.length > 0) {
                    for (File aFileGather : fileGather) {
                        aFileGather.delete();
                    }
                }
                files.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 说明：获取登陆模式(0是普通登陆)
     */
    @Override
    public void getLoginModeData(String loginMode) {
        // An empty or null mode only shows a toast and loads no login fragment. Otherwise the mode
        // is saved, and "0" picks the new or original login fragment from the IS_XZXDL flag.
        LOGIN_MODE = loginMode;
        if (StringUtils.isEmpty(LOGIN_MODE)) {
            ToastUtil.showToast(BaseActivity.this, "不能获取登陆模式相关标识");
        } else {
            //设置登陆模式到配置表中
            MyApplication.getSharedPreferencesManager().editor().putString("LOGIN_MODE", LOGIN_MODE).commit();
            if (StringUtils.equals("0", LOGIN_MODE)) {//普通登陆模式
                if (ShareUtils.getBoolean(BaseActivity.this, "IS_XZXDL", false)) {//新版登录界面
                    loadFragment("LoginNewFragment", "user_new_fragment_plugin", R.id.fragment_container_activity_login);
                } else {//正常原版登录界面
                    loadFragment("LoginFragment", "user_fragment_plugin", R.id.fragment_container_activity_login);
                }
            } else {//手机登录界面
                loadFragment("LoginPhoneFragment", "user_phone_fragment_plugin", R.id.fragment_container_activity_login);
            }
        }

    }

    @Override
    public void checkUpdateZdVersionView(String currentZdVersion, String newZdVersion) {
        // The dialog has one button that only dismisses it; neither version argument changes the
        // text shown.
        TipDialog.Builder tipDialogBuilder = TipDialog.builder()
                .setTipTitle("更新制度提示")
                .setTipMessage("未更新制度或更新制度异常,请更新制度!")
                .setTipBtnInfo1("知道了")
                .newInstance(this, new CustomDialogClickCallback() {
            @Override
            public void onButton1Click(CustomDialog customDialog) {
                super.onButton1Click(customDialog);

            }
        });
        // Making the dialog non-cancelable stops back or outside touches from closing it, so only
        // the button can.
        tipDialogBuilder.getCustomDialog().setCancelable(false);
        tipDialogBuilder.getCustomDialog().show(getFragmentManager(), CustomDialog.TAG);
    }

    @Override
    public void initAppStructureResult() {
        // Chains the structure callback into the one-time update check.
        checkUpdateApp();
    }

    /**
     * 说明：用于加载Fragment
     *
     * @param FRAGMENT_TAG
     * @param EXPORTED_FRAGMENT_TAG
     * @param FrameLayoutId
     */
    protected void loadFragment(String FRAGMENT_TAG, String EXPORTED_FRAGMENT_TAG, int FrameLayoutId) {
        try {
            // A null class means the plugin fragment is unavailable, so only a toast is shown and
            // nothing is added.
            Class<?> clazz = PluginLoader.loadPluginFragmentClassById(EXPORTED_FRAGMENT_TAG);
            if (clazz == null) {
                ToastUtil.showToast(BaseActivity.this, "插件丢失无法打开页面", Toast.LENGTH_SHORT);
            } else {
                // Needs an accessible no-argument constructor; otherwise the exception is caught
                // and printed and no fragment is shown.
                Fragment currentFragment = (Fragment) clazz.newInstance();
                // getDeclaredField only finds a TAG declared on this class itself, not one
                // inherited. The field is not made accessible, so a private TAG fails with
                // IllegalAccessException.
                Field fragmentTAG = clazz.getDeclaredField("TAG");
                Object TAG = fragmentTAG.get(currentFragment);//获取当前Fragment的标识
                Map<String, Bundle> data = AppManager.getAppMetaDataMap();//插件信息

                Map<String, String> updatePluginData = MyApplication.getPluginMateInfo();//获取插件自身数据路径和插件对应的ＩＤ号
                Bundle bundle = new Bundle(); //需要显示的页面。
                // Both maps go into the bundle as Serializable, so the returned map objects must
                // implement Serializable.
                bundle.putSerializable("PlUGINS_METAS", (Serializable) data);//传递插件信息到具体的插件
                bundle.putSerializable(UPDATE_PLUGIN_MESSAGE, (Serializable) updatePluginData);//传递插件信息到具体的插件
                //赋值数据到Fragment中以Bundle形式
                currentFragment.setArguments(bundle);
                //Fragment的管理和使用
                isInitLoadFragment(TAG, currentFragment);

                // The fragment is stored under its TAG value, but startTransaction adds entries
                // whose key equals FRAGMENT_TAG. So "LoginFragment" is shown only if that class's
                // TAG is also "LoginFragment"; otherwise an empty transaction is committed.
                startTransaction(FRAGMENT_TAG, TAG, FrameLayoutId);//开启事物加载Fragment
            }

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }


    /**
     * 说明：开启事物加载Fragment
     *
     * @param TAG
     * @param frameLayoutId
     */
    protected void startTransaction(String FRAGMENT_TAG, Object TAG, int frameLayoutId) {
        // Uses add, not replace, so each matching call puts another fragment into the container
        // and earlier fragments stay there.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (String key : pluginFragmentMap.keySet()) {
            Fragment currentFragment = pluginFragmentMap.get(key);
            if (key.equals(FRAGMENT_TAG)) {
                transaction.add(frameLayoutId, currentFragment, TAG.toString());
            }
        }
        transaction.commit();//事物提交
    }

    /**
     * 说明：判断加载的Fragment是否需要更新（不需要更新：则初始化；否则：替换）
     *
     * @param TAG
     * @param currentFragment
     */
    public void isInitLoadFragment(Object TAG, Fragment currentFragment) {
        // Both branches end with the tag mapped to the new fragment. The old instance is dropped
        // only from this map, not from the FragmentManager.
        if (pluginFragmentMap.containsKey(TAG.toString())) {//已经存在，说明需要更新替换
            pluginFragmentMap.remove(TAG.toString());//先删除再添加
            pluginFragmentMap.put(TAG.toString(), currentFragment);
        } else {//不需要更新初始化加载加载Fragment
            pluginFragmentMap.put(TAG.toString(), currentFragment);
        }
    }

    /*=========================生命周期监听==============================*/

    //Activity弹起时刻(即不能继续操作,处于暂停状态)
    @Override
    protected void onPause() {
        super.onPause();
        // Deactivation happens only on API 24 exactly; on other versions the density setting stays
        // active between onPause and the next onResume.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N){
            DensityHelper densityHelper = new DensityHelper(getApplication(), 600);
            densityHelper.inactivate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new helper is created and activated on every resume, restoring the scaling that
        // onPause may have turned off on API 24.
        DensityHelper densityHelper = new DensityHelper(getApplication(), 600);
        densityHelper.activate();
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 返回false不结束当前Activity
     */
    protected abstract boolean initOpenTransition();

    /**
     * 说明：加载插件
     */
    protected abstract void initInsertPlugin();

    /**
     * 说明：检查浮窗权限
     */
    public abstract void checkCanDrawOverlays();


    /**
     * Returns the app-specific external files directory when storage is mounted and that directory
     * resolves; otherwise it returns the internal files directory.
     */
    private static String getFileRoot(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }

        return context.getFilesDir().getAbsolutePath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2001 starts the install again with the path remembered by the last
        // installApk call, whatever resultCode the returning screen reported.
        if  (requestCode ==  2001 ) {//安装未知来源权限设置界面返回后重新安装
            installApk(newAppPath);
        }
    }
}
