/*
 * Shared integer ids and millisecond durations. The three transition times are 1000, 1500 and 2000
 * ms.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.configs;

public interface BusinessConstant {

    int SKINTYPE_PS = 1;
    int MODULE_GOLD_CTRL = 12;//互动游戏
    int MODULE_LECTURE_GOLD_CTRL = 1020;//专家点播互动游戏

    int SKIN_TYPE_NORMAL = 2;
    //数学培优-语音测评
    int COURSE_TYPE_SPEECH_H5 = 44;
    //数学培优-语音测评-跟读(汉语拼音)
    int COURSE_TYPE_SPEECH_PINYIN = 51;

    /**
     * 换半身过渡时间
     **/
    long HALFBODY_SENCE_TRANS_TIME_1 = 1 * 1000;
    /**
     * 1.5 * 1000 is a double, so the cast to long is needed to store 1500.
     */
    long HALFBODY_SENCE_TRANS_TIME_2 = (long) (1.5 * 1000);
    long HALFBODY_SENCE_TRANS_TIME_3 = 2 * 1000;
}
