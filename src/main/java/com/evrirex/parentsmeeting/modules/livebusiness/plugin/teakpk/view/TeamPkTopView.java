/*
 * Energy collection tip view that only returns its layout resource; all other behaviour is
 * inherited from BaseLivePluginView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 能值收集提示
 */
public class TeamPkTopView extends BaseLivePluginView {

    public TeamPkTopView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ps_msg_energy_top_tip;
    }
}
