/*
 * Lists the plan ids and learner ids to publish together.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class PublishRequest extends BaseEntity {

    public List<Integer> plan_ids;
    public List<Integer> learner_ids;

}
