/*
 * Top bar for the stand-style live video controller; it inflates its own layout into itself and,
 * after the base class has set up its resources, looks up the title-time text view.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livevideo.R;

public class LiveStandMediaControllerTop extends BaseLiveMediaControllerTop {
    TextView tv_live_stand_title_time;

    public LiveStandMediaControllerTop(Context context, LiveMediaController parent,
                                       LiveMediaController.MediaPlayerControl mPlayer) {
        super(context, parent, mPlayer);
    }

    @Override
    protected View inflateLayout() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_livestand_mediacontroller_top, this);
    }

    @Override
    protected void initResources() {
        super.initResources();
        // findViewById searches this view's children, so it finds the text view only once the
        // layout from inflateLayout has been attached.
        tv_live_stand_title_time = findViewById(R.id.tv_live_stand_title_time);
    }
}
