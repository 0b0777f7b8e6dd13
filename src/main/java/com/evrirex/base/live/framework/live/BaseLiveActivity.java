/*
 * Hosts a live room as a full-screen, keep-screen-on activity. It parses the room data from the
 * intent's JSON, then runs a fixed start-up order: log controller, views, controller creation,
 * process callbacks, data, and speech engine choice. Plugin views are stacked into one
 * ConstraintLayout container at a level computed per sub-region. Key and touch events go to the
 * BaseLiveController first; focus, configuration and activity-result events are forwarded to it. A
 * sensor listener flips between the two landscape sides, and any orientation request can be
 * intercepted by a registered listener.
 */
package com.evrirex.base.live.framework.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtilR;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.evrirex.base.live.framework.interfaces.ILiveActivityProvider;
import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.callback.InitmoduleRetryCallback;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.live.log.EnterLiveRoomController;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginLevelUtil;
import com.evrirex.base.liveframework.R;
import com.evrirex.common.base.BaseViewModel;
import com.evrirex.common.base.BaseVmActivity;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.common.ziplog.UploadLogEvent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.monitor.xcrash.XCrashModule;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses supply the controller and callbacks; everything else is shared set-up and the
 * ILiveActivityProvider services that plugins call.
 */
public abstract class BaseLiveActivity<VM extends BaseViewModel> extends BaseVmActivity<VM> implements ILiveActivityProvider {


    private static final String TAG = "BaseLiveActivity";
    /**
     * Values for mDirection; only UP, LEFT and RIGHT are assigned in this class.
     */
    protected static final int DIRECTION_UP = 0;
    protected static final int DIRECTION_LEFT = 1;
    protected static final int DIRECTION_RIGHT = 2;
    protected static final int DIRECTION_DOWN = 3;
    protected EnterLiveRoomController mEnterLiveRoomController;
    protected ViewGroup mRootView;

    protected BaseLiveController mLiveController;
    /**
     * 直播间信息，初始化时传递进入
     */
    protected LiveRoomData mLiveRoomData;

    /**
     * 是否跟随手机自动旋转
     */
    private boolean mIsAutoOrientation = true;
    /**
     * 是否为横屏
     */
    private boolean mIsLand;

    /**
     * Starts UP, becomes RIGHT when created in landscape, and is then updated by the sensor
     * listener so the same side is not requested twice.
     */
    protected int mDirection = DIRECTION_UP;

    private OrientationEventListener mOrientationEventListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content exists, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Seeds the direction from the current configuration, so a recreated landscape activity
        // does not re-request landscape on the first sensor event near 270 degrees.
        mIsLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (mIsLand) {
            mDirection = DIRECTION_RIGHT;
        }
        setOrientationEvent();
        preInit();
        // A subclass layout from getInflateView must still contain live_root_constraintLayout,
        // because addView looks up that id.
        setContentView(getInflateView());
        // On API 30 and above content is laid out under the cutout, and the navigation and status
        // bars are hidden; onDestroy uses the same API check for the keyboard-switch cleanup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //延伸显示区域到刘海
            getWindow().setDecorFitsSystemWindows(false);
            View view = getWindow().getDecorView();
            view.setSystemUiVisibility(view.getSystemUiVisibility()| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        initLogController(savedInstanceState);

        initViews();

        // The result is dereferenced without null checks in onWindowFocusChanged,
        // onConfigurationChanged, onActivityResult and the retry dialog, so initController must
        // not return null.
        mLiveController = initController();

        initLiveProcessCallbacks();

        initData();

        initSpeechType();
    }

    private void initSpeechType() {
        // Only the value "2" enables the XianSheng engine and turns off HW ASR; any other value,
        // including a missing one, does the reverse.
        String speechType = PzcenterBll.getInstance().getConfigure("speechType");
        if (speechType != null && speechType.equals("2")) {
            SpeechManager2.setAllowUseXianSheng(true);
            SpeechManager2.setAllowUseHwAsr(false);
        } else {
            SpeechManager2.setAllowUseHwAsr(true);
            SpeechManager2.setAllowUseXianSheng(false);
        }
    }

    /**
     * 传感信息，控制横竖屏
     */
    private void setOrientationEvent() {
        mOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Angles are in degrees; the listener reports -1 when the device lies flat, and -1
                // matches no branch. Examples: 270 selects landscape (RIGHT), 90 selects reverse
                // landscape (LEFT), and 15 or 345 is treated as upright. The gaps 31–49, 131–229
                // and 311–329 are ignored. No branch requests portrait, so the listener only moves
                // between the two landscape sides.
                if ((orientation >= 0) && (orientation <= 30)|| (orientation <= 360) && (orientation >= 330)) {
                    //竖屏方向，不处理
                    if (!mIsAutoOrientation) {
                        return;
                    }
                } else if ((orientation >= 230) && (orientation <= 310)) {
                    // With auto-rotation off, a device still in portrait is not rotated; once it
                    // is on a landscape side, it can still flip to the other side.
                    if (!mIsAutoOrientation && (mDirection == DIRECTION_UP)) {
                        return;
                    }
                    if (mDirection != DIRECTION_RIGHT) {
                        //向右转
                        mDirection = DIRECTION_RIGHT;
                        // Goes through the overridden setRequestedOrientation, so a registered
                        // RequestedOrientationListener can veto it.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        mIsLand = true;
                    }
                    //逆反特判
                } else if ((orientation >= 50) && (orientation <= 130)) {
                    if (!mIsAutoOrientation && (mDirection == DIRECTION_UP)) {
                        return;
                    }
                    if (mDirection != DIRECTION_LEFT) {
                        //竖屏状态横置
                        mDirection = DIRECTION_LEFT;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        mIsLand = true;
                    }
                }
            }
        };
        // Enabled only when a sensor is available; onDestroy disables it.
        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }
    }

    public void setmIsAutoOrientation(boolean mIsAutoOrientation) {
        this.mIsAutoOrientation = mIsAutoOrientation;
    }

    protected int getInflateView() {
        return R.layout.activity_base_live;
    }

    private int getPluginContainerId() {
        return R.id.live_root_constraintLayout;
    }

    @Override
    public LiveRoomData getLiveRoomData() {
        return mLiveRoomData;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The controller gets first refusal; while it is still null or declines the event, normal
        // activity handling applies.
        boolean dispatch = mLiveController != null ? mLiveController.dispatchKeyEvent(event) : false;
        if (!dispatch) {
            dispatch = super.onKeyUp(keyCode, event);
        }
        return dispatch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the controller before the view hierarchy; returning true there stops
        // delivery to views.
        boolean dispatch = mLiveController != null ? mLiveController.dispatchTouchEvent(ev) : false;
        if (!dispatch) {
            dispatch = super.dispatchTouchEvent(ev);
        }
        return dispatch;
    }

    /**
     * 预处理。初始化view之前进行的一些处理操作
     */
    public void preInit() {
        // Runs before setContentView. If parsing yields null, no shared-data entry is written and
        // getLiveRoomData returns null.
        String liveParams_new = getIntent().getStringExtra("liveParams");
        mLiveRoomData = GsonUtils.fromJson(liveParams_new, LiveRoomData.class);
        if (mLiveRoomData != null) {
            // Marks this plan id with 2 while the room is open; onDestroy writes 1 under the same
            // key.
            ShareDataManager.getInstance().put("livebackupkey_" + mLiveRoomData.getPlanId(), 2
                    , 1);
        }
    }



    private void initLogController(Bundle savedInstanceState) {
        // The singleton is fetched before the subclass hook, so initLogControl can rely on
        // mEnterLiveRoomController being set.
        mEnterLiveRoomController = EnterLiveRoomController.getInstance();
        initLogControl(savedInstanceState);
    }

    /**
     * 日志初始化
     * @param savedInstanceState savedInstanceState
     */
    protected void initLogControl(Bundle savedInstanceState) {

    }

    protected void initViews() {

    }

    protected abstract BaseLiveController initController();

    protected abstract void initLiveProcessCallbacks();

    protected void initData() {

    }

    @Override
    public void addView(BaseLivePluginView view, int subRegion, ConstraintLayout.LayoutParams params, LiveViewRegion liveViewRegion) {
        // The container is looked up lazily on the first addView; until then removeView compares
        // against null and removes nothing.
        if (mRootView == null) {
            mRootView = findViewById(getPluginContainerId());
        }
        // The child index from LivePluginLevelUtil sets z-order: a higher index draws above lower
        // ones.
        int level = LivePluginLevelUtil.getLevel(mRootView, subRegion, view);
        mRootView.addView(view, level, params);
    }

    @Override
    public void addObserver(@NonNull LifecycleObserver observer) {
        getLifecycle().addObserver(observer);
    }

    @Override
    public void removeObserver(@NonNull LifecycleObserver observer) {
        getLifecycle().removeObserver(observer);
    }

    @Override
    public Lifecycle getLifecycleOwner() {
        return getLifecycle();
    }

    @Override
    public void removeView(final View view) {
        // Views not attached directly to the container are ignored.
        if (view != null && view.getParent() != null && view.getParent().equals(mRootView)) {
            // Off the main thread, removal is posted through LiveMainHandler, because views may
            // only be changed on the UI thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                mRootView.removeView(view);
                return;
            }
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRootView.removeView(view);
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mLiveController.onWindowFocusChanged(hasFocus);

    }



    protected RequestedOrientationListener mRequestedOrientationListener;

    /**
     * A listener returning true consumes the request entirely; otherwise the system applies it.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (mRequestedOrientationListener != null) {
            if (mRequestedOrientationListener.setRequestedOrientation(requestedOrientation)) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The controller sees the new configuration before the activity's own handling runs.
        mLiveController.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLiveController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the crash module's static pattern, plan id and irc values.
        super.onDestroy();
        XCrashModule.pattern = "";
        XCrashModule.planId = "";
        XCrashModule.lastIrc = "";

        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        if (Build.VERSION.SDK_INT >= 30) {
            KPSwitchConflictUtilR.destory(this);
        }
        if (mLiveRoomData != null) {
            ShareDataManager.getInstance().put("livebackupkey_" + mLiveRoomData.getPlanId(), 1, 1);
        }
        // Posts an UploadLogEvent on the default EventBus as the room closes.
        EventBus.getDefault().post(new UploadLogEvent());
    }

    /**
     * Return true to take over an orientation request and stop the activity from applying it.
     */
    public interface RequestedOrientationListener {
        boolean setRequestedOrientation(int requestedOrientation);
    }

    @Override
    public <T extends View> T findViewById4Activity(int id) {
        return findViewById(id);
    }

    /**
     * Nothing in this class resets the flag, so each activity instance gets a single retry before
     * the dialog.
     */
    protected boolean initModeRetried = false;

    /**
     * The first failure calls the callback's onRetry; any later failure shows the dialog and logs
     * a "show" event under live_module_fail.
     */
    protected void onInitModeFail(InitmoduleRetryCallback initmoduleRetryCallback) {
        if (!initModeRetried) {
            initModeRetried = true;
            initmoduleRetryCallback.onRetry();
        } else {
            // The verify button leaves the room and the cancel button keeps the user in it. Both
            // log the plan id read from the controller's data storage, so the controller must hold
            // plan info by this point.
            ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(),false,1);
            confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Finishes only when mContext is an Activity; the log is sent either way.
                    if (mContext != null && mContext instanceof Activity){
                        finish();
                    }
                    Map<String, String> logMap = new HashMap<>();
                    logMap.put("logtype", "verify");
                    logMap.put("liveid", ""+mLiveController.getDataStorage().getPlanInfo().getId());
                    UmsAgentManager.umsAgentDebug(mContext, "live_module_fail", logMap);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Map<String, String> logMap = new HashMap<>();
                    logMap.put("logtype", "cancle");
                    logMap.put("liveid", ""+mLiveController.getDataStorage().getPlanInfo().getId());
                    UmsAgentManager.umsAgentDebug(mContext, "live_module_fail", logMap);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            confirmAlertDialog.setDarkStyle();
            // Cancel reads "continue watching the class" and verify reads "exit the live room".
            confirmAlertDialog.setCancelShowText("继续看课").setVerifyShowText("退出直播间").
                    initInfo("学习互动模块初始化失败，学习互动功能将无法使用，请退出重进",2).showDialog();
            Map<String, String> logMap = new HashMap<>();
            logMap.put("logtype", "show");
            logMap.put("liveid", ""+mLiveController.getDataStorage().getPlanInfo().getId());
            UmsAgentManager.umsAgentDebug(mContext, "live_module_fail", logMap);
            UmsAgentManager.warningLog("livenew_initmodule_fail_dialog", "学习互动模块初始化失败");
        }
    }

    /**
     * Passing null restores plain system handling in setRequestedOrientation.
     */
    public void setRequestedOrientationListener(RequestedOrientationListener requestedOrientationListener) {
        mRequestedOrientationListener = requestedOrientationListener;
    }

    /**
     * 销毁日志控制器
     * @param isQuit 传给日志控制器的退出标记
     */
    public void destroyLogController(boolean isQuit) {
        if (mEnterLiveRoomController != null) {
            mEnterLiveRoomController.onDestroy(isQuit);
        }
    }

    /**
     * Exposes the support FragmentManager so plugins can host fragments.
     */
    @Override
    public FragmentManager getActivityFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, so callers get an Activity context.
        return this;
    }
}
