/*
 * Describes a skill matrix and the exams that belong to it. The outer class holds the matrix id,
 * name, description, display settings and a list of exam items. The nested SkillExamItem holds
 * each exam's pass rules, due time, review settings, face collection switches, reward and score.
 * Both classes only store and return fields through plain getters and setters, with no checks and
 * no copying. Several values that look numeric are typed as String or Object, so callers must
 * convert them before comparing.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class SkillMatrix extends BaseEntity {

    private int id;
    /**
     * Typed Object, so a value of any type can be stored here, whereas SkillExamItem.tenantId is
     * an int.
     */
    private Object tenantId;
    private String name;
    private String desc;
    private int showType;
    private int maxDimension;
    /**
     * maxDimension is an int that defaults to 0, while this is an Object, so comparing the two
     * needs a cast or conversion first.
     */
    private Object dimensionNumber;
    /**
     * Exam items for this matrix. The list is null until setSmdList is called and is returned by
     * reference, so changes made through getSmdList alter this object.
     */
    private List<SkillExamItem> smdList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getTenantId() {
        return tenantId;
    }

    public void setTenantId(Object tenantId) {
        this.tenantId = tenantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getMaxDimension() {
        return maxDimension;
    }

    public void setMaxDimension(int maxDimension) {
        this.maxDimension = maxDimension;
    }

    public Object getDimensionNumber() {
        return dimensionNumber;
    }

    public void setDimensionNumber(Object dimensionNumber) {
        this.dimensionNumber = dimensionNumber;
    }

    public List<SkillExamItem> getSmdList() {
        return smdList;
    }

    public void setSmdList(List<SkillExamItem> smdList) {
        this.smdList = smdList;
    }

    /**
     * Static nested class, so an item keeps no reference to its enclosing SkillMatrix; smId is
     * only a plain int field.
     */
    public static class SkillExamItem extends BaseEntity {
        private int id;

        private int tenantId;
        private int smId;
        private String name;
        private int examinationId;
        private String examinationName;
        private String passType;
        /**
         * passLine is an int while percentage and score are strings, so checking a score against
         * passLine needs parsing first; for example, "85" must become 85.
         */
        private int passLine;
        private String percentage;

        /**
         * dueTime and chance read 0 when unset, and this class cannot tell that apart from an
         * explicit 0.
         */
        private int dueTime;
        private int quizId;
        private int chance;
        private boolean reviewable;
        private String examinationType;
        private String reviewType;
        private String smType;

        private boolean faceCollectEnabled;//人脸采集开关
        /**
         * Its runtime type is whatever was stored, so read it with a type check.
         */
        private Object faceCollectFrequency;//人脸采集频率
        private boolean faceCollectRecognitionEnabled;//人脸识别开关
        private int bonusCredits;//金币

        /**
         * The accessors are isNotScore() and setNotScore(boolean), so JavaBeans-style tools see a
         * property named notScore, not isNotScore.
         */
        private boolean isNotScore;//是否不计分数
        private String score;


        public boolean isNotScore() {
            return isNotScore;
        }

        public void setNotScore(boolean notScore) {
            isNotScore = notScore;
        }

        public String getExaminationType() {
            return examinationType;
        }

        public void setExaminationType(String examinationType) {
            this.examinationType = examinationType;
        }


        /**
         * Returns the string as stored, with no number formatting or range check.
         */
        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public int getQuizId() {
            return quizId;
        }

        public void setQuizId(int quizId) {
            this.quizId = quizId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTenantId() {
            return tenantId;
        }

        public void setTenantId(int tenantId) {
            this.tenantId = tenantId;
        }

        public int getSmId() {
            return smId;
        }

        public void setSmId(int smId) {
            this.smId = smId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getExaminationId() {
            return examinationId;
        }

        public void setExaminationId(int examinationId) {
            this.examinationId = examinationId;
        }

        public String getExaminationName() {
            return examinationName;
        }

        public void setExaminationName(String examinationName) {
            this.examinationName = examinationName;
        }

        public String getPassType() {
            return passType;
        }

        public void setPassType(String passType) {
            this.passType = passType;
        }

        public int getPassLine() {
            return passLine;
        }

        public void setPassLine(int passLine) {
            this.passLine = passLine;
        }

        public int getDueTime() {
            return dueTime;
        }

        public void setDueTime(int dueTime) {
            this.dueTime = dueTime;
        }

        public int getChance() {
            return chance;
        }

        public void setChance(int chance) {
            this.chance = chance;
        }

        public boolean isReviewable() {
            return reviewable;
        }

        public void setReviewable(boolean reviewable) {
            this.reviewable = reviewable;
        }

        public String getReviewType() {
            return reviewType;
        }

        public void setReviewType(String reviewType) {
            this.reviewType = reviewType;
        }

        public String getSmType() {
            return smType;
        }

        public void setSmType(String smType) {
            this.smType = smType;
        }

        public boolean isFaceCollectEnabled() {
            return faceCollectEnabled;
        }

        public void setFaceCollectEnabled(boolean faceCollectEnabled) {
            this.faceCollectEnabled = faceCollectEnabled;
        }

        public Object getFaceCollectFrequency() {
            return faceCollectFrequency;
        }

        public void setFaceCollectFrequency(Object faceCollectFrequency) {
            this.faceCollectFrequency = faceCollectFrequency;
        }

        public boolean isFaceCollectRecognitionEnabled() {
            return faceCollectRecognitionEnabled;
        }

        public void setFaceCollectRecognitionEnabled(boolean faceCollectRecognitionEnabled) {
            this.faceCollectRecognitionEnabled = faceCollectRecognitionEnabled;
        }

        public int getBonusCredits() {
            return bonusCredits;
        }

        public void setBonusCredits(int bonusCredits) {
            this.bonusCredits = bonusCredits;
        }

        /**
         * A String that may be null if never set; it is not derived from passLine or percentage.
         */
        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
