/*
 * Keeps one process-wide tenant customization, loaded lazily from shared preferences under a key
 * made from the current tenant id. getInstance reads the stored JSON once and caches the result,
 * and update replaces both the stored JSON and the cached object. The post and position getters
 * fall back to app string resources when their value is empty.
 */
package com.jalvidor.base.common.entity;

import android.content.Context;
import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.util.GsonUtil;
import com.google.gson.Gson;

import java.io.Serializable;

public class TenantCustomize extends BaseEntity implements Serializable {

    private static TenantCustomize mInstance;

    private String post; //岗位

    private String position; //职位

    /**
     * Only the first call reads preferences, and the context argument is not used. Later calls
     * return the cached object even if SHARE_Tenant has changed, until update replaces it. With no
     * stored JSON, a blank instance is returned.
     */
    public static TenantCustomize getInstance(Context context) {
        if (mInstance == null) {
            String tenantId = SpHelper.getInstance().getDefaultString("SHARE_Tenant");
            String customizeJson = SpHelper.getInstance().getDefaultString("CustomizeBean_" + tenantId);
            if (!TextUtils.isEmpty(customizeJson)) {
                mInstance = GsonUtil.fromJson(customizeJson, TenantCustomize.class);
            } else {
                mInstance = new TenantCustomize();
            }
        }

        return mInstance;
    }

    public void update(Context context, TenantCustomize resultBean) {
        String tenantId = SpHelper.getInstance().getDefaultString("SHARE_Tenant");
        // Saves the Gson JSON from toString under the same tenant key that getInstance reads, then
        // swaps the cached instance.
        SpHelper.getInstance().putDefaultString("CustomizeBean_" + tenantId, resultBean.toString()).commit();
        mInstance = resultBean;
    }


    public String getPost() {
        if (TextUtils.isEmpty(post)) {
            return ElnApplication.getInstance().getString(R.string.text_job);
        }
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getPosition() {
        if (TextUtils.isEmpty(position)) {
            return ElnApplication.getInstance().getString(R.string.text_position);
        }
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
