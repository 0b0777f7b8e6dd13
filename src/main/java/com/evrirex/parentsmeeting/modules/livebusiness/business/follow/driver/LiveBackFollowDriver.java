/*
 * Sets up the follow feature for live playback. onCreate copies the creator id from the playback
 * entity into liveGetInfo, runs the base setup, then builds a FollowBll and registers it under
 * IFollowAction.class for this activity. initView subscribes to video size changes. A change that
 * arrives before the FollowBll exists is held in mVideoSizeChange and mLiveVideoPoint, and initBll
 * replays it. onDestroy tells the FollowBll the activity is gone and drops it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll.FollowBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll.IBackFollowAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll.IFollowAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

/**
 * 直播回放功能管理类
 *
 * 关注相关
 *
 */
public class LiveBackFollowDriver extends LiveBackBaseBll {

    private IBackFollowAction mFollowAction;
    /**
     * Set when a size change arrives while there is no FollowBll. Together with mLiveVideoPoint it
     * holds one pending change, so each early change overwrites the one before.
     */
    private boolean mVideoSizeChange;
    private LiveVideoPoint mLiveVideoPoint;

    public LiveBackFollowDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoLivePlayBackEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> pluginParams) {
        // The creator id is written before super.onCreate so it is already in liveGetInfo when the
        // base setup receives it and when FollowBll is built from it.
        liveGetInfo.setCreatorId(videoLivePlayBackEntity.getCreatorId());
        super.onCreate(videoLivePlayBackEntity, liveGetInfo, pluginParams);
        initBll();
    }

    @Override
    public void initView() {
        super.initView();
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint livevideoPoint) {
                if (mFollowAction != null) {
                    mFollowAction.onVideoSizeChange(livevideoPoint);
                } else {
                    // No FollowBll yet, so only the latest point is kept for initBll to deliver.
                    mVideoSizeChange = true;
                    mLiveVideoPoint = livevideoPoint;
                }
            }
        });
    }

    private void initBll() {
        if (mFollowAction == null) {
            // This driver passes true where LiveFollowDriver passes false. The instance is then
            // stored in ProxUtil, keyed by mContext and IFollowAction.class.
            mFollowAction = new FollowBll(mContext, getLiveViewAction(), liveGetInfo, getLiveHttpAction(), true, getSourceId());
            ProxUtil.getProxUtil().put(mContext, IFollowAction.class, mFollowAction);
        }
        // Replays a size change received while mFollowAction was null, then clears the buffer so
        // the same change is not sent twice.
        if (mVideoSizeChange && mLiveVideoPoint != null) {
            mFollowAction.onVideoSizeChange(mLiveVideoPoint);
            mVideoSizeChange = false;
            mLiveVideoPoint = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mFollowAction != null) {
            mFollowAction.onOutActivityDestory();
            // Once this is null, any later size change is buffered instead of being sent to the
            // released FollowBll.
            mFollowAction = null;
        }
        super.onDestroy();
    }
}
