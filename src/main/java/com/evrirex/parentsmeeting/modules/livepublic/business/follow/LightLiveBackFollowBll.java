/*
 * Replay follow feature in light style: isLight returns true, so the card overlays the video and
 * hides while the player controls show.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.follow;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

/**
 * 封装轻直播主播关注
 */
public class LightLiveBackFollowBll extends LiveBackFollowBll {
    public LightLiveBackFollowBll(Activity activity, LiveBackBll liveBll) {
        super(activity, liveBll);
    }

    @Override
    protected boolean isLight() {
        return true;
    }

}
