/*
 * Pairs an apprenticeship text value with a user id.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

public class ApprenticeshipInfo extends BaseEntity {
    public String apprenticeship;
    public long user_id;
}
