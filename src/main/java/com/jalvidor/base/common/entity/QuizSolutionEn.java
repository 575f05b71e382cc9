/*
 * Solution, plan and quiz ids, all held as ints.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class QuizSolutionEn extends BaseEntity {
    public int solutionId;// 当前solutionId
    public int planId;
    public int quizId;
}
