/*
 * Holds one staff member's birthday entry, with display fields, a blessing count and two flags,
 * and implements Serializable so it can be serialized as a whole object.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;

public class BirthdayBlessingEn extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int staff_id;
    public String header_url;
    public String staff_name;
    public String dept_name;
    public int blessing_count;//点赞人数
    public long index;
    public boolean has_reward;//是否给发放过积分
    public boolean has_blessed;//是否点赞过
}
