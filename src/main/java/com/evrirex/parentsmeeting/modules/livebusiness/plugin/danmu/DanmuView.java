/*
 * Shows live-class danmaku in a custom barrage view. The full constructor keeps the picture
 * configs and discard interval from its options, builds a DanmuAdapter and configures the barrage
 * view's rows, timing and capacity. Each entity passed to addDanmu is stamped with a time if
 * needed and has its icon, pendant and title paths resolved against the configs. It is then handed
 * to the barrage view, which renders it through the adapter. The host forwards lifecycle calls:
 * onPause and onResume pass straight through, and onDestroy releases the barrage view and empties
 * Glide's memory cache, after which the null checks skip every barrage call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.adapter.DanmuAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.config.DanmuConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.config.DanmuOtherConf;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity;

import java.io.File;
import java.util.List;

/**
 * Des:自定义弹幕UI
 */
public class DanmuView extends DanmakuAction {
    BarrageView barrageView;
    private boolean isManyPeopleVideo;
    private File alldir;
    private ILiveRoomProvider mLiveRoomProvider;
    /**
     * Stays -1 unless a DanmuOtherConf supplies a value; addDanmu stamps missing timestamps only
     * when this is positive.
     */
    private int discardInterval = -1;
    /**
     * Picture configs matched by type and id in setDanmakuPicInfo; when null or empty, entities
     * with a non-zero id keep the paths they already had.
     */
    private List<DanmuConfig> danmuConfigs;
    private int click = 0;
    private DanmuOtherConf danmuOtherConf;
    private DanmuAdapter danmuAdapter;

    /**
     * Forwarded to the adapter, which uses it to pick text colour, front decoration visibility and
     * fallback backgrounds; initDanmaku also copies the flag when it creates the adapter.
     */
    public void setManyPeopleVideo(boolean manyPeopleVideo) {
        isManyPeopleVideo = manyPeopleVideo;
        if (danmuAdapter != null) {
            danmuAdapter.setManyPeopleVideo(isManyPeopleVideo);
        }
    }

    public DanmuView(Context context) {
        super(context);
        initData();
    }

    public DanmuView(Context context, ILiveRoomProvider liveRoomProvider,
                     List<DanmuConfig> danmuConfigs, DanmuOtherConf danmuOtherConf) {
        super(context);
        // discardInterval must be read from the options before initDanmaku runs, because
        // initDanmaku passes it to the barrage view.
        this.mLiveRoomProvider = liveRoomProvider;
        this.danmuConfigs = danmuConfigs;
        this.danmuOtherConf = danmuOtherConf;
        if (danmuOtherConf != null) {
            discardInterval = danmuOtherConf.getDiscardInterval();
        }
        initDanmaku();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_custom_danmu_layout;
    }

    @Override
    public void initViews() {
        barrageView = findViewById(R.id.bv_business_barrage);
    }

    @Override
    public void initData() {

    }

    private void addCustomizeBarrage(DanmakuEntity content) {
        if (barrageView != null) {
            barrageView.addDanmu(content);
        }
    }


    /**
     * Needs barrageView to have been found by initViews already. The numbers go to the barrage
     * view as they stand; only the padding is converted from 8 dp to pixels.
     */
    private void initDanmaku() {
        danmuAdapter = new DanmuAdapter(mContext);
        danmuAdapter.setManyPeopleVideo(isManyPeopleVideo);
        barrageView.setAdapter(danmuAdapter);
        barrageView.setRowNum(2);
        int padding = XesDensityUtils.dp2px(8);
        barrageView.setPadding(padding);
        barrageView.setDuration(7 * 1000);
        barrageView.setMaxCount(50);
        barrageView.setIntervalFre(40);
        barrageView.setDirection(2);
        barrageView.setDiscardInterval(discardInterval);
    }

    @Override
    public void addDanmu(DanmakuEntity danmuItem, boolean isSelfSend) {
        if (danmuItem != null) {
            // An item gets a timestamp only when it has no positive one and a discard interval is
            // set; the stamp is the current time in epoch seconds.
            if (danmuItem.getBarrageTimeStamp() <= 0 && discardInterval > 0) {
                danmuItem.setBarrageTimeStamp(System.currentTimeMillis() / 1000);
            }
            DanmakuEntity danmakuEntity = setDanmakuPicInfo(danmuItem);
            addCustomizeBarrage(danmakuEntity);
        }
    }

    /**
     * Mutates and returns the same entity. When all three ids are zero, every path is set to empty
     * so the adapter hides those images. Otherwise each config is checked by type (1 icon, 2
     * pendant, 3 title) and fills that path when the entity's id for the type equals the config
     * id. A later matching config overwrites an earlier one. Example: iconId 5 and a type-1 config
     * with id 5 give an iconPath from DownloadFiler for that config's md5.
     */
    private DanmakuEntity setDanmakuPicInfo(DanmakuEntity content) {
        if (content.getTitleId() == 0 && content.getPendantId() == 0 && content.getIconId() == 0) {
            content.setIconPath("");
            content.setPendantPath("");
            content.setTitlePath("");
        } else {
            if (danmuConfigs != null && danmuConfigs.size() > 0) {
                for (DanmuConfig danmuConfig : danmuConfigs) {
                    switch (danmuConfig.getPicTypeId()) {
                        case 1:    //弹幕中icon
                            if (content.getIconId() != 0 && content.getIconId() == danmuConfig.getId()) {
                                content.setIconPath(DownloadFiler.getBarrageDownloaded(danmuConfig.getMd5()));
                            }
                            break;
                        case 2:    //弹幕昵称挂件
                            if (content.getPendantId() != 0 && content.getPendantId() == danmuConfig.getId()) {
                                content.setPendantPath(DownloadFiler.getBarrageDownloaded(danmuConfig.getMd5()));
                            }
                            break;
                        case 3: //用户称号
                            if (content.getTitleId() != 0 && content.getTitleId() == danmuConfig.getId()) {
                                content.setTitlePath(DownloadFiler.getBarrageDownloaded(danmuConfig.getMd5()));
                            }
                            break;
                    }
                }
            }
        }
        return content;
    }

    public void onPause() {
        if (barrageView != null) {
            barrageView.pause();
        }
    }

    public void onResume() {
        if (barrageView != null) {
            barrageView.resume();
        }
    }

    public void onDestroy() {
        // Nulling the view after release turns later pause, resume, clear and add calls into
        // no-ops; the Glide memory cache is cleared even when the view was already gone.
        if (barrageView != null) {
            barrageView.release();
            barrageView = null;
        }
        clearMemoryCache(mContext);
    }

    @Override
    public void clearDanmu() {
        if (barrageView != null) {
            barrageView.clear();
        }
    }


    /**
     * 清理缓存图片
     */
    public void clearMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }


    /**
     * 清理磁盘缓存
     */
    public void clearFileCache(final Context context) {
        // From the main thread the work runs on a new thread, and from any other thread it runs
        // inline. Both paths then delete the direct children of alldir when it is set and exists;
        // a null listing is skipped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //清理磁盘缓存需要在子线程中执行
                    Glide.get(context).clearDiskCache();
                    if (alldir != null && alldir.exists()) {
                        File[] files = alldir.listFiles();
                        if (files != null && files.length >= 1) {
                            for (File f : files) {
                                f.delete();
                            }
                        }
                    }
                }
            }).start();
        } else {
            //清理磁盘缓存需要在子线程中执行
            Glide.get(context).clearDiskCache();
            if (alldir != null && alldir.exists()) {
                File[] files = alldir.listFiles();
                if (files != null && files.length >= 1) {
                    for (File f : files) {
                        f.delete();
                    }
                }
            }
        }

    }
}
