/*
 * Recognition language models, each carrying a fixed numeric code that VoiceRecognizeManager sends
 * to the engine as the "pid" parameter.
 */
package com.nd.pptshell.ai.recognize;

public enum RecognizeLanguage {
    /**
     * 中文语言模型
     */
    CHS(1536),
    /**
     * 中文语言模型，文件识别时使用
     */
    CHS_NORMAL(1537),
    /**
     * 英文语言模型
     */
    EN(1737);
    private int code;

    RecognizeLanguage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
