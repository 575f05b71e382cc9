/*
 * Builds, in code, a vertical stack: a title row, a row of week days and an inner MonthView, all
 * driven by the shown year and month fields. The arrow buttons step those fields, then update the
 * title and re-measure the grid, since its row count can change. MonthView works out every cell
 * from the same two fields with java.util.Calendar, colours days found in the three date lists,
 * and maps taps back to a day. The lists are copied when set, and the grid redraws only on
 * notifyDataChange or a month change.
 */
package com.jalvidor.lib.ui.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A month calendar: a title row with buttons for the previous and next month, the week days, and
 * a grid of the month's days. Days in the sign-in, finished and failed lists are marked, and a
 * tap on a day is reported through {@link onDateCalendarCallback}.
 */
public class DateCalendar extends LinearLayout {
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_WEEK = 0xFF999999;
    private static final int COLOR_TODAY = 0xFF2D8CF0;
    private static final int COLOR_SIGN_IN = 0xFFFF9900;
    private static final int COLOR_FINISH = 0xFF19BE6B;
    private static final int COLOR_FAIL = 0xFFED3F14;

    /**
     * Searched with contains for each drawn day, which compares through CustomDate.equals;
     * duplicates do no harm.
     */
    private final List<CustomDate> mSignInDates = new ArrayList<>();
    private final List<CustomDate> mFinishDates = new ArrayList<>();
    private final List<CustomDate> mFailDates = new ArrayList<>();
    private onDateCalendarCallback mCallback;
    /**
     * Always 1..12 for mShowMonth, as moveMonth keeps it.
     */
    private int mShowYear;
    private int mShowMonth;
    private TextView mPreMonthView;
    private TextView mNextMonthView;
    private TextView mTitleView;
    private MonthView mMonthView;

    public DateCalendar(Context context) {
        super(context);
        init(context);
    }

    public DateCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DateCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mShowYear = DateUtil.getYear();
        mShowMonth = DateUtil.getMonth();

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        mPreMonthView = buildTextView(context, "\u2039", 22, COLOR_TEXT);
        mTitleView = buildTextView(context, "", 16, COLOR_TEXT);
        mNextMonthView = buildTextView(context, "\u203A", 22, COLOR_TEXT);
        titleRow.addView(mPreMonthView, new LayoutParams(dp(48), dp(44)));
        // With weight 1 and width 0, the title takes the width left between the two 48dp buttons.
        titleRow.addView(mTitleView, new LayoutParams(0, dp(44), 1));
        titleRow.addView(mNextMonthView, new LayoutParams(dp(48), dp(44)));
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekRow = new LinearLayout(context);
        weekRow.setOrientation(HORIZONTAL);
        // The array is indexed by Calendar's constants, SUNDAY being 1 through SATURDAY 7, so
        // looping over them gives a Sunday-first row that matches the grid. Names follow the
        // default locale.
        String[] weekDays = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            weekRow.addView(buildTextView(context, weekDays[i], 12, COLOR_WEEK), new LayoutParams(0, dp(28), 1));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mMonthView = new MonthView(context);
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mPreMonthView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is told first, while getCurrentShowDate() is still the month shown.
                if (mCallback != null) {
                    mCallback.preMonthClick();
                }
                moveMonth(-1);
            }
        });
        mNextMonthView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.nextMonthClick();
                }
                moveMonth(1);
            }
        });
        updateTitle();
    }

    private TextView buildTextView(Context context, String text, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void moveMonth(int step) {
        // Counts months from year 0 so a step can cross a year. For 2024-01 and step -1: 24288 - 1
        // = 24287, which gives year 2023 and remainder 11, so month 12.
        int index = mShowYear * 12 + (mShowMonth - 1) + step;
        mShowYear = index / 12;
        mShowMonth = index % 12 + 1;
        updateTitle();
        // requestLayout is needed because the new month can have a different number of week rows.
        mMonthView.requestLayout();
        mMonthView.invalidate();
    }

    private void updateTitle() {
        // Locale.US keeps the digits ASCII, as in "2024-03".
        mTitleView.setText(String.format(Locale.US, "%d-%02d", mShowYear, mShowMonth));
    }

    public void setDateCalendarCallback(onDateCalendarCallback callback) {
        this.mCallback = callback;
    }

    /**
     * The month shown, as its first day.
     */
    public CustomDate getCurrentShowDate() {
        // A new object on each call, so the caller may keep or change it.
        CustomDate date = new CustomDate();
        date.year = mShowYear;
        date.month = mShowMonth;
        date.day = 1;
        return date;
    }

    public void setSignInDate(List<CustomDate> dates) {
        replace(mSignInDates, dates);
    }

    public void setFinishLearnDate(List<CustomDate> dates) {
        replace(mFinishDates, dates);
    }

    public void setFailLearnDate(List<CustomDate> dates) {
        replace(mFailDates, dates);
    }

    /**
     * A null list just clears the target.
     */
    private static void replace(List<CustomDate> target, List<CustomDate> dates) {
        target.clear();
        if (dates != null) {
            target.addAll(dates);
        }
    }

    /**
     * Redraws the days after the date lists were set.
     */
    public void notifyDataChange() {
        // Only a redraw is needed, since the date lists do not change the grid's size.
        mMonthView.invalidate();
    }

    public void setMonthBtnVisible(int visibility) {
        mPreMonthView.setVisibility(visibility);
        mNextMonthView.setVisibility(visibility);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface onDateCalendarCallback {
        void preMonthClick();

        void nextMonthClick();

        void clickDate(CustomDate date);
    }

    /**
     * The day grid of the month shown: one row per week, Sunday first.
     */
    private class MonthView extends View {
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mRowHeight;

        MonthView(Context context) {
            super(context);
            mRowHeight = dp(44);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        }

        /** Empty cells before day 1. */
        private int leadingCells() {
            // clear() removes the current time fields, so the date is exactly the first of the
            // shown month. Calendar months start at 0, hence the -1.
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(mShowYear, mShowMonth - 1, 1);
            // DAY_OF_WEEK is 1 for Sunday, so a month starting on Sunday has 0 leading cells and
            // one starting on Saturday has 6.
            return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        private int daysInMonth() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(mShowYear, mShowMonth - 1, 1);
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        private int rows() {
            // Rounds up to whole weeks. With 5 leading cells and 31 days: (5 + 31 + 6) / 7 = 6
            // rows. With 0 leading cells and 28 days: 34 / 7 = 4 rows.
            return (leadingCells() + daysInMonth() + 6) / 7;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The width is taken as the spec gives it; only the height comes from the row count.
            setMeasuredDimension(width, resolveSize(rows() * mRowHeight, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellWidth = getWidth() / 7f;
            int leading = leadingCells();
            int days = daysInMonth();
            CustomDate today = new CustomDate();
            today.year = DateUtil.getYear();
            today.month = DateUtil.getMonth();
            // Built as a CustomDate so it can be compared with each drawn day through equals.
            today.day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            float radius = Math.min(cellWidth, mRowHeight) * 0.4f;
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            // One object is reused for every day, with only day changed, which works because
            // contains and equals compare by value.
            CustomDate date = new CustomDate();
            date.year = mShowYear;
            date.month = mShowMonth;
            for (int day = 1; day <= days; day++) {
                int cell = leading + day - 1;
                // With 3 leading cells, day 10 is cell 12: column 5, row 1.
                float cx = (cell % 7 + 0.5f) * cellWidth;
                float cy = (cell / 7 + 0.5f) * mRowHeight;
                date.day = day;
                int markColor = markColor(date);
                int textColor = COLOR_TEXT;
                // A mark from the lists takes the place of the today ring, and the day's number
                // turns white on the filled circle.
                if (markColor != 0) {
                    mMarkPaint.setStyle(Paint.Style.FILL);
                    mMarkPaint.setColor(markColor);
                    canvas.drawCircle(cx, cy, radius, mMarkPaint);
                    textColor = Color.WHITE;
                } else if (date.equals(today)) {
                    mMarkPaint.setStyle(Paint.Style.STROKE);
                    // The stroke settings are set each time because the same paint is also used
                    // for filled marks.
                    mMarkPaint.setStrokeWidth(dp(1));
                    mMarkPaint.setColor(COLOR_TODAY);
                    canvas.drawCircle(cx, cy, radius, mMarkPaint);
                    textColor = COLOR_TODAY;
                }
                mTextPaint.setColor(textColor);
                canvas.drawText(String.valueOf(day), cx, cy - (metrics.ascent + metrics.descent) / 2, mTextPaint);
            }
        }

        /** A failed day outranks a finished one, which outranks a sign-in; 0 for no mark. */
        private int markColor(CustomDate date) {
            if (mFailDates.contains(date)) {
                return COLOR_FAIL;
            }
            if (mFinishDates.contains(date)) {
                return COLOR_FINISH;
            }
            if (mSignInDates.contains(date)) {
                return COLOR_SIGN_IN;
            }
            return 0;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Taking ACTION_DOWN is what lets the ACTION_UP that follows reach this view.
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // With width 700 the cells are 100px wide, so x 250 gives column 2. With a 88px
                // row, y 100 gives row 1. With 3 leading cells the day is 7 + 2 - 3 + 1 = 7.
                int column = (int) (event.getX() / (getWidth() / 7f));
                int row = (int) (event.getY() / mRowHeight);
                int day = row * 7 + column - leadingCells() + 1;
                // Taps on the empty cells before day 1 or after the last day fall outside
                // 1..daysInMonth and are ignored.
                if (column >= 0 && column < 7 && day >= 1 && day <= daysInMonth()) {
                    performClick();
                    if (mCallback != null) {
                        CustomDate date = new CustomDate();
                        date.year = mShowYear;
                        date.month = mShowMonth;
                        date.day = day;
                        // A new CustomDate for each tap, so the callback may keep it.
                        mCallback.clickDate(date);
                    }
                }
                return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
