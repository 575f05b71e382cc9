/*
 * One answer to a teaching question: chosen option, remark, attachments and comma-separated file
 * ids.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeachingAnswer extends BaseEntity implements Serializable {

    public long option_id; // 选项id
    public long question_id; // 问题id
    public String remark; // 备注
    public String file_store_ids;// "16701,23402",
    public List<String> attachments = new ArrayList<>();
    /**
     * Starts at -1 rather than 0, so an answer never given a score stays distinguishable from a
     * score of zero.
     */
    public float score = -1;

    public String getFile_store_ids() {
        return file_store_ids;
    }

    public void setFile_store_ids(String file_store_ids) {
        this.file_store_ids = file_store_ids;
    }
}
