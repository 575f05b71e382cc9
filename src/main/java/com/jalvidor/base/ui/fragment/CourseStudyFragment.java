/*
 * Shows a course study section with a fixed requirement line asking for one finished course. When
 * the pass way has no pass config, it also shows the credit, coin and experience rewards. When
 * certificate data was supplied, it shows the first related certificate. Data comes from a
 * StudyDelegate, and refreshView runs once while the view is built. setCertData therefore has to
 * come before onCreateView for the certificate to appear, because setting it later does not
 * redraw. onDetach clears the delegate, which turns later refreshView calls into no-ops.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CertificateListResponse;
import com.jalvidor.base.common.util.ImagePickUtil;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.facebook.drawee.view.SimpleDraweeView;

public class CourseStudyFragment extends BaseFragment<CourseStudyFragment.StudyDelegate> {

    private TextView passModeText = null;
    private LinearLayout studyRewardLayout = null;
    private TextView studyRewardText = null;
    private CertificateListResponse certData;
    private SimpleDraweeView certImage;//证书
    private LinearLayout certLayout;//证书布局
    private TextView certTitleText;//证书标题

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public CourseStudyFragment() {
    }

    public static CourseStudyFragment newInstance() {
        return new CourseStudyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_study, container, false);
        initViews(view);
        return view;
    }

    /**
     * Builds the requirement line from the need-to-finish text, an orange "1" and the course
     * plural for one. The refreshView call at the end relies on every view field being bound above
     * it.
     */
    void initViews(View view) {
        passModeText = view.findViewById(R.id.tv_pass_mode);
        SpannableString sp = new SpannableString("1");
        sp.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passModeText.setText(R.string.need_to_finish_learn);
        passModeText.append(sp);
        passModeText.append(getResources().getQuantityString(R.plurals.time_course, 1));

        studyRewardLayout = view.findViewById(R.id.ll_study_reward);
        studyRewardText = view.findViewById(R.id.tv_study_reward);
        certTitleText=view.findViewById(R.id.tv_pass_cert);
        certImage=view.findViewById(R.id.iv_cert);
        certLayout=view.findViewById(R.id.ll_cert);
        refreshView();
    }

    public void refreshView() {
        if (mDelegate == null) return;
        CourseTrainAndChapterEn trainAndChapterEn = mDelegate.getCourseResourceEn();
        // The reward layout is only ever made visible here and is never hidden again.
        if (trainAndChapterEn != null
                && trainAndChapterEn.pass_way != null
                && !trainAndChapterEn.pass_way.hasPassConfig()
                ) {
            studyRewardLayout.setVisibility(View.VISIBLE);
            showRewards();
        }
        // Only the first certificate is shown, and the click handler reads certData again when
        // tapped.
        if (certData!=null&&certData.items!=null&&certData.items.size()>0){
            certTitleText.setText(R.string.related_cert);
            certTitleText.setTextSize(15);
            certTitleText.setTextColor(getResources().getColor(R.color.z_3_b));
            certImage.setImageURI(certData.items.get(0).certificate_img_url);
            certLayout.setVisibility(View.VISIBLE);
            certImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePickUtil.showImage(getActivity(),certData.items.get(0).certificate_img_url,certData.items.get(0).is_validity);
                }
            });
        }

    }



        /**
         * Credit appears only when it is nonzero. Whole values print without decimals, so 3.0
         * shows "3", and fractional ones print as the double, so 2.5 shows "2.5". Coin and
         * experience are always appended, even when they are 0.
         */
        private void showRewards() {
            studyRewardText.setText("");
            double num = mDelegate.getCourseResourceEn().getPass_way().getReward_credit();
            if (num != 0) {
                String temp;
                int cast = (int) num;
                if (num > cast) {
                    temp = "" + num;
                } else {
                    temp = "" + cast;
                }
                SpannableString ss = new SpannableString("" + temp);
                ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                studyRewardText.append(ss);
                studyRewardText.append(getString(R.string.text_credit));
                studyRewardText.append("   ");
            }
            String temp = "" + mDelegate.getCourseResourceEn().getPass_way().getReward_coin();
            SpannableString ss = new SpannableString(temp);
            ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            studyRewardText.append(ss);
            studyRewardText.append(getString(R.string.text_gold));
            studyRewardText.append("   ");
            temp = "" + mDelegate.getCourseResourceEn().getPass_way().getReward_exp();
            ss = new SpannableString(temp);
            ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            studyRewardText.append(ss);
            studyRewardText.append(getString(R.string.experience));
        }
        @Override
        public void onActivityCreated (Bundle savedInstanceState){
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onResume () {
            super.onResume();
        }

        @Override
        public void onDetach () {
            super.onDetach();
            // With the delegate cleared, refreshView returns early after detach.
            mDelegate = null;
        }

        /**
         * Supplies the course resource entity, which refreshView and showRewards read again on
         * each call.
         */
        public interface StudyDelegate {
            CourseTrainAndChapterEn getCourseResourceEn();
        }

        /**
         * Only stores the data; the certificate appears the next time refreshView runs.
         */
        public void setCertData(CertificateListResponse certData){
        this.certData=certData;
        }
    }
