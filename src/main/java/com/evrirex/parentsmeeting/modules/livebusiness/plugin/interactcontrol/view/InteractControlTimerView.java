/*
 * Plugin view that inflates the interact-control layout and exposes its DragTimerView through a
 * public field. The field stays null until initViews runs, so it should be read only after the
 * base view has called initViews.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.widget.DragTimerView;

/**
 * 互动控制倒计时
 */
public class InteractControlTimerView extends BaseLivePluginView {

    public DragTimerView mDragTimerView;

    public InteractControlTimerView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_interact_control_view;
    }

    @Override
    public void initViews() {
        super.initViews();
        // The id must match a DragTimerView in the layout, or the cast on assignment fails.
        mDragTimerView = findViewById(R.id.drag_timer_view_container);

    }
}
