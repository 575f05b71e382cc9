/*
 * Bundles a list of training plans with a boolean flag, both set at construction.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;

public class PlanListResult extends BaseEntity{
    public boolean hasShowComplete;
    public ArrayList<TrainingPlanEn> list;

    /**
     * Stores the list reference as given, so later changes to that list show here.
     */
    public PlanListResult(boolean hasShowComplete, ArrayList<TrainingPlanEn> list){
        this.hasShowComplete = hasShowComplete;
        this.list = list;
    }
}
