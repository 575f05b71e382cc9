/*
 * Hosts a DateCalendar that marks failed, finished and sign-in dates supplied by the delegate. The
 * month arrows ask the delegate, through requestSigninCalendarData, for the month next to the one
 * shown. refreshCalendar and setSignInDates push lists into the calendar and call notifyDataChange
 * to redraw it.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.lib.ui.widget.calendar.DateCalendar;

import java.util.List;

public class SignInCalendarFragment  extends BaseFragment<SignInCalendarFragment.SignInCalendarCallback>{
    private DateCalendar calendar = null;
    private TextView signInInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendar, container, false);

        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        signInInfo = (TextView)rootView.findViewById(R.id.tv_sign_info);
        calendar = (DateCalendar) rootView.findViewById(R.id.course_calendar);
        calendar.setDateCalendarCallback(new DateCalendar.onDateCalendarCallback() {
            @Override
            public void preMonthClick() {
                if (calendar != null) {
                    CustomDate customDate = calendar.getCurrentShowDate();
                    int year = customDate.year;
                    // Passes month - 1 with no year wrap; for example, a shown month of 1 in year
                    // 2020 sends (2020, 0), and the delegate has to handle that value.
                    int month = customDate.month - 1;
                    mDelegate.requestSigninCalendarData(year, month);
                }
            }

            @Override
            public void nextMonthClick() {
                if (calendar != null) {
                    CustomDate customDate = calendar.getCurrentShowDate();
                    int year = customDate.year;
                    // Likewise month + 1 is not wrapped, so a shown month of 12 sends 13 with the
                    // same year.
                    int month = customDate.month + 1;
                    mDelegate.requestSigninCalendarData(year, month);
                }
            }

            @Override
            public void clickDate(CustomDate date) {

            }
        });

        // mDelegate is already bound by attach when the view is created, so the calendar is filled
        // on first display.
        refreshCalendar();
    }

    public void refreshCalendar() {
        // Does nothing while no host is bound, as the calendar data all comes from the delegate.
        if (null == mDelegate) {
            return;
        }

        // The month arrows show only in sign-in mode and are hidden otherwise.
        setMonthBtnVisibility(mDelegate.isForSignIn() ? View.VISIBLE : View.GONE);
        calendar.setFailLearnDate(mDelegate.getFailCalendarData());
        calendar.setFinishLearnDate(mDelegate.getFinishCalendarData());
        calendar.notifyDataChange();
    }

    public void showSignInInfo() {
        signInInfo.setVisibility(View.VISIBLE);
    }

    public void setSignInDates(List<CustomDate> mShowDate) {
        // Before the view is created, calendar is null, so the dates are dropped rather than kept
        // for later.
        if (calendar != null) {
            calendar.setSignInDate(mShowDate);
            calendar.notifyDataChange();
        }
    }

    /**
     * Checks calendar for null first, the same as setSignInDates, so a call before the view exists
     * does nothing.
     */
    private void setMonthBtnVisibility(int visible) {
        if (calendar != null) {
            calendar.setMonthBtnVisible(visible);
        }
    }

    public interface SignInCalendarCallback {
        boolean isForSignIn();

        void requestSigninCalendarData(int year, int month);

        List<CustomDate> getFailCalendarData();

        List<CustomDate> getFinishCalendarData();
    }
}
