/*
 * data arrives typed as Object, so receivers cast it themselves.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.callback;

import android.view.View;

/**
 * 列表项点击：被点的视图与该项数据
 */
public interface ClickCallback {
    void onClick(View view, Object data);
}
