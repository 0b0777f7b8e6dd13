/*
 * Connects the playback-replay lifecycle to a follow delegate. The constructor builds the delegate
 * and fixes its light flag. onCreate copies the creator id from the playback entity into the
 * stream info, and onPlaySuccess then hands that info to the delegate, which requests creator
 * data. Each video size change lays out the card. Results of the delegate's requests arrive
 * through the IFollowAction methods here and go straight back to it.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.follow;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.FollowInfoLight;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import java.util.HashMap;

/**
 * 封装直播回放主播关注
 */
public class LiveBackFollowBll extends LiveBackBaseBll implements IFollowAction {

    private BllDelegate mDelegate;

    public LiveBackFollowBll(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
        mDelegate = new LiveBackFollowBllDelegate(activity, this, liveBackBll, getSourceId());
        // isLight is a virtual call from the constructor, so overrides must return a value without
        // relying on subclass fields.
        mDelegate.setIsLight(isLight());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity getPlayBackInfo, LiveGetInfo liveGetInfo,
                         HashMap<String, Object> hashMap) {
        super.onCreate(getPlayBackInfo, liveGetInfo, hashMap);
        // 设置主播id
        if (getPlayBackInfo != null) {
            // Must happen before the first size change, because the delegate's getCreatorId reads
            // this id to decide whether the card starts visible.
            liveGetInfo.setCreatorId(getPlayBackInfo.getCreatorId());
        }
    }

    @Override
    public void onPlaySuccess() {
        super.onPlaySuccess();
        // Creator info is requested only once playback succeeds.
        mDelegate.onCreate(liveGetInfo);
    }

    @Override
    public void initView() {
        super.initView();
        // Each size change places the card again through the delegate; the delegate's onDestroy
        // clears LiveVideoPoint for this context.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                mDelegate.onVideoSizeChange(liveVideoPoint, getLiveViewAction());
            }
        });
    }

    @Override
    public void onCreatorInfoInit(CreatorInfoEntity creatorInfoEntity) {
        mDelegate.onCreatorInfoInit(creatorInfoEntity);
    }

    @Override
    public void onFollowStateInit(FollowInfoLight followInfoLight) {
        mDelegate.onFollowStateInit(followInfoLight);
    }

    @Override
    public void setSourceId(String sourceId) {
        super.setSourceId(sourceId);
        // The check covers calls made before the constructor assigns mDelegate.
        if (mDelegate != null) {
            mDelegate.sourceId = sourceId;
        }
    }

    /**
     * Overridden by the light and regular subclasses; this base returns false.
     */
    protected boolean isLight() {
        return false;
    }
}
