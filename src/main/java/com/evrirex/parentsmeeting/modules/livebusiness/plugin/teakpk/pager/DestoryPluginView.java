/*
 * Abstract live plugin view with an empty onDestroy hook, so an owner can release any subclass
 * through one common call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

public abstract class DestoryPluginView extends BaseLivePluginView {

    public DestoryPluginView(@NonNull Context context) {
        super(context);
    }

    public void onDestroy(){}
}
