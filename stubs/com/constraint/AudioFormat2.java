// Stand-in for the speech evaluation engine's AudioFormat2 (com.constraint), which no registry serves:
// the audio file format of a recording.
package com.constraint;

public enum AudioFormat2 {
    WAV("wav"),
    PCM("pcm");

    private final String value;

    AudioFormat2(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
