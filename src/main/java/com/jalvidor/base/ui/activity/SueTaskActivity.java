/*
 * Shows a confirmation screen for publishing one or more training plans to a group of learners,
 * and sends the publish request when the user confirms. The launch extras carry either a
 * TrainingPlanPublishEn or a plain plan id list, plus the learner list. loadArguments fills
 * planIds, planNames and two id-to-name maps, and showPlanInfo then shows the first plan name and
 * a grid of the selected learners. The OK button sends a PublishRequest, and the answer arrives
 * through publishCallback, which is registered in onCreate and unregistered in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.ui.adapter.TutorUserAdapter;
import com.jalvidor.base.ui.teacher.PublishRequest;
import com.jalvidor.base.ui.teacher.PublishResult;
import com.jalvidor.base.ui.teacher.SimpleTaskEn;
import com.jalvidor.base.ui.teacher.TrainingPlanPublishEn;
import com.jalvidor.base.ui.teacher.TutorUserItemEn;
import com.jalvidor.base.view.HeaderGridView;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SueTaskActivity extends TitlebarActivity {

    private static final String TAG = "SueTaskActivity";

    /**
     * Extra key for an Integer list of plan ids; loadArguments reads it only when no
     * TrainingPlanPublishEn extra is present.
     */
    public static final String PLAN_ID_LIST = "plan_id_list";
    /**
     * Extra key for the parcelable list of TutorUserItemEn learners; both list-taking launch
     * overloads set it.
     */
    public static final String TARGET_USER_LIST = "target_user_list";
    /**
     * Extra key for the parcelable TrainingPlanPublishEn; when present it takes precedence over
     * PLAN_ID_LIST in loadArguments.
     */
    public static final String TRAININGPLANPUBLISHEN = "trainingplanpublishen";


    /**
     * Task names in plan order; showPlanInfo displays only the first one.
     */
    private ArrayList<String> planNames;
    /**
     * Plan ids sent in the publish request; ids taken from a TrainingPlanPublishEn are narrowed
     * from long with an int cast.
     */
    private ArrayList<Integer> planIds;
    private ArrayList<TutorUserItemEn> targetUsers;

    /**
     * Plan id to task name, filled only on the TrainingPlanPublishEn path, so getPlanName finds
     * names only for plans that arrived that way.
     */
    private Map<Long, String> planNameById;
    /**
     * Learner id to display name for every entry of the target list, not only the selected ones,
     * so the failure toast can name any learner.
     */
    private Map<Long, String> userNameById;

    //from ui
    private TextView tv_plan_name;

    //from ui
    private HeaderGridView gv_teaching_target;
    private Button btn_ok;
    private Button btn_cancel;

    /**
     * Handles the publish response; on failure the screen stays open so the user can retry.
     */
    private ApiResponseDispatcher publishCallback = new ApiResponseDispatcher() {

        @Override
        public void respPostTeachingPublish(boolean isSuccess, PublishResult publishResult) {
            if (isSuccess) {
                // A successful call can still report plans that were already published. Only the
                // first failed entry is shown: if its learners 7 and 9 are named A and B, the
                // toast reads "A,B" followed by the plan_has_published text and that plan's name.
                if (publishResult.publish_fail_plans != null && publishResult.publish_fail_plans.size() > 0) {
                    ToastUtil.showLongToast(self, getLearnerNames(publishResult.publish_fail_plans.get(0))
                            + getString(R.string.plan_has_published)
                            + getPlanName(publishResult.publish_fail_plans.get(0).plan_id));
                } else {
                    ToastUtil.showToast(self, R.string.toast_plan_publish_success);
                }
                // Closing the two earlier selection screens as well as this one takes the user
                // past the whole publish flow.
                ActivityStack.getInstance().finishActivity(SueTaskExecutorActivity.class);
                ActivityStack.getInstance().finishActivity(MasterSueTaskActivity.class);
                SueTaskActivity.this.finish();
            } else {
                Toast.makeText(self, R.string.plan_publish_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Joins the known names of the failed plan's learners with commas and skips ids missing from
     * userNameById. For ids [3,5,8] where only 3 and 8 are known, the result is "name3,name8". If
     * no id is known, the result is an empty string.
     */
    private String getLearnerNames(PublishResult.PublishFailPlan publishFailPlan) {
        StringBuilder stringBuilder = new StringBuilder();
        for (long learnerId : publishFailPlan.learner_ids) {
            if (userNameById.get(learnerId) != null) {
                stringBuilder.append(userNameById.get(learnerId)).append(",");
            }
        }
        // Guards the trim: on an empty builder, deleteCharAt(-1) would throw.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    private String getPlanName(long planId) {
        return planNameById.get(planId);
    }

    private TutorUserAdapter targetUserAdapter;

    private TrainingPlanPublishEn trainingPlan;

    /**
     * Starts without extras; loadArguments then skips its body, so no plan or learners are loaded.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, SueTaskActivity.class));
    }

    public static void launch(Context context, ArrayList<Integer> plans, ArrayList<TutorUserItemEn> mList) {
        Intent intent = new Intent(context, SueTaskActivity.class);
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList(PLAN_ID_LIST, plans);
        bundle.putParcelableArrayList(TARGET_USER_LIST, mList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Called by SueTaskExecutorActivity after the user picks learners.
     */
    public static void launch(Context context, TrainingPlanPublishEn trainingPlanPublishEn, ArrayList<TutorUserItemEn> mList) {
        Intent intent = new Intent(context, SueTaskActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(TRAININGPLANPUBLISHEN, trainingPlanPublishEn);
        bundle.putParcelableArrayList(TARGET_USER_LIST, mList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sue_task);
        setTitle(getString(R.string.sue_task));
        // Registered before any request can be sent and paired with unregisterObserver in
        // onDestroy.
        appRuntime.registerObserver(publishCallback);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
        }
        // initViews must run before setup, because setup writes into the collections and views
        // that initViews creates.
        initViews();
        setup();
    }

    /**
     * 初始化容器和界面控件
     */
    private void initViews() {

        // The collections are created here rather than at their declarations, so loadArguments
        // depends on initViews having run first.
        planNames = new ArrayList<>();
        planIds = new ArrayList<>();
        planNameById = new HashMap<>();
        userNameById = new HashMap<>();

        gv_teaching_target = (HeaderGridView) findViewById(R.id.gv_teaching_target);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        // The grid is passed as parent only for layout params (attach is false); addHeaderView
        // then places the header above the learner cells.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_sue_task, gv_teaching_target, false);
        tv_plan_name = (TextView) headerView.findViewById(R.id.tv_plan_name);
        gv_teaching_target.addHeaderView(headerView);
    }

    private void setup() {
        loadArguments();
        bindButtons();
        showPlanInfo();
    }

    private void bindButtons() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                PublishRequest mPublishRequest = new PublishRequest();
                List<Integer> learnerIds = new ArrayList<>();
                // Sends every learner in targetUsers, not only those with statue 1 shown in the
                // grid. Entries with an empty id are skipped, and a non-numeric id makes
                // Integer.valueOf throw NumberFormatException.
                for (TutorUserItemEn tutorUserItemEn : targetUsers) {
                    if (!StringUtils.isEmpty(tutorUserItemEn.getUser_id())) {
                        learnerIds.add(Integer.valueOf(tutorUserItemEn.getUser_id()));
                    }
                }
                mPublishRequest.learner_ids = learnerIds;
                mPublishRequest.plan_ids = planIds;

                // Nothing comes back from this call; the outcome arrives later through
                // publishCallback.
                apiManager.publishTeaching(mPublishRequest);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SueTaskActivity.this.finish();
                ActivityStack.getInstance().finishActivity(SueTaskExecutorActivity.class);
                ActivityStack.getInstance().finishActivity(MasterSueTaskActivity.class);
            }
        });
    }

    private void loadArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            targetUsers = bundle.getParcelableArrayList(TARGET_USER_LIST);
            // The class loader is set first so the TrainingPlanPublishEn parcelable can be
            // unmarshalled from the bundle.
            bundle.setClassLoader(TrainingPlanPublishEn.class.getClassLoader());
            trainingPlan = bundle.getParcelable(TRAININGPLANPUBLISHEN);
            if (trainingPlan != null) {
                for (SimpleTaskEn simpleTaskEn : trainingPlan.getTasks()) {
                    planNameById.put(simpleTaskEn.getPlanId(), simpleTaskEn.getTask_name());
                    planIds.add((int) simpleTaskEn.getPlanId());
                    planNames.add(simpleTaskEn.getTask_name());
                }
            } else if (bundle.getIntegerArrayList(PLAN_ID_LIST) != null) {
                planIds.addAll(bundle.getIntegerArrayList(PLAN_ID_LIST));
            }
            ArrayList<TutorUserItemEn> mList = new ArrayList<TutorUserItemEn>();
            // Every learner goes into userNameById, but only those with statue 1 are shown through
            // the adapter.
            for (TutorUserItemEn user : targetUsers) {
                userNameById.put(Long.valueOf(user.getUser_id()), user.getUser_name());
                if (user.getStatue() == 1) {
                    mList.add(user);
                }
            }
            targetUserAdapter = new TutorUserAdapter(this, mList);
        }
    }

    /**
     * Shows only the first plan name; if there are none, the header keeps the text from its
     * layout.
     */
    private void showPlanInfo() {
        if (!planNames.isEmpty()) {
            tv_plan_name.setText(planNames.get(0));
        }
        gv_teaching_target.setAdapter(targetUserAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(publishCallback);
    }

}
