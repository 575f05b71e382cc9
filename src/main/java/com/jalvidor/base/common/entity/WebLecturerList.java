/*
 * One page of LecturerEn entries with a RecordPage of paging numbers.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class WebLecturerList extends BaseEntity {

    public List<LecturerEn> webLecturerUserResponseList;
    public RecordPage page;

    /**
     * Inner, not static, so each RecordPage belongs to an enclosing WebLecturerList. Each paging
     * value has both a camelCase and a snake_case field, and the two are separate and not kept in
     * sync.
     */
    public class RecordPage extends BaseEntity {
        public int totalPage;
        public int currentIndex;
        public int totalRecord;
        public int currentRecord;
        public int total_page;
        public int current_index;
        public int total_record;
        public int current_record;
    }
}
