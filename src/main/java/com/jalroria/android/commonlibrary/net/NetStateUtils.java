/*
 * Answers network questions for Android code. Each Context check asks ConnectivityManager, or
 * TelephonyManager for the UMTS case, for network info and returns a boolean. isPathAvailable
 * instead opens a connection through HttpUtils and tests for HTTP 200.
 */
package com.jalroria.android.commonlibrary.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.HttpURLConnection;

/**
 * 网络状态信息工具类
 */
public class NetStateUtils {
	
	/**
	 * 判断网络是否可用
	 * @param context 运行上下文
	 * @return true:可用; false:不可用
	 */
	public static boolean isNetWorkAvailable(Context context){
		ConnectivityManager cmanager=getConnectivityManager(context);
        // True as soon as any listed network reports CONNECTED. A null array gives false.
        NetworkInfo[] nets = cmanager.getAllNetworkInfo();
        if(nets!=null)
        for (NetworkInfo netInfo : nets) {
			if(netInfo.getState()==NetworkInfo.State.CONNECTED){
				 return true;
            }
		}
        return false;
	}
	
	/**
	 * 当前是否有已连接的活动网络或处于UMTS网络
	 * @param context 运行上下文
	 * @return true:可用; false:不可用
	 */
	public static boolean isWifiEnable(Context context){
		ConnectivityManager cmanager=getConnectivityManager(context);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Any connected active network returns true, whatever its type.
		if(cmanager.getActiveNetworkInfo() != null&&cmanager.getActiveNetworkInfo().getState()==NetworkInfo.State.CONNECTED){
			return true;
		}
		
		// Reached only without a connected active network. The data network type alone decides, so
		// UMTS returns true.
		if(tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_UMTS){
			return true;
		}
		return false;
	}
	
	/**
	 * 判断当前是不是移动网络连网
	 * @param context 运行上下文
	 * @return true:移动网络; false: 不是移动网络
	 */
	public static boolean is3rd(Context context){
		ConnectivityManager cmanager=getConnectivityManager(context);
		NetworkInfo info = cmanager.getActiveNetworkInfo();
		// No active network leaves info null, which gives false.
		if(info != null && info.getType() == ConnectivityManager.TYPE_MOBILE){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 判断当前是不是Wifi连网
	 * @param context 运行上下文
	 * @return true:Wifi; false: 不是WIFI
	 */
	public static boolean isWifi(Context context){
		ConnectivityManager cmanager=getConnectivityManager(context);
		NetworkInfo info = cmanager.getActiveNetworkInfo();
		if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 验证某个指定URL地址是否可访问(响应码为200)
	 * @param path URL
	 * @return true:URL可访问; false: URL不能访问
	 */
	public static boolean isPathAvailable(String path){
		// Any exception, such as a malformed URL or a timeout, is printed and false is returned.
		boolean res=false;
		try {
			HttpURLConnection conn=HttpUtils.getHttpURLConnection(path);
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
				res=true;
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 获取系统网络服务
	 * @param context 运行上下文
	 * @return ConnectivityManager
	 */
	private static ConnectivityManager getConnectivityManager(Context context){
		return (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
