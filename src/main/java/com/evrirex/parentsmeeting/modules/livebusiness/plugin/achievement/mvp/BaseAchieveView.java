/*
 * Base class for the achievement views: a live plugin view that also meets the IAchieveView
 * contract.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

public abstract class  BaseAchieveView extends BaseLivePluginView implements IAchieveView {

    public BaseAchieveView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // Returns 0; subclasses override it with their layout.
        return 0;
    }
}
