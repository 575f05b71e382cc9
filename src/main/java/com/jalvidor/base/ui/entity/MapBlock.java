package com.jalvidor.base.ui.entity;

/**
 * One tile of the learning map path. type is the tile's direction (0 to 4) and serves as the
 * adapter's view type; state is kept as given (the map passes 0 and does not read it yet).
 */
public class MapBlock {

    /**
     * Used directly as the adapter's view type, so values stay within 0 to 4.
     */
    public int type;
    public int state;

    public MapBlock(int type, int state) {
        this.type = type;
        this.state = state;
    }
}
