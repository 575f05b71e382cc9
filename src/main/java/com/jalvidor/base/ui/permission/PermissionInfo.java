/*
 * Carries what the permission screens display. The information security and permission settings
 * texts default to empty strings when the config lacks them. The permission item list stays null
 * until setPermissionItems is called. PermissionHelper fills it and PermissionListActivity reads
 * it.
 */
package com.jalvidor.base.ui.permission;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class PermissionInfo extends BaseEntity {
    private String strInformationSecurity = "";//信息安全
    private String strPermissionSettingExplain = "";//如何管理权限
    private List<PermissionItem> permissionItems;

    public void setStrInformationSecurity(String strInformationSecurity) {
        this.strInformationSecurity = strInformationSecurity;
    }

    public void setStrPermissionSettingExplain(String strPermissionSettingExplain) {
        this.strPermissionSettingExplain = strPermissionSettingExplain;
    }

    public void setPermissionItems(List<PermissionItem> permissionItems) {
        this.permissionItems = permissionItems;
    }

    public String getStrInformationSecurity() {
        return strInformationSecurity;
    }

    public String getStrPermissionSettingExplain() {
        return strPermissionSettingExplain;
    }

    public List<PermissionItem> getPermissionItems() {
        return permissionItems;
    }
}
