/*
 * Keeps the SDK's stored IP address current by watching connectivity changes. startListening must
 * run first: it starts a background handler thread and registers a receiver. On each connectivity
 * broadcast the receiver either clears the stored IP, when no network is available, or calls
 * refreshIp. refreshIp posts fetchIp to that thread, so the HTTP request never runs on the
 * receiver's thread. fetchIp asks the environment host for the address, and the result, or null on
 * any failure, goes to CloudAtlasImpl.setIp.
 */
package com.nd.cloudatlas.runtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.nd.cloudatlas.CloudAtlasImpl;
import com.nd.cloudatlas.logging.CloudLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class IpResolver {
	/**
	 * Set only by startListening; refreshIp dereferences it, so calling refreshIp before
	 * startListening throws a NullPointerException.
	 */
	private static Handler handler;

	private static BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				CloudLog.debug("网络状态改变，获取ip");
				ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = conMan.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					CloudLog.debug("当前网络：" + netInfo.getTypeName());
					refreshIp();
				} else {
					CloudLog.debug("无可用网络");
					// With no active or available network the IP is cleared to null rather than
					// left stale.
					CloudAtlasImpl.setIp(null);
				}
			}
		}
	};

	public static void startListening(Context context) {
		HandlerThread handlerThread = new HandlerThread("ca_network_resolver");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());

		// Only senders holding this package-scoped permission can deliver broadcasts to the
		// receiver.
		String permission = ContextUtils.getPackageName(context) + ".permission.CONNECTIVITY_ACTION";

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A null scheduler means onReceive runs on the main thread, which is why the network work
		// is handed to handler instead.
		context.registerReceiver(connectivityReceiver, filter, permission, null);
	}

	private static String fetchIp() {
		HttpURLConnection con = null;
		String responseString = null;
		InputStream in = null;
		InputStreamReader inReader = null;
		BufferedReader br = null;

		try {
			// The path is appended directly to EnvironmentHosts.host with no separator added.
			URL url = new URL(EnvironmentHosts.host + "v0.1/ip");
			con = (HttpURLConnection) url.openConnection();
			// Both timeouts are 10 seconds, so a stalled request holds the single handler thread,
			// and any refreshes queued behind it, for about that long per phase.
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			int responseCode = con.getResponseCode();
			String contentType = con.getHeaderField("Content-Type");

			// Only the media type is compared, so a Content-Type with a charset parameter, such as
			// "application/json; charset=utf-8", is accepted.
			if (responseCode != 200 || contentType == null
					|| !"application/json".equalsIgnoreCase(contentType.split(";")[0].trim())) {
				// request failed
				CloudLog.error("getIp failed:errorCode=" + responseCode + ",errorMessage=" + con.getResponseMessage());
			} else {
				in = con.getInputStream();
				inReader = new InputStreamReader(in, "utf-8");
				br = new BufferedReader(inReader);

				String line;
				StringBuilder responseBuilder = new StringBuilder();
				while ((line = br.readLine()) != null) {
					responseBuilder.append(line);
				}

				JSONObject respJo = new JSONObject(responseBuilder.toString());
				// A missing or JSON-null "ip" field leaves the result null, the same as a failed
				// request.
				if (!respJo.isNull("ip")) {
					responseString = respJo.getString("ip");
				}
			}

		} catch (MalformedURLException e) {
			CloudLog.error("getIp occurs MalformedURLException:" + e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			CloudLog.error("getIp occurs UnsupportedEncodingException:" + e.getMessage(), e);
		} catch (IOException e) {
			CloudLog.error("getIp occurs IOException:" + e.getMessage(), e);
		} catch (JSONException e) {
			CloudLog.error("getIp occurs JSONException:" + e.getMessage(), e);
		} catch (ArrayIndexOutOfBoundsException e) {
			// Reached when the Content-Type is only separators: ";" splits into an empty array, so
			// [0] throws.
			CloudLog.error("getIp occurs ArrayIndexOutOfBoundsException:" + e.getMessage(), e);
		} finally {
			IoUtils.closeQuietly(br);
			IoUtils.closeQuietly(inReader);
			IoUtils.closeQuietly(in);
			if (con != null) {
				con.disconnect();
			}
		}

		CloudLog.debug("getIp completed, ip:" + responseString);
		return responseString;
	}

	public static void refreshIp() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				CloudAtlasImpl.setIp(fetchIp());
			}
		});
	}
}
