/*
 * Loads permission names and their prompt texts from the asset permissionFile.xml when it is
 * constructed, then checks them against the runtime grants of the given activity. Reading and
 * parsing happen once in the constructor. Any failure is printed and leaves the list empty or
 * partly filled. checkNotPermission fills two parallel lists with what is not yet granted, while
 * checkPermissions only answers yes or no. manualPermission handles one permission result: it
 * shows a dialog that either asks again or sends the user to the app's settings page.
 */
package com.jalroria.android.host.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Xml;

import com.jalroria.android.commonlibrary.widget.CustomDialog;
import com.jalroria.android.commonlibrary.widget.uicallback.CustomDialogClickCallback;
import com.jalroria.android.host.widget.TipDialog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 自定义管理所需的所有权限，包括自定义及本身所提供的权限申请
 */

public class ControlPermissionsUtil {

    /**
     * 还未判读是否具备的所有权限
     */
    private List<String> unCheckPermissionList;
    /**
     * 还未判读是否具备的所有权限提示
     */
    private List<String> unCheckPermissionPromptList;
    /**
     * The activity is used for permission checks, reading assets, showing dialogs and starting or
     * finishing screens.
     */
    private Activity activity;

    /**
     * 获取权限集中需要申请权限的列表
     *
     * @return
     */
    public List<String> getUnCheckPermissionList() {
        return unCheckPermissionList;
    }

    /**
     * 获取权限提示集中需要申请权限的列表
     *
     * @return
     */
    public List<String> getUnCheckPermissionPromptList() {
        return unCheckPermissionPromptList;
    }

    /**
     * The first two are the keys of each map in permissionInfoList. The last two are the only
     * element names the parser accepts.
     */
    String PERMISSIONS_NAME_KEY = "permissionName";
    String PERMISSIONS_PROMPT_KEY = "permissionPrompt";
    String CUSTOM_PERMISSIONS_TAG = "custom-permissions";
    String UNIVERSAL_PERMISSIONS_TAG = "universal-permissions";

    /**
     * Holds one map per accepted element, in file order. Duplicate entries are kept, and the list
     * is filled only in the constructor.
     */
    private List<Map<String, String>> permissionInfoList;
    /**
     * This code is passed to requestPermissions, so the activity's result callback receives it
     * with the answer.
     */
    public static final int Permission_Request_Code = 100;

    public ControlPermissionsUtil(Activity activity) {
        this.activity = activity;
        unCheckPermissionList = new ArrayList<>();
        unCheckPermissionPromptList = new ArrayList<>();
        permissionInfoList = new ArrayList<Map<String, String>>();
        // This must run after permissionInfoList is created, because the parser appends to it.
        customPermission();
    }

    /**
     * 获取自定义权限
     */
    private void customPermission() {

        try {
            String permissionInfo = readCustomPermissionInfoFile();
            parserPermissionXmlFile(permissionInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 读取配置文件
     *
     */
    private String readCustomPermissionInfoFile() {
        String result = "";
        // A missing or unreadable asset makes this return "", and the lines read are joined with
        // no separator.
        try (InputStreamReader inputStreamReader = new InputStreamReader(activity.getResources().getAssets().open("permissionFile.xml"))) {
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * 解析权限配置文件内容
     *
     * @param xmlData
     * @throws Exception
     */
    private void parserPermissionXmlFile(String xmlData) throws Exception {
        // The string is encoded back to UTF-8 and the parser is told the same encoding, so
        // characters survive the round trip.
        InputStream in = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(in, "UTF-8");
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    // Only start tags with these two names count, wherever they are nested. A
                    // missing name or prompt attribute is stored as null.
                    if (StringUtils.equals(CUSTOM_PERMISSIONS_TAG, xmlPullParser.getName()) ||
                            StringUtils.equals(UNIVERSAL_PERMISSIONS_TAG, xmlPullParser.getName())) {
                        Map<String, String> tempMap = new HashMap<String, String>();
                        String name = xmlPullParser.getAttributeValue(null, "name");
                        String prompt = xmlPullParser.getAttributeValue(null, "prompt");
                        tempMap.put(PERMISSIONS_NAME_KEY, name);
                        tempMap.put(PERMISSIONS_PROMPT_KEY, prompt);
                        permissionInfoList.add(tempMap);
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    break;
                }
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
    }


    /**
     * 获取未授予的权限列表
     *
     * @return
     */
    public List<String> getUnCheckPermissionsList() {
        return unCheckPermissionList;
    }

    /**
     * 收集配置文件中未授予的权限及其提示，存在未授予的权限时返回true
     */
    public boolean checkNotPermission() {
        // Below Android 6.0, permissions are granted at install time, so nothing is reported
        // missing and the lists are left as they were.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // The lists are refilled on each call, so a second call does not add a permission twice.
        unCheckPermissionList.clear();
        unCheckPermissionPromptList.clear();
        // The two lists stay index-aligned. For example, if two entries are configured and only
        // the second is denied, each list ends up holding just that entry's name and prompt.
        for (Map<String, String> item : permissionInfoList) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity,
                    item.get(PERMISSIONS_NAME_KEY))) {
                unCheckPermissionList.add(item.get(PERMISSIONS_NAME_KEY));
                unCheckPermissionPromptList.add(item.get(PERMISSIONS_PROMPT_KEY));
            }
        }
        if (unCheckPermissionList.size() != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查配置文件中的所有权限是否均已授予
     */
    public boolean checkPermissions() {
        // Below Android 6.0 this always answers true. Otherwise it stops at the first permission
        // that is not granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (Map<String, String> item : permissionInfoList) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity,
                    item.get(PERMISSIONS_NAME_KEY))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检测单个权限状态
     *
     * @param singlePermission
     * @return
     */
    public boolean checkIsPermission(String singlePermission) {
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity,
                singlePermission)) {
            return false;
        }
        return true;
    }

    /**
     * 用户是否同意授权
     *
     * @param checkPermission
     * @param grantResults
     */
    public void manualPermission(String permissionMessage, String checkPermission, int grantResults, StringBuffer unCheckedPermissions) {
        // The rationale check is true when the user has refused before without blocking further
        // requests. The dialog button then requests again every name in unCheckedPermissions,
        // split on commas: for example, "a,b" becomes ["a","b"].
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, checkPermission)) {
            showPermissionDialog(permissionMessage, new CustomDialogClickCallback() {
                @Override
                public void onButton1Click(CustomDialog customDialog) {
                    super.onButton1Click(customDialog);
                    ActivityCompat.requestPermissions(activity, unCheckedPermissions.toString().split(","), Permission_Request_Code);
                }
            }, false);
        } else {
            // Reached when no rationale is due. Only a denied result (PERMISSION_DENIED) shows the
            // settings dialog; a granted result shows nothing.
            if (checkEnquire(grantResults)) {
                showPermissionDialog(permissionMessage, new CustomDialogClickCallback() {
                    @Override
                    public void onButton1Click(CustomDialog customDialog) {
                        super.onButton1Click(customDialog);
                        //跳转设置页面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                        // The current activity is closed right after the app-details settings page
                        // is started.
                        activity.finish();
                    }
                }, false);
            }
        }
    }

    /**
     * 弹出权限提示框
     *
     * @param tips                   提示语显示（判断用户是否同意了权限时，权限名称；判断用户是否曾经拒绝过权限时，在 AndroidManifest.xml文件中定义的描述文字）
     * @param listener
     * @param isAllPermissionInfo
     */
    public void showPermissionDialog(String tips, DialogInterface.OnClickListener listener, boolean isAllPermissionInfo) {
        // In the normal mode, tips becomes the middle of three lines between the "1." and "3."
        // steps. In the all-info mode, tips is shown alone with a confirm button.
        StringBuffer sb = new StringBuffer();
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        sb.append("1.点击设置,进入应用信息页面\n");
        sb.append(tips + "\n");
        sb.append("3.点按\"始终允许\"");
        if (isAllPermissionInfo) {
            dialog.setTitle("应用所需权限信息");
            dialog.setMessage(tips);
            dialog.setPositiveButton("确定", listener);
        } else {
            dialog.setTitle("使用本应用许打开权限");
            dialog.setMessage(sb.toString());
            dialog.setPositiveButton("转至\"设置\"", listener);
        }
        dialog.create();
        // The dialog cannot be cancelled, so it closes only through its one button.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 弹出权限提示框
     *
     * @param tips                   提示语显示（判断用户是否同意了权限时，权限名称；判断用户是否曾经拒绝过权限时，在 AndroidManifest.xml文件中定义的描述文字）
     * @param listener
     * @param isAllPermissionInfo
     */
    public void showPermissionDialog(String tips, CustomDialogClickCallback listener, boolean isAllPermissionInfo) {
        StringBuffer sb = new StringBuffer();
        sb.append("1.点击设置,进入应用信息页面\n");
        sb.append(tips + "\n");
        sb.append("3.点按\"始终允许\"");
        // Both branches call newInstance before the dialog is fetched from the builder, so the
        // lines after this block act on the dialog built here.
        TipDialog.Builder builder = TipDialog.builder();
        if (isAllPermissionInfo) {
            builder.setTipTitle("应用所需权限信息")
                    .setTipMessage(tips)
                    .setTipBtnInfo1("确定")
                    .newInstance(activity, listener);
        } else {
            builder.setTipTitle("使用本应用需打开权限")
                    .setTipMessage(sb.toString())
                    .setTipBtnInfo1("转至\"设置\"")
                    .newInstance(activity, listener);
        }
        builder.getCustomDialog().setCancelable(false);
        // The dialog is shown through the activity's fragment manager under CustomDialog.TAG.
        builder.getCustomDialog().show(activity.getFragmentManager(), CustomDialog.TAG);
    }

    /**
     * 用户是否拒绝授权
     *
     * @return
     */
    public boolean checkEnquire(int grantResults) {
        // True only for PERMISSION_DENIED (-1); PERMISSION_GRANTED (0) gives false.
        return grantResults == PackageManager.PERMISSION_DENIED;
    }
}
