/*
 * Muted-chat panel that inflates its own layout and blocks touches from reaching the views behind
 * it. Callers can push a gap view down by a top margin and pick the background colour from the
 * live session's data storage.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

/**
 * 禁言的布局
 */
public class ChatMessageBackMsCloseChatView extends BaseLivePluginView {
    private View vGap;
    private View mMessageClosedRoot;

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ms_msg_close;
    }

    @Override
    public void initViews() {
        // Being clickable, the panel takes touches itself instead of letting them fall through to
        // the views underneath.
        setClickable(true);
        vGap = findViewById(R.id.v_live_business_message_gap);
        mMessageClosedRoot = findViewById(R.id.rl_livevideo_message_root);
    }

    public ChatMessageBackMsCloseChatView(Context context) {
        super(context);
    }

    /**
     * Has no effect before initViews has found vGap. Zero or negative heights leave the current
     * top margin as it is.
     */
    public void setGapMarginHeight(int gapMarginHeight) {
        if (vGap == null) {
            return;
        }
        if (gapMarginHeight > 0) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) vGap.getLayoutParams();
            lp.topMargin = gapMarginHeight;
            vGap.setLayoutParams(lp);
        }
    }

    /**
     * Does nothing when the root view or the data storage is null; otherwise
     * LiveBussUtil.isPrimary decides which of the two colour resources is used.
     */
    public void changeBg(DataStorage dataStorage) {
        if(mMessageClosedRoot==null||dataStorage==null){
            return;
        }
        if(LiveBussUtil.isPrimary(dataStorage)){
            mMessageClosedRoot.setBackgroundColor(getResources().getColor(R.color.COLOR_FFFFBE5));
        }else {
            mMessageClosedRoot.setBackgroundColor(getResources().getColor(R.color.COLOR_F8F8F9));
        }
    }
}
