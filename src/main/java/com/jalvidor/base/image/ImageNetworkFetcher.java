/*
 * Downloads images for the Fresco pipeline: fetch queues each request on a pool of three threads,
 * and doFetch opens an HttpURLConnection, follows up to five redirects and hands the stream to the
 * pipeline callback. Every request carries fixed client headers. The login ticket, the tenant id
 * and two configured headers are added only for the app's own server. When the consumer's request
 * is cancelled, the queued task is cancelled too.
 */
package com.jalvidor.base.image;

import android.net.Uri;
import android.text.TextUtils;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.network.HeaderLogInterceptor;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImageNetworkFetcher extends BaseNetworkFetcher<FetchState> {

    /**
     * Every fetch of this instance shares this pool; the default constructor gives it three
     * threads, and the package-private constructor lets another pool be supplied.
     */
    private final ExecutorService executor;

    public ImageNetworkFetcher() {
        this(Executors.newFixedThreadPool(3));
    }

    ImageNetworkFetcher(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new FetchState(consumer, context);
    }

    @Override
    public void fetch(final FetchState fetchState, final NetworkFetcher.Callback callback) {
        final Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                doFetch(fetchState, callback);
            }
        });

        // 当消费者请求被取消时，取消任务。
        fetchState.getContext().addCallbacks(
                new BaseProducerContextCallbacks() {
                    @Override
                    public void onCancellationRequested() {
                        // cancel(false) never interrupts a running download; onCancellation is
                        // reported only when cancel returns true, meaning the task had not yet
                        // completed.
                        if (future.cancel(false)) {
                            callback.onCancellation();
                        }
                    }
                });
    }

    void doFetch(FetchState fetchState, Callback callback) {
        HttpURLConnection connection = null;
        try {
            connection = openWithRedirects(fetchState.getUri(), 5);     // 跟随最多5次跳转
            if (connection != null) {
                // -1 tells the callback the length is unknown; the stream is consumed inside
                // onResponse, so disconnect must wait for the finally block.
                callback.onResponse(connection.getInputStream(), -1);
            }
        } catch (IOException e) {
            callback.onFailure(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private HttpURLConnection openWithRedirects(Uri uri, int maxRedirects) throws IOException {
        // The session ticket and tenant id go only to the app's own server.
        HttpURLConnection connection = AppConfig.isServer(uri.toString())
                ? openConnection2(uri.toString()) : openConnection2(uri.toString(), false);

        // getResponseCode sends the request; a 2xx code returns the open connection to the caller,
        // which owns it and disconnects it.
        int code = connection.getResponseCode();
        if (isSuccessCode(code)) {
            return connection;
        }

        // Any code that is neither success nor redirect fails, e.g. 404 gives "Image URL ...
        // returned HTTP code 404".
        if (!isRedirectCode(code)) {
            connection.disconnect();
            throw new IOException(formatUrl("Image URL %s returned HTTP code %d", uri.toString(), code));
        }

        // The redirect connection is closed before the next hop is opened, and each hop lowers the
        // remaining budget, which starts at 5.
        String location = connection.getHeaderField("Location");
        connection.disconnect();

        Uri nextUri = location == null ? null : Uri.parse(location);
        String originalScheme = uri.getScheme();
        if (maxRedirects > 0 && nextUri != null && !nextUri.getScheme().equals(originalScheme)) {
            return openWithRedirects(nextUri, maxRedirects - 1);
        } else {
            // With no budget left the error says too many redirects; otherwise, e.g. a 302 with no
            // Location, it reports the code without a valid redirect.
            String limitError = maxRedirects == 0
                    ? formatUrl("URL %s follows too many redirects", uri.toString())
                    : formatUrl("URL %s returned %d without a valid redirect", uri.toString(), code);
            throw new IOException(limitError);
        }
    }

    private static boolean isSuccessCode(int code) {
        return code >= 200 && code < 300;
    }

    /**
     * Counts 300, 301, 302, 303, 307 and 308 as redirects.
     */
    private static boolean isRedirectCode(int code) {
        switch (code) {
            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_SEE_OTHER:
            case HttpURLConnection.HTTP_MULT_CHOICE:
            case 307:
            case 308:
                return true;
        }
        return false;
    }

    private static String formatUrl(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    /**
     * 常规的打开一个连接
     */
    protected HttpURLConnection openConnection2(String urlStr) throws IOException {
        // This overload always sends the credential headers.
        return openConnection2(urlStr, true);
    }

    private HttpURLConnection openConnection2(String urlStr, boolean withCredentials) throws IOException {
        // Escapes characters outside the listed set, e.g. a space becomes %20 and non-ASCII
        // letters become their UTF-8 escapes, while URL separators and existing % escapes are
        // kept.
        urlStr = Uri.encode(urlStr, "@#&=*+-_.,:!?()/~'%");

        HttpURLConnection connection = (HttpURLConnection) new URL(urlStr).openConnection();
        // The request fails with an IOException after 20 s without a connection or 60 s without
        // data.
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(60000);

        if (withCredentials) {
            connection.setRequestProperty(AppConfig.getPrimaryHeaderName(), AppConfig.getPrimaryHeaderValue());
            connection.setRequestProperty(AppConfig.getSecondaryHeaderName(), AppConfig.getSecondaryHeaderValue());
            connection.setRequestProperty("ticket", SpHelper.getInstance().getDefaultString("ticket"));
            connection.setRequestProperty("tenantId", SpHelper.getInstance().getDefaultString("tenantId"));
        }
        // These headers go on every image request, whether or not credentials are added.
        connection.setRequestProperty("version", "2.7");
        connection.setRequestProperty("tenant_code", "sampletenant");
        connection.setRequestProperty("os", "android");
        connection.setRequestProperty("app_version", DeviceUtil.VERSION);
        connection.setRequestProperty("is_saas", TextUtils.isEmpty("sampletenant") ? "1" : "0");
        connection.setRequestProperty("locale", HeaderLogInterceptor.locale);

        return connection;
    }
}
