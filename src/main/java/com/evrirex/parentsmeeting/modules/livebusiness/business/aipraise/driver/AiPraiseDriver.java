/*
 * Plays recorded praise clips for the logged-in student during a live class, started either by an
 * AIPraiseEvent on the EventBus or by a live notice. Both entry points store the praise type,
 * count, interaction id, plan id and reporting flag in fields. playAiPraise then picks files from
 * the per-class download folders and hands up to two clips to playNextAcc, which chains them while
 * the video player is muted. When the last clip finishes, volume returns, the gathered clip info
 * goes to TextLiveMsgDriver, and the praise may be posted to the server. The constructor registers
 * with EventBus and onDestroy unregisters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.AiPraiseSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.ReadAACFileThread;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.bll.TextLiveMsgDriver;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ai点赞：
 */

public class AiPraiseDriver extends LiveBaseBll implements NoticeAction {
    private static final String Url = LiveIntegratedCfg.HTTP_HOST + "/v1/student/praise/receiveAiPraiseStudent/add";
    /**
     * Looked up lazily by openVolume and kept once found; while it stays null every volume change
     * repeats the lookup.
     */
    BasePlayerFragment videoFragment;
    /**
     * 0未定义 1名字+点赞话术 2普通点赞话术 3部分正确点赞话术
     */
    private int praiseStat;
    /**
     * Selects which praise clip plays, by index modulo the clip count; a value of zero or less
     * means no clip plays.
     */
    private int praiseNum;
    private String interactionId = "";
    private ReadAACFileThread currentReadAACFileThread;
    private String planId;
    private boolean isNeedReported = false;//是否需要上报
    /**
     * Filled with one entry per clip as its duration becomes known, then sent as a batch and
     * cleared after the last clip, or cleared on a playback error.
     */
    private final ArrayList<Map<String, Object>> auditMsgData = new ArrayList<>();
    private String studentId;

    public AiPraiseDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        // The student id is read once here and is joined to the live id to build the download
        // folder names, and is sent as an integer on upload.
        studentId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        EventBus.getDefault().register(this);
    }

    /**
     * Static, so the one-second gate is shared by every instance, not kept per driver.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Returns true only when at least 1000 ms have passed since the previous call; the timestamp
     * is updated on every call, even a rejected one. So calls at 0 ms, 600 ms and 1300 ms give
     * true, false, false, because the 1300 ms call is measured from 600 ms.
     */
    public static boolean isFastClick() {

        boolean flag = false;

        long currentClickTime = System.currentTimeMillis();

        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }

        lastClickTime = currentClickTime;

        return flag;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AIPraiseEvent aiPraiseEvent) {
        // Events arriving within a second of the previous one are dropped before any field is
        // changed.
        if (!isFastClick()) {
            return;
        }
        if (!aiPraiseEvent.isNeedAiPraise()) {
            return;
        }
        praiseStat = aiPraiseEvent.getAiPraiseType();
        // The event's count is one less than the index used here; a count of 0 becomes praiseNum
        // 1, the second clip in a folder of two or more.
        praiseNum = aiPraiseEvent.getAiPraisedNum() + 1;
        interactionId = aiPraiseEvent.getInteractionId();
        planId = aiPraiseEvent.getPlanId();
        isNeedReported = aiPraiseEvent.isNeedReported();
        if (praiseStat == 0) {
            aiPraiseEvent.getPraiseMap();
        } else {
            playAiPraise();
        }
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }

    /**
     * 模式切换
     */
    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        if (currentReadAACFileThread != null) {
            currentReadAACFileThread.stopRun();
            currentReadAACFileThread = null;
            openVolume(true);
            AppMainHandler.removeCallbacks(runnable);
            AiPraiseSnoLog.snoEndPlay(contextLiveAndBackDebug, interactionId, "" + praiseNum);
        }
    }

    @Override
    public void onNotice(String sourceNick, String content, JSONObject data, int logtype) {
        // Only notice type 10132 is handled here, even though the filter also lists 108.
        if (10132 == logtype) {
            if(isInTraningMode()){
                return;
            }
            // Copied into a final local so the deferred Runnable can read it.
            final JSONObject data1 = data;
            post(new Runnable() {
                @Override
                public void run() {
                    // Praise started from a notice is always marked for upload, unlike the event
                    // path, which takes the flag from the event.
                    isNeedReported = true;//是否需要上报
                    praiseStat = data1.optInt("praiseType", 0);
                    // A missing praiseNum gives 0, and playAiPraise then plays nothing for it.
                    praiseNum = data1.optInt("praiseNum", 0);
                    interactionId = data1.optString("interactId");
                    AiPraiseSnoLog.snoReceiveNotice(contextLiveAndBackDebug, interactionId);
                    if (mGetInfo != null) {
                        planId = mGetInfo.getId();
                    }
                    playAiPraise();
                }
            });
        }
    }

    /**
     * Each praise type 1 to 3 picks its own clip folder, and all three share one rule. If a name
     * clip exists, the first name clip plays and then the chosen praise clip; otherwise only the
     * praise clip plays. The clip index is praiseNum % count, so praiseNum 5 over 3 files picks
     * index 2. Any other type, an empty praise folder or praiseNum of 0 or less plays nothing and
     * leaves the volume alone.
     */
    private void playAiPraise() {
        if (praiseStat == 1) {
            // getFiles does not sort, so which name clip is first depends on the listing order of
            // the file system.
            List<String> stuFiles = getFiles(DownloadFiler.getStuNameDir(mGetInfo.getId() + studentId));
            List<String> praiseVoide = getFiles(DownloadFiler.getPraiseVideoDir(mGetInfo.getId() + studentId));
            printSno(stuFiles, praiseVoide);
            if (stuFiles.size() > 0 && praiseVoide.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(stuFiles.get(0), praiseVoide.get(praiseNum % praiseVoide.size()));
            } else if (praiseVoide.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(praiseVoide.get(praiseNum % praiseVoide.size()), "");
            }
        } else if (praiseStat == 2) {
            List<String> stuFiles = getFiles(DownloadFiler.getStuNameDir(mGetInfo.getId() + studentId));
            List<String> encourageVoide = getFiles(DownloadFiler.getEncourageDir(mGetInfo.getId() + studentId));
            printSno(stuFiles, encourageVoide);
            if (stuFiles.size() > 0 && encourageVoide.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(stuFiles.get(0), encourageVoide.get(praiseNum % encourageVoide.size()));
            } else if (encourageVoide.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(encourageVoide.get(praiseNum % encourageVoide.size()), "");
            }
        } else if (praiseStat == 3) {
            List<String> stuFiles = getFiles(DownloadFiler.getStuNameDir(mGetInfo.getId() + studentId));
            List<String> partRightVoide = getFiles(DownloadFiler.getPartRightDir(mGetInfo.getId() + studentId));
            printSno(stuFiles, partRightVoide);
            if (stuFiles.size() > 0 && partRightVoide.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(stuFiles.get(0), partRightVoide.get(praiseNum % partRightVoide.size()));
            } else if (partRightVoide.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(partRightVoide.get(praiseNum % partRightVoide.size()), "");
            }
        }
    }

    /**
     * Created once by muteVoice and also used in onModeChange and onDestroy to cancel a pending
     * restore.
     */
    private Runnable runnable;

    /**
     * Mutes the video while praise audio plays and schedules a restore after 7 s. The restore
     * happens even if completion never fires. One Runnable is created and reused for every call,
     * and an earlier restore is removed before the new one is posted.
     */
    private void muteVoice() {
        openVolume(false);
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    openVolume(true);
                }
            };
        }
        AppMainHandler.removeCallbacks(runnable);
        AppMainHandler.postDelayed(runnable, 1000 * 7);
    }

    /**
     * Logs name-clip and praise-clip readiness as Y/N; the praise side also needs praiseNum above
     * zero, matching the check in playAiPraise.
     */
    private void printSno(List<String> stuFiles, List<String> praiseVoide) {
        if (stuFiles.size() > 0) {
            AiPraiseSnoLog.snoStuNameSuccess(contextLiveAndBackDebug, interactionId, "Y");
        } else {
            AiPraiseSnoLog.snoStuNameSuccess(contextLiveAndBackDebug, interactionId, "N");
        }
        if (praiseVoide.size() > 0 && praiseNum > 0) {
            AiPraiseSnoLog.snoResourceSuccess(contextLiveAndBackDebug, interactionId, "Y");
        } else {
            AiPraiseSnoLog.snoResourceSuccess(contextLiveAndBackDebug, interactionId, "N");
        }
    }

    /**
     * Plays stuAacFilePath, and on completion calls itself with callFilePath and an empty
     * follow-up. Only the call with an empty follow-up runs the closing steps, so a two-clip chain
     * does its cleanup once, after the second clip.
     */
    private void playNextAcc(final String stuAacFilePath, final String callFilePath) {
        AudioPlayerManager.get(mContext).start(stuAacFilePath, new PlayerCallback() {
            // Kept per callback, so an error stops only this clip's completion handling.
            boolean isError = false;

            @Override
            public void onCompletion(Object o, AudioPlayerManager audioPlayerManager) {
                if (isError) {
                    return;
                }
                if (!TextUtils.isEmpty(callFilePath)) {
                    playNextAcc(callFilePath, "");
                }
                // The closing steps: log the end, restore volume, send the collected clip info,
                // clear it so the next praise starts empty, then upload when needed.
                if (TextUtils.isEmpty(callFilePath)) {
                    AiPraiseSnoLog.snoEndPlay(contextLiveAndBackDebug, interactionId, "" + praiseNum);
                    openVolume(true);
                    currentReadAACFileThread = null;
                    TextLiveMsgDriver.sendAiPraiseMsg(auditMsgData, mLiveBll.getLiveHttpAction(), mGetInfo);
                    auditMsgData.clear();
                    if (isNeedReported) {
                        uploadPraiseNum();
                    }
                }
            }

            @Override
            public void onError(String error, Object o, AudioPlayerManager audioPlayerManager) {
                super.onError(error, o, audioPlayerManager);
                // After an error, completion does nothing, so volume comes back only through the
                // delayed restore posted by muteVoice.
                isError = true;
                auditMsgData.clear();
            }

            @Override
            public void onGetMaxDuration(int duration) {
                super.onGetMaxDuration(duration);
                Map<String, Object> auditInfoMap = new HashMap<>();
                // Only the file name is kept, under a fixed folder placeholder, and duration is
                // cut to whole seconds by integer division: 2500 ms becomes 2.
                auditInfoMap.put("url", "{stuFileDir}/" + new File(stuAacFilePath).getName());
                auditInfoMap.put("duration", duration / 1000);
                auditMsgData.add(auditInfoMap);
            }
        });
    }

    /**
     * Posts the praise record as JSON. planId falls back to the live id when neither the event nor
     * the notice set it. The plan and student ids are sent as integers, so both must hold numeric
     * text.
     */
    public void uploadPraiseNum() {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject object = new JSONObject();
        try {
            if (planId == null && mGetInfo != null) {
                planId = mGetInfo.getId();
            }
            object.put("bizId", mGetInfo.getBizId());
            object.put("planId", Integer.parseInt(planId));
            object.put("interactionId", interactionId);
            object.put("stuId", Integer.parseInt(studentId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(object.toString());
        // Only the success callback is overridden, to log the upload together with praiseNum.
        getLiveHttpAction().sendJsonPostDefault(Url, httpRequestParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                AiPraiseSnoLog.snoUploadSuccess(contextLiveAndBackDebug, interactionId, "" + praiseNum);
            }
        });
    }

    @Override
    public int[] getNoticeFilter() {
        // Live notice types this driver asks to receive.
        return new int[]{10132, 108};
    }

    /**
     * Lists regular files directly inside path and skips names ending in ".download". A missing
     * path or a non-folder makes listFiles return null, so the result is an empty list, not an
     * exception. Subfolders are not searched.
     */
    public static List<String> getFiles(String path) {
        List<String> files = new ArrayList<String>();
        File realFile = new File(path);
        File[] subfiles = realFile.listFiles();
        if (subfiles != null) {
            for (int i = 0; i < subfiles.length; i++) {
                if (subfiles[i].isFile()) {
                    if (!subfiles[i].getName().endsWith(".download")) {//下载不完整的过滤掉
                        // 保存子文件路径
                        files.add(subfiles[i].toString());
                    }
                } else if (subfiles[i].isDirectory()) {
                }
            }
        }
        return files;
    }

    /**
     * true sets both channels to full volume and false to silence. If no player fragment can be
     * found, it does nothing.
     */
    private void openVolume(boolean open) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (open) {
                videoFragment.setVolume(1.0f, 1.0f, null);
            } else {
                videoFragment.setVolume(0f, 0f, null);
            }
        }
    }

    private void test(LiveGetInfo getInfo) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in the constructor, so no further events arrive after
        // teardown.
        EventBus.getDefault().unregister(this);
        if (currentReadAACFileThread != null) {
            currentReadAACFileThread.stopRun();
            currentReadAACFileThread = null;
            openVolume(true);
            AppMainHandler.removeCallbacks(runnable);
        }
    }

}
