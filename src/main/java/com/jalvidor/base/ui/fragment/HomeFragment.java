/*
 * Builds and drives the app's home screen: an ad banner, a navigation grid, new-staff and
 * period-plan cards, a study-arrangement list, recommended courses, an exam notification strip,
 * and the sign-in icon or daily-task badge. Lifecycle hooks and pull-to-refresh send requests
 * through managers obtained from appRuntime. Results come back asynchronously to three listener
 * objects. Those listeners are registered in onCreateView after initViews has bound every view,
 * and they are unregistered in onDestroy. The listeners write into the views and into shared
 * fields: the two plan tasks, the sign flags, undoTask and untakeWelfareCount. Click handlers and
 * the daily-badge logic later read those same fields.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.ConfigItem;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.base.common.entity.NavigationEn;
import com.jalvidor.base.common.entity.QuizSolutionEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.BaseSignData;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.EventReporter;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.BirthdayActivity;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.DailyTaskActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.ExchangeActivity;
import com.jalvidor.base.ui.activity.FeedbackActivity;
import com.jalvidor.base.ui.activity.InfoCollectActivity;
import com.jalvidor.base.ui.activity.KnowledgeBaseActivity;
import com.jalvidor.base.ui.activity.LearnFinishActivity;
import com.jalvidor.base.ui.activity.LearningMapActivity;
import com.jalvidor.base.ui.activity.LiveActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.MagazineListActivity;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.activity.MyCertificateActivity;
import com.jalvidor.base.ui.activity.MyCollectionActivity;
import com.jalvidor.base.ui.activity.MyCommunityActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.base.ui.activity.MyExamActyivity;
import com.jalvidor.base.ui.activity.MyReportWebActivity;
import com.jalvidor.base.ui.activity.MyTaskActivity;
import com.jalvidor.base.ui.activity.MyTeachingActivity;
import com.jalvidor.base.ui.activity.NewStaffTrainActivity;
import com.jalvidor.base.ui.activity.PeriodPlanActivity;
import com.jalvidor.base.ui.activity.QaActivity;
import com.jalvidor.base.ui.activity.RecommendAllActivity;
import com.jalvidor.base.ui.activity.SearchCourseActivity;
import com.jalvidor.base.ui.activity.SearchCourseByClassificationActivity;
import com.jalvidor.base.ui.activity.SignInActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.StudyPlanActivity;
import com.jalvidor.base.ui.activity.StudyPlanNewActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TopicGroupListActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.activity.WeiboListActivity;
import com.jalvidor.base.ui.activity.composite.SearchCompositeActivity;
import com.jalvidor.base.ui.adapter.HomeTaskAdapter;
import com.jalvidor.base.ui.adapter.NavigationAdapter;
import com.jalvidor.base.ui.builder.ValidStatusHolder2;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.MsgBadgeEn;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TaskReward;
import com.jalvidor.base.ui.home.AdBannerHelper;
import com.jalvidor.base.ui.home.RecommendCourseGroup;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.shimmer.ShimmerFrameLayout;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.NDTextUtil;
import com.jalvidor.lib.util.OnOneOffItemClickListener;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gensee.fastsdk.util.GenseeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick method handles every view that initViews registers with `this`, switching on the
 * view id. The navigation grid and the scroll view get their own anonymous listeners instead.
 */
public class HomeFragment extends BaseCaptureFragment implements
        View.OnClickListener {

    /**
     * Created in initViews. It shows the guess-you-like courses and can hide its items when
     * refreshRecommend has nothing to show.
     */
    private RecommendCourseGroup recommendHolder;
    private TextView periodPlanTitle;
    private TextView newStaffTitle;
    private TextView studyArrangeTitle;
    private TextView electiveTitle;
    private boolean noticeClicked = false;
    /**
     * Each card section has a layout and a card view. The listeners always set both to the same
     * visibility, so they appear and disappear together.
     */
    private LinearLayout recommendEmptyLayout = null;
    private LinearLayout newStaffLayout = null;
    private LinearLayout periodPlanLayout = null;
    private View newStaffView = null;
    private View periodPlanView = null;

    private SimpleDraweeView newStaffImage = null;
    private TextView newStaffName = null;
    private TextView newStaffReward = null;
    private TextView newStaffFinish = null;
    private TextView newStaffMore = null;
    private SimpleDraweeView periodPlanImage = null;
    private TextView periodPlanName = null;
    private TextView periodPlanReward = null;
    private TextView periodPlanFinish = null;
    private TextView periodPlanMore = null;

    private GridView navGrid = null;
    private NavigationAdapter navAdapter = null;
    private List<NavigationEn> navItems = null;
    private ListView studyPlanList = null;
    private HomeTaskAdapter studyPlanAdapter = null;

    /**
     * This holds the last task from the new-staff response and is null until one arrives. The card
     * click handler and openNewStaffPlan read it, so both check for null or rely on a caller's
     * check.
     */
    private TaskEn newStaffTask = null;
    /**
     * This holds the first plan of the last successful period-plan response. It is null until then
     * and is read by the period-plan card click.
     */
    private TaskEn periodPlanTask = null;

    private LinearLayout taskEmptyLayout;
    private View divider1;
    private TextView examDescText;
    private RelativeLayout examNotifyLayout;
    private TextView teacherNameText;
    private View divider4;

    private XScrollView scrollView;

    private View progressBar;
    private TextView scanView;
    private ImageView signIcon;
    private View noticePoint;
    private ShimmerFrameLayout dailyLayout;
    private TextView dailyCountText;
    private View noNetView;
    private AdBannerHelper bannerController;
    /**
     * Starts as true. It is overwritten by onTodaySigninChecked, onSigninResult and
     * checkSignState, each of which also updates the sign icon and daily badge through
     * updateDailyVisible.
     */
    private boolean signChecked = true;
    /**
     * This list instance is handed to HomeTaskAdapter in initViews. refreshStudyPlan therefore
     * clears and refills it in place instead of replacing it. onDestroy walks it to unregister
     * course tasks.
     */
    private ArrayList<HomeTaskEn> homeTasks = new ArrayList<>();
    private static final String TAG = "ac";

    /**
     * Holds the recommended courses last passed to recommendHolder. It is cleared at the start of
     * every refreshRecommend call.
     */
    private List<CommonCourseEn> guessLikeCourses = new ArrayList<>();

    /**
     * Receives the home-page API results: section config, both plan cards, navigation entries,
     * recommended courses and the study arrangement. Each callback touches views, so it must not
     * run before initViews.
     */
    private ApiResponseDispatcher homeDataListener = new ApiResponseDispatcher() {

        @Override
        public void respGetHomeConfigUi(boolean result, CallResult<ConfigList> res) {
            // Only successful results are handled. On failure every section keeps its current
            // visibility and title.
            if (result) {
                // Maps section codes to their title views so that a config item's rename can
                // replace the title. For example, an item with code "elective_recommend" and a
                // non-empty rename sets electiveTitle to that rename.
                Map<String, TextView> titleViews = new HashMap<>();
                titleViews.put("new_staff", newStaffTitle);
                titleViews.put("period_plan", periodPlanTitle);
                titleViews.put("study_arrange", studyArrangeTitle);
                titleViews.put("elective_recommend", electiveTitle);
                for (ConfigItem configItem : res.data.configs) {
                    // A displayed period plan starts loadPeriodPlan, and a displayed new-staff
                    // section starts loadNewStaff. Hidden sections are not requested at all, so
                    // their cards fill only when the config says to show them.
                    if (configItem.code.equals("period_plan")) {
                        if (configItem.display_status) {
                            loadPeriodPlan();
                            periodPlanLayout.setVisibility(View.VISIBLE);
                            periodPlanView.setVisibility(View.VISIBLE);
                        } else {
                            periodPlanLayout.setVisibility(View.GONE);
                            periodPlanView.setVisibility(View.GONE);
                        }
                    } else if (configItem.code.equals("new_staff")) {
                        if (configItem.display_status) {
                            newStaffLayout.setVisibility(View.VISIBLE);
                            newStaffView.setVisibility(View.VISIBLE);
                            loadNewStaff();
                        } else {
                            newStaffLayout.setVisibility(View.GONE);
                            newStaffView.setVisibility(View.GONE);
                        }
                    }
                    // The inner loop stops at the first matching code. An empty or null rename
                    // leaves the title set by the layout.
                    for (Map.Entry<String, TextView> entry : titleViews.entrySet()) {
                        if (configItem.code.equals(entry.getKey())) {
                            if (!StringUtils.isEmpty(configItem.rename)) {
                                entry.getValue().setText(configItem.rename);
                            }
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void respGetNewStaff(boolean result, CallResult<TaskEn> res) {
            // A successful result with data shows the card even if the config listener hid it. Any
            // failure or missing data hides it.
            if (result && null != res && null != res.data) {
                newStaffTask = res.data;
                newStaffLayout.setVisibility(View.VISIBLE);
                newStaffView.setVisibility(View.VISIBLE);
                fillNewStaffCard();
            } else {
                newStaffLayout.setVisibility(View.GONE);
                newStaffView.setVisibility(View.GONE);
            }
        }

        @Override
        public void respGetPeriodPlan(boolean result, CallResult<List<TaskEn>> res) {
            // Only the first plan in the list is shown. On success the visibility is left as the
            // config listener set it. An empty or failed result hides the card.
            if (result && null != res && null != res.data && res.data.size() > 0) {
                periodPlanTask = res.data.get(0);
                fillPeriodPlanCard();
            } else {
                periodPlanLayout.setVisibility(View.GONE);
                periodPlanView.setVisibility(View.GONE);
            }
        }

        @Override
        public void respGetHomeNavigation(boolean result,
                                          CallResult<List<NavigationEn>> res) {
            // A failed or null result leaves the grid and its items as they were. A successful
            // result replaces the shared navItems list in place, which is the list the adapter
            // reads.
            if (result && res != null && res.data != null) {
                navItems.clear();
                if (res.data.size() > 0) {
                    // The grid holds at most 8 entries in 4 columns. For example, 10 entries from
                    // the server become the first 8.
                    if (res.data.size() > 8) {
                        navItems.addAll(res.data.subList(0, 8));
                    } else {
                        navItems.addAll(res.data);
                    }
                    navGrid.setVisibility(View.VISIBLE);
                } else {
                    navGrid.setVisibility(View.GONE);
                }
                navGrid.setNumColumns(4);
                navAdapter.notifyDataSetChanged();
                // Sets the grid height by row count, using ceil(items / 4). Eight items give 2
                // rows, 5 items give ceil(1.25) = 2, and 0 items give 0 rows after the grid has
                // been hidden.
                NDTextUtil.setGridViewHeight(navGrid, (int) Math.ceil(navItems.size() / 4.0f));
            }
        }

        @Override
        public void respGetGuessLikeCourse(boolean result,
                                           ArrayList<CommonCourseEn> data) {
            // The result flag is ignored. refreshRecommend decides from the data alone, so a null
            // or empty list shows the empty state.
            refreshRecommend(data);
        }

        @Override
        public void respHomeStudyPlan(boolean result,
                                      ArrayList<HomeTaskEn> arrayList) {
            // The pull-refresh animation and the progress indicator end whatever the result. On
            // failure, the cached list already shown by loadStudyArrange stays on screen.
            scrollView.stopRefresh();
            hideProgress();
            if (result) {
                refreshStudyPlan(arrayList);
            }
        }
    };

    /**
     * Receives message, sign-in, badge and banner results from the remote business layer.
     */
    private ResponseDispatcher messageListener = new ResponseDispatcher() {
        @Override
        public void onLatestMessages(boolean isSuccess, final List<HomeMessageEn> messages) {
            // Only the first message is shown. A failure or an empty list hides the notification
            // strip and its divider.
            if (isSuccess && messages != null && messages.size() > 0) {
                examNotifyLayout.setVisibility(View.VISIBLE);
                divider4.setVisibility(View.VISIBLE);
                final HomeMessageEn message = messages.get(0);
                final String text = message.content;
                // the text before the first space is shown as the teacher name
                if (text.indexOf(" ") > 0) {
                    teacherNameText.setText(text.substring(0, text.indexOf(" ")));
                    examDescText.setText(message.content.substring(text.indexOf(" ") + 1));
                } else {
                    examDescText.setText(message.content);
                }
                // The extra JSON is parsed when the message arrives, not on tap. The click handler
                // captures the parsed quiz solution together with the whole messages list.
                final QuizSolutionEn quizSolution = GsonUtil.fromJson(message.extra, QuizSolutionEn.class);
                examNotifyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After opening the exam, every message in the received list is marked
                        // read, not only the displayed first one.
                        ExamDetailActivity.launch(mActivity, Integer.toString(quizSolution.quizId),
                                Integer.toString(quizSolution.solutionId), quizSolution.planId);
                        ElnRemoteBusiness manager = (ElnRemoteBusiness) appRuntime
                                .getManager(1);
                        manager.putMessagesRead(messages);
                    }
                });
            } else {
                examNotifyLayout.setVisibility(View.GONE);
                divider4.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSigninResult(boolean isSuccess, boolean isAward, TaskReward taskReward) {
            if (isSuccess) {
                if (isAward) {
                    signChecked = true;
                    signRequesting = false;
                    if (taskReward != null) {
                        showSignDialog(taskReward.gold,taskReward.exp);
                        updateDailyVisible(true);
                    }
                } else {
                    signChecked = true;
                    signRequesting = false;
                    updateDailyVisible(true);
                }

                // The runtime copy lets checkSignState answer from memory until the validity time
                // set in onTodaySigninChecked.
                appRuntime.setTodaySigned(true);
            } else {
                signRequesting = false;
            }
        }

        @Override
        public void onTodaySigninChecked(boolean isSuccess, boolean checked) {
            // Caches the server's answer until the start of the next day. That time is the day
            // start from Gmt8TimeUtil plus 86,400,000 ms. Until then, checkSignState reuses the
            // cached flag instead of asking again. A failure changes nothing.
            if (isSuccess) {
                long currentTime = System.currentTimeMillis();
                long tomorrowTime = Gmt8TimeUtil.getDayStartMillis(currentTime) + (24*60*60*1000);
                appRuntime.setSignValidUntil(tomorrowTime);
                appRuntime.setTodaySigned(checked);
                signChecked = checked;
                updateDailyVisible(signChecked);
            }
        }

        @Override
        public void onHasNewAnnouncement(boolean isSuccess, MsgBadgeEn msgBadgeEn) {
            // The dot uses INVISIBLE rather than GONE, so hiding it keeps the header layout in
            // place. It shows when there is either an unread push message or an announcement.
            if (isSuccess) {
                if (msgBadgeEn != null) {
                    noticePoint.setVisibility(msgBadgeEn.unread_push_msg || msgBadgeEn.announcement_msg? View.VISIBLE : View.INVISIBLE);
                    undoTask = msgBadgeEn.undo_task;
                    untakeWelfareCount = msgBadgeEn.untake_welfare_count;
                    // The counts are always stored. The daily badge is redrawn only while the
                    // daily area is active, which means the day is signed.
                    if (dailyVisible) {
                        updateDailyBadge();
                    }
                }
            } else {
                noticePoint.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAdvertisements(boolean isSuccess, ArrayList<HomeBannerEn> banners) {
            // The helper is created in initViews, so the check covers results that arrive before
            // the views exist.
            if (bannerController != null) {
                bannerController.setItems(isSuccess, banners);
            }
        }
    };

    /**
     * Despite its name, this method only requests the home index UI configuration. That
     * configuration decides whether the plan sections show and which titles they use.
     */
    private void loadUnreadState() {
        ApiManager manager = (ApiManager) appRuntime.getManager(3);
        manager.getIndexConfigUi();
    }

    /**
     * Fills the new-staff card from newStaffTask and does nothing while the task is null. Empty
     * gold or experience values are written back into the task as "0" before display.
     */
    private void fillNewStaffCard() {
        if (null != newStaffTask) {
            if (!TextUtils.isEmpty(newStaffTask.img_url)) {
                newStaffImage.setImageURI(Uri.parse(newStaffTask.img_url));
            }
            newStaffName.setText(newStaffTask.plan_name);
            newStaffTask.gold = TextUtils.isEmpty(newStaffTask.gold) ? "0" : newStaffTask.gold;
            newStaffTask.experience = TextUtils.isEmpty(newStaffTask.experience) ? "0" : newStaffTask.experience;
            // Builds "reward   <gold><gold label>   <exp><exp label>" with the numbers coloured
            // color_m. For example, gold "" and experience "20" show "0" gold and "20" experience.
            newStaffReward.setText(R.string.text_reward);
            newStaffReward.append("   ");
            SpannableString gold = new SpannableString(newStaffTask.gold);
            gold.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0, gold.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            newStaffReward.append(gold);
            newStaffReward.append(getString(R.string.text_gold));
            newStaffReward.append("   ");
            SpannableString experience = new SpannableString(newStaffTask.experience);
            experience.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0, experience.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            newStaffReward.append(experience);
            newStaffReward.append(getString(R.string.experience));
            // The finish rate gets a percent sign and colour color_f. For example, a finish_rate
            // of 50 shows "50%" after the label.
            newStaffFinish.setText(R.string.task_finish_rate);
            SpannableString st = new SpannableString(newStaffTask.finish_rate + "%");
            st.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_f)), 0, st.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            newStaffFinish.append(st);

            // The validity status is bound through a holder built on rootView, with this task as
            // its data.
            ValidStatusHolder2 validStatusHolder = new ValidStatusHolder2(rootView);
            validStatusHolder.bindStatus(getContext(), newStaffTask, true);
        }
    }

    /**
     * Mirrors fillNewStaffCard for the period-plan card, including the "0" defaults written back
     * into periodPlanTask.
     */
    private void fillPeriodPlanCard() {
        if (null != periodPlanTask) {
            if (!TextUtils.isEmpty(periodPlanTask.img_url)) {
                periodPlanImage.setImageURI(Uri.parse(periodPlanTask.img_url));
            }
            periodPlanName.setText(periodPlanTask.plan_name);
            periodPlanTask.gold = TextUtils.isEmpty(periodPlanTask.gold) ? "0" : periodPlanTask.gold;
            periodPlanTask.experience = TextUtils.isEmpty(periodPlanTask.experience) ? "0" : periodPlanTask.experience;
            periodPlanReward.setText(R.string.text_reward);
            periodPlanReward.append("   ");
            SpannableString gold = new SpannableString(periodPlanTask.gold);
            gold.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0, gold.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            periodPlanReward.append(gold);
            periodPlanReward.append(getString(R.string.text_gold));
            periodPlanReward.append("   ");
            SpannableString experience = new SpannableString(periodPlanTask.experience);
            experience.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0, experience.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            periodPlanReward.append(experience);
            periodPlanReward.append(getString(R.string.experience));
            periodPlanFinish.setText(R.string.task_finish_rate);
            SpannableString st = new SpannableString(periodPlanTask.finish_rate + "%");
            st.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_f)), 0, st.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            periodPlanFinish.append(st);

            ValidStatusHolder2 validStatusHolder = new ValidStatusHolder2(rootView);
            validStatusHolder.bindStatus(getContext(), periodPlanTask, true);
        }
    }

    /**
     * Scan results carry their own action. The action runs against the host activity, and null
     * results or null data are ignored.
     */
    private AppEventObserver actionListener = new AppEventObserver() {
        @Override
        public void onScanResult(CallResult<BaseSignData> data) {
            if (data != null && data.data != null) {
                data.data.action(mActivity);
            }
        }
    };
    /**
     * Set by onHasNewAnnouncement and read by updateDailyBadge. Together these two fields decide
     * whether the daily badge shows, counts or shimmers.
     */
    private boolean undoTask;
    private int untakeWelfareCount;

    // Opens the detail page of a tapped home task.
    private View.OnClickListener taskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the task from the view's tag under the key R.id.layout_home_task. Views
            // without that tag, and task types not listed below, do nothing.
            HomeTaskEn task = (HomeTaskEn) view.getTag(R.id.layout_home_task);
            if (task != null) {
                String type = task.item_type;
                if (HomeTaskEn.ITEM_TYPE_COURSE.equals(type)) {
                    CourseDetailActivity.launch(mActivity, task.getPlan().getId(), task.item_id);
                } else if (HomeTaskEn.ITEM_TYPE_EXAM.equals(type)) {
                    ExamDetailActivity.launch(mActivity, Integer.toString(task.item_id), task.item_name,
                            task.solution_id, task.getPlan().getId(), task.getPlan().getName());
                } else if (HomeTaskEn.ITEM_TYPE_TRAINING.equals(type)) {
                    TrainingCourseDetailActivity.launcher(mActivity, Integer.toString(task.item_id));
                } else if (task.item_type.equals(HomeTaskEn.ITEM_TYPE_SOLUTION)) {
                    SolutionCourseDetailActivity.launcher(mActivity, String.valueOf(task.getPlan().getId()),
                            Integer.toString(task.item_id));
                }
            }
        }
    };

    /**
     * Uses the cached signed flag while the current time is before the stored validity time.
     * Otherwise it asks the server, and the answer arrives in onTodaySigninChecked. For example,
     * after a check at 10:00 the cache holds until the next day start, so a resume at 15:00 reuses
     * it.
     */
    private void checkSignState() {
        long currentTime = System.currentTimeMillis();
        long signNextTime = appRuntime.getSignValidUntil();
        FLog.d(TAG, "sign next time = " + signNextTime + ",is not check = " + (currentTime < signNextTime));
        if (currentTime < signNextTime) {
            signChecked = appRuntime.isTodaySigned();
            updateDailyVisible(signChecked);
        } else {
            ElnRemoteBusiness manager = (ElnRemoteBusiness) appRuntime
                    .getManager(1);
            manager.isTodaySignin();
        }
    }

    private boolean dailyVisible = false;

    /**
     * The sign icon and the daily area are mutually exclusive. When the day is signed, the icon
     * hides and the badge is re-evaluated. When it is not signed, the icon shows and the daily
     * area hides.
     */
    private void updateDailyVisible(boolean visible) {
        if (visible) {
            dailyVisible = true;
            signIcon.setVisibility(View.GONE);
            updateDailyBadge();
        } else {
            dailyVisible = false;
            signIcon.setVisibility(View.VISIBLE);
            setDailyShown(false);
        }
    }

    /**
     * Set by requestSign and cleared by onSigninResult.
     */
    private boolean signRequesting = false;

    public void requestSign() {
        // Guards against double taps: while one sign-in request is pending, further taps are
        // ignored. The flag is cleared on failure and on any success.
        if (signRequesting) {
            return;
        } else {
            signRequesting = true;
        }
        ElnRemoteBusiness manager = (ElnRemoteBusiness) appRuntime
                .getManager(1);
        manager.signIn(true, null);
    }

    /**
     * Does nothing when the fragment is not visible, so a result that arrives while it is hidden
     * shows no dialog.
     */
    private void showSignDialog(int gold, int exp) {
        if (!isVisible()) {
            return;
        }
        Dialog dialog = new CommonDialog.DialogBuilder(mActivity).setTitle(getResources().getString(R.string.sign_success))
                .setContentViewLayout(R.layout.home_sign_dialog)
                .setPositiveButton(getResources().getString(R.string.okay), null)
                .show();
        TextView textView = (TextView) dialog.findViewById(R.id.tv_exp_num);
        textView.setText("");
        // With no gold and no experience, the dialog shows only its icon and hides the reward
        // text. Otherwise each positive amount is appended in orange. For example, gold 5 and
        // experience 0 give "5" plus the gold label and three spaces.
        if (gold <= 0 && exp <= 0) {
            ((ImageView) dialog.findViewById(R.id.imgSignIcon)).setVisibility(View.VISIBLE);
            textView.setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.left_text).setVisibility(View.INVISIBLE);
        } else {
            if (gold > 0) {
                SpannableString goldSpan = new SpannableString(Integer.toString(gold));
                goldSpan.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0,
                        goldSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(goldSpan);
                textView.append(getString(R.string.text_gold));
                textView.append("   ");
            }
            if (exp > 0) {
                SpannableString expSpan = new SpannableString(Integer.toString(exp));
                expSpan.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0,
                        expSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(expSpan);
                textView.append(getString(R.string.experience));
            }
        }
    }

    /**
     * Shows the no-network banner when offline. Tapping that banner opens the download list.
     */
    private void checkNetwork() {
        boolean connectState = NetworkUtil.isNetworkConnected(mActivity);
        noNetView.setVisibility(connectState ? View.GONE : View.VISIBLE);
    }

    /**
     * Despite its name, this method only asks for announcement and badge state, which
     * onHasNewAnnouncement handles.
     */
    private void refreshCourses() {
        ElnRemoteBusiness manager = (ElnRemoteBusiness) appRuntime
                .getManager(1);
        manager.checkNewAnnouncement();
    }

    /**
     * Requests the classification navigation entries.
     */
    private void loadTasks() {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getClassificationNavigation();
    }

    private void loadNewStaff() {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getNewStaffTask();
    }

    /**
     * Requests the period-plan list. respGetPeriodPlan keeps only its first element.
     */
    private void loadPeriodPlan() {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getPeriodPlanList(1, 1);
    }

    /**
     * Shows the cached study arrangement first, stored as JSON under "study_arrange", and then
     * requests fresh data. Without a cache, refreshStudyPlan(null) clears the list and shows the
     * empty state until the response arrives.
     */
    private void loadStudyArrange() {
        String learnedRecords = SpHelper.getInstance().getString("study_arrange", null);
        ArrayList<HomeTaskEn> studyArrangeCourses = null;
        if (learnedRecords != null) {
            studyArrangeCourses = GsonUtil.fromJson2List(learnedRecords, HomeTaskEn.class);
        }
        refreshStudyPlan(studyArrangeCourses);

        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.loadStudyArrange(false, 1, 10);
    }

    /**
     * Loads the latest user messages. onLatestMessages turns them into the exam notification
     * strip.
     */
    private void loadRecommend() {
        ElnRemoteBusiness manager = (ElnRemoteBusiness) appRuntime
                .getManager(1);
        manager.loadLatestUserMessages();
    }


    /**
     * Rebuilds the study list from the given tasks. A null argument is treated as empty.
     */
    private void refreshStudyPlan(ArrayList<HomeTaskEn> studyPlanCourses) {
        homeTasks.clear();
        if (studyPlanCourses != null) {
            homeTasks.addAll(studyPlanCourses);
        }
        studyPlanAdapter.setTasks(homeTasks);
        studyPlanList.setFocusable(false);
        studyPlanAdapter.notifyDataSetChanged();
        // Setting the same layout params again makes the list request a new layout after its data
        // changed.
        ViewGroup.LayoutParams params = studyPlanList.getLayoutParams();
        studyPlanList.setLayoutParams(params);

        int size = homeTasks.size();

        // The divider sits under the list when there are tasks and under the empty layout
        // otherwise. addRule with BELOW replaces the previous anchor, so switching between the two
        // states does not leave both rules behind.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) divider1.getLayoutParams();
        if (params1 == null) {
            params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        }
        if (size > 0) {
            taskEmptyLayout.setVisibility(View.GONE);
            params1.addRule(RelativeLayout.BELOW, R.id.lv_study_plan);
        } else {
            taskEmptyLayout.setVisibility(View.VISIBLE);
            params1.addRule(RelativeLayout.BELOW, R.id.ll_task_layout_empty);
        }
        // Sizes the list from its row count. For example, 0 rows leaves only the empty layout
        // taking space.
        GenseeUtils.setListViewHeightBasedOnChildren(studyPlanList, size);
    }

    /**
     * Despite its name, this method requests the recommended courses, which arrive in
     * respGetGuessLikeCourse.
     */
    private void loadNavigation() {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.loadRecommendation();
    }

    /**
     * Non-empty data replaces the shown courses. Null or empty data leaves the just-cleared list
     * empty, so the course items hide and the empty layout with its link shows.
     */
    private void refreshRecommend(ArrayList<CommonCourseEn> data) {
        guessLikeCourses.clear();
        if (null != data && data.size() > 0) {
            guessLikeCourses.addAll(data);
            recommendHolder.setItemsVisibility(View.VISIBLE);
            recommendHolder.bindCourses(guessLikeCourses);
            recommendEmptyLayout.setVisibility(View.GONE);
        } else if (guessLikeCourses.isEmpty()) {
            recommendHolder.setItemsVisibility(View.GONE);
            recommendEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so hiding the indicator does not shift the layout.
     */
    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * rootView is used only after super.onCreateView returns. The listeners are registered only
     * after initViews, because their callbacks write straight into the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initViews(rootView);
        showProgress();
        appRuntime.registerObserver(homeDataListener);
        appRuntime.registerObserver(messageListener);
        appRuntime.registerObserver(actionListener);
        return rootView;
    }

    /**
     * Returning true makes the base fragment call fixTransparentStatusBar.
     */
    @Override
    protected boolean isFixTransparentStatusBar() {
        return true;
    }

    /**
     * Adds a status-bar background view. Oppo and Vivo devices below API 23 get the b_1_b colour,
     * and everything else gets titlebar_bg.
     */
    @Override
    protected void fixTransparentStatusBar(View rootView) {
        BaseActivity.addTransparentStatusBarBgView(mActivity, rootView);
        View statusBarBg = rootView.findViewById(R.id.status_bar_background);
        if (DeviceUtil.isOppoOrVivo() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            statusBarBg.setBackgroundColor(getResources().getColor(R.color.b_1_b));
        } else {
            statusBarBg.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds every view and listener. This must finish before any listener callback, since the
     * callbacks use these fields without null checks.
     */
    private void initViews(View view) {
        View adBanner = view.findViewById(R.id.viewPaper_ad);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adBanner.getLayoutParams();
        // The banner fills the screen width at a 2.86:1 ratio. For example, a width of 1080 px
        // gives a height of (int) 377.6 = 377 px.
        lp.width = EnvironmentUtils.getScreenWidth();
        lp.height = (int) (lp.width/2.86f);
        adBanner.setLayoutParams(lp);
        newStaffTitle = (TextView) view.findViewById(R.id.tv_title_new_staff);
        studyArrangeTitle = (TextView) view.findViewById(R.id.tv_title_study_arrange_course);
        electiveTitle = (TextView) view.findViewById(R.id.tv_title_elective_course);
        bannerController = new AdBannerHelper(mActivity, view, 0);
        divider1 = view.findViewById(R.id.line1);
        scrollView = (XScrollView) view.findViewById(R.id.sv_content);
        scrollView.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
            // Kept per listener and measured with elapsedRealtime, so changes to the wall clock do
            // not affect the throttle.
            private long lastRefreshTime = 0;
            @Override
            public void onRefresh() {
                // Refreshes closer than 5 seconds apart are dropped, and the spinner is stopped at
                // once. For example, a refresh at 10 s runs, one at 13 s is dropped, and one at 16
                // s runs.
                if ((lastRefreshTime + 5000) > SystemClock.elapsedRealtime()) {
                    scrollView.stopRefresh();
                    return;
                }
                lastRefreshTime = SystemClock.elapsedRealtime();
                // Repeats most of onResume's loads, but skips checkSignState and loadUnreadState,
                // so the section config and sign state are not refreshed by pulling.
                checkNetwork();
                refreshCourses();
                loadStudyArrange();
                loadNavigation();
                refreshOnShow();
                loadTasks();
                loadRecommend();
            }

            @Override
            public void onLoadMore() {
                //do nothing
            }
        });
        scrollView.setPullLoadEnable(false); // disable load more
        scrollView.setAutoLoadEnable(false);
        scrollView.setPullRefreshEnable(true); // enable refresh

        taskEmptyLayout = (LinearLayout) view
                .findViewById(R.id.ll_task_layout_empty);
        View emptyText = view
                .findViewById(R.id.tv_empty);
        emptyText.setOnClickListener(this);

        scanView = (TextView) view.findViewById(R.id.tv_scan);
        scanView.setOnClickListener(this);
        view.findViewById(R.id.txtSearchHint).setOnClickListener(this);
        view.findViewById(R.id.tv_notice).setOnClickListener(this);
        noticePoint = view.findViewById(R.id.tv_notice_point);

        dailyLayout = view.findViewById(R.id.layout_daily);
        dailyLayout.setOnClickListener(this);
        dailyCountText = view.findViewById(R.id.txt_daily_count);
        signIcon = (ImageView) view.findViewById(R.id.signup_yes_or_no_icon);
        // Hidden until the sign state is known. updateDailyVisible shows it only for an unsigned
        // day.
        signIcon.setVisibility(View.GONE);
        signIcon.setOnClickListener(this);
        noNetView = view.findViewById(R.id.home_no_net);
        noNetView.setOnClickListener(this);
        view.findViewById(R.id.ll_study_arrange).setOnClickListener(this);
        recommendEmptyLayout = (LinearLayout) view
                .findViewById(R.id.ll_recommend_empty);
        progressBar = view.findViewById(R.id.progress_bar);

        recommendHolder = new RecommendCourseGroup(view, 4);

        periodPlanLayout = (LinearLayout) view
                .findViewById(R.id.ll_period_plan);
        periodPlanView = view.findViewById(R.id.view_period_plan);
        periodPlanTitle = (TextView) view.findViewById(R.id.tv_period_title);
        // Both cards use the same child ids (iv_pic, tv_name, tv_reward, tv_finish). Each lookup
        // is therefore scoped to its own card view rather than the whole root.
        periodPlanImage = (SimpleDraweeView) periodPlanView.findViewById(R.id.iv_pic);
        periodPlanName = (TextView) periodPlanView.findViewById(R.id.tv_name);
        periodPlanReward = (TextView) periodPlanView.findViewById(R.id.tv_reward);
        periodPlanFinish = (TextView) periodPlanView.findViewById(R.id.tv_finish);
        periodPlanMore = (TextView) view.findViewById(R.id.tv_period_plan_more);
        periodPlanMore.setOnClickListener(this);
        periodPlanView.setOnClickListener(this);
        view.findViewById(R.id.gul_change_btn).setOnClickListener(this);

        newStaffLayout = (LinearLayout) view
                .findViewById(R.id.ll_new_staff);
        newStaffView = view.findViewById(R.id.view_new_staff);
        newStaffImage = (SimpleDraweeView) newStaffView.findViewById(R.id.iv_pic);
        newStaffName = (TextView) newStaffView.findViewById(R.id.tv_name);
        newStaffReward = (TextView) newStaffView.findViewById(R.id.tv_reward);
        newStaffFinish = (TextView) newStaffView.findViewById(R.id.tv_finish);
        newStaffMore = (TextView) view.findViewById(R.id.tv_new_staff_more);
        newStaffMore.setOnClickListener(this);
        newStaffView.setOnClickListener(this);

        navGrid = (GridView) view.findViewById(R.id.gd_navigation);

        divider4 = view.findViewById(R.id.line4);
        examNotifyLayout = (RelativeLayout) view.findViewById(R.id.rl_exam_notification);
        teacherNameText = (TextView) view.findViewById(R.id.tv_teacher_name);
        examDescText = (TextView) view.findViewById(R.id.tv_exam_desc);


        // The adapter receives this list instance. respGetHomeNavigation changes it in place and
        // then notifies the adapter.
        navItems = new ArrayList<>();
        navAdapter = new NavigationAdapter(mActivity, 0, navItems);
        navGrid.setAdapter(navAdapter);
        navGrid.setOnItemClickListener(new OnOneOffItemClickListener() {

            @Override
            public void onSingleClick(View view, int index) {
                NavigationEn item = navAdapter.getNavigationItem(index);
                if (item != null) {
                    // An entry with no navigation code is a course category. It opens the category
                    // search, flagged when its pid is 0. Any other entry is matched against the
                    // NavigationType codes in order, and a code with no match does nothing.
                    if (StringUtils.isEmpty(item.navigation_code)) {
                        Classification classification = new Classification();
                        classification.id = item.classification_id;
                        classification.name = item.name;
                        SearchCourseByClassificationActivity.launch(mActivity, classification, item.pid == 0);
                    } else if (NavigationEn.NavigationType.COLLEAGUE.getCode()
                            .equals(item.navigation_code)) {
                        launchActivity(WeiboListActivity.class);
                    } else if (NavigationEn.NavigationType.QA.getCode().equals(
                            item.navigation_code)) {
                        launchActivity(QaActivity.class);
                    } else if (NavigationEn.NavigationType.STUDY_MAP.getCode()
                            .equals(item.navigation_code)) {
                        launchActivity(LearningMapActivity.class);
                    } else if (NavigationEn.NavigationType.TEACHING.getCode()
                            .equals(item.navigation_code)) {
                        launchActivity(MyTeachingActivity.class);
                    } else if (NavigationEn.NavigationType.MAGAZINE.getCode()
                            .equals(item.navigation_code)) {
                        launchActivity(MagazineListActivity.class);
                    } else if (NavigationEn.NavigationType.LOTTERY.getCode()
                            .equals(item.navigation_code)) {
                        launchActivity(LotteryWebActivity.class);
                    } else if (NavigationEn.NavigationType.BIRTHDAY.getCode()
                            .equals(item.navigation_code)) {
                        launchActivity(BirthdayActivity.class);
                    } else if (NavigationEn.NavigationType.EXCHANGE_MALL.getCode()
                            .equals(item.navigation_code)) {
                        launchActivity(ExchangeActivity.class);
                    } else if (NavigationEn.NavigationType.LIVE.getCode()
                            .equals(item.navigation_code)) {
                        launchActivity(LiveActivity.class);
                    } else if (NavigationEn.NavigationType.KNOWLEDGE.getCode()
                            .equals(item.navigation_code)) {
                        launchActivity(KnowledgeBaseActivity.class);
                    } else if (NavigationEn.NavigationType.TASK.getCode()
                            .equals(item.navigation_code)) {
                        launchActivity(MyTaskActivity.class);
                    } else if (NavigationEn.NavigationType.EXAM.getCode()
                            .equals(item.navigation_code)) {
                        launchActivity(MyExamActyivity.class);
                    } else if (NavigationEn.NavigationType.LEARENED_COURSE.
                            getCode().equals(item.navigation_code)) {
                        launchActivity(LearnFinishActivity.class);
                    } else if (NavigationEn.NavigationType.MY_REPORT.getCode().
                            equals(item.navigation_code)) {
                        launchActivity(MyReportWebActivity.class);
                    } else if (NavigationEn.NavigationType.DOWNLOAD.getCode().
                            equals(item.navigation_code)) {
                        launchActivity(MyDownloadActivity.class);
                    } else if (NavigationEn.NavigationType.COLLECTION.getCode().
                            equals(item.navigation_code)) {
                        launchActivity(MyCollectionActivity.class);
                    } else if (NavigationEn.NavigationType.DAILY_TASK.getCode().
                            equals(item.navigation_code)) {
                        launchActivity(DailyTaskActivity.class);
                    } else if (NavigationEn.NavigationType.SIGN.getCode().
                            equals(item.navigation_code)) {
                        launchActivity(SignInActivity.class);
                    } else if (NavigationEn.NavigationType.COMMUNITY.getCode().
                            equals(item.navigation_code)) {
                        launchActivity(MyCommunityActivity.class);
                    } else if (NavigationEn.NavigationType.FEEDBACK.getCode().
                            equals(item.navigation_code)) {
                        launchActivity(FeedbackActivity.class);
                    } else if (NavigationEn.NavigationType.INFO_COLLECT.getCode().
                            equals(item.navigation_code)) {
                        launchActivity(InfoCollectActivity.class);
                    } else if (NavigationEn.NavigationType.CLASSIFICATION.getCode().
                            equals(item.navigation_code)) {
                        // The classification entry opens course search with true, while the search
                        // hint in onClick passes false.
                        SearchCourseActivity.launch(mActivity, true);
                    } else if (NavigationEn.NavigationType.TOPIC.getCode().
                            equals(item.navigation_code)) {
                        launchActivity(TopicGroupListActivity.class);
                    } else if (NavigationEn.NavigationType.CERT.getCode().
                            equals(item.navigation_code)) {
                        launchActivity(MyCertificateActivity.class);
                    } else if (NavigationEn.NavigationType.STUDY_ARRANGE.getCode().
                            equals(item.navigation_code)) {
                        launchActivity(StudyPlanActivity.class);
                    } else if (NavigationEn.NavigationType.STUDY_PLAN.getCode().
                            equals(item.navigation_code)) {
                        launchActivity(StudyPlanNewActivity.class);
                    }
                }
            }
        });

        studyPlanList = (ListView) view.findViewById(R.id.lv_study_plan);
        // The adapter shares homeTasks, which refreshStudyPlan refills.
        studyPlanAdapter = new HomeTaskAdapter(mActivity, homeTasks);
        studyPlanList.setAdapter(studyPlanAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every time the fragment resumes, it reloads each home section and restarts the banner's
        // auto-scroll. onPause pauses the auto-scroll again.
        checkNetwork();
        checkSignState();
        loadUnreadState();
        loadStudyArrange();
        loadNavigation();
        refreshOnShow();
        loadTasks();
        loadRecommend();
        bannerController.resumeAutoScroll();
    }

    @Override
    public void onPause() {
        bannerController.pauseAutoScroll();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removes the three listeners registered in onCreateView, stops the banner, and
        // unregisters change callbacks for the course-type tasks still in the list.
        super.onDestroy();
        appRuntime.unregisterObserver(homeDataListener);
        appRuntime.unregisterObserver(messageListener);
        appRuntime.unregisterObserver(actionListener);
        bannerController.stopAutoScroll();
        for (HomeTaskEn task : homeTasks) {
            if (task.item_type.equals(HomeTaskEn.ITEM_TYPE_COURSE)) {
                task.unRegisterDataChange(getActivity());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshOnShow();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtSearchHint:
                // Uses global search when the user info enables it, and course search otherwise.
                // Each branch logs its own event id to both analytics calls.
                UserInfo2 userInfo = UserInfo2.getInstance(getContext());
                if (userInfo != null && userInfo.is_open_global_search()) {
                    SearchCompositeActivity.launch(mActivity, false);
                    MobclickAgent.onEvent(mActivity, "603");
                    EventReporter.onEvent("603");
                } else {
                    SearchCourseActivity.launch(mActivity, false);
                    MobclickAgent.onEvent(mActivity, "601");
                    EventReporter.onEvent("601");
                }
                break;
            case R.id.signup_yes_or_no_icon:
                requestSign();
                break;
            case R.id.home_no_net:
                Intent intent = new Intent(mActivity, MyDownloadActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_notice:
                // Opens the message notice screen.
                noticeClicked = false;
                MessageNoticeActivity.launch(mActivity, MessageNoticeActivity.MESSAGE);
                break;
            case R.id.tv_scan:
                requestCameraPermission();
                break;
            case R.id.view_new_staff:
                if (newStaffTask != null) {
                    // An expired plan that has not been clicked yet and is not finished first
                    // shows an expiry dialog. Pressing its button opens the plan and reports the
                    // plan id through setSignNextTime. Any other state opens the plan directly.
                    if (newStaffTask.valid_status.equals("invalid") && !newStaffTask.valid_click && !newStaffTask.is_finished) {
                        CommonDialog.showDialog(getContext(), getContext().getString(R.string.honey_hint), getContext().getString(R.string.task_expire) + "\uff01", getContext().getString(R.string.okay), new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, View view) {
                                openNewStaffPlan();
                                setSignNextTime(newStaffTask.plan_id);
                            }
                        });
                    } else {
                        openNewStaffPlan();
                    }
                }
                break;
            case R.id.view_period_plan:
                if (periodPlanTask != null) {
                    openPeriodPlan();
                }
                break;
            case R.id.gul_change_btn:
                RecommendAllActivity.launch(mActivity);
                break;
            case R.id.ll_study_arrange:
                StudyPlanActivity.launch(mActivity);
                break;
            case R.id.tv_empty:
                RecommendAllActivity.launch(mActivity);
                break;
            case R.id.tv_period_plan_more:
                // Passes the section title as currently shown, which may be the rename from the
                // config.
                PeriodPlanActivity.launch(mActivity, periodPlanTitle.getText().toString());
                break;
            case R.id.tv_new_staff_more:
                NewStaffTrainActivity.launch(mActivity);
                break;
            case R.id.layout_daily:
                DailyTaskActivity.launch(mActivity);
                break;
            default:
                break;
        }
    }

    /**
     * Despite its name, this method only passes the plan id to confirmInvalidPlan. It gets the
     * manager from the application instance rather than the appRuntime field.
     */
    private void setSignNextTime(long plan_id) {
        ApiManager apiManager = (ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
        apiManager.confirmInvalidPlan(plan_id);
    }

    /**
     * trainingClass plans open the training detail, and microCourse plans open the task detail.
     * Any other category does nothing. Callers must ensure newStaffTask is not null.
     */
    private void openNewStaffPlan() {
        if ("trainingClass".equals(newStaffTask.plan_category)) {
            TrainingCourseDetailActivity.launcher(mActivity, "" + newStaffTask.plan_id);
        } else if ("microCourse".equals(newStaffTask.plan_category)) {
            TaskDetailActivity.launcher(mActivity, "" + newStaffTask.plan_id);
        }
    }

    /**
     * Uses the same category routing as openNewStaffPlan, applied to periodPlanTask.
     */
    private void openPeriodPlan() {
        if ("trainingClass".equals(periodPlanTask.plan_category)) {
            TrainingCourseDetailActivity.launcher(mActivity, "" + periodPlanTask.plan_id);
        } else if ("microCourse".equals(periodPlanTask.plan_category)) {
            TaskDetailActivity.launcher(mActivity, "" + periodPlanTask.plan_id);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fg;
    }

    /**
     * Hiding the badge also stops its shimmer. Showing it does not start the shimmer, which only
     * updateDailyBadge does.
     */
    private void setDailyShown(boolean shown) {
        if (!shown) {
            dailyLayout.stopShimmerAnimation();
        }
        dailyLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
    /**
     * Hides the badge when there is no undone task and no welfare to take. A non-zero welfare
     * count shows the number, capped so that 150 shows "99+" and 3 shows "3". With no count but an
     * undone task, it starts a shimmer lasting 500 ms, repeating every 4000 ms, tilted 30 degrees,
     * at intensity 0.1.
     */
    private void updateDailyBadge() {
        if (!undoTask && untakeWelfareCount == 0) {
            setDailyShown(false);
            return;
        }
        setDailyShown(true);

        if (untakeWelfareCount != 0) {
            dailyCountText.setVisibility(View.VISIBLE);
            dailyCountText.setText(untakeWelfareCount > 99 ? "99+" : ("" + untakeWelfareCount));
        } else {
            dailyCountText.setVisibility(View.GONE);
            if (undoTask) {
                dailyLayout.setDuration(500);
                dailyLayout.setRepeatDelay(4000);
                dailyLayout.setTilt(30);
                dailyLayout.setIntensity(0.1f);
                dailyLayout.startShimmerAnimation();
            }
        }
    }

    private void refreshOnShow() {}
}
