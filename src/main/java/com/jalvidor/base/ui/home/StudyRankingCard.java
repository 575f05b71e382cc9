/*
 * Fills a three-slot leaderboard on the home screen from one of two data shapes. showRankList
 * takes plain credit totals, while showRanking takes a ranking summary whose dimension picks the
 * label prefix for each score. Each slot is a layout, photo, name, badge and score view: a filled
 * slot shows the name and hides the badge, and an empty slot does the reverse. The bound item is
 * stored as the slot layout's tag, which the click listener reads at tap time, so only slots
 * filled by showRanking open a user's page. refresh only starts the top-rank request.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.MyTopRankItem;
import com.jalvidor.base.common.entity.RankingSummary;
import com.jalvidor.base.common.entity.UserCredit;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.StudyRankingListActivity;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class StudyRankingCard extends HomeCard {
    private TextView titleView2;
    private LinearLayout rank1Layout, rank2Layout, rank3Layout;
    private SimpleDraweeView rank1Photo, rank2Photo, rank3Photo;
    private TextView rank1Name, rank2Name, rank3Name;
    private ImageView rank1Badge, rank2Badge, rank3Badge;
    private TextView rank1Score, rank2Score, rank3Score;
    private TextView moreButton;

    public void showRankList(boolean visible, List<UserCredit> rankList) {
        // A false flag or a null list returns without changing visibility, so the card keeps its
        // current state.
        if (!visible || rankList == null) return;
        // One branch runs for each size from 0 to 3, filling slots in list order and blanking the
        // rest. A list of four or more matches no branch, so the slots keep their old contents
        // while the card is still shown.
        if (rankList.size() == 0) {
            showEmptySlot(rank1Layout, rank1Name, rank1Badge, rank1Score);
            showEmptySlot(rank2Layout, rank2Name, rank2Badge, rank2Score);
            showEmptySlot(rank3Layout, rank3Name, rank3Badge, rank3Score);
        }
        if (rankList.size() == 1) {
            bindRankUser(rankList.get(0), rank1Layout, rank1Photo, rank1Name, rank1Score);
            showEmptySlot(rank2Layout, rank2Name, rank2Badge, rank2Score);
            showEmptySlot(rank3Layout, rank3Name, rank3Badge, rank3Score);
        }
        if (rankList.size() == 2) {
            bindRankUser(rankList.get(0), rank1Layout, rank1Photo, rank1Name, rank1Score);
            bindRankUser(rankList.get(1), rank2Layout, rank2Photo, rank2Name, rank2Score);
            showEmptySlot(rank3Layout, rank3Name, rank3Badge, rank3Score);
        }
        if (rankList.size() == 3) {
            bindRankUser(rankList.get(0), rank1Layout, rank1Photo, rank1Name, rank1Score);
            bindRankUser(rankList.get(1), rank2Layout, rank2Photo, rank2Name, rank2Score);
            bindRankUser(rankList.get(2), rank3Layout, rank3Photo, rank3Name, rank3Score);
        }
        StudyRankingCard.this.show();
    }

    /**
     * 绑定榜数据单数据
     *
     * @param data      排行榜数据
     * @param container 数据单元
     * @param photo     图标
     * @param name      姓名
     * @param score     总积分
     */
    private void bindRankUser(UserCredit data, LinearLayout container, SimpleDraweeView photo, TextView name, TextView score) {
        // The tag holds a UserCredit, which RankClickListener ignores, so slots filled from the
        // credit list do not react to taps.
        container.setTag(data);
        photo.setImageURI(data.photo_url);
        name.setText(data.user_name);
        // Undoes the hidden name and visible badge that showEmptySlot may have set on this slot earlier.
        name.setVisibility(View.VISIBLE);
        (container == rank1Layout ? rank1Badge : container == rank2Layout ? rank2Badge : rank3Badge).setVisibility(View.GONE);
        // The credit goes through String.valueOf and then StringUtils.removeZeroAfterDot, and the
        // text_credit string is appended after the number.
        score.setText(String.format("%s%s", StringUtils.removeZeroAfterDot(String.valueOf(data.credit)), activity.getString(R.string.text_credit)));
    }

    /**
     * 显示空数据
     */
    private void showEmptySlot(LinearLayout container, TextView name, ImageView badge, TextView score) {
        // Clearing the tag stops a tap on an empty slot from opening the user bound there before.
        // Unlike showEmptySlotForDimension, this leaves the photo as it was.
        container.setTag(null);
        name.setVisibility(View.GONE);
        badge.setVisibility(View.VISIBLE);
        // The empty score is a fixed placeholder character followed by the credit label.
        score.setText("\u4E00" + activity.getString(R.string.text_credit));
    }

    /**
     * 显示我的排行榜数据
     */
    public void showRanking(boolean visible, RankingSummary summary) {
        // When visible is false nothing happens. When it is true, a summary that is non-null, has
        // a rank list and is open fills the slots and shows the card, and a non-null closed
        // summary hides it. A null summary, or an open one with no rank list, leaves the card as
        // it was.
        if (visible) {
            if (null != summary && summary.getRanks() != null && summary.open) {
                if (summary.getRanks().size() == 0) {
                    showEmptySlotForDimension(rank1Layout, rank1Name, rank1Badge, rank1Score,
                            summary, rank1Photo);
                    showEmptySlotForDimension(rank2Layout, rank2Name, rank2Badge, rank2Score,
                            summary, rank2Photo);
                    showEmptySlotForDimension(rank3Layout, rank3Name, rank3Badge, rank3Score,
                            summary, rank3Photo);
                }
                if (summary.getRanks().size() == 1) {
                    bindRankItem(summary.getRanks().get(0), rank1Layout, rank1Photo, rank1Name, rank1Score, summary, rank1Badge);
                    showEmptySlotForDimension(rank2Layout, rank2Name, rank2Badge, rank2Score, summary, rank2Photo);
                    showEmptySlotForDimension(rank3Layout, rank3Name, rank3Badge, rank3Score, summary, rank3Photo);

                }
                if (summary.getRanks().size() == 2) {
                    bindRankItem(summary.getRanks().get(0), rank1Layout, rank1Photo, rank1Name, rank1Score, summary, rank1Badge);
                    bindRankItem(summary.getRanks().get(1), rank2Layout, rank2Photo, rank2Name, rank2Score, summary, rank2Badge);
                    showEmptySlotForDimension(rank3Layout, rank3Name, rank3Badge, rank3Score, summary, rank3Photo);

                }
                // Only the first three entries are used when more are returned.
                if (summary.getRanks().size() >= 3) {
                    bindRankItem(summary.getRanks().get(0), rank1Layout, rank1Photo, rank1Name, rank1Score, summary, rank1Badge);
                    bindRankItem(summary.getRanks().get(1), rank2Layout, rank2Photo, rank2Name, rank2Score, summary, rank2Badge);
                    bindRankItem(summary.getRanks().get(2), rank3Layout, rank3Photo, rank3Name, rank3Score, summary, rank3Badge);

                }

                // An empty name keeps whatever title the view already shows.
                if (!TextUtils.isEmpty(summary.getName())) {
                    titleView2.setText(summary.getName());
                }
                StudyRankingCard.this.show();
            }

            if(summary != null && !summary.open){
                StudyRankingCard.this.hide();
            }
        }
    }

    /**
     * Besides blanking the slot, this resets the photo to the default avatar so a previous user's
     * picture does not stay.
     */
    private void showEmptySlotForDimension(LinearLayout container, TextView name, ImageView badge, TextView score, RankingSummary summary, SimpleDraweeView photo) {
        container.setTag(null);
        name.setVisibility(View.GONE);
        badge.setVisibility(View.VISIBLE);
        photo.setImageResource(R.drawable.default_avator_round_150_150);
        // With no dimension the score is just the placeholder. A known dimension gives that
        // dimension's label plus the placeholder, and an unknown dimension leaves the score text
        // unchanged.
        if (null == summary || TextUtils.isEmpty(summary.rankDimension)) {
            score.setText("\u4E00");
            return;
        }
        if ("score".equals(summary.rankDimension)) {
            score.setText(activity.getString(R.string.top_rank_home_credit) + "\u4E00");
        } else if ("complete_course".equals(summary.rankDimension)) {
            score.setText(activity.getString(R.string.top_rank_home_complete_course) + "\u4E00");
        } else if ("pass_course".equals(summary.rankDimension)) {
            score.setText(activity.getString(R.string.top_rank_home_pass_course) + "\u4E00");
        } else if ("coin".equals(summary.rankDimension)) {
            score.setText(activity.getString(R.string.top_rank_home_coin) + "\u4E00");
        }
    }

    /**
     * Stores the MyTopRankItem as the slot tag so RankClickListener can open that user's page, and
     * formats amount with the label chosen by summary.rankDimension.
     */
    private void bindRankItem(MyTopRankItem data, LinearLayout container, SimpleDraweeView photo, TextView name, TextView score, RankingSummary summary, ImageView badge) {
        container.setTag(data);
        photo.setImageURI(data.photo_url);
        name.setText(data.user_name);
        name.setVisibility(View.VISIBLE);
        badge.setVisibility(View.GONE);
        if (null == summary || TextUtils.isEmpty(summary.rankDimension)) {
            // The empty first argument means the amount is shown without any label when the
            // dimension is missing.
            score.setText(String.format("%s%s", "", StringUtils.removeZeroAfterDot(String.valueOf(data.amount))));
            return;
        }
        // Each of the four dimension names maps to its own label string. Any other value leaves
        // the score text unchanged, so it may still show an earlier value.
        if ("score".equals(summary.rankDimension)) {
            score.setText(String.format("%s%s", activity.getString(R.string.top_rank_home_credit), StringUtils.removeZeroAfterDot(String.valueOf(data.amount))));
        } else if ("complete_course".equals(summary.rankDimension)) {
            score.setText(String.format("%s%s", activity.getString(R.string.top_rank_home_complete_course), StringUtils.removeZeroAfterDot(String.valueOf(data.amount))));
        } else if ("pass_course".equals(summary.rankDimension)) {
            score.setText(String.format("%s%s", activity.getString(R.string.top_rank_home_pass_course), StringUtils.removeZeroAfterDot(String.valueOf(data.amount))));
        } else if ("coin".equals(summary.rankDimension)) {
            score.setText(String.format("%s%s", activity.getString(R.string.top_rank_home_coin), StringUtils.removeZeroAfterDot(String.valueOf(data.amount))));
        }
    }

    public StudyRankingCard(Activity activity, View v) {
        super(activity, v);
    }

    @Override
    protected void setupData() {
        super.setupData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        rank1Layout = (LinearLayout) rootView.findViewById(R.id.ll_rank1);
        rank1Photo = (SimpleDraweeView) rootView.findViewById(R.id.siv_no1);
        rank1Name = (TextView) rootView.findViewById(R.id.tv_name_study_ranking_1);
        rank1Badge = (ImageView) rootView.findViewById(R.id.iv_study_ranking_no_1);
        rank1Score = (TextView) rootView.findViewById(R.id.tv_score_study_ranking_1);
        rank2Layout = (LinearLayout) rootView.findViewById(R.id.ll_rank2);
        rank2Photo = (SimpleDraweeView) rootView.findViewById(R.id.siv_no2);
        rank2Name = (TextView) rootView.findViewById(R.id.tv_name_study_ranking_2);
        rank2Badge = (ImageView) rootView.findViewById(R.id.iv_study_ranking_no_2);
        rank2Score = (TextView) rootView.findViewById(R.id.tv_score_study_ranking_2);
        rank3Layout = (LinearLayout) rootView.findViewById(R.id.ll_rank3);
        rank3Photo = (SimpleDraweeView) rootView.findViewById(R.id.siv_no3);
        rank3Name = (TextView) rootView.findViewById(R.id.tv_name_study_ranking_3);
        rank3Badge = (ImageView) rootView.findViewById(R.id.iv_study_ranking_no_3);
        rank3Score = (TextView) rootView.findViewById(R.id.tv_score_study_ranking_3);
        moreButton = (TextView) rootView.findViewById(R.id.tv_study_ranking_more);
        // titleView2 is the module title that showRanking overwrites with the summary name.
        titleView2 = (TextView) rootView.findViewById(R.id.tv_module_title);
    }

    @Override
    protected void initListeners() {
        // Each listener keeps its own slot layout and reads that layout's tag only when tapped, so
        // rebinding a slot needs no new listener.
        rank1Layout.setOnClickListener(new RankClickListener(rank1Layout));
        rank2Layout.setOnClickListener(new RankClickListener(rank2Layout));
        rank3Layout.setOnClickListener(new RankClickListener(rank3Layout));
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudyRankingCard.this.openPage(StudyRankingListActivity.class);
            }
        });
    }

    @Override
    public void refresh() {
        // This only starts the request; nothing here updates the slot views.
        taskManager.getTopRank("", "", 1, 3);
    }

    /**
     * 排行榜item点击事件
     */
    class RankClickListener implements View.OnClickListener {
        /**
         * The slot layout whose tag is read on each tap.
         */
        LinearLayout container;

        RankClickListener(LinearLayout container) {
            this.container = container;
        }

        @Override
        public void onClick(View v) {
            // The instanceof check passes only for items bound by bindRankItem, so empty slots
            // with a null tag and slots holding a UserCredit do nothing on tap.
            if (container.getTag() instanceof MyTopRankItem) {
                MyTopRankItem item = (MyTopRankItem) container.getTag();
                if (item != null)
                    HomePageActivity.launch(activity, String.valueOf(item.user_id), item.user_name, item.photo_url);
            }
        }
    }
}
