/*
 * Adds no behaviour: it exposes the literacy-class CenterLayoutManager in this package and passes
 * its three constructor arguments straight through.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view;

import android.content.Context;

/**
 * 目录列表：平滑滚动时把目标项停在列表中间（素材课堂详情页的同一个布局管理器）
 */
public class CenterLayoutManager extends com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view.CenterLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
