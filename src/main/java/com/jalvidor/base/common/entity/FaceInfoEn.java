/*
 * Keeps one process-wide FaceInfoEn that mirrors a JSON copy stored in shared preferences under
 * the key held in Tag. getInstance loads it lazily on its first call, parsing the stored JSON or
 * falling back to an empty object. updatefaceEv and clearfaceEv write the JSON first and then
 * replace the cached instance, so later getInstance calls see the new value without reading
 * storage again. toString produces the JSON that gets stored.
 */
package com.jalvidor.base.common.entity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.util.GsonUtil;
import com.google.gson.Gson;

import java.io.Serializable;

public class FaceInfoEn extends BaseEntity implements Serializable {
    /**
     * Gson skips static and transient fields by default, so neither this key nor the cached
     * instance ends up in the stored JSON.
     */
    public static final transient String Tag = "FaceEn";
    private static transient FaceInfoEn mInstance;
    private String face_token;

    public String getFace_token() {
        return face_token;
    }

    public void setFace_token(String face_token) {
        this.face_token = face_token;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    private String app_key;
    private String app_secret;
    private String image_url;
    private int type;
    private String create_time;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * The context argument is not read; once mInstance is set, storage is never read again until
     * one of the two update methods replaces it.
     */
    public static FaceInfoEn getInstance(Context context) {
        if (mInstance == null) {
            // TextUtils.isEmpty is true for both null and "", so a missing entry and an empty
            // entry both lead to a fresh empty object.
            String str = SpHelper.getInstance().getDefaultString(Tag);
            if (!TextUtils.isEmpty(str)) {
                mInstance = GsonUtil.fromJson(str, FaceInfoEn.class);
            } else {
                mInstance = new FaceInfoEn();
            }
        }
        return mInstance;
    }

    public static void updatefaceEv(FaceInfoEn info) {
        // The record is stored before the cache is swapped, so the JSON held in storage is the
        // same JSON produced from the new instance.
        SpHelper.getInstance().putDefaultString(Tag, info.toString()).commit();
        mInstance = info;
    }

    public static void clearfaceEv() {
        FaceInfoEn info = new FaceInfoEn();
        // An empty object is also stored, so a later cold start reads an empty record instead of
        // the old credentials.
        SpHelper.getInstance().putDefaultString(Tag, info.toString()).commit();
        Log.i("Tag", "clearfaceEv");
        mInstance = info;
    }
}
