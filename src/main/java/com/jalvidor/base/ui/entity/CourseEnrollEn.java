package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * Detail of an enrollment (sign-up) offer: survey text and time left, head counts, the
 * preconditions a user must meet, the user's own state and the extra fields the form asks for.
 */
public class CourseEnrollEn extends BaseEntity {

    /**
     * The offer id, which EnrollRequest carries as enrollId.
     */
    private long id;
    private String coverUrl;
    private boolean isPassCheck;
    private SurveyVo surveyVo;
    private PersonnelSurveyVo personnelSurveyVo;
    private PrivateDemandVo privateDemandVo;
    private BaseInfoVo baseInfoVo;
    /**
     * Each field is answered by an EnrollRequest.EnrollSubmitItem whose paramsId is the field's
     * id.
     */
    private List<EnrollParam> enrollParamsVos;

    public long getId() {
        return id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Whether the user meets every precondition.
     */
    public boolean isIsPassCheck() {
        return isPassCheck;
    }

    public SurveyVo getSurveyVo() {
        return surveyVo;
    }

    public PersonnelSurveyVo getPersonnelSurveyVo() {
        return personnelSurveyVo;
    }

    public PrivateDemandVo getPrivateDemandVo() {
        return privateDemandVo;
    }

    public BaseInfoVo getBaseInfoVo() {
        return baseInfoVo;
    }

    public List<EnrollParam> getEnrollParamsVos() {
        return enrollParamsVos;
    }

    /**
     * Title, description and the time left until sign-up closes.
     */
    public static class SurveyVo extends BaseEntity {
        private String title;
        private String description;
        /**
         * The time left is split across three fields. For example, 1 day, 2 hours and 30 minutes
         * is 1590 minutes in all.
         */
        private int days;
        private int hours;
        private int minutes;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public int getDays() {
            return days;
        }

        public int getHours() {
            return hours;
        }

        public int getMinutes() {
            return minutes;
        }
    }

    /**
     * Places (0 for no limit), applicants and approved applicants.
     */
    public static class PersonnelSurveyVo extends BaseEntity {
        /**
         * Check for 0 before comparing with the counts, since 0 means unlimited places rather than
         * none.
         */
        private int userMax;
        private int enrollCount;
        private int auditorsCount;

        public int getUserMax() {
            return userMax;
        }

        public int getEnrollCount() {
            return enrollCount;
        }

        public int getAuditorsCount() {
            return auditorsCount;
        }
    }

    /**
     * Conditions an applicant must meet: single status, places per department (and how many of
     * the user's department already applied), and required certificates, courses, exams and
     * credit (needCredit is what is still missing; negative when there is a surplus).
     */
    public static class PrivateDemandVo extends BaseEntity {
        private boolean needSingleStatus;
        private int needSingle;
        private int userDeptMax;
        private int hashUserDept;
        private boolean preconditionCertificate;
        private boolean preconditionCourse;
        private boolean preconditionExam;
        private boolean preconditionCredit;
        private List<Precondition> certificates;
        private List<Precondition> courses;
        private List<Precondition> examinations;
        /**
         * With 10 credits required, a user holding 7 gets 3, and a user holding 12 gets -2.
         */
        private double needCredit;
        private boolean matchingCredit;

        public boolean getNeedSingleStatus() {
            return needSingleStatus;
        }

        public int getNeedSingle() {
            return needSingle;
        }

        public int getUserDeptMax() {
            return userDeptMax;
        }

        public int getHashUserDept() {
            return hashUserDept;
        }

        public boolean isPreconditionCertificate() {
            return preconditionCertificate;
        }

        public boolean isPreconditionCourse() {
            return preconditionCourse;
        }

        public boolean isPreconditionExam() {
            return preconditionExam;
        }

        public boolean isPreconditionCredit() {
            return preconditionCredit;
        }

        public List<Precondition> getCertificates() {
            return certificates;
        }

        public List<Precondition> getCourses() {
            return courses;
        }

        public List<Precondition> getExaminations() {
            return examinations;
        }

        public double getNeedCredit() {
            return needCredit;
        }

        public boolean isMatchingCredit() {
            return matchingCredit;
        }
    }

    /**
     * A required certificate, course or exam, with the ids that open it and whether the user has
     * passed it.
     */
    public static class Precondition extends BaseEntity {
        private String name;
        private long planId;
        private long courseId;
        private long quizId;
        private long solutionId;
        private boolean pass;

        public String getName() {
            return name;
        }

        public long getPlanId() {
            return planId;
        }

        public long getCourseId() {
            return courseId;
        }

        public long getQuizId() {
            return quizId;
        }

        public long getSolutionId() {
            return solutionId;
        }

        public boolean isPass() {
            return pass;
        }
    }

    /**
     * The user's side: source, offer name, closing time, name and state (-2 not applied, 0
     * waiting for review, 1 rejected, 2 accepted).
     */
    public static class BaseInfoVo extends BaseEntity {
        private String source;
        private String enrollName;
        private String stopTime;
        private String userName;
        /**
         * Only -2, 0, 1 and 2 are listed. Any other value matches none of those states.
         */
        private int userStatus;

        public String getSource() {
            return source;
        }

        public String getEnrollName() {
            return enrollName;
        }

        public String getStopTime() {
            return stopTime;
        }

        public String getUserName() {
            return userName;
        }

        public int getUserStatus() {
            return userStatus;
        }
    }

    /**
     * An extra form field: type 0 is typed in, type 1 is chosen from the options.
     */
    public static class EnrollParam extends BaseEntity {
        /**
         * The value EnrollRequest.EnrollSubmitItem.setParamsId takes when this field is answered.
         */
        private long id;
        private String name;
        private int type;
        /**
         * Options apply to type 1 fields only.
         */
        private List<EnrollParamOption> enrollParamOptionsVos;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public List<EnrollParamOption> getEnrollParamOptionsVos() {
            return enrollParamOptionsVos;
        }

        /**
         * One choice of a type 1 field.
         */
        public static class EnrollParamOption extends BaseEntity {
            private String value;

            public String getValue() {
                return value;
            }
        }
    }
}
