/*
 * Stores the user's chosen language as a string in the SP_ShareData preferences and turns it into
 * one of three locales for resource lookup and language strings. getSavedLocale is the single read
 * path. The other methods either apply that locale to a context's resources or map it back to a
 * language string. On Android 7.0 and later, wrapContext builds a new configuration context only
 * when the manual_set_language flag is set.
 */
package com.jalvidor.base.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.jalvidor.base.base.ElnApplication;

import java.util.Locale;

public class LocaleUtil {

    public static void applyLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = getSavedLocale(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        // Changes the existing Resources object of this context in place rather than returning a
        // new context.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static Locale getSavedLocale(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SP_ShareData", Context.MODE_PRIVATE);
        // An absent key defaults to zh-CN, and any value other than en or zh-TW also maps to
        // simplified Chinese.
        String languageMode = sp.getString("key_language_mode", "zh-CN");

        Locale l;
        if (languageMode.equals("en")) {
            l = Locale.ENGLISH;
        } else if (languageMode.equals("zh-TW")) {
            l = Locale.TRADITIONAL_CHINESE;
        } else{
            l = Locale.SIMPLIFIED_CHINESE;
        }
        return l;
    }

    public static boolean isChineseLocale() {
        Locale locale = getSavedLocale(ElnApplication.getInstance().getApplicationContext());
        return locale.equals(Locale.SIMPLIFIED_CHINESE) || locale.equals(Locale.TRADITIONAL_CHINESE);
    }

    public static boolean isEnglishLocale(){
        Locale locale = getSavedLocale(ElnApplication.getInstance().getApplicationContext());
        return locale.equals(Locale.ENGLISH);
    }

    public static String getLanguageCode() {
        Locale locale = getSavedLocale(ElnApplication.getInstance().getApplicationContext());
        // Simplified Chinese yields cn here but zh-CN from getLanguageTag; the other two locales
        // give the same string from both methods.
        String languageCode = "cn";
        if (locale.equals(Locale.ENGLISH)) {
            languageCode = "en";
        } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
            languageCode = "zh-TW";
        }
        return languageCode;
    }

    public static String getLanguageTag() {
        Locale locale = getSavedLocale(ElnApplication.getInstance().getApplicationContext());
        String languageCode = "zh-CN";
        if (locale.equals(Locale.ENGLISH)) {
            languageCode = "en";
        } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
            languageCode = "zh-TW";
        }
        return languageCode;
    }

    public static Context wrapContext(Context base) {
        // Below Android 7.0, or without the manual flag, the context is returned unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            SharedPreferences sp = base.getSharedPreferences("SP_ShareData", Context.MODE_PRIVATE);
            boolean manualSetLang = sp.getBoolean("manual_set_language", false);
            if(manualSetLang){
                base = createLocaleContext(base);
            }
        }
        return base;
    }

    /* Android 7.0 语言修改 */
    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocaleContext(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        Locale currentLocale = getSavedLocale(context);
        configuration.setLocale(currentLocale);
        configuration.setLocales(new LocaleList(currentLocale));
        // Only the returned context is built with the saved locale, so the caller has to use it in
        // place of the original.
        return context.createConfigurationContext(configuration);
    }

}
