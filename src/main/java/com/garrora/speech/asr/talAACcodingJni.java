/*
 * Wraps a native AAC encoder with three synchronized static entry points that share the isInit
 * flag. Init closes any open encoder before opening a new one, close always clears the flag, and
 * encode passes buffers straight to the native encoder. Each one returns -1 without touching
 * native code when the library failed to load, and init and close are reported through
 * XrsCrashReport with the caller's tag.
 */
package com.garrora.speech.asr;

import android.util.Log;

import com.evrirex.common.base.XrsCrashReport;

public class talAACcodingJni {

    static boolean isInit;
    static String TAG = "talAACcodingJni";

    // Without the native library there is no encoder: init and encode report -1.
    private static boolean libraryLoaded;

    static {
        try {
            System.loadLibrary("TalAACcoding");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "TalAACcoding not loaded", e);
        }
    }

    public synchronized static int JavaAacInit(String tag) {
        if (isInit) {
            // Re-initialising first closes the previous encoder; the close is tagged "init_" plus
            // the caller's tag so the report shows what triggered it.
            JavaAacClose("init_" + tag);
        }
        int res = libraryLoaded ? aacInit() : -1;
        // The flag is set even when aacInit fails or the library is missing, so the next init
        // still closes first.
        isInit = true;
        XrsCrashReport.d(TAG, "JavaAacInit:init=" + res + ",method=" + tag);
        return res;
    }

    public synchronized static int JavaAacClose(String tag) {
        int res = libraryLoaded ? aacClose() : -1;
        isInit = false;
        XrsCrashReport.d(TAG, "JavaAacClose:close=" + res + ",method=" + tag);
        return res;
    }

    public synchronized static int JavaAacEncode(String tag, byte[] inbuffer, int inLen, byte[] outbuffer) {
        // The result is the native return, documented as the length written to outbuffer.
        int res = libraryLoaded ? aacEncode(inbuffer, inLen, outbuffer) : -1;
        Log.d(TAG, "JavaAacEncode:res=" + res + ",method=" + tag);
        return res;
    }

    /**
     * aac 编码时初始化编码器
     * @return  初始化结果
     */

    public static native int aacInit();

    public static native int aacFrameszie();

    /**
     * aac 编码
     * @param inbuffer  原始信号
     * @param inlen     原始信号长度
     * @param outbuffer 编码后的信号
     * @return 编码后的长度，
     */
    public static native int aacEncode(byte inbuffer[], int inlen, byte[] outbuffer);

    /**
     * aac编码完成后关闭编码器
     * @return  关闭结果
     */
    public static native int aacClose();

}
