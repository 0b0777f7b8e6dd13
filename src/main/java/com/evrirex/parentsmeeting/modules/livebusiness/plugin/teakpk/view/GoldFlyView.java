/*
 * Plugin view that only supplies the gold fly layout resource; inflation and everything else come
 * from BaseLivePluginView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class GoldFlyView extends BaseLivePluginView {
    public GoldFlyView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_teampk_gold_fly;
    }
}
