/*
 * Shows a plugin video during a live lesson, driven by topic messages. initView creates the
 * VideoPluginBll and sets this driver as its listener, so it must run before onLiveInited sets the
 * volume and before topics arrive. Each onTopic reads media_video and, while it is published in
 * class mode, plays the clip from the time elapsed since beginTime. If the URL or begin time
 * changes, it restarts the clip; otherwise it stops any clip. isPlay and mCurUrl track the current
 * clip and are cleared when playback completes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.VideoPluginUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll.VideoPlayListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll.VideoPluginBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

public class VideoPluginDriver extends LiveBaseBll implements TopicAction, VideoPlayListener {
    private VideoPluginBll mVideoPluginBll;
    private long mVideoBeginTime;
    private boolean isPlay;
    private String mCurUrl;

    public VideoPluginDriver(Activity context, LiveBll2 liveBll2) {
        super(context, liveBll2);
    }

    @Override
    public void initView() {
        super.initView();
        mVideoPluginBll = new VideoPluginBll(mContext, liveViewAction, false);
        mVideoPluginBll.setVideoPlayListener(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        if (mVideoPluginBll != null) {
            mVideoPluginBll.onPause();
        }
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        if (getInfo != null) {
            // The volume comes from the live plugin configuration with module id 213.
            LivePlugin livePluginByModuleId = mGetInfo.getLivePluginByModuleId(213);
            mVideoPluginBll.setVolume(VideoPluginUtils.getVideoVolume(livePluginByModuleId));
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isTeam) {
        JSONObject media_video = data.optJSONObject("media_video");
        if (media_video != null) {
            boolean pub = false;
            int pubInt = media_video.optInt("pub");
            // pub may come as the number 1 or as a boolean true; either marks the video as
            // published.
            if(pubInt == 1 || media_video.optBoolean("pub")){
                pub = true;
            }
            if (pub && "in-class".equals(liveTopic.getMode())) {
                // note: 播放媒体选择组件
                String videoUrl = media_video.optString("videoUrl");
                long beginTime = media_video.optLong("beginTime");
                // Server-corrected current time in seconds. With a corrected now of 1000 and a
                // beginTime of 970, l = 30000 ms; a beginTime in the future clamps to 0.
                long time = System.currentTimeMillis() / 1000 + mLiveBll.getSysTimeOffset();
                long l = Math.max(time - beginTime, 0) * 1000;
                // An empty URL returns before any state changes, so a clip already playing keeps
                // playing.
                if (videoUrl == null || videoUrl.isEmpty()) {
                    return;
                }
                // A repeated topic with the same URL and begin time leaves the clip running. A
                // change in either stops it, so the block below restarts it.
                if (mCurUrl != null && (!videoUrl.equals(mCurUrl) || beginTime != mVideoBeginTime)) {
                    if (mVideoPluginBll != null) {
                        mVideoPluginBll.dismissAndStop();
                        isPlay = false;
                    }
                }
                mVideoBeginTime = beginTime;
                // isPlay stops repeated topics from restarting a clip that is already showing.
                if (mVideoPluginBll != null && !isPlay) {
                    isPlay = true;
                    mCurUrl = videoUrl;
                    mVideoPluginBll.showAndPlay(videoUrl, l);
                }
            } else {
                // Unpublished or not in class mode: stop whatever is showing.
                if (mVideoPluginBll != null && isPlay) {
                    mVideoPluginBll.dismissAndStop();
                    isPlay = false;
                    mCurUrl = null;
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoPluginBll != null) {
            mVideoPluginBll.onDestroy();
        }
    }

    @Override
    public void onPlayFailed() {

    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void onPlaybackComplete() {
        // Clearing isPlay and mCurUrl here means a later topic with the same URL and begin time
        // starts the clip again at its elapsed offset.
        if (mVideoPluginBll != null && isPlay) {
            mVideoPluginBll.dismissAndStop();
            isPlay = false;
            mCurUrl = null;
        }
    }

    @Override
    public void onOpenSuccess() {

    }
}
