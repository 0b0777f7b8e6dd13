package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 直播业务的视频控件，同 livevideo 的 LiveVideoView
 */
public class LiveVideoView extends com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView {

    public LiveVideoView(Context context) {
        super(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
