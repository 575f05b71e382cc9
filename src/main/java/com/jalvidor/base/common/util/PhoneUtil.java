package com.jalvidor.base.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/** Checks of what the user typed into phone, e-mail and name fields. */
public class PhoneUtil {

    /** A mainland mobile number: 11 digits starting with 1 and a second digit of 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * \w allows letters, digits and underscore; the domain needs at least one dot, so "a@b" fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern LETTER = Pattern.compile("^[a-zA-Z]+$");

    public static boolean isPhoneNumber(String phone) {
        // Phone and e-mail ignore surrounding spaces, while isLetter checks the text as it is.
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }

    /** True when the text is made of Latin letters only. */
    public static boolean isLetter(String text) {
        return !TextUtils.isEmpty(text) && LETTER.matcher(text).matches();
    }
}
