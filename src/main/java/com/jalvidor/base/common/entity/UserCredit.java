/*
 * One user's credit entry: user and department ids and names, photo URL, a long rank and a float
 * credit.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class UserCredit extends BaseEntity {
    public long user_id;
    public String user_name;
    public String photo_url;
    public long dept_id;
    public String dept_name;
    public long rank;
    public float credit;
}
