package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * The words a search query was split into, per kind of content searched (keyed by the search
 * fragments' search types), used to highlight matches.
 */
public class ResourceIdsEn extends BaseEntity {

    /**
     * Each field name is a search type key; renaming one breaks its match with the fragment of
     * that type.
     */
    public List<String> question;
    public List<String> answer;
    public List<String> multiple;
    public List<String> knowledge;
    public List<String> user;
    public List<String> studyArrange;
    public List<String> elective;
    public List<String> microblog;
    public List<String> topicGroup;
    public List<String> attachment;
    public List<String> courseContent;
}
