package com.jalroria.android.commonlibrary.db;

import android.content.ContentValues;

public class TB_PDA_COMMON_GUIDE_Util {

	public static final String TABLE = "TB_PDA_COMMON_GUIDE";
	public static final String MODULE = "MODULE";
	public static final String PICTURE_NAME = "PICTURE_NAME";

	/**
	 * 获取模块的功能引导图片名称
	 * @param module 模块名称
	 * @return 含PICTURE_NAME的ContentValues，没有配置时为空
	 */
	public static ContentValues getGuidePictureName(String module) {

		// Only the first matching row is used; without one an empty ContentValues is returned.
		DBInitializeHelper helper = DBInitializeHelper.getInstance();
		String sql = " SELECT " +PICTURE_NAME+ " FROM " +TABLE+ " WHERE " +MODULE+ " =? ";
		ContentValues values = helper.rawQueryFirst(sql, new String[]{module});

		return values;
	}
}
