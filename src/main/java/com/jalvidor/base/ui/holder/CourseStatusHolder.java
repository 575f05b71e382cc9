package com.jalvidor.base.ui.holder;

import android.view.View;

import com.jalvidor.base.ui.builder.ValidTimeHolder;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;

/**
 * Binds a course's validity period into the course info view.
 */
public class CourseStatusHolder extends ValidTimeHolder {

    public CourseStatusHolder(View itemView) {
        super(itemView);
    }

    public void bind(CourseInfoEn info) {
        // A null info leaves the views unchanged; bindValidTime only ever gets a non-null info.
        if (info != null) {
            bindValidTime(info);
        }
    }
}
