// Stand-in for the speech synthesis SDK's SpeechError (com.baidu.tts.client), which no registry
// serves: an error's code and description.
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "(" + code + ")" + description;
    }
}
