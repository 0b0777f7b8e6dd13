/*
 * Abstract contract for a result panel. ResultViewBll builds a subclass, calls startAnimation with
 * a callback that reports the animation's end, reads getResultView to fade the panel out, and
 * calls stopAnimation and then destroy when it removes the panel.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

public abstract class GoldEnergyView extends BaseLivePluginView {

    public GoldEnergyView(@NonNull Context context) {
        super(context);
    }

    //返回结果view
    public abstract View getResultView();
    //销毁时移除view
    public abstract void destroy();
    //开始做一些动画等事情的入口
    public abstract void startAnimation(ResultViewBll.onAnimationEndListener listener);
    //停止做一些动画等事情
    public abstract void stopAnimation();
    //初始化数据
    public abstract void initResultData();
    public abstract void showGoldControl();
}
