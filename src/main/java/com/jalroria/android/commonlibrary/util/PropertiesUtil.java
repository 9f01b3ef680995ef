/*
 * Loads, reads and writes Java properties files. The two load methods fill one shared instance
 * whose typed getters read the last loaded Properties, while the static create and read methods
 * work on files or streams directly and convert between Properties and ContentValues.
 */
package com.jalroria.android.commonlibrary.util;

import android.content.ContentValues;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class PropertiesUtil {
	

	private Properties properties;
	public static final String LINK_CHARE = "=";
	
	private static PropertiesUtil util;
	
	private PropertiesUtil(){
		
	}
	
	/**
	 * Every load replaces the properties of the one shared instance, so an instance obtained
	 * earlier sees the new values; on an IOException null is returned while the shared instance
	 * keeps the new, empty or partly filled Properties.
	 */
	public static PropertiesUtil load(File file){
		if(util==null){
			util = new PropertiesUtil();
		}
		
		util.properties = new Properties();		
		try (FileInputStream fis = new FileInputStream(file)) {
			util.properties.load(fis);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return util;
	}
	
	public String getString(String key, String defaul){
		return properties.getProperty(key, defaul);
	}
	
	/**
	 * Throws NumberFormatException when the stored value or the default is not a decimal int, for
	 * example "12a".
	 */
	public int getInt(String key, String defaul){
		return Integer.parseInt(properties.getProperty(key, defaul));
	}
	
	public boolean getboolean(String key, String defaul){
		return Boolean.parseBoolean(properties.getProperty(key, defaul));
	}

	public static final String CHANGE_LINE = "\r\n";

	public static PropertiesUtil load(InputStream in) {
		if(util==null){
			util = new PropertiesUtil();
		}
		util.properties = new Properties();
		try {
			util.properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return util;
	}

	/**
	 * The old file is removed and rewritten, each entry as key=value followed by CRLF in the order
	 * ContentValues yields its keys, without the escaping Properties.store would add; returns
	 * false if creating or writing throws.
	 */
	public static boolean createPropertiesFile(File file, ContentValues values) {
		boolean res = false;
		// 先删除文件
		if (file.exists()) {
			file.delete();
		}
		try {
			// 生成文件
			file.createNewFile();

			// 写配置文件
			Set<String> keySet = values.keySet();

			StringBuilder builder = new StringBuilder();
			for (String key : keySet) {
				builder.append(key).append(LINK_CHARE).append(values.get(key)).append(CHANGE_LINE);
			}
			try (FileWriter fw = new FileWriter(file)) {
				fw.write(builder.toString());
				fw.flush();
			}
			res = true;

		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	public static boolean createPropertiesFile(String filePath, ContentValues contentValues) {
		boolean res = false;

		if (StringUtils.isBlank(filePath)) {
			return res;
		}

		File file = new File(filePath);
		res = PropertiesUtil.createPropertiesFile(file, contentValues);
		return res;
	}

	/**
	 * The stream is closed here only when loading fails; on success the caller still owns it.
	 * After a failure the Properties created before load is returned with whatever was read, so
	 * null comes back only for a null stream.
	 */
	public static Properties readPropertiesFile(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}

		Properties properties = null;
		try {
			properties = new Properties();
			properties.load(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		return properties;
	}

	/**
	 * A missing file is created first, so it yields an empty Properties rather than null; null is
	 * returned when creating or opening the file throws.
	 */
	public static Properties readPropertiesFile(File file) {
		Properties properties = null;

		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			try (InputStream inputStream = new FileInputStream(file)) {
				properties = PropertiesUtil.readPropertiesFile(inputStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return properties;
	}

	public static Properties readPropertiesFile(String filePath) {
		Properties res = null;
		if (StringUtils.isBlank(filePath)) {
			return res;
		}

		File file = new File(filePath);
		res = PropertiesUtil.readPropertiesFile(file);
		return res;
	}

	public static ContentValues getContentValueFromProperties(Properties properties) {
		ContentValues contentValues = new ContentValues();
		// stringPropertyNames skips entries whose key or value is not a String.
		Set<String> keys = properties.stringPropertyNames();
		for (String key : keys) {
			contentValues.put(key, properties.getProperty(key));
		}
		return contentValues;
	}

}
