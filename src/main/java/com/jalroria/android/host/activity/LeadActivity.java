/*
 * Runs the launch screen: it loads server settings from the local database into shared preferences
 * and, when a network is present and the IS_XZXDL setting is "1", asks the server for the newest
 * app file version and offers a download if the server's is newer. The error, empty-reply,
 * no-update and download-finished paths all end by calling the inherited initStructure. The
 * presenter then checks and installs plugins through the View callbacks and fills the rounded
 * progress bar as it goes. Login opens from initFinish, which is reached when the bar reports
 * full, when no plugins are left to process, or from the broken-APK dialog.
 */
package com.jalroria.android.host.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.limpoxe.fairy.manager.PluginManagerHelper;
import com.jalroria.android.commonlibrary.app.VersionUtil;
import com.jalroria.android.commonlibrary.db.DBInitializeHelper;
import com.jalroria.android.commonlibrary.db.PivotalLogUtil;
import com.jalroria.android.commonlibrary.util.ChangeTextSizeUtil;
import com.jalroria.android.commonlibrary.widget.AnimUtils;
import com.jalroria.android.commonlibrary.widget.CustomDialog;
import com.jalroria.android.commonlibrary.widget.ToastUtil;
import com.jalroria.android.commonlibrary.widget.uicallback.CustomDialogClickCallback;
import com.jalroria.android.host.MyApplication;
import com.jalroria.android.host.R;
import com.jalroria.android.host.activity.base_activity.BaseActivity;
import com.jalroria.android.host.config.Constants;
import com.jalroria.android.host.contract.LeadActivityContract;
import com.jalroria.android.host.http.HttpCallBack;
import com.jalroria.android.host.http.HttpUtil;
import com.jalroria.android.host.presenter.LeadActivityPresenter;
import com.jalroria.android.host.utils.DatabaseManager;
import com.jalroria.android.host.utils.ExecuteSqlUtil;
import com.jalroria.android.host.utils.ShareUtils;
import com.jalroria.android.host.utils.SystemUtil;
import com.jalroria.android.host.widget.RoundedRectProgressBar;
import com.jalroria.android.host.widget.TipDialog;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadActivity extends BaseActivity implements LeadActivityContract.View, RoundedRectProgressBar.OnEnergyFull {

    /**
     * Set in both initStructure and initData; the anonymous HTTP and dialog callbacks read it
     * after this activity has been created.
     */
    private Context context;
    private RoundedRectProgressBar progress_bar;
    private TextView lead_app_name;
    private ProgressDialog mPbar;
    private ProgressDialog loadingDialog;
    /**
     * Target folder for the downloaded app; isInsideApkDir checks server file names against this
     * path before a download is allowed.
     */
    private final String apkFilePath = Constants.ROOT_PATH+File.separator+"tjmdm/cyzd2022_00GJ"+File.separator+"app";
    /**
     * Created lazily on the main looper, so the delayed overlay check runs on the UI thread.
     */
    private Handler mHandler;
    private LeadActivityPresenter leadPresenter;
    private boolean permissionsResult;

    /**
     * Must run before showLoading, which does nothing while loadingDialog is null; initStructure
     * calls this before getAppVersion for that reason.
     */
    private void initLoading() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCanceledOnTouchOutside(false);
    }


    public void showLoading() {
        showLoading("加载中...");
    }

    public void showLoading(String msg) {
        if (loadingDialog != null) {
            loadingDialog.setMessage(msg);
            loadingDialog.show();
        }
    }


    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds and shows a fresh 0–100 horizontal dialog on every call; the download's onStart
     * invokes it, and updateProgress and the completion handlers use the same field.
     */
    public void initProgress() {
        mPbar = new ProgressDialog(context);
        mPbar.setCanceledOnTouchOutside(false);
        mPbar.setTitle("程序下载中");
        mPbar.setMessage("");
        mPbar.setIndeterminate(false);
        mPbar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mPbar.setProgress(0);
        mPbar.setMax(100);
        mPbar.show();
    }


    /**
     * Ignores calls made before initProgress has created the dialog.
     */
    public void updateProgress(int progress) {
        if (mPbar != null) {
            mPbar.setProgress(progress);
        }
    }

    /**
     * Reads settings from the database, copies them into shared preferences for the HTTP helpers,
     * then either checks the server version first or goes straight to the base startup.
     */
    @Override
    protected void initStructure() {
        context = this;
        // The constructor's result is not kept; the next line reads the instance back through
        // getInstance.
        if (DBInitializeHelper.getInstance() == null) {
            new DBInitializeHelper(context, Constants.DIR_PATH_DATABASE, "zyqycyzd2022.db");
        }
        DatabaseManager db = new DatabaseManager(DBInitializeHelper.getInstance());
        // True only when the stored value is exactly "1"; the "" default gives false.
        boolean isXzxdl = db.getFiledValue("IS_XZXDL", "").equals("1");
        String xdljbxxzc = db.getFiledValue("XDLJBXXZC", "");
        String isHttps = db.getFiledValue(Constants.IS_HTTPS, "0");
        ShareUtils.put(context, Constants.IS_HTTPS, isHttps);
        // XDLJBXXZC must be a JSON object holding HTTP_URL, HTTP_PORT and dccode. All three are
        // read before any is stored, so a missing key or the "" default throws and none of the
        // three are saved, while startup carries on.
        try {

            JSONObject jsonObject = new JSONObject(xdljbxxzc);
            String httpUrl = jsonObject.getString("HTTP_URL");
            String httpPort = jsonObject.getString("HTTP_PORT");
            String dccode = jsonObject.getString("dccode");
            ShareUtils.put(context, Constants.HTTP_URL, httpUrl);
            ShareUtils.put(context, Constants.HTTP_PORT, httpPort);
            ShareUtils.put(context, Constants.DCCODE, dccode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ShareUtils.put(context, Constants.IS_XZXDL, isXzxdl);
        initLoading();
        // With no network or the flag off, the version check is skipped entirely.
        if (SystemUtil.isNetwork(context) && isXzxdl) {
            getAppVersion();
        } else {
            super.initStructure();
        }

    }

    /**
     * After a 1000 ms delay, devices on API 23 or higher without overlay permission get a dialog
     * that cannot be cancelled and that opens the system overlay settings with request code 10.
     * Otherwise the base startup continues.
     */
    @Override
    public void checkCanDrawOverlays() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(LeadActivity.this)) {
                    CustomDialog customDialog = CustomDialog.newInstance("赋权提示信息",
                        "为了更好的为您提供服务,我们需要获取到此权限,以便在需要时给您进行提示并提供便捷化操作。",
                        "赋予权限", new CustomDialogClickCallback() {
                            @Override
                            public void onButton1Click(CustomDialog customDialog) {
                                super.onButton1Click(customDialog);
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 10);
                            }
                        });
                    customDialog.setCancelable(false);
                    customDialog.show(getFragmentManager(), CustomDialog.TAG);
                } else {
                    LeadActivity.super.initStructure();
                }
            }
        }, 1000);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Returns true after calling finish when this activity is not the root of its task, so a
     * second launch closes it instead of repeating startup.
     */
    @Override
    protected boolean initOpenTransition() {
        boolean finishing = false;
        if (!isTaskRoot()) {
            finish();
            finishing = true;
        }
        return finishing;
    }

    /**
     * Creates the presenter and records whether this host version is new. update_apk becomes true
     * when the stored apk_version is empty or differs from "v2.100", and the new value is saved.
     * Example: stored "v2.99" gives true and saves "v2.100", so the next launch gives false.
     */
    @Override
    protected void initData() {
        context = this;
        leadPresenter = new LeadActivityPresenter(this);
        leadPresenter.loadHostActionTitle();

        // 设置版本  以确定是否为新版本主机时，需要更新插件
        String localApkVersion = "v2.100";
        String apkVersion = ShareUtils.getString(context,"apk_version","");
        if(!TextUtils.isEmpty(apkVersion) && localApkVersion.equals(apkVersion)){
            ShareUtils.put(context,"update_apk",false);
        }else{
            ShareUtils.put(context,"apk_version",localApkVersion);
            ShareUtils.put(context,"update_apk",true);
        }
    }


    /**
     * Registers this activity as the bar's listener, so a full bar calls onScheduleEnergyFull.
     */
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_lead);
        progress_bar = findViewById(R.id.progress_Bar);
        TextView lead_app_str = findViewById(R.id.lead_app_str);
        lead_app_name = findViewById(R.id.lead_app_name);
        ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType21sp(lead_app_name, getApplicationContext());
        ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType18sp(lead_app_str, getApplicationContext());
        progress_bar.setOnEnergyFull(this);
    }

    /**
     * Posts the version query for "app". Error code 1005 also sets http_bad before startup
     * continues. On success the reply's version is compared with the newest local APK.
     */
    private void getAppVersion() {
        showLoading();
        EasyHttp.post(HttpUtil.getQueryFileVersionUrl(this, "app"))
            .execute(new HttpCallBack<String>() {
                @Override
                public void onHttpError(int errorCode, String msg) {
                    if (errorCode == 1005) {
                        ShareUtils.put(context, "http_bad", true);
                    }
                    hideLoading();
                    LeadActivity.super.initStructure();
                }

                @Override
                public void onHttpSuccess(String data) throws JSONException {
                    hideLoading();
                    if (TextUtils.isEmpty(data)) {
                        LeadActivity.super.initStructure();
                    } else {
                        // getString throws JSONException if version or fileName is absent;
                        // onHttpSuccess declares it rather than catching it.
                        JSONObject jsonObject = new JSONObject(data);
                        String httpVersion = jsonObject.getString("version");
                        String fileName = jsonObject.getString("fileName");
                        String localVersion = getLocalAppVersion(fileName);
                        // 本地版本低于v2.100时以v2.100与服务器版本比较
                        boolean isUpdateApp;
                        // A local version below v2.100 is replaced by v2.100 in the comparison.
                        // Example: local "v2.50" and server "v2.100" gives
                        // compareVersion("v2.100","v2.100") = false, so no download; local
                        // "v2.101" and server "v2.102" gives true.
                        if(compareVersion(localVersion,"v2.100")){
                            isUpdateApp = compareVersion("v2.100",httpVersion);
                        }else{
                            isUpdateApp = compareVersion(localVersion,httpVersion);
                        }

                        if (isUpdateApp) {
                            showDownloadDialog(fileName);
                        } else {
                            LeadActivity.super.initStructure();
                        }
                    }
                }
            });
    }


    /**
     * Rejects a file name that would resolve outside apkFilePath. Otherwise the file downloads
     * into that folder under the server-given name, with progress shown, and base startup
     * continues.
     */
    private void downLoadApp(String fileName) {
        if (!isInsideApkDir(fileName)) {
            ToastUtil.showToast(context, "下载APK失败");
            super.initStructure();
            return;
        }
        EasyHttp.downLoad(HttpUtil.getDownloadAppUrl(context))
            .savePath(apkFilePath)
            .saveName(fileName)
            .execute(new DownloadProgressCallBack<String>() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    // Percent of the known length, e.g. 5 MB of 20 MB gives 25. When contentLength
                    // is 0 or less, bytesRead is divided by a fixed constant instead, and the
                    // result is capped at 100.
                    int i = (int) (contentLength > 0 ? bytesRead * 100 / contentLength : bytesRead / 359871);
                    if (i > 100) {
                        i = 100;
                    }
                    updateProgress(i);
                }

                @Override
                public void onStart() {
                    initProgress();
                }

                @Override
                public void onComplete(String path) {
                    if (mPbar != null) {
                        mPbar.dismiss();
                    }
                    File file = new File(path);
                    // Integer division in MiB means anything under 10 MiB counts as a failure:
                    // 10,485,759 bytes gives 9. Only a toast follows, and nothing here installs
                    // the file.
                    if (!file.exists() || file.length() / 1024 / 1024 < 10) {
                        ToastUtil.showToast(context, "下载APK失败");
                    }
                    LeadActivity.super.initStructure();
                }

                @Override
                public void onError(ApiException e) {
                    if (mPbar != null) {
                        mPbar.dismiss();
                    }
                    e.printStackTrace();
                    ToastUtil.showToast(context, "下载APK失败");
                    LeadActivity.super.initStructure();
                }
            });
    }

    /**
     * Canonical paths resolve ".." and symlinks, so "../x.apk" lands outside base. Adding the
     * separator stops a sibling folder such as "app2" from matching the "app" prefix. An empty
     * name returns true, and an IOException returns false.
     */
    private boolean isInsideApkDir(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return true;
        }
        try {
            String base = new File(apkFilePath).getCanonicalPath();
            String target = new File(base, fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void initInsertPlugin() {
        // Plugin checking runs only on API 21 through 30 inclusive. Any other level gets a dialog
        // that cannot be dismissed, and its only button kills the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            leadPresenter.initCheckPluginPresenter();
        } else {
            TipDialog.Builder tipDialogBuilder = TipDialog
                .builder()
                .setTipTitle("警告")
                .setTipMessage(getResources().getString(R.string.environment_error))
                .setTipBtnInfo1("退出")
                .newInstance(this, new CustomDialogClickCallback() {
                    @Override
                    public void onButton1Click(CustomDialog customDialog) {
                        super.onButton1Click(customDialog);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            tipDialogBuilder.getCustomDialog().setCancelable(false);
            tipDialogBuilder.getCustomDialog().show(getFragmentManager(), CustomDialog.TAG);
        }
    }

    private void updateInsertPlugin() {
        leadPresenter.updateCheckPluginPresenter();
    }


    /**
     * A non-empty map goes to installation. An empty map leads to the update check only after the
     * INIT_CHECK_PLUGIN pass; any other type with an empty map stops here.
     */
    @Override
    public void loadInsertPluginView(Map<String, String> pluginsMap, String checkPluginType,
                                     int executeInitSqlFlag) {
        if (pluginsMap.size() > 0) {
            leadPresenter.loadInsertPluginPresenter(pluginsMap, executeInitSqlFlag);
        } else {

            if (checkPluginType.equals("INIT_CHECK_PLUGIN")) {
                updateInsertPlugin();
            }
        }
    }

    @Override
    public void updatePluginView(Map<String, String> pluginsMap, int executeInitSqlFlag) {

        // Login opens only when nothing is left and executeInitSqlFlag is -1; otherwise the
        // presenter gets the map, even an empty one, together with the flag.
        if (pluginsMap.size() <= 0 && executeInitSqlFlag == -1) {
            initFinish();
        } else {
            leadPresenter.loadInsertPluginPresenter(pluginsMap, executeInitSqlFlag);
        }
    }


    @Override
    public void loadPluginProgressView(int currentValue, int totalCount, String PLUGIN_MS) {
        // Float division avoids integer truncation: 3 of 4 gives 75.0, then 75. A zero totalCount
        // gives Infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
        float progressValues = (float) (currentValue) / totalCount * 100;
        appVersionChange(PLUGIN_MS);
        progress_bar.setProcessMax((int) (progressValues));
        PivotalLogUtil.saveToLogThtf("InstallPluginTag", false, "", PLUGIN_MS);

    }

    /**
     * @param PLUGIN_MS 主机安装插件时的判断，是否为大版本和小版本的区别
     */
    private void appVersionChange(String PLUGIN_MS) {
        // Both kinds of upgrade notify the service and record the current version name and the end
        // flag, each with its own commit. Only a big change also calls ExecuteSqlUtil.setDBValue.
        // Any other PLUGIN_MS value writes nothing.
        if (Constants.APP_LITTLE_CHANGE.equals(PLUGIN_MS)) {
            Log.i("当前升级的是:", "小版本升级只执行init.sql");
            // 小版本升级只执行init.sql
            sendServiceWithUpdateDC();
            sharedPreferences.editor().putString("OLD_APP_VERSION", VersionUtil.getAppVersionName(MyApplication.getInstance())).commit();
            sharedPreferences.editor().putBoolean("IS_UPDATE_END_ZD_FLAG", true).commit();

        } else if (Constants.APP_BIG_CHANGE.equals(PLUGIN_MS)) {
            Log.i("当前升级的是:", "大版本升级执行init.sql及强制初始化");
            //大版本升级执行init.sql
            sendServiceWithUpdateDC();
            ExecuteSqlUtil.setDBValue();
            sharedPreferences.editor().putString("OLD_APP_VERSION", VersionUtil.getAppVersionName(MyApplication.getInstance())).commit();
            sharedPreferences.editor().putBoolean("IS_UPDATE_END_ZD_FLAG", true).commit();
        }

    }

    @Override
    public void installPluginError(int currentProgressValue, int totalValue, String PLUGIN_MS) {

        String DIALOG_MS = "此次更新失败\n";
        String DIALOG_TITLE = "插件更新提示";
        // Five or more installed plugins is treated as a failed update, and fewer as a failed
        // first install; only the title and message lead change.
        if (PluginManagerHelper.getPlugins().size() >= 5) {
            DIALOG_MS = "此次更新失败\n";
            DIALOG_TITLE = "插件更新提示";
        } else {
            DIALOG_MS = "插件初次安装失败\n";
            DIALOG_TITLE = "插件安装提示";
        }
        String DIALOG_KNOW = "关闭应用";
        String BACKUP_DB = "备份数据库";

        TipDialog.Builder tipDialogBuilder = TipDialog
            .builder()
            .setTipTitle(DIALOG_TITLE)
            .setTipMessage(DIALOG_MS + PLUGIN_MS)
            .setTipBtnInfo1(DIALOG_KNOW)
            .setTipBtnInfo2(BACKUP_DB)
            .newInstance(this, new CustomDialogClickCallback() {
                // Both buttons clear the host's cache directory. Only the first then kills the
                // process; the second leaves the app running.
                @Override
                public void onButton1Click(CustomDialog customDialog) {
                    super.onButton1Click(customDialog);
                    //退出程序前清除运行程序缓存文件
                    delDirectory();
                    //杀死当前运行进程
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                @Override
                public void onButton2Click(CustomDialog customDialog) {
                    super.onButton2Click(customDialog);
                    delDirectory();
                }
            });
        tipDialogBuilder.getCustomDialog().setCancelable(false);
        tipDialogBuilder.getCustomDialog().show(getFragmentManager(), CustomDialog.TAG);

    }

    @Override
    public void loadHostActionTitleResult(String actionTitle) {
        // A blank title is not stored, so the label keeps the previously saved name, or "" if none
        // has been saved yet.
        if (StringUtils.isNotBlank(actionTitle)) {
            // 保存主机应用名称
            sharedPreferences.editor().putString(Constants.HOST_ACTION_TITLE, actionTitle).commit();
        }
        lead_app_name.setText(sharedPreferences.getSharedPreferences()
            .getString(Constants.HOST_ACTION_TITLE, ""));
    }

    @Override
    public void checkPluginError(List<String> errorFilePathList) {
        // Deletes each listed file that still exists; the result of delete is not checked. The
        // dialog afterwards lets the user go on to login.
        for(String errorFilePath: errorFilePathList) {
            File errorApkFile = new File(errorFilePath);
            Log.e("损坏的APP路径", errorFilePath);
            if (errorApkFile.exists()) {
                errorApkFile.delete();
            }
        }
        CustomDialog customDialog = CustomDialog.newInstance("APK更新异常",
                "APK推送目录下存在异常APK\n请联系管理人员，重新推送APK!", "继续填报", new CustomDialogClickCallback() {
                    @Override
                    public void onButton1Click(CustomDialog customDialog) {
                        super.onButton1Click(customDialog);
                        // 继续填报
                        initFinish();
                    }
                });
        customDialog.setCancelable(false);
        customDialog.show(getFragmentManager(), CustomDialog.TAG);
    }

    /**
     * Plugin installation starts only when the base check finds no app update.
     */
    @Override
    public void checkUpdateAppView(boolean isUpdateApp, String newAppPath) {
        super.checkUpdateAppView(isUpdateApp, newAppPath);
        if (!isUpdateApp) {
            initInsertPlugin();
        }
    }

    /**
     * Finishing after starting LoginActivity takes this screen off the back stack; several
     * callbacks can reach this method.
     */
    private void initFinish() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        AnimUtils.startActivityAnim(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onScheduleEnergyFull() {
        initFinish();
    }

    /**
     * 比较版本号
     * @param oldVersionValue
     * @param newVersionValue
     * @return
     */
    private boolean compareVersion(String oldVersionValue, String newVersionValue) {
        boolean CHECK_VERSION_FLAG = false;
        if (StringUtils.isBlank(oldVersionValue)) {
            oldVersionValue = "0.0"; // 旧版本为空时,赋初始化版本
        }
        if (StringUtils.isBlank(newVersionValue)) {
            newVersionValue = "0.0"; // 新版本为空时,赋初始化版本
        }
        if (!oldVersionValue.equals(newVersionValue)) {
            oldVersionValue = oldVersionValue.toLowerCase().replace("v", "");
            newVersionValue = newVersionValue.toLowerCase().replace("v", "");
            String[] oldVersionArray = oldVersionValue.split("\\.");
            String[] newVersionArray = newVersionValue.split("\\.");
            // A missing segment counts as 0, so "v2.100.1" is newer than "v2.100".
            int count = Math.max(oldVersionArray.length, newVersionArray.length);
            for (int i = 0; i < count; i++) {
                int oldVersion = i < oldVersionArray.length ? Integer.parseInt(oldVersionArray[i]) : 0;
                int newVersion = i < newVersionArray.length ? Integer.parseInt(newVersionArray[i]) : 0;
                if (newVersion > oldVersion) {
                    CHECK_VERSION_FLAG = true;
                    break;
                } else if (newVersion < oldVersion) {
                    CHECK_VERSION_FLAG = false;
                    break;
                }
            }
            return CHECK_VERSION_FLAG;
        } else {
            return false;
        }
    }

    /**
     * 显示下载Dialog
     */
    private void showDownloadDialog(final String fileName) {
        // 创建下载对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("下载提示");
        builder.setMessage("发现新应用，请进行下载?");
        builder.setCancelable(false);
        // 设置确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadApp(fileName);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //获取本地的主机App版本
    private String getLocalAppVersion(String filterName) {

        String fileNameFh = "";
        if (!TextUtils.isEmpty(filterName) && filterName.length() >= 6) {
            fileNameFh = filterName.substring(0, 6);
        }

        //获取本地的主机App版本信息
        File file = new File(Constants.DIR_PATH_PUSH_APP);
        String value = "";

        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            //筛选
            List<File> filterFiles = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                File tempFile = files[i];
                if (tempFile.getName().startsWith(fileNameFh)) {
                    filterFiles.add(tempFile);
                }
            }

            //计算
            if (filterFiles.size() == 0) {
                return "";
            }
            if (filterFiles.size() == 1) {
                value = getApkVersion(filterFiles.get(0).getAbsolutePath());
            } else {
                for (int i = 0; i < filterFiles.size(); i++) {
                    String apkVersion = getApkVersion(filterFiles.get(i).getAbsolutePath());
                    //判断
                    if (compareVersion(value, apkVersion)) {
                        value = apkVersion;
                    }
                }
            }

        }
        return value;
    }

    /**
     * Returns "" when the file cannot be parsed as an APK.
     */
    private String getApkVersion(String absPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES);
        return info != null ? info.versionName : "";
    }


}
