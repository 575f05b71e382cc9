/*
 * Lets the user write a note for a course and send it together with the playback position. launch
 * puts the course and position data into intent extras; initViews shows the course name and
 * formatted position, and onClick checks the text, login and network before sending through the
 * ApiManager. noteListener, registered in onCreate and removed in onDestroy, closes the screen
 * when the server accepts the note.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.ui.builder.LoginChecker;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;

public class AddNoteActivity extends TitlebarActivity implements View.OnClickListener {

    private TextView courseNameView;
    private TextView learningTimeView;
    private EditText noteEdit;
    /**
     * Formatted position sent with the note; stays "" when the progress extra is 0 or missing.
     */
    private String progressTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_note);
        this.setTitle(R.string.add_notes);

        initViews();
        appRuntime.registerObserver(noteListener);
    }

    private void initViews() {
        this.findViewById(R.id.tv_save).setOnClickListener(this);
        courseNameView = (TextView) this.findViewById(R.id.tv_curriculum);
        learningTimeView = (TextView) this.findViewById(R.id.tv_learning_time);
        noteEdit = (EditText) this.findViewById(R.id.et_note);
        courseNameView.setText(getIntent().getStringExtra("course_name"));

        // A position of 0 hides the time view and sends the note with an empty time.
        if (getIntent().getLongExtra("progress", 0) == 0) {
            learningTimeView.setVisibility(View.GONE);
        } else {
            learningTimeView.setText(second2Time(getIntent().getLongExtra("progress", 0)));
            progressTime = second2Time(getIntent().getLongExtra("progress", 0));
        }
    }

    /**
     * The extra keys written here are the ones read back in initViews and onClick.
     */
    public static void launch(Context context, long progress, int teacherId, long courseId, String courseName, String planId) {
        Intent intent = new Intent(context, AddNoteActivity.class);
        intent.putExtra("progress", progress);
        intent.putExtra("teacherId", teacherId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("course_name", courseName);
        intent.putExtra("planId", planId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_save) {           //保存笔记
            // A blank note is rejected with a toast before any login or network check.
            if (TextUtils.isEmpty(noteEdit.getText().toString())) {
                ToastUtil.showToast(this, getString(R.string.please_enter_notes));
                return;
            }
            if (LoginChecker.check()) {
                if (NetworkUtil.isNetworkConnected(this)) {
                    ApiManager manager = (ApiManager) appRuntime.getManager(3);
                    // Missing extras default to 0 for teacherId and courseId and to null for
                    // planId.
                    manager.addNote(BusinessRuntime.getUserId(),getIntent().getIntExtra("teacherId", 0),
                            getIntent().getLongExtra("courseId", 0), noteEdit.getText().toString(), progressTime,getIntent().getStringExtra("planId"));
                } else {
                    ToastUtil.showToast(this, R.string.net_ungivable_retry);
                }
            }
        }
    }

    /**
     * On success shows a toast and closes; a failed save does nothing here, so the text stays for
     * another try.
     */
    private ApiResponseDispatcher noteListener = new ApiResponseDispatcher() {
        @Override
        public void respPostAddNote(boolean result, CallResult<Object> cbdata) {
            if (result) {
                ToastUtil.showToast(AddNoteActivity.this, R.string.signature_success);
                finish();
            }

        }
    };

    /**
     * Formats seconds as HH:MM:SS, e.g. 3725 gives 1 h, 2 min, 5 s, so "01:02:05". Hours are not
     * capped, so 360000 gives "100:00:00"; null or negative gives "00:00:00".
     */
    public String second2Time(Long seconds) {
        if (seconds != null && seconds >= 0) {
            long hour = seconds / 3600;
            long minute = ((seconds % 3600) / 60);
            long second = (seconds % 60);
            String ret = hour < 10 ? "0" + hour : hour + "";
            ret += ":";
            ret += minute < 10 ? "0" + minute : minute + "";
            ret += ":";
            ret += second < 10 ? "0" + second : second + "";
            return ret;
        } else {
            return "00:00:00";
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(noteListener);
    }
}
