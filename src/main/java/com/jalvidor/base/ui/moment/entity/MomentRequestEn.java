package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;

/**
 * Body of a new post: text, the ids of the uploaded images, the place it was posted from and the
 * ids of the people to notify. attachmentsPath holds the images' local paths, kept on the client
 * only to show the post right away.
 */
public class MomentRequestEn extends BaseEntity {

    private String content;
    /**
     * Ids of the images already uploaded, not their local paths.
     */
    private ArrayList<Long> thumbList;
    private String position;
    /**
     * Latitude and longitude are sent as strings, as given.
     */
    private String latitude;
    private String longitude;
    /**
     * Ids of the users to notify, as strings.
     */
    private ArrayList<String> notifyPersonList;
    /**
     * transient keeps the local paths out of Java serialization and out of JSON mappers that skip
     * transient fields. The paths stay on the device.
     */
    private transient ArrayList<String> attachmentsPath;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setThumbList(ArrayList<Long> thumbList) {
        this.thumbList = thumbList;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public ArrayList<String> getNotifyPersonList() {
        return notifyPersonList;
    }

    public void setNotifyPersonList(ArrayList<String> notifyPersonList) {
        this.notifyPersonList = notifyPersonList;
    }

    public ArrayList<String> getAttachmentsPath() {
        return attachmentsPath;
    }

    public void setAttachmentsPath(ArrayList<String> attachmentsPath) {
        this.attachmentsPath = attachmentsPath;
    }
}
