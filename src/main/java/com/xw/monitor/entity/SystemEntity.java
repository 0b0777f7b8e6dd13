/*
 * Mutable holder for operating-system details, filled once by EntityUtil.getSystemEntity and
 * shared by every caller of that getter.
 */
package com.xw.monitor.entity;

/**
 * 记录系统信息
 */
public class SystemEntity {

    /**
     * EntityUtil sets this to "android", release_version from Build.VERSION.RELEASE, build_version
     * from Build.VERSION.INCREMENTAL and rom_version from Build.BOARD.
     */
    private String platform;
    private String release_version;
    private String build_version;
    private String rom_version;


    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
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

    public String getRom_version() {
        return rom_version;
    }

    public void setRom_version(String rom_version) {
        this.rom_version = rom_version;
    }
}
