/*
 * Same live media controller as its parent, except that getClassMessageText is overridden to
 * return the fixed label 全部消息 in place of the inherited text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class LiveMediaControlViewLec extends LiveMediaControlView {

    public LiveMediaControlViewLec(@NonNull Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage) {
        super(context, baseLivePluginDriver, dataStorage);
    }

    @Override
    protected String getClassMessageText() {
        return "全部消息";
    }
}
