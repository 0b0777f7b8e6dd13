/*
 * Result of an update check. Per-check values are instance fields with setters. isForceUpdate is a
 * single static flag shared by every instance, so it reflects whichever update prompt set it last.
 */
package com.evrirex.common.entity;

/**
 * 检查升级的结果。code 为 0 时有新版本信息；tipStatus 0 不提示，3 强制升级
 */
public class VersionEntity {
    private int code;
    /**
     * Version number of the offered build as an int; 0 until set.
     */
    private int versionCode;
    private int tipStatus;
    private String downLoadUrl;
    private String instruction;
    /**
     * Expected checksum of the package at downLoadUrl, kept as text; nothing in this class
     * verifies a download against it.
     */
    private String packageMd5;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getTipStatus() {
        return tipStatus;
    }

    public void setTipStatus(int tipStatus) {
        this.tipStatus = tipStatus;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getPackageMd5() {
        return packageMd5;
    }

    public void setPackageMd5(String packageMd5) {
        this.packageMd5 = packageMd5;
    }

    /** 当前弹出的升级是否强制 */
    public static boolean isForceUpdate;
}
