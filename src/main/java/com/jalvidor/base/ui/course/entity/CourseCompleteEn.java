package com.jalvidor.base.ui.course.entity;

/**
 * Answer to marking a course complete: the read and pass state with the rewards, as in
 * ChapterReadEn, and whether the user has evaluated the course.
 */
public class CourseCompleteEn extends ChapterReadEn {

    /**
     * The only field beyond ChapterReadEn; everything else is shared with that class.
     */
    public int evaluation_state;
}
