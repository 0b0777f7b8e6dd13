/*
 * Video plugin controller that differs from its base only in the config it builds: it passes the
 * playback flag through and a fixed true as the second VideoPluginConfig argument.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll;

import android.content.Context;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.IVideoPluginProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginConfig;

public class SRVideoPluginBll extends VideoPluginBll {
    public SRVideoPluginBll(Context context, boolean isLandscape, IVideoPluginProvider videoProvider, boolean isPlayBack, DataStorage mDataStorage) {
        super(context, isLandscape, videoProvider, isPlayBack, mDataStorage);
    }

    @Override
    protected VideoPluginConfig createVideoPluginConfig(boolean isPlayBack) {
        return new VideoPluginConfig(isPlayBack, true);
    }
}
