/*
 * Shows a two-tab screen of personal messages and announcements, each a pull-to-refresh list
 * filled page by page from a remote business manager whose answers come back through one
 * ResponseDispatcher. Requests go out from onCreate and from refresh, load-more, retry and filter
 * actions. The dispatcher callbacks merge each page into the two backing lists, advance the page
 * counters, switch the empty-state containers and update the title-bar "read all" action. showType
 * records the visible tab and steers refresh, load-more and title-bar updates, while a right-hand
 * drawer holds a classification tree that narrows the announcement search by class name.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.entity.QuizSolutionEn;
import com.jalvidor.base.common.entity.ClassificationEntity;
import com.jalvidor.base.common.entity.StudyRouteAssessExtra;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.ScrollItemListView;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.adapter.EmptyAwareListAdapter;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.NewsEn;
import com.jalvidor.base.ui.entity.TaskReward;
import com.jalvidor.base.ui.home.HomeCard;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.view.ClassificationFilterWidget;
import com.jalvidor.base.view.treelistview.TreeDataHolder;
import com.jalvidor.base.view.treelistview.node.TreeNode;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.StatusBarUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the two tabs, the filter icon and the search entry, and as
 * the pull listener for both lists, so each handler branches on which view or tab is involved.
 */
public class MessageNoticeActivity extends TitlebarActivity implements View.OnClickListener,
        XListView.IXListViewListener{

    /**
     * Intent extra key whose value should be MESSAGE or NOTICE; onResolveIntent falls back to
     * MESSAGE when the extra is absent.
     */
    public static final String SHOW_TYPE = "show_type";
    public static final int MESSAGE = 0;
    public static final int NOTICE = 1;

    private TextView messageTab = null;
    private TextView noticeTab = null;
    private ImageView messageIndicator = null;
    private ImageView noticeIndicator = null;
    private RelativeLayout noticeTopLayout;
    private TextView searchNoticeView = null;
    /**
     * The tab currently shown; set from the intent and by tab clicks, and read by onRefresh,
     * onLoadMore, onStartPullDown and updateTitlebarActions to decide which list they act on.
     */
    private int showType = MESSAGE;
    private ScrollItemListView messageListView;
    private MessageListAdapter messageAdapter;

    /**
     * Rows of the message tab; the dispatcher clears it on a first-page response and appends
     * otherwise, and the delete, read and read-all paths change it in place before notifying the
     * adapter.
     */
    private ArrayList<HomeMessageEn> messages = new ArrayList<>();
    private XListView noticeListView;
    private NoticeListAdapter noticeAdapter;

    private ArrayList<NewsEn> notices = new ArrayList<>();

    /**
     * Static so the static NoticeListAdapter, which holds no reference to the activity, can append
     * this suffix to each read count; it is filled from a string resource in onCreate.
     */
    private static String readTimeText = "";

    /**
     * Next page to request, counting from 1; refresh, retry, reset and a class change set it back
     * to 1, and each successful response adds one.
     */
    private int noticePage = 1;
    private int messagePage = 1;

    private EmptyEmbeddedContainer emptyMessageContainer;
    private EmptyEmbeddedContainer noticeEmptyContainer;

    private RelativeLayout topLayout;
    private LinearLayout topMessageNoticeLayout;

    private ImageView filterImageView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ClassificationFilterWidget classificationFilter;

    private List<ClassificationEntity> classifications;
    /**
     * 0 stands for no class chosen; the node click handler compares it with the tapped node id so
     * that tapping the current class again does not reload.
     */
    private long selectedClassId = 0;

    private String searchKeyword = "";
    /**
     * Class name sent to searchAnnouncements; a reset empties it and picking a tree node replaces
     * it.
     */
    private String selectedClassName = "";

    /**
     * Opens the screen on the given tab without expecting a result.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, MessageNoticeActivity.class);
        intent.putExtra(SHOW_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for a result using the HEADLINE card code as the request code, so the
     * calling activity can match this request in its onActivityResult.
     */
    public static void launchBackRefresh(Activity activity, int type) {
        Intent intent = new Intent(activity, MessageNoticeActivity.class);
        intent.putExtra(SHOW_TYPE, type);
        activity.startActivityForResult(intent, HomeCard.CardType.HEADLINE.getCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views are looked up only after the content view is set, initFilter
        // must run before the types callback can touch filterImageView, and initDrawer must run
        // before onClick can toggle drawerLayout.
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_message_notice);
        initTopLayout();
        setTitle(getString(R.string.message_and_notice));
        initViews();
        appRuntime.registerObserver(messageListener);
        readTimeText = getString(R.string.read_ttime);
        initFilter();
        initDrawer();
        requestClassifications();
    }

    private void initTopLayout(){
        topLayout = (RelativeLayout) findViewById(R.id.mn_top);
        // The top bar gets a top margin equal to the status bar height because initDrawer makes
        // the status bar translucent over the drawer layout, and without it the tabs would sit
        // under the status bar.
        int height = EnvironmentUtils.getStatusBarHeight();
        // The cast requires topLayout to be a direct child of the DrawerLayout.
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) topLayout.getLayoutParams();
        params.setMargins(0,height,0,0);
        topLayout.setLayoutParams(params);
        topMessageNoticeLayout = (LinearLayout) findViewById(R.id.layout_top_msg_notice);
        topMessageNoticeLayout.requestLayout();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // showType read here decides which tab initViews selects through performClick.
        showType = intent.getIntExtra(SHOW_TYPE, MESSAGE);
    }

    private void initViews() {
        messageTab = (TextView) findViewById(R.id.tv_message);
        noticeTab = (TextView) findViewById(R.id.tv_notice);
        messageIndicator = (ImageView) findViewById(R.id.iv_msg);
        noticeIndicator = (ImageView) findViewById(R.id.iv_notice);
        noticeTopLayout = (RelativeLayout) findViewById(R.id.layout_notice_top);
        searchNoticeView = (TextView) findViewById(R.id.tv_search_notice);
        classificationFilter = (ClassificationFilterWidget)findViewById(R.id.cfw_msg_notice);
        // Reset starts disabled; choosing a class enables it and the reset action disables it
        // again.
        classificationFilter.setResetText(R.string.reset);
        classificationFilter.setResetEnabled(false);

        messageListView = (ScrollItemListView) findViewById(R.id.lv_message);
        // Both lists enable only pull-down refresh; further pages are requested through
        // onLoadMore.
        messageListView.setPullRefreshEnable(true);
        messageListView.setPullLoadEnable(false);
        messageListView.setXListViewListener(this);
        messageAdapter = new MessageListAdapter(messages);
        messageListView.setAdapter(messageAdapter);

        noticeListView = (XListView) findViewById(R.id.lv_notice);
        noticeListView.setOnItemClickListener(noticeItemClickListener);
        noticeListView.setPullRefreshEnable(true);
        noticeListView.setPullLoadEnable(false);
        noticeListView.setXListViewListener(this);
        noticeAdapter = new NoticeListAdapter(notices);
        noticeListView.setAdapter(noticeAdapter);

        // Retrying announcements starts over from page 1, whereas the message retry below requests
        // whatever messagePage currently holds.
        noticeEmptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.notice_empty_container);
        noticeEmptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                noticePage = 1;
                loadNotices();
            }
        });
        noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        emptyMessageContainer = (EmptyEmbeddedContainer) findViewById(R.id.msg_empty_container);
        emptyMessageContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                requestMessages();
            }
        });
        emptyMessageContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        noticeTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);

        // Both lists are requested up front, whichever tab is shown first.
        requestMessages();
        loadNotices();

        // performClick routes through onClick, so the starting tab gets its colours, indicator and
        // container visibility; a showType other than MESSAGE or NOTICE leaves neither tab styled.
        if (showType == MESSAGE) {
            messageTab.performClick();
        } else if (NOTICE == showType) {
            noticeTab.performClick();
        }
        searchNoticeView.setOnClickListener(this);
    }

    /**
     * Receives every remote response this screen cares about; the activity registers it with
     * appRuntime in onCreate and onResume and unregisters it in onPause and onDestroy.
     */
    private com.jalvidor.base.api.ResponseDispatcher messageListener = new com.jalvidor.base.api.ResponseDispatcher() {

        @Override
        public void onAnnouncements(boolean suc, int pageNo, ArrayList<NewsEn> data) {
            noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (suc) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                if (1==pageNo) {
                    notices.clear();
                }

                notices.addAll(data);
                noticeAdapter.notifyDataSetChanged();
                if (notices.size() == 0) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                // Passes true exactly when fewer than 20 items came back, 20 being the page size
                // in use.
                noticeListView.finishLoad(data.size() >= 20 ? false : true);
                noticePage++;
            } else {
                // On failure any rows already on screen stay as they are; the retry state appears
                // only when there is nothing to show.
                if (null == notices || 0 == notices.size()) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    noticeListView.finishLoad(false);
                }
            }
        }

        @Override
        public void onAnnouncementsSearched(boolean suc, int pageNo, ArrayList<NewsEn> data) {
            noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (suc) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                if (1==pageNo) {
                    notices.clear();
                }

                notices.addAll(data);
                noticeAdapter.notifyDataSetChanged();
                if (notices.size() == 0) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                noticeListView.finishLoad(data.size() >= 20 ? false : true);
                noticePage++;
            } else {
                if (null == notices || 0 == notices.size()) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    noticeListView.finishLoad(false);
                }
            }
        }

        @Override
        public void onMessages(boolean suc, List<HomeMessageEn> msgs) {
            emptyMessageContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (suc) {
                if (msgs == null) {
                    msgs = new ArrayList<>();
                }
                if (1 == messagePage) {
                    messages.clear();
                }
                messages.addAll(msgs);
                messageAdapter.notifyDataSetChanged();
                if (messages.size() == 0) {
                    emptyMessageContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                // Same page-size test as for announcements, written the other way round: 20
                // messages give finishLoad(false) and move messagePage from 1 to 2, while 5 give
                // finishLoad(true).
                messageListView.finishLoad(msgs.size() < 20);
                messagePage++;
            } else {
                if (null == messages || 0 == messages.size()) {
                    emptyMessageContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    messageListView.finishLoad(false);
                }
            }
            // Runs on success and on failure alike, so the read-all icon always matches whether
            // the list holds rows.
            updateTitlebarActions();
        }

        @Override
        public void onAllMessagesRead(boolean suc) {
            if (suc) {
                for (HomeMessageEn msg : messages) {
                    msg.is_read = true;
                }
                messageAdapter.notifyDataSetChanged();
                ToastUtil.showToast(self, R.string.all_message_read);
            }
        }

        @Override
        public void onMessagesByIds(boolean suc, List<HomeMessageEn> msgs) {
            if (suc) {
                for (HomeMessageEn msg : msgs) {
                    messages.remove(msg);
                }
                messageAdapter.notifyDataSetChanged();
                // Once the last row is gone there is nothing to mark read, so the title-bar action
                // is cleared and the no-data state is shown.
                if (null == messages || 0 == messages.size()) {
                    hideReadAllAction();
                    emptyMessageContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                ToastUtil.showToast(self, R.string.message_delete_suc);
            }
        }

        @Override
        public void onMessagesRead(boolean suc, List<HomeMessageEn> data) {
            if (suc) {
                for (HomeMessageEn msg : data) {
                    msg.is_read = true;
                }
                messageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAnnouncementTypes(boolean isSuccess, CallResult<List<ClassificationEntity>> callResult) {
            List<ClassificationEntity> list = callResult.data;
            if (isSuccess) {
                classificationFilter.setData(MessageNoticeActivity.this, list);
                MessageNoticeActivity.this.classifications = list;
                filterImageView.setVisibility(null == list || 0 == list.size() ? View.GONE : View.VISIBLE);
            }
        }
    };

    private AdapterView.OnItemClickListener noticeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The clicked position counts the list's header row ahead of the data, so subtracting
            // one gives the adapter index.
            NewsEn newsEn = noticeAdapter.getItem(i - 1);
            // Marks the item read locally so its "new" badge is gone when the user comes back from
            // the detail screen.
            newsEn.read_status = 1;
            noticeAdapter.notifyDataSetChanged();
            NoticeDetailWebActivity.launcher(self, Integer.toString(newsEn.item_id));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here as well as in onPause keeps the listener detached once the activity
        // is gone.
        appRuntime.unregisterObserver(messageListener);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // With this and the registration in onResume, the dispatcher is attached only while the
        // activity is in the foreground.
        appRuntime.unregisterObserver(messageListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.registerObserver(messageListener);
    }

    @Override
    public void onRefresh() {
        if (showType == MESSAGE) {
            messagePage = 1;
            requestMessages();
        } else if (NOTICE == showType) {
            noticePage = 1;
            loadNotices();
        }
    }

    @Override
    public void onLoadMore() {
        if (NOTICE == showType) {
            loadNotices();
        } else if (showType == MESSAGE) {
            requestMessages();
        }
    }

    @Override
    public void onStartPullDown() {
        if (NOTICE == showType) {
            noticeListView.calculateTime();
        } else if (showType == MESSAGE) {
            messageListView.calculateTime();
        }
    }

    private void loadNotices() {
        // The full-screen loading state is shown only for a first page with nothing on screen, so
        // a refresh over existing rows keeps them visible.
        if (1 == noticePage && 0 == notices.size()) {
            noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        requestNotices();
    }

    private void requestNotices() {
        ((com.jalvidor.base.api.ElnRemoteBusiness) appRuntime
                .getManager(1)).searchAnnouncements(noticePage, searchKeyword, selectedClassName);
    }

    private void requestMessages() {
        // Asks for 20 messages per page, the same size the onMessages callback tests against.
        if (null == messages || 0 == messages.size()) {
            emptyMessageContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ((ElnRemoteBusiness) appRuntime
                .getManager(1)).loadHomeMessages(messagePage, 20);
    }

    @Override
    public void onClick(View v) {
        if (v == messageTab) {
            messageTab.setTextColor(getResources().getColor(R.color.msg_list_select));
            messageIndicator.setBackgroundResource(R.color.msg_list_select);
            noticeTab.setTextColor(getResources().getColor(R.color.z_2_b));
            noticeIndicator.setBackgroundResource(R.color.line_1_d);
            emptyMessageContainer.setVisibility(View.VISIBLE);
            noticeEmptyContainer.setVisibility(View.GONE);
            noticeTopLayout.setVisibility(View.GONE);
            showType = MESSAGE;
            // The message tab works out the read-all icon from the current rows, while the notice
            // tab always hides it.
            updateTitlebarActions();
        } else if (v == noticeTab) {
            messageTab.setTextColor(getResources().getColor(R.color.z_2_b));
            messageIndicator.setBackgroundResource(R.color.line_1_d);
            noticeTab.setTextColor(getResources().getColor(R.color.msg_list_select));
            noticeIndicator.setBackgroundResource(R.color.msg_list_select);
            emptyMessageContainer.setVisibility(View.GONE);
            noticeEmptyContainer.setVisibility(View.VISIBLE);
            noticeTopLayout.setVisibility(View.VISIBLE);
            showType = NOTICE;
            hideReadAllAction();
        } else if (v == filterImageView) {
            // The drawer is locked closed, so this icon is the way it opens; a second tap closes
            // it.
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)){
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }else{
                drawerLayout.openDrawer(Gravity.RIGHT);
            }

        } else if (v == searchNoticeView) {
            // Skips repeated taps that arrive too quickly, so only one search screen is opened.
            if (isFastDoubleClick()) {
                return;
            }
            SearchNoticeActivity.launch(this, false);
        }
    }

    /**
     * Only acts while the message tab is shown; on the notice tab the action has already been
     * hidden by the tab click.
     */
    private void updateTitlebarActions() {
        if (showType == MESSAGE) {
            if (null == messages || 0 == messages.size()) {
                hideReadAllAction();
            } else {
                showReadAllAction();
            }
        }
    }

    /**
     * Puts the read icon in the right title-bar slot; tapping it sends markAllMessagesRead, whose
     * result comes back through onAllMessagesRead.
     */
    private void showReadAllAction() {
        setTitlebarDrawable(LOC_RIGHT, R.drawable.icon_message_read, 0);
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                ((ElnRemoteBusiness) appRuntime
                        .getManager(1)).markAllMessagesRead();
                return true;
            }
        });
    }

    /**
     * A zero drawable and a null listener together clear the right slot.
     */
    private void hideReadAllAction() {
        setTitlebarDrawable(LOC_RIGHT, 0, 0);
        setTitlebarClickListener(LOC_RIGHT, null);
    }

    /**
     * A non-static inner class, so its click handlers can reach messages, appRuntime, self and
     * noticeTab.
     */
    private class MessageListAdapter extends BaseItemAdapter<HomeMessageEn> {

        public MessageListAdapter(List<HomeMessageEn> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lv_message_notice_item;
        }

        @Override
        protected void bindView(final ViewHolder holder, final HomeMessageEn model, int position) {

            // Rows are recycled, so each bind tags the content view and the delete button again
            // and puts the content margin back to 0, which stops a reused row from keeping a
            // margin set on an earlier bind.
            View layoutView = holder.findView(R.id.rl_content);
            layoutView.setTag("nor_delete");
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutView.getLayoutParams();
            params.leftMargin = 0;
            layoutView.setLayoutParams(params);
            View btnDelete = holder.findView(R.id.btnDelete);
            btnDelete.setTag("delete");

            ImageView newIcon = (ImageView) holder.findView(R.id.iv_new);
            TextView time = holder.getTextView(R.id.tv_time);
            TextView content = holder.getTextView(R.id.tv_content);

            newIcon.setImageResource(model.is_read ? R.drawable.gonggao_read : R.drawable.gonggao_unread);
            time.setText(DateFormatUtil.getTimeDescription(model.release_time));
            content.setText(model.content);

            // Deleting drops the row from the list at once and then reports it; the
            // onMessagesByIds callback removes it again and shows the confirmation toast.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messages.remove(model);
                    notifyDataSetChanged();

                    List<HomeMessageEn> readMsgs = new ArrayList<>();
                    readMsgs.add(model);
                    ((ElnRemoteBusiness) appRuntime
                            .getManager(1)).markMessagesReadByIds(readMsgs);
                }
            });

            // Opens a screen chosen by biz_type, passing biz_id or fields parsed from the extra
            // JSON; a type matching none of the branches opens nothing but still reaches the read
            // step below.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("plan".equals(model.biz_type)) {
                        TaskDetailActivity.launcher(self, String.valueOf(model.biz_id));
                    } else if ("training_class".equals(model.biz_type)) {
                        TrainingCourseDetailActivity.launcher(self, String.valueOf(model.biz_id));
                    } else if ("arrange_change".equals(model.biz_type)) {
                        StudyPlanActivity.launch(self);
                    } else if ("option_course".equals(model.biz_type)) {
                        RecommendAllActivity.launch(self);
                    } else if ("option_training_class".equals(model.biz_type)) {
                        TrainingCourseDetailActivity.launcher(self, String.valueOf(model.biz_id));
                    } else if ("announcement".equals(model.biz_type)) {// 代表公告模块
                        NoticeDetailWebActivity.launcher(self, String.valueOf(model.biz_id));
                    } else if ("announcement_change".equals(model.biz_type)) {
                        noticeTab.performClick();
                    } else if ("survey".equals(model.biz_type)) {
                        Survey2WebActivity.launch(self,String.valueOf(model.biz_id));
                    } else if ("live".equals(model.biz_type)) {
                        // Long.valueOf throws NumberFormatException when biz_id is not a number,
                        // as do the Long.parseLong calls in later branches; only the super_plan
                        // branch tests for an empty biz_id first.
                        long bizId = Long.valueOf(model.biz_id);
                        LiveDetailActivity.launcher(self, "", bizId, false);
                    } else if ("rewardAssign".equals(model.biz_type)) {
                        // Without an extra the daily task screen opens. With one, both exp and
                        // gold must be zero or more for that same screen; for example exp 10 and
                        // gold -5 opens the reward detail screen with 1.
                        if (model.extra != null) {
                            TaskReward extra = GsonUtil.fromJson(model.extra, TaskReward.class);
                            if (extra.exp >= 0 && extra.gold >= 0) {
                                DailyTaskActivity.launch(self);
                            } else {
                                RewardDetailActivity.launch(self, 1);
                            }
                        } else {
                            DailyTaskActivity.launch(self);
                        }
                    } else if ("quiz".equals(model.biz_type) || "makeUp".equals(model.biz_type)) {
                        // Quiz and make-up messages carry the quiz, solution and plan ids in the
                        // extra JSON.
                        QuizSolutionEn quizSolutionEn = GsonUtil.fromJson(model.extra, QuizSolutionEn.class);
                        ExamDetailActivity.launch(self, Integer.toString(quizSolutionEn.quizId),
                                Integer.toString(quizSolutionEn.solutionId), quizSolutionEn.planId);
                    } else if ("inspection".equals(model.biz_type)) {
                        LiveDetailActivity.launcher(self, "", Long.parseLong(model.biz_id), false);
                    } else if ("tutorial".equals(model.biz_type)) {
                        MasterTaskDetailActivity.launch(self, null,
                                UserInfo2.getInstance(self).user_id, model.biz_id, "learner");
                    } else if ("certificate".equals(model.biz_type)) {
                        MyCertificateActivity.launch(self);
                    } else if ("approval".equals(model.biz_type)) {
                        ApprovalDetailActivity.launch(self, Long.parseLong(model.biz_id));
                    } else if ("study_route_change".equals(model.biz_type)) {
                        LearningMapActivity.launch(self);
                    } else if ("goldoverdue".equals(model.biz_type)) {
                        RewardDetailActivity.launch(self, 1);
                    } else if ("study_route_reminder".equals(model.biz_type)){
                        LearningMapActivity.launch(self);
                    } else if ("study_route_assess".equals(model.biz_type)) {
                        StudyRouteAssessExtra extra = GsonUtil.fromJson(model.extra, StudyRouteAssessExtra.class);
                        TutorAccessmentActivity.launch(self, true, String.valueOf(extra.getTaskId()),
                                String.valueOf(extra.getPlanId()), String.valueOf(extra.getStaffUserId()));
                    } else if ("enroll_add".equals(model.biz_type)) {
                        BaoMingDetailActivity.launcher(self ,model.biz_id);
                    } else if ("homework".equals(model.biz_type)) {
                        HomeWorkDetailActivity.launcher(self, model.biz_id);
                    } else if ("super_plan".equals(model.biz_type) && !TextUtils.isEmpty(model.biz_id)){
                        SuperPlanDetailActivity.launch(self, Long.parseLong(model.biz_id));
                    }

                    // Already-read rows send no request; unread ones are reported, and
                    // onMessagesRead then sets the flag and redraws.
                    if (!model.is_read) {
                        List<HomeMessageEn> readMsgs = new ArrayList<>();
                        readMsgs.add(model);
                        ((ElnRemoteBusiness) appRuntime
                                .getManager(1)).putMessagesRead(readMsgs);
                    }
                }
            });
        }
    }


    /**
     * Static, so it cannot reach the activity's instance fields, which is why the read-count
     * suffix lives in the static readTimeText.
     */
    public static class NoticeListAdapter extends EmptyAwareListAdapter<NewsEn> {


        public NoticeListAdapter(List<NewsEn> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.msg_notice_list_layout_cell;
        }

        @Override
        protected void bindView(ViewHolder holder, NewsEn model, int position) {
            TextView titleView = holder.getTextView(R.id.module_msg_notice_List_cell_courseTV);
            TextView dateText = holder.getTextView(R.id.module_msg_notice_List_cell_timeTV);
            TextView content = holder.getTextView(R.id.module_msg_notice_List_cell_contentTV);
            TextView readTimeView = holder.getTextView(R.id.tv_view_couns);
            SimpleDraweeView imageView = (SimpleDraweeView) holder.findView(R.id.iv_pic);
            // The picture URL passes through resizeUrl before the image view loads it.
            imageView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(model.pic)));
            // A read_status of 0 shows the "new" badge on the right of the title; any other value
            // removes it.
            if (0 == model.read_status) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_notice_new, 0);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            titleView.setText(model.title);
            // Keeps only the text before the first space, so "A B" shows as "A"; if begin_time is
            // null the split throws and the catch sets the raw value instead.
            try {
                String dateString = model.begin_time.split(" ")[0];
                dateText.setText(dateString);
            } catch (Exception e) {
                dateText.setText(model.begin_time);
            }
            content.setText(model.content_text);
            // The read count is shown with the localized suffix appended.
            readTimeView.setText(model.read_num + readTimeText);
        }
    }

    /**
     * Sets up the right-hand filter drawer and makes the status bar translucent over it.
     */
    private void initDrawer(){
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locking it closed stops the drawer from being swiped open; only the filter icon opens
        // it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (drawerToggle == null) {
            // Created once; a later call keeps the existing toggle instead of replacing it.
            drawerToggle = new ActionBarDrawerToggle(
                    this,
                    drawerLayout,
                    R.drawable.ic_image_border,
                    R.string.app_name,
                    R.string.app_name) {

                @Override
                public void onDrawerSlide(View view, float v) {

                }

                @Override
                public void onDrawerStateChanged(int i) {

                }

                // Locks the drawer closed again after each close, so it cannot be swiped open
                // afterwards.
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                @Override
                public void onDrawerOpened(View view) {
                    super.onDrawerClosed(view);
                    // While open the drawer is unlocked, so it can also be swiped shut.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            };
            drawerLayout.setDrawerListener(drawerToggle);
        }
        // The translucent status bar set here is why initTopLayout pushes the top bar down by the
        // status bar height.
        StatusBarUtil.setTranslucentForDrawerLayout(this,drawerLayout);
    }

    /**
     * Wires the filter icon to onClick and hooks the reset and node-click actions of the
     * classification tree to the announcement search state.
     */
    private void initFilter() {
        filterImageView = (ImageView) findViewById(R.id.iv_filter);
        filterImageView.setOnClickListener(this);
        // Reset also closes the drawer and disables itself until another class is picked.
        classificationFilter.setResetListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reset clears both the keyword and the class filter and reloads from page 1.
                // selectedClassId goes back to its initial value.
                noticePage = 1;
                selectedClassId = 0;
                searchKeyword = "";
                selectedClassName="";
                loadNotices();
                drawerLayout.closeDrawer(Gravity.RIGHT);
                classificationFilter.setResetEnabled(false);
            }
        });
        // Each tree node carries a NodeInfo whose id is compared with selectedClassId and whose
        // name becomes the search's class name.
        classificationFilter.setNodeClickListener(new TreeNode.NodeClickListener() {
            @Override
            public void onNodeClick(TreeNode node, Object value) {
                final TreeDataHolder.NodeInfo info = (TreeDataHolder.NodeInfo) value;
                // Picking the node that is already selected does not reload.
                if (selectedClassId != info.id) {
                    selectedClassId = info.id;
                    classificationFilter.setResetEnabled(true);
                    noticePage = 1;
                    searchKeyword="";
                    selectedClassName=info.name;
                    loadNotices();
                }
                // The drawer closes whether or not the selection changed.
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
    }

    /**
     * Asks for the announcement classes; the answer arrives in onAnnouncementTypes, which fills
     * the tree and shows or hides the filter icon.
     */
    private void requestClassifications() {
        ((com.jalvidor.base.api.ElnRemoteBusiness) appRuntime
                .getManager(1)).loadAnnouncementTypes();
    }
}
