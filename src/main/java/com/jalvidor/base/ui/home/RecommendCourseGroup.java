/*
 * Binds up to columnCount recommended courses to a fixed row of CourseItemHolder cells and hides
 * the unused cells.
 */
package com.jalvidor.base.ui.home;

import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.CommonCourseEn;

import java.util.Collections;
import java.util.List;

public class RecommendCourseGroup {

    private CourseItemHolder[] items;
    private int columnCount;

    /**
     * Fills one holder per column from the layout's course cells, in order; the layout has 4.
     */
    public RecommendCourseGroup(View rootView, int columnCount) {
        this.columnCount = columnCount;
        items = new CourseItemHolder[columnCount];
        int[] cellIds = {R.id.home_recommend_course_1, R.id.home_recommend_course_2,
                R.id.home_recommend_course_3, R.id.home_recommend_course_4};
        for (int i = 0; i < columnCount && i < cellIds.length; i++) {
            items[i] = new CourseItemHolder(rootView.findViewById(cellIds[i]));
        }
    }

    public void bindCourses(List<CommonCourseEn> courses) {

        // Only the first columnCount courses are shown; a null list counts as empty.
        int count = courses == null ? 0 : Math.min(courses.size(), columnCount);
        boolean prevMissingItem = false;

        if (columnCount == 2 && count > 0) {
            // With two columns the caller's list itself is shuffled in place, so the two courses
            // shown are a random pick.
            Collections.shuffle(courses);
        }
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                items[i].bind(courses.get(i));
            }
        }

        for (int i = count; i < columnCount; i++) {
            // Empty odd slots that come before any empty even slot become INVISIBLE and keep their
            // space; from the first empty even slot on, every slot becomes GONE. With 4 columns
            // and 1 course, slot 1 is INVISIBLE and slots 2 and 3 are GONE.
            if (prevMissingItem == false && i % 2 == 0) {
                prevMissingItem = true;
            }
            int visibility = prevMissingItem ? View.GONE : View.INVISIBLE;
            items[i].setItemVisibility(visibility);
        }


    }

    public void setItemsVisibility(int visibility) {
        if (items != null ) {
            for (CourseItemHolder item : items) {
                item.setItemVisibility(visibility);
            }
        }

    }

}
