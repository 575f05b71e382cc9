/*
 * Static text helpers for search display: number formatting, masking keywords with asterisks,
 * coloring matches with color_f, checking for keywords, and parsing URL query strings. The helpers
 * share no state. The highlight methods return an empty SpannableString when the text or highlight
 * input is empty. The SpannableString overloads color the object passed in and return it, while
 * the String overloads build a new one.
 */
package com.jalvidor.base.common.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.jalvidor.base.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightUtils {

    /**
     * Truncates toward zero to two decimals, then drops a trailing ".0". For example, 12.345f
     * becomes 1234 and then "12.34", and 3.0f becomes 300, then "3.0", then "3". An isPercent of 1
     * appends "%", so 12.5f gives "12.5%".
     */
    public static String formatNumber(float value, int isPercent) {
        int i = (int) (value * 100);
        String format = Float.toString((float) i / 100);
        if (format.endsWith(".0")) {
            format = format.substring(0, format.length() - 2);
        } else if (format.endsWith(".00")) {
            format = format.substring(0, format.length() - 3);
        }
        if (isPercent == 1) {
            format += "%";
        }
        return format;
    }

    /**
     * Drops 6 leading and 7 trailing characters, so "<span>abc</span>" (length 16) gives
     * substring(6, 9), which is "abc". A string shorter than 13 characters throws
     * StringIndexOutOfBoundsException.
     */
    public static String stripSpanTag(String highlighted) {
        int prefixlen = "<span>".length();
        int postfixlen = "</span>>".length();
        int endIndex = highlighted.length() - postfixlen + 1;
        return highlighted.substring(prefixlen, endIndex);
    }

    /**
     * 用* 替换字符串中的关键字
     *
     * @param s       待检查的字符串
     * @param keyword 关键字
     */
    public static String replaceWithMask(String s, List<String> keyword) {
        // Each keyword is replaced as literal text, so its metacharacters are taken literally.
        // The mask has the keyword's length, so "abc" becomes "***".
        if (keyword.size() > 0) {
            // Keywords are applied in list order, so an earlier mask can change what a later
            // keyword finds. An empty keyword leaves s unchanged.
            for (String keywordTemp : keyword) {
                String result = repeat(keywordTemp.length(), "*");
                s = s.replace(keywordTemp, result);
            }

            return s;
        } else {
            return s;
        }
    }

    public static String repeat(int count, String with) {
        // Builds count NUL characters and replaces each one with the given string. For example,
        // repeat(3, "*") gives "***", and a count of 0 gives "".
        return new String(new char[count]).replace("\0", with);
    }


    /**
     * 高亮显示关键字段
     *
     * @param context   上下文
     * @param text      原始字符串
     * @param highlight 需要高亮的文字
     */
    public static SpannableString highlightChars(Context context, SpannableString text, String highlight) {
        String string = text.toString();

        if (TextUtils.isEmpty(string) || TextUtils.isEmpty(highlight)) {
            return new SpannableString("");
        }

        // The quoted highlight is wrapped in a character class, so each match is a single
        // character, spanning start to start+1. For example, "AB" in "Cab" colors index 1 ('a')
        // and index 2 ('b'), ignoring case.
        highlight = Pattern.quote(highlight.toLowerCase());
        // 匹配高亮字段 不区分大小写
        Matcher matcher = Pattern.compile("[" + highlight + "]", Pattern.CASE_INSENSITIVE).matcher(string);
        List<Integer> start = new ArrayList<>();
        List<Integer> end = new ArrayList<>();
        while (matcher.find()) {
            start.add(matcher.start());
            end.add(matcher.start() + 1);
        }
        if (start.size() > 0) {
            for (int i = 0; i < start.size(); i++) {
                int startTemp = start.get(i);
                int endTemp = end.get(i);
                text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)), startTemp, endTemp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }


    /**
     * 高亮显示关键字段
     *
     * @param context   上下文
     * @param text      原始字符串
     * @param highlight 需要高亮的文字
     */
    public static SpannableString highlightChars(Context context, String text, String highlight) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(highlight)) {
            return new SpannableString("");
        }
        text.toLowerCase().indexOf(highlight.toLowerCase());
        // Same per-character matching as the SpannableString overload, but the spans go onto a new
        // SpannableString.
        SpannableString spannableString = new SpannableString(text);

        highlight = Pattern.quote(highlight.toLowerCase());

        // 匹配高亮字段 不区分大小写
        Matcher matcher = Pattern.compile("[" + highlight + "]", Pattern.CASE_INSENSITIVE).matcher(text);
        List<Integer> startList = new ArrayList<>();
        List<Integer> endList = new ArrayList<>();

        while (matcher.find()) {
            startList.add(matcher.start());
            endList.add(matcher.start() + 1);
        }
        if (startList.size() > 0) {
            for (int i = 0; i < startList.size(); i++) {
                int startTemp = startList.get(i);
                int endTemp = endList.get(i);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)), startTemp, endTemp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }


    /**
     * 高亮显示关键字段
     *
     * @param context       上下文
     * @param text          原始字符串
     * @param highlightList 需要高亮的文字组
     */
    public static SpannableString highlightKeywords(Context context, SpannableString text, List<String> highlightList) {
        String string = text.toString();
        if (TextUtils.isEmpty(string) || highlightList.size() <= 0) {
            return new SpannableString("");
        }

        List<Integer> start = new ArrayList<>();
        List<Integer> end = new ArrayList<>();
        for (String highlightString : highlightList) {
            // Each keyword is matched as literal text, ignoring case, and every occurrence gets a
            // span as long as the keyword. Spans may overlap: ["ab", "b"] in "xAbb" gives spans
            // 1–3, 2–3 and 3–4.
            Matcher matcher = Pattern.compile(Pattern.quote(highlightString.toLowerCase()), Pattern.CASE_INSENSITIVE).matcher(string);
            while (matcher.find()) {
                start.add(matcher.start());
                end.add(matcher.start() + highlightString.length());
            }
        }
        if (start.size() > 0) {
            for (int i = 0; i < start.size(); i++) {
                int startTemp = start.get(i);
                int endTemp = end.get(i);
                text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)), startTemp, endTemp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }


    /**
     * 高亮显示关键字段
     *
     * @param context       上下文
     * @param text          原始字符串
     * @param highlightList 需要高亮的文字组
     */
    public static SpannableString highlightKeywords(Context context, String text, List<String> highlightList) {
        if (TextUtils.isEmpty(text) || highlightList.size() <= 0) {
            return new SpannableString("");
        }

        // Same keyword matching as the SpannableString overload, applied to a new SpannableString.
        SpannableString spannableString = new SpannableString(text);
        List<Integer> start = new ArrayList<>();
        List<Integer> end = new ArrayList<>();
        for (String highlightString : highlightList) {
            Matcher matcher = Pattern.compile(Pattern.quote(highlightString.toLowerCase()), Pattern.CASE_INSENSITIVE).matcher(text);
            while (matcher.find()) {
                start.add(matcher.start());
                end.add(matcher.start() + highlightString.length());
            }
        }
        if (start.size() > 0) {
            for (int i = 0; i < start.size(); i++) {
                int startTemp = start.get(i);
                int endTemp = end.get(i);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)), startTemp, endTemp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 判断字符串中是否包含关键字
     *
     * @param text          原始字符串
     * @param highlightList 需要高亮的文字组
     */
    public static boolean containsKeyword(String text, List<String> highlightList) {
        if (TextUtils.isEmpty(text) || highlightList.size() <= 0) {
            return false;
        }
        for (String highlightString : highlightList) {
            // Returns true at the first keyword found anywhere, matched literally and ignoring
            // case.
            Matcher matcher = Pattern.compile(Pattern.quote(highlightString.toLowerCase()), Pattern.CASE_INSENSITIVE).matcher(text);
            if (matcher.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Create a HashMap for url param
     *
     * @param url url with query string
     * @return a map
     */
    public static Map<String, String> parseQuery(String url) {
        // The query is everything after the first "?". With no "?", indexOf gives -1 + 1 = 0 and
        // the whole string is used. A pair without "=" is left out. Values are not URL-decoded,
        // and a repeated key keeps its last value. For example, "a?x=1&y=2" gives {x=1, y=2}.
        String qs = url.substring(url.indexOf("?") + 1);
        String[] pairs = qs.split("&");
        Map<String, String> query_pairs = new HashMap<String, String>();
        for (String pair : pairs) {
            if (!pair.contains("=")) continue;
            // The -1 limit keeps a trailing empty value, so "x=" maps x to "". A value containing
            // "=" keeps only the part before the next "=": "x=a=b" gives "a".
            String param = pair.split("=", -1)[0];
            String value = pair.split("=", -1)[1];
            query_pairs.put(param, value);
            // Each pair is also printed to standard output.
            System.out.println(param + ": " + value);
        }
        return query_pairs;
    }

    /**
     * The query parameters of a url; pairs without "=" are left out, so a url with no query
     * gives an empty map.
     */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : url.substring(url.indexOf("?") + 1).split("&")) {
            int eq = pair.indexOf('=');
            // Splits at the first "=", so "x=a=b" gives "a=b", unlike parseQuery. A pair that
            // starts with "=" has no key and is skipped.
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
