/*
 * Runs SQL scripts line by line against the shared database helper. A path becomes a File and then
 * a stream, and each step delegates to the next overload. executeInitSql points at init.sql under
 * .assets/sql in the app base directory. Every non-blank line is run as one statement. All lines
 * share one transaction unless one is already open, in which case the caller's transaction decides
 * the outcome. setDBValue sets the IS_NEED_REST_INIT configuration item to "1".
 */
package com.jalroria.android.host.utils;

import android.database.sqlite.SQLiteDatabase;

import com.limpoxe.fairy.util.LogUtil;
import com.jalroria.android.commonlibrary.db.DBInitializeHelper;
import com.jalroria.android.commonlibrary.db.PivotalLogUtil;
import com.jalroria.android.host.config.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

public class ExecuteSqlUtil {

    /**
     * 调用init.sql脚本进行初始化
     * @return
     */
    public static boolean executeInitSql(){
        String sqlFilePath = Constants.DIR_PATH_APP_BASE+ File.separator+".assets"+File.separator+"sql" +File.separator+"init.sql";
        return executeSQL(sqlFilePath);
    }

    /**
     * 执行SQL脚本
     *
     * @param sqlFilePath
     * @return
     */
    public static boolean executeSQL(String sqlFilePath) {
        File file = new File(sqlFilePath);
        LogUtil.d("执行sql文件", sqlFilePath);
        return executeSQL(file);
    }

    /**
     * 执行SQL脚本
     *
     * @param pdaBaseSQL
     * @return
     */
    public static boolean executeSQL(File pdaBaseSQL) {

        boolean result = false;

        // A missing file counts as success and returns true. A failure to open the file returns
        // false.
        if (pdaBaseSQL.exists()) {

            try {
                InputStream in = new FileInputStream(pdaBaseSQL);
                // The stream overload closes this stream, so it is not closed here.
                return executeSQL(in);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            result = true;
        }

        return result;
    }

    /**
     * 执行SQL脚本
     *
     * @param in
     * @return
     */
    public static boolean executeSQL(InputStream in) {

        DBInitializeHelper db = DBInitializeHelper.getInstance();
        // When the caller already holds a transaction, this method neither begins nor ends one, so
        // its statements join the outer transaction.
        boolean isTransaction = db.inTransaction();
        boolean result = true;

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
        String line = "";


        if (!isTransaction) {
            //开启事务
            db.beginTransaction();
        }

        try {
            // Each line must hold exactly one complete statement, because execSQL is called once
            // per non-blank line.
            while ((line = bufferedReader.readLine()) != null) {
                if (StringUtils.isNotBlank(line)) {
                    LogUtil.d("init.sql正常单行执行语句__140行__InitUtils类：",line+"\n");
                    db.execSQL(line);
                }
            }
            // The transaction is marked successful only after every line has run. Otherwise
            // endTransaction rolls back all the lines of this script.
            if (!isTransaction) {
                db.setTransactionSuccessful();
            }

        } catch (Exception e) {
            // The failing line is saved to the log under EXECUTE_SQL_SHELL and the method returns
            // false. With an outer transaction, it is up to the caller whether the earlier lines
            // are kept.
            PivotalLogUtil.saveToLogThtf(Constants.EXECUTE_SQL_SHELL, false, "",line);
            result = false;
            e.printStackTrace();
        } finally {
            if (!isTransaction) {
                db.endTransaction();
            }
            try {
                if (null != bufferedReader) {
                    bufferedReader.close();
                }
                if (null != in) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;

    }
    /**
     * 改变字段值IS_NEED_REST_INIT
     */
    public static void setDBValue(){
        // Both values are bound as parameters. Errors are only printed, so a caller gets no sign
        // of failure.
        String sql = "update TB_PDA_COMMON_CONFIG SET MRSJZ=? WHERE ZD= ?";
        try {
            DBInitializeHelper dbHelper = DBInitializeHelper.getInstance();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL(sql, new String[]{"1", "IS_NEED_REST_INIT"});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
