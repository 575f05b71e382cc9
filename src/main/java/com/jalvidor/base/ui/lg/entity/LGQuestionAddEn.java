/*
 * Carries a follow-up's text and creation time as two strings, settable and readable, across a
 * Parcel. writeToParcel writes content and then create_time. The Parcel constructor reads them
 * back in that same order. Any mismatch between the two silently swaps the text and the time.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * A follow-up added to a question by its author, with the time it was added. Parcelable with a
 * fixed field order, as it travels inside LGProblemEn.
 */
public class LGQuestionAddEn extends BaseEntity implements Parcelable {

    private String content;
    private String create_time;

    public LGQuestionAddEn() {
    }

    /**
     * Order here must match writeToParcel: content first, then create_time.
     */
    protected LGQuestionAddEn(Parcel in) {
        this.content = in.readString();
        this.create_time = in.readString();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    public int describeContents() {
        // Zero, because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.create_time);
    }

    /**
     * Looked up by name by the Parcel framework to rebuild instances, including inside an
     * enclosing parcelled object.
     */
    public static final Creator<LGQuestionAddEn> CREATOR = new Creator<LGQuestionAddEn>() {
        @Override
        public LGQuestionAddEn createFromParcel(Parcel source) {
            return new LGQuestionAddEn(source);
        }

        @Override
        public LGQuestionAddEn[] newArray(int size) {
            return new LGQuestionAddEn[size];
        }
    };
}
