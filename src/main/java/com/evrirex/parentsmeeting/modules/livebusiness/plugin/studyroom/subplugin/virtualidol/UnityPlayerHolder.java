/*
 * Loads a Unity player into the live room and forwards the host activity's lifecycle, focus,
 * memory, configuration and input calls to it. onActivityCreate must run first: it checks that the
 * downloaded bundle and package archives are non-empty and that the bundle's sos folder holds
 * exactly five entries, and only then builds the player and mounts it hidden inside
 * mVirtualIdolView. If any check fails, mUnityPlayer stays null and the null-checked forwarders
 * below do nothing. The player becomes visible only through setUnityPlayerVisible, and
 * onActivityDestroy destroys it and removes the container from the live room.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.virtualidol;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.util.UnityUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.TransparentUnityPlayer;

import java.io.File;

public class UnityPlayerHolder implements IUnityPlayerLifecycleEvents {
    private final Activity mActivity;
    private final BaseLivePluginDriver mDriver;
    private ILiveRoomProvider mLiveRoomProvider;
    /**
     * Stays null until onActivityCreate passes every check and constructs the player.
     */
    private UnityPlayer mUnityPlayer;
    /**
     * Created in the constructor whether or not Unity loads, and used as the container that is
     * added to and removed from the live room.
     */
    private VirtualIdolView mVirtualIdolView;

    public UnityPlayerHolder(Activity activity, BaseLivePluginDriver driver) {
        mActivity = activity;
        mDriver = driver;
        mVirtualIdolView = new VirtualIdolView(mActivity);
    }

    public void onActivityCreate(Intent intent, ILiveRoomProvider liveRoomProvider) {
        mLiveRoomProvider = liveRoomProvider;
        File unityBundleFile = DownloadFiler.getUnityBundleFile("UnityBundle.zip");
        File unityPackageFile = DownloadFiler.getUnityPackageFile("Packages.zip");
        // Both archives must exist and have a positive length, otherwise loading stops before
        // anything is mounted.
        if (!unityBundleFile.exists()
                || unityBundleFile.length() <= 0 || !unityPackageFile.exists()
                || unityPackageFile.length() <= 0) {
            StudyRoomDebugLog.get().log("VirtualIdolEventHandler 加载Unity失败 : unityBundleFile file is null or unityPackageFile is null!");
            return;
        }

        File unityBundleFileDir = unityBundleFile.getParentFile();
        if (unityBundleFileDir == null) {
            StudyRoomDebugLog.get().log("VirtualIdolEventHandler 加载Unity失败 : parentFile is null!");
            return;
        }
        StudyRoomDebugLog.get().log("UnityBundle文件夹解压后资源：" + UnityUtil.printFile(unityBundleFileDir));
        // Only logged here, so a null parent for the package file is not treated as a failure.
        File unityPackagesFile = unityPackageFile.getParentFile();
        StudyRoomDebugLog.get().log("UnityPackages文件夹解压后资源：" + UnityUtil.printFile(unityPackagesFile));

        // The same sos directory as sosDir, given as a path string so it can be passed to
        // UnityUtil.addNativeDir before the player is constructed.
        String soPath = unityBundleFileDir.getAbsolutePath() + "/sos";
        File sosDir = new File(unityBundleFileDir, "sos");
        if (!sosDir.exists()) {
            StudyRoomDebugLog.get().log("VirtualIdolEventHandler 加载Unity失败 : sos directory is not exits");
            return;
        }

        File[] soFiles = sosDir.listFiles();
        //这里sos文件需要5个
        if (soFiles == null || soFiles.length != 5) {
            StudyRoomDebugLog.get().log("VirtualIdolEventHandler 加载Unity失败 : soFiles valid failed!!");
            return;
        }
        try {
            UnityUtil.addNativeDir(mActivity, soPath);
            // The bundle directory is put on the activity's intent under unityBundleDir before the
            // player is constructed from the same activity.
            intent.putExtra("unityBundleDir", unityBundleFileDir.getAbsolutePath());
            if (mActivity instanceof BaseLiveActivity) {
                ((BaseLiveActivity) mActivity).setRequestedOrientationListener(orientation -> true);
            }
            StudyRoomDebugLog.get().log("VirtualIdolEventHandler 开始加载Unity。。。");
            //加载unity资源
            mUnityPlayer = new TransparentUnityPlayer(mActivity, this);
            // The player goes into the container, and the container is added to the live_video
            // region under the virtual_idol tag.
            mVirtualIdolView.addView(mUnityPlayer);
            mLiveRoomProvider.addView(mDriver, mVirtualIdolView, "virtual_idol", new LiveViewRegion("live_video"));
            // Mounted hidden, so nothing shows until a Unity event start calls
            // setUnityPlayerVisible(true).
            mUnityPlayer.setVisibility(View.INVISIBLE);
            mUnityPlayer.requestFocus();
            // mUnityPlayer is set by now, so this call resumes the new player right away rather
            // than waiting for the next activity resume.
            onActivityResume();
            mUnityPlayer.windowFocusChanged(true);
        } catch (Exception e) {
            // If the failure comes after the player is constructed, mUnityPlayer stays set and the
            // later forwarders still reach it.
            e.printStackTrace();
            StudyRoomDebugLog.get().log("VirtualIdolEventHandler 加载Unity失败 : " + Log.getStackTraceString(e));
        }
    }

    public void setUnityPlayerVisible(boolean visible) {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void onWindowFocusChange(boolean hasFocus) {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public void onNewIntent(Intent intent) {
        if (mUnityPlayer != null) {
            mUnityPlayer.newIntent(intent);
        }
    }

    public void onActivityDestroy() {
        if (mUnityPlayer != null) {
            mUnityPlayer.destroy();
            // The container is removed only when a player was created, which matches when it was
            // added.
            mLiveRoomProvider.removeView(mVirtualIdolView);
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
        // Only trim level 15 is passed on as a low-memory signal, and every other level is
        // ignored.
        if (level == 15 && mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key events whose action equals MotionEvent.ACTION_MOVE are injected, and every
        // other key event returns false without reaching Unity.
        return event.getAction() == MotionEvent.ACTION_MOVE && mUnityPlayer != null ? mUnityPlayer.injectEvent(event) : false;
    }


    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Unlike the lifecycle forwarders, the input forwarders have no null check on
        // mUnityPlayer.
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(android.view.MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(android.view.MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * The unload and quit notifications are received but not acted on.
     */
    @Override
    public void onUnityPlayerUnloaded() {

    }

    @Override
    public void onUnityPlayerQuitted() {

    }


}
