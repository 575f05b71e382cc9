package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * One stage (task) on a learning map route. index is set on the client to pick the stage's
 * monster picture; all other fields come from the server.
 */
public class MapTask extends BaseEntity {

    /**
     * Values of task_type.
     */
    public enum TaskType {
        /**
         * Compare task_type with getValue(), the lower-case text, not with name(), which is upper
         * case.
         */
        COURSE("course"),
        EXAM("exam"),
        SOLUTION("solution"),
        ASSESS("assess"),
        SURVEY("survey");

        private final String value;

        TaskType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private long task_id;
    private String task_name;
    /**
     * Raw text; a value outside TaskType is kept as is and matches no constant.
     */
    private String task_type;
    private String img_url;
    /**
     * Slot of the stage on the map.
     */
    private int position;
    private boolean has_lock;
    private boolean is_pass;
    private boolean is_current;
    /**
     * For a survey, "passed" once it has been filled in.
     */
    private String pass_status;
    /**
     * Client-only, so it stays 0 until setIndex is called.
     */
    private int index;

    public long getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getTask_type() {
        return task_type;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getPosition() {
        return position;
    }

    public boolean isHas_lock() {
        return has_lock;
    }

    public boolean isIs_pass() {
        return is_pass;
    }

    /**
     * Changes only this in-memory copy; nothing here tells the server.
     */
    public void setIs_pass(boolean is_pass) {
        this.is_pass = is_pass;
    }

    public boolean isIs_current() {
        return is_current;
    }

    public String getPass_status() {
        return pass_status;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
