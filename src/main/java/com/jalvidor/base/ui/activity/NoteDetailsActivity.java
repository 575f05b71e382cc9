/*
 * Shows one course note passed in the launching intent and lets the user delete it. launch packs
 * the note as a serializable extra, plus the course and lecturer names. onCreate binds the views,
 * then showNote fills them from the intent. The delete icon sends postEditNote when a network is
 * connected, and respPostEditNote shows a toast and closes the screen on success. responseListener
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.ui.entity.CourseNoteEn;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;

public class NoteDetailsActivity extends TitlebarActivity implements View.OnClickListener {
    private CourseNoteEn note;
    private TextView learningTimeView;
    private TextView addTimeView;
    private TextView noteContentText;
    private TextView curriculumView;
    private TextView lecturerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_details);
        setTitle(R.string.note_details);
        initViews();
        // Must follow initViews, because showNote writes into the views found there.
        showNote(getIntent());
        appRuntime.registerObserver(responseListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    protected void initViews() {
        learningTimeView = (TextView) findViewById(R.id.tv_learning_time);
        addTimeView = (TextView) findViewById(R.id.tv_add_note_time);
        noteContentText = (TextView) findViewById(R.id.et_note_content);
        curriculumView = (TextView) findViewById(R.id.tv_curriculum);
        lecturerView = (TextView) findViewById(R.id.tv_lecturer);
        findViewById(R.id.iv_del_notes).setOnClickListener(this);
    }

    void showNote(Intent intent) {
        if (intent != null) {
            // The key "extraNotes" must match the one used in launch; a missing extra leaves note
            // null and skips the note fields.
            note = (CourseNoteEn) intent.getSerializableExtra("extraNotes");
            if (note != null) {
                // A null or empty video progress hides the learning-time row instead of showing an
                // empty one.
                if (!TextUtils.isEmpty(note.getVideoProgress())) {
                    learningTimeView.setVisibility(View.VISIBLE);
                    learningTimeView.setText(note.getVideoProgress());
                } else {
                    learningTimeView.setVisibility(View.GONE);
                }
                addTimeView.setText(note.getCreateTime());
                noteContentText.setText(note.getNote());
            }
            // These run even when the note extra is absent; each name is formatted into its tail
            // template, and a missing name extra gives null.
            curriculumView.setText(getString(R.string.curriculum_tail, getIntent().getStringExtra("course_name")));
            lecturerView.setText(getString(R.string.lecturer_tail, getIntent().getStringExtra("lecturer_name")));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_del_notes:
                // When offline, only a toast is shown and nothing is sent.
                if (NetworkUtil.isNetworkConnected(this)) {
                    ApiManager bm = (ApiManager) appRuntime.getManager(3);
                    // Deleting is sent as an update marked deleted that carries the current content
                    // text and the note id. It needs note to be non-null.
                    bm.postEditNote(BusinessRuntime.getUserId(),note.getTeacherId(), note.getCourseId(), noteContentText.getText().toString(), note.getId());
                } else {
                    ToastUtil.showToast(this, R.string.net_ungivable_retry);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 启动笔记详情
     *
     * @param note_data
     * @param course_name
     * @param lecturer_name
     */
    public static void launch(Context ctx, CourseNoteEn note_data,String course_name,String lecturer_name) {
        Intent intent = new Intent(ctx, NoteDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extraNotes", note_data);
        intent.putExtras(bundle);
        intent.putExtra("course_name",course_name);
        intent.putExtra("lecturer_name",lecturer_name);
        ctx.startActivity(intent);
    }

    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {
        @Override
        public void respPostEditNote(boolean successful, CallResult<Object> callResult) {
            // A failed call does nothing, so the screen stays open with the note still shown.
            if (successful) {
                ToastUtil.showToast(self, getString(R.string.delete_success));
                finish();
            }
        }
    };


}
