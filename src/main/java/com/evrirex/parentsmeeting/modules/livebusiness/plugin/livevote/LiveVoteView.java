/*
 * Vote plugin view whose only addition to the base plugin view is its layout resource id. Its
 * three constructors forward to the matching base constructors, so it can be built in code or
 * inflated from XML.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

class LiveVoteView extends BaseLivePluginView {
    public LiveVoteView(@NonNull Context context) {
        super(context);
    }

    public LiveVoteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVoteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int getLayoutId() {
        return R.layout.live_business_plugview_empty_rel;
    }

}
