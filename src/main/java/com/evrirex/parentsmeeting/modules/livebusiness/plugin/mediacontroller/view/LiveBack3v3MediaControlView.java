/*
 * Playback control bar for the 3v3 room that keeps all parent behaviour except the metadata point
 * style.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.YWLiveBackMediaControlView;

public class LiveBack3v3MediaControlView extends YWLiveBackMediaControlView {
    public LiveBack3v3MediaControlView(@NonNull Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage) {
        super(context, baseLivePluginDriver, dataStorage);
    }

    @Override
    protected boolean useYwMetaDataPointStyle() {
        return false;
    }
}
