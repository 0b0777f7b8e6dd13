/*
 * Shows a short toast from any thread by posting to the main looper; null or empty text shows
 * nothing.
 */
package com.ixveza.zaixian.sdk.common.util.toast

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.evrirex.lib.framework.are.ContextManager

/**
 * 在主线程弹出短提示
 */
fun showToast(msg: String?) {
    if (TextUtils.isEmpty(msg)) {
        return
    }
    // The post lets worker threads call this, because the toast is built on the main thread.
    Handler(Looper.getMainLooper()).post {
        Toast.makeText(ContextManager.getContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
