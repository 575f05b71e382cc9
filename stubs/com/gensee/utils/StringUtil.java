// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: a string helper.
package com.gensee.utils;

public class StringUtil {
    /** null, empty or only blanks */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
