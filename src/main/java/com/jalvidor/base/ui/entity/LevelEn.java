/*
 * Describes one level by its name, its id and its experience bounds, with the bounds kept as
 * nullable Integer values.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

//等级信息
public class LevelEn extends BaseEntity {
    public Integer start_exp;
    public Integer end_exp;//升级总经验
    public int item_id;//等级ID
    public String level_name;//等级称号
    public Integer upgrade_need_exp;//升级需要的经验
}
