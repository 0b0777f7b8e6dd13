/*
 * Interaction driver for the 1v6 small-group class configuration. It lowers the default
 * interaction slot count. It picks a half-screen interaction component on pads and a three-column
 * one otherwise. It also builds a 1v6 auto-trigger component that is told whether the room is in
 * pad mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll.ChatInteractionAutoTrigger1v6Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll.ForumInteractionHalfBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll.ForumInteractionTriBll;

@PatternPath(paths = "live/1v6小组课配置.json")
public class ForumInteraction1v6Driver extends ForumInteractionDriver {

    /**
     * Assigned only after the superclass constructor returns, so it is still false during the
     * initialisation hooks that constructor invokes.
     */
    private boolean isPad;

    public ForumInteraction1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        // Read here for initForumInteractionBll, which runs later from a topic signal, when this
        // field is already set.
        isPad = liveRoomProvider.getDataStorage().getRoomData().isPadMode();
    }

    @Override
    protected void initDefaultValue() {
        // The parent has already parsed the shared text and statistic settings and set maxNum on
        // the interaction param.
        super.initDefaultValue();
        maxNum = LivePluginConfigUtil.getIntValue(mInitModuleJsonStr, "maxnum");
        // A configured maxnum below 1, such as 0, falls back to 2 here instead of the parent's 4.
        if (maxNum < 1) {
            maxNum = 2;
        }
    }

    @Override
    protected void initForumInteractionBll() {
        int skinType = mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType();
        if (isPad) {
            forumInteractionBll = new ForumInteractionHalfBll(mLiveRoomProvider.getWeakRefContext().get(), getDLLoggerToDebug(), this, mIntparam, mCurrentMode, skinType);
        } else {
            forumInteractionBll = new ForumInteractionTriBll(mLiveRoomProvider.getWeakRefContext().get(), getDLLoggerToDebug(), this, mIntparam, mCurrentMode, skinType);
        }
    }

    @Override
    protected void initChatInteractionAutoTriggerBll() {
        // Runs inside the superclass constructor, before isPad is assigned, which is why pad mode
        // is read straight from room data on the next line.
        chatInteractionAutoTriggerBll = new ChatInteractionAutoTrigger1v6Bll(mLiveRoomProvider.getWeakRefContext().get(), mIntparam, getDLLogger(), this, mLiveId);
        ((ChatInteractionAutoTrigger1v6Bll) chatInteractionAutoTriggerBll).setPad(mLiveRoomProvider.getDataStorage().getRoomData().isPadMode());
    }
}
