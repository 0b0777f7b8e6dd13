/*
 * Shows barrage items during playback: onCreate receives a VideoLivePlayBackEntity along with the
 * play info. It builds a DanmuView, positions it from LiveVideoPoint, publishes it through
 * ProxUtil as DanmakuAction, and queues downloads of barrage resource files missing on disk.
 * onNotice handles only reward (10117) and courseware (10118) notices, turns their JSON into a
 * DanmakuEntity and adds it to the view, building the view in a posted runnable if it is still
 * null. There is no chat type, interception flag, message service check or event subscription.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.DanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.DanmuView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Without a disable check, every notice of a filtered type with non-null data is passed to the
 * view.
 */
public class DanmakuRecordDriver extends LiveBackBaseBll implements NoticeAction, TopicAction {

    public DanmakuRecordDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    /**
     * createDanmuView uses the playInfo argument, while checkAndDownloadFile and onNotice read
     * liveGetInfo.
     */
    @Override
    public void onCreate(VideoLivePlayBackEntity playback, LiveGetInfo playInfo, final HashMap<String, Object> message) {
        super.onCreate(playback, playInfo, message);
        createDanmuView(playInfo);
        checkAndDownloadFile();
    }

    /**
     * Null until onCreate runs createDanmuView. The lifecycle methods and onNotice check for null.
     */
    DanmuView danmakuView;
    File alldir;

    /**
     * Tablets set topMargin to screenHeight - y4 - stokeWidth, for example 1200 - 900 - 10 = 290;
     * other devices use y2. The cast expects RelativeLayout params from the container, and
     * publishing replaces any earlier DanmakuAction entry.
     */
    private void createDanmuView(LiveGetInfo getInfo) {
        danmakuView = new DanmuView(mContext, getInfo);
        this.getLiveViewAction().addView(LiveVideoLevel.LEVEL_DANMU, danmakuView.getRootView());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) danmakuView.getRootView().getLayoutParams();
        if (LiveVideoPoint.getInstance().isPad()) {
            layoutParams.topMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4 - LiveVideoPoint.getInstance().stokeWidth;
        } else {
            layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
        }
        danmakuView.getRootView().setLayoutParams(layoutParams);
        ProxUtil.getProxUtil().put(mContext, DanmakuAction.class, danmakuView);
    }


    /**
     * Queues a task only for configs whose md5-based path has no file. A null or empty list, or
     * files that all exist, starts nothing, and every URL in one batch carries the same ?ts=
     * value.
     */
    private void checkAndDownloadFile() {
        List<LiveGetInfo.DanmuConfig> danmuConfigs = liveGetInfo.getDanmuConfigs();
        if (danmuConfigs != null && danmuConfigs.size() > 0) {
            String ts = "?ts=" + System.currentTimeMillis();
            ArrayList<TaskEntity> taskEntities = new ArrayList<>();
            for (LiveGetInfo.DanmuConfig danmuConfig : danmuConfigs) {
                File file = new File(DownloadFiler.getBarrageDownloaded(danmuConfig.getMd5()));
                if (!file.exists()) {
                    TaskEntity taskEntity = new TaskEntity();
                    taskEntity.setFileMd5(danmuConfig.getMd5());
                    taskEntity.setFileUrl(danmuConfig.getUrl() + ts);
                    taskEntity.setDstPath(DownloadFiler.getBarrageDownloaded(danmuConfig.getMd5()));
                    taskEntity.setFileLen(1);
                    taskEntities.add(taskEntity);

                }
            }
            if (taskEntities.size() > 0) {
                // The outcome is ignored, so a file that is still missing is requested again on
                // the next onCreate.
                DownloadHelper.getInstance(mContext).downloadBatchNow(0, taskEntities, new DownloadHelper.Observer() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onPercent(int percent, long receivedSize, long fileSize) {

                    }
                });
            }
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isConnected) {

    }

    /**
     * Only these two types are delivered to onNotice here.
     */
    @Override
    public int[] getNoticeFilter() {
        return new int[]{
                10117,//打赏
                10118,//互动课件的消息
        };
    }

    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int type) {
        if (data != null) {
            // Reward notices are added with barrageType true. Courseware notices go through
            // addDanmu, which drops the student's own items.
            switch (type) {
                case 10117:
                    try {
                        // When the view is null, creation and the add run together in a posted
                        // runnable, and errors raised there fall outside this try.
                        if (danmakuView == null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    createDanmuView(liveGetInfo);
                                    danmakuView.addDanmaku(createDanmuInfo(data, true));
                                }
                            });
                        } else {
                            danmakuView.addDanmaku(createDanmuInfo(data, true));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10118:
                    try {
                        if (danmakuView == null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    createDanmuView(liveGetInfo);

                                    addDanmu(data, false);
                                }
                            });
                        } else {
                            addDanmu(data, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Items whose stuId equals liveGetInfo's stuId are dropped, so a courseware notice carrying
     * the student's own id never reaches the view.
     */
    private void addDanmu(JSONObject data, boolean isSendDanmu) {
        DanmakuEntity danmuInfo = createDanmuInfo(data, false);
        if (danmuInfo.getStuId().equals(liveGetInfo.getStuId())) {
            return;
        }
        danmakuView.addDanmaku(danmuInfo);
    }

    /**
     * 构建成弹幕对象
     */
    private DanmakuEntity createDanmuInfo(JSONObject data, boolean barrageType) {
        // An absent stuId becomes "0", and if stuName is also empty the sender is labeled 老师.
        DanmakuEntity barrageInfo = new DanmakuEntity();
        barrageInfo.setLive(true);
        barrageInfo.setImgPath(data.optString("imgPath"));
        barrageInfo.setName(data.optString("stuName"));
        barrageInfo.setMessage(data.optString("message"));
        barrageInfo.setStuId(String.valueOf(data.optInt("stuId", 0)));
        if (data.optInt("stuId", 0) == 0) {
            if (TextUtils.isEmpty(data.optString("stuName"))) {
                barrageInfo.setName("老师");
            }
        }
        // An item counts as mine when its stuId matches or barrageType is explicitly 1 (default
        // 2). Mine items get type 1 for rewards and type 2 otherwise; all others get type 0.
        // Unlike DanmakuDriver, no continueRights label is attached.
        if (barrageInfo.getStuId().equals(liveGetInfo.getStuId()) || data.optInt("barrageType", 2) == 1) {
            barrageInfo.setMine(true);
            if(barrageType){
                barrageInfo.setDanmuType(1);
            }else{
                barrageInfo.setDanmuType(2);
            }

        } else {
            barrageInfo.setMine(false);
            barrageInfo.setDanmuType(0);
        }
        barrageInfo.setIconNum(data.optInt("iconNum", 0));
        barrageInfo.setIconId(data.optInt("iconId", 0));
        barrageInfo.setTitleId(data.optInt("titleId", 0));
        barrageInfo.setPendantId(data.optInt("pendantId", 0));
        barrageInfo.setBarrageTimeStamp(data.optInt("barrageTimeStamp", 0));
        return barrageInfo;
    }

    /**
     * Passes the pause on only once the view exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (danmakuView != null) {
            danmakuView.onPause();
        }
    }

    /**
     * Passes the resume on only once the view exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (danmakuView != null) {
            danmakuView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (danmakuView != null) {
            danmakuView.onDestroy();
        }
        super.onDestroy();
    }
}
