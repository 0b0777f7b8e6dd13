/*
 * Keeps a process-wide list of channels behind a lazily created singleton. createChannel checks
 * that TMSdkManager is initialised and that token and listener are set, then builds a channel with
 * the SDK's app id, records it and starts it on the config server. destroyChannel and
 * destroyAllChannels close channels and drop them from the list, and every method holds the
 * manager lock.
 */
package com.ixlatra.chatsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates and destroys TMChannel instances. A channel starts connecting to the config server
 * given to TMSdkManager.init as soon as it is created.
 */
public class TMChannelManager {
    private static TMChannelManager instance;
    private final List<TMChannel> channels = new ArrayList<>();

    public static synchronized TMChannelManager getInstance() {
        if (instance == null) {
            instance = new TMChannelManager();
        }
        return instance;
    }

    /**
     * bizId and appVersion are not checked and go into the login frame as given; tmChannel in the
     * result is set only when code is RESULT_OK.
     */
    public synchronized PMDefs.ChannelResult createChannel(String token, String bizId, String appVersion,
                                                           ITMChannelListener listener) {
        PMDefs.ChannelResult result = new PMDefs.ChannelResult();
        TMSdkManager sdk = TMSdkManager.getInstance();
        if (!sdk.isInited()) {
            result.code = PMDefs.RESULT_SDK_NOT_INIT;
            return result;
        }
        if (token == null || token.isEmpty() || listener == null) {
            result.code = PMDefs.RESULT_PARAM_ERR;
            return result;
        }
        TMChannel channel = new TMChannel(token, bizId, appVersion, sdk.getAppId(), listener);
        channels.add(channel);
        channel.connect(sdk.getConfParams());
        result.code = PMDefs.RESULT_OK;
        result.tmChannel = channel;
        return result;
    }

    public synchronized void destroyChannel(TMChannel channel) {
        if (channel != null) {
            channels.remove(channel);
            channel.close();
        }
    }

    /**
     * Called by TMSdkManager.unInit while it holds the SDK lock; close does not change this list,
     * so the loop cannot hit a ConcurrentModificationException before clear.
     */
    synchronized void destroyAllChannels() {
        for (TMChannel channel : channels) {
            channel.close();
        }
        channels.clear();
    }
}
