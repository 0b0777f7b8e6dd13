/*
 * Plugin view with no behaviour of its own beyond giving BaseLivePluginView the resource id of its
 * layout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 空的布局
 */

public class EmptyRelePlugView extends BaseLivePluginView {
    public EmptyRelePlugView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_plugview_empty_rel;
    }
}
