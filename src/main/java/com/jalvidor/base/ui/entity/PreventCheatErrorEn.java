package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * Error body of a rejected anti-cheat registration, with the server's message for the user.
 */
public class PreventCheatErrorEn extends BaseEntity {

    /**
     * Text meant for the user. It can be null if the body had no message.
     */
    private String message;

    public String getMessage() {
        return message;
    }
}
