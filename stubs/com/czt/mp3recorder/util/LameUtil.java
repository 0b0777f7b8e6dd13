package com.czt.mp3recorder.util;

/**
 * Stand-in for the LAME MP3 encoder's JNI wrapper LameUtil (not served; native). No encoder runs
 * here: init keeps the settings, and encode and flush produce no MP3 bytes (0), so the app
 * writes nothing to its MP3 files. (de.sciss:jump3r, a Java port of LAME, is served and could
 * do the encoding if added to the build.)
 */
public class LameUtil {
    private static int sInSampleRate;
    private static int sOutChannel;
    private static int sOutSampleRate;
    private static int sOutBitrate;
    private static int sQuality;
    private static boolean sInited;

    public static void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality) {
        sInSampleRate = inSampleRate;
        sOutChannel = outChannel;
        sOutSampleRate = outSampleRate;
        sOutBitrate = outBitrate;
        sQuality = quality;
        sInited = true;
    }

    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        return 0;
    }

    public static int flush(byte[] mp3buf) {
        return 0;
    }
}
