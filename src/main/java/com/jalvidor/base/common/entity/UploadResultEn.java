/*
 * Holds an upload's id, type, content and message, plus a list of data strings.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;

public class UploadResultEn extends BaseEntity {
    public long id;
    public String type;
    public String content;
    public String message;
    public ArrayList<String> data;
}
