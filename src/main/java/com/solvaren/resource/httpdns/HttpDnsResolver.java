/*
 * Finds a reachable server IP for the speech service and reports at most one outcome to a
 * DnsCallback. start arms a 10-second timeout, then probes the cached host and IP pair if one
 * exists; otherwise it walks activeDomains. For each domain, the entry_param_config response is
 * parsed for a wss list, and each list item is health-checked at /healthy_check, either directly
 * as an IP or after being resolved through the aliDnsServers HTTP endpoints. Most failures move on
 * to the next IP, then to the next domain, and running past the last domain reports failure.
 * Requests run on a two-thread pool, and resultReturned lets only the first success or failure
 * through.
 */
package com.solvaren.resource.httpdns;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.core.DnsCallback;
import com.core.ResponseCallback;
import com.core.cache.IpCacheStore;
import com.core.entity.BasicUrlsEntity;
import com.core.entity.GingerEndpointsEntity;
import com.jalvidor.base.common.AppConfig;
import com.lansalix.util.DebugLog;
import com.lansalix.util.IpAddressUtil;
import com.lansalix.util.UrlConfigParser;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDnsResolver {
    /**
     * Set by the first outcome among success, failure and timeout; later outcomes find it true and
     * stay silent.
     */
    private AtomicBoolean resultReturned = new AtomicBoolean(false);
    /**
     * The timeout sleeper and every network request share these two threads, so during the
     * 10-second sleep only one thread serves requests.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    private DnsCallback listener;
    /**
     * wss entries from the current domain's config, walked by ipIndex; it starts empty.
     */
    private ArrayList<String> ipList = new ArrayList<>();
    private String accessKey;
    private Context context;
    private String applicationId;
    /**
     * Domains tried in order; the constructor sets it to defaultDomains.
     */
    private String[] activeDomains;
    /**
     * Index of the next domain to request; advanceDomain increments it after issuing a request, so
     * while a response is pending it already points past the domain in use.
     */
    private int domainIndex;
    /**
     * Index of the next wss entry in ipList to try.
     */
    private int ipIndex;
    private static final String[] defaultDomains = new String[]{
            "main.speechsvc.example",
            "node-01.main.speechsvc.example",
            "node-02.main.speechsvc.example",
            "node-03.main.speechsvc.example",
            "203.0.113.10",
            "203.0.113.20"
    };
    /**
     * Public; it holds the defaultDomains entries plus one more.
     */
    public static final String[] domainNames = new String[]{
            "main.speechsvc.example",
            "node-01.main.speechsvc.example",
            "node-02.main.speechsvc.example",
            "node-03.main.speechsvc.example",
            "203.0.113.10",
            "203.0.113.20",
            "sandbox.speechsvc.example"
    };

    /**
     * HTTP endpoints that queryAliDns queries in order to turn a hostname into IPs.
     */
    private static final String[] aliDnsServers = new String[]{
            "203.107.1.1",
            "203.107.1.33",
            "203.107.1.34",
            "203.107.1.35"
    };

    public HttpDnsResolver(Context context, String applicationId, String accessKey) {
        this.context = context;
        this.accessKey = accessKey;
        this.applicationId = applicationId;
        this.activeDomains = defaultDomains;
        this.ipIndex = 0;
        this.domainIndex = 0;
    }

    public void setListener(DnsCallback listener) {
        this.listener = listener;
    }

    /**
     * Results go to whichever listener is set when they arrive, so setListener should be called
     * before this.
     */
    public void start() {
        // The timeout is armed before any request, so failure is reported after 10 seconds unless
        // a success comes first.
        scheduleTimeout();

        if (hasUsefulIp()) {
            String[] domainNameAndIp = IpCacheStore.getInstance(this.context).getCachedIp().split("_Acme_");
            if (domainNameAndIp.length >= 2) {
                JSONArray jsonArray = new JSONArray();
                String domainName = domainNameAndIp[0];
                String ip = domainNameAndIp[1];
                jsonArray.put(ip);
                DebugLog.info("HttpDns2", "domainName: " + domainName + "   ip: " + ip);
                // If the cached IP fails, control falls to tryNextIp; ipList is still empty, so
                // the cache is cleared and the domain walk starts.
                checkIpHealth(0, jsonArray, domainName);
            } else {
                // A cache entry without the separator is dropped after the domain walk starts.
                advanceDomain();
                IpCacheStore.getInstance(context).clear();
            }
        } else {
            advanceDomain();
        }
    }

    private boolean hasUsefulIp() {
        // 本地ip是否有效
        boolean isHaveUsefulIp = !TextUtils.isEmpty(IpCacheStore.getInstance(context).getCachedIp());
        DebugLog.info("HttpDns2", "isHaveUsefulIp: " + isHaveUsefulIp);
        return isHaveUsefulIp;
    }

    /**
     * Successful responses go to parseEntryConfig; request failures are turned into advanceDomain
     * inside fetchEntryConfig.
     */
    private void requestDomainConfig() {
        fetchEntryConfig(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                parseEntryConfig(response);
            }

            @Override
            public void onFailure() {
                parseEntryConfig("");
            }
        });
    }

    private void fetchEntryConfig(ResponseCallback callback) {
        Log.w("HttpDns2", "mCurrentDomainNameIndex: " + domainIndex +
                " urls: " + Arrays.toString(activeDomains));
        try {
            StringBuilder urlBuilder = new StringBuilder("https://");
            urlBuilder.append(activeDomains[domainIndex]);
            urlBuilder.append("/entry_param_config");
            urlBuilder.append("?application_id=");
            urlBuilder.append(applicationId);
            urlBuilder.append("&client_type=app");

            String newUrls = urlBuilder.toString();

            // host is null here, so no Host header is set and the connection keeps its default
            // hostname verifier.
            sendRequest(null, newUrls, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    if (null != callback) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onFailure() {
                    advanceDomain();
                }
            });
        } catch (Exception e) {
            // Errors while building or submitting the request also move to the next domain.
            advanceDomain();
        }
    }

    /**
     * An empty body, an unparseable config, missing endpoints or an empty wss list each move to
     * the next domain; otherwise the wss list replaces ipList and is walked from its first entry.
     */
    private void parseEntryConfig(String newUrls) {
        DebugLog.info("HttpDns2", "getNewUrls: " + newUrls);
        if (TextUtils.isEmpty(newUrls)) {
            advanceDomain();
            return;
        }

        BasicUrlsEntity bubbleUrlEntity = UrlConfigParser.parse(newUrls);
        if (bubbleUrlEntity == null) {
            advanceDomain();
            return;
        }

        GingerEndpointsEntity urlsEntity = bubbleUrlEntity.getGingerEndpoints();
        if (urlsEntity == null) {
            advanceDomain();
            return;
        }

        ArrayList<String> wssList = urlsEntity.getWssList();
        if (wssList == null || wssList.isEmpty()) {
            advanceDomain();
            return;
        }

        ipIndex = 0;
        ipList = wssList;
        tryNextIp();
    }

    /**
     * Once domainIndex reaches the list length it resets the index and reports failure; otherwise
     * it requests the current domain and increments. Example with the six defaultDomains: indices
     * 0 to 5 are requested, and after the request for index 5 fails the index is 6, so the walk
     * ends.
     */
    private void advanceDomain() {
        DebugLog.info("HttpDns2", "mCurrentDomainNameIndex: " + domainIndex +
                "  mDomainNameArr size: " + activeDomains.length);
        if (domainIndex >= activeDomains.length) {
            domainIndex = 0;
            onResolveFailed();
            return;
        }

        this.requestDomainConfig();
        ++domainIndex;
    }

    /**
     * An empty list clears the cached IP and moves to the next domain, and running past the end
     * resets ipIndex and moves on. Otherwise it probes the entry at ipIndex, directly when it is
     * an IP address (with main.speechsvc.example as Host) or after an HTTP DNS lookup.
     */
    private void tryNextIp() {
        DebugLog.info("HttpDns2", "mCurrentIpIndex: " + ipIndex +
                "  mWssList size: " + ipList.size());
        if (ipList == null || ipList.isEmpty()) {
            IpCacheStore.getInstance(context).clear();
            advanceDomain();
        } else {
            if (ipIndex >= ipList.size()) {
                ipIndex = 0;
                advanceDomain();
            } else {
                String ip = ipList.get(ipIndex);
                if (IpAddressUtil.isIpAddress(ip)) {
                    JSONArray ips = new JSONArray();
                    ips.put(ip);
                    checkIpHealth(0, ips, "main.speechsvc.example");
                } else {
                    queryAliDns(0, ip);
                }
                // Incremented right after the asynchronous probe starts, so the next tryNextIp
                // call, made after a failure, picks the following entry.
                ++ipIndex;
            }
        }
    }

    private void queryAliDns(final int startIndex, final String host) {
        DebugLog.debug("HttpDns2", "httpDnsReqeust originalUrl: " + host);
        // A one-element array lets the anonymous Runnable read and bump the index despite
        // capturing a final variable.
        final int[] index = {startIndex};
        if (index[0] >= aliDnsServers.length) {
            onResolveFailed();
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String ip = aliDnsServers[index[0]];
                    DebugLog.info("HttpDns2", "ali server ip: " + ip);
                    // The URL passes through AppConfig.toServer before it is opened.
                    String httpsUrl = AppConfig.toServer("http://" + ip + "/" + accessKey + "/d?host=" + host);
                    URL url = new URL(httpsUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(1000);
                    conn.setReadTimeout(1000);
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        StringBuilder sb = new StringBuilder();
                        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                            sb.append(line);
                        }
                        JSONObject jsonObj = new JSONObject(sb.toString());
                        JSONArray httpDnsArray = jsonObj.getJSONArray("ips");
                        if (httpDnsArray == null || httpDnsArray.length() == 0) {
                            Log.d("HttpDns2", "ips.length() is 0...");
                            tryNextIp();
                        } else {
                            Log.d("HttpDns2", "httpDns ip: " + httpDnsArray.toString());
                            checkIpHealth(0, httpDnsArray, host);
                        }
                    } else {
                        index[0]++;
                        queryAliDns(index[0], host);
                        DebugLog.info("HttpDns2", "parse ip failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    index[0]++;
                    queryAliDns(index[0], host);
                    DebugLog.error("HttpDns2", "parse ip failed");
                }
            }
        });
    }

    private void checkIpHealth(int startIndex, final JSONArray ips, final String host) {
        final int[] index = {startIndex};
        if (index[0] >= ips.length()) {
            tryNextIp();
            return;
        }
        final String ip = ips.optString(index[0]);
        String url = "https://" + ip + "/healthy_check";
        sendRequest(host, url, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                DebugLog.info("HttpDns2", "OkReqeust responseSuccess");
                // The body must be exactly OK; e.g. OK followed by a newline counts as a failure,
                // since the raw bytes are kept.
                if ("OK".equals(response) && !TextUtils.isEmpty(ip)) {
                    if (!HttpDnsResolver.this.hasUsefulIp()) {
                        String cacheValue = host + "_Acme_" + ip;
                        IpCacheStore.getInstance(context).saveIp(cacheValue);
                    }

                    DebugLog.info("HttpDns2", "ipHealthyCheck  isReturnIp: " + resultReturned.get());

                    // compareAndSet lets only the first outcome through, even with the timeout
                    // thread racing this one.
                    if (resultReturned.compareAndSet(false, true)) {
                        resultReturned.set(true);
                        if (listener != null) {
                            listener.onDnsSuccess(ip);
                        }
                    }
                } else {
                    // Non-OK bodies reuse the failure path to try the next IP.
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                DebugLog.info("HttpDns2", "OkReqeust responseFail");
                ++index[0];
                checkIpHealth(index[0], ips, host);
            }
        });
    }

    /**
     * Sleeps 10 seconds on a pool thread, then reports failure; if resolution has already ended,
     * resultReturned makes this a no-op.
     */
    private void scheduleTimeout() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000L);
                    HttpDnsResolver.this.onResolveFailed();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fires onDnsFail at most once, and not at all after a success.
     */
    private void onResolveFailed() {
        DebugLog.info("HttpDns2", "httpDNSDataFail,  isReturnIp: " + resultReturned.get());
        if (resultReturned.compareAndSet(false, true)) {
            resultReturned.set(true);
            if (listener != null) {
                listener.onDnsFail();
            }
        }
    }

    /**
     * Rewrites the URL through AppConfig.toServer, then picks the transport by substring: https is
     * checked first because every https URL also contains http, and a URL with neither reports
     * failure.
     */
    private void sendRequest(final String host, final String url, final ResponseCallback callback) {
        final String finalUrl = AppConfig.toServer(url);
        if (TextUtils.isEmpty(finalUrl)) {
            onResolveFailed();
        }

        if (finalUrl.contains("https")) {
            sendHttpsRequest(host, finalUrl, callback);
        } else if (finalUrl.contains("http")) {
            sendHttpRequest(finalUrl, callback);
        } else {
            onResolveFailed();
        }
    }

    /**
     * Runs on the pool with 1-second timeouts and hands the body, decoded with the platform
     * default charset, to callback; any Throwable becomes onFailure. When host is given, it is
     * sent as the Host header and the certificate is checked against host.
     */
    private void sendHttpsRequest(final String host, final String finalUrl, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(finalUrl);
                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    conn.setConnectTimeout(1000);
                    conn.setReadTimeout(1000);
                    if (!TextUtils.isEmpty(host)) {
                        conn.setRequestProperty("Host", host);
                        // Verifies against host rather than the IP in the URL, because a
                        // certificate issued for the domain name would not match the bare IP.
                        conn.setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                            }
                        });
                    }
                    conn.disconnect();
                    DebugLog.info("HttpDns2", "originalUrl: " + finalUrl);
                    DataInputStream dis = new DataInputStream(conn.getInputStream());
                    int ch;
                    byte[] bs = new byte[4096];
                    StringBuilder strBuilder = new StringBuilder();
                    while ((ch = dis.read(bs)) != -1) {
                        strBuilder.append(new String(bs, 0, ch));
                    }
                    DebugLog.info("HttpDns2", "Response: " + strBuilder.toString());
                    if (callback != null) {
                        callback.onSuccess(strBuilder.toString());
                    }
                } catch (Throwable t) {
                    Log.w("HttpDns2", "normal request failed.", t);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Same read-and-callback flow as sendHttpsRequest, but over plain HttpURLConnection with no
     * Host override.
     */
    private void sendHttpRequest(final String finalUrl, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(finalUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(1000);
                    conn.setReadTimeout(1000);
                    DataInputStream dis = new DataInputStream(conn.getInputStream());
                    int ch;
                    byte[] bs = new byte[4096];
                    StringBuilder strBuilder = new StringBuilder();
                    while ((ch = dis.read(bs)) != -1) {
                        strBuilder.append(new String(bs, 0, ch));
                    }
                    DebugLog.info("HttpDns2", "Response: " + strBuilder.toString());
                    if (callback != null) {
                        callback.onSuccess(strBuilder.toString());
                    }
                } catch (Throwable t) {
                    Log.w("HttpDns2", "normal request failed.", t);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }
}
