// Stand-in for the Chivox speech evaluation SDK's Rank (com.chivox.cube.pattern), which no registry serves and whose native
// engine can't load here: the scale of a score.
package com.chivox.cube.pattern;

public enum Rank {
    rank4(4),
    rank100(100);

    private final int value;

    Rank(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
