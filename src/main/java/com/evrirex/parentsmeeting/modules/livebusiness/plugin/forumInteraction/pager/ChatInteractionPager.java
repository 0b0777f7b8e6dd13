/*
 * Hosts a LiangChengLayout and passes its signals to an IChatInteraction callback. New key/count
 * pairs go down to the layout through handleNewData. When the layout has finished handling one, it
 * calls notifyNext here, and this forwards the call to the action so the caller can send the next
 * pair.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IChatInteraction;

public class ChatInteractionPager extends BaseLivePluginView {
    protected LiangChengLayout liangChengLayout;
    private IChatInteraction mAction;

    public ChatInteractionPager(Context context, IChatInteraction action) {
        super(context);
        mAction = action;
        initData();
    }

    @Override
    public void initViews() {
        liangChengLayout = (LiangChengLayout) findViewById(R.id.lcl_layout);
        // Links the layout back to this pager, because the layout reports each finished item
        // through it.
        liangChengLayout.setPager(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_chat_interaction_layout_new;
    }

    public void notifyNext() {
        mAction.notifyNext();
    }

    public void handleNewData(String key, int num, int maxHeight) {
        // The layout uses this third value as the largest number of rows it shows at once.
        liangChengLayout.handleNewData(key, num, maxHeight);
    }

    public void onDestroy() {
        // Removes the rows first. onDestroy then cancels the pending delayed insert and stops the
        // running animators.
        liangChengLayout.removeAllViews();
        liangChengLayout.onDestroy();
    }
}
