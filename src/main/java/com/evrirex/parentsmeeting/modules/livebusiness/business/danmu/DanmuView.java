/*
 * Hosts the live-class barrage: it inflates a layout holding a BarrageView, configures it from
 * LiveGetInfo, and hands each incoming DanmakuEntity on after filling in local image paths for its
 * icon, pendant and title. initView must set barrageView before initData runs, because the barrage
 * setup dereferences it. With no LiveGetInfo, nothing is configured. Pause, resume, clear and
 * destroy are forwarded to the BarrageView. Destroy also nulls the widget, so later forwarding
 * calls do nothing, and it empties Glide's memory cache.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.adapter.DanmuAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.io.File;
import java.util.List;

public class DanmuView extends LiveBasePager implements DanmakuAction {
    /**
     * Assigned in initView and set to null by onDestroy; every forwarding method checks for null
     * before using it.
     */
    BarrageView barrageView;
    private LiveGetInfo mGetInfo;
    private File alldir;

    private int click = 0;
    /**
     * Stays -1 unless the info's other-conf supplies a value. Only a positive value makes
     * addDanmaku stamp entries that have no timestamp, and the value is passed unchanged to the
     * BarrageView.
     */
    private int discardInterval = -1;

    public DanmuView(Context context) {
        super(context);
        // Without a LiveGetInfo, initData returns at once, so an instance built this way has an
        // unconfigured barrage.
        initData();
    }

    public DanmuView(Context context, LiveGetInfo liveGetInfo) {
        super(context);
        this.mGetInfo = liveGetInfo;
        initData();
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_custom_danmaku_layout, null);
        barrageView = (BarrageView) mView.findViewById(R.id.bv_business_barrage);
        return mView;
    }

    @Override
    public void initData() {
        // The pattern, the config list and the time offset all come from the info, so without it
        // the whole setup is skipped.
        if (mGetInfo == null) {
            return;
        }
        if (null != mGetInfo.getDanmuOtherConf()) {
            discardInterval = mGetInfo.getDanmuOtherConf().getDiscardInterval();
        }
        // initDanmaku uses barrageView directly, so initView must already have run.
        initDanmaku();
    }

    String testText = "你若安好便是晴天好好学习";
    String testText2 = "好好学习天天向上你若安好便是晴天";

    private void setDanmakuParameter() {
        // Builds 20 sample entries and sends each through addDanmaku. Index 10 is marked as the
        // viewer's own. Indices 0 and 1 get decoration ids of 1 and an icon count of 2. Some
        // indices get their own message text. Every entry uses the viewer's nickname and avatar.
        for (int i = 0; i < 20; i++) {
            DanmakuEntity entity = new DanmakuEntity();

            entity.setMine(i == 10);

            entity.setName(mGetInfo.getNickname());

            entity.setMessage(testText2);

            entity.setImgPath(mGetInfo.getStuImg());
            entity.setPendantId(0);
            entity.setTitleId(0);
            entity.setIconId(0);
            entity.setIconNum(0);
            if (i <= 1) {
                entity.setPendantId(1);
                entity.setTitleId(1);
                entity.setIconId(1);
                entity.setIconNum(2);
            }

            if (i == 0 || i == 10) {
                entity.setMessage("这是测试的第一个i=" + i);
            } else if (i == 1 || i == 11) {
                entity.setMessage("diyitiaodedanmuxinxi=" + i);
            } else if (i == 2 || i == 12 || i == 13 || i == 14 || i == 15) {
                entity.setMessage("这是测试的弹幕i=" + i);
            } else if (i == 7) {
                entity.setMessage("这是测试的" + "这是测试的第" + i + "个");
            }
            // Uses seconds, the same unit addDanmaku uses when it stamps entries.
            entity.setBarrageTimeStamp(System.currentTimeMillis() / 1000);
            addDanmaku(entity);
        }


    }


    private void addCustomizeBarrage(DanmakuEntity danmuEntity) {
        if (barrageView != null) {
            barrageView.addDanmu(danmuEntity);
        }
    }

    /**
     * 初始化 弹幕控件
     */
    private void initDanmaku() {
        // The adapter and the view get the same pattern value, so item styling and barrage
        // behaviour stay in step.
        DanmuAdapter danmuAdapter = new DanmuAdapter(mContext, mGetInfo.getPattern());
        barrageView.setPattern(mGetInfo.getPattern());
        barrageView.setAdapter(danmuAdapter);
        // Row count, 8dp padding, a 7000 ms duration, a 50-entry cap, frequency and direction are
        // all passed to BarrageView unchanged; their effect is defined there.
        barrageView.setRowNum(2);
        barrageView.setPadding(XesDensityUtils.dp2px(8));
        barrageView.setDuration(7 * 1000);
        barrageView.setMaxCount(50);
        barrageView.setIntervalFre(40);
        barrageView.setDirection(2);
        barrageView.setDiscardInterval(discardInterval);
        barrageView.setSysTimeOffset(mGetInfo.getSysTimeOffset());
    }

    @Override
    public void addDanmaku(DanmakuEntity item) {
        if (item != null) {
            // Stamps the current second only when the entry has no timestamp (zero or less) and a
            // positive discard interval is set. With the default of -1, the timestamp is left as
            // given.
            if (item.getBarrageTimeStamp() <= 0 && discardInterval > 0) {
                long time = System.currentTimeMillis() / 1000;
                item.setBarrageTimeStamp(time);
            }
            // Paths are resolved before the hand-off because the adapter shows or hides each image
            // based on whether its path is empty.
            item = setDanmakuPicInfo(item);
            addCustomizeBarrage(item);
        }
    }

    /**
     * 设置 称谓 图标 框框的图片本地路径
     */
    private DanmakuEntity setDanmakuPicInfo(DanmakuEntity item) {
        // If any id is set, each config is checked by its type (1 = icon, 2 = pendant, 3 = title),
        // and a matching id gets the local file recorded for that config's md5. For example,
        // iconId 1 plus a type-1 config with id 1 sets iconPath. An id with no matching config
        // keeps whatever path the entry already had.
        if (item.getTitleId() != 0 || item.getPendantId() != 0 || item.getIconId() != 0) {
            List<LiveGetInfo.DanmuConfig> list = mGetInfo.getDanmuConfigs();
            if (list != null && list.size() > 0) {
                for (LiveGetInfo.DanmuConfig config : list) {
                    switch (config.getPicTypeId()) {
                        case 1://图标
                            if (item.getIconId() != 0 && item.getIconId() == config.getId()) {
                                String iconLocalPath = DownloadFiler.getBarrageDownloaded(config.getMd5());
                                item.setIconPath(iconLocalPath);
                            }
                            break;
                        case 2://框框
                            if (item.getPendantId() != 0 && item.getPendantId() == config.getId()) {
                                String pandentLocalPath = DownloadFiler.getBarrageDownloaded(config.getMd5());
                                item.setPendantPath(pandentLocalPath);
                            }
                            break;
                        case 3://称谓
                            if (item.getTitleId() != 0 && item.getTitleId() == config.getId()) {
                                String titleLocalPath = DownloadFiler.getBarrageDownloaded(config.getMd5());
                                item.setTitlePath(titleLocalPath);
                            }
                            break;
                    }
                }
            }
        } else {
            // When all three ids are zero, the paths are emptied so the adapter hides all three
            // image views.
            item.setIconPath("");
            item.setPendantPath("");
            item.setTitlePath("");
        }
        return item;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the widget before dropping the reference; pause, resume and clear then become
        // no-ops.
        if (barrageView != null) {
            barrageView.release();
            barrageView = null;
        }
        // Drops Glide's in-memory images for this context.
        clearMemoryCache(mContext);
    }

    @Override
    public void resume() {
        if (barrageView != null)
            barrageView.resume();
    }

    @Override
    public void pause() {
        if (barrageView != null) {
            barrageView.pause();
        }
    }

    @Override
    public void clear() {
        if (barrageView != null) {
            barrageView.clear();
        }
    }

    private boolean isPrimary() {
        // Reports false when there is no info.
        if (mGetInfo != null)
            return mGetInfo.isBigLivePrimarySchool();
        else
            return false;
    }

    public void clearMemoryCache(Context mContext) {
        Glide.get(mContext).clearMemory();
    }

    public void clearFileCache(final Context mContext) {

        // 判断是否在主线程 通过这个方法：Looper.myLooper() == Looper.getMainLooper()
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 该方法必须在子线程中执行
                    Glide.get(mContext).clearDiskCache();

                    // Deletes only the direct entries of alldir. A subdirectory that still has
                    // contents stays, because File.delete fails on a non-empty directory.
                    if (null != alldir && alldir.exists()) {
                        File[] listFiles = alldir.listFiles();
                        if (listFiles != null && listFiles.length >= 1) {
                            for (File file : listFiles) {
                                file.delete();
                            }
                        }
                    }
                }
            }).start();
        } else {
            Glide.get(mContext).clearDiskCache();

            if (null != alldir && alldir.exists()) {
                File[] listFiles = alldir.listFiles();
                if (listFiles != null && listFiles.length >= 1) {
                    for (File file : listFiles) {
                        file.delete();
                    }
                }
            }
        }
    }


}
