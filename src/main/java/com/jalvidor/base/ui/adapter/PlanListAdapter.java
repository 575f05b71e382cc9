/*
 * Fills a list with training plans, or with a full-height placeholder row while empty is set. Plan
 * rows keep a ViewHolder as their plain tag and the plan as a keyed tag, and bindPlan fills the
 * holder's views. A click stores a StudyPlanStatus marking the plan as seen in the Room database
 * on an io thread. The detail screen opens at once, and the "new" badge is hidden on the main
 * thread once the insert completes. Each click's subscription is added to the adapter's
 * CompositeDisposable.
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
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.common.db.room.b.StudyPlanStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.entity.TrainingPlanEn;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PlanListAdapter extends BaseAdapter {
    private List<TrainingPlanEn> plans;
    private Activity activity;
    /**
     * While true, getCount reports one row and getPlan returns null, so only the placeholder row
     * is built; setPlans clears it.
     */
    boolean empty;
    /**
     * Collects the insert subscription started by each row click.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables;

    public PlanListAdapter(Activity activity, List<TrainingPlanEn> plans) {
        super();
        this.activity = activity;
        this.plans = plans;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    public void setPlans(List<TrainingPlanEn> plans) {
        // Replaces the list reference and leaves placeholder mode.
        this.plans = plans;
        empty = false;
    }

    @Override
    public int getCount() {
        return empty ? 1 : plans.size();
    }

    @Override
    public Object getItem(int position) {
        return getPlan(position);
    }

    public TrainingPlanEn getPlan(int position) {
        return empty ? null : plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return empty ? getEmptyView(position, convertView, parent) : getPlanView(position, convertView, parent);
    }

    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        // Same reuse rule as for the placeholder: only a RelativeLayout with a single child
        // holding empty_no_data is reused.
        if (convertView == null || !(convertView instanceof RelativeLayout) || ((RelativeLayout) convertView).getChildCount() != 1 || convertView.findViewById(R.id.empty_no_data) == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.empty_list_item, parent, false);
        }

        if (convertView.getLayoutParams() == null) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        } else {
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            if (params instanceof AbsListView.LayoutParams) {
                ((AbsListView.LayoutParams) params).width = AbsListView.LayoutParams.MATCH_PARENT;
                ((AbsListView.LayoutParams) params).height = parent.getHeight();
            } else {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
            }
        }

        return convertView;
    }

    private View getPlanView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created once per inflated row; a recycled view is expected to carry its
        // ViewHolder as the plain tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.study_plan_item_new_style, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TrainingPlanEn plan = getPlan(position);
        bindPlan(holder, plan);
        // The plan goes in a keyed tag because the plain tag already holds the ViewHolder; the
        // click handler reads the plan back from the view.
        convertView.setTag(R.id.layout_home_task, plan);
        // The badge is hidden through the holder captured when this row was bound, not one looked
        // up again when the insert finishes.
        final ViewHolder captured = holder;
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final TrainingPlanEn en = (TrainingPlanEn) v.getTag(R.id.layout_home_task);
                StudyPlanStatus s = new StudyPlanStatus();
                // The user id from UserInfo2 must be numeric text, since Long.parseLong throws
                // otherwise.
                s.userId = Long.parseLong(UserInfo2.getInstance(activity).user_id);
                s.planId = en.plan_id;
                s.isNew = false;
                // store the plan as seen, then hide the "new" badge on the main thread
                disposables.add(AppRoomDatabase.getInstance().getStudyPlanStatusDao().insert(s)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(() -> hideNewBadge(captured)));
                // The detail screen opens right away, without waiting for the database insert to
                // finish.
                if ("trainingClass".equals(en.plan_category)) {
                    TrainingCourseDetailActivity.launcher(activity, String.valueOf(en.plan_id));
                } else {
                    TaskDetailActivity.launcher(activity, String.valueOf(en.plan_id));
                }

            }

            private void hideNewBadge(ViewHolder captured) throws Exception {
                captured.newBadge.setVisibility(View.GONE);
            }
        });

        return convertView;
    }

    private void bindPlan(ViewHolder holder, TrainingPlanEn plan) {
        final TextView electiveTag = holder.electiveTag;
        final ImageView newBadge = holder.newBadge;
        final TextView name = holder.name;
        final LinearLayout rewardLayout = holder.rewardLayout;
        final TextView rewardTextView = holder.rewardText;
        final LinearLayout publishLayout = holder.publishLayout;
        final TextView publishTime = holder.publishTime;
        final TextView guidText = holder.guidText;

        rewardTextView.setVisibility(View.VISIBLE);

        newBadge.setVisibility(plan.isNew ? View.VISIBLE : View.GONE);
        holder.picture.setImageURI(Uri.parse(ImageUtil2.resizeUrl(plan.picture_url)));

        // Plan types other than training and elective leave the tag text from the reused row.
        if ("training".equals(plan.plan_type)) {// must_study
            electiveTag.setText(ElnApplication.getInstance().getResources().getString(R.string.must_learn));
            rewardTextView.setVisibility(View.VISIBLE);
        } else if ("elective".equals(plan.plan_type)) {// elective_study
            electiveTag.setText(ElnApplication.getInstance().getResources().getString(R.string.elective));
            rewardTextView.setVisibility(View.VISIBLE);
        }

        // The reward text is cleared and rebuilt. For example, gold 10 and experience 0 give a
        // tinted "10", the text_gold label and two spaces. With both values 0 the text stays
        // empty, so the reward text and its layout are both set to GONE.
        rewardTextView.setText("");
        if (plan.gold != 0) {
            SpannableString span = new SpannableString(String.valueOf(plan.gold));
            span.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardTextView.append(span);
            rewardTextView.append(activity.getString(R.string.text_gold));
            rewardTextView.append("  ");
        }
        if (plan.experience != 0) {
            SpannableString span = new SpannableString(String.valueOf(plan.experience));
            span.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardTextView.append(span);
            rewardTextView.append(activity.getString(R.string.experience));
        }
        rewardTextView.setVisibility(StringUtils.isEmpty(rewardTextView.getText().toString()) ? View.GONE : View.VISIBLE);
        rewardLayout.setVisibility(StringUtils.isEmpty(rewardTextView.getText().toString()) ? View.GONE : View.VISIBLE);


        name.setText(plan.plan_name);


        // The publish time is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and only its date part
        // is shown; a null time hides the view.
        if (plan.publish_time != null) {
            publishTime.setVisibility(View.VISIBLE);
            publishTime.setText(Gmt8TimeUtil.formatTime(Gmt8TimeUtil.parseTime(plan.publish_time, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd"));
        } else {
            publishTime.setVisibility(View.GONE);
        }
    }

    /**
     * Holds every view lookup for one inflated row so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        View rootView;
        SimpleDraweeView picture;
        ImageView newBadge;
        TextView name;
        TextView electiveTag;
        LinearLayout rewardLayout;
        TextView rewardText;
        TextView guidText;
        LinearLayout publishLayout;
        TextView publishTime;

        ViewHolder(View rootView) {
            this.rootView = rootView;
            this.picture = rootView.findViewById(R.id.iv_pic);
            this.newBadge = rootView.findViewById(R.id.iv_isNew);
            this.name = rootView.findViewById(R.id.tv_name);
            this.electiveTag = rootView.findViewById(R.id.tv_elective);
            this.rewardLayout = rootView.findViewById(R.id.ll_reward);
            this.rewardText = rootView.findViewById(R.id.tv_reward);
            this.guidText = rootView.findViewById(R.id.tv_guid);
            this.publishLayout = rootView.findViewById(R.id.ll_publish);
            this.publishTime = rootView.findViewById(R.id.tv_publish_time);
        }
    }
}
