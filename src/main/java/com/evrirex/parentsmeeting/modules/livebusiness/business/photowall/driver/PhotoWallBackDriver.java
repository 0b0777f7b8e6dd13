/*
 * Playback version of the photo-answer business. A subclass decides when an interaction opens or
 * closes and calls dispatchNoticeTopic; an open builds the PhotoWallBll on first use through
 * createBll and then gives it the playback info, root view, view action, HTTP manager and debug
 * hook. The Bll is stopped when the question ends, when the play position reaches
 * mQuestionStopTime, and on destroy, and it gets resume and pause. When the Bll reports that
 * release is complete, the field is cleared so the next open builds a fresh one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.bll.PhotoWallBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;

/**
 * 回放的拍照答题（照片墙）：子类从回放的试题里取出互动，dispatchNoticeTopic 打开或关闭拍照页；
 * 播放到互动的结束时间（mQuestionStopTime，秒）或试题结束时关闭
 */
public class PhotoWallBackDriver extends LiveBackBaseBll {

    /**
     * Null until the first open and again after release or destroy; every use checks for null
     * first.
     */
    protected PhotoWallBll photoWallBll;
    protected VideoQuestionEntity mVideoQuestionEntity;
    /**
     * Zero or less turns off the position check; otherwise it is compared directly with the
     * position given to onPositionChanged, so both must be in the same unit.
     */
    protected int mQuestionStopTime;

    public PhotoWallBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    /**
     * 子类在这里给 photoWallBll 赋值
     */
    protected void createBll() {
        // An override must leave photoWallBll non-null, because createPhotoWallBll calls its
        // setters straight after this returns.
        photoWallBll = new PhotoWallBll(activity, true);
    }

    private void createPhotoWallBll() {
        createBll();
        photoWallBll.setLiveGetInfo(liveGetInfo);
        photoWallBll.setBottomContent(mRootView);
        photoWallBll.setLiveViewAction(getLiveViewAction());
        photoWallBll.setLiveHttpManager(liveBackBll.getmHttpManager());
        photoWallBll.setLiveAndBackDebug(contextLiveAndBackDebug);
        photoWallBll.setBllStateListener(new PhotoWallBll.BllStateListener() {
            // Closing the pager needs no action here; only releaseComplete changes state.
            @Override
            public void closePager() {
            }

            @Override
            public void releaseComplete() {
                // The listener is cleared before the field so the released Bll no longer calls
                // back into this class; a null field lets the next open build a new Bll.
                if (photoWallBll != null) {
                    photoWallBll.setBllStateListener(null);
                    photoWallBll = null;
                }
            }
        });
    }

    /**
     * 只有打开会建 PhotoWallBll
     */
    protected void dispatchNoticeTopic(String interactId, boolean pub, int time, int gold, int courseWareId, int packageId, String pageIds, boolean isNotice) {
        try {
            // The same type string is passed twice to start, once as the first argument and once
            // as the last.
            String type = isNotice ? "onNotice" : "onTopic";
            if (pub) {
                if (photoWallBll == null) {
                    createPhotoWallBll();
                }
                // An open while a Bll already exists calls start again on that same Bll rather
                // than building a new one.
                photoWallBll.start(type, interactId, gold, courseWareId, packageId, pageIds, time, type);
            } else if (photoWallBll != null) {
                photoWallBll.stop(type);
            }
        } catch (Exception e) {
            // Any failure while opening or closing is reported and swallowed, so the caller never
            // sees an exception.
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity questionEntity) {
        super.onQuestionEnd(questionEntity);
        if (photoWallBll != null) {
            photoWallBll.stop("onQuestionEnd");
        }
    }

    @Override
    public void onPositionChanged(long position) {
        super.onPositionChanged(position);
        // With stop time 120, position 119 does nothing and 120 stops the Bll; each later update
        // calls stop again until the Bll has released itself and the field is null.
        if (photoWallBll != null && mQuestionStopTime > 0 && position >= mQuestionStopTime) {
            photoWallBll.stop("onPositionChanged");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (photoWallBll != null) {
            photoWallBll.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (photoWallBll != null) {
            photoWallBll.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photoWallBll != null) {
            // Stop comes first; once the field is null, a later releaseComplete finds nothing to
            // clear.
            photoWallBll.stop("onDestroy");
            photoWallBll = null;
        }
    }
}
