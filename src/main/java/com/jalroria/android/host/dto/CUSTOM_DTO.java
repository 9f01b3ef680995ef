/*
 * Plain holder for an int ID, FUNCTIONAL_MS text, a PLUGIN_ENTRANCE string map and a Drawable
 * image, with package-private fields and no checks in any setter. setPLUGIN_ENTRANCE stores the
 * caller's map reference, so later changes to that map show through the getter.
 */
package com.jalroria.android.host.dto;

import android.graphics.drawable.Drawable;

import java.util.Map;

/**
 * 首页自定义"图标入口"DTO
 *
 */
public
class CUSTOM_DTO {

    int ID;
    String FUNCTIONAL_MS;
    Map<String,String> PLUGIN_ENTRANCE;
    Drawable FUNCTIONAL_IMG;

    public int getID() {
        return ID;
    }
    public void setID(int ID) {
        this.ID = ID;
    }

    public String getFUNCTIONAL_MS() {
        return FUNCTIONAL_MS;
    }
    public void setFUNCTIONAL_MS(String FUNCTIONAL_MS) {
        this.FUNCTIONAL_MS = FUNCTIONAL_MS;
    }

    public Map<String, String> getPLUGIN_ENTRANCE() {
        return PLUGIN_ENTRANCE;
    }
    public void setPLUGIN_ENTRANCE(Map<String, String> PLUGIN_ENTRANCE) {
        this.PLUGIN_ENTRANCE = PLUGIN_ENTRANCE;
    }

    public Drawable getFUNCTIONAL_IMG() {
        return FUNCTIONAL_IMG;
    }

    public void setFUNCTIONAL_IMG(Drawable FUNCTIONAL_IMG) {
        this.FUNCTIONAL_IMG = FUNCTIONAL_IMG;
    }
}
