/*
 * Holds an image id and a face token. toString turns the whole object into JSON with Gson, so both
 * private fields appear in the output even though face_token has no getter.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;
import com.google.gson.Gson;

public class FaceImageEn extends BaseEntity {

    private long image_id;
    private String face_token;

    public long getImage_id() {
        return image_id;
    }


    public void setImage_id(long image_id) {
        this.image_id = image_id;
    }


    public void setFace_token(String face_token) {
        this.face_token = face_token;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
