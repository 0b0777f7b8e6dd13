/*
 * Holds the constant keys for the study room's dynamic effects. These are Lottie animation names
 * under an assets root, raw sound resource ids, and a video path for the idol-enter effect. It
 * also holds a second set of resource paths and the integer effect type codes that the sub-plugin
 * passes to its effect manager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public final class DynamicConfig {

    public static final String LOTTIE_RES_ASSETS_ROOT_DIR = "livebusiness_livevideo_many_people/dynamic/";
    public static final String LOTTIE_RES_GESTURE_START = "gesture_recognition_start";
    public static final String LOTTIE_RES_GESTURE_RESULT_COMPLETE_YES = "gesture_recognition_result_complete_yes";
    /**
     * Has the same value as LOTTIE_RES_GREAT_OTHER, so both keys name one animation.
     */
    public static final String LOTTIE_RES_GESTURE_RESULT_COMPLETE_THUMB_UP = "great_other";
    public static final String LOTTIE_RES_GESTURE_RESULT_YES = "gesture_recognition_yes_result";
    public static final String LOTTIE_RES_GESTURE_RESULT_THUMB_UP = "gesture_recognition_thumb_up_result";

    public static final String LOTTIE_RES_GREAT = "great";
    public static final String LOTTIE_RES_GREAT_OTHER = "great_other";

    public static final int SOUND_RES_IDOL_ENTER = R.raw.live_business_dynamic_idol_enter;
    public static final int SOUND_RES_GREAT = R.raw.live_business_dynamic_teacher_great;
    public static final int SOUND_RES_GESTURE_START = R.raw.live_business_dynamic_gesture_recognition_start;
    public static final int SOUND_RES_GESTURE_RESULT = R.raw.live_business_dynamic_gesture_recognition_complete;
    public static final int SOUND_RES_GESTURE_RESULT_YES = R.raw.live_business_dynamic_gesture_recognition_yes;
    public static final int SOUND_RES_GESTURE_RESULT_THUMB_UP = R.raw.live_business_dynamic_gesture_recognition_thumb_up;

    public static final String VAP_IDOL_ENTER = "livebusiness_many_people/enter_video.mp4";
    /**
     * The animation entries here are bare names, unlike the slash-prefixed directory and video
     * paths.
     */
    public class NewResPath {
        public static final String LOTTIE_RES_DIR = "/study_room_effect_lotties/";
        public static final String PATH_GREAT = "great";
        public static final String PATH_VAP_IDOL_ENTER = "/study_room_vaps/vap_bzr/vap_bzr/vap_bzr.mp4";
        public static final String PATH_GESTURE_START = "gesture_start";
        public static final String PATH_GESTURE_THUMB_UP = "gesture_result_praise";
        public static final String PATH_GESTURE_YEAH = "gesture_result_yeah";
        public static final String PATH_GESTURE_THUMB_UP_FLOWER = "gesture_result_flowers";
        public static final String PATH_GESTURE_YEAH_SYAR = "gesture_result_star";

    }
    /**
     * These codes are given to showDynamicLottie: AI_INTERACTION_START when gesture recognition
     * switches on, AI_INTERACTION for message type 53, TYPE_TWO and TYPE_THUMB_UP for recognized
     * gestures, and TYPE_PRAISE for message type 52.
     */
    public class Type {
        public static final int AI_INTERACTION_START = 1;
        public static final int AI_INTERACTION = 2;

        /**
         * 手势交互 两个
         */
        public static final int TYPE_TWO = 3;

        /**
         * 手势交互 点赞
         */
        public static final int TYPE_THUMB_UP = 4;

        /**
         * 表扬
         */
        public static final int TYPE_PRAISE = 5;
    }




}
