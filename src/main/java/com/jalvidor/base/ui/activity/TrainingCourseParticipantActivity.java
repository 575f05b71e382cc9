/*
 * Shows the students of a training class as a pull-to-refresh list with four students per row. The
 * training id comes from the intent or from saved state. loadParticipants requests one page by
 * pageIndex, and participantListener merges that page into the shared students list, advances
 * pageIndex and sets the empty-state style. The adapter splits the flat list into rows of four.
 * When the screen finishes, it fires an app event carrying the training id and the number of
 * students loaded.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.base.ui.offlinetrain.ParticipantLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *  培训已通过作业
 */
public class TrainingCourseParticipantActivity extends TitlebarActivity {

    private String trainingId;
    /**
     * All loaded students in page order; the adapter reads this list directly and finish reports
     * its size.
     */
    private List<StudentEn> students = new ArrayList<StudentEn>();
    /**
     * Next page to request, starting at 1; refresh resets it to 1, and it advances only after a
     * successful response leaves the list non-empty.
     */
    private int pageIndex = 1;
    private XListView listView;
    private ParticipantAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Does nothing when the context is null.
     */
    public static void launch(Context self, String id) {
        if (self != null) {
            Intent it = new Intent(self, TrainingCourseParticipantActivity.class);
            it.putExtra("training_id", id);
            self.startActivity(it);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ot_participant_act);

        setTitle(getString(R.string.title_examine_pass));

        initViews();
    }

    @Override
    protected void onSaveData(Bundle bundle) {
        // The id is saved under "id" while the intent uses "training_id"; onRestoreData reads the
        // saved key.
        bundle.putString("id", trainingId);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        trainingId = savedInstanceState.getString("id");
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        trainingId = intent.getStringExtra("training_id");
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.lv_participant);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new ParticipantAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onStartPullDown() {
                listView.calculateTime();
            }

            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the response clear the list before adding the new
                // page.
                pageIndex = 1;
                loadParticipants();
            }

            @Override
            public void onLoadMore() {
                loadParticipants();
            }
        });
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadParticipants();
            }
        });
        // Shows the loading state until the first response sets another style.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadParticipants();
    }

    private void loadParticipants() {
        // Registers the listener before every request so the reply reaches it.
        appRuntime.registerObserver(participantListener);
        ((ApiManager) appRuntime.getManager(3)).listTrainingClassStudents(trainingId, pageIndex);
    }

    @Override
    public void finish() {
        // The count is fired after super.finish on every call; for example, 9 loaded students
        // report 9, and a null list reports 0.
        super.finish();
        ((AppEventManager) appRuntime.getManager(6)).fireTrainParticipantNum(trainingId, students == null ? 0 : students.size());
    }

    private ApiResponseDispatcher participantListener = new ApiResponseDispatcher() {
        @Override
        public void respGetTrainStudent(boolean result, List<StudentEn> students) {
            if (result) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                if (students != null) {
                    if (pageIndex == 1) {
                        TrainingCourseParticipantActivity.this.students.clear();
                    }
                    TrainingCourseParticipantActivity.this.students.addAll(students);
                    listView.finishLoad(students.size() < 20);
                    adapter.notifyDataSetChanged();
                    if (TrainingCourseParticipantActivity.this.students.isEmpty())
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    else
                        pageIndex++;
                } else if (TrainingCourseParticipantActivity.this.students.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            } else {
                if (TrainingCourseParticipantActivity.this.students.isEmpty())
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                listView.finishLoad(false);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(participantListener);
    }

    private class ParticipantAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count is the student count divided by 4, rounded up; for example, 9 students
            // give 2 + 1 = 3 rows and 8 give 2.
            return students == null || students.size() == 0 ? 0 : (students.size() % 4 == 0 ? students.size() / 4 : students.size() / 4 + 1);
        }

        @Override
        public Object getItem(int position) {
            return getRowItems(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view returns its holder from the tag. Columns 1 to 3 are made visible
            // first and then hidden beyond the row's item count, so a reused full row displays
            // correctly with fewer items. Each row within getCount holds one to four items, so
            // column 0 is always filled.
            RowViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new RowViewHolder();
                view = getLayoutInflater().inflate(R.layout.ot_participant_row, parent, false);
                holder.column0 = (ParticipantLayout) view.findViewById(R.id.column0);
                holder.column1 = (ParticipantLayout) view.findViewById(R.id.column1);
                holder.column2 = (ParticipantLayout) view.findViewById(R.id.column2);
                holder.column3 = (ParticipantLayout) view.findViewById(R.id.column3);
            } else {
                holder = (RowViewHolder) convertView.getTag();
                view = convertView;
            }
            if (position == 7) {
                List<StudentEn> rowItems = getRowItems(position);
            }
            List<StudentEn> datas = getRowItems(position);
            holder.column1.setVisibility(View.VISIBLE);
            holder.column2.setVisibility(View.VISIBLE);
            holder.column3.setVisibility(View.VISIBLE);
            if (datas.size() == 1) {
                holder.column0.setItem(datas.get(0));
                holder.column1.setVisibility(View.INVISIBLE);
                holder.column2.setVisibility(View.INVISIBLE);
                holder.column3.setVisibility(View.INVISIBLE);
            } else if (datas.size() == 2) {
                holder.column0.setItem(datas.get(0));
                holder.column1.setItem(datas.get(1));
                holder.column2.setVisibility(View.INVISIBLE);
                holder.column3.setVisibility(View.INVISIBLE);
            } else if (datas.size() == 3) {
                holder.column0.setItem(datas.get(0));
                holder.column1.setItem(datas.get(1));
                holder.column2.setItem(datas.get(2));
                holder.column3.setVisibility(View.INVISIBLE);
            } else if (datas.size() == 4) {
                holder.column0.setItem(datas.get(0));
                holder.column1.setItem(datas.get(1));
                holder.column2.setItem(datas.get(2));
                holder.column3.setItem(datas.get(3));
            }
            // The tag is set on every call, which is how newly inflated rows get their holder for
            // later reuse.
            view.setTag(holder);
            return view;
        }

        /**
         * Returns up to four students starting at position * 4 and stops at the end of the list;
         * for example, with 9 students row 2 returns only index 8.
         */
        public List<StudentEn> getRowItems(int position) {
            List<StudentEn> datas = new ArrayList<StudentEn>();
            int p = position * 4;
            for (int i = 0; i < 4; i++) {
                if ((p + i) >= students.size()) {
                    break;
                }
                datas.add(students.get(p + i));
            }
            return datas;
        }
    }

    private static class RowViewHolder {
        ParticipantLayout column0;
        ParticipantLayout column1;
        ParticipantLayout column2;
        ParticipantLayout column3;
    }
}
