/*
 * Serialises calls into the native recognizer in talAsrJni behind one shared lock and lets only
 * the instance stored in the static javaTalAsrJni decode. The build methods record the reference
 * sentence in a static field. The assessment and keyword decodes run only if the caller's own
 * refSen equals it, so a decoder whose sentence was replaced by a later build gets the result
 * -1109. Recognition decode and reset check only which instance is calling.
 */
package com.garrora.speech.asr;

public class JavaTalAsrJni {
    private static final String TAG = "JavaTalAsrJni";
    public String refSen;

    private static String staticRefSen;

    public String getRefSen() {
        return refSen;
    }

    public void setRefSen(String refSen) {
        this.refSen = refSen;
    }

    /**
     * Guards the native calls and the static fields below; every build, decode and reset takes it.
     */
    public static final Object lockObj = new Object();
    /**
     * The instance allowed to decode, compared by identity with this; nothing in this class
     * assigns it.
     */
    public static JavaTalAsrJni javaTalAsrJni = null;

    public static int AssessBuild(int tree_ID, String refSen) {
        SpeechLog.d(TAG, "AssessBuild star:refSen=" + refSen);
        synchronized (lockObj) {
            // Recorded before the native build so that later decodes compare against this
            // sentence.
            staticRefSen = refSen;
            int AssessBuild = talAsrJni.AssessBuild(tree_ID, refSen);
            SpeechLog.d(TAG, "AssessBuild end");
            return AssessBuild;
        }
    }

    public String AssessDecode(int numWanted, int length, short[] data, int dataLen, boolean eos) {
        SpeechLog.d(TAG, "AssessDecode star:where=" + numWanted + ",this=" + (javaTalAsrJni == this));
        synchronized (lockObj) {
            // Prefixing "" turns a null staticRefSen into "null" so equals cannot throw, and a
            // null refSen never matches. Example: staticRefSen "hello" with refSen "hello"
            // decodes, while refSen "hi" returns the failure reply.
            if (javaTalAsrJni == this && ("" + staticRefSen).equals(refSen)) {
                String AssessDecode = talAsrJni.AssessDecode(length, data, dataLen, eos);
                SpeechLog.d(TAG, "AssessDecode end");
                return AssessDecode;
            }
            // The failure reply is a bare key-value fragment, not a complete JSON object.
            return "\"result\":-1109";
        }
    }

    public static int KWSBuildJava(int tree_ID, String refSen) {
        SpeechLog.d(TAG, "KWSBuildJava star:refSen=" + refSen);
        synchronized (lockObj) {
            staticRefSen = refSen;
            int KWSBuild = talAsrJni.KWSBuild(tree_ID, refSen);
            SpeechLog.d(TAG, "KWSBuildJava end");
            return KWSBuild;
        }
    }

    public String KWSDecodeJava(int numWanted, int length, short[] data, int dataLen, boolean eos) {
        SpeechLog.d(TAG, "KWSDecodeJava star:where=" + numWanted + ",this=" + (javaTalAsrJni == this));
        synchronized (lockObj) {
            if (javaTalAsrJni == this && ("" + staticRefSen).equals(refSen)) {
                String KWSDecode = talAsrJni.KWSDecode(length, data, dataLen, eos);
                SpeechLog.d(TAG, "KWSDecodeJava end:where=" + numWanted);
                return KWSDecode;
            }
            SpeechLog.d(TAG, "KWSDecodeJava refSen=" + refSen + "" + (javaTalAsrJni != null ? "" + javaTalAsrJni.getRefSen() : "null"));
            return "\"result\":-1109";
        }
    }
    
    public String RecogDecodeJava(int numWanted, int length, short[] data, int dataLen, boolean eos) {
        SpeechLog.d(TAG, "RecogDecodeJava star:where=" + numWanted + ",this=" + (javaTalAsrJni == this));
        synchronized (lockObj) {
            // Unlike the assessment and keyword paths, no reference-sentence match is required
            // here.
            if (javaTalAsrJni == this) {
                String recogDecode = talAsrJni.RecogDecode(data, dataLen, eos);
                SpeechLog.d(TAG, "RecogDecodeJava end:where=" + numWanted+"  data:"+data+"  dataLen:"+dataLen);
                return recogDecode;
            }
            SpeechLog.d(TAG, "" + (javaTalAsrJni != null ? "" + javaTalAsrJni.getRefSen() : "null"));
            return "\"result\":-1109";
        }
    }

    public int RecogResetJava(int numWanted, int length) {
        SpeechLog.d(TAG, "RecogDecodeJava star:where=" + numWanted + ",this=" + (javaTalAsrJni == this));
        synchronized (lockObj) {
            if (javaTalAsrJni == this) {
                int recogReset = talAsrJni.RecogReset();
                SpeechLog.d(TAG, "RecogResetJava end:where=" + numWanted);
                return recogReset;
            }
            SpeechLog.d(TAG, "" + (javaTalAsrJni != null ? "" + javaTalAsrJni.getRefSen() : "null"));
            // The same -1109 code as the string replies, returned as a plain int.
            return -1109;
        }
    }
}
