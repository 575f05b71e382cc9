/*
 * Displays one announcement in a bundled HTML page and acts as that page's JavaScript bridge.
 * After the page loads, initPage receives the bill number from the intent. The page then calls
 * back through the @JavascriptInterface methods to report the comment count, open the comment
 * editor, redirect to other screens or preview attachments. Bridge calls arrive off the UI thread,
 * so view work is posted with runOnUiThread. commentCount is set by setComment and raised when the
 * editor returns, and showCommentCount renders it as a clickable title-bar button.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.base.ui.home.HomeCard;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.GsonUtil;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailWebActivity extends BaseWebViewActivity {
    public static final String MESSAGE_DISPLAY_URL = FileUtil.URL_ASSET + "html/module/notice/detail/index.html";
    public static final String KEY_BILL_NO = "billNo";
    private String billNo;
    /**
     * notificationRedirect compares the page's value against these keys in the order feedback,
     * degree, lottery, and the first equal key wins.
     */
    private String pendingValue = "";
    private String feedbackKey = "";
    private String degreeKey = "";
    private String lotteryKey = "";
    /**
     * Holds the page-reported total plus any comments added from this screen.
     */
    private int commentCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.notice_detail);
        Intent intent = getIntent();
        if (intent != null) {
            billNo = intent.getStringExtra(KEY_BILL_NO);
        }
        // Without a bill number the page cannot be initialised, so the activity finishes.
        if (TextUtils.isEmpty(billNo)) {
            finish();
        }
    }

    public static void launcher(Context context, String billNo) {
        Intent intent = new Intent(context, NoticeDetailWebActivity.class);
        intent.putExtra(KEY_BILL_NO, billNo);
        context.startActivity(intent);
    }

    public static void launchBackRefresh(Activity context, String billNo) {
        Intent intent = new Intent(context, NoticeDetailWebActivity.class);
        intent.putExtra(KEY_BILL_NO, billNo);
        // The HEADLINE card type's code is used as the request code, so the caller can recognise
        // this activity's result.
        context.startActivityForResult(intent, HomeCard.CardType.HEADLINE.getCode());
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        // The bill number is sent as announcement_id unquoted, in the same way as on the comment
        // page.
        String jsTag = "initPage({announcement_id: " + billNo + "})";
        loadUrl("javascript:" + jsTag);
    }

    @Override
    public void initUrl() {
        localUrl = MESSAGE_DISPLAY_URL;
        hostUrl = AppConfig.serverUrl;
    }

    /**
     * 播放视频
     */
    @JavascriptInterface
    public void playVideo(String url) {
        // Opens the video with an empty title and the false flag, which is the same call that
        // attachmentPreview uses for audio.
        VideoPlayNoticeActivity.launcher(this, "", url, false);
    }

    @JavascriptInterface
    public void notificationDownloadZipFile(String secret, String ip, String port) {

    }

    @JavascriptInterface
    public void setComment(String commentsJson) {
        Map<String, Object> map2 = GsonUtil.fromJson2Map(commentsJson);
        // The JSON must carry "count" as a digit string, for example {"count":"12"} gives 12. Any
        // other type or text throws.
        commentCount = Integer.parseInt((String) map2.get("count"));
        // Skips the title update once the activity is finishing.
        if (!isFinishing())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCommentCount();
                }
            });
    }

    private void showCommentCount() {
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        String comments = getString(R.string.comment);
        // Values above 10000 are capped in the label, for example 12000 shows "9999+" followed by
        // the comment label, while 37 shows "37" followed by the label.
        setTitlebarText(LOC_RIGHT, commentCount > 10000 ? "9999+" + comments : commentCount + comments);
        // Tapping the count opens the comment list for the same bill number.
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                NoticeCommentDetailWebActivity.launcher(NoticeDetailWebActivity.this, billNo);
                return true;
            }
        });
    }

    /**
     * 添加评论
     */
    @JavascriptInterface
    public void addComment(String commentsJson) {
        Map<String, Object> map2 = GsonUtil.fromJson2Map(commentsJson);
        String articleId = (String) map2.get("announcement_id");
        // Request code 1001 is matched in onActivityResult to bump the count.
        NoticeCommentCreateActivity.launcherForResult(this, articleId, 1001);
    }

    @JavascriptInterface
    public void notificationRedirect(String value) {
        // equals is called on value, so the page must pass a non-null string.
        if (value.equals(feedbackKey)) {
            FeedbackHistoryActivity.launch(this);
        } else if (value.equals(degreeKey)) {
            DegreeActivity.launch(this);
        } else if (value.equals(lotteryKey)) {
            LotteryWebActivity.launch(this);
        }
    }

    /**
     * 附件预览
     */
    @JavascriptInterface
    public void attachmentPreview(String jsonStr) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonStr);


            // An empty url shows the format-transfer toast instead of opening anything.
            String url = jsonObj.optString("url", "");
            if(!TextUtils.isEmpty(url)){
                final String id = jsonObj.optString("id", "");
                final String fileName = jsonObj.optString("text", "");
                // A missing type defaults to -1, which mapAttachmentType leaves at -1, so the
                // unsupported-format toast is shown.
                final int type = jsonObj.optInt("type", -1);
                final int result = mapAttachmentType(type);
                // The cases are the outputs of mapAttachmentType, so every result it can return is
                // handled.
                switch (result) {
                    case 1://音频
                        VideoPlayNoticeActivity.launcher(NoticeDetailWebActivity.this, fileName, url, false);
                        break;
                    case 2://pdf
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openPdf(id, fileName, url);
                            }
                        });
                        break;
                    case 4://视频
                        VideoPlayNoticeActivity.launcher(this, fileName, url, true);
                        break;
                    case 5://图片
                        // The image preview shows a dialog, so it must run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                previewImage(url);
                            }
                        });
                        break;
                    case -1:
                        Toast.makeText(this, getString(R.string.not_support_format), Toast.LENGTH_SHORT).show();
                        break;
                }

            }else{
                Toast.makeText(this, getString(R.string.file_format_transfer), Toast.LENGTH_LONG).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void previewImage(String url) {
        // The gallery takes a list plus the item shown first, so the single URL fills both roles.
        List<Uri> list = new ArrayList<>();
        list.add(Uri.parse(url));

        if (list.size() > 0) {
            GalleryDialog dialog = new GalleryDialog(this);
            dialog.setPreviewMode(true);
            dialog.show(list.get(0), list, null);

        }
    }

    /**
     * 打开pdf文件
     */
    private void openPdf(String id, String fileName, String url) {
        PdfNoticeActivity.launch(NoticeDetailWebActivity.this, fileName, url, id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the comment editor counts, and the total is raised locally
        // by one instead of being re-fetched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                commentCount++;
                showCommentCount();
            }
        }
    }

    /**
     * 返回音频1, 图片5, 视频4, pdf2, 未知-1
     */
    private int mapAttachmentType(int binOssType) {
        // Maps the server file type to the preview case, for example 3→1 (audio), 1→5 (image), 4→4
        // (video), 2→2 (pdf), and anything else →-1.
        int type = -1;
        switch (binOssType) {
            case 3:
                type = 1;
                break;
            case 1:
                type = 5;
                break;
            case 4:
                type = 4;
                break;
            case 2:
                type = 2;
                break;
        }
        return type;
    }


}
