/*
 * Wraps a single message text about an existing mentorship.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

/**
 * 导师角色信息实体
 */
public class MentorshipMessage extends BaseEntity {
    public String exists_mentorship_msg;
}
