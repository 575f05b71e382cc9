/*
 * Turns text that contains emotion keywords into styled Android text, and rewrites those keywords
 * into other text forms. initMaps lazily fills three static maps from string and drawable
 * resources, then builds two regex alternations from their key sets. Every public conversion
 * method calls initMaps first, so whichever call comes first builds the shared state and later
 * calls reuse it. toSpannable lays an ImageSpan over each keyword it finds. toHighlightedSpannable
 * also colors search terms on top of the images. convertTextToEmotionText replaces each keyword
 * with its mapped text.
 */
package com.jalvidor.base.view.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.jalvidor.base.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionManager {
    /**
     * Maps each plain key string to its _text string; convertTextToEmotionText reads it, and its
     * key set becomes textPattern.
     */
    private static Map<String, String> textMap;
    /**
     * Maps each plain key string to a drawable resource id, in insertion order.
     */
    private static Map<String, Integer> resourceIds;
    /**
     * Maps both key forms, the plain strings and their _text strings, to loaded Drawables; its key
     * set becomes drawablePattern, and each Drawable object is reused by every span created for
     * that key.
     */
    private static Map<String, Drawable> drawableMap;
    
 
    /**
     * Regex alternation of all drawableMap keys; it stays null until initMaps runs and then stays
     * fixed for the life of the process.
     */
    public static String drawablePattern;
    /**
     * Regex alternation of all textMap keys, built the same way as drawablePattern.
     */
    public static String textPattern;

    // Joins the keys with '|' (including a trailing one) to build a regex alternation
    private static synchronized String joinKeys(Set<String> keys) {
        // Keys are appended unescaped, so each key acts as a regex fragment, not a literal. They
        // appear in the set's iteration order, and regex alternation tries branches left to right,
        // so when two keys start alike the earlier one wins at a given position: keys "ab" and
        // "abc" give "ab|abc|", and in "abc" the match is "ab".
        StringBuilder stringBuilder = new StringBuilder();
        for (String k : keys) {
            stringBuilder.append(k);
            stringBuilder.append('|');
        }
        return stringBuilder.toString();
    }


    /**
     * Each of the five blocks runs only while its static target is still null, so repeat calls do
     * no work and later contexts never change what the first call loaded. The pattern blocks read
     * the maps built above them, so drawableMap and textMap must be filled before drawablePattern
     * and textPattern are derived.
     */
    public static void initMaps(Context context) {
        if (resourceIds == null) {
            // LinkedHashMap keeps keys in insertion order; 20 is only an initial capacity, and the
            // table grows as more entries are added.
            resourceIds = new LinkedHashMap<String, Integer>(20);
            resourceIds.clear();
            resourceIds.put(context.getString(R.string.brow_nh_cn),
                    R.drawable.brow_nh);
            resourceIds.put(context.getString(R.string.brow_zj_cn),
                    R.drawable.brow_zj);
            resourceIds.put(context.getString(R.string.brow_gx_cn),
                    R.drawable.brow_gx);
            resourceIds.put(context.getString(R.string.brow_sx_cn),
                    R.drawable.brow_sx);
            resourceIds.put(context.getString(R.string.brow_fn_cn),
                    R.drawable.brow_fn);
            resourceIds.put(context.getString(R.string.brow_wl_cn),
                    R.drawable.brow_wl);
            resourceIds.put(context.getString(R.string.brow_lh_cn),
                    R.drawable.brow_lh);
            resourceIds.put(context.getString(R.string.brow_yw_cn),
                    R.drawable.brow_yw);
            resourceIds.put(context.getString(R.string.brow_bs_cn),
                    R.drawable.brow_bs);
            resourceIds.put(context.getString(R.string.brow_xh_cn),
                    R.drawable.brow_xh);
            resourceIds.put(context.getString(R.string.brow_dx_cn),
                    R.drawable.brow_dx);
            resourceIds.put(context.getString(R.string.brow_lw_cn),
                    R.drawable.brow_lw);
            resourceIds.put(context.getString(R.string.brow_tkl_cn),
                    R.drawable.brow_tkl);
            resourceIds.put(context.getString(R.string.brow_tml_cn),
                    R.drawable.brow_tml);
            resourceIds.put(context.getString(R.string.brow_zt_cn),
                    R.drawable.brow_zt);
            resourceIds.put(context.getString(R.string.brow_fd_cn),
                    R.drawable.brow_fd);
            resourceIds.put(context.getString(R.string.brow_gz_cn),
                    R.drawable.brow_gz);
            resourceIds.put(context.getString(R.string.brow_zdsk_cn),
                    R.drawable.brow_zdsk);
            
            // Second group: emotion_ key strings mapped to their emotion_ drawables.
            resourceIds.put(context.getString(R.string.emotion_bz_cn),
                    R.drawable.emotion_bz);
            resourceIds.put(context.getString(R.string.emotion_fd_cn),
                    R.drawable.emotion_fd);
            resourceIds.put(context.getString(R.string.emotion_gg_cn),
                    R.drawable.emotion_gg);
            resourceIds.put(context.getString(R.string.emotion_gz_cn),
                    R.drawable.emotion_gz);
            resourceIds.put(context.getString(R.string.emotion_hx_cn),
                    R.drawable.emotion_hx);
            resourceIds.put(context.getString(R.string.emotion_jk_cn),
                    R.drawable.emotion_jk);
            resourceIds.put(context.getString(R.string.emotion_jy_cn),
                    R.drawable.emotion_jy);
            resourceIds.put(context.getString(R.string.emotion_kb_cn),
                    R.drawable.emotion_kb);
            resourceIds.put(context.getString(R.string.emotion_kl_cn),
                    R.drawable.emotion_kl);
            resourceIds.put(context.getString(R.string.emotion_ll_cn),
                    R.drawable.emotion_ll);
            resourceIds.put(context.getString(R.string.emotion_qd_cn),
                    R.drawable.emotion_qd);
            resourceIds.put(context.getString(R.string.emotion_qh_cn),
                    R.drawable.emotion_qh);
            resourceIds.put(context.getString(R.string.emotion_qq_cn),
                    R.drawable.emotion_qq);
            resourceIds.put(context.getString(R.string.emotion_rb_cn),
                    R.drawable.emotion_rb);
            resourceIds.put(context.getString(R.string.emotion_se_cn),
                    R.drawable.emotion_se);
            resourceIds.put(context.getString(R.string.emotion_tx_cn),
                    R.drawable.emotion_tx);
            resourceIds.put(context.getString(R.string.emotion_xu_cn),
                    R.drawable.emotion_xu);
            resourceIds.put(context.getString(R.string.emotion_yun_cn),
                    R.drawable.emotion_yun);
            
            // These two keys point at icon_micro drawables, not emotion_ ones.
            resourceIds.put(context.getString(R.string.emotion_jing_cn),
                    R.drawable.icon_micro_jing);
            resourceIds.put(context.getString(R.string.emotion_top_cn),
                    R.drawable.icon_micro_top);
        }
        if (drawableMap == null) {
        	// Insertion order here becomes the branch order of drawablePattern: all plain key
        	// strings first, then the _text strings. If a resource string repeats a key that is
        	// already present, put replaces the Drawable, but LinkedHashMap keeps the key in its
        	// first position.
        	drawableMap = new LinkedHashMap<String, Drawable>(20);
        	drawableMap.clear();
        	// Each getDrawable call creates the instance that every later ImageSpan for this key
        	// shares, which is why the span methods reset its bounds on each use.
        	drawableMap.put(context.getString(R.string.brow_nh_cn),
        			context.getDrawable(R.drawable.brow_nh));
        	drawableMap.put(context.getString(R.string.brow_zj_cn),
        			context.getDrawable(R.drawable.brow_zj));
        	drawableMap.put(context.getString(R.string.brow_gx_cn),
        			context.getDrawable(R.drawable.brow_gx));
        	drawableMap.put(context.getString(R.string.brow_sx_cn),
        			context.getDrawable(R.drawable.brow_sx));
        	drawableMap.put(context.getString(R.string.brow_fn_cn),
        			context.getDrawable(R.drawable.brow_fn));
        	drawableMap.put(context.getString(R.string.brow_wl_cn),
        			context.getDrawable(R.drawable.brow_wl));
        	drawableMap.put(context.getString(R.string.brow_lh_cn),
        			context.getDrawable(R.drawable.brow_lh));
        	drawableMap.put(context.getString(R.string.brow_yw_cn),
        			context.getDrawable(R.drawable.brow_yw));
        	drawableMap.put(context.getString(R.string.brow_bs_cn),
        			context.getDrawable(R.drawable.brow_bs));
        	drawableMap.put(context.getString(R.string.brow_xh_cn),
        			context.getDrawable(R.drawable.brow_xh));
        	drawableMap.put(context.getString(R.string.brow_dx_cn),
        			context.getDrawable(R.drawable.brow_dx));
        	drawableMap.put(context.getString(R.string.brow_lw_cn),
        			context.getDrawable(R.drawable.brow_lw));
        	drawableMap.put(context.getString(R.string.brow_tkl_cn),
        			context.getDrawable(R.drawable.brow_tkl));
        	drawableMap.put(context.getString(R.string.brow_tml_cn),
        			context.getDrawable(R.drawable.brow_tml));
        	drawableMap.put(context.getString(R.string.brow_zt_cn),
        			context.getDrawable(R.drawable.brow_zt));
        	drawableMap.put(context.getString(R.string.brow_fd_cn),
        			context.getDrawable(R.drawable.brow_fd));
        	drawableMap.put(context.getString(R.string.brow_gz_cn),
        			context.getDrawable(R.drawable.brow_gz));
        	drawableMap.put(context.getString(R.string.brow_zdsk_cn),
        			context.getDrawable(R.drawable.brow_zdsk));
        	
        	drawableMap.put(context.getString(R.string.emotion_bz_cn),
        			context.getDrawable(R.drawable.emotion_bz));
        	drawableMap.put(context.getString(R.string.emotion_fd_cn),
        			context.getDrawable(R.drawable.emotion_fd));
        	drawableMap.put(context.getString(R.string.emotion_gg_cn),
        			context.getDrawable(R.drawable.emotion_gg));
        	drawableMap.put(context.getString(R.string.emotion_gz_cn),
        			context.getDrawable(R.drawable.emotion_gz));
        	drawableMap.put(context.getString(R.string.emotion_hx_cn),
        			context.getDrawable(R.drawable.emotion_hx));
        	drawableMap.put(context.getString(R.string.emotion_jk_cn),
        			context.getDrawable(R.drawable.emotion_jk));
        	drawableMap.put(context.getString(R.string.emotion_jy_cn),
        			context.getDrawable(R.drawable.emotion_jy));
        	drawableMap.put(context.getString(R.string.emotion_kb_cn),
        			context.getDrawable(R.drawable.emotion_kb));
        	drawableMap.put(context.getString(R.string.emotion_kl_cn),
        			context.getDrawable(R.drawable.emotion_kl));
        	drawableMap.put(context.getString(R.string.emotion_ll_cn),
        			context.getDrawable(R.drawable.emotion_ll));
        	drawableMap.put(context.getString(R.string.emotion_qd_cn),
        			context.getDrawable(R.drawable.emotion_qd));
        	drawableMap.put(context.getString(R.string.emotion_qh_cn),
        			context.getDrawable(R.drawable.emotion_qh));
        	drawableMap.put(context.getString(R.string.emotion_qq_cn),
        			context.getDrawable(R.drawable.emotion_qq));
        	drawableMap.put(context.getString(R.string.emotion_rb_cn),
        			context.getDrawable(R.drawable.emotion_rb));
        	drawableMap.put(context.getString(R.string.emotion_se_cn),
        			context.getDrawable(R.drawable.emotion_se));
        	drawableMap.put(context.getString(R.string.emotion_tx_cn),
        			context.getDrawable(R.drawable.emotion_tx));
        	drawableMap.put(context.getString(R.string.emotion_xu_cn),
        			context.getDrawable(R.drawable.emotion_xu));
        	drawableMap.put(context.getString(R.string.emotion_yun_cn),
        			context.getDrawable(R.drawable.emotion_yun));
        	
        	drawableMap.put(context.getString(R.string.emotion_jing_cn),
        			context.getDrawable(R.drawable.icon_micro_jing));
        	drawableMap.put(context.getString(R.string.emotion_top_cn),
        			context.getDrawable(R.drawable.icon_micro_top));
        	
        	// The _text strings map to the same drawables, so both the plain key and its text form
        	// match drawablePattern and show the same image; jing and top have no _text entry in
        	// this map.
        	drawableMap.put(context.getString(R.string.brow_nh_cn_text),
        			context.getDrawable(R.drawable.brow_nh));
        	drawableMap.put(context.getString(R.string.brow_zj_cn_text),
        			context.getDrawable(R.drawable.brow_zj));
        	drawableMap.put(context.getString(R.string.brow_gx_cn_text),
        			context.getDrawable(R.drawable.brow_gx));
        	drawableMap.put(context.getString(R.string.brow_sx_cn_text),
        			context.getDrawable(R.drawable.brow_sx));
        	drawableMap.put(context.getString(R.string.brow_fn_cn_text),
        			context.getDrawable(R.drawable.brow_fn));
        	drawableMap.put(context.getString(R.string.brow_wl_cn_text),
        			context.getDrawable(R.drawable.brow_wl));
        	drawableMap.put(context.getString(R.string.brow_lh_cn_text),
        			context.getDrawable(R.drawable.brow_lh));
        	drawableMap.put(context.getString(R.string.brow_yw_cn_text),
        			context.getDrawable(R.drawable.brow_yw));
        	drawableMap.put(context.getString(R.string.brow_bs_cn_text),
        			context.getDrawable(R.drawable.brow_bs));
        	drawableMap.put(context.getString(R.string.brow_xh_cn_text),
        			context.getDrawable(R.drawable.brow_xh));
        	drawableMap.put(context.getString(R.string.brow_dx_cn_text),
        			context.getDrawable(R.drawable.brow_dx));
        	drawableMap.put(context.getString(R.string.brow_lw_cn_text),
        			context.getDrawable(R.drawable.brow_lw));
        	drawableMap.put(context.getString(R.string.brow_tkl_cn_text),
        			context.getDrawable(R.drawable.brow_tkl));
        	drawableMap.put(context.getString(R.string.brow_tml_cn_text),
        			context.getDrawable(R.drawable.brow_tml));
        	drawableMap.put(context.getString(R.string.brow_zt_cn_text),
        			context.getDrawable(R.drawable.brow_zt));
        	drawableMap.put(context.getString(R.string.brow_fd_cn_text),
        			context.getDrawable(R.drawable.brow_fd));
        	drawableMap.put(context.getString(R.string.brow_gz_cn_text),
        			context.getDrawable(R.drawable.brow_gz));
        	drawableMap.put(context.getString(R.string.brow_zdsk_cn_text),
        			context.getDrawable(R.drawable.brow_zdsk));
        	
        	drawableMap.put(context.getString(R.string.emotion_bz_cn_text),
        			context.getDrawable(R.drawable.emotion_bz));
        	drawableMap.put(context.getString(R.string.emotion_fd_cn_text),
        			context.getDrawable(R.drawable.emotion_fd));
        	drawableMap.put(context.getString(R.string.emotion_gg_cn_text),
        			context.getDrawable(R.drawable.emotion_gg));
        	drawableMap.put(context.getString(R.string.emotion_gz_cn_text),
        			context.getDrawable(R.drawable.emotion_gz));
        	drawableMap.put(context.getString(R.string.emotion_hx_cn_text),
        			context.getDrawable(R.drawable.emotion_hx));
        	drawableMap.put(context.getString(R.string.emotion_jk_cn_text),
        			context.getDrawable(R.drawable.emotion_jk));
        	drawableMap.put(context.getString(R.string.emotion_jy_cn_text),
        			context.getDrawable(R.drawable.emotion_jy));
        	drawableMap.put(context.getString(R.string.emotion_kb_cn_text),
        			context.getDrawable(R.drawable.emotion_kb));
        	drawableMap.put(context.getString(R.string.emotion_kl_cn_text),
        			context.getDrawable(R.drawable.emotion_kl));
        	drawableMap.put(context.getString(R.string.emotion_ll_cn_text),
        			context.getDrawable(R.drawable.emotion_ll));
        	drawableMap.put(context.getString(R.string.emotion_qd_cn_text),
        			context.getDrawable(R.drawable.emotion_qd));
        	drawableMap.put(context.getString(R.string.emotion_qh_cn_text),
        			context.getDrawable(R.drawable.emotion_qh));
        	drawableMap.put(context.getString(R.string.emotion_qq_cn_text),
        			context.getDrawable(R.drawable.emotion_qq));
        	drawableMap.put(context.getString(R.string.emotion_rb_cn_text),
        			context.getDrawable(R.drawable.emotion_rb));
        	drawableMap.put(context.getString(R.string.emotion_se_cn_text),
        			context.getDrawable(R.drawable.emotion_se));
        	drawableMap.put(context.getString(R.string.emotion_tx_cn_text),
        			context.getDrawable(R.drawable.emotion_tx));
        	drawableMap.put(context.getString(R.string.emotion_xu_cn_text),
        			context.getDrawable(R.drawable.emotion_xu));
        	drawableMap.put(context.getString(R.string.emotion_yun_cn_text),
        			context.getDrawable(R.drawable.emotion_yun));
        }

        if (textMap == null) {
            // Unlike the other two maps this is a plain HashMap, so the branch order of
            // textPattern follows hash order, not the order of the put calls below.
            textMap = new HashMap<String, String>(20);
            textMap.clear();
            // Each key is a plain resource string and each value is its _text counterpart; only
            // this direction is stored.
            textMap.put(context.getString(R.string.brow_nh_cn),
                    context.getString(R.string.brow_nh_cn_text));

            textMap.put(context.getString(R.string.brow_zj_cn),
                    context.getString(R.string.brow_zj_cn_text));

            textMap.put(context.getString(R.string.brow_gx_cn),
                    context.getString(R.string.brow_gx_cn_text));

            textMap.put(context.getString(R.string.brow_sx_cn),
                    context.getString(R.string.brow_sx_cn_text));

            textMap.put(context.getString(R.string.brow_fn_cn),
                    context.getString(R.string.brow_fn_cn_text));

            textMap.put(context.getString(R.string.brow_wl_cn),
                    context.getString(R.string.brow_wl_cn_text));

            textMap.put(context.getString(R.string.brow_lh_cn),
                    context.getString(R.string.brow_lh_cn_text));

            textMap.put(context.getString(R.string.brow_yw_cn),
                    context.getString(R.string.brow_yw_cn_text));

            textMap.put(context.getString(R.string.brow_bs_cn),
                    context.getString(R.string.brow_bs_cn_text));

            textMap.put(context.getString(R.string.brow_xh_cn),
                    context.getString(R.string.brow_xh_cn_text));

            textMap.put(context.getString(R.string.brow_dx_cn),
                    context.getString(R.string.brow_dx_cn_text));

            textMap.put(context.getString(R.string.brow_lw_cn),
                    context.getString(R.string.brow_lw_cn_text));
            textMap.put(context.getString(R.string.brow_tkl_cn),
                    context.getString(R.string.brow_tkl_cn_text));
            textMap.put(context.getString(R.string.brow_tml_cn),
                    context.getString(R.string.brow_tml_cn_text));
            textMap.put(context.getString(R.string.brow_zt_cn),
                    context.getString(R.string.brow_zt_cn_text));
            textMap.put(context.getString(R.string.brow_fd_cn),
                    context.getString(R.string.brow_fd_cn_text));
            textMap.put(context.getString(R.string.brow_gz_cn),
                    context.getString(R.string.brow_gz_cn_text));
            textMap.put(context.getString(R.string.brow_zdsk_cn),
                    context.getString(R.string.brow_zdsk_cn_text));
            
            textMap.put(context.getString(R.string.emotion_bz_cn),
                    context.getString(R.string.emotion_bz_cn_text));
            
            textMap.put(context.getString(R.string.emotion_fd_cn),
                    context.getString(R.string.emotion_fd_cn_text));
            
            textMap.put(context.getString(R.string.emotion_gg_cn),
                    context.getString(R.string.emotion_gg_cn_text));
            
            textMap.put(context.getString(R.string.emotion_gz_cn),
                    context.getString(R.string.emotion_gz_cn_text));
            
            textMap.put(context.getString(R.string.emotion_hx_cn),
                    context.getString(R.string.emotion_hx_cn_text));
            
            textMap.put(context.getString(R.string.emotion_jk_cn),
                    context.getString(R.string.emotion_jk_cn_text));
            
            textMap.put(context.getString(R.string.emotion_jy_cn),
                    context.getString(R.string.emotion_jy_cn_text));
            
            textMap.put(context.getString(R.string.emotion_kb_cn),
                    context.getString(R.string.emotion_kb_cn_text));
            
            textMap.put(context.getString(R.string.emotion_kl_cn),
                    context.getString(R.string.emotion_kl_cn_text));
            
            textMap.put(context.getString(R.string.emotion_ll_cn),
                    context.getString(R.string.emotion_ll_cn_text));
            
            textMap.put(context.getString(R.string.emotion_qd_cn),
                    context.getString(R.string.emotion_qd_cn_text));
            
            textMap.put(context.getString(R.string.emotion_qh_cn),
                    context.getString(R.string.emotion_qh_cn_text));
            
            textMap.put(context.getString(R.string.emotion_qq_cn),
                    context.getString(R.string.emotion_qq_cn_text));
            
            textMap.put(context.getString(R.string.emotion_rb_cn),
                    context.getString(R.string.emotion_rb_cn_text));
            
            textMap.put(context.getString(R.string.emotion_se_cn),
                    context.getString(R.string.emotion_se_cn_text));
            
            textMap.put(context.getString(R.string.emotion_tx_cn),
                    context.getString(R.string.emotion_tx_cn_text));
            
            textMap.put(context.getString(R.string.emotion_xu_cn),
                    context.getString(R.string.emotion_xu_cn_text));
            
            textMap.put(context.getString(R.string.emotion_yun_cn),
                    context.getString(R.string.emotion_yun_cn_text));
            
            // For jing and top the values come from brow_ text resources, not emotion_ ones.
            textMap.put(context.getString(R.string.emotion_jing_cn),
                    context.getString(R.string.brow_jing_cn_text));
            textMap.put(context.getString(R.string.emotion_top_cn),
                    context.getString(R.string.brow_top_cn_text));
        }

        // joinKeys leaves a trailing '|', and the substring drops that last character: keys "a"
        // and "b" give "a|b|", which becomes "a|b". Without the trim, the empty last branch would
        // match the empty string at every position. The trim needs at least one key, which the
        // puts above always provide.
        if (drawablePattern == null) {
        	drawablePattern = joinKeys(drawableMap.keySet());
            drawablePattern = drawablePattern
                    .substring(0, drawablePattern.length() - 1);
        }

        // Same trim for textPattern; a trailing empty branch would make find() return empty
        // matches that no map key corresponds to.
        if (textPattern == null) {
            textPattern = joinKeys(textMap.keySet());
            textPattern = textPattern
                    .substring(0, textPattern.length() - 1);
        }
    }

    /**
     * Returns a SpannableStringBuilder holding the unchanged characters of content, with one
     * ImageSpan over each keyword match; text with no match comes back with no spans.
     */
    public static Spannable toSpannable(String content, Context context) {
        initMaps(context);

        String match = " " + content;

        SpannableStringBuilder ss = new SpannableStringBuilder(content);

        // Guards against an empty map; after initMaps the map is filled, so the match loop below
        // normally runs.
        if (drawableMap == null || drawableMap.size() <= 0) {
            return ss;
        }

        // The pattern is compiled again on every call from the static string.
        Pattern pattern = Pattern.compile(drawablePattern);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
        	String resourceIdString = matcher.group();
            // The matched text is used directly as the map key, so each pattern branch must match
            // exactly the text of one key; the Drawable returned is the shared instance from
            // drawableMap.
            Drawable d = drawableMap.get(resourceIdString);
            // Setting the bounds to the intrinsic size draws the image at its natural width and
            // height inside the span.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
            // The span covers exactly the matched characters, and EXCLUSIVE_EXCLUSIVE keeps text
            // inserted later at either edge outside it. find() resumes after each match, so two
            // image spans never overlap.
            ss.setSpan(span, matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }
    
    /**
     * Does the same image pass as toSpannable, then colors every case-insensitive occurrence of
     * each highlights entry with R.color.color_f. Each occurrence gets its own
     * ForegroundColorSpan, and one range can carry both an image span and a color span.
     */
    public static Spannable toHighlightedSpannable(String content, Context context, List<String> highlights) {
        initMaps(context);

        String match = " " + content;

        SpannableStringBuilder ss = new SpannableStringBuilder(content);

        // In this branch only the highlight spans are applied, and the method returns before the
        // image pass.
        if (drawableMap == null || drawableMap.size() <= 0) {
        	
        	List<Integer> starts = new ArrayList<Integer>();
            List<Integer> ends = new ArrayList<Integer>();
            for (String key : highlights){
            	// Pattern.quote makes the search term literal, so characters such as '.' or '*' in
            	// it match only themselves; by default CASE_INSENSITIVE folds only ASCII letters.
            	Pattern pPattern = Pattern.compile(Pattern.quote(key.toLowerCase()),Pattern.CASE_INSENSITIVE);
                Matcher mMatch = pPattern.matcher(content);
                while (mMatch.find()) {
                	starts.add(mMatch.start());
                	// The end is the start plus the key's length: searching for "ab" in "xAbx"
                	// gives start 1 and end 3.
                	ends.add(mMatch.start() + key.length());
                }
            }
            // starts and ends are filled in pairs, so index i in both lists refers to the same
            // occurrence.
            if (starts.size() > 0){
            	for (int i=0; i< starts.size(); i++){
            		int start= starts.get(i);
            		int end= ends.get(i);
            		// The color is read from resources again for every span.
            		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	}
            }
            
            return ss;
        }

        // Same image pass as toSpannable, done before any highlighting.
        Pattern pattern = Pattern.compile(drawablePattern);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
        	String resourceIdString = matcher.group();
            Drawable d = drawableMap.get(resourceIdString);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
            ss.setSpan(span, matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        // Highlights are collected after the images are set, and each search term is scanned over
        // the whole original content, so its matches can fall inside image ranges.
        List<Integer> starts = new ArrayList<Integer>();
        List<Integer> ends = new ArrayList<Integer>();
        for (String key : highlights){
        	Pattern pPattern = Pattern.compile(Pattern.quote(key.toLowerCase()),Pattern.CASE_INSENSITIVE);
            Matcher mMatch = pPattern.matcher(content);
            while (mMatch.find()) {
            	starts.add(mMatch.start());
            	ends.add(mMatch.start() + key.length());
            }
        }
        if (starts.size() > 0){
        	for (int i=0; i< starts.size(); i++){
        		int start= starts.get(i);
        		int end= ends.get(i);
        		// Every occurrence gets a new span object, so overlapping search terms each add
        		// their own color over the shared characters.
        		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	}
        }

        return ss;
    }

    /**
     * Returns content with every substring that matches textPattern replaced by its textMap value;
     * if key K maps to V, then "xKy" becomes "xVy".
     */
    public static String convertTextToEmotionText(String content, Context context) {
        initMaps(context);
        StringBuilder reslut = new StringBuilder(content);

        // Guards against an empty map; after initMaps the map is filled.
        if (textMap == null || textMap.size() <= 0) {
            return reslut.toString();
        }
        Pattern pattern = Pattern.compile(textPattern);
        Matcher matcher = pattern.matcher(reslut);
        // Matching restarts from index 0 after each replacement, so inserted values are scanned
        // again, and a value that contained a key would itself be replaced on a later pass.
        while (matcher.find()) {
            String key = matcher.group();
            String replace = textMap.get(key);
            // StringBuilder.replace edits the builder in place and returns the same object. K and
            // V may differ in length, which shifts every later index, so the old matcher's
            // positions are no longer valid.
            reslut = reslut.replace(matcher.start(), matcher.end(), replace);
            // Restart matching on the modified text
            matcher = pattern.matcher(reslut);
        }
        return reslut.toString();
    }
}
