/*
 * Plugin view whose only behavior is to give BaseLivePluginView the small-box layout resource id
 * through getLayoutId.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class SmallBoxView extends BaseLivePluginView {

    public SmallBoxView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_small_box_view_layout;
    }
}
