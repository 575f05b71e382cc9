/*
 * Shows a dialog for choosing a gold reward amount and, on confirm, stores it on the caller's
 * tv_desc view instead of sending it anywhere. tv_desc carries state between openings: its tag
 * holds the last confirmed amount (an Integer, or 0 for none), its text shows that amount, and its
 * visibility tells whether one is set. The watcher rejects values above eachTimeLimit or
 * currentGold or below 1. After a delay it puts back the last confirmed amount if that still fits,
 * or else clears the field. Confirm writes a new amount to tv_desc, while cancel leaves tv_desc as
 * it was.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.GoldRewardLimitEn;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;

public class GoldAwardDialog {


    private int awardNumber = -1;

    public GoldAwardDialog() {


    }



    /**
     * Returns null when reward is null; tv_desc must not be null, since its tag, text and
     * visibility are read and written throughout.
     */
    public CommonDialog showGoldAwardDialog(final Context context, final GoldRewardLimitEn reward, final String source_id, final long source_id_type, final TextView tv_desc) {
        if (reward == null) {
            return null;
        }
        View view = View.inflate(context, R.layout.dialog_gold_award, null);
        final CommonDialog dialog = CommonDialog.createDialog(context, view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


        final TextView goldTextView = (TextView) dialog.findViewById(R.id.tv_gold_num);
        final EditText etextView = (EditText) dialog.findViewById(R.id.et_award);
        final TextView descTextView = (TextView) dialog.findViewById(R.id.tv_award_limit);

        goldTextView.setText(String.format(context.getString(R.string.total_gold_num), reward.currentGold));
        // Tags are compared through toString, so an Integer 0 set by this class and a string "0"
        // both mean no amount. The prefill is set before the watcher is attached, so it does not
        // go through the limit checks.
        if (tv_desc.getTag() != null && !tv_desc.getTag().toString().equals("0")) {
            etextView.setText(tv_desc.getTag().toString());
        }

        etextView.addTextChangedListener(new TextWatcher() {
            private Toast toast;
            private int shownFlag;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String text = etextView.getText().toString();

                // "05" becomes "0", and the watcher then re-runs on "0", which fails the
                // at-least-1 check below.
                if (text.startsWith("0") && text.length() == 2) {
                    etextView.setText("0");
                    etextView.setSelection(1);
                    return;
                }

                if (StringUtils.isEmpty(text)) {
                    return;
                }

                // Example with eachTimeLimit 100 and currentGold 50: "80" and "120" both fail on
                // currentGold, "0" fails on the minimum, and "30" passes with no action.
                if (Long.parseLong(text) > reward.eachTimeLimit || Long.parseLong(text) > reward.currentGold || Long.parseLong(text) <1) {
                    dialog.findViewById(R.id.dialog_positive).setEnabled(false);
                    etextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable captures the local text, so the message follows the
                            // value as it was at this edit. A value over currentGold gets the
                            // coin-over message; any other failure, including a value below 1,
                            // gets the per-time-limit message.
                            if (toast==null){
                                if (Long.parseLong(text)>reward.currentGold){
                                    toast = Toast.makeText(context, R.string.reward_coin_over, Toast.LENGTH_SHORT);
                                }else {
                                    toast = Toast.makeText(context, R.string.toast_exceed_each_limit, Toast.LENGTH_SHORT);
                                }

                            }else {
                                if (Long.parseLong(text)>reward.currentGold){
                                    toast.setText(context.getString(R.string.reward_coin_over));
                                }else {
                                    toast.setText(context.getString(R.string.toast_exceed_each_limit));
                                }
                            }
                            // On API 30+ the shown and hidden callbacks gate show; older versions
                            // check the toast's own view.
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
                                if (!toast.getView().isShown()) {
                                    toast.show();
                                }
                            }

                            // Restores the last confirmed amount if there is one and it still fits
                            // the limits; otherwise clears the field, and with no amount also hides
                            // tv_desc and resets its tag to 0.
                            if (tv_desc.getTag()!=null){
                                if (!tv_desc.getTag().toString().equals("0")){
                                    // Setting valid text runs the watcher again, which accepts it
                                    // because it passes these checks.
                                    long lastAmount = Long.parseLong(tv_desc.getTag().toString());
                                    if (lastAmount <= reward.eachTimeLimit && lastAmount <= reward.currentGold && lastAmount >= 1) {
                                        etextView.setText(tv_desc.getTag().toString());
                                    } else {
                                        etextView.setText("");
                                    }
                                }else {
                                    etextView.setText("");
                                    tv_desc.setVisibility(View.GONE);
                                    // Stored as an Integer; later checks compare its toString with
                                    // "0".
                                    tv_desc.setTag(0);
                                }
                            }else{
                                etextView.setText("");
                                tv_desc.setVisibility(View.GONE);
                                tv_desc.setTag(0);
                            }

                            // Confirm is re-enabled only after the field has been reset, so it
                            // never submits the rejected value.
                            dialog.findViewById(R.id.dialog_positive).setEnabled(true);
                        }
                    }, 800);


                }

            }
        });

        descTextView.setText(String.format(context.getString(R.string.gold_award_max), reward.eachTimeLimit));

        dialog.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etextView.getText().toString();
                // Empty field with no earlier amount: prompt, hide tv_desc and tag it 0; the
                // dialog stays open.
                if (StringUtils.isEmpty(content) && (tv_desc.getTag() == null || tv_desc.getTag().toString().equals("0"))) {
                    ToastUtil.showToast(context, R.string.toast_input_award_number);
                    tv_desc.setVisibility(View.GONE);
                    tv_desc.setTag(0);
                    return;
                }
                // Empty field while an earlier amount exists: prompt only, leaving tv_desc showing
                // that amount.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(context, R.string.toast_input_award_number);
                    return;
                }
                int awardNumber = Integer.valueOf(content);

                // A positive amount replaces the text, visibility and tag of tv_desc. The next
                // opening reads these to prefill the field and to restore it after a rejected
                // edit.
                if (awardNumber>0){
                    tv_desc.setText(context.getString(R.string.gold_award, awardNumber));
                    tv_desc.setVisibility(View.VISIBLE);
                    tv_desc.setTag(awardNumber);
                }

                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etextView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN); // 隐藏软键盘
                dialog.dismiss();

            }
        });

        // Closing here keeps whatever tv_desc already held.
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
