/*
 * Lists a tutor's teaching tasks in an XListView, 20 per page, and lets a long press unbind a
 * relationship after a confirm dialog. Requests go through ApiManager, and answers arrive on the
 * ApiResponseDispatcher callback, which is registered with appRuntime in onCreateView and
 * unregistered in onDestroy. Page 1 is reloaded on each onResume, on pull-to-refresh, on a
 * train-detail answer that asks for a refresh and after a successful unbind; load-more advances
 * the page. Incoming tasks are appended to one shared list, deduplicated in place and shown
 * through TeacherTaskAdapter.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.common.util.ClickableTextHelper;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.MasterTaskDetailActivity;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TeacherTaskFragment extends BaseFragment implements XListView.IXListViewListener {
    public static final String TAG = "com.jalvidor.base.ui.fragment.au";

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private TeacherTaskAdapter adapter;
    private ArrayList<TeachingTaskEn> tasks = new ArrayList();
    /**
     * Set to 1 in initViews before any request. onRefresh resets it, onLoadMore increments it, and
     * the callback clears the list only when it is 1.
     */
    private int page = 0;
    private ApiResponseDispatcher callback = new ApiResponseDispatcher() {
        @Override
        public void respGetTeachingTutorTaskList(boolean success, ArrayList<TeachingTaskEn> result) {
            if (success) {
                if(result != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    if (1 == page) {
                        tasks.clear();
                    }
                    tasks.addAll(result);
                    // removeDuplicates refills and returns the same list object, so tasks still
                    // refers to the list given to the adapter.
                    tasks = (ArrayList<TeachingTaskEn>) removeDuplicates(tasks);
                    adapter.notifyDataSetChanged();
                    // The threshold matches the page size of 20 in loadTasks. Example: 20 rows
                    // pass false and 7 rows pass true.
                    listView.finishLoad(result.size() >= 20 ? false : true);
                    if (tasks.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                }else{
                    // A success with a null list changes no rows and does not call finishLoad;
                    // retry shows only when nothing is listed.
                    if(tasks.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                // On failure the rows already shown stay, and the retry overlay appears only when
                // the list is empty.
                if (tasks.isEmpty())
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                listView.finishLoad(true);
            }
        }

        @Override
        public void respGetTrainDetail(boolean success, TrainingCourseEn info, boolean needRefresh, String msg) {
            if (needRefresh) {
                onRefresh();
            }
        }

        @Override
        public void respPostUnBindTeachRelationShip(boolean success, BaseEntity result) {
            // The list is emptied and redrawn before the reload, so the unbound task disappears at
            // once, before the new page arrives.
            if (success) {
                tasks.clear();
                adapter.notifyDataSetChanged();
                onRefresh();
            }
        }

    };

    /**
     * Keeps the first occurrence of each task in its original order, using TeachingTaskEn's equals
     * and hashCode. Example: [A, B, A] becomes [A, B].
     */
    private List<TeachingTaskEn> removeDuplicates(List<TeachingTaskEn> list) {
        Set<TeachingTaskEn> set = new LinkedHashSet<TeachingTaskEn>();
        set.addAll(list);

        list.clear();
        list.addAll(set);

        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tearcher_marster_new, container, false);
        initViews(root);
        // Registered after initViews, because the callback writes to listView, adapter and
        // emptyContainer.
        appRuntime.registerObserver(callback);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads page 1, so the first load also happens here and not
        // in onCreateView.
        onRefresh();
    }

    private void initViews(View view) {
        page = 1;
        listView = (XListView) view.findViewById(R.id.lv_master_list_new);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new TeacherTaskAdapter(tasks);
        listView.setAdapter(adapter);

        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                // Retry asks for the current page again rather than resetting to page 1.
                loadTasks();
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setNoDataDefault(getString(R.string.empty_task_tip));
    }

    private void unbindTeacher(String userId, String createBy) {
        ((ApiManager) appRuntime.getManager(3)).removeApprenticeship(userId, createBy);
    }

    /**
     * 20 is the page size, and the callback uses the same number to choose the finishLoad flag.
     */
    private void loadTasks() {
        ((ApiManager) appRuntime.getManager(3)).getTeachingTutorTaskList(page, 20);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadTasks();
    }

    @Override
    public void onLoadMore() {
        page += 1;
        loadTasks();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(callback);
    }

    class TeacherTaskAdapter extends BaseItemAdapter<TeachingTaskEn> implements View.OnClickListener, View.OnLongClickListener, ClickableTextHelper.OnTopicClickListener {

        public TeacherTaskAdapter(List<TeachingTaskEn> items) {
            super(items);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_task_item:
                    // The tag is the item stored in bindView. The ids are passed as strings along
                    // with the role "tutor".
                    TeachingTaskEn en = (TeachingTaskEn) v.getTag();
                    MasterTaskDetailActivity.launch(getContext(),
                            en.getCreate_by(), en.getUser_id() + "", en.getPlan_id() + "", "tutor");
                    break;
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.master_list_item;
        }

        @Override
        protected void bindView(ViewHolder viewHolder, TeachingTaskEn item, int pos) {
            LinearLayout ll_task_item = (LinearLayout) viewHolder.findView(R.id.ll_task_item);
            ll_task_item.setOnClickListener(this);
            ll_task_item.setOnLongClickListener(this);
            // The tag carries the bound item, so the click and long-press handlers find it without
            // a position.
            ll_task_item.setTag(item);

            viewHolder.getTextView(R.id.tv_task_title).setText(item.getName());
            viewHolder.getTextView(R.id.tv_user_name).setText(item.getUser_name());
            viewHolder.getTextView(R.id.tv_task_statue).setText(item.getStatus());
        }

        @Override
        public boolean onLongClick(final View v) {
            switch (v.getId()) {
                case R.id.ll_task_item:
                    // The confirm listener reads the tagged task only when pressed. Touching
                    // outside does not dismiss the dialog, and cancel has no listener.
                    CommonDialog.showDialog(getActivity(), null, getString(R.string.unbind_dialog_tip),
                            getString(R.string.commit), new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View confirm) {
                                    TeachingTaskEn task = (TeachingTaskEn) v.getTag();
                                    unbindTeacher(String.valueOf(task.getUser_id()), String.valueOf(task.getCreate_by()));
                                }
                            }, getString(R.string.cancel), null).setCanceledOnTouchOutside(false);
                    break;
            }

            // Returning true consumes the long press so the click does not also fire.
            return true;
        }

        @Override
        public void onTagClick(String term) {
        }
    }
}
