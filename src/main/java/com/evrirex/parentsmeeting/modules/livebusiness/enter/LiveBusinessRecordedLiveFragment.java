/*
 * Runs live mode for recorded content. It installs a dedicated loading controller as the live
 * video action, logs entry after init and turns off seeking once the view is loaded. grayControl
 * loads plugins only if the server module list contains id 198. It then walks the recorded-live
 * business config in order and loads each entry whose plugin id the server listed. Slow loads are
 * timed and reported, and the group-class timer then starts.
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

public class LiveBusinessRecordedLiveFragment extends LiveBusinessFragment {

    LiveBusinessRecordedLiveLoadingCtr businessRecordedLiveLoadingCtr;
    LogToFile logToFile = new LogToFile(activity, "LiveBusinessRecordedLiveFragment");

    @Override
    public void createLiveVideoAction() {
        businessRecordedLiveLoadingCtr =
                new LiveBusinessRecordedLiveLoadingCtr(activity, mLiveBll, mContentView,
                        mGetInfo != null ? mGetInfo.getSkinType() : 1, mode, false);
        // One object serves both as loading controller and as liveVideoAction, so callers of
        // either reach the same instance.
        liveVideoAction = businessRecordedLiveLoadingCtr;
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        super.onLiveInit(getInfo);
        // 录播直播进入日志
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            RecordLiveLog.snoRecordLiveEnter(liveAndBackDebug, 7);
        }
    }

    @Override
    public void onModeChange(String oldMode, boolean isPresent) {
        super.onModeChange(oldMode, isPresent);
    }

    /**
     * 录制直播部分
     */
    @Override
    protected void loadView(int skinType) {
        super.loadView(skinType);
        // 关闭拖动进度
        if (mMediaController != null) {
            // Runs after super.loadView so the media controller exists; seeking stays off for the
            // whole session.
            mMediaController.setmSeekSwitch(false);
        }
    }

    @Override
    protected void grayControl(LiveModuleConfigInfo liveModuleConfigInfo) {
        logToFile.d("grayControl");
        // Without module 198 the method returns early: it loads no plugins and never starts the
        // group-class timer.
        int videoModule = 198;
        boolean recordLiveHasLiveVideo = false;
        ArrayList<BllConfigEntity> bussiness = BusinessConfig.getRecordedLiveBusinessCfg(false);
        ArrayList<Integer> ids = new ArrayList<>();
        if (liveModuleConfigInfo != null) {
            if (liveModuleConfigInfo.plugins != null && liveModuleConfigInfo.plugins.size() > 0) {
                for (int i = 0; i < liveModuleConfigInfo.plugins.size(); i++) {
                    // Each server module id is collected so config entries can be matched against
                    // it below.
                    int moduleId = liveModuleConfigInfo.plugins.get(i).moduleId;
                    ids.add(moduleId);
                    if (videoModule == moduleId) {
                        recordLiveHasLiveVideo = true;
                    }
                }
            }
        }
        if (recordLiveHasLiveVideo == false) {
            RecordLiveLog.warningMissingModule(7);
            return;
        } else {
            if (bussiness.size() > 0) {
                ArrayList<LiveBllLog.BusinessTime> businessTimes = new ArrayList<>();
                long time = System.currentTimeMillis();
                // Load order follows the config list, not the server list; config entries the
                // server did not list are skipped.
                for (int i = 0; i < bussiness.size(); i++) {
                    int moduleid = bussiness.get(i).pluginId;
                    if (ids.contains(moduleid)) {
                        BllConfigEntity bllConfigEntity = bussiness.get(i);
                        if (bllConfigEntity != null) {
                            try {
                                logger.d("grayControl__initmoudle_add" + bllConfigEntity.className);
                                loadPulgin(bussiness, i, bllConfigEntity);
                                // Elapsed time counts from the previous successful load or loop
                                // start, so a failed load adds its time to the next one. Only
                                // loads over 10 ms are kept, e.g. 25 ms is recorded and 8 ms is
                                // not.
                                long ti = System.currentTimeMillis() - time;
                                if (ti > 10) {
                                    businessTimes.add(new LiveBllLog.BusinessTime(bllConfigEntity.className, ti));
                                }
                                time = System.currentTimeMillis();
                            } catch (Exception e) {
                                // A failing plugin is reported and skipped, and the loop goes on
                                // with the rest.
                                e.printStackTrace();
                                LiveCrashReport.postCatchedException("LiveBusinessRecordedLiveFragment", e);
                            }
                        }
                    }
                }
                // Called whenever the config list is non-empty, even if no load was slow.
                LiveBllLog.onGetInfoEnd(mGetInfo, businessTimes);
            }
        }
        mLiveBll.startGroupClassTimer();
    }

}
