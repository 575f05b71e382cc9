/*
 * Composes a post for a topic group, with a title, content of up to 1000 characters with emoji, an
 * optional location and pictures or one video, and publishes it. Send validates the text and calls
 * submit, which disables the fields and uploads attachments through MomentManager. uploadCallback
 * gets each upload result and calls sendTopic, which builds a TopicPost for commitTopic to hand to
 * ApiManager.publishTopic. postTopicCallback then finishes with RESULT_OK or masks the words
 * passed back as errMsg. The three observers are registered in setupListeners and unregistered in
 * onDestroy; committing, videoPath, uploadingVideo, videoPhoto and attachmentType carry state
 * between the steps.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.camera.CameraFileUtil;
import com.jalvidor.base.common.entity.ForbidEn;
import com.jalvidor.base.common.entity.TopicPost;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.util.HighlightUtils;
import com.jalvidor.base.common.util.VideoCaptureUtil;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.view.a.EmotionManager;
import com.jalvidor.base.view.a.ExpressionAdapter;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.MultiCard;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.gensee.chat.gif.SpanResource;
import com.gensee.fastsdk.util.PreferUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * showImageDialog, showVideoDialog, closeInputMethod, cameraFile and videoFile are not declared
 * here and come from the parent chain. This activity is passed to each ExpressionAdapter as its
 * AvatarSelectListener, so selectAvatar receives the picked emoji.
 */
public class PushTopicActivity extends CameraPictureActivity implements View.OnClickListener, ExpressionAdapter.AvatarSelectListener {
    public static final String TAG = "PushTopicActivity";
    /**
     * Request code for WeiboLocationActivity; it is sent in onClick and matched in
     * onActivityResult to read the chosen place.
     */
    public static final int QES_CODE_LOCATION = 0x1BC;
    /**
     * Matched in onRequestPermissionsResult, where two grants open the video dialog.
     */
    public static final int VIDEO_PERMISSON = 0x113;
    /**
     * Matched in onRequestPermissionsResult, where three grants open the picture dialog.
     */
    public static final int CAMERA_PERMISSON = 0x112;
    public static final int REQUEST_FROM_TOPIC_GROUP_DETAIL = 0x29A;
    public static final int CAMERA_PERMISSON_CALLBACK = 0x1002A;
    public static final int STORAGE_PERMISSON_CALLBACK = 0x2002A;

    /**
     * Group the post belongs to; it is read from the "id" extra, defaults to 0 when absent, and is
     * copied into every TopicPost.
     */
    private long topicGroupId;

    private EditText titleEdit;

    private EditText contentEdit;
    private DynImageLayout imageLayout;
    private RelativeLayout locationLayout;
    private TextView locationText;
    private TextView limitText;
    private ImageView chooseImageButton;
    private ImageView chooseVideoButton;
    private ImageView videoThumbnail;
    private ImageView emojiButton;
    private TextView testText;
    private LinearLayout emojiLayout;
    private GridView emojiGrid;
    private ImageView videoCloseButton;
    private RelativeLayout videoLayout;

    /**
     * Place name from the location picker; it is sent as the post's address, and it and the
     * subtitle are handed back to the picker when it opens again.
     */
    private String addressName = "";
    private String addressSubTitle = "";
    /**
     * The coordinates stay "0" until a location result arrives, so a post without a place is sent
     * with 0.0 for both after Double.valueOf in sendTopic.
     */
    private String longitude = "0";
    private String latitude = "0";

    /**
     * Set true only in commitTopic, once a post goes to publishTopic, and cleared in the
     * callbacks. While it is true, attachment clicks are ignored, Send only shows a wait toast and
     * DynImageLayout reports selection as disabled.
     */
    private boolean committing = false;

    /**
     * Mirrors the content field's focus, so selectAvatar knows whether to move the cursor to the
     * end before it inserts.
     */
    private boolean contentFocused = false;
    //录像
    String videoPath = "";
    private Uri imageUri;
    /**
     * 0 for pictures and 1 for video; it is set before the parent's dialog opens, and sendTopic
     * reads it to decide which id list the uploads fill.
     */
    private int attachmentType = 0;
    // 截取小图
    File videoThumbnailFile = null;
    // 上传视频标识位
    boolean uploadingVideo = false;
    // 上传视频返回图片
    UploadPhoto videoPhoto = null;
    /**
     * 图片或视频上传完成后的响应
     */
    private MomentResponseObserver uploadCallback = new MomentResponseObserver() {
        // For a video, submit uploads the thumbnail screenshot here first. One result while
        // uploadingVideo is set is kept as videoPhoto, and the video upload starts, ending in
        // onVideoUploaded. Any other success is a picture batch whose ids and paths go to
        // sendTopic in result order. A failure undoes submit's progress dialog and disabled
        // fields, so the user can retry.
        @Override
        public void onImageUploaded(boolean success, CallResult<List<UploadPhoto>> result) {

            if (success) {
                ArrayList<Long> attachmentIdList = new ArrayList<Long>();
                ArrayList<String> pathList = new ArrayList<String>();
                if (result.data != null) {
                    // 如果为视频
                    if (uploadingVideo && result.data.size() == 1 ) {
                        // 取得  videoPhoto
                        videoPhoto = result.data.get(0);
                        ((MomentManager) appRuntime.getManager(2)).uploadVideo(Uri.fromFile(new File(videoPath)));
                    }
                    // 图片
                    else {
                        for (int i = 0 ; i < result.data.size() ; i ++){
                            UploadPhoto photo = result.data.get(i);
                            attachmentIdList.add(photo.file_store_id);
                            pathList.add(photo.filepath);
                        }
                        sendTopic(attachmentIdList, pathList);
                    }
                }
            } else {
                dismissProgress();
                committing = false;
                titleEdit.setEnabled(true);
                contentEdit.setEnabled(true);
                Toast.makeText(PushTopicActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
            }
        }

        // Second stage of a video post: the uploaded video's id and path go to sendTopic, where
        // attachmentType 1 files them under the video id list and uses videoPhoto's id as the
        // picture list.
        @Override
        public void onVideoUploaded(boolean success, CallResult<List<UploadPhoto>> result) {
            if (success) {
                ArrayList<Long> attachmentIdList = new ArrayList<Long>();
                ArrayList<String> pathList = new ArrayList<String>();
                if (result.data != null) {
                    UploadPhoto uploadPhoto = (UploadPhoto) result.data;
                    attachmentIdList.add(uploadPhoto.file_store_id);
                    pathList.add(uploadPhoto.filepath);
                    sendTopic(attachmentIdList, pathList);
                }
            } else {
                dismissProgress();
                committing = false;
                titleEdit.setEnabled(true);
                contentEdit.setEnabled(true);
                Toast.makeText(PushTopicActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * 请求添加Topic后的响应
     */
    private ApiResponseDispatcher postTopicCallback = new ApiResponseDispatcher() {
        // On success, the caller that used launch gets RESULT_OK and the screen closes. On
        // failure, a non-null errMsg is treated as a list of words: HighlightUtils.replaceWithMask
        // rewrites both title and content with them, and the cursor goes to the end of the content
        // before both fields are editable again.
        @Override
        public void respPostTopic(boolean success, Object errMsg) {
            dismissProgress();
            committing = false;
            if (success) {
                ToastUtil.showToast(PushTopicActivity.this, R.string.commit_success);
                setResult(RESULT_OK);
                finish();
            } else {
                if (errMsg == null) {
                    // With no word list there is nothing to highlight, so the fields are only
                    // re-enabled.
                    titleEdit.setEnabled(true);
                    contentEdit.setEnabled(true);
                    Toast.makeText(PushTopicActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                String title = titleEdit.getText().toString();
                String content = contentEdit.getText().toString();
                titleEdit.setText(HighlightUtils.replaceWithMask(title, ((List<String>) errMsg)));
                contentEdit.setText(HighlightUtils.replaceWithMask(content, ((List<String>)errMsg)));
                contentEdit.setSelection(contentEdit.getText().length());
                titleEdit.setEnabled(true);
                contentEdit.setEnabled(true);
            }
        }
    };
    /**
     * Answer to the loadForbidStatus call made at the end of setupListeners. Only a status of "1"
     * acts: the Send text turns gray and a dialog shows the forbid time and the reason. The
     * dialog's button listener is empty.
     */
    private ResponseDispatcher forbidCallback = new ResponseDispatcher() {
        @Override
        public void onSpeakForbidStatus(boolean success, ForbidEn bean) {
            if (success && bean != null) {
                if (bean.status.equals("1")) {
                    setTitlebarTextColorStateList(LOC_RIGHT, R.color.gray);
                    // The forbid_until string is formatted with forbidTime; forbidden_push_content
                    // and the reason follow on a new line.
                    String tip = String.format(getString(R.string.forbid_until), bean.forbidTime) + "\n"
                            + getString(R.string.forbidden_push_content)
                            +bean.reason;
                    CommonDialog.showDialog(
                            self, null,
                            tip,
                            getResources().getString(R.string.okay),
                            new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View view) {
                                }
                            }, null, null).show();
                }
            }
        }


    };

    /**
     * The group id is passed as extra "id" and read back in setupListeners. The
     * result is RESULT_OK after a successful publish.
     */
    public static void launch(Activity activity, long id, int requestCode) {
        Intent intent = new Intent(activity, PushTopicActivity.class);
        intent.putExtra("id", id);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.push_topic_activity);

        initTitlebar();

        // This binds all view fields and must run before setupListeners, which uses
        // them.
        findViews();
        setupListeners();

        PreferUtil.initPref(this);

    }

    /**
     * The three observers registered in setupListeners are removed here, so responses that arrive
     * after the screen closes no longer reach its views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        /* 注销callback */
        appRuntime.unregisterObserver(postTopicCallback);
        appRuntime.unregisterObserver(uploadCallback);
        appRuntime.unregisterObserver(forbidCallback);
    }

    /**
     * The left slot reads Cancel and the right slot Send; the Send listener is the entry point for
     * publishing.
     */
    private void initTitlebar() {
        setTitle(R.string.push_topic);
        setTitlebarShowTextOrDrawable(LOC_LEFT, SHOW_TEXT);
        setTitlebarText(LOC_LEFT, R.string.cancel);
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_RIGHT, R.string.send);
        setTitlebarTextColorStateList(LOC_RIGHT, R.color.title_right_blue_color);
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                // committing only turns true in commitTopic, so this toast shows while a publish
                // request is in flight.
                if (committing) {
                    ToastUtil.showToast(PushTopicActivity.this, getString(R.string.committing_wait));
                    return true;
                }

                // The keyboard closes before any check runs, so it closes even when validation
                // then refuses the post.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0); //强制关闭键盘

                // 发送时检查标题和内容
                String titleTxt = titleEdit.getText().toString();
                String contentTxt = contentEdit.getText().toString();
                // This local shadows the field and reads the label shown in locationText, not the
                // place name returned by the picker.
                String addressName = locationText.getText().toString();
                // Empty content never reaches submit. Without a title, the user is asked for
                // content; with label text present, the same toast shows; a title with an empty
                // label returns with no message.
                if (StringUtils.isEmpty(contentTxt)) {
                    if (StringUtils.isEmpty(titleTxt)) {
                        ToastUtil.showToast(PushTopicActivity.this, R.string.input_content);
                        return true;
                    }
                    if (!StringUtils.isEmpty(addressName)) {
                        ToastUtil.showToast(PushTopicActivity.this, R.string.input_content);
                        return true;
                    }
                } else {
                    // Length is counted on the raw text: 1000 characters pass and 1001 are refused
                    // with the limit toast.
                    if(contentEdit.getText().toString().length()> 1000){
                        ToastUtil.showToast(PushTopicActivity.this, getString(R.string.hint_weibo_content_limit, 1000 ));
                        return true;
                    }
                    // This call disables input, shows progress and starts the upload or publish.
                    submit();
                }

                return true;
            }
        });
    }

    /**
     * 申请权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The camera request expects three grants and the video request two; an interrupted
        // request brings fewer and counts as refused. The two *_CALLBACK codes belong to the parent class and are
        // passed on to it.
        switch (requestCode) {
            // A granted camera request sets attachmentType to 0 before the picture dialog opens,
            // as chooseImage does.
            case CAMERA_PERMISSON:
                if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    attachmentType = 0;
                    showImageDialog();
                } else {
                    CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.permission_tips), self.getString(R.string.okay));
                }
                break;

            // A granted video request sets attachmentType to 1 before the video dialog opens, as
            // chooseVideo does.
            case VIDEO_PERMISSON:
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    attachmentType = 1;
                    showVideoDialog();
                } else {
                    CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.permission_tips), self.getString(R.string.okay));
                }
                break;
            case CAMERA_PERMISSON_CALLBACK:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case STORAGE_PERMISSON_CALLBACK:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * This only binds view fields from push_topic_activity.
     */
    private void findViews() {
        titleEdit = (EditText) findViewById(R.id.et_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        imageLayout = (DynImageLayout) findViewById(R.id.dil_images);
        locationText = (TextView) findViewById(R.id.tv_location);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_location);
        limitText = (TextView) findViewById(R.id.tv_limit);
        chooseImageButton = (ImageView) findViewById(R.id.iv_choose_img);
        chooseVideoButton = (ImageView) findViewById(R.id.iv_choose_video);
        videoThumbnail = (ImageView) findViewById(R.id.img_video_temp);
        emojiButton = (ImageView) findViewById(R.id.iv_emoji);
        testText = (TextView) findViewById(R.id.tv_test);
        emojiLayout = (LinearLayout) findViewById(R.id.layout_emoji);
        emojiGrid = (GridView) findViewById(R.id.grid_emoji);
        videoCloseButton= (ImageView) findViewById(R.id.img_video_close);
        videoLayout = (RelativeLayout) findViewById(R.id.layout_video);

    }

    /**
     * Registers the callbacks, reads the group id (0 if missing) and wires up all listeners.
     */
    private void setupListeners() {
        // The observers are registered before any request is made, including the loadForbidStatus
        // call at the end, so the forbid answer has a listener when it arrives.
        appRuntime.registerObserver(uploadCallback);
        appRuntime.registerObserver(postTopicCallback);
        appRuntime.registerObserver(forbidCallback);

        topicGroupId = getIntent().getLongExtra("id", 0);
        // DynImageLayout reports selection as disabled while committing is true.
        imageLayout.setDyImageLayoutInterface(new DynImageLayout.DynImageLayoutInterface() {
            @Override
            public boolean isSelectionEnabled() {
                return !committing;
            }
        });

        if (imageUri != null)
            imageLayout.addImage(imageUri);

        chooseImageButton.setOnClickListener(this);
        chooseVideoButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        videoCloseButton.setOnClickListener(this);

        // The counter starts at the full 1000, and the content watcher below recounts it on every
        // change.
        limitText.setText(getResources().getQuantityString(R.plurals.hint_number_word, 1000, 1000));
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The title is not cut at 50; each change at 50 characters or more only repeats
                // the toast.
                if (s.length() >= 50) {
                    ToastUtil.showToast(PushTopicActivity.this, R.string.please_enter_less_than_50_chars);
                }
            }
        });
        titleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Focusing the title hides the emoji panel, because selectAvatar only writes into the
        // content field.
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emojiLayout.setVisibility(View.GONE);
                }
            }
        });
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The counter shows only while the content field has focus; INVISIBLE keeps its
                // space in the layout.
                limitText.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                contentFocused = hasFocus;
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            // Set before each change that inserts more than 10 characters at once, such as a
            // paste, so that afterTextChanged asks the field for a new layout.
            private boolean needsLayout = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                needsLayout = (after > 10);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // remainLen goes negative past the limit: 1003 characters give -3. The counter
                // then switches to the literal color and shows the negative number; below the
                // limit it goes back to R.color.z_3_c.
                final int remainLen = 1000 - s.toString().length();
                if(remainLen < 0)
                    limitText.setTextColor(0xffff0000);
                else
                    limitText.setTextColor(getResources().getColor(R.color.z_3_c));
                limitText.setText(
                        getResources().getQuantityString(R.plurals.hint_number_word, remainLen, remainLen));

                if (needsLayout) {
                    contentEdit.requestLayout();
                }
            }
        });
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiLayout.setVisibility(View.GONE);
            }
        });

        // 加载禁言状态,若处于禁言状态出现提示
        ((ElnRemoteBusiness) appRuntime.getManager(1)).loadForbidStatus(UserInfo2.getInstance(this).user_id);
    }

    /**
     * 编辑话题:拼接几个附件参数
     */
    private void sendTopic(ArrayList<Long> attachmentIdList, ArrayList<String> pathList) {
        // The post is built from the field values at publish time, after any uploads have
        // finished, and the content goes through EmotionManager.convertTextToEmotionText first.
        TopicPost submitInfo = new TopicPost();
        submitInfo.setTopicGroupId(topicGroupId);
        submitInfo.setTitle(titleEdit.getText().toString());
        submitInfo.setContent(EmotionManager.convertTextToEmotionText(contentEdit.getText().toString(),this));
        submitInfo.setAddressName(addressName);

        // With pictures, the uploaded ids become the attachment list, which is null when there
        // were none. With a video, the uploaded ids go to the video list, and when a thumbnail was
        // uploaded first its id alone becomes the attachment list.
        if (attachmentType == 0) {
            submitInfo.setAttachmentIdList(attachmentIdList);
        } else {
            if (videoPhoto != null) {
                ArrayList<Long> id_list = new ArrayList<>();
                id_list.add(videoPhoto.file_store_id);
                submitInfo.setAttachmentIdList(id_list);
            }
            submitInfo.setAttachmentVideoIdList(attachmentIdList);
        }
        submitInfo.setAttachmentType(attachmentType);

        // The default "0" becomes 0.0; an empty value leaves the coordinate unset.
        if (!StringUtils.isEmpty(latitude)) {
            submitInfo.setLatitude(Double.valueOf(latitude));
        }
        if (!StringUtils.isEmpty(longitude)) {
            submitInfo.setLongitude(Double.valueOf(longitude));
        }

        // A null pathList, which means no attachments, leaves attachments unset; otherwise the
        // paths become a Uri set.
        if (pathList != null)
            submitInfo.setAttachments(toUriSet(pathList));
        commitTopic(submitInfo);
    }


    /**
     * 将pathList转换为pathSet
     */
    private Set<Uri> toUriSet(final List<String> pathlist) {
        // Order is kept, and duplicates and empty paths are dropped: ["a", "", "a", "b"] yields
        // the parsed Uris {a, b}.
        final int n = pathlist.size();
        Set<Uri> pathset = new LinkedHashSet<>(n);
        String path;
        for (int i=0; i<n; ++i) {
            path = pathlist.get(i);
            if (!TextUtils.isEmpty(path)) {
                pathset.add(Uri.parse(path));
            }
        }
        return pathset;
    }

    /**
     * 发送编辑的topic
     */
    private void commitTopic(TopicPost submitInfo) {
        // A second post while one is in flight is refused with a toast; a null post does nothing.
        if (submitInfo != null) {
            if (committing) {
                ToastUtil.showToast(PushTopicActivity.this, R.string.committing_wait);
                return;
            }
            committing = true;
            ((ApiManager) appRuntime.getManager(3)).publishTopic(submitInfo);
        }
    }

    /**
     * The fields stay disabled and the progress dialog stays up until a callback re-enables them
     * on failure or finishes the screen on success.
     */
    private void submit() {
        FLog.d("PushTopic", "submit()..");
        titleEdit.setEnabled(false);
        contentEdit.setEnabled(false);
        showProgress(getString(R.string.committing_wait));

        Set<Uri> imageSet = imageLayout.getSelectedImages();

        // A chosen video takes precedence: the picture selection is replaced by the video alone.
        // uploadingVideo is set before any upload starts, because onImageUploaded reads it to tell
        // a thumbnail result from pictures. The thumbnail is a screenshot of the videoThumbnail
        // view.
        if (!TextUtils.isEmpty(videoPath)) {
            imageSet = new LinkedHashSet<>();
            imageSet.add(Uri.fromFile(new File(videoPath)));
            uploadingVideo = true;
            videoThumbnailFile = captureVideoScreenshot(videoThumbnail);
        } else {
            uploadingVideo = false;
        }


        // With no attachments, the post is published at once with null lists. For a video, a saved
        // screenshot is uploaded first and onImageUploaded chains the video upload; if the capture
        // failed, the video uploads alone and videoPhoto keeps its previous value.
        if (imageSet == null || imageSet.size() == 0) {
            sendTopic(null, null);
        } else {
            // 发送视频
            if (!TextUtils.isEmpty(videoPath)) {
                // 如果视频发布上传 先传截图
                if (videoThumbnailFile != null) {
                    // 发送Image文件
                    Set<Uri> thumbnailFileUriSet = new LinkedHashSet<>();
                    thumbnailFileUriSet.add(Uri.fromFile(videoThumbnailFile));
                    ((MomentManager) appRuntime.getManager(2)).uploadPhotos(thumbnailFileUriSet);
                } else {
                    ((MomentManager) appRuntime.getManager(2)).uploadVideo(
                            Uri.fromFile(new File(videoPath)));
                }
            }

            // 发送图片
            else {
                ((MomentManager) appRuntime.getManager(2)).uploadPhotos(imageSet);
            }
        }
    }


    // 父类接口的实现
    @Override
    protected boolean getLocalImage() {
        // Called by the parent for gallery pictures. A true result from the storage check counts
        // as no space: it shows a toast and returns false. Otherwise the current selection's paths
        // go to PhotoClassifyActivity under request code 111, whose answer replaces the selection
        // in onActivityResult. A launch error only shows a toast, and true is still returned.
        FLog.d(TAG, ">>>>>>>> getLocalImage() <<<<<<<<");
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
        try {
            Set<Uri> selectedImages = imageLayout.getSelectedImages();
            ArrayList<String> pathList = new ArrayList<String>();
            for (Uri uri : selectedImages) {
                pathList.add(uri.getPath());
            }
            PhotoClassifyActivity.launch(this, pathList, 111, PhotoClassifyActivity.CHOOSE_NINE_PHOTO);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }
        return true;
    }

    @Override
    protected boolean getLocalVideo() {
        // Opens the system picker for videos under request code 222, which onActivityResult
        // handles by reading the file path and enforcing the length and size limits. The storage
        // check and return values match getLocalImage.
        FLog.d(TAG, ">>>>>>>> getLocalImage() <<<<<<<<");
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
        try {
            // 从本地视频库获取视频
            Intent vi = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            vi.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            startActivityForResult(vi, 222);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }
        return true;
    }

    /**
     * 将控件截图保存为文件,失败时返回null
     */
    private File captureVideoScreenshot(View container) {
        // The view is saved as a PNG under the .nomedia folder of MultiCard's root directory, at
        // one fixed file name. Any exception is logged and null is returned, which makes submit
        // upload the video without a thumbnail.
        File videoScreenShot = null;
        try {
            videoScreenShot = ImageUtil.saveBitmapByView(container, MultiCard.getInstance(this).getRootDir()
                    + ".nomedia/push_topic_video_sl.png");
        } catch (Exception e) {
            FLog.e("MicroReportDisplay", "screenshot error = " + e.getMessage());
        }
        return videoScreenShot;
    }

    /**
     * 响应父类Activity的onActivityResult块的操作
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so the parent's own request codes are handled as well; the cases below
        // read the parent's cameraFile and videoFile.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 21043:
                // A missing photo file leaves the selection as it is, and an empty one is deleted.
                // Otherwise the file is scaled and rotated and its path is added; an IOException
                // is logged and nothing is added.
                if (cameraFile == null || !cameraFile.exists())
                    break;

                if (cameraFile.length() <= 0) {
                    cameraFile.delete();
                    break;
                }

                try {
                    cameraFile = ImageUtil.scaleAndRotateImage(this, cameraFile);
                    imageLayout.addImagePath(cameraFile.getAbsolutePath());
                } catch (IOException e) {
                    FLog.e(TAG, e, "ImageUtil.scaleAndRotateImage(this, mImageFile);");
                }
                break;
            // 拍摄视频返回
            case 21044:
                // The thumbnail is hidden before the checks, so a missing or empty capture leaves
                // it hidden. On success, videoPath is set, which makes hasVideo true and makes
                // submit upload the video; a long toast shows the file path.
                videoThumbnail.setVisibility(View.GONE);
                if (videoFile == null || !videoFile.exists())
                    break;
                if (videoFile.length() <= 0) {
                    videoFile.delete();
                    break;
                }
                try {
                    Toast.makeText(PushTopicActivity.this, videoFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    videoPath = videoFile.getAbsolutePath();
                    videoLayout.setVisibility(View.VISIBLE);
                    videoThumbnail.setVisibility(View.VISIBLE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(PushTopicActivity.this).load(Uri.fromFile(new File(videoFile.getAbsolutePath()))).into(videoThumbnail);
                        }
                    });
                    videoThumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VideoPlayNoticeActivity.launcher(PushTopicActivity.this, "", videoFile.getAbsolutePath(), false);
                        }
                    });
                } catch (Exception e) {
                    FLog.e(TAG, e, "ImageUtil.scaleAndRotateImage(this, mImageFile);");
                }
                break;
            //视频
            case 222:
                // A picked video is resolved to a file path through the DATA column. A null
                // cursor, no row or an empty value leaves videoPath as "".
                videoThumbnail.setVisibility(View.GONE);
                if (resultCode == RESULT_OK && data != null) {
                    //获得视频的地址
                    Uri videoUri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(videoUri,
                            filePathColumn, null, null, null);
                    if (cursor == null) {
                        break;
                    }
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    videoPath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    if (TextUtils.isEmpty(videoPath)) {
                        videoPath = "";
                        break;
                    }
                    // 限制发布视频 时长60s

                   int durationSeconds = VideoCaptureUtil.getVideoDurationSeconds(videoPath);
                    // Videos over 60 seconds are refused and videoPath is cleared: 60 seconds pass
                    // and 61 are refused.
                    if (durationSeconds > 60) {
                        ToastUtil.showToast(PushTopicActivity.this, this.getString(R.string.video_duration_limit, 60));
                        videoPath = "";
                        return;
                    }

                    // 50 * 1024 * 1024 is 52,428,800 bytes, and a larger file is refused. If the
                    // size check throws, the stack trace is printed and the video is kept.
                    try {
                        // 限制发布视频大小50M
                        if (CameraFileUtil.getFileSize(new File(videoPath)) > 50 * 1024 * 1024) {
                            ToastUtil.showToast(PushTopicActivity.this, this.getString(R.string.video_size_limit, 50));
                            videoPath = "";
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 让控件显示
                    videoLayout.setVisibility(View.VISIBLE);
                    videoThumbnail.setVisibility(View.VISIBLE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(PushTopicActivity.this).load(Uri.fromFile(new File(videoPath))).into(videoThumbnail);
                        }
                    });
                    videoThumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VideoPlayNoticeActivity.launcher(PushTopicActivity.this, "", videoPath, false);
                        }
                    });

                }
                if (resultCode != RESULT_OK) {
                    break;
                }
                break;
            case QES_CODE_LOCATION:
                if (resultCode == RESULT_OK && data != null) {
                    // The extras "title", "sub_title", "lng" and "lat" are stored as given even
                    // when the title is empty; the label and pin icon change only for a non-empty
                    // title.
                    addressName = data.getStringExtra("title");
                    addressSubTitle = data.getStringExtra("sub_title");
                    longitude = data.getStringExtra("lng");
                    latitude = data.getStringExtra("lat");
                    if (!TextUtils.isEmpty(addressName)) {
                        locationText.setText(addressName);
                        locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_place_g, 0, 0, 0);
                    }
                }
                break;
            case 111:
                // resultCode is not checked here; any returned list replaces the whole selection,
                // including an empty one.
                if (data != null) {
                    ArrayList<String> chooseImgList = data.getStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS);
                    if (chooseImgList != null) {
                        imageLayout.setImagePaths(chooseImgList);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // While committing, every button handled here is ignored.
        if (committing)
            return;

        switch (v.getId()) {
            // Pictures and a video exclude each other. The picture button refuses when a video is
            // set, and the video button refuses when pictures exist or a video is already set.
            case R.id.iv_choose_img:
                if(hasVideo()){
                    ToastUtil.showToast(PushTopicActivity.this, getResources().getString(R.string.upload_video_limit_two));
                }else{
                    chooseImage();
                }
                break;

            case R.id.iv_choose_video:
                // 如果有图片,不能添加视频
                if(hasSelectedImages())
                    ToastUtil.showToast(PushTopicActivity.this, getResources().getString(R.string.upload_video_limit_two));
                    // 已经添加过一次视频
                else if(hasVideo())
                    ToastUtil.showToast(PushTopicActivity.this, getResources().getString(R.string.upload_video_limit_one));
                    // 否则,选择视频
                else
                    chooseVideo();

                break;

            case R.id.iv_emoji:
                // A new adapter is built on every click, including a click that hides the panel.
                toggleEmojiPanel();
                // 表情初始化数据
                ExpressionAdapter adapter = new ExpressionAdapter(this, this, 0, 36);
                emojiGrid.setAdapter(adapter);
                break;
            case R.id.rl_location:
                // The current place name, coordinates and subtitle are passed to the picker.
                WeiboLocationActivity.launch(this, QES_CODE_LOCATION, addressName, longitude, latitude, addressSubTitle);
                break;
            case R.id.img_video_close:
                // Clearing videoPath makes hasVideo false and drops the video from the next
                // submit.
                videoLayout.setVisibility(View.GONE);
                videoThumbnail.setBackgroundResource(R.drawable.picture_choose);
                videoPath = "";
                break;
            default:
                break;
        }
    }

    private void toggleEmojiPanel() {
        // Showing the panel also closes the keyboard through closeInputMethod.
        if (emojiLayout.getVisibility() == View.VISIBLE) {
            emojiLayout.setVisibility(View.GONE);
        } else {
            emojiLayout.setVisibility(View.VISIBLE);
            closeInputMethod(this);
        }
    }


    // 已经添加过图片
    private boolean hasSelectedImages(){
        // A null set from DynImageLayout counts as no pictures.
        Set<Uri> selectedImages = imageLayout.getSelectedImages();
        if (selectedImages == null || selectedImages.size() == 0) {
            return false;
        } else {
            return true;
        }
    }
    // 已经添加过视频
    private boolean hasVideo(){
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void selectAvatar(String tag, Drawable drawable) {
        // Emoji always go into the content field. If the field lacks focus, it gets focus and the
        // cursor moves to the end, so the emoji is appended; otherwise it goes in at the cursor.
        // SpanResource.convetToSpan turns the tag into the inserted text.
        if (!contentFocused) {
            contentEdit.requestFocus();
            contentEdit.setSelection(contentEdit.getText().length());
        }
        contentEdit.getText().insert(contentEdit.getSelectionStart(), SpanResource.convetToSpan(tag, this));
    }
    private void chooseImage() {
        // On every SDK level, attachmentType is set to 0 before the parent's picture dialog opens;
        // sendTopic later reads that value.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            attachmentType = 0;
            showImageDialog();
        } else {
            attachmentType = 0;
            showImageDialog();
        }
    }

    private void chooseVideo() {
        // On every SDK level, attachmentType is set to 1 before the parent's video dialog opens,
        // so sendTopic files the uploads under the video list.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            attachmentType = 1;
            showVideoDialog();
        } else {
            attachmentType = 1;
            showVideoDialog();
        }
    }
}
