/*
 * Reads the host's local tables for home screen progress, the survey object list, audio codes,
 * menus and config values, and writes new audio codes back. All of this goes through the
 * DBInitializeHelper taken in the constructor. Queries come in three styles: queryCount for a
 * count, rawQuery returning ContentValues rows, and rawQuery with a QueryCallBack that walks the
 * Cursor itself. The three config lookups all read MRSJZ from TB_PDA_COMMON_CONFIG by a ZD key and
 * keep the last matching row. Some methods catch exceptions and return an empty list or "", while
 * the others let the failure reach the caller.
 */
package com.jalroria.android.host.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalroria.android.commonlibrary.db.DBInitializeHelper;
import com.jalroria.android.commonlibrary.db.QueryCallBack;
import com.jalroria.android.host.dto.DCDX_DCID_DTO;
import com.jalroria.android.host.dto.NAV_ITEM_DTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ExecuteDao {

    /**
     * Set once in the constructor and used by every method; the class keeps no other state.
     */
    private DBInitializeHelper databaseManager;

    public ExecuteDao() {
        databaseManager=DBInitializeHelper.getInstance();
    }

    /**
     * 查询是否有简单模板的调查对象信息
     * @return  int
     */
    public int querySurveySimpleModleData(){
        // JB is compared with the text '1' and no bind arguments are passed; the result is
        // whatever queryCount reports for the matching rows.
        String querySQL="SELECT DCID FROM TB_PDA_DCDX_DCID WHERE JB='1'";
        return databaseManager.queryCount(querySQL,null);
    }

    /**
     * 加载主页面中的调查进度数据
     * @return list
     */
    public List<ContentValues> queryWaveProgressListData(){
        String querySQL="SELECT WAVE_TITLE,MAX_SQL,YET_FINISH_SQL FROM TB_PDA_WAVEPROGRESS_DATE ORDER BY WAVE_INDEX";
        List<ContentValues> waveProgressListData=new ArrayList<>();
        try{
            // If rawQuery throws, addAll never runs, so the caller gets an empty list instead of
            // an exception; rows come back in WAVE_INDEX order.
            waveProgressListData.addAll(databaseManager.rawQuery(querySQL,null));
        }catch (Exception e){
            e.printStackTrace();
        }
        return waveProgressListData;
    }

    /**
     * 加载主页面中的调查进度图标数据
     * @return list
     */
    public List<ContentValues> queryIconViewListData(){
        // Same table and same WAVE_INDEX order as queryWaveProgressListData, so with distinct
        // WAVE_INDEX values the i-th icon row and the i-th progress row come from one record.
        String querySQL="SELECT PICTURES FROM TB_PDA_WAVEPROGRESS_DATE ORDER BY WAVE_INDEX";
        List<ContentValues> waveProgressListData=new ArrayList<>();
        try{
            waveProgressListData.addAll(databaseManager.rawQuery(querySQL,null));
        }catch (Exception e){
            e.printStackTrace();
        }
        return waveProgressListData;
    }

    /**
     * 查询调查对象列表数据
     */
    public List<DCDX_DCID_DTO> queryDcIdListData(){
        // Rows with a null or empty VIEW_NEXT are left out, and the cast sorts DCID_VAL as a
        // number rather than as text, so '2' comes before '10'.
        String querySQL="SELECT DCID,DC_CN_DESCRIBE,DCID_VAL,DCID_LEVEL,VIEW_NEXT FROM TB_PDA_DCDX_DCID " +
                "WHERE VIEW_NEXT IS NOT NULL AND VIEW_NEXT !='' ORDER BY CAST (DCID_VAL AS NUMBER)";
        // Final so the callback can fill it; the method returns this list directly, not the value
        // the callback returns.
        final List<DCDX_DCID_DTO> dcIdList=new ArrayList<>();
        databaseManager.rawQuery(querySQL,null, new QueryCallBack<List<DCDX_DCID_DTO>>() {
            @Override
            public List<DCDX_DCID_DTO> rawQuery(Cursor cursor) {
                // One DTO per cursor row, each column looked up by name, so these names must match
                // the select list above.
                while (cursor.moveToNext()){
                    DCDX_DCID_DTO dcdx_dcid_dto=new DCDX_DCID_DTO();
                    dcdx_dcid_dto.setDCID(cursor.getString(cursor.getColumnIndex("DCID")));
                    dcdx_dcid_dto.setDC_CN_DESCRIBE(cursor.getString(cursor.getColumnIndex("DC_CN_DESCRIBE")));
                    dcdx_dcid_dto.setDCID_VAL(cursor.getString(cursor.getColumnIndex("DCID_VAL")));
                    dcdx_dcid_dto.setDCID_LEVEL(cursor.getString(cursor.getColumnIndex("DCID_LEVEL")));
                    dcdx_dcid_dto.setVIEW_NEXT(cursor.getString(cursor.getColumnIndex("VIEW_NEXT")));
                    dcIdList.add(dcdx_dcid_dto);
                }
                return dcIdList;
            }
        });
        return dcIdList;
    }

    /**
     * 查询音频数据
     */
    public List<ContentValues> queryAudioData(){
        String querySql = "select DCDXXTM,AUDIOCODE from D2020_000000_R101_1";
        final List<ContentValues> dcdxxtmList = new ArrayList<>();
        databaseManager.rawQuery(querySql, null, new QueryCallBack<List<ContentValues>>() {
            @Override
            public List<ContentValues> rawQuery(Cursor cursor) {
                while (cursor.moveToNext()){
                    ContentValues contentValues = new ContentValues();
                    String dcdxxm = cursor.getString(cursor.getColumnIndex("DCDXXTM"));
                    String audioData = cursor.getString(cursor.getColumnIndex("AUDIOCODE"));
                    // StringUtils.isNotBlank rejects null, empty and whitespace-only text, so a
                    // row with DCDXXTM of '  ' or no AUDIOCODE never reaches the list.
                    if(StringUtils.isNotBlank(dcdxxm)&&StringUtils.isNotBlank(audioData)){
                        contentValues.put("AUDIOCODE", audioData);
                        contentValues.put("DCDXXTM", dcdxxm);
                        dcdxxtmList.add(contentValues);
                    }
                }
                return dcdxxtmList;
            }
        });
        return dcdxxtmList;
    }

    /**
     * 跟新相应的音频
     * @param dcdxxtm 调查对象姓名
     * @param csvFileName 替换之后的音频名称
     */
    public void replaceAudioCode(String dcdxxtm,String csvFileName){
        ContentValues contentValues = new ContentValues();
        contentValues.put("AUDIOCODE", csvFileName);
        // Every row whose DCDXXTM equals dcdxxtm gets the new AUDIOCODE, so rows sharing a name
        // are all updated together, and no match changes nothing.
        int count = databaseManager.update("D2020_000000_R101_1",contentValues,"DCDXXTM=?",new String[]{dcdxxtm});
        if(count == -1){
        }
    }

    /**
     * 查询“更多”菜单里的子选项数据
     * @return  list
     */
    public List<Map<String,String>> queryMoreMenuListData(){
        // The % on both sides matches any LOCATION that contains 其他 anywhere, not only an exact
        // value.
        String sql="SELECT FUNCTION_NAME,GNZWM FROM TB_PDA_SETTING_GENERAL_CONTROL WHERE LOCATION like '%其他%'";
        final List<Map<String,String>> menuListData=new ArrayList<>();
        databaseManager.rawQuery(sql,null, new QueryCallBack<List<Map<String, String>>>() {
            @Override
            public List<Map<String, String>> rawQuery(Cursor cursor) {
                while (cursor.moveToNext()){
                    // A fresh map per row holding just the keys FUNCTION_NAME and GNZWM, added in
                    // cursor order.
                    Map<String,String> map=new HashMap<>();
                    map.put("FUNCTION_NAME",cursor.getString(cursor.getColumnIndex("FUNCTION_NAME")));
                    map.put("GNZWM",cursor.getString(cursor.getColumnIndex("GNZWM")));
                    menuListData.add(map);
                }
                return menuListData;
            }
        });
        return menuListData;
    }

    /**
     * 查询本地存储的标题
     * @return  str
     */
    public String queryActionTitle(){
        String querySQL="SELECT MRSJZ FROM TB_PDA_COMMON_CONFIG WHERE ZD=?";
        // Stays "" when the query throws; the callback also returns "" when there are no rows, and
        // with several rows the last one read wins.
        String actionTitle="";
        try{
            actionTitle = databaseManager.rawQuery(querySQL, new String[]{"HOST_ACTION_TITLE"},
                    new QueryCallBack<String>() {
                        @Override
                        public String rawQuery(Cursor cursor) {
                            String result="";
                            while (cursor.moveToNext()) {
                                result = cursor.getString(0);
                            }
                            return result;
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
        return actionTitle;
    }

    /**
     * 查询首页面中统计信息的数据规则
     * @return  str
     */
    public String queryStatisticsTypeData(){
        String querySQL = "SELECT MRSJZ FROM TB_PDA_COMMON_CONFIG WHERE ZD=?";
        // Same lookup as queryActionTitle but with the STATISTICS_SHOW_TYPE key, so it gives "" on
        // no rows or an exception, and the last row wins.
        String statisticsType="";
        try{
            statisticsType = databaseManager.rawQuery(querySQL, new String[]{"STATISTICS_SHOW_TYPE"},
                    new QueryCallBack<String>() {
                        @Override
                        public String rawQuery(Cursor cursor) {
                            String result="";
                            while (cursor.moveToNext()) {
                                result = cursor.getString(0);
                            }
                            return result;
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
        return statisticsType;
    }

    /**
     * 查询左侧菜单列表数据
     */
    public List<NAV_ITEM_DTO> queryLeftNavMenuListData(String ITEM_TERM){

        // The cast orders rows by PXM as a number, so PXM '2' precedes '10'; the selected column
        // names must match the keys NAV_ITEM_DTO reads.
        String querySQL="SELECT TPQZ,FUNCTION_NAME,GNZWM,TPLJ,DATA FROM TB_PDA_SETTING_GENERAL_CONTROL WHERE GNM_FL=?" +
                " ORDER BY CAST(PXM AS INTEGER)";

        List<NAV_ITEM_DTO> navMenuListData = new ArrayList<>();

        // No try/catch here, so a failing query reaches the caller rather than yielding an empty
        // list.
        List<ContentValues> navMenuContentValueListData = databaseManager.rawQuery(querySQL, new String[]{ITEM_TERM});

        for (ContentValues contentValues: navMenuContentValueListData ) {
            // Only the five selected columns are copied; each item's FLAG, NAME and resourceId
            // keep their defaults.
            navMenuListData.add(NAV_ITEM_DTO.getNavItemDtoFormContentValues(contentValues));
        }

        return navMenuListData;
    }

    /**
     * 查询登录模式
     * @param   deviceType  sjlx  自动更换数据字典时使用的ZD字段名称
     */
    public String queryLoginModeData(String deviceType){
        String querySQL="SELECT MRSJZ FROM TB_PDA_COMMON_CONFIG WHERE ZD=?";
        // deviceType is bound as the ZD key. Unlike the title and statistics lookups, an exception
        // here is not caught, and the callback returns "" when no row matches.
        return databaseManager.rawQuery(querySQL, new String[]{deviceType},
                new QueryCallBack<String>() {
                    @Override
                    public String rawQuery(Cursor cursor) {
                        String result="";
                        while (cursor.moveToNext()) {
                            result = cursor.getString(0);
                        }
                        return result;
                    }
                });
    }

}
