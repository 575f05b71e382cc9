// Stand-in for the Chivox speech evaluation SDK's CoreType (com.chivox.core), which no registry serves and whose native
// engine can't load here: the scoring core of a session.
package com.chivox.core;

public enum CoreType {
    cn_word_score,
    cn_sent_score,
    en_word_score,
    en_sent_score,
    en_pred_score;

    /** The name the engine uses, e.g. "cn.word.score". */
    public String getValue() {
        return name().replace('_', '.');
    }
}
