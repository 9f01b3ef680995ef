/*
 * Reads single configuration values from TB_PDA_COMMON_CONFIG through the database helper given to
 * the constructor.
 */
package com.jalroria.android.host.utils;

import android.content.ContentValues;

import com.jalroria.android.commonlibrary.db.DBInitializeHelper;

public class DatabaseManager {
    private DBInitializeHelper databaseOpenHelper;

    public DatabaseManager(DBInitializeHelper databaseOpenHelper) {
        this.databaseOpenHelper = databaseOpenHelper;
    }

    /**
     * Holds the table name and the value column that the query uses.
     */
    public class TB_PDA_COMMON_CONFIG {

        public static final String TABLENAME = "TB_PDA_COMMON_CONFIG";
        public static final String FIELD_MRSJZ = "MRSJZ";

    }

    /**
     * 获取配置表中指定配置项的值，不存在时返回默认值
     * @return
     */
    public String getFiledValue(String filedName, String defVlaue) {

        StringBuffer sql = new StringBuffer();
        sql.append("SELECT ").append(TB_PDA_COMMON_CONFIG.FIELD_MRSJZ).append(" FROM ").append(TB_PDA_COMMON_CONFIG.TABLENAME);
        // The ZD column names the configuration item and is bound as a parameter. The value itself
        // comes from MRSJZ.
        sql.append(" WHERE ZD = ? ");

        String[] param = new String[]{filedName};

        ContentValues val = databaseOpenHelper.rawQueryFirst( sql.toString(), param);
        // The default is returned when no row matches or the result has no MRSJZ key.
        if (val != null && val.containsKey(TB_PDA_COMMON_CONFIG.FIELD_MRSJZ) ) {
            return val.getAsString(TB_PDA_COMMON_CONFIG.FIELD_MRSJZ);
        }
        return defVlaue;
    }

}
