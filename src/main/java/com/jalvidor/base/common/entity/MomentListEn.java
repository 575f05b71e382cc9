package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.moment.entity.MomentEn;

/**
 * A list wrapper whose element type is MomentEn; it adds nothing to SearchPageResult.
 */
public class MomentListEn extends SearchPageResult<MomentEn> {

}
