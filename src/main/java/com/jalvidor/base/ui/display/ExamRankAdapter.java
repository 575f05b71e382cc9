/*
 * Binds the leaderboard rows of the exam report, turning each RankItemEn into a row with a rank
 * badge or number, a name, a score, the time spent and an avatar. At most the first five entries
 * are shown. Scores are masked as "**" when scoreMode is 0, and the unit follows passType. The row
 * whose position matches myRank gets a highlight background. Avatars not yet in Fresco's memory
 * cache load through the caller's ControllerListener, so the owning display learns when an image
 * has arrived.
 */
package com.jalvidor.base.ui.display;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.entity.ExamRankEn;
import com.jalvidor.base.ui.entity.RankItemEn;
import com.jalvidor.lib.util.FrescoUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ExamRankAdapter extends BaseItemAdapter<RankItemEn> {
    /**
     * Taken from ExamRankEn.pass_type; 0 selects the score_unit string as the unit, and any other
     * value selects "%".
     */
    private int passType;
    /**
     * One-based rank of the current user, compared against position + 1; since only five rows are
     * shown, the highlight can appear only for ranks 1 to 5.
     */
    private int myRank;
    private int scoreMode;

    private ControllerListener avatarListener;

    public ExamRankAdapter(ExamRankEn rank, ControllerListener avatarListener,int scoreMode) {
        super(rank.rank_data);
        this.passType = rank.pass_type;
        this.myRank = rank.my_rank;
        this.avatarListener = avatarListener;
        this.scoreMode = scoreMode;
    }

    @Override
    protected void bindView(ViewHolder holder, RankItemEn item, int position) {
        TextView rankText = holder.getTextView(R.id.txt_rank);
        // Clears text left from any earlier bind, because only ranks above 3 set a number while
        // ranks 1 to 3 show a badge drawable; those lower rows also override the score colour set
        // here.
        rankText.setText("");
        holder.getTextView(R.id.txt_rank_score).setTextColor(0xFFFE3E0A);

        if (item.rank == 1) {
            rankText.setBackgroundResource(R.drawable.courses_no1);
        } else if (item.rank == 2) {
            rankText.setBackgroundResource(R.drawable.courses_no2);
        } else if (item.rank == 3) {
            rankText.setBackgroundResource(R.drawable.courses_no3);
        } else {
            holder.getTextView(R.id.txt_rank_score).setTextColor(0xFF3B3B3B);
            rankText.setBackgroundResource(0);
            rankText.setText(Integer.toString(item.rank));
        }
        holder.getTextView(R.id.txt_rank_name).setText(item.staff_name);
        if(scoreMode==0){
            holder.getTextView(R.id.txt_rank_score).setText("**");
            holder.getTextView(R.id.txt_pass_type).setVisibility(View.INVISIBLE);
        }else{
            holder.getTextView(R.id.txt_rank_score).setText(item.getScore(passType));
            holder.getTextView(R.id.txt_pass_type).setVisibility(View.VISIBLE);
            if(passType==0){
                holder.getTextView(R.id.txt_pass_type).setText(rankText.getContext().getString(R.string.score_unit));
            }else{
                holder.getTextView(R.id.txt_pass_type).setText("%");
            }

        }
        holder.getTextView(R.id.txt_time).setText(item.time_spend);

        if (item.img != null && item.img.length() > 0) {
            Uri url = Uri.parse(item.img);
            // A cached avatar is set directly; an uncached one goes through a controller carrying
            // avatarListener, so the owner is notified once the image is set, and tap-to-retry
            // covers a failed load.
            if (!FrescoUtil.inMemoryCache(url)) {

                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(url)
                        .build();
                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(avatarListener);
                AbstractDraweeController controller = controllerBuilder
                        .setImageRequest(imageRequest)
                        .setTapToRetryEnabled(true)
                        .build();

                ((SimpleDraweeView) holder.findView(R.id.imgHead)).setController(controller);
            } else {
                ((SimpleDraweeView) holder.findView(R.id.imgHead)).setImageURI(url);
            }
        }

        // Matches by list position, not item.rank: with myRank 3 the third row is highlighted, and
        // every other row is reset to the plain background.
        if (position + 1 == myRank) {
            holder.findView(R.id.layout_my_rank).setBackgroundColor(0xFFFFF9D1);
        } else {
            holder.findView(R.id.layout_my_rank).setBackgroundColor(0xFFFFFFFF);
        }
    }

    @Override
    public int getCount() {
        int size = super.getCount();
        // Caps the list at five rows, e.g. eight entries give 5 and three entries give 3.
        if (size > 5)
            size = 5;
        return size;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_exam_report_adapter;
    }

}
