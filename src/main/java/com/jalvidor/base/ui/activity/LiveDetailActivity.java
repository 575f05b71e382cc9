/*
 * Shows one live course's details. onCreate binds the views, registers liveListener with
 * appRuntime and asks ApiManager for the live detail and its certificate; the replies come back
 * later through liveListener. A successful detail reply runs renderLiveInfo, which fills the
 * header, lecturer, tags, description, time and status and sets roomUuid and liveName, and then
 * renderLiveList, which fills the catalog tab. The play button and the catalog rows both request a
 * student URL for roomUuid, and that reply enters the room and opens LiveWebViewActivity. liveId
 * survives recreation through onSaveData and onRestoreData, and the listener is unregistered in
 * onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.CertificateListResponse;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.common.util.ImagePickUtil;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.ui.adapter.LiveCatalogAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ClassificationEn;
import com.jalvidor.base.ui.entity.LiveDetail;
import com.jalvidor.base.ui.entity.PolyvStudentUrl;
import com.jalvidor.base.view.CollapseWebView;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播详情页
 *
 */
public class LiveDetailActivity extends TitlebarActivity implements View.OnClickListener {

    /**
     * Intent extra keys used by launcher; KEY_ID is also the key under which liveId is saved and
     * restored.
     */
    public static final String KEY_TITLE   = "title";
    public static final String KEY_ID = "id";
    public static final String KEY_IS_HISTORY = "isHistory";

    private SimpleDraweeView    coverImageView;         // 视频封面
    private ImageView           labelImage;             // 标签图片
    private TextView            nameView;               // 名字
    private TextView            lecturerView;           // 主讲人
    private TextView            tvTime;                 //开播时间
    private TextView            tvOnLiveNum;            //期数或直播状态
    private TextView            tvPeriodIntro;          //期的介绍
    private TagGroup            labelGroup;             // 标签列表
    private GridView            targetGrid;             // 目标学员
    private TextView            descView;               // 简介
    private CollapseWebView descWebView;             // 简介
    private Button              playButton;             // 播放
    private RelativeLayout      layoutBtn;              //开始直播按钮背景

    private SimpleDraweeView    lecturerHeadView;       // 主讲人头像
    private TextView            lecturerNameView;       // 主讲人名字
    private TagGroup            industryTagGroup;       // 所属行业
    private GridView            industryGrid;           // 所属行业

    private TextView            signatureView;          // 个性签名
    private FrameLayout signatureLayout;    // 折叠
    private TextView foldView;                // 折叠view
    private TextView unfoldView;            // 展开view

    private LinearLayout certLayout;                    // 证书layout
    private SimpleDraweeView certImageView;             // 证书图片

    private ListView            catalogList;            // 目录
    private TextView            introView;              // 介绍
    private TextView            catalogView;            // 目录
    private LinearLayout        introLayout;            // 介绍

    private ApiManager liveManager;
    private EmptyEmbeddedContainer  emptyContainer;

    private LiveCatalogAdapter liveListAdapter;

    private long        liveId;                 //直播课程id
    /**
     * Full line count of the signature, measured after layout; the unfold link restores the
     * signature to this many lines.
     */
    private int         lineCount;
    /**
     * Header and page title chosen from the live type in renderLiveInfo.
     */
    private String      liveTitle = "";
    /**
     * Live name kept from the detail reply and passed to LiveWebViewActivity as its title.
     */
    private String      liveName = "";
    private String      roomUuid;               //直播间uuid



    /**
     * Packs the id, history flag and title into the intent; onCreate shows the title, and
     * onResolveIntent reads the id.
     */
    public static void launcher(Context context, String title, long liveId, boolean isHistory) {
        Intent intent = new Intent(context, LiveDetailActivity.class);
        intent.putExtra(KEY_ID, liveId);
        intent.putExtra(KEY_IS_HISTORY, isHistory);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);
        setTitle(getIntent().getStringExtra(KEY_TITLE));
        // The observer is registered before any request is sent, so the detail and certificate
        // replies reach liveListener.
        appRuntime.registerObserver(liveListener);
        liveManager = (ApiManager) appRuntime.getManager(3);

        initViews();
        // Sends the requests with whatever liveId holds at this point; only onResolveIntent and
        // onRestoreData fill it.
        requestLiveDetail();
    }

    /**
     * Only binds views, sets the loading state and wires the intro/catalog tabs. It must run
     * before requestLiveDetail, since the replies touch these fields.
     */
    private void initViews() {
        // The container starts in the loading state, and its retry callback reissues both
        // requests.
        emptyContainer = (EmptyEmbeddedContainer)findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                requestLiveDetail();
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        introView = (TextView) findViewById(R.id.tv_intro);
        catalogView = (TextView) findViewById(R.id.tv_catalog);
        introLayout = (LinearLayout) findViewById(R.id.rl_intro);
        catalogList = (ListView) findViewById(R.id.lv_catalog);

        coverImageView                 = (SimpleDraweeView)findViewById(R.id.iv_pic);
        labelImage                     = (ImageView)findViewById(R.id.iv_label);
        labelImage.setVisibility(View.GONE);
        nameView                       = (TextView)findViewById(R.id.tv_name);
        lecturerView                   = (TextView)findViewById(R.id.tv_lecturer);
        tvTime                         = (TextView)findViewById(R.id.tv_time);
        tvOnLiveNum                    = (TextView)findViewById(R.id.tv_on_live_num);
        tvPeriodIntro                  = (TextView)findViewById(R.id.tv_period_intro);
        labelGroup                     = (TagGroup)findViewById(R.id.label_list);
        targetGrid                     = (GridView)findViewById(R.id.grid_target);
        descView                       = (TextView)findViewById(R.id.tv_desc);
        descWebView                    = (CollapseWebView)findViewById(R.id.clw_desc);
        playButton                     = (Button)findViewById(R.id.btn_play);
        layoutBtn                      = (RelativeLayout)findViewById(R.id.layout_btn);

        lecturerHeadView               = (SimpleDraweeView) findViewById(R.id.iv_lecturer_head);
        lecturerNameView               = (TextView) findViewById(R.id.tv_lecturer_name);
        industryTagGroup               = (TagGroup) findViewById(R.id.tag_industries);
        industryGrid                   = (GridView) findViewById(R.id.grid_industries);
        signatureView                  = (TextView) findViewById(R.id.tv_lecturer_signature);
        signatureLayout                = (FrameLayout) findViewById(R.id.fl_lecturer_signature);
        foldView                       = (TextView) findViewById(R.id.tv_fold);
        unfoldView                     = (TextView) findViewById(R.id.tv_unfold);

        certImageView                  = (SimpleDraweeView) findViewById(R.id.iv_cert);
        certLayout                     = (LinearLayout) findViewById(R.id.ll_cert);

        // Listeners go on after every view is bound, because the tab handlers use introView,
        // catalogView, introLayout and catalogList.
        bindListeners();
    }

    private void bindListeners() {
        playButton.setOnClickListener(this);
        // The intro and catalog tabs act as a pair: the chosen tab is disabled as its selected
        // look, and only its content is shown.
        introView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introView.setEnabled(false);
                catalogView.setEnabled(true);
                introLayout.setVisibility(View.VISIBLE);
                catalogList.setVisibility(View.GONE);

            }
        });
        catalogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catalogView.setEnabled(false);
                introView.setEnabled(true);
                introLayout.setVisibility(View.GONE);
                catalogList.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * For the "inspection" type, hides the catalog tab, the inspection section and the type row,
     * and retitles the lecturer and start-time headings. Other types leave the layout unchanged.
     */
    private void applyInspectionMode(LiveDetail liveDetail) {
        if (liveDetail.getType().equals("inspection")) {
            catalogView.setVisibility(View.GONE);
            View view = findViewById(R.id.ll_live_inspection);
            view.setVisibility(View.GONE);
            View labelView = findViewById(R.id.tv_label_lecture_type);
            labelView.setVisibility(View.GONE);
            View typeView = findViewById(R.id.tv_lecture_type);
            typeView.setVisibility(View.GONE);
            TextView lecturerTitle = (TextView) findViewById(R.id.tv_title_lecturer);
            lecturerTitle.setText(R.string.lecture_with_live_inspection);
            TextView timeTitle = (TextView) findViewById(R.id.tv_title_time);
            timeTitle.setText(R.string.start_time_inspection);
        }
    }
    private void renderLiveInfo(LiveDetail liveDetail) {
        // Runs first, so the inspection retitling is in place before the rest of the page is
        // filled.
        applyInspectionMode(liveDetail);
        Log.d("MainActivity", "Description:" + liveDetail.getDescription());
        liveName = liveDetail.getName();
        // roomUuid and liveName must be set here, before renderLiveList, because catalog clicks
        // and the student URL reply read them.
        roomUuid = liveDetail.getRoom_uuid();
        renderLecturerInfo(liveDetail);

        // Leaves the loading state once data is at hand.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        coverImageView.setImageURI(Uri.parse(liveDetail.getImg()));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImageView.getLayoutParams();
        // Cover height follows screen width; for a 1080 px wide screen, 1080 × 0.56363636 ≈
        // 608.73, which the int cast cuts to 608.
        layoutParams.height = (int)(EnvironmentUtils.getScreenWidth() * 0.56363636F);
        coverImageView.requestLayout();

        // "live" shares the open-class title. For an unknown type, liveTitle keeps its previous
        // value, which starts as "".
        String lecturerType = liveDetail.getType();
        if ("meeting".equals(lecturerType)) {
            liveTitle = getString(R.string.live_title_meeting);
        } else if ("open".equals(lecturerType)) {
            liveTitle = getString(R.string.live_title_open);
        } else if ("live".equals(lecturerType)) {
            liveTitle = getString(R.string.live_title_open);
        } else if ("inspection".equals(lecturerType)) {
            liveTitle = getString(R.string.live_title_inspection);
        }

        TextView textView = (TextView) findViewById(R.id.tv_lecture_type);
        textView.setText(liveTitle);
        setTitle(liveTitle);

        nameView.setText(liveDetail.getName());
        lecturerView.setText(liveDetail.lecturer);

        // 标签
        List<LiveDetail.Tag> tags = liveDetail.getLabels();
        // Null tags are skipped, so the tag list can be shorter than the source. A null or empty
        // list hides both the heading and the tag group.
        if (tags != null && !tags.isEmpty()) {
            int labelSize = tags.size();
            List<String> labelArray = new ArrayList<String>(labelSize);
            for (int i = 0; i < labelSize; i++) {
                LiveDetail.Tag label = tags.get(i);
                if (label != null) {
                    labelArray.add(label.getName());
                }
            }

            labelGroup.setTags(labelArray);
        } else {
            findViewById(R.id.tv_title_label).setVisibility(View.GONE);
            labelGroup.setVisibility(View.GONE);
        }

        renderDescription(liveDetail);

        //开播时间
        String end = "";
        // The end date is appended only when end_time is positive; otherwise only the begin date
        // is shown, as yyyy-MM-dd.
        if (liveDetail.end_time > 0) {
            end = getString(R.string.to) + Gmt8TimeUtil.formatTime(liveDetail.end_time, "yyyy-MM-dd");
        }
        tvTime.setText(Gmt8TimeUtil.formatTime(liveDetail.begin_time, "yyyy-MM-dd") + end);

        //是否有多期直播
        if (liveDetail.lives != null && liveDetail.on_live_num > 1 && liveDetail.status.equals("not_start")) {
            String onLiveNum = null;
            if (LocaleUtil.isChineseLocale()) {
                onLiveNum = "第" + liveDetail.on_live_num + "期";
            } else {
                onLiveNum = liveDetail.on_live_num + "";
            }
            tvOnLiveNum.setText(onLiveNum);
            tvOnLiveNum.setVisibility(View.VISIBLE);
        } else {
            int drawableBound;
            int drawable;
            int color;
            String text;
            switch (liveDetail.status) {
                case "over":
                    // A finished live with a recording (has_record 1) shows the ready text with
                    // the recap icon in orange; without one it shows the ended text.
                    if (liveDetail.getHas_record() == 1) {
                        text = getString(R.string.status_ready);
                        drawableBound = R.drawable.icon_recap;
                        color = R.color.recap_orange;
                    } else {
                        text = getString(R.string.status_end);
                        drawableBound = R.drawable.icon_live_stop;
                        color = R.color.color_c;
                    }
                    break;
                case "not_start":
                    drawableBound = R.drawable.icon_start;
                    text = getString(R.string.status_unstart);
                    color = R.color.color_j;
                    break;
                case "on_live":
                    drawableBound = R.drawable.icon_on_live;
                    text = getString(R.string.status_ongoing);
                    color = R.color.color_f;
                    break;
                case "about_to_start":
                    drawableBound = R.drawable.icon_start;
                    text = getString(R.string.status_ready);
                    color = R.color.color_j;
                    break;
                // Any unlisted status looks the same as "about_to_start".
                default:
                    text = getString(R.string.status_ready);
                    drawableBound = R.drawable.icon_start;
                    color = R.color.color_j;
            }
            tvOnLiveNum.setText(text);
            // color holds a resource id, so it is resolved to an actual colour value here.
            tvOnLiveNum.setTextColor(self.getResources().getColor(color));
            tvOnLiveNum.setCompoundDrawablesWithIntrinsicBounds(drawableBound, 0, 0, 0);
        }

        //期的介绍
        if (StringUtils.isEmpty(liveDetail.period_intro)) {
            tvPeriodIntro.setVisibility(View.GONE);
        } else {
            tvPeriodIntro.setVisibility(View.VISIBLE);
            tvPeriodIntro.setText(liveDetail.period_intro);
        }

        String status = liveDetail.getStatus();
        // 未开始
        if ("not_start".equals(status)) {
            // For a live that has not started, the button's click handler is replaced, so a click
            // only shows a toast and never requests the room URL.
            layoutBtn.setVisibility(View.VISIBLE);
            playButton.setText(getString(R.string.live_on));
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(LiveDetailActivity.this, R.string.live_no_start);
                }
            });
        }
        // 直播中
        else if ("on_live".equals(status)) {
            // While live, the button keeps the activity's own onClick from bindListeners, which
            // requests the student URL.
            layoutBtn.setVisibility(View.VISIBLE);
            playButton.setText(getString(R.string.live_on));
        } else if ("over".equals(status)) {
            // Once the live is over, the whole button area is hidden.
            layoutBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 渲染简介富文本数据
     * @param liveDetail
     */
    private void renderDescription(LiveDetail liveDetail) {
        // A new WebView is built on each call and handed to the collapsible container. The HTML is
        // loaded with a null base URL, so relative links in it have no base.
        WebView webView = new WebView(this);
        webView.setBackgroundColor(getResources().getColor(R.color.b2));
        descWebView.setWebView(webView);
        webView.loadDataWithBaseURL(null, liveDetail.description_html, "text/html; charset=UTF-8", "utf-8", null);
    }

    //添加主讲人信息
    private void renderLecturerInfo(LiveDetail liveDetail) {
        try {
            // An empty header URL falls back to the default round avatar. Exceptions from setting
            // the image are printed and do not stop the rest of the lecturer section.
            if (StringUtils.isEmpty(liveDetail.header_url)) {
                lecturerHeadView.setActualImageResource(R.drawable.default_avator_round);
            } else {
                lecturerHeadView.setImageURI(Uri.parse(liveDetail.header_url));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        lecturerNameView.setText(liveDetail.lecturer);
        signatureView.setText(liveDetail.signature);
        // The count is read in a posted runnable because the TextView has no line layout until it
        // has been laid out, and getLineCount returns 0 before that. For example, a signature that
        // wraps to 5 lines is cut to 2 and shows the unfold link.
        signatureView.post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                lineCount = signatureView.getLineCount();
                if(lineCount > 2) {
                    signatureLayout.setVisibility(View.VISIBLE);
                    // 先显示两行
                    signatureView.setLines(2);
                    // 显示展开
                    unfoldView.setVisibility(View.VISIBLE);
                    // 隐藏收起
                    foldView.setVisibility(View.GONE);
                } else {
                    signatureLayout.setVisibility(View.GONE);
                    // 全部显示
                    signatureView.setLines(lineCount);
                }
            }
        });
        // Collapse and expand only switch the line limit between 2 and the measured lineCount and
        // swap which link is visible.
        foldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先显示两行
                signatureView.setLines(2);
                // 显示展开
                unfoldView.setVisibility(View.VISIBLE);
                // 隐藏收起
                foldView.setVisibility(View.GONE);
            }
        });
        unfoldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 全部显示
                signatureView.setLines(lineCount);
                // 隐藏展开
                unfoldView.setVisibility(View.GONE);
                // 显示收起
                foldView.setVisibility(View.VISIBLE);
            }
        });

        // When industries is null the industry tags are left as they were. Null entries are
        // skipped.
        if ((liveDetail.industries != null)) {
            int size = liveDetail.industries.size();
            List<String> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                ClassificationEn classification = liveDetail.industries.get(i);
                if (classification != null) {
                    list.add(classification.name);
                }
            }

            industryTagGroup.setTags(list);
        }
    }

    /**
     * Returns early when there is no lives list, leaving the catalog without an adapter.
     */
    private void renderLiveList(LiveDetail liveDetail) {
        if (liveDetail == null || liveDetail.lives == null) {
            return;
        }
        liveListAdapter = new LiveCatalogAdapter(this, liveDetail.lives, liveDetail.getType(), liveDetail.getId());
        catalogList.setAdapter(liveListAdapter);
        catalogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A row with a recording, or one that is live, requests the student URL for the
                // whole live's roomUuid and not for the row itself. Other rows only show a toast
                // for not-started or finished states.
                if (liveListAdapter.getItem(position).hasRecord) {
                    liveManager.getPolyvStudentUrl(roomUuid);
                } else {
                    if (liveListAdapter.getItem(position).status.equals("not_start")) {
                        ToastUtil.showToast(self, self.getString(R.string.toast_live_not_start));
                    }
                    if (liveListAdapter.getItem(position).status.equals("over")) {
                        ToastUtil.showToast(self, self.getString(R.string.toast_no_replay));
                    }
                    if (liveListAdapter.getItem(position).status.equals("on_live")) {
                        liveManager.getPolyvStudentUrl(roomUuid);
                    }
                }
            }
        });
    }

    /**
     * Receives the async API replies for this page. It is registered in onCreate and unregistered
     * in onDestroy.
     */
    private ApiResponseDispatcher liveListener = new ApiResponseDispatcher() {
        @Override
        public void respGetLiveDetail(boolean success, CallResult<LiveDetail> callResult) {
            LiveDetail liveDetail = callResult.data;
            if (success && liveDetail != null) {
                // Order matters: renderLiveInfo sets roomUuid and liveName, which the catalog
                // click handler and the URL reply read.
                renderLiveInfo(liveDetail);
                renderLiveList(liveDetail);
            } else {
                // A 400 reply closes the page; any other failure switches to the retry state, and
                // retry reissues both requests.
                if (callResult.code == 400) {
                    finish();
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        @Override
        public void respPostLiveCert(boolean success, CallResult<CertificateListResponse> callResult) {
            // Only the first certificate is shown; tapping it opens that image together with its
            // validity flag.
            if (success) {
                final CertificateListResponse certResponse = callResult.data;
                if (certResponse != null && certResponse.items != null && certResponse.items.size() > 0) {
                    certImageView.setImageURI(certResponse.items.get(0).certificate_img_url);
                    certLayout.setVisibility(View.VISIBLE);
                    certImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImagePickUtil.showImage(LiveDetailActivity.this,
                                    certResponse.items.get(0).certificate_img_url,certResponse.items.get(0).is_validity);
                        }
                    });
                }
            }
        }

        @Override
        public void respGetStudentUrl(boolean success, PolyvStudentUrl polyvStudentUrl) {
            super.respGetStudentUrl(success, polyvStudentUrl);
            // Only a successful reply with a non-empty URL enters the room and opens the web view,
            // titled with liveName; anything else is ignored without a message.
            if (success && !TextUtils.isEmpty(polyvStudentUrl.getResult())) {
                liveManager.enterPolyvLive(roomUuid);
                LiveWebViewActivity.launch(LiveDetailActivity.this, polyvStudentUrl.getResult(), liveName);
            }
        }
    };

    /**
     * Fires two independent requests. The certificate call takes an int, so only the low 32 bits
     * of liveId are sent; ids up to 2147483647 pass unchanged.
     */
    private void requestLiveDetail() {
        liveManager.getLiveDetail(liveId);
        liveManager.getCertificateByCourse((int) liveId);
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(liveListener);
        super.onDestroy();
    }

    @Override
    protected void onResolveIntent(Intent it) {
        // A null intent leaves liveId as it was; a missing extra gives 0.
        if (it != null) {
            liveId = it.getLongExtra(KEY_ID, 0);
        }
    }

    @Override
    protected void onSaveData(Bundle outState) {
        // Saves liveId under the same key onRestoreData reads, so a recreated page requests the
        // same live.
        outState.putLong(KEY_ID, liveId);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        liveId = savedInstanceState.getLong(KEY_ID);
    }

    /**
     * When true, the play button shows a toast and sends no request; it starts as false.
     */
    private boolean noSeat = false;
    @Override
    public void onClick(View v) {
        if (noSeat) {
            ToastUtil.showToast(this, R.string.live_not_seat);
            return;
        }

        liveManager.getPolyvStudentUrl(roomUuid);
    }
}
