package com.jalvidor.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.CourseTrackManager;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.common.util.CommonDialog;

/**
 * Prompts of the supervised-study heartbeat. When the heartbeat stops, a dialog that cannot be
 * dismissed asks for what is missing: the ID card number (code 1), tells that the supervision
 * platform has no study record for the ID card (code 2), or asks for the face verification code
 * (code 3). resume() takes the prompt away again.
 */
public class FaceHeartbeatHelper {

    public static final int CODE_NO_ID_CARD = 1;
    public static final int CODE_NO_STUDY_LOG = 2;
    public static final int CODE_VERIFY = 3;

    private final Context context;
    private final ElnRemoteBusiness societyManager;
    private final CourseTrackManager courseTrackManager;
    private String accessToken;
    private String idCardNumber;
    private CommonDialog dialog;
    private boolean started;

    public FaceHeartbeatHelper(Context context, ElnRemoteBusiness societyManager, CourseTrackManager courseTrackManager) {
        this.context = context;
        this.societyManager = societyManager;
        this.courseTrackManager = courseTrackManager;
    }

    /** Starts watching; prompts are shown only after this. */
    public FaceHeartbeatHelper start() {
        started = true;
        return this;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    /** Shows the prompt for the reason the heartbeat stopped. */
    public void stopWithCode(int code) {
        // Stop codes that arrive before start() are ignored.
        if (!started) {
            return;
        }
        // Any open prompt is taken away first, so at most one dialog shows at a time.
        resume();
        switch (code) {
            case CODE_NO_ID_CARD:
                dialog = inputDialog(R.string.heartbeat_input_id_card, new Input() {
                    @Override
                    public void onInput(String text) {
                        societyManager.saveIdCardNumber(text, CODE_NO_ID_CARD);
                    }
                });
                break;
            case CODE_NO_STUDY_LOG:
                // A missing ID card number is left out of the message instead of showing as null.
                dialog = CommonDialog.createDialog(context, null,
                        context.getString(R.string.heartbeat_no_study_log, idCardNumber == null ? "" : idCardNumber),
                        context.getString(R.string.confirm), null, false, false);
                break;
            // Every code other than 1 and 2, code 3 included, asks for the verification code.
            default:
                dialog = inputDialog(R.string.heartbeat_input_code, new Input() {
                    @Override
                    public void onInput(String text) {
                        courseTrackManager.checkCode(accessToken, text);
                    }
                });
                break;
        }
        dialog.show();
    }

    /** Takes away the prompt. */
    public void resume() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so that a later resume() does nothing.
        dialog = null;
    }

    private interface Input {
        void onInput(String text);
    }

    /** A dialog asking for one line of text; an empty answer keeps it open. */
    private CommonDialog inputDialog(int titleRes, final Input input) {
        // Each dialog gets its own input field.
        final EditText edit = new EditText(context);
        CommonDialog inputDialog = CommonDialog.createDialog(context, context.getString(titleRes), null,
                context.getString(R.string.confirm), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog d, View view) {
                        String text = edit.getText().toString().trim();
                        // The text is trimmed, and a blank answer is not passed on.
                        if (!TextUtils.isEmpty(text)) {
                            input.onInput(text);
                        }
                    }
                }, false, false);
        // With this set, confirming does not close the dialog; here only resume() does.
        inputDialog.setKeepOpenOnPositive(true);
        // The message view is hidden and the input is put right after it in the same parent, so
        // the field takes the message's place.
        TextView message = inputDialog.getContentView();
        message.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) message.getParent();
        parent.addView(edit, parent.indexOfChild(message) + 1);
        return inputDialog;
    }
}
