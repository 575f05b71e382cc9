/*
 * One named evaluation item whose type field is compared against the TYPE constants; its value
 * starts at -1 until set.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class ExamItemEn extends BaseEntity {
    public static final String TYPE_SCORE = "score";
    public static final String TYPE_STAR = "star";
    public static final String TYPE_JUDGE = "judge";

    public String item_name;
    public int item_value = -1;
    public String type;// score  star
}
