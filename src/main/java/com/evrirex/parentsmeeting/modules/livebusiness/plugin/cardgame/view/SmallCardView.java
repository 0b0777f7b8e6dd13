/*
 * A plugin view whose only behaviour is supplying the small card game layout to
 * BaseLivePluginView, which inflates and manages it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class SmallCardView extends BaseLivePluginView {

    public SmallCardView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_small_card_game_layout;
    }
}
