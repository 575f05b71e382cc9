package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * One page of the user's homework, with the paging block for the tab count.
 */
public class HomeWorkPageResult extends BaseEntity {

    private PageInfo page;
    private List<HomeWorkItem> items;

    public PageInfo getPage() {
        return page;
    }

    public List<HomeWorkItem> getItems() {
        return items;
    }

    /**
     * One homework task. status: 0 to submit, 1 waiting for review, -1 being reviewed, 2 reviewed
     * (then qualified "1"/"0" and a score, either points or, for score_type "eligible", a grade
     * code "0" to "4").
     */
    public static class HomeWorkItem extends BaseEntity {
        private long id;
        private String title;
        /**
         * The number order is not the workflow order: -1 (being reviewed) follows 1 (waiting).
         */
        private int status;
        /**
         * Text "1" or "0" rather than a boolean; it means something only once status is 2.
         */
        private String qualified;
        private String score_type;
        /**
         * Text because it holds either points or, for score_type "eligible", a grade code "0" to
         * "4".
         */
        private String score;
        private String create_time;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getStatus() {
            return status;
        }

        public String getQualified() {
            return qualified;
        }

        public String getScore_type() {
            return score_type;
        }

        public String getScore() {
            return score;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
