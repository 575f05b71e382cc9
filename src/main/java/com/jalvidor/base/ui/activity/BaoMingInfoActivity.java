/*
 * Lets the user pick a date from a dialog opened by tapping an image, and shows the pick in a text
 * view as year年month月day日. The year, month and day fields start at today's date and seed each new
 * dialog. Every selection overwrites them, so reopening the picker starts at the last chosen date.
 */
package com.jalvidor.base.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;

import java.util.Calendar;

public class BaoMingInfoActivity extends TitlebarActivity implements DatePicker.OnDateChangedListener
{
    private ImageView dateClickView;
    private TextView dateTextView;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    private StringBuffer dateBuffer;
    private StringBuffer tempBuffer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_ming_info);
        setTitle(getString(R.string.baoming_table));
        initViews();

        initDate();

        dateBuffer = new StringBuffer();
        tempBuffer = new StringBuffer();
    }

    public static void launch(Context context)
    {
        Intent intent = new Intent(context, BaoMingInfoActivity.class);
        context.startActivity(intent);
    }

    private void initViews()
    {
        dateClickView = (ImageView) findViewById(R.id.tv_date_click);
        dateClickView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showDatePicker();
            }
        });

        dateTextView = (TextView) findViewById(R.id.tv_date_show);
    }

    private void initDate()
    {
        Calendar calendar = Calendar.getInstance();

        year = calendar.get(Calendar.YEAR);
        // zero-based, as expected by DatePickerDialog
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR);
        minute = calendar.get(Calendar.MINUTE);
    }

    /**
     * Builds a new dialog on every tap, opened at the stored year, month and day.
     */
    private void showDatePicker()
    {
        DatePickerDialog dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {

            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int day)
            {
                // Clearing the shared buffer first makes each pick replace the shown text instead
                // of appending to the previous date.
                if (dateBuffer.length() > 0)
                {
                    dateBuffer.delete(0, dateBuffer.length());
                }

                // Stored before m is incremented, so the fields keep the zero-based month that the
                // next dialog needs.
                year = y;
                month = m;
                BaoMingInfoActivity.this.day = day;

                // Converts the month for display only, e.g. picker value 2 becomes 3 and is shown
                // as 3月.
                m++;

                Toast.makeText(BaoMingInfoActivity.this, y + " " + m + " " + day, Toast.LENGTH_SHORT).show();

                dateTextView.setText(dateBuffer.append(String.valueOf(y)).append("年").append(String.valueOf(m)).append("月").append(day).append("日"));
            }
        }, year, month, day);

        dlg.show();
    }

    /**
     * Copies the picker values straight into the fields, keeping the month zero-based.
     */
    @Override
    public void onDateChanged(DatePicker view, int y, int m, int d)
    {
        year = y;
        month = m;
        day = d;
    }
}
