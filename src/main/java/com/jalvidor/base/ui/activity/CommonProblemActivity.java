/*
 * Static screen that shows the FAQ layout under the FAQ title; launch does nothing when given a
 * null context.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * 名称：CommonProblemActivity
 */
public class CommonProblemActivity extends TitlebarActivity{

    public static void launch(Context context) {
        if(context != null){
            Intent intent = new Intent(context, CommonProblemActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_problem);
        setTitle(R.string.about_software_production_faq);
    }
}
