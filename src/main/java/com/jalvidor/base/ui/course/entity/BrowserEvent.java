/*
 * Carries one course browser event as a set of public fields, and each constructor fills only the
 * part its caller needs, leaving the rest at Java defaults. Several constructors turn numbers into
 * decimal text, so startTime, endTime, label and sometimes url hold strings whatever their source.
 * The object can be passed as a Parcelable: writeToParcel and the Parcel constructor walk the same
 * fixed field order, and only the fields named there survive the trip.
 */
package com.jalvidor.base.ui.course.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

public class BrowserEvent implements Parcelable {

    /**
     * The no-argument form starts uris as an empty list so callers can add to it at once; every
     * other constructor except the Uri-list one leaves uris null.
     */
    public BrowserEvent() {
        uris = new ArrayList<>();
    }

    public ArrayList<Uri> uris;
    public String startTime;
    public String endTime;
    public String label;
    public boolean enabled;

    public String key;
    public String url;
    public CourseChapterNodeEn chapterNode;
    public boolean visible;
    public int position;
    public int index;
    public boolean autoPlay;

    /**
     * t1, t2 and label are stored as decimal strings, e.g. t1 = 1500 gives startTime "1500" and
     * label 3 gives "3"; the uris list is kept by reference, so later changes to the caller's list
     * show up here.
     */
    public BrowserEvent(ArrayList<Uri> uris, long t1, long t2, int label, boolean enabled, String key, String url, CourseChapterNodeEn chapterNode, boolean visible, int position, int index,boolean autoPlay) {
        this.startTime = t1 + "";
        this.endTime = t2 + "";
        this.uris = uris;
        this.label = label + "";
        this.enabled = enabled;
        this.key = key;
        this.url = url;
        this.chapterNode = chapterNode;
        this.visible = visible;
        this.position = position;
        this.index = index;
        this.autoPlay = autoPlay;
    }

    public String message;
    public int duration;
    public boolean finished;
    public String subtitle;
    public String title;
    public int count;
    public boolean allowSeek;

    /**
     * startTime, endTime and label arrive already as strings and are stored unchanged; uris stays
     * null and position stays 0 with this form.
     */
    public BrowserEvent(String message, String label, String key, int duration, String subtitle, String startTime, String endTime, String url, String title, boolean finished, boolean enabled, CourseChapterNodeEn chapterNode, int count, boolean allowSeek,boolean visible,int index,boolean autoPlay) {
        this.message = message;
        this.label = label;
        this.key = key;
        this.duration = duration;
        this.subtitle = subtitle;
        this.startTime = startTime;
        this.endTime = endTime;
        this.url = url;
        this.title = title;
        this.finished = finished;
        this.enabled = enabled;
        this.chapterNode = chapterNode;
        this.count = count;
        this.allowSeek = allowSeek;
        this.visible = visible;
        this.index = index;
        this.autoPlay = autoPlay;
    }

    public File file;
    public String remoteName;
    public String localPath;

    /**
     * key is set to the same value as remoteName, so the two start equal; t1 and t2 become decimal
     * strings as in the Uri form.
     */
    public BrowserEvent(File file, long t1, long t2, String url, String remoteName, String label, String message, boolean enabled,
                        String localPath, CourseChapterNodeEn chapterNode, boolean visible, int position, int index) {
        this.file = file;
        this.startTime = t1 + "";
        this.endTime = t2 + "";
        this.url = url;
        this.remoteName = remoteName;
        this.key = remoteName;
        this.label = label;
        this.message = message;
        this.enabled = enabled;
        this.localPath = localPath;
        this.chapterNode = chapterNode;
        this.visible = visible;
        this.position = position;
        this.index = index;
    }

    public boolean locked;
    public boolean replay;
    public String note;

    /**
     * Every numeric argument is turned into a string and placed in a field of another name: s1 and
     * s2 go to startTime and endTime, u2 to url and k1 to label, e.g. u2 = 42 leaves url as "42".
     */
    public BrowserEvent(String message, String title, boolean enabled, boolean locked, int position, long s1, long s2, long u2, long k1, int index, boolean replay, String note, CourseChapterNodeEn chapterNode) {
        this.message = message;
        this.title = title;
        this.enabled = enabled;
        this.locked = locked;
        this.position = position;
        this.startTime = s1 + "";
        this.endTime = s2 + "";
        this.url = u2 + "";
        this.label = k1 + "";
        this.index = index;
        this.replay = replay;
        this.note = note;
        this.chapterNode = chapterNode;

    }

    /**
     * No constructor sets outputPath; it gets a value only by direct assignment or when read from
     * a parcel.
     */
    public String outputPath;

    /**
     * Restores an event in exactly the order writeToParcel wrote it; each boolean comes back from
     * a single byte where any non-zero value means true, and adding or moving a field on one side
     * alone shifts every later read.
     */
    protected BrowserEvent(Parcel in) {
        enabled = in.readByte() != 0;
        title = in.readString();
        url = in.readString();
        duration = in.readInt();
        // Pairs with writeTypedList; a null uris list written on the other side comes back as null
        // here, not as an empty list.
        uris = in.createTypedArrayList(Uri.CREATOR);
        subtitle = in.readString();
        key = in.readString();
        label = in.readString();
        message = in.readString();
        finished = in.readByte() != 0;
        outputPath = in.readString();
        // File is Serializable, so it travels through Java serialization inside the parcel; a null
        // file is restored as null.
        file = (File) in.readSerializable();
        remoteName = in.readString();
        localPath = in.readString();
        sequence = in.readInt();
        count = in.readInt();
        // The chapter node is read with its own class loader so its Parcelable creator can be
        // found.
        chapterNode = in.readParcelable(CourseChapterNodeEn.class.getClassLoader());
        startTime = in.readString();
        endTime = in.readString();
        sourceUrl = in.readString();
        extraText = in.readString();
        allowSeek = in.readByte() != 0;
        autoPlay = in.readByte() != 0;
    }

    /**
     * The write order here is the parcel format; fields that only constructors set and that are
     * not written here, such as position, index, visible, locked, replay and note, come back at
     * their defaults after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(duration);
        dest.writeTypedList(uris);
        dest.writeString(subtitle);
        dest.writeString(key);
        dest.writeString(label);
        dest.writeString(message);
        dest.writeByte((byte) (finished ? 1 : 0));
        dest.writeString(outputPath);
        dest.writeSerializable(file);
        dest.writeString(remoteName);
        dest.writeString(localPath);
        dest.writeInt(sequence);
        dest.writeInt(count);
        dest.writeParcelable(chapterNode, 0);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(sourceUrl);
        dest.writeString(extraText);
        dest.writeByte((byte) (allowSeek ? 1 : 0));
        dest.writeByte((byte) (autoPlay ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds events, or arrays of them, from a parcel; createFromParcel hands straight to the
     * protected Parcel constructor.
     */
    public static final Creator<BrowserEvent> CREATOR = new Creator<BrowserEvent>() {
        @Override
        public BrowserEvent createFromParcel(Parcel in) {
            return new BrowserEvent(in);
        }

        @Override
        public BrowserEvent[] newArray(int size) {
            return new BrowserEvent[size];
        }
    };

    public int sequence;
    public String sourceUrl;
    public String extraText;


    /**
     * The arguments land in fields of other names: type goes to label, title to key and message to
     * subtitle, so the title passed here is read back through key, not title.
     */
    public BrowserEvent(int sequence, String type, String title,String message, String url) {
        this.sequence = sequence;
        this.label = type;
        this.key = title;
        this.subtitle = message;
        this.url = url;
    }


    /**
     * Stores the strings as given, with type landing in label; this is the only constructor that
     * sets sourceUrl and extraText.
     */
    public BrowserEvent(String title, String startTime, String endTime, String url, String sourceUrl, String extraText, String type) {
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.url = url;
        this.sourceUrl = sourceUrl;
        this.extraText = extraText;
        this.label = type;
    }

    /**
     * The integer times and label become decimal strings and the long time is kept in url, e.g.
     * time = 90000 leaves url as "90000".
     */
    public BrowserEvent(int startTime, int endTime, int label, String key, long time, boolean enabled) {
        this.startTime = startTime+"";
        this.endTime = endTime+"";
        this.label = label + "";
        this.key = key;
        this.url = time + "";
        this.enabled = enabled;
    }
}
