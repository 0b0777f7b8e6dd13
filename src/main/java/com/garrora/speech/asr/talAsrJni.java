/*
 * Declares the native entry points of the speech engine as static methods with no Java logic:
 * assessment, keyword spotting, free recognition, voice activity detection, language
 * identification, license checking, log level and a global Free. Most groups follow the same
 * cycle: build or initial, set-param, decode over short samples with an eos flag on the last
 * chunk, then free or reset. JavaTalAsrJni calls the build, decode and reset methods only while
 * holding its lock.
 */
package com.garrora.speech.asr;

public class talAsrJni {
    public static native int SetLogLevel(int logLevel);

    public static native int AssessBuild(int tree_ID, String refSen);

    public static native int AssessInitial(int numWanted, String refSen);

    public static native String AssessDecode(int length, short data[], int dataLen, boolean eos);

    public static native int AssessSetParam(int len, String param);

    public static native int AssessFree();

    public static native int KWSBuild(int tree_ID, String refSen);

    public static native int KWSInitial(String jsonCfg);

    public static native String KWSDecode(int length, short data[], int dataLen, boolean eos);

    public static native int KWSSetParam(int len, String param);

    public static native int KWSFree();

    public static native int RecogInitial(String jsonCfg);

    /**
     * RecogDecode takes no length argument, unlike the Assess and KWS decodes.
     */
    public static native String RecogDecode(short data[], int dataLen, boolean eos);

    public static native int RecogSetParam(int len, String param);

    public static native int RecogReset();

    public static native int RecogFree();

    public static native int InitialVAD(int nAmDim, float memsstAHead, float memsstFHead, float sadThresh);

    public static native int GetVadSt(int start);

    public static native int GetVadEd(int end);

    public static native int SetCurrNetTreeID(int len, int tree_ID, int netId);

    public static native int ResetVAD(int len);

    public static native int VADDetect(int length, short data[], int dataLen, boolean eos);

    public static native int VerifyLicense(String dataFilePath, String exsitingError);

    public static native int LangIDInitial(String prefixPath);

    public static native String LangIDDecode(int length, short data[], int dataLen, boolean eos);

    public static native int LangIDSetParam(int len);

    public static native int LangIDReset(int len);

    public static native int LangIDFree();

    public static native int Free();
}
