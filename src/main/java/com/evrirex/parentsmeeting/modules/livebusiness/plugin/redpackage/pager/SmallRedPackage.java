/*
 * A plugin view whose only behaviour is to report live_business_small_red_pkg_layout as its
 * layout; its context goes straight to BaseLivePluginView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class SmallRedPackage extends BaseLivePluginView {
    public SmallRedPackage(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_small_red_pkg_layout;
    }
}
