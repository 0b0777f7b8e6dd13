/*
 * Plays, mutes and stops the class PK page's sounds through one SoundPoolHelper, choosing each
 * sound by its index in a shared resource array. onPause sets a background flag and turns every
 * sound's volume to zero. onResume clears the flag and restores the volumes, with the war
 * background track kept at the lower background level. While the flag is set, any sound started in
 * the meantime plays at volume zero.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page;

import android.content.Context;

import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.constant.TeamPKConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager.TeamPkBasePage;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

public abstract class ClassPkBasePage<T> extends BasePager<T> {
    /** 背景音量 */
    public static float SOUND_VOLUME_BG = 0.3f;
    public static float SOUND_VOLUME_FRONT = 0.6f;
    public static float SOUND_VOLUME_NORMAL = 1f;

    /** 声音资源 */
    public int[] soundResArray = TeamPKConstants.SOUND_RES_ARRAY;
    public SoundPoolHelper soundPoolHelper;
    /**
     * True between onPause and onResume; playMusic reads it so that sounds started while the page
     * is in the background begin muted.
     */
    public boolean isBackgroundState = false;

    public ClassPkBasePage(Context context) {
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
     * 暂停音乐（将所有声音资源音量设为 0）
     */
    public void pauseMusic() {
        if (soundPoolHelper != null) {
            logger.d("======>pauseMusic called");
            // Sets volume 0 on every resource id rather than stopping the sounds, so
            // resumeNormalMusic can later raise the same sounds again.
            for (int i = 0; i < soundResArray.length; i++) {
                soundPoolHelper.setVolume(soundResArray[i], 0f);
            }
        }
    }

    /**
     * 恢复继续播放音乐
     */
    public void resumeMusic() {
        logger.e("======>resumeMusic called");
        // Passing false restores the mixed levels: war_bg at SOUND_VOLUME_BG (0.3) and every other
        // sound at SOUND_VOLUME_FRONT (0.6).
        resumeNormalMusic(false);
    }

    /**
     * 恢复继续播放音乐
     *
     * @param isNormalVolume 是否全部使用正常音量，false 则背景音乐使用背景音量，其余使用前景音量
     */
    public void resumeNormalMusic(boolean isNormalVolume) {
        logger.e("======>resumeNormalMusic called");
        if (soundPoolHelper != null) {
            float volume;
            for (int soundRes : soundResArray) {
                // Front volume is the default; with isNormalVolume true every sound gets 1, so
                // war_bg goes to 1 instead of 0.3.
                volume = SOUND_VOLUME_FRONT;
                if (isNormalVolume) {
                    volume = SOUND_VOLUME_NORMAL;
                } else {
                    if (soundRes == R.raw.war_bg) {
                        volume = SOUND_VOLUME_BG;
                    }
                }
                soundPoolHelper.setVolume(soundRes, volume);
            }
        }
    }

    /**
     * 停止对应music音乐
     *
     * @param music 声音资源
     */
    public void stopMusic(int music) {
        // Takes a resource id, not an array index; the stop helpers below pass soundResArray[i].
        if (soundPoolHelper != null) {
            soundPoolHelper.stopMusic(music);
        }
    }

    /**
     * 释放所有音频资源
     */
    public void releaseSoundRes() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    /**
     * 循环播放背景音乐
     */
    public void playWarBgMusic() {
        // Index 0 loops at background volume; stopWarBgMusic stops the same entry.
        playMusic(0, false, true);
    }

    /**
     * 播放欢呼声音
     */
    public void playCheeringMusic() {
        playMusic(2);
    }

    /**
     * 按键音符
     */
    public void playInputEffectMusic() {
        // Loops at front volume, so it keeps sounding until it is stopped by its resource id.
        playMusic(3, true, true);
    }

    /**
     * 播放welcome音乐
     */
    public void playWelcomeMusic() {
        playMusic(4);
    }

    /**
     * 胜利音乐
     */
    public void playWinMusic() {
        playMusic(6);
    }

    /**
     * 失败音乐
     */
    public void playLoseMusic() {
        playMusic(7);
    }

    /**
     * 开始问题答案 pk 音乐
     */
    public void playPkAnswerBgMusic() {
        // Index 8 plays once at background volume; stopPkAnswerResultBgMusic stops that same
        // entry.
        playMusic(8, false, false);
    }

    /**
     * 开箱音乐，宝箱开箱
     */
    public void playOpenBoxMusic() {
        playMusic(9);
    }

    /**
     * Takes an index into soundResArray and plays it once at front volume; for example,
     * playMusic(2) plays soundResArray[2] at 0.6, or at 0 while in the background.
     */
    public void playMusic(int soundRes) {
        playMusic(soundRes, true, false);
    }

    /**
     * 播放音乐
     *
     * @param soundRes     对应声音索引资源
     * @param isFrontVolme 是否使用前景音量，false 则使用背景音量
     * @param isLoop       是否循环播放
     */
    private void playMusic(int soundRes, boolean isFrontVolme, boolean isLoop) {
        // Levels come from TeamPkBasePage's constants, not this class's static fields, so changing
        // SOUND_VOLUME_FRONT here affects resumeNormalMusic but not this call.
        float soundVolome = isFrontVolme ? TeamPkBasePage.SOUND_VOLUME_FRONT : TeamPkBasePage.SOUND_VOLUME_BG;
        // 处于后台时静音播放
        soundVolome = isBackgroundState ? 0f : soundVolome;
        soundPoolHelper.playMusic(soundResArray[soundRes], soundVolome, isLoop);
    }

    /**
     * 停止welcome音乐
     */
    public void stopWelcomeMusic() {
        stopMusic(soundResArray[4]);
    }

    /**
     * 停止背景音乐
     */
    public void stopWarBgMusic() {
        stopMusic(soundResArray[0]);
    }

    public void stopPkAnswerResultBgMusic() {
        stopMusic(soundResArray[8]);
    }

    public boolean isTeamPk(LiveGetInfo getInfo) {
        // Only the exact string "1" counts; a null getInfo or any other value gives false.
        return getInfo != null && "1".equals(getInfo.getIsAllowTeamPk());
    }
}
