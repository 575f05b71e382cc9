package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * One knowledge base article with its attachments.
 */
public class KnowledgeDetail extends BaseEntity {

    private String title;
    private String knowledgeClassName;
    private String author;
    /**
     * Kept as the text received; no date parsing happens here.
     */
    private String theLatestTime;
    private String content;
    /**
     * Stored as given with no copy or null guard, so check for null before iterating.
     */
    private List<KnowledgeAttachment> attachmentVoList;

    public String getTitle() {
        return title;
    }

    public String getKnowledgeClassName() {
        return knowledgeClassName;
    }

    public String getAuthor() {
        return author;
    }

    public String getTheLatestTime() {
        return theLatestTime;
    }

    public String getContent() {
        return content;
    }

    public List<KnowledgeAttachment> getAttachmentVoList() {
        return attachmentVoList;
    }

    /**
     * Conversion state of an attachment on the server, as sent in KnowledgeAttachment.status.
     */
    public enum AttachmentStatus {
        /**
         * These names must match the status text exactly, case included, because status is kept as
         * a String and compared by name.
         */
        succeeded, failed, executing
    }

    /**
     * A file attached to an article. type is one of RecordListEn.AttachmentType's names;
     * course_type is set on the client from it to pick the viewer (1 video, 4 audio, 5 image,
     * 2 document).
     */
    public static class KnowledgeAttachment extends BaseEntity {
        private long id;
        private String name;
        private String size;
        private String sizeUnit;
        /**
         * Holds an AttachmentStatus name as text; compare with AttachmentStatus.succeeded.name()
         * and so on, not with the enum value.
         */
        private String status;
        private String type;
        private String url;
        /**
         * Stays 0 until setCourse_type is called, and 0 is none of the viewer codes 1, 2, 4 or 5.
         */
        private int course_type;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSize() {
            return size;
        }

        public String getSizeUnit() {
            return sizeUnit;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getCourse_type() {
            return course_type;
        }

        public void setCourse_type(int course_type) {
            this.course_type = course_type;
        }
    }
}
