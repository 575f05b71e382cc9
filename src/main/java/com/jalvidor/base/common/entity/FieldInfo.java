package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Extra registration fields a tenant asks for. The filled-in copy goes back to the server with
 * the register request, and the screens pass it along as a Serializable.
 */
public class FieldInfo extends BaseEntity implements Serializable {

    /**
     * Serializable only works because the nested field and option types implement it as well.
     */
    public List<ChouseField> datas;

    public List<ChouseField> getDatas() {
        return datas;
    }

    /**
     * One field: fieldType "select" picks one of fieldOption, any other type is typed in. value
     * holds the answer (for a select, the chosen option's id as a string).
     */
    public static class ChouseField implements Serializable {
        private int id;
        private String name;
        private String fieldType;
        /**
         * An int flag rather than a boolean.
         */
        private int isRequired;
        /**
         * For a select this is the chosen option's id as text, e.g. option id 7 gives "7"; for
         * other types it is the typed answer.
         */
        private String value;
        private List<ChouseOption> fieldOption;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFieldType() {
            return fieldType;
        }

        public int getIsRequired() {
            return isRequired;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public List<ChouseOption> getFieldOption() {
            return fieldOption;
        }
    }

    /**
     * One choice of a select field.
     */
    public static class ChouseOption implements Serializable {
        private int id;
        private String value;

        public int getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }
}
