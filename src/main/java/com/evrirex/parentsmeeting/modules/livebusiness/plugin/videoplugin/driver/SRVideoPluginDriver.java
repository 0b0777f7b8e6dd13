/*
 * Drives shared-screen video playback from "media_video" messages: each one is parsed and handed
 * to onTopic, which starts, restarts or stops the Bll inherited from VideoPluginDriver. The
 * inherited fields mCurUrl, mVideoBeginTime and isPlay hold the playback state. They let a
 * repeated identical publish be ignored, while a changed URL or start time restarts the video at
 * the offset the server clock implies.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.SRVideoPluginBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.VideoPluginBll;

import org.json.JSONException;
import org.json.JSONObject;

public class SRVideoPluginDriver extends VideoPluginDriver {
    public SRVideoPluginDriver(ILiveRoomProvider liveRoomProvider, Bundle initModuleJsonStr) {
        super(liveRoomProvider, initModuleJsonStr);
    }

    @Override
    protected VideoPluginBll createVideoPluginBll() {
        return new SRVideoPluginBll(mLiveRoomProvider.getWeakRefContext().get(), VideoPluginConfig.getUseVideoPreCacheFlag(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId()), this, false, mLiveRoomProvider.getDataStorage());
    }

    @Override
    public void onMessage(String pjsId, String message) {
        try {
            if (TextUtils.equals(pjsId, "media_video")) {
                // A parse failure is printed and the message is dropped.
                JSONObject jsonObject = new JSONObject(message);
                onTopic(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTopic(JSONObject data) {
        JSONObject media_video = data.optJSONObject("media_video");
        if (media_video != null) {
            // "pub" counts as published whether it is sent as 1 or as true.
            boolean pub = media_video.optInt("pub") == 1 || media_video.optBoolean("pub");
            if (pub) {
                init();
                String videoUrl = media_video.optString("videoUrl");
                long beginTime = media_video.optLong("beginTime");
                long serveNowTime = mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime();
                // The offset is how far the server clock is past beginTime, clamped at 0 and
                // multiplied by 1000. For example, server time 1005 with beginTime 1000 gives
                // 5000, and a beginTime still ahead gives 0.
                long seekTime = Math.max(serveNowTime - beginTime, 0) * 1000;
                if (!TextUtils.isEmpty(videoUrl)) {
                    if (mCurUrl != null) {
                        // A new URL or start time stops the current video and clears isPlay so the
                        // block below restarts it. An identical publish leaves isPlay set and
                        // changes nothing.
                        if (!videoUrl.equals(mCurUrl) || beginTime != mVideoBeginTime) {
                            if (mVideoPluginBll != null) {
                                mVideoPluginBll.dismissAndStop();
                                isPlay = false;
                            }
                        }
                    }
                    mVideoBeginTime = beginTime;
                    if (mVideoPluginBll != null && !isPlay) {
                        isPlay = true;
                        mCurUrl = videoUrl;
                        mVideoPluginBll.showAndPlay(videoUrl, seekTime);
                    }
                }
            } else {
                if (mVideoPluginBll != null && isPlay) {
                    mVideoPluginBll.dismissAndStop();
                    isPlay = false;
                    // Clearing mCurUrl means the next publish starts fresh instead of being
                    // compared with the stopped video.
                    mCurUrl = null;
                }
            }
        }
    }
}
