package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * The knowledge base's classes, used as the filter of the knowledge list.
 */
public class KnowledgeClassTypeResp extends BaseEntity {

    /**
     * The classes offered as filters; an entry with id 0 stands for all classes rather than a real
     * one.
     */
    public List<KnowledgeClassType> items;

    /**
     * One knowledge class; id 0 stands for "all classes".
     */
    public static class KnowledgeClassType extends BaseEntity {
        private int id;
        private String name;

        /**
         * The only way to set id and name: there are no setters, so both are fixed after
         * construction.
         */
        public KnowledgeClassType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
