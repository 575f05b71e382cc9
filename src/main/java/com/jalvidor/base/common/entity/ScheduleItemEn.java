/*
 * Schedule entry entity that combines classification data, the fields of one learning item and an
 * attached Plan. The info and children lists start empty rather than null when an instance is
 * built through the constructor.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.entity.Plan;

import java.util.ArrayList;
import java.util.List;

public class ScheduleItemEn extends BaseEntity {
    public List<LearnItemEn> info;
    public long classification_id;
    public String classification_name;
    public List<ClassificationEn> children = new ArrayList<>();
    public long item_id;
    public String date;
    public String item_name;
    public String item_img_url;
    public String item_type;
    public String lecturer_name;
    public boolean is_finished;
    public long order;
    public String solution_id;
    public String task_source;
    public String guid;

    // 学习计划相关信息
    public Plan plan;

    public ScheduleItemEn() {
        this.info = new ArrayList<>();
    }
}
