/*
 * Summary of a topic group: id, name, description, cover URL, an int topic count and a stick flag.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class TopicGroup extends BaseEntity {
    public boolean stick_flag;

    public String topic_group_name;
    public String topic_group_cover_url;

    public long topic_group_id;

    public int topic_count;
    public String topic_group_desc;
}
