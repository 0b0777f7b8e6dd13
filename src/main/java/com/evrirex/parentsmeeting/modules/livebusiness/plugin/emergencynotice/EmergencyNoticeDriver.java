/*
 * Shows a notice dialog when a live-room message of type "10133" arrives. onMessage parses the
 * JSON body and picks a dialog layout type from the cancelable flag and whether title and content
 * are empty. It then schedules alert on the Android main thread. alert builds a ConfirmAlertDialog
 * and keeps it in mDialog. Its verify button may open jumpUrl and then leaves the live room, its
 * cancel button just dismisses, and onDestroy dismisses whatever is still showing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.emergencynotice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.business.JumpBll;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应急通知
 */
public class EmergencyNoticeDriver extends BaseLivePluginDriver {
    private ConfirmAlertDialog mDialog;

    public EmergencyNoticeDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    public void onMessage(String type, String message) {
        // Only type "10133" is handled; every other message type is ignored.
        if (TextUtils.equals(type, "10133")) {
            try {
                // Malformed JSON throws JSONException and nothing is shown. Missing keys read as
                // "" (strings) or false (cancelable), so a notice without "cancelable" is treated
                // as non-cancelable.
                JSONObject object = new JSONObject(message);
                String title = object.optString("title");
                String content = object.optString("content");
                boolean isCancelable = object.optBoolean("cancelable");
                String jumpUrl = object.optString("jumpUrl");
                String verifyText = object.optString("verifyText");
                String cancelText = object.optString("cancelText");

                //默认类型 4
                int finalDialogType = 4;
                if (isCancelable) {
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                        if (TextUtils.isEmpty(title)) {
                            finalDialogType = 6; //6:无标题
                        } else if (TextUtils.isEmpty(content)) {
                            finalDialogType = 1; //1:无正文
                        }
                    } else {
                        finalDialogType = 2; //2:带标题和正文
                    }
                } else {//不能取消的
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                        if (TextUtils.isEmpty(title)) {
                            finalDialogType = 7; //7:无标题
                        } else if (TextUtils.isEmpty(content)) {
                            finalDialogType = 3; //3:无正文
                        }

                    }
                }

                // finalDialogType is reassigned above, so it must be copied into a final local
                // before the anonymous Runnable can capture it.
                final int finalDialogType1 = finalDialogType;
                // alert creates and shows a dialog, so it is posted to the main thread instead of
                // running on the message thread.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        alert(finalDialogType1, title, content, jumpUrl, verifyText, cancelText);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void alert(int alertType, String title, String content, String jumpUrl, String verifyText, String cancelText) {
        // Only one notice dialog at a time. A notice that arrives while mDialog is set is dropped,
        // not queued. Only the verify or cancel listener, or onDestroy, clears mDialog again.
        if (mDialog != null) {
            return;
        }
        // The context is held weakly; if it has already been collected, the notice is dropped and
        // mDialog stays null.
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        if (context == null) {
            return;
        }
        mDialog = new ConfirmAlertDialog(context, (Application) context.getApplicationContext(), false, alertType);
        mDialog.initInfo(title, content)
                .setCancelShowText(cancelText)
                .setVerifyShowText(verifyText);

        mDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty jumpUrl skips navigation, but the room is still left below.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    JumpBll.getInstance(context).startMoudle(Uri.parse(jumpUrl));
                }
                // With a provider the room is left through backLiveRoom; otherwise the activity is
                // finished only when the context is an Activity.
                if (mLiveRoomProvider != null) {
                    mLiveRoomProvider.backLiveRoom();
                } else {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
                // Clearing mDialog lets the next notice through the guard at the top of alert.
                mDialog = null;
            }
        });

        mDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancelDialog();
                mDialog = null;
            }
        });
        mDialog.showDialog();
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog still open when the plugin is torn down, so it does not outlive the
        // room.
        if (mDialog != null) {
            mDialog.cancelDialog();
            mDialog = null;
        }
    }
}
