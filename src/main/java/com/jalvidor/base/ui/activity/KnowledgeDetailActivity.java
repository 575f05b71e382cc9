/*
 * Shows one knowledge-base record, identified by the int extra "ID", and lets the user open its
 * attachments. onCreate registers detailCallback, binds the views, then asks ApiManager for the
 * record while a progress indicator shows. When respKnowledgeDetail delivers a record, showDetail
 * fills the header fields and adds one row per attachment to attachmentContainer. Each row maps
 * the attachment type to an icon and a course_type code. Tapping a succeeded attachment opens the
 * video or audio player, an image preview or the document screen, according to that code.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.KnowledgeDetail;
import com.jalvidor.base.common.entity.RecordListEn;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识库列表点击item进入活动类.
 */
public class KnowledgeDetailActivity extends TitlebarActivity {

    private TextView titleView;
    private TextView contentText;
    private LinearLayout attachmentContainer;
    private TextView typeView;
    private TextView authorView;
    /**
     * Read from the "ID" extra; it is 0 when the extra is missing.
     */
    private int knowledgeId;
    private TextView timeView;

    public static void launch(Activity activity, int id) {
        Intent i = new Intent(activity, KnowledgeDetailActivity.class);
        // Stored under "ID", the key that onCreate reads.
        i.putExtra("ID", id);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_detail);
        setTitle(R.string.knowledge_detail_title);

        // 得到知识库id
        knowledgeId = getIntent().getIntExtra("ID", 0);
        // Registered before the request is sent in loadDetail so the detail response cannot be
        // missed.
        appRuntime.registerObserver(detailCallback);

        // The views are bound before the request because the reply is rendered straight into them.
        initViews();
        loadDetail();
    }

    private void loadDetail() {

        // respKnowledgeDetail dismisses this progress indicator on any reply, whether successful
        // or not.
        showProgress();
        ((ApiManager) appRuntime.getManager(3)).getKnowledgeDetail(knowledgeId);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        typeView = (TextView) findViewById(R.id.tv_type);
        authorView = (TextView) findViewById(R.id.tv_author);
        timeView = (TextView) findViewById(R.id.tv_time);
        contentText = (TextView) findViewById(R.id.tv_content);
        attachmentContainer = (LinearLayout) findViewById(R.id.llyt_file);
    }

    /**
     * 知识库详情对象显示到界面。
     * @param detail 知识库详情对象
     */
    private void showDetail(KnowledgeDetail detail) {
        titleView.setText(detail.getTitle());
        // The class label is hidden when the class name is null or empty.
        if (!TextUtils.isEmpty(detail.getKnowledgeClassName())) {
            typeView.setText(detail.getKnowledgeClassName());
            typeView.setVisibility(View.VISIBLE);
        } else {
            typeView.setVisibility(View.GONE);
        }
        String author = detail.getAuthor();
        // A null author is shown as an empty string.
        author = TextUtils.isEmpty(author) ? "" : author;
        authorView.setText(author);
        timeView.setText(detail.getTheLatestTime());
        contentText.setText(detail.getContent());

        List<KnowledgeDetail.KnowledgeAttachment> attachmentVoList = detail.getAttachmentVoList();
        // Rows are appended to attachmentContainer without clearing it first, one per attachment
        // in list order. A null or empty list adds none.
        if (attachmentVoList != null && attachmentVoList.size() > 0) {
            for (int i = 0; i < attachmentVoList.size(); i++) {
                addAttachmentView(attachmentVoList.get(i));
            }
        }
    }

    private void addAttachmentView(final KnowledgeDetail.KnowledgeAttachment attachment) {
        // Inflated without a parent. The row gets full-width, 60dp-high params when it is added to
        // attachmentContainer at the end of this method.
        View view = LayoutInflater.from(this).inflate(R.layout.item_knowledge_detail, null);

        ImageView typeIcon = (ImageView) view.findViewById(R.id.iv_type);
        TextView status = (TextView) view.findViewById(R.id.tv_status);
        //课件title
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        //课件size
        TextView size = (TextView) view.findViewById(R.id.tv_size);
        title.setText(attachment.getName());
        // Size and unit are joined with no space; for example, "3" and "MB" show as "3MB".
        size.setText(attachment.getSize() + attachment.getSizeUnit());

        String statusStr = attachment.getStatus();
        // The succeeded check here is case-sensitive, while the failed and executing checks ignore
        // case. Any other status leaves the label as inflated.
        if (!TextUtils.isEmpty(statusStr)) {
            if (statusStr.equals(KnowledgeDetail.AttachmentStatus.succeeded.name())) {
                status.setText(R.string.knowledge_detail_status_success);
                status.setTextColor(getResources().getColor(R.color.color_f));
            } else if (statusStr.equalsIgnoreCase(KnowledgeDetail.AttachmentStatus.failed.name())) {
                status.setText(R.string.knowledge_detail_status_failed);
                status.setTextColor(getResources().getColor(R.color.z_2_b));
            } else if (statusStr.equalsIgnoreCase(KnowledgeDetail.AttachmentStatus.executing.name())) {
                status.setText(R.string.knowledge_detail_status_executing);
                status.setTextColor(getResources().getColor(R.color.color_n));
            }
        }

        String type = attachment.getType();
        // The course_type stored on the attachment (video 1, document 2, audio 4, image 5) is the
        // value the click handler switches on. Any other type sets neither an icon nor a code
        // here.
        if (!TextUtils.isEmpty(type)) {
            if (RecordListEn.AttachmentType.video.name().equalsIgnoreCase(type)) {
                typeIcon.setImageResource(R.drawable.ic_knowledge_video);
                attachment.setCourse_type(1);
            } else if (RecordListEn.AttachmentType.audio.name().equalsIgnoreCase(type)) {
                typeIcon.setImageResource(R.drawable.ic_knowledge_voice);
                attachment.setCourse_type(4);
            } else if (RecordListEn.AttachmentType.img.name().equalsIgnoreCase(type)) {
                typeIcon.setImageResource(R.drawable.ic_knowledge_picture);
                attachment.setCourse_type(5);
            } else if (RecordListEn.AttachmentType.doc.name().equalsIgnoreCase(type)) {
                typeIcon.setImageResource(R.drawable.ic_knowledge_file);
                attachment.setCourse_type(2);
            }
        }

        // Id, name and url are captured once for the listener, but the image and document cases
        // read url, and the document case name, from the attachment again.
        final String attachmentId = String.valueOf(attachment.getId());
        final String attachmentName = attachment.getName();
        final String attachmentUrl = attachment.getUrl();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until the attachment has succeeded; a null status counts as not
                // succeeded.
                if (!KnowledgeDetail.AttachmentStatus.succeeded.name().equalsIgnoreCase(attachment.getStatus())) {
                    return;
                }
                // Video and audio open the same player screen, differing only in the last flag:
                // false for video, true for audio.
                switch (attachment.getCourse_type()) {
                    case 1:
                        VideoPlayNoticeActivity.launcher(KnowledgeDetailActivity.this, attachmentName, attachmentUrl, false);
                        break;
                    case 4:
                        VideoPlayNoticeActivity.launcher(KnowledgeDetailActivity.this, attachmentName, attachmentUrl, true);
                        break;
                    case 5:
                        // runOnUiThread runs the action immediately here, because click handlers
                        // already run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                previewImage(attachment.getUrl());
                            }
                        });
                        break;
                    case 2:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openPdf(attachmentId, attachment.getName(), attachment.getUrl());
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, EnvironmentUtils.dip2px(60));
        attachmentContainer.addView(view, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(detailCallback);
    }

    /**
     * 知识库详情回调。
     */
    ApiResponseDispatcher detailCallback = new ApiResponseDispatcher() {
        /**
         * @param result 同步是否成功标志
         * @param callResult 获取的详情数据
         */
        @Override
        public void respKnowledgeDetail(boolean result, CallResult<KnowledgeDetail> callResult) {
            // The indicator is dismissed before the result is checked, so a failed or empty reply
            // also removes it; in those cases no fields are filled.
            dismissProgress();
            if (result) {
                KnowledgeDetail detail = callResult.data;
                if (detail != null) {
                    showDetail(detail);
                }
            }
        }
    };

    private void previewImage(String url) {
        // The single parsed url is passed both as the image to show and as the entire gallery
        // list, with preview mode on.
        List<Uri> uriList = new ArrayList<>();
        Uri uri = Uri.parse(url);
        uriList.add(uri);
        if (uriList.size() > 0) {
            GalleryDialog dialog = new GalleryDialog(this);
            dialog.setPreviewMode(true);
            dialog.show(uriList.get(0), uriList, null);
        }
    }

    private void openPdf(String id, String name, String url) {
        // PdfNoticeActivity.launch takes name, url, then id, a different order from this method's
        // parameters.
        PdfNoticeActivity.launch(this, name, url, id);
    }


}
