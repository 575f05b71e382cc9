/*
 * Holds one permission row: the bare permission label (strDetailTitle), which is also passed to
 * the detail screen; the formatted row title; the intro and detail texts from the config; and the
 * status text strSet with its colour. The colour is a resolved colour value rather than a resource
 * id, so the adapter passes it straight to setTextColor.
 */
package com.jalvidor.base.ui.permission;

import com.jalvidor.base.base.BaseEntity;

public class PermissionItem extends BaseEntity {
    private String strDetailTitle;
    private String strTitle;
    private String strIntro;
    private String strDetail;
    private String strSet;
    private int color;

    public String getStrDetailTitle() {
        return strDetailTitle;
    }

    public void setStrDetailTitle(String strDetailTitle) {
        this.strDetailTitle = strDetailTitle;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrIntro() {
        return strIntro;
    }

    public void setStrIntro(String strIntro) {
        this.strIntro = strIntro;
    }

    public String getStrDetail() {
        return strDetail;
    }

    public void setStrDetail(String strDetail) {
        this.strDetail = strDetail;
    }

    public String getStrSet() {
        return strSet;
    }

    public void setStrSet(String strSet) {
        this.strSet = strSet;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
