package com.jalvidor.base.ui.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.jalvidor.base.base.BaseEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MomentEn extends BaseEntity implements Parcelable {

    public long blog_id;
    public long author_id;
    public String author_name;
    public String author_header_url;
    public String author_department;
    private String content;
    public String post_time;

    public ArrayList<String> attachments = new ArrayList<>();


    public int like_count;
    public boolean is_like;

    public int comment_count;

    public boolean DelFlag;//删除标记

    @SerializedName("receivers")
    @Expose
    public ArrayList<MentionedUser> NotifyList = new ArrayList<MentionedUser>();//@提醒的用户

    public long question_id;//老师问答ID
    public String question_content;
    public int question_answer_count;

    public SpannableStringBuilder formatContent = new SpannableStringBuilder(""); //Add `http` link, @Somebody format content
    /*****************地址*****************/
    public String position;
    public String longitude;
    public String latitude;

    public int currentGold;
    public String keyword;
    public int dailyLimit;/*当日领取次数*/
    public int eachTimeLimit;/*单次达标可领取次数*/
    public int singleRewardNum;
    public int sort_type;//0：普通 1：置顶 2：hot

    public MomentEn() {
    }

    private MomentEn(Parcel in) {
        blog_id = in.readLong();
        author_id = in.readLong();
        author_name = in.readString();
        author_header_url = in.readString();
        author_department = in.readString();
        content = in.readString();
        attachments = (ArrayList<String>) in.readSerializable();
        post_time = in.readString();
        like_count = in.readInt();
        is_like = in.readByte() != 0;
        comment_count = in.readInt();
        DelFlag = in.readByte() != 0;
        NotifyList = (ArrayList<MentionedUser>) in.readSerializable();
        question_id = in.readLong();
        question_content = in.readString();
        question_answer_count = in.readInt();
        formatContent = new SpannableStringBuilder(in.readString());
        position = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        sort_type = in.readInt();
    }

    public static final Creator<MomentEn> CREATOR = new Creator<MomentEn>() {
        @Override
        public MomentEn createFromParcel(Parcel in) {
            return new MomentEn(in);
        }

        @Override
        public MomentEn[] newArray(int size) {
            return new MomentEn[size];
        }
    };

    public String getAuthor_department() {
        return author_department;
    }

    public void setAuthor_department(String author_department) {
        this.author_department = author_department;
    }

    public long getBlogId() {
        return blog_id;
    }

    public void setBlogId(long blog_id) {
        this.blog_id = blog_id;
    }

    public String getAuthorId() {
        return author_id + "";
    }

    public void setAuthorId(long authorId) {
        this.author_id = authorId;
    }

    public String getAuthorName() {
        return author_name;
    }

    public void setAuthorName(String authorName) {
        this.author_name = authorName;
    }

    public String getHeaderUrl() {
        return author_header_url;
    }

    public void setHeaderUrl(String userHeaderUrl) {
        this.author_header_url = userHeaderUrl;
    }

    public String getContent() {
        if (!TextUtils.isEmpty(content)) {
            while (content.startsWith("\n")) {
                content = content.substring(1, content.length());
            }
            while (content.endsWith("\n")) {
                content = content.substring(0, content.length() - 1);
            }
            content = content.trim();
        }

        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRelaseTime() {
        return post_time;
    }

    public void setRelaseTime(String relaseTime) {
        this.post_time = relaseTime;
    }

    public int getLikeCount() {
        return like_count;
    }

    public void setLikeCount(int likeCount) {
        this.like_count = likeCount;
    }

    public int getCommentCount() {
        return comment_count;
    }

    public void setCommentCount(int commentCount) {
        this.comment_count = commentCount;
    }


    public boolean isDelFlag() {
        return DelFlag;
    }

    public void setDelFlag(boolean delFlag) {
        this.DelFlag = delFlag;
    }

    public boolean isIsLiked() {
        return is_like;
    }

    public void setIsLiked(boolean isLike) {
        this.is_like = isLike;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }


    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public ArrayList<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<String> attachments) {
        this.attachments = attachments;
    }

    public ArrayList<MentionedUser> getNotifyList() {
        return NotifyList;
    }

    public void setNotifyList(ArrayList<MentionedUser> notifyList) {
        NotifyList = notifyList;
    }

    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    public int getQuestion_answer_count() {
        return question_answer_count;
    }

    public void setQuestion_answer_count(int question_answer_count) {
        this.question_answer_count = question_answer_count;
    }

    public boolean isTop() {
        return sort_type == 1;
    }

    public boolean isHot() {
        return sort_type == 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(blog_id);
        dest.writeLong(author_id);
        dest.writeString(author_name);
        dest.writeString(author_header_url);
        dest.writeString(author_department);
        dest.writeString(content);
        dest.writeSerializable(attachments);
        dest.writeString(post_time);
        dest.writeInt(like_count);
        dest.writeByte((byte) (is_like ? 1 : 0));
        dest.writeInt(comment_count);
        dest.writeByte((byte) (DelFlag ? 1 : 0));
        dest.writeSerializable(NotifyList);
        dest.writeLong(question_id);
        dest.writeString(question_content);
        dest.writeInt(question_answer_count);
        dest.writeString(formatContent.toString());
        dest.writeString(position);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeInt(sort_type);
    }
}
