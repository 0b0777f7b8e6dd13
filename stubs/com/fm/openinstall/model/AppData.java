package com.fm.openinstall.model;

/**
 * Stand-in for the OpenInstall SDK's AppData (not served): the channel code and the custom data
 * that came with an install or a wake-up.
 */
public class AppData {
    private final String channel;
    private final String data;

    public AppData(String channel, String data) {
        this.channel = channel == null ? "" : channel;
        this.data = data == null ? "" : data;
    }

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AppData{channel='" + channel + "', data='" + data + "'}";
    }
}
