/*
 * Shows a ranking screen. It requests a top-rank list and the current user's own entry through
 * ApiManager, and the replies arrive on the registered ApiResponseDispatcher. They are rendered
 * into a ListView with a header view, or into an empty-state layout. The header view and the empty
 * layout carry the same child ids, so each reply about the user's own rank is written into both,
 * and whichever one is visible shows it. Picking a rank type in the showList popup updates
 * rankType, and a department choice delivered through EventBus updates deptId; either one calls
 * loadRanking again. The API observer and the EventBus subscription are registered in onCreate and
 * released in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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

public class StudyRankingListActivity extends TitlebarActivity implements OnClickListener {
    public static final int REQUEST_DO_CHOOSEDEP = 1008;

    // header background image
    private ImageView headerImage;

    private RelativeLayout choiceFilterLayout;
    private RelativeLayout sortLayout;
    private View headerView;

    private LinearLayout emptyLayout;
    private ImageView backIcon;
    private ImageView noticeIcon;

    private TextView scoreHeader;

    private TextView depChooseView;
    private TextView titleName; //排行榜 title

    private ListView listView;
    private TextView weeklyLabelHeader;
    private TextView weeklyLabelEmpty;
    private TextView scoreEmpty;

    private RankingAdapter2 rankListAdapter;
    private SameRankAdapter rankTopAdapter;
    private List<UserCredit> rankList;
    private List<MyTopRankItem> rankTopList;
    private List<String> rankTypes;

    /**
     * Filled in onCreate by parseStringArray; each key is the text before the first '|' of a
     * string-array entry.
     */
    HashMap<String, String> rankTypeTitles;// rank type -> display title
    HashMap<String, String> rankTypeDescs;// rank type -> description prefix
    HashMap<String, String> rankDimensionLabels;// rank dimension -> label

    /**
     * Both stay empty strings until a department or rank type is chosen, and loadRanking sends
     * them as they stand, so the first requests carry empty values.
     */
    private String deptId = "";
    private String rankType = "";

    /**
     * Set only on the first top-rank reply that brings rank types. The notice dialog and the type
     * popup read its rankDimension; while it is null they use the generic rule text and leave the
     * score captions untouched.
     */
    RankingSummary rankTopData;

    private String rankDesc = "";
    /**
     * Stays true until a top-rank reply with rank types arrives while rankDimensionLabels is
     * non-empty. The default labels are therefore written once, and later replies do not overwrite
     * a type the user picked.
     */
    private boolean firstLoad = true;

    /**
     * Each callback writes straight into views, which is why it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private ApiResponseDispatcher rankingListener = new ApiResponseDispatcher() {
        @Override
        public void respGetStudyRankingList(boolean success, List<UserCredit> usercredit) {
            // A failure, a null list or an empty list shows the empty layout and keeps the earlier
            // rankList contents.
            if (success) {
                if (usercredit != null) {
                    if (usercredit.size() > 0) {
                        rankList.clear();
                        rankList.addAll(usercredit);
                        rankListAdapter.notifyDataSetChanged();
                        setEmptyLayoutVisible(false);
                    } else {
                        setEmptyLayoutVisible(true);
                    }
                } else {
                    setEmptyLayoutVisible(true);
                }
            } else {
                setEmptyLayoutVisible(true);
            }
        }

        @Override
        public void respGetMyStudyRanking(boolean success, UserCredit myrank) {
            // A failed or null reply is ignored. Otherwise both the list header and the empty
            // layout are filled, with the root row hidden in the empty copy.
            if (success && myrank != null) {
                handleMyRankUI(headerView, myrank, false);
                handleMyRankUI(emptyLayout, myrank, true);
            }
        }

        @Override
        public void respGetRankTopRanking(boolean success, RankingSummary summary) {
            if (success) {
                if (summary != null) {
                    if (!TextUtils.isEmpty(summary.getName())) {
                        titleName.setText(summary.getName());
                    }
                    if (!TextUtils.isEmpty(summary.getDesc())) {
                        rankDesc = summary.getDesc();
                    }
                    // rankTypes is replaced only when the reply has at least one type; otherwise
                    // the earlier list stays available to the popup.
                    if (summary.getRankType() != null && summary.getRankType().size() > 0) {
                        rankTypes.clear();
                        rankTypes.addAll(summary.getRankType());

                        if (rankTypes != null && rankTypes.size() > 0 && firstLoad && rankDimensionLabels != null && rankDimensionLabels.size() > 0) {
                            weeklyLabelEmpty.setText(rankTypeTitles.get(rankTypes.get(0)));
                            weeklyLabelHeader.setText(rankTypeTitles.get(rankTypes.get(0)));
                            // The score caption is the type's description prefix followed by the
                            // dimension label. A key missing from either map is concatenated as
                            // the text "null".
                            scoreHeader.setText(rankTypeDescs.get(rankTypes.get(0)) + rankDimensionLabels.get(summary.rankDimension));
                            scoreEmpty.setText(rankTypeDescs.get(rankTypes.get(0)) + rankDimensionLabels.get(summary.rankDimension));

                            firstLoad = false;
                            rankTopData = summary;
                        }
                    }

                    // Whether the empty layout shows depends only on the rank entries, not on the
                    // title or type handling above.
                    if (summary.getRanks() != null && summary.getRanks().size() > 0) {
                        rankTopList.clear();
                        rankTopList.addAll(summary.getRanks());
                        rankTopAdapter.notifyDataSetChanged();
                        setEmptyLayoutVisible(false);
                    } else {
                        setEmptyLayoutVisible(true);
                    }
                } else {
                    setEmptyLayoutVisible(true);
                }
            } else {
                setEmptyLayoutVisible(true);
            }
        }

        @Override
        public void respGetMyRankTopRanking(boolean success, MyTopRankItem myTopRankItem) {
            // A failed or null reply leaves the previous "my rank" rows as they were.
            if (success && myTopRankItem != null) {
                handleMyRankUI_n(headerView, myTopRankItem, false);
                handleMyRankUI_n(emptyLayout, myTopRankItem, true);
            }
        }
    };

    /**
     * Fills the "my rank" row inside view from a UserCredit and makes the row open that user's
     * home page.
     */
    public void handleMyRankUI(View view, final UserCredit myRank, boolean isEmptyView) {
        ((SimpleDraweeView) view.findViewById(R.id.iv_my_header)).setImageURI(Uri.parse(ImageUtil2.resizeUrl(myRank.photo_url)));
        ((TextView) view.findViewById(R.id.tv_my_name)).setText(myRank.user_name);

        ((TextView) view.findViewById(R.id.tv_my_dept)).setText(myRank.dept_name);
        ((TextView) view.findViewById(R.id.tv_my_score)).setText(StringUtils.removeZeroAfterDot(String.valueOf(myRank.credit)));

        // Example: credit 0 with rank 0 shows the no-rank string, credit 0 with rank 7 formats
        // rank_no_beyond with 7, and credit 12 with rank 3 formats rank_no with 3.
        if (myRank.credit <= 0) {
            if (myRank.rank == 0) {
                ((TextView) view.findViewById(R.id.tv_my_rank)).setText(R.string.study_ranking_no_rank);
            } else {
                ((TextView) view.findViewById(R.id.tv_my_rank)).setText(String.format(getString(R.string.rank_no_beyond), myRank.rank));
            }
        } else {
            ((TextView) view.findViewById(R.id.tv_my_rank)).setText(String.format(getString(R.string.rank_no), myRank.rank));
        }

        // The root row is hidden in the empty-layout copy and shown in the list header.
        view.findViewById(R.id.layout_root).setVisibility(isEmptyView ? View.GONE : View.VISIBLE);

        view.findViewById(R.id.ll_my_rank).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                HomePageActivity.launch(self, myRank.user_id + "", myRank.user_name, myRank.photo_url);
            }
        });
    }

    /**
     * Same as handleMyRankUI, but for a MyTopRankItem, whose amount and rank are strings that have
     * to be parsed first.
     */
    public void handleMyRankUI_n(View view, final MyTopRankItem myTopRankItem, boolean isEmptyView) {
        ((SimpleDraweeView) view.findViewById(R.id.iv_my_header)).setImageURI(Uri.parse(ImageUtil2.resizeUrl(myTopRankItem.photo_url)));
        ((TextView) view.findViewById(R.id.tv_my_name)).setText(myTopRankItem.user_name);

        ((TextView) view.findViewById(R.id.tv_my_dept)).setText(myTopRankItem.dept_name);
        ((TextView) view.findViewById(R.id.tv_my_score)).setText(StringUtils.removeZeroAfterDot(String.valueOf(myTopRankItem.amount)));

        // An empty amount skips the rank text entirely, so tv_my_rank keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(myTopRankItem.amount)) {
            try {
                float amount = Float.parseFloat(myTopRankItem.amount);
                // The rank is parsed before the "0" check. A non-numeric rank therefore throws
                // into the catch and leaves the rank text unchanged, even when the amount is zero
                // or negative.
                int rank = Integer.parseInt(myTopRankItem.rank);
                if (amount <= 0) {
                    // Example: amount "0" with rank "0" shows the no-rank string, amount "0" with
                    // rank "5" shows rank_no_beyond with 5, and amount "3.5" with rank "2" shows
                    // rank_no with 2.
                    if ("0".equals(myTopRankItem.rank)) {
                        ((TextView) view.findViewById(R.id.tv_my_rank)).setText(R.string.study_ranking_no_rank);
                    } else {
                        ((TextView) view.findViewById(R.id.tv_my_rank)).setText(String.format(getString(R.string.rank_no_beyond), rank));
                    }
                } else {
                    ((TextView) view.findViewById(R.id.tv_my_rank)).setText(String.format(getString(R.string.rank_no), rank));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        view.findViewById(R.id.layout_root).setVisibility(isEmptyView ? View.GONE : View.VISIBLE);

        view.findViewById(R.id.ll_my_rank).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                HomePageActivity.launch(self, myTopRankItem.user_id + "", myTopRankItem.user_name, myTopRankItem.photo_url);
            }
        });
    }

    /**
     * The list and the empty layout exclude each other; exactly one is visible after every call.
     */
    private void setEmptyLayoutVisible(boolean isEmpty) {
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_study_ranking);

        EventBus.getDefault().register(this);

        // Registered before loadRanking runs at the end of onCreate, so the first replies have a
        // receiver.
        appRuntime.registerObserver(rankingListener);
        rankList = new ArrayList<>();
        rankTopList = new ArrayList<>();
        rankTypes = new ArrayList<>();

        // The adapters hold the same list instances that the callbacks clear and refill, so
        // notifyDataSetChanged is enough to refresh them.
        rankListAdapter = new RankingAdapter2(this, rankList);
        rankTopAdapter = new SameRankAdapter(this, rankTopList);

        emptyLayout = (LinearLayout) findViewById(R.id.empty);

        headerImage = (ImageView) findViewById(R.id.bg_iv_header);

        backIcon = (ImageView) findViewById(R.id.iv_back);

        depChooseView = (TextView) findViewById(R.id.tv_dep_choose);
        // The picker's result does not come back through this click; it arrives later as an
        // EventBus event handled in onEventMainThread.
        depChooseView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AddFocusedDepartmentActivityForRanking.launch(StudyRankingListActivity.this);
            }
        });

        titleName = (TextView) findViewById(R.id.tv_rangking_name);

        sortLayout = (RelativeLayout) findViewById(R.id.layoutSort_ranking);
        sortLayout.setOnClickListener(this);

        noticeIcon = (ImageView) findViewById(R.id.iv_notice);
        noticeIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The rule text is chosen from rankTopData.rankDimension. A dimension other than
                // the four listed leaves dialog_content as it was inflated.
                final View diaLayout = View.inflate(self, R.layout.ranking_dialog_main, null);

                final CommonDialog dialog = CommonDialog.createDialog(self, diaLayout);
                // Touching outside does not close the dialog; only the positive button does.
                dialog.setCanceledOnTouchOutside(false);

                ((TextView) diaLayout.findViewById(R.id.dialog_title)).setText(R.string.ranking_list_rule);

                if (rankTopData != null && !TextUtils.isEmpty(rankTopData.rankDimension)) {
                    if ("score".equals(rankTopData.rankDimension)) {
                        ((TextView) diaLayout.findViewById(R.id.dialog_content)).setText(R.string.top_rank_rule_Info_home_xf);
                    } else if ("complete_course".equals(rankTopData.rankDimension)) {
                        ((TextView) diaLayout.findViewById(R.id.dialog_content)).setText(R.string.top_rank_rule_Info_home_complete_course);
                    } else if ("pass_course".equals(rankTopData.rankDimension)) {
                        ((TextView) diaLayout.findViewById(R.id.dialog_content)).setText(R.string.top_rank_rule_Info_home_pass_course);
                    } else if ("coin".equals(rankTopData.rankDimension)) {
                        ((TextView) diaLayout.findViewById(R.id.dialog_content)).setText(R.string.top_rank_rule_Info_home_coin);
                    }
                } else {
                    ((TextView) diaLayout.findViewById(R.id.dialog_content))
                            .setText(R.string.top_rank_rule_Info_home);
                }

                diaLayout.findViewById(R.id.dialog_positive).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        listView = ((ListView) findViewById(R.id.lv_study_ranking));
        listView.setAdapter(rankTopAdapter);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerImage.getLayoutParams();
        // Keeps the header image at a 1081:562 width-to-height ratio. For example, on a
        // 1080-pixel-wide screen, 1080 * 562 / 1081 = 561.48, which is truncated to 561 pixels.
        layoutParams.height = (int) (EnvironmentUtils.getScreenWidth() * 562.0 / 1081.0);
        headerImage.setLayoutParams(layoutParams);

        // Inflated without a parent and then added as a list header, so it scrolls together with
        // the rows.
        headerView = getLayoutInflater().inflate(R.layout.header_study_ranking, null);

        listView.addHeaderView(headerView);

        weeklyLabelHeader = (TextView) headerView.findViewById(R.id.tv_weekly_ranking_label);
        weeklyLabelHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a quick second tap so that two popups are not opened.
                if (isFastDoubleClick()) {
                    return;
                }
                showList(weeklyLabelHeader);
            }
        });
        weeklyLabelEmpty = (TextView) emptyLayout.findViewById(R.id.tv_weekly_ranking_label);
        weeklyLabelEmpty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                showList(weeklyLabelEmpty);
            }
        });

        Drawable dab = getResources().getDrawable(R.drawable.ic_weekly_study_ranking);
        // setCompoundDrawables draws each drawable within its current bounds, so the bounds are
        // set to the minimum size first; a freshly loaded drawable has empty bounds.
        dab.setBounds(0, 0, dab.getMinimumWidth(), dab.getMinimumHeight());

        Drawable dablow = getResources().getDrawable(R.drawable.ranking_downb);
        dablow.setBounds(0, 0, dablow.getMinimumWidth(), dablow.getMinimumHeight());

        weeklyLabelHeader.setCompoundDrawables(dab, null, dablow, null);
        weeklyLabelEmpty.setCompoundDrawables(dab, null, dablow, null);

        scoreHeader = (TextView) headerView.findViewById(R.id.tv_score);
        scoreEmpty = (TextView) emptyLayout.findViewById(R.id.tv_score);

        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each source string-array holds entries of the form "key|text".
        rankTypeTitles = parseStringArray(R.array.rangking_type);
        rankTypeDescs = parseStringArray(R.array.rangking_type_desc);
        rankDimensionLabels = parseStringArray(R.array.rangking_type_dims);


        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        loadRanking();
    }

    /**
     * Sends two requests with the current deptId and rankType: the ranking list, with 1 and 100
     * passed as given, and the user's own entry. Their replies arrive in respGetRankTopRanking and
     * respGetMyRankTopRanking.
     */
    private void loadRanking() {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getTopRank(deptId, rankType, 1, 100);
        apiManager.getTopRankWithMe(deptId, rankType);
    }

    /**
     * Handles department choices posted on EventBus: either a tree node from the department picker
     * or a Department from the search screen.
     */
    @Subscribe
    public void onEventMainThread(EventMessage event) {
        try {
            if (event != null && event.code == EventMessage.CODE_DEP_CHOOSE && event.data != null) {
                String nodeStr = event.data.toString();
                // The TypeToken keeps the generic type TreeNode<DepartmentNodeEn> at runtime, so
                // Gson builds DepartmentNodeEn data instead of a plain map.
                Type type = new TypeToken<TreeNode<DepartmentNodeEn>>() {
                }.getType();
                TreeNode<DepartmentNodeEn> node = new Gson().fromJson(nodeStr, type);

                // A node without a name is ignored, which keeps the current department and
                // ranking.
                if (node != null && node.getData() != null && !TextUtils.isEmpty(node.getData().name)) {
                    depChooseView.setText(node.getData().name);
                    depChooseView.setTag(node);
                    deptId = node.getId();
                    loadRanking();
                }

            }
            if (event != null && event.code == EventMessage.CODE_DEP_CHOOSE_SEARCH && event.data != null) {
                String pamStr = event.data.toString();
                Department node = new Gson().fromJson(pamStr, Department.class);
                if (node != null && node.name != null && !TextUtils.isEmpty(node.name)) {
                    depChooseView.setText(node.name);
                    depChooseView.setTag(node);
                    // The id is appended to an empty string to turn it into the String that deptId
                    // holds.
                    deptId = node.id + "";
                    loadRanking();
                }

            }
        } catch (Exception e) {
            // Malformed JSON or any other error is printed and the event is dropped, with no
            // change to the screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.layoutChoiceOrFilter) {
            hideChoiceLayout();
        }
    }

    /**
     * Opens a popup just under the given label that lists every rank type. Picking one updates
     * both labels, sets rankType and reloads the ranking.
     */
    public void showList(final TextView v) {
        // With no rank types yet, meaning no top-rank reply has brought any, no popup opens.
        if (rankTypes == null || rankTypes.size() == 0) {
            return;
        }
        final int[] location = new int[2];
        v.getLocationInWindow(location);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Shown before setContentView, so the custom layout replaces the content the AlertDialog
        // installs when it is first shown.
        dialog.show();
        final Window window = dialog.getWindow();
        int maxWidth = 0;
        int sumHeight = 0;
        final View v2 = LayoutInflater.from(this).inflate(R.layout.bangdan_dialog_bg, null);
        window.setContentView(v2);

        for (final String typeKey : rankTypes) {
            RelativeLayout relative_item = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.bangdan_item, null);
            final TextView itemText = (TextView) relative_item.findViewById(R.id.tv_name_bangdan);
            itemText.setText(rankTypeTitles.get(typeKey));
            itemText.setTag(typeKey);
            ((LinearLayout) v2).addView(relative_item);

            itemText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    weeklyLabelEmpty.setText(rankTypeTitles.get(typeKey));
                    weeklyLabelHeader.setText(rankTypeTitles.get(typeKey));
                    // The tag holds the same key as typeKey, so rankType becomes the chosen key.
                    rankType = itemText.getTag().toString();
                    // The score captions change only once rankTopData exists.
                    if (rankTopData != null && !TextUtils.isEmpty(rankTopData.rankDimension)) {
                        scoreHeader.setText(rankTypeDescs.get(typeKey) + rankDimensionLabels.get(rankTopData.rankDimension));
                        scoreEmpty.setText(rankTypeDescs.get(typeKey) + rankDimensionLabels.get(rankTopData.rankDimension));
                    }

                    loadRanking();
                    dialog.dismiss();
                }
            });

            // Each item is measured with no constraint, so its natural size determines the size of
            // the popup.
            int spec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            itemText.measure(spec, spec);

            int mWidth = itemText.getMeasuredWidth();
            relative_item.measure(spec, spec);
            int measuredWidth2 = relative_item.getMeasuredWidth();
            int measuredHeight2 = relative_item.getMeasuredHeight();
            if (mWidth > maxWidth) {
                maxWidth = mWidth;
            }
            // The popup height is the sum of the item text heights, and the width follows the
            // widest item text.
            sumHeight += itemText.getMeasuredHeight();
        }
        final WindowManager.LayoutParams params = window.getAttributes();

        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Example: a label at window position (100, 300) with two items of text height 48 and a
        // widest text of 180 gives x 140, y 300 plus 4dp, width 180 plus 56dp and height 96 plus
        // 32dp, all in pixels. A dimAmount of 0 keeps the screen behind the popup undimmed.
        params.x = location[0] + 40;
        params.y = location[1] + EnvironmentUtils.dip2px(4);
        params.dimAmount = 0;
        params.width = maxWidth + EnvironmentUtils.dip2px(56);
        params.height = sumHeight + EnvironmentUtils.dip2px(32);
        window.setAttributes(params);
    }

    private void hideChoiceLayout() {
        if (choiceFilterLayout.getVisibility() != View.INVISIBLE) {
            choiceFilterLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both registrations made in onCreate, so no API reply or event reaches a
        // destroyed activity.
        appRuntime.unregisterObserver(rankingListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return true;
    }

    @Override
    protected void fixTransparentStatusBar(View view) {
        // Adds the status_bar_height dimension as a top margin on rl_body, so the body starts
        // below the status bar.
        RelativeLayout mylayout = (RelativeLayout) findViewById(R.id.rl_body);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mylayout.getLayoutParams();
        params.topMargin = (int) getResources().getDimension(R.dimen.status_bar_height);
        mylayout.setLayoutParams(params);
    }

    /**
     * Builds a map by splitting each string-array entry at its first '|': "a|b|c" gives key "a"
     * and value "b|c". An entry without '|' has no seg[1] and throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    public HashMap<String, String> parseStringArray(int resId) {
        String[] arr = getResources().getStringArray(resId);
        HashMap<String, String> mapping = new HashMap<>();
        for (String cur : arr) {
            String[] seg = cur.split("\\|", 2);
            mapping.put(seg[0], seg[1]);
        }

        return mapping;
    }
}
