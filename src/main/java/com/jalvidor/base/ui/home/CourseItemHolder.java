/*
 * Binds one course cell (name, thumbnail and type badge) from a CommonCourseEn and, when the cell
 * is tapped, opens the detail screen that matches the entry's type, then fires the guess-like
 * dismiss event. The entry travels from bind to onClick through the view's tag.
 */
package com.jalvidor.base.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.lib.base.BaseApplication;
import com.facebook.drawee.view.SimpleDraweeView;

public class CourseItemHolder implements View.OnClickListener {

    private View itemView;
    private TextView nameText;
    private SimpleDraweeView thumbView;

    private ImageView typeIcon;

    public CourseItemHolder(View itemView) {
        this.itemView = itemView;
        this.nameText = (TextView) itemView.findViewById(R.id.opencourse_name_text);
        this.thumbView = (SimpleDraweeView) itemView.findViewById(R.id.opencourse_image);
        this.typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
    }

    /**
     * A null entry leaves the cell as it was, with its previous content, tag and visibility.
     */
    public void bind(CommonCourseEn en) {
        if (en != null) {
            itemView.setVisibility(View.VISIBLE);
            nameText.setText(en.name);
            thumbView.setController(ImageUtil2.buildController(thumbView.getController(), en.thumbnail_url));
            itemView.setOnClickListener(this);
            itemView.setTag(en);

            if ("solution".equals(en.type)) {
                typeIcon.setImageResource(R.drawable.icon_type_series);
            } else if ("trainingClass".equals(en.type)) {
                typeIcon.setImageResource(R.drawable.icon_type_training);
            } else if ("exam".equals(en.type)) {
                typeIcon.setImageResource(R.drawable.icon_type_exam);
            } else {
                // Types without a badge, including "course", clear any icon left from an earlier
                // bind.
                typeIcon.setImageResource(0);
            }
        }
    }

    public void setItemVisibility(int visibility) {
        // The call is skipped when the visibility already matches.
        if (itemView != null && itemView.getVisibility() != visibility) {
            itemView.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {

        // Reads the entry stored by bind, so a reused holder opens whatever it was last bound to.
        CommonCourseEn en = (CommonCourseEn) v.getTag();

        if (en != null) {
            if ("trainingClass".equals(en.type)) {
                TrainingCourseDetailActivity.launcher(itemView.getContext(), en.id + "");
            } else if ("course".equals(en.type)) {
                CourseDetailActivity.launch(itemView.getContext(), en.getPlan().getId(), en.id);
            } else if ("exam".equals(en.type)) {
                ExamDetailActivity.launch(itemView.getContext(), en.id + "", en.name, en.solution_id,
                    en.getPlan().getId(), en.getPlan().getName());
            } else if ("solution".equals(en.type)) {
                SolutionCourseDetailActivity.launcher(itemView.getContext(), en.getPlan().getId() + "", en.id + "");
            }
            // This fires for any tagged entry, even when its type matched no branch and no screen
            // opened.
            AppEventManager emanage = (AppEventManager) BaseApplication.getInstance().getAppRuntime().getManager(6);
            emanage.fireGuessLikeDismiss();
        }
    }
}
