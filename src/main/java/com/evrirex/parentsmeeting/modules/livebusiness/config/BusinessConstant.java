/*
 * Holds shared int and long constants for course types, background skin types and three rising
 * half-body scene transition times.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.config;

public interface BusinessConstant {
    /** 课件语音评测*/
    int COURSE_TYPE_SPEECH_H5  = 44;
    /** 课件拼音语音测评*/
    int COURSE_TYPE_SPEECH_PINYIN = 51;
    /**嵌入式背景类型半身*/
    int SKINTYPE_PS = 1;
    /**嵌入式背景类型普通背景*/
    int SKIN_TYPE_NORMAL= 2;
    long HALFBODY_SENCE_TRANS_TIME_1 = 1000;
    long HALFBODY_SENCE_TRANS_TIME_2 = 1500;
    long HALFBODY_SENCE_TRANS_TIME_3 = 2000;
}
