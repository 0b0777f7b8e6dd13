/*
 * Gives every MultiVideoStateListener callback an empty body, so a listener can extend this class
 * and override only the state changes it needs. MultiVideoStateManager calls these methods
 * directly from its setters, on the setter's thread, while holding its listener-list lock.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager;

/**
 * 视频状态查看类，仅添加关注的属性
 */
public class BaseMultiVideoStateListener implements MultiVideoStateListener {

    @Override
    public void onVideoModeStateChange(boolean isVideoMode) { }

    @Override
    public void onMuteAllStateChange(boolean muteAll) { }

    @Override
    public void onMuteMeStateChange(boolean muteMe) { }

    @Override
    public void onMyAudioStateChange(int oldState, int state) { }

    @Override
    public void onMyVideoStateChange(int oldState, int state) { }

    @Override
    public void onUserVideoStateChange(long userId, boolean state) { }

    @Override
    public void onUserAudioStateChange(long userId, boolean state) { }

    @Override
    public void onUserVolumeStateChange(long userId, int gearVolume) { }

    @Override
    public void onUserRTCStateChange(long userId, int oldState, int state) { }

}
