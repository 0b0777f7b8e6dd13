/*
 * Builds a per-student action popup with a video toggle and an audio toggle. Labels come from the
 * student's current video and audio states and from whether the tile is the local student.
 * isHideVideoButton and isHideAudioButton decide which buttons are hidden. Clicks pass the status
 * and its current enable flag to the registered UserVideoActionListener. The content is measured
 * at construction so a caller can size and place the popup, and the buttons are exposed for later
 * relabeling.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * tutor伴学展示界面的popWindow
 */
public class TutorAccompanyPopupWindow extends PopupWindow {
    private Context mContext;
    private LiveGetInfo mGetInfo;
    private UserRTCStatus mUserRTCStatus;
    /**
     * Interaction flags from the caller. When false, the video button is hidden on other students'
     * tiles, and the audio button everywhere except the local student's own tile while linked.
     */
    private boolean mVideoInteract;
    private boolean mAudioInteract;
    private boolean isMe = false;
    private long stuId = 0;
    private UserVideoActionListener userVideoActionListener;
    private TextView videoButton;
    private TextView audioButton;

    public TutorAccompanyPopupWindow(Context context, int width, int height, LiveGetInfo getInfo, UserRTCStatus userRTCStatus, boolean videoInteract, boolean audioInteract) {
        super(width, height);
        this.mContext = context;
        this.mGetInfo = getInfo;
        this.mUserRTCStatus = userRTCStatus;
        this.mVideoInteract = videoInteract;
        this.mAudioInteract = audioInteract;
        // isMe is set before initView runs, because labels and hiding depend on it.
        isMe = mUserRTCStatus.getStudentInfo().isMe();
        stuId = mUserRTCStatus.getStudentInfo().getStuId();
        setContentView(initView());
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private View initView() {
        View view = View.inflate(mContext, R.layout.pop_3v3_rtc_operation, null);
        videoButton = view.findViewById(R.id.pop_3v3_rtc_video);
        audioButton = view.findViewById(R.id.pop_3v3_rtc_audio);
        View diviver = view.findViewById(R.id.pop_3v3_rtc_divider);

        LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) videoButton.getLayoutParams();
        videoParams.width = XesDensityUtils.dp2px(84);
        videoButton.setLayoutParams(videoParams);
        LinearLayout.LayoutParams audioParams = (LinearLayout.LayoutParams) audioButton.getLayoutParams();
        audioParams.width = XesDensityUtils.dp2px(84);
        audioButton.setLayoutParams(audioParams);
        diviver.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_1a878e9a));

        // Any nonzero state counts as on. For example, a local student with video on sees 关闭视频,
        // while another student's tile with video on shows 不看ta.
        boolean videoState = mUserRTCStatus.getUserVideoState() != 0;
        boolean audioState = mUserRTCStatus.getUserAudioState() != 0;
        if (isMe) {
            videoButton.setText(videoState ? "关闭视频" : "打开视频");
            audioButton.setText(audioState ? "关闭麦克风" : "打开麦克风");
        } else {
            videoButton.setText(videoState ? "不看ta" : "看ta");
            audioButton.setText(audioState ? "不听ta" : "听ta");
        }

        //是否隐藏视频关闭按钮
        if (isHideVideoButton()) {
            // The single divider is hidden whenever either button is hidden, leaving at most one
            // button with no separator.
            videoButton.setVisibility(View.GONE);
            diviver.setVisibility(View.GONE);
        }
        //是否隐藏麦克风
        if (isHideAudioButton()) {
            audioButton.setVisibility(View.GONE);
            diviver.setVisibility(View.GONE);
        }
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing. The popup itself never changes the
                // status or its labels.
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteVideo(mUserRTCStatus, mUserRTCStatus.isEnableVideo());
                }
            }
        });
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteAudio(mUserRTCStatus, mUserRTCStatus.isEnableAudio());
                }
            }
        });
        // Measured unconstrained so callers can read its size before showing it.
        view.measure(0, 0);
        return view;
    }

    public void setUserVideoActionListener(UserVideoActionListener userVideoActionListener) {
        this.userVideoActionListener = userVideoActionListener;
    }

    public TextView getVideoButton() {
        return videoButton;
    }

    public TextView getAudioButton() {
        return audioButton;
    }

    private boolean isMeLinkMic() {
        return mUserRTCStatus.isLinkMic() && mUserRTCStatus.getStudentInfo().isMe();
    }

    /**
     * 是否隐藏关闭视频按钮
     */
    private boolean isHideVideoButton() {
        // Checks run in order, and any match hides the button: no camera, another student in
        // smooth mode, another student without video interaction, or video muted by the teacher.
        if (!mUserRTCStatus.hasCamera()) {
            return true;
        } else if (!isMe && mGetInfo.isSmoothMode()) {
            return true;
        } else if (!isMe && !mVideoInteract) {
            return true;
        } else if (mUserRTCStatus.isTeacherMuteVideo()) {
            return true;
        }
        return false;
    }


    private boolean isHideAudioButton() {
        if (!mUserRTCStatus.hasMic()) {
            return true;
        } else if (!mAudioInteract && !isMeLinkMic()) {
            return true;
        } else if (mUserRTCStatus.isTeacherMuteAudio()) {
            return true;
        }
        return false;
    }

}
