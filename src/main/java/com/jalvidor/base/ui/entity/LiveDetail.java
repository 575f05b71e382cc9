package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A live course (or a live inspection, type "inspection") with its sessions, lecturer, labels
 * and industries. status is e.g. "not_start"; has_record is 1 when a replay exists.
 */
public class LiveDetail extends BaseEntity {

    private long id;
    private String name;
    private String img;
    private String description;
    private String room_uuid;
    private String type;
    public String status;
    /**
     * An int flag rather than a boolean; 1 means a replay exists.
     */
    private int has_record;
    private List<Tag> labels;

    public String lecturer;
    public String header_url;
    public String signature;
    public long begin_time;
    public long end_time;
    /**
     * Number of the session that is on now.
     */
    public int on_live_num;
    public String period_intro;
    public String description_html;
    /**
     * Unlike lives, industries and labels have no default and stay null until filled.
     */
    public List<ClassificationEn> industries;
    /**
     * Starts as an empty list, so it can be iterated without a null check unless something
     * replaces it with null.
     */
    public List<LiveRoomEn> lives = new ArrayList<>();

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getDescription() {
        return description;
    }

    public String getRoom_uuid() {
        return room_uuid;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public int getHas_record() {
        return has_record;
    }

    public List<Tag> getLabels() {
        return labels;
    }

    /**
     * A label of a live course.
     */
    public static class Tag extends BaseEntity {
        private String name;

        public String getName() {
            return name;
        }
    }
}
