package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.Department;

/**
 * A MomentResponseObserver (manager 2) that passes on only the follow and unfollow results of
 * departments.
 */
public abstract class DepartmentFocusDispatcher extends MomentResponseObserver {

    @Override
    public void onFollowDepartment(boolean isSuccess, Department department, int type) {
        // Only follow and unfollow results reach subclasses. All other callbacks keep the behavior
        // inherited from MomentResponseObserver.
        onDepartmentFocusChanged(isSuccess, department, type);
    }

    public abstract void onDepartmentFocusChanged(boolean isSuc, Department data, int op);
}
