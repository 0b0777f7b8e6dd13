/*
 * Holds a pause flag in an AtomicBoolean and, at construction, registers itself with ProxUtil
 * under PauseNotStopVideoInter for the given activity, so the flag can be read and set through
 * that interface.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 暂停但不停止视频：互动题等业务从 ProxUtil 取到它置上标记，直播间退到后台时就不停播放器
 */
public class PauseNotStopVideoIml implements PauseNotStopVideoInter {
    private final AtomicBoolean onPauseNotStopVideo;
    /** 语文的回放 */
    private boolean isYwBack;

    public PauseNotStopVideoIml(Activity activity) {
        // Without a shared flag, the flag starts false and only this object holds it.
        this(activity, new AtomicBoolean(false));
    }

    /**
     * @param onPauseNotStopVideo 和直播间共用的标记
     */
    public PauseNotStopVideoIml(Activity activity, AtomicBoolean onPauseNotStopVideo) {
        // The flag is kept by reference, so setPause changes are seen by whoever passed it in, and
        // their changes show in getPause.
        this.onPauseNotStopVideo = onPauseNotStopVideo;
        ProxUtil.getProxUtil().put(activity, PauseNotStopVideoInter.class, this);
    }

    public void setIsYwBack(boolean isYwBack) {
        this.isYwBack = isYwBack;
    }

    @Override
    public boolean getPause() {
        return onPauseNotStopVideo.get();
    }

    @Override
    public void setPause(boolean pause) {
        onPauseNotStopVideo.set(pause);
    }
}
