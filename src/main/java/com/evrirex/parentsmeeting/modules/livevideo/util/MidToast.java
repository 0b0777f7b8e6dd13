/*
 * Shows a centered short toast from any thread, reusing a single static Toast. A call from a
 * background thread reposts itself to the main looper. The first call creates the toast through
 * XesToast, hooks it and centers it. Later calls only swap the text, so a new message replaces the
 * shown one instead of queueing.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;

/**
 * 共用的toast
 */

public class MidToast {

    private static Toast mToast;

    public static void showToast(final Context content, final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(content, text);
                }
            });
            return;
        }
        if (mToast == null) {
            mToast = XesToast.makeText(content, text, Toast.LENGTH_SHORT);
            XesToastUtils.hook(mToast);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // After the first call the context argument is unused; only the text changes.
            mToast.setText(text);
        }

        mToast.show();
    }
}
