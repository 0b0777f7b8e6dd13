/*
 * Defines the contract a study-room private call flow drives: show or dismiss the invite dialog,
 * react to accept or cancel, switch streams when the call starts and ends, and give how long to
 * wait for the invite response.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall;

import android.util.Pair;
import android.view.View;

import java.util.List;

public interface IPrivateCallAction {

    /**
     * 显示邀请弹窗
     */
    void showInviteDialog(boolean typeNewUpdate, View.OnClickListener acceptListener, View.OnClickListener cancelListener);

    /**
     *
     * @return 是否正在显示邀请弹窗
     */
    boolean isInviteDialogShowing();

    /**
     * 关闭邀请弹窗
     */
    void dismissInviteDialog();

    /**
     * 接受邀请
     */
    void onPrivateCallAccept(ResultCallback callback);

    /**
     * 取消邀请
     */
    void onPrivateCallCancel();

    /**
     * 私聊连麦开始
     */
    void onPrivateCallStart(boolean isCaller, List<Pair<String, String>> peers, Pair<String, String> caller);

    /**
     * 结束
     */
    void onPrivateCallEnd(boolean isCaller, List<Pair<String, String>> peers);

    /**
     * 邀请的响应等待时间
     * @return 响应等待时间
     */
    long getInviteResponseTimeout();

    /**
     * 回调
     */
    interface ResultCallback {
        /**
         * The implementations here pass 1 on success, 0 on failure and -1 when a cancel arrives
         * before joining finishes.
         */
        void callback(int result);
    }

}
