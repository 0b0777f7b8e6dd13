/*
 * Yw playback driver bound by PatternPath to a separate playback config; it inherits the overlay
 * logic and only overrides the pattern value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;

@PatternPath(paths = "playback/优网伴学正课直播配置.json")
public class ChatMessageBackYwAccompanyDriver extends ChatMessageBackYwDriver {

    public ChatMessageBackYwAccompanyDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected int getPattern(){
        return 25;//优网伴学正课直播
    }
}
