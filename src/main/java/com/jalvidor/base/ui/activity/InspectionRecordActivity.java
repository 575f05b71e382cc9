/*
 * Assessment detail screen that loads one inspection record by id and shows its items in a list.
 * When the launch flag is set, export and replay icons appear and the title becomes the inspection
 * name. The record response stores businessId and inspectionName, which replay and export use
 * afterwards. Export downloads a spreadsheet into a fixed directory and opens it when the download
 * observer reports success. Replay requests live details and starts playback only if the first
 * live entry has a recording. Both observers are registered in loadRecord and removed in
 * onDestroy, which also cancels downloads.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.api.DownloadManager;
import com.jalvidor.base.common.entity.EvaluationDetailEn;
import com.jalvidor.base.common.entity.ExamItemEn;
import com.jalvidor.base.common.util.FileOpener;
import com.jalvidor.base.ui.adapter.InspectionSingleRecordAdapter;
import com.jalvidor.base.ui.entity.LiveDetail;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 考核详情页面。
 */
public class InspectionRecordActivity extends TitlebarActivity {

    public static final String TAG = "InspectionRecordActivity";
    /**
     * Ends with a separator so a file name can be appended directly; exportRecord and
     * openExportedFile both build paths from it.
     */
    public static final String FILE_PATH = FileUtil.getExternalFilesDir() + File.separator + "inspection" + File.separator;

    /**
     * Defaults to 0 when the extra is missing; it is used for both the record request and the
     * export URL.
     */
    private int inspectionId;

    private List<ExamItemEn> records;
    private ApiManager inspectionManager;
    private InspectionSingleRecordAdapter adapter;
    private ListView listView;
    /**
     * False unless the launch flag is set: icons hidden and the fixed result title is used.
     */
    private boolean funcEnabled;

    /**
     * Stays 0 until the record response arrives, and replay sends whatever value it holds.
     */
    private int businessId;
    /**
     * Null until the record response arrives; it forms part of the exported file's name and the
     * custom title.
     */
    private String inspectionName;
    private DownloadManager downloadManager;

    /**
     * This overload leaves the flag out, so funcEnabled reads as false.
     */
    public static void launch(Activity context, int inspectionId) {
        Intent intent = new Intent(context, InspectionRecordActivity.class);
        intent.putExtra("id", inspectionId);
        context.startActivity(intent);
    }

    public static void launch(Activity context, int inspectionId, boolean funcEnabled) {
        Intent intent = new Intent(context, InspectionRecordActivity.class);
        intent.putExtra("id", inspectionId);
        intent.putExtra("is_func_enable", funcEnabled);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title bar is set before the content view; readExtras then runs before
        // initViews, which runs before loadRecord.
        setCustomTitleBar(R.layout.title_layout_inspection_record);
        setContentView(R.layout.activity_inspection_single_record);
        readExtras();
        initViews();
        loadRecord();
    }

    /**
     * Reads the intent extras; it must run before initViews, which depends on funcEnabled.
     */
    private void readExtras() {
        inspectionId = getIntent().getIntExtra("id", 0);
        funcEnabled = getIntent().getBooleanExtra("is_func_enable", false);
    }

    private void initViews() {
        if (!funcEnabled) {
            // With the flag set, the title is instead filled with inspectionName once the record
            // response arrives.
            setTitle(R.string.evaluate_result);
        }

        ImageView ivExport = (ImageView) findViewById(R.id.iv_export);
        ImageView ivReplay = (ImageView) findViewById(R.id.iv_replay);

        // INVISIBLE hides the icons but keeps their layout space.
        ivExport.setVisibility(funcEnabled ? View.VISIBLE : View.INVISIBLE);
        ivReplay.setVisibility(funcEnabled ? View.VISIBLE : View.INVISIBLE);

        ivExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportRecord();
            }
        });
        ivReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inspectionManager.getLiveDetail(businessId);
            }
        });
        listView = (ListView) findViewById(R.id.lv);
    }

    private void loadRecord() {
        records = new ArrayList<>();
        downloadManager = (DownloadManager) appRuntime.getManager(12);
        // Both observers are registered before the record request is sent.
        appRuntime.registerObserver(inspectionListener);
        appRuntime.registerObserver(downloadListener);
        inspectionManager = (ApiManager) appRuntime.getManager(3);
        inspectionManager.getInspectionRecordById(inspectionId);
        // The progress indicator stays up until respInspectionRecordById dismisses it.
        showProgress();
    }

    private void exportRecord() {
        String url = AppConfig.BASE_URL + "live/inspection/download/" + inspectionId;
        // The file name is name, dash, id: an inspection named "Safety" with id 42 becomes
        // "Safety-42.xlsx" under FILE_PATH.
        downloadManager.download(url, FILE_PATH + inspectionName + "-" + inspectionId + ".xlsx");
        showProgress(getString(R.string.export_and_waiting));
    }

    private void openExportedFile() {
        // The path must be built exactly as in exportRecord so that the downloaded file is the one
        // opened.
        FileOpener.open(this, new File(FILE_PATH + inspectionName + "-" + inspectionId + ".xlsx"));
    }

    /**
     * The url argument is not compared, so any download success this observer receives dismisses
     * the progress indicator and opens the export file.
     */
    private AppEventObserver downloadListener = new AppEventObserver() {

        @Override
        public void onSucFileDownload(String url) {
            super.onSucFileDownload(url);
            dismissProgress();
            openExportedFile();
        }

        @Override
        public void onFailFileDownload(String url, int progress) {
            ToastUtil.showToast(self, R.string.download_failed_retry);
            dismissProgress();
        }
    };

    private ApiResponseDispatcher inspectionListener = new ApiResponseDispatcher() {
        @Override
        public void respInspectionRecordById(boolean suc, EvaluationDetailEn evaluation) {
            super.respInspectionRecordById(suc, evaluation);
            // The progress indicator is dismissed whether or not the request succeeds.
            dismissProgress();
            if (suc) {
                businessId = evaluation.businessId;
                inspectionName = evaluation.inspectionName;
                if (funcEnabled) {
                    ((TextView) findViewById(R.id.title)).setText(inspectionName);
                }
                // The existing records list is cleared and refilled rather than replaced, then
                // passed to a new adapter along with the whole evaluation.
                records.clear();
                records.addAll(evaluation.list);
                adapter = new InspectionSingleRecordAdapter(InspectionRecordActivity.this, records, evaluation);
                listView.setAdapter(adapter);
            }
        }

        @Override
        public void respGetLiveDetail(boolean suc, CallResult<LiveDetail> result) {
            super.respGetLiveDetail(suc, result);
            // A failed call or null data does nothing and shows no message.
            if (suc && result.data != null) {
                LiveDetail detail = result.data;
                // Only the first live entry is checked; an empty lives list means no replay.
                if (!detail.lives.isEmpty() && detail.lives.get(0).hasRecord) {
                    VodPlayActivity.launcher(InspectionRecordActivity.this, getString(R.string.vod_replay), detail.getId(), detail.lives.get(0).id);
                } else {
                    ToastUtil.showToast(InspectionRecordActivity.this, getString(R.string.no_replay_now));
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(inspectionListener);
        appRuntime.unregisterObserver(downloadListener);
        // Cancels every pending download of this manager when the page goes away.
        downloadManager.cancelAll();
    }
}
