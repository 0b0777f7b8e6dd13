/*
 * Shows the praise animation during playback by listening to batches of whiteboard actions from
 * the shared room binary message manager. The listener is added in onCreate and removed in
 * onDestroy. Each batch goes to handleMessage, which scans from the last element backward for an
 * action of business type 4, decodes it as a praise message and posts a show call to the shared
 * YWPraiseBll. Timestamps already posted are kept in pageHistory so a repeated batch does not show
 * the same praise twice. The set is emptied on every page state change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.driver;

import android.app.Activity;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.bll.YWPraiseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class YWPraiseBackDriver extends LiveBackBaseBll {

    /**
     * One helper for the whole playback, so every praise reuses the same pager until onDestroy.
     */
    private final YWPraiseBll ywPraiseBll = new YWPraiseBll();
    /**
     * Timestamps of praise actions already posted. The synchronized wrapper makes each single add,
     * contains or clear call atomic.
     */
    private final Set<Long> pageHistory = Collections.synchronizedSet(new HashSet<>());

    public YWPraiseBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoLivePlayBackEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> paramMap) {
        super.onCreate(videoLivePlayBackEntity, liveGetInfo, paramMap);
        // Registered here and removed in onDestroy; without the removal the manager would keep
        // calling this driver after it is destroyed.
        RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
    }

    RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener mListener = new RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener() {

            @Override
            public void onBackMessage(List<WXWBAction> message) {
                super.onBackMessage(message);
                handleMessage(message);
            }

        @Override
        public void onBackPageStateChange(String pageStateStr, int position) {
            super.onBackPageStateChange(pageStateStr, position);
            // After a page state change, praise actions seen earlier count as new again and will
            // show if their timestamps reappear.
            pageHistory.clear();
            }
    };

    private void handleMessage(List<WXWBAction> messages) {
        if (null == messages || messages.isEmpty()) {
            return;
        }
        // Walks from the last action to the first and stops at the first type 4 action that
        // decodes without throwing. For a batch [praise t=1, drawing, praise t=5], only t=5 is
        // considered and t=1 is never reached.
        for (int i = messages.size() - 1; i >= 0; i--) {
            WXWBAction next = messages.get(i);
            if (null == next) {
                continue;
            }
            if (next.getBusinessType() == 4) {
                try {
                    final WXCommonPraiseDataOuterClass.WXCommonPraiseData data =
                            next.getBusiness(WXCommonPraiseDataOuterClass.WXCommonPraiseData.class);
                    if (null != data) {
                        // Skips a praise whose timestamp was already posted since the last page
                        // state change.
                        if (!pageHistory.contains(next.getTimestamp())) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    ywPraiseBll.showLottie(activity, YWPraiseBackDriver.this, data);
                                }
                            });
                            // The timestamp is recorded at once, before the posted task runs, so a
                            // batch arriving in between with the same timestamp is also skipped.
                            pageHistory.add(next.getTimestamp());
                        }
                    }
                    // Returns even when data is null or the timestamp was already seen, so earlier
                    // type 4 actions in the batch are not tried. Only a thrown exception lets the
                    // loop move on to the next earlier action.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed before the pager is released, so no new batch reaches
        // handleMessage during teardown.
        RoomBinaryMsgListenerMgr.getInstance().removeListener(mListener);
        if (ywPraiseBll != null) {
            ywPraiseBll.onDestroy();
        }
        super.onDestroy();
    }
}
