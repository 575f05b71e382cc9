// Stand-in for the speech evaluation engine's CoreType2 (com.constraint), which no registry serves:
// the scoring core of a session (its coreType).
package com.constraint;

public enum CoreType2 {
    EN_WORD_SCORE("en.word.score"),
    EN_SENT_SCORE("en.sent.score"),
    EN_PRED_SCORE("en.pred.score"),
    CN_WORD_SCORE("cn.word.score"),
    CN_SENT_SCORE("cn.sent.score"),
    CN_PRED_SCORE("cn.pred.score");

    private final String value;

    CoreType2(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
