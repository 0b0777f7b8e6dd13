/*
 * Shared base for group-class drivers that checks the device once, when the driver is constructed.
 * Outside accompany rooms it runs a permission check, and its callback then chooses standard or
 * fluent playback from the SDK level and RAM and may show a supervision tip once per plan.
 * Subclasses supply initBll and destroyInteractiveBll and layer message handling on top of the
 * empty onMessage and onDestroy here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.config.ShareDataConfig;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.dialog.MonitorTipDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.util.BusinessWidgetUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.event.VideoRateEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;

/**
 * 1v6小组课业务总流程
 */
@PatternPath(paths = {"live/1v6小组课配置.json",})
public abstract class GroupClassDriver extends BaseLivePluginDriver {

    // Taken from a weak reference when the driver is built; checkPermission casts it to Activity.
    Context mContext;
    DataStorage dataStorage;

    public GroupClassDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mContext = liveRoomProvider.getWeakRefContext().get();
        dataStorage = liveRoomProvider.getDataStorage();
        // Accompany rooms skip both the permission flow and the supervision tip.
        if (!dataStorage.getRoomData().isAccompany()) {
            checkPermission();
        }
    }

    protected abstract void initBll(ILiveRoomProvider liveRoomProvider);

    private void checkPermission() {
        // The status is not inspected, so device detection and the tip run whatever the outcome
        // is.
        PermissionChecker.getStatus((Activity) mContext, status -> {
            onPermissionCheckOver();
            showMonitorTips();
        });
    }

    // Shows the supervision dialog only when module 245 has enableSupervision set to "1", the user
    // has not opted out, and the plan id differs from the one stored last.
    private void showMonitorTips() {
        String enableSupervision = ParserInitModuleUtils.getInitModuleString(mLiveRoomProvider.getModule(String.valueOf(245)), "enableSupervision");
        int open = 0;
        if (enableSupervision != null && enableSupervision.equals("1")) {
            open = 1;
        }
        boolean noMoreTips = ShareDataManager.getInstance().getBoolean(ShareDataConfig.GROUP3V3_MONITOR_TIPS_NO_MORE, false, 1);
        String lastPlanId = ShareDataManager.getInstance().getString(ShareDataConfig.GROUP3V3_MONITOR_TIPS, "", 1);
        String currentPlanId = dataStorage.getPlanInfo().getId();
        if ((open != 0) && !noMoreTips && !TextUtils.equals(currentPlanId, lastPlanId)) {
            // The plan id is stored before the dialog opens. Example: stored "A" and current "B"
            // stores "B" and shows the dialog, and a later entry with plan "B" shows nothing.
            ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_MONITOR_TIPS, currentPlanId, 1);
            new MonitorTipDialog(mContext, (Application) mContext.getApplicationContext(), mLiveRoomProvider).showDialog(false, true);
        }
    }

    @Override
    public void onDestroy() {
    }

    // Overridable hook that runs after the permission callback and before the supervision tip.
    protected void onPermissionCheckOver() {
        deviceDetection();
    }

    /*
     * 设备检测：摄像头权限、录音权限和内存检测
     */
    private void deviceDetection() {
        boolean video = XesPermission.checkPermissionHave(mContext, 201);
        boolean audio = XesPermission.checkPermissionHave(mContext, 202);
        MainClassThreeLog.logVideoPermission(mDLLogger, video);
        MainClassThreeLog.logAudioPermission(mDLLogger, audio);
        // Standard mode needs both SDK level 23 or higher and RAM at or above the threshold.
        // Failing either one switches the room to fluent mode, changes the video rate and shows
        // the detection dialog.
        if (DeviceUtils.getSDKVersion() >= 23 && DeviceUtils.getTotalRam(mContext) >= GroupClassConfig.FLUENT_BASIS_RAM) {
            MainClassThreeLog.logFluencyMode(mDLLogger, "standard");
        } else {
            mLiveRoomProvider.getDataStorage().getRoomData().setFluentMode(true);
            VideoRateEventBridge.toVideoRateChange(getClass(), PlayerConstants.SMOOTH_MODE_FLUENCY, "init");
            BusinessWidgetUtil.showDeviceDetectionDialog(mContext, mLiveRoomProvider);
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner lifecycleOwner) {
        super.onLifecycleResume(lifecycleOwner);
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner lifecycleOwner) {
        super.onLifecyclePause(lifecycleOwner);
    }

    @Override
    public void onMessage(String type, String message) {
    }

    public abstract void destroyInteractiveBll();
}
