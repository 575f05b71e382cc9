package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A user found by the global search: id, name, avatar and department.
 */
public class ContactEn extends BaseEntity {

    /**
     * Only getters exist; nothing in this class changes the values after they are filled.
     */
    private long userId;
    private String userName;
    private String photoUrl;
    private String departmentName;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getDepartmentName() {
        return departmentName;
    }
}
