/*
 * String keys and topic names shared as constants. As interface fields they are already public
 * static final, so the explicit final on the last two changes nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.configs;

public interface IRCKeyConfig {

    String KEY_524 = "524";
    String KEY_525 = "525";

    String KEY_MODE = "mode";
    String KEY_ACTIVITY_PUBLISH = "activity_publish";
    String QUESTION_URGE = "111";

    String SPEECH_ASSESS_PUB = "115";

    //语音评测 Topic
    String SPEECH_ASSESS_PUB_TOPIC = "slide_voice";

    /**
     * 语音测评topic-F
     */
    String SPEECH_ASSESS_PUB_TOPIC_F = "slide_voice_f";

    String KEY_GROUP_3V3_GAME_PUB = "slide_3v3new_test";

    //3v3游戏新上报类型
    final String KEY_GROUP_3V3_GAME_PUB_NOTICE = "143";

    //3v3游戏更新
    final String KEY_GROUP_3V3_GAME_UPDATE = "10129";
}
