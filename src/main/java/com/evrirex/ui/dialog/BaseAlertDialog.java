/*
 * Builds a dialog and shows it in one of two ways. The first is an ordinary Dialog window, centred
 * and sized to a fraction of the host page's content width. The second is a Toast-backed overlay
 * that is shown and hidden by reflective calls on the Toast's internal object. The constructor
 * settles on a context, asks the subclass for its layout through initDialogLayout and hands that
 * view to createDialog. showDialog and cancelDialog act on mAlertDialog when it exists and
 * otherwise fall back to show and hide. That fallback needs createSystemAlertDialog to have run
 * first so that toast and mView are set.
 */
package com.evrirex.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.ui.component.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseAlertDialog {
    /**
     * Passed straight to postDelayed as milliseconds, so an auto-cancelled dialog closes one
     * second after showDialog.
     */
    protected static final int AUTO_HIDE_DIALOG_SECOND = 1000;
    /**
     * Show the view or text notification for a long period of time, in seconds.
     */
    public static final int LENGTH_LONG = 4;
    /**
     * Show the view or text notification for a short period of time, in seconds.
     * This is the default.
     */
    public static final int LENGTH_SHORT = 1;
    /**
     * 提示框是否一直显示，不会自动消失
     */
    public static final int LENGTH_ALWAYS = 0;
    protected Context mContext;
    /**
     * 是否系统layer,是的话需要Application，否的话Activity能解决问题
     */
    protected boolean mIsSystem;
    /**
     * 弹出对话框
     */
    protected Dialog mAlertDialog;

    /**
     * 对话框的VIEW
     */
    protected View vDialog;

    protected Application mBaseApplication;

    protected LayoutInflater mInflater;
    /**
     * 默认宽度占页面的85%; 可根据公式(screenWidth / dialog的实际宽度)计算dialog的宽占屏幕宽的比例
     */
    protected float mDialogWidth = 0.85f;
    /**
     * Read only inside createDialog, so it takes effect only if it is set before that call, for
     * example after constructing with create set to false.
     */
    protected boolean mIsFillHeight = false;

    /**
     * Called from the constructor before the subclass constructor body and its field initializers
     * run. A subclass field assigned here keeps its value only if it has no initializer of its
     * own.
     */
    protected abstract View initDialogLayout(final int isFillParent);

    /**
     * Assigns only the final animations field; context, inflater and dialog all stay null.
     */
    protected BaseAlertDialog() {
        this.animations = -1;
    }

    public BaseAlertDialog(Context context, Application baseApplication, boolean isSystem) {
        this(context, baseApplication, isSystem, 0);
    }

    /**
     * isFillParent reaches initDialogLayout unchanged; the three-argument form passes 0.
     */
    public BaseAlertDialog(Context context, Application baseApplication, boolean isSystem, int isFillParent) {
        this(context, baseApplication, isSystem, isFillParent, true);
    }

    public BaseAlertDialog(Context context, Application baseApplication, boolean isSystem, int isFillParent, boolean create) {
        this.animations = -1;
        mContext = context;
        // A null or non-Activity context is replaced by ActivityUtils.runActivity, or else by the
        // top activity; if both are null the given context is kept.
        if (context == null || !(context instanceof Activity)) {
            if (ActivityUtils.runActivity != null) {
                mContext = ActivityUtils.runActivity;
            } else if (ActivityUtils.getTopActivity() != null) {
                mContext = ActivityUtils.getTopActivity();
            }
        }
        mBaseApplication = baseApplication;
        mInflater = LayoutInflater.from(mContext);
        mIsSystem = isSystem;
        // With create false no dialog is built, and setDialogCancelListener and setDismissListener
        // would dereference a null mAlertDialog until createDialog or createFullScreenDialog is
        // called.
        if (create) {
            createDialog(initDialogLayout(isFillParent), isSystem);
        }
    }

    protected void createDialog(View alertView, boolean isSystem) {
        vDialog = alertView;


        int osvs = Build.VERSION.SDK_INT;
        String phoneFactory = Build.MANUFACTURER;

        // 普通AlertDialog
        // 取自DialogFragment的方法
        setAlertDialog(new BaseDialog(mContext, R.style.Translucent_NoTitle));
        Dialog dialog1 = getAlertDialog();
        Window window = dialog1.getWindow();

        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams mParams = window.getAttributes();
        // For example, a content width of 1080 px times 0.85 gives a 918 px window; dimAmount 0
        // below leaves the content behind it undimmed.
        mParams.width = (int) (getHostPageContentWidth(alertView.getContext()) * mDialogWidth);

        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        mParams.alpha = 1.0f;
        mParams.dimAmount = 0.0f;
        window.setAttributes(mParams);

        window.setWindowAnimations(android.R.style.Animation_Dialog);

        // The content view gets the same width as the window, and its height follows
        // mIsFillHeight.
        dialog1.setContentView(alertView, new ViewGroup.LayoutParams((int) (getHostPageContentWidth(mContext) * mDialogWidth), mIsFillHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 液晶屏浮层样式 (没有周边透明区域，浮层直接就是全屏的)
     */
    protected void createFullScreenDialog(Activity activity, final View alertView) {
        vDialog = alertView;
        // 普通AlertDialog
        // 取自DialogFragment的方法
        final int paddingWidth = getHostPageContentWidth(activity);
        // Uses the real display height, so the window also covers the area a navigation bar
        // occupies.
        final int paddingHeight = XesScreenUtils.getRealScreenDisplayMetrics(activity).heightPixels;
        setAlertDialog(new BaseDialog(mContext, R.style.Translucent_NoTitle_FullScreen));
        Dialog dialog1 = getAlertDialog();
        final Window window = dialog1.getWindow();

        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams mParams = window.getAttributes();
        mParams.width = paddingWidth;
        mParams.height = paddingHeight;
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        mParams.alpha = 1.0f;
        mParams.dimAmount = 0.0f;
        window.setAttributes(mParams);

        window.setWindowAnimations(android.R.style.Animation_Dialog);

        // 改变bottom的padding来顶起导航栏
        alertView.post(new Runnable() {
            @Override
            public void run() {
                if (window == null || alertView == null) {
                    return;
                }
                View decoView = window.getDecorView();

                // 底部被可见区域之外遮挡的高度，作为bottom padding
                Rect outRect = new Rect();
                decoView.getWindowVisibleDisplayFrame(outRect);
                int rectHeight = Math.max(0, paddingHeight - outRect.bottom);
                alertView.setPadding(alertView.getPaddingLeft(), alertView.getPaddingTop(), alertView.getPaddingRight(), rectHeight);

            }
        });
        dialog1.setContentView(alertView, new ViewGroup.LayoutParams(paddingWidth, paddingHeight));
    }

    /**
     * Requires mAlertDialog to exist; returns this for chaining.
     */
    public BaseAlertDialog setDialogCancelListener(DialogInterface.OnCancelListener cancelListener) {
        getAlertDialog().setOnCancelListener(cancelListener);
        return this;
    }

    public BaseAlertDialog setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        getAlertDialog().setOnDismissListener(dismissListener);
        return this;
    }

    /**
     * Nothing is shown for an Activity that is finishing. isOutSideCancel is passed to
     * setCancelable.
     */
    public void showDialog(boolean isOutSideCancel, boolean overtimeCancel) {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (mAlertDialog != null) {
            mAlertDialog.setCancelable(isOutSideCancel);

            // 自动收起弹出框
            if (overtimeCancel) {
                // The Handler binds to the calling thread's Looper. The Runnable fetches the
                // dialog when it fires, so it cancels whichever dialog mAlertDialog holds at that
                // moment.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        getAlertDialog().cancel();

                    }
                }, AUTO_HIDE_DIALOG_SECOND);
            }

            mAlertDialog.show();
        } else {
            // Toast path: mView and toast must already be set by createSystemAlertDialog.
            show();
        }
    }

    /**
     * 判断弹窗是否正在显示
     */
    public boolean isDialogShow() {
        boolean isShow = false;
        if (mAlertDialog != null) {
            isShow = mAlertDialog.isShowing();
        }
        return isShow;
    }

    public void showDialog() {
        showDialog(false, false);
    }

    /**
     * Mirrors showDialog: it cancels the Dialog when there is one and otherwise hides the Toast
     * overlay.
     */
    public void cancelDialog() {
        Dialog dialog = getAlertDialog();
        if (dialog != null) {
            dialog.cancel();
        } else {
            hide();
        }
    }

    public Dialog getAlertDialog() {
        return mAlertDialog;
    }

    private void setAlertDialog(Dialog alertDialog) {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = alertDialog;
    }

    private View mView;
    private final Handler handler = new Handler();
    /**
     * Counted in seconds and multiplied by 1000 in show. LENGTH_SHORT gives 1000 ms, and
     * LENGTH_ALWAYS (0) schedules no hide.
     */
    private int mDuration = LENGTH_SHORT;
    private final int animations;
    private WindowManager mWM;
    private Object mTN;
    private WindowManager.LayoutParams mParams;
    private Method show;
    private Method hide;
    private boolean isShow = false;
    private Toast toast;

    /**
     * 获得系统弹窗，以Toast的方式显示，一直显示不会自动消失。
     * 
     * @param alertView
     *            自定义的View内容
     */
    public void createSystemAlertDialog(View alertView) {
        // LENGTH_ALWAYS means show schedules no automatic hide. An existing toast is reused.
        setDuration(LENGTH_ALWAYS);
        if (toast == null) {
            toast = new Toast(mContext);
        }
        this.mView = alertView;
    }

    public void show() {
        // The guard keeps a second call from re-showing the overlay or resetting its timer while
        // it is visible.
        if (isShow) {
            return;
        }
        // The root is tinted only when the layout contains that id.
        RelativeLayout rlBackgroud = (RelativeLayout) mView.findViewById(R.id.ll_tv_vc_dialog_root);
        if (rlBackgroud != null) {
            rlBackgroud.setBackgroundColor(mContext.getResources().getColor(R.color.HALF_TRANSPARENT));
        }
        toast.setView(mView);
        // The reflective handles are looked up again on every show, after the view is attached to
        // the toast.
        initTN();
        try {
            show.invoke(mTN);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Set only once the reflective call has succeeded.
        isShow = true;
        // Clears any pending hide from an earlier showing so that it cannot cut this one short;
        // LENGTH_LONG posts a hide after 4000 ms.
        handler.removeCallbacks(hideRunnable);
        if (mDuration > 0) {
            handler.postDelayed(hideRunnable, mDuration * 1000);
        }
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Does nothing unless show succeeded. isShow is reset even when the reflective hide throws, so
     * a later show can run again.
     */
    private void hide() {
        if (!isShow) {
            return;
        }
        try {
            hide.invoke(mTN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isShow = false;
    }

    public void setView(View view) {
        toast.setView(view);
    }

    public View getView() {
        return toast.getView();
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public int getGravity() {
        return toast.getGravity();
    }

    // 通过反射取Toast内部的TN对象及其show/hide方法和窗口参数
    private void initTN() {
        try {
            // Reads the Toast's internal TN object, its public show and hide methods and its
            // window params. The flags let the overlay lay out across the whole screen without
            // taking focus, while outside touches pass to the windows behind. Width and height -1
            // mean MATCH_PARENT. mNextView is set to the toast's view so that TN's show displays
            // it. Any exception skips the remaining steps.
            Field tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            mTN = tnField.get(toast);
            show = mTN.getClass().getMethod("show");
            hide = mTN.getClass().getMethod("hide");
            Field tnParamsField = mTN.getClass().getDeclaredField("mParams");
            tnParamsField.setAccessible(true);
            mParams = (WindowManager.LayoutParams) tnParamsField.get(mTN);
            mParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mParams.width = -1;
            mParams.height = -1;
            Field tnNextViewField = mTN.getClass().getDeclaredField("mNextView");
            tnNextViewField.setAccessible(true);
            tnNextViewField.set(mTN, toast.getView());

            mWM = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setGravity(0, 0, 0);
    }

    public View getvDialog() {
        return vDialog;
    }

    /**
     * 获取正文部分的宽度（非整个页面宽度，包括左边的菜单区域(可选)）
     */
    private int getHostPageContentWidth(Context context) {
        // Pages that implement IPageSize report only their content area; other contexts use the
        // full screen width.
        if (context instanceof IPageSize) {
            return ((IPageSize) context).getContentAreaWidth();
        } else {
            return XesScreenUtils.getScreenWidth();
        }
    }
}
