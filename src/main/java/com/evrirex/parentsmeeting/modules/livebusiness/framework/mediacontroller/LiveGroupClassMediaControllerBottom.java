/*
 * Bottom control bar for group-class live video that only supplies its own layout to the shared
 * base bar. The base receives the controller and player, while this class inflates the group-class
 * layout and leaves view lookup empty.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

/**
 * 直播底部控制层
 */

public class LiveGroupClassMediaControllerBottom extends BaseLiveMediaControllerBottom {

    public LiveGroupClassMediaControllerBottom(Context context,
                                               LiveMediaController liveMediaController,
                                               LiveMediaController.MediaPlayerControl player) {
        super(context, liveMediaController, player);
    }

    /**
     * 初始化布局
     */
    @Override
    public View inflateLayout() {
        // Inflated without attaching, then added by hand, so the method returns the inflated root
        // itself rather than this container.
        View rootView = LayoutInflater.from(mContext)
                .inflate(R.layout.live_business_groupclass_mediactr_bottom, this, false);
        addView(rootView);
        return rootView;
    }

    /**
     * Empty and with no super call, so none of the base class's lookups run for this layout.
     */
    @Override
    protected void findViewItems() {

    }
}
