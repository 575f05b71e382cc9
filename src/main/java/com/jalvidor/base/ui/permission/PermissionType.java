/*
 * Lists the permission groups the screen can show. Each name is matched as a prefix of keys in the
 * permission config, forms the _intro and _detail key names, and is the key looked up in the
 * high-sensitive permissions asset. labelRes is the string resource shown as the group's label.
 */
package com.jalvidor.base.ui.permission;

import com.jalvidor.base.R;

public enum PermissionType {
    CALENDAR("CALENDAR", R.string.maincomponent_permission_calendar),
    CAMERA("CAMERA", R.string.maincomponent_permission_camera),
    CONTACTS("CONTACTS", R.string.maincomponent_permission_contacts),
    LOCATION("LOCATION", R.string.maincomponent_permission_location),
    MICROPHONE("MICROPHONE", R.string.maincomponent_permission_microphone),
    PHONE("PHONE", R.string.maincomponent_permission_phone),
    SENSORS("SENSORS", R.string.maincomponent_permission_sensors),
    SMS("SMS", R.string.maincomponent_permission_sms),
    ALERTWINDOW("ALERTWINDOW",R.string.maincomponent_permission_alertwindow),
    STORAGE("STORAGE",R.string.maincomponent_permission_storage);

    private String name;
    private int labelRes;

    private PermissionType(String name, int labelRes) {
        this.name = name;
        this.labelRes = labelRes;
    }

    public String getName() {
        return name;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
