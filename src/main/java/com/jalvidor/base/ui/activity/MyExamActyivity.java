/*
 * Shows a page of exam categories in a layout without the shared title bar. Tapping the daily,
 * weekly or unclassified row opens MyExaminationActivity with a matching type string, and the back
 * button closes the page.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;

public class MyExamActyivity extends TitlebarActivity implements View.OnClickListener {
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_my_exam);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Ids that match none of the branches are ignored.
        int id = v.getId();
        if (id == R.id.left_btn) {
            this.finish();
        } else if (id == R.id.ll_day) {
            openExamList("daily");
        } else if (id == R.id.ll_other) {
            openExamList("unclassified");
        } else if (id == R.id.ll_week) {
            openExamList("weekly");
        }
    }

    /**
     * The type string is passed to MyExaminationActivity unchanged.
     */
    private void openExamList(String type) {
        MyExaminationActivity.launch(self, type);
    }

    /**
     * Binds the views and click listeners and sets the title.
     */
    private void initViews() {
        // The title is a view inside this activity's own layout, because the shared title bar is
        // not used.
        titleView = (TextView)findViewById(R.id.title);
        findViewById(R.id.ll_day).setOnClickListener(this);
        findViewById(R.id.ll_week).setOnClickListener(this);
        findViewById(R.id.ll_other).setOnClickListener(this);
        findViewById(R.id.left_btn).setOnClickListener(this);

        titleView.setText(R.string.exam_classify_title);

    }
}
