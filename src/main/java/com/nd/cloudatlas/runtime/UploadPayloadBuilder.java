/*
 * Turns locally collected sessions, custom events, errors and device records into one JSON upload
 * body of the form {"data":[...]}. Each record becomes an entry with a "bussiness_type", a
 * "properties" object and, where it has content, an "ext_properties" object. Entries are appended
 * in a fixed order: sessions, events, errors, devices. The device id and the app id are read at
 * the start of each call and stamped onto the entries. buildUploadPayload returns null when there
 * is nothing to send or a JSON conversion fails, so callers treat null as no payload.
 */
package com.nd.cloudatlas.runtime;

import android.text.TextUtils;

import com.nd.cloudatlas.CloudAtlasImpl;
import com.nd.cloudatlas.logging.CloudLog;
import com.nd.cloudatlas.model.CollectedData;
import com.nd.cloudatlas.model.DeviceInfo;
import com.nd.cloudatlas.model.ErrorInfo;
import com.nd.cloudatlas.model.EventInfo;
import com.nd.cloudatlas.model.SessionStatus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UploadPayloadBuilder {
	/**
	 * Timestamps are rendered with millisecond precision and a numeric zone offset such as +0800,
	 * using the US locale so the digits stay ASCII.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

	public static String buildUploadPayload(CollectedData collectedData) {
		JSONObject jo = new JSONObject();
		int itemCount;
		try {
			String deviceId = DeviceInfoCollector.getDeviceId();
			String ca_sdp_id = CloudAtlasImpl.getsAppId();

			JSONArray sendJa = new JSONArray();
			jo.put("data", sendJa);

			List<SessionStatus> sessionList = collectedData.getSessionList();
			for (SessionStatus eachSession : sessionList) {
				// A session status of 1 marks a new user and yields function_id 22; any other
				// status yields 21.
				JSONObject sessionJo =
						buildLoginEntry(eachSession, eachSession.getSessionStatus() == 1, deviceId, ca_sdp_id);
				sendJa.put(sessionJo);
			}

			List<EventInfo> eventList = collectedData.getEventList();
			for (EventInfo eachEvent : eventList) {
				JSONObject eventJo = new JSONObject();

				eventJo.put("bussiness_type", "custom_event_log");

				JSONObject bodyJo = new JSONObject();
				bodyJo.put("event_tag", eachEvent.getId());

				bodyJo.put("event_time", DATE_FORMAT.format(new Date(eachEvent.getTimestamp())));

				bodyJo.put("user_id", eachEvent.getUserId());

				bodyJo.put("device_id", deviceId);

				if (eachEvent.getAppVer() != null) {
					bodyJo.put("app_ver", eachEvent.getAppVer());
				}

				String valueMapStr = eachEvent.getValueMapStr();
				if (valueMapStr != null) {
					// Reserved keys are moved out of the custom map: for
					// {"ca_label":"buy","ca_int_value":3,"session_id":"s1","color":"red"} the body
					// gains event_label "buy" and event_value 3, and ext_properties becomes
					// {"color":"red","ca_session_id":"s1"}, plus ca_sdp_id when an app id is set.
					JSONObject ja = new JSONObject(valueMapStr);
					String label = null;
					String componentId = "";
					String session_id = "";
					if ((label = ja.optString("ca_label", null)) != null) {
						bodyJo.put("event_label", label);
						ja.remove("ca_label");
					}
					if (ja.has("ca_component_id")) {
						componentId = ja.getString("ca_component_id");
						ja.remove("ca_component_id");
					}
					if (ja.has("ca_int_value")) {
						// optInt turns a non-numeric value into 0 rather than failing.
						bodyJo.put("event_value", ja.optInt("ca_int_value"));
						ja.remove("ca_int_value");
					}
					if (ja.has("session_id")) {
						session_id = ja.getString("session_id");
						ja.remove("session_id");
					}

					// remaining custom values go to ext_properties
					if (CloudAtlasImpl.getsAppId() != null && CloudAtlasImpl.getsAppId().length() > 0) {
						ja.put("ca_sdp_id", CloudAtlasImpl.getsAppId());
					}
					// An empty component id is dropped instead of being written back.
					if (componentId != null && componentId.length() > 0) {
						ja.put("ca_component_id", componentId);
					}
					if (session_id != null && session_id.length() > 0) {
						ja.put("ca_session_id", session_id);
					}
					// An empty map produces no ext_properties key at all.
					if (ja.length() > 0) {
						eventJo.put("ext_properties", ja);
					}
				} else {
					JSONObject ja = new JSONObject();
					if (CloudAtlasImpl.getsAppId() != null && CloudAtlasImpl.getsAppId().length() > 0) {
						ja.put("ca_sdp_id", CloudAtlasImpl.getsAppId());
					}
					if (ja.length() > 0) {
						eventJo.put("ext_properties", ja);
					}
				}

				eventJo.put("properties", bodyJo);
				sendJa.put(eventJo);
			}

			List<ErrorInfo> errorList = collectedData.getErrorList();
			for (ErrorInfo eachError : errorList) {
				JSONObject errorJo = new JSONObject();

				errorJo.put("bussiness_type", "exception_log");

				String valueMapStr = eachError.getValueMapStr();
				if (valueMapStr != null) {
					// Error extras are passed through unchanged, with no reserved-key handling and
					// no ca_sdp_id added.
					JSONObject ja = new JSONObject(valueMapStr);

					if (ja.length() > 0) {
						errorJo.put("ext_properties", ja);
					}
				}

				JSONObject bodyJo = new JSONObject();
				bodyJo.put("ex_type", eachError.getErrorType());

				bodyJo.put("ex_time", DATE_FORMAT.format(new Date(eachError.getTimestamp())));

				bodyJo.put("ex_msg", eachError.getMsg());

				if (eachError.getAppVer() != null) {
					bodyJo.put("app_ver", eachError.getAppVer());
				}

				errorJo.put("properties", bodyJo);
				sendJa.put(errorJo);
			}

			List<DeviceInfo> deviceList = collectedData.getDeviceList();
			for (DeviceInfo eachDevice : deviceList) {
				JSONObject deviceJo = new JSONObject();

				deviceJo.put("bussiness_type", "device");

				JSONObject bodyJo = new JSONObject();
				// The device id comes from DeviceInfoCollector, not from the stored record, so
				// every device entry carries the current id.
				bodyJo.put("device_id", deviceId);

				bodyJo.put("model", eachDevice.getModel());

				bodyJo.put("os_system", "android");

				bodyJo.put("system_version", eachDevice.getSystemVersion());

				bodyJo.put("screen_height", eachDevice.getScreenHeight());

				bodyJo.put("screen_width", eachDevice.getScreenWidth());

				bodyJo.put("brand", eachDevice.getBrand());

				bodyJo.put("manufacturer", eachDevice.getManufacturer());

				// The record's valid-since time is reported as the device create_time.
				bodyJo.put("create_time", DATE_FORMAT.format(new Date(eachDevice.getValidSince())));

				bodyJo.put("channel_id", eachDevice.getChannelId());

				JSONObject ja = new JSONObject();
				ja.put("carrier", eachDevice.getCarrier());
				ja.put("cpu", eachDevice.getCpu());
				ja.put("lang", eachDevice.getLang());
				ja.put("cpu_corenumber", eachDevice.getCpuCoreNumber());
				ja.put("cpu_frequency", eachDevice.getCpuFrequency());
				ja.put("ram", eachDevice.getRam());
				ja.put("capacity", eachDevice.getCapacity());
				ja.put("network", eachDevice.getNetwork());
				if (CloudAtlasImpl.getsAppId() != null && CloudAtlasImpl.getsAppId().length() > 0) {
					ja.put("ca_sdp_id", CloudAtlasImpl.getsAppId());
				}
				deviceJo.put("ext_properties", ja);

				deviceJo.put("properties", bodyJo);
				sendJa.put(deviceJo);
			}
			itemCount = sendJa.length();
			// An empty result returns null so that no empty upload body is produced.
			if (itemCount == 0) {
				return null;
			}
		} catch (JSONException jsonException) {
			// Any JSON failure discards the whole batch, not just the bad record, after reporting
			// error code 1.
			ErrorCallbackHolder.reportError(1);
			CloudLog.error("Convert local data to upload failed, abandon data", jsonException);
			return null;
		}
		return jo.toString();
	}

	/**
	 * Builds one login entry; isNewUser only selects the function_id value.
	 */
	private static JSONObject buildLoginEntry(SessionStatus sessionStatus, boolean isNewUser, String deviceId, String ca_sdp_id) throws JSONException {
		JSONObject sessionJo = new JSONObject();

		sessionJo.put("bussiness_type", "login");

		JSONObject bodyJo = new JSONObject();
		sessionJo.put("properties", bodyJo);

		if (isNewUser) {
			bodyJo.put("function_id", 22);
		} else {
			bodyJo.put("function_id", 21);
		}

		// Session entries carry their time as create_time, while events and errors use event_time
		// and ex_time.
		bodyJo.put("create_time", DATE_FORMAT.format(new Date(sessionStatus.getTime())));

		bodyJo.put("user_id", sessionStatus.getUserId());

		bodyJo.put("app_ver", sessionStatus.getAppVer());

		bodyJo.put("device_id", deviceId);

		bodyJo.put("session_id", sessionStatus.getSessionId());
		if (sessionStatus.getIp() != null) {
			bodyJo.put("session_ip", sessionStatus.getIp());
		}
		// putOpt skips a null value, so each of these keys is left out when its getter returns
		// null.
		bodyJo.putOpt("is_register", sessionStatus.getIsRegister());
		bodyJo.putOpt("gps", sessionStatus.getGps());
		bodyJo.putOpt("network_type", sessionStatus.getNetworkType());

		JSONObject ja = new JSONObject();
		// TextUtils.isEmpty covers both null and "", so a blank app id adds no key.
		if (!TextUtils.isEmpty(ca_sdp_id)) {
			ja.put("ca_sdp_id", ca_sdp_id);
		}
		ja.put("cur_battery", sessionStatus.getBattery());
		ja.put("remain_ram", sessionStatus.getRemainRam());
		if (!TextUtils.isEmpty(ca_sdp_id)) {
			ja.put("ca_sdp_id", ca_sdp_id);
		}
		if (ja.length() > 0) {
			sessionJo.put("ext_properties", ja);
		}
		return sessionJo;
	}
}
