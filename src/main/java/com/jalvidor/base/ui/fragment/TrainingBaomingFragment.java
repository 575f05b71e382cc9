/*
 * Shows a status text, a cancel text and a sign-up button that opens BaoMingInfoActivity. Views
 * are wired in initViews, which the base class calls right after inflating item_training_baoming,
 * and the course is read through the delegate.
 */
package com.jalvidor.base.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CertificateListResponse;
import com.jalvidor.base.ui.activity.BaoMingInfoActivity;
import com.jalvidor.base.ui.entity.TrainingCourseEn;

public class TrainingBaomingFragment extends TrainingCourseBaseFragment<TrainingCourseBaseFragment.TrainingCourseDelegate> implements View.OnClickListener {
    private TextView statusText;
    private TextView cancelText;
    private Button signUpButton;
    private CertificateListResponse certList;

    /**
     * Runs from TrainingCourseBaseFragment.onCreateView, and mDelegate must already be set because
     * queryData is called here.
     */
    @Override
    protected void initViews(View view) {
        statusText = (TextView) view.findViewById(R.id.tv_baomingstatus);
        cancelText = (TextView) view.findViewById(R.id.tv_baoming_cancel);
        signUpButton = (Button) view.findViewById(R.id.btn_baoming);
        signUpButton.setOnClickListener(this);
        bindData(mDelegate.queryData());
    }

    private void bindData(TrainingCourseEn data) {
        checkCertItems();
    }

    private void checkCertItems() {
        if (certList != null && certList.items != null) {
            certList.items.size();
        }
    }

    @Override
    public void onClick(View v) {
        // Compared by identity, since the button is the only view given this listener.
        if (v == signUpButton) {
            BaoMingInfoActivity.launch(getActivity());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_training_baoming;
    }
}
