/*
 * Binds MyTopRankItem entries into the same study-ranking row layout, adding an optional tie
 * label. BaseItemAdapter calls bindView for each position. bindView sets the medal or one-based
 * rank, name, department, amount, avatar, tie label and card background, and a tap opens the
 * user's home page. setShowTimeConsuming decides how the tie label is worded.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.MyTopRankItem;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import android.text.TextUtils;

public class SameRankAdapter extends BaseItemAdapter<MyTopRankItem> implements View.OnClickListener {

    private Activity activity;
    /**
     * When true, same_rank is placed into the study_route_detail_rank_time_consuming string
     * instead of being shown as is.
     */
    private boolean showTimeConsuming = false;
    public SameRankAdapter(Activity context, List<MyTopRankItem> stringsResid) {
        super(stringsResid);
        activity = context;
    }

    /**
     * Only stores the flag; rows already bound keep their old wording until they are bound again.
     */
    public void setShowTimeConsuming(boolean showTimeConsuming) {
        this.showTimeConsuming = showTimeConsuming;
    }

    @Override
    protected void bindView(ViewHolder holder, MyTopRankItem rankItem, int position) {
        // The listener is replaced on every bind, so a recycled row opens the user it currently
        // shows.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.launch(activity, String.valueOf(rankItem.user_id), rankItem.user_name, rankItem.photo_url);
            }
        });
        TextView tvRank = holder.getTextView(R.id.tv_rank);
        TextView tvName = holder.getTextView(R.id.tv_name);
        TextView tvDept = holder.getTextView(R.id.tv_dept);
        TextView tvScore = holder.getTextView(R.id.tv_score);
        TextView tvSameRank = holder.getTextView(R.id.tv_samerank);
        SimpleDraweeView ivHeader = (SimpleDraweeView) holder.findView(R.id.iv_header);

        Drawable drawable = null;
        // The top three positions get a medal and the color_m score colour. setBounds is needed
        // because setCompoundDrawables uses the drawable's bounds.
        if (position == 0) {
            drawable = activity.getResources().getDrawable(R.drawable.ic_study_ranking_one);
        } else if (position == 1) {
            drawable = activity.getResources().getDrawable(R.drawable.ic_study_ranking_second);
        } else if (position == 2) {
            drawable = activity.getResources().getDrawable(R.drawable.ic_study_ranking_third);
        }

        if (position<3) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvRank.setCompoundDrawables(drawable, null, null, null);
            tvRank.setText("");
            tvScore.setTextColor(activity.getResources().getColor(R.color.color_m));
        }else {
            // Later rows clear any recycled medal and show position + 1; for example, position 4
            // shows "5".
            tvRank.setCompoundDrawables(null,null,null,null);
            tvRank.setText(String.valueOf(position+1));
            tvScore.setTextColor(activity.getResources().getColor(R.color.z_1_a));
        }

        tvName.setText(rankItem.user_name);
        tvDept.setText(rankItem.dept_name);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the tie label.
        if(!TextUtils.isEmpty(rankItem.same_rank)) {
            tvSameRank.setVisibility(View.VISIBLE);
            if (showTimeConsuming){
                tvSameRank.setText(activity.getString(R.string.study_route_detail_rank_time_consuming, rankItem.same_rank));
            } else {
                tvSameRank.setText(rankItem.same_rank);
            }
        } else{
            tvSameRank.setVisibility(View.GONE);
        }
        // The score comes from amount, turned into a string and passed through
        // StringUtils.removeZeroAfterDot.
        tvScore.setText(StringUtils.removeZeroAfterDot(String.valueOf(rankItem.amount)));
        ivHeader.setImageURI(Uri.parse(ImageUtil2.resizeUrl(rankItem.photo_url)));

        // The last row gets the bottom-rounded background; the else branch resets a row that was
        // last in an earlier bind.
        if (position == items.size() - 1) {
            holder.findView(R.id.ll_root).setBackgroundResource(R.drawable.bg_home_module_card_bottom_round);
        } else {
            holder.findView(R.id.ll_root).setBackgroundResource(R.drawable.bg_home_module_card_no_round);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_study_ranking;
    }

    @Override
    public void onClick(View v) {

    }

}
