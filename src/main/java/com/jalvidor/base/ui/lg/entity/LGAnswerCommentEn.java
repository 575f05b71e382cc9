package com.jalvidor.base.ui.lg.entity;

import android.text.SpannableStringBuilder;

import com.jalvidor.base.base.BaseEntity;

/**
 * A Q&A message for the user: someone (notifier, with account_num people in all) asked, answered
 * or commented. type 1 and 4 concern the question, 2 and 3 an answer, 5 a comment on an answer;
 * delete is true once the answer or comment was removed. answerCommentFormatContent is the
 * rendered comment, built on the client.
 */
public class LGAnswerCommentEn extends BaseEntity {

    private long id;
    /**
     * The codes 1 to 5 described above have no constants; compare against the plain numbers.
     */
    private int type;
    private long question_id;
    private String question_content;
    private String answer_content;
    private String comment_content;
    private boolean delete;
    /**
     * An int, while the other ids in these entities are longs.
     */
    private int notifier_account_id;
    private String staff_name;
    private String staff_header_url;
    private String staff_org;
    /**
     * Counts the notifier too. Example: 3 means the notifier and two others.
     */
    private int account_num;
    /**
     * Kept as the server's string; parse it before comparing or sorting.
     */
    private String create_time;
    /**
     * Null until setAnswerCommentFormatContent is called; being transient, it is left out of
     * serialization.
     */
    private transient SpannableStringBuilder answerCommentFormatContent;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public String getAnswer_content() {
        return answer_content;
    }

    public String getComment_content() {
        return comment_content;
    }

    public boolean isDelete() {
        return delete;
    }

    public int getNotifier_account_id() {
        return notifier_account_id;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public String getStaff_header_url() {
        return staff_header_url;
    }

    public String getStaff_org() {
        return staff_org;
    }

    public int getAccount_num() {
        return account_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public SpannableStringBuilder getAnswerCommentFormatContent() {
        return answerCommentFormatContent;
    }

    public void setAnswerCommentFormatContent(SpannableStringBuilder answerCommentFormatContent) {
        this.answerCommentFormatContent = answerCommentFormatContent;
    }
}
