/*
 * A popup with video and audio buttons for one student's tile in a group-class RTC view. The
 * constructor stores the student's RTC status, the video and audio interaction flags, and whether
 * the student is the local user. It then builds the view. Button labels are chosen from the camera
 * and mic states at build time and are not refreshed later. isHideVideoButton and
 * isHideAudioButton decide which buttons appear. A click passes the status object and whether that
 * stream is currently on to the listener. Without a listener, a click is only tracked.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;

public class TutorAccompanyPopupWindow extends PopupWindow {

    private TextView audioButton;
    private TextView videoButton;
    private GroupClassUserRtcStatus mUserRTCStatus;
    private boolean mVideoInteract;
    private boolean mAudioInteract;
    private boolean isMe = false;
    private long stuId = 0;
    private Context mContext;
    private DataStorage dataStorage;

    private UserVideoActionListener userVideoActionListener;
    public TutorAccompanyPopupWindow(Context context, int width, int height, GroupClassUserRtcStatus userRTCStatus, boolean videoInteract, boolean audioInteract, DataStorage dataStorage) {
        super(width, height);
        this.mContext = context;
        this.mUserRTCStatus = userRTCStatus;
        mVideoInteract = videoInteract;
        mAudioInteract = audioInteract;
        // getGroupHonorStudent must be non-null here, because both isMe and stuId are read from
        // it.
        isMe = (mUserRTCStatus.getGroupHonorStudent().isMe());
        stuId = (mUserRTCStatus.getGroupHonorStudent().getStuId());
        this.dataStorage = dataStorage;
        // initView reads isMe, the interaction flags and dataStorage, so every field must be
        // assigned before this call.
        setContentView(initView());
        // With focusable and outside-touchable both set, a touch outside the popup dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private View initView() {

        View view = View.inflate(mContext, R.layout.pop_3v3_rtc_operation, null);
        videoButton = view.findViewById(R.id.pop_3v3_rtc_video);
        audioButton = view.findViewById(R.id.pop_3v3_rtc_audio);
        View divider = view.findViewById(R.id.pop_3v3_rtc_divider);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) videoButton.getLayoutParams();
        // Each button gets a fixed width of 84dp converted to pixels, overriding whatever width
        // the layout gives it.
        lp1.width = XesDensityUtils.dp2px(84);
        videoButton.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) audioButton.getLayoutParams();
        lp2.width = XesDensityUtils.dp2px(84);
        audioButton.setLayoutParams(lp2);
        divider.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_1a878e9a));

        // Any nonzero state counts as on. Only 0 means off.
        boolean userVideoOpen = mUserRTCStatus.getUserVideoState() != 0;
        boolean userAUdioOpen = mUserRTCStatus.getUserAudioState() != 0;

        // The local user sees labels for switching their own camera or mic. For other students,
        // the labels are about seeing or hearing that student.
        if (isMe) {
            videoButton.setText(userVideoOpen ? "关闭视频" : "打开视频");
            audioButton.setText(userAUdioOpen ? "关闭麦克风" : "打开麦克风");
        } else {
            videoButton.setText(userVideoOpen ? "不看ta" : "看ta");
            audioButton.setText(userAUdioOpen ? "不听ta" : "听ta");
        }
        // The shared divider is hidden if either button is hidden. It therefore shows only when
        // both buttons are visible.
        if (isHideVideoButton()) {
            videoButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }


        if (isHideAudioButton()) {
            audioButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userVideoActionListener != null) {
                    // The current video state is read from the status object at click time. It is
                    // not taken from the label set during build.
                    userVideoActionListener.onMuteVideo(mUserRTCStatus, mUserRTCStatus.getUserVideoState() != 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteAudio(mUserRTCStatus, mUserRTCStatus.getUserAudioState()!=0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // measure(0,0) measures with unspecified bounds, so the view's measured width and height
        // are known before the popup is shown.
        view.measure(0,0);
        return view;
    }

    public void setUserVideoActionListener(UserVideoActionListener userVideoActionListener){
        this.userVideoActionListener = userVideoActionListener;
    }

    public TextView getVideoButton() {
        return videoButton;
    }

    public TextView getAudioButton() {
        return audioButton;
    }

    /**
     * True only when the student is linked on mic and is also the local user.
     */
    private boolean isMeLinkMic() {
        return mUserRTCStatus.isLinkMic() && (mUserRTCStatus.getGroupHonorStudent().isMe());
    }

    /**
     * The checks run in order, and the first match hides the button. For example, for another
     * student in fluent mode the button is hidden even when video interaction is on. For the local
     * user, only a missing camera or a teacher video mute hides it.
     */
    private boolean isHideVideoButton() {
        if (!mUserRTCStatus.hasCamera()) {
            //没有摄像头
            return true;
        }
        if (!isMe && dataStorage.getRoomData().isFluentMode()){
            //流畅模式只能操作自己的
            return true;
        }

        if (!isMe && !mVideoInteract) {
            //互动模式未开启
            return true;
        }


        if (mUserRTCStatus.isTeacherMuteVideo()) {
            //老师禁用视频
            return true;
        }

        return false;
    }

    /**
     * If audio interaction is off, the button still shows when the local user is linked on mic.
     * For any other student it is hidden. A missing mic or a teacher audio mute hides it in every
     * case.
     */
    private boolean isHideAudioButton() {
        if (!mUserRTCStatus.hasMic()) {
            //没有麦克风
            return true;
        }

        if (!mAudioInteract && !isMeLinkMic()) {
            //互动模式没有打开
            return true;
        }


        if (mUserRTCStatus.isTeacherMuteAudio()) {
            //老师禁用音频
            return true;
        }

        return false;
    }

}
