/*
 * Builds the course chapter list inside one vertical LinearLayout, adding one header per chapter
 * and then one row per chapter node, using data pulled from the host through ChapterListener.
 * onCreateView inflates the layout and fills it at once, and refresh() clears the container and
 * fills it again from the current delegate data. Each node row gets a completed, play or lock
 * icon, chosen from its read status, the course's ordering flag, whether study is finished, and
 * whether every earlier node has been read. A read-state flag runs across all chapters in order,
 * so one unread node locks every later node in ordered courses. Clicks repeat the lock check and
 * then go to onChapterNodeClicked.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;

public class ChapterFragment extends BaseFragment<ChapterFragment.ChapterListener> {

    /**
     * Holds every header and node row; refresh() empties it and refills it.
     */
    private LinearLayout chapterContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chapter, container, false);
        chapterContainer = view.findViewById(R.id.lpcharpter_main);
        loadChapters();
        return view;
    }

    private void loadChapters() {
        CourseTrainAndChapterEn resourceEn = mDelegate.queryCourseResource();

        // Without pass_way nothing is added, so the container stays empty.
        if (resourceEn != null && resourceEn.pass_way != null) {
            ArrayList<CourseChapterDataEn> chapterDataEns
                    = resourceEn.getChapters();
            // fillChapterViews returns the same layout it was given, so this assignment keeps the
            // same reference.
            chapterContainer = appendChapters(chapterContainer, chapterDataEns);
        }
    }

    public void refresh() {
        if (mDelegate == null) {
            return;
        }
        // Without clearing first, loadChapters would add a second copy of every row under the
        // first.
        chapterContainer.removeAllViews();
        loadChapters();
    }

    private LinearLayout appendChapters(LinearLayout layoutView, ArrayList<CourseChapterDataEn> chapterEns) {
        return fillChapterViews(layoutView, chapterEns);
    }

    private LinearLayout fillChapterViews(LinearLayout layoutView, ArrayList<CourseChapterDataEn> chapterEns) {
        Context context = layoutView.getContext();
        int chapterCount = chapterEns.size();
        // Declared outside the chapter loop, so the flag carries across chapters: chapters A
        // [read, unread, read] and B [read] give A1 and A2 true, then A3 and B1 false.
        boolean learned = true;
        for (int chapterIdx = 0; chapterIdx < chapterCount; chapterIdx++) {
            CourseChapterDataEn item = chapterEns.get(chapterIdx);
            View choose = createChapterHeader(context, item.getChapter_name());
            layoutView.addView(choose, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int nodeCount = item.getChapter_nodes().size();
            for (int nodeIdx = 0; nodeIdx < nodeCount; nodeIdx++) {
                CourseChapterNodeEn node = item.getChapter_nodes().get(nodeIdx);
                // The flag is passed before this node's own status updates it, so it only reflects
                // the nodes above this one.
                View chaperitem = createNodeItem(context, node, learned);
                layoutView.addView(chaperitem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // 设置学习状态
                if (node.getHas_read() == CourseChapterNodeEn.STATUS_UNREAD) {
                    learned = false;
                }
            }
        }
        return layoutView;
    }

    /**
     * Static and built only from the context and title: a fixed-height, single-line title row with
     * an ellipsis, then a divider line.
     */
    static View createChapterHeader(Context context, String title) {
        LinearLayout chapterContainer = new LinearLayout(context);
        chapterContainer.setBackgroundColor(context.getResources().getColor(R.color.b_2_g));
        chapterContainer.setOrientation(LinearLayout.VERTICAL);
        TextView chapterView = new TextView(context);
        chapterView.setTextColor(context.getResources().getColor(R.color.z_1_a));
        chapterView.setText(title);
        chapterView.setGravity(Gravity.CENTER_VERTICAL);
        chapterView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.lp_marginleft), 0, 0, 0);
        chapterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        chapterView.setSingleLine(true);
        chapterView.setEllipsize(TextUtils.TruncateAt.END);
        chapterView.setBackgroundColor(context.getResources().getColor(R.color.b_2_g));
        chapterContainer.addView(chapterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.lp_charpterheight)));
        TextView line = new TextView(context);
        line.setBackgroundColor(context.getResources().getColor(R.color.line_1_d));
        // A 0.5dp-high row with the line colour acts as the divider under the title.
        chapterContainer.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, EnvironmentUtils.dip2px(.5f)));
        return chapterContainer;
    }

    private View createNodeItem(final Context context,
                                final CourseChapterNodeEn node,
                                final boolean previousAllRead) {
        // Inflated with no parent, so the root's layout params are dropped and the LayoutParams
        // given in addView apply instead.
        View view = LayoutInflater.from(context).inflate(R.layout.lp_chapteritem, null);
        view.setBackgroundColor(context.getResources().getColor(R.color.b_2_g));
        // This replaces the background colour set on the line above.
        view.setBackgroundResource(R.drawable.common_list_selector);
        final ImageView iconTip = (ImageView) view.findViewById(R.id.lp_chapter_icon);
        TextView title = (TextView) view.findViewById(R.id.lp_chapter_title);
        ImageView typeImg = (ImageView) view.findViewById(R.id.lp_chapter_type);

        // The delegate is queried again for every node row, so each row reads the data current at
        // build time.
        final CourseInfoEn info = mDelegate.queryInfoData();
        CourseTrainAndChapterEn trainAndChapterEn = mDelegate.queryCourseResource();
        final CourseChallengeEn courseChallengeEn =
                trainAndChapterEn != null ? trainAndChapterEn.pass_way : null;

        // A read node shows the completed icon unless the challenge mode is 1 and the exam type is
        // "exempt"; in that case it falls through to the play or lock logic like an unread node.
        if (node.getHas_read() == CourseChapterNodeEn.STATUS_READ && !(courseChallengeEn.getMode() == 1 &&
                "exempt".equals(courseChallengeEn.getExam_type()))) {
            // 课程已学完
            iconTip.setBackgroundResource(R.drawable.icon_task_completed);
            title.setTextColor(context.getResources().getColor(R.color.color_k));
        } else {
            // 未学完
            title.setTextColor(context.getResources().getColor(R.color.z_1_a));
            // Play is shown for unordered courses or when study is finished; otherwise
            // previousAllRead picks play or lock.
            if ((info != null && !info.is_order)
                    || (courseChallengeEn != null && courseChallengeEn.hasFinishStudy())) {
                // 学习流程可自行选择时允许开始学习
                iconTip.setBackgroundResource(R.drawable.icon_task_play);

            } else if (previousAllRead) {
                // 开始学习状态
                iconTip.setBackgroundResource(R.drawable.icon_task_play);

            } else {
                iconTip.setBackgroundResource(R.drawable.icon_task_lock);
            }
        }
        title.setText(node.getNode_name());

        // 课件类型
        int nodeType = node.getNode_type();
        // Node types not listed below leave iconId at 0, and setImageResource(0) then shows no
        // type icon.
        int iconId = 0;
        switch (nodeType) {
            case CourseChapterNodeEn.COURSE_WARE_TYPE_VIDEO:
                iconId = R.drawable.icon_video;
                break;
            case CourseChapterNodeEn.COURSE_WARE_TYPE_DOC:
                iconId = R.drawable.icon_file;
                break;
            case CourseChapterNodeEn.COURSE_WARE_TYPE_QUIZ:
                iconId = R.drawable.icon_practice;
                break;
            case CourseChapterNodeEn.COURSE_WARE_TYPE_AUDIO:
                iconId = R.drawable.icon_audio;
                break;
            case CourseChapterNodeEn.COURSE_WARE_TYPE_IMAGE:
                iconId = R.drawable.icon_picture;
                break;
            case CourseChapterNodeEn.COURSE_WARE_TYPE_H5:
                iconId = R.drawable.icon_h5;
                break;
            case CourseChapterNodeEn.COURSE_WARE_TYPE_SURVEY:
                iconId = R.drawable.icon_survey;
                break;
        }
        typeImg.setImageResource(iconId);

        // The tag holds the node id so the row can be matched to its node.
        view.setTag(node.getChapter_node_id());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A challenge with status "notStarted" ignores taps without any message.
                if (courseChallengeEn != null
                        && "notStarted".equals(courseChallengeEn.valid_status)) {
                    return;
                }
                // Same condition as the lock icon, but read nodes are not excluded, so a read node
                // after an unread one in an ordered course also gets the lock toast.
                if ((info == null || info.is_order)
                        && !previousAllRead
                        && (courseChallengeEn == null
                        || !courseChallengeEn.hasFinishStudy())) {
                    ToastUtil.showToast(context, mActivity.getString(R.string.course_chapter_lock));
                    return;
                }
                mDelegate.onChapterNodeClicked(node);
            }
        });
        // In download mode, nodes where is_third() is true are disabled and get the divider
        // background; all other rows get a transparent ripple instead of the list selector.
        if (info != null && info.is_download) {
            view.setEnabled(!node.is_third());
            view.setBackgroundResource(node.is_third() ? R.drawable.ripple_common_divider : R.drawable.ripple_transparent);
        }
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back press.
        return false;
    }

    /**
     * Implemented by the host: it supplies the course info and resources and handles node clicks.
     */
    public interface ChapterListener {

        CourseInfoEn queryInfoData();

        CourseTrainAndChapterEn queryCourseResource();

        void onChapterNodeClicked(CourseChapterNodeEn resource);
    }
}
