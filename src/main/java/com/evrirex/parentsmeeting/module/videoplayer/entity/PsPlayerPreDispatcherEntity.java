/*
 * Mutable description of one stream for pre-dispatch: business id, live flag, URI and protocol
 * code. Setters store values as given with no checks. Fields read 0, false or null until they are
 * set.
 */
package com.evrirex.parentsmeeting.module.videoplayer.entity;

/**
 * 播放器预调度的一路流：业务id、是否直播、地址和协议
 */
public class PsPlayerPreDispatcherEntity {
    private int bid;
    private boolean isLive;
    private String uri;
    private int protocol;

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }
}
