/*
 * Reads a JSON object from a BBZC.json zip entry or from a UTF-8 file. It flattens the object's
 * top-level keys into ContentValues, with keys upper-cased and values stored as strings.
 */
package com.jalroria.android.host.utils;

import android.content.ContentValues;

import com.jalroria.android.commonlibrary.file.ZipUtil;

import java.io.File;
import java.util.Iterator;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 区域工具类
 */

public class ZdUtil {

    public static final String BBZC_NAME = "BBZC.json";

    /**
     * 解析zip包中的 json报表字段数据
     */
    public static ContentValues getZipBBZC(String zipFile) throws Exception {
        // The JSON text comes from ZipUtil. Parse errors propagate to the caller as exceptions.
        String content = ZipUtil.getZipContent(zipFile,BBZC_NAME,"");
        return getContentValuesFromJson(content);
    }

    public static ContentValues getContentValuesFromJsonFile(String jsonFilePath) throws Exception {
        byte[] reportFile= FileUtils.readFileToByteArray(new File(jsonFilePath));
        String json = new String(reportFile, Charsets.UTF_8);
        return getContentValuesFromJson(json);
    }

    public static ContentValues getContentValuesFromJson(String json) throws Exception {

        ContentValues values  = new ContentValues();
        // Null, empty or whitespace-only input yields an empty ContentValues instead of a parse
        // error.
        if (StringUtils.isNotBlank(json)) {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> itt = jsonObject.keys();
            while (itt.hasNext()) {
                String key = itt.next();

                // getString coerces numbers, booleans and nested values to text. Keys that differ
                // only in case, such as "name" and "NAME", collapse into one entry, and the last
                // one iterated wins.
                values.put(key.toUpperCase(), jsonObject.getString(key));
            }
        }

        return values;
    }
}
