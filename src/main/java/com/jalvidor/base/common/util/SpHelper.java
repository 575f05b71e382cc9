/*
 * Keeps key-value settings in two SharedPreferences stores that every caller shares: a default
 * store and a per-tenant store. The singleton is built on the first getInstance call. It reads
 * UserBean from the default store and binds the tenant store to a file named from the tenant name
 * and the id extracted from that JSON, or to the default store itself when the id is empty or "0".
 * Plain put and get methods use the tenant store, and the Default methods use the default store.
 * Puts only stage edits, so callers must chain commit() or apply() to persist them.
 */
package com.jalvidor.base.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.base.BaseApplication;

import java.util.Arrays;
import java.util.List;

/**
 * 用于<code>SharePerference</code>的本地偏好存储
 * <dl>如果已登陆
 * <dt>更新租户 <code>setTenantId()</code></dt>
 * </dl>
 */
public class SpHelper {
    private static final String TAG = "z";

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile SpHelper instance = null;
    /**
     * The stores and editors are static, so every caller sees the binding made by the latest
     * setTenantId.
     */
    private static SharedPreferences defaultPrefs;
    private static Editor defaultEditor;
    private static SharedPreferences tenantPrefs;
    private static Editor tenantEditor;
    private static String DEFAULT_NAME = "SP";

    /**
     * The value "0", like an empty id, means no tenant, so the tenant store falls back to the
     * default store.
     */
    private static String tenantId = "0";
    private static String tenantName = "huaxin";

    private SpHelper(Context context) {
        // The default store must be open first, because the user record that chooses the tenant
        // store is read from it.
        initDefaultPrefs(context);
        String userBeanStr = defaultPrefs.getString("UserBean", "");
        // The id extracted from the saved user JSON serves as the tenant id.
        String tenantId = UserInfo2.getUserIdDirectFromJson(userBeanStr);
        setTenantId(tenantId);
    }

    private static void initDefaultPrefs(Context context) {
        defaultPrefs = context.getSharedPreferences("SP_ShareData", Context.MODE_PRIVATE);
        defaultEditor = defaultPrefs.edit();
    }

    private static void initTenantPrefs(Context context) {
        if (TextUtils.isEmpty(tenantId) || "0".equals(tenantId) || TextUtils.isEmpty(tenantName)) {
            if (defaultPrefs == null || tenantEditor == null){
                // Opening the default store first ensures that the aliasing below copies real
                // objects, not nulls.
                initDefaultPrefs(context);
            }
            // With no tenant, tenantPrefs and tenantEditor become the default objects, so tenant
            // and default reads and writes hit one file.
            tenantPrefs = defaultPrefs;
            tenantEditor = defaultEditor;
        } else {
            // Example: tenantId "123" with the name huaxin opens the file huaxin_ShareData_123.
            String finalName = tenantName + "_ShareData_" + tenantId;
            tenantPrefs = context.getSharedPreferences(finalName, Context.MODE_PRIVATE);
            tenantEditor = tenantPrefs.edit();
        }
    }

    /**
     * Rebinds the shared tenant store for every caller, and writes the static tenantId even though
     * it is an instance method. Edits staged on the previous tenant editor are not reached by a
     * later commit() or apply(), so commit before switching.
     */
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
        tenantName = "huaxin";
        if (TextUtils.isEmpty(tenantName) && defaultPrefs != null) {
            tenantName = defaultPrefs.getString("SHARE_Tenant", DEFAULT_NAME);
        }
        initTenantPrefs(BaseApplication.getInstance());
    }

    public static SpHelper getInstance() {
        // The context is fetched first. The unlocked check keeps the common path free of locking,
        // and the second check inside the lock stops two threads from both constructing.
        Context context = BaseApplication.getInstance();
        if (instance == null){
            synchronized (SpHelper.class){
                if (instance == null){
                    instance = new SpHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Each typed put/get pair routes through an Internal method whose flag picks the tenant store
     * (true) or the default store (false). Puts return this so that several writes can share one
     * commit.
     */
    private SpHelper putStringInternal(String key, String value, boolean enableTenant) {
        if (enableTenant) {
            tenantEditor.putString(key, value);
        } else {
            defaultEditor.putString(key, value);
        }
        return this;
    }

    public SpHelper putString(String key, String value) {
        return putStringInternal(key, value, true);
    }

    public SpHelper putDefaultString(String key, String value) {
        return putStringInternal(key, value, false);
    }

    /**
     * A value that was put but not yet committed or applied is not visible here, because editor
     * changes reach the store only then.
     */
    private String getStringInternal(String key, String defValue, boolean enableTenant) {
        if (enableTenant) {
            // Reading a key that was stored with a different type throws ClassCastException from
            // SharedPreferences.
            return tenantPrefs.getString(key, defValue);
        } else {
            return defaultPrefs.getString(key, defValue);
        }
    }

    public String getString(String key, String defValue) {
        return getStringInternal(key, defValue, true);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getDefaultString(String key) {
        return getDefaultString(key, "");
    }

    public String getDefaultString(String key, String defValue) {
        return getStringInternal(key, defValue, false);
    }

    private SpHelper putIntInternal(String key, int value, boolean enableTenant) {
        if (enableTenant) {
            tenantEditor.putInt(key, value);
        } else {
            defaultEditor.putInt(key, value);
        }
        return this;
    }

    public SpHelper putInt(String key, int value) {
        return putIntInternal(key, value, true);
    }

    public SpHelper putDefaultInt(String key, int value) {
        return putIntInternal(key, value, false);
    }

    private int getIntInternal(String key, int defValue, boolean enableTenant) {
        if (enableTenant) {
            return tenantPrefs.getInt(key, defValue);
        } else {
            return defaultPrefs.getInt(key, defValue);
        }
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return getIntInternal(key, defValue, true);
    }

    public int getDefaultInt(String key, int defValue) {
        return getIntInternal(key, defValue, false);
    }

    public int getDefaultInt(String key) {
        return getDefaultInt(key, 0);
    }

    private SpHelper putBooleanInternal(String key, boolean value, boolean enableTenant) {
        if (enableTenant) {
            tenantEditor.putBoolean(key, value);
        } else {
            defaultEditor.putBoolean(key, value);
        }
        return this;
    }

    public SpHelper putBoolean(String key, boolean value) {
        return putBooleanInternal(key, value, true);
    }

    public SpHelper putDefaultBoolean(String key, boolean value) {
        return putBooleanInternal(key, value, false);
    }

    private boolean getBooleanInternal(String key, boolean defValue, boolean enableTenant) {
        if (enableTenant) {
            return tenantPrefs.getBoolean(key, defValue);
        } else {
            return defaultPrefs.getBoolean(key, defValue);
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getBooleanInternal(key, defValue, true);
    }

    public boolean getDefaultBoolean(String key, boolean defValue) {
        return getBooleanInternal(key, defValue, false);
    }

    public boolean getDefaultBoolean(String key) {
        return getDefaultBoolean(key, false);
    }

    private SpHelper putLongInternal(String key, long value, boolean enableTenant) {
        if (enableTenant) {
            tenantEditor.putLong(key, value);
        } else {
            defaultEditor.putLong(key, value);
        }
        return this;
    }

    public SpHelper putLong(String key, long value) {
        return putLongInternal(key, value, true);
    }

    public SpHelper putDefaultLong(String key, long value) {
        return putLongInternal(key, value, false);
    }

    private long getLongInternal(String key, long defValue, boolean enableTenant) {
        if (enableTenant) {
            return tenantPrefs.getLong(key, defValue);
        } else {
            return defaultPrefs.getLong(key, defValue);
        }
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long defValue) {
        return getLongInternal(key, defValue, true);
    }

    public long getDefaultLong(String key, long defValue) {
        return getLongInternal(key, defValue, false);
    }

    public long getDefaultLong(String key) {
        return getDefaultLong(key, 0);
    }

    private SpHelper putStringListInternal(String key, List<String> value, boolean enableTenant) {
        // Joins the items with commas and drops the trailing comma: [a, b] becomes "a,b", and an
        // empty list becomes "". Items that contain commas come back split into more items when
        // read.
        StringBuilder sb = new StringBuilder();
        for (String str : value) {
            sb.append(str);
            sb.append(",");
        }
        // Without this check, an empty list would make the delete start at -1 and throw.
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return putStringInternal(key, sb.toString(), enableTenant);
    }

    public SpHelper putDefaultStringList(String key, List<String> value) {
        return putStringListInternal(key, value, false);
    }

    private List<String> getStringListInternal(String key, List<String> defValue, boolean enableTenant) {
        // defValue is returned only when reading fails, for example when the key holds a
        // non-string. A missing key reads as "" and yields the one-item list [""], not defValue.
        List<String> result = defValue;
        try {
            String strArr = getStringInternal(key, "", enableTenant);
            // Arrays.asList returns a fixed-size list, so callers cannot add or remove items.
            result = Arrays.asList(strArr.split(","));
        } catch (Exception e) {
            // 读取失败时返回默认值
        }
        return result;
    }

    public List<String> getDefaultStringList(String key, List<String> defValue) {
        return getStringListInternal(key, defValue, false);
    }

    /**
     * Reads the default store, not the tenant store, with null as the fallback if reading fails.
     */
    public List<String> getStringList(String key) {
        return getDefaultStringList(key, null);
    }

    public SpHelper remove(String key) {
        // The removal is staged only on the default editor, so a key in a separate tenant file
        // stays.
        defaultEditor.remove(key);
        return this;
    }

    public boolean contains(String key) {
        // Checks only the tenant store, which is the default store when no tenant is bound.
        return tenantPrefs.contains(key);
    }

    public boolean commit() {
        // && short-circuits, so the default editor is committed only if the tenant commit returned
        // true. When no tenant is bound, both editors are the same object.
        return tenantEditor.commit() && defaultEditor.commit();
    }

    /**
     * apply writes asynchronously and returns nothing, while commit blocks and reports whether it
     * succeeded.
     */
    public void apply() {
        tenantEditor.apply();
        defaultEditor.apply();
    }
}
