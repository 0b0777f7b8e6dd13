/*
 * Supplies the bottom control bar for stand-mode live playback by reusing MediaControllerBottom2
 * and changing only the layout it inflates. Construction, the controller and the player-control
 * wiring all come from the superclass.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaController2;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaControllerBottom2;
import com.evrirex.parentsmeeting.modules.livevideo.R;

public class LiveBackStandMediaControllerBottom extends MediaControllerBottom2 {
    public LiveBackStandMediaControllerBottom(Context context, MediaController2 controller, BackMediaPlayerControl mediaPlayerControl) {
        super(context, controller, mediaPlayerControl);
    }

    @Override
    protected View inflateLayout() {
        // Because this view is passed as root, the layout is attached to the bar itself, and the
        // value returned is this view rather than the layout's own root.
        return LayoutInflater.from(getContext()).inflate(R.layout.pop_livestand_mediacontroller_bottom, this);
    }
}
