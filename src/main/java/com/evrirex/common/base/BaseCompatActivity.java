/*
 * Base activity that sends startActivity, startActivityForResult and startActivities calls through
 * AppInterceptor before the framework starts anything, and wraps Resources once in a lazily built
 * ReplaceResources. Each setTheme call first applies the pad orientation rules, which switch
 * between landscape and portrait using the hasOrientationSetted flag. On resume and pause it pairs
 * XrsBury.onPvStart and onPvEnd, and on resume it runs pending JumpBll jumps. Subclasses control
 * these with needAutoPvBury, needJump and getPvBuryParams. It also catches some exceptions from
 * touch dispatch, dump and state restore, and runs HookViewRootImpl on the first window focus.
 */
package com.evrirex.common.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatActivity;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.resources.AppInterceptor;
import com.evrirex.common.resources.ReplaceResources;
import com.evrirex.common.resources.ResourcesHelper;
import com.evrirex.common.util.HookViewRootImpl;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.dataload.DataLoadManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类
 *
 */

public class BaseCompatActivity extends AppCompatActivity implements PadAdaptionPage {

    /**
     * Created on the first getResources call that finds the base resources are not already a
     * ReplaceResources, then reused on every later call.
     */
    private ReplaceResources xesResources;
    /**
     * Turns true after the first pad orientation pass. For example, the first setTheme finds it
     * false and requests landscape. A second setTheme then finds landscape with the flag true and
     * requests portrait.
     */
    private boolean hasOrientationSetted = false;
    /**
     * Stored as set, but isPadFullScreen reports it only while the pad rules apply to this
     * activity.
     */
    private boolean isPadFullScreen;
    /**
     * Guards hookViewRootImpl so that HookViewRootImpl runs at most once for each activity
     * instance.
     */
    private boolean hook = false;

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Resources that are already a ReplaceResources are returned as they are, so wrappers are
        // never nested.
        if (resources instanceof ReplaceResources) {
            return resources;
        }
        if (xesResources == null) {
            xesResources = new ReplaceResources(resources);
        }
        return xesResources;
    }

    /**
     * Hook whose value is handed to XrsBury.onPvEnd on each pause; it is null unless a subclass
     * overrides it.
     */
    protected Object getPvBuryParams() {
        return null;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        if (AppConfig.DEBUG) {
            Log.d(getClass().getSimpleName(), "dump:" + ("prefix=" + prefix));
        }
        // Any Exception thrown by the framework dump is printed and not rethrown.
        try {
            super.dump(prefix, fd, writer, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ResourcesHelper.replaceContextRes(newBase);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setTheme(@StyleRes int resid) {
        // Both setTheme overloads log, apply the orientation rules, then delegate. The requested
        // orientation is therefore set before super applies the theme.
        UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION, "BaseCompatActivity>>>" + getClass().getName() + "页面调用setTheme resId方法");
        setPadOrientationIfNeed();
        super.setTheme(resid);
    }

    @Override
    public void setTheme(Resources.Theme theme) {
        UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION, "BaseCompatActivity>>>" + getClass().getName() + "页面调用setTheme theme方法");
        setPadOrientationIfNeed();
        super.setTheme(theme);
    }

    @Override
    public boolean isSupportPadPageAdapter() {
        return true;
    }

    @Override
    public void setPadOrientationIfNeed() {

        String pageName = getClass().getName();

        // Pad branch: it alternates between portrait and landscape through hasOrientationSetted,
        // and sets that flag on both paths.
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
            //横屏页面

            int orientation = getRequestedOrientation();
            // Landscape already requested after an earlier pass means this is a repeat call, so
            // the page is switched to portrait.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                    hasOrientationSetted) {

                UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION,
                        "BaseCompatActivity>>>设置竖屏方向>>>orientation=" + orientation + "，" +
                                "hasOrientationSetted=" + hasOrientationSetted + "，" + "pageName=" + pageName);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {

                UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION,
                        "BaseCompatActivity>>>设置横屏方向>>>orientation=" + orientation + "，" +
                                "hasOrientationSetted=" + hasOrientationSetted + "，" + "pageName=" + pageName);

                // A request other than unspecified that reaches this branch, such as portrait from
                // the manifest, is logged as a reset before landscape is forced.
                if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION,
                            "横竖屏被重置，请确定是否PAD适配方案出现问题，pageName=" + pageName);
                }

                setDefaultPadWindowBackgroud();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            hasOrientationSetted = true;
        } else {
            int orientation = getRequestedOrientation();

            UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION,
                    "BaseCompatActivity>>>不启用pad方案>>>orientation=" + orientation + "，" +
                            "hasOrientationSetted=" + hasOrientationSetted + "，" + "pageName=" + pageName);
            // Off pad, only BEHIND and NOSENSOR requests are replaced with portrait; every other
            // requested orientation is left unchanged.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND ||
                    orientation == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public int getContentAreaWidth() {
        // Pad pages report the suggested width from XesScreenUtils; other pages report the full
        // screen width.
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
            return XesScreenUtils.getSuggestWidth(this, true);
        }
        return XesScreenUtils.getScreenWidth();
    }

    @Override
    public boolean isPadFullScreen() {
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
            return isPadFullScreen;
        }
        return false;
    }

    @Override
    public void setPadFullScreen(boolean padFullScreen) {
        isPadFullScreen = padFullScreen;
    }

    @Override
    public boolean isPadAlwaysFullScreen() {
        return false;
    }

    @Override
    public void setDefaultPadWindowBackgroud() {
        getWindow().setBackgroundDrawableResource(R.color.COLOR_PAD_ADAPTER_BACKGROUD);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Loger.d("PAD", "onCreate:" + this);

    }

    @Override
    public void startActivities(Intent[] intents) {
        // Passes null options so that all interception happens in the two-argument overload.
        startActivities(intents, null);
    }

    @Override
    public void startActivities(final Intent[] intents, @Nullable final Bundle options) {
        // The launch runs only when onFinishRouter is called, whatever canContinue holds;
        // onCancelRouter starts nothing. It calls super directly, so the launch does not pass back
        // through this override.
        AppInterceptor.getInstance().interceptRouter(intents, this, options, new AppInterceptor.CallBack() {
            @Override
            public void onFinishRouter(boolean canContinue) {
                BaseCompatActivity.super.startActivities(intents, options);
            }

            @Override
            public void onCancelRouter() {

            }
        });
    }

    @Override
    public void startActivity(Intent intent) {
        // Plain starts go through startActivityForResult with -1, which the framework treats as no
        // result expected, so they are intercepted too.
        startActivityForResult(intent, -1);
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode, final Bundle options) {
        // When the router finishes, the launch goes through startActivityForResultWrapper, which
        // reaches super; a cancel starts nothing.
        AppInterceptor.getInstance().interceptRouter(intent, this, new AppInterceptor.CallBack() {
            @Override
            public void onFinishRouter(boolean canContinue) {
                startActivityForResultWrapper(intent, requestCode, options);
            }

            @Override
            public void onCancelRouter() {

            }
        });
    }

    /**
     * Calls super directly, so any caller of this method skips AppInterceptor.
     */
    public void startActivityForResultWrapper(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page-view record; onPause ends it under the same hook.
        if (needAutoPvBury()) {
            XrsBury.onPvStart();
        }
        // Runs on every resume, not only the first, on pages that take pending jumps.
        if (needJump()) {
            JumpBll.getInstance(this).jump2TargetActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Start and end stay paired only while needAutoPvBury returns the same value on resume and
        // on pause.
        if (needAutoPvBury()) {
            XrsBury.onPvEnd(getPvBuryParams());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Defaults to true, so a caught IllegalArgumentException or IndexOutOfBoundsException
        // reports the event as consumed.
        boolean b = true;
        try {
            b = super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception is rethrown unchanged.
            throw e;
        }
        return b;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reacts only to gaining focus; after the first time, the hook flag makes later focus
        // gains do nothing.
        if (hasFocus) {
            hookViewRootImpl();
        }
    }


    /**
     * hook ViewRootImpl，只执行一次
     */
    public void hookViewRootImpl() {
        if (hook) {
            return;
        }
        hook = true;
        HookViewRootImpl.hookViewRootImpl(this);
    }

    /**
     * 数据加载用，如果页面在继承这个类的时候发每这个事件就显示加载数据dialog
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataLoadEvent(AppEvent.OnDataLoadingEvent loadingEvent) {
        // Events without a dataLoadEntity are ignored; the subscriber runs on the main thread.
        if (loadingEvent.dataLoadEntity != null) {
            DataLoadManager.newInstance().loadDataStyle(this, loadingEvent.dataLoadEntity);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A failure while restoring state is passed to XrsCrashReport and is not rethrown.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    /**
     * Hook that turns on the XrsBury page-view calls in onResume and onPause; it defaults to true.
     */
    protected boolean needAutoPvBury() {
        return true;
    }

    /**
     * 页面显示时是否执行待处理的跳转（外部链接、推送带来的）；启动页等返回 false
     */
    protected boolean needJump() {
        return true;
    }

}
