/*
 * Shows a remote notice PDF named by intent extras in an ElnPdfView and serves as that view's
 * PdfViewCallback. The view asks this class for a download path and a starting page, then reports
 * page moves and taps back to it. The last viewed page is stored through PdfFragment's page
 * records under a key built from the node id. It is saved in onStop and read back when the view
 * asks for the current page. The title bar shows a page counter, hides during document motion,
 * toggles on a tap, and screenshots are blocked.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.Md5Util;
import com.jalvidor.base.ui.course.ui.ElnPdfView;
import com.jalvidor.base.ui.course.ui.PdfViewCallback;
import com.jalvidor.base.ui.fragment.browser.PdfFragment;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.sdCard.StorageUtil;

import java.io.File;

public class PdfNoticeActivity extends TitlebarActivity implements View.OnClickListener, PdfViewCallback {


    public static final String EXTRA_NAME = "EXTRA_NOTICE_PDF_NAME";
    public static final String EXTRA_URL = "EXTRA_NOTICE_PDF_URL";
    public static final String EXTRA_NODE_ID = "EXTRA_NOTICE_PDF_NODE_ID";

    private ElnPdfView pdfView = null;
    private RelativeLayout titleBar = null;
    private ImageView leftBackIv = null;
    private TextView titleTv = null;
    private TextView rightTv = null;
    private String pdfUrl = null;
    private String nodeId = null;
    private String pdfName = null;
    private int currentPage = 0;
    /**
     * Used as-is only when there is no intent; otherwise it is replaced by a prefix built from the
     * node id, with "" for an empty one.
     */
    private String cacheKey = "noticePdf";

    public static void launch(Activity activity, String name, String url, String nodeId) {
        Intent intent = new Intent();
        intent.setClass(activity, PdfNoticeActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_NODE_ID, nodeId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_pdf_notice);
        Intent intent = getIntent();
        if (intent != null) {
            pdfName = intent.getStringExtra(EXTRA_NAME);
            pdfUrl = intent.getStringExtra(EXTRA_URL);
            nodeId = intent.getStringExtra(EXTRA_NODE_ID);

            cacheKey = PdfFragment.buildPageKeyPrefix(TextUtils.isEmpty(nodeId) ? "" : nodeId);
        }
        // This sets up the views and starts opening the PDF.
        initViews();
    }


    private void initViews() {
        rightTv = (TextView) findViewById(R.id.title_right_tv);
        rightTv.setVisibility(View.VISIBLE);
        pdfView = (ElnPdfView) findViewById(R.id.pdf_view_notice);
        pdfView.setPdfViewCallback(this);
        pdfView.openRemotePdf(pdfUrl);

        titleBar = (RelativeLayout) findViewById(R.id.title_rl);
        leftBackIv = (ImageView) findViewById(R.id.title_left_iv);
        leftBackIv.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(pdfName);
        // A title longer than 12 characters gets 20dp side margins.
        if (!TextUtils.isEmpty(pdfName) && pdfName.length() > 12) {
            ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) titleTv.getLayoutParams();
            lps.leftMargin = EnvironmentUtils.dip2px(20);
            lps.rightMargin = EnvironmentUtils.dip2px(20);
            titleTv.setLayoutParams(lps);
        }
    }

    @Override
    public String getPdfSavePath(String name) {
        // The write path is requested for a ".dat" name and ".dat" is stripped to get a base path;
        // an empty result makes the method return "".
        String path = StorageUtil.getWritePathIgnoreError(BaseApplication.getInstance(), ".dat").replace(".dat", "");
        if (path == null || "".equals(path.trim())) {
            return "";
        }
        path += "cache";
        new File(path).mkdirs();
        // The file name is the MD5 of the node id and name, so each pair gets its own cached file.
        // Example: nodeId "n1" and name "a.pdf" give md5("n1|a.pdf") inside the "cache" folder.
        path += File.separator + Md5Util.md5(nodeId + "|" + name);
        return path;
    }

    @Override
    public void moveToPage(int page, int totalPage) {
        // Pages are zero-based: page 0 of 10 shows "1/10". The value kept here is what onStop
        // saves.
        currentPage = page;
        rightTv.setText((page + 1) + "/" + totalPage);
    }

    @Override
    public int getCurrentPage() {
        // Reads the saved record for this key, so reopening the same notice resumes at the last
        // page stored by onStop.
        currentPage = PdfFragment.loadPageRecord(cacheKey);
        return currentPage;
    }


    @Override
    public void onTapMainDocArea() {
        // A tap toggles the title bar, while onDocMotion only hides it.
        titleBar.setVisibility(titleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDocMotion() {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void downLoadSuc(String path) {

    }

    @Override
    public void openErrorError(String msg) {

    }

    @Override
    public void downloadPdfError(int errCode) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pdfView != null) {
            pdfView.refreshReader();
        }
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pdfView != null) {
            pdfView.resumeAlerts();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (pdfView != null) {
            pdfView.pauseAlerts();
            // Saved on each stop, so the record holds the last page reported by moveToPage before
            // the screen went to the background.
            PdfFragment.savePageRecord(cacheKey, currentPage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pdfView != null) {
            pdfView.releaseResources();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == leftBackIv) {
            finish();
        }
    }

    @Override
    protected boolean isBanScreenshot() {
        return true;
    }
}
