/*
 * Abstract plugin view base whose only addition is requiring subclasses to expose an
 * AnchorViewInfo holding an anchor view's position and size.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;

public abstract  class BaseTeampkEnergy extends BaseLivePluginView {

    public BaseTeampkEnergy(@NonNull Context context) {
        super(context);
    }

    public abstract AnchorViewInfo getAnchorViewInfo();
}
