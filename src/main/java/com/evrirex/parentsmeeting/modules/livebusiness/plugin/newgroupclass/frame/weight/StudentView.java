/*
 * Base class for student slots. It extends AbsStudentView fixed to GroupClassUserRtcStatus,
 * whatever T is. It gives empty defaults for the callbacks, the counter animations and the layout
 * hooks, so subclasses such as Student3v3FrameView override only what they draw. It also keeps a
 * click listener and a mute flag for subclasses to read.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;

public class StudentView<T extends UserRTCStatus> extends AbsStudentView<GroupClassUserRtcStatus> {

    /**
     * Defaults to true until setEnableMute changes it.
     */
    protected boolean mEnableMute = true;
    protected OnUserClickListener onUserClickListener;
    protected DataStorage dataStorage;

    public StudentView(Context context) {
        super(context);
    }

    public StudentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public StudentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StudentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    public void setEnableMute(boolean enableMute) {
        mEnableMute = enableMute;
    }

    /**
     * Empty here; Student3v3FrameView animates its energy counter instead.
     */
    public void smoothAddEnergyNum(int energy) {

    }

    public void smoothAddGoldNum(int coin) {
    }

    @Override
    protected void onChoose(boolean isChoose) {

    }

    @Override
    protected void reportAudioVolumeOfSpeaker(int audioVolume) {

    }

    @Override
    protected void onMicEnable(boolean isEnable) {

    }

    @Override
    protected void onMicError() {

    }

    public void setDataStorage(DataStorage dataStorage, String logTag) {

    }

    /**
     * Only passes the status on to AbsStudentView; subclasses add their own drawing after calling
     * it.
     */
    @Override
    public void setUserStatus(GroupClassUserRtcStatus userStatus) {
        super.setUserStatus(userStatus);
    }

    @Override
    protected void onVideoState(RTCVideoState state) {

    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        // No video container and no layout at this level; Student3v3FrameView supplies both.
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews(View root) {
    }

    public void destroy() {

    }

}
