/*
 * Collects the delivery remark for a points exchange and submits it, then hands the outcome back
 * to the activity that started it. launch passes the exchange info, product id and quantity, and
 * starts this page for a result. onCreate looks up the views, reads the intent, fills the views
 * and wires the listeners, in that order. A ResponseDispatcher registered with appRuntime gets the
 * login info (the bound phone and email) and the commit result. Every way out goes through finish,
 * which returns RESULT_OK with the quantity, the product id and whether a non-empty remark was
 * committed.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;

public class ExchangeConfirmActivity extends TitlebarActivity {
    /**
     * These keys serve twice: RECORD_ID and QTY name the incoming extras and also the extras that
     * finish puts on the result intent.
     */
    public static final String INTENT_EXCHANGE_INFO = "exchange_info";
    public static final String RECORD_ID = "product_id";
    public static final String QTY = "qty";
    public static final String HAS_REMARK = "has_remark";

    /**
     * Request code given to startActivityForResult, so the caller can tell this page's result
     * apart from others.
     */
    public static final int REQUEST_EXCHANGE_CONFIRM = 1002;
    private ExchangeInfoEn exchangeInfo;
    private String productId;
    private int qty;
    /**
     * Written just before each commit request, so the commit callback can work out hasRemark from
     * what was actually sent.
     */
    private String remark = "";
    private ElnRemoteBusiness requestManager;

    private TextView boundPhoneView;
    private TextView boundEmailView;
    private EditText remarkEdit;
    private CheckBox exchangeCheckBox;
    private TextView wordRemainView;
    private CheckBox agreeCheckBox;
    private Button confirmButton;
    private LinearLayout emailAddressLayout;
    private TextView activityInfoView;
    private TextView activityTimeView;
    private RelativeLayout exchangeRadioLayout;
    private ResponseDispatcher resultListener;


    /**
     * False until a commit succeeds with a non-empty remark, and set back to false when the user
     * gives up in the dialog; finish reports it to the caller.
     */
    private boolean hasRemark;

    /**
     * 跳转到兑换积分确认页面
     *
     * @param activity     启动该Activity的Activity对象
     * @param exchangeInfo 兑换信息
     */
    public static void launch(Activity activity,
                              ExchangeInfoEn exchangeInfo, String productId, int qty) {
        // The exchange info goes in as a Parcelable inside a Bundle, and the id and quantity as
        // plain extras; readIntent reads them back under the same keys.
        Intent intent = new Intent();
        intent.setClass(activity, ExchangeConfirmActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_EXCHANGE_INFO, exchangeInfo);
        intent.putExtras(bundle);
        intent.putExtra(RECORD_ID, productId);
        intent.putExtra(QTY, qty);
        activity.startActivityForResult(intent, REQUEST_EXCHANGE_CONFIRM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_collect);
        setTitle(R.string.info_confirm);

        // The order matters: initData writes into the views that bindViews looks up, and the
        // listeners refer to fields that initData sets.
        bindViews();
        initData();
        bindListeners();
    }

    /**
     * Only looks up the views; it must run before initData, which writes to them.
     */
    private void bindViews() {
        activityTimeView = (TextView) findViewById(R.id.tv_activity_time);
        activityInfoView = (TextView) findViewById(R.id.tv_activity_info);
        boundPhoneView = (TextView) findViewById(R.id.tv_bound_phone);
        boundEmailView = (TextView) findViewById(R.id.tv_bound_email);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        wordRemainView = (TextView) findViewById(R.id.tv_word_remain);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        exchangeCheckBox = (CheckBox) findViewById(R.id.cb_exchange);
        emailAddressLayout = (LinearLayout) findViewById(R.id.ll_email_address);
        exchangeRadioLayout = (RelativeLayout) findViewById(R.id.rl_rb_exchange);
    }

    private void initData() {
        readIntent();
        fillViews();
    }

    private void readIntent() {
        exchangeInfo = getIntent().getExtras().getParcelable(INTENT_EXCHANGE_INFO);
        productId = getIntent().getStringExtra(RECORD_ID);
        // Defaults to 0 when the caller gave no quantity; the value is only passed back through
        // finish.
        qty = getIntent().getIntExtra(QTY, 0);
        requestManager = (ElnRemoteBusiness) appRuntime.getManager(1);
    }


    private void fillViews() {
        activityInfoView.setText(StringUtils.isEmpty(exchangeInfo.introduction) ? getString(R.string.no_activity_info) : exchangeInfo.introduction);
        activityTimeView.setText(String.format(getString(R.string.time_to), exchangeInfo.startTime, exchangeInfo.endTime));
        // Cuts each time at its last colon to drop the last field, so "12:30:45" is shown as
        // "12:30".
        activityTimeView.setText(String.format(getString(R.string.time_to),
                exchangeInfo.startTime.substring(0, exchangeInfo.startTime.lastIndexOf(":")), exchangeInfo.endTime.substring(0, exchangeInfo.endTime.lastIndexOf(":"))));

        // The bound phone and email arrive later through onLoginInfo on resultListener; an empty
        // value is shown as the "not bound" text.
        requestManager.loadLoginInfo();
        resultListener = new ResponseDispatcher() {
            @Override
            public void onLoginInfo(boolean success, UserInfo2 user) {
                boundPhoneView.setText(StringUtils.isEmpty(user.getBinded_mobile_phone()) ? getString(R.string.not_bound)
                        : user.getBinded_mobile_phone());
                boundEmailView.setText(StringUtils.isEmpty(user.getBinded_email()) ? getString(R.string.not_bound) : user.getBinded_email());
            }

            @Override
            public void onCommitExchangeInfo(boolean success) {
                if (success) {
                    ToastUtil.showToast(ExchangeConfirmActivity.this, R.string.commit_success);
                    // remark is the value stored just before the commit, so the fixed self-pickup
                    // text also counts as a remark here.
                    hasRemark = !StringUtils.isEmpty(remark);
                    // Only a successful commit closes the page; finish then sends hasRemark back
                    // to the caller.
                    finish();
                }
            }
        };

        appRuntime.registerObserver(resultListener);
    }


    private void bindListeners() {
        // A click on this title bar button opens the give-up dialog instead of leaving directly;
        // returning true reports the click as handled.
        setTitlebarClickListener(2, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                showGiveUpDialog();
                return true;
            }
        });

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Counts the remark's characters on every edit and shows them against the 200
                // limit; the counter turns red at 201 or more, e.g. 205 characters shows 205 in
                // red.
                int wordNum = s.toString().length();
                wordRemainView.setText(getResources().getString(R.string.remark_word_remain, wordNum, 200));
                wordRemainView.setTextColor(remarkEdit.getText().toString().length() > 200 ? getResources().getColor(R.color.red) : getResources().getColor(R.color.z_2_a));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only changes the button's look; the click handler checks agreement again, so the
                // button still takes clicks while the box is unchecked.
                confirmButton.setBackgroundResource(isChecked ? R.drawable.btn_blue_big : R.drawable.btn_disable_big);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the exchange box checked, the typed remark is ignored and a fixed remark is
                // sent, so neither the length check nor the empty check applies.
                if (exchangeCheckBox.isChecked()) {
                    if (!agreeCheckBox.isChecked()) {
                        ToastUtil.showToast(ExchangeConfirmActivity.this, R.string.agree_check);
                    } else {
                        remark = "自提";
                        requestManager.commitExchangeInfo(productId, remark);
                    }
                } else {
                    // Otherwise the checks run in order, and the first one that fails shows its
                    // toast and stops the submit; only the typed remark has the 200-character
                    // limit.
                    if ("acmeclient".equals("KSFCIS") && StringUtils.isEmpty(remarkEdit.getText().toString())) {
                        ToastUtil.showToast(ExchangeConfirmActivity.this, R.string.toast_please_fill_info);
                    } else if (!agreeCheckBox.isChecked()) {
                        ToastUtil.showToast(ExchangeConfirmActivity.this, R.string.agree_check);
                    } else if (remarkEdit.getText().toString().length() > 200) {
                        ToastUtil.showToast(ExchangeConfirmActivity.this, getString(R.string.hint_weibo_content_limit, 200));
                    } else {
                        // The typed text is stored first, so a successful commit reports hasRemark
                        // as true only when this text is non-empty.
                        remark = remarkEdit.getText().toString();
                        requestManager.commitExchangeInfo(productId, remark);
                    }
                }

            }
        });

        exchangeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the exchange box hides the email address block, and unchecking it shows
                // the block again.
                emailAddressLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the dispatcher that fillViews registered, so appRuntime stops calling back
        // into this finished activity.
        appRuntime.unregisterObserver(resultListener);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the page straight away; the user has to confirm in the give-up dialog.
        showGiveUpDialog();
    }

    private void showGiveUpDialog() {
        new CommonDialog.DialogBuilder(this)
                .setMessage((CharSequence) getString(R.string.give_up_info))
                .setPositiveButton(getString(R.string.give_up), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View button) {
                        // Giving up always reports no remark, even if an earlier commit had set
                        // the flag.
                        hasRemark = false;
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    @Override
    public void finish() {
        // Every exit, including giving up, returns RESULT_OK; the caller tells the cases apart by
        // the HAS_REMARK extra.
        Intent intent = new Intent();
        intent.putExtra(QTY, qty);
        intent.putExtra(RECORD_ID, productId);
        intent.putExtra(HAS_REMARK, hasRemark);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
