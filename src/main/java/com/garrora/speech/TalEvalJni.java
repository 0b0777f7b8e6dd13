/*
 * Declares the native engine calls as static methods. CreatEvalInstance returns a long handle, and
 * every other call except GetLastError takes that handle as its first argument.
 */
package com.garrora.speech;

/**
 * Native entry points of the local evaluation engine (library eval_core, loaded by EvalJniUtil).
 */
public class TalEvalJni {

    public static native long CreatEvalInstance(String dataDir);

    public static native String Evaluate(long evalHandle, byte[] data, int dataLen, boolean lastData);

    public static native int FreeEvalInstance(long evalHandle);

    public static native String DetectOOV(long evalHandle, String ref);

    public static native int GetLastError();

    public static native int SetParam(long evalHandle, String paramJson);

    public static native int Reset(long evalHandle);

    public static native int Start(long evalHandle, String returnInfoOption);
}
