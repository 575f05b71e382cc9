/*
 * Collects follow states. addFocus creates the list on first use, then appends one new entry per
 * call without checking for an existing id.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class FollowListEn extends BaseEntity {
    public List<FollowStateEn> follows;

    public void addFocus(long id, boolean focus) {
        FollowStateEn en = new FollowStateEn(id, focus);
        if (follows == null) {
            follows = new ArrayList<>();
        }
        follows.add(en);
    }
}
