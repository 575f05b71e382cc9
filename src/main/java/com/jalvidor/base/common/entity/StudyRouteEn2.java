/*
 * Holds one learning route's id, name, description and response items, plus a route count and a
 * list of process strings. The accessors store and return values unchanged.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 学习地图实体 （返回数据模板替换后返回）
 */
public class StudyRouteEn2 extends BaseEntity implements Serializable {
    private int id;
    private String name;
    private String description;
    private List<RouteItemEn> studyRouteResponseList;
    /**
     * Set on its own; nothing keeps it equal to the size of studyRouteResponseList.
     */
    private int study_route_count;
    /**
     * Public, yet also exposed through a getter and setter, so it can be changed either way.
     */
    public List<String> route_study_process_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStudy_route_count() {
        return study_route_count;
    }

    public void setStudy_route_count(int study_route_count) {
        this.study_route_count = study_route_count;
    }

    public List<String> getRoute_study_process_list() {
        return route_study_process_list;
    }

    public void setRoute_study_process_list(List<String> route_study_process_list) {
        this.route_study_process_list = route_study_process_list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<RouteItemEn> getStudyRouteResponseList() {
        return studyRouteResponseList;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setStudyRouteResponseList(List<RouteItemEn> studyRouteResponseList) {
        this.studyRouteResponseList = studyRouteResponseList;
    }
}
