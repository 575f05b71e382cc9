package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * Body of the expert search: a name to match, the label ids to filter by, and the page.
 */
public class ExpertSearchRequest extends BaseEntity {

    /**
     * index and size stay 0 unless set, and labels stays null when setLabels is never called.
     */
    private String uName;
    private List<Long> labels;
    private int index;
    private int size;

    public void setuName(String uName) {
        this.uName = uName;
    }

    public void setLabels(List<Long> labels) {
        this.labels = labels;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
