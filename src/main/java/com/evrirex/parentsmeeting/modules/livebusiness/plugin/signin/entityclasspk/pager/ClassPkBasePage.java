/*
 * Plays and mutes the sound effects of a class PK view through one SoundPoolHelper. Each sound is
 * picked by its index into soundResArray. The play methods pass an index to playMusic, which
 * chooses a foreground or background volume. It forces that volume to zero while the view is in
 * the background. onPause and onResume flip that background flag and set every sound in the array
 * to zero or back to its normal level.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.constant.TeamPKConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager.TeamPkBasePage;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;

/**
 * 实物课堂pk基础布局
 */
public abstract class ClassPkBasePage extends BaseLivePluginView {
    /**
     * Set by onPause and cleared by onResume; while true, newly started sounds play at volume 0.
     */
    public boolean isBackgroundState = false;
    public int[] soundResArray = TeamPKConstants.SOUND_RES_ARRAY;
    public SoundPoolHelper soundPoolHelper;
    // 前景音效音量
    public static float SOUND_VOLUME_FRONT = 0.6f;
    // 背景音乐音量
    public static float SOUND_VOLUME_BG = 0.3f;
    public static float SOUND_VOLUME_NORMAL = 1.0f;

    public ClassPkBasePage(Context context) {
        super(context);
        // Built once per page; every call below addresses a sound by its resource id, taken from
        // soundResArray.
        soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
    }

    public void onPause() {
        isBackgroundState = true;
        pauseMusic();
    }

    public void onResume() {
        isBackgroundState = false;
        resumeMusic();
    }

    public void pauseMusic() {
        if (null != soundPoolHelper) {
            for (int i = 0; i < soundResArray.length; i++) {
                // Sounds are silenced by setting volume 0 rather than stopped, so
                // resumeNormalMusic only has to raise the volumes again.
                soundPoolHelper.setVolume(soundResArray[i], 0.0f);
            }
        }
    }

    public void resumeMusic() {
        resumeNormalMusic(false);
    }

    public void resumeNormalMusic(boolean isFocusOnWarBgEffect) {
        if (null != soundPoolHelper) {
            for (int i : soundResArray) {
                // Example: with isFocusOnWarBgEffect false, war_bg gets SOUND_VOLUME_BG (0.3) and
                // every other sound gets SOUND_VOLUME_FRONT (0.6); with it true, all sounds get
                // 1.0.
                float volume = SOUND_VOLUME_FRONT;
                if (isFocusOnWarBgEffect) {
                    volume = SOUND_VOLUME_NORMAL;
                } else {
                    if (i == R.raw.war_bg) {
                        volume = SOUND_VOLUME_BG;
                    }
                }
                soundPoolHelper.setVolume(i, volume);
            }
        }
    }

    public void stopMusic(int soundId) {
        if (null != soundPoolHelper) {
            soundPoolHelper.stopMusic(soundId);
        }
    }

    public void releaseSoundRes() {
        if (null != soundPoolHelper) {
            soundPoolHelper.release();
        }
    }

    /**
     * 大厅背景音乐
     */
    public void playWarBgMusic() {
        playMusic(0, false, true);
    }

    /**
     * 助威音效
     */
    public void playCheeringMusic() {
        playMusic(2);
    }

    /**
     * 输入框打开 播放按键音
     */
    public void playInputEffectMusic() {

        playMusic(3, true, true);
    }

    /**
     * 到手 首次进入
     */
    public void playWelcomeMusic() {
        playMusic(4);
    }

    /**
     * 胜利音效
     */
    public void playWinMusic() {
        playMusic(6);
    }

    /**
     * 失败音效
     */
    public void playLoseMusic() {
        playMusic(7);
    }

    /**
     * 答题背景音乐
     */
    public void playPkAnswerBgMusic() {

        playMusic(8, false, false);

    }

    /**
     * 开宝箱音效
     */
    public void playOpenBoxMusic() {

        playMusic(9);
    }

    public void playMusic(int index) {
        playMusic(index, true, false);
    }

    private void playMusic(int index, boolean playOnImmediately, boolean needLoop) {
        // The levels come from TeamPkBasePage's constants, not this class's; playWarBgMusic and
        // playPkAnswerBgMusic pass false and so start at the background level.
        float volume = playOnImmediately ? TeamPkBasePage.SOUND_VOLUME_FRONT : TeamPkBasePage.SOUND_VOLUME_BG;
        if (isBackgroundState) {
            volume = 0.0f;
        }
        // index must lie within soundResArray, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        soundPoolHelper.playMusic(soundResArray[index], volume, needLoop);
    }

    public void stopWelcomeMusic() {
        // The stop methods look up the same indices the matching play methods use: 4, 0 and 8.
        stopMusic(soundResArray[4]);
    }

    public void stopWarBgMusic() {
        stopMusic(soundResArray[0]);
    }

    public void stopPkAnswerResultBgMusic() {
        stopMusic(soundResArray[8]);
    }
}
