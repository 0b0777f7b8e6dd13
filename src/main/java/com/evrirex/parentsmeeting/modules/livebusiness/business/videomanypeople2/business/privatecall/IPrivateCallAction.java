/*
 * Describes a private call handler: audio changes when a call starts or ends, accept and cancel
 * handling, and an accept or deny invite dialog with a response timeout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.business.privatecall;

import android.util.Pair;
import android.view.View;

import java.util.List;

public interface IPrivateCallAction {

    /**
     * Receives one integer result once an accept request has been handled.
     */
    interface ResultCallback {

        void callback(int result);

    }

    void onPrivateCallStart(boolean isDirectCall, List<Pair<String, String>> studentList,
                            Pair<String, String> curStudent);

    void onPrivateCallEnd(boolean canceled,
                          List<Pair<String, String>> studentList,
                          String reason);

    void onPrivateCallAccept(String cid, ResultCallback callback);

    void onPrivateCallCancel();

    // 邀请弹窗的响应超时时间（毫秒）
    long getInviteResponseTimeout();

    /**
     * The two listeners are attached to the dialog's accept and deny buttons.
     */
    void showInviteDialog(boolean audioOnly, View.OnClickListener acceptListener, View.OnClickListener denyListener);

    boolean isInviteDialogShowing();

    void dismissInviteDialog();

}
