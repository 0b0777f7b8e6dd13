/*
 * Plugin driver that sets up the lecturer logic for the live room. It also makes sure the lecturer
 * image is on local storage. On construction it clears any old LecturerBll singleton and gets a
 * new one built from the room provider and the module config JSON. If the config has an image URL
 * and no file exists yet at the path derived from its md5, it queues a delayed batch download.
 * onDestroy clears the singleton again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.bll.LecturerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity.LecturerConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * 直播间添加讲师介绍布局
 */
public class LecturerDriver extends BaseLivePluginDriver {

    private Context mContext;
    private LecturerBll mLecturerBll;
    public LecturerDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);

        mContext = provider.getWeakRefContext().get();
        initLecturerBll();
    }

    /**
     * Any earlier singleton is cleared first, so the LecturerBll in use always comes from this
     * driver's config.
     */
    private void initLecturerBll(){
        if (mLecturerBll != null) {
            mLecturerBll = null;
        }
        if (LecturerBll.getInstance() != null) {
            LecturerBll.clearInstance();
        }
        if (mLecturerBll == null) {
            mLecturerBll = LecturerBll.getLecturerBll(mLiveRoomProvider,mInitModuleJsonStr);
        }

        checkAndDownloadFile();
    }

    /**
     * 检查讲师图片是否在本地,如果不在,就下载.
     */
    private void checkAndDownloadFile() {
        // Each missing piece (logic object, config, image URL) stops the download check silently.
        if (mLecturerBll == null) {
            return;
        }
        if (mLecturerBll.getLecturerConfig() == null) {
            return;
        }
        LecturerConfig lecturerConfig = mLecturerBll.getLecturerConfig();
        if (lecturerConfig.getImgUrl() == null) {
            return;
        }
        // The local path comes from the config's md5, so an existing file at that path counts as
        // already downloaded and nothing is queued.
        File file = new File(DownloadFiler.getBadgeDownloaded(lecturerConfig.getMd5()));
        if (file.exists()) {
            return;
        }
        //没有就下载
        ArrayList<TaskEntity> taskEntities = new ArrayList<>();
        final TaskEntity taskEntity = new TaskEntity();
        taskEntity.setFileUrl(lecturerConfig.getImgUrl());
        taskEntity.setDstPath(DownloadFiler.getBadgeDownloaded(lecturerConfig.getMd5()));
        taskEntity.setFileLen(1L);
        taskEntities.add(taskEntity);
        // Uses the application context for the downloader, so the callbacks don't hold on to the
        // activity. The callbacks only log, and progress is ignored.
        DownloadHelper.getInstance(mContext.getApplicationContext()).downloadBatchDelay(taskEntities, new DownloadHelper.Observer() {
            @Override
            public void onSuccess() {
                XesLog.i("LecturerDriver-图片下载成功了");
            }

            @Override
            public void onFailure() {
                XesLog.i("LecturerDriver-失败了");
            }

            @Override
            public void onPercent(int index, long progress, long maxProgress) {
            }
        });
    }

    @Override
    public void onMessage(String s, String s1) {

    }

    @Override
    public void onDestroy() {
        // Clears the shared LecturerBll so the next driver starts from a fresh instance.
        LecturerBll.clearInstance();
    }
}
