/*
 * Shows the current user's study notes in a paged pull-to-refresh list, and opens a note's course
 * when a row is tapped. Pages are requested through the API manager with the user id and a 1-based
 * page number. The answer arrives later on noteListener, which is registered in onCreate and
 * removed in onDestroy. pageIndex is shared by the request side and the response handler, which
 * reads it to decide whether to replace or append the list.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.MyStudyNotesAdapter;
import com.jalvidor.base.ui.entity.CourseNotes;
import com.jalvidor.base.ui.entity.CourseNoteEn;

import java.util.ArrayList;

public class MyStudyNotesActivity extends TitlebarActivity implements XListView.IXListViewListener {
    /**
     * The 1-based page last requested. The response handler reads it, so it must still match the
     * page whose answer arrives.
     */
    private int pageIndex;
    private MyStudyNotesAdapter noteAdapter;
    /**
     * Entries gathered across all loaded pages. The whole list is handed to the adapter after each
     * successful response.
     */
    private ArrayList<CourseNoteEn> notes = new ArrayList<CourseNoteEn>();

    private XListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_study_notes);
        setTitle(R.string.my_study_notes);
        initViews();
        bindListeners();
        pageIndex = 1;
        // Registered after initViews because the handler uses listView and noteAdapter.
        appRuntime.registerObserver(noteListener);
    }

    protected void initViews() {
        listView = (XListView) this.findViewById(R.id.list);
        noteAdapter = new MyStudyNotesAdapter(self);
        listView.setAdapter(noteAdapter);
    }

    private void bindListeners() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before indexing the adapter, so position 1
                // maps to entry 0. That entry's course name, teacher name, course id and plan id
                // are passed on.
                StudyNotesActivity.launch(self, noteAdapter.getEntry(position - 1)
                        .getCourseName(), noteAdapter.getEntry(position - 1)
                        .getTeacherName(), noteAdapter.getEntry(position - 1)
                        .getCourseId(), noteAdapter.getEntry(position - 1)
                        .getPlanId());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground reloads page 1 and drops any extra pages loaded earlier.
        onRefresh();

    }

    @Override
    public void onStartPullDown() {
    }

    private void loadNotes(int page) {
        showProgress(getString(R.string.loading_data));
        ((ApiManager) appRuntime.getManager(3)).listMyNotes(BusinessRuntime.getUserId(), page);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadNotes(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the response arrives and is rolled back on failure, so a
        // failed load-more retries that page on the next attempt.
        pageIndex++;
        loadNotes(pageIndex);
    }

    private ApiResponseDispatcher noteListener = new ApiResponseDispatcher() {

        @Override
        public void respPostMyStudyNotesList(boolean success, CallResult<CourseNotes> result) {
            dismissProgress();
            // result.data is read only once success is known to be true, thanks to short-circuit
            // evaluation. A success with a null or empty page also takes this branch.
            if (!success || result.data.courseNotesVos == null
                    || result.data.courseNotesVos.size() == 0) {
                if (pageIndex == 1) {
                    listView.finishLoad(true);
                    noteAdapter.clear();
                    noteAdapter.notifyDataSetChanged();
                } else {
                    // Only a failure steps the page back. A successful but empty later page keeps
                    // the advanced index and passes true to finishLoad, while a failure passes
                    // false.
                    if (!success) {
                        pageIndex--;
                    }
                    listView.finishLoad(success);
                }
                return;
            }

            // A page of fewer than 20 entries passes true (12 entries gives true); a full page of
            // 20 passes false.
            listView.finishLoad(result.data.courseNotesVos.size() < 20);

            // Page 1 replaces the gathered list; later pages append to it.
            if (pageIndex == 1) {
                notes.clear();
            }
            notes.addAll(result.data.courseNotesVos);

            noteAdapter.setItems(notes);
            noteAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(noteListener);
    }

    public static void launch(Context caller) {
        Intent intent = new Intent(caller, MyStudyNotesActivity.class);
        caller.startActivity(intent);
    }
}
