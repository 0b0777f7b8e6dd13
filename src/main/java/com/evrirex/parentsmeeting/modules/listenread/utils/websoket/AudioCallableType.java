/*
 * Integer codes for kinds of audio-service packet: audio chunk, first packet, role-play result,
 * pause and empty NLP, numbered 0 through 4.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils.websoket;

public class AudioCallableType {

    /**
     * 音频包
     */
    public static final int AUDIO = 0x0;

    /**
     * 首包
     */
    public static final int FIRST = 0x1;

    /**
     * 角色扮演结果
     */
    public static final int ROLE_PLAY_RESOULT = 0x2;

    /**
     * 暂停
     */
    public static final int PAUSE = 0x3;

    /**
     * 空的 NLP
     */
    public static final int EMPTY_NLP = 0x4;

}
