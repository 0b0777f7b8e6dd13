/*
 * Fixed recording settings and message codes. Audio takes its source, rate, channel, format and
 * FRAME_COUNT from here. AUDIO_BUFFER_SIZE is not final and is computed once, when the class
 * loads, while Audio computes its own rounded size. FRAME_COUNT of 1600 at 16000 Hz is 0.1 s of
 * audio.
 */
package com.garrora.speech.aiteacher;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.garrora.speech.speechrecognizer.PCMFormat;

/**
 * Constants AiTeacher 客户端
 */

public class Constants {
    /**
     * 默认音频源
     */
    public static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    /**
     * 默认采样率
     */
    public static final int DEFAULT_SAMPLING_RATE = 16000;
    /**
     * 设置音频记录的声道
     */
    public static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    /**
     * 设置音频数据格式
     */
    public static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;
    /**
     * 音频缓存大小
     */
    public static int AUDIO_BUFFER_SIZE = AudioRecord.getMinBufferSize(
            DEFAULT_SAMPLING_RATE, DEFAULT_CHANNEL_CONFIG,
            DEFAULT_AUDIO_FORMAT.getAudioFormat());
    /**
     * PCM转MP3质量
     */
    public static final int DEFAULT_LAME_MP3_QUALITY = 7;
    /**
     * PCM转MP3比特率
     */
    public static final int DEFAULT_LAME_MP3_BIT_RATE = 128;
    /**
     * 每次采集到的音频帧数
     */
    public static final int FRAME_COUNT = 1600;

    /**
     * 最大录音时长 60s
     */
    public static final int RECORD_TIME_OUT = 60000;
    /**
     * 重新录音的标志
     */
    public static final int RE_RECORD_CODE = 302;
    /**
     * Message code that follows RE_RECORD_CODE in the same 3xx range.
     */
    public static final int WHAT_RESULT_TIME_OUT = 303;

    /**
     * 语音开始识别
     */
    public static final int ON_BEGIN_OF_SPEECH = 200;

    /**
     * 语音识别获得结果
     */
    public static final int ON_RESULT = 201;

    /**
     * 语音识别音量大小
     */
    public static final int ON_VOLUME_UPDATE = 202;

    /**
     * RECORD_TIME_OUT's comment reads 60000 as 60 s, so in the same unit this value is 15 s.
     */
    public static final int SPEECH_RESULT_TIME_OUT = 15000;
}
