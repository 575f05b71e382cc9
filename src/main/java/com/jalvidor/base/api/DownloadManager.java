/*
 * Downloads files over HTTP into a local path, resuming partial transfers and reporting start,
 * progress, success, failure and cancel events through the AppEventManager. download checks the
 * per-URL state and the network, then posts a worker that either reports an already present file
 * as done or calls downloadFile. downloadFile writes into a ".tmp" sibling, opens a connection
 * through openConnection and connect, and renames the file on completion. Each URL's state lives
 * in one shared ConcurrentHashMap item with keys "isDownloading", "isCancel", "downloadSize" and
 * "totalDownloadSize", which cancel and isCancelled read and write from other threads.
 */
package com.jalvidor.base.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.AppRuntime;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.SocketAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager extends BusinessManager {

    private AppRuntime runtime = null;

    // url:state
    private ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> taskStates;

    public DownloadManager(BusinessRuntime runtime) {
        taskStates = new ConcurrentHashMap<String, ConcurrentHashMap<String, Object>>();
        this.runtime = runtime;
    }

    /**
     * Sets the flag only if "isCancel" already exists, which the worker does just before
     * downloadFile. A cancel that arrives earlier, or for an unknown URL, has no effect.
     */
    public void cancel(String url) {
        ConcurrentHashMap<String, Object> download_item = taskStates.get(url);
        if (null != download_item && download_item.containsKey("isCancel")) {
            download_item.put("isCancel", true);
        }
    }

    /**
     * 下载单个文件
     * @param url String
     * @param path String
     */
    public void download(final String url, final String path) {
        FLog.d("DownloadManager", "url:" + url + " path:" + path);
        // The manager returned for this id is cast to AppEventManager; every event for this URL is
        // fired through it.
        final AppEventManager manager = (AppEventManager) runtime.getManager(6);
        ConcurrentHashMap<String, Object> download_item = taskStates.get(url);
        // putIfAbsent makes two racing callers end up with the same item; the loser adopts the
        // winner's map.
        if (null == download_item) {
            download_item = new ConcurrentHashMap<String, Object>();
            ConcurrentHashMap<String, Object> existing = taskStates.putIfAbsent(url, download_item);
            if (null != existing) {
                download_item = existing;
            }
        }
        final ConcurrentHashMap<String, Object> item = download_item;
        // Claims the download slot atomically: it succeeds if the key was absent or flips false to
        // true. If the key is already true, a transfer is running, so the call returns without
        // firing any event.
        if (item.putIfAbsent("isDownloading", true) != null && !item.replace("isDownloading", false, true)) {
            return;
        }

        // Without a network the slot is released at once and failure is reported with code 2, so
        // the worker never starts.
        if (NetworkUtil.isNetworkConnected(BaseApplication.getInstance())) {
            ThreadPool.post(new com.jalvidor.lib.thread.Runnable("DownloadFile", 5) {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(url)) {
                        File file = new File(path);
                        // An existing file at the final path counts as already downloaded and is
                        // reported as success without any request.
                        if (file.exists()) {
                            item.put("isDownloading", false);
                            manager.fireSucDownloadFile(url);
                        } else {
                            item.put("isDownloading", true);
                            // Resets the cancel flag for a fresh attempt; this also creates the
                            // key, which cancel needs.
                            item.put("isCancel",false);
                            downloadFile(url, path + ".tmp");
                        }
                    } else {
                        FLog.d("DownloadManager", "url not correct");
                        item.put("isDownloading", false);
                        manager.fireFailDownloadFile(url, 1);
                    }
                }
            });
        } else {
            item.put("isDownloading", false);
            manager.fireFailDownloadFile(url, 2);
        }
    }

    private void downloadFile(String url, String path) {
        // Recreates the item if it was removed, so later puts do not fail on a null map.
        ConcurrentHashMap<String, Object> download_item = taskStates.get(url);
        if (null == download_item) {
            download_item = new ConcurrentHashMap<String, Object>();
            taskStates.put(url, download_item);
        }
        final AppEventManager manager = (AppEventManager) runtime.getManager(6);

        // firestart
        manager.fireStartDownloadFile(url);

        File file = new File(path);
        InputStream input = null;
        InputStream bufferedInput = null;
        RandomAccessFile out = null;
        HttpURLConnection httpConn = null;

        try {
            // Ensures the directory exists and the temp file is present, so that file.length gives
            // the resume offset; 0 means a fresh download.
            if (!file.getParentFile().exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.getParentFile().mkdirs();
            }

            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            }

            out = new RandomAccessFile(file, "rw");

            final long lOffset = file.length();

            FLog.d("DownloadManager", "lOffset:" + lOffset);

            httpConn = openConnection(url);

            // A null connection from openConnection makes these calls throw, and the generic catch
            // reports failure code 1.
            httpConn.setConnectTimeout(30000);
            httpConn.setReadTimeout(30000);

            httpConn.setRequestProperty("ticket", SpHelper.getInstance().getDefaultString("ticket"));

            // Asks only for the bytes not yet on disk; with 1000 bytes in the temp file the header
            // is "bytes=1000-".
            httpConn.setRequestProperty("Range", "bytes=" + lOffset + "-");
            httpConn.setRequestProperty(AppConfig.getPrimaryHeaderName(), AppConfig.getPrimaryHeaderValue());
            httpConn.setRequestProperty(AppConfig.getSecondaryHeaderName(), AppConfig.getSecondaryHeaderValue());

            // connect returns -1 on error, which fails this status check just like any code other
            // than 200 or 206.
            int responseCode = connect(httpConn);
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                manager.fireFailDownloadFile(url, 1);
                download_item.put("isDownloading", false);
                return;
            }

            // Content length is the size of this response, i.e. the remaining bytes when resuming;
            // -1 passes the space check and is rejected by the length check below.
            long contentLength = httpConn.getContentLength();

            if (contentLength > getAvailableSize()) {
                manager.fireFailDownloadFile(url, 0);
                download_item.put("isDownloading", false);
                return;
            }

            input = httpConn.getInputStream();

            // failures are reported and end the transfer
            if (contentLength <= 0 || input == null) {
                manager.fireFailDownloadFile(url, 1);
                download_item.put("isDownloading", false);
                return;
            }

            String range = httpConn.getHeaderField("Content-Range");

            bufferedInput = new BufferedInputStream(input);

            // Content-Range means the server honoured the Range request, so writing continues at
            // the offset. Without it the full body follows, so the file is truncated and rewritten
            // from the start.
            if (range != null) {
                out.seek(lOffset);
            } else {
                FLog.d("DownloadManager", "not support range download");
                out.setLength(0);
                out.seek(0);
            }
            // downloadSize 是已下载的文件大小，totalSize是文件总byte数，
            final int BUFFER_SIZE = 1024 * 8;
            byte[] buff = new byte[BUFFER_SIZE];
            long totalSize = contentLength;

            download_item.put("totalDownloadSize", totalSize);

            // Continues the counter kept in the item from an earlier attempt, falling back to the
            // bytes already on disk.
            long downloadSize = download_item.containsKey("downloadSize") ? (Long) download_item.get("downloadSize") : lOffset;
            int inputSize = -1;
            long receivedSize = 0;

            long lCallbackTime = 0;
            while ((inputSize = bufferedInput.read(buff)) != -1) {
                out.write(buff, 0, inputSize);

                downloadSize += inputSize;
                receivedSize += inputSize;

                download_item.put("downloadSize", downloadSize);

                long lNowTime = SystemClock.elapsedRealtime();
                // Throttles progress events to one per second; lCallbackTime starts at 0, so the
                // first chunk always fires one. The total is offset plus remaining bytes, e.g.
                // 1000 + 4000 = 5000.
                if (lNowTime - lCallbackTime > 1000) {
                    lCallbackTime = lNowTime;
                    manager.fireProgressDownloadFile(url, downloadSize, lOffset + totalSize);
                }

                // Cancellation is polled after each 8 KB chunk, so the loop stops within one read
                // of cancel being called.
                if (isCancelled(url)) {
                    break;
                }
            }

            if (!isCancelled(url)) {
                // Success requires that this response delivered exactly its advertised length.
                // Bytes from earlier attempts are counted separately in downloadSize and play no
                // part here.
                if (receivedSize != totalSize) {
                    manager.fireFailDownloadFile(url, 1);
                } else {
                    // Every ".tmp" in the absolute path is stripped to get the final name, which
                    // matches the path passed to download.
                    String filePath = file.getAbsolutePath().replace(".tmp", "");
                    filePath = filePath.trim();
                    if (file.renameTo(new File(filePath))) {
                        manager.fireSucDownloadFile(url);
                        taskStates.remove(url);
                    } else {
                        manager.fireFailDownloadFile(url, 1);
                    }
                }
            }
        } catch (IOException e) {
            FLog.e("DownloadManager", e, "down_file()1 " + (null != httpConn ? httpConn.getURL().toString() : "httpConn null"));
            e.printStackTrace();
            manager.fireFailDownloadFile(url, 1);
        } catch (Exception e) {
            FLog.e("DownloadManager", e, "down_file()2 " + (null != httpConn ? httpConn.getURL().toString() : "httpConn null"));
            manager.fireFailDownloadFile(url, 1);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }

                if (bufferedInput != null) {
                    bufferedInput.close();
                }

                if (httpConn != null) {
                    disconnect(httpConn);
                }

                if (out != null) {
                    out.close();
                }
            } catch (Exception ex) {
                FLog.e("DownloadManager", ex, "down_file()3 " + httpConn.getURL().toString());
                manager.fireFailDownloadFile(url, 1);
            }
        }
        // Marks the slot free again so a later download call can claim it, and stores the item
        // back under the URL.
        download_item.put("isDownloading",false);
        taskStates.put(url, download_item);
        // A cancelled transfer leaves the partial temp file in place, so the next download resumes
        // from its length.
        if (isCancelled(url)) {
            manager.fireCancelDownloadFile(url);
        }
    }

    /**
     * Reads the flag written by cancel and by the worker; a URL with no item or no flag counts as
     * not cancelled.
     */
    public boolean isCancelled(String url) {
        ConcurrentHashMap<String, Object> download_item = taskStates.get(url);
        if (null != download_item && download_item.containsKey("isCancel")) {
            return ((Boolean) download_item.get("isCancel")).booleanValue();
        }
        return false;
    }

    public void cancelAll() {
        // ConcurrentHashMap iteration tolerates entries being added or removed meanwhile, so this
        // is safe to call while downloads run.
        for (Map.Entry<String, ConcurrentHashMap<String, Object>> entry : taskStates.entrySet()) {
            cancel(entry.getKey());
        }
    }

    /**
     * Free space on external storage is available blocks times block size, e.g. 1000 blocks of
     * 4096 bytes give 4096000 bytes.
     */
    private long getAvailableSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * On a mobile network with a system default proxy, the connection goes through that proxy. The
     * proxy is used as an HTTP proxy for both http and https URLs. Returns null if the URL cannot be
     * opened.
     */
    private HttpURLConnection openConnection(final String httpUrl) {
        HttpURLConnection httpConn = null;
        URL url;
        try {
            url = new URL(httpUrl);
            ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (null != info) {
                // Only mobile connections use the system proxy; other network types and the
                // no-network case connect directly.
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String host = Proxy.getDefaultHost();
                    int port = Proxy.getDefaultPort();
                    if (host != null && port != -1) {
                        final SocketAddress sa = new InetSocketAddress(host, port);
                        final java.net.Proxy.Type type = java.net.Proxy.Type.HTTP;
                        final java.net.Proxy p = new java.net.Proxy(type, sa);
                        httpConn = (HttpURLConnection) url.openConnection(p);
                    } else {
                        httpConn = (HttpURLConnection) url.openConnection();
                    }

                } else {
                    httpConn = (HttpURLConnection) url.openConnection();
                }
                httpConn.setDoInput(true);
            } else {
                httpConn = (HttpURLConnection) url.openConnection();
            }

        } catch (NullPointerException e) {
            FLog.e("DownloadManager", e, "1 " + (null != httpConn ? httpConn.getURL().toString() : "httpConn null"));
        } catch (MalformedURLException e) {
            URL connUrl = null != httpConn ? httpConn.getURL() : null;
            FLog.e("DownloadManager", e, "2 " + (null != connUrl ? connUrl.toString() : " url null"));
        } catch (IOException e) {
            URL connUrl = null != httpConn ? httpConn.getURL() : null;
            FLog.e("DownloadManager", e, "3 " + (null != connUrl ? connUrl.toString() : " url null"));
        }
        return httpConn;
    }

    /**
     * Performs the request and returns its status, or -1 for a null connection or an I/O error.
     */
    private int connect(final HttpURLConnection httpConn) {
        int returnResponse = -1;
        if (null != httpConn) {
            try {
                httpConn.connect();
                returnResponse = httpConn.getResponseCode();
            } catch (IOException e) {
                FLog.e("DownloadManager", e, httpConn.getURL().toString());
            }
        }
        return returnResponse;
    }

    private void disconnect(final HttpURLConnection httpConn) {
        if (null != httpConn) {
            httpConn.disconnect();
        }
    }
}
