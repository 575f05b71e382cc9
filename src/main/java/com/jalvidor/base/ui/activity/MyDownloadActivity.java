/*
 * Shows the signed-in user's course downloads, as loaded from DownloadController, in a list with
 * per-row progress, size and status, plus a storage bar at the bottom. Tapping a row starts,
 * pauses or opens a course, depending on its download state. An edit mode swaps the storage bar
 * for a select/delete bar and shows checkboxes. mTaskList, mEditMode, mSelectedItems and
 * mSelectedCount are shared between the activity, the adapter and each row holder, and all of them
 * are keyed by list position. Download events from appRuntime refresh single rows or prune the
 * list; the observer is registered in onCreate after the views exist and unregistered in
 * onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.service.download.DownloadController;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.service.download.entity.CourseDownloadInfo;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyDownloadActivity extends TitlebarActivity implements View.OnClickListener {
    /**
     * Starts as an empty list so size checks work before onCreate, then is replaced by the loaded
     * tasks. Its indices are the keys of mSelectedItems and mLastRefreshTimes.
     */
    private List<DownloadTask> mTaskList = new ArrayList<DownloadTask>();
    private ListView mListView;
    private DownloadAdapter mAdapter;
    private EmptyEmbeddedContainer mEmptyContainer;

    /**
     * Formats megabyte sizes with one decimal, so 12.34 becomes "12.3".
     */
    private DecimalFormat mSizeFormat = new DecimalFormat("0.0");

    private TextView mSpaceText;
    private ImageView mSpaceProgress;
    /**
     * Switched by the title-bar button and by a confirmed delete. It decides whether checkboxes
     * show, whether row taps act, and whether the edit-bar buttons respond.
     */
    private boolean mEditMode = false;
    private View mSpaceLayout;                                                                     //占用空间提示
    private View mDeleteBar;
    private Button mSelectButton;
    private Button mDeleteButton;
    /**
     * Maps row position to checked state. A missing entry reads as unchecked.
     */
    private SparseArray<Boolean> mSelectedItems = new SparseArray<>();
    /**
     * Kept separately from mSelectedItems, because select-all can store false entries that still
     * count in its size().
     */
    private int mSelectedCount = 0;  //被选中计数
    /**
     * Built once when the class loads, so the application instance must already exist by then.
     * With a count of 3 it formats to the delete label followed by "(3)".
     */
    private static final String DELETE_FORMAT = BaseApplication.getInstance().getResources().getString(R.string.delete) + "(%d)";
    /**
     * Last progress-refresh time in milliseconds for each row position, used to throttle redraws.
     */
    private SparseArray<Long> mLastRefreshTimes = new SparseArray<>();

    /**
     * Receives download events and maps each course id back to its row position in mTaskList.
     */
    private AppEventObserver mEventObserver = new AppEventObserver() {
        @Override
        public void onCourseZipDownloadSuc(String courseId) {
            FLog.d("ZipDown", "onCourseDownloadSuc mList" + mTaskList.size());
            if (mTaskList != null && mTaskList.size() > 0) {
                int i = 0;
                // Every task with the matching courseId is refreshed, not just the first one.
                for (i = 0; i < mTaskList.size(); i++) {
                    DownloadTask task = mTaskList.get(i);
                    CourseDownloadInfo cdi = task.getCourse();
                    FLog.d("ZipDown", "for i:" + i + " courseId:" + cdi.courseId);
                    if (courseId.equals(cdi.courseId)) {
                        //更新列表项中的按钮状态
                        int firstIndex = mListView.getFirstVisiblePosition();
                        // The child index is relative to the first visible row. For an off-screen
                        // row getChildAt returns null, and refreshItem then skips it.
                        View view = mListView.getChildAt(i - firstIndex);
                        mAdapter.refreshItem(view, i);
                    }
                }
            }
            updateSpaceInfo();
        }

        @Override
        public void onCourseZipDownloadProgress(String courseId, long downloaded) {
            if (mTaskList != null && mTaskList.size() > 0) {
                int i = 0;
                for (i = 0; i < mTaskList.size(); i++) {
                    DownloadTask task = mTaskList.get(i);
                    CourseDownloadInfo cdi = task.getCourse();
                    //更新列表项中的进度
                    if (courseId.equals(cdi.courseId)) {
                        long currTime = System.currentTimeMillis();
                        // A missing entry defaults to 0, so the first progress event always
                        // redraws. With a last refresh at 5000 ms, an event at 5800 ms is skipped
                        // and one at 6100 ms redraws.
                        if ((currTime - mLastRefreshTimes.get(i, 0L)) > 1000) {
                            //更新列表项中的按钮状态
                            int firstIndex = mListView.getFirstVisiblePosition();
                            View view = mListView.getChildAt(i - firstIndex);
                            mAdapter.refreshItem(view, i);
                            mLastRefreshTimes.put(i, currTime);
                        }
                    }
                }
            }
        }

        @Override
        public void onCourseZipDownloadDelete(CallResult result) {
            // Any id missing from the extras defaults to "0", so it can only match a task whose id
            // is literally "0".
            String planId = result.extras.getString("planId", "0");
            String solutionId = result.extras.getString("solutionId", "0");
            String courseId = result.extras.getString("courseId", "0");
            if (mTaskList != null && mTaskList.size() > 0) {
                int i = 0;
                // Walks backwards so that remove(i) shifts only entries that have already been
                // visited.
                for (i = mTaskList.size() - 1; i >= 0; i--) {
                    DownloadTask task = mTaskList.get(i);
                    CourseDownloadInfo cdi = task == null ? null : task.getCourse();
                    // A task is removed only when its course, plan and solution ids all match.
                    if (cdi != null && courseId.equals(cdi.courseId) && planId.equals(cdi.planId) && solutionId.equals(cdi.solutionId)) {
                        mTaskList.remove(i);
                        if (mTaskList.size() == 0) {
                            mEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        } else {
                            mEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        }
                    }
                }
            }
            // Runs even when nothing matched, which keeps the list and the storage bar in step
            // with the controller.
            mAdapter.notifyDataSetChanged();
            updateSpaceInfo();
        }

    };

    /**
     * A null context is ignored rather than starting anything.
     */
    public static void launch(Context context){
        if (context != null) {
            Intent intent = new Intent(context, MyDownloadActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_download_activity);
        mSizeFormat.setMaximumFractionDigits(1);
        // Loaded before initViews so that the empty-state container is chosen from the real list.
        mTaskList = DownloadController.getInstance().loadUserTasks();
        initViews();
        // Registered only after initViews, because the callbacks use mListView, mAdapter and the
        // storage views.
        appRuntime.registerObserver(mEventObserver);
        updateSpaceInfo();
    }

    private void initViews() {
        setTitle(R.string.text_my_download2);

        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_RIGHT, R.string.edit);
        // Edit mode can only be toggled while tasks exist. Each toggle clears the selection, so
        // the counts always start at zero.
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                if (mTaskList.size() > 0) {
                    mEditMode = !mEditMode;
                    mAdapter.notifyDataSetChanged();
                    setTitlebarText(LOC_RIGHT, mEditMode ? R.string.finish : R.string.edit);
                    if (mEditMode) {
                        mSelectButton.setText(getString(R.string.select_all));
                    }

                    mSelectedCount = 0;
                    mSelectedItems.clear();
                    updateEditBar();
                }
                // Returns true after every tap, whether or not edit mode was switched.
                return true;
            }
        });
        mListView = (ListView)findViewById(R.id.list);
        mAdapter = new DownloadAdapter();
        mListView.setAdapter(mAdapter);
        mEmptyContainer = (EmptyEmbeddedContainer)findViewById(R.id.empty_container);
        mEmptyContainer.setNoDataDefault(getString(R.string.no_download_task_now));
        // Shows the no-data state for an empty list; otherwise the list shows normally.
        mEmptyContainer.setType(mTaskList.size() > 0 ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);

        mSpaceText = (TextView)findViewById(R.id.tv_space);
        mSpaceProgress = (ImageView)findViewById(R.id.pb_space);
        // A ClipDrawable draws the fraction level/10000 of its width from the left, so it acts as
        // a horizontal progress bar.
        ClipDrawable drawable = new ClipDrawable(new ColorDrawable(0xFF1F89C7), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        mSpaceProgress.setImageDrawable(drawable);

        mSpaceLayout = findViewById(R.id.fl_space);
        mDeleteBar = findViewById(R.id.ll_delete);
        mSelectButton = (Button) mDeleteBar.findViewById(R.id.btn_select);
        mSelectButton.setTag(true);
        mDeleteButton = (Button) mDeleteBar.findViewById(R.id.btn_delete);

        mSelectButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
    }

    /**
     * Edit mode replaces the storage bar with the delete bar and refreshes the delete count. It
     * also gives the list a fixed width of the smaller screen side plus 50dp; normal mode restores
     * full width.
     */
    private void updateEditBar() {
        if (mEditMode) {
            mDeleteBar.setVisibility(View.VISIBLE);
            mSpaceLayout.setVisibility(View.GONE);
            mDeleteButton.setText(String.format(DELETE_FORMAT, mSelectedCount));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(EnvironmentUtils.getScreenMin() + EnvironmentUtils.dip2px(50), ViewGroup.LayoutParams.WRAP_CONTENT);
            mListView.setLayoutParams(params);
        } else {
            mDeleteBar.setVisibility(View.GONE);
            mSpaceLayout.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mListView.setLayoutParams(params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(mEventObserver);
    }

    /**
     * Rows are addressed only by position in mTaskList: getItem returns null and getItemId is the
     * position itself.
     */
    public class DownloadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTaskList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            DownloadItemHolder holder;
            // Recycled rows carry their holder in the view tag. setPosition is called before every
            // bind, so click and checkbox handlers always act on the row's current position.
            if (convertView == null) {
                RelativeLayout parent = (RelativeLayout)LayoutInflater.from(MyDownloadActivity.this).inflate(R.layout.download_item, viewGroup, false);
                convertView = parent;
                holder = new DownloadItemHolder(parent);
                convertView.setTag(holder);
            } else {
                holder = (DownloadItemHolder)convertView.getTag();
            }
            holder.setPosition(i);
            holder.bindData();
            return convertView;
        }

        /**
         * Rebinds one visible row without a full notifyDataSetChanged. The view's tag must hold a
         * DownloadItemHolder.
         */
        public void refreshItem(View view, int i) {
            if (view != null) {
                DownloadItemHolder holder = (DownloadItemHolder)view.getTag();
                holder.setPosition(i);
                holder.bindData();
            }
        }
    }

    /**
     * Colours the whole string with one span; a null string yields null.
     */
    private SpannableString createColorSpan(String text, int color) {
        if (text == null) {
            return null;
        }

        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Holds one row's views. The position field is reassigned on every bind and is read again at
     * click time.
     */
    public class DownloadItemHolder implements View.OnClickListener {
        CheckBox checkBox;
        ImageView progressBar;
        SimpleDraweeView thumbView;
        TextView titleView;
        TextView tagView;
        TextView statusView;
        TextView sizeView;
        TextView planView;

        View itemView;

        int position;

        public DownloadItemHolder(View itemView) {
            checkBox = (CheckBox)itemView.findViewById(R.id.item_check);
            progressBar = (ImageView) itemView.findViewById(R.id.item_progress);
            // Each row gets its own ClipDrawable, because rows show different levels.
            ClipDrawable drawable = new ClipDrawable(new ColorDrawable(0xFF1F89C7), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            progressBar.setImageDrawable(drawable);
            thumbView = (SimpleDraweeView)itemView.findViewById(R.id.item_thumb);
            titleView = (TextView)itemView.findViewById(R.id.item_title);
            tagView = (TextView)itemView.findViewById(R.id.imgTag);
            statusView = (TextView) itemView.findViewById(R.id.item_status);
            sizeView = (TextView) itemView.findViewById(R.id.item_downloaded);
            planView = (TextView) itemView.findViewById(R.id.tv_plan_name);

            this.itemView = itemView;
            // The whole row is the tap target; the tap is ignored in edit mode.
            itemView.setOnClickListener(this);
        }

        private void bindData() {
            // The position must be within mTaskList, which holds because the adapter binds only
            // positions below getCount.
            DownloadTask task = mTaskList.get(position);

            synchronized (MyDownloadActivity.this){
                CourseDownloadInfo ci = task.getCourse();

                thumbView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(ci.imageUrl)));
                titleView.setText(ci.courseName);
                planView.setText(ci.planName);

                //编辑状态
                checkBox.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
                checkBox.setOnCheckedChangeListener(null);  //先置空侦听，防止状态初始化时触发回调
                if (mEditMode) {
                    // The listener was already removed above, so restoring the checked state here
                    // does not change mSelectedCount.
                    checkBox.setChecked(mSelectedItems.get(position, false));
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Each change adjusts the running count by one and records or removes
                            // the position.
                            if (isChecked) {
                                mSelectedCount++;
                                mSelectedItems.put(position, true);
                            } else {
                                mSelectedCount--;
                                mSelectedItems.remove(position);
                            }

                            // When every row is checked, the select button switches to the
                            // cancel-select-all label.
                            if (mSelectedCount == mTaskList.size()) {
                                mSelectButton.setText(getString(R.string.cancel) + getString(R.string.select_all));
                            } else {
                                mSelectButton.setText(getString(R.string.select_all));
                            }
                            mDeleteButton.setText(String.format(DELETE_FORMAT, mSelectedCount));
                        }
                    });
                }


                // Converts bytes to megabytes, so 5,242,880 bytes becomes 5.0.
                float totalSize = ci.size / 1024f / 1024f;
                // A finished row shows only its total size, with the bar and status hidden.
                if (ci.downloadState == DownloadState.FINISHED) {
                    //已完成
                    progressBar.setVisibility(View.GONE);
                    String total = mSizeFormat.format(totalSize);
                    SpannableString totalSpan = createColorSpan(total, 0xFFFC8108);
                    sizeView.setText(totalSpan);
                    sizeView.append("M");
                    statusView.setVisibility(View.INVISIBLE);
                } else {
                    //未结束和等待下载
                    statusView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    float downloaded = ci.downloaded / 1024f / 1024f;
                    // The level is the downloaded fraction scaled to 10000: 2 MB of 8 MB gives
                    // 2500, a quarter of the bar. A zero total gives level 0 instead of dividing
                    // by zero.
                    int level = (totalSize == 0 ? 0 : (int)((ci.downloaded * 1d / ci.size) * 10000));
                    ((ClipDrawable)progressBar.getDrawable()).setLevel(level);
                    String dPart = mSizeFormat.format(downloaded);
                    SpannableString ssPart = createColorSpan(dPart, 0xFFFC8108);   //已下载部分橙色
                    sizeView.setText(ssPart);
                    sizeView.append("/");
                    String tPart = mSizeFormat.format(totalSize);
                    SpannableString ssTotal = createColorSpan(tPart, 0xFF289B62);  //总数绿色
                    sizeView.append(ssTotal);
                    sizeView.append("M");
                    // Stopped-type states invite a tap to start, WAIT shows connecting, and any
                    // other state invites a tap to stop.
                    if (ci.downloadState == DownloadState.TOSTART ||
                            ci.downloadState == DownloadState.PAUSED ||
                            ci.downloadState == DownloadState.STOPPED) {
                        statusView.setText(R.string.click_to_start);
                    } else if(ci.downloadState == DownloadState.WAIT){
                        statusView.setText(R.string.connecting);
                    } else{
                        statusView.setText(R.string.click_to_stop);
                    }
                }
            }

        }

        @Override
        public void onClick(View view) {
            if (mEditMode) {
                return;
            }
            // Dispatches on download state. WAIT taps are ignored, STARTED pauses, and
            // stopped-type states go through the network check in startDownload.
            DownloadTask task = mTaskList.get(position);
            CourseDownloadInfo ci = task.getCourse();
            if (ci.downloadState == DownloadState.TOSTART ||
                    ci.downloadState == DownloadState.PAUSED ||
                    ci.downloadState == DownloadState.STOPPED) {
                startDownload(task);
            } else if(ci.downloadState == DownloadState.WAIT){
                //连接中，不处理点击
            } else if(ci.downloadState == DownloadState.STARTED){
                task.pauseCourseTasks(true);
                DownloadController.getInstance().showPauseNotification();
                mAdapter.notifyDataSetChanged();
            } else if(ci.downloadState == DownloadState.FINISHED){
                // With a network, the course detail page opens with numeric ids; offline, the
                // local download detail page opens with the string ids.
                if(NetworkUtil.isNetworkConnected(MyDownloadActivity.this)) {
                    // An empty solutionId is replaced by "0", and written back to the course, so
                    // that Long.valueOf can parse it.
                    if (TextUtils.isEmpty(ci.solutionId)) {
                        ci.solutionId = "0";
                    }
                    CourseDetailActivity.launch(MyDownloadActivity.this,Long.valueOf(ci.planId), Long.valueOf(ci.solutionId),Long.valueOf(ci.courseId));
                } else {
                    DownloadDetailActivity.launch(MyDownloadActivity.this, ci.planId,ci.solutionId,ci.courseId);
                }
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }


    }

    /**
     * Wi-Fi resumes at once, mobile data first asks for confirmation, and with no connection a
     * toast is shown.
     */
    private void startDownload(DownloadTask task) {
        if (NetworkUtil.isWifiConnected(this)) {
            task.resumeCourseTasks(true);
            DownloadController.getInstance().showStartNotification();
            mAdapter.notifyDataSetChanged();
        } else if (NetworkUtil.isMobileConnected(this)) {
            showCellularConfirm(task);
        } else {
            Toast.makeText(this, getString(R.string.error_network_try), Toast.LENGTH_SHORT).show();
        }
    }

    private void showCellularConfirm(final DownloadTask task) {
        // The continue button resumes the task exactly as the Wi-Fi path does; the cancel button
        // only closes the dialog.
        CommonDialog.showDialog(this, getString(R.string.honey_hint), getString(R.string.cost_hint), getString(R.string.goon_download), new CommonDialog.ButtonClickListener(){

            @Override
            public void onClick(CommonDialog dialog, View v) {
                dialog.dismiss();
                task.resumeCourseTasks(true);
                DownloadController.getInstance().showStartNotification();
                mAdapter.notifyDataSetChanged();
            }
        }, getString(R.string.cancel_download), new CommonDialog.ButtonClickListener(){


            @Override
            public void onClick(CommonDialog dialog, View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sums the sizes of finished tasks only and compares them with the free space the controller
     * reports.
     */
    private void updateSpaceInfo() {
        DecimalFormat df = new DecimalFormat("0.00");
        //可用空间
        long available = DownloadController.getInstance().getAvailableSpace();
        //已下载
        long downloaded = 0l;
        for (DownloadTask task : mTaskList) {
            if (task.getCourse().downloadState == DownloadState.FINISHED) {
                downloaded += task.getCourse().size;
            }
        }
        //进度
        int level = available == 0 ? 0 : (int)(10000f * downloaded / available);

        // Byte counts are shown in units of 1024³, with two decimals.
        double dPart = (downloaded / 1024.0 / 1024 / 1024);
        double aPart = (available / 1024.0 / 1024 / 1024);
        mSpaceText.setText(getString(R.string.downloaded) + " " + df.format(dPart) + "G  " + getString(R.string.useable_space) + " " + df.format(aPart) + "G");
        ((ClipDrawable)mSpaceProgress.getDrawable()).setLevel(level);
    }

    /**
     * Handles the edit-bar buttons, which do nothing outside edit mode.
     */
    @Override
    public void onClick(View v) {
        if (!mEditMode) {
            return;
        }
        if (v.getId() == R.id.btn_delete) {
            List<DownloadTask> shouldDelete = new ArrayList<DownloadTask>();
            // Collects the tasks at checked positions. A position that is absent or false is
            // skipped.
            for (int i = 0; i < mTaskList.size(); i++) {
                if (mSelectedItems.get(i, false)) {
                    shouldDelete.add(mTaskList.get(i));
                }
            }
            confirmDelete(shouldDelete);
        } else if (v.getId() == R.id.btn_select) {
            boolean select = true;
            // If not every row is checked, every row becomes checked; if all are, every row
            // becomes unchecked.
            if (mSelectedCount != mTaskList.size()) {
                select = true;
            } else {
                select = false;
            }
            for (int i = 0; i < mTaskList.size(); i++) {
                mSelectedItems.put(i, select);
            }

            TextView button = (TextView) v;
            button.setText(select ? getString(R.string.cancel) + getString(R.string.select_all) : getString(R.string.select_all));
            // Deselect stores false entries, which still count in size(), so the count is set to 0
            // directly rather than taken from size().
            mSelectedCount = select ? mSelectedItems.size() : 0;
            mDeleteButton.setText(String.format(DELETE_FORMAT, mSelectedCount));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty selection returns without showing the dialog.
     */
    private void confirmDelete(final List<DownloadTask> tasks) {
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        CommonDialog.showDialog(this, getString(R.string.honey_hint), getString(R.string.ask_to_delete_course), getString(R.string.delete), new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view) {
                dialog.dismiss();

                // Leaves edit mode before removing; the list itself is pruned later through
                // onCourseZipDownloadDelete as each removal is reported.
                mEditMode = !mEditMode;
                mAdapter.notifyDataSetChanged();
                updateEditBar();

                // Each removal is reported back through onCourseZipDownloadDelete, which removes
                // the row and updates the empty state.
                for (DownloadTask task : tasks) {
                    task.removeCourse();
                }
                // This is only reached from edit mode, so after the toggle above the label becomes
                // the edit text.
                setTitlebarText(LOC_RIGHT, mEditMode ? getString(R.string.finish) : getString(R.string.edit));
            }
        }, getString(R.string.cancel), new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view) {
                dialog.dismiss();
            }
        });
    }
}
