/*
 * Lists the plans whose publishing failed, each with the learner ids it failed for.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class PublishResult extends BaseEntity {

    public List<PublishFailPlan> publish_fail_plans;

    public class PublishFailPlan extends BaseEntity {

        public long plan_id;
        public List<Long> learner_ids;
    }
}
