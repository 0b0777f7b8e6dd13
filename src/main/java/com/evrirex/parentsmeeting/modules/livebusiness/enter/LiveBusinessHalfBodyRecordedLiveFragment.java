/*
 * Enters a recorded (replayed) live class using the half-body screen, with its own recorded-live
 * loading controller and seeking turned off. onLiveInit also logs the entry through the
 * LiveAndBackDebug hook when one is found. grayControl replaces the inherited plugin loading. It
 * collects the module ids from the server config and stops, logging a warning, unless id 199 is
 * among them. Otherwise it loads each locally configured business whose pluginId was listed,
 * records any that took more than 10 ms, reports those times, and starts the group-class timer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveBusinessRecordedLiveLoadingCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.log.RecordLiveLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBllLog;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 录播播放入口
 */
public class LiveBusinessHalfBodyRecordedLiveFragment extends LiveBusinessHalfBodyFragment {
    LiveBusinessRecordedLiveLoadingCtr businessRecordedLiveLoadingCtr;
    LogToFile logToFile;

    {
        // Built in an instance initializer, so it uses whatever activity holds when this object is
        // constructed.
        logToFile = new LogToFile(activity, "LiveBusinessRecordedLiveFragment");
    }

    @Override
    public void createLiveVideoAction() {
        // Unlike the parent, the skin type falls back to 1 here, and the last argument is true.
        businessRecordedLiveLoadingCtr = new LiveBusinessRecordedLiveLoadingCtr(activity, mLiveBll, mContentView, mGetInfo != null ? mGetInfo.getSkinType() : 1, mode, true);
        liveVideoAction = businessRecordedLiveLoadingCtr;
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        super.onLiveInit(getInfo);
        // The debug hook is looked up through ProxUtil, and the entry is logged only when the hook
        // exists.
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            RecordLiveLog.snoRecordLiveEnter(liveAndBackDebug, 10);
        }
    }

    @Override
    public void onModeChange(String mode, boolean isAffterClass) {
        super.onModeChange(mode, isAffterClass);
    }

    @Override
    protected void loadView(int layoutVideo) {
        super.loadView(layoutVideo);
        if (mMediaController != null) {
            // Seeking is turned off only after the inherited layout load has created the media
            // controller.
            mMediaController.setmSeekSwitch(false);
        }
    }

    @Override
    protected void grayControl(LiveModuleConfigInfo liveModuleConfigInfo) {
        logToFile.d("grayControl");
        ArrayList<BllConfigEntity> bllConfigEntities = BusinessConfig.getRecordedLiveBusinessCfg(true);
        List<Integer> pulginIds = new ArrayList<>();
        boolean initmoudle = false;
        // Null or empty plugin config leaves initmoudle false, so loading stops at the check
        // below.
        if (liveModuleConfigInfo != null && liveModuleConfigInfo.plugins != null && liveModuleConfigInfo.plugins.size() > 0) {
            for (int i = 0; i < liveModuleConfigInfo.plugins.size(); i++) {
                int moduleId = liveModuleConfigInfo.plugins.get(i).moduleId;
                pulginIds.add(moduleId);
                if (199 == moduleId) {
                    initmoudle = true;
                }
            }
        }
        // Without module id 199, no business is loaded and the group-class timer is not started.
        if (!initmoudle) {
            RecordLiveLog.warningMissingModule(10);
            return;
        }
        // An empty local config skips loading and time logging, but the timer below still starts.
        if (bllConfigEntities.size() > 0) {
            ArrayList<LiveBllLog.BusinessTime> businessTimes = new ArrayList<>();
            // first is reset after each successful load, so spend covers one plugin. E.g. a load
            // finishing 25 ms after first records 25, and a 5 ms load records nothing. A failed
            // load does not reset it, so its time counts toward the next one.
            long first = System.currentTimeMillis();
            for (int i = 0; i < bllConfigEntities.size(); i++) {
                if (pulginIds.contains(bllConfigEntities.get(i).pluginId)) {
                    BllConfigEntity configEntity = bllConfigEntities.get(i);
                    if (configEntity != null) {
                        try {
                            logger.d("grayControl__initmoudle_add" + configEntity.className);
                            // loadPulgin receives the whole list and the current index, not only
                            // the entry.
                            loadPulgin(bllConfigEntities, i, configEntity);
                            long spend = System.currentTimeMillis() - first;
                            if (spend > 10) {
                                businessTimes.add(new LiveBllLog.BusinessTime(configEntity.className, spend));
                            }
                            first = System.currentTimeMillis();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException("LiveBusinessHalfBodyRecordedLiveFragment", e);
                        }
                    }
                }
            }
            //存档有必要的log
            LiveBllLog.onGetInfoEnd(mGetInfo, businessTimes);
        }
        // Reached only when module 199 was listed, whether or not any plugin was loaded.
        mLiveBll.startGroupClassTimer();
    }
}
