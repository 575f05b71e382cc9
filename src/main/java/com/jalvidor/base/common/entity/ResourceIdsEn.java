package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * The words a search query was split into, per kind of content searched (questions, answers),
 * used to highlight matches.
 */
public class ResourceIdsEn extends BaseEntity {

    public List<String> question;
    public List<String> answer;
}
