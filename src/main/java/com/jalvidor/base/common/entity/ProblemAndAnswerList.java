package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;

/**
 * 问题答案问题列表
 */
public class ProblemAndAnswerList extends SearchPageResult<ProblemAndAnswerEn> {
}
