/*
 * Describes one study plan entry: the resource it refers to, its status and progress, certificate
 * fields, and task ids held in the nested extra object.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class StudyPlanItem extends BaseEntity {

    /**
     * This is a non-static inner class, so building it directly needs an enclosing StudyPlanItem;
     * its ids are long, like resource_id.
     */
    public class StudyPlanExtra  extends BaseEntity{
        public long task_id;
        public long solution_id;
        public long tutor_id;
        public String task_type;
    }
    public String plan_category;
    public String plan_type;
    public String name;
    public long resource_id;
    public String resource_name;
    public String resource_type;
    public int status;
    public int progress;
    public StudyPlanExtra extra;
    public String certificate_img_url;
    public int config_id;
    public int tenant_id;
    public boolean is_validity;
    public int student_id;
}
