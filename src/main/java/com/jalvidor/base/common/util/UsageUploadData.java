/*
 * Holds one usage record for upload: user, whether the usage is new or from yesterday, active time
 * and stay time, plus an optional statistics entity. nextData lets records be chained into a
 * singly linked list, with null marking its end.
 */
package com.jalvidor.base.common.util;

import com.jalvidor.base.common.db.entity.UsageStatisticsEntity;

public class UsageUploadData {

    public String userId;
    public boolean isNewUsage;
    public boolean isYesterday;
    public long timeActive;
    public long stayTime;

    public UsageUploadData nextData = null;
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public UsageStatisticsEntity sessionLength;

    public UsageUploadData(String userId,
                           boolean isNewUsage,
                           boolean isYesterday,
                           long timeActive,
                           long stayTime) {

        this.userId = userId;
        this.isNewUsage = isNewUsage;
        this.isYesterday = isYesterday;
        this.timeActive = timeActive;
        this.stayTime = stayTime;
    }

    @Override
    public String toString() {
        return "UpdateUploadData{" +
                "userId=" + userId +
                ", isNewUsage=" + isNewUsage +
                ", isYesterday=" + isYesterday +
                ", timeActive=" + timeActive +
                ", stayTime=" + stayTime +
                ", sessionLengthEn" + sessionLength +
                '}';
    }

}
