/*
 * Layout-backed plugin view for the weak-network tip, which reports whether it is currently
 * attached to a parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.weaknetwork;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class WeakNetworkView extends BaseLivePluginView {

    public WeakNetworkView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_wear_network_tip_new;
    }

    // 是否已展示
    public boolean isTipShown() {
        // Attached to any parent counts as shown; after removeView the parent is null again.
        return getParent() != null;
    }
}
