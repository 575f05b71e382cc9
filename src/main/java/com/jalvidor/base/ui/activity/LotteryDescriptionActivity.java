/*
 * Shows a lottery activity's time range and description, read from the Intent extras that launch()
 * stores under the three key constants. The time line is filled only when both dates are present.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.StringUtils;

public class LotteryDescriptionActivity extends TitlebarActivity {
    public static final String DESCRIPTION = "description";
    public static final String BEGIN_DATE = "begin_date";
    public static final String END_DATE = "end_date";
    private TextView timeText, infoText;

    public static void launch(Context context, String description, String begin, String end) {
        Intent intent = new Intent(context, LotteryDescriptionActivity.class);
        intent.putExtra(DESCRIPTION, description);
        intent.putExtra(BEGIN_DATE, begin);
        intent.putExtra(END_DATE, end);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_description);
        setTitle(R.string.activity_desc);

        String description = getIntent().getStringExtra(DESCRIPTION);
        String begin = getIntent().getStringExtra(BEGIN_DATE);
        String end = getIntent().getStringExtra(END_DATE);
        timeText = (TextView) findViewById(R.id.tv_activity_time);
        infoText = (TextView) findViewById(R.id.tv_activity_info);
        // Each date is cut at its last colon, so a value ending in "12:30:00" shows as "12:30".
        // Both values must contain a colon.
        if (!StringUtils.isEmpty(begin) && !StringUtils.isEmpty(end)) {
            timeText.setText(String.format(getString(R.string.time_to),
                    begin.substring(0, begin.lastIndexOf(":")),
                    end.substring(0, end.lastIndexOf(":"))));
        }
        // An empty or missing description shows the no_activity_info string instead.
        infoText.setText(StringUtils.isEmpty(description) ? getString(R.string.no_activity_info) : description);
    }
}
