/*
 * Prepares the app's files at start-up. It creates the directories listed in
 * Constants.DIRS_LIST_INIT_APP, copies the database file out of the assets if it is missing, and
 * copies five asset folders under DIR_PATH_ASSETS. initDB then creates a DBInitializeHelper on
 * that database file. Failures in these steps are printed and execution goes on.
 */
package com.jalroria.android.host.utils;

import android.content.Context;
import android.util.Log;

import com.limpoxe.fairy.util.LogUtil;
import com.jalroria.android.commonlibrary.db.DBInitializeHelper;
import com.jalroria.android.host.config.Constants;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * @desc:初始化数据相关工具类
 */
public class InitDataUtil {

    public static void initAppStructure() {

        int elemCount = Constants.DIRS_LIST_INIT_APP.length;
        for (int i = 0; i < elemCount; i++) {
            String tmpDirStr = Constants.DIRS_LIST_INIT_APP[i];
            File tmpDir = new File(tmpDirStr);
            // Existing directories are skipped, and forceMkdir also creates missing parents. A
            // failure on one directory does not stop the others.
            if (!tmpDir.exists()) {
                try {
                    FileUtils.forceMkdir(tmpDir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public static void initDB(Context context) {
        //初始化数据库
        File dbFolder = new File(Constants.DIR_PATH_DATABASE);
        File dbFile = new File(Constants.DIR_PATH_DATABASE + File.separator + "zyqycyzd2022.db");
        // The copy runs only when the folder or the file is missing, so an existing database is
        // never overwritten.
        if (!dbFolder.exists() || !dbFile.exists()) {
            try {
                FileUtils.forceMkdir(dbFolder);
                Thread.sleep(100);
                FileUtils.copyInputStreamToFile(
                        context.getAssets().open(Constants.NEW_FILE_NAME_ASSETS_DATABASE),
                        dbFile
                );
                LogUtil.d("MyApplication", "数据库初始化完成！");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.i("数据库路径:", Constants.DIR_PATH_DATABASE);
        Log.i("数据库名:", "zyqycyzd2022.db");
        // The helper is created even if the copy above failed.
        new DBInitializeHelper(context, Constants.DIR_PATH_DATABASE, "zyqycyzd2022.db");

    }

    public static void copyAssets(Context ctx) {

        // 直接复制Assets文件夹下的每个子文件夹
        String dbStr = "db";
        String pluginsStr = "plugins";
        String sqlStr = "sql";
        String updatesqlStr = "updatesql";
        String mapabcStr = "mapabc";

        try {
            // The folders are copied in this order, and each one overwrites files of the same
            // name. Since all five share one try, the first failure skips the folders after it.
            AssetUtil.assetToDir(ctx, dbStr, Constants.DIR_PATH_ASSETS + File.separator + dbStr);
            AssetUtil.assetToDir(ctx, pluginsStr, Constants.DIR_PATH_ASSETS + File.separator + pluginsStr);
            AssetUtil.assetToDir(ctx, sqlStr, Constants.DIR_PATH_ASSETS + File.separator + sqlStr);
            AssetUtil.assetToDir(ctx, updatesqlStr, Constants.DIR_PATH_ASSETS + File.separator + updatesqlStr);
            AssetUtil.assetToDir(ctx, mapabcStr, Constants.DIR_PATH_ASSETS + File.separator + mapabcStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
