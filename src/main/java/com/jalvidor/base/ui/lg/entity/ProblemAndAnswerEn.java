package com.jalvidor.base.ui.lg.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * An answer search hit: the answer found and the question it answers.
 */
public class ProblemAndAnswerEn extends BaseEntity {

    /**
     * Both fields are public and read directly. problemEn is the question that answerEn answers.
     */
    public LGProblemEn problemEn;
    public LGAnswerEn answerEn;
}
