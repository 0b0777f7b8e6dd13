/*
 * Holds a live play service as a plain data object: an app name plus a list of server entries,
 * each with an address, http port, flv postfix, gslb address, icode, rtmp key and a useFlv switch.
 * No value is checked or converted, so callers get back exactly what was set.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播的播放服务：应用名和可用的播放服务器（地址、http 端口、flv 后缀、调度地址、推流 key）
 */
public class PlayServerEntity {
    private String appname;
    /**
     * Starts as an empty list rather than null, so it can be iterated before any setter runs,
     * unless setPlayserver is later given null.
     */
    private List<PlayserverEntity> playserver = new ArrayList<>();

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public List<PlayserverEntity> getPlayserver() {
        return playserver;
    }

    /**
     * Replaces the whole list with the caller's list object instead of copying its elements.
     */
    public void setPlayserver(List<PlayserverEntity> playserver) {
        this.playserver = playserver;
    }

    /**
     * 一台播放服务器
     */
    public static class PlayserverEntity {
        private String address;
        private String httpport;
        private String flvpostfix;
        private String ip_gslb_addr;
        private String icode;
        private String rtmpkey;
        /** 上次用 rtmp 失败后改用 flv */
        private boolean useFlv;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getHttpport() {
            return httpport;
        }

        public void setHttpport(String httpport) {
            this.httpport = httpport;
        }

        public String getFlvpostfix() {
            return flvpostfix;
        }

        public void setFlvpostfix(String flvpostfix) {
            this.flvpostfix = flvpostfix;
        }

        public String getIp_gslb_addr() {
            return ip_gslb_addr;
        }

        public void setIp_gslb_addr(String ip_gslb_addr) {
            this.ip_gslb_addr = ip_gslb_addr;
        }

        public String getIcode() {
            return icode;
        }

        public void setIcode(String icode) {
            this.icode = icode;
        }

        public String getRtmpkey() {
            return rtmpkey;
        }

        public void setRtmpkey(String rtmpkey) {
            this.rtmpkey = rtmpkey;
        }

        public boolean isUseFlv() {
            return useFlv;
        }

        public void setUseFlv(boolean useFlv) {
            this.useFlv = useFlv;
        }
    }
}
