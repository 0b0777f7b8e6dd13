/*
 * Shows centered custom toasts in a white (primary) or black layout for the live room. Calls from
 * any thread are posted to the main handler before the toast is built and shown. On API 24 and 25
 * each toast's internal handler is swapped, via reflection, for a wrapper that reports exceptions
 * to XrsCrashReport instead of letting them propagate.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.lang.reflect.Field;

/**
 * 直播间toast
 */
public class BigLiveToast extends XesToast {

    private BigLiveToast(Context context) {
        super(context);
    }



    /**
     * Picks the layout by isWhiteToast and maps duration: 0 gives LENGTH_SHORT and any other value
     * gives LENGTH_LONG, e.g. Toast.LENGTH_LONG (1) stays long.
     */
    private static XesToast initToast(Context context, CharSequence msg, int duration,boolean isWhiteToast) {
        BigLiveToast toast = new BigLiveToast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView;
        if(isWhiteToast){
            layoutView = inflater.inflate(R.layout.live_business_toast_primary_layout, null);
        }else {
            layoutView = inflater.inflate(R.layout.live_business_toast_layout, null);
        }
        TextView textView = (TextView) layoutView.findViewById(R.id.tv_live_business_toast);
        hook(toast);
        textView.setText(msg);
        toast.setView(layoutView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        return toast;
    }

    /**
     * Defaults to the white layout with short duration.
     */
    public static void showToast(final String msg) {
        showToast(msg,true);
    }
    public static void showToast(final String msg,final boolean isWhiteToast) {
        // Toast building and showing always run on the main looper; off it, the work is posted to
        // AppMainHandler.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(msg,isWhiteToast);
                }
            });
        } else {
            show(msg,isWhiteToast);
        }
    }

    public static void showToast(final String msg, final boolean isWhiteToast ,final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(msg,isWhiteToast ,duration);
                }
            });
        } else {
            show(msg,isWhiteToast ,duration);
        }
    }

    /**
     * Same threading rule as showToast, with the black layout.
     */
    public static void showBlackToast(final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(msg,false);
                }
            });
        } else {
            show(msg,false);
        }
    }

    private static void show(final String msg, final boolean isWhiteToast) {
        // Uses the global context from ContextManager, so callers need not pass one.
        XesToast toast = initToast(ContextManager.getContext(), msg, Toast.LENGTH_SHORT,isWhiteToast);
        hook(toast);
        if (toast != null) {
            toast.show();
        }
    }

    private static void show(final String msg, final boolean isWhiteToast, final int duration) {
        XesToast toast = initToast(ContextManager.getContext(), msg, duration, isWhiteToast);
        hook(toast);
        if (toast != null) {
            toast.show();
        }
    }



    private static void hook(XesToast toast) {
        try {
            // SDK_INT above 23 and below O limits the swap to API 24 and 25.
            if (Build.VERSION.SDK_INT > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                // Reads the private mTN field of Toast and its mHandler; any reflection failure is
                // swallowed and the toast keeps its own handler.
                Field mTNFiled = Toast.class.getDeclaredField("mTN");
                mTNFiled.setAccessible(true);

                // 获取字段的类型
                Class<?> tnClass = mTNFiled.getType();

                Field handlerField = tnClass.getDeclaredField("mHandler");
                handlerField.setAccessible(true);

                if (mTNFiled != null) {
                    Object obj = mTNFiled.get(toast);
                    Handler mHandler2 = (Handler) handlerField.get(obj);
                    SafelyHandlerWarpper safelyHandlerWarpper = new SafelyHandlerWarpper(mHandler2);
                    // The original handler is kept inside the wrapper, which forwards messages to
                    // it.
                    handlerField.set(obj, safelyHandlerWarpper);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handler that routes handling to the wrapped handler and reports any thrown exception instead
     * of rethrowing.
     */
    public static class SafelyHandlerWarpper extends Handler {

        private Handler impl;

        public SafelyHandlerWarpper(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                impl.handleMessage(msg);
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }
        }

    }
}
