/*
 * Study route view for one user. The pass total, position time, department, image URL and user
 * name can only be read, through getters. The managed route items have both a getter and a setter,
 * and the item, paged-item and process lists are public fields.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class RouteEn extends BaseEntity {

    private int pass_total_num;
    private String position_create_time;
    private String department_name;
    private String img_url;
    private String user_name;
    public List<StudyRouteEn2> route_manage_items;
    public List<String> study_process_list;

    public List<RouteItemEn> items;
    /**
     * Each inner list holds its own group of RouteItemEn entries, separate from the flat items
     * list.
     */
    public List<List<RouteItemEn>> new_page_items;

    public int getPass_total_num() {
        return pass_total_num;
    }


    public String getPosition_create_time() {
        return position_create_time;
    }


    public String getDepartment_name() {
        return department_name;
    }


    public String getUser_name() {
        return user_name;
    }


    public String getImg_url() {
        return img_url;
    }


    public List<StudyRouteEn2> getRoute_manage_items() {
        return route_manage_items;
    }


    public void setRoute_manage_items(List<StudyRouteEn2> route_manage_items) {
        this.route_manage_items = route_manage_items;
    }

}
