/*
 * Decides whether an operation may go ahead, using rules stored in TB_PDA_COMMON_QX. Rules are
 * selected by operation type (QXTYPE) and version (DCTYPE, or rows marked ALL_TYPE) and ordered by
 * PXM. Each rule's QXSQL is a query template whose @name placeholders are filled with quoted
 * values from the caller's ContentValues. The filled query must return "1" for the rule to pass.
 * getHandLimit checks only the first matching rule, while the Ext methods check the rules in
 * order, stop at the first failure and report that rule's TSXX text in a QxDto.
 */
package com.jalroria.android.commonlibrary.db;

import android.content.ContentValues;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;

public class PAD_PZ_QX_Util {
	
	/**
	 * 操作类型
	 */
	public enum QX_TYPE {
		
		INST,//安装
		DEL,///拆除
		RECOVER,//临时拆除
		CHANGE,//对码
		EDIT,//维护
		SETNUll,//空关系
		VERIFY,///审核
		INST_XM,//下级登陆安装
		DEL_XM,//下级拆除
		DELDCFW,//上级拆除（包含上拆除辖区）
		BATCHVERIFY//批量审核
	}

	/**
	 * A rule passes only when its query returns this text; any other value fails it.
	 */
	public static final String QX_SUCCEE = "1";
	public static final String QX_FAIL = "0";
	
	public static final String TABLE = "TB_PDA_COMMON_QX";
	public static final String PXM = "PXM";
	public static final String DCTYPE = "DCTYPE";
	public static final String TYPE = "QXTYPE";
	public static final String TSXX = "TSXX";
	public static final String SQL = "QXSQL";
	public static final String ALLTYPE = "ALL_TYPE";
	/**
	 * Marks a placeholder in QXSQL: "@" followed by a key of the caller's ContentValues is
	 * replaced by that key's quoted value.
	 */
	public static final String PRE_REPLACE = "@";
	
	/**
	 * 获取当前版本全部权限配置信息
	 * @return权限配置信息
	 */
	public static ContentValues getContentValues(String czlx, String dctype) {
		
		DBInitializeHelper helper = DBInitializeHelper.getInstance();
		// DCTYPE may match the given version or the catch-all ALL_TYPE, so a generic rule applies
		// to every version; ORDER BY PXM puts the lowest-numbered rule first.
		String sql = " SELECT * FROM " +TABLE+ 
					 " WHERE " +TYPE+ " =?  AND ("+ DCTYPE +" =? or "+ DCTYPE +" = '"+ ALLTYPE +"') ORDER BY " +PXM;
		ContentValues values = helper.rawQueryFirst(sql, new String[]{czlx, dctype});
		
		return values;
	}
	
	/**
	 * 获取当前版本全部权限配置信息
	 * @return权限配置信息
	 */
	public static List<ContentValues> getListContentValue(String czlx, String dctype) {
		
		DBInitializeHelper helper = DBInitializeHelper.getInstance();
		String sql = " SELECT * FROM " +TABLE+ 
					 " WHERE " +TYPE+ " =?  AND ("+ DCTYPE +" =? or "+ DCTYPE +" = '"+ ALLTYPE +"') ORDER BY " +PXM;
		List<ContentValues> list = helper.rawQuery(sql, new String[]{czlx, dctype});
		
		return list;
	}
	
	/**
	 * 获取权限信息
	 * 支持多个权限条件，如果所有权限条件都符合，允许操作
	 * @param dcdxValues 权限判断字段，根据QXSQL中包含的名称@xxxx，xxxx就是这里的zdm。赋值到权限SQL进行查询
	 * @param czlx 操作类型
	 * @param dctype 当前版本
	 */
	public static QxDto getHandLimitExt(ContentValues dcdxValues, String czlx, String dctype) {
		
		QxDto qxDto = new QxDto();
		List<ContentValues> list = getListContentValue(czlx, dctype);
		// With no matching rule the default QxDto stands: allowed, with an empty message.
		if (list != null && list.size() > 0) {
			
			// Each rule overwrites allow and message, so the result is the failing rule's TSXX or,
			// if all pass, the last rule's. With rules PXM 1 passing and PXM 2 failing, the result
			// is false with rule 2's message, and PXM 3 is never run.
			for (ContentValues values : list) {
				
				boolean iscanxz = getHandLimit(values, dcdxValues);
				qxDto.setAllow(iscanxz);
				qxDto.setMessage(values.getAsString(TSXX));
				if (!iscanxz) {
					
					break;
				}
			}
		}
		
		return qxDto;
	}
	
	/**
	 * 获取权限信息
	 * 支持多个权限条件，如果所有权限条件都符合，允许操作
	 * @param dcdxValues 权限判断字段，根据QXSQL中包含的名称@xxxx，xxxx就是这里的zdm。赋值到权限SQL进行查询
	 * @param czlx 操作类型
	 * @param dctype 当前版本
	 */
	public static QxDto getHandLimitExt_dar(ContentValues dcdxValues, String czlx, String dctype, boolean ret, String errInfo) {
		
		QxDto qxDto = new QxDto();
		List<ContentValues> list = getListContentValue(czlx, dctype);
		// Same loop as getHandLimitExt, but when no rule matches, the caller's ret and errInfo
		// decide the outcome instead of the default allow.
		if (list != null && list.size() > 0) {
			
			for (ContentValues values : list) {
				
				boolean iscanxz = getHandLimit(values, dcdxValues);
				qxDto.setAllow(iscanxz);
				qxDto.setMessage(values.getAsString(TSXX));
				if (!iscanxz) {
					
					break;
				}
			}
		}
		else {
			
			qxDto.setAllow(ret);
			qxDto.setMessage(errInfo);
		}
		
		return qxDto;
	}
	
	/**
	 * 获取权限信息
	 * @param dcdxValues 权限判断字段，根据QXSQL中包含的名称@xxxx，xxxx就是这里的zdm。赋值到权限SQL进行查询
	 * @param czlx 操作类型
	 * @param dctype 当前版本
	 */
	public static boolean getHandLimit(ContentValues dcdxValues, String czlx, String dctype) {
				
		// Only the first matching rule is checked here, unlike the Ext variants.
		ContentValues values = getContentValues(czlx, dctype);
		return getHandLimit(values, dcdxValues);
	}
	
	private static boolean getHandLimit(ContentValues values, ContentValues dcdxValues) {

		// Starts as allowed, so a missing rule or a rule without a QXSQL column lets the operation
		// through.
		boolean iscanxz = true;
		if (values != null && values.containsKey(SQL)) {
			
			String qxsql = values.getAsString(SQL);
			String sql = getSqlString(dcdxValues, qxsql);
			
			// A blank template yields a blank query, which passes without touching the database.
			if (StringUtils.isBlank(sql)) {
				
				iscanxz = true;
				
			} else {
				
				// Defaults to success, so a query that returns no row passes.
				String cxjg = QX_SUCCEE;
				
				DBInitializeHelper helper = DBInitializeHelper.getInstance();
				ContentValues value = helper.rawQueryFirst(sql, null);
				if (value != null && value.size() != 0) {
					
					// The query is meant to return one column; with several, whichever key the
					// loop visits last decides.
					for (String s : value.keySet()) {
						
						cxjg = value.getAsString(s);
					}
				}
				
				iscanxz = cxjg.equals(QX_SUCCEE);
			}
		}
		
		return iscanxz;
	}
	
	private static String getSqlString(ContentValues dcdxValues, String sql) {
		
		String hypSql = "";
		// A blank template maps to "", which getHandLimit treats as allowed; a null dcdxValues
		// leaves the template unchanged, @ placeholders included.
		if (StringUtils.isBlank(sql)) {
			
			hypSql = "";
		} else if (dcdxValues == null) {
			
			hypSql = sql;
		} else {
			
			Set<String> zdms = dcdxValues.keySet();
			for (String zdm : zdms) {
				
				// 值中的单引号转义，避免破坏SQL字面量
				String zdz = String.valueOf(dcdxValues.getAsString(zdm)).replace("'", "''");
				// Template "... WHERE ZT = @ZT" with ZT = O'K becomes "... WHERE ZT = 'O''K'", and
				// a null value becomes the literal 'null'. replaceAll reads the key as a regex,
				// and quoteReplacement keeps $ and \ in values literal.
				sql = sql.replaceAll(PRE_REPLACE + zdm, Matcher.quoteReplacement("'" + zdz + "'"));
			}
			
			hypSql = sql;
		}
		
		return hypSql;
	}
}
