package com.jalvidor.base.ui.entity;

import com.jalvidor.base.ui.course.entity.CourseLabelEn;

import java.util.ArrayList;
import java.util.List;

/**
 * A solution (a package of exams, surveys and courses) with its nodes, labels and the validity
 * flags of ValidEn. completed_in_plan is the plan it was already completed in, if any.
 */
public class SolutionDetailEn extends ValidEn {

    private long id;
    private String name;
    private String thumbnail_url;
    private String info;
    private ArrayList<CourseLabelEn> labels;
    /**
     * nodes and labels have no default and stay null until filled.
     */
    private List<SolutionNode> nodes;
    private Plan plan;
    /**
     * This may differ from plan. It is null when the solution was not completed in any plan.
     */
    private Plan completed_in_plan;
    /**
     * This is a primitive, so it is false unless the data sets it.
     */
    private boolean need_update_complete_status;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public String getInfo() {
        return info;
    }

    public ArrayList<CourseLabelEn> getLabels() {
        return labels;
    }

    public List<SolutionNode> getNodes() {
        return nodes;
    }

    public Plan getPlan() {
        return plan;
    }

    public Plan getCompleted_in_plan() {
        return completed_in_plan;
    }

    public boolean isNeed_update_complete_status() {
        return need_update_complete_status;
    }

    /**
     * One node of a solution. node_type 8 is an exam, 9 a survey, 10 a course; node_id is the
     * exam, survey or course id and id the node's own record id. study_count counts the people
     * who did it.
     */
    public static class SolutionNode extends ValidEn {
        /**
         * id is the node's own record, while node_id points at the exam, survey or course, so use
         * node_id to open it.
         */
        private long id;
        private long node_id;
        private String node_name;
        /**
         * 8 is an exam, 9 a survey and 10 a course; other values are not named here.
         */
        private int node_type;
        private String node_cover_url;
        private int study_count;
        /**
         * success and fail are separate flags, so check both, since both can be false.
         */
        private boolean success;
        private boolean fail;

        public long getId() {
            return id;
        }

        public long getNode_id() {
            return node_id;
        }

        public String getNode_name() {
            return node_name;
        }

        public int getNode_type() {
            return node_type;
        }

        public String getNode_cover_url() {
            return node_cover_url;
        }

        public int getStudy_count() {
            return study_count;
        }

        public boolean isSuccess() {
            return success;
        }

        public boolean isFail() {
            return fail;
        }

        public boolean isExam_unchecked() {
            return exam_unchecked;
        }
    }
}
