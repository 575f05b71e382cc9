/*
 * Groups a month string with the list of finished-learning entries for it.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class FinishLearnListEn extends BaseEntity {
    public String month;
    public List<FinishLearnEn> data;
}
