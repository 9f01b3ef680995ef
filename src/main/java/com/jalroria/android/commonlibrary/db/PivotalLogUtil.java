/*
 * Appends audit rows to a log database file named <name>_log.db in a log directory. LOG_THTF holds
 * an operation's type, result, failure reason, message and mark; HJ_LOG holds a mark, operation
 * type and message. The public overloads differ only in where the path and name come from. Those
 * taking a Context read the "PATH" and "NAME" preferences; those without one get the Context from
 * DBInitializeHelper and read the Constants log-directory and app-name keys. All of them end in
 * the path/name versions, which make the directory, open the file, create the table if it is
 * absent and insert one timestamped row.
 */
package com.jalroria.android.commonlibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalroria.android.commonlibrary.config.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PivotalLogUtil {

	/**
	 * Column names of LOG_THTF; the HJ_LOG names below reuse the same column strings in a separate
	 * table of the same file.
	 */
	public static final String TableName = "LOG_THTF";
	public static final String Dcdxxtm = "DCDXXTM";
	public static final String OperateType = "OPERATE_TYPE";
	public static final String OperateResult = "OPERATE_RESULT";
	public static final String FaultReason = "FAULT_REASON";
	public static final String Message = "MESSAGE";
	public static final String OperateTime = "OPERATE_TIME";
	public static final String HjMark = "HJ_MARK";
	
	public static final String Hj_TableName = "HJ_LOG";
	public static final String Hj_Dcdxxtm = "DCDXXTM";
	public static final String Hj_OperateType = "OPERATE_TYPE";
	public static final String Hj_Message = "MESSAGE";
	public static final String Hj_Mark = "HJ_MARK";
	public static final String Hj_OperateTime = "OPERATE_TIME";
		
	/**
	 * Passes "" for both DCDXXTM and HJ_MARK instead of deriving one from the other.
	 */
	public static void saveToLogThtf(Context context, String type, boolean result, String faultReason, String message) {
		
		SharedPreferences sharedPreferences = Constants.getSharePreference(context);
		// 1、查看sharedPreference中，是否已经保存有路径
		String path = sharedPreferences.getString("PATH", "");
		String name = sharedPreferences.getString("NAME", "");
		
		saveToLogThtf(path, name, "", type, result, faultReason, message, "");
	}
	
	/**
	 * The caller supplies DCDXXTM here; the next overload derives it from hjmark instead.
	 */
	public static void saveToLogThtf(Context context, String hjmark, String dcdxxtm, String type, boolean result, String faultReason, String message) {

		SharedPreferences sharedPreferences = Constants.getSharePreference(context);
		// 1、查看sharedPreference中，是否已经保存有路径
		String path = sharedPreferences.getString("PATH", "");
		String name = sharedPreferences.getString("NAME", "");
		
		saveToLogThtf(path, name, dcdxxtm, type, result, faultReason, message, hjmark);
	}

	/**
	 * Goes through the seven-argument overload, which takes DCDXXTM from the part of hjmark before
	 * the underscore.
	 */
	public static void saveToLogThtf(Context context, String hjmark, String type, boolean result, String faultReason, String message) {

		SharedPreferences sharedPreferences = Constants.getSharePreference(context);
		// 1、查看sharedPreference中，是否已经保存有路径
		String path = sharedPreferences.getString("PATH", "");
		String name = sharedPreferences.getString("NAME", "");
		
		saveToLogThtf(path, name, type, result, faultReason, message, hjmark);
	}
	
	/**
	 * HJ_LOG row whose DCDXXTM is derived from hj_mark.
	 */
	public static void saveToHjLogThtf(Context context, String hj_mark, String hj_operate_type, String hj_message) {

		SharedPreferences sharedPreferences = Constants.getSharePreference(context);
		// 1、查看sharedPreference中，是否已经保存有路径
		String path = sharedPreferences.getString("PATH", "");
		String name = sharedPreferences.getString("NAME", "");

		saveToHjLogThtf(path, name, hj_mark, hj_operate_type, hj_message);
	}
	
	/**
	 * HJ_LOG row with DCDXXTM given explicitly by the caller.
	 */
	public static void saveToHjLogThtf(Context context, String hj_mark, String hj_dcdxxtm, String hj_operate_type, String hj_message) {

		SharedPreferences sharedPreferences = Constants.getSharePreference(context);
		// 1、查看sharedPreference中，是否已经保存有路径
		String path = sharedPreferences.getString("PATH", "");
		String name = sharedPreferences.getString("NAME", "");

		saveToHjLogThtf(path, name, hj_mark, hj_dcdxxtm, hj_operate_type, hj_message);
	}
	
	public static void saveToLogThtf(String type, boolean result, String faultReason, String message) {
		
		// Needs DBInitializeHelper to already hold a Context; the directory and app name come from
		// the Constants preference keys.
		Context context = DBInitializeHelper.getInstance().getContext();
		SharedPreferences sharedPreferences = Constants.getSharePreference(context);
		// 1、查看sharedPreference中，是否已经保存有路径
		String path = sharedPreferences.getString(Constants.KEY_PREFS_DIR_NAME_LOG, "");
		String name = sharedPreferences.getString(Constants.KEY_PREFS_APP_NAME, "");
		
		saveToLogThtf(path, name, "", type, result, faultReason, message, "");
	}
	
	/**
	 * Same as the Context variant with an explicit dcdxxtm, but the location comes from the
	 * Constants keys.
	 */
	public static void saveToLogThtf(String hjmark, String dcdxxtm, String type, boolean result, String faultReason, String message) {
		
		Context context = DBInitializeHelper.getInstance().getContext();
		SharedPreferences sharedPreferences = Constants.getSharePreference(context);
		// 1、查看sharedPreference中，是否已经保存有路径
		String path = sharedPreferences.getString(Constants.KEY_PREFS_DIR_NAME_LOG, "");
		String name = sharedPreferences.getString(Constants.KEY_PREFS_APP_NAME, "");
		
		saveToLogThtf(path, name, dcdxxtm, type, result, faultReason, message, hjmark);
	}
	
	/**
	 * DCDXXTM is derived from hjmark through the seven-argument overload.
	 */
	public static void saveToLogThtf(String hjmark, String type, boolean result, String faultReason, String message) {
		
		Context context = DBInitializeHelper.getInstance().getContext();
		SharedPreferences sharedPreferences = Constants.getSharePreference(context);
		// 1、查看sharedPreference中，是否已经保存有路径
		String path = sharedPreferences.getString(Constants.KEY_PREFS_DIR_NAME_LOG, "");
		String name = sharedPreferences.getString(Constants.KEY_PREFS_APP_NAME, "");
		
		saveToLogThtf(path, name, type, result, faultReason, message, hjmark);
	}
	
	/**
	 * HJ_LOG row with DCDXXTM derived from hj_mark; the location comes from the Constants keys.
	 */
	public static void saveToHjLogThtf(String hj_mark, String hj_operate_type, String hj_message) {
		
		Context context = DBInitializeHelper.getInstance().getContext();
		SharedPreferences sharedPreferences = Constants.getSharePreference(context);
		// 1、查看sharedPreference中，是否已经保存有路径
		String path = sharedPreferences.getString(Constants.KEY_PREFS_DIR_NAME_LOG, "");
		String name = sharedPreferences.getString(Constants.KEY_PREFS_APP_NAME, "");

		saveToHjLogThtf(path, name, hj_mark, hj_operate_type, hj_message);
	}
	
	/**
	 * HJ_LOG row with an explicit DCDXXTM; the location comes from the Constants keys.
	 */
	public static void saveToHjLogThtf(String hj_mark, String hj_dcdxxtm, String hj_operate_type, String hj_message) {

		Context context = DBInitializeHelper.getInstance().getContext();
		SharedPreferences sharedPreferences = Constants.getSharePreference(context);
		// 1、查看sharedPreference中，是否已经保存有路径
		String path = sharedPreferences.getString(Constants.KEY_PREFS_DIR_NAME_LOG, "");
		String name = sharedPreferences.getString(Constants.KEY_PREFS_APP_NAME, "");

		saveToHjLogThtf(path, name, hj_mark, hj_dcdxxtm, hj_operate_type, hj_message);
	}
	
	/**
	 * Returns the text before the underscore only when hjmark splits into exactly two parts.
	 * "A01_3" gives "A01", while "A01_3_X", "A01" and "A01_" (split drops the trailing empty part)
	 * give "". A null hjmark throws NullPointerException.
	 */
	public static String getDcdxFromHjMark(String hjmark) {
		
		String[] arr = hjmark.split("_");
		if (arr.length == 2) {
			
			return hjmark.split("_")[0];
		} else {
			
			return "";
		}
	}

	/**
	 * Fills DCDXXTM from hjmark before delegating to the full writer.
	 */
	public static void saveToLogThtf(String path, String name, String type, boolean result, String faultReason, String message, String hjmark) {
		
		saveToLogThtf(path, name, getDcdxFromHjMark(hjmark), type, result, faultReason, message, hjmark);
	}
	
	/**
	 * Each call opens a new DBOtherHelper on the file and reissues CREATE TABLE IF NOT EXISTS, so
	 * the first write to a fresh file builds the table.
	 */
	public static void saveToLogThtf(String path, String name, String dcdxxtm, String type, boolean result, String faultReason, String message, String hjmark) {
		
		try {
			
			// mkdirs creates the missing parent directories too, so the file can be opened.
			File file = new File(path);
			if (!file.exists()) {
				
				file.mkdirs();
			}
			
			// With name "app" the file is "app_log.db" inside path.
			DBOtherHelper helper = new DBOtherHelper(path, name + "_log.db");
			// Must run before the insert, since a newly created file has no LOG_THTF table.
			createTable(helper);
			
			ContentValues values = new ContentValues();
			values.put(Dcdxxtm, dcdxxtm);
			values.put(OperateType, type);
			// Stored as the text "true" or "false".
			values.put(OperateResult, String.valueOf(result));
			values.put(FaultReason, faultReason);
			values.put(Message, message);
			values.put(HjMark, hjmark);
			// Includes milliseconds, so rows logged within the same second still carry different
			// times.
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.getDefault()).format(new Date());
			values.put(OperateTime, time);
			helper.insert(TableName, null, values);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	public static void saveToHjLogThtf(String path, String name, String hj_mark, String hj_operate_type, String hj_message) {
		
		// Fills DCDXXTM from hj_mark before delegating to the full HJ_LOG writer.
		saveToHjLogThtf(path, name, hj_mark, getDcdxFromHjMark(hj_mark), hj_operate_type, hj_message);
	}
	
	public static void saveToHjLogThtf(String path, String name, String hj_mark, String hj_dcdxxtm, String hj_operate_type, String hj_message) {

		try {

			File file = new File(path);
			if (!file.exists()) {

				file.mkdir();
			}

			DBOtherHelper helper = new DBOtherHelper(path, name + "_log.db");
			// HJ_LOG lives in the same file as LOG_THTF and is created on first use in the same
			// way.
			createHjTable(helper);

			ContentValues values = new ContentValues();
			values.put(Hj_Mark, hj_mark);
			values.put(Hj_Dcdxxtm, hj_dcdxxtm);
			values.put(Hj_OperateType, hj_operate_type);
			values.put(Hj_Message, hj_message);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.getDefault()).format(new Date());
			values.put(Hj_OperateTime, time);
			helper.insert(Hj_TableName, null, values);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	private static void createTable(DBOtherHelper helper) {

		// All columns are TEXT with no key or constraint, so identical rows are all kept.
		String sql = "CREATE TABLE IF NOT EXISTS " + TableName +
					" ( " +
					OperateType + " TEXT, " +
					OperateResult + " TEXT, " +
					FaultReason + " TEXT, " +
					Message + " TEXT, " +
					OperateTime + " TEXT, " +
					HjMark + " TEXT, " + 
					Dcdxxtm + " TEXT" +
					");";
		helper.execSQL(sql);
	}
	
	private static void createHjTable(DBOtherHelper helper) {

		// The IF NOT EXISTS guard lets this run on every write without error once the table
		// exists.
		String sql = "CREATE TABLE IF NOT EXISTS " + Hj_TableName +
					" ( " +
					Hj_Mark + " TEXT, " +
					Hj_Dcdxxtm + " TEXT, " +
					Hj_OperateType + " TEXT, " +
					Hj_Message + " TEXT, " +
					Hj_OperateTime + " TEXT" +
					");";
		helper.execSQL(sql);
	}
}
