/*
 * Base pager for team PK screens that plays sounds from a shared resource array through a
 * SoundPoolHelper, and mutes or restores them as the page goes to the background or foreground.
 * Each play helper picks an array index and passes it to the private playMusic, with an effect or
 * background volume and a loop flag; playMusic forces the volume to zero while isBackgroundState
 * is set. onPause sets that flag and mutes every sound, and onResume clears it and restores
 * volumes, so subclasses that override these must call super. It also checks whether the live info
 * allows team PK.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager;

import android.content.Context;

import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.constant.TeamPKConstants;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

public abstract class TeamPkBasePage<T> extends BasePager<T> {
    //播放战斗背景音音量
    public static float SOUND_VOLUME_BG = 0.3f;
    /**
     * Volume for effect sounds; on resume it is also given to every sound except war_bg.
     */
    public static float SOUND_VOLUME_FRONT = 0.6f;
    public static float SOUND_VOLUME_NORMAL = 1.0f;
    //应用背后台状态 默认前台
    public boolean isBackgroundState = false;
    /**
     * The play and stop helpers use fixed positions in this array, so its order must match them,
     * and an index past its length throws.
     */
    public int[] soundResArray = TeamPKConstants.SOUND_RES_ARRAY;
    public SoundPoolHelper soundPoolHelper;

    public TeamPkBasePage(Context context) {
        super(context);
        soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
    }

    @Override
    public void onPause() {
        super.onPause();
        isBackgroundState = true;
        pauseMusic();
    }

    @Override
    public void onResume() {
        super.onResume();
        isBackgroundState = false;
        resumeMusic();
    }

    /**
     * Mutes rather than stops: every sound in the array keeps playing at volume zero, so
     * resumeNormalMusic can raise it again.
     */
    public void pauseMusic() {
        logger.e("======>pauseMusic called");
        if (soundPoolHelper!=null) {
            for (int i = 0; i < soundResArray.length; i++) {
                soundPoolHelper.setVolume(soundResArray[i], 0.0f);
            }
        }
    }

    public void resumeMusic() {
        logger.e("======>resumeMusic called");
        resumeNormalMusic(false);
    }

    /**
     * With isEffectMusicResume true every sound goes to 1.0; otherwise war_bg gets 0.3 and every
     * other sound gets 0.6, whatever volume it started with.
     */
    public void resumeNormalMusic(boolean isEffectMusicResume) {
        logger.e("======>resumeNormalMusic called");
        if (soundPoolHelper!=null) {
            for (int soundRes : soundResArray) {
                //底层背景音量0.3 音效0.6
                float soundVolume = SOUND_VOLUME_FRONT;
                if (isEffectMusicResume) {
                    soundVolume = SOUND_VOLUME_NORMAL;
                } else if (soundRes == R.raw.war_bg) {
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

    public void playCheeringMusic() {
        playMusic(2);
    }

    public void playInputEffectMusic() {
        playMusic(3, true, true);
    }

    public void playWelcomeMusic() {
        playMusic(4);
    }

    public void playWinMusic() {
        playMusic(6);
    }

    public void playLoseMusic() {
        playMusic(7);
    }

    public void playPkAnswerBgMusic() {
        playMusic(8, false, false);
    }

    public void playOpenBoxMusic() {
        playMusic(9);
    }

    private void playMusic(int index) {
        playMusic(index, true, false);
    }

    /**
     * Example: an effect sound started while in the background plays at 0.0 instead of 0.6, and
     * only a later resume raises it. soundPoolHelper must be set here.
     */
    private void playMusic(int index, boolean isEffectMusic, boolean isLoop) {
        float rightVolume = isEffectMusic ? SOUND_VOLUME_FRONT : SOUND_VOLUME_BG;
        rightVolume = isBackgroundState ? 0.0f : rightVolume;
        soundPoolHelper.playMusic(soundResArray[index], rightVolume, isLoop);
    }

    public void stopWelcomeMusic() {
        stopMusic(soundResArray[4]);
    }

    public void stopWarBgMusic() {
        stopMusic(soundResArray[0]);
    }

    public void stopPkAnswerResultBgMusic() {
        stopMusic(soundResArray[8]);
    }


    /**
     * True only when info is non-null, the live is a big primary-school live, and its allow flag
     * equals the string "1".
     */
    public boolean isTeamPk(LiveGetInfo info) {
        return info != null && info.isBigLivePrimarySchool() && "1".equals(info.getIsAllowTeamPk());
    }
}
