/*
 * Builds, shows and dismisses one floating overlay window from a layout resource. The builder
 * fills a settings bean, and show() posts window creation to the main thread after an 800 ms
 * delay, where the shared manager adds the window. The handler and the showing flag are static and
 * shared by all builders, so dismiss() can cancel a creation that is still pending as well as
 * remove a window already added.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.LayoutRes;

import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.bean.FloatingWindowBean;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.FloatingCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.LayoutCallBack;

public class FloatingWindow {

    /**
     * Becomes true as soon as show() is called, before the window exists, and false on dismiss().
     */
    public static boolean isShowFloatingWindow;
    /**
     * Created lazily on the main looper and reused, so one call can drop every delayed creation.
     */
    private static Handler globalHandler;


    private FloatingWindow() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static void dismiss() {
        isShowFloatingWindow = false;
        if (globalHandler != null) {
            // Clears pending creations first; otherwise a show() issued in the last 800 ms would
            // still add the window after dismissal.
            globalHandler.removeCallbacksAndMessages(null);
        }
        FloatingWindowManager.getInstance().remove();
    }


    public static class Builder {
        private Context context;
        private FloatingWindowBean bean;


        public Builder(Context context) {
            this.context = context;
            bean = new FloatingWindowBean();
        }

        public Builder setLayout(@LayoutRes int layoutId, LayoutCallBack callBack) {
            bean.layoutId = layoutId;
            bean.callBack = callBack;
            return this;
        }

        public Builder setFloatingCallBack(FloatingCallBack floatingCallBack) {
            bean.floatingCallBack = floatingCallBack;
            return this;
        }


        public Builder setGravity(int gravity) {
            bean.gravity = gravity;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            bean.offsetY = offsetY;
            return this;
        }

        public void show() {
            if (bean.layoutId == 0) {
                throw new IllegalArgumentException("setLayout fun must invoke");
            }
            isShowFloatingWindow = true;
            if (null == globalHandler) {
                globalHandler = new Handler(Looper.getMainLooper());
            }
            globalHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatingWindowManager.getInstance().createWindow(context, bean);
                }
            }, 800);
        }

    }

}
