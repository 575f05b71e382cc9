/*
 * Displays a tutor–learner pairing whose avatars and names come from an ApprenticeShipEn passed as
 * a Parcelable extra. onCreate reads the extra, looks up the views, fills them and wires the one
 * button, in that order. The order matters because bindData and setListeners use the entity and
 * views set by the earlier steps.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ApprenticeshipRelationActivity extends TitlebarActivity {
    private final static String TAG = "ApprenticeshipRelationActivity";

    private SimpleDraweeView supervisorAvatar;
    private SimpleDraweeView studentAvatar;
    private TextView supervisorName;
    private TextView studentName;
    private TextView taskListButton;

    private ApprenticeShipEn apprenticeShip;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * The entity must not be null; bindData reads it without a check, so a screen started without
     * it fails there.
     */
    public static void launch(Context context, ApprenticeShipEn apprentice) {
        Intent intent = new Intent(context, ApprenticeshipRelationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("apprenticeShipEn", apprentice);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apprenticeship_relation);
        setTitle(getString(R.string.apprenticeship_relation));

        readIntentData();
        initViews();

        bindData();
        setListeners();
    }

    /**
     * 获取页面数据
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The bundle needs the entity's class loader to rebuild the Parcelable; without
                // it, unmarshalling can fail with ClassNotFoundException.
                bundle.setClassLoader(ApprenticeShipEn.class.getClassLoader());
                apprenticeShip = bundle.getParcelable("apprenticeShipEn");
            }
        }
    }

    protected void initViews() {
        supervisorAvatar = findViewById(R.id.civ_supervisor_user);
        studentAvatar = findViewById(R.id.civ_student_user);
        supervisorName = findViewById(R.id.tv_supervisor_name);
        studentName = findViewById(R.id.tv_student_name);
        taskListButton = findViewById(R.id.tv_task_list);
        emptyContainer = findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    private void bindData() {
        // Avatar addresses pass through ImageUtil2.resizeUrl before being parsed. Only the tutor's
        // name is tinted with sign_color.
        supervisorAvatar.setImageURI(Uri.parse(ImageUtil2.resizeUrl(apprenticeShip.getTutor_img())));
        studentAvatar.setImageURI(Uri.parse(ImageUtil2.resizeUrl(apprenticeShip.getLearner_img())));
        supervisorName.setText(apprenticeShip.getTutor_name());
        studentName.setText(apprenticeShip.getLearner_name());
        supervisorName.setTextColor(getResources().getColor(R.color.sign_color));
    }

    private void setListeners() {
        // Tapping the task-list text closes this screen and returns to the caller.
        taskListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApprenticeshipRelationActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
