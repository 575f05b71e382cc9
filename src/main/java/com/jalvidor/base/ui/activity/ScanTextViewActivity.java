/*
 * Shows one string, passed in the Intent extra TEXT, in a TextView. launch puts the extra and
 * onCreate reads it back; if the extra is absent the text is null and the view shows nothing.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvidor.base.R;

public class ScanTextViewActivity extends BaseActivity {
    /**
     * Extra key shared by launch and onCreate.
     */
    public static final String TEXT = "text";

    public static void launch(Context mContext, String text) {
        Intent intent = new Intent(mContext, ScanTextViewActivity.class);
        intent.putExtra(TEXT, text);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_textview);
        TextView tv = (TextView) findViewById(R.id.tv);
        String text = getIntent().getStringExtra(TEXT);
        tv.setText(text);
    }
}
