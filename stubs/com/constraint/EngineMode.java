// Stand-in for the speech evaluation engine's EngineMode (com.constraint), which no registry serves:
// the where the engine scores (its coreProvideType).
package com.constraint;

public enum EngineMode {
    CLOUD("cloud"),
    NATIVE("native"),
    AUTO("auto");

    private final String value;

    EngineMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
