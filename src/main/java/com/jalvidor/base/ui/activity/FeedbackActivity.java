/*
 * Feedback form: the user picks one of three categories, types the text and submits it to the
 * remote business manager. The three radio buttons keep a single choice and their colors through
 * onCheckedChanged. The submit button runs checkAndSubmitFeedback, which shows a progress dialog
 * and sends the request. The answer comes back through resultListener, which appRuntime calls
 * between onCreate and onDestroy. On success the form is reset; on failure every word that the
 * server returns is masked in the text.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.UploadResultEn;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：意见箱
 */
public class FeedbackActivity extends TitlebarActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Stays null until initViews fills it, so the two methods that loop over it test for null
     * first.
     */
    List<RadioButton> radioButtons;

    public static void launch(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(R.string.text_suggestion_box);
        // resultListener is a field initializer, so it already exists here even though it is
        // declared further down.
        appRuntime.registerObserver(resultListener);
        initViews();
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(resultListener);
        super.onDestroy();
    }

    /**
     * Validates and submits the feedback: blank text is refused, and over 1000 characters reports
     * the excess, e.g. 1003 characters reports 3.
     */
    private void checkAndSubmitFeedback() {
        String type = getSelectedType();
        String content = contentEdit.getText().toString();
        int overLength = content.length() - 1000;
        // The text is trimmed first, so text made only of spaces is refused like empty text.
        if ("".equalsIgnoreCase(content.trim())) {
            Toast.makeText(this, getString(R.string.feedback_alert), Toast.LENGTH_LONG).show();
        } else if (overLength > 0) {
            String msg = getResources().getQuantityString(R.plurals.feedback_alert_length, overLength, overLength);
            ToastUtil.showToast(this, msg);
        } else {
            // The progress dialog stays up until resultListener gets onFeedbackAdded, which
            // dismisses it.
            showProgress(getString(R.string.uploading));
            ElnRemoteBusiness business = (ElnRemoteBusiness) appRuntime.getManager(1);
            business.submitFeedback(type, content);
        }
    }

    private EditText contentEdit;

    /**
     * Returns the tag of the first checked button in list order, or null when none is checked; the
     * tag is the category sent to the server.
     */
    private String getSelectedType() {
        if (radioButtons != null) {
            for (RadioButton rb : radioButtons) {
                if (rb.isChecked()) {
                    return (String) rb.getTag();
                }
            }
        }
        return null;
    }

    private void initViews() {
        // The right title bar slot shows a text label that opens the feedback history.
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_RIGHT, getString(R.string.history));
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                FeedbackHistoryActivity.launch(FeedbackActivity.this);
                return true;
            }
        });
        contentEdit = (EditText) findViewById(R.id.details_edittext);
        contentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A hardware Enter press is consumed and closes the input method, so it never
                // reaches the field.
                if ((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    closeInputMethod(FeedbackActivity.this);
                    return true;
                }
                return false;
            }
        });
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    closeInputMethod(FeedbackActivity.this);
                    return true;
                }
                return false;
            }
        });
        RadioButton courseRB = (RadioButton) findViewById(R.id.course_rb);
        // The first button is colored as selected from the start, which matches it being the
        // checked choice after a successful submit.
        courseRB.setTextColor(getResources().getColor(R.color.color_g));
        RadioButton companyRB = (RadioButton) findViewById(R.id.company_rb);
        RadioButton otherRB = (RadioButton) findViewById(R.id.other_rb);
        courseRB.setOnCheckedChangeListener(this);
        companyRB.setOnCheckedChangeListener(this);
        otherRB.setOnCheckedChangeListener(this);
        radioButtons = new ArrayList<>();
        radioButtons.add(courseRB);
        radioButtons.add(companyRB);
        // The list order sets which type getSelectedType checks first and which button a reset
        // selects: index 0 is the course button.
        radioButtons.add(otherRB);
        Button submitBtn = (Button) findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndSubmitFeedback();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Keeps the buttons mutually exclusive by hand: checking one unchecks and grays the other
        // two. Each setChecked(false) calls this method again with isChecked false, which only
        // recolors that button.
        if (isChecked) {
            buttonView.setTextColor(getResources().getColor(R.color.color_g));
        } else {
            buttonView.setTextColor(getResources().getColor(R.color.feedback_radio_button_unchecked));
        }

        if (radioButtons != null) {
            for (RadioButton rb : radioButtons) {
                if (rb.getId() != buttonView.getId() && isChecked) {
                    rb.setTextColor(getResources().getColor(R.color.feedback_radio_button_unchecked));
                    rb.setChecked(false);
                }
            }
        }
    }

    private ResponseDispatcher resultListener = new ResponseDispatcher() {
        @Override
        public void onFeedbackAdded(boolean suc, UploadResultEn result) {
            dismissProgress();
            if (suc) {
                // The form is reset only when the returned type matches the category checked now,
                // so a reply for another category leaves the text in place.
                if (result.type.equals(getSelectedType())) {
                    ((EditText) findViewById(R.id.details_edittext)).setText("");
                    radioButtons.get(0).setChecked(true);
                    String msg = getString(R.string.feedback_submit_success);
                    ToastUtil.showToast(FeedbackActivity.this, msg);
                }
            } else {
                // On failure the server may list the words it rejected; when it lists none, the
                // text stays as it is.
                if (result != null && null != result.data && result.data.size() > 0) {
                    String temptStr = contentEdit.getText().toString();
                    for (int i = 0; i < result.data.size(); i++) {
                        String wordStr = result.data.get(i);
                        int length = wordStr.length();
                        String disWordStr = "";
                        // Builds one star per character, so "bad" gets "***" and "abc bad" becomes
                        // "abc ***".
                        for (int j = 0; j < length; j++) {
                            disWordStr += "*";
                        }
                        // Each returned word is matched as literal text, and every match is
                        // masked with stars of the same length.
                        temptStr = temptStr.replace(wordStr, disWordStr);
                    }
                    contentEdit.setText(temptStr);
                    // Puts the cursor at the end of the masked text; the length of the text does
                    // not change.
                    contentEdit.setSelection(temptStr.length());
                }
            }
        }
    };
}
