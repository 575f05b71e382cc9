// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: one question of the
// question-and-answer list.
package com.gensee.entity.qa;

public class RtQaMsg {
    private String questId;
    private String question;
    private long questTimgstamp;
    private long timestamp;

    public String getQuestId() {
        return questId;
    }

    public void setQuestId(String questId) {
        this.questId = questId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /** seconds */
    public void setQuestTimgstamp(long questTimgstamp) {
        this.questTimgstamp = questTimgstamp;
    }

    /** milliseconds */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
