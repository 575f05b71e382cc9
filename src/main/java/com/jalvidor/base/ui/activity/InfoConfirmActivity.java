/*
 * Confirmation screen where the user checks their bound phone and email and the details of one
 * activity, writes a remark of up to 200 characters, accepts the terms and submits. onCreate binds
 * the views, reads the activity id and sign from the intent, asks the remote manager for login
 * info and the activity list, and registers one dispatcher whose callbacks fill the views. The
 * confirm button checks agreement and remark length before it submits the remark together with the
 * sign. A successful submission shows a toast and closes the page. Back and the title bar's right
 * button both go through a give-up dialog, and onDestroy unregisters the dispatcher.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.CommentSignEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.ui.entity.ActivityEn;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息确认页。
 */
public class InfoConfirmActivity extends TitlebarActivity {

    private TextView timeView;
    private TextView activityInfoView;
    private TextView boundPhoneView;
    private TextView boundEmailView;
    /**
     * Free-text remark whose length is counted live and checked again on submit against the same
     * limit of 200.
     */
    private EditText remarkEdit;
    private TextView wordCountView;
    private CheckBox agreeCheckBox;
    private Button confirmButton;

    /**
     * Set in loadArguments; serves both data loads and the final submission, so it must be
     * assigned before loadUserInfo runs.
     */
    private ElnRemoteBusiness infoManager;

    /**
     * Defaults to 0 when the extra is missing; it is the key used to pick this page's activity out
     * of the returned list.
     */
    private int activityId;

    /**
     * Kept in a field so the same instance registered in loadUserInfo can be unregistered in
     * onDestroy.
     */
    private ResponseDispatcher infoListener;

    /**
     * Never read on screen; it is only passed unchanged into CommentSignEn when the remark is
     * submitted.
     */
    private String sign;

    public static void launch(Context context, int activityId, String sign) {
        Intent intent = new Intent();
        intent.setClass(context, InfoConfirmActivity.class);
        // The extra keys must match the ones loadArguments reads back.
        intent.putExtra("activity_id", activityId);
        intent.putExtra("sign", sign);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_collect);
        setTitle(R.string.info_confirm);
        // Views are bound first because the load callbacks and the listeners both write to these
        // fields.
        initViews();
        initData();
        setListeners();
    }


    /**
     * Only binds the view fields; it must run before setListeners, which dereferences them.
     */
    private void initViews() {
        timeView = (TextView) findViewById(R.id.tv_activity_time);
        activityInfoView = (TextView) findViewById(R.id.tv_activity_info);
        boundPhoneView = (TextView) findViewById(R.id.tv_bound_phone);
        boundEmailView = (TextView) findViewById(R.id.tv_bound_email);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        wordCountView = (TextView) findViewById(R.id.tv_word_remain);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

    }

    private void initData() {
        // Arguments must load first: loadUserInfo needs infoManager and the callbacks compare
        // against activityId.
        loadArguments();
        loadUserInfo();
    }

    private void loadArguments() {
        activityId = getIntent().getIntExtra("activity_id", 0);
        sign = getIntent().getStringExtra("sign");
        // The cast fails with ClassCastException if the runtime returns a different manager type.
        infoManager = (ElnRemoteBusiness) appRuntime.getManager(1);
    }

    // 加载用户绑定信息和活动信息。
    private void loadUserInfo() {
        // The user id from the shared user-info instance scopes the activity list request.
        String userId = UserInfo2.getInstance(this).user_id;
        infoManager.loadLoginInfo();
        infoManager.loadLotteryActivities(userId);
        infoListener = new ResponseDispatcher() {

            @Override
            public void onLoginInfo(boolean suc, UserInfo2 loginInfo) {
                // An empty bound phone or email shows the "not bound" text instead of a blank
                // field; a failed request leaves both fields as they are.
                if (!suc) return;
                boundPhoneView.setText(StringUtils.isEmpty(loginInfo.getBinded_mobile_phone()) ? getString(R.string.not_bound) : loginInfo.getBinded_mobile_phone());
                boundEmailView.setText(StringUtils.isEmpty(loginInfo.getBinded_email()) ? getString(R.string.not_bound) : loginInfo.getBinded_email());
            }

            @Override
            public void onLotteryActivities(boolean suc, List<ActivityEn> activities) {
                // A failed request, or a list without this page's activity, leaves the activity
                // fields blank.
                if (activities == null) return;
                // The list is indexed by activity_id; if two entries share an id, the later one
                // wins.
                Map<Integer, ActivityEn> activityMap = new HashMap<>();
                for (ActivityEn activity : activities) {
                    activityMap.put(activity.activity_id, activity);
                }
                if (activityMap.get(activityId) == null) return;
                String beginDate = activityMap.get(activityId).begin_date;
                String endDate = activityMap.get(activityId).end_date;
                activityInfoView.setText(StringUtils.isEmpty(activityMap.get(activityId).activity_info) ? getString(R.string.no_activity_info) : activityMap.get(activityId).activity_info);
                timeView.setText(String.format(getString(R.string.time_to), beginDate, endDate));
                // Each date is cut at its last colon, so a value ending in "10:30:00" is shown as
                // "10:30"; the date strings must contain a colon.
                timeView.setText(String.format(getString(R.string.time_to), beginDate.substring(0, beginDate.lastIndexOf(":")), endDate.substring(0, endDate.lastIndexOf(":"))));
            }

            @Override
            public void onRecordCommented(boolean suc) {
                // On failure nothing happens and the page stays open with the remark intact, so
                // the user can press confirm again.
                if (suc) {
                    ToastUtil.showToast(InfoConfirmActivity.this, R.string.commit_success);
                    finish();
                }
            }
        };
        appRuntime.registerObserver(infoListener);
    }

    private void setListeners() {
        // The title bar's right button asks before leaving, just as the back key does.
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                showGiveUpDialog();
                return true;
            }
        });
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is counted in chars of the whole text. For example, 205 characters shows
                // 205 against 200 and turns the counter red.
                int currentCount = s.toString().length();
                wordCountView.setText(getResources().getString(R.string.remark_word_remain, currentCount, 200));
                wordCountView.setTextColor(getResources().getColor(remarkEdit.getText().toString().length() > 200 ? R.color.red : R.color.z_2_a));
            }
        });

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the background changes; the button stays clickable, which is why onClick
                // checks the box again.
                confirmButton.setBackgroundResource(isChecked ? R.drawable.btn_blue_big : R.drawable.btn_disable_big);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("demo".equals("SAMPLE") && StringUtils.isEmpty(remarkEdit.getText().toString())) {
                    ToastUtil.showToast(InfoConfirmActivity.this, R.string.toast_please_fill_info);
                    return;
                }

                // Agreement is checked before length, so an unchecked box produces only the
                // agreement toast even if the remark is too long; a remark of exactly 200
                // characters passes.
                if (!agreeCheckBox.isChecked()) {
                    ToastUtil.showToast(InfoConfirmActivity.this, R.string.agree_check);
                } else if (remarkEdit.getText().toString().length() > 200) {
                    ToastUtil.showToast(InfoConfirmActivity.this, getString(R.string.hint_weibo_content_limit, 200));
                } else {
                    // The result comes back through onRecordCommented in the registered
                    // dispatcher.
                    infoManager.submitLotteryComment(new CommentSignEn(remarkEdit.getText().toString(), sign));

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the dispatcher so late responses no longer reach this destroyed page's views.
        appRuntime.unregisterObserver(infoListener);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the page directly; only the dialog's
        // positive button does.
        showGiveUpDialog();
    }

    private void showGiveUpDialog() {
        // Only the positive button finishes the page; the negative button has no listener
        // attached.
        new CommonDialog.DialogBuilder(this)
                .setMessage(getString(R.string.give_up_info))
                .setPositiveButton(getString(R.string.give_up), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dg, View v) {
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }
}
