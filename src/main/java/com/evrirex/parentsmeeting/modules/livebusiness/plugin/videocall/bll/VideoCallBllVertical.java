/*
 * Portrait variant of the shared video-call logic: it returns the portrait video size, uses a
 * black toast and announces when the teacher starts a call. It also puts a confirmation dialog in
 * front of both raising and withdrawing a hand. It reads and updates the raise-hand state,
 * context, source and interact id held by VideoCallBllBase.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll;

import android.app.Application;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.VideoCallRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

public class VideoCallBllVertical extends VideoCallBllBase {


    public VideoCallBllVertical(VideoCallDriver videoCallDriver, BaseVideoCallView videoCallPager, DataStorage dataStorage, VideoCallHelper videoCallHelperProvider, DLLoggerToDebug logToFile, VideoCallLog businessLog) {
        super(videoCallDriver, videoCallPager, dataStorage, videoCallHelperProvider, logToFile, businessLog);
    }

    @Override
    protected void toast(String s) {
        BigLiveToast.showBlackToast(s);
    }


    @Override
    public void videoCallOn(String actId, String from) {
        super.videoCallOn(actId, from);
        // The toast is shown after the base class has handled the start.
        toast("老师发起了视频连麦");
    }

    @Override
    protected VideoCallRequestParams.VideoSize getVideoSize() {
        return VideoCallRequestParams.PORTRAIT_SIZE;
    }

    @Override
    protected View.OnClickListener getOnRaiseHandClick() {
        return view -> {
            if (mRaiseHandState == 0) {
                // The dialog needs the Application, which is taken by casting the context's
                // application context.
                ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
                confirmAlertDialog.initInfo(mContext.getString(R.string.apply_video_call), null);
                confirmAlertDialog.setVerifyBtnListener(view1 -> {
                    // Confirming only starts the permission check, and the raise-hand state is not
                    // changed here.
                    checkPermissions();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view1);
                });
                confirmAlertDialog.showDialog();
            } else {
                ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
                confirmAlertDialog.initInfo(mContext.getString(R.string.cancel_video_call), null);
                confirmAlertDialog.setVerifyBtnListener(view1 -> {
                    // Confirming tells the driver to give up the mic before the local state drops
                    // back to 0 and the UI refreshes.
                    mVideoCallDriver.giveUpMicro(mFrom, mInteractId);
                    mRaiseHandState = 0;
                    updateUI();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view1);
                }); // 点击事件
                confirmAlertDialog.showDialog();
            }
            // The outer button click is tracked whenever it happens, whether or not the dialog is
            // later confirmed.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        };
    }
}
