/*
 * Shows Android toasts from any thread in three styles: a centered custom layout, the system
 * default look, and newly built centered toasts for caller layouts. The custom and system styles
 * share one static Toast, so each path resets the view, text, gravity and duration before showing.
 * Calls from background threads are posted to the main thread first. The system-style path skips a
 * repeat when the main looper has logged no new line since the previous toast and under a second
 * has passed. On API levels 24 and 25, each toast's internal handler is wrapped so exceptions
 * during its message handling are caught and reported.
 */
package com.evrirex.lib.frameutils.toast;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirex.lib.frameutils.FrameUtilsContext;
import com.evrirex.lib.frameutils.R;
import com.evrirex.lib.frameutils.os.XesCrashReport;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;

import java.lang.reflect.Field;

/**
 * 吐司类
 *
 */
public class XesToastUtils {
    /**
     * Shared toast reused by show() and showToastWhite(). Either one may leave a custom view or
     * centered gravity on it, which the other must undo.
     */
    private static Toast mToast;
    /**
     * Toast used by the showToastCenter methods. It is volatile so the null check before the
     * synchronized block sees the latest instance.
     */
    protected static volatile Toast toast2;

    public static void showToast(String message) {
        // Toasts must be touched on the main thread, so calls from other threads are posted there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            XesMainHandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    show(message, Toast.LENGTH_SHORT);
                }
            });
        } else {
            show(message, Toast.LENGTH_SHORT);
        }
    }

    public static void showToastLong(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            XesMainHandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    show(message, Toast.LENGTH_LONG);
                }
            });
        } else {
            show(message, Toast.LENGTH_LONG);
        }
    }

    private static void show(String msg, int duration) {
        // hook runs before show, so the internal handler is already wrapped when the toast starts
        // handling its messages.
        Toast toast = initToast(FrameUtilsContext.getContext(), msg, duration);
        hook(toast);
        if (toast != null)
            toast.show();
    }

    private static Toast initToast(Context context, CharSequence msg, int duration) {
        // The shared toast is created only once. Later calls only swap its view, gravity and
        // duration.
        if (mToast == null) {
            if (context != null) {
                mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            }
        }
        View inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_center_toast_layout, null);
        TextView tv = (TextView) inflate.findViewById(R.id.tv_common_toast);
        tv.setText(msg);
        mToast.setView(inflate);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // Any duration other than LENGTH_SHORT becomes LENGTH_LONG.
        mToast.setDuration(duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        return mToast;
    }

    public static void showToastAtCenter(String msg) {
        showToast(msg);
    }

    /** Puts the text on the shared toast; one that holds the centered custom view is replaced by a standard one. */
    private static void setSharedToastText(Context content, String text) {
        try {
            mToast.setText(text);
        } catch (RuntimeException e) {
            // The replacement is hooked like a newly made toast. The caller then resets its
            // duration and gravity.
            mToast = Toast.makeText(content, text, Toast.LENGTH_SHORT);
            hook(mToast);
        }
    }

    /**
     * 自定义显示多久的toast
     *
     * @param msg
     * @param duration
     */
    public static void showToastCustomDuration(String msg, int duration) {
        // Builds a new, unhooked toast on each call, separate from the shared one. The duration
        // goes straight to makeText, and the call is not moved to the main thread.
        Toast.makeText(FrameUtilsContext.getContext(), msg, duration).show();
    }

    /**
     * 使用系统默认样式的吐司，主线程中相同消息一秒内不重复显示
     *
     * @param text 内容
     */
    public static void showToastWhite(final String text) {
        final Context content = FrameUtilsContext.getContext();
        // last holds the newest line the main-looper printer received. If it still equals the line
        // saved at the previous show, no new main-thread message has been logged since then.
        String last=XesToastUtils.last;
        boolean sameLast=last.equals(showlast);
        Log.d("XESToastUtils","showToast:last="+last+","+sameLast);
        // Posted calls skip the duplicate check below and always show.
        if(Looper.myLooper() != Looper.getMainLooper()){
            XesMainHandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (mToast == null) {
                        if (content != null) {
                            mToast = Toast.makeText(content, text, Toast.LENGTH_SHORT);
                            hook(mToast);
                            saveDefaultToastGravity();
                        }
                    } else {
                        setSharedToastText(content, text);
                        mToast.setDuration(Toast.LENGTH_SHORT);
                        if (saveDefaultGravity) {//如果设置过，就用原始的Gravity和偏移量
                            mToast.setGravity(mDefaultGravity, mDefaultXOffset, mDefaultYOffset);
                        }
                    }
                    if (mToast != null) {
                        mToast.show();
                    }
                }
            });
        }else{
            if (mToast == null) {
                if (content != null) {
                    mToast = Toast.makeText(content, text, Toast.LENGTH_SHORT);
                    hook(mToast);
                    saveDefaultToastGravity();
                }
            } else {
                setSharedToastText(content, text);
                mToast.setDuration(Toast.LENGTH_SHORT);
                if (saveDefaultGravity) {//如果设置过，就用原始的Gravity和偏移量
                    mToast.setGravity(mDefaultGravity, mDefaultXOffset, mDefaultYOffset);
                }
            }
            // The same logged line within 1000 ms of the last shown toast counts as a repeat, so
            // it is only logged and not shown.
            if (sameLast&&(SystemClock.elapsedRealtime()-before<=1000)) {

                Log.d("XESToastUtils","showToast:mToast2="+mToast);
            }else{
                // Saves this show's looper line and time for the next duplicate check.
                showlast=XesToastUtils.last;
                if (mToast != null) {
                    try {
                        mToast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("XESToastUtils","showToast:mToast1="+mToast);
                    // From API 26 the shown toast is dropped, so the next call builds a new one
                    // instead of reusing it.
                    if(Build.VERSION.SDK_INT>=26){
                        mToast=null;
                    }
                }
                before=SystemClock.elapsedRealtime();
            }
        }
    }
    /**
     * Starts empty rather than null, so the equals call above works before the printer has
     * received anything. Because showlast starts null, the first check is always false.
     */
    private static String last="";
    static{
        // 记录主线程最近处理的消息，用于判断是否重复弹出
        XesMainHandlerUtils.addMessageLogging(new Printer(){

            @Override
            public void println(String x) {
                last=x;
            }
        });
    }
    private static String showlast=null;
    private static long before;
    private static int mDefaultGravity = -1;
    private static int mDefaultXOffset = -1;
    private static int mDefaultYOffset = -1;
    private static boolean saveDefaultGravity;

    /**
     * 保存默认的Gravity和偏移量
     */
    private static void saveDefaultToastGravity() {
        // Records the gravity and offsets once, from the first system toast that showToastWhite
        // creates. They are restored later after show() has centered the shared toast.
        if (!saveDefaultGravity) {
            if (mToast != null) {
                mDefaultGravity = mToast.getGravity();
                mDefaultXOffset = mToast.getXOffset();
                mDefaultYOffset = mToast.getYOffset();
                saveDefaultGravity = true;
            }
        }
    }

    public static void showToastLong(Context context, String msg) {
        XesToastUtils.showToastLong(msg);
    }

    @Deprecated
    public static void showToast(Context context, String msg) {
        XesToastUtils.showToast(msg);
    }

    /**
     * 用户按下返回键时取消吐司
     * <p/>
     * 需要在各个页面的onBackPressed方法中调用该方法
     */
    public static void onBackPressed() {
        // Cancels only the shared toast; toasts made through reInitToast2 stay on screen.
        cancelToast();
    }

    private static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * 居中显示
     *
     * @param msg      内容
     * @param layoutId 布局
     * @param ToastId  文本控件id
     * @return Toast
     */
    public static Toast showToastCenter(String msg, int layoutId, int ToastId) {
        // The toast from reInitToast2 has no view yet. If the layout has no TextView at ToastId,
        // the toast still shows, just without the message.
        Toast toast = reInitToast2();
        View view = LayoutInflater.from(FrameUtilsContext.getContext()).inflate(layoutId, null);
        View toastText = view.findViewById(ToastId);
        //设置Toast显示文本
        if (toastText instanceof TextView) {
            ((TextView) toastText).setText(msg);
        }
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }

    /**
     * 封装居中显示Toast方法可以自定义时长
     *
     * @param message  内容
     * @param drawable 背景
     * @param len      显示时长
     */
    public static Toast showToastCenterWithDuration(String message, int drawable, int len) {
        Toast toast = reInitToast2();
        View layout = LayoutInflater.from(FrameUtilsContext.getContext()).inflate(R.layout
                .custom_black_bg_toast, null);
        FrameLayout frameLayout = (FrameLayout) layout.findViewById(R.id.fl_toast);
        TextView toastContainer = (TextView) layout.findViewById(R.id.tv_toast);
        // The card is four fifths of the screen width; for example, 1080 px gives 864 px. A
        // drawable of -1 keeps the layout's own background.
        frameLayout.getLayoutParams().width = XesScreenUtils.getScreenWidth() * 4 / 5;
        if (drawable != -1) {
            frameLayout.setBackgroundResource(drawable);
        }
        toastContainer.setText(message);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // len is passed to setDuration unchanged.
        toast.setDuration(len);
        toast.show();
        return toast;
    }

    /**
     * 生成新的Toast,防止一个页面调用多个Toast导致的出现多个,一个一个弹出的情况
     */
    private static Toast reInitToast2() {
        if (toast2 != null) {
            synchronized (XesToastUtils.class) {
                // Checks again under the lock because another thread may have replaced toast2
                // after the first check. Exceptions from cancel are ignored.
                if (toast2 != null) {
                    try {
                        toast2.cancel();
                    } catch (Exception e) {

                    }
                }
            }
        }
        // The assignment happens outside the lock. The volatile write makes the new toast visible
        // to the next caller's check.
        toast2 = new Toast(FrameUtilsContext.getContext());
        return toast2;
    }


    public static void hook(Toast toast) {
        // Only API levels 24 and 25 are patched; other versions go through untouched.
        boolean hasHook = Build.VERSION.SDK_INT > 23 && Build.VERSION.SDK_INT < 26;
        try {
            // 用安全的Handler包装Toast内部TN的Handler，捕获其分发消息时的异常
            if (hasHook) {
                // Reads the private mTN object and its mHandler by reflection. If a field is
                // missing or the toast is null, the exception is swallowed and the toast keeps its
                // original handler.
                Field sField_TN = Toast.class.getDeclaredField("mTN");
                sField_TN.setAccessible(true);
                Field sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
                sField_TN_Handler.setAccessible(true);

                if (sField_TN != null) {
                    Object tn = sField_TN.get(toast);
                    Handler preHandler = (Handler) sField_TN_Handler.get(tn);
                    // Skips a handler that is already wrapped, so hooking the shared toast again
                    // on each show does not nest wrappers.
                    if (!(preHandler instanceof SafelyHandlerWarpper)) {
                        sField_TN_Handler.set(tn, new SafelyHandlerWarpper(preHandler));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stands in for the toast's internal handler. Messages it receives reach the original handler
     * through handleMessage, and exceptions there or during dispatch are logged and sent to crash
     * reporting.
     */
    public static class SafelyHandlerWarpper extends Handler {

        private Handler impl;

        /**
         * Uses the no-argument Handler constructor, so it is bound to the looper of the thread
         * that calls hook.
         */
        public SafelyHandlerWarpper(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage runs a message's own callback if it has one; otherwise it
                // calls handleMessage below.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                Log.d("XESToastUtils", "dispatchMessage", e);
                XesCrashReport.postCatchedException(e);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            //需要委托给原Handler执行
            try {
                impl.handleMessage(msg);
            } catch (Exception e) {
                Log.d("XESToastUtils", "handleMessage", e);
                XesCrashReport.postCatchedException(e);
            }
        }

    }
}
