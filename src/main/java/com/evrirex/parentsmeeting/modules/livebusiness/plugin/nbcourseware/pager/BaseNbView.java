/*
 * Abstract live plugin view typed as an experiment view; it only forwards the context to its
 * parent and reports layout id 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

public abstract class BaseNbView extends BaseLivePluginView implements INbExperimentView {

    public BaseNbView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
