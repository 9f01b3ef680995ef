package com.jalroria.android.commonlibrary.file;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON工具类
 */
public class JsonUtil {

    /**
     * 将JSON对象字符串转为Map
     * @param json JSON对象字符串
     * @return 键和字符串值的Map，解析失败时为空Map
     */
    public static Map<String, String> getMapfromJson(String json) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values that are not strings are given as their JSON text.
                map.put(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
