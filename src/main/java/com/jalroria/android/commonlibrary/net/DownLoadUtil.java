/*
 * Downloads over HTTP, each through a connection from HttpUtils.getHttpURLConnection that is
 * disconnected in a finally block. downLoadWithProgress streams the body to a file and reports
 * progress through AsyncTaskEvent.publishProgress. downLoadString returns the body as text.
 * downLoadZip adds one reconnect attempt, tracked in the thread-local retryCount. It also raises
 * the server's JSON "message" as an exception, can take the file name from Content-Disposition,
 * and refuses a target outside filePath.
 */
package com.jalroria.android.commonlibrary.net;

import android.support.annotation.NonNull;
import android.util.Log;

import com.jalroria.android.commonlibrary.widget.AsyncTaskEvent;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 *  文件下载工具类
 */
public class DownLoadUtil {
	/**
	 * Kept per thread, so downloads on other threads do not share it; 0 means the current attempt
	 * is not a retry.
	 */
	private static final ThreadLocal<Integer> retryCount=new ThreadLocal<Integer>(){
		@Override
		protected Integer initialValue() {
			return 0;
		}
	};
	/**
	 * 带进度条和回调接口的下载方法
	 * @param urlPath 下载URL
	 * @param filePath 文件目录
	 * @param fileName 文件名
	 * @param task 异步任务事件
	 */
	public static boolean downLoadWithProgress(String urlPath,String filePath,String fileName,@NonNull AsyncTaskEvent task) throws Exception{
        boolean isDownloaded=false;
	    HttpURLConnection conn = HttpUtils.getHttpURLConnection(urlPath,20*1000, 50*1000);
	    try {
	        // A non-200 response writes nothing and returns false.
	        if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        	String type = conn.getContentType();
	 		   	// Only the exact type "application/json" matches; a value with a charset parameter
	 		   	// does not.
	 		   	if("application/json".equals(type)) {
		 		   	throw new IOException("");
	 		   	}
	        	// -1 means the length is unknown or above Integer.MAX_VALUE, and then no progress
	        	// is published inside the loop.
	        	long len = conn.getContentLength();
	        	InputStream is = conn.getInputStream();
	        	long currentLength =0;
	        	byte[] buff = new byte[5*1024];
	        	int length=0;
	        	// filePath must already exist here, because this method does not create parent
	        	// directories.
	        	FileOutputStream fos = new FileOutputStream(new File(filePath,fileName));
	        	try {
		        	task.publishProgress("准备下载");
		        	while((length=is.read(buff))!=-1){
		        		fos.write(buff, 0, length);
		        		//获取到文件大小-表示获取到即更新进度条
		        		if(len!=-1){
		        			currentLength+=length;
		        			// Computed in long. For example, 2560 bytes of 10240 gives
		        			// 2560*100/10240 = 25.
		        			int progress = (int) (currentLength*100/len);
		        			task.publishProgress("正在下载", progress, 100);
		        		}
		        	}
		        	task.publishProgress("下载完成", 100, 100);
		        	isDownloaded=true;
	        	} finally {
		        	fos.close();
		        	is.close();
	        	}
	        }
	    } finally {
	        conn.disconnect();
	    }
        return isDownloaded;
	}

	
	
	/**
	 * 文本下载方法
	 * @param urlPath 下载URL
	 * @return 响应字符串
	 */
	public static String downLoadString(String urlPath) throws Exception{
		HttpURLConnection conn = HttpUtils.getHttpURLConnection(urlPath,20*1000,20*1000);
		try {
			// Any non-200 response returns null.
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buff = new byte[5*1024];
				int length=0;
				try {
					while((length=is.read(buff))!=-1){
						// Collected whole and decoded once with the platform default charset, so a
						// character split between two reads stays whole.
						bos.write(buff,0,length);
					}
				} finally {
					is.close();
				}
				return bos.toString();
			}	
		} finally {
			conn.disconnect();
		}
		return null;
	}
	
	
	/**
	 * 下载压缩包文件的方法
	 * @param filePath 文件目录
	 * @param fileName 文件名
	 * @param url 下载URL
	 * @param task 异步任务事件
	 */
	public static boolean downLoadZip(String filePath,String fileName,String url,AsyncTaskEvent task) throws Exception{
 		   // An empty filePath or url skips everything and reaches the empty-message throw at the
 		   // end.
 		   if(!(StringUtils.isEmpty(filePath))){
 		   if(!(StringUtils.isEmpty(url))){
			   HttpURLConnection conn = HttpUtils.getHttpURLConnection(url);
		        boolean isResponseOk=false;
		        try{
 		   Log.i("下载", "建立连接");
 		   Log.i("下载", retryCount.get()+"");
			       // The connection is made here, so a network failure goes to the retry catch.
			       if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
			       	isResponseOk=true;
			       }
			       retryCount.set(0);
 		   Log.i("下载", "获取连接");
		        }catch (Exception e) {
 		   // Allows one retry: the first failure sets retryCount to 1 and calls again; a failure with
 		   // retryCount set resets it and throws "1". A connection that answers resets it too.
 		   if(retryCount.get()!=0){
 		   retryCount.set(0);
		        	 // "1" is also thrown for a non-200 response, so callers see the same message
		        	 // for both cases.
		        	 throw new Exception("1");
 		   }else{
 		   retryCount.set(retryCount.get()+1);
 		   Log.i("下载", "重新连接");
 		   conn.disconnect();
 		   // The recursive call runs on the same thread and sees retryCount 1, so a second failure
 		   // throws instead of recursing again.
 		   return downLoadZip(filePath,fileName,url,task);
 		   }
		        	
				}
		        try {
			        if(isResponseOk){
				       	//获取文类型以识别文件是否存在
				       	String type = conn.getHeaderField("Content-Type");
	 		   Log.i("下载", "获取内容");
				        	InputStream is = conn.getInputStream();
				        	BufferedInputStream bis = new BufferedInputStream(is);
				        	byte[] buff = new byte[10*1024];
				        	int length =0;
				        	// An error body is read whole and thrown with its "message" field. A
				        	// body without that field fails in getString and propagates.
				        	if(type!=null&&type.contains("application/json")) {//此处可以识别有无问题
				        		 StringBuilder sb = new StringBuilder();
				        			while((length=bis.read(buff))!=-1){
				        				sb.append(new String(buff, 0, length));
				        			}
				        			JSONObject obj = new JSONObject(sb.toString());
				        			String message = obj.getString("message");
				        			throw new Exception(message);
				        	}else{
	 		   Log.i("下载", "获取大小");
			        	long len = conn.getContentLength();
			        	long currentLength =0;
	 		   if(StringUtils.isEmpty(fileName)){
			        	try {
				        	String _fileName = conn.getHeaderField("Content-Disposition");
				        	// The name is read between the next two quotes at or after index 1.
				        	// For attachment; filename="a.zip" this gives "a.zip". A missing
				        	// header fails here and is rethrown with an empty message.
				        	int _begin = _fileName.indexOf("\"",1)+1;
				        	int _end = _fileName.indexOf("\"",_begin);
				        	fileName = _fileName.substring(_begin, _end);
						} catch (Exception e) {
							e.printStackTrace();
							throw new Exception("");
						}
			        	}
	 		   Log.i("下载", "获取文件名");
			        	task.publishProgress("开始下载压缩包...", 0, 100);
				        	File f = new File(filePath,fileName);
				        	String basePath = new File(filePath).getCanonicalPath();
				        	// The trailing separator stops a sibling such as "/dl2" from passing
				        	// for "/dl". A name like "../x.zip" resolves outside basePath and
				        	// throws.
				        	if(!basePath.endsWith(File.separator)){
				        		basePath += File.separator;
				        	}
				        	if(!f.getCanonicalPath().startsWith(basePath)){
				        		bis.close();
				        		conn.disconnect();
				        		throw new Exception("");
				        	}
				        	// Needed when fileName contains a subdirectory.
				        	if(!f.getParentFile().exists()){
				        		f.getParentFile().mkdirs();
				        	}
				        	FileOutputStream fos = new FileOutputStream(f);
				        	try {
		 		   Log.i("下载", "下载文件");
					        	while((length=bis.read(buff))!=-1){
					        		fos.write(buff, 0, length);
					        		//获取到文件大小-表示获取到即更新进度条
					        		if(len!=-1){
					        			currentLength+=length;
					        			int progress = (int) (currentLength*100/len);
					        			task.publishProgress("正在下载", progress, 100);
					        		}
					        	}
		 		   Log.i("下载", "下载文件完成");
					        	task.publishProgress("下载完成", 100, 100);
				        	} finally {
				        		fos.close();
				        	}
				        }
			            bis.close();
				        conn.disconnect();
				        // The finally block disconnects a second time before this return
				        // completes.
				        return true;
				   }else{
				        throw new Exception("1");
				   }
		        } finally {
		        	conn.disconnect();
		        }
		   }
		   }
	        throw new Exception("");
	}


}
