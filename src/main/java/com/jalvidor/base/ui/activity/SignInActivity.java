/*
 * Shows the user's sign-in history on a calendar fragment. The fragment asks for a month through
 * requestSigninCalendarData. That method normalises the month, skips future months and asks the
 * remote business manager to load the month; the answer arrives in signInObserver. Each answer is
 * merged into signInDates, which grows across every month loaded so far, and the whole list is
 * handed back to the fragment.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.ui.fragment.SignInCalendarFragment;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.lib.ui.widget.calendar.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class SignInActivity extends TitlebarActivity implements SignInCalendarFragment.SignInCalendarCallback {
    private SignInCalendarFragment calendarFragment = null;
    /**
     * Holds the dates from every loaded month; a date is added only if the list does not already
     * contain it.
     */
    private List<CustomDate> signInDates = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        setTitle(R.string.text_sign_record);
        appRuntime.registerObserver(signInObserver);
        signInDates = new ArrayList<>();
        calendarFragment = new SignInCalendarFragment();
        fragmentManager.beginTransaction().replace(R.id.fl_signIn, calendarFragment).commit();
        requestSigninCalendarData(DateUtil.getYear(), DateUtil.getMonth());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(signInObserver);
    }

    private ResponseDispatcher signInObserver = new ResponseDispatcher() {

        @Override
        public void onSigninList(boolean success, ArrayList<CustomDate> signInList, boolean isRefresh) { //签到历史时间列表
            if (success) {
                // On a refresh, the fragment updates its sign-in info before the merged dates are
                // set.
                if (isRefresh&&calendarFragment!=null){
                    calendarFragment.showSignInInfo();
                }
                if (signInList != null) {
                    for (int i = 0; i < signInList.size(); i++) {
                        CustomDate date = signInList.get(i);
                        // contains relies on CustomDate equality, so loading a month twice adds no
                        // duplicates.
                        if (!signInDates.contains(date))
                            signInDates.add(date);
                    }
                    if (calendarFragment != null)
                        calendarFragment.setSignInDates(signInDates);
                }
            }
        }
    };

    @Override
    public boolean isForSignIn() {
        return true;
    }

    @Override
    public List<CustomDate> getFailCalendarData() {
        return null;
    }

    @Override
    public List<CustomDate> getFinishCalendarData() {
        return null;
    }

    @Override
    public void requestSigninCalendarData(int year, int month) {
        requestSigninHistory(year, month);
    }

    private void requestSigninHistory(int year, int month) {
        // Wraps one step across a year boundary: month 13 of year Y becomes month 1 of Y+1, and
        // month 0 becomes month 12 of Y-1.
        if (month > 12) {
            year++;
            month = 1;
        } else if (month < 1) {
            year--;
            month = 12;
        }
        try {
            int now_year = DateUtil.getYear();
            int now_month = DateUtil.getMonth();
            // Only the current month or an earlier one is requested; for a later month nothing is
            // sent and the calendar keeps its dates.
            if (year < now_year || (year == now_year && month <= now_month)) {
                ElnRemoteBusiness remote = (ElnRemoteBusiness) appRuntime.getManager(1);
                remote.loadSigninList(year, month);
            }
        } catch (Exception e) {
            // A failure while requesting is logged and leaves the calendar unchanged.
            FLog.e("SignInActivity", e, ">>>>>>>>> requestSigninHistory() <<<<<<<<<<<");
        }
    }

}
