/*
 * Callback contract for the class-PK business: it extends the motivational achievement actions
 * with notice, mode-change and private-message callbacks, plus a destroy hook.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;

import org.json.JSONObject;

public interface IClassPkAction extends IMotivateAchievementAction {

    /**
     * NoticeAction提供的状态回调
     */
    void onNotice(String sourceNick, String target, JSONObject message, int id);

    /**
     * 模式切换回调
     */
    void onModeChange(String oldMode, String mode, boolean islink);

    /**
     * 销毁
     */
    void onDestroy();
    /**
     * 私聊消息回调
     */
    void onPrivateMessage(boolean isPrivate, String sender, String login,
                          String hostname, String recipient, String message);

}
