package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * Answer of the face detect service: one entry per face found in the photo.
 */
public class FaceDetectResult extends BaseEntity {

    /**
     * An empty list means no face was found in the photo.
     */
    private List<Face> faces;

    public List<Face> getFaces() {
        return faces;
    }

    /**
     * A detected face; its token identifies it to later compare calls.
     */
    public static class Face extends BaseEntity {
        /**
         * Passed unchanged to later compare calls.
         */
        private String face_token;

        public String getFace_token() {
            return face_token;
        }
    }
}
