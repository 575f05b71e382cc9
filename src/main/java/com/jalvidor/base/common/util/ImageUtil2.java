/*
 * Builds image URLs and Fresco controllers. resizeUrl appends a width query to non-GIF URLs so
 * that a smaller image can load first. buildController uses that URL as the low-resolution request
 * and the unchanged URL as the main request.
 */
package com.jalvidor.base.common.util;

import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class ImageUtil2 {

    /**
     * 网络图像变换
     * 
     * @param url 直链算法
     */
    public static String resizeUrl(String url) {

        String imgUrl = "";
        if (TextUtils.isEmpty(url)) { // 直接输出空
            imgUrl = "";
        } else {
            try {
                // 判断非gif图片
                String imgSuffix = url.substring(url.lastIndexOf("."), url.length());
                if (!imgSuffix.equalsIgnoreCase(".gif")) { // 不是gif
                    imgUrl = url + "?w_250";
                } else {
                    imgUrl = url;
                }
            } catch (StringIndexOutOfBoundsException exception) {
                imgUrl = url;
            }
        }
        return imgUrl;
    }

    /**
     * For a GIF, both requests are the same URL. Animations don't start on their own and
     * tap-to-retry is off; the old controller is passed so the view can reuse it.
     */
    public static DraweeController buildController(DraweeController oldController, String url) {
        return Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(ImageRequest.fromUri(ImageUtil2.resizeUrl(url)))
                .setImageRequest(ImageRequest.fromUri(url))
                .setTapToRetryEnabled(false)
                .setOldController(oldController)
                .setAutoPlayAnimations(false)
                .build();
    }

}
