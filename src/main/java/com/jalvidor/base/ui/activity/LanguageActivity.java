/*
 * Lets the user pick simplified Chinese, traditional Chinese or English, saves the choice and
 * restarts the app on the home screen. The three rows work as a radio group whose only state is
 * which check mark is visible. Row clicks move the mark, getSelectedLanguage reads it back, and
 * the title bar's save button passes the result to saveLanguage. The mark shown at start comes
 * from the stored code that getStoredLanguage returns.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.common.util.SpHelper;

/**
 * 设置语言
 */

public class LanguageActivity extends TitlebarActivity {


    /**
     * Each row goes with one check image below it; a visible check means that row is the current
     * selection.
     */
    private RelativeLayout simplifiedChineseItem;
    private RelativeLayout traditionalChineseItem;
    private RelativeLayout englishItem;
    private ImageView simplifiedChineseCheck;
    private ImageView traditionalChineseCheck;
    private ImageView englishCheck;

    public LanguageActivity() {
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, LanguageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        simplifiedChineseItem = (RelativeLayout) findViewById(R.id.rl_simplified_chinese);
        traditionalChineseItem = (RelativeLayout) findViewById(R.id.rl_traditional_chinese);
        englishItem = (RelativeLayout) findViewById(R.id.rl_english);
        simplifiedChineseCheck = (ImageView) findViewById(R.id.iv_check_chinese);
        traditionalChineseCheck = (ImageView) findViewById(R.id.iv_check_traditional_chinese);
        englishCheck = (ImageView) findViewById(R.id.iv_check_english);

        // A stored code other than these three hides every check, and pressing save in that state
        // yields "en".
        simplifiedChineseCheck.setVisibility(getStoredLanguage().equals("zh-CN") ? View.VISIBLE : View.GONE);
        traditionalChineseCheck.setVisibility(getStoredLanguage().equals("zh-TW") ? View.VISIBLE : View.GONE);
        englishCheck.setVisibility(getStoredLanguage().equals("en") ? View.VISIBLE : View.GONE);

        setTitle(R.string.language);
        setTitlebarText(LOC_RIGHT, R.string.save);
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarTextColorStateList(LOC_RIGHT, R.color.title_right_blue_color);
        // Nothing is stored until save is pressed, so leaving the screen drops a changed
        // selection.
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                saveLanguage(getSelectedLanguage());
                return false;
            }
        });

        simplifiedChineseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row listener shows its own check and hides the other two, so exactly one
                // mark stays visible after any row click.
                simplifiedChineseCheck.setVisibility(View.VISIBLE);
                traditionalChineseCheck.setVisibility(View.GONE);
                englishCheck.setVisibility(View.GONE);
            }
        });

        traditionalChineseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simplifiedChineseCheck.setVisibility(View.GONE);
                traditionalChineseCheck.setVisibility(View.VISIBLE);
                englishCheck.setVisibility(View.GONE);
            }
        });

        englishItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simplifiedChineseCheck.setVisibility(View.GONE);
                traditionalChineseCheck.setVisibility(View.GONE);
                englishCheck.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 保存语言设置并重新进入首页
     */
    private void saveLanguage(String language) {
        // All three preferences are committed before applyLanguage runs. The manual flag and
        // showRemind are written on every save, even when the chosen code equals the stored one.
        SpHelper.getInstance().putDefaultBoolean("manual_set_language", true).commit();
        SpHelper.getInstance().putDefaultString("showRemind", "1").commit();
        SpHelper.getInstance().putDefaultString("key_language_mode", language).commit();
        LocaleUtil.applyLanguage(ElnApplication.getContext());
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK starts HomeActivity as the root of a fresh task and
        // clears the activities already on the back stack; recreate then rebuilds this screen as
        // well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        recreate();
    }

    /**
     * Returns the stored language code, defaulting to "zh-CN" when none was saved.
     */
    private String getStoredLanguage() {
        return SpHelper.getInstance().getDefaultString("key_language_mode", "zh-CN");
    }

    /**
     * The checks are tested in a fixed order and the first visible one wins. For example, with
     * only the traditional check visible this returns "zh-TW", and with none visible it falls
     * through to "en".
     */
    private String getSelectedLanguage() {
        if (simplifiedChineseCheck.getVisibility() == View.VISIBLE) {
            return "zh-CN";
        } else if (traditionalChineseCheck.getVisibility() == View.VISIBLE) {
            return "zh-TW";
        } else {
            return "en";
        }
    }
}
