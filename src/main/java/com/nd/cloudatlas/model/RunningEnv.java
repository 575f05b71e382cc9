/*
 * Holds the running state: current user id, environment id and tag, and the current session. parse
 * turns a JSON string into a JSONObject and passes it to fromJson, which fills the user id and
 * session on this same instance. toJson writes those two back under user_id and current_session.
 * Environment id and tag are only set and read in memory and never go through JSON.
 */
package com.nd.cloudatlas.model;

import android.text.TextUtils;

import com.nd.cloudatlas.logging.CloudLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only currentSession is volatile, so a session swapped in on one thread is visible to readers on
 * other threads; the other three fields carry no such guarantee.
 */
public class RunningEnv {
    //当前用户Id，非登录用户为空
    private String userId;
    //当前 环境Id
    private String envId;

    //当前环境标识
    private String envTag;
    //当前会话信息
    private volatile SessionStatus currentSession;

    /**
     * 当前 环境Id
     *
     * @return                    当前 环境Id
     */
    public String getEnvId() {
        return envId;
    }

    /**
     * 设定环境Id
     *
     * @param envId               环境Id
     */
    public void setEnvId(String envId) {
        this.envId = envId;
    }

    /**
     * 当前用户Id，非登录用户为空
     *
     * @return                    当前用户Id，非登录用户为空
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 设定用户Id
     *
     * @param userId              用户Id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 当前会话信息
     *
     * @return                    当前会话信息
     */
    public SessionStatus getCurrentSession() {
        return currentSession;
    }

    /**
     * 设置当前会话信息
     *
     * @param currentSession      当前会话信息
     */
    public void setCurrentSession(SessionStatus currentSession) {
        this.currentSession = currentSession;
    }


    /**
     * 获取环境标识
     *
     * @return 环境标识
     */
    public String getEnvTag() {
        return envTag;
    }

    /**
     * 设置环境标识
     *
     * @param envTag 环境标识
     */
    public void setEnvTag(String envTag) {
        this.envTag = envTag;
    }

    /**
     * Returns this on success but null for a null, empty or malformed string, so callers must not
     * assume the receiver comes back. A parse failure is logged and leaves the fields unchanged.
     */
    public RunningEnv parse(String jsonStr) {
        JSONObject jsonObj = null;

        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                jsonObj = new JSONObject(jsonStr);
            } catch (JSONException e) {
                CloudLog.error(e.getMessage(), e);
                jsonObj = null;
            }
        }
        return fromJson(jsonObj);
    }

    public RunningEnv fromJson(JSONObject jsonObj) {
        if (jsonObj != null) {
            // A missing user_id sets userId to null, clearing any earlier value.
            this.userId = jsonObj.optString("user_id", null);
            // A missing or non-object current_session gives null here, and
            // SessionStatus.fromJson(null) returns null, so currentSession is cleared rather than
            // kept.
            JSONObject sessionJson = jsonObj.optJSONObject("current_session");
            this.currentSession = new SessionStatus().fromJson(sessionJson);
            return this;
        }

        return null;
    }

    public JSONObject toJson() {
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject();
            // putOpt drops a null userId, so an anonymous user yields no user_id key at all.
            jsonObj.putOpt("user_id", userId);

            // A null session, or one whose toJson failed and returned null, leaves current_session
            // out of the output.
            JSONObject curSession = null;
            if (this.currentSession != null) {
                curSession = this.currentSession.toJson();
            }
            jsonObj.putOpt("current_session", curSession);
        } catch (JSONException e) {
            CloudLog.error(e.getMessage(), e);
            jsonObj = null;
        }

        return jsonObj;
    }

    @Override
    public String toString() {
        return "RunningEnv{" +
                "userId='" + userId + '\'' +
                ", currentSession=" + currentSession +
                '}';
    }
}
