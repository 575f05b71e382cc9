// Stand-in for the speech evaluation engine's AudioType2 (com.constraint), which no registry serves:
// the audio type sent in a session's start settings.
package com.constraint;

public enum AudioType2 {
    WAV("wav");

    private final String value;

    AudioType2(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
