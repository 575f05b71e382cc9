// Stand-in for the speech evaluation engine's GingerEndpointsEntity (com.core.entity), which no
// registry serves: the scoring servers' WebSocket addresses of an entry configuration.
package com.core.entity;

import java.util.ArrayList;

public class GingerEndpointsEntity {
    private final ArrayList<String> wssList;

    public GingerEndpointsEntity(ArrayList<String> wssList) {
        this.wssList = wssList;
    }

    public ArrayList<String> getWssList() {
        return wssList;
    }
}
