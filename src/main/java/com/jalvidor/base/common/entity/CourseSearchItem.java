package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * One entry of the search history. Two entries are equal when their keywords are, so a repeated
 * search moves the old entry instead of adding another.
 */
public class CourseSearchItem extends BaseEntity {

    public String keyword;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CourseSearchItem)) return false;
        String other = ((CourseSearchItem) o).keyword;
        // Two entries with null keywords are equal.
        return keyword == null ? other == null : keyword.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals so entries work as keys in hash sets and maps.
        return keyword == null ? 0 : keyword.hashCode();
    }
}
