/*
 * Response envelope with a code, message and success flag around one study result. ResultData
 * holds study start, end and total time, progress and status, and nests ExamInfo with exam timing,
 * correct count, pass markers, score and maximum score, all as ints.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class ExamResultWrapperEn extends BaseEntity {
    public int code;
    public String msg;
    public boolean success;
    public ResultData result;

    public static class ResultData extends BaseEntity {
        public int study_start_time;
        public int study_end_time;
        public int study_total_time;
        public int study_progress;
        public int study_status;
        public ExamInfo exam_info;

        public static class ExamInfo extends BaseEntity {
            public int start_time;
            public int end_time;
            public int total_time;
            public int right_count;
            public int is_pass;
            public int score;
            public int max_score;
            public int final_is_pass;
        }
    }
}
