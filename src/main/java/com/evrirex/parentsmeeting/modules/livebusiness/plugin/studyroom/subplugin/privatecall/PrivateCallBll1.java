/*
 * Runs the private call inside the one shared RTC room, so no room is ever switched. The invite is
 * a ConfirmAlertDialog, and accepting succeeds at once with result 1. Start and end only mute or
 * unmute audio streams on the room taken from the sub-plugin. When the local student is the one
 * called, its own audio is sent; otherwise the peers' and the teacher's audio are silenced until
 * the call ends. Cancel has nothing to undo and does nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall;

import android.app.Application;
import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.List;

public class PrivateCallBll1 implements IPrivateCallAction {

    private final Context mContext;
    private final String mTeacherId;
    private final PrivateCallSubPlugin mSubPlugin;
    /**
     * Replaced on each showInviteDialog call and read by the showing and dismiss checks; null
     * until the first invite.
     */
    private ConfirmAlertDialog mDialog;

    PrivateCallBll1(Context context,PrivateCallSubPlugin subPlugin,String teacherId) {
        mContext = context;
        mSubPlugin = subPlugin;
        mTeacherId = teacherId;
    }

    @Override
    public void showInviteDialog(boolean typeNewUpdate,View.OnClickListener acceptListener, View.OnClickListener cancelListener) {
        // The new-style invite has only a title and a plain accept label, while the older one adds
        // a message line and a different accept label; both use the same deny text.
        if(typeNewUpdate){
            mDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            mDialog.initInfo(mContext.getString(R.string.video_many_people_private_call_invite), null);
            mDialog.setCancelShowText(mContext.getString(R.string.video_many_people_private_call_invite_deny))
                    .setVerifyShowText(mContext.getString(R.string.video_many_people_private_call_invite_accept));
        }else{
            mDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 2);
            mDialog.initInfo(mContext.getString(R.string.video_many_people_private_call_invite), mContext.getString(R.string.video_many_people_private_call_invite_msg));
            mDialog.setCancelShowText(mContext.getString(R.string.video_many_people_private_call_invite_deny))
                    .setVerifyShowText(mContext.getString(R.string.video_many_people_private_call_invite_accept_open));
        }
        mDialog.setCancelBtnListener(cancelListener);
        mDialog.setVerifyBtnListener(acceptListener);
        mDialog.showDialog();
    }

    @Override
    public boolean isInviteDialogShowing() {
        // False when no dialog has been built yet.
        return mDialog != null && mDialog.isDialogShow();
    }

    @Override
    public void dismissInviteDialog() {
        if (mDialog != null && mDialog.isDialogShow()) {
            mDialog.cancelDialog();
        }
    }

    @Override
    public void onPrivateCallAccept(ResultCallback callback) {
        // No network step is needed, so the callback runs synchronously with 1 before this method
        // returns.
        callback.callback(1);
    }

    @Override
    public void onPrivateCallCancel() {
    }

    @Override
    public void onPrivateCallStart(boolean isCaller, List<Pair<String, String>> peers, Pair<String, String> caller) {
        IRtcRoom rtcRoom = mSubPlugin.getRtcRoom();
        // Without a room nothing can be switched, so the event is only logged and ignored.
        if (rtcRoom == null) {
            StudyRoomDebugLog.get().log("PrivateCallBll1, onPrivateCallStart -> rtcEngine is null");
            return;
        }

        // 是否是私聊连麦对象
        if (isCaller) {
            // 显示toast提示
            Util.showBigToast(mContext.getString(R.string.video_many_people_accept_private_call_connected));
            // 开启自己的声音上抛
            rtcRoom.enableAudioNetStream(Util.getMyUidLong(), true);
        } else {
            // 关闭参加私聊连麦的学生的音频流
            if (peers != null) {
                // Each peer's first element holds the uid as a string and is parsed with
                // Util.safeParseLong.
                for (Pair<String, String> peer : peers) {
                    rtcRoom.enableAudioNetStream(Util.safeParseLong(peer.first), false);
                }
            }
            // 关闭老师的音频流
            rtcRoom.enableAudioNetStream(Util.safeParseLong(mTeacherId), false);
        }
    }

    @Override
    public void onPrivateCallEnd(boolean isCaller, List<Pair<String, String>> peers) {
        IRtcRoom rtcRoom = mSubPlugin.getRtcRoom();
        if (rtcRoom == null) {
            StudyRoomDebugLog.get().log("PrivateCallBll1, onPrivateCallEnd -> rtcEngine is null");
            return;
        }

        // End mirrors start: the called student stops sending its own audio, and everyone else
        // re-enables each peer's audio.
        if(isCaller) {
            rtcRoom.enableAudioNetStream(Util.getMyUidLong(), false);
        }
        else {
            if (peers != null) {
                for (Pair<String, String>  peer : peers) {
                    rtcRoom.enableAudioNetStream(Util.safeParseLong(peer.first), true);
                }
            }
        }
        // Runs in both branches, so the teacher's audio is switched on for the called student too,
        // even though start never turned it off for that student.
        rtcRoom.enableAudioNetStream(Util.safeParseLong(mTeacherId),true);
    }

    @Override
    public long getInviteResponseTimeout() {
        // Compare the 10 * 1000 in PrivateCallBll2, whose accept fetches a token and joins another
        // room before answering.
        return 3000;
    }
}
