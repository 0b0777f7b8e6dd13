/*
 * Header container into which the function areas insert their views by index;
 * CtVideoDetailActivity forwards configuration changes and destroy to it.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun;

import android.content.res.Configuration;
import android.view.View;

/**
 * 详情页列表的头部区：各功能区的视图按模块顺序放在这里
 */
public interface DetailHead {
    void addView(View view, int index, int childViewListIndex);

    void addView(View view, int index);

    void updateView(View view);

    void removeView(View view);

    boolean isEmpty();

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();
}
