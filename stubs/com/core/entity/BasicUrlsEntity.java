// Stand-in for the speech evaluation engine's BasicUrlsEntity (com.core.entity), which no registry
// serves: an entry configuration, with its scoring endpoints.
package com.core.entity;

public class BasicUrlsEntity {
    private final GingerEndpointsEntity gingerEndpoints;

    public BasicUrlsEntity(GingerEndpointsEntity gingerEndpoints) {
        this.gingerEndpoints = gingerEndpoints;
    }

    public GingerEndpointsEntity getGingerEndpoints() {
        return gingerEndpoints;
    }
}
