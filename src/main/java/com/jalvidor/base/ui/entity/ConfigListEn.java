/*
 * Wraps a list of configuration items, each holding a code, a name, a display flag and a string
 * value, all reached through plain getters and setters.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class ConfigListEn extends BaseEntity {
    /**
     * Null until setConfigs is called; getConfigs returns the stored list itself.
     */
    private List<ConfigItemEn> configs;
    public List<ConfigItemEn> getConfigs() {
        return configs;
    }

    public void setConfigs(List<ConfigItemEn> configs) {
        this.configs = configs;
    }

    public static class ConfigItemEn extends BaseEntity {
        private String code;
        private String name;
        private boolean display_status;
        private String value;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * This boolean getter uses the get prefix rather than is.
         */
        public boolean getDisplay_status() {
            return display_status;
        }

        public void setDisplay_status(boolean display_status) {
            this.display_status = display_status;
        }

        /**
         * The accessor pair is named getValues and setValues but reads and writes the single field
         * value.
         */
        public String getValues() {
            return value;
        }

        public void setValues(String values) {
            this.value = values;
        }
    }
}
