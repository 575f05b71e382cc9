/*
 * Shows an exchange activity's description and its time range, both taken from the extras that
 * launch puts on the intent. The page starts with a plain startActivity and returns nothing. The
 * time line is filled only when both times are present, and an empty description is replaced by a
 * placeholder text.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.StringUtils;

public class ExchangeDescriptionActivity extends TitlebarActivity {
    public static final String BEGIN_DATE = "begin_date";
    public static final String END_DATE = "end_date";
    public static final String DESCRIPTION = "description";
    private TextView timeView;
    private TextView infoView;

    /**
     * Any of the three strings may be null; onCreate handles a missing time by leaving the time
     * view unset.
     */
    public static void launch(Context context, String description, String beginDate, String endDate) {
        Intent intent = new Intent(context, ExchangeDescriptionActivity.class);
        intent.putExtra(DESCRIPTION, description);
        intent.putExtra(BEGIN_DATE, beginDate);
        intent.putExtra(END_DATE, endDate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_description);
        setTitle(R.string.exchange_faq);
        String description = getIntent().getStringExtra(DESCRIPTION);
        String beginDate = getIntent().getStringExtra(BEGIN_DATE);
        String endDate = getIntent().getStringExtra(END_DATE);

        timeView = (TextView) findViewById(R.id.tv_activity_time);
        infoView = (TextView) findViewById(R.id.tv_activity_info);
        // Both times must be non-empty, or the time view keeps its layout text; each time is cut
        // at its last colon, e.g. "12:30:45" becomes "12:30".
        if (!StringUtils.isEmpty(beginDate) && !StringUtils.isEmpty(endDate)) {
            timeView.setText(String.format(getString(R.string.time_to), beginDate.substring(0, beginDate.lastIndexOf(":")), endDate.substring(0, endDate.lastIndexOf(":"))));
        }
        infoView.setText(StringUtils.isEmpty(description) ? getString(R.string.no_activity_info) : description);
    }
}
