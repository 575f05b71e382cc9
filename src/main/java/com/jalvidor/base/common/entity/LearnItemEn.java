/*
 * Holds a course item's public fields and makes items sortable by item_id from highest to lowest.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.entity.Plan;

import java.io.Serializable;

/**
 * 课程条目简要数据结构（声明的变量均是协议中返回的数据，不要修改）
 */
public class LearnItemEn extends BaseEntity implements Serializable, Comparable<LearnItemEn>{
    public long item_id;
    public String item_type;
    public String solution_id;
    public String lecturer_name;
    public String item_name;
    public boolean is_finished;
    public String date;
    public String item_img_url;
    public String task_source;//任务安排来源
    public String guid;
    public String guid_access_pass_num;
    public String guid_praise_count;
    public Plan plan;
    public long classification_id;

    // 按 item_id 降序
    @Override
    public int compareTo(LearnItemEn otherEn) {
        // Compares with < and > instead of subtracting, so large or negative long ids cannot
        // overflow an int result. For ids 5 and 3 it returns -1, which places 5 first. Equal ids
        // return 0, and a stable sort such as Collections.sort keeps such items in their original
        // order.
        if (item_id < otherEn.item_id)
            return 1;
        else if (item_id > otherEn.item_id)
            return -1;
        else
            return 0;
    }
}
