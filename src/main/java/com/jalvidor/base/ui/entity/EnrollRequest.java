package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * Body of an enrollment submission: the offer and the answers to its extra fields.
 */
public class EnrollRequest extends BaseEntity {

    private long enrollId;
    /**
     * Holds one EnrollSubmitItem per answered extra field.
     */
    private List<EnrollSubmitItem> submitExerciseVoList;

    public void setEnrollId(long enrollId) {
        this.enrollId = enrollId;
    }

    public List<EnrollSubmitItem> getSubmitExerciseVoList() {
        return submitExerciseVoList;
    }

    public void setSubmitExerciseVoList(List<EnrollSubmitItem> submitExerciseVoList) {
        this.submitExerciseVoList = submitExerciseVoList;
    }

    /**
     * The answer to one extra field (CourseEnrollEn.EnrollParam).
     */
    public static class EnrollSubmitItem extends BaseEntity {
        /**
         * Set from CourseEnrollEn.EnrollParam.getId.
         */
        private long paramsId;
        private String value;

        public void setParamsId(long paramsId) {
            this.paramsId = paramsId;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
