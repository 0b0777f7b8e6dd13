/*
 * Entry point for showing and dismissing the floating window. with() returns a Builder that
 * gathers layout, callbacks, gravity and Y offset into a FloatingWindowBean, and show() posts
 * creation to the shared main-thread handler 800 ms later, where FloatingWindowManager builds the
 * window. The static isShowFloatingWindow flag turns true as soon as show() is called, before the
 * window exists. dismiss() clears that flag, cancels every pending post on the shared handler and
 * removes any window already added.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrirex.parentsmeeting.modules.livebusiness.floatwindow.bean.FloatingWindowBean;
import com.evrirex.parentsmeeting.modules.livebusiness.floatwindow.callback.FloatingCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.floatwindow.callback.LayoutCallBack;

public class FloatingWindow {

    public static boolean isShowFloatingWindow = false;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private FloatingWindow() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    //手动关闭
    public static void dismiss() {
        FloatingWindow.isShowFloatingWindow = false;
        // Removing the callbacks first means a show() still inside its 800 ms delay never creates
        // a window after dismissal.
        sHandler.removeCallbacksAndMessages(null);
        FloatingWindowManager.getInstance().remove();
    }

    public static class Builder {

        private Context context;
        private FloatingWindowBean bean;

        public Builder(Context context) {
            this.context = context;
            this.bean = new FloatingWindowBean();
        }

        public Builder setLayout(int layoutId, LayoutCallBack callBack) {
            bean.layoutId = layoutId;
            bean.callBack = callBack;
            return this;
        }

        public Builder setFloatingCallBack(FloatingCallBack floatingCallBack) {
            bean.floatingCallBack = floatingCallBack;
            return this;
        }

        //只实现了右下角
        public Builder setGravity(int gravity) {
            bean.gravity = gravity;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            bean.offsetY = offsetY;
            return this;
        }

        public void show() {
            // A zero layout id means setLayout was never called, so this fails before anything is
            // scheduled.
            if (bean.layoutId == 0) {
                throw new IllegalArgumentException("setLayout fun must invoke");
            }
            FloatingWindow.isShowFloatingWindow = true;
            Handler handler = sHandler;
            //延迟800ms创建悬浮窗
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatingWindowManager.getInstance().createWindow(context, bean);
                }
            }, 800);
        }
    }
}
