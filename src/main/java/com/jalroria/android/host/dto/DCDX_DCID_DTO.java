/*
 * Serializable value holder for one row as read by ExecuteDao.queryDcIdListData, with all five
 * columns kept as strings. toString lists every field and prints a null one as the text null.
 */
package com.jalroria.android.host.dto;

import java.io.Serializable;

/**
 *包名：com.jalroria.android.host.dto
 */

public class DCDX_DCID_DTO implements Serializable {

    String DCID;
    String DC_CN_DESCRIBE;
    /**
     * Kept as text; the list order comes from the numeric cast in the SQL, so a string comparison
     * on this field can put '10' before '2'.
     */
    String DCID_VAL;
    String DCID_LEVEL;
    String VIEW_NEXT;

    public String getDCID() {
        return DCID;
    }

    public void setDCID(String DCID) {
        this.DCID = DCID;
    }

    public String getDC_CN_DESCRIBE() {
        return DC_CN_DESCRIBE;
    }

    public void setDC_CN_DESCRIBE(String DC_CN_DESCRIBE) {
        this.DC_CN_DESCRIBE = DC_CN_DESCRIBE;
    }

    public String getDCID_VAL() {
        return DCID_VAL;
    }

    public void setDCID_VAL(String DCID_VAL) {
        this.DCID_VAL = DCID_VAL;
    }

    public String getDCID_LEVEL() {
        return DCID_LEVEL;
    }

    public void setDCID_LEVEL(String DCID_LEVEL) {
        this.DCID_LEVEL = DCID_LEVEL;
    }

    public String getVIEW_NEXT() {
        return VIEW_NEXT;
    }

    public void setVIEW_NEXT(String VIEW_NEXT) {
        this.VIEW_NEXT = VIEW_NEXT;
    }

    @Override
    public String toString() {
        return "DCDX_DCID_DTO{" +
                "DCID='" + DCID + '\'' +
                ", DC_CN_DESCRIBE='" + DC_CN_DESCRIBE + '\'' +
                ", DCID_VAL='" + DCID_VAL + '\'' +
                ", DCID_LEVEL='" + DCID_LEVEL + '\'' +
                ", VIEW_NEXT='" + VIEW_NEXT + '\'' +
                '}';
    }
}
