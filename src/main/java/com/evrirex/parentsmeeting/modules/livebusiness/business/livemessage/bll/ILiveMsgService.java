/*
 * Contract for a live chat service that, on top of sending messages, configures the chat group,
 * moves, shows or hides the message layout, and controls automatic hiding and disabling. It also
 * exposes its message pager. The constants supply direction and duration arguments for moving the
 * layout, plus two message filter modes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll;

import com.evrirex.parentsmeeting.modules.livevideo.business.ILiveMsgPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.MessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;

public interface ILiveMsgService extends LiveMessageSend {
    int MOVE_DIRECTION_LEFT = 1;
    int MOVE_DIRECTION_RIGHT = 2;

    long MOVE_DURATION = 300;

    int MSG_FILTER_TEACHER_ME = 1;
    int MSG_FILTER_ALL = 2;

    @Override
    void addMessage(String sender, int type, String text);

    /**
     * 配置参数
     */
    void config(Param param);

    /**
     * 移动消息窗口
     */
    void moveMsgLayout(int direction, int duration);

    void setMsgLayoutVisibility(int visibility);

    boolean isDisableLiveMessage();

    void autoHideLiveMessage(boolean isAuto);

    void autoDisableLiveMessage(boolean isAutoDisable);

    /**
     * 是否将发送的聊天消息发给其他插件
     */
    void isSendChatMsgToOtherPlugin(MessageConfig isSend);

    void setFutureVideoOpen(boolean futureVideoOpen);

    ILiveMsgPager getMessagePager();

    /**
     * Configuration passed to config; it holds only the chat group id.
     */
    class Param {
        String groupId;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
