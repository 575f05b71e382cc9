/*
 * Turns each reply from manager 5 into one typed callback chosen by its request path. The reply
 * object is cast to the entity that path returns, or passed as null when it is of another type, so
 * a callback sees null both for a reply of the wrong type and for a missing one. A path with no
 * branch is dropped.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.AccessTokenEn;
import com.jalvidor.base.common.entity.ObjectListEn;
import com.jalvidor.base.common.entity.ResultEn;
import com.jalvidor.lib.core.BusinessObserver;

/**
 * Receives the course supervision replies of CourseTrackManager (manager 5) as typed callbacks.
 * Each callback is an empty default; a subclass overrides the ones it needs.
 */
public abstract class ApiResponseObserver implements BusinessObserver {

    /**
     * Filled lazily with {5} by deliveryByManager; if a subclass sets it first, that value is
     * returned instead of the default.
     */
    protected int[] deliveryIds;

    @Override
    public int[] deliveryByManager() {
        if (deliveryIds == null) {
            deliveryIds = new int[]{5};
        }
        return deliveryIds;
    }

    @Override
    public void onResponse(boolean success, String method, Object response) {
        if ("v1/heartbeat".equals(method)) {
            onHeartbeat(success, response instanceof ResultEn ? (ResultEn) response : null);
        } else if ("/v1/checkCode".equals(method)) {
            onCheckCode(success, response instanceof ResultEn ? (ResultEn) response : null);
        } else if ("v1/studyEnd".equals(method)) {
            onStudyEnd(success, response instanceof ResultEn ? (ResultEn) response : null);
        } else if ("v1/studyLog".equals(method)) {
            // The study log is the only reply here that is cast to a list entity.
            onStudyLog(success, response instanceof ObjectListEn ? (ObjectListEn) response : null);
        } else if ("human-society/supervision/token".equals(method)) {
            onToken(success, response instanceof AccessTokenEn ? (AccessTokenEn) response : null);
        }
    }

    public void onHeartbeat(boolean resultOk, ResultEn res) {
    }

    public void onCheckCode(boolean resultOk, ResultEn res) {
    }

    public void onStudyEnd(boolean resultOk, ResultEn res) {
    }

    public void onStudyLog(boolean resultOk, ObjectListEn res) {
    }

    public void onToken(boolean resultOk, AccessTokenEn accessTokenEn) {
    }
}
