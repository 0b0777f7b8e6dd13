/*
 * Replay follow feature in regular style: isLight returns false, so the delegate uses the
 * non-light card and the scaffold chat-area placement.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.follow;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

/**
 * 封装普通直播主播关注
 */
public class LecLiveBackFollowBll extends LiveBackFollowBll {
    public LecLiveBackFollowBll(Activity activity, LiveBackBll liveBll) {
        super(activity, liveBll);
    }

    @Override
    protected boolean isLight() {
        return false;
    }

}
