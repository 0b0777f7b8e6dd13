package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.constant.TeamPKConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;

/**
 * The team PK pages: a view of the room with the PK's sounds (TeamPKConstants.SOUND_RES_ARRAY),
 * played by each page's own sound pool and muted while the room is in the background.
 */
public abstract class TeamPkBasePage extends DestoryPluginView {
    //播放战斗背景音音量
    public static float SOUND_VOLUME_BG = 0.3f;
    public static float SOUND_VOLUME_FRONT = 0.6f;
    public static float SOUND_VOLUME_NORMAL = 1.0f;
    //应用背后台状态 默认前台
    public boolean isBackgroundState = false;
    public int[] soundResArray = TeamPKConstants.SOUND_RES_ARRAY;
    public SoundPoolHelper soundPoolHelper;

    public TeamPkBasePage(ILiveRoomProvider liveRoomProvider) {
        super(liveRoomProvider.getWeakRefContext().get());
    }

    public void onPause() {
        isBackgroundState = true;
        pauseMusic();
    }

    public void onResume() {
        isBackgroundState = false;
        resumeMusic();
    }

    @Override
    public void onDestroy() {
        releaseSoundRes();
    }

    /**
     * Mutes every sound instead of stopping it, so looping tracks go on and come back on resume.
     */
    public void pauseMusic() {
        if (soundPoolHelper != null) {
            for (int soundRes : soundResArray) {
                soundPoolHelper.setVolume(soundRes, 0.0f);
            }
        }
    }

    public void resumeMusic() {
        resumeNormalMusic(false);
    }

    /**
     * true: every sound back at full volume; false: the war background at 0.3, the others at 0.6.
     */
    public void resumeNormalMusic(boolean isEffectMusicResume) {
        if (soundPoolHelper != null) {
            for (int soundRes : soundResArray) {
                //底层背景音量0.3 音效0.6
                float soundVolume = SOUND_VOLUME_FRONT;
                if (isEffectMusicResume) {
                    soundVolume = SOUND_VOLUME_NORMAL;
                } else if (soundRes == soundResArray[0]) {
                    soundVolume = SOUND_VOLUME_BG;
                }
                soundPoolHelper.setVolume(soundRes, soundVolume);
            }
        }
    }

    public void stopMusic(int soundId) {
        if (soundPoolHelper != null) {
            soundPoolHelper.stopMusic(soundId);
        }
    }

    public void releaseSoundRes() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    public void playWarBgMusic() {
        playMusic(0, false, true);
    }

    public void playWelcomeMusic() {
        playMusic(4, true, false);
    }

    public void stopWelcomeMusic() {
        stopMusic(soundResArray[4]);
    }

    public void playWinMusic() {
        playMusic(6, true, false);
    }

    public void playLoseMusic() {
        playMusic(7, true, false);
    }

    public void playOpenBoxMusic() {
        playMusic(9, true, false);
    }

    public void stopWarBgMusic() {
        stopMusic(soundResArray[0]);
    }

    public void playPkAnswerBgMusic() {
        playMusic(8, false, false);
    }

    public void stopPkAnswerResultBgMusic() {
        stopMusic(soundResArray[8]);
    }

    /**
     * Effects start at 0.6, background tracks at 0.3, and at 0 while the room is in the background
     * (onResume brings them back).
     */
    private void playMusic(int index, boolean isEffectMusic, boolean isLoop) {
        if (soundPoolHelper == null) {
            return;
        }
        float volume = isEffectMusic ? SOUND_VOLUME_FRONT : SOUND_VOLUME_BG;
        soundPoolHelper.playMusic(soundResArray[index], isBackgroundState ? 0.0f : volume, isLoop);
    }
}
