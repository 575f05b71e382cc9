/*
 * Course detail bean mixing public fields, read and written directly, with private fields behind
 * getters and setters. Some getters normalize their result: getThumbnail_url and the inner getK
 * turn null into an empty string, and getBegin_time returns begin_time as formatted text rather
 * than a number. Room entries use a non-static inner class, so each one belongs to an enclosing
 * CourseDetailEn instance. Time text comes from Gmt8TimeUtil, through two methods that treat a
 * zero time differently.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.common.util.Gmt8TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailEn extends BaseEntity {
    private long uid;
    private String gensee_host;
    private String thumbnail_url;
    private String teacher_name;
    private String description;
    /**
     * Public long holding the raw time; the getter of the same property name returns a formatted
     * String, while the setter takes a long.
     */
    public long begin_time;

    /**
     * Defaults to -1 rather than 0, so a value never assigned stays distinguishable from an
     * explicit 0.
     */
    public int has_record = -1;
    private String[] tags;

    public String title;
    public boolean has_notification;
    public String lecturer;
    public String room_uuid;
    public String header_url;
    public String signature;
    public long time;
    private String course_name;
    private String course_type;
    private List<CourseRoomInfoEn> room_infos;
    public List<LiveDetail.Tag> labels;
    public int on_live_num;

    public String period_intro;
    public int price ;
    public String description_html;

    /**
     * Starts as an empty list, so it is non-null unless something assigns null.
     */
    public List<LiveRoomEn> lives = new ArrayList<>();

    public List<ClassificationEn> industries;

    public long end_time;

    private String state;
    private String type;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Non-static inner class: creating one outside this class needs an existing CourseDetailEn, as
     * in outer.new CourseRoomInfoEn().
     */
    public class CourseRoomInfoEn extends BaseEntity {
        private String room_number;
        private String k;
        private String student_client_token;

        public String getK() {
            // Returns an empty string instead of null.
            return k == null ? "" : k;
        }

        public void setK(String k) {
            this.k = k;
        }

        public String getRoom_number() {
            return room_number;
        }

        public void setRoom_number(String room_number) {
            this.room_number = room_number;
        }

        public String getStudent_client_token() {
            return student_client_token;
        }

        public void setStudent_client_token(String student_client_token) {
            this.student_client_token = student_client_token;
        }
     }

    public String getThumbnail_url() {
        // Null becomes an empty string here; any other value, including an empty one, is returned
        // unchanged.
        return thumbnail_url == null ? "" : thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getGensee_host() {
        return gensee_host;
    }

    public void setGensee_host(String gensee_host) {
        this.gensee_host = gensee_host;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Only positive times are formatted; zero or a negative value returns an empty string, e.g.
     * begin_time 0 gives "".
     */
    public String getBegin_time() {
        return begin_time > 0 ? Gmt8TimeUtil.formatDateTimeMinute(begin_time) : "";
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public List<CourseRoomInfoEn> getRoom_infos() {
        return room_infos;
    }

    public void setRoom_infos(List<CourseRoomInfoEn> room_infos) {
        this.room_infos = room_infos;
    }

    /**
     * Unlike getBegin_time, this formats begin_time without a positivity check, so 0 is still
     * passed to the formatter.
     */
    public String getTimeStr(){
        return Gmt8TimeUtil.formatDateTimeMinute(begin_time);
    }

}
