/*
 * Builds a small popup with a video button and an audio button for one user's tile in a live
 * class. The labels depend on whether the tile is the current user and whether that user's camera
 * and mic are on. Each button is hidden when its interaction is switched off or the device is
 * missing. A click reports the current state to the listener that was set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;

/**
 * @description 点击弹出视频操作对话框
 */

public class RtcItemPopupWindow extends PopupWindow {

    private Context mContext;
    private DataStorage dataStorage;
    /**
     * 是否为当前用户本人
     */
    private boolean isMe = false;
    private UserRTCStatus mUserRTCStatus;
    private long stuId = 0;
    private UserVideoActionListener userVideoActionListener;
    private boolean mAudioInteractOpen;
    private boolean mVideoInteractOpen;

    public RtcItemPopupWindow(Context context, int width, int height, DataStorage dataStorage, UserRTCStatus userRTCStatus, boolean audioInteractOpen, boolean videoInteractOpen) {
        super(width, height);
        this.mContext = context;
        this.dataStorage = dataStorage;
        this.mAudioInteractOpen = audioInteractOpen;
        this.mVideoInteractOpen = videoInteractOpen;
        mUserRTCStatus = userRTCStatus;
        stuId = mUserRTCStatus.getStuId();
        // The current user is detected by comparing the stored user id string with the tile's
        // student id turned into a string.
        isMe = dataStorage.getUserInfo().getId().equals(String.valueOf(stuId));
        // The content view is built here, so setBackground works on any instance once it has been
        // constructed.
        setContentView(initView());
        // Being focusable together with accepting outside touches lets the popup take input and
        // react to taps outside its bounds.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setBackground(@DrawableRes int id) {
        getContentView().findViewById(R.id.pop_3v3_rtc_background).setBackgroundResource(id);
    }

    private View initView() {
        View view = View.inflate(mContext, R.layout.pop_3v3_rtc_operation, null);
        TextView tvVideo = view.findViewById(R.id.pop_3v3_rtc_video);
        TextView tvAudio = view.findViewById(R.id.pop_3v3_rtc_audio);
        View divider = view.findViewById(R.id.pop_3v3_rtc_divider);
        // Any non-zero state counts as open. The labels mean turn off or turn on for the current
        // user, and stop or start watching or listening for other users.
        boolean isOpenVideo = mUserRTCStatus.getUserVideoState() != 0;
        boolean isOpenAudio = mUserRTCStatus.getUserAudioState() != 0;
        if (isMe) {
            tvVideo.setText(isOpenVideo ? "关闭视频" : "打开视频");
            tvAudio.setText(isOpenAudio ? "关闭麦克风" : "打开麦克风");
        } else {
            tvVideo.setText(isOpenVideo ? "不看ta" : "看ta");
            tvAudio.setText(isOpenAudio ? "不听ta" : "听ta");
        }
        if (isHideVideoButton()) {
            tvVideo.setVisibility(View.GONE);
            // One divider sits between the two buttons, so hiding either button hides the divider
            // too.
            divider.setVisibility(View.GONE);
        }
        if (isHideAudioButton()) {
            tvAudio.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (userVideoActionListener != null) {
                    // The second argument is read when the click happens and is true when video is
                    // currently on, so the listener gets the live state, not the one used for the
                    // label.
                    userVideoActionListener.onMuteVideo(mUserRTCStatus, mUserRTCStatus.getUserVideoState() != 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (userVideoActionListener != null) {
                    // This follows the same rule as video: true means the audio state is currently
                    // non-zero.
                    userVideoActionListener.onMuteAudio(mUserRTCStatus, mUserRTCStatus.getUserAudioState() != 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Measuring with unspecified specs fills in the measured size before the popup is shown,
        // so callers can read it to place the window.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view;
    }

    /**
     * If no listener is set, clicks do nothing except the tracking call.
     */
    public void setUserVideoActionListener(UserVideoActionListener listener) {
        this.userVideoActionListener = listener;
    }

    public boolean isHideAudioButton() {
        if (!mAudioInteractOpen) {
            return true;
        }
        return !mUserRTCStatus.hasMic();
    }

    public boolean isHideVideoButton() {
        if (!mVideoInteractOpen) {
            return true;
        }

        if (!mUserRTCStatus.hasCamera()) {
            return true;
        }
        if (!isMe) {
            // In fluent mode the video button is hidden only for other users, so the current user
            // can still switch their own camera.
            if (dataStorage.getRoomData().isFluentMode()) {
                return true;
            }
        }
        return false;
    }
}
