/*
 * A replay control bar that inherits all behavior from YWLiveBackMediaControlView and overrides
 * only the metadata-point style flag, which it sets to false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.YWLiveBackMediaControlView;

/**
 * @description：播放的控制栏ui
 */
public class TripleLiveBackMediaControlView extends YWLiveBackMediaControlView {

    public TripleLiveBackMediaControlView(@NonNull Context context, BaseLivePluginDriver basePlugin, DataStorage mDataStorage) {
        super(context, basePlugin, mDataStorage);
    }

    @Override
    protected boolean useYwMetaDataPointStyle() {
        // False turns off the YW-style metadata point drawing in the parent class.
        return false;
    }
}
