/*
 * Runs a mandatory password change whose strength rules come from a server config. onCreate
 * registers three observers on the runtime and requests the rule config; rulesConfigListener turns
 * the reply into rule flags plus ruleItems, a list shared with the adapter. On submit,
 * clickListener checks the input against those flags and either calls changePassword or flags the
 * failed rules in the list. A successful change logs the user out, and signOffListener then ends
 * the progress dialog. The observers are unregistered in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AccountManager;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ProgressCallback;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.AppBaseRuntime;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.PasswordRuleEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.adapter.PasswordRulesAdapter;
import com.jalvidor.base.ui.entity.ConfigListEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.nd.cloudatlas.CloudAtlas;

import java.util.ArrayList;
import java.util.List;

public class PasswordChangeActivity extends TitlebarActivity {

    /**
     * The back key is ignored and the title bar's left area is hidden, so the screen is left only
     * through submit or the ignore link.
     */
    private EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
    private TextView ignoreTv;
    private View submitBtn;
    private ListView listView;
    private PasswordRulesAdapter adapter;
    /**
     * Config codes matched against each ConfigItemEn code in rulesConfigListener; entries with any
     * other code are dropped.
     */
    private static String lengthPwdKey = "length_pwd"; // 长度限制
    private static String capitalRulePwdKey = "has_capital_rule_pwd"; // 有大小写
    private static String numberRulePwdKey = "has_number_rule_pwd"; // 不能为纯数字
    private static String characterRulePwdKey = "has_character_rule_pwd";
    /**
     * "-1" means no length rule was configured; otherwise it holds the config's raw value and is
     * parsed with Integer.valueOf on each submit, so it must be a decimal integer string.
     */
    private String lengthRule = "-1"; // 长度规则
    /**
     * These flags are only ever set to true, by rulesConfigListener, and stay false when the
     * config omits or hides a rule.
     */
    private boolean hasCapitalRule;
    private boolean hasNumberRule;
    private boolean hasCharacterRule;
    private String pendingPwd = "";
    /**
     * The same list instance is handed to the adapter, so adding items or changing their flags and
     * then calling notifyDataSetChanged updates the visible rule list.
     */
    private List<PasswordRuleEn> ruleItems = new ArrayList<PasswordRuleEn>();

    /**
     * NEW_TASK lets a non-Activity Context start this screen, and SINGLE_TOP reuses an instance
     * already on top instead of stacking another.
     */
    public static void launch(Context c) {
        Intent intent = new Intent(c, PasswordChangeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_layout);
        setTitle(R.string.change_origin_pwd);
        leftLayout.setVisibility(View.INVISIBLE);
        initViews();
        appRuntime.registerObserver(signOffListener);
        appRuntime.registerObserver(loginListener);
        appRuntime.registerObserver(rulesConfigListener);
        ((ApiManager) appRuntime.getManager(3)).getStrengthPwdRulesConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(signOffListener);
        appRuntime.unregisterObserver(loginListener);
        appRuntime.unregisterObserver(rulesConfigListener);
    }

    @Override
    public void onBackPressed() {
    }

    private void initViews() {
        oldPwdEdit = (EditText) findViewById(R.id.password_layout_old_ET);
        newPwdEdit = (EditText) findViewById(R.id.password_layout_newPW_ET);
        confirmPwdEdit = (EditText) findViewById(R.id.password_layout_confirmPW_ET);
        ignoreTv = (TextView) findViewById(R.id.tvIgnore);
        ignoreTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        listView = (ListView) findViewById(R.id.rv_list);
        submitBtn = findViewById(R.id.password_layout_btn);
        submitBtn.setOnClickListener(clickListener);
        ignoreTv.setOnClickListener(clickListener);
        adapter = new PasswordRulesAdapter(self, ruleItems);
        listView.setAdapter(adapter);
    }

    /**
     * The progress shown here is dismissed in loginListener.onLoginInfo once the login info comes
     * back.
     */
    public void goMainPage() {
        showProgress(getString(R.string.xlistview_header_hint_loading));
        if (NetworkUtil.isNetworkConnected(self)) {
            ((ElnRemoteBusiness) appRuntime.getManager(1)).loadLoginInfo();
        } else {
            appRuntime.enterOfflineMode(this);
        }
    }

    private ProgressCallback signOffListener = new ProgressCallback() {
        @Override
        public void respLogout(boolean result) {
            dismissProgress();
            // Runs whatever the logout result is; the progress dismissed here is the one shown in
            // onPasswordChanged.
            CloudAtlas.onProfileSignOff();
        }
    };

    private ResponseDispatcher loginListener = new ResponseDispatcher() {
        @Override
        public void onLoginInfo(boolean result, UserInfo2 user) {
            dismissProgress();
            // On failure only the progress is dismissed, so the user stays on this screen.
            if (result) {
                ElnRemoteBusiness business = (ElnRemoteBusiness) appRuntime
                        .getManager(1);
                // Phone binding comes first: if the bind switch is on and the cached user has no
                // bound phone, the home screen is not opened.
                if (business.bindMobilePhoneSwitch && StringUtils.isEmpty(UserInfo2.getInstance(PasswordChangeActivity.this).getBinded_mobile_phone())) {
                    BindPhoneNumberActivity.launch(PasswordChangeActivity.this, "", true);
                } else {
                    Intent intent = new Intent(self, HomeActivity.class);
                    // CLEAR_TASK only takes effect together with NEW_TASK, so both are added.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    self.startActivity(intent);
                }
            }
        }

        @Override
        public void onPasswordChanged(boolean result) {
            // After success the user must sign in again with the new password, so the account is
            // logged out and loginListener is detached from the business observers.
            if (result) { //修改密码成功
                ToastUtil.showToast(self, self.getString(R.string.password_modify_success_then_login));
                dismissProgress();
                showProgress(getString(R.string.logouting));
                ((AccountManager) appRuntime.getManager(0)).logout(appRuntime, false);
                ((ElnRemoteBusiness) appRuntime.getManager(1)).removeObserver(loginListener);
            } else {
                dismissProgress();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is closed first so the toasts below are not hidden behind it.
            closeInputMethod(PasswordChangeActivity.this);
            int id = v.getId();
            final ElnRemoteBusiness business = (ElnRemoteBusiness) appRuntime
                    .getManager(1);
            if (id == R.id.password_layout_btn) {
                // Empty and equality checks use trimmed text; changePassword is sent the raw old
                // password text and the trimmed new password that the checks passed.
                String oldPwd = oldPwdEdit.getText().toString().trim();
                String newPwd = newPwdEdit.getText().toString().trim();
                String confirmPwd = confirmPwdEdit.getText().toString().trim();
                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtil.showToast(self, self.getString(R.string.please_input_old_password));
                    return;
                } else if (TextUtils.isEmpty(newPwd)) {
                    ToastUtil.showToast(self, self.getString(R.string.input_new_pwd));
                    return;
                } else if (TextUtils.isEmpty(confirmPwd)) {
                    ToastUtil.showToast(self, self.getString(R.string.input_new_pwd_repeat));
                    return;
                } else if (!newPwd.equals(confirmPwd)) {
                    ToastUtil.showToast(self, self.getString(R.string.password_twice_not_same));
                    return;
                } else if (oldPwd.equals(newPwd)) {
                    ToastUtil.showToast(self, self.getString(R.string.password_same_with_old));
                    return;
                } else if (ruleItems.size() == 0 || ruleItems == null) {
                    showProgress(self.getString(R.string.requesting_data));
                    business.changePassword(oldPwdEdit.getText().toString(), newPwd);
                } else {
                    // Clears every flag left by an earlier failed attempt so only the rules
                    // failing now get marked.
                    for (int i = 0; i < ruleItems.size(); i++) {
                        ruleItems.get(i).setBoolean(false);
                    }
                    // Each rule passes when it is off or satisfied. Example: lengthRule "8" and
                    // "abc12" fails, because the length 5 is below 8.
                    if ((lengthRule.equals("-1") || confirmPwd.length() >= Integer.valueOf(lengthRule))
                            && (!hasCapitalRule || StringUtils.isAcronym(confirmPwd)) &&
                            (!hasNumberRule || (!StringUtils.isNumeric(confirmPwd) && StringUtils.isDigit(confirmPwd))) &&
                            (!hasCharacterRule || StringUtils.inputJudge(confirmPwd))) {
                        showProgress(self.getString(R.string.requesting_data));
                        business.changePassword(oldPwdEdit.getText().toString(), newPwd);
                    } else {
                        // Failed rules are found by looking for the same resource text that
                        // rulesConfigListener used to build each tip, so tips and checks must keep
                        // using the same strings.
                        if (!lengthRule.equals("-1") && confirmPwd.length() < Integer.valueOf(lengthRule)) {
                            for (int i = 0; i < ruleItems.size(); i++) {
                                if (ruleItems.get(i).getTip().indexOf(String.format(self.getString(R.string.psw_length_pwd_tips), lengthRule)) != -1) {
                                    ruleItems.get(i).setBoolean(true);
                                }
                            }
                        }
                        if (hasCapitalRule && !StringUtils.isAcronym(confirmPwd)) {
                            for (int i = 0; i < ruleItems.size(); i++) {
                                if (ruleItems.get(i).getTip().indexOf(self.getString(R.string.psw_has_capital_rule_pwd)) != -1) {
                                    ruleItems.get(i).setBoolean(true);
                                }
                            }
                        }
                        // Exact negation of the number clause above: it fails when the text
                        // satisfies StringUtils.isNumeric or does not satisfy StringUtils.isDigit.
                        if (hasNumberRule && (StringUtils.isNumeric(confirmPwd) || !StringUtils.isDigit(confirmPwd))) {
                            for (int i = 0; i < ruleItems.size(); i++) {
                                if (ruleItems.get(i).getTip().indexOf(self.getString(R.string.psw_number_rule_pwd)) != -1) {
                                    ruleItems.get(i).setBoolean(true);
                                }
                            }
                        }
                        if (hasCharacterRule && (!StringUtils.inputJudge(confirmPwd))) {
                            for (int i = 0; i < ruleItems.size(); i++) {
                                if (ruleItems.get(i).getTip().indexOf(self.getString(R.string.psw_has_character_rule_pwd)) != -1) {
                                    ruleItems.get(i).setBoolean(true);
                                }
                            }
                        }
                        ToastUtil.showLongToast(self, self.getString(R.string.psw_rule_toast_tips));
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (v.getId() == R.id.tvIgnore) {
                // Logs out through the application-wide runtime; no password request is made.
                AppBaseRuntime appBaseRuntime = (AppBaseRuntime) BaseApplication.getInstance().getAppRuntime();
                ((AccountManager) appBaseRuntime.getManager(0)).logout(appBaseRuntime, false);
            }
        }
    };

    private ApiResponseDispatcher rulesConfigListener = new ApiResponseDispatcher() {
        @Override
        public void respPswRulesConfig(boolean result, CallResult<ConfigListEn> callResult) {
            if (result && callResult != null) {
                List<ConfigListEn.ConfigItemEn> entities = callResult.data.getConfigs();
                // An empty or missing config list leaves ruleItems empty, so only the basic checks
                // apply.
                if (entities == null || entities.size() <= 0) {
                    return;
                }
                for (int i = 0; i < entities.size(); i++) {
                    PasswordRuleEn ruleEn = new PasswordRuleEn();
                    ruleEn.setBoolean(false);
                    // Only entries marked for display create a rule; a hidden entry also leaves
                    // its flag and lengthRule unchanged.
                    if (entities.get(i).getDisplay_status()) {
                        if (entities.get(i).getCode().equals(lengthPwdKey)) {
                            lengthRule = entities.get(i).getValues();
                            // The length tip embeds the configured value, and the submit check
                            // rebuilds the same text to find it.
                            ruleEn.setTip(String.format(self.getString(R.string.psw_length_pwd_tips), lengthRule));
                            ruleItems.add(ruleEn);
                        } else if (entities.get(i).getCode().equals(capitalRulePwdKey)) {
                            hasCapitalRule = true;
                            ruleEn.setTip(self.getString(R.string.psw_has_capital_rule_pwd));
                            ruleItems.add(ruleEn);
                        } else if (entities.get(i).getCode().equals(numberRulePwdKey)) {
                            hasNumberRule = true;
                            ruleEn.setTip(self.getString(R.string.psw_number_rule_pwd));
                            ruleItems.add(ruleEn);
                        } else if (entities.get(i).getCode().equals(characterRulePwdKey)) {
                            hasCharacterRule = true;
                            ruleEn.setTip(self.getString(R.string.psw_has_character_rule_pwd));
                            ruleItems.add(ruleEn);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

}
