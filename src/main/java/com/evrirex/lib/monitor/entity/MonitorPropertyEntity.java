/*
 * Mutable holder for monitor settings: a heap ratio kept as text, two integer levels, a channel
 * list, loop and delay timings, a debug user id list and two on/off switches. Fields are read and
 * written only through getters and setters, with no validation or copying. Unset fields keep Java
 * defaults (0, false, null) except the three given initial values.
 */
package com.evrirex.lib.monitor.entity;

import java.util.List;

public class MonitorPropertyEntity {

    /**
     * Stored as a String with default "80.5", so any numeric use has to parse it first.
     */
    private String heapRatio = "80.5";
    private int channellv;
    private int disablelv;
    /**
     * Null until setChannels is called; the getter hands back the same list reference the setter
     * received.
     */
    private List<String> channels;
    /**
     * Exposed as isOpenkoom()/setOpenkoom(), which drops the "is" prefix on the setter.
     */
    private boolean isOpenkoom;
    /**
     * Unlike the sample and quit timings, this has no initial value and stays 0 until set.
     */
    private int monitorLoopTime; //监控轮询时间
    private List<String> monitorDebugUserId; //监控轮询 debug userId
    private int checkQuitDelay = 30; //监控退出间隔
    private int sampleLoopTime = 2; //采样轮询时间
    /**
     * False by default, so dumping stays off unless a caller enables it.
     */
    private boolean isOpenDumpHprof;
    public String getHeapRatio() {
        return heapRatio;
    }

    public void setHeapRatio(String heapRatio) {
        this.heapRatio = heapRatio;
    }

    public int getChannellv() {
        return channellv;
    }

    public void setChannellv(int channellv) {
        this.channellv = channellv;
    }

    public int getDisablelv() {
        return disablelv;
    }

    public void setDisablelv(int disablelv) {
        this.disablelv = disablelv;
    }

    public List<String> getChannels() {
        return channels;
    }

    public boolean isOpenkoom() {
        return isOpenkoom;
    }

    public void setOpenkoom(boolean openkoom) {
        isOpenkoom = openkoom;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    public int getMonitorLoopTime() {
        return monitorLoopTime;
    }

    public void setMonitorLoopTime(int monitorLoopTime) {
        this.monitorLoopTime = monitorLoopTime;
    }

    public List<String> getMonitorDebugUserId() {
        return monitorDebugUserId;
    }

    public void setMonitorDebugUserId(List<String> monitorDebugUserId) {
        this.monitorDebugUserId = monitorDebugUserId;
    }

    public int getCheckQuitDelay() {
        return checkQuitDelay;
    }

    public void setCheckQuitDelay(int checkQuitDelay) {
        this.checkQuitDelay = checkQuitDelay;
    }

    public int getSampleLoopTime() {
        return sampleLoopTime;
    }

    public void setSampleLoopTime(int sampleLoopTime) {
        this.sampleLoopTime = sampleLoopTime;
    }

    public boolean isOpenDumpHprof() {
        return isOpenDumpHprof;
    }

    public void setOpenDumpHprof(boolean openDumpHprof) {
        isOpenDumpHprof = openDumpHprof;
    }
}
