/*
 * Sets up the follow feature for a live class. Once the live info is ready, onLiveInited builds
 * one FollowBll from mGetInfo and registers it under IFollowAction.class for this activity, and
 * onDestroy notifies it and drops it. Unlike the playback driver, it does not handle video size
 * changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll.FollowBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll.IFollowAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 直播功能管理类
 *
 */
public class LiveFollowDriver extends LiveBaseBll {

    private IFollowAction mFollowAction;

    public LiveFollowDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }


    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        initBll();
    }

    private void initBll() {
        // The guard keeps a repeated onLiveInited from building and registering a second
        // FollowBll.
        if (mFollowAction == null) {
            mFollowAction = new FollowBll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction(), false,getSourceId());
            ProxUtil.getProxUtil().put(mContext, IFollowAction.class, mFollowAction);
        }
    }

    @Override
    public void onDestroy() {
        if (mFollowAction != null) {
            mFollowAction.onOutActivityDestory();
            mFollowAction=null;
        }
        super.onDestroy();
    }
}
