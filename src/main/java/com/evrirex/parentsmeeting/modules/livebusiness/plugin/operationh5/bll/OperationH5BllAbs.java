/*
 * Base controller that hosts an H5 operation page in the live room and routes native events into
 * it. The constructor subscribes to the "event_study_room" plugin bus and hooks both the hardware
 * back key and the player back button, forwarding them to the page view when one exists.
 * Subclasses supply the URL and layer key and call showPager on the main thread. Until h5Loaded is
 * called, sendMessage2H5 buffers JavaScript commands in jsCmdQueue. onClose and onDestroy tear the
 * view down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.pager.IOperationH5PageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.pager.OperationH5View;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class OperationH5BllAbs implements LifecycleOwner, IOperationH5PageAction {

    protected final Context mContext;
    protected final ILiveRoomProvider mLiveRoomProvider;
    protected final BaseLivePluginDriver mH5Driver;
    protected OperationH5View mOperationH5View;
    protected DLLoggerToDebug mDebugLog;
    /**
     * Commands built before the page is ready wait here oldest first. Being a concurrent queue,
     * offers from other threads need no lock. Nothing clears it, so entries left after onClose
     * replay on the next page load.
     */
    private final Queue<String> jsCmdQueue = new ConcurrentLinkedQueue<>();
    /**
     * Type filter set by registerMsgTypes and read by subclasses in onMessage.
     */
    protected final List<String> msgTypes = new ArrayList<>();
    /**
     * Set by h5Loaded and cleared by onClose; while false, sendMessage2H5 queues instead of
     * executing.
     */
    protected boolean h5Loaded;

    /**
     * Dispatches study-room bus events by operation name to the matching page-view callback.
     * Unknown operations, and events arriving while no view exists, are dropped.
     */
    private final Observer<PluginEventData> payStudyRoomObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData event) {
            String operation = event.getOperation();
            if (TextUtils.equals(operation, "study_room_pay_study_room")) {
                int type = event.getInt("type");
                boolean isOldUser = event.getBoolean("isOldUser");
                String startTime = event.getString("startTime");
                if (mOperationH5View != null) {
                    mOperationH5View.onPayStudyRoom(type, isOldUser, startTime);
                }
            } else if (TextUtils.equals(operation, "study_room_unity_ready")) {
                boolean takeControl = event.getBoolean("takeControl");
                if (mOperationH5View != null) {
                    mOperationH5View.onUnityReady(takeControl);
                }
            } else if (TextUtils.equals(operation, "guide_camera_take_photo")) {
//              开始拍照and 完成拍照(1完成，0开始)
                int type = event.getInt("type");
                String base64Data = event.getString("base64Data");
                if (mOperationH5View != null) {
                    if (type == 1) {
                        mOperationH5View.onPushTakePhoto(base64Data);
                    } else {
                        mOperationH5View.onTakePhotoFinishStartLoading();
                    }
                }
            } else if (TextUtils.equals(operation, "show_soft_keyboard")) {
                int maxTextLength = event.getInt("maxTextLength");
                String callback = event.getString("callback");
                if (mOperationH5View != null) {
                    mOperationH5View.onShowSoftKeyboard(maxTextLength, callback);
                }
            } else if (TextUtils.equals(operation, "start_video")) {
                if (mOperationH5View != null) {
                    mOperationH5View.onStartVideoH5();
                }
            } else if (TextUtils.equals(operation, "study_room_enter_dynamic_end")) {
                if (mOperationH5View != null) {
                    mOperationH5View.onEnterDynamicEnd();
                }
            }
        }
    };

    public OperationH5BllAbs(Context context, BaseLivePluginDriver driver, DLLoggerToDebug logger) {
        mContext = context;
        mDebugLog = logger;
        mLiveRoomProvider = driver.getLiveRoomProvider();
        mH5Driver = driver;
        // Removed again in onDestroy under the same key.
        PluginEventBus.register(this, "event_study_room", payStudyRoomObserver);
        mLiveRoomProvider.addActivityCallback(new LiveActivityCallback() {
            @Override
            public boolean onActivityDispatchKeyEvent(KeyEvent event) {
                // Key code 4 is the Android back key. The view's onUserBackPressed decides whether
                // it is consumed; other keys, or no view, pass through.
                if (event.getKeyCode() == 4) {
                    if (mOperationH5View != null) {
                        return mOperationH5View.onUserBackPressed();
                    }
                }
                return false;
            }

            @Override
            public int getPriority() {
                return 1;
            }

            @Override
            public boolean onActivityDispatchTouchEvent(MotionEvent event) {
                return false;
            }
        });

        mLiveRoomProvider.addPluginOnClickListener(new PluginClickListener() {
            @Override
            public boolean onClick(View v) {
                // The player back button gets the same handling as the hardware back key.
                if (v.getId() == R.id.iv_video_mediacontroller_back) {
                    if (mOperationH5View != null) {
                        return mOperationH5View.onUserBackPressed();
                    }
                }
                return false;
            }

            @Override
            public int getPriority() {
                return 1;
            }
        });

        mLiveRoomProvider.getDLLogger();
    }

    @Override
    public void mediaControllerAuto() {

    }

    @Override
    public void mediaControllerOnShow() {

    }

    @Override
    public void mediaControllerOnHide() {

    }

    /**
     * Entry point for incoming live-room messages; each subclass decides which types reach the
     * page.
     */
    public abstract void onMessage(String type, String content);

    public void onResume() {
        if (mOperationH5View != null) {
            mOperationH5View.onResume();
        }
    }


    public void onSeekRangeOut() {

    }


    /**
     * Unlike onClose, this leaves the view attached and the field set.
     */
    public void onDestroy() {
        if (mOperationH5View != null) {
            mOperationH5View.onDestroy();
        }
        PluginEventBus.unregister("event_study_room", payStudyRoomObserver);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (mOperationH5View != null) {
            mOperationH5View.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each call replaces the previous types; a null array leaves the list empty.
     */
    public void registerMsgTypes(String[] types) {
        msgTypes.clear();
        if (types != null) {
            msgTypes.addAll(Arrays.asList(types));
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLiveRoomProvider.getLifecycleOwner();
    }

    @Override
    public void onClose() {
        // Teardown is posted to the main thread because it removes a view. h5Loaded is reset
        // first, so later messages queue even when no view was open.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                h5Loaded = false;
                if (mOperationH5View == null) {
                    return;
                }
                mOperationH5View.onDestroy();
                mLiveRoomProvider.removeView(mOperationH5View);
                mOperationH5View = null;
            }
        });
    }

    @Override
    public void h5Loaded() {
        // The flag is set even without a view, and then the queue is kept. With a view, queued
        // commands run oldest first until the queue is empty.
        h5Loaded = true;
        if (mOperationH5View == null) {
            return;
        }
        String cmd = jsCmdQueue.poll();
        while (cmd != null) {
            mOperationH5View.executeJsCmd(cmd);
            cmd = jsCmdQueue.poll();
        }
    }

    @MainThread
    protected void showPager() {
        String loadUrl = getLoadUrl();
        if (!XesStringUtils.isEmpty(loadUrl)) {
            if (mOperationH5View != null && mOperationH5View.getParent() != null) {
                return;
            }
            if (mH5Driver instanceof ILiveInfoProvider) {
                mOperationH5View = new OperationH5View(mContext, loadUrl, this,
                        (ILiveInfoProvider) mH5Driver, mDebugLog);
                mOperationH5View.delegateTouchEvent();
                mLiveRoomProvider.addView(mH5Driver, mOperationH5View
                        , getLevelKey(), getViewRegion());
                mOperationH5View.loadUrl();
            }
        }
    }

    /**
     * Default screen region; OperationH5BllLiveBack overrides it with "ppt".
     */
    protected LiveViewRegion getViewRegion() {
        return new LiveViewRegion("live_video");
    }

    protected abstract String getLevelKey();

    protected abstract String getLoadUrl();

    /**
     * Example: content {"id":7} with type 2 becomes a call to nativeChatNoticeListener({"id":7}).
     * It runs now if the page is loaded, otherwise it waits in jsCmdQueue. Content is pasted in
     * raw, so it must already be a valid JavaScript expression.
     */
    protected void sendMessage2H5(String content, int type) {
        String cmd = generateJsCmd(content, type);
        if (canSend() && mOperationH5View != null) {
            mOperationH5View.executeJsCmd(cmd);
        } else {
            jsCmdQueue.offer(cmd);
        }
    }

    private boolean canSend() {
        if (mOperationH5View == null) {
            return false;
        }
        return h5Loaded;
    }

    /**
     * Type 1 targets the topic listener and type 2 the notice listener. Each command first checks
     * that the listener exists, so a page without it does nothing. Any other type gives an empty
     * string, which sendMessage2H5 still runs or queues.
     */
    protected String generateJsCmd(String content, int type) {
        switch (type) {
            case 1:
                return "javascript:if(window.nativeChatTopicListener){window.nativeChatTopicListener(" +
                        content + ");};";
            case 2:
                return "javascript:if(window.nativeChatNoticeListener){window.nativeChatNoticeListener" +
                        "(" + content + ");};";
        }
        return "";
    }

    /**
     * Same wrapper for the IRC message listener, without a type switch.
     */
    protected String generateJsCmdNew(String content) {
        return "javascript:if(window.nativeIRCMessageListener){window.nativeIRCMessageListener" +
                "(" + content + ");};";
    }
}
