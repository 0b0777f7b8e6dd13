/*
 * Drives the photo-wall interaction during playback by turning plugin messages into start and stop
 * calls on a PhotoWallBll. A "135" message flows through onMessage, initProperties,
 * dispatchNoticeTopic and onStaus, and ends in bll.start or bll.stop. Whether it is a start or a
 * stop depends on whether the playback position lies inside the message's time window. The bll is
 * shared state: it is created on the first start through the overridable createBll hook. It is
 * cleared when it reports releaseComplete, after which the driver destroys itself, or when the
 * driver is destroyed. A "mode" message or a seek out of range stops it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll.PhotoWallBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.config.PhotoWallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.utlis.PhotoWallUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件接口
 * 表演类-拍照上传
 */
public class PhotoWallBackDriver extends BaseLivePluginDriver {

    /**
     * Created lazily on the first start and set to null on release or destroy; every use checks it
     * for null first.
     */
    protected PhotoWallBll photoWallBll;
    /**
     * Last interaction id handed to onStaus, stored for starts and stops alike.
     */
    protected String interactId;

    public PhotoWallBackDriver(ILiveRoomProvider liveRoomProvider, Bundle data) {
        super(liveRoomProvider, data);
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        // Seeking outside the playback range stops any running bll with an empty source label.
        if (photoWallBll != null) {
            photoWallBll.stop("");
        }
    }

    @Override
    public void onMessage(String airTypeKey, String message) {
        Loger.d("PhotoWallBackDriver：ircTypeKey： " + airTypeKey + " message: " + message);
        switch (airTypeKey) {
            case "mode":
                if (photoWallBll != null) {
                    // A mode message stops the current bll with the onTopic label.
                    photoWallBll.stop("onTopic");
                }
                break;
            case "135":
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    long showBeginTime = jsonObject.optLong("beginTime");
                    long showEndTime = jsonObject.optLong("endTime");
                    // Playback time is divided by 1000 before comparison, e.g. a playtime of
                    // 125000 with beginTime 100 and endTime 200 gives 125, which falls in the
                    // window and starts.
                    long currentPlayTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
                    // getJSONObject throws when properties is missing, so such a message is only
                    // printed by the catch below and dispatches nothing.
                    JSONObject jsonProperties = jsonObject.getJSONObject("properties");
                    // 播放进度在展示区间内为开始，否则为结束
                    if (currentPlayTime >= showBeginTime && currentPlayTime < showEndTime) {
                        initProperties(jsonProperties, true);
                    } else if (currentPlayTime >= showEndTime || currentPlayTime < showBeginTime) {
                        initProperties(jsonProperties, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    protected void initProperties(JSONObject jsonProperties, boolean start) {
        // A missing loadType reads as 0, so only messages with a non-zero loadType are skipped.
        int loadType = jsonProperties.optInt("loadType");
        //	0 = 页面内加载（默认展示方式），1 = 独立页加载
        if (loadType != 0) {
            return;
        }
        String interactionId;
        interactionId = jsonProperties.optString("interactionId");
        if (TextUtils.isEmpty(interactionId)) {
            // Falls back to the interactId key when interactionId is absent or empty.
            interactionId = jsonProperties.optString("interactId");
        }
        // When this check returns true, nothing is started or stopped for this interaction.
        boolean playbackAndUserSubmitted = PhotoWallUtils.checkIsPlaybackAndUserSubmitted(mLiveRoomProvider, interactionId, TAG);
        if (playbackAndUserSubmitted) {
            return;
        }
        int time = jsonProperties.optInt("time");
        int gold = jsonProperties.optInt("gold");
        int testId = jsonProperties.optInt("coursewareId");
        int packageId = jsonProperties.optInt("packageId");
        String subjectivePageIds = jsonProperties.optString("pageIds");
        jsonProperties.optString("pageType");
        // Arguments are positional: packageId becomes subjectId, pageIds becomes extraQuestion,
        // and isNotice false marks this as a topic.
        this.dispatchNoticeTopic(interactionId, start, time, gold,  testId, packageId, subjectivePageIds, false);
    }

    protected void dispatchNoticeTopic(String interactId, boolean start, int duration,int gold, int coursewareId, int subjectId, String extraQuestion, boolean isNotice) {
        try {
            if (start) {
                PhotoWallLog.snoStart(mLiveRoomProvider.getWeakRefContext().get(), getDLLogger(), interactId, "topic");
            } else {
                // End records are logged only when an interaction id is present.
                if (!TextUtils.isEmpty(interactId)) {
                    PhotoWallLog.snoEnd(mLiveRoomProvider.getWeakRefContext().get(), getDLLogger(), interactId);
                }
            }
            if (photoWallBll == null) {
                // A bll is created only for a start; a stop with no bll still reaches onStaus,
                // which does nothing for topics.
                if (start) {
                    createPhotoWallBll();
                }
            }
            onStaus(interactId, start, duration, gold, coursewareId, subjectId, extraQuestion, isNotice);
        } catch (Exception e) {
            // Failures are reported through LiveCrashReport instead of propagating to the message
            // dispatcher.
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * 处理开始/结束状态
     *
     * @param interactId
     * @param start
     * @param duration
     * @param gold
     * @param coursewareId
     * @param subjectId
     * @param fromType
     * @param isNoticeType
     */
    private void onStaus(String interactId, boolean start, int duration, int gold, int coursewareId, int subjectId, String fromType, boolean isNoticeType) {
        try {
            String from;
            // The source label is passed to start twice, as both its first and last argument.
            if (isNoticeType) {
                from = "onNotice";
            } else {
                from = "onTopic";
            }
            this.interactId = interactId;
            if (photoWallBll != null) {
                if (start) {
                    photoWallBll.start(from, interactId, gold, coursewareId, subjectId, fromType, duration, from);
                } else {
                    photoWallBll.stop(from);
                }
            } else {
                // With no bll, only a notice stop shows a toast; initProperties always passes
                // isNotice false, so its stops are silent.
                if (!start && isNoticeType) {
                    PhotoWallUtils.showToast(mLiveRoomProvider, "老师已结束作答");
                }
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }



    private void createPhotoWallBll() {
        if (photoWallBll == null) {
            // Overridable hook that picks the bll class; the setup below applies to whatever it
            // assigns.
            createBll();
            photoWallBll.setLiveHttpManager(mLiveRoomProvider.getHttpManager());
            photoWallBll.setBllStateListener(new PhotoWallBll.BllStateListener() {
                @Override
                public void releaseComplete() {
                    // On release the driver drops its listener and bll reference before destroying
                    // itself.
                    if (photoWallBll != null) {
                        photoWallBll.setBllStateListener(null);
                        photoWallBll = null;
                    }
                    destroySelf();
                }

                @Override
                public void closePager() {

                }
            });
        }
    }

    protected void createBll() {
        photoWallBll = new PhotoWallBll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }

    @Override
    public void onDestroy() {
        if (photoWallBll != null) {
            // The listener is detached before stop, so releaseComplete is no longer wired to
            // destroySelf while the driver is already being destroyed.
            photoWallBll.setBllStateListener(null);
            photoWallBll.stop("");
            photoWallBll = null;
        }
    }
}
