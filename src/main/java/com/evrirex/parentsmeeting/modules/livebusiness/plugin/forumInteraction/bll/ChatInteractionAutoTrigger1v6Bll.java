/*
 * Adds group-aware chat behavior to the auto-trigger interaction logic. It picks which chat pager
 * to build from the pad flag and the current mode. It filters in-class chat messages by the 3v3
 * chat mode and the group id from notifyGroupSuccess, and ends an auto-triggered interaction when
 * that chat mode changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.InteractionParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IViewProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ChatInteractionHalfPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ChatInteractionPager;

public class ChatInteractionAutoTrigger1v6Bll extends ChatInteractionAutoTriggerBll {
    private String mGroupId;
    /**
     * Read only when the pager is first created, so setPad has effect only if called before that.
     */
    private boolean isPad;
    private int chatMode3v3 = 0;// 2：分组

    public ChatInteractionAutoTrigger1v6Bll(Context mContext, InteractionParam param, ILiveLogger logger, IViewProvider mViewProvider, String mCurrentMode) {
        super(mContext, param, logger, mViewProvider, mCurrentMode);
    }

    private static final int CHAT_STATE_GROUP = 2;

    @Override
    protected void initChatInteractionPager() {
        // A pager is built only while mPager is null, so later pad or mode changes do not swap it;
        // the half pager is chosen only on pad in in-class mode.
        if (isPad) {
            if ("in-class".equals(mCurrentMode)) {
                if (mPager == null) {
                    mPager = new ChatInteractionHalfPager(mContext, this);
                }
            } else {
                if (mPager == null) {
                    mPager = new ChatInteractionPager(mContext, this);
                }
            }
        } else {
            if (mPager == null) {
                mPager = new ChatInteractionPager(mContext, this);
            }
        }
    }

    public void setPad(boolean pad) {
        isPad = pad;
    }

    @Override
    protected boolean isFilterMessageBy3v3(String groupId, String senderId) {
        if ("in-class".equals(mCurrentMode)) {
            if (chatMode3v3 == CHAT_STATE_GROUP) {
                // 分组模式下只保留本组的消息
                if (TextUtils.isEmpty(groupId) || !groupId.equals(mGroupId)) {
                    return true;
                }
            } else {
                // Outside group mode, a message carrying any group id returns true unless its
                // sender id is self.
                if (!TextUtils.isEmpty(groupId) && !"self".equals(senderId)) {
                    // 过滤分组的
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void changeChatMode(int state) {
        // Repeating the current state does nothing, so an auto-triggered interaction closes only
        // on a real mode switch.
        if (chatMode3v3 != state) {
            chatMode3v3 = state;
            //开启了自动触发的互动，如果聊天模式变了，自动结束
            if (isAutoTriggerInteraction) {
                closeInteraction(false);
            }
        }
    }

    @Override
    public void notifyGroupSuccess(String mGroupId) {
        this.mGroupId = mGroupId;
    }
}
