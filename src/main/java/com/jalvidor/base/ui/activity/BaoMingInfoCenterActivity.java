/*
 * Collects enrollment answers for the entry held in the static
 * BaoMingDetailActivity.enRollDetailEn, which must be set before this screen opens. onCreate shows
 * the entry's header fields and inflates one row per enroll parameter: a free-text input for type
 * 0, otherwise a choice picker. Each row is kept in itemViews with its EnrollParam as tag. The
 * submit button turns those rows into an EnrollRequest and sends it through ApiManager with a
 * progress indicator; submitCallback, registered in onCreate and unregistered in onDestroy,
 * dismisses it and reports the outcome. Both a confirmed success and the back button post event
 * 24, set RESULT_OK and finish.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.ui.entity.CourseEnrollEn.EnrollParam;
import com.jalvidor.base.ui.entity.CourseEnrollEn.EnrollParam.EnrollParamOption;
import com.jalvidor.base.ui.entity.EnrollCancelResult;
import com.jalvidor.base.ui.entity.EnrollRequest;
import com.jalvidor.base.ui.entity.EnrollRequest.EnrollSubmitItem;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 报名信息填写 activity
 *
 */
public class BaoMingInfoCenterActivity extends TitlebarActivity implements DatePicker.OnDateChangedListener
{
    private TextView endTimeView;
    private TextView personNameView;
    private TextView addMsgView;
    private LinearLayout addMsgLayout;
    private Button submitButton;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    private StringBuffer dateBuffer;
    private StringBuffer tempBuffer;
    private TextView sourceView;
    private TextView projectView;

    /**
     * Inflated parameter rows in display order; submission reads each row's tag and inputs from
     * here, so a row must be added here and to addMsgLayout together.
     */
    private List<View> itemViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_ming_info_center);
        setTitle(getString(R.string.baoming_table));
        initViews();

        initDate();
        fillEnrollInfo();

        dateBuffer = new StringBuffer();
        tempBuffer = new StringBuffer();
        // Registered after the views exist; paired with the unregister in onDestroy so the
        // dispatcher stops receiving replies once the activity is gone.
        appRuntime.registerObserver(submitCallback);
    }

    /**
     * Handles the enrollment reply. Success needs both result true and isIsSuccess; otherwise a
     * non-empty server message is shown, with the generic commit failure text as fallback, whether
     * or not result was true.
     */
    private ApiResponseDispatcher submitCallback = new ApiResponseDispatcher(){
        @Override
        public void respPostEnrollItemSubmit(boolean result, final EnrollCancelResult data) {
            dismissProgress();

            if (result && null != data) {
                if(null != data && data.isIsSuccess()) {
                    // The dialog cannot be cancelled, so after success the screen is left only
                    // through its confirm button, which posts event 24 and returns RESULT_OK to
                    // the caller.
                    CommonDialog.showDialog(self, getString(R.string.dlg_title), getString(R.string.sign_up_success), getString(R.string.confirm), new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View v) {
                            EventBus.getDefault().post(new EventMessage<>(24, false));
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }, null, null).setCancelable(false);
                }else if(null !=data && !TextUtils.isEmpty(data.getMessage())){
                    ToastUtil.showToast(self, data.getMessage());
                }else{
                    ToastUtil.showToast(self, R.string.commit_fail);
                }
            }else if(null !=data && !TextUtils.isEmpty(data.getMessage())){
                ToastUtil.showToast(self, data.getMessage());
            }else{
                ToastUtil.showToast(self, R.string.commit_fail);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(submitCallback);
    }

    /**
     * Started for a result with request code 10240; the caller gets RESULT_OK both after a
     * successful enrollment and after the back button, so the result code alone does not tell them
     * apart.
     */
    public static void launch(Activity activity)
    {
        Intent intent = new Intent(activity, BaoMingInfoCenterActivity.class);
        activity.startActivityForResult(intent, 10240);
    }

    private void initViews()
    {
        sourceView = (TextView) findViewById(R.id.tv_baoming_source);
        projectView = (TextView) findViewById(R.id.tv_baoming_project);
        endTimeView = (TextView) findViewById(R.id.tv_baoming_endtime);
        personNameView = (TextView) findViewById(R.id.tv_baoming_personname);
        addMsgView= (TextView) findViewById(R.id.tv_add_msg);
        addMsgLayout = (LinearLayout) findViewById(R.id.layout_add_msg);

        submitButton = (Button) findViewById(R.id.btn_baoming_now);
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ignores rapid repeat taps so that one press cannot send the request twice.
                if(isFastDoubleClick()) {
                    return;
                }
                // Without the shared detail entry there is no enroll id to send, so the tap ends
                // with a failure toast.
                if (null == BaoMingDetailActivity.enRollDetailEn) {
                    ToastUtil.showToast(self, R.string.commit_fail);
                    return;
                }

                // The notice is visible only when the entry has no parameters, so an empty answer
                // list is sent with just the enroll id.
                if (addMsgView.getVisibility() == View.VISIBLE) {
                    EnrollRequest input = new EnrollRequest();
                    input.setSubmitExerciseVoList(new ArrayList<EnrollSubmitItem>());
                    input.setEnrollId(BaoMingDetailActivity.enRollDetailEn.getId());

                    submitEnroll(input);
                } else {
                    EnrollRequest input = new EnrollRequest();
                    input.setSubmitExerciseVoList(new ArrayList<EnrollSubmitItem>());
                    input.setEnrollId(BaoMingDetailActivity.enRollDetailEn.getId());

                    // Walks the rows in display order. The first empty answer shows a toast naming
                    // that field and returns without sending anything, so a request goes out only
                    // when every text or choice row is filled.
                    for (int i = 0; i < itemViews.size(); i++) {
                        EnrollParam enrollParam = (EnrollParam) itemViews.get(i).getTag();
                        EnrollSubmitItem item = new EnrollSubmitItem();
                        item.setParamsId(enrollParam.getId());
                        // Rows are told apart by the tagged parameter type, which picks the view
                        // ids to read; a parameter whose type is neither 0 nor 1 adds nothing to
                        // the request.
                        if(enrollParam.getType() == 0){
                            TextView tvText = (TextView) itemViews.get(i).findViewById(R.id.tv_input_name);
                            EditText etText = (EditText) itemViews.get(i).findViewById(R.id.et_input_info);
                            item.setValue(etText.getText().toString());

                            if (TextUtils.isEmpty(etText.getText().toString())) {
                                ToastUtil.showToast(self, getResources().getString(R.string.signup_content_empty_notice) + ":" + tvText.getText());
                                return;
                            } else {
                                input.getSubmitExerciseVoList().add(item);
                            }
                        } else if(enrollParam.getType() == 1){
                            TextView tvText = (TextView) itemViews.get(i).findViewById(R.id.tv_choose_name);
                            TextView tvChoose = (TextView) itemViews.get(i).findViewById(R.id.tv_choose_input_info);
                            item.setValue(tvChoose.getText().toString());

                            if (TextUtils.isEmpty(tvChoose.getText().toString())) {
                                ToastUtil.showToast(self, getResources().getString(R.string.signup_content_empty_notice) + ":" + tvText.getText());
                                return;
                            } else {
                                input.getSubmitExerciseVoList().add(item);
                            }
                        }
                    }

                    submitEnroll(input);
                }
            }
        });
    }

    /**
     * Fills the header from the entry's base info, then builds the parameter rows. With no entry
     * at all, neither part runs and the add-message notice keeps the visibility set in the layout.
     */
    private void fillEnrollInfo() {
        if(null != BaoMingDetailActivity.enRollDetailEn && null != BaoMingDetailActivity.enRollDetailEn.getBaseInfoVo()) {

            sourceView.setText(BaoMingDetailActivity.enRollDetailEn.getBaseInfoVo().getSource());
            projectView.setText(BaoMingDetailActivity.enRollDetailEn.getBaseInfoVo().getEnrollName());
            endTimeView.setText(BaoMingDetailActivity.enRollDetailEn.getBaseInfoVo().getStopTime());
            personNameView.setText(BaoMingDetailActivity.enRollDetailEn.getBaseInfoVo().getUserName());
        }

        if(null != BaoMingDetailActivity.enRollDetailEn) {
            if(null != BaoMingDetailActivity.enRollDetailEn.getEnrollParamsVos() && BaoMingDetailActivity.enRollDetailEn.getEnrollParamsVos().size() > 0) {
                addMsgLayout.removeAllViews();
                addParamViews(BaoMingDetailActivity.enRollDetailEn.getEnrollParamsVos());
                // Hiding the notice is what switches the submit button into collecting answers
                // from the rows.
                addMsgView.setVisibility(View.GONE);
            } else {
                addMsgView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates one row per parameter: type 0 gets a text field, and every other type gets a
     * tap-to-choose row.
     */
    private void addParamViews(List<EnrollParam> list) {
        LayoutInflater inflate = LayoutInflater.from(self);
        for(final EnrollParam param : list) {
            if(param.getType() == 0) {
                // Inflated without a parent, so the row root's own layout_ attributes are not
                // applied before it is added to the container.
                View itemView = inflate.inflate(R.layout.activity_bao_ming_info_center_input_item, null);
                itemView.setTag(param);

                final TextView tvText = (TextView) itemView.findViewById(R.id.tv_input_name);
                final EditText etText = (EditText) itemView.findViewById(R.id.et_input_info);

                tvText.setText(param.getName());

                itemViews.add(itemView);
                addMsgLayout.addView(itemView);
            } else {
                View itemView = inflate.inflate(R.layout.activity_bao_ming_info_center_choose_item, null);
                itemView.setTag(param);

                final TextView tvText = (TextView) itemView.findViewById(R.id.tv_choose_name);
                final TextView tvChoose = (TextView) itemView.findViewById(R.id.tv_choose_input_info);

                tvText.setText(param.getName());
                // Preselects the first option so the row already has an answer at submit time;
                // with no options the row keeps its layout text.
                if(null != param.getEnrollParamOptionsVos() && param.getEnrollParamOptionsVos().size() > 0){
                    tvChoose.setText(param.getEnrollParamOptionsVos().get(0).getValue());
                    tvChoose.setTag(param.getEnrollParamOptionsVos().get(0));
                }

                tvChoose.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A null option list makes the tap do nothing, while an empty one opens a
                        // dialog with no items.
                        final List<EnrollParamOption> listOption = param.getEnrollParamOptionsVos();
                        if (null == listOption) {
                            return;
                        }
                        List<String> listSelect = new ArrayList<>();
                        for(EnrollParamOption option : listOption) {
                            listSelect.add(option.getValue());
                        }

                        // names is built in the same order as listOption, so the dialog index
                        // which selects matching entries in both; e.g. which 1 shows the second
                        // option's value and tags the row with that option.
                        final String[] names = new String[listOption.size()];
                        listSelect.toArray(names);

                        AlertDialog.Builder builder = new AlertDialog.Builder(self);
                        builder.setItems(names, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Toast.makeText(self, names[which], Toast.LENGTH_SHORT).show();
                                tvChoose.setText(names[which]);
                                tvChoose.setTag(listOption.get(which));
                            }
                        });

                        AlertDialog dlg = builder.create();
                        dlg.show();
                    }
                });

                itemViews.add(itemView);
                addMsgLayout.addView(itemView);
            }
        }
    }

    /**
     * Shows progress before sending; the progress is dismissed in submitCallback when the reply is
     * dispatched to it.
     */
    private void submitEnroll(EnrollRequest request) {
        showProgress();
        ((ApiManager) appRuntime.getManager(3)).submitEnroll(request);
    }

    private void initDate()
    {
        Calendar calendar = Calendar.getInstance();

        year = calendar.get(Calendar.YEAR);
        // Stored one-based here, e.g. March is 3, while onDateChanged stores the picker's
        // zero-based month as given.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR);
        minute = calendar.get(Calendar.MINUTE);
    }

    @Override
    public void onDateChanged(DatePicker view, int y, int m, int d)
    {
        year = y;
        month = m;
        day = d;
    }

    /**
     * Hides the soft keyboard for the given view's window. Nothing happens when the view is null
     * or not attached, since then it has no window token.
     */
    public static void closeKeyboard(Context c, View mEditText) {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(mEditText != null && mEditText.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * Leaving by back press also posts event 24 and returns RESULT_OK, the same signals as a
     * confirmed successful enrollment.
     */
    @Override
    public void onBackPressed() {
        closeInputMethod(this);
        EventBus.getDefault().post(new EventMessage<>(24, false));
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }
}
