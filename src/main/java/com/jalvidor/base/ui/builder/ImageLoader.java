/*
 * Loads remote images through Glide with a shared set of request headers: session ticket and
 * tenant id (blank for other hosts), a fixed tenant code, OS, version string, app version and
 * display locale. Three entry points build the same headers: one for a custom drawable target, one
 * for a plain ImageView, and one for a SubsamplingScaleImageView fed from a downloaded file. The
 * first two center-crop and cache the source data on disk.
 */
package com.jalvidor.base.ui.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.device.DeviceUtil;

import java.io.File;

public class ImageLoader {


    /**
     * The target receives the loaded drawable; the placeholder and error images are drawable
     * resource ids.
     */
    public static void loadImageWithTarget(Context context,String url,SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable> target)
    {
        // The ticket and tenant are read on every call, so a new login takes effect on the next
        // load.
        // The session ticket and tenant id go only to the app's own server.
        String ticket = AppConfig.isServer(url) ? SpHelper.getInstance().getDefaultString("ticket") : "";
        String tenantId = AppConfig.isServer(url) ? SpHelper.getInstance().getDefaultString("tenantId") : "";
        // A non-empty constant, so the is_saas header below always evaluates to "0".
        String tenantCode = "demotenant";
        String os = "android";
        String vcode = "2.7";
        String app_version = DeviceUtil.VERSION;
        String locale = EnvironmentUtils.getDisplayLocale();

        // The ticket and tenant id are sent twice, under the configured header names and under the
        // literal names "ticket" and "tenantId".
        GlideUrl glideUrl = new GlideUrl(url ,new LazyHeaders.Builder()
                .addHeader(AppConfig.getPrimaryHeaderName(),ticket)
                .addHeader(AppConfig.getSecondaryHeaderName(),tenantId)
                .addHeader("ticket",ticket)
                .addHeader("tenantId",tenantId)
                .addHeader("version",vcode)
                .addHeader("tenant_code",tenantCode)
                .addHeader("os",os)
                .addHeader("app_version",app_version)
                .addHeader("is_saas",TextUtils.isEmpty(tenantCode) ? "1" : "0")
                .addHeader("locale",locale)
                .build());

        // Uses ad_default both while loading and on failure; SOURCE caches the original download
        // rather than the transformed result.
        Glide.with(context).load(glideUrl).centerCrop().placeholder(R.drawable.ad_default).error(R.drawable.ad_default).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(target);

    }

    /**
     * Same header set as loadImageWithTarget, rebuilt on each call, so a changed ticket applies to
     * the next load.
     */
    public static void loadImageInto(Context context,String url,ImageView imageView,int default_ico)
    {
        // The session ticket and tenant id go only to the app's own server.
        String ticket = AppConfig.isServer(url) ? SpHelper.getInstance().getDefaultString("ticket") : "";
        String tenantId = AppConfig.isServer(url) ? SpHelper.getInstance().getDefaultString("tenantId") : "";
        String tenantCode = "demotenant";
        String os = "android";
        String vcode = "2.7";
        String app_version = DeviceUtil.VERSION;
        String locale = EnvironmentUtils.getDisplayLocale();

        GlideUrl glideUrl = new GlideUrl(url ,new LazyHeaders.Builder()
                .addHeader(AppConfig.getPrimaryHeaderName(),ticket)
                .addHeader(AppConfig.getSecondaryHeaderName(),tenantId)
                .addHeader("ticket",ticket)
                .addHeader("tenantId",tenantId)
                .addHeader("version",vcode)
                .addHeader("tenant_code",tenantCode)
                .addHeader("os",os)
                .addHeader("app_version",app_version)
                .addHeader("is_saas",TextUtils.isEmpty(tenantCode) ? "1" : "0")
                .addHeader("locale",locale)
                .build());

        // default_ico is the placeholder, and ad_default is shown when loading fails.
        Glide.with(context).load(glideUrl).centerCrop().placeholder(default_ico).error(R.drawable.ad_default).diskCacheStrategy(DiskCacheStrategy.SOURCE)
               .into(imageView);
    }

    /**
     * Downloads the raw file without decoding it, so the subsampling view can decode it itself in
     * tiles.
     */
    public static void loadLargeImage(Context context, String url, final SubsamplingScaleImageView imageView, int default_ico) {

        // The session ticket and tenant id go only to the app's own server.
        String ticket = AppConfig.isServer(url) ? SpHelper.getInstance().getDefaultString("ticket") : "";
        String tenantId = AppConfig.isServer(url) ? SpHelper.getInstance().getDefaultString("tenantId") : "";
        String tenantCode = "demotenant";
        String os = "android";
        String vcode = "2.7";
        String app_version = DeviceUtil.VERSION;
        String locale = EnvironmentUtils.getDisplayLocale();

        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader(AppConfig.getPrimaryHeaderName(), ticket)
                .addHeader(AppConfig.getSecondaryHeaderName(), tenantId)
                .addHeader("ticket", ticket)
                .addHeader("tenantId", tenantId)
                .addHeader("version", vcode)
                .addHeader("tenant_code", tenantCode)
                .addHeader("os", os)
                .addHeader("app_version", app_version)
                .addHeader("is_saas", TextUtils.isEmpty(tenantCode) ? "1" : "0")
                .addHeader("locale", locale)
                .build());

        // Only success is handled; onResourceReady hands the view a file Uri for the cached file.
        Glide.with(context).load(glideUrl).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
            }
        });
    }
}
