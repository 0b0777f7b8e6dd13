/*
 * Yw playback driver that keeps the IRC counselor notice on send from its parent. It is bound by
 * PatternPath to a separate playback config and returns its own pattern value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;

@PatternPath(paths = "playback/优网伴学正课直播配置.json")
public class ChatMessageBackIrcYwAccompanyDriver extends ChatMessageBackIrcYwDriver {

    public ChatMessageBackIrcYwAccompanyDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected int getPattern(){
        return 25;//优网伴学正课直播
    }
}
