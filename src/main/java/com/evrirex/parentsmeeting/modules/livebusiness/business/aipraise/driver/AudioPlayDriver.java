/*
 * Plays a praise or encouragement audio clip for a student during a live class, optionally
 * preceded by a clip of the student's name, while the live player is muted. Requests come either
 * from an AIPraiseEvent on the EventBus (main thread) or from notice 10132, whose handling is
 * posted to run later. Both paths set praiseStat, praiseNum, interactionId and planId, then call
 * playAiPraise. playAiPraise picks a per-student folder by praise type and starts a
 * ReadAACFileThread chain through playNextAcc. Mode changes and onDestroy stop the current thread
 * and restore volume, and a delayed runnable also restores volume after seven seconds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.AiPraiseSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.PlayAACFileCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.ReadAACFileThread;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.AIPraiseEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 给学生回答加音效驱动
 */
public class AudioPlayDriver extends LiveBaseBll implements NoticeAction {
    /**
     * Minimum gap in milliseconds between accepted praise events; because this and lastClickTime
     * are static, the throttle is shared by every instance.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at 0, so the first call always passes the gap check.
     */
    private static long lastClickTime;

    private static final String Url = LiveIntegratedCfg.HTTP_HOST + "/v1/student/praise/receiveAiPraiseStudent/add";
    /**
     * A value of 0 takes the batch branch in onEvent and plays nothing; values other than 1, 2 or
     * 3 match no branch in playAiPraise.
     */
    private int praiseStat; //音效的状态 1 是回答正确 2 给学生的鼓励 3 部分回答正确

    /**
     * The thread playing now, or null when idle; playNextAcc replaces it with the second clip's
     * thread when a pair is chained.
     */
    private ReadAACFileThread currentReadAACFileThread;
    private String planId;
    /**
     * Created lazily in muteVoice and reused, so removeCallbacks can cancel the same pending
     * volume restore.
     */
    private Runnable runnable;
    private String interactionId = "";
    private String studentId;
    BasePlayerFragment videoFragment;//播放器

    public AudioPlayDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        // Read once; it is appended to the live id to build the per-student download folder paths.
        studentId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Returns true when at least 1000 ms have passed since the previous call, and updates the
     * timestamp on every call, rejected ones included. Calls at 5000, 5600 and 6400 ms give true,
     * false, false, because each rejected call also resets the clock.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick;
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isClick = true;
        } else {
            isClick = false;
        }
        lastClickTime = currentTime;
        return isClick;
    }

    private int praiseNum;//播放音效的数量，如果语音文件没有资源文件多，就不播放
    private boolean isNeedReported;


    //自定义事件类
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AIPraiseEvent aiPraiseEvent) {
        if (!isFastClick()) {
            return;
        }
        boolean flag = aiPraiseEvent.isNeedAiPraise();
        if (!flag) {
            return;
        }
        praiseStat = aiPraiseEvent.getAiPraiseType();
        // This makes praiseNum a 1-based file index: an event count of 0 becomes 1, and
        // playAiPraise then uses the first file through praiseNum - 1.
        praiseNum = aiPraiseEvent.getAiPraisedNum() + 1;//在具体播放过程使用时有多种类型的话顺延后一位
        interactionId = aiPraiseEvent.getInteractionId();
        planId = aiPraiseEvent.getPlanId();

        isNeedReported = aiPraiseEvent.isNeedReported();
        // Type 0 reads the praise map but starts no playback.
        if (praiseStat == 0) {
            //批量点赞
            aiPraiseEvent.getPraiseMap();
        } else {
            playAiPraise();
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Both notice types are delivered here, but onNotice acts only on 10132.
        return new int[]{10132, 108};
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);

    }


    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        // Runs only while a clip is playing. It stops the clip, unmutes the player, cancels the
        // pending restore and logs the interrupted end.
        if (currentReadAACFileThread != null) {
            currentReadAACFileThread.stopRun();
            currentReadAACFileThread = null;
            openVolume(true);
            removeCallbacks(runnable);
            //停止播放日志（中断情况）
            AiPraiseSnoLog.snoEndPlay(contextLiveAndBackDebug, interactionId, praiseNum + "");
        }
    }

    @Override
    public void onNotice(String sender, String action, final JSONObject data, int type) {
        switch (type) {
            case 10132:
                if (isInTraningMode()) {
                    return;
                }
                // The fields are assigned inside the posted runnable, so they change only when it
                // runs. A missing praiseNum defaults to 0, which fails the praiseNum > 0 checks in
                // playAiPraise, so nothing plays. Unlike the event path, this value is used as the
                // index without adding one.
                post(new Runnable() {
                    @Override
                    public void run() {
                        AiPraiseSnoLog.snoReceiveNotice(contextLiveAndBackDebug, interactionId);
                        isNeedReported = true;
                        praiseStat = data.optInt("praiseType", 0); //类型1：回答正确 类型2：鼓励 类型3 部分回答正确
                        praiseNum = data.optInt("praiseNum", 0);
                        interactionId = data.optString("interactId");
                        planId = data.optString("planId");
                        playAiPraise();
                    }
                });
                break;
        }
    }

    /**
     * 播放音频
     */
    private void playAiPraise() {
        // Stops any playing chain before a new one starts, so two threads never play at once.
        if (currentReadAACFileThread != null) {
            currentReadAACFileThread.stopRun();
            currentReadAACFileThread = null;
        }
        List<String> nameDirFiles;
        List<String> resourceFiles;
        // The three branches differ only in the resource folder. praiseNum must index an existing
        // file: with praiseNum 3, two files play nothing and three files play the third entry in
        // File.listFiles order, which the platform does not guarantee.
        if (praiseStat == 1) {//回答正确
            nameDirFiles = getFiles(DownloadFiler.getStuNameDir(mGetInfo.getId() + studentId));
            resourceFiles = getFiles(DownloadFiler.getPraiseVideoDir(mGetInfo.getId() + studentId));
            printSno(nameDirFiles, resourceFiles);
            // When a name file exists, the first listed name file plays first and the praise clip
            // follows.
            if (nameDirFiles.size() > 0
                    && resourceFiles.size() >= praiseNum
                    && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(nameDirFiles.get(0), resourceFiles.get(praiseNum - 1));
            } else if (resourceFiles.size() >= praiseNum && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(resourceFiles.get(praiseNum - 1), "");
            }
        } else if (praiseStat == 2) {//鼓励
            nameDirFiles = getFiles(DownloadFiler.getStuNameDir(mGetInfo.getId() + studentId));
            resourceFiles = getFiles(DownloadFiler.getEncourageDir(mGetInfo.getId() + studentId));
            printSno(nameDirFiles, resourceFiles);
            if (nameDirFiles.size() > 0
                    && resourceFiles.size() >= praiseNum
                    && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(nameDirFiles.get(0), resourceFiles.get(praiseNum - 1));
            } else if (resourceFiles.size() >= praiseNum && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(resourceFiles.get(praiseNum - 1), "");
            }
        } else if (praiseStat == 3) {//部分正确
            nameDirFiles = getFiles(DownloadFiler.getStuNameDir(mGetInfo.getId() + studentId));
            resourceFiles = getFiles(DownloadFiler.getPartRightDir(mGetInfo.getId() + studentId));
            printSno(nameDirFiles, resourceFiles);
            if (nameDirFiles.size() > 0
                    && resourceFiles.size() >= praiseNum
                    && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(nameDirFiles.get(0), resourceFiles.get(praiseNum - 1));
            } else if (resourceFiles.size() >= praiseNum && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(resourceFiles.get(praiseNum - 1), "");
            }
        }
    }

    /**
     * 静音播放视频
     */
    private void muteVoice() {
        // The delayed runnable restores volume 7000 ms later whether or not playback has ended.
        openVolume(false);
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    openVolume(true);
                }
            };
        }
        // Removing the callback before posting restarts the seven-second window on a repeat play
        // instead of queuing a second restore.
        AppMainHandler.removeCallbacks(runnable);
        AppMainHandler.postDelayed(runnable, 7000L);
    }

    /**
     * Logs Y or N for whether a name clip exists and whether praiseNum indexes an existing
     * resource file, using the same test as playAiPraise.
     */
    private void printSno(List<String> nameFiles, List<String> praiseFiles) {
        if (nameFiles.size() > 0) {
            AiPraiseSnoLog.snoStuNameSuccess(contextLiveAndBackDebug, interactionId, "Y");
        } else {
            AiPraiseSnoLog.snoStuNameSuccess(contextLiveAndBackDebug, interactionId, "N");
        }
        if (praiseFiles.size() >= praiseNum && praiseNum > 0) {
            AiPraiseSnoLog.snoResourceSuccess(contextLiveAndBackDebug, interactionId, "Y");
        } else {
            AiPraiseSnoLog.snoResourceSuccess(contextLiveAndBackDebug, interactionId, "N");
        }
    }

    /**
     * 开始 播放AAC文件
     */
    private void playNextAcc(final String stuAacFilePath, final String callFilePath) {
        // With playNextAcc(name, praise), thread A plays name. On success it calls
        // playNextAcc(praise, "") and becomes B. B's callback sees an empty follow-up path, so it
        // logs the end, unmutes and clears the current thread. A's callback skips that step
        // because its follow-up path is non-empty.
        ReadAACFileThread readCallAACFileThread = new ReadAACFileThread(stuAacFilePath);
        readCallAACFileThread.setListener(new PlayAACFileCallBack() {
            @Override
            public void onSuccess(String pathSrc) {
                // The second clip starts only when the reported path equals the first clip's path.
                if (pathSrc.equals(stuAacFilePath)) {
                    if (!TextUtils.isEmpty(callFilePath)) {
                        playNextAcc(callFilePath, "");
                    }
                }
                if (TextUtils.isEmpty(callFilePath)) {
                    //所有语音播放完毕才回调
                    AiPraiseSnoLog.snoEndPlay(contextLiveAndBackDebug, interactionId, praiseNum + "");
                    openVolume(true);
                    currentReadAACFileThread = null;
                    if (isNeedReported) {
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorInfo) {
            }

            @Override
            public void onNetFail() {
            }
        });
        readCallAACFileThread.start();
        currentReadAACFileThread = readCallAACFileThread;
    }

    /**
     * Returns the full paths of plain files directly inside path and ignores subfolders. It
     * returns an empty list when the path is missing or is not a directory, since listFiles then
     * gives null.
     */
    public static List<String> getFiles(String path) {
        List<String> files = new ArrayList<String>();
        File file = new File(path);
        File[] tempList = file.listFiles();

        if (tempList != null) {
            for (int i = 0; i < tempList.length; i++) {
                if (tempList[i].isFile()) {
                    files.add(tempList[i].toString());
                }
                if (tempList[i].isDirectory()) {
                    //这里就不递归了，
                }
            }
        }
        return files;
    }

    /**
     * 声音是否可用
     *
     * @param isVoice
     */
    private void openVolume(boolean isVoice) {
        // The player fragment is looked up lazily and cached. If it is not found, the volume
        // change is skipped and the lookup is tried again on the next call.
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (isVoice) {
                videoFragment.setVolume(1f, 1f, null);
            } else {
                videoFragment.setVolume(0f, 0f, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Mirrors onModeChange's cleanup but writes no end-of-play log.
        if (currentReadAACFileThread != null) {
            currentReadAACFileThread.stopRun();
            currentReadAACFileThread = null;
            openVolume(true);
            removeCallbacks(runnable);
        }
    }

    public interface AudioPlay {
        void audioPlayEnd();
    }


    private void test(LiveGetInfo getInfo) {
    }
}
