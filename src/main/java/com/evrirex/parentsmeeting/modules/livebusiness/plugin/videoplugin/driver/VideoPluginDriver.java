/*
 * Plays a background video during a live class, driven by room messages. A "media_video" message
 * with pub set starts the clip at the offset that matches elapsed server time. The clip is
 * restarted when its URL or begin time changes. An unpublished message stops it, and a change of
 * "mode" to "in-training" destroys the plugin. isPlay, mCurUrl and mVideoBeginTime track the clip
 * that is showing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.IVideoPluginProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.VideoPlayListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.VideoPluginBll;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPluginDriver extends BaseLivePluginDriver implements VideoPlayListener, IVideoPluginProvider {
    protected VideoPluginBll mVideoPluginBll;
    protected String mCurUrl;
    /**
     * Starts from the room data and is updated by "mode" messages; media messages are handled only
     * while it is "in-class".
     */
    protected String mCurrentMode;
    protected boolean isPlay;
    /**
     * Begin time of the last topic with a URL, compared with the next one to detect a restarted
     * clip.
     */
    protected long mVideoBeginTime;

    public VideoPluginDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        mCurrentMode = provider.getDataStorage().getRoomData().getMode();

    }

    /**
     * Idempotent: the player is built once and keeps this driver as its play listener.
     */
    public void init() {
        if (mVideoPluginBll != null) {
            return;
        }
        mVideoPluginBll = createVideoPluginBll();
        mVideoPluginBll.setVideoPlayListener(this);
        mVideoPluginBll.setVolume(VideoPluginUtils.getVideoVolume(mInitModuleJsonStr));
    }

    /**
     * Overridable hook for building the player; the fourth argument is false here.
     */
    protected VideoPluginBll createVideoPluginBll() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        boolean useVideoPrecacheFlag = VideoPluginConfig.getUseVideoPreCacheFlag(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId());
        return new VideoPluginBll(context, useVideoPrecacheFlag, this, false, mLiveRoomProvider.getDataStorage());
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (mVideoPluginBll != null) {
            mVideoPluginBll.onPause();
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mVideoPluginBll != null) {
            mVideoPluginBll.onResume();
        }
    }

    /**
     * 加载视频
     *
     * @param jsonObject
     */
    public void onTopic(JSONObject jsonObject) {
        JSONObject mediaVideo = jsonObject.optJSONObject("media_video");
        if (null != mediaVideo) {
            int pup = mediaVideo.optInt("pub");
            // pub counts as published when it is either the number 1 or the boolean true.
            boolean b = pup == 1 || mediaVideo.optBoolean("pub");
            if (b && "in-class".equals(mCurrentMode)) {
                init();
                String videoUrl = mediaVideo.optString("videoUrl");
                long beginTime = mediaVideo.optLong("beginTime");
                // Offset is elapsed server time scaled by 1000 and clamped at 0: server time 1000
                // and beginTime 990 give 10000; a beginTime in the future gives 0.
                long currentVideoPlayTime = Math.max(mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime() - beginTime, 0L) * 1000L;
                // The player is already initialised at this point, but an empty URL leaves the
                // current state unchanged.
                if (null == videoUrl || videoUrl.isEmpty()) {
                    return;
                }
                // A different URL or begin time stops the current clip so the check below starts
                // the new one; the same pair leaves isPlay true and playback continues.
                if (null != mCurUrl && (!videoUrl.equals(mCurUrl) || beginTime != mVideoBeginTime)) {
                    if (null != mVideoPluginBll) {
                        mVideoPluginBll.dismissAndStop();
                        isPlay = false;
                    }
                }
                mVideoBeginTime = beginTime;
                if (mVideoPluginBll != null && !isPlay) {
                    isPlay = true;
                    mCurUrl = videoUrl;
                    mVideoPluginBll.showAndPlay(videoUrl, currentVideoPlayTime);
                }
            } else {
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
        if (mVideoPluginBll != null) {
            // Stops the clip before releasing the player.
            mVideoPluginBll.dismissAndStop();
            mVideoPluginBll.onDestroy();
        }
    }

    /**
     * 视频播放完毕监听
     */

    @Override
    public void onPlaybackComplete() {
        // Clearing isPlay and mCurUrl lets a later topic start the video again.
        if (mVideoPluginBll != null && isPlay) {
            mVideoPluginBll.dismissAndStop();
            isPlay = false;
            mCurUrl = null;
        }
    }

    @Override
    public void onOpenSuccess() {

    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void onPlayFailed() {

    }

    @Override
    public void onMessage(String type, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if ("in-class".equals(mCurrentMode) && TextUtils.equals(type, "media_video")) {
                //背景视频-主题
                onTopic(jsonObject);
            } else if (TextUtils.equals(type, "mode")) {
                String mode = jsonObject.optString("mode");
                // Acts only on a real change; entering "in-training" destroys the plugin.
                if (!TextUtils.equals(mCurrentMode, mode)) {
                    mCurrentMode = mode;
                    if ("in-training".equals(mode)) {
                        //视频插件只在上课时播放，下课即销毁插件
                        destroySelf();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addView(BaseLivePluginView pluginView) {
        mLiveRoomProvider.addView(this, pluginView, mPluginConfData.getViewLevel("videoPlugin"), new LiveViewRegion("ppt"));
    }

    @Override
    public void removeView(BaseLivePluginView pluginView) {
        mLiveRoomProvider.removeView(pluginView);
    }


}
