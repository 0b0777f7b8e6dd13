/*
 * Parses a splash-ad JSON payload, stores it, and caches the ad images on disk; the launch screen
 * later reads the stored data back to pick an ad that can be shown now. startCache runs its work
 * on a pooled thread. That work parses and stores the entity, waits five seconds, downloads images
 * that are not yet on disk, and deletes prefixed image files the new data no longer lists.
 * getValidAdvertDetail works from the stored string and the image folder alone, so it only returns
 * ads whose images an earlier cache run has finished writing.
 */
package com.evrirex.parentsmeeting.module.advertmanager.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArraySet;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertUmsEntity;
import com.evrirex.parentsmeeting.module.advertmanager.http.AdvertDataParser;
import com.evrirex.parentsmeeting.module.advertmanager.http.AdvertmanagerHttpManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 闪屏数据加载处理
 */
public class FlashAdDataManager {

    private final ShareDataManager mShareDataManager;
    private static final Logger logger = LoggerFactory.getLogger("FlashAdManager");
    /**
     * Set before each download task is submitted and cleared in the finally block of the latest
     * task, so every exit path resets it, including early returns.
     */
    private volatile boolean isDownloading = false;
    /**
     * Raised by one for each submitted task. A task clears isDownloading only if its own number is
     * still the latest. For example, task 1 is cancelled by a first-download call that starts task
     * 2; when task 1 exits, 1 != 2, so the flag stays set for task 2.
     */
    private volatile int downloadGeneration = 0;
    /**
     * The most recently submitted cache task, kept so a later first-download call can cancel it.
     */
    Future<?> cacheFuture = null;
    private Context mContext;
    private AdvertEntity mAdvertEntity;

    /**
     * Uses the application context rather than an Activity, so the singleton holds no screen.
     */
    private FlashAdDataManager() {
        this.mContext = BaseApplication.getContext();
        mShareDataManager = ShareDataManager.getInstance();
    }

    public static FlashAdDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that single construction thread-safe.
     */
    private static final class InstanceHolder {
        private static final FlashAdDataManager INSTANCE = new FlashAdDataManager();
    }

    /**
     * 解析广告数据并开始下载广告图片
     */
    public void startCache(JSONObject jsonObject, boolean isFirstDownload) {
        // Plain refreshes are dropped while a task runs, but a first-download call always goes
        // ahead and replaces the running task.
        if (isDownloading && !isFirstDownload) {
            logger.e("正在下载，此处忽略");
            return;
        }
        if (isFirstDownload && cacheFuture != null) {
            logger.i("Step0: 取消上一次下载 " + cacheFuture.isDone() + " " + cacheFuture.isCancelled());
            // cancel(true) interrupts the worker. If it is still in the five-second wait below,
            // the task returns early without downloading or cleaning up.
            cacheFuture.cancel(true);
        }
        // Increment and flag are set on the calling thread before submit, so the flag is already
        // true when the next call checks it.
        final int generation = ++downloadGeneration;
        isDownloading = true;
        cacheFuture = ThreadPoolExecutorUtil.getWeightThreadPoolExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    logger.i("Step1: 解析数据");
                    AdvertEntity advertEntity = new AdvertEntity();
                    if (!AdvertDataParser.parserAdvert(jsonObject, advertEntity)) {
                        logger.e("S1 数据解析失败");
                    }

                    logger.i("Step1.2: 存储数据");
                    // Same key and mode 2 that getValidAdvertDetail reads. The stored JSON is what
                    // decides which ad is shown, independent of whether the images below finish.
                    mShareDataManager.put("app_start_advertisement_entity_info_v2",
                            JsonUtil.objectToJson(advertEntity), 2);

                    logger.i("Step2: 开启错峰下载");
                    try {
                        // Delays the image work by five seconds so it does not compete with other
                        // work at the same moment.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        logger.i("Step2: 错峰中断 ", e);
                        return;
                    }
                    logger.i("Step2: 结束错峰 " + Thread.currentThread().isInterrupted());

                    logger.i("Step3: 准备下载图片");
                    List<AdvertDetailEntity> advertDetailEntityList = advertEntity.getDetailList();
                    // Both lists stay null when the payload has no details. The cleanup block
                    // below then sees a null listFile and deletes nothing.
                    List<File> needLeftImgFileList = null;
                    List<File> listFile = null;
                    if (advertDetailEntityList != null && !advertDetailEntityList.isEmpty()) {
                        File fileDir = XesFileUtils.createOrExistsCacheDirForFile(FileConfig.savePathImageDir);
                        if (fileDir == null) {
                            logger.e("3.0 资源文件夹出错存储出错.");
                            return;
                        }
                        // 有图片数据
                        List<String> needDownloadImgList = new ArrayList<>(advertDetailEntityList.size());
                        // Target paths of every image the new data needs; after the downloads,
                        // cleanup keeps exactly these files.
                        needLeftImgFileList = new ArrayList<>(advertDetailEntityList.size());
                        for (AdvertDetailEntity entity : advertDetailEntityList) {
                            File file = new File(fileDir, FlashAdUtils.getFileNameByUrl(entity.getImageUrl()));
                            needLeftImgFileList.add(file);
                            needDownloadImgList.add(entity.getImageUrl());
                        }
                        logger.i("Step3.1: Json中有 " + needDownloadImgList.size()
                                + " " + advertDetailEntityList.size() + " 图片");

                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        // Only files whose names start with this prefix are listed, so a target
                        // file counts as already downloaded, and old files count for cleanup, only
                        // if their names carry the prefix.
                        File[] files = fileDir.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File file, String s) {
                                return s.startsWith("splash_ad_img_");
                            }
                        });
                        if (files == null) {
                            listFile = new ArrayList<>();
                        } else {
                            listFile = new ArrayList<>(Arrays.asList(files));
                        }
                        logger.i("Step3.2: 已下载" + listFile.size() + "张图片");

                        // The set removes repeated URLs, so each image downloads once and the
                        // latch count equals the number of downloads started.
                        Set<String> needDownloadImgSet = new ArraySet<>();
                        for (String s : needDownloadImgList) {
                            // File equality compares paths, so this matches on the name under the
                            // same folder, not on content or size.
                            if (!listFile.contains(new File(fileDir, FlashAdUtils.getFileNameByUrl(s)))) {
                                needDownloadImgSet.add(s);
                            }
                        }
                        logger.i("Step3.3: 需要下载的图片" + needDownloadImgSet.size() + "张图片");
                        if (!needDownloadImgSet.isEmpty()) {
                            final CountDownLatch countDownLatch = new CountDownLatch(needDownloadImgSet.size());
                            final AdvertmanagerHttpManager httpManager = new AdvertmanagerHttpManager(mContext);
                            for (final String needDownloadImgUrl : needDownloadImgSet) {
                                // The image is written under a temp name and moved to its final
                                // name only on success, so the exists-and-nonempty check in
                                // getValidAdvertDetail is made against the renamed file.
                                final File tempFile = new File(fileDir, FlashAdUtils.getTempFileNameByUrl(needDownloadImgUrl));
                                final File dstFile = new File(fileDir, FlashAdUtils.getFileNameByUrl(needDownloadImgUrl));
                                DownloadCallBack callBack = new DownloadCallBack() {
                                    @Override
                                    public void onDownloadSuccess() {
                                        logger.i("Step3.4: 图片下载成功" + needDownloadImgUrl);
                                        // A failed rename leaves the image under its temp name;
                                        // the ad is then treated as missing until a later run.
                                        if (!tempFile.renameTo(dstFile)) {
                                            logger.i("Step3.5: Rename 失败");
                                        }
                                        // Each callback counts down exactly once, on success or
                                        // failure, so the latch reaches zero when every download
                                        // has finished.
                                        countDownLatch.countDown();
                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        logger.w("Step3.4: ！！！图片下载失败" + needDownloadImgUrl);
                                        tempFile.delete();
                                        countDownLatch.countDown();
                                    }
                                };
                                httpManager.download(needDownloadImgUrl, tempFile.getPath(), callBack);
                            }
                            try {
                                // The wait gives up after 60 seconds and its result is ignored.
                                // Downloads still in flight can finish after cleanup has run.
                                countDownLatch.await(60, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                logger.w("广告资源缓存失败.");
                            }
                        }
                    }

                    // 删除不再需要的旧广告图片
                    if (listFile != null && !listFile.isEmpty()) {
                        // listFile was taken before the downloads, so files fetched in this run
                        // are never deleted; what remains is each prefixed file the new data no
                        // longer names.
                        listFile.removeAll(needLeftImgFileList);
                        for (File f : listFile) {
                            logger.i("清理广告资源文件 " + f.getName());
                            f.delete();
                        }
                    }
                    logger.i("广告资源下载流程结束");
                } finally {
                    // See downloadGeneration: an older task ending here must not clear the flag
                    // set for a newer one.
                    if (generation == downloadGeneration) {
                        isDownloading = false;
                    }
                }
            }
        });
    }

    /**
     * 根据图片地址获取广告图片文件
     *
     * @param url
     * @return File
     */
    private static File getFileByUrl(String url) {
        File fileDir = XesFileUtils.createOrExistsCacheDirForFile(FileConfig.savePathImageDir);
        return new File(fileDir, FlashAdUtils.getFileNameByUrl(url));
    }

    /**
     * Rebuilds the ad from the stored JSON and returns the first detail whose time window contains
     * now and whose image file exists with nonzero length. It returns null when nothing is stored,
     * the JSON does not parse, the list is empty, or no detail qualifies. It also overwrites
     * mAdvertEntity on each call.
     */
    public AdvertDetailTempBean getValidAdvertDetail() {

        AdvertDetailTempBean advertDetailTempBean = null;
        String advertStr = mShareDataManager.getString("app_start_advertisement_entity_info_v2", null, 2);
        if (TextUtils.isEmpty(advertStr)) {
            return null;
        }
        mAdvertEntity = JsonUtil.getEntityFromJson(advertStr, AdvertEntity.class);
        if (mAdvertEntity == null) {
            return null;
        }

        List<AdvertDetailEntity> advertDetailEntityList = mAdvertEntity.getDetailList();
        if (advertDetailEntityList == null || advertDetailEntityList.isEmpty()) {
            return null;
        }

        File fileDir = XesFileUtils.createOrExistsCacheDirForFile(FileConfig.savePathImageDir);
        // 有图片数据
        for (AdvertDetailEntity entity : advertDetailEntityList) {
            if (entity == null) {
                continue;
            }
            long currentTimeMillis = System.currentTimeMillis();
            logger.d("currentTimeMillis = " + currentTimeMillis);
            String startTime = entity.getStartTime();
            if (!TextUtils.isEmpty(startTime)) {
                //开始时间
                Date startData = XesTimerUtils.string2Date(startTime, XesTimerUtils.dateFormatyyyyMMddHHmmss);
                // A start time that fails to parse gives null and does not exclude the entry; only
                // a parsed start later than now skips it.
                if (startData != null && currentTimeMillis < startData.getTime()) {
                    logger.d("startData.getTime() = " + startData.getTime());
                    continue;
                }
            }
            String endTime = entity.getEndTime();
            if (!TextUtils.isEmpty(endTime)) {
                //结束时间
                Date endData = XesTimerUtils.string2Date(endTime, XesTimerUtils.dateFormatyyyyMMddHHmmss);
                // Likewise, an entry is skipped only when its end time parses and now is after it.
                if (endData != null && currentTimeMillis > endData.getTime()) {
                    logger.d("endData.getTime() = " + endData.getTime());
                    continue;
                }
            }


            File file = new File(fileDir, FlashAdUtils.getFileNameByUrl(entity.getImageUrl()));
            boolean exists = file.exists();
            long length = file.length();
            // A zero-length file is treated as not downloaded, so the loop moves on to the next
            // candidate.
            if (exists && length > 0) {
                advertDetailTempBean = new AdvertDetailTempBean();
                advertDetailTempBean.advertDetailEntity = entity;
                advertDetailTempBean.advertUmsEntity = mAdvertEntity.getAdvertUmsEntity();
                break;
            }
        }
        return advertDetailTempBean;

    }

    /**
     * Pairs the chosen detail with the entity-wide tracking data that the splash screen passes to
     * its dialog.
     */
    public static class AdvertDetailTempBean {
        public AdvertDetailEntity advertDetailEntity;
        public AdvertUmsEntity advertUmsEntity;
    }
}
