/*
 * Bean for one business entry: a record id, a separate biz id, a name, a type, an image string and
 * an entered flag. Each value is private and read or written only through its getter and setter,
 * with no checks or derived values.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class BizEntity extends BaseEntity {
    /**
     * id and biz_id are independent long fields; no setter links or compares them.
     */
    private long id;
    private long biz_id;
    private String biz_name;
    private String biz_type;
    private String img;
    private boolean has_entered;

    /**
     * The boolean getter uses the is prefix on the underscored field name, so bean-style property
     * lookup sees it as has_entered.
     */
    public boolean isHas_entered() {
        return has_entered;
    }

    public void setHas_entered(boolean has_entered) {
        this.has_entered = has_entered;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(long biz_id) {
        this.biz_id = biz_id;
    }

    public String getBiz_name() {
        return biz_name;
    }

    public void setBiz_name(String biz_name) {
        this.biz_name = biz_name;
    }

    public String getBiz_type() {
        return biz_type;
    }

    public void setBiz_type(String biz_type) {
        this.biz_type = biz_type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
