/*
 * Default RTC room settings that subclasses adjust. The defaults are 320x240 video at 15 fps with
 * bitrate 200 and adaptive orientation, audio at 16000 in call mode, the audience role, no content
 * inspection, and local and remote behaviours with every mute flag false. Video, audio, role and
 * inspection objects are replaced through setters. The two behaviour objects are final references,
 * so they are changed in place through their own methods.
 */
package com.evrirex.base.live.rtc.strategy;

import com.midatec.omni.RTCEngine;

/**
 * RTC 房间的配置策略：视频编码、音频、角色、内容审核和默认拉流行为
 */
public abstract class BaseStrategy {
    /**
     * VideoConfiguration is immutable, so changing any encoding value means building a new
     * instance and passing it to setVideoConfiguration.
     */
    private VideoConfiguration videoConfiguration = new VideoConfiguration(320, 240, 15, 200,
            RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE);
    /**
     * AudioConfiguration is mutable and belongs to this strategy alone, so calling setAudioBitrate
     * on the getter's result changes this strategy directly.
     */
    private AudioConfiguration audioConfiguration = new AudioConfiguration(16000, RTCEngine.RTCAudioMode.Mode_Call);
    private RTCEngine.RTCRole role = RTCEngine.RTCRole.RTCRoleAudience;
    /**
     * Both inspection configs stay null until set, so readers must handle null as "no inspection
     * configured".
     */
    private ContentInspectConfiguration contentInspectConfiguration;
    private ContentInspectExtraConfiguration contentInspectExtraConfiguration;
    /**
     * Created once here and final, so every getter call returns the same object and in-place
     * changes persist for the life of the strategy.
     */
    private final LocalBehavior localBehavior = new LocalBehavior();
    private final RemoteBehavior remoteBehavior = new RemoteBehavior();

    public VideoConfiguration getVideoConfiguration() {
        return videoConfiguration;
    }

    public void setVideoConfiguration(VideoConfiguration videoConfiguration) {
        this.videoConfiguration = videoConfiguration;
    }

    public AudioConfiguration getAudioConfiguration() {
        return audioConfiguration;
    }

    public void setAudioConfiguration(AudioConfiguration audioConfiguration) {
        this.audioConfiguration = audioConfiguration;
    }

    public RTCEngine.RTCRole getRole() {
        return role;
    }

    public void setRole(RTCEngine.RTCRole role) {
        this.role = role;
    }

    public ContentInspectConfiguration getContentInspectConfiguration() {
        return contentInspectConfiguration;
    }

    public void setContentInspectConfiguration(ContentInspectConfiguration contentInspectConfiguration) {
        this.contentInspectConfiguration = contentInspectConfiguration;
    }

    public ContentInspectExtraConfiguration getContentInspectExtraConfiguration() {
        return contentInspectExtraConfiguration;
    }

    public void setContentInspectExtraConfiguration(ContentInspectExtraConfiguration contentInspectExtraConfiguration) {
        this.contentInspectExtraConfiguration = contentInspectExtraConfiguration;
    }

    public LocalBehavior getLocalBehavior() {
        return localBehavior;
    }

    public RemoteBehavior getRemoteBehavior() {
        return remoteBehavior;
    }
}
