package com.jalroria.android.commonlibrary.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP连接工具类
 */
public class HttpUtils {

	/**
	 * 获取HTTP连接（连接和读取超时各20秒）
	 * @param path URL
	 * @return HttpURLConnection
	 */
	public static HttpURLConnection getHttpURLConnection(String path) throws IOException{
		return getHttpURLConnection(path, 20*1000, 20*1000);
	}

	/**
	 * 获取HTTP连接
	 * @param path URL
	 * @param connectTimeout 连接超时(毫秒)
	 * @param readTimeout 读取超时(毫秒)
	 * @return HttpURLConnection
	 */
	public static HttpURLConnection getHttpURLConnection(String path, int connectTimeout, int readTimeout) throws IOException{
		// The connection is only opened; it connects on the first call that needs the response.
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		return conn;
	}
}
