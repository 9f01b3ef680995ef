/*
 * Sets up logback and hands out slf4j loggers. The context can be configured from an XML file,
 * with ${LOG_DIR} replaced by a given directory, or from a stream. If configuration fails after
 * the context has been reset, logback's basic console setup is installed. getLogger turns a tag
 * into a logger name and caches the logger under a weak reference. The level methods and sql are
 * one-line wrappers over it.
 */
package com.jalroria.android.commonlibrary.log;

import ch.qos.logback.classic.BasicConfigurator;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  日志工具类
 */
public class LogUtils {
	
	/**
	 * Weak references keep the cache from holding loggers alive. A cleared entry is replaced the
	 * next time getLogger sees it.
	 */
	private static Map<String,WeakReference<Logger>> loggers = new ConcurrentHashMap<String, WeakReference<Logger>>();
	
	
	
	/**
	 *  自定义logback 日志配置
	 * @param configFile 配置文件
	 * @param logDir 日志文件目录路径
	 */
	public static void initLogConfig(File configFile,String logDir){
		
		try {
			// A missing file or a directory does nothing, and the current configuration stays as
			// it is.
			if(configFile.exists()&&!configFile.isDirectory()){
				LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
				// The reset drops the existing appenders. Any later failure, including reading the
				// file, lands in the catch, which restores console output.
				lc.reset();
				JoranConfigurator logConfigurator=new JoranConfigurator();
				logConfigurator.setContext(lc);
				if(configFile.exists()){
					//设置日志文件目录
					String logConfigData=FileUtils.readFileToString(configFile,"utf-8").replaceAll("\\$\\{LOG_DIR\\}", logDir);
					//按替换后的内容配置，配置文件保持不变，下次可换目录
					logConfigurator.doConfigure(new ByteArrayInputStream(logConfigData.getBytes("utf-8")));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			initDefaultLogConfig();
		}
	}
	
	/**
	 *  自定义logback 日志配置
	 * @param logConfig 配置输入流
	 */
	public static void initLogConfig(InputStream logConfig){
		
		if(logConfig!=null){
			try {
				LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
				lc.reset();
				JoranConfigurator logConfigurator=new JoranConfigurator();
				logConfigurator.setContext(lc);
				logConfigurator.doConfigure(logConfig);
			} catch (Exception e) {
				e.printStackTrace();
				initDefaultLogConfig();
			}
		}
	}
	
	/**
	 *  配置失败时上下文已重置，改用logback默认的控制台输出，日志不致全部丢失
	 */
	private static void initDefaultLogConfig(){
		LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
		BasicConfigurator basicConfigurator = new BasicConfigurator();
		basicConfigurator.setContext(lc);
		basicConfigurator.configure(lc);
	}
	
	
	/**
	 * 获取LOGGER 对象
	 * @param tag 标记，字符串直接作为名称，其他对象取类名
	 * @return Logger
	 */
	public static Logger getLogger(Object tag){
		Logger log=null;
		String key;
		// Tag to name: null gives "DEFAULT_LOG_TAG" and a String is used as it is. Any other
		// object gives its class name, so passing a Class object gives "java.lang.Class", not the
		// class it names.
		if(tag==null){
			key = "DEFAULT_LOG_TAG";
		}else if(tag instanceof String){
			key = tag.toString();
		}else{
			key = tag.getClass().getName();
		}
			
		if(loggers.containsKey(key)){
			WeakReference<Logger> logWeakReference = loggers.get(key);
			// The entry may exist but its referent may have been collected, which leaves log null
			// and falls through to recreate it.
			log = logWeakReference.get();
		}
		
		if(log==null){
			log = LoggerFactory.getLogger(key);
			WeakReference<Logger> logWeakReference = new WeakReference<Logger>(log);
			// This overwrites any stale entry for the key.
			loggers.put(key, logWeakReference);
		}
		return log;
	}
	
	/**
	 * 输出日志消息
	 * @param tag 标记
	 * @param message 输出日志消息
	 */
	public static void i(Object tag, String message){
		getLogger(tag).info(message);
	}
	
	/**
	 * 输出日志消息
	 * @param tag 标记
	 * @param message 输出日志消息
	 */
	public static void d(Object tag, String message){
		getLogger(tag).debug(message);
	}
	
	/**
	 * 输出警告日志
	 * @param tag 标记
	 * @param message 输出日志消息
	 */
	public static void w(Object tag, String message){
		getLogger(tag).warn(message);
	}
	
	/**
	 * 输出错误日志
	 * @param tag 标记
	 * @param message 输出日志消息
	 */
	public static void e(Object tag, String message){
		getLogger(tag).error(message);
	}
	
	/**
	 * 输出错误日志
	 * @param tag 标记
	 * @param message 输出日志消息
	 * @param ex 异常信息
	 */
	public static void e(Object tag, String message,Throwable ex){
		getLogger(tag).error(message,ex);
	}
	
	
	public static void sql(Object tag,String sql,String[] objs){
		// For sql "select ? ", objs {"5"} the text is "SQL_DUMP:{SQL: select ? ,ARGS:[5]}". A null
		// array joins to null and prints "ARGS:[null]". The string is built even when debug is
		// off.
		getLogger(tag).debug("SQL_DUMP:{SQL: "+sql+",ARGS:["+StringUtils.join(objs, ",")+"]}");
	}
	
}
