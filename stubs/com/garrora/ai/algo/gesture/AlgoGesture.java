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
 * runtime, not in the tree and not served). No model runs here: init reports the failure to its
 * callback (-1), and predict recognises no gesture in any frame (NONE).
 */
public class AlgoGesture {
    private static final AlgoGesture INSTANCE = new AlgoGesture();

    public static AlgoGesture getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TalGestureParams params, TalGestureInitCallback callback) {
        if (callback != null) {
            callback.onFail(-1, "no gesture model runtime on this machine");
        }
    }

    public TalGestureResult predict(byte[] data, int width, int height, TalPixelFormat format, TalRotate rotate) {
        TalGestureResult result = new TalGestureResult();
        result.type = TalGestureType.NONE;
        result.score = 0f;
        return result;
    }

    public void release() {
    }
}
