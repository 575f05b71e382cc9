/*
 * Feeds a list view with SuperPlan entries, or with a single full-height placeholder row while the
 * empty flag is set. getView chooses the placeholder or a plan row. Plan rows are recycled through
 * SuperPlanViewHolder, filled by bindSuperPlan, and keep their plan under the
 * R.id.layout_home_task tag. Tapping a row reads that plan back and opens SuperPlanDetailActivity
 * with its id. setItems swaps the list and leaves placeholder mode without notifying the list
 * view.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.db.room.b.StudyPlanStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.SuperPlanDetailActivity;
import com.jalvidor.base.ui.entity.SuperPlan;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import data.local.db.LocalDbHelper;

import java.util.List;

public class SuperPlanAdapter extends BaseAdapter {

    /**
     * While true, getCount reports one row and getView draws the placeholder without reading
     * items.
     */
    boolean empty;
    private List<SuperPlan> items;
    private Activity activity;
    private final LocalDbHelper helper;

    public SuperPlanAdapter(Activity activity, List<SuperPlan> items) {
        this.activity = activity;
        this.items = items;
        helper = new LocalDbHelper();
    }

    /**
     * Only replaces the list and clears the flag; visible rows change once the adapter is notified
     * elsewhere.
     */
    public void setItems(List<SuperPlan> items) {
        this.items = items;
        empty = false;

    }


    @Override
    public int getCount() {
        return empty ? 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSuperPlan(position);
    }

    /**
     * Returns null in placeholder mode; otherwise a position outside items makes List.get throw.
     */
    public SuperPlan getSuperPlan(int position) {
        return empty ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return empty ? getEmptyView(position, convertView, parent) : getSuperPlanView(position, convertView, parent);
    }

    /**
     * Reuses a recycled view only when it is a RelativeLayout with one child that contains
     * R.id.empty_no_data; otherwise it inflates the placeholder afresh.
     */
    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        if ((convertView == null) || !(convertView instanceof RelativeLayout)
                || (((RelativeLayout) convertView).getChildCount() != 1) || convertView.findViewById(R.id.empty_no_data) == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.empty_list_item, parent, false);
        }
        // Sizes the placeholder to the parent's height so the single row fills the list.
        // AbsListView params are created when missing or of another class, and adjusted in place
        // otherwise.
        if (convertView.getLayoutParams() == null) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        } else {
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            if (lp instanceof AbsListView.LayoutParams == false) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
            } else {
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) lp;
                params.width = AbsListView.LayoutParams.MATCH_PARENT;
                params.height = parent.getHeight();
            }
        }
        return convertView;
    }

    private View getSuperPlanView(int position, View convertView, ViewGroup parent) {
        final SuperPlanViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.study_super_plan_item, null);
            viewHolder = new SuperPlanViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view's tag is read back as the holder stored when that row was inflated.
            viewHolder = (SuperPlanViewHolder) convertView.getTag();
        }
        final SuperPlan superPlan = getSuperPlan(position);
        bindSuperPlan(viewHolder, superPlan);
        // The plan is kept under its own key, separate from the holder tag, so both survive
        // recycling.
        convertView.setTag(R.id.layout_home_task, superPlan);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads the plan from the view's tag rather than the captured
                // variable, so it follows whatever plan the row was last bound to.
                final SuperPlan superPlan = (SuperPlan) v.getTag(R.id.layout_home_task);
                StudyPlanStatus status = new StudyPlanStatus();
                status.userId = Long.parseLong(UserInfo2.getInstance(activity).user_id);
                status.isNew = false;
                SuperPlanDetailActivity.launch(activity, superPlan.id);
            }
        });
        return convertView;
    }

    /**
     * Each bind sets the new badge, picture, rewards, name and publish time, so a recycled row
     * loses the previous plan's values.
     */
    private void bindSuperPlan(SuperPlanViewHolder viewHolder, SuperPlan superPlan) {
        TextView electiveText = viewHolder.electiveText;
        ImageView newIcon = viewHolder.newIcon;
        TextView nameText = viewHolder.nameText;
        LinearLayout rewardLayout = viewHolder.rewardLayout;
        TextView rewardText = viewHolder.rewardText;
        LinearLayout publishLayout = viewHolder.publishLayout;
        TextView publishTimeText = viewHolder.publishTimeText;
        TextView guidText = viewHolder.guidText;
        rewardText.setVisibility(View.VISIBLE);

        viewHolder.newIcon.setVisibility(superPlan.is_new ? View.VISIBLE : View.GONE);

        viewHolder.picture.setImageURI(Uri.parse(ImageUtil2.resizeUrl(superPlan.picture_url)));


        // Gold and experience are numbers here. Each non-zero one is appended in color_m, followed
        // by its label; for example, gold 10 and experience 0 give "10", the gold label, then two
        // spaces.
        rewardText.setText("");

        if (superPlan.getGold() != 0) {
            SpannableString msp = new SpannableString(String.valueOf(superPlan.gold));
            msp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(msp);  // 金币
            rewardText.append(activity.getString(R.string.text_gold));
            rewardText.append("  ");
        }

        if (superPlan.getExperience() != 0) {
            SpannableString msp = new SpannableString(String.valueOf(superPlan.experience));
            msp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(msp);  // 经验
            rewardText.append(activity.getString(R.string.experience));
        }
        // With no reward appended the text is empty, and both the reward text and its layout are
        // hidden.
        rewardText.setVisibility(StringUtils.isEmpty(rewardText.getText().toString()) ? View.GONE : View.VISIBLE);
        rewardLayout.setVisibility(StringUtils.isEmpty(rewardText.getText().toString()) ? View.GONE : View.VISIBLE);
        // 设置课件名称
        nameText.setText(superPlan.name);

        // 设置发布时间
        if (superPlan.getPublish_time() != null) {
            // publish_time is shown exactly as the plan holds it, with no reformatting; a null
            // value hides the view.
            publishTimeText.setVisibility(View.VISIBLE);
            publishTimeText.setText(superPlan.getPublish_time());
        } else {
            publishTimeText.setVisibility(View.GONE);
        }

    }


    /**
     * Holds the row's child views, found once at inflation and reused on each rebind.
     */
    private static class SuperPlanViewHolder {
        View itemView;
        SimpleDraweeView picture;
        ImageView newIcon;
        TextView nameText;
        TextView electiveText;

        LinearLayout rewardLayout;
        TextView rewardText;

        LinearLayout publishLayout;
        TextView publishTimeText;
        TextView guidText;


        SuperPlanViewHolder(View itemView) {
            this.itemView = itemView;
            picture = itemView.findViewById(R.id.iv_pic);
            newIcon = itemView.findViewById(R.id.iv_isNew);
            nameText = itemView.findViewById(R.id.tv_name);
            electiveText = itemView.findViewById(R.id.tv_elective);

            rewardLayout = itemView.findViewById(R.id.ll_reward);
            rewardText = itemView.findViewById(R.id.tv_reward);

            guidText = itemView.findViewById(R.id.tv_guid);
            publishLayout = itemView.findViewById(R.id.ll_publish);
            publishTimeText = itemView.findViewById(R.id.tv_publish_time);

        }

    }


}
