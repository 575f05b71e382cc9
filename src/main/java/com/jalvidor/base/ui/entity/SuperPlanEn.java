/*
 * Models a multi-phase learning plan as three nested levels: the plan holds a list of phases, and
 * each phase holds a list of tasks. All three classes are plain data holders whose getters and
 * setters only read and write fields, with no checks, defaults or copying. Lists come back as the
 * same references that were set and stay null until set. Progress and lock state live separately
 * at each level, so nothing here keeps a phase's counts in step with its tasks' flags. Dates and
 * some yes/no values are strings and must be parsed or compared as text by callers.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class SuperPlanEn extends BaseEntity{
    /**
     * An int, so an unset topic_id reads as 0 rather than null.
     */
    private int topic_id;
    private String title;
    private String category_code;
    private String picture_url;
    /**
     * valid_days, start_date and end_date are strings, not numbers or dates, so any day arithmetic
     * or range check needs parsing first.
     */
    private String valid_days;
    private String start_date;
    private String end_date;
    private String super_plan_name;
    private String super_plan_description;

    /**
     * gold and experience read 0 when absent, which cannot be told apart from an explicit zero.
     */
    private int gold;
    private int experience;
    /**
     * Defaults to false when never set.
     */
    private boolean revoked;

    private boolean has_reminder;//是否已经提醒
    private String user_photo_first;//首先完成第一个阶段的头像

    /**
     * Although its note describes a yes/no fact, the field is a String, so callers must compare
     * its text rather than test it as a boolean.
     */
    private String user_first_exist;//第一名是否存在

    /**
     * Named in camelCase while the surrounding fields use snake_case; its accessors are isHasValue
     * and setHasValue.
     */
    private boolean hasValue;

    private String user_rank_info;

    /**
     * The plan's phases. The list is null until setItems is called and is held by reference, so
     * edits through getItems change this object.
     */
    private List<SuperPlanPhase> items;

    public String getSuper_plan_name() {
        return super_plan_name;
    }

    public void setSuper_plan_name(String super_plan_name) {
        this.super_plan_name = super_plan_name;
    }

    public String getSuper_plan_description() {
        return super_plan_description;
    }

    public void setSuper_plan_description(String super_plan_description) {
        this.super_plan_description = super_plan_description;
    }

    public String getCategory_code() {
        return category_code;
    }

    public void setCategory_code(String category_code) {
        this.category_code = category_code;
    }

    public boolean isRevoked() {
        return revoked;
    }

    public void setRevoked(boolean revoked) {
        this.revoked = revoked;
    }

    public String getUser_rank_info() {
        return user_rank_info;
    }

    public void setUser_rank_info(String user_rank_info) {
        this.user_rank_info = user_rank_info;
    }

    public boolean isHas_reminder() {
        return has_reminder;
    }

    public void setHas_reminder(boolean has_reminder) {
        this.has_reminder = has_reminder;
    }

    public String getUser_photo_first() {
        return user_photo_first;
    }

    public void setUser_photo_first(String user_photo_first) {
        this.user_photo_first = user_photo_first;
    }

    public String getUser_first_exist() {
        return user_first_exist;
    }

    public void setUser_first_exist(String user_first_exist) {
        this.user_first_exist = user_first_exist;
    }

    public boolean isHasValue() {
        return hasValue;
    }

    public void setHasValue(boolean hasValue) {
        this.hasValue = hasValue;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getValid_days() {
        return valid_days;
    }

    public void setValid_days(String valid_days) {
        this.valid_days = valid_days;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, not a copy, and may return null.
     */
    public List<SuperPlanPhase> getItems() {
        return items;
    }

    public void setItems(List<SuperPlanPhase> items) {
        this.items = items;
    }

    /**
     * One phase of the plan, with course progress counts, a lock flag, status and reminder
     * strings, an optional skill assessment link, and its own task list. phase_order is stored,
     * but the plan's items list is not sorted by it here.
     */
    public static class SuperPlanPhase extends BaseEntity {
        private int id;
        private String name;//阶段名称

        private String state;
        /**
         * An int, so a phase whose order was never set reads 0 and sorts as if it came first.
         */
        private int phase_order;
        /**
         * course_total_num and course_finished_num are independent ints. For example, 3 finished
         * of 5 gives 60% only if the caller divides, and a total of 0 must be checked before
         * dividing.
         */
        private int course_total_num;
        private int course_finished_num;
        private boolean has_lock;//是否需要提前完成阶段之前
        /**
         * A free-text status; no allowed values are declared in this class.
         */
        private String valid_status;

        /**
         * reminder_time and show_reminder_time are two independent strings, and setting one does
         * not update the other.
         */
        private String reminder_time;
        /**
         * Defaults to false when unset.
         */
        private boolean valid_click;
        private String show_reminder_time;
        /**
         * complete_way is a free-text string with no declared values.
         */
        private String complete_way;//完成途径

        /**
         * A String here, while SkillMatrix.getId returns an int, so matching a phase to a matrix
         * needs a conversion.
         */
        private String skill_matrix_id;//能力评估ID
        private String skill_matrix_name;//能力评估名称

        /**
         * This phase's tasks, held by reference and null until set.
         */
        private List<SuperPlanTask> items;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public int getPhase_order() {
            return phase_order;
        }

        public void setPhase_order(int phase_order) {
            this.phase_order = phase_order;
        }

        public int getCourse_total_num() {
            return course_total_num;
        }

        public void setCourse_total_num(int course_total_num) {
            this.course_total_num = course_total_num;
        }

        public int getCourse_finished_num() {
            return course_finished_num;
        }

        public void setCourse_finished_num(int course_finished_num) {
            this.course_finished_num = course_finished_num;
        }

        /**
         * The phase and each of its tasks carry their own has_lock, and setting one does not
         * change the others.
         */
        public boolean isHas_lock() {
            return has_lock;
        }

        public void setHas_lock(boolean has_lock) {
            this.has_lock = has_lock;
        }

        public String getValid_status() {
            return valid_status;
        }

        public void setValid_status(String valid_status) {
            this.valid_status = valid_status;
        }

        public String getReminder_time() {
            return reminder_time;
        }

        public void setReminder_time(String reminder_time) {
            this.reminder_time = reminder_time;
        }

        public boolean isValid_click() {
            return valid_click;
        }

        public void setValid_click(boolean valid_click) {
            this.valid_click = valid_click;
        }

        public String getShow_reminder_time() {
            return show_reminder_time;
        }

        public void setShow_reminder_time(String show_reminder_time) {
            this.show_reminder_time = show_reminder_time;
        }

        public String getComplete_way() {
            return complete_way;
        }

        public void setComplete_way(String complete_way) {
            this.complete_way = complete_way;
        }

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

        public List<SuperPlanTask> getItems() {
            return items;
        }

        public void setItems(List<SuperPlanTask> items) {
            this.items = items;
        }

        /**
         * One task node inside a phase, with its id, image, name, type, lock and pass state, a
         * current-task flag and pointX and pointY coordinates.
         */
        public static class SuperPlanTask extends BaseEntity {
            private int task_id;//任务ID
            private String img_url;//图片
            private String task_name;//名称
            private String task_type;//类型
            private boolean has_lock;//是否锁定
            private boolean is_pass;//小红旗
            private String pass_status;//状态
            private boolean is_current;//当前任务，需要绘制选中框
            /**
             * A separate flag from is_pass and pass_status; the class does not derive any of the
             * three from the others.
             */
            private boolean is_finished;

            /**
             * pointX and pointY are plain ints that change only through their setters; nothing in
             * this class computes them, and both read 0 until set.
             */
            private int pointX;
            private int pointY;

            public int getPointX() {
                return pointX;
            }

            public void setPointX(int pointX) {
                this.pointX = pointX;
            }

            public int getPointY() {
                return pointY;
            }

            public void setPointY(int pointY) {
                this.pointY = pointY;
            }

            public int getTask_id() {
                return task_id;
            }

            public void setTask_id(int task_id) {
                this.task_id = task_id;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getTask_name() {
                return task_name;
            }

            public void setTask_name(String task_name) {
                this.task_name = task_name;
            }

            public String getTask_type() {
                return task_type;
            }

            public void setTask_type(String task_type) {
                this.task_type = task_type;
            }

            public boolean isHas_lock() {
                return has_lock;
            }

            public void setHas_lock(boolean has_lock) {
                this.has_lock = has_lock;
            }

            /**
             * For is_-prefixed fields the accessors repeat the prefix, so is_pass becomes
             * isIs_pass and setIs_pass.
             */
            public boolean isIs_pass() {
                return is_pass;
            }

            public void setIs_pass(boolean is_pass) {
                this.is_pass = is_pass;
            }

            public String getPass_status() {
                return pass_status;
            }

            public void setPass_status(String pass_status) {
                this.pass_status = pass_status;
            }

            /**
             * Only a stored flag; nothing here ensures that just one task in a phase has it set.
             */
            public boolean isIs_current() {
                return is_current;
            }

            public void setIs_current(boolean is_current) {
                this.is_current = is_current;
            }

            public boolean isIs_finished() {
                return is_finished;
            }

            public void setIs_finished(boolean is_finished) {
                this.is_finished = is_finished;
            }
        }
    }
}
