/*
 * Shows a reward and rank overlay on top of a TitlebarActivity, and turns a copy of the report
 * into a PNG that can be shared. Two layouts are inflated on the first show and reused afterward.
 * The on-screen overlay holds the buttons and a preview image. A second, off-screen layout is
 * filled with rank, rewards, user name, course and plan. When the course thumbnail loads, it is
 * sized by hand, drawn to a fixed file, and shown in the preview. shareFile is written by that
 * asynchronous callback and read by onClick. show must run before hide, onClick or setPublishMode
 * have anything to act on.
 */
package com.jalvidor.base.ui.display;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.CourseEvaluateAddActivity;
import com.jalvidor.base.ui.activity.PushWeiboActivity;
import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.jalvidor.base.ui.builder.ImageLoader;
import com.jalvidor.base.ui.entity.CourseRewardEn;
import com.jalvidor.base.view.CertDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.MultiCard;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;

public class MicroReportDisplay implements View.OnClickListener{

    /**
     * Bound once in initViews on the first show. Later calls to show reuse this activity for
     * resources, clicks and hide, even if they pass a different one.
     */
    private TitlebarActivity activity = null;
    private CourseRewardEn reportInfo = null;
    private View rootView = null;
    private ImageView captureView = null;
    private View captureLayout = null;
    private TextView rankView = null;
    private TextView awardView = null;
    private TextView authorView = null;
    private TextView courseNameView = null;
    private TextView planNameView = null;
    private TextView tipView = null;
    private ImageView rankIcon = null;
    private ImageView courseImageView = null;
    private View publishCheckBox = null;
    private Button shareButton = null;
    private Button evaluateButton = null;

    /**
     * Null until a screenshot has been written for the current report. Reset on every fillViews.
     */
    private File shareFile;
    private String userName;

    /**
     * Returns quietly for a null activity. Only the first call inflates views; each call refreshes
     * the content and the user's name before making the overlay visible.
     */
    public void show(TitlebarActivity activity, CourseRewardEn reportInfo) {
        if (activity == null) {
            return;
        }

        if (rootView == null) {
            initViews(activity);
        }

        this.reportInfo = reportInfo;
        userName = UserInfo2.getInstance(activity).getPersonName();
        fillViews(activity);
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The views are reused between reports, so every state touched here (text, enabled, listener,
     * visibility) is set again on each call rather than assumed from the layout.
     */
    private void fillViews(TitlebarActivity activity) {
        shareButton.setVisibility(View.VISIBLE);
        publishCheckBox.setVisibility(View.GONE);
        // Ranks 1 to 5 get an enabled share button. Any rank above 5 shows a smaller, disabled tip
        // instead.
        if (reportInfo.rank > 5) {
            shareButton.setTextSize(13);
            shareButton.setText(R.string.txt_share_tip);
            shareButton.setEnabled(false);
        } else {
            shareButton.setTextSize(20);
            shareButton.setText(R.string.txt_share_score);
            shareButton.setEnabled(true);
        }
        // This user flag decides the final visibility and overrides the VISIBLE set at the top.
        if (UserInfo2.getInstance(activity).is_open_colleague_circle()) {
            shareButton.setVisibility(View.VISIBLE); // 开启私有微圈，则显示
        } else {
            shareButton.setVisibility(View.GONE);
        }
        // The button is shown as done, with its listener removed, only when both conditions hold.
        // Otherwise it stays clickable and opens the evaluation screen.
        if (reportInfo.isFromShareCourse && reportInfo.exaluate_state == 1) {
            evaluateButton.setBackgroundColor(this.activity.getResources().getColor(R.color.transparent));
            evaluateButton.setOnClickListener(null);
            evaluateButton.setText(R.string.evaluate_course_done);
            evaluateButton.setTextColor(this.activity.getResources().getColor(R.color.color_a));
        } else {
            evaluateButton.setBackgroundResource(R.drawable.btn_blue_big);
            evaluateButton.setOnClickListener(this);
            evaluateButton.setText(R.string.evaluate_course);
            evaluateButton.setTextColor(this.activity.getResources().getColor(R.color.white));
        }
        // Independent of the done state above: with the study-evaluate flag off, the button is
        // hidden whatever it says.
        evaluateButton.setVisibility(UserInfo2.getInstance(this.activity).is_open_study_evaluate() ? View.VISIBLE : View.GONE);

        // awardView gets the label only when some reward is positive; otherwise it is cleared.
        // Coin and exp below are appended when non-zero, so a negative value is shown without
        // this label.
        if (reportInfo.credit > 0 || reportInfo.coin > 0 || reportInfo.exp > 0) {
            awardView.setText(activity.getString(R.string.reward_with_mao_hao));
        } else {
            awardView.setText("");
        }
        // A fractional credit keeps its decimals and a whole one drops the ".0". For 2.5 the cast
        // gives 2, 2.5 > 2, so "2.5" is shown. For 3.0 the cast gives 3, the check fails, and "3"
        // is shown.
        if (reportInfo.credit > 0) {
            int credit = (int) reportInfo.credit;
            if (reportInfo.credit > credit) {
                SpannableString content = new SpannableString(Double.toString(reportInfo.credit));
                content.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                awardView.append(content);
                awardView.append(activity.getString(R.string.text_credit));
            } else {
                SpannableString content = new SpannableString(Integer.toString(credit));
                content.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                awardView.append(content);
                awardView.append(activity.getString(R.string.text_credit));
            }

            // Spacing separates this entry from a following coin or experience entry.
            awardView.append("    ");
        }
        if (reportInfo.coin != 0) {
            SpannableString content = new SpannableString(Integer.toString(reportInfo.coin));
            content.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            awardView.append(content);
            awardView.append(activity.getString(R.string.gold_with_space_before));
            awardView.append("    ");
        }
        if (reportInfo.exp != 0) {
            SpannableString content = new SpannableString(Integer.toString(reportInfo.exp));
            content.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            awardView.append(content);
            awardView.append(activity.getString(R.string.experience_with_space_before));
        }
        // userName comes from the current user in show, not from the report.
        authorView.setText(rootView.getContext().getString(R.string.txt_rank_model, userName));
        courseNameView.setText(reportInfo.courseInfo.getCourse_name());
        // With an empty plan name the view is left as it was, so it keeps whatever text it already
        // held.
        if(!StringUtils.isEmpty(reportInfo.courseInfo.plan.getName())) {
            planNameView.setText(this.activity.getString(R.string.plan_name) + reportInfo.courseInfo.plan.getName());
        }

        rankIcon.setVisibility(View.VISIBLE);
        // The rank is both the plural quantity and the format argument. For example, rank 1 picks
        // the singular form of the string.
        rankView.setText(rootView.getContext().getResources().getQuantityString(R.plurals.txt_rank, reportInfo.rank, reportInfo
                .rank));
        // Only ranks 1 to 5 have a badge image. Any other rank hides the icon.
        if (reportInfo.rank == 1) {
            rankIcon.setBackgroundResource(R.drawable.micro_report_no1);
        } else if (reportInfo.rank == 2) {
            rankIcon.setBackgroundResource(R.drawable.micro_report_no2);
        } else if (reportInfo.rank == 3) {
            rankIcon.setBackgroundResource(R.drawable.micro_report_no3);
        } else if (reportInfo.rank == 4) {
            rankIcon.setBackgroundResource(R.drawable.micro_report_no4);
        } else if (reportInfo.rank == 5) {
            rankIcon.setBackgroundResource(R.drawable.micro_report_no5);
        } else {
            rankIcon.setVisibility(View.GONE);
        }

        // The screenshot is taken only after the thumbnail arrives, so the saved image includes
        // the course picture. If the image never loads, shareFile stays null, and sharing is
        // refused by the check in onClick.
        shareFile = null;
        ImageLoader.loadImageWithTarget(activity, reportInfo.courseInfo.getThumbnail_url(), new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                courseImageView.setImageDrawable(resource);
                // 320 by 500 dp converted to pixels for this screen. At a density of 2.0 this
                // gives 640 by 1000 px.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320,
                        MicroReportDisplay.this.activity.getResources().getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500,
                        MicroReportDisplay.this.activity.getResources().getDisplayMetrics());
                // captureLayout is never attached to a window, so it has no size until it is
                // measured and laid out by hand. Without this step the screenshot would be empty.
                layoutForCapture(captureLayout, width, height);

                shareFile = saveScreenshot(captureLayout);
                Bitmap bitmap = null;
                if (shareFile != null) {
                    bitmap = BitmapFactory.decodeFile(shareFile.toString());
                } else {
                    ToastUtil.showToast(MicroReportDisplay.this.activity, MicroReportDisplay.this.activity.getString(R.string.report_display_error));
                }
                if (bitmap == null) {
                    ToastUtil.showToast(MicroReportDisplay.this.activity, MicroReportDisplay.this.activity.getString(R.string.report_display_error));
                }
                // A null bitmap clears the preview, so a failed capture shows no stale image from
                // an earlier report.
                captureView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Assumes show has already run, since rootView is used directly, and that the activity is a
     * CourseDetailActivity, since it is cast without a check.
     */
    public void hide() {
        // 隐藏微报告界面
        if (rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
        }
        // 设置课程详情页面微报告已经关闭
        ((CourseDetailActivity) activity).setReportClose(true);
        // 延迟1s显示证书
        ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is looked up when the delay ends, not when hide is called. If none
                // exists at that point, nothing is shown.
                CertDialog certDialog = ((CourseDetailActivity) activity).getCertDialog();
                if (certDialog != null) {
                    certDialog.show();
                }
            }
        }, 1000);
    }

    /**
     * Both layouts take layout params from the activity's root but are not attached by inflate.
     * Only rootView is added to the screen at the end; captureLayout stays off-screen.
     */
    private void initViews(TitlebarActivity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.micro_report, (ViewGroup) activity.getRootView(), false);
        // Gives the overlay background a listener of its own. A tap there reaches onClick, and its
        // id falls to the default case unless it matches one of the button ids.
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.imgClose).setOnClickListener(this);
        // btnOK is the evaluate button, which fillViews restyles for each report.
        evaluateButton = (Button) rootView.findViewById(R.id.btnOK);
        evaluateButton.setOnClickListener(this);
        captureView = (ImageView) rootView.findViewById(R.id.img_capture);
        shareButton = (Button) rootView.findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);
        publishCheckBox = rootView.findViewById(R.id.cb_publish_micro);
        tipView = (TextView) rootView.findViewById(R.id.txt_tip);

        captureLayout = LayoutInflater.from(activity).inflate(R.layout.item_capture_report_micro, (ViewGroup) activity
                .getRootView(), false);
        authorView = (TextView) captureLayout.findViewById(R.id.txt_author_name);
        courseNameView = (TextView) captureLayout.findViewById(R.id.txt_course_name);
        planNameView = (TextView) captureLayout.findViewById(R.id.txt_plan_name);
        awardView = (TextView) captureLayout.findViewById(R.id.txt_award);
        rankView = (TextView) captureLayout.findViewById(R.id.txt_rank);
        courseImageView = (ImageView) captureLayout.findViewById(R.id.iv_course_image);
        rankIcon = (ImageView) captureLayout.findViewById(R.id.iv_rank);

        activity.addToRootView(rootView);
    }

    private void layoutForCapture(View viewCapture, int width, int height) {

        /* 调用view的layout方法传递view的形状及位置坐标参数，
         * 设置View的大小和位置，即设置长度和宽度
         * 通过xml的进行View的大小设定无效的，只有通过view的layout方法设置才有效
         */
        viewCapture.layout(0, 0, width, height);

        // 确定View的大小要通过view的measure（）方法：
        viewCapture.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

        // The second layout uses the sizes set by measure with EXACTLY specs, so the children are
        // positioned inside a box of exactly width by height.
        viewCapture.layout(0, 0, viewCapture.getMeasuredWidth(), viewCapture.getMeasuredHeight());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                hide();
                break;
            case R.id.btnOK:
                // The evaluation screen is launched first, then the overlay is hidden, which also
                // schedules the delayed certificate dialog.
                CourseEvaluateAddActivity.launch(activity, reportInfo.courseInfo);
                hide();
                break;
            case R.id.btnShare:
                // The file may be missing, not yet written while the thumbnail is loading, or
                // empty after a failed write. Any of these blocks sharing with a toast.
                if (shareFile == null || !shareFile.exists() || shareFile.length() == 0) {
                    ToastUtil.showToast(activity, activity.getString(R.string.error_share_can_not_share));
                    return;
                }
                // Every screenshot is written to the same path, so the URI is the same for each
                // report. Evicting it makes the next load read the current file, not a cached
                // earlier image.
                Uri shareUri = Uri.fromFile(shareFile);
                // 清除ImageCache中的缓存文件
                Fresco.getImagePipeline().evictFromCache(shareUri);
                PushWeiboActivity.launch(activity, activity.getString(R.string.txt_micro_report_simple_content), shareUri);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null if writing throws. The error is logged and the caller decides what to show the
     * user.
     */
    private File saveScreenshot(View capture) {
        File screenShotFile = null;
        try {
            // The root directory is joined directly to the relative path, so it must end with a
            // separator. Each capture overwrites the same file in the .nomedia folder.
            String filePath = MultiCard.getInstance(activity).getRootDir() + ".nomedia/micro_share_temp.png";
            screenShotFile = ImageUtil.saveBitmapByView(capture, filePath);
        } catch (Exception e) {
            FLog.e("MicroReportDisplay", "screenshot error = " + e.getMessage());
        }
        return screenShotFile;
    }

    /**
     * False before the first show, when no views exist yet.
     */
    public boolean isShowing() {
        if (rootView == null) {
            return false;
        }
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing when false or before views exist. Because fillViews resets both views on every
     * show, this must be called after show for the checkbox to stay in place of the share button.
     */
    public void setPublishMode(boolean isPublish) {
        if (!isPublish) {
            return;
        }

        if (shareButton == null || publishCheckBox == null) {
            return;
        }

        shareButton.setVisibility(View.GONE);
        publishCheckBox.setVisibility(View.VISIBLE);
    }
}
