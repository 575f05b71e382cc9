/*
 * A page of records, with paging counters in RecordPage and RecordItem entries holding id, title,
 * latest time, author and an attachment tag list. Two enums name attachment kinds and sort
 * directions. Both nested classes expose getters only and declare no setters.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * @desc 案例列表
 */
public class RecordListEn extends BaseEntity {

    /**
     * The constants are doc, video, img and audio; the empty parentheses call the implicit
     * no-argument constructor, and the trailing comma is legal Java.
     */
    public static enum AttachmentType {
        doc(), video(), img(), audio(),
    }

    public static enum SortOrder {
        desc, asc
    }

    public RecordPage page;

    public static class RecordPage extends BaseEntity {
        private int current_index;
        private int current_record;
        private int total_page;
        private int total_record;

        public int getCurrent_index() {
            return current_index;
        }

        public int getCurrent_record() {
            return current_record;
        }

        public int getTotal_page() {
            return total_page;
        }

        public int getTotal_record() {
            return total_record;
        }
    }

    public List<RecordItem> items;

    public static class RecordItem extends BaseEntity {
        private int id;
        private String title;
        private String theLatestTime;
        private String author;
        private List<String> attachmentTagList;// 附件标签列表

        public String getAuthor() {
            return author;
        }

        public int getId() {
            return id;
        }

        public String getTheLatestTime() {
            return theLatestTime;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns the field's list reference itself, or null when the field was never set.
         */
        public List<String> getAttachmentTagList() {
            return attachmentTagList;
        }
    }
}
