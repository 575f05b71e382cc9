/*
 * Thin static wrappers over JPushInterface that always pass the application instance as the
 * context. Aliases and tags are replaced, not merged: clearing sends an empty alias or an empty
 * tag set. Callbacks may be null, as the one-argument setAlias passes. pausePush and resumePush
 * consult isPushStopped so that they act only when the state would change.
 */
package com.jalvidor.base.common.util;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jalvidor.base.base.ElnApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 极光推送的管理类
 */
public class PushManager {

    /**
     * 设置别名
     * 
     * @param alias 别名字符串
     * @param callback 一次就绪
     */
    public static void setAlias(String alias, TagAliasCallback callback) {
        JPushInterface.setAlias(ElnApplication.getInstance(), alias, callback);
    }

    /**
     * 设置别名
     * 
     * @param alias 别名字符串
     */
    public static void setAlias(String alias) {
        setAlias(alias, null);
    }

    /**
     * 清空别名
     */
    public static void clearAlias() {
        setAlias("");
    }

    /**
     * 清空别名附带回调
     * 
     * @param callback 一次就绪
     */
    public static void clearAlias(TagAliasCallback callback) {
        setAlias("", callback);
    }

    /**
     * 设置标签字符串
     * 
     * @param tags 标签字符串数组
     * @param callBack 一次就绪
     */
    public static void setTags(String[] tags, TagAliasCallback callBack) {
        Set<String> tagSet = new HashSet<>();
        // Duplicates collapse in the HashSet and order is lost, so ["a","a","b"] sends two tags.
        Collections.addAll(tagSet, tags);
        JPushInterface.setTags(ElnApplication.getInstance(), tagSet, callBack);

    }

    /**
     * 清除所有标签
     * 
     * @param callback 一次就绪
     */
    public static void clearTags(TagAliasCallback callback) {
        Set<String> tagSet = new HashSet<>();
        // An empty set replaces all tags currently bound on the device.
        JPushInterface.setTags(ElnApplication.getInstance(), tagSet, callback);
    }

    public static void pausePush() {
        // Checking the stopped state first means repeated pause or resume calls reach
        // JPushInterface only when the state actually changes.
        if (! isPushStopped()) {
            JPushInterface.stopPush(ElnApplication.getInstance());
        }
    }

    public static void resumePush() {
        if (isPushStopped()) {
            JPushInterface.resumePush(ElnApplication.getInstance());
        }
    }

    public static boolean isPushStopped() {
        return JPushInterface.isPushStopped(ElnApplication.getInstance());
    }
}
