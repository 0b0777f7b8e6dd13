/*
 * Mutable holder for the app's package identifier and version strings, with no logic beyond
 * getters and setters.
 */
package com.xw.monitor.entity;

/**
 * APP 实体信息
 */
public class AppEntity {
    /**
     * EntityUtil.getAppEntity sets this to the package name and build_version to versionName;
     * release_version is not set there.
     */
    private String identifier;
    private String release_version;
    private String build_version;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getRelease_version() {
        return release_version;
    }

    public void setRelease_version(String release_version) {
        this.release_version = release_version;
    }

    public String getBuild_version() {
        return build_version;
    }

    public void setBuild_version(String build_version) {
        this.build_version = build_version;
    }
}
