/*
 * Shows a class praise animation and hides it again three seconds after the most recent call.
 * showLottie builds the pager once and shows it, then restarts a single main-thread timer whose
 * task detaches the pager. destroy cancels that timer and releases the pager, so the next
 * showLottie starts from a new one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.page.ClassPraisePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

public class ClassPraiseShowBll {

    private ClassPraisePager mCassPraisePager;
    private Handler handler;
    private Runnable dismissRunnable;

    public void showLottie(Context context, LiveViewAction action, String content, String className) {
        // The pager is inflated only on first use or after destroy. Later calls reuse the same
        // view.
        if (null == mCassPraisePager) {
            mCassPraisePager = new ClassPraisePager(context);
            mCassPraisePager.initView(action);
        }
        mCassPraisePager.show(action, content, className);
        if (null == handler) {
            handler = new Handler(Looper.getMainLooper());
            dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    if (null != mCassPraisePager) {
                        mCassPraisePager.detach();
                    }
                }
            };
        }
        // Removing the pending task first means repeated praises keep the view up for 3000 ms
        // after the last one, not the first.
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 3000);

    }

    public void destroy() {
        if (null != handler) {
            handler.removeCallbacks(dismissRunnable);
        }
        if (null != mCassPraisePager) {
            mCassPraisePager.destroy();
            mCassPraisePager = null;
        }
    }
}
