/*
 * Represents one home-screen message whose kind is named by biz_type, using one of the string
 * constants below, and lets it pass between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order that writeToParcel writes them. Identity rests
 * on item_id alone, because equals and hashCode ignore every other field. Two messages with the
 * same item_id therefore count as one in sets and as keys in maps, even if their read state or
 * text differs.
 */
package com.jalvidor.base.ui.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

public class HomeMessageEn extends BaseEntity implements Parcelable {

    public int item_id;
    public String biz_id;
    /*
    *  announcement: 公告
       plan: 通知
       survey:问卷
       makeUp:已开始  可补考
       announcement_change: 公告被修改
       *
       */
    public String biz_type;
    public String title;
    public String content;
    public String extra;
    public String release_time;
    public boolean is_read;

    public static final String ARRANGE_CHANGE = "arrange_change";
    public static final String ENROLL_ADD = "enroll_add";
    public static final String ANNOUNCEMENT = "announcement";
    public static final String PLAN = "plan";
    public static final String QUIZ = "quiz";
    public static final String SURVEY = "survey";
    public static final String TUTORIAL = "tutorial";
    public static final String MAKE_UP = "makeUp";
    public static final String SUPER_PLAN = "super_plan";
    public static final String OPTION_COURSE = "option_course";
    public static final String OPTION_TRAINING_CLASS = "option_training_class";
    public static final String ANNOUNCEMENT_CHANGE = "announcement_change";
    public static final String TRAINING_CLASS = "training_class";
    public static final String LEARN_MAP = "study_route_change";
    public static final String LEARN_MAP_ASSESS = "study_route_assess";
    public static final String LEARN_MAP_DETAIL = "study_route_reminder";

    public static final String HOMEWORK = "homework";
    public static final String CERT = "certificate";
    public static final String COIN = "goldoverdue";
    public static final String APPROVAL = "approval";
    public static final String LIVE = "live";
    public static final String LIVE_INSPECTION = "inspection";

    public static final String REWARDASSIGN = "rewardAssign";//积分奖励


    /**
     * Sets only item_id and leaves the other fields at their defaults: null strings and is_read
     * false. Because equals compares nothing else, such an instance still matches any stored
     * message with the same id.
     */
    public HomeMessageEn(int item_id) {
        this.item_id = item_id;
    }

    /**
     * Must read the same types in the same order that writeToParcel writes them. A field added to
     * one method has to be added at the same position in the other, or every later field is read
     * from the wrong slot. is_read travels as an int, and only 1 restores true.
     */
    protected HomeMessageEn(Parcel in) {
        item_id = in.readInt();
        biz_id = in.readString();
        biz_type = in.readString();
        title = in.readString();
        content = in.readString();
        extra = in.readString();
        release_time = in.readString();
        is_read = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(item_id);
        dest.writeString(biz_id);
        dest.writeString(biz_type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeString(release_time);
        dest.writeInt(is_read ? 1 : 0);
    }

    /**
     * Returns item_id itself, which keeps it consistent with equals because that also compares
     * only item_id.
     */
    @Override
    public int hashCode() {
        return item_id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass rather than instanceof means an instance of a subclass never
        // equals a plain HomeMessageEn, even when the ids match.
        if (o == null || getClass() != o.getClass()) return false;

        HomeMessageEn homeMessageEn = (HomeMessageEn) o;

        if (item_id != homeMessageEn.item_id) return false;

        return true;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HomeMessageEn> CREATOR = new Creator<HomeMessageEn>() {
        @Override
        public HomeMessageEn createFromParcel(Parcel in) {
            return new HomeMessageEn(in);
        }

        @Override
        public HomeMessageEn[] newArray(int size) {
            return new HomeMessageEn[size];
        }
    };
}
