/*
 * Keeps version-detection records in the BBZC table and reads back the newest one.
 * updateOrInsertBBZCTable turns a JSON text into column values, stamps CQSJ with the current time
 * and drops every key that has no matching table column. It then counts the rows with the same ID
 * and inserts or updates. getFiledValue reads one column from the row with the largest CQSJ, so
 * the record written last is the one reported.
 */
package com.jalroria.android.host.utils;

import android.content.ContentValues;

import com.jalroria.android.commonlibrary.db.DBInitializeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 版本侦测相关的数据库操作
 */
public class BBZCUtil {

    public static final String TABLENAME = "BBZC";
    // 最新版本
    public static final String FIELD_VERSION = "VERSION";
    public static final String FIELD_CQSJ = "CQSJ";


    public static void updateOrInsertBBZCTable(String json, DBInitializeHelper dbInitializeHelper) throws Exception {
        ContentValues cv = ZdUtil.getContentValuesFromJsonFile(json);
        // getFiledValue sorts on this timestamp in milliseconds, so it decides which record counts
        // as newest.
        cv.put(FIELD_CQSJ, System.currentTimeMillis());

        // Filtering runs after the timestamp is added, so CQSJ is kept only if the table really
        // has that column.
        cv = changeContentValues(cv, dbInitializeHelper);

        StringBuilder sb = new StringBuilder();
        sb.append("select count(1) As COUNT from ");
        sb.append(TABLENAME);
        sb.append(" where ID = ? ");

        String[] selectionArgs = {cv.getAsString("ID")};

        ContentValues cv_count = dbInitializeHelper.rawQueryFirst(sb.toString(), selectionArgs);
        // If the count query returns null or no COUNT key, nothing is written and no error is
        // raised.
        if (cv_count != null && cv_count.containsKey("COUNT")) {
            int syhsl = cv_count.getAsInteger("COUNT");
            if (syhsl == 0) {
                dbInitializeHelper.insert(TABLENAME, null, cv);
            } else {
                dbInitializeHelper.update(TABLENAME, cv, " ID = ? ", selectionArgs);
            }
        }
    }

    /**
     * Key names are matched case-insensitively but kept with their own spelling. For example, with
     * a table column "version", the key "VERSION" is kept as "VERSION". Every kept value is stored
     * as a string.
     */
    public static ContentValues changeContentValues(ContentValues cv, DBInitializeHelper dbInitializeHelper) {
        ContentValues cvTemp = new ContentValues();
        String[] dbFields = dbInitializeHelper.getFields(TABLENAME);
        List<String> dbFieldList = new ArrayList<>();
        for (String dbField : dbFields) {
            dbFieldList.add(dbField.toUpperCase());
        }
        Set<String> keys = cv.keySet();
        for (String key : keys) {
            if (dbFieldList.contains(key.toUpperCase())) {
                cvTemp.put(key, cv.getAsString(key));
            }
        }
        return cvTemp;
    }

    /**
     * 获得最新的版本数据库中字段值
     *
     * @param filed
     * @return
     */
    public static String getFiledValue(String filed) {
        String filedValue = "";
        DBInitializeHelper dbInitializeHelper = DBInitializeHelper.getInstance();
        StringBuilder sql = new StringBuilder();
        sql.append("select ")
                .append(filed)
                .append(" from ")
                .append(TABLENAME)
                .append(" order by ")
                .append(FIELD_CQSJ)
                .append(" desc limit 0,1;");
        ContentValues contentValues = dbInitializeHelper.rawQueryFirst(sql.toString(), null);
        if (contentValues != null && contentValues.size() != 0) {
            // The value is looked up under the upper-cased name, so a call with "version" only
            // finds a result key "VERSION". Otherwise "" is returned, as it is when the table is
            // empty.
            if (contentValues.containsKey(filed.toUpperCase())) {
                filedValue = contentValues.getAsString(filed.toUpperCase());
            }
        }
        return filedValue;
    }
}
