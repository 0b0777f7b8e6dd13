package com.tt;

import android.content.Context;

/**
 * Stand-in for the speech-scoring SDK (com.constraint / com.tt.SSound, not served; native engine): the engine's JNI entry. The native engine can't load on the JVM, so ssound_new gives no
 * engine (0), which the app reports as an init failure, and every call on no engine fails (-1).
 */
public class SSound {
    public static final int SSOUND_MESSAGE_TYPE_JSON = 1;
    public static final int SSOUND_MESSAGE_TYPE_BIN = 2;

    public interface ssound_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    public static long ssound_new(String cfg, Context context) {
        return 0;
    }

    public static int ssound_start(long engine, String param, byte[] id, ssound_callback callback, Context context) {
        return engine == 0 ? -1 : 0;
    }

    public static int ssound_feed(long engine, byte[] data, int size) {
        return engine == 0 ? -1 : 0;
    }

    public static int ssound_stop(long engine) {
        return engine == 0 ? -1 : 0;
    }

    public static int ssound_cancel(long engine) {
        return engine == 0 ? -1 : 0;
    }

    public static int ssound_delete(long engine) {
        return engine == 0 ? -1 : 0;
    }

    public static int ssound_log(long engine, String log) {
        return engine == 0 ? -1 : 0;
    }
}
