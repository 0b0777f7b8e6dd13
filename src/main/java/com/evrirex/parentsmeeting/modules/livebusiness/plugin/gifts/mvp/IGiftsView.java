/*
 * Abstract base for gift plugin views: on top of the live plugin view, each subclass must accept a
 * presenter, an initial GiftsEntity, and later updates to that entity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity;

public abstract class IGiftsView extends BaseLivePluginView {
    public IGiftsView(@NonNull Context context) {
        super(context);
    }

    public abstract void bindPresenter(IGiftsPresenter iPkPresenter);

    public abstract void bindData(GiftsEntity entity);

    public abstract void updataData(GiftsEntity entity);
}
