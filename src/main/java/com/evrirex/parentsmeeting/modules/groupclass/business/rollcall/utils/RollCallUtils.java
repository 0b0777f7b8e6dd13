/*
 * Maps roll-call action codes to Unity animation names and to a randomly chosen numbered voice
 * clip, then builds the clip URL list. If the user has an English-name recording, it joins the
 * clip, placed before or after the clip as the clip number decides.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.utils;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RollCallUtils {

    public static final String DEFAULT = "default";
    public static final String BOTTOM_IN = "bottom_in";
    public static final String BOTTOM_OUT = "bottom_out";
    public static final String LEFT_IN = "left_in";
    public static final String LEFT_OUT = "left_out";
    public static final String A_MON_BH_C = "a_mon_bh_c";
    public static final String A_MON_RH_W = "a_mon_rh_w";
    public static final String A_MON_T_U = "a_mon_t_u";
    public static final String A_MON_RH_E = "a_mon_rh_e";
    public static final String A_MON_LH_U = "a_mon_lh_u";
    public static final String SPEEK_LOOP = "speek_loop";


    /**
     * Picks a clip number from the range for that code, inclusive at both ends: 7 gives 21 or 22,
     * and 3, 4 and 10 share 15–17. Unknown codes keep 1, and case -1 falls through to a default
     * that does nothing.
     */
    public static int getActionAudio(int action) {
        int audioNum = 1;
        switch (action) {
            case 0:
                audioNum = getRandomAudio(4, 6);
                break;
            case 1:
                audioNum = getRandomAudio(7, 10);
                break;
            case 2:
                audioNum = getRandomAudio(11, 14);
                break;
            case 3:
                audioNum = getRandomAudio(15, 17);
                break;
            case 4:
                audioNum = getRandomAudio(15, 17);
                break;
            case 5:
                audioNum = getRandomAudio(18, 20);
                break;
            case 6:
                audioNum = getRandomAudio(18, 20);
                break;
            case 7:
                audioNum = getRandomAudio(21, 22);
                break;
            case 8:
                audioNum = getRandomAudio(23, 24);
                break;
            case 9:
                audioNum = getRandomAudio(25, 26);
                break;
            case 10:
                audioNum = getRandomAudio(15, 17);
                break;
            case -1:
                audioNum = getRandomAudio(1, 3);
            default:
                break;
        }
        return audioNum;
    }




    /**
     * Without name audio the list holds one URL; with it the list holds two, so the pager's
     * two-clip rule applies. For example, code 5 drawing 20 gives [name, 20.mp3], while drawing 18
     * gives [18.mp3, name].
     */
    public static List<String> getAudioPath(int action) {
        int actionAudio = getActionAudio(action);
        List<String> audioPaths = new ArrayList<>();
        boolean backAudio = isBackAudio(actionAudio);
        String audioOss = "https://cdn.example/files/audio/groupclass/audio/";
        String audioUrl = audioOss + actionAudio + ".mp3";
        String englishNameAudio = LiveAppUserInfo.getInstance().getEnglishNameAudio();
        if (TextUtils.isEmpty(englishNameAudio)) {
            audioPaths.add(audioUrl);
        } else {
            if (backAudio) {
                audioPaths.add(audioUrl);
                audioPaths.add(englishNameAudio);
            } else {
                audioPaths.add(englishNameAudio);
                audioPaths.add(audioUrl);
            }
        }
        return audioPaths;
    }

    /**
     * Inclusive range: (4, 6) calls nextInt(3) + 4, giving 4 to 6. Equal bounds return start, and
     * end < start makes nextInt throw IllegalArgumentException.
     */
    public static int getRandomAudio(int start, int end) {
        Random random = new Random();
        int releatEnd = end - start;
        return random.nextInt(releatEnd + 1) + start;
    }


    /**
     * Codes not listed, such as 1 and 5 to 9, get A_MON_T_U.
     */
    public static String getActionString(int action) {
        String actionName = A_MON_T_U;
        switch (action) {
            case -3:
                actionName = BOTTOM_IN;
                break;
            case -2:
                actionName = BOTTOM_OUT;
                break;
            case -1:
                actionName = LEFT_IN;
                break;
            case 0:
                actionName = LEFT_OUT;
                break;
            case 2:
            case 4:
            case 3:
            case 10:
                actionName = A_MON_BH_C;
                break;
            default:
                break;
        }
        return actionName;
    }



    /**
     * 根据音频判断是否先播放该音频，再播放英文名音频
     */
    private static boolean isBackAudio(int audioCode) {
        // True means the clip plays first and the name second; the listed clip numbers put the
        // name first.
        boolean isBack = true;
        switch (audioCode) {
            case 6:
            case 20:
            case 16:
            case 17:
            case 22:
            case 23:
                isBack = false;
                break;
        }
        return isBack;
    }

}
