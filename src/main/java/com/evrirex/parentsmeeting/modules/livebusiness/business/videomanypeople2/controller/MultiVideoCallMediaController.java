/*
 * Extends the live media controller so the volume and brightness overlay hides itself one second
 * after each volume change. Each call cancels any pending hide task and schedules a new one on the
 * Android main thread, so a run of quick adjustments keeps the overlay shown until a full second
 * passes with no further change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 视频多人聊天的MediaController
 * 调节音量后，音量提示界面在1秒后隐藏
 *
 * @see com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller
 */
public class MultiVideoCallMediaController extends LiveMediaCtr {

    /**
     * RxJava Disposable
     */
    private Disposable disposable;

    public MultiVideoCallMediaController(Context context, LiveMediaController.MediaPlayerControl mediaPlayerControl) {
        super(context, mediaPlayerControl);
    }

    @Override
    public void setVolumeScale(final float scale) {
        super.setVolumeScale(scale);
        // Cancelling the earlier task ensures only the latest change decides when the overlay
        // hides.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                mOperationVolLum.setVisibility(View.GONE);
                // Clearing the reference marks that no hide is pending any more.
                disposable = null;
            }
        }, 1000, TimeUnit.MILLISECONDS);
    }

}
