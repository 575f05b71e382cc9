/*
 * Shows a course's contact person, phone number with a dial icon, a gold and experience award
 * line, and a certificate preview. initViews binds once from the delegate's course, and refresh
 * binds again from a fresh queryData. The certificate list comes from outside through setCertList
 * and is read only during a bind, so it must be set before initViews or refresh.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CertificateListResponse;
import com.jalvidor.base.common.util.ImagePickUtil;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.facebook.drawee.view.SimpleDraweeView;

public class TrainingCourseContactFragment extends TrainingCourseBaseFragment<TrainingCourseBaseFragment.TrainingCourseDelegate> {
    private View layoutContact;
    private TextView contactLabel;
    private TextView phoneLabel;
    private TextView awardLabel;

    private View callIcon;

    private LinearLayout certLayout;
    private SimpleDraweeView certImage;

    private TextView passText;

    private CertificateListResponse certList;

    @Override
    protected void initViews(View view) {
        layoutContact = view.findViewById(R.id.layout_contact_label);
        contactLabel = (TextView) view.findViewById(R.id.contact_content_label);
        phoneLabel = (TextView) view.findViewById(R.id.phonenum_content_label);
        awardLabel = (TextView) view.findViewById(R.id.trainingclass_award_content_label);
        callIcon = view.findViewById(R.id.call_icon);
        passText = (TextView) view.findViewById(R.id.tv_pass_cert);
        certImage = (SimpleDraweeView) view.findViewById(R.id.iv_cert);
        certLayout = (LinearLayout) view.findViewById(R.id.ll_cert);
        bindCourse(mDelegate.queryData());
    }

    public void refresh() {
        bindCourse(mDelegate.queryData());
    }

    /**
     * course is dereferenced without a null check, so queryData must return a course here. Each
     * section hides its views when its field is empty.
     */
    private void bindCourse(final TrainingCourseEn course) {
        if (!TextUtils.isEmpty(course.principal)) {
            layoutContact.setVisibility(View.VISIBLE);
            contactLabel.setText(course.principal);
        } else {
            layoutContact.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(course.principal_phone)) {
            phoneLabel.setVisibility(View.VISIBLE);
            callIcon.setVisibility(View.VISIBLE);
            phoneLabel.setText(course.principal_phone);
            // The listener captures this bound course, so tapping dials the number shown. A later
            // bind replaces the listener.
            callIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + course.principal_phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        } else {
            phoneLabel.setVisibility(View.GONE);
            callIcon.setVisibility(View.GONE);
        }

        // setText clears the previous line before the appends, so refresh does not repeat it. With
        // gold "30" and exp empty, the line reads 30, the gold label, two spaces, 0, then the
        // experience label.
        awardLabel.setText(colorizeValue(course.gold));
        awardLabel.append(" ");
        awardLabel.append(getString(R.string.gold_with_space_before) + "  ");
        awardLabel.append(colorizeValue(course.exp));
        awardLabel.append(" ");
        awardLabel.append(getString(R.string.experience_with_space_before));

        bindCertificate();
    }

    private void bindCertificate() {
        // Only the first certificate is shown. An empty or missing list changes nothing, so the
        // views keep whatever state they had before.
        if (certList != null && certList.items != null && certList.items.size() > 0) {
            passText.setTextSize(15);
            passText.setTextColor(getResources().getColor(R.color.z_2_b));
            certImage.setImageURI(certList.items.get(0).certificate_img_url);
            certLayout.setVisibility(View.VISIBLE);
            certImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePickUtil.showImage(getActivity(), certList.items.get(0).certificate_img_url, certList.items.get(0).is_validity);
                }
            });
        }
    }

    /**
     * A null or empty value becomes "0". The span colors the whole string with the fully opaque
     * ARGB literal 0xFFFDB32E.
     */
    private SpannableString colorizeValue(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }
        SpannableString ss = new SpannableString(value);
        ss.setSpan(new ForegroundColorSpan(0xFFFDB32E), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_training_course_detail_contact;
    }

    /**
     * Only stores the list; the certificate appears at the next initViews or refresh.
     */
    public void setCertList(CertificateListResponse certList) {
        this.certList = certList;
    }
}
