/*
 * Forum interaction logic for the half-body layout. It passes every constructor argument to the
 * base class unchanged and only overrides initView to build its pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll;

import android.content.Context;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.adapter.ForumHalfBodyAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.InteractionParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IViewProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ForumInteractionPager;

/**
 * 平板（半身布局）直播间的聊天区连乘
 */
public class ForumInteractionHalfBll extends ForumInteractionBll {

    public ForumInteractionHalfBll(Context context, DLLoggerToDebug dllLogger, IViewProvider viewProvider,
                                   InteractionParam interactionParam, String mode, int skinType) {
        super(context, dllLogger, viewProvider, interactionParam, mode, skinType);
    }

    @Override
    public void initView() {
        // Builds a fresh pager with the half-body adapter on each call, replacing any earlier
        // mPager. The skinType argument plays no part in this choice.
        mPager = new ForumInteractionPager(mContext, new ForumHalfBodyAdapter());
    }
}
