/*
 * Fills the course introduction screen from a CourseDetailEn: title, lecturer, date range, session
 * number, period text, label tags, HTML description, lecturer avatar, signature and industry tags.
 * initViews only looks up views. bindCourse does all the filling, must come after the view exists,
 * and ignores null. The lecturer signature is measured after layout and folded to two lines when
 * it is longer, with fold and unfold labels switching between two lines and the measured count.
 */
package com.jalvidor.base.ui.fragment.live;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.ui.entity.ClassificationEn;
import com.jalvidor.base.ui.entity.CourseDetailEn;
import com.jalvidor.base.ui.entity.LiveDetail;
import com.jalvidor.base.view.CollapseWebView;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 简介界面
 */
public class LiveIntroFragment extends LiveBaseFragment<LiveBaseFragment.LiveDelegate> {

    private TextView nameText;
    private TextView lecturerText;
    private TextView lectureTypeText;
    private TextView timeText;
    private TextView onLiveNumText;
    private TextView periodIntroText;
    private TagGroup labelTagGroup;
    private CollapseWebView descWebView;
    private SimpleDraweeView lecturerHeadImage;
    private TextView lecturerNameText;
    private FrameLayout signatureLayout;
    private TextView signatureText;
    private TagGroup industryTagGroup;
    private TextView foldText;
    private TextView unfoldText;
    private TextView titleLabel;

    /**
     * Measured signature line count, set by the posted runnable and reused by the unfold click; it
     * stays 0 until that runnable has run.
     */
    private int lineCount; // 签名的行数

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_intro;
    }

    @Override
    public void initViews(View v) {
        nameText = (TextView) v.findViewById(R.id.tv_name);
        lecturerText = (TextView) v.findViewById(R.id.tv_lecturer);
        lectureTypeText = (TextView) v.findViewById(R.id.tv_lecture_type);
        timeText = (TextView) v.findViewById(R.id.tv_time);
        onLiveNumText = (TextView) v.findViewById(R.id.tv_on_live_num);
        periodIntroText = (TextView) v.findViewById(R.id.tv_period_intro);
        labelTagGroup = (TagGroup) v.findViewById(R.id.label_list);
        descWebView = (CollapseWebView) v.findViewById(R.id.clw_desc);
        lecturerHeadImage = (SimpleDraweeView) v.findViewById(R.id.iv_lecturer_head);
        lecturerNameText = (TextView) v.findViewById(R.id.tv_lecturer_name);
        industryTagGroup = (TagGroup) v.findViewById(R.id.tag_industries);
        signatureText = (TextView) v.findViewById(R.id.tv_lecturer_signature);
        signatureLayout = (FrameLayout) v.findViewById(R.id.fl_lecturer_signature);
        foldText = (TextView) v.findViewById(R.id.tv_fold);
        unfoldText = (TextView) v.findViewById(R.id.tv_unfold);
        titleLabel = (TextView) v.findViewById(R.id.tv_title_label);
    }

    public void bindCourse(CourseDetailEn course) {
        if (course == null) return;
        loadLecturer(course);
        nameText.setText(course.getCourse_name());
        lecturerText.setText(course.getTeacher_name());

        List<LiveDetail.Tag> tags = course.labels;
        // Null tag entries are skipped; when there are no labels at all, both the section title
        // and the tag group are hidden.
        if (tags != null && !tags.isEmpty()) {
            int tagSize = tags.size();
            List<String> tagNames = new ArrayList<>(tagSize);
            for (int i = 0; i < tagSize; i++) {
                LiveDetail.Tag tag = tags.get(i);
                if (tag != null) {
                    tagNames.add(tag.getName());
                }
            }
            labelTagGroup.setTags(tagNames);
        } else {
            // 没有标签
            titleLabel.setVisibility(View.GONE);
            labelTagGroup.setVisibility(View.GONE);
        }
        loadDescription(course);
        // Begin and end times are each formatted as yyyy-MM-dd through Gmt8TimeUtil, with the
        // localized "to" string between them.
        timeText.setText(Gmt8TimeUtil.formatTime(course.begin_time, "yyyy-MM-dd") + getString(R.string.to)
                + Gmt8TimeUtil.formatTime(course.end_time, "yyyy-MM-dd"));
        // The session number shows only for a course with several lives and a session number above
        // 1. For example, 3 lives with on_live_num 2 shows 第2期, while on_live_num 1 hides it.
        // lives must be non-null here.
        if (course.lives.size() > 1 && course.on_live_num > 1) {
            onLiveNumText.setText("第" + course.on_live_num + "期");
            onLiveNumText.setVisibility(View.VISIBLE);
        } else {
            onLiveNumText.setVisibility(View.GONE);
        }
        // An empty period_intro hides the text view rather than leaving a blank line.
        if (StringUtils.isEmpty(course.period_intro)) {
            periodIntroText.setVisibility(View.GONE);
        } else {
            periodIntroText.setVisibility(View.VISIBLE);
            periodIntroText.setText(course.period_intro);
        }

        String typeName = course.getType();
        lectureTypeText.setText(typeName);
    }

    private void loadDescription(CourseDetailEn course) {
        // A new WebView is created on each call and handed to CollapseWebView; the HTML is loaded
        // with a null base URL and UTF-8 encoding.
        WebView descView = new WebView(getActivity());
        descWebView.setWebView(descView);
        descView.loadDataWithBaseURL(null, course.description_html, "text/html; charset=UTF-8", "utf-8", null);
    }

    /**
     * 加载讲师信息
     */
    private void loadLecturer(CourseDetailEn course) {
        // The default avatar is set first so it remains when header_url is null: Uri.parse throws
        // NullPointerException for null, which is caught and logged.
        lecturerHeadImage.setImageResource(R.drawable.default_avator_round);
        try {
            lecturerHeadImage.setImageURI(Uri.parse(course.header_url));
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        lecturerNameText.setText(course.getTeacher_name());
        signatureText.setText(course.signature);
        // Posted so it runs after the text has been laid out; before layout, getLineCount has no
        // measured lines to report.
        signatureText.post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                lineCount = signatureText.getLineCount();
                // With more than two lines, the text is clamped to two, and the fold area and
                // unfold label are shown. Otherwise the area is hidden and the view fits the exact
                // count, so 1 line stays 1.
                if (lineCount > 2) {
                    signatureLayout.setVisibility(View.VISIBLE);
                    signatureText.setLines(2);
                    unfoldText.setVisibility(View.VISIBLE);
                    foldText.setVisibility(View.GONE);
                } else {
                    signatureLayout.setVisibility(View.GONE);
                    signatureText.setLines(lineCount);
                }
            }
        });

        foldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Folding uses two lines again, the same clamp as the first measurement.
                signatureText.setLines(2);
                unfoldText.setVisibility(View.VISIBLE);
                foldText.setVisibility(View.GONE);
            }
        });
        unfoldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unfolding restores the count measured in the posted runnable.
                signatureText.setLines(lineCount);
                unfoldText.setVisibility(View.GONE);
                foldText.setVisibility(View.VISIBLE);
            }
        });

        // A null industry list leaves the tag group untouched; null entries inside the list are
        // skipped.
        if (course.industries != null) {
            int size = course.industries.size();
            List<String> tags = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                ClassificationEn en = course.industries.get(i);
                if (en != null) {
                    tags.add(en.name);
                }
            }
            industryTagGroup.setTags(tags);
        }
    }

}
