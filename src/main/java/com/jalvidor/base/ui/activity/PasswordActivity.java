/*
 * Changes the user's password under rules set by the server. onCreate binds the views, registers
 * three observers and requests the rule configuration. The rule reply turns each displayed config
 * item with a known code into a tip in ruleItems, which the list adapter shows, and sets
 * lengthRule and the requires flags. Submit checks that the fields are filled, that the two new
 * entries match and that the new password differs from the old one. It then checks the rules,
 * flags each failing tip, or sends changePassword. A successful change shows a toast and calls
 * AccountManager.init under a logout progress dialog.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AccountManager;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ProgressCallback;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.PasswordRuleEn;
import com.jalvidor.base.ui.adapter.PasswordRulesAdapter;
import com.jalvidor.base.ui.entity.ConfigListEn;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PasswordActivity extends TitlebarActivity {

    /**
     * These four codes are compared with each config item's code to pick the rule it turns on.
     */
    private static String lengthRuleCode = "length_pwd";
    private static String capitalRuleCode = "has_capital_rule_pwd";
    private static String numberRuleCode = "has_number_rule_pwd";
    private static String characterRuleCode = "has_character_rule_pwd";
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView hintText;
    private View submitButton;
    private PasswordRulesAdapter ruleAdapter;
    private LinearLayout ruleTipLayout;
    private ListView ruleListView;
    // 密码长度规则默认不做长度限制
    private String lengthRule = "-1";
    /**
     * The three requires flags are set only by a displayed config item with a matching code and
     * are never reset.
     */
    private boolean requiresCapital;
    private boolean requiresNumber;
    private boolean requiresCharacter;
    private String extraText = "";
    /**
     * The adapter is built over this same list, so changing it and calling notifyDataSetChanged
     * updates the on-screen tips.
     */
    private List<PasswordRuleEn> ruleItems = new ArrayList<>();

    /**
     * Dismisses progress whenever a request reports that it has finished.
     */
    private ProgressCallback progressCallback = new ProgressCallback() {
        @Override
        public void onRequestFinish(boolean success) {
            dismissProgress();
        }
    };

    private ResponseDispatcher changeCallback = new ResponseDispatcher() {

        @Override
        public void onPasswordChanged(boolean success) {
            if (success) {
                // On success the request progress is replaced by a logout progress dialog, which
                // this class never dismisses.
                ToastUtil.showToast(self, self.getString(R.string.password_modify_succsee));
                dismissProgress();
                showProgress(getString(R.string.logouting));
                // 请求注销
                AccountManager accountManager = (AccountManager) appRuntime.getManager(0);
                accountManager.init();
            } else {
                dismissProgress();
            }
        }
    };

    private ApiResponseDispatcher ruleConfigCallback = new ApiResponseDispatcher() {

        @Override
        public void respPswRulesConfig(boolean success, CallResult<ConfigListEn> result) {
            if (success && result != null) {
                List<ConfigListEn.ConfigItemEn> items = result.data.getConfigs();
                // An empty or null config list leaves the tip layout and the rules unchanged.
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        PasswordRuleEn passwordRuleEn = new PasswordRuleEn();
                        // Every tip starts unflagged; submit flags the tips whose rules fail.
                        passwordRuleEn.setBoolean(false);
                        // Items with display_status false are skipped entirely, so their rules are
                        // neither listed nor enforced.
                        if (items.get(i).getDisplay_status()) {
                            // 密码长度
                            if (items.get(i).getCode().equals(lengthRuleCode)) {
                                // The raw config value becomes both the tip text and the minimum
                                // length; for example, "8" puts 8 in the tip and rejects passwords
                                // shorter than 8.
                                lengthRule = items.get(i).getValues();
                                passwordRuleEn.setTip(String.format(self.getString(R.string.psw_length_pwd_tips), lengthRule));
                                ruleItems.add(passwordRuleEn);
                                // 判断是否有验证大写字母存在
                            } else if (items.get(i).getCode().equals(capitalRuleCode)) {
                                requiresCapital = true;
                                passwordRuleEn.setTip(self.getString(R.string.psw_has_capital_rule_pwd));
                                ruleItems.add(passwordRuleEn);
                                // 判断是否有验证数字存在
                            } else if (items.get(i).getCode().equals(numberRuleCode)) {
                                requiresNumber = true;
                                passwordRuleEn.setTip(self.getString(R.string.psw_number_rule_pwd));
                                ruleItems.add(passwordRuleEn);
                                // 判断是否有验证特殊符号存在
                            } else if (items.get(i).getCode().equals(characterRuleCode)) {
                                requiresCharacter = true;
                                passwordRuleEn.setTip(self.getString(R.string.psw_has_character_rule_pwd));
                                ruleItems.add(passwordRuleEn);
                            }
                        }
                    }
                    ruleAdapter.notifyDataSetChanged();
                    // The tip area is visible only when at least one config item matched a known
                    // code.
                    if (ruleItems == null || ruleItems.size() <= 0) {
                        ruleTipLayout.setVisibility(View.GONE);
                    } else {
                        ruleTipLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BaseActivity.closeInputMethod(PasswordActivity.this);
            if (v == submitButton) {
                // Checks use the trimmed text; the request sends the raw old password text.
                String oldPassword = oldPasswordEdit.getText().toString().trim();
                String newPassword = newPasswordEdit.getText().toString().trim();
                String ensurePassword = confirmPasswordEdit.getText().toString().trim();
                // Checks run in order, and the first one that fails shows its toast and stops the
                // submit.
                if (TextUtils.isEmpty(oldPassword)) {
                    ToastUtil.showToast(self, self.getString(R.string.please_input_old_password));
                } else if (TextUtils.isEmpty(newPassword)) {
                    ToastUtil.showToast(self, self.getString(R.string.input_new_pwd));
                } else if (TextUtils.isEmpty(ensurePassword)) {
                    ToastUtil.showToast(self, self.getString(R.string.input_new_pwd_repeat));
                } else if (!newPassword.equals(ensurePassword)) {
                    ToastUtil.showToast(self, self.getString(R.string.password_twice_not_same));
                } else if (oldPassword.equals(newPassword)) {
                    ToastUtil.showToast(self, self.getString(R.string.password_same_with_old));
                    // 配置密码规则了，进行密码规则验证
                } else if (ruleItems.size() != 0 && ruleItems != null) {
                    // All flags are cleared first, so only the rules failing on this attempt are
                    // marked.
                    for (int i = 0; i < ruleItems.size(); i++) {
                        ruleItems.get(i).setBoolean(false);
                    }
                    // && binds tighter than ||, so each rule forms its own "enabled and failing"
                    // term. For example, with lengthRule "8", the password "abc123" (length 6)
                    // fails.
                    if (!lengthRule.equals("-1") && ensurePassword.length() < Integer.valueOf(lengthRule) ||
                            requiresCapital && !StringUtils.isAcronym(ensurePassword) ||
                            requiresNumber && (StringUtils.isNumeric(ensurePassword) || !StringUtils.isDigit(ensurePassword)) ||
                            requiresCharacter && !StringUtils.inputJudge(ensurePassword)) {
                        // 有未通过的规则给出标记
                        if (!lengthRule.equals("-1") && ensurePassword.length() < Integer.valueOf(lengthRule)) {
                            for (int i = 0; i < ruleItems.size(); i++) {
                                // The tip is found by its text, so the format must stay the same
                                // as in respPswRulesConfig or no tip gets flagged.
                                if (ruleItems.get(i).getTip().indexOf(String.format(self.getString(R.string.psw_length_pwd_tips), lengthRule)) != -1) {
                                    ruleItems.get(i).setBoolean(true);
                                }
                            }
                        }
                        if (requiresCapital && !StringUtils.isAcronym(ensurePassword)) {
                            for (int i = 0; i < ruleItems.size(); i++) {
                                if (ruleItems.get(i).getTip().indexOf(self.getString(R.string.psw_has_capital_rule_pwd)) != -1) {
                                    ruleItems.get(i).setBoolean(true);
                                }
                            }
                        }
                        if (requiresNumber && (StringUtils.isNumeric(ensurePassword) || !StringUtils.isDigit(ensurePassword))) {
                            for (int i = 0; i < ruleItems.size(); i++) {
                                if (ruleItems.get(i).getTip().indexOf(self.getString(R.string.psw_number_rule_pwd)) != -1) {
                                    ruleItems.get(i).setBoolean(true);
                                }
                            }
                        }
                        if (requiresCharacter && !StringUtils.inputJudge(ensurePassword)) {
                            for (int i = 0; i < ruleItems.size(); i++) {
                                if (ruleItems.get(i).getTip().indexOf(self.getString(R.string.psw_has_character_rule_pwd)) != -1) {
                                    ruleItems.get(i).setBoolean(true);
                                }
                            }
                        }
                        ToastUtil.showLongToast(self, self.getString(R.string.psw_rule_toast_tips));
                        // Refreshes the list so the flagged tips are redrawn.
                        ruleAdapter.notifyDataSetChanged();
                    } else {
                        showProgress(self.getString(R.string.requesting_data));
                        String old = oldPasswordEdit.getText().toString();
                        // The new password is sent in its trimmed form.
                        String news = newPassword;
                        ElnRemoteBusiness service = (ElnRemoteBusiness) appRuntime.getManager(1);
                        // 请求密码更新
                        service.changePassword(old, news);
                    }
                } else {
                    // With no rules configured, the request goes out after only the basic checks.
                    showProgress(self.getString(R.string.requesting_data));
                    String old = oldPasswordEdit.getText().toString();
                    String news = newPassword;
                    ElnRemoteBusiness service = (ElnRemoteBusiness) appRuntime.getManager(1);
                    // 请求密码更新
                    service.changePassword(old, news);
                }
            }
        }
    };

    // 修改密码启动入口
    public static void launch(android.content.Context context) {
        Intent intent = new Intent(context, PasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_layout);
        setTitle(R.string.change_pwd);
        bindViews();
        // All three observers are registered before the rule request is sent and are unregistered
        // in onDestroy.
        appRuntime.registerObserver(progressCallback);
        appRuntime.registerObserver(changeCallback);
        appRuntime.registerObserver(ruleConfigCallback);
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        // The rule tips stay empty until respPswRulesConfig handles this reply.
        apiManager.getStrengthPwdRulesConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(progressCallback);
        appRuntime.unregisterObserver(changeCallback);
        appRuntime.unregisterObserver(ruleConfigCallback);
    }

    private void bindViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.password_layout_old_ET);
        newPasswordEdit = (EditText) findViewById(R.id.password_layout_newPW_ET);
        confirmPasswordEdit = (EditText) findViewById(R.id.password_layout_confirmPW_ET);
        hintText = (TextView) findViewById(R.id.hint);
        ruleTipLayout = (LinearLayout) findViewById(R.id.ll_tip);
        submitButton = findViewById(R.id.password_layout_btn);
        submitButton.setOnClickListener(submitClickListener);
        ruleListView = (ListView)findViewById(R.id.rv_list);
        findViewById(R.id.tvIgnore).setVisibility(View.GONE);
        ruleAdapter = new PasswordRulesAdapter(self, ruleItems);
        ruleListView.setAdapter(ruleAdapter);
    }
}
