package com.nd.cloudatlas;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nd.cloudatlas.debug.DebugMode;
import com.nd.cloudatlas.logging.CloudLog;
import com.nd.cloudatlas.logging.Logger;

import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * The type Cloud atlas.
 */
public final class CloudAtlas {

	/**
	 * Only static entry points; no instances.
	 */
	private CloudAtlas() {
		// 私有构造器
	}

	/**
	 * 初始化，不传入appkey
	 *
	 * @param context
	 *            the context
	 * @param debugMode
	 *            是否调试模式
	 */
	public static void init(Context context, boolean debugMode) {
		// A null appkey is passed straight through to the implementation.
		initWithAppkey(context, null,debugMode);
	}

	/**
	 * 使用第三方提供的appkey初始化
	 *
	 * @param context
	 *            the context
	 * @param appkey
	 *            the appkey
	 * @param debugMode
	 *            是否调试模式
	 */
	public static void initWithAppkey(Context context, String appkey, boolean debugMode) {
		// A Throwable is built only to capture the caller's stack for the debug log; nothing is
		// thrown.
		CloudLog.debug("initWithAppkey, appkey=" + appkey + ", isDebugMode=" + String.valueOf(
				debugMode) + ", 方法栈如下:" + Log.getStackTraceString(new Throwable("只是打印出方法栈，不是崩溃")));
		// Debug mode is set before init so the implementation sees it during setup.
		DebugMode.setDebugEnabled(debugMode);
		CloudAtlasImpl.init(context, appkey);

		// The return value is ignored; the public registerLifecycleHelper below always returns
		// false and does nothing.
		CloudAtlasImpl.registerLifecycleHelper();
	}

	public static void onResume(Activity mContext) {
		CloudAtlasImpl.onResume(mContext);
	}

	public static void onPause(Activity mContext) {
		CloudAtlasImpl.onPause(mContext);
	}

	public static void uploadData(Activity mContext) {
		CloudAtlasImpl.uploadData(mContext);
	}

	/**
	 * 设置session 过期时间
	 *
	 * @param sessionContinueMillis
	 *            the session continue millis
	 */
	public static void setSessionContinueMillis(long sessionContinueMillis) {
		CloudAtlasImpl.setSessionContinueMillis(sessionContinueMillis);
	}

	/**
	 * 登录
	 *
	 * @param uid
	 *            用户标识
	 */
	public static void onProfileSignIn(String uid) {

		CloudAtlasImpl.onProfileSignIn(uid);
	}

	/**
	 * 登录
	 *
	 * @param uid
	 *            the uid
	 * @param provider
	 *            the provider
	 */
	public static void onProfileSignIn(String uid, String provider) {
		onProfileSignIn(uid, provider, false);
	}

	/**
	 * 登录
	 *
	 * @param uid
	 *            the uid
	 * @param provider
	 *            the provider
	 * @param merge
	 *            是否合并 账号
	 */
	public static void onProfileSignIn(String uid, String provider, boolean merge) {

		CloudAtlasImpl.onProfileSignIn(uid, provider, merge);
	}

	/**
	 * 注销
	 */
	public static void onProfileSignOff() {

		CloudAtlasImpl.onProfileSignOff();
	}

	/**
	 * 是否统计activity的运行时间
	 *
	 * @param is_open_activity_duration_track
	 *            the is open activity duration track
	 */
	public static void openActivityDurationTrack(
			boolean is_open_activity_duration_track) {

		CloudAtlasImpl.openActivityDurationTrack(is_open_activity_duration_track);
	}

	/**
	 * 开始统计页面的浏览时长
	 *
	 * @param pageName
	 *            页面名称
	 */
	public static void onPageStart(String pageName) {

		CloudAtlasImpl.onPageStart(pageName);
	}

	/**
	 * 结束统计页面的浏览时长
	 *
	 * @param pageName
	 *            页面名称
	 */
	public static void onPageEnd(String pageName) {

		CloudAtlasImpl.onPageEnd(pageName);
	}

	/**
	 * 设置上传策略
	 *
	 * @param strategy
	 *            the strategy
	 */
	public static void setUploadStrategy(UploadStrategy strategy) {

		CloudAtlasImpl.setUploadStrategy(strategy);

	}

	/**
	 * 统计事件，只统计事件的发生
	 *
	 * @param eventID
	 *            the event id
	 */
	public static void onEvent(String eventID) {
		CloudAtlasImpl.onEvent(eventID);
	}

	/**
	 * 统计事件，只统计事件的发生
	 *
	 * @param eventID
	 *            the event id
	 * @param label
	 *            the label
	 */
	public static void onEvent(String eventID, String label) {
		CloudAtlasImpl.onEvent(eventID, label);
	}

	/**
	 * 统计带有属性的事件
	 *
	 * @param eventID
	 *            事件ID
	 * @param property
	 *            事件属性
	 */
	public static void onEvent(String eventID, Map<String, String> property) {

		CloudAtlasImpl.onEvent(eventID, property);
	}

	/**
	 * 统计带有属性的事件
	 *
	 * @param eventID   the event id
	 * @param property  the property
	 * @param accNumber the acc number
	 */
	public static void onEvent(String eventID, Map<String, String> property,
	                           int accNumber) {
		CloudAtlasImpl.onEvent(eventID, property, accNumber);
	}

	/**
	 * 开启后，未捕获异常上报时附带异常详情
	 */
	public static void addExceptionHandler() {
		// Only flips the static flag; the handler installs itself when constructed, not here.
		CloudAtlasExceptionCatcher.CAPTURE_EXCEPTION_DETAIL = true;
	}

	/**
	 * 手动上报异常
	 *
	 * @param msg
	 *            the message
	 */
	public static void reportError(String msg) {
		CloudAtlasImpl.reportError(msg);
	}

	/**
	 * Report error.
	 *
	 * @param e
	 *            the e
	 */
	public static void reportError(Throwable e) {
		// The value 1 marks a manually reported error; the uncaught handler reports with 2.
		CloudAtlasImpl.reportError(1, e);
	}

	/**
	 * 设置错误回调
	 *
	 * @param errorCallback
	 *            the error callback
	 */
	public static void setErrorCallback(CloudAtlasErrorCallback errorCallback) {
		CloudAtlasImpl.setErrorCallback(errorCallback);
	}

	/**
	 * 设置是否启用日志
	 *
	 * @param enabled
	 *            是否启用日志
	 */
	public static void setLogEnabled(boolean enabled) {
		CloudLog.setEnabled(enabled);
	}

	// 切换env
	public static void switchEnv(ENV_TYPE mEnvType) {
		CloudAtlasImpl.switchEnv(mEnvType);
	}

	public static void setLogger(Logger logger) {
		CloudLog.setLogger(logger);
	}

	/**
	 * Accepted for compatibility; the setting is ignored.
	 */
	public static void setCheckDevice(boolean checkDevice) {
	}

	/**
	 * Accepted for compatibility; the setting is ignored.
	 */
	public static void setEncryptMode(boolean isEncryptTransport) {
	}

	@Deprecated
	public static void setIp(String ip) {
	}

	/**
	 * Accepted for compatibility; the GL context is not used.
	 */
	public static void setOpenGLContext(GL10 gl) {
	}

	/**
	 * Does nothing; the timer interval is changed through
	 * CloudAtlasLifecycleHelper.setIntervalMillis.
	 */
	public static void setUploadInterval(int millis) {
	}

	public static boolean registerLifecycleHelper() {
		return false;
	}

	/**
	 * 设置渠道Id
	 *
	 * @param channelId
	 *            the channel id
	 */
	public static void setChannelId(String channelId) {
		CloudAtlasImpl.setChannelId(channelId);
	}

	/**
	 * 获取渠道Id
	 *
	 * @param context
	 * 		the context
	 *
	 * @return the channel id
	 */
	public static String getChannelId(Context context) {

		return CloudAtlasImpl.getChannelId(context);
	}

	public static int getFlushInterval() {
		return CloudAtlasImpl.getFlushInterval();
	}

	public static void setFlushInterval(int flushdataInterval) {
		CloudAtlasImpl.setFlushInterval(flushdataInterval);
	}

	public static int getFlushBulkSize() {
		return CloudAtlasImpl.getFlushBulkSize();
	}

	public static void setFlushBulkSize(int flushBulkSize) {
		CloudAtlasImpl.setFlushBulkSize(flushBulkSize);
	}

	public static void flush() {
		CloudAtlasImpl.flush();
	}

	public static void setAppId(String appId) {
		CloudAtlasImpl.setsAppId(appId);
	}

	public static void setComponentId(String componentId) {
		CloudAtlasImpl.setsComponentId(componentId);
		// Also records the component id as a labelled event each time it is set.
		CloudAtlas.onEvent("ComponentID", componentId);
	}

	public static void onEventByCompId(String compId, String evtKey) {
		CloudAtlasImpl.onEventByCompId(compId, evtKey);
	}

	public static void onEventByCompId(String compId, String evtKey,
	                                   String label) {
		CloudAtlasImpl.onEventByCompId(compId, evtKey, label);
	}

	public static void onEventByCompId(String compId, String evtKey,
	                                   Map<String, String> attributes) {
		CloudAtlasImpl.onEventByCompId(compId, evtKey, attributes);
	}

	public static void onEventByCompId(String compId, String evtKey,
	                                   Map<String, String> attributes, int maxunhappenCount) {
		CloudAtlasImpl.onEventByCompId(compId, evtKey, attributes,
				maxunhappenCount);
	}

}
