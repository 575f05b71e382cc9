/*
 * Composes a moment from text, selected images, @-mentioned contacts and an optional location,
 * then posts it and shows the outcome. Posting runs in two steps: submit locks the editor and, if
 * images are selected, uploads them through MomentManager, and momentListener's onImageUploaded
 * then passes the returned store ids and paths to sendMoment; with no images, submit calls
 * sendMoment directly. isSubmitting is shared by the send button, onClick, onBackPressed and the
 * image layout, and blocks them until a result callback resets it. Mentions, the notify map and
 * the location fields are kept across recreation by onSaveData and onRestoreData, and picker,
 * camera and gallery results all come back through onActivityResult.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.ForbidEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.SerializeUtil;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentRequestEn;
import com.jalvidor.base.ui.moment.entity.MentionedUser;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class PushWeiboActivity extends CameraPictureActivity implements View.OnClickListener {

    /**
     * Contacts from the last non-empty picker result, handed back to InvitePersonActivity on the
     * next @ tap.
     */
    private ArrayList<ContactEn> selectedContacts;
    /**
     * Decimal user-id strings of the picked contacts, rebuilt from scratch on each picker result
     * and sent as the notify person list.
     */
    private ArrayList<String> selectedUsers;
    /**
     * Request code for the contact picker; onActivityResult dispatches on it.
     */
    public static final int SELECT_PEOPLE_REQUEST_CODE  = 555;
    /**
     * Request code for the location picker; onActivityResult dispatches on it.
     */
    public static final int QES_CODE_LOCATION = 444;
    private DynImageLayout imageLayout;
    private EditText contentEdit;
    private TextView charsLimitText;
    private String initialContent;
    private Uri imageUri;
    private TextView locationText;
    private ImageButton locationDeleteButton;
    /**
     * Every user ever picked in this session, keyed by id string. Entries are only added, never
     * removed, and the whole map is passed to postMoment.
     */
    HashMap<String, MentionedUser> notifyMap;
    private final String tag = "PushWeiBoActivity";

    /**
     * True from submit until a result callback clears it; while true, the send button, onClick,
     * back and image selection are blocked.
     */
    private boolean isSubmitting = false;
    /**
     * Receives both the post result and the image-upload result. Each path that ends a submission
     * clears isSubmitting and re-enables the editor.
     */
    private MomentResponseObserver momentListener = new MomentResponseObserver() {
        @Override
        public void onBlogPosted(boolean success, MomentEn moment, BlogCommentResponse blogCommentResponse) {
            // The progress dialog is closed on success and on failure alike.
            dismissProgress();
            if (success) {
                isSubmitting = false;
                contentEdit.setEnabled(true);
                contentEdit.setText("");
                imageLayout.setImagePaths(new ArrayList<String>());
                selectedUsers.clear();
                ToastUtil.showToast(PushWeiboActivity.this, R.string.send_success);
                closeActivity();
            } else {
                isSubmitting = false;
                contentEdit.setEnabled(true);
                if (blogCommentResponse != null){
                    try {
                        // A failed post with blog_id 0 is handled in one of two ways. Non-empty
                        // strings in data are replaced in the editor text by runs of '*' of the
                        // same length; for example, with data ["bad"], "so bad" becomes "so ***".
                        // Otherwise a toast appears only when message is also empty.
                        if (blogCommentResponse.blog_id == 0) {
                            if (blogCommentResponse.data != null && blogCommentResponse.data.size() > 0) {
                                String rawContet = contentEdit.getText().toString();
                                for (int i = 0; i < blogCommentResponse.data.size(); i ++) {
                                    String mask = blogCommentResponse.data.get(i);
                                    if (mask != null && !"".equals(mask)) {
                                        rawContet = rawContet.replace(mask, maskString(mask));
                                    }
                                }
                                contentEdit.setText(rawContet);
                                // The cursor is placed at the end of the rewritten text.
                                contentEdit.setSelection(rawContet.length());
                            } else if (TextUtils.isEmpty(blogCommentResponse.message)) {
                                ToastUtil.showToast(PushWeiboActivity.this, R.string.send_fail);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onImageUploaded(boolean success, CallResult<List<UploadPhoto>> result) {
            if (success) {
                // ids and paths are filled in the same order, so index i in both lists refers to
                // the same uploaded photo.
                ArrayList<Long> ids = new ArrayList<Long>();
                ArrayList<String> paths = new ArrayList<>();
                if (result.data != null) {
                    for (int i = 0; i < result.data.size(); i ++) {
                        UploadPhoto data = result.data.get(i);
                        ids.add(data.file_store_id);
                        paths.add(data.filepath);
                    }
                    // sendMoment runs only when the upload result carries a data list.
                    sendMoment(ids, paths);
                }
            } else {
                // A failed upload ends the submission here: the progress is hidden, the lock is
                // cleared and a toast is shown.
                dismissProgress();
                isSubmitting = false;
                contentEdit.setEnabled(true);
                Toast.makeText(PushWeiboActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * An empty string means no location. sendMoment sends these values as they are, and the delete
     * icon resets all four to empty.
     */
    private String locationTitle = "", locationSubTitle = "", locationLng = "", locationLat = "";

    /**
     * Opens an empty composer: no extras are set, so initialContent and imageUri stay null.
     */
    public static void launch(Activity context){
        Intent intent = new Intent(context, PushWeiboActivity.class);
        context.startActivity(intent);
    }

    /**
     * The extras "content" and "img_uri" are read back in onResolveIntent and used by initViews to
     * prefill the text and the image.
     */
    public static void launch(Activity context, String content, Uri imgUri){
        Intent intent = new Intent(context, PushWeiboActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("img_uri", imgUri);
        context.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_weibo_activity);
        setTitle(R.string.push_weibo);
        // Both observers are unregistered in onDestroy, so callbacks stop once the activity is
        // destroyed.
        appRuntime.registerObserver(momentListener);
        appRuntime.registerObserver(statusListener);
        // Each is created only while still null, so values already set by onRestoreData are kept.
        if (selectedUsers == null) selectedUsers = new ArrayList<>();
        if (notifyMap == null) notifyMap = new HashMap<>();
        initViews();
        // Asks for the user's posting-ban state; statusListener reacts to onSpeakForbidStatus.
        checkForbidStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(momentListener);
        appRuntime.unregisterObserver(statusListener);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Both values may be null when the activity is started by the no-argument launch.
        initialContent = intent.getStringExtra("content");
        imageUri = intent.getParcelableExtra("img_uri");
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // These keys must match those written in onSaveData. The casts depend on the saved objects
        // being an ArrayList and a HashMap.
        selectedUsers = (ArrayList<String>) savedInstanceState.getSerializable("selected_user");
        notifyMap = (HashMap<String, MentionedUser>) savedInstanceState.getSerializable("moment_notify_list");
        locationTitle = savedInstanceState.getString("title", "");
        locationSubTitle = savedInstanceState.getString("sub_title", "");
        locationLat = savedInstanceState.getString("lat", "");
        locationLng = savedInstanceState.getString("lng", "");
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putSerializable("selected_user", selectedUsers);
        outState.putSerializable("moment_notify_list", notifyMap);
        outState.putString("title", locationTitle);
        outState.putString("sub_title", locationSubTitle);
        outState.putString("lat", locationLat);
        outState.putString("lng", locationLng);
    }

    private void checkForbidStatus() {
        // Manager index 1 is cast to ElnRemoteBusiness; the request uses the stored user's id.
        ElnRemoteBusiness businessManager = (ElnRemoteBusiness) appRuntime.getManager(1);
        businessManager.loadForbidStatus(UserInfo2.getInstance(this).user_id);
    }

    private void initViews() {
        imageLayout = (DynImageLayout) findViewById(R.id.moment_images);
        // Image selection is turned off while a submission is in progress.
        imageLayout.setDyImageLayoutInterface(new DynImageLayout.DynImageLayoutInterface(){
            @Override
            public boolean isSelectionEnabled() {
                return !isSubmitting;
            }
        });
        // The image passed to launch is added before any user choice.
        if (imageUri != null) {
            imageLayout.addImage(imageUri);
        }
        //Init title
        setTitlebarShowTextOrDrawable(LOC_LEFT, SHOW_TEXT);
        setTitlebarText(LOC_LEFT, R.string.cancel);
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_RIGHT, R.string.send);
        setTitlebarTextColorStateList(LOC_RIGHT, R.color.title_right_blue_color);
        // Runs the steps in this order: reject if busy, hide the keyboard, validate, then submit.
        // It returns true on every path.
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                if (isSubmitting) {
                    ToastUtil.showToast(PushWeiboActivity.this, getString(R.string.committing_wait));
                    return true;
                }
                String content = contentEdit.getText().toString();

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);

                Set<Uri> selectedImages = imageLayout.getSelectedImages();
                // Rejects only when the trimmed text is empty and no image is selected. The 1000
                // limit is checked on the untrimmed text, so 1001 characters that include spaces
                // are still rejected.
                if (TextUtils.isEmpty(content.trim())  && (selectedImages == null || selectedImages.size() == 0)) {
                    ToastUtil.showToast(PushWeiboActivity.this, getString(R.string.hint_push_weibo));
                    return true;
                } else if (content.length() > 1000) {
                    ToastUtil.showToast(PushWeiboActivity.this, getString(R.string.hint_weibo_content_limit, 1000));
                    return true;
                }

                submit();
                return true;
            }
        });
        charsLimitText = (TextView)findViewById(R.id.chars_limit_text);
        // The counter starts by showing 1000 characters left.
        charsLimitText.setText(getResources().getQuantityString(R.plurals.hint_number_word, 1000, 1000));

        this.contentEdit = (EditText) findViewById(R.id.moment_edittext);
        contentEdit.addTextChangedListener(new TextWatcher() {
            private boolean relayoutNeeded = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A change that inserts more than 10 characters at once, such as a paste, sets
                // relayoutNeeded so that afterTextChanged requests a new layout.
                relayoutNeeded = after > 10;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Remaining characters can go negative. For example, 1005 characters give -5,
                // which is shown in red; the send button blocks such text.
                int leftCnt = 1000 - editable.toString().length();
                if (leftCnt < 0) {
                    charsLimitText.setTextColor(Color.RED);
                } else {
                    charsLimitText.setTextColor(getResources().getColor(R.color.z_3_c));
                }
                charsLimitText.setText(getResources().getQuantityString(R.plurals.hint_number_word, leftCnt, leftCnt));

                if (relayoutNeeded) contentEdit.requestLayout();
            }
        });

        // Prefilled text puts the cursor at its end.
        if (!TextUtils.isEmpty(initialContent)) {
            contentEdit.setText(initialContent);
            contentEdit.setSelection(initialContent.length());
        }

        findViewById(R.id.choose_picture_icon).setOnClickListener(this);
        findViewById(R.id.at_icon).setOnClickListener(this);
        locationText = (TextView) findViewById(R.id.location_btn);
        locationText.setOnClickListener(this);
        locationDeleteButton = (ImageButton) findViewById(R.id.location_delete_icon);
        locationDeleteButton.setVisibility(View.GONE);
        locationDeleteButton.setOnClickListener(this);
        // When SerializeUtil.isEnabled() is true the location button is INVISIBLE, which keeps its
        // space in the layout but hides it.
        locationText.setVisibility(SerializeUtil.isEnabled() ? View.INVISIBLE : View.VISIBLE);
        // A location restored from saved state is shown as selected, with the delete icon visible.
        if(!TextUtils.isEmpty(locationTitle)){
            locationDeleteButton.setVisibility(View.VISIBLE);
            locationText.setText(locationTitle);
            locationText.setBackgroundResource(R.drawable.button_place_cancel1_selector);
            locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_place_b, 0, 0, 0);
            locationText.setTextColor(0xFF2878A1);
        }
    }

    @Override
    public void onClick(View v) {
        // All toolbar taps are ignored while a post is being submitted.
        if (isSubmitting) return;
        switch (v.getId()) {
            case R.id.choose_picture_icon:
                showImageDialog();
                break;
            case R.id.at_icon:
                InvitePersonActivity.launch(this, SELECT_PEOPLE_REQUEST_CODE, InvitePersonActivity.TYPE_at_SOME_BODY, selectedContacts, null);
                break;
            case R.id.location_btn:
                WeiboLocationActivity.launch(this, QES_CODE_LOCATION, locationTitle, locationLng, locationLat, locationSubTitle);
                break;
            case R.id.location_delete_icon:
                // Resets the button to its no-location look and clears all four location fields,
                // so the next post carries empty strings.
                locationText.setPressed(true);
                locationText.setText(R.string.show_location);
                locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_place_g, 0, 0, 0);
                locationText.setTextColor(0xFF8D8D8C);
                locationDeleteButton.setVisibility(View.GONE);
                locationText.setPressed(false);
                locationText.setBackgroundResource(R.drawable.button_place_selector);
                locationTitle = "";
                locationSubTitle = "";
                locationLat = "";
                locationLng = "";
                break;
        }
    }

    /**
     * ids and paths are null when no images were chosen. The text is read again at send time, not
     * at the moment send was tapped.
     */
    private void sendMoment(ArrayList<Long> ids, ArrayList<String> paths) {
        String content = contentEdit.getText().toString();
        MomentRequestEn en = new MomentRequestEn();
        en.setContent(content);
        en.setThumbList(ids);
        en.setPosition(locationTitle);
        en.setLatitude(locationLat);
        en.setLongitude(locationLng);
        en.setAttachmentsPath(paths);
        int size = selectedUsers.size();
        if (selectedUsers != null && size > 0) {
            ArrayList<String> l = new ArrayList<>();
            en.setNotifyPersonList(selectedUsers);
            // Users already mentioned with "@" in the text are removed from the notify list
            for (int i = 0; i < size; i ++) {
                // Matching is a substring test on '@' plus the id string. For example, id "12"
                // matches text containing "@12" and also "@123".
                if (content.contains("@" + selectedUsers.get(i))) {
                    l.add(selectedUsers.get(i));
                }
            }
            selectedUsers.removeAll(l);
        }
        // The same MomentManager index 2 is used as in submit.
        MomentManager momentManager = (MomentManager) appRuntime.getManager(2);
        momentManager.postMoment(en, notifyMap);
    }

    private void submit() {
        FLog.d("PushWeiBo", "submit()..");
        // The lock and the disabled editor are set before any network call starts, so a second tap
        // on send only shows the wait toast.
        isSubmitting = true;
        contentEdit.setEnabled(false);
        showProgress(getString(R.string.committing_wait));
        Set<Uri> selectedImages = imageLayout.getSelectedImages();
        if (selectedImages != null && selectedImages.size() != 0) {
            MomentManager momentManager = (MomentManager) appRuntime.getManager(2);
            momentManager.uploadPhotos(selectedImages);
        } else {
            sendMoment(null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FLog.d("PushWeiBo", "req="+requestCode+" res="+resultCode);
        switch (requestCode) {
            // Camera result: an empty capture file is deleted. Otherwise the image is scaled and
            // rotated, and its path is added. A failure there is only logged.
            case 21043:
                if (cameraFile != null && cameraFile.exists()) {
                    if (cameraFile.length() <= 0) {
                        cameraFile.delete();
                    } else {
                        try {
                            cameraFile = ImageUtil.scaleAndRotateImage(this, cameraFile);
                            imageLayout.addImagePath(cameraFile.getAbsolutePath());
                        } catch (IOException e) {
                            FLog.e("PushWeiBoActivity", e, "ImageUtil.scaleAndRotateImage(this, mImageFile);");
                        }
                    }
                }
                break;
            case SELECT_PEOPLE_REQUEST_CODE:
                if(resultCode == RESULT_OK){
                    // selectedContacts is overwritten before the emptiness check. An empty result
                    // therefore changes what the next @ tap passes in, but leaves selectedUsers
                    // and the text unchanged.
                    selectedContacts = data.getParcelableArrayListExtra(InvitePersonActivity.INTENT_LIST_KEY);
                    if(selectedContacts == null || selectedContacts.size() <= 0){
                        return;
                    }

                    // For each picked contact, its id is recorded, it is added to notifyMap, and
                    // "@name " is inserted at the cursor. The insert is skipped when the text
                    // already contains "@name".
                    selectedUsers.clear();
                    for (int i = 0; i < selectedContacts.size(); i++){
                        ContactEn contactEn = selectedContacts.get(i);
                        selectedUsers.add(Integer.toString(contactEn.user_id));
                        MentionedUser user = new MentionedUser();
                        user.setUserId(Integer.toString(contactEn.user_id));
                        user.setUserName(contactEn.staff_name);
                        notifyMap.put(user.getUserId(), user);
                        int cursor = contentEdit.getSelectionStart();
                        Editable edit = contentEdit.getText();
                        String atStr = "@" + contactEn.staff_name;
                        if (!edit.toString().contains(atStr)) {
                            edit.insert(cursor, atStr + " ");
                        }
                    }

                    // Removes "@name " from the text for users who are in notifyMap but not in the
                    // new selection. For example, after picking A and B and then only A, the "@B "
                    // text is deleted but B stays in the map.
                    for (Map.Entry<String, MentionedUser> entry : notifyMap.entrySet()) {
                        if (!selectedUsers.contains(entry.getKey())) {
                            String atStr = "@" +  (notifyMap.get(entry.getKey()).getUserName()) + " ";
                            String contentStr = contentEdit.getText().toString();
                            contentStr = contentStr.replace(atStr, "");
                            contentEdit.setText(contentStr);
                        }
                    }
                }
                break;
            case QES_CODE_LOCATION:
                // The four fields take whatever the picker returned. The label changes only when
                // the returned title is non-empty.
                if(resultCode == RESULT_OK && data != null){
                    locationTitle = data.getStringExtra("title");
                    locationSubTitle = data.getStringExtra("sub_title");
                    locationLng = data.getStringExtra("lng");
                    locationLat = data.getStringExtra("lat");
                    if(!TextUtils.isEmpty(locationTitle)){
                        locationDeleteButton.setVisibility(View.VISIBLE);
                        locationText.setBackgroundResource(R.drawable.button_place_cancel1_selector);
                        locationText.setText(locationTitle);
                        locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_place_b, 0, 0, 0);
                        locationText.setTextColor(0xFF2878A1);
                    }
                }
                break;
            // Gallery result, using the request code passed in getLocalImage. The returned list
            // replaces every image path; resultCode is not checked, only that data and the list
            // are non-null.
            case 111:
                if (data != null) {
                    ArrayList<String> imageUrls = data.getStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS);
                    if (imageUrls != null) {
                        imageLayout.setImagePaths(imageUrls);
                    }
                }
                break;
        }
    }

    @Override
    public boolean getLocalImage() {
        FLog.d("PushWeiBoActivity", ">>>>>>>> getLocalImage() <<<<<<<<");
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        } else {
            ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
            try {
                Set<Uri> selectedImages = imageLayout.getSelectedImages();
                ArrayList<String> selectedPaths = new ArrayList<>();
                for (Uri uri : selectedImages) {
                    selectedPaths.add(uri.getPath());
                }
                PhotoClassifyActivity.launch(this, selectedPaths, 111, PhotoClassifyActivity.CHOOSE_NINE_PHOTO);
            } catch (Exception e) {
                ToastUtil.showToast(this, R.string.get_local_image_error);
            }
        }
        return true;
    }


    /**
     * When the ban status is "1", the send button text turns gray and a dialog shows the ban end
     * time and reason. Its OK button does nothing beyond the dialog's own handling.
     */
    private ResponseDispatcher statusListener = new ResponseDispatcher() {
        @Override
        public void onSpeakForbidStatus(boolean success, ForbidEn forbid) {
            if (success && forbid != null && forbid.status.equals("1")) {
                setTitlebarTextColorStateList(LOC_RIGHT, R.color.gray);
                CommonDialog.showDialog(
                        self,
                        null,
                        String.format(getString(R.string.forbid_until), forbid.forbidTime) + "\n"
                                + getString(R.string.forbidden_push_content) + forbid.reason,
                        getResources().getString(R.string.okay),
                        new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, View v) {
                            }
                        },
                        null,
                        null
                ).show();
            }
        }
    };

    private void closeActivity(){
        finish();
    }

    /**
     * Returns a run of '*' as long as s, so the masked text keeps the same length. For example,
     * "abc" becomes "***".
     */
    private String maskString(String s) {
        StringBuilder result = new StringBuilder("");
        for (int i = 0; i < s.length(); i ++) {
            result.append("*");
        }
        return result.toString();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The keyboard is shown for the editor each time the screen returns to the foreground.
        showKeyboard(contentEdit);
    }

    /**
     * Waits 300 ms on a new Timer thread and then asks the input method to show the keyboard for
     * view.
     */
    public static void showKeyboard(final View view){
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(view, 0);
            }
        }, 300);
    }

    @Override
    public void onBackPressed() {
        // Back is blocked while a submission is in progress, so the screen cannot close before the
        // result arrives.
        if (isSubmitting) {
            ToastUtil.showToast(this, R.string.committing_wait);
        } else {
            super.onBackPressed();
        }
    }
}
