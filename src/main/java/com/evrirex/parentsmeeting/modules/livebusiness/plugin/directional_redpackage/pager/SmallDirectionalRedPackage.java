/*
 * Holds the small directional red packet icon, inflated from its own layout and added to the live
 * room once the big packet has shrunk.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.pager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class SmallDirectionalRedPackage extends BaseLivePluginView {

    public SmallDirectionalRedPackage(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_small_directional_red_pkg_layout;
    }


}
