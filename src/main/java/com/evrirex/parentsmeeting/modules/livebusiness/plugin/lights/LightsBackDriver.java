/*
 * Live plugin driver that, when built, obtains a LightsBll from the module JSON and queues
 * downloads for light-board icons not yet on disk. Each LightsConfig maps to a local path derived
 * from its md5: level 0 entries use the back-light store, and every other level uses the regular
 * one. LightsDriver does the same work against the same LightsBll singleton, so constructing
 * either one clears any existing instance first, and destroying either calls clearInstance.
 * Incoming messages are ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.bll.LightsBll;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LightsBackDriver extends BaseLivePluginDriver {
    private LightsBll mLightsBll;
    private Context mContext;

    public LightsBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        XesLog.i("LightsBackDriver-构造方法-mInitModuleJsonStr" + mInitModuleJsonStr);
        // The context is fetched once here and later supplies the application context for
        // DownloadHelper.
        mContext = liveRoomProvider.getWeakRefContext().get();
        initLights();
    }

    @Override
    public void onMessage(String s, String s1) {

    }

    /**
     * 解析配置信息
     */
    private void initLights() {
        XesLog.i("LightsDriver-LightsBackDriver-解析粉丝灯牌配置信息-mLightsBll："+mLightsBll);
        // In the constructor this field is still null, so the step matters only if initLights runs
        // again.
        if (null != mLightsBll) {
            mLightsBll = null;
        }
        // The existing instance is cleared before getLightsBll is asked for one built from this
        // driver's mInitModuleJsonStr.
        if (null != LightsBll.getInstance()) {
            //清空已有的单例
            LightsBll.clearInstance();
        }
        if (null == mLightsBll) {
            mLightsBll = LightsBll.getLightsBll(mInitModuleJsonStr);
        }
        // Must follow getLightsBll, because the download list is read from that bll's config.
        checkAndDownloadFile();
    }

    @Override
    public void onDestroy() {
        XesLog.i("LightsBackDriver-clearInstance()");
        //清空实例
        LightsBll.clearInstance();
    }

    /**
     * 下载
     */
    private void checkAndDownloadFile() {
        //获取粉丝灯牌配置信息
        List<LightsConfig> lightsConfigs = mLightsBll.getLightsConfig();
        // A null or empty config list queues nothing.
        if (null != lightsConfigs && lightsConfigs.size() > 0) {
            ArrayList<TaskEntity> lightsEntities = new ArrayList<>();
            for (LightsConfig lightsConfig : lightsConfigs) {
                // Level 0 goes to the back-light path and every other level to the regular path,
                // so the same md5 can exist in both stores.
                if (lightsConfig.getLightboardLevel() == 0) {
                    String filePath = DownloadFiler.getLightsBackDownloaded(lightsConfig.getMd5());
                    TaskEntity taskEntity1;
                    XesLog.i("LightsBackDriver-filePath:" + filePath);
                    // Only missing files are queued. Icons already on disk are skipped, so
                    // repeated runs fetch only what is absent.
                    if (!new File(filePath).exists()) {
                        taskEntity1 = new TaskEntity();
                        taskEntity1.setFileUrl(lightsConfig.getIconUrl());
                        taskEntity1.setDstPath(filePath);
                        taskEntity1.setFileLen(1L);
                        lightsEntities.add(taskEntity1);
                    }
                } else {
                    String filePath = DownloadFiler.getLightsDownloaded(lightsConfig.getMd5());
                    TaskEntity taskEntity1;
                    XesLog.i("LightsBackDriver-filePath:" + filePath);
                    if (!new File(filePath).exists()) {
                        taskEntity1 = new TaskEntity();
                        taskEntity1.setFileUrl(lightsConfig.getIconUrl());
                        taskEntity1.setDstPath(filePath);
                        taskEntity1.setFileLen(1L);
                        lightsEntities.add(taskEntity1);
                    }
                }
            }
            // The download helper is called only when at least one file is missing.
            if (lightsEntities.size() > 0) {
                DownloadHelper downloadHelper = DownloadHelper.getInstance(mContext.getApplicationContext());
                downloadHelper.downloadBatchDelay(lightsEntities, new DownloadHelper.Observer() {
                    // Outcomes are only logged; nothing retries, and progress reports are ignored.
                    @Override
                    public void onSuccess() {
                        XesLog.i("LightsBackDriver-图片下载成功了");
                    }

                    @Override
                    public void onFailure() {
                        XesLog.i("LightsBackDriver-失败了");
                    }

                    @Override
                    public void onPercent(int percent, long receivedSize, long fileSize) {

                    }
                });
            }
        }

    }
}
