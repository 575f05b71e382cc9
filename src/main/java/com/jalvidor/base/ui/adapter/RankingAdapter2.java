/*
 * Binds UserCredit entries into study-ranking rows through BaseItemAdapter, which takes the row
 * layout from getLayoutId and calls bindView for each position. Each row shows the rank, name,
 * department, score and avatar, and a tap opens that user's home page.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserCredit;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RankingAdapter2 extends BaseItemAdapter<UserCredit> implements View.OnClickListener {
    private Activity activity;

    public RankingAdapter2(Activity context, List<UserCredit> stringsResid) {
        super(stringsResid);
        activity = context;
    }

    @Override
    protected void bindView(ViewHolder holder, UserCredit credit, int position) {
        // The listener is set again on every bind, so a recycled row opens the user it currently
        // shows.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.launch(activity, String.valueOf(credit.user_id), credit.user_name, credit.photo_url);
            }
        });

        TextView tvRank = holder.getTextView(R.id.tv_rank);
        TextView tvName = holder.getTextView(R.id.tv_name);
        TextView tvDept = holder.getTextView(R.id.tv_dept);
        TextView tvScore = holder.getTextView(R.id.tv_score);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.findView(R.id.iv_header);

        Drawable drawable = null;
        // Positions 0 to 2 get medal drawables. setCompoundDrawables draws a drawable only within
        // its bounds, hence the setBounds call before it.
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
            // Other rows clear any medal left over from recycling and show the one-based rank; for
            // example, position 3 shows "4" in the z_1_a colour.
            tvRank.setCompoundDrawables(null,null,null,null);
            tvRank.setText(String.valueOf(position+1));
            tvScore.setTextColor(activity.getResources().getColor(R.color.z_1_a));
        }
        tvName.setText(credit.user_name);
        tvDept.setText(credit.dept_name);
        // The credit is turned into a string and passed through StringUtils.removeZeroAfterDot
        // before display.
        tvScore.setText(StringUtils.removeZeroAfterDot(String.valueOf(credit.credit)));
        simpleDraweeView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(credit.photo_url)));

        // Only the last row gets the bottom-rounded background, so the rows together close off one
        // card. The else branch resets a row that was last in an earlier bind.
        if (position == items.size() - 1) {
            holder.findView(R.id.ll_root).setBackgroundResource(R.drawable.bg_home_module_card_bottom_round);
        } else {
            holder.findView(R.id.ll_root).setBackgroundResource(R.drawable.bg_home_module_card_no_round);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_study_ranking;
    }
}
