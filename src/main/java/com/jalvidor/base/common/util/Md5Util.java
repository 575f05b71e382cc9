/*
 * Computes an MD5 digest and renders it as 32 lowercase hex characters, two per byte. If MD5 is
 * unavailable, it returns an empty string.
 */
package com.jalvidor.base.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * md5加密
     */
    public static String md5(String string) {
        // getBytes uses the platform default charset, so non-ASCII text is hashed as that charset
        // encodes it.
        return md5(string.getBytes());
    }

    /*** 32位MD5加密 */
    public static String md5(byte[] bs) {
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(bs);
            digest = md.digest();
            return toHexString(digest, "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

            return "";
        }
    }

    private static String toHexString(byte[] b, String separator) {
        StringBuilder hexString = new StringBuilder();
        for (byte aB : b) {
            // Masking with 0xFF turns negative bytes positive: byte -1 gives "ff", and byte 5
            // gives "5", which is padded to "05" below.
            String hex = Integer.toHexString(aB & 0xFF);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex).append(separator);
        }
        return hexString.toString();
    }
}
