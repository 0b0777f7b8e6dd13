/*
 * Binds a caller-supplied adapter to the list inherited from BaseForumInteractionPager, and also
 * keeps it in multiplyAdapter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.adapter.MultiplyContinuouslyAdapter;

/**
 * 聊天区的连乘列表，列表项的样式由 adapter 定
 */
public class ForumInteractionPager extends BaseForumInteractionPager {

    public ForumInteractionPager(Context context, MultiplyContinuouslyAdapter adapter) {
        super(context);
        multiplyAdapter = adapter;
        // mRecyclerView must already exist once super(context) returns, or this call throws.
        mRecyclerView.setAdapter(adapter);
    }
}
