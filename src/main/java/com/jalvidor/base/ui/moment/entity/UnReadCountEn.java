package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.base.BaseEntity;

//未读信息总数
public class UnReadCountEn extends BaseEntity {

    private int un_read_at_notice_count;//	Integer	”@“未读通知数
    private int un_read_like_notice_count;//	Integer	点赞未读通知数
    private int un_read_comment_notice_count;//	Integer	评论未读通知数

    public int getHas_at_notice() {
        return un_read_at_notice_count;
    }

    public void setHas_at_notice(int has_at_notice) {
        this.un_read_at_notice_count = has_at_notice;
    }

    public int getHas_like_notice() {
        return un_read_like_notice_count;
    }

    public void setHas_like_notice(int has_like_notice) {
        this.un_read_like_notice_count = has_like_notice;
    }

    public int getHas_comment_notice() {
        return un_read_comment_notice_count;
    }

    public void setHas_comment_notice(int has_comment_notice) {
        this.un_read_comment_notice_count = has_comment_notice;
    }

    public boolean hasUnReadMessage() {
        return getHas_at_notice() > 0 || getHas_comment_notice() > 0 || getHas_like_notice() > 0;
    }
}
