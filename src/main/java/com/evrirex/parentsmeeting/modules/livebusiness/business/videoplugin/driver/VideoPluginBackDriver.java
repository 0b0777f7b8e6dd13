/*
 * Keeps a second video player in step with the playback of a recorded lesson. When the
 * media-controller attach event arrives, it turns the category-142 entries into a map from
 * millisecond time windows to video URLs. It then builds the VideoPluginBll, or removes itself
 * from the back controller if there are no windows. Each main-player position update finds the
 * window holding that position and either starts, resyncs or hides the plugin video. Pause, start
 * and speed callbacks reach the plugin only while a clip is playing, and mCurUrl, mStartPos and
 * isVideoPlaying are always set and reset together.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.VideoPluginUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll.VideoPlayListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll.VideoPluginBll;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPluginBackDriver extends LiveBackBaseBll {
    private VideoPluginBll videoPluginBll;
    private boolean isOnPause;
    private String mCurUrl;
    private boolean isVideoPlaying;
    private float mCurSpeed = 1;
    /**
     * Window start in ms of the clip now shown; with mCurUrl it identifies the clip, so the same
     * URL in two windows counts as two clips.
     */
    private int mStartPos;
    /** key: {start ms, end ms}, value: video url */
    private Map<int[], String> mDataMap;

    public VideoPluginBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);

    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo getInfo, HashMap<String, Object> entitlement) {
        super.onCreate(videoEntity, getInfo, entitlement);
        // Registration must come before the attach event is posted; the handler unregisters after
        // its first run, and onDestroy unregisters again.
        LiveEventBus.getDefault(mContext).register(this);
    }

    @Override
    public int[] getCategorys() {
        // Must match the category filter in onAttachMediaControllerEvent, which keeps only entries
        // of category 142.
        return new int[]{142};
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnPause = true;
        if (videoPluginBll != null) {
            videoPluginBll.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPluginBll != null) {
            videoPluginBll.onDestroy();
        }
        LiveEventBus.getDefault(mContext).unregister(this);
    }

    @Override
    public void onPlayerPositionChanged(long position) {
        super.onPlayerPositionChanged(position);
        // Until the attach event has built the map, mDataMap is null and positions are ignored.
        if (mDataMap == null || mDataMap.isEmpty()) {
            return;
        }
        // note: 上课模式，才播放
        if (!"in-class".equals(liveGetInfo.getMode())) {
            return;
        }
        boolean contains = false;
        for (int[] key :
                mDataMap.keySet()) {
            int startTime = key[0];
            int endTime = key[1];
            String videoUrl = mDataMap.get(key);
            // Windows are half-open, so a position equal to endTime falls outside and the clip is
            // dismissed.
            if (position >= startTime && position < endTime) {
                contains = true;
                // note: 同一个视频，刚播放过了，就检测进度
                if (videoUrl.equals(mCurUrl) && startTime == mStartPos) {
                    long pos = videoPluginBll.getPos();
                    // r is the drift between where the clip should be and where it is. With a
                    // window starting at 60000, the main position at 75000 and the plugin at
                    // 10000, r = 5000; that is above 3000 at speed 1, so the plugin seeks to
                    // 15000. At speed 2 the tolerance grows to 6000.
                    long r = position - startTime - pos;
                    if (Math.abs(r) > 3000 * mCurSpeed && videoPluginBll.isPlaySuccess()) {
                        long seek = pos + r;
                        // A seek target at or past the clip's duration is skipped, leaving the
                        // plugin where it is.
                        if (seek < videoPluginBll.getDuration()) {
                            videoPluginBll.seekTo(seek);
                            videoPluginBll.startPlayer();
                            videoPluginBll.setSpeed(mCurSpeed);
                        }
                    }
                    // Break so the same clip is not restarted by the code below.
                    break;
                }
                // note: 和刚才播放的视频不一样
                if (isVideoPlaying) {
                    if (videoPluginBll != null) {
                        videoPluginBll.dismissAndStop();
                        mCurUrl = null;
                        mStartPos = 0;
                        isVideoPlaying = false;
                    }
                }
                // note: 媒体选择组件已初始化
                if (videoPluginBll != null) {
                    mCurUrl = videoUrl;
                    // A fresh listener for each clip reapplies mCurSpeed once the clip opens.
                    videoPluginBll.setVideoPlayListener(new PlayListener());
                    // Starts partway into the clip: main position 75000 in a window starting at
                    // 60000 starts the clip at 15000 ms.
                    videoPluginBll.showAndPlay(videoUrl, position - startTime);
                    mStartPos = startTime;
                    isVideoPlaying = true;
                }
                break;
            }
        }
        // note: 当前时间，没有对应的视频播放
        if (!contains) {
            if (videoPluginBll != null) {
                videoPluginBll.dismissAndStop();
                mCurUrl = null;
                mStartPos = 0;
                isVideoPlaying = false;
            }
        }
    }

    @Override
    public void onModeChange(String oldMode, String newMode, String isPresent) {
        super.onModeChange(oldMode, newMode, isPresent);
        // Leaving class mode stops the clip, and the in-class check in onPlayerPositionChanged
        // keeps it from starting again.
        if ("in-training".equals(newMode)) {
            if (videoPluginBll != null) {
                videoPluginBll.dismissAndStop();
                mCurUrl = null;
                mStartPos = 0;
                isVideoPlaying = false;
            }
        }
    }

    @Override
    public void onPausePlayer() {
        super.onPausePlayer();
        // note: 当前有媒体选择组件在播放
        if (videoPluginBll != null && isVideoPlaying) {
            videoPluginBll.pausePlayer();
        }
    }

    @Override
    public void onStartPlayer() {
        super.onStartPlayer();
        isOnPause = false;
        // note: 当前有媒体选择组件，恢复播放
        if (videoPluginBll != null && isVideoPlaying) {
            videoPluginBll.startPlayer();
            videoPluginBll.setSpeed(mCurSpeed);
        }
    }

    @Override
    public void onPlayOpenSuccess() {
        super.onPlayOpenSuccess();
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        // Stored even when nothing plays, so the next clip and later resumes use the current
        // speed.
        mCurSpeed = speed;
        if (videoPluginBll != null && isVideoPlaying) {
            videoPluginBll.setSpeed(speed);
        }
    }

    class PlayListener implements VideoPlayListener {

        @Override
        public void onOpenSuccess() {
            if (videoPluginBll != null) {
                videoPluginBll.setSpeed(mCurSpeed);
            }
        }

        @Override
        public void onPlayError() {

        }

        @Override
        public void onPlayFailed() {

        }

        @Override
        public void onPlaybackComplete() {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachMediaControllerEvent(LiveBusinessBackFragment.AttachMediaControllerEvent event) {
        // Runs at most once: after the plugin exists, later events return here.
        if (videoPluginBll != null) {
            return;
        }
        List<VideoQuestionEntity> lstVideoQuestion = mVideoEntity.getLstVideoQuestion();
        if (lstVideoQuestion == null || lstVideoQuestion.isEmpty()) {
            return;
        }
        mDataMap = new HashMap<>();
        for (VideoQuestionEntity question : lstVideoQuestion) {
            if (142 == question.getvCategory()) {
                String testStr = question.getOrgDataStr();
                int vEndTime = question.getvEndTime();
                String videoUrl = "";
                if (testStr != null) {
                    try {
                        JSONObject data = new JSONObject(testStr);
                        JSONObject properties = data.optJSONObject("properties");
                        if (properties != null) {
                            videoUrl = properties.optString("videoUrl");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Times arrive in seconds and are stored in ms; insert 60 and end 90 give {60000,
                // 90000}. If the JSON is missing or fails to parse, the window is still stored,
                // with an empty URL.
                int[] key = {question.getvQuestionInsretTime() * 1000, vEndTime * 1000};
                mDataMap.put(key, videoUrl);
            }
        }
        if (!mDataMap.isEmpty()) {
            videoPluginBll = new VideoPluginBll(mContext, getLiveViewAction(), true);
            videoPluginBll.setPlanId(mVideoEntity.getLiveId());
            if (liveGetInfo != null) {
                // The volume comes from the live plugin configuration with module id 213, and only
                // when live info is present.
                LivePlugin livePluginByModuleId = liveGetInfo.getLivePluginByModuleId(213);
                videoPluginBll.setVolume(VideoPluginUtils.getVideoVolume(livePluginByModuleId));
            }
        } else {
            // With no category-142 windows the driver takes itself out of liveBackBll, and
            // videoPluginBll stays null.
            liveBackBll.removeBusinessBll(this);
        }
        // Unregisters on both branches, so the map is built only from the first event.
        LiveEventBus.getDefault(mContext).unregister(this);
    }
}
