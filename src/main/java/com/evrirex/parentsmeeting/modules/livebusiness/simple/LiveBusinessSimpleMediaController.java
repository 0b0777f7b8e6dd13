/*
 * Routes volume reads and writes of the live media controller to the voice-call stream while the
 * registered callback reports an RTC player, and otherwise to the media-stream logic of
 * LiveMediaCtr. Until setControllerVolumeChangeListener is called, every call takes the superclass
 * path. Each branch logs its choice through SimpleBusinessPlayLog. The voice branch of setVolume
 * also reports the applied index back to the callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.simple;

import android.content.Context;
import android.media.AudioManager;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr;

@Deprecated
public class LiveBusinessSimpleMediaController extends LiveMediaCtr {
    private static final String TAG = "LiveBusinessSimpleMediaController";
    /**
     * Null until setControllerVolumeChangeListener is called. Both the isRtcPlayer check and the
     * onVolumeChange notice go through it.
     */
    private BusinessSimpleMediaControllerCallback businessSimpleMediaControllerCallback;

    public LiveBusinessSimpleMediaController(Context context, LiveMediaController.MediaPlayerControl control) {
        super(context, control);
    }

    @Override
    protected int getSystemVolume() {
        if (businessSimpleMediaControllerCallback != null && businessSimpleMediaControllerCallback.isRtcPlayer()) {
            SimpleBusinessPlayLog.log("获取系统音量 VOICE");
            return mAM.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        } else {
            SimpleBusinessPlayLog.log("获取系统音量 MEDIA");
            return super.getSystemVolume();
        }
    }

    /**
     * Stores the maximum in mMaxVolume instead of returning it. setVolume later clamps and scales
     * against that stored value, so this must already have run for the same stream.
     */
    @Override
    protected void getSystemMaxVolume() {
        if (businessSimpleMediaControllerCallback != null && businessSimpleMediaControllerCallback.isRtcPlayer()) {
            SimpleBusinessPlayLog.log("获取系统最大音量 VOICE");
            mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        } else {
            SimpleBusinessPlayLog.log("获取系统最大音量 MEDIA");
            super.getSystemMaxVolume();
        }
    }

    @Override
    protected void setVolume(int index) {
        if (businessSimpleMediaControllerCallback != null && businessSimpleMediaControllerCallback.isRtcPlayer()) {
            SimpleBusinessPlayLog.log("设置音量 VOICE ："+index);

            // Clamps the index into 0..mMaxVolume. With a maximum of 15, an index of 20 becomes 15
            // with a volume scale of 1.0, and -3 becomes 0 with a scale of 0.
            if (index > mMaxVolume)
                index = mMaxVolume;
            else if (index < 0)
                index = 0;
            mAM.setStreamVolume(AudioManager.STREAM_VOICE_CALL, index, 0);
            this.setVolumeScale(index * 1f / mMaxVolume);
            businessSimpleMediaControllerCallback.onVolumeChange(index);
        } else {
            SimpleBusinessPlayLog.log("设置音量 MEDIA ："+index);
            super.setVolume(index);
        }
    }

    public void setControllerVolumeChangeListener(BusinessSimpleMediaControllerCallback businessSimpleMediaControllerCallback) {
        this.businessSimpleMediaControllerCallback = businessSimpleMediaControllerCallback;
    }

    public interface BusinessSimpleMediaControllerCallback{
        boolean isRtcPlayer();
        void onVolumeChange(int index);
    }
}
