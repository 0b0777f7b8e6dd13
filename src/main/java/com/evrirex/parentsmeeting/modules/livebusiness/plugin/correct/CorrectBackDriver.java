/*
 * On construction, this driver obtains the shared CorrectBll and VideoTitleBll from the module
 * JSON held by its base class. It then starts downloads for any streak and title icons not yet on
 * disk, so that later lookups by md5 find a local file. Each icon's local path is derived from its
 * md5 through DownloadFiler.getCorrectDownloaded. A config whose file already exists is skipped,
 * and no download starts when nothing is missing. Download results are only logged. onDestroy
 * clears both singletons; for CorrectBll this is what lets a later driver parse its own JSON,
 * because getCorrectBll otherwise returns the existing instance unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct.bll.CorrectBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Entity.TitleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.bll.VideoTitleBll;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CorrectBackDriver extends BaseLivePluginDriver {
    private CorrectBll mCorrectBll;
    private Context mContext;
    private VideoTitleBll mVideoTitleBll;

    /**
     * The context is read before initCorrect runs, because checkAndDownloadFile calls
     * mContext.getApplicationContext().
     */
    public CorrectBackDriver( ILiveRoomProvider liveRoomProvider, Bundle addBundle) {
        super(liveRoomProvider, addBundle);
        this.mContext = liveRoomProvider.getWeakRefContext().get() ;
        initCorrect();
    }

    @Override
    public void onMessage( String event, String message) {

    }

    @Override
    public void onDestroy() {
        CorrectBll.clearInstance();
        VideoTitleBll.clearInstance();
    }

    /**
     * Both business objects must be assigned before the two check methods run, since those methods
     * read their config lists. The first driver to call getCorrectBll fixes the parsed rules until
     * clearInstance.
     */
    private void initCorrect(){
        if(mCorrectBll == null){
            mCorrectBll =CorrectBll.getCorrectBll(mInitModuleJsonStr);
        }
        if(mVideoTitleBll == null){
            mVideoTitleBll =VideoTitleBll.getVideoTitleBl(mInitModuleJsonStr);
        }
        checkAndDownloadFile();
        checkAndDownloadFile2();
    }

    /**
     * Builds one task per streak rule whose md5-named file is absent. A null or empty rule list
     * queues nothing.
     */
    private void checkAndDownloadFile(){
        //获取规则模版如果没有下载或者下载过后被删除重新去下载
        List<CorrectConfig> correctConfigList = mCorrectBll.getCorrectConfigs();
        //规则列表不为空
        if(null!=correctConfigList && correctConfigList.size()>0) {
            List<TaskEntity> taskEntities = new ArrayList<>();
            for (CorrectConfig correctConfig : correctConfigList) {
                // The file name comes only from the md5, so two rules with the same md5 share one
                // local file and only need one download.
                File file = new File(DownloadFiler.getCorrectDownloaded(correctConfig.getMd5()));
                if (!file.exists()) {
                    TaskEntity taskEntity = new TaskEntity();
                    taskEntity.setFileUrl(correctConfig.getIconUrl());
                    taskEntity.setDstPath(DownloadFiler.getCorrectDownloaded(correctConfig.getMd5()));
                    taskEntity.setFileLen(1);
                    taskEntities.add(taskEntity);
                }
            }
            //图片下载 下载失败在使用时判断
            if (taskEntities.size() > 0) {
                // The batch goes through the application context taken from mContext. Failures are
                // not retried here; getPsRightLabel returns "" while the file is still missing.
                DownloadHelper.getInstance(mContext.getApplicationContext()).downloadBatchDelay(taskEntities, new DownloadHelper.Observer() {
                    @Override
                    public void onSuccess() {
                        XesLog.e("图片下载成功了");
                    }

                    @Override
                    public void onPercent(int percent, long receivedSize, long fileSize) {
                    }

                    @Override
                    public void onFailure() {
                        XesLog.e("失败了");
                    }
                });
            }
        }
    }

    /**
     * Performs the same missing-file check for title icons. It stores them in the same md5-keyed
     * download location as the streak icons.
     */
    private void checkAndDownloadFile2(){
        //获取规则模版如果没有下载或者下载过后被删除重新去下载
        List<TitleEntity> titleConfigList = mVideoTitleBll.getTitleConfigs();

        //规则列表不为空
        if(null!=titleConfigList && titleConfigList.size()>0) {
            List<TaskEntity> taskEntities = new ArrayList<TaskEntity>();
            for (TitleEntity titleEntity : titleConfigList) {
                File file = new File(DownloadFiler.getCorrectDownloaded(titleEntity.getMd5()));
                if (!file.exists()) {
                    TaskEntity taskEntity = new TaskEntity();
                    // The URL is a plain concatenation of the base URL and the icon name, so the
                    // base must already end with its path separator.
                    taskEntity.setFileUrl(mVideoTitleBll.getBaseUrl() + titleEntity.getIconName());
                    taskEntity.setDstPath(DownloadFiler.getCorrectDownloaded(titleEntity.getMd5()));
                    taskEntity.setFileLen(1);
                    taskEntities.add(taskEntity);
                }
            }

            //图片下载 下载失败在使用时判断
            if (taskEntities.size() > 0) {
                // Unlike the first batch, this one takes its context straight from the provider's
                // weak reference.
                DownloadHelper.getInstance(mLiveRoomProvider.getWeakRefContext().get()).downloadBatchDelay(taskEntities, new DownloadHelper.Observer() {
                    @Override
                    public void onSuccess() {
                        XesLog.i("图片下载成功了");
                    }

                    @Override
                    public void onPercent(int percent, long receivedSize, long fileSize) {
                    }

                    @Override
                    public void onFailure() {
                        XesLog.i("失败了");
                    }
                });
            }
        }
    }

}
