/*
 * Holds eight per-activity integer scores, private and without setters in this class, and exposes
 * only their total.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class ActivityScore extends BaseEntity {

    private int studyArrange;
    private int user;
    private int elective;
    private int answer;
    private int question;
    private int microblog;
    private int topicGroup;
    private int knowledge;

    /**
     * Adds all eight scores with int arithmetic, so scores 1 through 8 give 36, and a total past
     * Integer.MAX_VALUE wraps negative.
     */
    public int getSum() {
        return studyArrange + elective + question + answer + user + microblog + topicGroup + knowledge;
    }

}
