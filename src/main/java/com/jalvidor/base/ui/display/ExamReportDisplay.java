/*
 * Shows the exam ranking report as an overlay added to the activity's root view, fills it from an
 * ExamRankEn, and renders its shareable part into a bitmap shown in an ImageView. Each call to
 * showReport or showReportWithVisibility re-inflates the overlay; fillRankData then fills the
 * user's own row, the top-five list and the exam title before capturing the bitmap. Avatar loads
 * report back through avatarListener, which schedules one delayed message, and handleMessage then
 * rebuilds the report once so the bitmap contains the loaded images. Share saves the captured
 * layout to a file and opens PushWeiboActivity with it.
 */
package com.jalvidor.base.ui.display;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.thirdpart.LinearLayoutForListView;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.PushWeiboActivity;
import com.jalvidor.base.ui.activity.ReportDisplayActivity;
import com.jalvidor.base.ui.entity.ExamRankEn;
import com.jalvidor.base.view.CertDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.MultiCard;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class ExamReportDisplay implements Handler.Callback, View.OnClickListener {
    private BaseActivity activity;
    private View rootView;
    private TextView tipText;
    private Button shareButton;
    private ImageView captureImage;
    private View cutLayout;
    private TextView myNameText;
    private SimpleDraweeView headImage;
    private TextView myRankText;
    private TextView myScoreText;
    private TextView myTimeText;
    private LinearLayoutForListView rankList;
    private TextView publishTimeText;
    private TextView examNameText;
    private TextView noChallengeText;
    private TextView myPassTypeText;
    private TextView examMsText;
    /**
     * Kept so that the delayed refresh in handleMessage can rebuild the same report.
     */
    private ExamRankEn rankData;
    private File shareFile;
    /**
     * Its callback is this instance; message 1 is the only one handled, and it triggers a rebuild.
     */
    private Handler handler = new Handler(this);
    /**
     * Cleared by the first refresh and by OK, share, close and the community jump, so no further
     * avatar-driven rebuild is queued after any of these.
     */
    private boolean shouldRefresh = true;
    /**
     * Written only by showReportWithVisibility; showReport and the refresh read the last stored
     * value.
     */
    private boolean showMyRank = false;
    private String personName;
    private int scoreMode;//0=无成绩排名 1=有成绩排名

    // once an avatar has loaded, schedule a redraw so the captured report includes it
    private ControllerListener avatarListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            onImageSet(id, (ImageInfo) imageInfo, animatable);
        }

        public void onImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            if (imageInfo == null) {
                return;
            }

            // hasMessages(1) merges several avatar loads into one pending rebuild, and images that
            // land within the 2000 ms window share that single rebuild.
            if (shouldRefresh && !handler.hasMessages(1)) {
                FLog.d("Exam", "onFinalImageSet() send update");
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        }
    };

    /**
     * rank must be non-null, since fillRankData reads it at once; a null activity returns with
     * nothing shown. Both callers and the delayed refresh use this method, and each call discards
     * and re-inflates the overlay through initViews.
     */
    public void showReport(BaseActivity activity, ExamRankEn rank, int scoreMode) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        this.scoreMode = scoreMode;
        initViews(activity);
        rankData = rank;
        personName = UserInfo2.getInstance(activity).getPersonName();
        fillRankData(activity);
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        if (showMyRank) {
            examMsText.setVisibility(View.VISIBLE);
        } else {
            examMsText.setVisibility(View.GONE);
        }
        // Runs after the showMyRank check, so ExamDetailActivity.isShowFlag decides the final
        // visibility of examMsText here.
        if (ExamDetailActivity.isShowFlag){
            examMsText.setVisibility(View.VISIBLE);
        }else{
            examMsText.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as showReport, but it stores showMyRank and lets that value alone set the
     * visibility of examMsText in this call.
     */
    public void showReportWithVisibility(BaseActivity activity, ExamRankEn rank, boolean showMyRank,int scoreMode) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        this.scoreMode = scoreMode;
        initViews(activity);
        rankData = rank;
        personName = UserInfo2.getInstance(activity).getPersonName();
        fillRankData(activity);
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        this.showMyRank = showMyRank;
        if (this.showMyRank) {
            examMsText.setVisibility(View.VISIBLE);
        } else {
            examMsText.setVisibility(View.GONE);
        }
    }

    /**
     * Requires initViews to have run, since it writes into the freshly inflated views. It ends by
     * capturing cutLayout, so any change to the report's content must happen before that capture.
     */
    private void fillRankData(BaseActivity activity) {
        // A rank of 5 or better already appears in the top-five list, so the separate own-rank row
        // and its divider are hidden and sharing is enabled. Otherwise the button becomes a
        // disabled hint and the user's own row is filled; for example, my_rank 7 shows the own row
        // with "7".
        if (rankData.my_rank <= 5) {
            cutLayout.findViewById(R.id.layout_my_rank).setVisibility(View.GONE);
            cutLayout.findViewById(R.id.iv_divider).setVisibility(View.GONE);

            shareButton.setTextSize(20);
            shareButton.setText(R.string.share_exam_rank);
            shareButton.setEnabled(true);
            shareButton.setGravity(Gravity.CENTER);
        } else {
            shareButton.setTextSize(13);
            shareButton.setText(R.string.only_top_five_next_time_early);
            shareButton.setEnabled(false);
            shareButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            myNameText.setText(personName);
            myTimeText.setText(rankData.time_spend);

            myRankText.setText(String.valueOf(""));
            myScoreText.setTextColor(0xFFFE3E0A);
            myRankText.setBackgroundResource(0);
            myRankText.setText(String.valueOf(rankData.my_rank));
            myScoreText.setTextColor(0xFF3B3B3B);
            if(rankData.pass_type==0) {
                myPassTypeText.setText(activity.getString(R.string.score_unit));
            }else {
                myPassTypeText.setText("%");
            }

            // scoreMode 0 masks the best score as "**" and hides the unit.
            if(scoreMode==0){
                myScoreText.setText("**");
                myPassTypeText.setVisibility(View.INVISIBLE);
            }else{
                myScoreText.setText(rankData.getBestScore());
                myPassTypeText.setVisibility(View.VISIBLE);
            }
            UserInfo2 user = UserInfo2.getInstance(activity);
            if (user != null) {
                String headUrl = user.getHeaderUrl();
                // A null or empty header URL leaves the avatar unset; otherwise the resized URL
                // loads through avatarListener, so its arrival can trigger the refresh.
                if (headUrl != null && headUrl.length() > 0) {
                    ImageRequest imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(ImageUtil2.resizeUrl(headUrl))).build();
                    AbstractDraweeController ctrl = Fresco.newDraweeControllerBuilder()
                            .setControllerListener(avatarListener).setImageRequest(imageRequest)
                            .setTapToRetryEnabled(true).build();
                    headImage.setController(ctrl);
                }
            }

        }

        // Runs after the branch above, so when the colleague circle is closed the button is hidden
        // whatever its text or enabled state.
        shareButton.setVisibility(UserInfo2.getInstance(activity).is_open_colleague_circle() ? View.VISIBLE : View.GONE);
        int dataSize = rankData.rank_data != null ? rankData.rank_data.size() : 0;
        // One entry means only the user is ranked, 2 to 4 entries leave open slots in the top
        // five, and 0 or 5 or more entries hide the hint. For example, 3 entries show
        // empty_position_quickly_exam.
        if (dataSize == 1) {
            noChallengeText.setText(activity.getString(R.string.no_competitor_so_sad));
            noChallengeText.setVisibility(View.VISIBLE);
        } else if (dataSize < 5 && dataSize > 1) {
            noChallengeText.setText(activity.getString(R.string.empty_position_quickly_exam));
            noChallengeText.setVisibility(View.VISIBLE);
        } else {
            noChallengeText.setVisibility(View.GONE);
        }
        // The adapter also receives avatarListener, so avatars in the list rows can schedule the
        // refresh as well.
        ExamRankAdapter adapter = new ExamRankAdapter(rankData, avatarListener,scoreMode);
        rankList.setAdapter(adapter);
        publishTimeText.setText(this.activity.getString(R.string.txt_publish_rank_time, rankData.current_time));

        // examSourceName takes precedence; without it, the title is built from planName and
        // examName.
        if (rankData.examSourceName != null)
            examNameText.setText(this.activity.getString(R.string.txt_exam_name2, rankData.examSourceName));
        else
            examNameText.setText(this.activity.getString(R.string.txt_exam_name, rankData.planName,
                    rankData.examName));

        // The capture size is fixed at 320 by 500 dp converted to pixels, e.g. 640 by 1000 px at a
        // density of 2.0, whatever the screen size.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, this.activity.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, this.activity.getResources().getDisplayMetrics());
        // The views were just inflated and added, so they are forced to that size before the
        // drawing cache is built; the bitmap then has the layout's content at that size.
        layoutAndMeasure(cutLayout, width, height);
        cutLayout.setDrawingCacheEnabled(true);
        cutLayout.buildDrawingCache(true);
        Bitmap bmp = cutLayout.getDrawingCache();
        captureImage.setImageBitmap(bmp);
    }

    /**
     * activity must be a ReportDisplayActivity, since it is cast unconditionally. The method
     * removes the overlay, marks the report closed, and after 1000 ms shows the activity's
     * CertDialog if there is one.
     */
    public void closeReport() {
        if (rootView != null)
            ((BaseActivity) rootView.getContext()).removeFromRootView(rootView);
        ((ReportDisplayActivity) activity).setReportClose(true);
        ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CertDialog certDialog = ((ReportDisplayActivity) activity).getCertDialog();
                if(certDialog != null){
                    certDialog.show();
                }
            }
        }, 1000);
    }

    /**
     * The previous overlay is removed before a new one is inflated, so repeated calls, including
     * the delayed refresh, replace the overlay rather than add another. Inflating with
     * attachToRoot false takes layout params from the root, while addToRootView does the
     * attaching.
     */
    private void initViews(BaseActivity context) {
        if (rootView != null) {
            context.removeFromRootView(rootView);
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.exam_report,
                (ViewGroup) context.getRootView(), false);

        // Making the whole overlay clickable lets it consume taps so they don't reach views
        // underneath; onClick has no case for its id.
        rootView.setOnClickListener(this);

        rootView.findViewById(R.id.imgClose).setOnClickListener(this);
        rootView.findViewById(R.id.btnOK).setOnClickListener(this);
        shareButton = (Button) rootView.findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);

        tipText = (TextView) rootView.findViewById(R.id.txt_tip);

        captureImage = (ImageView) rootView.findViewById(R.id.img_capture);

        cutLayout = rootView.findViewById(R.id.layout_cut_content);
        myNameText = (TextView) cutLayout.findViewById(R.id.txt_my_name);
        headImage = (SimpleDraweeView) cutLayout.findViewById(R.id.imgHead);
        myRankText = (TextView) cutLayout.findViewById(R.id.txt_my_rank);
        myScoreText = (TextView) cutLayout.findViewById(R.id.txt_my_score);
        rankList = (LinearLayoutForListView) cutLayout.findViewById(R.id.listview);
        publishTimeText = (TextView) cutLayout.findViewById(R.id.txt_publish_time);
        examNameText = (TextView) cutLayout.findViewById(R.id.txt_exam_name);
        noChallengeText = (TextView) cutLayout.findViewById(R.id.txt_no_challenge);
        myTimeText = (TextView) cutLayout.findViewById(R.id.txt_my_time);
        myPassTypeText = (TextView) cutLayout.findViewById(R.id.txt_my_pass_type);
        examMsText = (TextView) cutLayout.findViewById(R.id.txt_exam_ms);

        context.addToRootView(rootView);
    }

    /**
     * Lays out first, then measures with EXACTLY specs of the given size, then lays out again at
     * the measured size so child views get positions for the capture.
     */
    private void layoutAndMeasure(View view, int width, int height) {
        view.layout(0, 0, width, height);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                shouldRefresh = false;
                handler.removeMessages(1);
                closeReport();
                break;
            case R.id.btnShare:
                shouldRefresh = false;
                handler.removeMessages(1);
                shareFile = captureView(cutLayout);
                // captureView returns null when saving throws; a missing or empty file also counts
                // as failure, and in each of these cases only a toast is shown.
                if (shareFile == null || !shareFile.exists() || shareFile.length() == 0) {
                    ToastUtil.showToast(activity, v.getContext().getString(R.string.error_share_can_not_share));
                    return;
                }
                Uri testURl = Uri.fromFile(shareFile);
                // The file path is the same on every share, so the cached image for this Uri is
                // evicted to keep the share screen from showing an earlier capture.
                Fresco.getImagePipeline().evictFromCache(testURl);
                PushWeiboActivity.launch(activity, activity.getString(R.string.txt_exam_report_simple_content), testURl);
                break;
            case R.id.imgClose:
                shouldRefresh = false;
                handler.removeMessages(1);
                closeReport();
                break;
        }
    }

    private File captureView(View view) {
        File file = null;
        try {
            // Saves to a fixed exam_share_temp.png in a .nomedia folder under the card's root dir,
            // so each share overwrites the previous file.
            file = ImageUtil.saveBitmapByView(view, MultiCard.getInstance(activity).getRootDir() + ".nomedia/" +"exam_share_temp.png");
        } catch (Exception e) {
            FLog.e("MicroReportDisplay", "screenshot error = " + e.getMessage());
        }
        return file;
    }

    public void handleCommunityJump(boolean is_open_colleague_circle) {
        // Does nothing when the flag is false; otherwise it stops the refresh, closes the report
        // and opens the home screen on the community tab.
        if (is_open_colleague_circle) {
            shouldRefresh = false;
            handler.removeMessages(1);
            closeReport();
            HomeActivity.launch(activity,"tab_community");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Clears shouldRefresh before rebuilding, so avatar loads during the rebuild don't queue
        // another one; returning true marks every message as handled.
        if (msg.what == 1) {
            shouldRefresh = false;
            showReport(activity, rankData,scoreMode);
        }
        return true;
    }
}
