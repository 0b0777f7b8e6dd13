/*
 * Integer tags for kinds of data in concurrent requests; AUDIO is 0, the type that EncodeTask's
 * PCM constructor stores.
 */
package com.garrora.speech.aiteacher;

/**
 * 并发请求中的数据标识
 */
public class CallableType {
    public static final int AUDIO = 0;
    public static final int FIRST = 1;
    public static final int ROLE_PLAY_RESOULT = 2;
    public static final int PAUSE = 3;
    public static final int EMPTY_NLP = 4;
}
