/*
 * Holds the constants for the live class's dynamic effects: asset-relative Lottie names, raw sound
 * resource ids, a VAP video path, the numeric interaction type codes and a second set of resource
 * paths. DynamicEffectLottieManger switches on the Type codes. It joins each Lottie name to
 * LOTTIE_RES_ASSETS_ROOT_DIR to find the animation folder. Because the root directory ends with a
 * slash, a name such as "great" becomes "livebusiness_livevideo_many_people/dynamic/great".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public final class DynamicConfig {

    /**
     * 大课Lottie资源资产固定目录
     */
    public static final String LOTTIE_RES_ASSETS_ROOT_DIR = "livebusiness_livevideo_many_people/dynamic/";

    /**
     * 入场动画，vap文件路径
     */
    public static final String VAP_IDOL_ENTER = "livebusiness_many_people/enter_video.mp4";
    /**
     * idol 入场音效
     */
    public static final int SOUND_RES_IDOL_ENTER = R.raw.live_business_dynamic_idol_enter;
    /**
     * 老师夸奖音效
     */
    public static final int SOUND_RES_GREAT = R.raw.live_business_dynamic_teacher_great;
    /**
     * 手势互动开始音效
     */
    public static final int SOUND_RES_GESTURE_START = R.raw.live_business_dynamic_gesture_recognition_start;
    /**
     * 手势互动结果音效
     */
    public static final int SOUND_RES_GESTURE_RESULT = R.raw.live_business_dynamic_gesture_recognition_complete;
    /**
     * 举手结果音效
     */
    public static final int SOUND_RES_GESTURE_RESULT_YES = R.raw.live_business_dynamic_gesture_recognition_yes;
    /**
     * 点赞结果音效
     */
    public static final int SOUND_RES_GESTURE_RESULT_THUMB_UP = R.raw.live_business_dynamic_gesture_recognition_thumb_up;
    /**
     * 赞lottie
     */
    public static final String LOTTIE_RES_GREAT = "great";
    /**
     * 手势互动开始lottie
     */
    public static final String LOTTIE_RES_GESTURE_START = "gesture_recognition_start";
    /**
     * 手势结果完成
     */
    public static final String LOTTIE_RES_GESTURE_RESULT_COMPLETE_YES = "gesture_recognition_result_complete_yes";
    /**
     * Holds the same string as LOTTIE_RES_GREAT_OTHER, so both names point to one Lottie folder.
     * DynamicEffectLottieManger uses LOTTIE_RES_GREAT_OTHER for the thumb-up completion stage.
     */
    public static final String LOTTIE_RES_GESTURE_RESULT_COMPLETE_THUMB_UP = "great_other";
    /**
     * 举手结果
     */
    public static final String LOTTIE_RES_GESTURE_RESULT_YES = "gesture_recognition_yes_result";
    /**
     * 点赞结果
     */
    public static final String LOTTIE_RES_GESTURE_RESULT_THUMB_UP = "gesture_recognition_thumb_up_result";
    /**
     * 赞别人
     */
    public static final String LOTTIE_RES_GREAT_OTHER = "great_other";

    /**
     * Type codes passed to showLottie and showDynamicLottie. They are compile-time static
     * constants, so callers read them as DynamicConfig.Type.X even though Type is an inner class.
     * TYPE_TWO and TYPE_THUMB_UP also serve as the gesture code given to CallBack.gestureType,
     * chosen from the payload's "kind" value.
     */
    public class Type {
        /**
         * 举手/点赞开始
         */
        public static final int AI_INTERACTION_START = 1;
        /**
         * 结果展示
         */
        public static final int AI_INTERACTION = 2;
        /**
         * 返回 举手结果
         */
        public static final int TYPE_TWO = 3;
        /**
         * 返回 点赞结果
         */
        public static final int TYPE_THUMB_UP = 4;


        /**
         * 赞
         */
        public static final int TYPE_PRAISE = 5;
    }

    /**
     * A separate set of names under their own directories. Each path starts with a slash, unlike
     * the asset-relative names above, so it cannot be joined to LOTTIE_RES_ASSETS_ROOT_DIR as
     * those are.
     */
    public class NewResPath {
        /***********************************大课Lottie资源文件路径，start*****************************************/
        /**
         * Lottie资源路径
         */
        public static final String LOTTIE_RES_DIR = "/study_room_effect_lotties/";
        /**
         * 老师赞奖励
         */
        public static final String PATH_GREAT = "great";
        /**
         * 互动开始
         */
        public static final String PATH_GESTURE_START = "gesture_start";
        /**
         * 答题完成老师赞扬
         */
        public static final String PATH_GESTURE_THUMB_UP = "gesture_result_praise";
        /**
         * 老师有我
         */
        public static final String PATH_GESTURE_YEAH = "gesture_result_yeah";
        /**
         * 老师赞人星星
         */
        public static final String PATH_GESTURE_YEAH_SYAR = "gesture_result_star";
        /**
         * 老师赞人鲜花
         */
        public static final String PATH_GESTURE_THUMB_UP_FLOWER = "gesture_result_flowers";
        /***********************************大课Lottie资源文件路径，end*****************************************/

        /***********************************大课vap资源文件路径，start*****************************************/

        /**
         * 入场动画左侧偶像
         */
        public static final String PATH_VAP_IDOL_ENTER = "/study_room_vaps/vap_bzr/vap_bzr/vap_bzr.mp4";
        /***********************************大课vap资源文件路径，end*****************************************/
    }
}
