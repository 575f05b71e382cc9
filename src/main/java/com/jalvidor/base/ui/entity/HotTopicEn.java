/*
 * Wraps one hot-topic entry whose payload is either a question or a blog, with a type string
 * alongside. The type can be compared with TYPE_QUESTION or TYPE_BLOG to choose between
 * getQuestion and getBlog, but the class does not check that type matches the field that is set.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;

public class HotTopicEn extends BaseEntity{
    /**
     * No field in this class stores a status; these values are only declared here.
     */
    public static final int STATUS_TOP = 1;//置顶
    public static final int STATUS_HOT = 2;//精华
    /**
     * Plain string values, so any comparison with type must use equals rather than ==.
     */
    public static final String TYPE_QUESTION = "question";
    public static final String TYPE_BLOG = "blog";

    /**
     * The id is a primitive long, so an unset id reads as 0.
     */
    private long id;
    private String type;
    private LGProblemEn question;
    private MomentEn blog;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LGProblemEn getQuestion() {
        return question;
    }

    public void setQuestion(LGProblemEn question) {
        this.question = question;
    }

    public MomentEn getBlog() {
        return blog;
    }

    public void setBlog(MomentEn blog) {
        this.blog = blog;
    }
}
