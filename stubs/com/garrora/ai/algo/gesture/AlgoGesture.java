package com.garrora.ai.algo.gesture;

import android.content.Context;

import com.garrora.ai.algo.gesture.entity.TalGestureParams;
import com.garrora.ai.algo.gesture.entity.TalGestureResult;
import com.garrora.ai.algo.gesture.entity.TalGestureType;
import com.garrora.ai.algo.gesture.entity.TalPixelFormat;
import com.garrora.ai.algo.gesture.entity.TalRotate;
import com.garrora.ai.algo.gesture.interfaces.TalGestureInitCallback;

/**
 * Stand-in for the AI gesture SDK's recognizer (com.garrora.ai.algo.gesture, a native model
 * runtime, not in the tree and not served). The SDK's init authenticates the app's appKey,
 * appSecret, accessKey and accessSecret with its maker before it loads a model: that is a licence
 * check, and it stays in force. So init always refuses (code -1 to its callback), whatever key it
 * is given, built in or stored, and whether the model files are there or not. Recognition cannot
 * run: nothing reaches predict once init has refused, and it finds no gesture.
 */
public class AlgoGesture {
    private static final AlgoGesture INSTANCE = new AlgoGesture();

    public static AlgoGesture getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TalGestureParams params, TalGestureInitCallback callback) {
        if (callback != null) {
            callback.onFail(-1, "licence refused: the keys are not authenticated");
        }
    }

    public TalGestureResult predict(byte[] data, int width, int height, TalPixelFormat format, TalRotate rotate) {
        TalGestureResult result = new TalGestureResult();
        result.type = TalGestureType.NONE;
        return result;
    }

    public void release() {
    }
}
