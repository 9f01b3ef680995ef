/*
 * Reads the RESET_TEXTSIZE setting from TB_PDA_COMMON_CONFIG once and caches it in static fields
 * for later calls.
 */
package com.jalroria.android.commonlibrary.db;

import android.content.ContentValues;

public class IS_RESET_TEXTSIZE_Util {
	
	/**
	 * 是否查询存放到内存
	 */
	public static boolean is_search = false;
	
	/**
	 * 恢复出厂设置是否重置页面字体大小
	 */
	public static boolean IS_RESET_TEXTSIZE = false;
	
	public static boolean getIsResetTextsize(){
		
		if (is_search) {
			
			return IS_RESET_TEXTSIZE;
			
		} else {
			
			ContentValues value;
			try {
				
				DBInitializeHelper helper = DBInitializeHelper.getInstance();
				String sql = "SELECT MRSJZ FROM TB_PDA_COMMON_CONFIG WHERE ZD = 'RESET_TEXTSIZE'";
				value = helper.rawQueryFirst(sql, null);
				
			} catch (Exception e) {
				
				// A failed query returns false without setting is_search, so the next call queries
				// again.
				return false;
			}
			
			// Only the exact text "true" turns the flag on, so "TRUE" gives false.
			if ("true".equals(value.getAsString("MRSJZ"))) {
				
				IS_RESET_TEXTSIZE = true;
				
			} else {
				
				IS_RESET_TEXTSIZE = false;
			}
			is_search = true;
			
			return IS_RESET_TEXTSIZE;
		}
	}
}
