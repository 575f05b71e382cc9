/*
 * One score record held in public fields, with the score as a float and the record id as a long.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

//分数记录
public class ScoreRecordEn extends BaseEntity{
    public float score;//分数
    public String time;
    public int time_spend;
    public long record_id;//记录ID
    public String show_score;//是否显示分数
}
