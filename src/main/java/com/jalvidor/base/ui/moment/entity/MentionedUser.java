package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;

/**
 * A user mentioned (@) in a post or comment. Serializable, as the mention lists are saved with
 * the editor state and parcelled with posts.
 */
public class MentionedUser extends BaseEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps saved mention lists readable after compatible field changes.
     * Changing it stops earlier saved state from loading.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
