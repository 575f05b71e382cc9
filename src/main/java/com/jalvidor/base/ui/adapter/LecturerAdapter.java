/*
 * Shows lecturer cards, each one third of the screen wide, in two layouts chosen by the type field
 * of each LecturerEn. Type 1 inflates a tile that opens the lecturer centre, and any other type
 * inflates a ranked card with avatar, name, title, score, medal and background. getItemViewType
 * hands that type to onCreateViewHolder and onBindViewHolder, so the same value picks both the
 * layout and the binding. Medal and background depend on the adapter position, so the order of the
 * list sets the ranking.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.LecturerEn;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.LecturerCenterActivity;
import com.jalvidor.base.ui.activity.LecturerDetailActivity;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LecturerAdapter extends RecyclerView.Adapter<LecturerAdapter.LecturerViewHolder> {

    private List<LecturerEn> lecturers;
    /**
     * Used only to launch the lecturer centre from the type-1 tile; detail pages start from the
     * card's own context.
     */
    private Activity activity;

    public LecturerAdapter(Activity activity, List<LecturerEn> lecturers) {
        this.activity = activity;
        this.lecturers = lecturers;
    }

    @Override
    public int getItemCount() {
        return lecturers.size();
    }

    @NonNull
    @Override
    public LecturerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the raw type from getItemViewType; any value other than 1 gets the
        // top-lecturer layout.
        if (viewType == 1) {
            return new LecturerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_lecturer, parent, false));
        } else {
            return new LecturerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_lecturer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final LecturerViewHolder holder, final int position) {
        final LecturerEn lecturer = lecturers.get(position);
        // Same test as onCreateViewHolder, so each holder is bound by the branch that matches the
        // layout it was inflated from.
        if (getItemViewType(position) == 1) {
            holder.rootView.setOnClickListener(new OnOneOffClickListener() {
                @Override
                public void onOneClick(View v) {
                    LecturerCenterActivity.launch(activity);
                }
            });
        } else {
            holder.avatarView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(lecturer.photo)));
            holder.nameView.setText(lecturers.get(position).staffName);
            // The " | " separator is added only when a title exists, so the title view and score
            // view read as one line, e.g. title "Senior" shows "Senior" followed by " | " and the
            // formatted score; with no title the title view is gone and the score shows alone.
            String score = (StringUtils.isEmpty(lecturer.positionalTitle) ? "" : " | ") + String.format(holder.titleView.getContext().getResources().getString(R.string.lecturer_score), String.valueOf(lecturer.ruleScore));
            holder.titleView.setVisibility(StringUtils.isEmpty(lecturer.positionalTitle) ? View.GONE : View.VISIBLE);
            holder.titleView.setText(lecturer.positionalTitle);
            holder.scoreView.setText(score);
            // Ranks come from the position: 0, 1 and 2 get gold, silver and bronze, and every
            // later position gets a medal id of 0 and the common background.
            holder.medalView.setImageResource(medalForRank(position));
            holder.rootView.setBackgroundResource(backgroundForRank(position));
            holder.rootView.setOnClickListener(new OnOneOffClickListener() {
                @Override
                public void onOneClick(View v) {
                    LecturerDetailActivity.launch(holder.rootView.getContext(), lecturer.staffId);
                }
            });
        }
        // Runs for both view types; the cast relies on the item view carrying
        // RecyclerView.LayoutParams, which it gets from being inflated against the RecyclerView
        // parent.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        // Integer division: on a 1080-pixel-wide screen each item is 360 pixels, so three items
        // fill the width.
        lp.width = EnvironmentUtils.getScreenWidth() / 3;
        holder.rootView.setLayoutParams(lp);
    }

    @Override
    public int getItemViewType(int position) {
        // Any int type works as a view type; only 1 is treated specially by the methods above.
        return lecturers.get(position).type;
    }

    public class LecturerViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView titleView;
        private TextView scoreView;
        private ImageView medalView;
        private View rootView;

        public LecturerViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            medalView = itemView.findViewById(R.id.iv_medal);
            avatarView = itemView.findViewById(R.id.iv_header);
            nameView = itemView.findViewById(R.id.tv_name);
            titleView = itemView.findViewById(R.id.tv_title);
            scoreView = itemView.findViewById(R.id.tv_score);
        }
    }

    /**
     * Same rank mapping as medalForRank, except that positions past the third get a common
     * background instead of 0.
     */
    private int backgroundForRank(int rank) {
        switch (rank) {
            case 0:
                return R.drawable.bg_top_lecturer_gold;
            case 1:
                return R.drawable.bg_top_lecturer_silver;
            case 2:
                return R.drawable.bg_top_lecturer_bronze;
            default:
                return R.drawable.bg_top_lecturer_common;
        }
    }

    private int medalForRank(int rank) {
        switch (rank) {
            case 0:
                return R.drawable.ic_top_lecturer_gold;
            case 1:
                return R.drawable.ic_top_lecturer_silver;
            case 2:
                return R.drawable.ic_top_lecturer_bronze;
            default:
                return 0;
        }
    }
}
