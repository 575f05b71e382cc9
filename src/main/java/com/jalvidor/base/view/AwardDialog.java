/*
 * Shows a modal dialog where the user types a reward amount. Each edit is checked against the
 * per-time limit, and confirming sends the amount through ApiManager.addRewardLog along with the
 * caller's source identifiers and the award type. The award type is read only when confirm is
 * tapped, so setAwardType must be called before then to send anything other than -1. The input
 * watcher, the delayed reset runnable and both button listeners share the dialog, the EditText and
 * the limits captured from the reward argument.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.entity.GoldRewardLimitEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;

public class AwardDialog {


    /**
     * Sent as the last argument of addRewardLog; stays -1 unless setAwardType is called.
     */
    private int awardType=-1;

    public AwardDialog() {


    }

    /**
     * Returns this so the call can be chained before showAwardDialog.
     */
    public AwardDialog setAwardType(int i){
        awardType=i;
        return this;
    }

    /**
     * Returns null without showing anything when reward is null; otherwise returns the dialog
     * already shown and not closable by an outside touch.
     */
    public CommonDialog showAwardDialog(final Context context, final GoldRewardLimitEn reward, final String source_id, final long source_object_type, final long source_id_type) {
        if (reward == null) {
            return null;
        }
        View view = View.inflate(context, R.layout.dialog_award, null);
        final CommonDialog dialog = CommonDialog.createDialog(context, view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


        final TextView goldTextView = (TextView) dialog.findViewById(R.id.tv_gold_num);
        final EditText etextView = (EditText) dialog.findViewById(R.id.et_award);
        final TextView descTextView = (TextView) dialog.findViewById(R.id.tv_award_limit);

        goldTextView.setText(String.format(context.getString(R.string.total_gold_num),reward.currentGold));
        etextView.addTextChangedListener(new TextWatcher() {
            // Kept across edits so one Toast instance is reused rather than a new one being made
            // for each over-limit value.
            Toast toast;
            // 1 while the toast is on screen and 0 otherwise; only the API 30+ callbacks below
            // update it.
            private int shownFlag;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text=etextView.getText().toString();

                // Collapses a two-character value with a leading zero to plain "0", so "05" or
                // "00" becomes "0". setText re-runs this watcher with "0", which passes the limit
                // check, and the early return ends the current pass.
                if (text.startsWith("0")&&text.length()==2){
                    etextView.setText("0");
                    etextView.setSelection(1);
                    return;
                }

                if (StringUtils.isEmpty(text)) {
                    return;
                }

                // Only the upper limit is checked here, so zero passes. Example: with
                // eachTimeLimit 100, typing "150" disables confirm at once; 800 ms later the toast
                // shows, the field is cleared and confirm is enabled again, so the over-limit
                // value can never be submitted.
                if (Long.parseLong(text)>reward.eachTimeLimit){
                    dialog.findViewById(R.id.dialog_positive).setEnabled(false);
                    etextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (toast == null) {
                                toast = Toast.makeText(context, R.string.toast_exceed_each_limit, Toast.LENGTH_SHORT);
                            } else {
                                toast.setText(context.getString(R.string.toast_exceed_each_limit));
                            }
                            // From API 30 the shown and hidden callbacks track visibility, so a
                            // new show happens only after the previous toast has gone.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                                toast.addCallback(new Toast.Callback() {
                                    @Override
                                    public void onToastShown() {
                                        super.onToastShown();
                                        shownFlag = 1;
                                    }

                                    @Override
                                    public void onToastHidden() {
                                        super.onToastHidden();
                                        shownFlag = 0;
                                    }
                                });
                                if (shownFlag == 0) {
                                    toast.show();
                                }
                            } else {
                                // Before API 30 visibility is read from the toast's own view, and
                                // show is skipped while it is still on screen.
                                if (!toast.getView().isShown()) {
                                    toast.show();
                                }
                            }
                            // Clearing re-runs the watcher with empty text, which returns at the
                            // empty check.
                            etextView.setText("");
                            dialog.findViewById(R.id.dialog_positive).setEnabled(true);
                        }
                    },800);
                }
            }
        });

        // Joins the per-time limit with either the daily-limit text or the unlimited text; the
        // unlimited text is chosen when dailyLimit is 0.
        descTextView.setText(new StringBuilder()
                .append(String.format(context.getString(R.string.single_limit), reward.eachTimeLimit))
                .append(reward.dailyLimit == 0 ? context.getString(R.string.daily_unlimited) : String.format(context.getString(R.string.daily_limit), reward.dailyLimit)).toString());

        dialog.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etextView.getText().toString();
                // Empty input keeps the dialog open and only prompts for an amount.
                if (StringUtils.isEmpty(content)) {
                    ToastUtil.showToast(context, R.string.toast_input_award_number);
                    return;
                }
                // Any value above eachTimeLimit has already been cleared by the watcher while
                // confirm was disabled, so the value here passed that check.
                int awardNumber = Integer.valueOf(content);
                BusinessRuntime runtime = (BusinessRuntime) BaseApplication.getInstance().getAppRuntime();
                ApiManager manager = (ApiManager) runtime.getManager(3);

                // The current user's id is converted to long. source_object_type and
                // source_id_type are passed in the order this call takes, which differs from their
                // order in showAwardDialog's parameters.
                manager.addRewardLog(source_object_type,Long.valueOf(UserInfo2.getInstance(context).user_id).longValue(),source_id_type,awardNumber,source_id,awardType);
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etextView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN); // 隐藏软键盘
               dialog.dismiss();

            }
        });

        // Cancel sends nothing; it only hides the keyboard and closes the dialog.
        dialog.findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etextView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN); // 隐藏软键盘
                dialog.dismiss();
            }
        });


        return dialog;
    }

}
