/*
 * Wraps search matches together with their document counts.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class SearchResultEn extends BaseEntity {

    private MatchDataEn match_data;

    private ActivityScore doc_count;

    public MatchDataEn getData() {
        return match_data;
    }

    public ActivityScore getDoc_count() {
        return doc_count;
    }

    /**
     * Needs doc_count to be set, or this throws NullPointerException. The result counts as empty
     * when getSum() returns 0.
     */
    public boolean isEmpty(){
        return doc_count.getSum() == 0;
    }

}
