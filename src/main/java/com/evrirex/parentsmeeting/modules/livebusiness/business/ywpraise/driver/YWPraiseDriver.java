/*
 * Shows the praise animation during a live class. It listens for single business messages from the
 * shared room binary message manager, decodes each type 4 message as a praise message and posts a
 * show call to the shared YWPraiseBll. The listener is added once live info arrives and removed in
 * onDestroy. No timestamps are tracked, so every decoded praise message is shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.driver;

import android.app.Activity;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.bll.YWPraiseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class YWPraiseDriver extends LiveBaseBll {

    private final YWPraiseBll ywPraiseBll = new YWPraiseBll();

    public YWPraiseDriver(Activity context, LiveBll2 bllManager) {
        super(context, bllManager);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Registration waits for live info, so this listener receives nothing sent before
        // onLiveInited.
        RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
    }

    RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener mListener = new RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener() {

        @Override
        public void onBusinessMessage(WXWBAction message) {
            super.onBusinessMessage(message);
            handleMessage(message);
        }
    };

    private void handleMessage(WXWBAction next) {
        if (null == next) {
            return;
        }
        // Messages of any business type other than 4 are ignored.
        if (next.getBusinessType() == 4) {
            try {
                final WXCommonPraiseDataOuterClass.WXCommonPraiseData data =
                        next.getBusiness(WXCommonPraiseDataOuterClass.WXCommonPraiseData.class);
                // A null decode result is dropped without showing anything.
                if (null != data) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ywPraiseBll.showLottie(activity, YWPraiseDriver.this, data);
                        }
                    });
                }
            } catch (Exception e) {
                // A decoding failure is printed and dropped, so one bad message does not stop
                // later ones from being handled.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed before the pager is released, so no new message reaches
        // handleMessage during teardown.
        RoomBinaryMsgListenerMgr.getInstance().removeListener(mListener);
        if (ywPraiseBll != null) {
            ywPraiseBll.onDestroy();
        }
        super.onDestroy();
    }
}
