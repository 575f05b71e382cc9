/*
 * Holds one list of strings per category field, from studyArrange to topicGroup. multiple is typed
 * List<?>, so its elements can only be read as Object.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class ParticipleEn extends BaseEntity {

    public List<String> studyArrange;
    public List<String> elective;
    public List<String> microblog;
    public List<String> user;
    public List<String> answer;
    public List<String> knowledge;
    public List<String> question;
    public List<String> topicGroup;
    public List<?> multiple;
}
