/*
 * Region tag for a plugin view, fixed at construction; the annotation marks which LiveRegionType
 * constants are expected.
 */
package com.evrirex.base.live.framework.live.bean;

/**
 * 插件视图放在直播间的哪个区域，取值见 {@link LiveRegionType}
 */
public class LiveViewRegion {
    private final String region;

    public LiveViewRegion(@LiveRegionType String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }
}
