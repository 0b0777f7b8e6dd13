/*
 * Handles private calls by switching audio on the RTC engine that the event handler supplies, and
 * by showing an accept or deny invite dialog. In a direct call the local microphone is unmuted at
 * start and muted at end. Otherwise the listed students and the teacher are muted at start, then
 * unmuted at end. Accepting reports result 1 at once, cancelling does nothing, and the invite
 * timeout is fixed at 3000 ms.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.business.privatecall;

import android.app.Application;
import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.midatec.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.List;

public class PrivateCallBll1 implements IPrivateCallAction {

    /**
     * Supplies the strings and builds the dialog; its application context must be an Application
     * for the cast in showInviteDialog.
     */
    private final Context mContext;

    /**
     * Parsed with Util.safeParseLong each time the teacher's audio is muted or unmuted.
     */
    private final String mTeacherId;

    /**
     * Only the most recently created dialog is tracked, so isInviteDialogShowing and
     * dismissInviteDialog act on that one alone.
     */
    private ConfirmAlertDialog mDialog;

    private final PrivateCallEventHandler mEventHandler;

    /**
     * Package-private, so instances are created from within this package.
     */
    PrivateCallBll1(Context context, PrivateCallEventHandler eventHandler, String teacherId) {
        mContext = context;

        mEventHandler = eventHandler;
        mTeacherId = teacherId;
    }


    @Override
    public void showInviteDialog(boolean audioOnly, View.OnClickListener acceptListener,
                                 View.OnClickListener denyListener) {
        // Audio-only invites use dialog style 1 with a title only. Other invites use style 2, add
        // a message line, and use a different accept text.
        if (audioOnly) {
            mDialog = new ConfirmAlertDialog(mContext,
                    (Application) mContext.getApplicationContext(), false,
                    1);
            mDialog.initInfo(mContext.getString(R.string.video_many_people_private_call_invite),
                    null);
            mDialog.setCancelShowText(mContext.getString(R.string.video_many_people_private_call_invite_deny))
                    .setVerifyShowText(mContext.getString(R.string.video_many_people_private_call_invite_accept));
        } else {
            mDialog = new ConfirmAlertDialog(mContext,
                    (Application) mContext.getApplicationContext(), false, 2);
            mDialog.initInfo(mContext.getString(R.string.video_many_people_private_call_invite),
                    mContext.getString(R.string.video_many_people_private_call_invite_msg));
            mDialog.setCancelShowText(
                    mContext.getString(R.string.video_many_people_private_call_invite_deny))
                    .setVerifyShowText(
                            mContext.getString(R.string.video_many_people_private_call_invite_accept_open));
        }
        // Cancel is wired to the deny listener and verify to the accept listener.
        mDialog.setCancelBtnListener(denyListener);
        mDialog.setVerifyBtnListener(acceptListener);
        mDialog.showDialog();
    }

    @Override
    public boolean isInviteDialogShowing() {
        // Returns false until a dialog has been created.
        return mDialog != null && mDialog.isDialogShow();
    }

    @Override
    public void dismissInviteDialog() {
        // Cancels only a dialog that is currently showing; with none shown it does nothing.
        if (mDialog != null && mDialog.isDialogShow()) {
            mDialog.cancelDialog();
        }
    }

    @Override
    public void onPrivateCallStart(boolean isDirectCall,
                                   List<Pair<String, String>> studentList,
                                   Pair<String, String> curStudent) {
        RTCEngine engine = mEventHandler.getRTCEngine();
        // With no active engine, the call start is logged and no audio changes.
        if (engine == null) {
            MajorTeacherLog.log("PrivateCallBll1, onPrivateCallStart -> rtcEngine is null");
            return;
        }
        // A direct call toasts that the call is connected and opens the local microphone.
        if (isDirectCall) {
            mEventHandler.toast(R.string.video_many_people_accept_private_call_connected);
            engine.muteLocalAudio(false);
        } else {
            // A null student list skips the loop, but the teacher is still muted. For example,
            // students "101" and "102" produce three muteRemoteAudio(..., true) calls in all.
            if (studentList != null) {
                for (Pair<String, String> student : studentList) {
                    engine.muteRemoteAudio(Util.safeParseLong(student.first), true);
                }
            }
            engine.muteRemoteAudio(Util.safeParseLong(mTeacherId), true);
        }
    }

    @Override
    public void onPrivateCallEnd(boolean isDirectCall,
                                 List<Pair<String, String>> studentList,
                                 String reason) {
        RTCEngine engine = mEventHandler.getRTCEngine();
        if (engine == null) {
            MajorTeacherLog.log("PrivateCallBll1, onPrivateCallEnd -> rtcEngine is null");
            return;
        }
        // Reverses the start step: a direct call closes the microphone, and otherwise each listed
        // student is unmuted again.
        if (isDirectCall) {
            engine.muteLocalAudio(true);
        } else if (studentList != null) {
            for (Pair<String, String> student : studentList) {
                engine.muteRemoteAudio(Util.safeParseLong(student.first), false);
            }
        }

        // Runs in both branches, so the teacher is unmuted even after a direct call that never
        // muted them.
        engine.muteRemoteAudio(Util.safeParseLong(mTeacherId), false);
    }

    @Override
    public void onPrivateCallAccept(String cid, ResultCallback callback) {
        // The cid is not used; the callback runs synchronously with result 1.
        callback.callback(1);
    }

    @Override
    public void onPrivateCallCancel() {

    }

    @Override
    public long getInviteResponseTimeout() {
        // 3000 ms, or 3 seconds.
        return 3000;
    }
}
