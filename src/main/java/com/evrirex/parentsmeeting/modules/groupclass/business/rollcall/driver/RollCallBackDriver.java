/*
 * Drives the roll-call overlay during playback. The constructor registers a playback action
 * listener and publishes this object as the GroupRollCallBll. initView starts the resource
 * download, and its success callback builds the RollCallPager. Until that happens pager stays
 * null, and showAction, showActionOutIn and playback actions 2002 and 2003 do nothing. Each show
 * call re-adds the pager's root view before playing. onComplete removes the view but keeps the
 * pager for later calls.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.driver;

import android.app.Activity;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.http.RollCallBusiness;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener.GroupRollCallBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener.RollCallBack;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.pager.RollCallPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackActionListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

import static com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.config.GroupRollCallAction.ROLL_CALL_ACTION_LEFT_IN;
import static com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.config.GroupRollCallAction.ROLL_CALL_ACTION_LEFT_OUT;
import static com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.config.RollCallConfig.LIVE_UNITI_NET_PATH;

public class RollCallBackDriver extends LiveBackBaseBll implements GroupRollCallBll {
    RollCallPager pager;
    RollCallBusiness mRollCallBusiness;
    /**
     * Runs when the resource is already cached or has been downloaded, checked and unpacked; it
     * may run again after a retry, which init handles.
     */
    AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objArr) {
            init();
        }
    };

    public RollCallBackDriver(Activity context, LiveBackBll businessBll) {
        super(context, businessBll);
        if (businessBll != null) {
            // The listener field initializer has already run after super(), so the object
            // registered here is not null.
            businessBll.setLiveBackActionListener(listener);
        }
        // Lets other modules find this driver under the GroupRollCallBll key and call showAction.
        putInstance(GroupRollCallBll.class, this);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity entity, LiveGetInfo info, HashMap<String, Object> shareDataManager) {
        super.onCreate(entity, info, shareDataManager);
    }

    @Override
    public void initView() {
        super.initView();
        mRollCallBusiness = new RollCallBusiness(mContext);
        // Downloading starts only once the view is set up, so no pager exists before that.
        mRollCallBusiness.downloadResource(mContext, callBack, LIVE_UNITI_NET_PATH);
    }

    public void init() {
        // Drops any earlier pager's view before building a new one, so a repeated success callback
        // does not leave a stale view attached.
        if (pager != null) {
            removeView(pager.getRootView());
            pager = null;
        }
        pager = new RollCallPager(mContext);
        pager.fillData();
        pager.setRollCallBack(rollCallBack);
    }

    public RollCallBack rollCallBack = new RollCallBack() {
        @Override
        public void onComplete() {
            // Only the view is removed; the pager stays, so later show calls can add it back.
            if (pager != null) {
                removeView(pager.getRootView());
            }
        }
    };

    @Override
    public void showAction(int roll_call_code) {
        if (pager != null) {
            // Removing first means the view is never added twice and is put back on top of the
            // others.
            removeView(pager.getRootView());
            addView(pager.getRootView());
            pager.playAction(roll_call_code);
        }
    }

    LiveBackActionListener listener = new LiveBackActionListener() {
        @Override
        public void onAction(int action) {
            // Playback actions 2002 and 2003 map to the roll call entering (-1) and leaving (0).
            // Both are queued with post rather than run inline, and other action codes are
            // ignored.
            if (action == 2002) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showActionOutIn(ROLL_CALL_ACTION_LEFT_IN);
                    }
                });
            } else if (action == 2003) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showActionOutIn(ROLL_CALL_ACTION_LEFT_OUT);
                    }
                });
            }
        }
    };

    public void showActionOutIn(int roll_call_code) {
        if (pager != null) {
            removeView(pager.getRootView());
            addView(pager.getRootView());
            pager.playInOrOut(roll_call_code);
        }
    }
}
