/*
 * Registers layout and icon tables for two recording plugins into the shared
 * LivePluginUtil.plugArray, under keys 62 and 65, and offers a lookup that reads from those
 * tables. Each table maps a pattern name to a key-to-integer map: one map is added through
 * LiveVideoConfig.put1v6PatternMap and one is stored under "default". The static initializer fills
 * both tables when the class is first loaded. Calling getPropertyByModeId here loads the class, so
 * the registration always runs before the lookup.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.VoiceAnswerConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

public class LiveBusPluginUtil {

    static {
        initVoice();
        initSpeech();
    }

    /**
     * Delegates straight to LivePluginUtil, which picks the value from the maps registered below
     * using plugId, liveGetInfo and key (for example lineCount).
     */
    public static int getPropertyByModeId(LiveGetInfo liveGetInfo, int plugId, String key) {
        return LivePluginUtil.getPropertyByModeId(liveGetInfo, plugId, key);
    }

    static void initVoice() {
        HashMap<String, HashMap<String, Integer>> plugInMap = new HashMap<>();
        //3v3
        HashMap<String, Integer> p1v6Map = new HashMap<>();
        // Pattern values are smaller than the default ones: 7 lines against 10, and offsets of 8
        // against 12, 24 or 16. The answer-hand width is WRAP_CONTENT instead of a fixed 44.
        p1v6Map.put(VoiceAnswerConfig.lineCount, 7);//lineCount
        p1v6Map.put(VoiceAnswerConfig.normal, R.drawable.live_business_audio_record_icon_normal_3v3);
        p1v6Map.put(VoiceAnswerConfig.disable, R.drawable.live_business_audio_record_icon_disable_3v3);
        p1v6Map.put(VoiceAnswerConfig.answer_hand, R.drawable.live_business_voice_answer_hand_icon_3v3);
        p1v6Map.put(VoiceAnswerConfig.answer_hand_left, 8);
        p1v6Map.put(VoiceAnswerConfig.answer_hand_tip_bot, 45);
        p1v6Map.put(VoiceAnswerConfig.answer_hand_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        p1v6Map.put(VoiceAnswerConfig.answer_hand_bottom, 8);
        p1v6Map.put(VoiceAnswerConfig.speech_main_bottom, 8);
        LiveVideoConfig.put1v6PatternMap(plugInMap, p1v6Map);
        // default
        HashMap<String, Integer> des = new HashMap<>();
        des.put(VoiceAnswerConfig.lineCount, 10);//lineCount
        des.put(VoiceAnswerConfig.normal, R.drawable.live_business_audio_record_icon_normal);
        des.put(VoiceAnswerConfig.disable, R.drawable.live_business_audio_record_icon_disable);
        des.put(VoiceAnswerConfig.answer_hand, R.drawable.live_business_voice_answer_hand_icon);
        des.put(VoiceAnswerConfig.answer_hand_left, 12);
        des.put(VoiceAnswerConfig.answer_hand_tip_bot, 70);
        des.put(VoiceAnswerConfig.answer_hand_width, 44);
        des.put(VoiceAnswerConfig.answer_hand_bottom, 24);
        des.put(VoiceAnswerConfig.speech_main_bottom, 16);
        // Stored under the literal key "default" and holding the same nine keys as the pattern
        // map.
        plugInMap.put("default", des);
        // If a table is already stored under 62, the two are combined through mergeHashMap. The
        // existing map object is then what gets stored, rather than this one replacing it.
        HashMap<String, HashMap<String, Integer>> temp = LivePluginUtil.plugArray.get(62);
        if (temp != null) {
            LivePluginUtil.mergeHashMap(temp, plugInMap);
            plugInMap = temp;
        }
        LivePluginUtil.plugArray.put(62, plugInMap);
    }

    static void initSpeech() {
        HashMap<String, HashMap<String, Integer>> plugInMap = new HashMap<>();
        //3v3
        HashMap<String, Integer> p1v6Map = new HashMap<>();
        // Follows the same pattern/default split as initVoice, but with only four keys: line
        // count, the two record icons and speech_main_bottom.
        p1v6Map.put(SpeechAssessConfig.lineCount, 7);//lineCount
        p1v6Map.put(SpeechAssessConfig.normal, R.drawable.live_business_audio_record_icon_normal_3v3);
        p1v6Map.put(SpeechAssessConfig.disable, R.drawable.live_business_audio_record_icon_disable_3v3);
        p1v6Map.put(SpeechAssessConfig.speech_main_bottom, 8);
        LiveVideoConfig.put1v6PatternMap(plugInMap, p1v6Map);
        // default
        HashMap<String, Integer> des = new HashMap<>();
        des.put(SpeechAssessConfig.lineCount, 10);//lineCount
        des.put(SpeechAssessConfig.normal, R.drawable.live_business_audio_record_icon_normal);
        des.put(SpeechAssessConfig.disable, R.drawable.live_business_audio_record_icon_disable);
        des.put(SpeechAssessConfig.speech_main_bottom, 16);
        plugInMap.put("default", des);

        // Unlike initVoice, no merge happens here: put replaces whatever table was already stored
        // under 65.
        LivePluginUtil.plugArray.put(65, plugInMap);
    }
}
