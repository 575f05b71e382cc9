package com.jalvidor.lib.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo handling before display and upload: orientation from EXIF, downscaling and JPEG
 * compression, and snapshots of views.
 */
public class ImageUtil {

    /** Longest side, in pixels, of an image prepared for upload or display. */
    private static final int MAX_SIDE = 1280;

    /** JPEG quality used when an image is rewritten. */
    private static final int JPEG_QUALITY = 85;

    /**
     * The rotation, in degrees, that the picture's EXIF orientation asks for.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Mirrored and transposed orientations are reported as 0, as are files without
                    // EXIF.
                    return 0;
            }
        } catch (IOException e) {
            // Unreadable files count as upright.
            return 0;
        }
    }

    /**
     * The bitmap turned clockwise by degree; the same bitmap when no turn is needed.
     */
    public static Bitmap rotateImageView(int degree, Bitmap bitmap) {
        // This also covers 360 and -360.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled when a new bitmap was made, so callers must use only the returned
        // one.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Writes the bitmap as a JPEG of the given quality (0 to 100) to path.
     */
    public static void createPictureWithBitmap(String path, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return;
        }
        try {
            writeJpeg(bitmap, new File(path), quality);
        } catch (IOException e) {
            // Write errors are only logged; the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Turns a camera picture upright and scales it down so its longest side is at most
     * {@value #MAX_SIDE} pixels, rewriting the file in place.
     *
     * @return the same file
     */
    public static File scaleAndRotateImage(Context context, File file) throws IOException {
        // Orientation is read before the file is overwritten, because the rewritten JPEG carries
        // no EXIF orientation.
        int degree = readPictureDegree(file.getAbsolutePath());
        Bitmap bitmap = decodeScaled(file);
        if (bitmap == null) {
            throw new IOException("not a readable image: " + file);
        }
        bitmap = rotateImageView(degree, bitmap);
        // The bitmap is fully decoded before this opens the same file for writing, which truncates
        // it.
        writeJpeg(bitmap, file, JPEG_QUALITY);
        bitmap.recycle();
        return file;
    }

    /**
     * Compresses a picture for upload in place: upright, at most {@value #MAX_SIDE} pixels on
     * its longest side, JPEG. A file that is not an image is left as it is.
     *
     * @return the same file
     */
    public static File compressFile(File file, Context context) {
        try {
            return scaleAndRotateImage(context, file);
        } catch (IOException e) {
            // On any IOException the original file is returned.
            return file;
        }
    }

    /**
     * Writes an upload copy of the image to destPath: upright, at most {@value #MAX_SIDE}
     * pixels on its longest side, JPEG. When the source can't be decoded it is copied as it is,
     * so the caller always gets a file of its own at destPath.
     */
    public static File scaleFileForUploadImage(File source, String destPath) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            Bitmap bitmap = decodeScaled(source);
            if (bitmap == null) {
                // Undecodable sources are copied byte for byte, so dest exists either way.
                copy(source, dest);
                return dest;
            }
            bitmap = rotateImageView(readPictureDegree(source.getAbsolutePath()), bitmap);
            writeJpeg(bitmap, dest, JPEG_QUALITY);
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dest;
    }

    /**
     * Draws the view, at its current size, into a PNG at path.
     *
     * @return the file written
     */
    public static File saveBitmapByView(View view, String path) throws IOException {
        int width = view.getWidth();
        int height = view.getHeight();
        // Before the first layout the view has zero size, and Bitmap.createBitmap rejects a zero
        // width or height.
        if (width <= 0 || height <= 0) {
            throw new IOException("view has no size yet");
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            bitmap.recycle();
        }
        return file;
    }

    /**
     * Decodes the file with a power-of-two sample size, then scales it so the longest side is
     * at most MAX_SIDE. Null when the file is not an image.
     */
    private static Bitmap decodeScaled(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the size; no pixel memory is allocated.
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // A 5000-pixel side gives sample 2, decoding 2500 pixels, since sample 4 would give 1250
        // and fall below MAX_SIDE.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_SIDE) {
            // Continuing the example: 1280 / 2500 = 0.512, so a 2500 x 1875 decode becomes 1280 x
            // 960.
            float scale = MAX_SIDE / (float) longest;
            // Math.max keeps a very thin image from rounding to zero pixels, which
            // createScaledBitmap rejects.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    private static void writeJpeg(Bitmap bitmap, File file, int quality) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // compress returns false rather than throwing when encoding fails.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("JPEG encoding failed: " + file);
            }
        }
    }

    private static void copy(File source, File dest) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
