/*
 * Video controller for lecture material that turns on the base controller's share button and
 * forwards its taps to an ActionCallback set by the page.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.content.Context;

import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaController;

/**
 * 讲义视频的控制层：显示分享按钮，点分享交给页面的 ActionCallback
 */
public class MaterialVideoController extends MediaController {

    public interface ActionCallback {
        void onClickedShare();
    }

    private ActionCallback actionCallback;

    public MaterialVideoController(Context context, BackMediaPlayerControl playerControl, boolean isHeight) {
        super(context, playerControl, isHeight);
        // imgBtnVideoShare comes from the base controller and may be null, in which case no share
        // button is shown or wired.
        if (imgBtnVideoShare != null) {
            setShareVisible(true);
            imgBtnVideoShare.setOnClickListener(v -> {
                // The callback is read at tap time, so setActionCallback may be called after
                // construction; with none set a tap does nothing.
                if (actionCallback != null) {
                    actionCallback.onClickedShare();
                }
            });
        }
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }
}
