/*
 * Lists the current user's notes for one course, page by page, with swipe-to-delete rows. Each
 * onResume, pull-to-refresh and successful delete resets to page 1 and requests again, while
 * loading more asks for the next page. Replies come back to apiListener: page 1 replaces the list,
 * later pages append to it, and the page size decides whether more can load. launch puts the
 * course and lecturer names and the courseId and planId into the intent, and the screen reads them
 * from there.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.thirdpart.list.ScrollItemListView;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CourseNoteEn;
import com.jalvidor.base.ui.entity.CourseNotes;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习笔记页面
 */
public class StudyNotesActivity extends TitlebarActivity implements XListView.IXListViewListener{

    private EmptyEmbeddedContainer emptyContainer;
    private ScrollItemListView listView;
    private TextView curriculumText;
    private TextView lecturerText;

    /**
     * One-based page number read by loadNotes and changed only by the paging and reload paths.
     */
    private int page = 1;
    private StudyNotesActivity.NotesAdapter adapter;
    /**
     * Shared with the adapter, so changes appear after notifyDataSetChanged.
     */
    private ArrayList<CourseNoteEn> notes = new ArrayList<>();
    private ApiResponseDispatcher apiListener = new ApiResponseDispatcher() {

        @Override
        public void respGetStudyNotesList(boolean success, CallResult<CourseNotes> result) {
            if (success){
                if(result!=null){
                    // A success reply with a null list shows retry only when nothing is on screen.
                    if (result.data.courseNotesVos!=null){
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        if (page==1){
                            notes.clear();
                        }
                        notes.addAll(result.data.courseNotesVos);
                        adapter.notifyDataSetChanged();
                        // Fewer than 20 items marks the last page: 20 leaves loading more on,
                        // while 7 ends it.
                        listView.finishLoad(result.data.courseNotesVos.size() < 20);
                        // An empty first page shows the no-data view instead of a blank list.
                        if(notes.isEmpty()) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        }
                    }else {
                        if (notes.isEmpty()){
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                        }
                    }
                }
            }else {
                // On failure, rows already shown stay; the list still leaves its loading state.
                if (notes.isEmpty()){
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                listView.finishLoad(true);
            }
        }

        @Override
        public void respPostEditNote(boolean success, CallResult<Object> result){
            if (success) {
                // postEditNote is what the row's delete button sends, so success here means a note
                // was removed.
                ToastUtil.showToast(self, getString(R.string.delete_success));
                // This reloads from page 1, which clears the list before adding
                // results.
                page = 1;
                loadNotes();  //刷新列表
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_notes);
        setTitle(R.string.study_notes);
        initViews();
        // The first request is sent from onResume, which runs after this registration.
        appRuntime.registerObserver(apiListener);
    }

    protected void initViews(){
        curriculumText = (TextView) findViewById(R.id.tv_curriculum);
        lecturerText = (TextView) findViewById(R.id.tv_lecturer);
        listView = (ScrollItemListView) findViewById(R.id.list);
        listView.setPullRefreshEnable(true);
        // Loading more starts disabled, and the first response decides through finishLoad.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.layout_empty);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        curriculumText.setVisibility(View.VISIBLE);
        curriculumText.setText(getString(R.string.curriculum_tail, getIntent().getStringExtra("course_name")));
        lecturerText.setText(getString(R.string.lecturer_tail , getIntent().getStringExtra("lecturer_name")));

        adapter = new NotesAdapter(notes);
        listView.setAdapter(adapter);

        // Tapping the course name opens that course with the ids from the intent, which default to
        // 0.
        findViewById(R.id.tv_curriculum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseDetailActivity.launch(StudyNotesActivity.this, getIntent().getLongExtra("planId", 0), getIntent().getLongExtra("courseId", 0));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows changes made on the note detail screen.
        page = 1;
        loadNotes();
    }

    public static void launch(Context context, String courseName, String teacherName, long courseId, long planId) {
        Intent intent = new Intent(context, StudyNotesActivity.class);
        intent.putExtra("course_name", courseName);
        intent.putExtra("lecturer_name", teacherName);
        intent.putExtra("courseId", courseId);
        intent.putExtra("planId", planId);
        context.startActivity(intent);
    }

    /**
     * 请求课程相关笔记数据
     */
    private void loadNotes() {
        ApiManager apiManager = (ApiManager)appRuntime.getManager(3);
        // Sends the user id, the course id (0 if the extra is missing) and the current page.
        apiManager.getStudyNotesList(BusinessRuntime.getUserId(), getIntent().getLongExtra("courseId", 0), page);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadNotes();
    }

    @Override
    public void onStartPullDown() {
        // Closes swiped rows before a pull-down refresh.
        listView.resetSwipedItems();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so the reply is appended to the list.
        page++;
        loadNotes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(apiListener);
    }

    private class NotesAdapter extends BaseItemAdapter<CourseNoteEn> {

        public NotesAdapter(List<CourseNoteEn> dataList) {
            super(dataList);
        }

        @Override
        protected void bindView(ViewHolder holder, CourseNoteEn note, int position) {
            // Rows are recycled, so the content margin and both tags are reset on every bind so no
            // earlier offset carries over.
            View contentView =  holder.findView(R.id.rl_content);
            contentView.setTag("nor_delete");
            ViewGroup.MarginLayoutParams contentLp = (ViewGroup.MarginLayoutParams)contentView.getLayoutParams();
            contentLp.leftMargin = 0;
            contentView.setLayoutParams(contentLp);

            holder.findView(R.id.btnDelete).setTag("delete");
            // The progress line is hidden when the note has no video progress.
            if (!TextUtils.isEmpty(note.getVideoProgress())){
                holder.getTextView(R.id.tv_learning_time).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_learning_time).setText(note.getVideoProgress());
            } else {
                holder.getTextView(R.id.tv_learning_time).setVisibility(View.GONE);
            }
            holder.getTextView(R.id.tv_notes_add_time).setText(note.getCreateTime());
            holder.getTextView(R.id.tv_notes_remarks).setText(note.getNote());

            holder.findView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiManager apiManager = (ApiManager)appRuntime.getManager(3);
                    // Deletes by sending the note's own fields and id; the reply arrives in
                    // respPostEditNote.
                    apiManager.postEditNote(BusinessRuntime.getUserId(), note.getTeacherId(), note.getCourseId(), note.getNote(), note.getId());
                }
            });

            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the note detail with the note and the names taken from this screen's
                    // intent.
                    NoteDetailsActivity.launch(self, note,getIntent().getStringExtra("course_name"),getIntent().getStringExtra("lecturer_name"));
                }
            });
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_study_notes;
        }
    }
}
