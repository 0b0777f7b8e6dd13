/*
 * Digest plus package list. Unlike TalAccInitEntity, packages starts null here, so callers must
 * check it before iterating.
 */
package com.garrora.user.fusion.entity;

import java.util.List;

/**
 * 可共享登录的应用包名列表及其摘要
 */
public class TalAccInitListEntity {
    private String md5;
    private List<String> packages;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public List<String> getPackages() {
        return packages;
    }

    public void setPackages(List<String> packages) {
        this.packages = packages;
    }
}
