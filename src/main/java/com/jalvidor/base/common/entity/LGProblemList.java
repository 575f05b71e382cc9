package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.lg.entity.LGProblemEn;

/**
 * 问答问题列表
 */
public class LGProblemList extends SearchPageResult<LGProblemEn> {
}
