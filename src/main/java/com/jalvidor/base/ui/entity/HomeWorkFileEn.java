package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * Body of a homework submission: the answer text and the attached files.
 */
public class HomeWorkFileEn extends BaseEntity {

    public String content;
    /**
     * There is no default, so this is null until set. Check it before iterating the files.
     */
    public List<HomeWorkAttachmentData> attachments;

    /**
     * One attached file: its id in the file store, where it is served from, its name and type
     * ("image", ...).
     */
    public static class HomeWorkAttachmentData extends BaseEntity {
        /**
         * This is a primitive long, so it is 0 when unset.
         */
        public long file_id;
        public String attachment_url;
        public String attachment_name;
        public String attachment_type;
    }
}
