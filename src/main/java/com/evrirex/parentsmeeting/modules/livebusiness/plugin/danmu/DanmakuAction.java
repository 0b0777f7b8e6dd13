/*
 * Abstract plugin view that declares the danmaku operations a host implements: adding an entity,
 * with a flag for the user's own messages, and clearing danmaku.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity;

/**
 * 弹幕动作，添加弹幕，清理弹幕
 */
abstract public class DanmakuAction extends BaseLivePluginView {
    public DanmakuAction(@NonNull Context context) {
        super(context);
    }

    /**
     * 添加弹幕到弹幕控件
     */
    abstract public void addDanmu(DanmakuEntity danmakuEntity, boolean isMine);

    /**
     * 清理弹幕
     */
    abstract public void clearDanmu();

}
