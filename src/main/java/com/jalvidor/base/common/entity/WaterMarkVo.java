/*
 * Describes one watermark setting: its grid rows and columns, font size, opacity, position, slope
 * and tenant, with the type fields kept as strings. The nested enums give string labels for
 * resource types, show modes and content names.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class WaterMarkVo extends BaseEntity {
    public int column;
    public int fontSize;
    public int id;
    public int opacity;
    public int position;
    public int row;
    public int slop;
    /**
     * These two are typed as Object, so callers must check the runtime type before using them.
     */
    public Object active;
    public Object styleModeParameter;
    public String contentType;
    public String styleModeType;
    public int tenantId;
    public String waterMarkType;
    public boolean firstSwitchStatus;
    public boolean secondSwitchStatus;


    /**
     * Each label equals its constant's name, so getLabel returns the same text as name(), for
     * example "VIDEO" for VIDEO.
     */
    public enum WaterMarkResourceType{
        DOC("DOC"),
        LIVE("LIVE"),
        VIDEO("VIDEO");

        String label;

        private WaterMarkResourceType(String label) {
            this.label=label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * The labels match the constant names, "FULL" and "SINGLE".
     */
    public enum WaterMarkShowMode{
        FULL("FULL"),
        SINGLE("SINGLE");

        String label;

        private WaterMarkShowMode(String label) {
            this.label=label;
        }

        public String getLabel() {
            return label;
        }
    }


    /**
     * Uses the same label scheme, and the label field is package-private and not final.
     */
    public enum WaterMarkContentName{
        USER_NAME("USER_NAME"),
        STAFF_NAME("STAFF_NAME"),
        ENTERPRISE_NAME("ENTERPRISE_NAME");

        String label;

        private WaterMarkContentName(String label) {
            this.label=label;
        }

        public String getLabel() {
            return label;
        }
    }
}
