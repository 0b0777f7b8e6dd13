/*
 * Names one participant by uid and says whether that participant's voice animation should run.
 * Unlike the list events it carries no list, and uid stays 0 until setUid is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * @desc 修改麦上的声音动画的UID的event
 */
public class UpdateVideoManyPeopleVoiceAnimationUIEvent {

    //是否开启声音的动画
    private boolean voiceAnimation;
    //开启动画，修改大图显示会用
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isVoiceAnimation() {
        return voiceAnimation;
    }

    public void setVoiceAnimation(boolean voiceAnimation) {
        this.voiceAnimation = voiceAnimation;
    }
}
