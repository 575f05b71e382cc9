// Stand-in for the speech evaluation engine's EngineSource (com.constraint), which no registry serves:
// the language resources of the native engine (its shareType).
package com.constraint;

public enum EngineSource {
    SOURCE_EN("en"),
    SOURCE_CH("cn"),
    SOURCE_BOTN("both");

    private final String value;

    EngineSource(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
