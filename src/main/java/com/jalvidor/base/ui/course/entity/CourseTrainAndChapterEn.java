package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A course's chapters and nodes together with its pass settings (pass_way). Besides the data it
 * answers the reader's navigation questions: first, last and next node, the node to study next,
 * and whether nodes are third-party ones that can't be downloaded. Nodes are taken in chapter
 * order. Parcelable with a fixed field order.
 */
public class CourseTrainAndChapterEn extends BaseEntity implements Parcelable {

    private ArrayList<CourseChapterDataEn> chapters;
    public CourseChallengeEn pass_way;
    public boolean watermark_enable;

    public CourseTrainAndChapterEn() {
    }

    /**
     * Must read in the order writeToParcel writes: chapters, pass_way, then the watermark byte.
     */
    protected CourseTrainAndChapterEn(Parcel in) {
        this.chapters = in.createTypedArrayList(CourseChapterDataEn.CREATOR);
        this.pass_way = in.readParcelable(CourseChallengeEn.class.getClassLoader());
        // The boolean travels as a byte: 1 is true, 0 is false.
        this.watermark_enable = in.readByte() != 0;
    }

    public ArrayList<CourseChapterDataEn> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<CourseChapterDataEn> chapters) {
        this.chapters = chapters;
    }

    public CourseChallengeEn getPass_way() {
        return pass_way;
    }

    public void setPass_way(CourseChallengeEn pass_way) {
        this.pass_way = pass_way;
    }

    /**
     * All nodes of all chapters, in order.
     */
    private List<CourseChapterNodeEn> allNodes() {
        // Rebuilt on every call, so every query follows later changes to chapters. Null chapters,
        // null node lists and null nodes are skipped, so callers never get a null node.
        List<CourseChapterNodeEn> nodes = new ArrayList<>();
        if (chapters != null) {
            for (CourseChapterDataEn chapter : chapters) {
                if (chapter != null && chapter.getChapter_nodes() != null) {
                    for (CourseChapterNodeEn node : chapter.getChapter_nodes()) {
                        if (node != null) {
                            nodes.add(node);
                        }
                    }
                }
            }
        }
        return nodes;
    }

    /**
     * Position of the node in allNodes, by identity or equals; -1 when absent.
     */
    private static int indexOf(List<CourseChapterNodeEn> nodes, CourseChapterNodeEn node) {
        if (node == null) {
            return -1;
        }
        for (int i = 0; i < nodes.size(); i++) {
            // Identity is tried first. equals then lets a node from another copy of the course
            // match, as far as CourseChapterNodeEn's equals allows.
            if (nodes.get(i) == node || nodes.get(i).equals(node)) {
                return i;
            }
        }
        return -1;
    }

    public CourseChapterNodeEn getFirstNode() {
        List<CourseChapterNodeEn> nodes = allNodes();
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    public CourseChapterNodeEn getFinalNode() {
        List<CourseChapterNodeEn> nodes = allNodes();
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
    }

    /**
     * The node with this chapter_node_id, or null.
     */
    public CourseChapterNodeEn getNodeById(int chapterNodeId) {
        for (CourseChapterNodeEn node : allNodes()) {
            // If ids repeat, the first node in order wins.
            if (node.getChapter_node_id() == chapterNodeId) {
                return node;
            }
        }
        return null;
    }

    /**
     * The chapter_id of the chapter holding the node with this chapter_node_id, or null.
     */
    public String getChapterIdByChapterNodeId(int chapterNodeId) {
        if (chapters != null) {
            for (CourseChapterDataEn chapter : chapters) {
                if (chapter == null || chapter.getChapter_nodes() == null) {
                    continue;
                }
                for (CourseChapterNodeEn node : chapter.getChapter_nodes()) {
                    if (node != null && node.getChapter_node_id() == chapterNodeId) {
                        return chapter.getChapter_id();
                    }
                }
            }
        }
        return null;
    }

    /**
     * The node after current, or null after the last one. For a downloaded course the
     * third-party nodes, which can't be played offline, are skipped.
     */
    public CourseChapterNodeEn getNextNode(CourseChapterNodeEn current, boolean downloaded) {
        List<CourseChapterNodeEn> nodes = allNodes();
        // When current is null or absent, indexOf gives -1 and the search starts at node 0. The
        // first qualifying node of the course is then returned.
        for (int i = indexOf(nodes, current) + 1; i < nodes.size(); i++) {
            CourseChapterNodeEn node = nodes.get(i);
            // When not downloaded, every node qualifies.
            if (!downloaded || !node.is_third()) {
                return node;
            }
        }
        return null;
    }

    /**
     * How many third-party nodes follow current before the next node that can be played offline.
     */
    public int getThirdNodeNumberBeforeCanPlay(CourseChapterNodeEn current) {
        List<CourseChapterNodeEn> nodes = allNodes();
        int count = 0;
        // Example: nodes [A, T1, T2, B] with T1 and T2 third-party and current A gives 2. An
        // absent current counts from the first node.
        for (int i = indexOf(nodes, current) + 1; i < nodes.size() && nodes.get(i).is_third(); i++) {
            count++;
        }
        return count;
    }

    /**
     * The last node in order that has been read: where the learner got to. Null when nothing has
     * been read.
     */
    public CourseChapterNodeEn getPlayNote() {
        // Keeps overwriting, so unread gaps don't stop it. For read, unread, read it returns the
        // third node.
        CourseChapterNodeEn last = null;
        for (CourseChapterNodeEn node : allNodes()) {
            if (node.getHas_read() == CourseChapterNodeEn.STATUS_READ) {
                last = node;
            }
        }
        return last;
    }

    /**
     * The node to study next, starting at from: from itself while it is unread, else the first
     * unread node after it (from null: the first unread node of the course). When nothing there
     * is unread it is from, or the first node when from is null.
     */
    public CourseChapterNodeEn getNextReadNode(CourseChapterNodeEn from) {
        List<CourseChapterNodeEn> nodes = allNodes();
        // Math.max sends a from that isn't in this course to the start. Example: from at index 2
        // and read, index 3 unread, gives the node at index 3.
        int start = from == null ? 0 : Math.max(indexOf(nodes, from), 0);
        for (int i = start; i < nodes.size(); i++) {
            if (nodes.get(i).getHas_read() != CourseChapterNodeEn.STATUS_READ) {
                return nodes.get(i);
            }
        }
        // Returned even when from isn't one of this course's nodes.
        if (from != null) {
            return from;
        }
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    /**
     * Recounts the read nodes into pass_way's chapter_read_count.
     */
    public void calculateReadCount() {
        // With no pass_way there is nowhere to store the count.
        if (pass_way == null) {
            return;
        }
        int read = 0;
        for (CourseChapterNodeEn node : allNodes()) {
            if (node.getHas_read() == CourseChapterNodeEn.STATUS_READ) {
                read++;
            }
        }
        pass_way.setChapter_read_count(read);
    }

    /**
     * True when the course has nodes and every one of them is a third-party node.
     */
    public boolean isAllThirdNode() {
        List<CourseChapterNodeEn> nodes = allNodes();
        // An empty course doesn't count as all third-party.
        if (nodes.isEmpty()) {
            return false;
        }
        for (CourseChapterNodeEn node : nodes) {
            if (!node.is_third()) {
                return false;
            }
        }
        return true;
    }

    public boolean hasThirdNode() {
        for (CourseChapterNodeEn node : allNodes()) {
            if (node.is_third()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Pairs with createTypedArrayList; a null list comes back as null.
        dest.writeTypedList(this.chapters);
        // writeParcelable stores the class name, which is why readParcelable needs
        // CourseChallengeEn's class loader.
        dest.writeParcelable(this.pass_way, flags);
        dest.writeByte(this.watermark_enable ? (byte) 1 : (byte) 0);
    }

    public static final Creator<CourseTrainAndChapterEn> CREATOR = new Creator<CourseTrainAndChapterEn>() {
        @Override
        public CourseTrainAndChapterEn createFromParcel(Parcel source) {
            return new CourseTrainAndChapterEn(source);
        }

        @Override
        public CourseTrainAndChapterEn[] newArray(int size) {
            return new CourseTrainAndChapterEn[size];
        }
    };
}
