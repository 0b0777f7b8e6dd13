/*
 * Three helpers each build a full-volume, non-looping SoundPlayTask for one raw resource, pass it
 * to LiveSoundPool.play with the context from ContextManager and return the task.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livevideo.R;

/**
 * 直播间里的提示音：答对、答错、金币落下
 */
public class StandLiveMethod {

    public static LiveSoundPool.SoundPlayTask voiceRight(LiveSoundPool liveSoundPool) {
        return play(liveSoundPool, R.raw.livebusiness_interact_result_right);
    }

    public static LiveSoundPool.SoundPlayTask voiceWrong(LiveSoundPool liveSoundPool) {
        return play(liveSoundPool, R.raw.livebusiness_interact_result_wrong);
    }

    public static LiveSoundPool.SoundPlayTask goldFallDown(LiveSoundPool liveSoundPool) {
        return play(liveSoundPool, R.raw.live_business_fly_gold_bg_audio);
    }

    private static LiveSoundPool.SoundPlayTask play(LiveSoundPool liveSoundPool, int resId) {
        // Volume 1.0 and loop false are fixed for every prompt sound.
        LiveSoundPool.SoundPlayTask task = new LiveSoundPool.SoundPlayTask(resId, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, task);
        return task;
    }
}
