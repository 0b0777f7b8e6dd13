/*
 * Plays pre-downloaded AI teacher audio clips in a live room, optionally preceded by a clip of the
 * student's name. Triggers come from the plugin event bus ("send_praise" operation) and from room
 * messages of type "10132". Both paths fill shared fields (praiseStat, praiseNum, interactionId,
 * planId, report flags) and then call playAiPraise, which picks files from per-category
 * directories and chains them through AudioPlayerManager. While clips play, the room player is
 * muted, and volume returns when the chain ends or when a 7-second runnable fires. After the last
 * clip, collected clip durations are published, and when reporting is on, the praise is posted to
 * the server and a feedback page may open.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise.AiPraiseSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise.ReadAACFileThread;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ClickUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observer of PluginEventData so the event bus registration in the constructor can deliver
 * "send_praise" events to onChanged.
 */
public class AiPraiseDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    /**
     * Taken from UserBll rather than the room's user info; used in playDir and parsed to an
     * integer in uploadPraiseNum, so it must be numeric text.
     */
    protected String studentId;

    /**
     * 默认值是false
     */
    private boolean isNeedReported = false;
    /**
     * Set only from the "send_praise" event; openFeedPage does nothing unless it is true.
     */
    private boolean needFeedback = false;
    /**
     * 回播课
     */
    protected boolean isPlayBack = false;
    protected DLLogger dlLogger;
    /**
     * Selects the branch in playAiPraise: 1, 2, 3, 5, 6 and 7 each have a clip directory, and any
     * other value plays nothing.
     */
    private int praiseStat;
    /**
     * Sub-key for the follow-reading directories used by categories 6 and 7.
     */
    private String praiseKey;
    private int praiseIndex;
    /**
     * Chooses the clip by modulo in categories 1–5 and must be above zero for anything to play.
     */
    private int praiseNum;
    /**
     * Remembers the last index played per category so categories 6 and 7 rotate through their
     * clips instead of repeating one.
     */
    private HashMap<Integer, Integer> typeIndexMap;
    private String interactionId = "";
    /**
     * Kept as a string and converted with Integer.parseInt in uploadPraiseNum.
     */
    private String planId;


    private PlanInfoProxy mPlanInfoProxy;
    /**
     * Plan pattern; values 7, 15 and 16 let playback go ahead even when no teacher is present.
     */
    protected int mPattern;


    private ReadAACFileThread currentReadAACFileThread;
    /**
     * Endpoint built once from the plugin HTTP config base URL.
     */
    private static final String Url = LivePluginHttpConfig.baseUrl + "/v1/student/praise/receiveAiPraiseStudent/add";

    /**
     * Application context, so the audio player does not hold on to the room's activity; the
     * constructor assumes the weak reference still holds a context.
     */
    private Context mContext;
    private UserInfoProxy userInfoProxy;

    protected ILiveRoomProvider mLiveRoomProvider;

    /**
     * Registers under the key "AiPraise" with itself as observer; onDestroy removes the same key.
     */
    public AiPraiseDriver(ILiveRoomProvider liveRoom, Bundle bundle) {
        super(liveRoom, bundle);
        dlLogger = liveRoom.getDLLogger();
        mContext = liveRoom.getWeakRefContext().get().getApplicationContext();
        userInfoProxy = liveRoom.getDataStorage().getUserInfo();
        studentId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        mPlanInfoProxy = liveRoom.getDataStorage().getPlanInfo();
        mPattern = liveRoom.getDataStorage().getPlanInfo().getPattern();
        this.mLiveRoomProvider = liveRoom;
        PluginEventBus.register(this, "AiPraise", this);
        typeIndexMap = new HashMap<>();
    }

    /**
     * Sets all playback fields from the event before playing. Example: aiPraisedNum 2 gives
     * praiseNum 3. In playback courses praiseNum is replaced by a random value from 1 to 10.
     * Category 0 stores the fields but plays nothing. The early return fires when
     * ClickUtils.isFastClick() is false.
     */
    protected void showAiPraiseEvent(PluginEventData data) {
        if (!ClickUtils.isFastClick()) {
            return;
        }
        praiseStat = data.getInt("aiPraiseType");
        praiseKey = data.getString("aiPraiseKey");
        praiseNum = data.getInt("aiPraisedNum") + 1;
        if (isPlayBack) {
            //回播课随机个数
            praiseNum = (int) (Math.random() * 10 + 1);
        }
        interactionId = data.getString("interactId");
        planId = data.getString("planId");
        isNeedReported = data.getBoolean("isNeedReported");
        needFeedback = data.getBoolean("needFeedback");
        if (praiseStat != 0) {
            playAiPraise();
        }
    }

    /**
     * Starts true and changes only through "local_userCount" messages.
     */
    private boolean isTeacherOnline = true;

    /**
     * Both mode arguments are ignored. Cleanup runs only while currentReadAACFileThread is
     * non-null, and it restores volume and cancels the pending restore.
     */
    public void onModeChange(String oldMode, String newMode) {
        if (currentReadAACFileThread != null) {
            currentReadAACFileThread.stopRun();
            currentReadAACFileThread = null;
            openVolume(true);
            AppMainHandler.getMainHandler().removeCallbacks(runnable);
            AiPraiseSnoLog.snoEndPlay(dlLogger, interactionId, "" + praiseNum);
        }
    }

    /**
     * Handles three message types. The "mode" type stops playback through onModeChange. The
     * "10132" type starts a praise. The "local_userCount" type tracks teacher presence; other
     * types are parsed and then ignored.
     */
    @Override
    public void onMessage(String type, String data) {
        try {
            JSONObject object = new JSONObject(data);
            if ("mode".equals(type)) {
                String mode = object.getString("mode");
                onModeChange(mode, mode);
            } else if ("10132".equals(type)) {
                // Posted to the main handler so the field updates and playback run on the main
                // thread, the same thread as event-bus triggers. Unlike the event path, praiseNum
                // is used without adding one, and reporting is forced on.
                AppMainHandler.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        isNeedReported = true;
                        praiseStat = object.optInt("praiseType", 0);
                        praiseNum = object.optInt("praiseNum", 0);
                        interactionId = object.optString("interactId");
                        AiPraiseSnoLog.snoReceiveNotice(dlLogger, interactionId);
                        // Plan id comes from the room's current plan info rather than from the
                        // message.
                        planId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
                        playAiPraise();
                    }
                });
            } else if ("local_userCount".equals(type)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing teacherCount defaults to -1, so it counts as teacher offline and
                    // also stops playback.
                    int teacherCount = jsonObject.optInt("teacherCount", -1);
                    if (teacherCount > 0) {
                        isTeacherOnline = true;
                    } else {
                        isTeacherOnline = false;
                        onModeChange("", "");
                    }
                } catch (JSONException e) {
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        } catch (JSONException e) {
            // Malformed message JSON is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * Created once and reused, so removeCallbacks can cancel whichever restore is still pending.
     */
    private Runnable runnable;

    /**
     * Mutes the player and schedules unmuting after 7000 ms. Removing first means a second praise
     * restarts the 7-second window instead of leaving an earlier restore to unmute mid-clip.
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
        AppMainHandler.getMainHandler().removeCallbacks(runnable);
        AppMainHandler.postDelayed(runnable, 1000 * 7);
    }


    /**
     * Directory key for the downloaded clips: a fixed prefix plus student id for playback courses,
     * plan id plus student id for live ones.
     */
    public String playDir() {
        if (isPlayBack) {
            return "aivideoback" + studentId;
        }
        return mPlanInfoProxy.getId() + studentId;
    }


    /**
     * 播放音频的逻辑
     */
    private void playAiPraise() {

        // Offline-teacher rule: playback is blocked unless the plan pattern is 7, 15 or 16.
        if (!isTeacherOnline) {
            if (mPattern != 7 &&
                    mPattern != 15 &&
                    mPattern != 16) {
                //老师不在线，且不是模式 7/15/16 时不播放
                return;
            }
        }

        // Each branch follows the same pattern. With a name clip, it plays the first name file and
        // then a category clip. Without one, it plays the category clip alone. Example: praiseNum
        // 3 with two praise files picks index 3 % 2 = 1.
        if (praiseStat == 1) {//AI老师表扬
            List<String> stuNameFiles = getFiles(DownloadFiler.getStuNameDir(playDir()));
            List<String> praiseVideoFiles = getFiles(DownloadFiler.getPraiseVideoDir(playDir()));
            printSno(stuNameFiles, praiseVideoFiles);
            if (stuNameFiles.size() > 0 && praiseVideoFiles.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(stuNameFiles.get(0), praiseVideoFiles.get(praiseNum % praiseVideoFiles.size()));
            } else if (praiseVideoFiles.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(praiseVideoFiles.get(praiseNum % praiseVideoFiles.size()), "");
            }
        } else if (praiseStat == 2) { //AI老师鼓励
            List<String> stuNameFiles = getFiles(DownloadFiler.getStuNameDir(playDir()));
            List<String> encourageFiles = getFiles(DownloadFiler.getEncourageDir(playDir()));
            printSno(stuNameFiles, encourageFiles);
            if (stuNameFiles.size() > 0 && encourageFiles.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(stuNameFiles.get(0), encourageFiles.get(praiseNum % encourageFiles.size()));
            } else if (encourageFiles.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(encourageFiles.get(praiseNum % encourageFiles.size()), "");
            }

        } else if (praiseStat == 3) {//AI老师评价答对
            List<String> stuNameFiles = getFiles(DownloadFiler.getStuNameDir(playDir()));
            List<String> partRightFiles = getFiles(DownloadFiler.getPartRightDir(playDir()));
            printSno(stuNameFiles, partRightFiles);
            // Categories 3, 5, 6 and 7 need at least praiseNum clips for the name-prefixed form.
            // Example: praiseNum 4 with 3 files falls to the solo clip at index 4 % 3 = 1.
            if (stuNameFiles.size() > 0 && partRightFiles.size() >= praiseNum && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(stuNameFiles.get(0), partRightFiles.get(praiseNum % partRightFiles.size()));
            } else if (partRightFiles.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(partRightFiles.get(praiseNum % partRightFiles.size()), "");
            }

        } else if (praiseStat == 5) {//AI老师评价未参与
            List<String> stuNameFiles = getFiles(DownloadFiler.getStuNameDir(playDir()));
            List<String> noPartakeFiles = getFiles(DownloadFiler.getNoPartakeDir(playDir()));
            printSno(stuNameFiles, noPartakeFiles);
            if (stuNameFiles.size() > 0 && noPartakeFiles.size() >= praiseNum && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(stuNameFiles.get(0), noPartakeFiles.get(praiseNum % noPartakeFiles.size()));
            } else if (noPartakeFiles.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(noPartakeFiles.get(praiseNum % noPartakeFiles.size()), "");
            }
        } else if (praiseStat == 6) {//单列跟读
            List<String> stuNameFiles = getFiles(DownloadFiler.getStuNameDir(playDir()));
            List<String> titleFollowFiles = getFiles(DownloadFiler.getTitleFollowDir(playDir(), praiseKey));
            printSno(stuNameFiles, titleFollowFiles);
            // The index is taken before the size checks, so rotation advances even when nothing
            // ends up playing.
            int praiseIndex = getPraiseIndex(praiseStat, titleFollowFiles.size());
            if (stuNameFiles.size() > 0 && titleFollowFiles.size() >= praiseNum && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(stuNameFiles.get(0), titleFollowFiles.get(praiseIndex));
            } else if (titleFollowFiles.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(titleFollowFiles.get(praiseIndex), "");
            }

        } else if (praiseStat == 7) {//对话模式跟读
            List<String> stuNameFiles = getFiles(DownloadFiler.getStuNameDir(playDir()));
            List<String> pairsFollowFiles = getFiles(DownloadFiler.getPairsFollowDir(playDir(), praiseKey));
            printSno(stuNameFiles, pairsFollowFiles);
            int praiseIndex = getPraiseIndex(praiseStat, pairsFollowFiles.size());
            if (stuNameFiles.size() > 0 && pairsFollowFiles.size() >= praiseNum && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(stuNameFiles.get(0), pairsFollowFiles.get(praiseIndex));
            } else if (pairsFollowFiles.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(pairsFollowFiles.get(praiseIndex), "");
            }
        }
    }

    /**
     * 获取 上次往后加一
     */
    private int getPraiseIndex(int type, int size) {
        // The first call for a type picks a random index in [0, size). Later calls add one and
        // wrap. Example: last 2, size 3 gives 3, which wraps to 0. With size 0 the result is 0 and
        // is stored.
        int index;
        if (!typeIndexMap.containsKey(type)) {
            index = (int) (Math.random() * size);
        } else {
            index = typeIndexMap.get(type);
            index++;
            if (index >= size) {
                index = 0;
            }
        }
        typeIndexMap.put(type, index);
        return index;
    }


    /**
     * Logs Y/N for name-clip and resource availability. The resource check always uses the "at
     * least praiseNum files" rule, even for categories 1 and 2, which play with any non-empty
     * list.
     */
    private void printSno(List<String> stuNameFiles, List<String> praiseFiles) {
        if (stuNameFiles.size() > 0) {
            AiPraiseSnoLog.snoStuNameSuccess(dlLogger, interactionId, "Y");
        } else {
            AiPraiseSnoLog.snoStuNameSuccess(dlLogger, interactionId, "N");
        }
        if (praiseFiles.size() >= praiseNum && praiseNum > 0) {
            AiPraiseSnoLog.snoResourceSuccess(dlLogger, interactionId, "Y");
        } else {
            AiPraiseSnoLog.snoResourceSuccess(dlLogger, interactionId, "N");
        }
    }

    /**
     * Collects one url/duration entry per clip across a chain; cleared after publishing or on a
     * player error.
     */
    private final ArrayList<Map<String, Object>> auditMsgData = new ArrayList<>();

    /**
     * Plays path, and on completion plays path1 with an empty follow-up, so a chain has at most
     * two clips. Only completion of the clip with no follow-up runs the end-of-praise work.
     */
    private void playNextAcc(String path, String path1) {
        AudioPlayerManager.get(mContext).start(path, new PlayerCallback() {

            boolean isError;

            @Override
            public void onCompletion(Object id, AudioPlayerManager audioPlayerManager) {
                // After onError no completion work runs, so volume comes back only from the 7 s
                // runnable posted in muteVoice.
                if (!isError) {
                    if (!TextUtils.isEmpty(path1)) {
                        playNextAcc(path1, "");
                    }
                    if (TextUtils.isEmpty(path1)) {
                        AiPraiseSnoLog.snoEndPlay(dlLogger, interactionId, "" + praiseNum);
                        openVolume(true);
                        currentReadAACFileThread = null;
                        // Publishes the collected clip list as JSON, tagged with this driver's
                        // runtime class and the "sendAiPraise" operation.
                        PluginEventData eventData = PluginEventData.obtainData(AiPraiseDriver.this.getClass(), "sendAiPraise");
                        eventData.putString("data", JsonUtil.toJson(auditMsgData));
                        PluginEventBus.onEvent("event_key_send_ai_praise_data", eventData);
                        auditMsgData.clear();
                        // Reporting runs only on an error-free final completion.
                        if (isNeedReported) {
                            uploadPraiseNum();
                            openFeedPage();
                        }
                    }
                }
            }

            @Override
            public void onError(String content, Object id, AudioPlayerManager audioPlayerManager) {
                super.onError(content, id, audioPlayerManager);
                isError = true;
                auditMsgData.clear();
            }

            // Records the clip with a "{stuFileDir}/" placeholder plus only the file name. max /
            // 1000 truncates, so 2500 becomes 2.
            @Override
            public void onGetMaxDuration(int max) {
                super.onGetMaxDuration(max);
                Map<String, Object> map = new HashMap<>();
                File file = new File(path);
                map.put("url", "{stuFileDir}/" + file.getName());
                map.put("duration", max / 1000);
                auditMsgData.add(map);
            }
        });
    }

    /**
     * Posts bizId, numeric planId, interactionId and numeric stuId as JSON. A successful response
     * is only logged; errors go to the base callback.
     */
    public void uploadPraiseNum() {
        // 告诉后台有效的表扬次数
        HttpRequestParams params = new HttpRequestParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("bizId", mPlanInfoProxy.getBizId());
            obj.put("planId", Integer.parseInt(planId));
            obj.put("interactionId", interactionId);
            obj.put("stuId", Integer.parseInt(studentId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setJson((obj.toString()));
        mLiveRoomProvider.getHttpManager().sendJsonPostDefault(Url, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                AiPraiseSnoLog.snoUploadSuccess(dlLogger, interactionId, "" + praiseNum);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onFailure(String message, Exception e, String tag) {
                super.onFailure(message, e, tag);
            }
        });
    }

    /**
     * Reads feedbackUrl from mInitModuleJsonStr, where a missing key gives an empty URL. It then
     * asks the common H5 bridge to open the page with fixed display options. Any exception,
     * including bad init JSON, is printed and the page is not opened.
     */
    private void openFeedPage() {
        //跳转到反馈页面
        if (needFeedback) {
            JSONObject obj = new JSONObject();
            try {
                JSONObject jsonObject = new JSONObject(mInitModuleJsonStr);
                String h5Url = jsonObject.optString("feedbackUrl");
                obj.put("interactId", "feedbackUrl");
                obj.put("h5Url", h5Url);
                obj.put("pub", true);
                obj.put("level", 4000);
                obj.put("forceClose", true);
                obj.put("showBack", false);
                obj.put("hideRefresh", true);
                obj.put("showLoad", false);
                CommonH5EventBridge.loadCommonH5(AiPraiseDriver.class, obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists only the regular files directly inside path, without recursion. A missing or
     * unreadable directory gives an empty list because listFiles returns null. The order follows
     * File.listFiles, which the File API does not guarantee, and clip choice by index depends on
     * it.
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

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Only the "send_praise" operation is acted on; any other operation falls through the
        // switch without effect.
        String operation = pluginEventData.getOperation();
        switch (operation) {
            case "send_praise": {
                showAiPraiseEvent(pluginEventData);
            }
        }
    }


    /**
     * Maps true to volume 100 and false to 0 through PlayerActionBridge, using
     * VoiceAnswerQuestionPager as the sender class.
     */
    private void openVolume(boolean hasVolume) {
        if (hasVolume) {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 100);
        } else {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 0);
        }
    }

    /**
     * Restores volume and cancels the delayed restore only when a reader thread is still
     * referenced; unregistering from the event bus always happens.
     */
    @Override
    public void onDestroy() {
        if (currentReadAACFileThread != null) {
            currentReadAACFileThread.stopRun();
            currentReadAACFileThread = null;
            openVolume(true);
            AppMainHandler.getMainHandler().removeCallbacks(runnable);
        }
        PluginEventBus.unregister("AiPraise", this);
    }


    private void test() {

    }
}
