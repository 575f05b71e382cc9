/*
 * Holds one comment on an answer and carries it as a Parcel, as in AnswerCommentEn's comment list,
 * or through Java serialization. writeToParcel and the parcel constructor handle the same eight
 * fields in the same order: two longs, three strings, a long and two strings. A field added to one
 * must be added to the other at the same place, or the fields after it are read from the wrong
 * positions. The rendered formatContent is left out of both paths.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;

/**
 * A comment on an answer, optionally a reply to another comment (reply_comment_id > 0).
 * formatContent is the rendered text, built on the client and neither parcelled nor serialized.
 * Parcelable with a fixed field order, and Serializable as part of LGAnswerEn.
 */
public class LGCommentEn extends BaseEntity implements Parcelable, Serializable {

    /**
     * Fixed id for Java serialization, whose form covers every non-transient field.
     */
    private static final long serialVersionUID = 1L;

    public long comment_id;
    public long answer_id;
    public String comment_author_id;
    public String comment_author_name;
    public String content;
    private long reply_comment_id;
    private String reply_user_id;
    private String reply_user_name;
    /**
     * Transient and not parcelled, so after either round trip it is null and has to be built again
     * before display.
     */
    private transient SpannableStringBuilder formatContent;

    public LGCommentEn() {
    }

    protected LGCommentEn(Parcel in) {
        this.comment_id = in.readLong();
        this.answer_id = in.readLong();
        this.comment_author_id = in.readString();
        this.comment_author_name = in.readString();
        this.content = in.readString();
        this.reply_comment_id = in.readLong();
        this.reply_user_id = in.readString();
        this.reply_user_name = in.readString();
    }

    public void setReply_comment_id(long reply_comment_id) {
        this.reply_comment_id = reply_comment_id;
    }

    public void setReply_user_id(String reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public void setReply_user_name(String reply_user_name) {
        this.reply_user_name = reply_user_name;
    }

    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.comment_id);
        dest.writeLong(this.answer_id);
        dest.writeString(this.comment_author_id);
        dest.writeString(this.comment_author_name);
        dest.writeString(this.content);
        dest.writeLong(this.reply_comment_id);
        dest.writeString(this.reply_user_id);
        dest.writeString(this.reply_user_name);
    }

    /**
     * Used by createTypedArrayList in AnswerCommentEn to rebuild each element of the comment list.
     */
    public static final Creator<LGCommentEn> CREATOR = new Creator<LGCommentEn>() {
        @Override
        public LGCommentEn createFromParcel(Parcel source) {
            return new LGCommentEn(source);
        }

        @Override
        public LGCommentEn[] newArray(int size) {
            return new LGCommentEn[size];
        }
    };
}
