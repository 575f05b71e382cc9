/*
 * Registration screen: it reads a tenant code, tenant settings and a list of tenant-defined fields
 * from its launch bundle, adds extra text and select rows for those fields, and checks all input
 * before handing it to the API manager. Phone verification codes are requested separately, with a
 * button countdown driven by a runnable on the UI handler. Results arrive through two observer
 * callbacks registered in onCreate and removed in onDestroy. Supplier and option pickers report
 * back through onActivityResult, which writes the choices into supplierId and into the shared
 * fieldInfo entries that submitRegister later checks and sends.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.util.PhoneUtil;
import com.jalvidor.base.common.entity.FieldInfo;
import com.jalvidor.base.common.entity.ReviewSettingEn;
import com.jalvidor.base.common.entity.RegisterConfig;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ProgressCallback;
import com.jalvidor.base.api.AccountManager;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends TitlebarActivity implements View.OnClickListener {

    private Button sendCodeButton;
    private Button registerButton;
    private EditText accountNameInput;
    private EditText userNameInput;
    private EditText phoneInput;
    private EditText shortMsgInput;
    private EditText pwdInput;
    private EditText pwdConfirmInput;
    private EditText noteInput;
    /**
     * Seconds left, shown on the send-code button; resetTimeCount sets it back to 59 when a
     * countdown ends or a send fails.
     */
    private int countdownSeconds = 59;
    private String tenantCode;
    private LinearLayout contentLayout;
    /**
     * Text inputs created for each non-select tenant field. Each view's tag holds its
     * FieldInfo.ChouseField, so submitRegister can copy the typed text back into fieldInfo by id.
     */
    private List<EditText> dynamicInputs;
    private FieldInfo fieldInfo;
    /**
     * Select rows created for select fields, each tagged with its ChouseField; onActivityResult
     * finds the row whose tag id matches the returned parentId and shows the chosen label there.
     */
    private List<TextView> dynamicSelects;
    private CheckBox privacyCheck;
    private RegisterConfig tenantInfo;
    private RelativeLayout supplierLayout;
    private TextView supplierText;
    /**
     * Selected supplier id. 0 means none has been picked, and submitRegister rejects that when the
     * tenant has post selection turned on.
     */
    private int supplierId = 0;
    /**
     * Last option id returned from the option picker, -1 until one is chosen.
     */
    private int selectedChouseId = -1;
    private TextView agreementText;

    public static final String TENANT_INFO = "tenant_info";
    public static final String FIELD_INFO = "field_info";

    /**
     * Request codes that onActivityResult switches on to tell supplier results from option
     * results.
     */
    public static final int GET_SUPPLIER = 10001;
    public static final int GET_CHOUSE = 10002;

    /**
     * Packs the three values into a nested Bundle under the Bundle extra. onResolveIntent reads
     * them back by the same keys, so the key strings must match in both places. A null context
     * does nothing.
     */
    public static void launch(Context context, String tenantCode, RegisterConfig tenantInfo, FieldInfo fieldInfo) {
        if (context != null) {
            Intent intent = new Intent(context, RegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Tenant_code", tenantCode);
            bundle.putSerializable(TENANT_INFO, tenantInfo);
            bundle.putSerializable(FIELD_INFO, fieldInfo);
            intent.putExtra("Bundle", bundle);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        //动态验证码
        appRuntime.registerObserver(smsCallback);
        //注册
        appRuntime.registerObserver(registerCallback);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Expects the Bundle written by launch. Either Serializable value may be null, and
        // initViews then skips the tenant setup or the dynamic-field setup.
        Bundle bundle = intent.getBundleExtra("Bundle");
        tenantCode = bundle.getString("Tenant_code");
        tenantInfo = (RegisterConfig) bundle.getSerializable(TENANT_INFO);
        fieldInfo = (FieldInfo) bundle.getSerializable(FIELD_INFO);
    }

    private void initViews() {
        setTitle(getString(R.string.register));
        supplierLayout = (RelativeLayout) findViewById(R.id.rl_supplier);
        supplierText = (TextView) findViewById(R.id.tv_supplier);
        accountNameInput = (EditText) findViewById(R.id.et_account_name);
        userNameInput = (EditText) findViewById(R.id.et_user_name);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        shortMsgInput = (EditText) findViewById(R.id.et_short_msg);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        pwdConfirmInput = (EditText) findViewById(R.id.et_pwd_confirm);
        noteInput = (EditText) findViewById(R.id.et_note);
        sendCodeButton = (Button) findViewById(R.id.btn_send_code);
        registerButton = (Button) findViewById(R.id.btn_register);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        privacyCheck = (CheckBox) findViewById(R.id.cb_privacy);
        agreementText = (TextView) findViewById(R.id.tv_agreement);

        supplierLayout.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        //动态输入框和选择框
        dynamicInputs = new ArrayList();
        dynamicSelects = new ArrayList();
        if (tenantInfo != null) {
            supplierText.setText(tenantInfo.postName);
            supplierLayout.setVisibility(tenantInfo.openPostConfig?View.VISIBLE:View.GONE);
            // This listener replaces the activity-wide one set above. When tenant settings exist,
            // a supplier tap opens the picker with the current id and label and does not go
            // through onClick.
            supplierLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegisterSupplierActivity.launch(RegisterActivity.this,tenantInfo.postName,String.valueOf(supplierId),supplierText.getText().toString());
                }
            });
            // Uses the generic hint when the tenant gives no remark text; otherwise puts the
            // remark label in front of that text.
            noteInput.setHint(StringUtils.isEmpty(tenantInfo.valueRemarks) ? getString(R.string.input_register_info) : getString(R.string.register_remark) + tenantInfo.valueRemarks);
        }
        if(fieldInfo!=null && fieldInfo.getDatas()!=null){
            for (final FieldInfo.ChouseField field: fieldInfo.getDatas()) {
                //插入到最后两个子视图之前
                int position = contentLayout.getChildCount() - 2;
                if (field.getFieldType().equals("select")) {   //选择框
                    // Select fields are read-only text rows. Their value is set only from
                    // onActivityResult and is never typed.
                    final TextView selectTextView = new TextView(new ContextThemeWrapper(this,R.style.textView_register));
                    selectTextView.setTag(field);
                    if(!TextUtils.isEmpty(field.getName())) {
                        selectTextView.setHint(field.getName());
                    }
                    selectTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_register_note), null, getResources().getDrawable(R.drawable.arrow_right), null);
                    selectTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                    selectTextView.setTextColor(getResources().getColor(R.color.z_3_c));
                    selectTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    selectTextView.setFocusableInTouchMode(false);
                    selectTextView.setSingleLine(true);
                    selectTextView.setEllipsize(TextUtils.TruncateAt.END);
                    contentLayout.addView(selectTextView,position);
                    dynamicSelects.add(selectTextView);

                    selectTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isFastDoubleClick()) {
                                return;
                            }
                            // Passes the field's stored option id so the picker can mark it, or -1
                            // when nothing is chosen yet. Stored values are written as
                            // String.valueOf of an int in onActivityResult.
                            RegisterChouseActivity.launch(self, field.getName(), field,TextUtils.isEmpty(field.getValue()) ? -1 : Integer.parseInt(field.getValue()));
                        }
                    });
                } else {
                    final EditText editText = new EditText(new ContextThemeWrapper(this,R.style.editText_register));
                    editText.setTag(field);
                    if(!TextUtils.isEmpty(field.getName())) {
                        editText.setHint(field.getName());
                    }
                    editText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_register_note), null, null, null);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                    editText.setTextColor(getResources().getColor(R.color.z_3_c));
                    editText.setBackgroundColor(getResources().getColor(R.color.transparent));
                    contentLayout.addView(editText,position);
                    dynamicInputs.add(editText);
                }
                contentLayout.invalidate();
                int nextPosition = contentLayout.getChildCount();
                ImageView lineView = new ImageView(new ContextThemeWrapper(this,R.style.line_1));
                lineView.setBackgroundResource(R.color.line_1_d);
                // The count is taken after the field itself was added, so count minus two is the
                // index just after that field.
                contentLayout.addView(lineView, nextPosition - 2, getDividerLayoutParams());
            }
        }
    }

    /**
     * 用户注册回调
     */
    private ApiResponseDispatcher registerCallback = new ApiResponseDispatcher() {
        // The progress shown by submitRegister is dismissed in both outcomes. On failure the
        // screen stays open with its input; on success freeReview from the response is passed to
        // the result screen and this screen closes.
        @Override
        public void respUserRegister(boolean success, CallResult<ReviewSettingEn> callResult) {
            dismissProgress();
            if (success) {
                boolean freeReview = callResult.data.freeReview;
                RegisterResultActivity.launch(RegisterActivity.this, freeReview);
                finish();
            }
        }
    };

    /**
     * 分割线布局参数：宽度铺满，高度1px
     */
    private LinearLayout.LayoutParams getDividerLayoutParams(){
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same two observers added in onCreate, so they stop receiving responses
        // once the screen is gone.
        super.onDestroy();
        //动态验证码
        appRuntime.unregisterObserver(smsCallback);
        //注册
        appRuntime.unregisterObserver(registerCallback);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are handled here. Clicks on other views do nothing, including the
        // supplier row when tenant settings are absent.
        switch (v.getId()) {
            case R.id.btn_send_code:
                sendIdentifyCode();
                break;
            case R.id.btn_register:
                submitRegister();
                break;
        }
    }

    /**
     * 提交注册
     */
    private void submitRegister() {

        final String userName = userNameInput.getText().toString().trim();
        String accountName = accountNameInput.getText().toString().trim();
        final String phone = phoneInput.getText().toString().trim();
        String identifyCode = shortMsgInput.getText().toString().trim();
        String password = pwdInput.getText().toString().trim();
        String confirmPwd = pwdConfirmInput.getText().toString().trim();
        String note = noteInput.getText().toString().trim();
        // Checks run in screen order and stop at the first failure, which shows a toast and in
        // most cases focuses the field at fault. The supplier comes first: with post selection on,
        // id 0 means nothing was picked.
        if(tenantInfo != null && tenantInfo.openPostConfig && supplierId ==0) {
            String providerText = tenantInfo.postName;
            ToastUtil.showToast(RegisterActivity.this, getString(R.string.toast_register_provider) + providerText);
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(this, getString(R.string.identify_input_name));
            userNameInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(accountName)) {
            ToastUtil.showToast(this, getString(R.string.please_input_user_name));
            accountNameInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, getString(R.string.input_phone_number));
            phoneInput.requestFocus();
            return;
        }
        if (!PhoneUtil.isPhoneNumber(phone)) {
            ToastUtil.showToast(this, getString(R.string.phone_number_error_retry));
            phoneInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(identifyCode)) {
            ToastUtil.showToast(this, getString(R.string.input_identify_code));
            shortMsgInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, getString(R.string.please_input_password));
            pwdInput.requestFocus();
            return;
        }
        // Both values are compared after trimming; a mismatch shows a toast but moves no focus.
        if (!password.equals(confirmPwd)) {
            ToastUtil.showToast(this, getString(R.string.twice_pwd_difference));
            return;
        }
        // Remarks are mandatory only when the tenant sets showRemarks.
        if(tenantInfo != null && tenantInfo.showRemarks && StringUtils.isEmpty(note)){
            ToastUtil.showToast(this, R.string.toast_enter_remark);
            return;
        }
        // Text fields are synced into fieldInfo first so the required-field pass below sees the
        // typed values; select values were already written there by onActivityResult.
        if (fieldInfo != null){
            if (dynamicInputs != null && dynamicInputs.size() > 0) {
                for (EditText editText : dynamicInputs) {
                    if(editText.getTag() != null) {
                        try {
                            FieldInfo.ChouseField chouseField = (FieldInfo.ChouseField) editText.getTag();
                            if(chouseField != null) {
                                String fieldContent = editText.getText().toString().trim();

                                // The loop variable shadows the fieldInfo member only inside the
                                // loop body; the list being iterated is the member's. An empty
                                // input stores an empty string, so clearing the text also clears
                                // any earlier value.
                                for (FieldInfo.ChouseField fieldInfo: fieldInfo.getDatas()) {
                                    if(fieldInfo.getId() == chouseField.getId()) {
                                        if(!TextUtils.isEmpty(fieldContent)) {
                                            fieldInfo.setValue(fieldContent);
                                        } else {
                                            fieldInfo.setValue("");
                                        }
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (fieldInfo!= null && fieldInfo.datas != null) {
                for (FieldInfo.ChouseField field: fieldInfo.getDatas()
                ) {
                    // Stops at the first required field (isRequired of 1) that has an empty value.
                    // Select fields get the pick prompt and text fields get the input prompt, each
                    // followed by the field name.
                    if (field.getIsRequired() == 1 && TextUtils.isEmpty(field.getValue())) {
                        if(field.getFieldType().equals("select")) {
                            ToastUtil.showToast(self, getString(R.string.toast_register_provider) + field.getName());
                        } else {
                            ToastUtil.showToast(self, getString(R.string.please_input_tip) + field.getName());
                        }
                        return;
                    }
                }
            }
        }
        // The privacy policy must be agreed to whether or not the tenant has custom fields.
        if(!privacyCheck.isChecked()){
            ToastUtil.showToast(self, R.string.read_agree_policy);
            return;
        }
        // The progress dialog stays up until registerCallback receives the response. fieldInfo,
        // now holding every dynamic value, and supplierId are sent along with the typed fields.
        showProgress(getString(R.string.register_now));

        ((ApiManager) appRuntime.getManager(3)).register(tenantCode, userName, accountName, phone, identifyCode, password, confirmPwd, note,fieldInfo,supplierId);
    }

    /**
     * 发送验证码
     */
    private void sendIdentifyCode() {
        // Repeats the phone checks from submitRegister, so a code is requested only for a number
        // PhoneUtil accepts.
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, getString(R.string.input_phone_number));
            phoneInput.requestFocus();
            return;
        }
        if (!PhoneUtil.isPhoneNumber(phone)) {
            ToastUtil.showToast(this, getString(R.string.phone_number_error_retry));
            phoneInput.requestFocus();
            return;
        }
        if (!TextUtils.isEmpty(phone)) {
            ((AccountManager) appRuntime.getManager(0)).requestDynamicCode(4, tenantCode, phone);
            // Disabling the button blocks repeat requests until resetTimeCount re-enables it; the
            // first tick is posted one second later.
            sendCodeButton.setEnabled(false);
            ThreadPool.getUIHandler().postDelayed(countdownRunnable, 1000);
        }
    }

    /**
     * 倒计时
     */
    private Runnable countdownRunnable = new Runnable() {
        // Shows the current count, then decrements it. Example: ticks at 1s, 2s and so on after
        // the click show 59s, 58s and onward. The tick that shows 1s drops the count to 0 and
        // resets in the same run, so the label goes back and the button is re-enabled 59 seconds
        // after the click.
        @Override
        public void run() {
            sendCodeButton.setText(countdownSeconds + "s");
            countdownSeconds--;
            if (countdownSeconds == 0) {
                resetTimeCount();
            } else {
                ThreadPool.getUIHandler().postDelayed(this, 1000);
            }
        }
    };

    public void resetTimeCount() {
        // Removing pending posts stops a running countdown, so when a send fails it ends early and
        // no later tick overwrites the restored label.
        ThreadPool.getUIHandler().removeCallbacks(countdownRunnable);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getString(R.string.send_identify_code));
        countdownSeconds = 59;
    }

    /**
     * On failure the countdown is cut short so the user can ask for a new code at once; on success
     * the countdown keeps running.
     */
    private ProgressCallback smsCallback = new ProgressCallback() {
        @Override
        public void respSendDynamicCode(boolean success) {
            if (success) {
                ToastUtil.showToast(RegisterActivity.this, getString(R.string.dynamic_send_wait_receive));
            } else {
                resetTimeCount();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result;
        switch (requestCode){
            case GET_SUPPLIER:
                // int_data arrives as a string. If it fails to parse, supplierId keeps its
                // previous value while the label still shows the new name.
                if(resultCode == RESULT_OK && data !=null){
                    result = data.getStringExtra("data");
                    try {
                        supplierId = Integer.parseInt(data.getStringExtra("int_data"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    supplierText.setText(result);
                }
                break;
            case GET_CHOUSE:
                // Both ids stay at -1 when the result is not OK, and getIntExtra also returns -1
                // when an extra is absent.
                int parentId = -1;
                int chouseId = -1;
                if(resultCode == RESULT_OK && data !=null){
                    result = data.getStringExtra("data");
                    try {
                        parentId = data.getIntExtra("parentId",-1);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        chouseId = data.getIntExtra("int_data",-1);
                        selectedChouseId = chouseId;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Stores the option id as a string on the field whose id equals parentId; both
                    // submitRegister's required check and the picker's next launch read it.
                    // fieldInfo must be non-null here, which holds because select rows exist only
                    // when it had data.
                    for (int i =0; i<fieldInfo.getDatas().size();i++){
                        if(parentId == fieldInfo.getDatas().get(i).getId()){
                            fieldInfo.getDatas().get(i).setValue(String.valueOf(chouseId));
                        }
                    }
                    // Updates the label of the matching select row, whose tag is that same
                    // ChouseField. The row shows the result text while the stored value stays the
                    // numeric id.
                    for(TextView textView:dynamicSelects){
                        if(textView.getTag() != null) {
                            try {
                                FieldInfo.ChouseField chouseField = (FieldInfo.ChouseField) textView.getTag();
                                if(chouseField != null) {
                                    if(parentId == chouseField.getId()){
                                        textView.setText(result);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
    }
}
