/*
 * Gson fills state and content from JSON keys of the same names, and there are no setters. A
 * missing state reads as 0 and a missing content as null, so getContent can return null.
 */
package com.ixlatra.pushsdk.api;

import java.util.List;

/**
 * Notification channels the push server wants on this device.
 */
public class RestGetChannelsConfResp {
    private int state;
    private List<PushChannel> content;

    public int getState() {
        return state;
    }

    public List<PushChannel> getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "RestGetChannelsConfResp{state=" + state + ", content=" + content + "}";
    }

    /**
     * Filled the same way for each channel; toString shows only id and name, such as news:News,
     * leaving out description and importance.
     */
    public static class PushChannel {
        private String channelId;
        private String channelName;
        private String channelDesc;
        private int importance;

        public String getChannelId() {
            return channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getChannelDesc() {
            return channelDesc;
        }

        public int getImportance() {
            return importance;
        }

        @Override
        public String toString() {
            return channelId + ":" + channelName;
        }
    }
}
