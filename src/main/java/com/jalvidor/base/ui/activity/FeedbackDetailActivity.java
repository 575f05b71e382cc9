/*
 * Shows a single feedback entry: its text, its status, its time, and the reply with who replied
 * and when. launch starts the page only for a non-null entry and passes it as an intent extra.
 * onResolveIntent stores it in the field, and initData writes it into the views.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.FeedbackEn;

public class FeedbackDetailActivity extends TitlebarActivity {
    private FeedbackEn feedback;
    public static final String FEEDBACK_INFO = "FeedbackInfo";

    public static void launch(Context context, FeedbackEn feedback) {
        if (null != feedback) {
            Intent intent = new Intent(context, FeedbackDetailActivity.class);
            intent.putExtra(FEEDBACK_INFO, feedback);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
        setTitle(R.string.feedback_detail_title);
        initData();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // initData reads this field, so the entry must be stored here before initData runs.
        feedback = intent.getParcelableExtra(FEEDBACK_INFO);
    }

    public void initData() {
        TextView content = (TextView) findViewById(R.id.feedback_detail_item_content);
        content.setText(feedback.user_feedback_content);
        TextView status = (TextView) findViewById(R.id.feedback_detail_item_status);
        // A state of "1" is shown as handled in gray; any other value, null included, is shown as
        // not handled on blue.
        if ("1".equals(feedback.user_feedback_state)) {   //已处理
            status.setText(getString(R.string.already_deal));
            status.setTextColor(0xff8D8D8D);
            status.setBackgroundResource(R.drawable.icon_btn_bg_gray);
        } else {
            status.setText(getString(R.string.not_deal));
            status.setTextColor(Color.WHITE);
            status.setBackgroundResource(R.drawable.icon_btn_bg_blue);
        }

        TextView time = (TextView) findViewById(R.id.feedback_detail_item_time);
        time.setText(feedback.user_feedback_time);

        // The reply block is always made visible, so an entry with no reply shows an empty reply
        // block.
        findViewById(R.id.reply_info).setVisibility(View.VISIBLE);
        TextView reply_personnel = (TextView) findViewById(R.id.feedback_detail_reply_personnel);
        // The replier's name is shown with a full-width colon after it; when it is empty, the view
        // keeps its layout text.
        if (!TextUtils.isEmpty(feedback.user_feedback_reply_man)) {
            reply_personnel.setText(feedback.user_feedback_reply_man + "：");
        }

        TextView reply = (TextView) findViewById(R.id.feedback_detail_reply_content);
        reply.setText(feedback.user_feedback_reply);

        TextView reply_time = (TextView) findViewById(R.id.feedback_detail_reply_time);
        reply_time.setText(feedback.user_feedback_reply_time);
    }
}
