package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * A course scene post: text and pictures published by a learner. The scene list also uses
 * entries with a negative item_id as day headers, with the day in publish_time.
 */
public class CourseSceneEn extends BaseEntity {

    /**
     * A negative value marks a day header rather than a post. Check it before treating the entry
     * as a learner's post.
     */
    public long item_id;
    public String publish_time;
    public String content;
    public List<String> img_url;

    public CourseSceneEn(long item_id, String publish_time, String content, List<String> img_url) {
        this.item_id = item_id;
        this.publish_time = publish_time;
        this.content = content;
        this.img_url = img_url;
    }
}
