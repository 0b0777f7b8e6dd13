/*
 * Forwards its constructor unchanged to the literacy-class CenterLayoutManager, giving this module
 * a local class name. All centering behaviour comes from that parent.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.layoutmanager;

import android.content.Context;

/**
 * 讲次标签条：平滑滚动时把选中的讲次停在中间（素材课堂详情页的同一个布局管理器）
 */
public class CenterLayoutManager extends com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view.CenterLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
