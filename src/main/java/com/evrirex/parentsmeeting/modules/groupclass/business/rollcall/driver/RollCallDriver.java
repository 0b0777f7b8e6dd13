/*
 * Drives the roll-call overlay during a live class. The two-argument constructor publishes this
 * object as the GroupRollCallBll. onLiveInited starts the resource download, and its success
 * callback builds the RollCallPager. Notices -10004 and -10005, the only types named by
 * getNoticeFilter, show the roll call entering or leaving. Every show path does nothing while
 * pager is null. It mirrors the playback driver, with notices in place of playback actions.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.driver;

import android.app.Activity;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.http.RollCallBusiness;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener.GroupRollCallBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener.RollCallBack;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.pager.RollCallPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

import static com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.config.GroupRollCallAction.ROLL_CALL_ACTION_LEFT_IN;
import static com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.config.GroupRollCallAction.ROLL_CALL_ACTION_LEFT_OUT;
import static com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.config.RollCallConfig.LIVE_UNITI_NET_PATH;

public class RollCallDriver extends LiveBaseBll implements GroupRollCallBll, NoticeAction {
    RollCallPager pager;
    RollCallBusiness mRollCallBusiness;
    AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objArr) {
            init();
        }
    };

    public RollCallDriver(Activity context, LiveBll2 business) {
        super(context, business);
        // Registration happens only in this constructor; an instance made with the
        // owner/online-count constructor cannot be looked up as a GroupRollCallBll.
        putInstance(GroupRollCallBll.class, this);
    }

    public RollCallDriver(Activity context, String owner, int onLineNum) {
        super(context, owner, onLineNum);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Download begins once live info arrives; showAction before its success callback finds
        // pager null and does nothing.
        mRollCallBusiness = new RollCallBusiness(mContext);
        mRollCallBusiness.downloadResource(mContext, callBack, LIVE_UNITI_NET_PATH);
    }

    public void init() {
        // Detaching the old pager first keeps a second success callback from leaving a duplicate
        // overlay attached.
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
            if (pager != null) {
                removeView(pager.getRootView());
            }
        }
    };

    @Override
    public void showAction(int roll_call_code) {
        if (pager != null) {
            // Remove then add keeps a single copy of the view and brings it to the front before
            // the animation plays.
            removeView(pager.getRootView());
            addView(pager.getRootView());
            pager.playAction(roll_call_code);
        }
    }

    public void showActionOutIn(int roll_call_code) {
        if (pager != null) {
            removeView(pager.getRootView());
            addView(pager.getRootView());
            pager.playInOrOut(roll_call_code);
        }
    }

    @Override
    public void onNotice(String s, String s1, JSONObject jsonObject, int i) {
        // -10004 shows the roll call entering (-1) and -10005 shows it leaving (0); both run later
        // via post, and other notice types are ignored.
        if (i == -10004) {
            post(new Runnable() {
                @Override
                public void run() {
                    showActionOutIn(ROLL_CALL_ACTION_LEFT_IN);
                }
            });
        } else if (i == -10005) {
            post(new Runnable() {
                @Override
                public void run() {
                    showActionOutIn(ROLL_CALL_ACTION_LEFT_OUT);
                }
            });
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Must stay in step with the codes checked in onNotice, since only these types are
        // delivered to it.
        return new int[]{-10004, -10005};
    }
}
