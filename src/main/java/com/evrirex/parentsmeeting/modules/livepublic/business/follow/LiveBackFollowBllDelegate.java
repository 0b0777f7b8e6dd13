/*
 * Sends creator-info and follow/unfollow requests from the follow feature in playback to a
 * LiveBackBll instance, using the creator id that BllDelegate holds.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.follow;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

/**
 * 回放直播中 关注的Delegate
 *
 */

public class LiveBackFollowBllDelegate extends BllDelegate {

    private LiveBackBll mLiveBll;

    public LiveBackFollowBllDelegate(Context context, IFollowAction action, LiveBackBll liveBll,
            String creatorId) {
        super(context, action, creatorId);
        this.mLiveBll = liveBll;
    }

    @Override
    void requestCreatorInfo(IFollowAction callBack) {
        mLiveBll.getCreatorInfo(getCreatorId(), callBack);
    }

    @Override
    void requestFollow(boolean isFollow, int teamType, IFollowAction callBack) {
        // isFollow is sent as status code 1 for follow and 2 for unfollow; teamType and the
        // callback are passed through unchanged.
        mLiveBll.setFollow(getCreatorId(), isFollow ? 1 : 2, teamType, callBack);
    }
}
