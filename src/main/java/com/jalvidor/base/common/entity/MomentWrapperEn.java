/*
 * Wraps one MomentEn that Gson maps to the JSON key micro_blog rather than the field name.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MomentWrapperEn extends BaseEntity {

    @Expose
    @SerializedName("micro_blog")
    public MomentEn momentEntity;
}
