/*
 * One training plan list item with id, name, picture, publish time, type, category and rewards,
 * plus an isNew flag that starts false.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class TrainingPlanEn extends BaseEntity{
	public int plan_id;
	public String plan_name;
	public String picture_url;
	public String publish_time;
	public String plan_type;
	public String plan_category;
	public boolean isNew = false;
	public int experience;
	public int gold;
}
