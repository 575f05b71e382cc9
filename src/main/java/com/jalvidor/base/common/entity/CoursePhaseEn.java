/*
 * Holds one phase as private fields behind getters and setters, which store and return values
 * unchanged. The counters, lock and reminder settings and validity flags are set independently,
 * and nothing here keeps them consistent with each other. Until a setter runs, strings are null,
 * numbers are 0 and booleans are false, so a phase built without setters reads as unlocked and
 * unfinished.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class CoursePhaseEn extends BaseEntity {
        private String id;
        private String skill_matrix_id;//能力模型id
        private String skill_matrix_name;//能力模型名称
        private String name;
        private int phase_order;
        private String state;
        /**
         * No setter checks this count against course_total_num. A finished count of 6 with a total
         * of 5 is stored as is.
         */
        private int course_finished_num; //阶段内课程完成数
        private int course_total_num;
        private boolean has_lock; //是否锁定
        /**
         * Kept as a raw long with no unit conversion; the getter returns exactly what the setter
         * received.
         */
        private long reminder_time;  //下次提醒时间
        private String valid_status;
        private boolean show_reminder_time;//是否展示提醒时间
        private boolean valid_click;//无效的阶段是否可以打开

        // 完成的方式
        private String complete_way;

        public String getSkill_matrix_id() {
                return skill_matrix_id;
        }

        public void setSkill_matrix_id(String skill_matrix_id) {
                this.skill_matrix_id = skill_matrix_id;
        }

        public String getSkill_matrix_name() {
                return skill_matrix_name;
        }

        public void setSkill_matrix_name(String skill_matrix_name) {
                this.skill_matrix_name = skill_matrix_name;
        }

        public String getComplete_way() {
                return complete_way;
        }

        public void setComplete_way(String complete_way) {
                this.complete_way = complete_way;
        }

        /**
         * Boolean getters use the is prefix plus the snake_case field name, such as isValid_click
         * and isHas_lock, so callers must use these exact names.
         */
        public boolean isValid_click() {
                return valid_click;
        }

        public void setValid_click(boolean valid_click) {
                this.valid_click = valid_click;
        }

        public boolean isShow_reminder_time() {
                return show_reminder_time;
        }

        public void setShow_reminder_time(boolean show_reminder_time) {
                this.show_reminder_time = show_reminder_time;
        }

        public String getValid_status() {
                return valid_status;
        }

        public void setValid_status(String valid_status) {
                this.valid_status = valid_status;
        }

        public long getReminder_time() {
                return reminder_time;
        }

        public void setReminder_time(long reminder_time) {
                this.reminder_time = reminder_time;
        }

        public int getCourse_finished_num() {
                return course_finished_num;
        }

        public void setCourse_finished_num(int course_finished_num) {
                this.course_finished_num = course_finished_num;
        }

        public int getCourse_total_num() {
                return course_total_num;
        }

        public void setCourse_total_num(int course_total_num) {
                this.course_total_num = course_total_num;
        }

        public boolean isHas_lock() {
                return has_lock;
        }

        public void setHas_lock(boolean has_lock) {
                this.has_lock = has_lock;
        }

        /**
         * id is a String, not a number, and is stored exactly as given.
         */
        public String getId() {
                return id;
        }

        public void setId(String id) {
                this.id = id;
        }

        public String getName() {
                return name;
        }

        public void setName(String name) {
                this.name = name;
        }

        public int getPhase_order() {
                return phase_order;
        }

        public void setPhase_order(int phase_order) {
                this.phase_order = phase_order;
        }

        public String getState() {
                return state;
        }

        public void setState(String state) {
                this.state = state;
        }

}
