/*
 * Adds the message-connection callbacks of MessageAction to the chat business, passing connection
 * state, user lists, joins, quits and messages on to the chat pager inherited from LiveMessageBll.
 * Each forwarding method does nothing while the pager is null, and onChannelInfo, onKick and
 * onUnknown do nothing at all. onMessage is the only method that chooses a route: teacher senders
 * go to the pager's room-message path and everyone else to its private-message path.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveMessageBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

/**
 * 聊天区的直播间业务（BusinessConfig 的基础配置）：直播间聊天连接的事件交给聊天界面，
 * 老师在房间里说的话显示为老师的消息，同学发给自己的消息（type 130）显示为同学的消息
 */
public class LiveIRCMessageBll extends LiveMessageBll implements MessageAction {

    /**
     * Only passes its arguments on; the lookups by interface type are registered in the superclass
     * constructor.
     */
    public LiveIRCMessageBll(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onUserList(String channel, User[] users) {
        if (mLiveMsgPager != null) {
            mLiveMsgPager.onUserList(channel, users);
        }
    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {
    }

    @Override
    public void onStartConnect() {
        if (mLiveMsgPager != null) {
            mLiveMsgPager.onStartConnect();
        }
    }

    @Override
    public void onRegister() {
        if (mLiveMsgPager != null) {
            mLiveMsgPager.onRegister();
        }
    }

    @Override
    public void onDisconnect(IRCConnection base, boolean isService) {
        if (mLiveMsgPager != null) {
            mLiveMsgPager.onDisconnect();
        }
    }

    @Override
    public void onKick(String nickSource, String nickNameSource, String loginSource, String hostnameSource, String kickedNick, String reason) {
    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
        if (mLiveMsgPager != null) {
            mLiveMsgPager.onQuit(sourceNick, sourceLogin, sourceHostname, reason);
        }
    }

    /**
     * 房间里的消息：主讲、辅导老师说的话显示为老师的消息，其他人的按同学的消息解析
     */
    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {
        // With no pager the message is dropped before the sender is looked at.
        if (mLiveMsgPager == null) {
            return;
        }
        // A sender starting with MAIN_TEACHER_PREFIX or COUNTEACHER_PREFIX goes to onMessage with
        // an empty last argument; any other sender goes to onPrivateMessage with posted false and
        // the channel given as the target. A null sender would throw here.
        if (sender.startsWith(LiveBll2.MAIN_TEACHER_PREFIX) || sender.startsWith(LiveBll2.COUNTEACHER_PREFIX)) {
            mLiveMsgPager.onMessage(channel, sender, login, hostname, message, "");
        } else {
            mLiveMsgPager.onPrivateMessage(false, sender, login, hostname, channel, message);
        }
    }

    @Override
    public void onPrivateMessage(boolean posted, String sender, String login, String hostname, String target, String message) {
        if (mLiveMsgPager != null) {
            mLiveMsgPager.onPrivateMessage(posted, sender, login, hostname, target, message);
        }
    }

    @Override
    public void onConnect(IRCConnection connection) {
        if (mLiveMsgPager != null) {
            mLiveMsgPager.onConnect();
        }
    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {
        if (mLiveMsgPager != null) {
            mLiveMsgPager.onJoin(channel, sender, login, hostname);
        }
    }

    @Override
    public void onUnknown(String line) {
    }

    @Override
    public void onUserList(String channel, int userCount) {
        if (mLiveMsgPager != null) {
            mLiveMsgPager.onUserList(channel, userCount);
        }
    }
}
