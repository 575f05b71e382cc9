/*
 * Implements the repository's network calls against hosts from EnvironmentHosts, building each URL
 * from a host, the "v0.1" path segment and, for most calls, the app key from AppInfo. Event upload
 * and config fetching use this class's own HttpURLConnection helpers: httpPost gzips a JSON body
 * and returns either "Success" or an error text, while httpGet returns a 2xx body and throws
 * IOException otherwise. The tracking-event, snapshot, session and upload calls go through the
 * shared HttpClient field instead. The overriding methods and fetchCsSession catch their failures,
 * log them and report them through the return value instead of throwing.
 */
package com.nd.cloudatlas.net;

import android.annotation.SuppressLint;
import android.util.Log;

import com.nd.cloudatlas.model.CollectedData;
import com.nd.cloudatlas.model.ServeConfig;
import com.nd.cloudatlas.logging.CloudLog;
import com.nd.cloudatlas.network.http.HttpClient;
import com.nd.cloudatlas.network.http.UrlConnectionHttpClient;
import com.nd.cloudatlas.runtime.AppInfo;
import com.nd.cloudatlas.runtime.EnvironmentHosts;
import com.nd.cloudatlas.runtime.IoUtils;
import com.nd.cloudatlas.runtime.UploadPayloadBuilder;
import com.nd.cloudatlas.vtrack.model.BindingEvent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HttpCloudApi implements AtlasRepository {

    /**
     * Used by deleteEvents, getEvents, fetchCsSession and getConfigValue; httpPost and httpGet
     * open their own connections and never touch it.
     */
    private final HttpClient transport = new UrlConnectionHttpClient();

    @Override
    public boolean saveEvent(final CollectedData collectedData) {
        try {
            // The size is only used in log lines; a null collectedData is still handed to the
            // payload builder, and only a null payload stops the upload with false.
            final int dataSize = collectedData == null ? 0 : collectedData.totalCount();
            final String postStr = UploadPayloadBuilder.buildUploadPayload(collectedData);
            if (postStr == null) {
                CloudLog.warn("postStr is null, don't need upload");
                return false;
            }
            CloudLog.debug("Uploading..., dataSize=" + dataSize + ", postStrLen=" + postStr.length());

            // The patch query repeats the path version; for example host "h/" and key "k" give
            // "h/v0.1/k/action/collect?patch=v0.1".
            final String result = httpPost(EnvironmentHosts.host + "v0.1/" + AppInfo.getAppKey() + "/action/collect?patch=" + "v0.1", postStr);

            // httpPost turns a 200 with a blank body into "Success" but returns any other 200 body
            // as is, so a 200 carrying different text counts as a failed upload here.
            if ("Success".equals(result)) {
                CloudLog.debug("Upload success, dataSize=" + dataSize + ", postStrLen=" + postStr.length());
                return true;
            } else {
                CloudLog.error("Upload failed, dataSize=" + dataSize + ", postStrLen=" + postStr.length());
                return false;
            }
        } catch (final Exception e) {
            // Any exception, including runtime ones from building the payload or reading AppInfo,
            // is logged and reported as a failed upload.
            CloudLog.debug("UploadData Error:" + e.getMessage(), e);
            return false;
        }
    }

    @Override
    public ServeConfig getConfig() {
        String configString = null;
        try {
            final String requestUrl = EnvironmentHosts.configHost + "v0.1/" + "config/tracking/" + AppInfo.getAppKey();
            configString = httpGet(requestUrl);
            CloudLog.debug("ServeConfig request result success:" + configString);
        } catch (final IOException e) {
            // Only IOException is caught; configString then stays null and is still passed to
            // ServeConfig.restore, so the caller gets whatever restore builds from null.
            CloudLog.debug("ServeConfig request failed, " + e.getMessage(), e);
        }
        return ServeConfig.restore(configString);
    }

    /**
     * Post数据到服务器
     *
     * @return success OR error msg.
     */
    private static String httpPost(final String urlPath, final String postStr) {
        // The result starts as "Success" and is replaced by the response body, an error-code text
        // or a stack trace, so callers can only recognise success by comparing with that literal.
        CloudLog.debug("httpPost start,urlStr:" + urlPath);
        HttpURLConnection uRLConnection = null;
        InputStream inputStream = null;
        OutputStream os = null;
        GZIPOutputStream gzip = null;
        ByteArrayOutputStream baos = null;
        // errorMsg is still empty when a catch block runs, so the result there is just the stack
        // trace text.
        String errorMsg = "";
        String result = "Success";
        try {
            final URL url = new URL(urlPath);
            uRLConnection = (HttpURLConnection) url.openConnection();
            uRLConnection.setDoOutput(true);
            uRLConnection.setDoInput(true);
            uRLConnection.setUseCaches(false);
            uRLConnection.setRequestMethod("POST");
            uRLConnection.setRequestProperty("Charset", "UTF-8");
            uRLConnection.setRequestProperty("Content-Type", "application/json");
            uRLConnection.setRequestProperty("Accept", "application/json");
            // This header tells the server the body is gzip data, so the bytes written below must
            // stay compressed.
            uRLConnection.setRequestProperty("Content-Encoding", "gzip");
            uRLConnection.setConnectTimeout(10000);

            final byte[] postStrActualBytes = postStr.getBytes("UTF-8");
            final int originLen = postStrActualBytes.length;
            baos = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(baos);
            gzip.write(postStrActualBytes);
            gzip.flush();
            // Closing the gzip stream writes its trailer; the bytes are taken from baos only after
            // this, otherwise the compressed body would be incomplete.
            gzip.close();
            byte[] postData = baos.toByteArray();
            baos.close();
            final int gzipLen = postData.length;
            CloudLog.debug("httpPost body data,originLen:" + originLen + ",gzipLen:" + gzipLen);
            // The length is the compressed size, e.g. a 5000-byte JSON that compresses to 800
            // bytes is sent with Content-Length 800.
            uRLConnection.setRequestProperty("Content-Length", String.valueOf(gzipLen));
            os = uRLConnection.getOutputStream();
            os.write(postData);
            os.flush();
            os.close();

            int responseCode = uRLConnection.getResponseCode();
            CloudLog.debug("httpPost response,responseCode:" + responseCode);
            // Only exactly 200 is read as success; any other code, including other 2xx codes,
            // becomes an "errorCode=...,errorMessage=..." result.
            if (responseCode == 200) {
                inputStream = uRLConnection.getInputStream();
                baos = new ByteArrayOutputStream();
                byte[] bs = new byte[1024];
                int n;
                while ((n = inputStream.read(bs)) != -1) {
                    baos.write(bs, 0, n);
                }
                inputStream.close();
                inputStream = null;
                // The body is decoded with the platform default charset.
                result = new String(baos.toByteArray());
                baos.close();
                // A blank or whitespace-only body is mapped to "Success" so saveEvent treats the
                // upload as done.
                if ("".equals(result) || result.trim().length() == 0) {
                    result = "Success";
                }
            } else {
                errorMsg += "errorCode=" + responseCode + ",errorMessage=" + uRLConnection.getResponseMessage();
                result = errorMsg;
            }
        } catch (final MalformedURLException e) {
            result = errorMsg += Log.getStackTraceString(e);
        } catch (final UnsupportedEncodingException e) {
            result = errorMsg += Log.getStackTraceString(e);
        } catch (final ProtocolException e) {
            result = errorMsg += Log.getStackTraceString(e);
        } catch (final IOException e) {
            result = errorMsg += Log.getStackTraceString(e);
        } catch (final OutOfMemoryError e) {
            // Catching OutOfMemoryError turns a payload too large to compress or send into an
            // error string instead of letting the error escape.
            result = errorMsg += Log.getStackTraceString(e);
        } finally {
            // Streams already closed on the normal path are passed here again; this block covers
            // the paths where an exception skipped those closes.
            IoUtils.closeQuietly(baos);
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(gzip);
            IoUtils.closeQuietly(baos);
            if (uRLConnection != null) {
                uRLConnection.disconnect();
            }
        }
        CloudLog.debug("httpPost end, reason:" + result);
        return result;
    }

    public static String httpGet(final String url) throws IOException {
        // Returns the body of a 2xx response and throws IOException for any other code, so every
        // caller must catch it.
        CloudLog.debug("doGet start, url:" + url);
        HttpURLConnection httpUrlConnection = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        StringBuilder resultBuffer;

        try {
            // The scheme check ignores case, and https connections get the default SSL socket
            // factory set on them explicitly.
            if (url.toLowerCase().startsWith("https://")) {
                httpUrlConnection = (HttpsURLConnection) new URL(url).openConnection();
                ((HttpsURLConnection) httpUrlConnection).setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
            } else {
                httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
            }

            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setConnectTimeout(10000);
            int code = httpUrlConnection.getResponseCode();
            CloudLog.debug("doGet response, code:" + code);
            if (code >= 200 && code < 300) {
                // The buffer capacity is only a hint taken from Content-Length, falling back to
                // 1024 when the length is unknown (-1).
                resultBuffer = new StringBuilder(httpUrlConnection.getContentLength() != -1 ? httpUrlConnection.getContentLength() : 1024);
                inputStream = httpUrlConnection.getInputStream();
                inputStreamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(inputStreamReader);
                String line;
                // readLine drops line terminators, so a multi-line body comes back joined without
                // newlines; for example "{\n}" becomes "{}".
                while ((line = reader.readLine()) != null) {
                    resultBuffer.append(line);
                }
                return resultBuffer.toString();
            }

            // A 400 with a non-blank error body throws that body as the message; a 400 with no
            // error stream or a blank body falls through to the generic message below.
            if (code == 400) {
                final StringBuilder errorMsgBuffer = new StringBuilder(1024);
                inputStream = httpUrlConnection.getErrorStream();
                if (inputStream != null) {
                    inputStreamReader = new InputStreamReader(inputStream);
                    reader = new BufferedReader(inputStreamReader);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        errorMsgBuffer.append(line);
                    }
                }

                final String errorMsg = errorMsgBuffer.toString().trim();
                if (errorMsg.length() > 0) {
                    throw new IOException(errorMsg);
                }
            }

            // For example a 404 with message "Not Found" throws "errorCode=404,errorMessage=Not
            // Found".
            throw new IOException("errorCode=" + code + ",errorMessage=" + httpUrlConnection.getResponseMessage());
        } finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(inputStreamReader);
            IoUtils.closeQuietly(inputStream);
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
    }

    @Override
    public String getAppKey() {
        // Returns the raw JSON text from the vTrack mobile config endpoint, or null when httpGet
        // throws IOException.
        String vTrackConfigJson = null;
        try {
            CloudLog.debug("getVTrackConfig start");

            // With host "h/" and key "k" this requests "h/v0.1/tracking/mobile/config/k".
            vTrackConfigJson = httpGet(String.format("%s%s/tracking/mobile/config/%s", EnvironmentHosts.vTrackHost,
                    "v0.1", AppInfo.getAppKey()));

            CloudLog.debug("getVTrackConfig success, vTrackConfigJson = " + vTrackConfigJson);
        } catch (final IOException e) {
            CloudLog.debug("getVTrackConfig failed, " + e.getMessage(), e);
        }
        return vTrackConfigJson;
    }

    @Override
    public boolean deleteEvents(final String snapshotData) {
        // Posts the snapshot JSON and returns true only when the reply parses as a JSON object
        // whose "result" is exactly lowercase "success".
        final String url = EnvironmentHosts.vTrackHost + "v0.1/tracking/mobile/snapshot/";
        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("Charset", "UTF-8");
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");

        boolean ret = false;
        try {
            final String response = transport.post(url, headers, snapshotData);
            // A null or non-JSON response throws here and is caught, leaving ret false.
            final JSONObject jsonObject = new JSONObject(response);

            ret = "success".equals(jsonObject.optString("result"));
        } catch (final Exception e) {
            CloudLog.debug(e.getMessage(), e);
        }

        return ret;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public List<BindingEvent> getEvents(final String forceDisplayItemOn, final String thumbnailPath) {
        try {
            final int size = 200; // 每次获取的元素数
            // Because page is incremented before each request, the first request asks for page 1.
            int page = 0; // 页面初始值为0,每修改一次为+1
            int totalPages = 0; // 总页数
            final List<BindingEvent> allEvents = new ArrayList<BindingEvent>();

            do {
                page++; // 读一次+1

                final String url = String.format("%s%s/tracking/android/tracking_event/event_list", EnvironmentHosts.vTrackHost, "v0.1");
                final Map<String, String> headers = new HashMap<String, String>();
                headers.put("Charset", "UTF-8");
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                // 请求需要的一些数据,每次会改变的是page,初始值为0
                final JSONObject requestJson = new JSONObject();
                requestJson.put("page", page);
                requestJson.put("size", size);
                requestJson.put("is_deployed", true);
                requestJson.put("app_key", AppInfo.getAppKey());
                requestJson.put("app_version", AppInfo.getVersionName());
                requestJson.put("app_id", AppInfo.getPackageName());
                final String stringData = requestJson.toString();
                final String response = transport.post(url, headers, stringData);

                CloudLog.debug("getEventBindgings, response:" + response);
                final JSONObject jsonObject = new JSONObject(response);
                final JSONArray jsonArray = jsonObject.optJSONArray("contents");
                // The loop runs until page reaches this count, e.g. total_pages 3 requests pages
                // 1, 2 and 3; a missing total_pages gives 0 and ends the loop after the first
                // page.
                totalPages = jsonObject.optInt("total_pages");

                // A null or empty page is skipped without stopping the loop, so later pages are
                // still requested.
                final List<BindingEvent> events = BindingEvent.fromJsonArray(jsonArray);
                if (events != null && !events.isEmpty()) {
                    allEvents.addAll(events);
                }

            } while (page < totalPages);

            return allEvents;
        } catch (final Exception e) {
            // A failure on any page discards the events already gathered and the method returns
            // null, not a partial list.
            CloudLog.debug(e.getMessage(), e);
        }

        return null;
    }

    public String fetchCsSession() {
        // Issues a GET with no extra headers through the shared transport and returns the raw
        // response, or null if anything throws.
        String csSession = null;
        try {
            final String url = String.format("%s%s/tracking/mobile/snapshot/cs_session", EnvironmentHosts.vTrackHost, "v0.1");
            CloudLog.debug("getCsSession start, url:" + url);
            csSession = transport.get(url, null);
            CloudLog.debug("getCsSession success, ret = " + csSession);
        } catch (final Exception e) {
            CloudLog.debug("getCsSession failed, " + e.getMessage(), e);
        }
        return csSession;
    }

    @Override
    public String getConfigValue(final String uploadFile) {
        // Fetches an upload session, uploads the file at uploadFile to the configured service, and
        // returns the "path" field of the reply, or null on any failure.
        String ret = null;
        try {
            final String csSession = fetchCsSession();
            // A null session string or a reply missing "session" or "path" throws here, so the
            // method returns null without attempting the upload.
            final JSONObject csSessionObj = new JSONObject(csSession);
            final String session = csSessionObj.getString("session");
            final String path = csSessionObj.getString("path");

            final String url = String.format("%s%s/upload?serviceName=%s&session=%s", EnvironmentHosts.csHost, "v0.1", EnvironmentHosts.uploadServiceName, session);
            CloudLog.debug("uploadImage start, url:" + url + ", filePath:" + uploadFile);
            final Map<String, String> params = new HashMap<String, String>();
            params.put("path", path);
            // The name is the part after the last separator, e.g. "/sdcard/a/shot.png" gives
            // "shot.png"; a path without a separator is used whole, since lastIndexOf returns -1.
            params.put("name", uploadFile.substring(uploadFile.lastIndexOf(File.separator) + 1));
            params.put("scope", "1");
            final String response = transport.upload(url, params, uploadFile);

            CloudLog.debug("uploadImage success, ret = " + response);
            // optString with a null fallback makes a reply without "path" return null rather than
            // an empty string.
            ret = new JSONObject(response).optString("path", null);

        } catch (final Exception e) {
            CloudLog.debug("uploadImage failed, " + e.getMessage(), e);
        }
        return ret;
    }
}
