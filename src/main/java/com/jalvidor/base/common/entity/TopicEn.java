/*
 * Entity for one discussion topic: ids of the topic, author, user and group, the text, author
 * details, counts, flags, a reward amount, and image and video attachment lists. It moves between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must list the same
 * fields in the same order and with the same types. pos, isRequesting and isCream are not part of
 * the parcel, so a copy made through CREATOR starts with 0, false and null for them.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class TopicEn extends BaseEntity implements Parcelable {

    private long topicId;
    private String topicName;
    private String topicContent;
    private String publishTime;
    private long authorId;
    private long userId;
    private String authorName;
    private List<String> attachmentUriList;
    private String positionName;
    private int commentCount;
    private int likeCount;
    private String departmentName;
    private String authorHeadUrl;
    private boolean likeFlag;// 是否点赞
    private boolean isManager;
    private long topicGroupId;//话题圈子id
    private boolean stickFlag;//话题是否置顶
    /**
     * Public, unlike most fields here, yet parceled like the private ones, between stickFlag and
     * the video URL string.
     */
    public int singleRewardNum;//单次打赏金额
    private String topicAttachmentVideos;//视频资源url
    private List<String> attachmentVideoUriList;
    public int attachmentType;
    /**
     * Public field outside the parcel, so a copy rebuilt from a parcel reads 0.
     */
    public int pos;
    @Expose(deserialize = false, serialize = false)
    private boolean isRequesting = false;

    public List<String> getAttachmentVideoUriList() {
        return attachmentVideoUriList;
    }

    public void setAttachmentVideoUriList(List<String> attachmentVideoUriList) {
        this.attachmentVideoUriList = attachmentVideoUriList;
    }

    public String getTopicAttachmentVideos() {
        return topicAttachmentVideos;
    }

    public void setTopicAttachmentVideos(String topicAttachmentVideos) {
        this.topicAttachmentVideos = topicAttachmentVideos;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public TopicEn() {
    }


    /**
     * The reads mirror writeToParcel one for one. A new field must go in at the same position in
     * both methods, or every later read takes the wrong bytes.
     */
    protected TopicEn(Parcel in) {
        topicId = in.readLong();
        topicName = in.readString();
        topicContent = in.readString();
        publishTime = in.readString();
        authorId = in.readLong();
        userId = in.readLong();
        authorName = in.readString();
        // createStringArrayList rebuilds the list that writeStringList wrote, and a list written
        // as null comes back null.
        attachmentUriList = in.createStringArrayList();
        positionName = in.readString();
        commentCount = in.readInt();
        likeCount = in.readInt();
        departmentName = in.readString();
        authorHeadUrl = in.readString();
        // Booleans travel as bytes, and any nonzero byte reads back as true.
        likeFlag = in.readByte() != 0;
        isManager = in.readByte() != 0;
        topicGroupId = in.readLong();
        stickFlag = in.readByte() != 0;
        singleRewardNum = in.readInt();
        topicAttachmentVideos = in.readString();
        // attachmentType is read before the video list because writeToParcel writes it first.
        attachmentType = in.readInt();
        attachmentVideoUriList = in.createStringArrayList();
    }


    public boolean isStickFlag() {
        return stickFlag;
    }

    public void setStickFlag(boolean stickFlag) {
        this.stickFlag = stickFlag;
    }

    public long getTopicGroupId() {
        return topicGroupId;
    }

    public void setTopicGroupId(long topicGroupId) {
        this.topicGroupId = topicGroupId;
    }

    public boolean isManager() {
        return isManager;
    }

    public void setManager(boolean isManager) {
        this.isManager = isManager;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(boolean likeFlag) {
        this.likeFlag = likeFlag;
    }

    public String getAuthorHeadUrl() {
        return authorHeadUrl;
    }

    public void setAuthorHeadUrl(String authorHeadUrl) {
        this.authorHeadUrl = authorHeadUrl;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId= authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public List<String> getAttachmentUriList() {
        return attachmentUriList;
    }

    public void setAttachmentUriList(List<String> attachmentUriList) {
        this.attachmentUriList = attachmentUriList;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(topicId);
        dest.writeString(topicName);
        dest.writeString(topicContent);
        dest.writeString(publishTime);
        dest.writeLong(authorId);
        dest.writeLong(userId);
        dest.writeString(authorName);
        // writeStringList also accepts null, which the constructor restores as null.
        dest.writeStringList(attachmentUriList);
        dest.writeString(positionName);
        dest.writeInt(commentCount);
        dest.writeInt(likeCount);
        dest.writeString(departmentName);
        dest.writeString(authorHeadUrl);
        // true is written as 1 and false as 0, which matches the nonzero checks in the Parcel
        // constructor.
        dest.writeByte((byte) (likeFlag ? 1 : 0));
        dest.writeByte((byte) (isManager ? 1 : 0));
        dest.writeLong(topicGroupId);
        dest.writeByte((byte) (stickFlag ? 1 : 0));
        dest.writeInt(singleRewardNum);
        dest.writeString(topicAttachmentVideos);
        // These last two writes must stay in this order, because the constructor reads
        // attachmentType and then the video list.
        dest.writeInt(attachmentType);
        dest.writeStringList(attachmentVideoUriList);
    }

    /**
     * Android uses this to rebuild instances from a parcel and to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<TopicEn> CREATOR = new Parcelable.Creator<TopicEn>() {
        @Override
        public TopicEn createFromParcel(Parcel source) {
            return new TopicEn(source);
        }

        @Override
        public TopicEn[] newArray(int size) {
            return new TopicEn[size];
        }
    };

    public boolean isRequesting() {
        return isRequesting;
    }

    public void setIsRequesting(boolean isRequesting) {
        this.isRequesting = isRequesting;
    }

    /**
     * Left out of the parcel, so a parceled copy gets null.
     */
    public String isCream;
}
