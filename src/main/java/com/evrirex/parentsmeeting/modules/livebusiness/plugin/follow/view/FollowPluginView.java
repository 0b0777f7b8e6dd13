/*
 * Plugin view whose only customisation is the layout it inflates, a combined head and follow
 * layout; everything else comes from BaseLivePluginView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class FollowPluginView extends BaseLivePluginView {
    public FollowPluginView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // The base view uses this id to inflate its content.
        return R.layout.livebusiness_head_and_follow;
    }
}
