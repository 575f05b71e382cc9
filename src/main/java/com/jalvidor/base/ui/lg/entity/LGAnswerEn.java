/*
 * Holds one answer to a question, filled from JSON through Gson and carried between Android
 * components as a Parcelable or a Java Serializable. The CREATOR's readEntity and writeToParcel
 * must keep the same field order and types, because a parcel carries no field names. Most
 * accessors map display-style names onto the snake_case fields, for example the Post-named ones
 * onto the answer_ fields. The copy constructor copies an answer shallowly. getQuestion_content
 * rewrites the stored question text in place whenever it is read.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 最新回答实体
 *
 */
public class LGAnswerEn extends BaseEntity implements Parcelable ,Serializable{

    public static final int ANSWER_EMPTY = -1;//空回答
    public static final int ANSWER_NORMAL = 0 ;// 正常回答

    /**
     * Version stamp for Java serialization; changing it makes instances serialized under the old
     * value unreadable.
     */
    private static final long serialVersionUID = 1L;
    public long answer_id;
    private long question_id;

    /**
     * Declared with a raw Creator, so createFromParcel and newArray return Object and delegate to
     * the typed readEntity and createArray helpers.
     */
    public static final Creator<LGAnswerEn> CREATOR = new Creator() {
        public LGAnswerEn readEntity(Parcel parcel) {
            // Reads fields in exactly the order writeToParcel wrote them; reordering either side
            // shifts and corrupts every later field.
            LGAnswerEn lgAnswerEn = new LGAnswerEn();
            lgAnswerEn.answer_id = parcel.readLong();
            lgAnswerEn.question_id = parcel.readLong();
            lgAnswerEn.answer_content = parcel.readString();
            lgAnswerEn.answer_author_name = parcel.readString();
            lgAnswerEn.answer_author_id = parcel.readString();
            lgAnswerEn.create_time = parcel.readString();
            lgAnswerEn.like_cnt = parcel.readInt();
            // like_flag travels as an int, where any non-zero value reads back as true.
            lgAnswerEn.like_flag = parcel.readInt() != 0;
            // readList appends into a list that already exists, so a fresh list is created first;
            // the class loader lets the framework rebuild the UploadPhoto items.
            lgAnswerEn.postAttachments = new ArrayList();
            parcel.readList(lgAnswerEn.postAttachments, UploadPhoto.class.getClassLoader());
            // Unlike readList above, readArrayList creates the list itself.
            lgAnswerEn.comments = parcel.readArrayList(LGCommentEn.class.getClassLoader());
            lgAnswerEn.answer_author_head_url = parcel.readString();
            lgAnswerEn.comment_cnt = parcel.readInt();
            lgAnswerEn.answer_author_org = parcel.readString();
            lgAnswerEn.sort_type = parcel.readInt();
            // A comment that was null when written comes back as null here.
            lgAnswerEn.comment = parcel.readParcelable(AnswerCommentEn.class.getClassLoader());
            lgAnswerEn.top_status = parcel.readInt();
            lgAnswerEn.best_status = parcel.readInt();
            lgAnswerEn.is_expert = parcel.readInt();
            return lgAnswerEn;
        }

        public LGAnswerEn[] createArray(int size) {
            return new LGAnswerEn[size];
        }

        public Object createFromParcel(Parcel parcel) {
            return readEntity(parcel);
        }

        public Object[] newArray(int size) {
            return createArray(size);
        }
    };
    /**
     * Each write pairs with the read in the same position in readEntity, so a change to one side
     * needs the same change to the other; the flags argument is not used. question_content,
     * staff_id, staff_name, tag, singleRewardNum and answerFormatContent are not written, so they
     * hold defaults in an unparcelled copy.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(answer_id);
        parcel.writeLong(question_id);
        parcel.writeString(answer_content);
        parcel.writeString(answer_author_name);
        parcel.writeString(answer_author_id);
        parcel.writeString(create_time);
        parcel.writeInt(like_cnt);
        parcel.writeInt(like_flag ? 1 : 0);
        parcel.writeList(postAttachments);
        parcel.writeList(comments);
        parcel.writeString(answer_author_head_url);
        parcel.writeInt(comment_cnt);
        parcel.writeString(answer_author_org);
        parcel.writeInt(sort_type);
        parcel.writeParcelable(comment, 0);
        parcel.writeInt(top_status);
        parcel.writeInt(best_status);
        parcel.writeInt(is_expert);
    }
    //回答内容
    private String answer_content;
    //回答人名
    private String answer_author_name;
    //回答人ID
    public String answer_author_id;
    //回答时间
    private String create_time;
    //回答被点赞数
    private int like_cnt;
    /**
     * Ranking type tested by isTop (1) and isHot (2); any other value means neither.
     */
    private int sort_type;
    //是否赞过该回答
    private boolean like_flag;
    /**
     * Gson fills this from the JSON key "attachments" rather than from the field name.
     */
    @Expose
    @SerializedName("attachments")
    private List<UploadPhoto> postAttachments;
    @Expose@SerializedName("comments")
    private ArrayList<LGCommentEn> comments;
    //回答人头像url
    private String answer_author_head_url;
    //该回答下的评论数
    private int comment_cnt;
    //回答人组织 部门
    private String answer_author_org;
    public int top_status;//置顶状态
    public int best_status;//最佳回答状态
    public int is_expert;//是否专家
    /**
     * Single highlighted comment, nested in the parcel as its own Parcelable; it may be null.
     */
    private AnswerCommentEn comment;//热门评论

    public AnswerCommentEn getComment() {
        return comment;
    }

    public void setComment(AnswerCommentEn comment) {
        this.comment = comment;
    }

    public LGAnswerEn() {
    }

    /**
     * Shallow copy: the attachment and comment lists and the comment object are shared with the
     * source, so adding to one copy's list also changes the other.
     */
    public LGAnswerEn(LGAnswerEn lgAnswerEn) {
        answer_id = lgAnswerEn.answer_id;
        question_id = lgAnswerEn.question_id;
        answer_content = lgAnswerEn.answer_content;
        answer_author_name = lgAnswerEn.answer_author_name;
        answer_author_id = lgAnswerEn.answer_author_id;
        create_time = lgAnswerEn.create_time;
        like_cnt = lgAnswerEn.like_cnt;
        like_flag = lgAnswerEn.like_flag;
        postAttachments = lgAnswerEn.postAttachments;
        comments = lgAnswerEn.comments;
        answer_author_head_url = lgAnswerEn.answer_author_head_url;
        comment_cnt = lgAnswerEn.comment_cnt;
        answer_author_org = lgAnswerEn.answer_author_org;
        comment = lgAnswerEn.comment;
        top_status = lgAnswerEn.top_status;
        best_status = lgAnswerEn.best_status;
        is_expert = lgAnswerEn.is_expert;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    public boolean isTop() {
        return sort_type == 1;
    }

    public boolean isHot() {
        return sort_type == 2;
    }

    /**
     * getPid and setPid read and write answer_id.
     */
    public long getPid() {
        return answer_id;
    }

    public void setPid(long id) {
        this.answer_id = id;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }


    /**
     * Parsed rich text for display; it is not parcelled, so it must be built again after an answer
     * is unparcelled.
     */
    public SpannableStringBuilder answerFormatContent;//解析后的富文本

    public SpannableStringBuilder getAnswerFormatContent() {
        return answerFormatContent;
    }

    public void setAnswerFormatContent(SpannableStringBuilder answerFormatContent) {
        this.answerFormatContent = answerFormatContent;
    }

    /**
     * The Post-named accessors below work on the answer_ fields; for example, getPostMessage
     * returns answer_content and getPostTime returns create_time.
     */
    public String getPostMessage() {
        return answer_content;
    }

    public void setPostMessage(String answerContent) {
        this.answer_content = answerContent;
    }

    public String getPostAuthorName() {
        return answer_author_name;
    }

    public void setPostAuthorName(String answerAuthorName) {
        this.answer_author_name = answerAuthorName;
    }

    public String getPostAuthorID() {
        return answer_author_id;
    }

    public void setPostAuthorID(String answerAuthorID) {
        this.answer_author_id = answerAuthorID;
    }

    public String getPostTime() {
        return create_time;
    }

    public void setPostTime(String postTime) {
        this.create_time = postTime;
    }

    public int getLikeCount() {
        return like_cnt;
    }

    public void setLikeCount(int likeCount) {
        this.like_cnt = likeCount;
    }

    public boolean isLike() {
        return like_flag;
    }

    public void setLike(boolean like) {
        this.like_flag = like;
    }

    public List<UploadPhoto> getPostAttachments() {
        return postAttachments;
    }

    public void setPostAttachments(List<UploadPhoto> postAttachments) {
        this.postAttachments = postAttachments;
    }

    public ArrayList<LGCommentEn> getComments() {
        return comments;
    }

    public void setComments(ArrayList<LGCommentEn> comments) {
        this.comments = comments;
    }

    public String getHeaderUrl() {
        return answer_author_head_url;
    }

    public void setHeaderUrl(String headerUrl) {
        this.answer_author_head_url = headerUrl;
    }

    public int getCommentCount() {
        return comment_cnt;
    }

    public void setCommentCount(int commentCount) {
        this.comment_cnt = commentCount;
    }

    /**
     * getDepartment and getAnswerAuthorOrg both use answer_author_org, so a value set through
     * either one is seen by both.
     */
    public String getDepartment() {
        return answer_author_org;
    }

    public void setDepartment(String department) {
        this.answer_author_org = department;
    }

    /**
     * tag is declared further down and is kept only in memory; neither parcel method writes it.
     */
    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }


    private String question_content;

    /**
     * Cleans the stored text in place on each read. Leading newlines are removed one at a time,
     * then trailing newlines, then trim removes any remaining edge whitespace. For example,
     * "\n\nabc \n" becomes "abc \n", then "abc ", then "abc", and that value replaces the field.
     * Null or empty text is returned unchanged.
     */
    public String getQuestion_content() {
        if (!TextUtils.isEmpty(question_content)) {
            while (question_content.startsWith("\n")) {
                question_content = question_content.substring(1, question_content.length());
            }

            while (question_content.endsWith("\n")) {
                question_content = question_content.substring(0, question_content.length() - 1);
            }
            question_content = question_content.trim();
        }
        return question_content;
    }

    public void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    private String staff_id;

    public String getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    private String staff_name;

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getAnswerAuthorOrg() {
        return answer_author_org;
    }

    public void setAnswerAuthorOrg(String answer_author_org) {
        this.answer_author_org = answer_author_org;
    }

    private int tag;

    /**
     * Public field that callers set directly; it is neither parcelled nor copied by the copy
     * constructor.
     */
    public int singleRewardNum;

}
