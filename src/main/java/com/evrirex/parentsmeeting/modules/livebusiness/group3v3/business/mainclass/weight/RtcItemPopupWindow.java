/*
 * Builds a popup for one student's tile with two actions, toggle video and toggle audio. The
 * constructor reads the status once, so the labels and visible items show the state at build time.
 * A click passes the status and its current enabled flag to the UserVideoActionListener, which
 * must be set after construction. The own tile gets turn-on/turn-off labels, other students get
 * watch/listen labels, and the RTCControler action type hides the audio item in several modes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 3V3在线课堂,点击item同窗,弹出popupwindow
 *  关闭或者开启同窗的视频和声音；
 *  3V3课上点击自己头像封麦和开麦
 */
public class RtcItemPopupWindow extends PopupWindow {

    private UserVideoActionListener userVideoActionListener;
    private Context mContext;

    private boolean isMe = false;
    private long stuId = 0;
    private LiveGetInfo mGetInfo;
    private UserRTCStatus mUserRTCStatus;

    public RtcItemPopupWindow(Context mContext, int width, int height, LiveGetInfo mGetInfo, UserRTCStatus userRTCStatus) {
        super(width, height);
        this.mContext = mContext;
        this.mGetInfo = mGetInfo;
        this.mUserRTCStatus = userRTCStatus;
        // Needs a non-null status with student info, or construction fails here.
        isMe = mUserRTCStatus.getStudentInfo().isMe();
        stuId = mUserRTCStatus.getStudentInfo().getStuId();
        setContentView(initView());
        // Focusable together with outside-touchable lets a tap outside the window dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setBackground(@DrawableRes int resId) {
        // Works only after construction, once the content view exists.
        View view = getContentView().findViewById(R.id.pop_3v3_rtc_background);
        view.setBackgroundResource(resId);
    }

    private View initView() {
        View view = View.inflate(mContext, R.layout.pop_3v3_rtc_operation, null);
        TextView videoTx = view.findViewById(R.id.pop_3v3_rtc_video);
        TextView audioTx = view.findViewById(R.id.pop_3v3_rtc_audio);
        View divider = view.findViewById(R.id.pop_3v3_rtc_divider);

        // 状态为0表示已关闭
        boolean videoOn = mUserRTCStatus.getUserVideoState() != 0;
        // Example: on the own tile, video state 1 and audio state 0 give "close video" and "open
        // microphone".
        boolean audioOn = mUserRTCStatus.getUserAudioState() != 0;

        if (isMe) {
            videoTx.setText(videoOn ? "关闭视频" : "打开视频");
            audioTx.setText(audioOn ? "关闭麦克风" : "打开麦克风");
        } else {
            videoTx.setText(videoOn ? "不看ta" : "看ta");
            audioTx.setText(audioOn ? "不听ta" : "听ta");
        }

        // 摄像头
        if (!mUserRTCStatus.hasCamera() || !isMe && mGetInfo.isSmoothMode()) {
            videoTx.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // 麦克风
        if (
                !mUserRTCStatus.hasMic()//不开麦
                        || RTCControler.getActionType().equals("idle")
                        || RTCControler.getActionType().equals("groupphoto")//大合照
                        || RTCControler.getActionType().equals("alwayturnvideo")) {
            // With one item left, the divider goes too. In gesture mode below, audio is hidden but
            // the divider is kept.
            audioTx.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        if (RTCControler.getActionType().equals("gesture")) {
            audioTx.setVisibility(View.GONE);
        }

        /**
         * 轮流发言且常开视频时，非发言者屏蔽开麦
         */
        if (RTCControler.getActionType().equals("rollspeech") &&
                RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType().equals("alwayturnvideo") &&
                !mUserRTCStatus.isSpeak()) {
            audioTx.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }


        videoTx.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userVideoActionListener != null) {
                    // Passes the status's current isEnableVideo flag, not the state used for the
                    // label; the listener decides what to do with it.
                    userVideoActionListener.onMuteVideo(mUserRTCStatus, mUserRTCStatus.isEnableVideo());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        audioTx.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteAudio(mUserRTCStatus, mUserRTCStatus.isEnableAudio());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Measured UNSPECIFIED so a caller can read the content size before showing the popup.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view;
    }

    public void setUserVideoActionListener(UserVideoActionListener userVideoActionListener) {
        this.userVideoActionListener = userVideoActionListener;
    }
}
