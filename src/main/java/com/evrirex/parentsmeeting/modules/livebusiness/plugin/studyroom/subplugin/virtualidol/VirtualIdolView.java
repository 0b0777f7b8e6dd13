/*
 * Plugin container view inflated from page_livebusiness_virtual_idol, into which UnityPlayerHolder
 * adds the Unity player before mounting the view in the live room.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.virtualidol;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class VirtualIdolView extends BaseLivePluginView {
    public VirtualIdolView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_livebusiness_virtual_idol;
    }
}
