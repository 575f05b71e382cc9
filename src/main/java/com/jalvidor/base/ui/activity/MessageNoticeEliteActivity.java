/*
 * Shows two tabbed lists, messages and notices, each filled page by page from remote requests
 * whose results come back later through a registered ResponseDispatcher observer. A tab click sets
 * showType, which decides which list pull-to-refresh, load-more and the titlebar's read-all button
 * act on. Each list has its own page counter, advanced only by a successful response, and its own
 * empty container that switches among normal, loading, no-data and retry styles. Tapping a message
 * row opens a screen chosen by its biz_type and reports the message as read. Row deletion and
 * read-all also go to the server through the same remote manager.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.QuizSolutionEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.thirdpart.list.ScrollItemListView;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.NewsEn;
import com.jalvidor.base.ui.entity.TaskReward;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageNoticeEliteActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Intent extra key for the tab to open. Its value is MESSAGE or NOTICE, and onResolveIntent
     * reads it back, falling back to MESSAGE when the extra is absent.
     */
    public static final String SHOW_TYPE = "show_type";
    public static final int MESSAGE = 0;
    public static final int NOTICE = 1;

    private TextView tvMessage = null;
    private TextView tvNotice = null;
    private ImageView ivMsg = null;
    private ImageView ivNotice = null;

    /**
     * Currently shown tab. It starts as NOTICE and is overwritten by onResolveIntent and by each
     * tab click.
     */
    private int showType = NOTICE;

    private XListView noticeListView;
    private ScrollItemListView messageListView;
    private MessageAdapter messageAdapter;
    private NoticeAdapter noticeAdapter;
    /**
     * The adapters are built over these lists, and the response handlers change them in place
     * before calling notifyDataSetChanged.
     */
    private ArrayList<HomeMessageEn> messages = new ArrayList<>();
    private ArrayList<NewsEn> notices = new ArrayList<>();
    private EmptyEmbeddedContainer noticeEmptyContainer;
    private EmptyEmbeddedContainer msgEmptyContainer;

    /**
     * Next page to request. Notices count from 0 and messages from 1; each counter is increased
     * only by a successful response and reset by a refresh.
     */
    private int noticePage = 0;
    private int messagePage = 1;

    /**
     * Observer for remote results, registered in onCreate and unregistered in onDestroy. Each list
     * callback first resets its container to the normal style, so an earlier loading or retry
     * state is cleared.
     */
    private ResponseDispatcher dataListener = new ResponseDispatcher() {
        @Override
        public void onAnnouncements(boolean isSuc, int page, ArrayList<NewsEn> courseBriefs) {
            noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (isSuc) {
                if (courseBriefs == null) courseBriefs = new ArrayList<NewsEn>();
                // Page 1 replaces the list; any other page appends to it.
                if (page == 1) notices.clear();
                notices.addAll(courseBriefs);
                noticeAdapter.notifyDataSetChanged();
                if (notices.size() == 0) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                // A batch with fewer than 20 entries passes true. For example, 7 entries gives
                // true and 20 gives false.
                noticeListView.finishLoad(courseBriefs.size() >= 20 ? false : true);
                noticePage++;
            } else {
                // On failure the retry view shows only when nothing is loaded yet; rows already
                // shown stay in place.
                if (notices == null || notices.size() == 0) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    noticeListView.finishLoad(false);
                }
            }

        }

        @Override
        public void respGetMemberAnnouncements(boolean isSuc, int page, ArrayList<NewsEn> newsEns) {
            noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (isSuc) {
                if (newsEns == null) newsEns = new ArrayList<NewsEn>();

                // Here page 0 replaces the list, so a refresh, which resets noticePage to 0,
                // starts the list over.
                if (page == 0) {
                    notices.clear();
                }
                notices.addAll(newsEns);
                noticeAdapter.notifyDataSetChanged();
                if (notices.size() == 0) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                noticeListView.finishLoad(newsEns.size() < 20 ? true : false);
                noticePage++;
            } else {
                if (notices == null || notices.size() == 0) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    noticeListView.finishLoad(false);
                }
            }
        }

        @Override
        public void onMessages(boolean isSuc, List<HomeMessageEn> homeMessageEns) {
            msgEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (isSuc) {
                if (homeMessageEns == null)
                    homeMessageEns = new ArrayList<HomeMessageEn>();

                // Uses the activity's own messagePage, not a page from the response, so a refresh
                // that resets it to 1 clears the old rows.
                if (messagePage == 1) {
                    messages.clear();
                }
                messages.addAll(homeMessageEns);
                messageAdapter.notifyDataSetChanged();
                if (messages.size() == 0) {
                    msgEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                messageListView.finishLoad(homeMessageEns.size() < 20 ? true : false);
                messagePage++;
            } else {
                if (messages == null || messages.size() == 0) {
                    msgEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    messageListView.finishLoad(false);
                }
            }
            // Re-evaluates the read-all button after every response, so the button disappears when
            // the list ends up empty.
            updateTitlebar();
        }

        @Override
        public void onMessagesByIds(boolean isSuc, List<HomeMessageEn> messageEns) {
            if (isSuc) {
                // Removal relies on HomeMessageEn's equals to match the returned entries to the
                // loaded ones.
                for (HomeMessageEn messageEn : messageEns) {
                    messages.remove(messageEn);
                }
                messageAdapter.notifyDataSetChanged();
                if (messages == null || messages.size() == 0) {
                    // An empty list leaves nothing to mark read, so the read-all button is removed
                    // as well.
                    hideTitlebarButton();
                    msgEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                ToastUtil.showToast(self, R.string.message_delete_suc);

            }
        }

        @Override
        public void onAllMessagesRead(boolean isSuc) {
            if (isSuc) {
                // Flags every loaded message locally instead of reloading, then redraws.
                for (HomeMessageEn messageEn : messages) {
                    messageEn.is_read = true;
                }
                messageAdapter.notifyDataSetChanged();
                ToastUtil.showToast(self, R.string.all_message_read);
            }
        }

        @Override
        public void onMessagesRead(boolean isSuc, List<HomeMessageEn> messageEns) {
            if (isSuc) {
                for (HomeMessageEn messageEn : messageEns) {
                    messageEn.is_read = true;
                }
                messageAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Starts this screen on the given tab, MESSAGE or NOTICE.
     */
    public static void launch(Context context, int showType) {
        Intent intent = new Intent(context, MessageNoticeEliteActivity.class);
        intent.putExtra(SHOW_TYPE, showType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elite_message_notice);
        setTitle(getString(R.string.message_and_notice));
        initViews();
        appRuntime.registerObserver(dataListener);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        showType = intent.getIntExtra(SHOW_TYPE, MESSAGE);
    }

    /**
     * Binds the views, wires both lists to this activity's refresh and load-more callbacks, and
     * sets up the retry handlers. It then requests the first notice page and selects the tab given
     * by showType with a simulated click, so tab styling and visibility follow the same path as a
     * user tap.
     */
    private void initViews() {
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvNotice = (TextView) findViewById(R.id.tv_notice);
        ivMsg = (ImageView) findViewById(R.id.iv_msg);
        ivNotice = (ImageView) findViewById(R.id.iv_notice);

        messageListView = (ScrollItemListView) findViewById(R.id.lv_message);
        messageListView.setPullRefreshEnable(true);
        // Load-more starts disabled on both lists.
        messageListView.setPullLoadEnable(false);
        messageListView.setXListViewListener(this);
        messageAdapter = new MessageAdapter(messages);
        messageListView.setAdapter(messageAdapter);

        noticeListView = (XListView) findViewById(R.id.lv_notice);
        noticeListView.setOnItemClickListener(noticeItemClickListener);
        noticeListView.setPullRefreshEnable(true);
        noticeListView.setPullLoadEnable(false);
        noticeListView.setXListViewListener(this);
        noticeAdapter = new NoticeAdapter(notices);
        noticeListView.setAdapter(noticeAdapter);

        noticeEmptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.notice_empty_container);
        noticeEmptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                // Notice retry restarts from page 0, while the message retry below reuses
                // messagePage as it stands.
                noticePage = 0;
                loadNotices();
            }
        });
        noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        msgEmptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.msg_empty_container);
        msgEmptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadMessages();
            }
        });
        msgEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        tvNotice.setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        // Only notices are requested at start; messages are fetched through refresh, load-more or
        // retry.
        loadNotices();

        // A showType other than MESSAGE or NOTICE clicks neither tab.
        if (showType == MESSAGE) {
            tvMessage.performClick();
        } else if (NOTICE == showType) {
            tvNotice.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(dataListener);
    }

    /**
     * Refresh acts only on the active tab, resetting its page counter to that list's first page
     * before loading.
     */
    @Override
    public void onRefresh() {
        if (showType == MESSAGE) {
            messagePage = 1;
            loadMessages();
        } else if (NOTICE == showType) {
            noticePage = 0;
            loadNotices();
        }
    }

    /**
     * Load-more requests the page counter as the last successful response left it. For example,
     * after notice pages 0 and 1 have loaded, noticePage is 2.
     */
    @Override
    public void onLoadMore() {
        if (NOTICE == showType) {
            loadNotices();
        } else if (showType == MESSAGE) {
            loadMessages();
        }
    }

    /**
     * Starting a pull-down stops any load-more running on the active list.
     */
    @Override
    public void onStartPullDown() {
        if (NOTICE == showType) {
            noticeListView.stopLoadMore();
        } else if (showType == MESSAGE) {
            messageListView.stopLoadMore();
        }
    }

    private void loadNotices() {
        // The loading style shows only for a first load into an empty list, so refreshing keeps
        // existing rows visible.
        if (noticePage == 0 && notices.size() == 0) {
            noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        requestNotices();
    }

    private void requestNotices() {
        // Remote calls go through manager 1 of appRuntime, cast to ElnRemoteBusiness; the results
        // come back through dataListener.
        ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
        remoteBusiness.loadMemberAnnouncements(noticePage);
    }

    private void loadMessages() {
        if (messages == null || messages.size() == 0) {
            msgEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
        // Messages are requested 20 per page, which matches the size check in onMessages.
        remoteBusiness.loadHomeMessages(messagePage, 20);
    }

    /**
     * A tab click recolours both labels and indicator lines, shows the selected tab's empty
     * container and hides the other one.
     */
    @Override
    public void onClick(View v) {
        if (v == tvMessage) {
            tvMessage.setTextColor(getResources().getColor(R.color.msg_list_select));
            ivMsg.setBackgroundResource(R.color.msg_list_select);
            tvNotice.setTextColor(getResources().getColor(R.color.z_2_b));
            ivNotice.setBackgroundResource(R.color.line_1_d);
            msgEmptyContainer.setVisibility(View.VISIBLE);
            noticeEmptyContainer.setVisibility(View.GONE);
            showType = MESSAGE;
            // The message tab shows read-all only when messages are loaded, while the notice tab
            // always hides it.
            updateTitlebar();
        } else if (v == tvNotice) {
            tvMessage.setTextColor(getResources().getColor(R.color.z_2_b));
            ivMsg.setBackgroundResource(R.color.line_1_d);
            tvNotice.setTextColor(getResources().getColor(R.color.msg_list_select));
            ivNotice.setBackgroundResource(R.color.msg_list_select);
            msgEmptyContainer.setVisibility(View.GONE);
            noticeEmptyContainer.setVisibility(View.VISIBLE);
            showType = NOTICE;
            hideTitlebarButton();
        }
    }

    /**
     * Acts only on the message tab, so a message response that arrives while notices are shown
     * leaves the titlebar alone.
     */
    private void updateTitlebar() {
        if (showType == MESSAGE) {
            if (messages == null || messages.size() == 0) {
                hideTitlebarButton();
            } else {
                showReadAllButton();
            }
        }
    }

    private void showReadAllButton() {
        this.setTitlebarDrawable(LOC_RIGHT, R.drawable.icon_message_read, 0);
        this.setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {

            @Override
            public boolean onFeedbackClick(View v) {
                ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
                remoteBusiness.markAllMessagesRead();
                return true;
            }
        });
    }

    private void hideTitlebarButton() {
        // Drawable 0 and a null listener clear the right titlebar slot.
        this.setTitlebarDrawable(LOC_RIGHT, 0, 0);
        this.setTitlebarClickListener(LOC_RIGHT, null);
    }

    private AdapterView.OnItemClickListener noticeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions are offset by one, so list position 1 maps to adapter item 0.
            NewsEn model = noticeAdapter.getItem(position - 1);
            // Marks the notice read locally before opening its detail page by item_id.
            model.read_status = 1;
            noticeAdapter.notifyDataSetChanged();
            NoticeDetailWebActivity.launcher(self, Integer.toString(model.item_id));
        }
    };

    /**
     * An inner class, because its click handlers use the outer messages list, adapter and tabs.
     */
    private class MessageAdapter extends BaseItemAdapter<HomeMessageEn> {
        public MessageAdapter(List<HomeMessageEn> datas) {
            super(datas);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lv_message_notice_item;
        }

        @Override
        protected void bindView(ViewHolder holder, final HomeMessageEn model, int position) {
            // Marks the content and delete views with fixed tags. The content's left margin is
            // reset to 0 on every bind, so a reused row starts unshifted.
            holder.findView(R.id.rl_content).setTag("nor_delete");
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.findView(R.id.rl_content).getLayoutParams();
            layoutParams.leftMargin = 0;
            holder.findView(R.id.rl_content).setLayoutParams(layoutParams);
            holder.findView(R.id.btnDelete).setTag("delete");

            holder.findView(R.id.iv_new).setVisibility(model.is_read ? View.GONE : View.VISIBLE);
            holder.getTextView(R.id.tv_time).setText(DateFormatUtil.getTimeDescription(model.release_time));
            holder.getTextView(R.id.tv_content).setText(model.content);

            // Delete removes the row locally at once, then sends that single message to
            // markMessagesReadByIds.
            holder.findView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messages.remove(model);
                    messageAdapter.notifyDataSetChanged();

                    List<HomeMessageEn> messageEns = new ArrayList<HomeMessageEn>();
                    messageEns.add(model);
                    ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
                    remoteBusiness.markMessagesReadByIds(messageEns);
                }
            });

            // A row click opens the target chosen by biz_type. An unmatched or null biz_type opens
            // nothing, but the message is still reported as read below.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("plan".equals(model.biz_type)) {//考试、班级任务
                        TaskDetailActivity.launcher(self, String.valueOf(model.biz_id));
                    } else if ("training_class".equals(model.biz_type)) {//离线培训班
                        TrainingCourseDetailActivity.launcher(self, String.valueOf(model.biz_id));
                    } else if ("arrange_change".equals(model.biz_type)) {//课表变更
                        StudyPlanActivity.launch(self);
                    } else if ("option_course".equals(model.biz_type)) {//推荐选修课
                        RecommendAllActivity.launch(self);
                    } else if ("option_training_class".equals(model.biz_type)) {//推荐离线培训班
                        TrainingCourseDetailActivity.launcher(self, String.valueOf(model.biz_id));
                    } else if ("announcement".equals(model.biz_type)) {//通知
                        NoticeDetailWebActivity.launcher(self, String.valueOf(model.biz_id));
                    } else if ("announcement_change".equals(model.biz_type)) {//通知更改
                        tvNotice.performClick();
                    } else if ("survey".equals(model.biz_type)) {//调查问卷
                        Survey2WebActivity.launch(self, String.valueOf(model.biz_id));
                    } else if ("live".equals(model.biz_type)) {//直播课程
                        // biz_id is parsed as a long here, so it must hold digits.
                        long cId = Long.valueOf(model.biz_id);
                        LiveDetailActivity.launcher(self, "", cId, false);
                    } else if ("rewardAssign".equals(model.biz_type)) {//奖品指派
                        // When extra is present, it is parsed as a TaskReward. A negative exp or
                        // gold opens RewardDetailActivity with 1 (for example exp -5 with gold
                        // 10). Both at zero or above opens DailyTaskActivity, and so does a
                        // missing extra.
                        if (model.extra != null) {
                            TaskReward reward = GsonUtil.fromJson(model.extra, TaskReward.class);
                            if (reward.exp < 0 || reward.gold < 0) {
                                RewardDetailActivity.launch(self, 1);
                            } else {
                                DailyTaskActivity.launch(self);
                            }
                        } else {
                            DailyTaskActivity.launch(self);
                        }
                    } else if ("quiz".equals(model.biz_type) || "makeUp".equals(model.biz_type)) {//微试卷
                        // extra carries quizId, solutionId and planId as JSON; the two ids go to
                        // the exam screen as strings.
                        QuizSolutionEn quizSolutionEn = GsonUtil.fromJson(model.extra, QuizSolutionEn.class);
                        ExamDetailActivity.launch(self, Integer.toString(quizSolutionEn.quizId),
                                Integer.toString(quizSolutionEn.solutionId), quizSolutionEn.planId);
                    } else if ("inspection".equals(model.biz_type)) {
                        LiveDetailActivity.launcher(self, "", Long.parseLong(model.biz_id), false);
                    } else if ("tutorial".equals(model.biz_type)) {
                        MasterTaskDetailActivity.launch(self, null, UserInfo2.getInstance(self).user_id, model.biz_id, "learner");
                    } else if ("certificate".equals(model.biz_type)) {
                        MyCertificateActivity.launch(self);
                    }
                    // Only unread messages are reported, each as a one-entry list.
                    if (!model.is_read) {
                        List<HomeMessageEn> messageEns = new ArrayList<HomeMessageEn>();
                        messageEns.add(model);
                        ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
                        remoteBusiness.putMessagesRead(messageEns);
                    }
                }
            });
        }
    }

    /**
     * Static, because binding needs only the entity.
     */
    private static class NoticeAdapter extends BaseItemAdapter<NewsEn> {
        public NoticeAdapter(List<NewsEn> datas) {
            super(datas);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.msg_notice_list_layout_cell_elite;
        }

        @Override
        protected void bindView(ViewHolder holder, NewsEn entity, int position) {
            TextView courseTV = holder.getTextView(R.id.module_msg_notice_List_cell_courseTV);
            TextView timeTV = holder.getTextView(R.id.module_msg_notice_List_cell_timeTV);
            TextView contentTV = holder.getTextView(R.id.module_msg_notice_List_cell_contentTV);
            // A read_status of 0 adds the new-notice icon to the right of the title; any other
            // value clears it.
            if (entity.read_status == 0) {
                courseTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_notice_new, 0);
            } else {
                courseTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            courseTV.setText(entity.title);
            // Shows the text before the first space of begin_time, so "A B" becomes "A". A null
            // begin_time throws in split, and the catch then sets the value unchanged.
            try {
                timeTV.setText(entity.begin_time.split(" ")[0]);
            } catch (Exception e) {
                timeTV.setText(entity.begin_time);
            }
            contentTV.setText(entity.content_text);
        }
    }
}
