/*
 * Holds the default server host and port, plus the context paths of the password-change,
 * version-query and app-download endpoints that HttpUtil uses when building request URLs.
 */
package com.jalroria.android.host.http;

/**
 * Http接口
 */
public class HttpApi {
    public static final String HTTP_HOST = "192.168.100.48";
    public static final String HTTP_PORT = "8081";
    public static final String BASE_URL = HTTP_HOST + ":" + HTTP_PORT;
    //修改密码
    public static final String UPDATE_PASSOWRD = "/mobile-manager/pad/updatePassowrd";

    //查询当前版本信息
    public static final String QUERY_FILE_VERSION = "/mobile-downloader/download/queryFileVersion";
    //下载App
    public static final String DOWNLOAD_APP = "/mobile-downloader/download/downloadApp";

}
