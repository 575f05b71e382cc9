/*
 * Renders a string as a QR code bitmap of the requested size using the ZXing writer, with UTF-8
 * text and the highest error correction level. Null or empty input and encoding failures return
 * null.
 */
package com.jalvidor.base.common.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtil {

    /**
     * 用字符串生成二维码
     *
     * @param str
     * @return Bitmap
     */
    public static Bitmap encodeQrCode(String str, int bitmapWidth, int bitmapHeight) {
        Bitmap bitmap;
        try {
            if (str == null || "".equals(str) || str.length() < 1) {
                return null;
            }
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放
            ErrorCorrectionLevel t = ErrorCorrectionLevel.H;
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, t);
            QRCodeWriter writer = new QRCodeWriter();
            // Encoding at the final width and height gives a matrix with one cell per pixel, so
            // the bitmap needs no scaling afterwards.
            BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE,
                    bitmapWidth, bitmapHeight, hst);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[bitmapWidth * bitmapHeight];
            for (int y = 0; y < bitmapHeight; y++) {
                for (int x = 0; x < bitmapWidth; x++) {
                    if (matrix.get(x, y)) {
                        // Row-major layout: with width 200, cell (3, 2) lands at index 2*200+3 =
                        // 403; set cells become opaque black and the rest opaque white.
                        pixels[y * bitmapWidth + x] = 0xff000000;
                    } else {
                        pixels[y * bitmapWidth + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
