/*
 * Callback that receives the tab whose panel had its empty area tapped.
 */
package com.evrirex.parentsmeeting.module.play.ui.cont;

import com.evrirex.parentsmeeting.module.play.entity.ControlBottomTab;

/**
 * 点击弹出面板的空白区域
 */
public interface OnEmptyClick {
    void click(ControlBottomTab controlBottomTab);
}
