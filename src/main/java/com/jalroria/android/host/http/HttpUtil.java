/*
 * Builds request URLs for the server from values stored through ShareUtils. Each get...Url method
 * assembles a descriptor JSON with host, port, context path, method and a params object whose
 * entries are TYPE/VALUE pairs. The descriptor goes to jsonToHttpUrl, which picks the scheme from
 * IS_HTTPS, prefers the passed host and port over the descriptor's, and resolves each value
 * through getValue. It then either appends plain key=value pairs or AES-encodes the whole params
 * object into one URL-encoded key parameter. Exceptions are printed, and the caller receives an
 * empty or partly built URL instead.
 */
package com.jalroria.android.host.http;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.jalroria.android.commonlibrary.app.DeviceUtils;
import com.jalroria.android.commonlibrary.db.DBInitializeHelper;
import com.jalroria.android.host.config.Constants;
import com.jalroria.android.host.utils.EncryptUtil;
import com.jalroria.android.host.utils.ShareUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    /**
     * Field names of the descriptor JSON that jsonToHttpUrl reads back. TYPE and VALUE name the
     * two fields of each parameter entry.
     */
    public static String HTTP_URL = "HTTP_URL";
    public static String HTTP_PORT = "HTTP_PORT";
    public static String HTTP_CONTEXT_PATH = "HTTP_CONTEXT_PATH";
    public static String HTTP_METHOD = "HTTP_METHOD";
    public static String HTTP_PARAMS = "HTTP_PARAMS";
    public static String TYPE = "TYPE";
    public static String VALUE = "VALUE";
    /**
     * Key given to EncryptUtil.AESEncode for the old and new passwords before they enter the
     * params.
     */
    public static String PAD_USER_PWD_FIRST="<PAD_USER_PWD_KEY>";
    /**
     * Key for AES-encoding the serialized params object when jsonToHttpUrl runs with needEncrypt.
     */
    public static String PAD_PARAMS="<PAD_PARAMS_KEY>";

    public static String  WEB_USER_PWD_SECOND="<WEB_USER_PWD_KEY>";
    /**
     * Each password is AES-encoded on its own here, and the whole params object is encoded again
     * by jsonToHttpUrl because needEncrypt is true. Every entry has an empty TYPE, so getValue
     * returns each value unchanged.
     */
    public static String getResetPasswordUrl(Context context,String password,String newPassword) {
        String url = "";
        try {
            JSONObject json = new JSONObject();
            json.put(HTTP_URL, ShareUtils.getString(context, Constants.CONFIG_URL,""));//配置地址
            json.put(HTTP_PORT, ShareUtils.getString(context, Constants.CONFIG_POST,""));//配置端口
            json.put(HTTP_CONTEXT_PATH, HttpApi.UPDATE_PASSOWRD);
            json.put(HTTP_METHOD, "post");

            JSONObject dcrwdmJSON = new JSONObject();
            dcrwdmJSON.put(TYPE, "");
            dcrwdmJSON.put(VALUE, ShareUtils.getString(context,Constants.DCCODE,""));
            JSONObject phoneJSON = new JSONObject();
            phoneJSON.put(TYPE, "");
            phoneJSON.put(VALUE, ShareUtils.getString(context,"login_phone",""));
            JSONObject passwordJSON = new JSONObject();
            passwordJSON.put(TYPE, "");
            passwordJSON.put(VALUE, EncryptUtil.AESEncode(PAD_USER_PWD_FIRST,password));
            JSONObject newPasswordJSON = new JSONObject();
            newPasswordJSON.put(TYPE, "");
            newPasswordJSON.put(VALUE, EncryptUtil.AESEncode(PAD_USER_PWD_FIRST,newPassword));

            JSONObject paramJSON = new JSONObject();
            paramJSON.put("dcrwdm", dcrwdmJSON);
            paramJSON.put("phone", phoneJSON);
            paramJSON.put("password", passwordJSON);
            paramJSON.put("newPassword", newPasswordJSON);
            json.put(HTTP_PARAMS, paramJSON);
            // Non-empty HTTP_URL and HTTP_PORT preferences override the CONFIG_URL and CONFIG_POST
            // values placed in the descriptor. When they are empty, jsonToHttpUrl falls back to
            // the descriptor.
            String ip=ShareUtils.getString(context,Constants.HTTP_URL,"");
            String port=ShareUtils.getString(context,Constants.HTTP_PORT,"");
            url = HttpUtil.jsonToHttpUrl(context,json.toString(), ip, port, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
    /**
     * Same shape as the password request with params dcrwdm and the caller's type, so the result
     * carries only key=<encoded params> after the path.
     */
    public static String getQueryFileVersionUrl(Context context,String type) {
        String url = "";
        try {
            JSONObject json = new JSONObject();
            json.put(HTTP_URL, ShareUtils.getString(context, Constants.CONFIG_URL,""));//使用配置地址
            json.put(HTTP_PORT, ShareUtils.getString(context, Constants.CONFIG_POST,""));//使用配置端口
            json.put(HTTP_CONTEXT_PATH, HttpApi.QUERY_FILE_VERSION);
            json.put(HTTP_METHOD, "post");

            JSONObject dcrwdmJSON = new JSONObject();
            dcrwdmJSON.put(TYPE, "");
            dcrwdmJSON.put(VALUE, ShareUtils.getString(context,Constants.DCCODE,""));
            JSONObject typeJSON = new JSONObject();
            typeJSON.put(TYPE, "");
            typeJSON.put(VALUE, type);
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("dcrwdm", dcrwdmJSON);
            paramJSON.put("type", typeJSON);
            json.put(HTTP_PARAMS, paramJSON);

            String ip=ShareUtils.getString(context,Constants.HTTP_URL,"");
            String port=ShareUtils.getString(context,Constants.HTTP_PORT,"");
            url = HttpUtil.jsonToHttpUrl(context,json.toString(), ip, port, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String getDownloadAppUrl(Context context) {
        String url = "";
        try {

            String httpUrl=ShareUtils.getString(context, Constants.CONFIG_URL,"");
            String  httpPort = ShareUtils.getString(context, Constants.CONFIG_POST,"");
            JSONObject json =new JSONObject();
            json.put(HTTP_URL,httpUrl);
            json.put(HTTP_PORT,httpPort);
            json.put(HTTP_CONTEXT_PATH, HttpApi.DOWNLOAD_APP);
            json.put(HTTP_METHOD, "post");
            String dcrwdm = ShareUtils.getString(context, Constants.DCCODE,"");
            JSONObject dcrwdmJSON = new JSONObject();
            dcrwdmJSON.put(TYPE, "");
            dcrwdmJSON.put(VALUE, dcrwdm);
            JSONObject padidJSON = new JSONObject();
            padidJSON.put(TYPE, "");
            padidJSON.put(VALUE, DeviceUtils.getAndroidId(context));
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("dcrwdm", dcrwdmJSON);
            paramJSON.put("padid", padidJSON);
            json.put(HTTP_PARAMS, paramJSON);
            String ip = ShareUtils.getString(context, Constants.HTTP_URL,"");
            String port = ShareUtils.getString(context, Constants.HTTP_PORT,"");
            // A non-empty HTTP_URL or HTTP_PORT preference replaces the CONFIG value, the same
            // precedence jsonToHttpUrl applies.
            if (!"".equals(ip)){
                httpUrl=ip;
            }
            if (!"".equals(port)){
                httpPort=port;
            }
            return (ShareUtils.getString(context, Constants.IS_HTTPS,"0").equals("0")?"http://":"https://")+httpUrl+":"+httpPort+"/mobile-downloader/download/downloadApp?key="+dcrwdm;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
/**
 * @param sharedIP   服务器地址，为空时取json中的地址
 * @param sharedPort 服务器端口，为空时取json中的端口
 * @param needEncrypt 是否需要加密
 * */
    public static String jsonToHttpUrl(Context context,String json, String sharedIP, String sharedPort,boolean needEncrypt) {
        String URL = "";
        // Any IS_HTTPS value other than "0" selects https.
        String HTTP_TAG=ShareUtils.getString(context,Constants.IS_HTTPS,"0");
        if (HTTP_TAG.equals("0")){
            URL="http://";
        }else {
            URL="https://";
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String dc_http_url="";
            // An empty argument means the descriptor's value is used. getString throws
            // JSONException if that key is missing, and the method then returns just the scheme.
            if("".equals(sharedIP)){
                dc_http_url= jsonObject.getString(HTTP_URL);
            }else {
                dc_http_url=sharedIP;
            }
            String dc_http_port="";
            if ("".equals(sharedPort)){
                dc_http_port= jsonObject.getString(HTTP_PORT);
            }else {
                dc_http_port=sharedPort;
            }
            String dc_http_context_path = jsonObject.getString(HTTP_CONTEXT_PATH);
            JSONObject jsonparams = jsonObject.getJSONObject(HTTP_PARAMS);
            // A leading slash is added when absent. A path that already has a query joins the
            // parameters with & instead of ?, so path a?x=1 gives host:port/a?x=1& followed by the
            // parameters.
            if (!dc_http_context_path.startsWith("/")) {
                dc_http_context_path = "/" + dc_http_context_path;
            }
            if (dc_http_context_path.contains("?")) {
                URL += (dc_http_url + ":" + dc_http_port + dc_http_context_path + "&");
            } else {
                URL += (dc_http_url + ":" + dc_http_port + dc_http_context_path + "?");
            }

            Iterator<String> keys = jsonparams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each params entry must be an object holding TYPE and VALUE; otherwise the get
                // calls throw JSONException.
                JSONObject jsonparam = jsonparams.getJSONObject(key);
                String type = jsonparam.getString(TYPE);
                String value = jsonparam.getString(VALUE);
                value = getValue(type, value);
                // In encrypt mode the entry object is replaced by its resolved string under the
                // same key. So {"dcrwdm":{"TYPE":"","VALUE":"c"}} serializes as {"dcrwdm":"c"}
                // before encoding.
                if (needEncrypt){
                    jsonparams.put(key,value);
                }else {
                    URL += key + "=" + value + "&";
                }
            }
            if (needEncrypt){
                String s = jsonparams.toString();
                // The AES output is URL-encoded so it can stand as a query value. If UTF-8
                // encoding fails, the unencoded text is appended.
                String para = EncryptUtil.AESEncode(PAD_PARAMS,s);
                try {
                    para = URLEncoder.encode(para, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Log.i("json转地址","urlencode 出错");
                }
                URL += "key=" + para;
            }else {
                // Plain mode cuts the trailing & left by the last pair, so ...?a=1&b=2& becomes
                // ...?a=1&b=2.
                URL = URL.substring(0, URL.lastIndexOf("&"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("组装地址","组装地址为："+URL);
        return URL;
    }

    /**
     * When TYPE is "sql" and VALUE is non-blank, VALUE is run as a query through
     * DBInitializeHelper.rawQueryFirst and replaced by a value from the returned ContentValues.
     * With several columns, the loop keeps the one its key iteration yields last. Any other type,
     * or a null or empty result, returns VALUE unchanged.
     */
    public static String getValue(String type, String value) {
        if ("sql".equals(type) && !StringUtils.isBlank(value)) {
            ContentValues values = DBInitializeHelper.getInstance().rawQueryFirst(value, null);
            if (null != values && values.size() != 0) {
                for (String key : values.keySet()) {
                    value = values.getAsString(key);
                }
            }
        }
        return value;
    }

}
