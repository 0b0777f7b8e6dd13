/*
 * Half-chat playback driver that keeps the inherited counselor notice on send and only returns 11
 * from getPattern in place of the parent's value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class ChatMessageBackIrcHalfChat3v3Driver extends ChatMessageBackIrcHalfChatDriver {
    public ChatMessageBackIrcHalfChat3v3Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected int getPattern(){
        return 11;
    }
}
