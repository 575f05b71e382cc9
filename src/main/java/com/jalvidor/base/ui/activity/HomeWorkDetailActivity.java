/*
 * Shows one homework assignment and lets the user hand in or change an answer made of text,
 * pictures, a video and an audio. onCreate registers a reply observer and asks for the detail.
 * respGetHomeWorkItemDetail then fills the screen through bindHomework, which also records the
 * attachments already on the server and decides whether editing is allowed. A hand-in runs as a
 * chain: submit gathers the server attachments to keep and queues local files in pendingUploads.
 * uploadNext sends one file at a time, each upload reply appends its attachment and calls
 * uploadNext with the next index, and the last step posts the answer, whose reply reloads the
 * detail. isLoading and isSubmitting stop a second load or chain from starting while one runs.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.thirdpart.layout.DynImageLayoutHomework;
import com.jalvidor.base.thirdpart.layout.HomeworkImageEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CourseEnrollEn;
import com.jalvidor.base.ui.entity.HomeWorkFileEn;
import com.jalvidor.base.ui.entity.HomeWorkOperationResult;
import com.jalvidor.base.ui.entity.HomeworkEn;
import com.jalvidor.base.ui.entity.UploadFileResult;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HomeWorkDetailActivity extends CameraPictureActivity {
    /**
     * Also sent with every upload and checked on its reply, so upload replies that do not carry it
     * are ignored here.
     */
    public static final String TAG = "HomeWorkDetailActivity.java";

    /**
     * Intent extra keys written by the launchers below.
     */
    public static final String ID         = "id";
    public static final String CHECKTIME  = "checkTime";
    public static final int QES_CODE_LOCATION = 444;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * The first three codes are handled here and reopen the matching picker dialog when granted;
     * the two callback codes are handed on to the parent class's handler.
     */
    public static final int CAMERA_PERMISSON = 274;
    public static final int VIDEO_PERMISSON = 275;
    public static final int AUDIO_PERMISSON = 276;
    public static final int CAMERA_PERMISSON_CALLBACK = 65578;
    public static final int STORAGE_PERMISSON_CALLBACK = 131114;
    public static final int REQUEST_FROM_TOPIC_GROUP_DETAIL = 666;


    /**
     * Set while a detail request is pending, so a retry tap or the reload after a hand-in cannot
     * send a second one.
     */
    private boolean isLoading = false;
    private DynImageLayoutHomework homeworkImageLayout;


    String imagePath = "";
    String videoPath = "";

    private int permissionType = 0;
    File cameraFile2 = null;
    boolean isCameraTaken = false;
    boolean isAudioRecording = false;
    boolean isVideoRecording = false;

    UploadPhoto uploadPhoto = null;
    /**
     * Picked video and audio files, in the order picked; submit queues them after the new local
     * pictures.
     */
    List<Uri> imageUris = new ArrayList<>();

    /**
     * True from submit until the hand-in reply or a failed upload; both reply handlers ignore
     * anything that arrives while it is false.
     */
    private boolean isSubmitting = false;
    private Button submitButton = null;
    private boolean isPhotoMode = false;



    /**
     * Attachments for the hand-in, built during one submission: the kept server ones first, then
     * each uploaded file as its reply arrives.
     */
    List<HomeWorkFileEn.HomeWorkAttachmentData> attachmentList = new ArrayList<>();


    private int maxCount = 0;
    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {
        @Override
        public void respGetHomeWorkItemDetail(boolean success, HomeworkEn homework) {
            // Cleared first so a failed load can be retried from the retry view.
            isLoading = false;
            if (success && homework != null) {
                // Kept in a static field; submit refuses to run while it is null, so nothing is
                // handed in before a detail has loaded.
                workDetailItemEn = homework;
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                bindHomework(homework);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respPostHomeWorkFile(boolean success, CallResult<UploadFileResult> result) {
            // only the uploads this screen started are taken (the started index comes back in startTime)
            if (!isSubmitting || result == null || !TAG.equals(result.message)) {
                return;
            }
            if (success && result.data != null) {
                // The reply's index picks the file in pendingUploads, and the next upload starts
                // at index + 1; e.g. with three files queued, replies for 0, 1 and 2 lead to
                // uploadNext(3), which hands in the answer.
                Uri uri = pendingUploads.get((int) result.startTime);
                HomeWorkFileEn.HomeWorkAttachmentData data = new HomeWorkFileEn.HomeWorkAttachmentData();
                data.file_id = result.data.id;
                data.attachment_url = result.data.url;
                data.attachment_name = result.data.name;
                data.attachment_type = uploadTypes.get(uri);
                attachmentList.add(data);
                uploadNext((int) result.startTime + 1);
            } else {
                // One failed upload ends the chain; the attachments gathered so far are dropped by
                // the next submit, which clears the list.
                onSubmitFailed();
            }
        }

        @Override
        public void respPostMyHomeWork(boolean success, HomeWorkOperationResult result) {
            // A hand-in reply is ignored unless this screen's submission is running.
            if (!isSubmitting) {
                return;
            }
            isSubmitting = false;
            dismissProgress();
            submitButton.setEnabled(true);
            if (success) {
                ToastUtil.showToast(HomeWorkDetailActivity.this, R.string.commit_success);
                // the homework lists reload on event 24
                EventBus.getDefault().post(new EventMessage<>(24, true));
                // Reloading shows the server's version of the answer, and bindHomework then
                // empties the queued uploads and their types.
                loadDetail();
            } else {
                ToastUtil.showToast(HomeWorkDetailActivity.this, R.string.commit_fail);
            }
        }
    };

    /**
     * Local files picked for this submission (pictures, a video, an audio) in upload order, and
     * the attachment type of each.
     */
    private final List<Uri> pendingUploads = new ArrayList<>();
    private final Map<Uri, String> uploadTypes = new HashMap<>();
    /**
     * Attachments already on the server, by address, so a resubmission keeps them.
     */
    private final Map<String, HomeworkEn.AttachmentEn> submittedByUrl = new HashMap<>();
    /**
     * Read from the ID extra; loadDetail and the hand-in parse it as a long.
     */
    private String homeworkId;
    private EditText contentEdit;
    private LinearLayout mediaLayout;

    /************************************************************************************************
     * 使用静态入口==>启动活动页面
     ************************************************************************************************/
    public static CourseEnrollEn enRollDetailEn;
    public static HomeworkEn workDetailItemEn;
    public static final int GET_DETAIL = 10*1024;

    public static void launcher(Context context, String id) {
        // Opens the detail with the qrcode flag off.
        launcher(context, id, false);
    }

    public static void launcher(Context context, String id, boolean qrcode) {
        Intent intent = new Intent(context, HomeWorkDetailActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra("qrcode", qrcode);
        context.startActivity(intent);
    }

    public static long lastClickTime_sign;
    /**
     * True for a call less than 600 ms after the last accepted one, and only accepted calls move
     * lastClickTime_sign; e.g. calls at 0, 300 and 700 ms: 300 is refused, 700 is accepted (700 -
     * 0 = 700). A gap of 0 or less counts as accepted.
     */
    public static boolean isFastDoubleClick_ForSign() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime_sign;
        if ( 0L < timeD && timeD < 600) {
            return true;
        }
        lastClickTime_sign = time;
        return false;
    }

    public static void launcher(Context context, String id, String time, boolean qrcode) {
        // Only this launcher drops quick repeats; the other two always start the screen.
        if (isFastDoubleClick_ForSign()) {
            return;
        }
        Intent intent = new Intent(context, HomeWorkDetailActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(CHECKTIME, time);
        intent.putExtra("qrcode",qrcode);
        context.startActivity(intent);
    }


    /************************************************************************************************
     * 生命周期
     ************************************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        appRuntime.registerObserver(responseListener);

        setTitle(R.string.homework_detail);

        // Must run before loadDetail, which sets the empty container's style.
        initViews();

        requestLocalImagePermission();
        // A missing id leaves the screen without a detail, since loadDetail returns on an empty
        // id.
        homeworkId = getIntent().getStringExtra(ID);
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    private void loadDetail() {
        // Returns with no request while one is pending or when no id is set.
        if (TextUtils.isEmpty(homeworkId) || isLoading) {
            return;
        }
        isLoading = true;
        // The loading style stays until the detail reply sets the normal or the retry style.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ((ApiManager) appRuntime.getManager(3)).getMyHomeworkInfo(Long.parseLong(homeworkId));
    }

    private void initViews() {
        emptyContainer = findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        // Both the head area and the image layout's add button open the picture dialog;
        // bindHomework disables the head area when the answer cannot change.
        findViewById(R.id.person_headcontain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageDialog();

            }
        });
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadDetail();
            }
        });
        homeworkImageLayout = findViewById(R.id.dyn_homework_images);
        homeworkImageLayout.setOnAddImageListener(new DynImageLayoutHomework.OnAddImageListener() {
            @Override
            public void onAddImageRequested() {
                showImageDialog();
            }
        });
        contentEdit = findViewById(R.id.et_homework_content);
        mediaLayout = findViewById(R.id.ll_homework_media);
        findViewById(R.id.tv_homework_add_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideoDialog();
            }
        });
        findViewById(R.id.tv_homework_add_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAudioDialog();
            }
        });
        submitButton = findViewById(R.id.btn_homework_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void requestLocalImagePermission() {
    }

    @Override
    public boolean getLocalImage() {
        FLog.d(TAG, ">>>>>>>> getLocalImage() <<<<<<<<");
        // A true result is treated here as too little free storage.
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this, getString((R.string.wait_for_image_local)));
        try {
            List<HomeworkImageEn> paths = this.homeworkImageLayout.getSelectedImages();
            ArrayList<String> list = new ArrayList<>();
            for (HomeworkImageEn bean : paths) {
                if (!bean.isWebpic()) {
                    list.add(bean.getPath());
                } else {
                    list.add(bean.getAttachment_url());
                }
            }
            PhotoClassifyActivity.launch(this, list, 111, PhotoClassifyActivity.CHOOSE_NINE_PHOTO);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }
        return true;
    }

    @Override
    protected boolean getLocalVideo() {
        FLog.d(TAG, ">>>>>>>> getLocalImage() <<<<<<<<");
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this, getString((R.string.wait_for_image_local)));
        try {
            Intent videoIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            videoIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            startActivityForResult(videoIntent, 222);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_file_error);
        }
        return true;
    }

    @Override
    protected boolean getLocalAudio() {
        FLog.d(TAG, ">>>>>>>> getLocalAudio() <<<<<<<<");
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this, getString((R.string.wait_for_image_local)));
        try {
            Intent intent = new Intent();
            intent.setType("audio/*"); //选择音频
            intent.setAction(Intent.ACTION_GET_CONTENT); //使用Intent.ACTION_GET_CONTENT这个Action
            startActivityForResult(intent, 333);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_file_error);
        }
        return true;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSON: {
                // Each of the three own codes needs every expected grant, three for the camera and
                // two for video and audio; a shorter result, as when the request is cancelled,
                // counts as denied and shows the permission notice. permissionType then records
                // what was granted: 0 pictures, 1 video, 2 audio.
                if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    this.permissionType = 0;
                    showImageDialog();
                } else {
                    CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.permission_tips), self.getString(R.string.okay));
                }
                break;
            }
            case VIDEO_PERMISSON: {
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    this.permissionType = 1;
                    showVideoDialog();
                } else {
                    CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.permission_tips), self.getString(R.string.okay));
                }
                break;
            }
            case AUDIO_PERMISSON: {
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    this.permissionType = 2;
                    showAudioDialog();
                } else {
                    CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.permission_tips), self.getString(R.string.okay));
                }
                break;
            }
            case CAMERA_PERMISSON_CALLBACK: {
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
            }
            case STORAGE_PERMISSON_CALLBACK: {
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
            }
            default:
                break;
        }
    }



    /**
     * Shows the homework: its requirement, deadline, attachments, the user's answer and, once
     * reviewed, the score and the reviewer's comment. The answer can be changed while the homework
     * waits for submission and the deadline has not passed (or late submission is allowed).
     */
    private void bindHomework(final HomeworkEn homework) {
        ((TextView) findViewById(R.id.tv_homework_title)).setText(homework.getTitle());
        ((TextView) findViewById(R.id.tv_homework_require)).setText(homework.getRequire());
        ((TextView) findViewById(R.id.tv_homework_deadline)).setText(homework.getRequire_submit_time());
        ((TextView) findViewById(R.id.tv_homework_status)).setText(statusText(homework));
        TextView scoreView = findViewById(R.id.tv_homework_score);
        // The score shows only for status 2; any other status clears the view, so a reload never
        // keeps a stale score.
        scoreView.setText(homework.getStatus() == 2 ? scoreText(homework.getScore_type(), homework.getScore()) : "");
        ((TextView) findViewById(R.id.tv_homework_comment)).setText(homework.getComment());

        LinearLayout attachmentLayout = findViewById(R.id.ll_homework_attachments);
        // Rows are rebuilt on every bind, so the reload after a hand-in does not double them.
        attachmentLayout.removeAllViews();
        if (homework.getAttachments() != null) {
            for (HomeworkEn.AttachmentEn attachment : homework.getAttachments()) {
                attachmentLayout.addView(attachmentRow(attachment.getAttachment_name(), attachment.getAttachment_url(), attachment.getAttachment_type()));
            }
        }

        contentEdit.setText(homework.getHomework_content());
        // Rebuilt from the server's list: pictures go to the image layout as addresses, every
        // other type gets a row in the media list.
        submittedByUrl.clear();
        ArrayList<String> images = new ArrayList<>();
        mediaLayout.removeAllViews();
        if (homework.getSubmit_attachments() != null) {
            for (HomeworkEn.AttachmentEn attachment : homework.getSubmit_attachments()) {
                submittedByUrl.put(attachment.getAttachment_url(), attachment);
                if ("image".equals(attachment.getAttachment_type())) {
                    images.add(attachment.getAttachment_url());
                } else {
                    mediaLayout.addView(attachmentRow(attachment.getAttachment_name(), attachment.getAttachment_url(), attachment.getAttachment_type()));
                }
            }
        }
        homeworkImageLayout.setImageUrls(images);
        // Files queued for an earlier attempt are dropped now that the server's list is shown.
        pendingUploads.clear();
        uploadTypes.clear();

        // Editable only while waiting for hand-in (status 0) and either before the deadline or
        // with late hand-in allowed; e.g. status 0 past the deadline with late hand-in off hides
        // every editing control.
        boolean canSubmit = homework.getStatus() == 0 && (!homework.isIs_require_end() || homework.isOvertime_is_submit());
        contentEdit.setEnabled(canSubmit);
        findViewById(R.id.person_headcontain).setEnabled(canSubmit);
        findViewById(R.id.tv_homework_add_video).setVisibility(canSubmit ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_homework_add_audio).setVisibility(canSubmit ? View.VISIBLE : View.GONE);
        submitButton.setVisibility(canSubmit ? View.VISIBLE : View.GONE);

        TextView eliteView = findViewById(R.id.tv_homework_elite);
        eliteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeWorkEliteListActivity.launcher(HomeWorkDetailActivity.this, String.valueOf(homework.getHomework_publish_id()));
            }
        });
    }

    private String statusText(HomeworkEn homework) {
        switch (homework.getStatus()) {
            case 0:
                return getString(R.string.homework_waitfor_sub);
            case 1:
                return getString(R.string.homework_waitfor_check);
            case -1:
                return getString(R.string.homework_waitfor_checking);
            case 2:
                // A reviewed homework whose comment result is exactly "0" reads as not passed; any
                // other result, null included, reads as passed.
                return "0".equals(homework.getComment_result()) ? getString(R.string.homework_not_pass) : getString(R.string.homework_pass);
            default:
                return "";
        }
    }

    /**
     * "score" homework shows the points; "eligible" homework shows the grade 0 to 4 as its name.
     */
    private String scoreText(String scoreType, String score) {
        if (score == null) {
            return "";
        }
        if ("score".equals(scoreType)) {
            return score + getString(R.string.score_unit);
        }
        if ("eligible".equals(scoreType)) {
            int[] grades = {R.string.homework_score_zero, R.string.homework_score_one, R.string.homework_score_two,
                    R.string.homework_score_three, R.string.homework_score_four};
            // The grade must be exactly "0" to "4"; e.g. "2" picks homework_score_two, while "5"
            // or "02" falls through to the empty string, as does any other score type.
            for (int i = 0; i < grades.length; i++) {
                if (String.valueOf(i).equals(score)) {
                    return getString(grades[i]);
                }
            }
        }
        return "";
    }

    /**
     * A row naming an attachment; a tap opens it (pictures in the viewer, video and audio in the
     * player).
     */
    private TextView attachmentRow(final String name, final String url, final String type) {
        // Inflated with mediaLayout only for its layout parameters and not attached, so the caller
        // can add the row to either list.
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_homework_attachment, mediaLayout, false);
        // Falls back to the address when the name is empty.
        row.setText(TextUtils.isEmpty(name) ? url : name);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row of any other type does nothing when tapped.
                if ("video".equals(type) || "audio".equals(type)) {
                    VideoPlayNoticeActivity.launcher(HomeWorkDetailActivity.this, name, url, "audio".equals(type));
                } else if ("image".equals(type)) {
                    com.jalvidor.base.common.util.ImagePickUtil.showImage(HomeWorkDetailActivity.this, url);
                }
            }
        });
        return row;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera run changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The picker's list replaces every chosen picture, while a camera picture is appended; the
        // camera and video results count only when their file exists on disk.
        if (requestCode == 111 && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS);
            if (paths != null) {
                homeworkImageLayout.setImagePaths(paths);
            }
        } else if (requestCode == 21043 && cameraFile != null && cameraFile.exists()) {
            homeworkImageLayout.addImagePath(cameraFile.getAbsolutePath());
        } else if (requestCode == 21044 && videoFile != null && videoFile.exists()) {
            addMedia(Uri.fromFile(videoFile), "video");
        } else if ((requestCode == 222 || requestCode == 333) && data != null && data.getData() != null) {
            // A picked content Uri is turned into a file path; when none can be found the pick is
            // dropped without a message.
            String path = com.jalvidor.base.common.util.MediaPathResolver.getPath(this, data.getData());
            if (!TextUtils.isEmpty(path)) {
                addMedia(Uri.fromFile(new File(path)), requestCode == 222 ? "video" : "audio");
            }
        }
    }

    private void addMedia(Uri uri, String type) {
        // The type is stored under the file Uri so the upload reply can label the attachment; the
        // file is queued for the next submit and gets a row at once.
        uploadTypes.put(uri, type);
        imageUris.add(uri);
        File file = new File(uri.getPath());
        mediaLayout.addView(attachmentRow(file.getName(), file.getAbsolutePath(), type));
    }

    /**
     * Uploads the new local files one after the other, then hands in the answer text with every
     * attachment (those already on the server and the uploaded ones).
     */
    private void submit() {
        // Refuses while a submission runs or before any detail has loaded.
        if (isSubmitting || workDetailItemEn == null) {
            return;
        }
        String content = contentEdit.getText().toString().trim();
        // An answer needs text, at least one picture or a picked media file.
        if (TextUtils.isEmpty(content) && homeworkImageLayout.getSelectedImages().isEmpty() && imageUris.isEmpty()) {
            ToastUtil.showToast(this, R.string.please_input_comment_content);
            return;
        }
        isSubmitting = true;
        submitButton.setEnabled(false);
        showProgress(getString(R.string.committing_wait));
        // Both lists are reset so a retry after a failed upload starts from scratch.
        attachmentList.clear();
        pendingUploads.clear();
        // Pictures already on the server keep the file id and name recorded in submittedByUrl; an
        // address not found there goes in with file id 0 and no name. Local pictures are queued
        // for upload.
        for (HomeworkImageEn image : homeworkImageLayout.getSelectedImages()) {
            if (image.isWebpic()) {
                HomeworkEn.AttachmentEn submitted = submittedByUrl.get(image.getAttachment_url());
                HomeWorkFileEn.HomeWorkAttachmentData data = new HomeWorkFileEn.HomeWorkAttachmentData();
                data.file_id = submitted == null ? 0 : submitted.getFile_id();
                data.attachment_url = image.getAttachment_url();
                data.attachment_name = submitted == null ? null : submitted.getAttachment_name();
                data.attachment_type = "image";
                attachmentList.add(data);
            } else {
                Uri uri = Uri.fromFile(new File(image.getPath()));
                uploadTypes.put(uri, "image");
                pendingUploads.add(uri);
            }
        }
        // Video and audio already on the server are sent again unchanged so a resubmission keeps
        // them; server pictures were taken from the layout above, so a picture removed there is
        // left out.
        for (HomeworkEn.AttachmentEn submitted : submittedByUrl.values()) {
            if (!"image".equals(submitted.getAttachment_type())) {
                HomeWorkFileEn.HomeWorkAttachmentData data = new HomeWorkFileEn.HomeWorkAttachmentData();
                data.file_id = submitted.getFile_id();
                data.attachment_url = submitted.getAttachment_url();
                data.attachment_name = submitted.getAttachment_name();
                data.attachment_type = submitted.getAttachment_type();
                attachmentList.add(data);
            }
        }
        // Media files follow the local pictures, so the upload order, and with it the reply
        // indexes, is pictures first and then media; an empty queue makes uploadNext(0) hand in at
        // once.
        pendingUploads.addAll(imageUris);
        uploadNext(0);
    }

    private void uploadNext(int index) {
        // One file is in flight at a time; the next one starts only from the previous file's
        // reply.
        if (index < pendingUploads.size()) {
            ((ApiManager) appRuntime.getManager(3)).uploadHomeworkFile(pendingUploads.get(index), TAG, index);
            return;
        }
        HomeWorkFileEn file = new HomeWorkFileEn();
        file.content = contentEdit.getText().toString().trim();
        // The list is copied, so clearing attachmentList on a later submit does not change this
        // request's attachments.
        file.attachments = new ArrayList<>(attachmentList);
        ((ApiManager) appRuntime.getManager(3)).submitHomework(Long.parseLong(homeworkId), file);
    }

    private void onSubmitFailed() {
        // Resets the same state as the hand-in reply, so the button works again for a retry.
        isSubmitting = false;
        dismissProgress();
        submitButton.setEnabled(true);
        ToastUtil.showToast(this, R.string.commit_fail);
    }

    //获取设备厂商
    public static String getPhoneBrand() {
        // Returns the maker in lower case, or "unknown" when Build.MANUFACTURER is null or empty.
        String brand = android.os.Build.MANUFACTURER;
        if (brand != null && brand.length() > 0) {
            return brand.toLowerCase();
        }
        return "unknown";
    }

}
