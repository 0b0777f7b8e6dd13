/*
 * Forum interaction logic for the tri-screen layout. It forwards its constructor arguments
 * unchanged and overrides initView to pick the item adapter by skin.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll;

import android.content.Context;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.adapter.ForumTriAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.adapter.ForumTriPrimaryAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.InteractionParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IViewProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ForumInteractionPager;

/**
 * 三分屏直播间的聊天区连乘，小学皮肤（skinType 1）用小学的样式
 */
public class ForumInteractionTriBll extends ForumInteractionBll {

    public ForumInteractionTriBll(Context context, DLLoggerToDebug dllLogger, IViewProvider viewProvider,
                                  InteractionParam interactionParam, String mode, int skinType) {
        super(context, dllLogger, viewProvider, interactionParam, mode, skinType);
    }

    @Override
    public void initView() {
        // LiveBussUtil.isPrimary chooses between the primary-school adapter and the standard one.
        // Each call replaces any earlier mPager with a new pager and adapter, so mContext and
        // mSkinType must already be set by the base before initView runs.
        mPager = new ForumInteractionPager(mContext, LiveBussUtil.isPrimary(mSkinType)
                ? new ForumTriPrimaryAdapter() : new ForumTriAdapter());
    }
}
