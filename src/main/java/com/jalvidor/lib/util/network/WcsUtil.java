package com.jalvidor.lib.util.network;

import android.content.Context;

import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads files to a cloud storage upload host with an upload token: one multipart POST to
 * {domain}/file/upload with the fields "token" and "file". Runs on the calling thread, so call
 * it from a worker.
 */
public class WcsUtil {

    /**
     * Keyed by the exact domain text: "h" and "h/" give two instances with the same upload url.
     */
    private static final Map<String, WcsUtil> instances = new HashMap<>();

    /**
     * One client serves all hosts, so they share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private final String uploadUrl;

    private WcsUtil(String domain) {
        String base = domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
        this.uploadUrl = base + "/file/upload";
    }

    /**
     * The uploader for one upload host, e.g. "http://upload.example".
     */
    public static synchronized WcsUtil getInstance(String domain) {
        WcsUtil util = instances.get(domain);
        if (util == null) {
            util = new WcsUtil(domain);
            instances.put(domain, util);
        }
        return util;
    }

    /**
     * Uploads the file; the listener gets the HTTP status and the host's JSON answer, or the
     * error body (or local error text) on failure.
     */
    public void uploadFile(Context context, File file, String token, FileUploaderListener listener) {
        // A null token is sent as an empty field.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(uploadUrl).post(body).build();
        // execute blocks until the answer is read; the response is closed on every path.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            String text = responseBody == null ? "" : responseBody.string();
            if (response.isSuccessful()) {
                // An empty success body becomes an empty object; a success body that is not JSON
                // goes to onFailure.
                listener.onSuccess(response.code(), new JSONObject(text.isEmpty() ? "{}" : text));
            } else {
                listener.onFailure(new OperationMessage(text));
            }
        } catch (IOException | JSONException e) {
            // Listener calls happen on this calling thread.
            listener.onFailure(new OperationMessage(e.toString()));
        }
    }
}
