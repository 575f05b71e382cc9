package com.jalvidor.base.ui.holder;

import android.content.Context;
import android.view.View;

import com.jalvidor.base.ui.builder.ValidStatusHolder2;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;

/**
 * Binds the state of a course's pass challenge (time status and study icon) into the course info
 * view; without a challenge the views are left as they are.
 */
public class CourseChallengeHolder extends ValidStatusHolder2 {

    public CourseChallengeHolder(View itemView) {
        super(itemView);
    }

    public void bind(Context context, CourseChallengeEn challenge, boolean isMyCourse) {
        // bindStatus only ever gets a non-null challenge.
        if (challenge != null) {
            bindStatus(context, challenge, isMyCourse);
        }
    }
}
