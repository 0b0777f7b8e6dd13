/*
 * Pad variant of the student tile. It swaps in its own layout and a no-student view, and styles
 * the energy label for 1v6 PK classes. It also maps each RTC video state to which parts of the
 * tile are visible, which state icon is shown and whether muting is allowed. Moves into and out of
 * a connected video go to personVideoView instead of changing visibility.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.RTCVideoState;

public class Student1v6PadView extends Student3v3ThreeView {
    public Student1v6PadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Student1v6PadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Student1v6PadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_three_rtc_student_pad;
    }

    /**
     * Shown only for the NO_STUDENT state in onVideoState.
     */
    private View tvNoStudent;

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        tvNoStudent = rootView.findViewById(R.id.fl_item_3v3_three_rtc_name_no_student);
    }

    @Override
    public void setUserStatus(UserRTCStatus userRTCStatus) {
        super.setUserStatus(userRTCStatus);
    }

    @Override
    protected void setEnergyBk() {
        // Applies only in 1v6 PK classes with a known user. It sets the selector background with 4
        // dp horizontal padding and marks the label selected for students outside the viewer's
        // team, so the selector's selected state styles opponents and its default state styles
        // teammates. Missing student info leaves the selected state as it was.
        if (mGetInfo != null && mGetInfo.isHas1v6Pk()) {
            if(userStatus != null){
                int widthDp = XesDensityUtils.dp2px(4);
                tvEnergy.setBackgroundResource(R.drawable
                        .selector_1v6_item_energy_background);
                tvEnergy.setPadding(widthDp, 0, widthDp, 0);
                if(userStatus.getStudentInfo() != null){
                    if(userStatus.getStudentInfo().isMyTeam()){
                        tvEnergy.setSelected(false);
                    }else{
                        tvEnergy.setSelected(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onVideoState(RTCVideoState rtcVideoState) {
        // Each state below only adjusts these defaults: most views visible, video and head hidden,
        // no state icon, muting disabled.
        final int visible = View.VISIBLE;
        final int gone = View.GONE;
        final int trs = INVISIBLE;
        int targetIcon = 0;
        boolean showOffineView = false;
        boolean showNoStudent = false;
        int headViewVisibility = gone;
        int infoRootVisibility = visible;
        int videoViewVisibility = gone;
        int energyVisibility = visible;
        boolean enableMute = false;

        // A move from CONNECTED to NO_VIDEO, or from any other state to CONNECTED, is handled by
        // personVideoView alone, starting from the student's icon URL. Both cases return before
        // any visibility changes, so the CONNECTED case of the switch is reached only when the
        // previous state was already CONNECTED.
        if (lastState == RTCVideoState.CONNECTED && rtcVideoState == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent student = userStatus.getStudentInfo();
            if(student != null){
                personVideoView.startIn(student.getIconUrl());
            }
            return;
        } else if (lastState != RTCVideoState.CONNECTED && rtcVideoState == RTCVideoState.CONNECTED) {
            GroupHonorStudent student = userStatus.getStudentInfo();
            if(student != null) {
                personVideoView.startOut(student.getIconUrl());
            }
            return;
        }
        switch (rtcVideoState) {
            case OFFLINE:
                ivMic.setVisibility(gone);
                voiceWave.setVisibility(gone);
                showOffineView = true;
                headViewVisibility = visible;
                break;
            case NO_VIDEO:
            case CONNECTING:
            case FLUENT:
                headViewVisibility = View.VISIBLE;
                enableMute = true;
                break;
            // No student: the info row turns invisible but keeps its space, the energy label is
            // removed, and the no-student view is shown.
            case NO_STUDENT:
                targetIcon = R.drawable.group3v3_three_item_no_student_pad;
                infoRootVisibility = trs;
                energyVisibility = gone;
                showNoStudent = true;
                break;
            case CAMERA_ERROR:
                targetIcon = R.drawable.group3v3_three_item_no_camera_pad;
                enableMute = true;
                break;
            case AI:
                targetIcon = R.drawable.group3v3_three_item_ido_pad;
                break;
            case CONNECTED:
                videoViewVisibility = visible;
                enableMute = true;
                break;
            case CHOOSE:
                targetIcon = R.drawable.group3v3_three_item_choose_pad;
                break;
            default:
                break;
        }

        // In in-training mode the video is hidden unless the live status is accompany, whatever
        // the state allowed.
        if(mGetInfo != null && "in-training".equals(mGetInfo.getMode())) {    // 冲刺训练 陪伴直播
            if(!mGetInfo.getLiveStatus().isAccompany()){
                videoViewVisibility = gone;
            }
        }

        ivOffline.setVisibility(showOffineView ? visible : gone);
        ivHead.setVisibility(headViewVisibility);
        setVideoViewVisibility(videoViewVisibility == visible);
        videoContainer.setVisibility(videoViewVisibility);
        // The state icon turns invisible rather than gone, so it keeps its place in the layout.
        ivState.setVisibility(targetIcon != 0 ? visible : trs);
        // The energy label is never shown during playback.
        tvEnergy.setVisibility(isPlayBack ? GONE : energyVisibility);
        infoRoot.setVisibility(infoRootVisibility);
        tvNoStudent.setVisibility(showNoStudent ? visible : gone);
        // Muting another student is disabled while the RTC action type is idle; for the local
        // user, or under any other action type, the video state decides.
        if(RTCControler.getActionType().equals("idle") && !isMe()){
            mEnableMute = false;
        }else{
            mEnableMute = enableMute;
        }
        if (targetIcon != 0) {
            ivState.setImageResource(targetIcon);
        }
    }
}
