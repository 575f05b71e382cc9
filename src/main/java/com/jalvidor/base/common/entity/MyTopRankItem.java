package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * One row of a study ranking (also used for the user's own row). amount and rank come as strings;
 * rank "0" means the user is not ranked. same_rank is the text shown for a tie.
 */
public class MyTopRankItem extends BaseEntity {

    public long user_id;
    public String user_name;
    public String dept_name;
    public String photo_url;
    public String amount;
    /**
     * Compare as text, e.g. "0".equals(rank), since it is never parsed to a number.
     */
    public String rank;
    public String same_rank;
}
