/*
 * Holds one question: its author, counts, attachments, follow-up appends, invitees, tags, reward
 * gold, and its best and bounty answers. It is filled from JSON through Gson and carried between
 * Android components as a Parcelable. writeToParcel and the CREATOR's readEntity must match field
 * for field in order and type, with the best and bounty answers nested as LGAnswerEn parcels. Two
 * questions are equal, and hash alike, by id alone. getContent cleans the stored text in place
 * when read, and formatContent crosses a parcel only as plain text.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 最新问题实体类
 *
 */
public class LGProblemEn extends BaseEntity implements Parcelable {

    /**
     * Public reward field that callers set directly; neither parcel method carries it.
     */
    public int singleRewardNum;

    /**
     * Raw Creator, so the framework's Object-returning methods delegate to the typed readEntity
     * and createArray helpers.
     */
    public static final Creator<LGProblemEn> CREATOR = new Creator() {
        public LGProblemEn readEntity(Parcel parcel) {
            // The new instance's field initializers create the empty lists that the readList calls
            // below fill in place; the reads must mirror writeToParcel's order exactly.
            LGProblemEn lgProblemEn = new LGProblemEn();
            lgProblemEn.id = parcel.readLong();
            lgProblemEn.author_name = parcel.readString();
            lgProblemEn.author_id = parcel.readLong();
            lgProblemEn.content = parcel.readString();
            lgProblemEn.create_time = parcel.readString();
            // follow_flag is written as 1 or -1, so the test is > 0: 1 reads back as true and -1
            // as false.
            lgProblemEn.follow_flag = parcel.readInt() > 0;
            lgProblemEn.view_cnt = parcel.readInt();
            lgProblemEn.answer_cnt = parcel.readInt();
            parcel.readList(lgProblemEn.attachments, UploadPhoto.class.getClassLoader());
            parcel.readList(lgProblemEn.question_appends, LGQuestionAddEn.class.getClassLoader());
            parcel.readList(lgProblemEn.question_invitees, LGInvitedPeopleEn.class.getClassLoader());
            lgProblemEn.question_invitee_cnt = parcel.readInt();
            lgProblemEn.author_header_url = parcel.readString();
            lgProblemEn.hot_cnt = parcel.readInt();
            lgProblemEn.author_org = parcel.readString();
            // The nested answer is rebuilt through LGAnswerEn's own CREATOR; a null answer comes
            // back as null.
            lgProblemEn.best_answer = parcel.readParcelable(LGAnswerEn.class.getClassLoader());
            // Only the plain text was written, so spans are lost and a new builder wraps the
            // string.
            lgProblemEn.formatContent = new SpannableStringBuilder(parcel.readString());
            lgProblemEn.sort_type = parcel.readInt();
            lgProblemEn.comment_cnt = parcel.readInt();
            // hasOneAnswer travels as a single byte, 1 for true and 0 for false.
            lgProblemEn.hasOneAnswer = parcel.readByte() != 0;
            parcel.readList(lgProblemEn.tag_name_groups, String.class.getClassLoader());
            lgProblemEn.gold = parcel.readInt();
            lgProblemEn.best_answer_id = parcel.readInt();
            lgProblemEn.bounty_answer_name = parcel.readString();
            lgProblemEn.bounty_answer_id = parcel.readInt();
            lgProblemEn.bounty_answer = parcel.readParcelable(LGAnswerEn.class.getClassLoader());
            lgProblemEn.is_expert = parcel.readInt();
            return lgProblemEn;
        }

        public LGProblemEn[] createArray(int size) {
            return new LGProblemEn[size];
        }

        public Object createFromParcel(Parcel parcel) {
            return readEntity(parcel);
        }

        public Object[] newArray(int size) {
            return createArray(size);
        }
    };

    /**
     * Each write pairs with the read in the same position in readEntity; a change to one side
     * needs the same change to the other.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeString(author_name);
        parcel.writeLong(author_id);
        parcel.writeString(content);
        parcel.writeString(create_time);
        parcel.writeInt(this.follow_flag ? 1 : -1);
        parcel.writeInt(view_cnt);
        parcel.writeInt(answer_cnt);
        parcel.writeList(attachments);
        parcel.writeList(question_appends);
        parcel.writeList(question_invitees);
        parcel.writeInt(question_invitee_cnt);
        parcel.writeString(author_header_url);
        parcel.writeInt(hot_cnt);
        parcel.writeString(author_org);
        // The flag 1 is passed on to LGAnswerEn.writeToParcel, which does not use its flags.
        parcel.writeParcelable(best_answer, 1);
        // formatContent must be non-null here because toString is called on it; only its text is
        // written, not its spans.
        parcel.writeString(formatContent.toString());
        parcel.writeInt(sort_type);
        parcel.writeInt(comment_cnt);
        parcel.writeByte(hasOneAnswer ? (byte) 1 : (byte) 0);
        parcel.writeList(tag_name_groups);
        parcel.writeInt(gold);
        parcel.writeInt(best_answer_id);
        parcel.writeString(bounty_answer_name);
        parcel.writeInt(bounty_answer_id);
        parcel.writeParcelable(bounty_answer, 1);
        parcel.writeInt(is_expert);
    }

    public long id;
    public String create_time;
    public String author_name;
    public long author_id;
    private String content;
    public boolean follow_flag;//是否收藏
    public int view_cnt;//浏览数
    public int answer_cnt;//回答数
    public int hot_cnt;//热门回答数
    public int follow_cnt;//跟踪数
    public int comment_cnt;//评论数
    /**
     * Combined activity count; for example, 3 answers and 5 comments give 8.
     */
    public int getAnswerAndCommentCount() {
        return answer_cnt + comment_cnt;
    }
    @Expose@SerializedName("attachments")
    public List<UploadPhoto> attachments = new ArrayList<>();
    public ArrayList<LGQuestionAddEn> question_appends = new ArrayList<>();//问题追问
    public ArrayList<LGInvitedPeopleEn> question_invitees = new ArrayList<>();
    public int question_invitee_cnt;//被邀请人数量
    public String author_header_url;
    public String author_org;
    public int gold;//悬赏金币数
    public int sort_type;//1为置顶 2为热回答
    public int best_answer_id;
    public LGAnswerEn best_answer;//最佳回答
    public String bounty_answer_name;
    public int bounty_answer_id;
    public LGAnswerEn bounty_answer;
    public int is_expert;//是否专家回答

    /**
     * These three and follow_cnt are not written to the parcel, so they are 0 in an unparcelled
     * copy.
     */
    public int currentGold;
    public int dailyLimit;
    public int eachTimeLimit;

    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }

    /**
     * Starts as an empty builder, so writeToParcel can call toString on it before any content has
     * been set.
     */
    public SpannableStringBuilder formatContent = new SpannableStringBuilder("");


    public boolean isTop() {
        return sort_type == 1;
    }

    public boolean isHot() {
        return sort_type == 2;
    }

    /**
     * Counts as a reward question only when gold is positive; 0 or a negative value does not.
     */
    public boolean isReward() {
        return gold > 0;
    }

    public String getAuthor() {
        return author_name;
    }

    public void setAuthor(String author) {
        this.author_name = author;
    }

    /**
     * Converts the numeric id to its decimal string; for example, 42 becomes "42".
     */
    public String getAuthorId() {
        return Long.toString(author_id);
    }

    public void setAuthorId(long authorId) {
        this.author_id = authorId;
    }

    /**
     * Cleans the stored content in place on each read. Leading newlines are removed one at a time,
     * then trailing newlines, then trim strips any remaining edge whitespace. For example, "\n
     * abc\n\n" becomes " abc", then "abc". Null or empty content is returned unchanged.
     */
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

    public String getSubjectTime() {
        return create_time;
    }

    public void setCreateTime(String subjectTime) {
        this.create_time = subjectTime;
    }

    public boolean getIsFocus() {
        return follow_flag;
    }

    public void setFollowFlag(boolean isFocus) {
        this.follow_flag = isFocus;
    }

    public int getViews() {
        return view_cnt;
    }

    public void setViews(int views) {
        this.view_cnt = views;
    }

    public int getPostCount() {
        return answer_cnt;
    }

    public void setPostCount(int postCount) {
        this.answer_cnt = postCount;
    }

    public List<UploadPhoto> getAttachments() {
        return attachments;
    }

    /**
     * Returns null rather than an empty list when the attachments list is null or empty; otherwise
     * returns one filepath per photo, in list order.
     */
    public ArrayList<String> getAttachmentsString() {
        if (attachments == null || attachments.isEmpty()) {
            return null;
        }

        ArrayList<String> list = new ArrayList<>(attachments.size());

        for (UploadPhoto photo : attachments) {
            list.add(photo.filepath);
        }
        return list;
    }

    public void setAttachments(ArrayList<UploadPhoto> attachments) {
        this.attachments = attachments;
    }

    public ArrayList<LGQuestionAddEn> getQuestionAppends() {
        return question_appends;
    }

    public void setQuestionAppends(ArrayList<LGQuestionAddEn> question_appends) {
        this.question_appends = question_appends;
    }

    public int getQuestionInviteeCnt() {
        return question_invitee_cnt;
    }

    public void setQuestionInviteeCnt(int question_invitee_cnt) {
        this.question_invitee_cnt = question_invitee_cnt;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ArrayList<LGInvitedPeopleEn> getQuestionInvitees() {
        return question_invitees;
    }

    public void setQuestionInvitees(ArrayList<LGInvitedPeopleEn> question_invitees) {
        this.question_invitees = question_invitees;
    }

    public String getAuthor_header_url() {
        return author_header_url;
    }

    public void setAuthor_header_url(String author_header_url) {
        this.author_header_url = author_header_url;
    }

    public int getHot_cnt() {
        return hot_cnt;
    }

    public void setHotCnt(int hot_cnt) {
        this.hot_cnt = hot_cnt;
    }

    public String getAuthorOrg() {
        return author_org;
    }

    public void setAuthorOrg(String author_org) {
        this.author_org = author_org;
    }


    public boolean hasOneAnswer;
    /**
     * Initialized empty so that readEntity's readList has a list to fill.
     */
    public ArrayList<String> tag_name_groups = new ArrayList<>();
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality compares only id and requires exactly the same class, so two questions with the
     * same id but different content are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LGProblemEn problem = (LGProblemEn) o;
        return id == problem.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, which keeps it
        // consistent with equals; for example, id 0x100000002 gives 1 ^ 2 = 3.
        return (int) (id ^ (id >>> 32));
    }
}
