/*
 * Minimal pager that inflates the tutor video-mic layout and returns it as its view. It keeps the
 * inflated root in mView and has no other state or behaviour.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public class TutorVideoMicPager extends LiveBasePager {

    private View mView;

    public TutorVideoMicPager(Context context, LiveViewAction liveViewAction) {
        super(context);
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_tutor_video_mic_layout, null);
        return mView;
    }

}
