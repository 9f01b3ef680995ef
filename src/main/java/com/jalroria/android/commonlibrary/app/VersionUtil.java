package com.jalroria.android.commonlibrary.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.apache.commons.lang3.StringUtils;

/**
 * 类描述：获得版本号工具类
 *
 */
public class VersionUtil {

    /**
     * 获得版本name
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        PackageInfo pi = getAppPackageInfo(context);
        String version = pi.versionName;
        return version;
    }

    /**
     * 根据文件地址获取文件的版本号
     *
     * @param context
     * @param appFilePath 文件的路径地址
     * @return 版本号
     */
    public static String getAppVersionName(Context context, String appFilePath) {
        PackageInfo pi = getAppPackageInfo(context, appFilePath);
        // null when the file is not a package archive that can be read.
        String version = pi == null ? null : pi.versionName;
        return version;
    }

    /**
     * 获得版本code
     *
     * @param context
     * @return
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo pi = getAppPackageInfo(context);
        int versionCode = pi.versionCode;
        return versionCode;
    }

    /**
     * 获得PackageInfo
     *
     * @param context
     * @return
     */
    private static PackageInfo getAppPackageInfo(Context context) {
        // A blank path selects this app's own installed package.
        return getAppPackageInfo(context, "");
    }

    /**
     * 获得PackageInfo
     *
     * @param context
     * @param appFilePath
     * @return
     */
    private static PackageInfo getAppPackageInfo(Context context, String appFilePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // A non-blank path is read as an APK archive file instead of an installed package.
            if (StringUtils.isNotBlank(appFilePath)) {
                pi = pm.getPackageArchiveInfo(appFilePath, PackageManager.GET_ACTIVITIES);
            } else {
                pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays null when the package name is not found. getPackageArchiveInfo also returns null
        // for a file it cannot parse.
        return pi;
    }

    /**
     * true 表示 newVersionValue 版本不低于 oldVersionValue 版本（任一为空时也返回 true）
     *
     * @param oldVersionValue
     * @param newVersionValue
     * @return
     */
    public static boolean compareVersion(String oldVersionValue, String newVersionValue) {
        boolean CHECK_VERSION_FLAG = true;
        // Blank input on either side counts as not lower.
        if (StringUtils.isBlank(oldVersionValue) || StringUtils.isBlank(newVersionValue)) {
            return CHECK_VERSION_FLAG;
        }
        if (oldVersionValue.equals(newVersionValue)) {
            return CHECK_VERSION_FLAG;
        }

        //去掉字符v
        String oldVersionValueAfter = oldVersionValue.toLowerCase().replace("v", "");
        // Every 'v' is removed after lowercasing, so "V1.2" and "v1.2" both become "1.2".
        String newVersionValueAfter = newVersionValue.toLowerCase().replace("v", "");
        //按.拆分
        String[] old_version_array = oldVersionValueAfter.split("\\.");
        String[] new_version_array = newVersionValueAfter.split("\\.");
        // A missing segment counts as 0, so old "1.2.3" against new "1.2" returns false and
        // "1.2.0" against "1.2" returns true. A non-numeric segment makes parseInt throw
        // NumberFormatException.
        int array_length = Math.max(old_version_array.length, new_version_array.length);
        for (int i = 0; i < array_length; i++) {
            int old_version_number = i < old_version_array.length ? Integer.parseInt(old_version_array[i]) : 0;
            int new_version_number = i < new_version_array.length ? Integer.parseInt(new_version_array[i]) : 0;
            // The first differing segment decides: old "v1.2.10" and new "1.3" stop at 3 > 2 and
            // return true.
            if (new_version_number > old_version_number) {
                CHECK_VERSION_FLAG = true;
                break;
            } else if (new_version_number < old_version_number) {
                CHECK_VERSION_FLAG = false;
                break;
            }
        }
        return CHECK_VERSION_FLAG;
    }

    /**
     * 格式：1.0.0.0 或者 v1.0.0.0 此格式的升降版本验证
     *
     * @param oldVersionValue
     * @param newVersionValue
     * @return 1 表示 newVersionValue 大版本升级
     * 0 表示 小版本升级
     * -1 表示版本相同、降级或为空
     */
    public static int compareVersionSpecial(String oldVersionValue, String newVersionValue) {
        int VERSION_FLAG = -1;
        if (StringUtils.isBlank(oldVersionValue) || StringUtils.isBlank(newVersionValue)) {
            return VERSION_FLAG;
        }

        //去掉字符v
        String oldVersionValueAfter = oldVersionValue.replace("v", "");
        // Unlike compareVersion there is no lowercasing, so only a lowercase 'v' is removed.
        String newVersionValueAfter = newVersionValue.replace("v", "");
        //按.拆分
        String[] old_version_array = oldVersionValueAfter.split("\\.");
        String[] new_version_array = newVersionValueAfter.split("\\.");

        // A missing segment counts as 0, so "1.0" against "1.0.1" is a minor upgrade (0).
        int array_length = Math.max(old_version_array.length, new_version_array.length);
        for (int i = 0; i < array_length; i++) {
            int old_version_number = i < old_version_array.length ? Integer.parseInt(old_version_array[i]) : 0;
            int new_version_number = i < new_version_array.length ? Integer.parseInt(new_version_array[i]) : 0;
            if (new_version_number > old_version_number) {
                if (i == 0) {
                    //实际上判断是否是大版本不一致
                    VERSION_FLAG = 1;
                } else {
                    //版本升级
                    VERSION_FLAG = 0;
                }
                break;
            } else if (new_version_number < old_version_number) {
                VERSION_FLAG = -1;
                break;
            }
        }
        return VERSION_FLAG;
    }

}
