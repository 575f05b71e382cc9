/*
 * Holds one face-collection record: an int status compared against the three constants below, an
 * image URL and a plan task id.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class FaceCollectEn extends BaseEntity {
    public static final int NOT_COLLECT = 0;
    public static final int RECOGNIZE_SUCCESS = 1;
    public static final int RECOGNIZE_FAIL = 2;

    public int collect_face_status;//0 未采集，1 识别成功，2 识别失败
    public String image_url;
    public long plan_task_id;//任务id
}
