/*
 * Carries one left navigation menu item. It is filled either from a ContentValues row through
 * getNavItemDtoFormContentValues, as ExecuteDao.queryLeftNavMenuListData does, or by the
 * three-argument constructor with FLAG, NAME and resourceId. The two paths set separate fields, so
 * each leaves the other's fields at null or 0.
 */
package com.jalroria.android.host.dto;

import android.content.ContentValues;

/**
 * 首页左侧导航菜单Item的DTO
 *
 */
public class NAV_ITEM_DTO {

    private int FLAG;
    private String NAME;
    private String TPQZ;
    private String FUNCTION_NAME;
    private String GNZWM;
    private String TPLJ;
    /**
     * Set only by the constructor or setResourceId; the factory leaves it at 0.
     */
    private int resourceId;
    private String DATA;

    public String getTPQZ() {
        return TPQZ;
    }

    public void setTPQZ(String TPQZ) {
        this.TPQZ = TPQZ;
    }

    public String getFUNCTION_NAME() {
        return FUNCTION_NAME;
    }

    public void setFUNCTION_NAME(String FUNCTION_NAME) {
        this.FUNCTION_NAME = FUNCTION_NAME;
    }

    public String getGNZWM() {
        return GNZWM;
    }

    public void setGNZWM(String GNZWM) {
        this.GNZWM = GNZWM;
    }

    public String getTPLJ() {
        return TPLJ;
    }

    public void setTPLJ(String TPLJ) {
        this.TPLJ = TPLJ;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public static NAV_ITEM_DTO getNavItemDtoFormContentValues(ContentValues contentValues){
        NAV_ITEM_DTO NAV_ITEM = new NAV_ITEM_DTO();

        // getAsString gives null for a key the row lacks, so a missing column leaves the field
        // null instead of failing.
        NAV_ITEM.setTPQZ(contentValues.getAsString("TPQZ"));
        NAV_ITEM.setTPLJ(contentValues.getAsString("TPLJ"));
        NAV_ITEM.setDATA(contentValues.getAsString("DATA"));
        NAV_ITEM.setGNZWM(contentValues.getAsString("GNZWM"));
        NAV_ITEM.setFUNCTION_NAME(contentValues.getAsString("FUNCTION_NAME"));

        return NAV_ITEM;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Used by the factory, which then fills the fields through the setters.
     */
    public  NAV_ITEM_DTO() {}

    public NAV_ITEM_DTO(int FLAG, String NAME,int resourceId) {
        this.FLAG = FLAG;
        this.NAME = NAME;
        this.resourceId = resourceId;
    }

    public int getFLAG() {
        return FLAG;
    }

    public void setFLAG(int FLAG) {
        this.FLAG = FLAG;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }
}
