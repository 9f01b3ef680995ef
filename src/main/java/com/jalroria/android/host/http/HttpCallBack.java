/*
 * Reduces the library callbacks to onHttpSuccess and onHttpError. A response body is parsed as a
 * JSON string, and its data field is passed on only when flag is true and code equals "1". Every
 * other outcome reaches onHttpError, carrying the server's code and message, the library error's
 * code, or -1 when parsing or onHttpSuccess throws.
 */
package com.jalroria.android.host.http;

import android.text.TextUtils;

import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http 回调
 */
public abstract class HttpCallBack<T> extends CallBack<T> {
    public abstract void onHttpSuccess(String responseResult) throws JSONException;

    public abstract void onHttpError(int code, String msg);

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(ApiException e) {
        onHttpError(e.getCode(), "网络请求失败,请重新加载");
    }

    @Override
    public void onSuccess(T t) {
        try {
            JSONObject jsonObject = new JSONObject((String) t);
            String code = jsonObject.optString("code");
            boolean flag = jsonObject.optBoolean("flag");
            String msg = jsonObject.optString("message");
            if (TextUtils.isEmpty(code)){
                // An empty code becomes -1 so parseInt below gets a number. A non-numeric code
                // still throws and ends in the catch.
                code = "-1";
            }
            if (flag&&code.equals("1")){
                String data = jsonObject.optString("data");
                onHttpSuccess(data);
            }else {
                onHttpError(Integer.parseInt(code), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onHttpError(-1, "网络请求失败,请重新加载");
        }

    }

}
