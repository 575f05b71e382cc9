/*
 * Each public method feeds bytes into a fresh digest from newDigest and turns the 16-byte result
 * into 32 lower-case hex characters with toHex; md5 hashes a string's UTF-8 bytes, and md5Of
 * streams an asset or file through an 8 KB buffer.
 */
package com.lansalix.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class Md5Util {

    public static String md5(String text) {
        MessageDigest digest = newDigest();
        digest.update(text.getBytes(StandardCharsets.UTF_8));
        return toHex(digest.digest());
    }

    /**
     * Digest of an asset of the app, or "" when it can't be read.
     */
    public static String md5OfAsset(Context context, String asset) {
        try (InputStream in = context.getAssets().open(asset)) {
            return md5Of(in);
        } catch (IOException e) {
            // Any read failure of the asset, a missing one included, gives "" instead of an
            // exception.
            return "";
        }
    }

    public static String md5OfFile(File file) throws FileNotFoundException {
        try (InputStream in = new FileInputStream(file)) {
            return md5Of(in);
        } catch (FileNotFoundException e) {
            // A missing file is passed on to the caller, while other read errors give "" instead.
            throw e;
        } catch (IOException e) {
            return "";
        }
    }

    private static String md5Of(InputStream in) throws IOException {
        MessageDigest digest = newDigest();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            digest.update(buffer, 0, count);
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            // A new instance per call, because a digest keeps state between update and digest.
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking each nibble undoes sign extension: byte -1 gives "ff" and byte 10 gives
            // "0a", so the leading zero stays.
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
