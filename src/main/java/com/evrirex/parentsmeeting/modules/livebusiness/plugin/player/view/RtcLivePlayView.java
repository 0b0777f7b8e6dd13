/*
 * Plugin view that only supplies the live_business_rtcliveplay_player layout. Its three
 * constructors match the standard View forms (context; attributes; default style attribute) and
 * pass straight to the base class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class RtcLivePlayView extends BaseLivePluginView {


    public RtcLivePlayView(@NonNull Context context) {
        super(context);
    }

    public RtcLivePlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RtcLivePlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_rtcliveplay_player;
    }
}
