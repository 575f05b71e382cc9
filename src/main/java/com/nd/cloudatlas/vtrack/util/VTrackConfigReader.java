/*
 * Two static helpers. saveImageToCache JPEG-compresses a bitmap, lowering quality until it fits
 * under a size limit, then writes it to a time-named file under the app cache. isTrackingEnabled
 * queries a content provider for a status and an expiry time. It copies them into a cache file and
 * reads that file back when the query returns no cursor.
 */
package com.nd.cloudatlas.vtrack.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.cloudatlas.logging.CloudLog;
import com.nd.cloudatlas.runtime.FileUtils2;
import com.nd.cloudatlas.runtime.TimeFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class VTrackConfigReader {
    /**
     * 缓存bitmap到CA_IMAGE磁盘空间
     */
    public synchronized static File saveImageToCache(Context context, Bitmap bitmap) {
        CloudLog.debug("saveImageToCache start");
        //获取bitmap经过压缩之后的字节流
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Starts at 100 and drops by 10 per pass while the output is over the limit. Example: 900
        // KB at 100 is redone at 90, then at 80, and so on. Integer division lets up to 513023
        // bytes pass, since only 513024 bytes or more gives 501.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // 当图片大于500kb, 进行二次压缩
        while (bos.toByteArray().length / 1024 > 500) {
            // 首先把bos重置
            bos.reset();
            // 降低10%的质量
            quality = quality - 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        File cacheDir = new File(context.getCacheDir(), "ca_image");
        // exists is checked first so that an existing directory, for which mkdirs returns false,
        // does not take the failure path.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new IllegalStateException("saveImageToCache failed for create dir failed");
        }
        //命名缓存的图片名
        File imageFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
        // out stays null if opening the file fails, so the finally block then skips flush and
        // close.
        FileOutputStream out = null;
        // Assigned only inside the try; the catch rethrows, so the value is set whenever the
        // success log runs.
        int imageSize;
        try {
            //将bos的数据流写入out
            out = new FileOutputStream(imageFile);
            byte[] bytes = bos.toByteArray();
            imageSize = bytes.length;
            out.write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException("saveImageToCache failed", e);
        } finally {
            if (out != null) {
                // flush and close each have their own try, so a failed flush is logged and close
                // still runs.
                try {
                    out.flush();
                } catch (IOException e) {
                    CloudLog.error(e.getMessage(), e);
                }
                try {
                    out.close();
                } catch (IOException e) {
                    CloudLog.error(e.getMessage(), e);
                }
            }
        }
        CloudLog.debug("saveImageToCache success, imageSize:" + imageSize + ", filePath:" + imageFile.getAbsolutePath());
        return imageFile;
    }

    /**
     * Returns true only when the status is 1 and the expiry is later than now. Any exception, such
     * as a bad JSON file or a failed query, is logged and yields false.
     */
    public static boolean isTrackingEnabled(Context context) {
        boolean enabled = false;
        try {
            ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.parse("content://com.nd.ca.vtracktool.VTrackConfigProvider/config");
            Cursor cursor = cr.query(uri, null, null, null, null);
            // Read once, so both the provider path and the file path compare against the same
            // instant.
            long now = System.currentTimeMillis();
            if (cursor == null) {    //通过ContentProvider读取配置开关失败, 从缓存的文件中获取
                CloudLog.error("\u901a\u8fc7\u5185\u5bb9\u89e3\u6790\u8005\u83b7\u53d6\u53ef\u57cb\u70b9\u914d\u7f6e\u5f00\u5173\u5931\u8d25, cursor is null");
                // This is the same file the provider branch writes, so the fallback repeats the
                // last provider answer. Its expiry is still checked against the current time.
                File file = new File(context.getCacheDir(), "ca_vtrack_config_switch.txt");
                if ( file.exists() ) {
                    CloudLog.debug("\u4ece\u7f13\u5b58\u6587\u4ef6\u4e2d\u83b7\u53d6\u7684\u53ef\u57cb\u70b9\u914d\u7f6e\u5f00\u5173");
                    byte [] buf = FileUtils2.readBytes(file);
                    String info = new String ( buf );
                    CloudLog.debug("\u7f13\u5b58\u7684\u53ef\u57cb\u70b9\u914d\u7f6e\u5f00\u5173:" + info);
                    // A missing key throws JSONException, which the outer catch turns into false.
                    JSONObject jsonObject = new JSONObject(info);
                    int configStatus = jsonObject.getInt("config_status");
                    long expireTime = jsonObject.getLong("config_expire_time");
                    // Example: status 1 with an expiry one hour ahead gives true; status 1 with an
                    // expiry equal to now gives false.
                    enabled = configStatus == 1 && expireTime > now;
                }
            } else {
                // Only the first row is read.
                if (cursor.moveToFirst()) {
                    int configStatusIndex = cursor.getColumnIndex("config_status");
                    int configStatus = cursor.getInt(configStatusIndex);
                    int expireTimeIndex = cursor.getColumnIndex("config_expire_time");
                    long expireTime = cursor.getLong(expireTimeIndex);
                    // Closed once both values are read, before the slower logging and file work.
                    cursor.close();
                    CloudLog.debug("\u901a\u8fc7\u5185\u5bb9\u89e3\u6790\u8005\u83b7\u53d6\u53ef\u57cb\u70b9\u914d\u7f6e\u5f00\u5173\u6210\u529f,configStatus=" + configStatus + ",expireTime=" + TimeFormatter.formatTime(expireTime));
                    enabled = configStatus == 1 && expireTime > now;
                    //把开关写入缓存文件中
                    File file = new File(context.getCacheDir(), "ca_vtrack_config_switch.txt");
                    // The values are cached whether tracking is on or off, so a later fallback
                    // sees a disabled state too.
                    FileUtils2.deleteFile(file);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("config_status", configStatus);
                    jsonObject.put("config_expire_time", expireTime);
                    FileUtils2.writeBytes(file, jsonObject.toString().getBytes());
                } else {
                    CloudLog.error("\u901a\u8fc7\u5185\u5bb9\u89e3\u6790\u8005\u83b7\u53d6\u53ef\u57cb\u70b9\u914d\u7f6e\u5f00\u5173\u5931\u8d25, cursor is empty");
                }
            }
        } catch (Exception e) {
            CloudLog.error(e.getMessage(), e);
        }
        return enabled;
    }
}
