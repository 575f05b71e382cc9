package com.nd.pptshell.ai.speech.eval;

/**
 * 分制: the scale of a score, 4 or 100 points.
 */
public enum ScoreRank {
    /**
     * getValue is the number sent as a request's "rank".
     */
    RANK_4(4),
    RANK_100(100);

    private final int value;

    ScoreRank(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
