/*
 * Playback control bar for recorded lessons. It keeps LiveBackMediaControlView's behaviour, except
 * that isCourseFinish always returns true, so the course always counts as ended.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * <pre>
 *     desc   : 录播控制条，课程视为已结束
 * </pre>
 */
public class LecLiveBackMediaControlView extends LiveBackMediaControlView {

    public LecLiveBackMediaControlView(@NonNull Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage) {
        super(context, baseLivePluginDriver, dataStorage);
    }

    @Override
    protected boolean isCourseFinish() {
        return true;
    }
}
