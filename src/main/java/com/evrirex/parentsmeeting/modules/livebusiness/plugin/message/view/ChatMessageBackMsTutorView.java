/*
 * A replay tutor-period chat area view: it consumes clicks and lets the caller push its gap view
 * down with a top margin.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 回放辅导时段聊天区的布局：辅导老师时段不显示聊天
 */
public class ChatMessageBackMsTutorView extends BaseLivePluginView {
    private View vGap;

    public ChatMessageBackMsTutorView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ms_msg_tutor;
    }

    @Override
    public void initViews() {
        // A clickable view consumes taps, so they do not fall through to the views beneath it.
        setClickable(true);
        vGap = findViewById(R.id.v_live_business_message_gap);
    }

    public void setGapMarginHeight(int gapMarginHeight) {
        // A zero or negative height, or a call made before initViews has found the gap view,
        // leaves the margin unchanged.
        if (vGap != null && gapMarginHeight > 0) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) vGap.getLayoutParams();
            lp.topMargin = gapMarginHeight;
            vGap.setLayoutParams(lp);
        }
    }
}
