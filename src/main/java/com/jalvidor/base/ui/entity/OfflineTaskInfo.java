package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * An offline training task: what, when, where and who (leader, lecturer), its sign-in window and
 * the user's sign-in state (signingStatus 1 signed in; signingTimeStatus 0 not yet open, 1 open),
 * its rating and attached files.
 */
public class OfflineTaskInfo extends BaseEntity {

    private int id;
    private String name;
    private String pictureUrl;
    private String start_time;
    private String description;
    /**
     * A double, so fractional credit values fit.
     */
    private double credit;
    private float star_level;
    private int evaluation_num;
    /**
     * 0 while the user has not evaluated the training.
     */
    private int evaluation_state;
    private String trainingLeader;
    private String trainingPhone;
    /**
     * Read these two together: signingStatus says whether the user signed in, and
     * signingTimeStatus says whether the window is open (0 not yet, 1 open).
     */
    private int signingStatus;
    private int signingTimeStatus;
    /**
     * lecturerInfo, signing and files have no default and stay null until filled.
     */
    private LecturerInfo lecturerInfo;
    private Signing signing;
    private List<TrainingFileEn> files;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getDescription() {
        return description;
    }

    public double getCredit() {
        return credit;
    }

    public float getStar_level() {
        return star_level;
    }

    public int getEvaluation_num() {
        return evaluation_num;
    }

    public int getEvaluation_state() {
        return evaluation_state;
    }

    public String getTrainingLeader() {
        return trainingLeader;
    }

    public String getTrainingPhone() {
        return trainingPhone;
    }

    public int getSigningStatus() {
        return signingStatus;
    }

    public int getSigningTimeStatus() {
        return signingTimeStatus;
    }

    public LecturerInfo getLecturerInfo() {
        return lecturerInfo;
    }

    public Signing getSigning() {
        return signing;
    }

    public List<TrainingFileEn> getFiles() {
        return files;
    }

    /**
     * The training's lecturer.
     */
    public static class LecturerInfo extends BaseEntity {
        private String lecturerName;

        public String getLecturerName() {
            return lecturerName;
        }
    }

    /**
     * Sign-in settings: the training's address, the place signing in is checked against, and
     * the sign-in window.
     */
    public static class Signing extends BaseEntity {
        private String trainingAddress;
        /**
         * This is the place sign-in is checked against, and it may differ from trainingAddress.
         */
        private String address;
        /**
         * The window times are strings as sent, so parse them before comparing with the current
         * time.
         */
        private String startTime;
        private String endTime;

        public String getTrainingAddress() {
            return trainingAddress;
        }

        public String getAddress() {
            return address;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }

    /**
     * A file attached to the training; fileType is "img", "doc", "video" or "audio".
     */
    public static class TrainingFileEn extends BaseEntity {
        private String fileName;
        private String fileUrl;
        /**
         * Compared as text: the value is "img", not "image" as homework attachments use.
         */
        private String fileType;

        public String getFileName() {
            return fileName;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getFileType() {
            return fileType;
        }
    }
}
