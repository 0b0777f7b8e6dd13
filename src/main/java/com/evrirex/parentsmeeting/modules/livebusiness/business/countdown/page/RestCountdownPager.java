/*
 * Rest-break countdown that inflates its own layout and binds the minute and second fields. It
 * keeps the base class's timer and full-width top layout unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class RestCountdownPager extends BaseCountdownPager {


    public RestCountdownPager(Context context, int duration, long beginTime, boolean isPlayback) {
        super(context, duration, beginTime, isPlayback);
    }

    /**
     * Begin time 0 means the elapsed-time correction is skipped.
     */
    public RestCountdownPager(Context context, boolean isPlayback) {
        super(context, 0, 0, isPlayback);
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_rest_countdown_layout, null);
        tvMin = mView.findViewById(R.id.tv_live_business_rest_countdown_min);
        tvSec = mView.findViewById(R.id.tv_live_business_rest_countdown_sec);
        return mView;
    }
}
