package com.garrora.ai.algo.gesture;

import android.content.Context;

import com.garrora.ai.algo.gesture.entity.TalGestureParams;
import com.garrora.ai.algo.gesture.entity.TalGestureResult;
import com.garrora.ai.algo.gesture.entity.TalGestureType;
import com.garrora.ai.algo.gesture.entity.TalPixelFormat;
import com.garrora.ai.algo.gesture.entity.TalRotate;
import com.garrora.ai.algo.gesture.interfaces.TalGestureInitCallback;

import java.io.File;

/**
 * Stand-in for the AI gesture SDK's recognizer (com.garrora.ai.algo.gesture, a native model
 * runtime, not in the tree and not served). No network model runs here: init succeeds when the
 * detection and classification model files it is given are there (else it reports -1 to its
 * callback), and predict looks at the frame itself: the hand is the skin-toned pixels (YCbCr skin
 * range) when they cover between 2% and 60% of the frame, and the gesture is told by the fingers
 * that cross a line a fifth of the way down the hand: one is a thumb up, two a V (TWO), three the
 * fingers of an OK. Anything else, a plain frame too, is no gesture (NONE).
 */
public class AlgoGesture {
    private static final AlgoGesture INSTANCE = new AlgoGesture();

    public static AlgoGesture getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TalGestureParams params, TalGestureInitCallback callback) {
        String missing = !isModel(params.detModelPath) ? params.detModelPath
                : !isModel(params.clsModelPath) ? params.clsModelPath : null;
        if (callback == null) {
            return;
        }
        if (missing == null) {
            callback.onSuccess();
        } else {
            callback.onFail(-1, "model file not found: " + missing);
        }
    }

    private static boolean isModel(String path) {
        return path != null && new File(path).isFile() && new File(path).length() > 0;
    }

    public TalGestureResult predict(byte[] data, int width, int height, TalPixelFormat format, TalRotate rotate) {
        boolean turned = rotate == TalRotate.ANGLE_90 || rotate == TalRotate.ANGLE_270;
        // 按转正后的画面找手：u 横向，v 自上而下
        int w = turned ? height : width;
        int h = turned ? width : height;
        boolean[] skin = new boolean[w * h];
        int count = 0;
        int left = w, right = -1, top = h, bottom = -1;
        for (int v = 0; v < h; v++) {
            for (int u = 0; u < w; u++) {
                int x = u, y = v;
                if (rotate == TalRotate.ANGLE_90) {
                    x = v;
                    y = height - 1 - u;
                } else if (rotate == TalRotate.ANGLE_180) {
                    x = width - 1 - u;
                    y = height - 1 - v;
                } else if (rotate == TalRotate.ANGLE_270) {
                    x = width - 1 - v;
                    y = u;
                }
                if (isSkin(data, width, height, format, x, y)) {
                    skin[v * w + u] = true;
                    count++;
                    left = Math.min(left, u);
                    right = Math.max(right, u);
                    top = Math.min(top, v);
                    bottom = Math.max(bottom, v);
                }
            }
        }
        TalGestureResult result = new TalGestureResult();
        result.type = TalGestureType.NONE;
        result.score = 0f;
        float share = count / (float) (w * h);
        if (share < 0.02f || share > 0.6f) {
            return result;
        }
        int line = top + (bottom - top) / 5;
        int minRun = Math.max(2, (right - left + 1) / 50);
        int fingers = 0;
        int run = 0;
        for (int u = left; u <= right + 1; u++) {
            if (u <= right && skin[line * w + u]) {
                run++;
            } else {
                if (run >= minRun) {
                    fingers++;
                }
                run = 0;
            }
        }
        if (fingers == 1) {
            result.type = TalGestureType.THUMB_UP;
        } else if (fingers == 2) {
            result.type = TalGestureType.TWO;
        } else if (fingers == 3) {
            result.type = TalGestureType.OK;
        }
        result.score = result.type == TalGestureType.NONE ? 0f : share;
        return result;
    }

    /** Cb 77–127 and Cr 133–173: the usual range of skin. */
    private static boolean isSkin(byte[] data, int width, int height, TalPixelFormat format, int x, int y) {
        int cb;
        int cr;
        if (format == TalPixelFormat.BGR_888) {
            int i = (y * width + x) * 3;
            int b = data[i] & 0xff;
            int g = data[i + 1] & 0xff;
            int r = data[i + 2] & 0xff;
            cb = Math.round(128 - 0.168736f * r - 0.331264f * g + 0.5f * b);
            cr = Math.round(128 + 0.5f * r - 0.418688f * g - 0.081312f * b);
        } else {
            int i = width * height + (y / 2) * width + (x / 2) * 2;
            cr = data[i] & 0xff;
            cb = data[i + 1] & 0xff;
        }
        return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    public void release() {
    }
}
