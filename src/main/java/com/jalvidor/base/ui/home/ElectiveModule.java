/*
 * Shows the recommended elective courses card. A loaded course list is copied into the list the
 * adapter already holds, and each course becomes a per-user StudyStatus with a "new" flag derived
 * from its publish time. A reactive chain then reads the user's stored statuses, sets each
 * course's isNew flag, inserts the statuses not yet stored, and finally shows and sizes the list
 * on the main thread. An empty list or a false load result hides the list instead. Each chain is
 * wrapped in a DisposableHolder that is kept in disposables and disposed when the chain completes
 * or fails.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.common.db.room.a.StudyStatusDao;
import com.jalvidor.base.common.db.room.b.StudyStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.DisposableHolder;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.RecommendAllActivity;
import com.jalvidor.base.ui.adapter.CourseListAdapter;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.gensee.fastsdk.util.GenseeUtils;

import java.util.ArrayList;
import java.util.List;

public class ElectiveModule extends HomeCard {

    public static final String TAG = "com.jalvidor.base.ui.home.d";
    private ListView listView;
    private LinearLayout emptyView;

    private CourseListAdapter adapter;
    private ArrayList<CommonCourseEn> courses;


    private StudyStatusDao newItemDao;


    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public ElectiveModule(Activity ctx, View view) {
        super(ctx, view);
    }

    /**
     * Same effect as refreshCourses: true loads the list, false hides the card.
     */
    public void updateCourses(boolean refresh, ArrayList<CommonCourseEn> list) {
        if (refresh) {
            loadCourses(list);
        } else {
            hide();
        }
    }

    public void refreshCourses(boolean success, ArrayList<CommonCourseEn> list) {
        if (success) {
            loadCourses(list);
        } else {
            hide();
        }

    }

    @Override
    protected void setupData() {
        // This must exist before initViews, which builds the adapter over this same list object;
        // loadCourses later refills it in place rather than replacing it.
        courses = new ArrayList<>();
        newItemDao = AppRoomDatabase.getInstance().getStudyStatusDao();
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (ListView) rootView.findViewById(R.id.lv_elective);
        emptyView = (LinearLayout) rootView.findViewById(R.id.ll_recommend_empty);

        adapter = new CourseListAdapter(activity, courses);

        listView.setAdapter(adapter);

    }

    @Override
    public void refresh() {
        // Only starts the recommendation load; nothing here changes the card.
        taskManager.loadRecommendation();
    }

    @Override
    protected void initListeners() {
        rootView.findViewById(R.id.tv_elective_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendAllActivity.launch(activity); // 优选课程更多
            }
        });
    }

    private void loadCourses(final ArrayList<CommonCourseEn> list) {
        courses.clear();
        if (list != null) {
            courses.addAll(list);
        }
        final int count = courses.size();
        if (count == 0) {
            hide();
            return;
        }
        final List<StudyStatus> newItems = new ArrayList<>();
        for (CommonCourseEn m : courses) {
            StudyStatus en = new StudyStatus();
            // Long.parseLong throws NumberFormatException if user_id is not a plain number, which
            // aborts the whole load before any subscription.
            en.userId = Long.parseLong(UserInfo2.getInstance(activity).user_id);
            en.planId = m.plan.getId();
            en.itemId = m.id;
            // A course counts as new when its publish time is later than the timestamp stored
            // under key_new_home_page.
            en.isNew =
                    Gmt8TimeUtil.parseTime(m.publish_time, "yyyy-MM-dd HH:mm:ss") > SpHelper.getInstance().getLong(
                            "key_new_home_page");
            newItems.add(en);
        }

        // 对比本地已记录的条目后写入数据库，完成后在主线程刷新列表
        final DisposableHolder holder = new DisposableHolder();
        // Only the first emission of the user's stored statuses is used; a source that ends
        // without emitting becomes an error through firstOrError.
        holder.setDelegate(newItemDao.getByUserId(Long.parseLong(UserInfo2.getInstance(activity).user_id))
                .firstOrError()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(existingItems -> diffNewItems(newItems, existingItems)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> this.showCourseList(count, holder), throwable -> {
                    // On failure the list is neither shown nor hidden, so the card keeps its
                    // previous state.
                    Log.e(TAG, "load study status failed", throwable);
                    holder.dispose();
                }));
        disposables.add(holder);
    }

    /**
     * For a user with no stored statuses, every course's flag comes from its publish time and all
     * statuses are inserted. Otherwise each course copies the flag of the first stored status with
     * the same itemId, courses with no match keep the flag they came with, and only statuses whose
     * itemId is not stored are inserted. Matching uses itemId alone and ignores the plan.
     */
    private io.reactivex.Completable diffNewItems(List<StudyStatus> newItems, List<StudyStatus> existingItems) throws Exception {
        if (existingItems.size() == 0) {
            for (CommonCourseEn n : courses) {
                n.isNew =
                        Gmt8TimeUtil.parseTime(n.publish_time, "yyyy-MM-dd HH:mm:ss") > SpHelper.getInstance().getLong(
                                "key_new_home_page");
            }
            return newItemDao.insertAll(newItems);
        } else {
            Log.d(TAG, existingItems.size() + "");
            for (CommonCourseEn n : courses) {
                for (StudyStatus m : existingItems) {
                    if (m.itemId == n.id) {
                        n.isNew = m.isNew;
                        break;
                    }
                }
            }
            List<StudyStatus> outdatedSource = new ArrayList<>();
            for (StudyStatus n : newItems) {
                // A status is queued only when the loop reaches the last index without a match:
                // with stored ids 4 and 7, id 9 is added at i = 1, while id 4 breaks out at i = 0.
                for (int i = 0; i < existingItems.size(); i++) {
                    if (n.itemId == existingItems.get(i).itemId) {
                        break;
                    }
                    if (i == existingItems.size() - 1) {
                        Log.d(TAG, "i: " + i + " newSource.itemId: " + n.itemId);
                        outdatedSource.add(n);
                    }
                }
            }
            return newItemDao.insertAll(outdatedSource);
        }
    }

    private void showCourseList(int count, DisposableHolder holder) throws Exception {
        Log.d(TAG, "3");
        show();
        adapter.setCourses(courses);
        listView.setFocusable(false);
        adapter.notifyDataSetChanged();
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        // Setting the same params again requests a layout pass; the helper call that follows is
        // given the course count.
        listView.setLayoutParams(lp);
        GenseeUtils.setListViewHeightBasedOnChildren(listView, count);
        // The chain has completed, so its holder is released here.
        holder.dispose();
    }

    @Override
    protected void show() {
        // show and hide toggle together: showing clears the header's card background and reveals
        // the list, while hide restores the background and removes the list from layout.
        rootView.findViewById(R.id.ll_elective_header).setBackgroundResource(0);
        rootView.findViewById(R.id.lv_elective).setVisibility(View.VISIBLE);
    }

    @Override
    protected void hide() {
        rootView.findViewById(R.id.ll_elective_header).setBackgroundResource(R.drawable.bg_home_module_card);
        rootView.findViewById(R.id.lv_elective).setVisibility(View.GONE);
    }

}
