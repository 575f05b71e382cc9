/*
 * Lets the user write an answer to a problem passed in as a parcelable under "subjectEn", with
 * optional images. onCreate reads that problem, registers two dispatchers and asks for the user's
 * forbid status. A send tap reaches submitAnswer, which validates the text and sets the shared
 * submitting flag. It then either uploads the images first, continuing in
 * respPostQuestionUploadPhoto, or calls sendAnswerWithPhotos directly. respAddAnswer clears the
 * flag, then either finishes with RESULT_OK or masks the flagged words in the text box. onDestroy
 * unregisters both dispatchers.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.ForbidEn;
import com.jalvidor.base.common.entity.MessageEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 问题 发表回答
 * 
 */
public class AddAnswerActivity extends CameraPictureActivity implements View.OnClickListener, FeedbackClickListener {
    /**
     * Request code passed to PhotoClassifyActivity in getLocalImage and matched again in
     * onActivityResult.
     */
    public static final int GET_LOCAL_IMAGE_REQUEST = 0x01;
    /**
     * Request code used by launchForResult; the caller gets RESULT_OK only when respAddAnswer
     * receives a non-null answer.
     */
    public static final int ADD_ANSWER = 3;
    private Activity activity;
    private EditText messageEdit;
    private DynImageLayout imageLayout;
    private LGProblemEn subject;
    private InputMethodManager inputMethodManager;
    /**
     * Set in submitAnswer; cleared only in respAddAnswer or after a failed upload. While it is
     * true, a second submit is refused and image selection is disabled.
     */
    private boolean submitting = false;
    private ApiResponseDispatcher answerListener = new ApiResponseDispatcher() {
        @Override
        public void respAddAnswer(boolean suc, LGAnswerEn answerEn, MessageEn mMessageEn) {
            // The progress dialog and the submitting flag are released before branching, so the
            // user can resend after any response.
            dismissProgress();
            submitting = false;
            if (answerEn != null) {
                ToastUtil.showToast(activity, R.string.answer_success);
                setResult(RESULT_OK);
                finish();
            } else {
                if (mMessageEn != null) {
                    if (mMessageEn.data != null && mMessageEn.data.size() > 0) {
                        // Masking works on the untrimmed text currently in the box, so surrounding
                        // whitespace survives the rewrite.
                        String bodyStr = messageEdit.getText().toString();
                        for (int i = 0; i < mMessageEn.data.size(); i++) {
                            // Builds the mask by repeated concatenation, one "*" per character of
                            // the flagged word.
                            int len = mMessageEn.data.get(i).length();
                            String replaceString = "";
                            for (int j = 0; j < len; j++) {
                                replaceString = replaceString + "*";
                            }

                            // Each flagged word is masked with as many asterisks as it has
                            // characters, e.g. a 3-char word becomes "***". The word is matched
                            // as literal text, including any symbols it contains.
                            bodyStr = bodyStr.replace(mMessageEn.data.get(i), replaceString);
                        }
                        // Replacing the text fires the character-count watcher, so the counter
                        // matches the masked body. The screen stays open so the user can edit and
                        // send again.
                        messageEdit.setText(bodyStr);
                    } else if (!mMessageEn.message.contains(getString(R.string.forbidden_push_content))) {
                        ToastUtil.showToast(activity, mMessageEn.message);
                    }
                }
            }
        }

        @Override
        public void respPostQuestionUploadPhoto(boolean isSuc, CallResult<List<UploadPhoto>> result) {
            // Photo uploads are broadcast to every registered dispatcher; only type 1, the value
            // passed by uploadQuestionPhotos in submitAnswer, belongs to this screen.
            int uploadType = result.extras.getInt("type", -1);
            if (1 == uploadType) {
                if (isSuc) {
                    // The uploaded photo list is handed to addAnswer with the current text.
                    sendAnswerWithPhotos(result.data);
                } else {
                    // On upload failure nothing is sent, and the flag and progress are released so
                    // a retry is possible.
                    ToastUtil.showToast(activity, R.string.answer_fail);
                    dismissProgress();
                    submitting = false;
                }
            }

        }

    };
    private ResponseDispatcher forbiddenListener = new ResponseDispatcher() {
        @Override
        public void onSpeakForbidStatus(boolean success, final ForbidEn forbidEn) {
            if (success && forbidEn != null) {
                // Status "1" means speaking is forbidden: the send button is greyed and the dialog
                // shows the end time and reason. The button colour alone does not stop
                // submitAnswer from sending.
                if (forbidEn.status.equals("1")) {
                    // Slot 2 is the right title-bar button that initView labels as send.
                    setTitlebarTextColorStateList(2, R.color.gray);
                    // The dialog text is the formatted end time, a line break, then the
                    // forbidden-content label followed by the reason; its OK handler does nothing
                    // beyond closing.
                    CommonDialog
                            .showDialog(activity, null,
                                    String.format(getString(R.string.forbid_until), forbidEn.forbidTime) + "\n" + getString(R.string.forbidden_push_content) + forbidEn.reason,
                                    getResources().getString(R.string.okay), new CommonDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick(CommonDialog dialog, View button) {
                                        }
                                    }, null, null).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issue_add_answer_activity);
        activity = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                //这句就是设置classloader
                bundle.setClassLoader(LGProblemEn.class.getClassLoader());
                // subject stays null when the intent carries no extras; sendAnswerWithPhotos reads
                // its id and author id. launch and launchForResult both store it under this key.
                subject = bundle.getParcelable("subjectEn");
            }
        }
        // Both observers are registered before requestForbidStatus, so its response can reach
        // forbiddenListener.
        appRuntime.registerObserver(answerListener);
        appRuntime.registerObserver(forbiddenListener);
        initView();
        createImageDialog();
        requestForbidStatus();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops upload, answer and forbid callbacks from touching this finished
        // screen.
        appRuntime.unregisterObserver(answerListener);
        appRuntime.unregisterObserver(forbiddenListener);
    }

    public static void launch(Context context, LGProblemEn subjectEn) {
        Intent intent = new Intent(context, AddAnswerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("subjectEn", subjectEn);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void launchForResult(Activity context, LGProblemEn subject) {
        Intent intent = new Intent(context, AddAnswerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("subjectEn", subject);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, ADD_ANSWER);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard reopens after returning from the image picker.
        showKeyboard(this, messageEdit);
    }

    /**
     * 查询当前用户的禁言状态
     */
    private void requestForbidStatus() {
        // The result comes back asynchronously through forbiddenListener.onSpeakForbidStatus.
        ElnRemoteBusiness manager = (ElnRemoteBusiness) appRuntime.getManager(1);
        manager.loadForbidStatus(UserInfo2.getInstance(this).user_id);
    }

    private void initView() {
        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarText(1, R.string.cancel);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        setTitlebarText(2, R.string.send);
        setTitlebarClickListener(2, this);

        messageEdit = (EditText) findViewById(R.id.module_lg_discuss_participate_layout_messageET);
        imageLayout = (DynImageLayout) findViewById(R.id.module_lg_discuss_participate_layout_dynImageLayout);
        imageLayout.setDyImageLayoutInterface(new DynImageLayout.DynImageLayoutInterface() {
            @Override
            public boolean isSelectionEnabled() {
                // Returns false while a submission is in flight, freezing the image selection.
                return submitting ? false : true;
            }

        });
        setTitle(R.string.add_answer);
        messageEdit.setHint(R.string.hint_answer_content);
        ((ImageView)this.findViewById(R.id.choose_picture_icon)).setOnClickListener(this);

        // Matches the 1000-character upper bound checked in submitAnswer.
        final int limitCountSum = 1000;
        final TextView charsLimitText = (TextView) findViewById(R.id.chars_limit_text);
        charsLimitText.setText(this.getResources().getQuantityString(R.plurals.hint_number_word, limitCountSum, limitCountSum));
        messageEdit.addTextChangedListener(new TextWatcher() {
            private boolean bigChange = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records whether more than 10 characters are about to be inserted at once, as in
                // a paste, for afterTextChanged.
                bigChange = after > 10 ? true : false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                int textLen = text.length();
                // Remaining count is measured on trimmed text, e.g. 1003 trimmed characters give
                // -3, shown in red as -3.
                int interval = limitCountSum - textLen;
                if (interval < 0) {
                    charsLimitText.setTextColor(0xFFFF0000);
                } else {
                    charsLimitText.setTextColor(getResources().getColor(R.color.z_3_c));
                }
                // The plural form is chosen by the remaining count itself, negative values
                // included.
                charsLimitText.setText(AddAnswerActivity.this.getResources().getQuantityString(R.plurals.hint_number_word, interval, interval));
                
                if (bigChange) {//处理粘贴导致的输入框与按钮重合问题
                    messageEdit.requestLayout();
                }
            }
        });
    }

    @Override
    public boolean onFeedbackClick(View view){
        submitAnswer();//click send button
        return true;
    }

    private void sendAnswerWithPhotos(List<UploadPhoto> data) {
        // The text is reread at send time, so it is the trimmed content at the moment the upload
        // finished, not when send was tapped.
        String body = messageEdit.getText().toString().trim();
        ApiManager manager = (ApiManager) appRuntime.getManager(3);
        manager.addAnswer(subject.getId(), subject.getAuthorId(), body, data);
    }

    /**
     * 发布回答
     *
     */
    @SuppressWarnings("deprecation")
    protected boolean submitAnswer() {
        // Checks run in order: network, busy or finishing, empty, under 6 trimmed characters, over
        // 1000. For example, "  hello  " trims to 5 characters and is rejected.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            ToastUtil.showToast(activity, R.string.error_network_try);
            return false;
        }
        if (isFinishing() || submitting) {
            ToastUtil.showToast(activity, R.string.committing_wait);
            return false;
        }
        String body = messageEdit.getText().toString().trim();
        // The keyboard is hidden before validation, so it is closed even when a check then rejects
        // the text.
        inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
        if (TextUtils.isEmpty(body)) {
            ToastUtil.showToast(activity, R.string.input_content);
            return false;
        }
        if(body.length() < 6){
            ToastUtil.showToast(activity, getString(R.string.tip_answer_content));
            return false;
        }
        if(body.length() > 1000){
            String bodyLimity = this.getResources().getQuantityString(R.plurals.tip_input_limit_count, 1000, 1000);
            ToastUtil.showToast(activity, bodyLimity);
            return false;
        }
        Set<Uri> images = imageLayout.getSelectedImages();
        // The flag is set before either path starts, so a second tap during the upload is refused.
        submitting = true;
        showProgress(getString(R.string.committing_wait));
        if (images != null && images.size() > 0) {
            ApiManager manager = (ApiManager) appRuntime.getManager(3);
            // Type 1 is the value respPostQuestionUploadPhoto checks to recognise this upload.
            manager.uploadQuestionPhotos(images, 1);
        } else {
            sendAnswerWithPhotos(null);
        }
        // True only means the request was started; the outcome arrives through answerListener.
        return true;
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {
            case R.id.choose_picture_icon:
                    showImageDialog();
                    break;
            default:
                    break;
            }
    }
    @Override
    public boolean getLocalImage() {
        FLog.d("AddAnswer", ">>>>>>>> getLocalImage() <<<<<<<<");
        /**检查储存空间的可用性*/
        if (StorageUtil.isSDCardSapceForWriteWithTip(AddAnswerActivity.this, 2, 0, true)) {
            ToastUtil.showToast(AddAnswerActivity.this, R.string.sdcard_no_space);
            return false;
        }

        ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
        try {
            Set<Uri> images = imageLayout.getSelectedImages();
            // The current selection is converted to file paths and passed to the picker.
            ArrayList<String> paths = new ArrayList<>();
            for(Uri uri : images){
                paths.add(uri.getPath());
            }
            PhotoClassifyActivity.launch(this, paths, GET_LOCAL_IMAGE_REQUEST, PhotoClassifyActivity.CHOOSE_NINE_PHOTO);
        } catch (Exception e) {
            // Any exception while building paths or launching shows an error toast, yet the method
            // still returns true.
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        {
            // resultCode is not examined; each branch acts only on what it finds in data or
            // cameraFile.
            switch (requestCode) {
            case GET_LOCAL_IMAGE_REQUEST:
                if (data!=null) {
                    ArrayList<String> paths = data.getStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS);
                    if(paths != null){
                        // The returned list replaces the previous selection rather than adding to
                        // it.
                        imageLayout.setImagePaths(paths);
                    }
                }
                break;
            case 21043:
                // This branch works on the inherited cameraFile: an empty file is deleted,
                // otherwise it is scaled and rotated before being added.
                if (cameraFile != null && cameraFile.exists()) {
                    if (cameraFile.length() <= 0) {
                        cameraFile.delete();
                    } else {
                        try {
                            cameraFile = ImageUtil.scaleAndRotateImage(this, cameraFile);
                            imageLayout.addImagePath(cameraFile.getAbsolutePath());
                        } catch (IOException e) {
                            // On failure the image is only logged and not added to the layout.
                            FLog.e("AddAnswer", e, " ImageUtil.scaleAndRotateImage(this, mImageFile);");
                        }
                    }
                }
                break;
            default:
                break;
        }
        }
    }

    public static void showKeyboard(final Context context, final View view) {
        // Each call creates a new Timer and shows the keyboard 300 ms later from the timer's
        // thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) context
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                manager.showSoftInput(view, 0);
            }
        }, 300);
    }
}
