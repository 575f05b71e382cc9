package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * Outcome of submitting or cancelling an enrollment, with the server's message when it failed.
 */
public class EnrollCancelResult extends BaseEntity {

    private boolean isSuccess;
    /**
     * Only expected to hold a reason when isSuccess is false.
     */
    private String message;

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }
}
