/*
 * Hosts a Unity player view inside a live-class activity and forwards the activity's lifecycle,
 * memory, configuration, intent and input calls to it. onActivityCreate must run first: it
 * registers on EventBus and checks that the downloaded bundle and package archives and the "sos"
 * native-library directory are present. If every check passes, it adds that directory, creates a
 * TransparentUnityPlayer, layers it hidden into the live view and resumes it. Until then
 * mUnityPlayer stays null and the null-checked forwarders do nothing. EventBus subscribers show or
 * hide the view, pass window focus, and detach it when a VirtualIdolEvent arrives, while
 * onActivityDestroy unregisters and destroys the player.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.util.UnityUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.UnityAPIManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UnityPlayerVisibleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UnityReadyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.VirtualIdolEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget.TransparentUnityPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.event.WindowFocusChangeEvent;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveVideoActivityBase;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnityPlayerHolder implements IUnityPlayerLifecycleEvents {

    /**
     * 直播页对象
     */
    private final Activity mActivity;
    /**
     * Set in onActivityCreate; the player view is added to it there and removed from it in
     * onVirtualIdolOffline.
     */
    private LiveViewAction mLiveViewAction;
    /**
     * Stays null until onActivityCreate passes every resource check and constructs the player,
     * which is why most methods below test it first.
     */
    private UnityPlayer mUnityPlayer;

    public UnityPlayerHolder(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate(Intent intent, LiveViewAction liveViewAction) {
        mLiveViewAction = liveViewAction;
        // Registration happens before any check, so the subscribers below receive events even when
        // loading is abandoned early; onActivityDestroy undoes it.
        EventBus.getDefault().register(this);
        //1、检测uinity资源是否存在
        File unityBundleFile = DownloadFiler.getUnityBundleFile("UnityBundle.zip");
        File unityPackageFile = DownloadFiler.getUnityPackageFile("Packages.zip");
        // Both archives must exist with a length above zero, otherwise loading stops with a log
        // line and no player is created.
        if (!unityBundleFile.exists() || unityBundleFile.length() <= 0
                || !unityPackageFile.exists() || unityPackageFile.length() <= 0) {
            MajorTeacherLog.log("VirtualIdolEventHandler 加载Unity失败 : unityBundleFile file is null or unityPackageFile is null!");
            return;
        }
        //1、检测UnityBundle资源是否存在
        File parentFile = unityBundleFile.getParentFile();
        if (parentFile == null) {
            MajorTeacherLog.log("VirtualIdolEventHandler 加载Unity失败 : parentFile is null!");
            return;
        }
        MajorTeacherLog.log("UnityBundle文件夹解压后资源：" + UnityUtil.printFile(parentFile));
        File unityDownloadPackageFile = unityPackageFile.getParentFile();
        MajorTeacherLog.log("UnityPackages文件夹解压后资源：" + UnityUtil.printFile(unityDownloadPackageFile));

        // The native libraries are expected in a "sos" subdirectory beside the bundle archive.
        final String soPath = parentFile.getAbsolutePath() + "/sos";
        File soFile = new File(parentFile, "sos");
        if (!soFile.exists()) {
            MajorTeacherLog.log("VirtualIdolEventHandler 加载Unity失败 : sos directory is not exits");
            return;
        }
        File[] files = soFile.listFiles();
        // sos 目录下应有 5 个文件
        boolean flag = (files != null) && (files.length == 5);
        if (!flag) {
            MajorTeacherLog
                    .log("VirtualIdolEventHandler 加载Unity失败 : soFiles valid failed!!");
            return;
        }
        for (File file : files) {
            // An entry is rejected when it is null, missing or zero-length.
            if (file == null || !file.exists() || file.length() == 0) {
                MajorTeacherLog
                        .log("VirtualIdolEventHandler 加载Unity失败 : file " + file + " is null or empty!");
                return;
            }
        }
        try {
            // The library directory is registered and the bundle path put into the intent before
            // the player is constructed below.
            UnityUtil.addNativeDir(mActivity, soPath);
            intent.putExtra("unityBundleDir", parentFile.getAbsolutePath());

            if (mActivity instanceof LiveVideoActivityBase) {
                ((LiveVideoActivityBase) mActivity).setRequestedOrientationListener(new LiveVideoActivityBase.RequestedOrientationListener() {
                    @Override
                    public boolean setRequestedOrientation(int requestedOrientation) {
                        boolean b = true;
                        switch (requestedOrientation) {
                            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                                b = false;
                                break;
                        }
                        return b;
                    }
                });
            }
            if (mActivity == null) {
                return;
            }
            MajorTeacherLog.log("VirtualIdolEventHandler 开始加载Unity。。。");
            // The holder itself is the lifecycle listener, but its quit and unload callbacks are
            // empty.
            mUnityPlayer = new TransparentUnityPlayer(mActivity, this);
            // Added at level 100 and kept invisible until a UnityPlayerVisibleEvent with visible
            // true arrives.
            mLiveViewAction.addView(new LiveVideoLevel(100), mUnityPlayer);
            mUnityPlayer.setVisibility(View.INVISIBLE);
            mUnityPlayer.requestFocus();
            // Resumed and given window focus straight after being added to the view.
            onActivityResume();
            mUnityPlayer.windowFocusChanged(true);
        } catch (Throwable e) {
            e.printStackTrace();
            MajorTeacherLog.log("VirtualIdolEventHandler 加载Unity失败 : " + Log.getStackTraceString(e));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unityPlayerVisible(UnityPlayerVisibleEvent event) {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer
                .setVisibility(event.visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWindowFocusChange(WindowFocusChangeEvent event) {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.windowFocusChanged(event.hasFocus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVirtualIdolOffline(VirtualIdolEvent event) {
        // Removes the sticky event so it is not handled again, posts not-ready, cancels through
        // UnityAPIManager, then hides and detaches the view. The player is neither destroyed nor
        // cleared here, so the forwarders still reach it.
        EventBus.getDefault().removeStickyEvent(event);
        EventBus.getDefault().post(new UnityReadyEvent(false));
        UnityAPIManager.getInstance().cancelUnity();
        if (mUnityPlayer != null) {
            mUnityPlayer.setVisibility(View.INVISIBLE);
            if (mLiveViewAction != null) {
                mLiveViewAction.removeView(mUnityPlayer);
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (mUnityPlayer != null) {
            mUnityPlayer.newIntent(intent);
        }
    }

    public void onActivityDestroy() {
        // Unregisters before destroying so no event reaches a destroyed player.
        EventBus.getDefault().unregister(this);
        if (mUnityPlayer != null) {
            mUnityPlayer.destroy();
        }
    }

    public void onActivityPause() {
        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        }
    }

    public void onActivityResume() {
        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        }
    }

    public void onLowMemory() {
        if (mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }

    public void onTrimMemory(int level) {
        // Only TRIM_MEMORY_RUNNING_CRITICAL is forwarded as low memory; other levels are ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            if (mUnityPlayer != null) {
                mUnityPlayer.lowMemory();
            }
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(configuration);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE key events are injected here; every other action returns false.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return (mUnityPlayer != null) && mUnityPlayer.injectEvent(event);
        }
        return false;
    }

    /**
     * This and the next three methods inject without a null check, so they may only be called once
     * the player has been created.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onUnityPlayerQuitted() {

    }

    @Override
    public void onUnityPlayerUnloaded() {

    }
}
