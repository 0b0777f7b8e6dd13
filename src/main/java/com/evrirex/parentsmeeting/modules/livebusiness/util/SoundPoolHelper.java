package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.Context;

/**
 * 直播业务的音效，同 livevideo 的 SoundPoolHelper
 */
public class SoundPoolHelper extends com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper {

    public SoundPoolHelper(Context context, int maxStreams, int streamType) {
        super(context, maxStreams, streamType);
    }
}
