/*
 * Wraps a possibly null CounselorInfo so readers never need a null check on the wrapped object: a
 * null input becomes an empty bean whose getters return null.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * CounselorInfo 的只读包装，空时给一个空的
 */
public class CounselorInfoProxy {
    private CounselorInfo counselorInfo;

    public CounselorInfoProxy(CounselorInfo counselorInfo) {
        this.counselorInfo = counselorInfo == null ? new CounselorInfo() : counselorInfo;
    }

    public String getId() {
        return counselorInfo.getId();
    }

    public String getName() {
        return counselorInfo.getName();
    }

    public String getNickName() {
        return counselorInfo.getNickName();
    }

    public String getAvatar() {
        return counselorInfo.getAvatar();
    }
}
