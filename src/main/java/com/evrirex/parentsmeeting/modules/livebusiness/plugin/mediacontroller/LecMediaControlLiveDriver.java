/*
 * Adapts the live media control driver for Lec rooms. getMediaView supplies a
 * LiveMediaControlViewLec, and after the parent constructor finishes, this constructor adjusts
 * button visibility and installs a click listener. In that listener, share clicks open the Lec
 * share view and message-type clicks open the popup.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.lecshare.LecShareBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveMediaControlViewLec;

/**
 * 描述：Lec播放器控制栏，隐藏班级和清晰度按钮，显示分享按钮
 *
 */
public class LecMediaControlLiveDriver extends MediaControlLiveDriver {


    public LecMediaControlLiveDriver(ILiveRoomProvider provider, Bundle savedInstanceState) {
        super(provider, savedInstanceState);
        // mediaView is dereferenced directly here and is not created in this constructor, so it
        // must already be non-null when super returns.
        mediaView.setClassVisible(false);
        mediaView.setSelectFlowVisible(false);
        mediaView.setShareVisible(true);

        mediaView.setBusinessClickListener(new BaseBusinessAction() {
            @Override
            public void shareOnClick() {
                super.shareOnClick();
                // Passes this driver's class to the share bridge as the requester of the share
                // view.
                LecShareBridge.showShareView(LecMediaControlLiveDriver.class);
            }

            @Override
            public void selectMsgTypeOnClick() {
                super.selectMsgTypeOnClick();
                mediaView.showMsgPopupWindow();
            }

        });
    }

    /**
     * Creates the Lec view once and reuses it; no listener is set here, because the constructor
     * installs it.
     */
    @Override
    protected BaseMediaControlView getMediaView() {
        if (mediaView == null) {
            mediaView = new LiveMediaControlViewLec(mContext, this, mLiveRoomProvider.getDataStorage());
        }
        return mediaView;
    }

}
