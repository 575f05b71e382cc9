package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * Body of a homework review: the score (points or grade code), whether it passes
 * (comment_result "1" or "0") and the reviewer's comment.
 */
public class HomeWorkReviewRequest extends BaseEntity {

    /**
     * This is a string so that either points or a grade code fits.
     */
    public String score;
    public String comment_result;
    public String comment;
}
