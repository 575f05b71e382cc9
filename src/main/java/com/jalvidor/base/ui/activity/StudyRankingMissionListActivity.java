/*
 * Shows a task ranking screen for one task, given by the "id" and "MISS_NAME" extras. onCreate
 * binds the header and empty-layout views, puts the task name in their labels and calls
 * loadRanking, which sends two requests: the ranking page and the caller's own rank. Replies come
 * back through rankingListener, which refills rankList for the list adapter and fills the "my
 * rank" block in both the list header and the empty layout. A department picked in another screen
 * arrives as an EventBus message that sets departmentId and reloads. onDestroy undoes the two
 * registrations made in onCreate.
 */
package com.jalvidor.base.ui.activity;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.DepartmentNodeEn;
import com.jalvidor.base.common.entity.MyTopRankItem;
import com.jalvidor.base.common.entity.RankingSummary;
import com.jalvidor.base.common.entity.UserCredit;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.adapter.RankingAdapter2;
import com.jalvidor.base.ui.adapter.SameRankAdapter;
import com.jalvidor.base.ui.tree.TreeNode;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 学员排行榜
 */
public class StudyRankingMissionListActivity extends TitlebarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final int REQUEST_DO_CHOOSEDEP = 1008;
    private ImageView headerBgImage;

    private ImageView backButton; // 返回按钮
    private ListView rankListView; //排行榜列表
    private TextView depChooseText; //部门选择
    private TextView rankingNameText; // 标题
    private TextView rankTypeLabel; //排行榜类型
    private TextView emptyRankTypeLabel; //排行榜类型
    private TextView scoreLabel; //分数所属项
    private TextView emptyScoreLabel; //分数所属项
    private RelativeLayout bottomLayout;
    private RelativeLayout choiceLayout;
    private ImageView noticeIcon; // 规则按钮（任务排行榜用）
    private SameRankAdapter rankingAdapter; //排行榜适配器
    private RankingAdapter2 missionAdapter; //排行榜适配器
    private List<MyTopRankItem> rankList; //排行榜数据
    private List<UserCredit> missionList;
    private List<String> rankTypeList; //排行榜类型
    /**
     * Both maps are built by parseStringArray and keyed by the rank-type keys that also fill
     * rankTypeList, so a key there looks up its display name here and its score caption in
     * rankTypeDescs.
     */
    HashMap<String, String> rankTypeNames;//排行榜类型
    HashMap<String, String> rankTypeDescs;//排行榜类型的描述
    private String rankDesc = ""; // 排行说明（任务排行榜用）
    /**
     * Sent with every ranking request, so the first load goes out with an empty id; only the
     * department events in onEventMainThread change it.
     */
    private String departmentId = "";// 部门 ID
    private String missionId = ""; //任务ID
    private String missionName = ""; //任务名称
    private View headerView; // 列表的头部视图（个人排位在这里显示）
    private LinearLayout emptyLayout;// 空数据界面

    /**
     * Fills the "my rank" block under rootView from a UserCredit. The rank text is chosen this
     * way: credit above 0 gives rank_no with the rank; credit of 0 or less with rank 0 gives the
     * no-rank text; otherwise rank_no_beyond is used, so credit 0 with rank 120 shows
     * rank_no_beyond formatted with 120. Clicking the block opens that user's home page.
     */
    public void handleMyRankUI(View rootView, final UserCredit item, boolean isEmpty) {
        SimpleDraweeView headerImg = (SimpleDraweeView) rootView.findViewById(R.id.iv_my_header);
        headerImg.setImageURI(Uri.parse(ImageUtil2.resizeUrl(item.photo_url)));
        TextView nameText = (TextView) rootView.findViewById(R.id.tv_my_name);
        nameText.setText(item.user_name);
        TextView deptText = (TextView) rootView.findViewById(R.id.tv_my_dept);
        deptText.setText(item.dept_name);
        TextView scoreText = (TextView) rootView.findViewById(R.id.tv_my_score);
        scoreText.setText(StringUtils.removeZeroAfterDot(String.valueOf(item.credit)));
        if (item.credit > 0) {
            TextView rankText = (TextView) rootView.findViewById(R.id.tv_my_rank);
            rankText.setText(String.format(getString(R.string.rank_no), item.rank));
        } else {
            if (item.rank == 0) {
                TextView rankText = (TextView) rootView.findViewById(R.id.tv_my_rank);
                rankText.setText(R.string.study_ranking_no_rank);
            } else {
                TextView rankText = (TextView) rootView.findViewById(R.id.tv_my_rank);
                rankText.setText(String.format(getString(R.string.rank_no_beyond), item.rank));
            }
        }

        // isEmpty true hides layout_root; the other fields are still filled, so the block is up to
        // date if it is shown later.
        rootView.findViewById(R.id.layout_root).setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        View mainView = rootView.findViewById(R.id.ll_my_rank);
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.launch(self, String.valueOf(item.user_id), item.user_name, item.photo_url);
            }
        });
    }

    /**
     * Same as handleMyRankUI, but for a MyTopRankItem whose amount and rank are strings.
     * respGetTaskRankingMine calls it twice, once for the list header and once for the empty
     * layout, so the caller's rank is filled whichever of the two is visible.
     */
    public void handleMyRankUI_n(View rootView, final MyTopRankItem item, boolean isEmpty) {
        SimpleDraweeView headerImg = (SimpleDraweeView) rootView.findViewById(R.id.iv_my_header);
        headerImg.setImageURI(Uri.parse(ImageUtil2.resizeUrl(item.photo_url)));
        TextView nameText = (TextView) rootView.findViewById(R.id.tv_my_name);
        nameText.setText(item.user_name);
        TextView deptText = (TextView) rootView.findViewById(R.id.tv_my_dept);
        deptText.setText(item.dept_name);
        TextView scoreText = (TextView) rootView.findViewById(R.id.tv_my_score);
        scoreText.setText(StringUtils.removeZeroAfterDot(String.valueOf(item.amount)));
        // The rank text is set only when amount is non-empty and both strings parse. Amount "12.5"
        // with rank "3" shows rank_no with 3, and amount "0" with rank "0" shows the no-rank text.
        // If amount is empty, or a parse throws (for example a rank of "abc"), the rank text keeps
        // whatever it held before.
        if (!TextUtils.isEmpty(item.amount)) {
            try {
                float credit = Float.parseFloat(item.amount);
                int rank = Integer.parseInt(item.rank);
                if (credit > 0) {
                    TextView rankText = (TextView) rootView.findViewById(R.id.tv_my_rank);
                    rankText.setText(String.format(getString(R.string.rank_no), rank));
                } else {
                    if ("0".equals(item.rank)) {
                        TextView rankText = (TextView) rootView.findViewById(R.id.tv_my_rank);
                        rankText.setText(R.string.study_ranking_no_rank);
                    } else {
                        TextView rankText = (TextView) rootView.findViewById(R.id.tv_my_rank);
                        rankText.setText(String.format(getString(R.string.rank_no_beyond), rank));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        rootView.findViewById(R.id.layout_root).setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        View mainView = rootView.findViewById(R.id.ll_my_rank);
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.launch(self, String.valueOf(item.user_id), item.user_name, item.photo_url);
            }
        });

    }

    /**
     * Swaps between the list and the empty layout. true shows the empty layout and hides the
     * list.
     */
    private void setEmptyLayoutVisible(boolean isEmpty) {
        rankListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes both replies started by loadRanking. The two may arrive in either order, since each
     * one touches its own views.
     */
    private ApiResponseDispatcher rankingListener = new ApiResponseDispatcher() {
        @Override
        public void respGetTaskRanking(boolean isSuccess, RankingSummary summary) {
            if (isSuccess) {
                if (summary != null) {
                    // An empty description leaves the previous rankDesc in place.
                    if (!TextUtils.isEmpty(summary.getDesc())) {
                        rankDesc = summary.getDesc();
                    }
                    // The rank types are replaced only when the reply carries some; showList reads
                    // this list and does nothing while it is empty.
                    if (summary.getRankType() != null && summary.getRankType().size() > 0) {
                        rankTypeList.clear();
                        rankTypeList.addAll(summary.getRankType());
                    }
                    // An empty ranking reply leaves the old rows in rankList and only swaps the
                    // empty layout in, so a later reply with rows shows fresh data again.
                    if (summary.getRanks() != null && summary.getRanks().size() > 0) {
                        rankList.clear();
                        rankList.addAll(summary.getRanks());
                        rankingAdapter.notifyDataSetChanged();
                        setEmptyLayoutVisible(false);
                    } else {//没有数据
                        setEmptyLayoutVisible(true);
                    }
                } else {//没有数据
                    setEmptyLayoutVisible(true);
                }
            } else {//没有数据
                setEmptyLayoutVisible(true);
            }
        }

        @Override
        public void respGetTaskRankingMine(boolean isSuccess, MyTopRankItem missionList) {
            if (isSuccess && missionList != null) {
                handleMyRankUI_n(headerView, missionList, false);
                handleMyRankUI_n(emptyLayout, missionList, true);
            }
        }
    };






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_study_ranking);
        // Both registrations happen before loadRanking runs at the end of onCreate, so neither the
        // first replies nor department events are missed; onDestroy removes them.
        EventBus.getDefault().register(this);
        appRuntime.registerObserver(rankingListener);

        // A missing extra gives null. The title code below treats null as empty, and missionId is
        // passed on to the API as it is.
        missionName = getIntent().getStringExtra("MISS_NAME");
        missionId = getIntent().getStringExtra("id");
        missionList = new ArrayList<>();
        rankList = new ArrayList<>();
        rankTypeList = new ArrayList<>();
        missionAdapter = new RankingAdapter2(this, missionList);
        // rankingAdapter is built over rankList; respGetTaskRanking refills that same list and
        // then calls notifyDataSetChanged.
        rankingAdapter = new SameRankAdapter(this, rankList);
        rankingAdapter.setShowTimeConsuming(true);
        // emptyLayout is bound this early because its labels are looked up below and the replies
        // fill its rank block.
        emptyLayout = (LinearLayout) findViewById(R.id.empty);
        headerBgImage = (ImageView) findViewById(R.id.bg_iv_header);
        backButton = (ImageView) findViewById(R.id.iv_back);
        depChooseText = (TextView) findViewById(R.id.tv_dep_choose);
        depChooseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen department does not come back as an activity result; it arrives
                // through EventBus in onEventMainThread.
                AddFocusedDepartmentActivityForRanking.launch(StudyRankingMissionListActivity.this);
            }
        });
        rankingNameText = (TextView) findViewById(R.id.tv_rangking_name);
        rankingNameText.setText(R.string.ranking_mission_list);
        bottomLayout = (RelativeLayout) findViewById(R.id.layoutSort_ranking);
        bottomLayout.setOnClickListener(this);
        noticeIcon = (ImageView) findViewById(R.id.iv_notice);
        noticeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule dialog shows the fixed rule strings; dismissal is only through the
                // positive button, because touches outside are ignored.
                final View dialogRoot = View.inflate(self, R.layout.ranking_dialog_main, null);
                final CommonDialog dialog = CommonDialog.createDialog(self, dialogRoot);
                dialog.setCanceledOnTouchOutside(false);

                TextView dialogTitle = (TextView) dialogRoot.findViewById(R.id.dialog_title);
                dialogTitle.setText(R.string.ranking_list_rule);
                TextView dialogContent = (TextView) dialogRoot.findViewById(R.id.dialog_content);
                dialogContent.setText(R.string.top_rank_task_rule_Info);
                View dialogPositive = dialogRoot.findViewById(R.id.dialog_positive);
                dialogPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        rankListView = (ListView) findViewById(R.id.lv_study_ranking);
        rankListView.setAdapter(rankingAdapter);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerBgImage.getLayoutParams();
        // Gives the header image a 1081:562 width-to-height ratio; for a 1080 px wide screen, 1080
        // × 562 / 1081 = 561.48, cast to 561 px.
        params.height = (int) (EnvironmentUtils.getScreenWidth() * 562d / 1081);
        headerBgImage.setLayoutParams(params);


        // Added as a list header, so it scrolls with the rows and takes list position 0.
        headerView = getLayoutInflater().inflate(R.layout.header_study_ranking, null);
        rankListView.addHeaderView(headerView);
        rankTypeLabel = (TextView) headerView.findViewById(R.id.tv_weekly_ranking_label);
        emptyRankTypeLabel = (TextView) emptyLayout.findViewById(R.id.tv_weekly_ranking_label);
        String title = "";
        // Names longer than 8 characters are cut to 8 plus "...", so a 10-character name shows its
        // first 8 and then "...". Names of 8 or fewer characters show as they are, and a null or
        // empty name leaves both labels blank.
        if(!TextUtils.isEmpty(missionName)&&missionName.length()>8){
            title = missionName.substring(0,8)+"...";
        }else if(!TextUtils.isEmpty(missionName)){
            title = missionName;
        }
        emptyRankTypeLabel.setText(title);
        rankTypeLabel.setText(title);
        scoreLabel = (TextView) headerView.findViewById(R.id.tv_score);
        emptyScoreLabel = (TextView) emptyLayout.findViewById(R.id.tv_score);
        scoreLabel.setText(R.string.pass_course);
        emptyScoreLabel.setText(R.string.pass_course);

        //事件注册区
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both arrays must be loaded before showList runs, because its item handlers read these
        // maps.
        rankTypeNames = parseStringArray(R.array.rangking_type);
        rankTypeDescs = parseStringArray(R.array.rangking_type_desc);

        ApiManager api = (ApiManager) appRuntime.getManager(3);

        loadRanking();
    }

    /**
     * Reloads both the ranking page (page 1, 100 rows, filtered by the
     * current departmentId) and the caller's own rank. It is called again whenever the department
     * or rank type changes.
     */
    private void loadRanking() {
        // The ranking call asks for page 1 with 100 rows. The own-rank call is filtered by
        // missionId only.
        ApiManager api = (ApiManager) appRuntime.getManager(3);
        api.getMyTaskRank(departmentId, missionId, 1, 100);
        api.getMyTaskRankWithMe(missionId);
    }

    /**
     * 事件
     **/
    //接收事件
    @Subscribe
    public void onEventMainThread(EventMessage msg) {
        // Exceptions from JSON parsing are caught and printed here, so a bad payload leaves the
        // current department unchanged.
        try {
            // 19：部门树节点的 JSON
            if (msg != null && msg.code == EventMessage.CODE_DEP_CHOOSE) {
                // msg.data is turned back into a string and parsed as a
                // TreeNode<DepartmentNodeEn>. The node is applied only if it has data with a
                // non-empty name; it is then kept as the text view's tag, and its id becomes
                // departmentId.
                if (msg != null && msg.data != null) {
                    String json = msg.data.toString();
                    Type token = new TypeToken<TreeNode<DepartmentNodeEn>>(){}.getType();
                    TreeNode<DepartmentNodeEn> node = new Gson().fromJson(json, token);
                    if(node!=null&&node.getData()!=null&&!TextUtils.isEmpty(node.getData().name)){
                        depChooseText.setText(node.getData().name);
                        depChooseText.setTag(node);
                        departmentId = node.getId();
                        loadRanking();
                    }
                }
            }
            // 20：部门的 JSON
            if (msg != null && msg.code == EventMessage.CODE_DEP_CHOOSE_SEARCH) {
                if (msg != null && msg.data != null) {
                    String json = msg.data.toString();
                    // A plain Department is expected here; its id is turned into a string by
                    // concatenation before it is stored.
                    Department tempDep = new Gson().fromJson(json, Department.class);
                    if(tempDep!=null&&tempDep.name!=null&&!TextUtils.isEmpty(tempDep.name)){
                        depChooseText.setText(tempDep.name);
                        depChooseText.setTag(tempDep);
                        departmentId = tempDep.id+"";
                        loadRanking();
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the id layoutChoiceOrFilter is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.layoutChoiceOrFilter:
                hideChoiceLayout();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    /**
     * Shows a dropdown dialog next to textView with one row per key in rankTypeList. Picking a row
     * copies that key's name and caption into the four labels, reloads and dismisses the dialog.
     * The window is sized from the measured rows: with two names 120 px and 90 px wide and 40 px
     * tall, the width is 120 px plus 56 dp and the height is 80 px plus 32 dp.
     */
    public void showList(final TextView textView){
        if(rankTypeList == null || rankTypeList.size()==0){
            return;
        }
        int[] location = new int[2];
        textView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when it is first shown and would overwrite a view set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        View centerView = LayoutInflater.from(this).inflate(R.layout.bangdan_dialog_bg, null);
        window.setContentView(centerView);
        int width = 0;
        int height = 0;
        for(final String key:rankTypeList){
            RelativeLayout itemView  = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.bangdan_item, null);
            final TextView name = (TextView) itemView.findViewById(R.id.tv_name_bangdan);
            name .setText(rankTypeNames.get(key));
            name.setTag(key);
            ((LinearLayout)centerView).addView(itemView);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyRankTypeLabel.setText(rankTypeNames.get(key));
                    rankTypeLabel.setText(rankTypeNames.get(key));
                    scoreLabel.setText(rankTypeDescs.get(key));
                    emptyScoreLabel.setText(rankTypeDescs.get(key));
                    loadRanking();
                    dialog.dismiss();
                }
            });
            // An UNSPECIFIED spec lets each row report its natural size before the window is
            // sized.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            name.measure(spec, spec);
            int lineWidth = name.getMeasuredWidth();
            itemView.measure(spec, spec);
            int itemViewWidth = itemView.getMeasuredWidth();
            int itemViewHeight = itemView.getMeasuredHeight();
            if(lineWidth>width){
                width = lineWidth;
            }
            // The height adds up the name heights; the fixed 32 dp added below covers the padding
            // around them.
            height += name.getMeasuredHeight();
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // x and y are measured from the window's top-left corner: 40 px to the right of the
        // anchor's left edge and 4 dp below its top edge; dimAmount 0 keeps the screen behind from
        // being dimmed.
        params.gravity = Gravity.LEFT|Gravity.TOP;
        params.x = location[0]+40;
        params.y = location[1]+ EnvironmentUtils.dip2px(4);
        params.dimAmount = 0;
        params.width = width+ EnvironmentUtils.dip2px(56);
        params.height = height+ EnvironmentUtils.dip2px(32);
        window.setAttributes(params); // 为 窗口设置 新参数


    };

    /**
     * UI 显示逻辑
     **/
    private void hideChoiceLayout() {
        // INVISIBLE keeps the layout's space, unlike GONE.
        if (choiceLayout.getVisibility() != View.INVISIBLE) {
            choiceLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(rankingListener);
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void fixTransparentStatusBar(View rootView) {
        // Pushes rl_body down by the status_bar_height dimension so content starts below the
        // status bar.
        RelativeLayout main = (RelativeLayout) findViewById(R.id.rl_body);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main.getLayoutParams();
        int statusBarHeight = (int)getResources().getDimension(R.dimen.status_bar_height);
        params.topMargin = statusBarHeight;
        main.setLayoutParams(params);
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return true;
    }

    /**
     * Each array entry is split at its first '|' into a key and a value, so "week|Weekly|x" maps
     * "week" to "Weekly|x". An entry without '|' throws, because tempNames[1] does not exist, and
     * a repeated key keeps its last value.
     */
    public HashMap<String, String> parseStringArray(int id) {
        String[] rangkingType = getResources().getStringArray(id);
        HashMap<String, String> typeMap = new HashMap<>();
        for (String s : rangkingType) {
            String[] tempNames = s.split("\\|", 2);
            typeMap.put(tempNames[0], tempNames[1]);
        }
        return  typeMap;
    }
}
