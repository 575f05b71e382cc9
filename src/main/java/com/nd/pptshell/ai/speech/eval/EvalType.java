package com.nd.pptshell.ai.speech.eval;

/**
 * 评测类型: what is scored. The value is the index that the web pages pass (JsBridge.startRecord).
 */
public enum EvalType {
    /**
     * The web pages pass these numbers, so changing a value changes what each index selects.
     */
    CN_WORD(0),
    CN_SENT(1),
    EN_WORD(2),
    EN_SENT(3),
    EN_PRED(4),
    /**
     * The text is a JSON request handed to the engine as it is (online mode only).
     */
    PASS_THROUGH(5);

    private final int value;

    EvalType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
