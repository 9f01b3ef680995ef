package com.jalroria.android.host.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.limpoxe.fairy.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class AssetUtil {

    /**
     * 判断输入的文件是否在asset根目录中
     *
     * @param context
     * @param asset
     * @return 返回true，表示存在文件，else 不存在
     * @throws IOException
     */
    public static boolean fileIsInAsset(Context context, String asset) throws IOException {
        // A blank name is rejected with an exception rather than returning false, so callers
        // handle IOException for both bad input and a failed listing.
        if (StringUtils.isBlank(asset)) {
            throw new IOException("输入的文件不能为空");
        }

        // Only the top level of the assets is listed, so a name inside a subfolder is never
        // matched.
        String[] assetStrs = context.getAssets().list("");

        if (null == assetStrs || assetStrs.length == 0) {
            return false;
        }

        for (String fileTemp : assetStrs) {
            if (asset.equals(fileTemp)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 将asset中指定目录下的文件输出到制定目录
     *
     * @param context
     * @param fileDir 文件在asset的路径
     * @param targDir 目标路径，不包括具体的文件名
     */
    public static void assetToDir(Context context, String fileDir, String targDir) throws IOException {
        // 获取context中的asset管理对象
        AssetManager assets = context.getAssets();
        assetToDir(assets, fileDir, targDir);
    }

    /**
     * 将指定apk的asset中指定目录下的文件输出到制定目录
     *
     * @param apkPath   apk文件路径
     * @param srcFolder 文件在asset的路径
     * @param targDir   目标路径，不包括具体的文件名
     */
    public static void assetToDir(String apkPath, String srcFolder, String targDir) throws Exception {
        // Builds an AssetManager by reflection and points it at the given apk through
        // addAssetPath, so that apk's assets can be read without installing it.
        try (AssetManager assets = AssetManager.class.newInstance()) {
            Method addAssetPath = assets.getClass().getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.setAccessible(true);
            addAssetPath.invoke(assets, apkPath);
            assetToDir(assets, srcFolder, targDir);
        }
    }

    /**
     * 将asset中指定目录下的文件输出到制定目录
     *
     * @param assets
     * @param fileDir
     * @param targDir
     */
    public static void assetToDir(AssetManager assets, String fileDir, String targDir) throws IOException {
        // A missing manager or a blank source or target name makes this a silent no-op.
        if (null == assets || StringUtils.isBlank(fileDir) || StringUtils.isBlank(targDir)) {
            return;
        }
        long tm = System.currentTimeMillis();
        // 通过assets对象list方法获取文件列表
        String[] files = assets.list(fileDir);

        File targFileDir = new File(targDir);
        // 文件夹处理
        if (!targFileDir.exists()) {
            targFileDir.mkdirs();
        }
        // Each entry is opened as a file. An entry that fails to open or copy is logged and the
        // failure is thrown on, so the caller does not go on with an incomplete copy.
        for (String fileTemp : files) {
            InputStream input = null;
            try {
                // The copy keeps the asset's own name, so an existing file of that name in the
                // target folder is overwritten.
                File targFile = new File(targDir, fileTemp);
                input = assets.open(fileDir + File.separator + fileTemp);
                // 使用输入流对象输出到给定目录
                // 底层会建立所有的路径上的文件夹
                FileUtils.copyInputStreamToFile(input, targFile);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (null != input) {
                    input.close();
                }
            }

        }
        // Elapsed milliseconds for the whole folder copy.
        tm = System.currentTimeMillis() - tm;
        LogUtil.d("copy apk", "耗时 : ", tm);
    }

}
