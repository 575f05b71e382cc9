/*
 * Lists the speech engine kinds, each tied to a fixed integer code that callers compare against
 * through getValue.
 */
package com.nd.pptshell.ai.speech;

/**
 * 语音引擎类型
 */
public enum EngineType
{
    /**
     * 驰声engine
     */
    TYPE_CS(0),
    /**
     * 先声engine
     */
    TYPE_XS(1),
    /**
     * 驰声engine，通过文件评测
     */
    TYPE_CS_FILE(2);

    private int value;

    EngineType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
