/*
 * Plugin driver that creates one TutorVideoMicBll at construction and forwards the room's destroy
 * and message callbacks to it, keeping no other state of its own.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.bll.TutorVideoMicBll;

@PatternPath(paths = "live/1v6小组课配置.json")
public class TutorVideoMicDriver extends BaseLivePluginDriver {


    private TutorVideoMicBll mTutorVideoMicBll;



    public TutorVideoMicDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        initBll();
    }

    private void initBll() {
        if (mTutorVideoMicBll == null) {
            // The business object receives the room provider, logger, module JSON config, this
            // driver and the "tutor_video_audio" key; the null guard keeps the first instance if
            // initBll runs again.
            mTutorVideoMicBll = new TutorVideoMicBll(getLiveRoomProvider(),mDLLogger,mInitModuleJsonStr,this,"tutor_video_audio");
        }
    }

    @Override
    public void onDestroy() {
        if (mTutorVideoMicBll != null) {
            mTutorVideoMicBll.onDestroy();
        }
    }



    @Override
    public void onMessage(String message, String jsonStr) {
        if (mTutorVideoMicBll != null) {
            mTutorVideoMicBll.onMessage(message, jsonStr);
        }
    }
}
