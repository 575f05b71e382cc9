/*
 * Inflates a participant layout into itself and keeps its name text and avatar image views.
 * setItem fills both from a StudentEn and makes the view visible.
 */
package com.jalvidor.base.ui.offlinetrain;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.entity.StudentEn;
import com.facebook.drawee.view.SimpleDraweeView;

public class ParticipantLayout extends LinearLayout {

    private TextView nameView;
    private SimpleDraweeView headerImage;

    public ParticipantLayout(Context context) {
        super(context);
        initView(context);
    }

    public ParticipantLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ParticipantLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor ends here, so the name and avatar views are found however the view was
     * created. setItem relies on these two fields being set.
     */
    private void initView(Context context) {
        inflate(context, R.layout.ot_participant_item, this);
        nameView = findViewById(R.id.tv_name);
        headerImage = findViewById(R.id.iv_header);
    }

    public void setItem(StudentEn student) {
        setVisibility(View.VISIBLE);
        nameView.setText(student.student_name);
        // The image URL is passed through ImageUtil2.resizeUrl before it is parsed, so the drawee
        // loads that adjusted address rather than the raw student_img value.
        headerImage.setImageURI(Uri.parse(ImageUtil2.resizeUrl(student.student_img)));
    }
}
