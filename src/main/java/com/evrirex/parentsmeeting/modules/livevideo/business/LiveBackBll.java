/*
 * Coordinates a playback session. It holds the playback entity, the room info, the player and an
 * HTTP manager, keeps the list of LiveBackBaseBll businesses, and forwards player,
 * activity-lifecycle, mode, speed and H5 events to each of them. scanQuestion maps a playback
 * position to the question whose time window contains it, ends the previous question on the
 * businesses whose categories match, and hands the new one to the matching businesses. Logging
 * calls get the fields stored by addCommonData merged in. Every forwarding loop walks a copy of
 * the business list, so a business may add or remove businesses inside a callback.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.widget.OnPointClick;

import android.app.Activity;
import android.content.Intent;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePluginRequestParam;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoSAConfig;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回放的业务中心：持有回放信息、播放器和请求，创建回放的各个业务（LiveBackBaseBll），
 * 播放进度走到互动题的时间段时把题交给处理这类题的业务，离开时告诉它题结束了；
 * 走到的每个事件点的类别也交给设置的 LiveBackActionListener。
 */
public class LiveBackBll implements LiveAndBackDebug, OnPointClick {
    private final Logger logger = LiveLoggerFactory.getLogger("LiveBackBll");
    protected final Activity activity;
    protected VideoLivePlayBackEntity mVideoEntity;
    protected LiveGetInfo mGetInfo;
    /**
     * Registered businesses in the order addBusinessBll added them; every dispatch follows this
     * order, and onDestroy empties the list.
     */
    protected final List<LiveBackBaseBll> liveBackBaseBlls = new ArrayList<>();
    /**
     * Key-value store shared among businesses: the same map object is passed to each onCreate and
     * is read through getBusinessShareParam.
     */
    private final HashMap<String, Object> businessShareParam = new HashMap<>();
    /**
     * Fields merged into every logging event by withCommon; it stays empty until addCommonData
     * runs.
     */
    private final HashMap<String, String> commonData = new HashMap<>();
    private final LiveHttpManager mHttpManager;
    private PlayerService vPlayer;
    private String mode;
    private String stuCourId;
    /**
     * Starts at 1f; businesses learn of later values only through setSpeed.
     */
    private float speed = 1f;
    /** 正在显示的互动题 */
    private VideoQuestionEntity mQuestionEntity;
    /**
     * Set when a question is handed to a matching business; cleared on leaving its window or when
     * that business calls onHide for the current question.
     */
    private boolean isShowQuestion;
    private LiveBackActionListener liveBackActionListener;

    public LiveBackBll(Activity activity, VideoLivePlayBackEntity videoLivePlayBackEntity) {
        this.activity = activity;
        this.mVideoEntity = videoLivePlayBackEntity;
        // The course id starts from the playback entity, and setStuCourId can replace it later.
        this.stuCourId = videoLivePlayBackEntity.getStuCourseId();
        mHttpManager = new LiveHttpManager(activity);
    }

    public PlayerService getvPlayer() {
        return vPlayer;
    }

    public void setvPlayer(PlayerService vPlayer) {
        this.vPlayer = vPlayer;
    }

    public LiveHttpManager getmHttpManager() {
        return mHttpManager;
    }

    public LiveVideoSAConfig getLiveVideoSAConfig() {
        return mHttpManager.getLiveVideoSAConfig();
    }

    /**
     * 回放的直播信息
     */
    public LiveGetInfo getRommInitData() {
        return mGetInfo;
    }

    public void setRommInitData(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
    }

    public int getPattern() {
        return mVideoEntity.getPattern();
    }

    public long getDuration() {
        // Returns 0 before setvPlayer has run, so callers get 0 instead of a NullPointerException;
        // getCurrentPosition does the same.
        return vPlayer == null ? 0 : vPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return vPlayer == null ? 0 : vPlayer.getCurrentPosition();
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        // Stores the speed and pushes it to the businesses registered at the moment of the call.
        this.speed = speed;
        for (LiveBackBaseBll bll : blls()) {
            bll.setSpeed(speed);
        }
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    public void setStuCourId(String stuCourId) {
        this.stuCourId = stuCourId;
    }

    public String getStuCourId() {
        return stuCourId;
    }

    public List<LiveBackBaseBll> getLiveBackBaseBlls() {
        // Returns the live list, not a copy, so changes made through it affect every later
        // dispatch.
        return liveBackBaseBlls;
    }

    /**
     * A snapshot copy used by every dispatch loop, so a business that adds or removes businesses
     * inside a callback does not break the iteration with a ConcurrentModificationException.
     */
    private List<LiveBackBaseBll> blls() {
        return new ArrayList<>(liveBackBaseBlls);
    }

    /**
     * 运营 H5 页面发来的直播间事件（type 和 properties）分给各业务
     */
    public void dispatchH5EventToModule(String msg) {
        try {
            // Text that is not valid JSON is logged and reaches no business; a missing type
            // becomes 0 and missing properties become null, through optInt and optJSONObject.
            JSONObject event = new JSONObject(msg);
            for (LiveBackBaseBll bll : blls()) {
                bll.onNewH5Event(event.optInt("type"), event.optJSONObject("properties"));
            }
        } catch (JSONException e) {
            logger.e("dispatchH5EventToModule", e);
        }
    }

    public void addBusinessBll(LiveBackBaseBll bll) {
        liveBackBaseBlls.add(bll);
    }

    public void removeBusinessBll(LiveBackBaseBll bll) {
        liveBackBaseBlls.remove(bll);
    }

    public void addBusinessShareParam(String key, Object value) {
        businessShareParam.put(key, value);
    }

    public Object getBusinessShareParam(String key) {
        return businessShareParam.get(key);
    }

    /**
     * 日志的公共数据：是否回放
     */
    public void addCommonData(boolean isLive) {
        // isplayback is the inverse of isLive: true stores "0" and false stores "1"; the live id
        // is read from the playback entity.
        commonData.put("isplayback", isLive ? "0" : "1");
        commonData.put("liveid", mVideoEntity.getLiveId());
    }

    /**
     * 各业务开始：给它们回放信息、直播信息和公共参数
     */
    public void onCreate() {
        for (LiveBackBaseBll bll : blls()) {
            // Each business starts inside its own try block, so one that throws does not stop the
            // rest; the failure is logged with the business's class name.
            try {
                // mGetInfo is whatever setRommInitData stored before this call, and it may be
                // null.
                bll.onCreate(mVideoEntity, mGetInfo, businessShareParam);
            } catch (Exception e) {
                logger.e("onCreate:" + bll.getClass().getSimpleName(), e);
            }
        }
    }

    /**
     * 请求回放的插件配置（initModule）
     */
    public void getGrayControl(LivePluginRequestParam param, final AbstractBusinessDataCallBack callBack) {
        // A null url on the param falls back to the default module-init URL.
        String url = param.url != null ? param.url : LivePluginHttpConfig.URL_MODULE_INIT;
        mHttpManager.sendJsonPost(url, param, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The raw config JSON is attached to the room info only if setRommInitData has
                // already run; the parsed LiveModuleConfigInfo goes to the callback either way.
                if (mGetInfo != null) {
                    mGetInfo.setLiveModuleConfig((JSONObject) responseEntity.getJsonObject());
                }
                LiveModuleConfigInfo info = JsonUtil.jsonToObject(String.valueOf(responseEntity.getJsonObject()), LiveModuleConfigInfo.class);
                callBack.onDataSucess(info);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // A network failure and a server error reach the callback with different codes,
                // HTTP_ERROR_FAIL and HTTP_ERROR_ERROR, and the latter carries the server's error
                // message.
                callBack.onDataFail(HTTP_ERROR_FAIL, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
            }
        });
    }

    public void setLiveBackActionListener(LiveBackActionListener liveBackActionListener) {
        this.liveBackActionListener = liveBackActionListener;
    }

    public boolean isShowQuestion() {
        return isShowQuestion;
    }

    /**
     * 进度条上点了一道题：播放器跳到它，这道题交给它的业务
     */
    @Override
    public void onOnPointClick(VideoQuestionEntity videoQuestionEntity, long position) {
        // Only the position decides which question is shown; scanQuestion finds the question whose
        // window contains it.
        scanQuestion(position);
    }

    /**
     * 播放到 position（毫秒）：进入一道题的时间段就交给处理这类题的业务，离开就结束它
     */
    public void scanQuestion(long position) {
        List<VideoQuestionEntity> questions = mVideoEntity.getLstVideoQuestion();
        // Question times are in seconds and the position is in milliseconds. For example, 125400
        // ms becomes 125 s, which falls in a question with insert time 120 and end time 130,
        // because the window includes its start and excludes its end.
        long seconds = position / 1000;
        VideoQuestionEntity current = null;
        if (questions != null) {
            for (VideoQuestionEntity question : questions) {
                // When windows overlap, the first matching question in list order wins.
                if (question.getvQuestionInsretTime() <= seconds && seconds < question.getvEndTime()) {
                    current = question;
                    break;
                }
            }
        }
        final VideoQuestionEntity old = mQuestionEntity;
        // If the question is the same object as before, or there is still no question, nothing
        // changes, so repeated position updates inside one window do not restart it.
        if (current == old) {
            return;
        }
        // Leaving a question, or jumping straight to another one, ends the old question on every
        // business whose categories include its category, before any new question is handed out.
        if (old != null) {
            for (LiveBackBaseBll bll : blls()) {
                if (handles(bll, old)) {
                    bll.onQuestionEnd(old);
                }
            }
            isShowQuestion = false;
        }
        // The new question becomes the tracked one before the listener and the businesses run, so
        // onHide compares against it.
        mQuestionEntity = current;
        if (current == null) {
            return;
        }
        if (liveBackActionListener != null) {
            // The listener hears the category of each newly entered question, even one that no
            // business handles.
            liveBackActionListener.onAction(current.getvCategory());
        }
        ShowQuestion showQuestion = new ShowQuestion() {
            @Override
            public void onHide(VideoQuestionEntity videoQuestionEntity) {
                // A hide for a question that is no longer current is ignored, so a late callback
                // from an old question cannot clear the flag of the new one.
                if (mQuestionEntity == videoQuestionEntity) {
                    isShowQuestion = false;
                }
            }
        };
        for (LiveBackBaseBll bll : blls()) {
            // Every matching business receives the question, not just the first; old is passed
            // along so a business can tell whether it replaces an earlier question.
            if (handles(bll, current)) {
                isShowQuestion = true;
                bll.showQuestion(old, current, showQuestion);
            }
        }
    }

    /**
     * True when the business's category array contains the question's category; a null array means
     * the business handles no questions.
     */
    private static boolean handles(LiveBackBaseBll bll, VideoQuestionEntity question) {
        int[] categorys = bll.getCategorys();
        if (categorys == null) {
            return false;
        }
        for (int category : categorys) {
            if (category == question.getvCategory()) {
                return true;
            }
        }
        return false;
    }

    public void onModeChange(String oldMode, String newMode, String targetMode) {
        // The new mode is stored before the businesses are told, so a business that reads getMode
        // during the callback sees newMode.
        this.mode = newMode;
        for (LiveBackBaseBll bll : blls()) {
            bll.onModeChange(oldMode, newMode, targetMode);
        }
    }

    public void onPlayerPositionChanged(long position) {
        for (LiveBackBaseBll bll : blls()) {
            // Each business receives the position twice, through onPositionChanged and then
            // onPlayerPositionChanged.
            bll.onPositionChanged(position);
            bll.onPlayerPositionChanged(position);
        }
    }

    public void onStartPlayer() {
        for (LiveBackBaseBll bll : blls()) {
            bll.onStartPlayer();
        }
    }

    public void onPausePlayer() {
        for (LiveBackBaseBll bll : blls()) {
            bll.onPausePlayer();
        }
    }

    public void onPlayOpenSuccess() {
        for (LiveBackBaseBll bll : blls()) {
            bll.onPlayOpenSuccess();
        }
    }

    /**
     * 播放完了
     */
    public void resultComplete() {
        for (LiveBackBaseBll bll : blls()) {
            bll.resultComplete();
        }
    }

    /**
     * 返回键：有业务处理了就不退出
     */
    public boolean onUserBackPressed() {
        // Businesses are asked in registration order, and the first that returns true stops the
        // loop, so later businesses are not asked.
        for (LiveBackBaseBll bll : blls()) {
            if (bll.onUserBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public void onNewIntent(Intent intent) {
        for (LiveBackBaseBll bll : blls()) {
            bll.onNewIntent(intent);
        }
    }

    public void onReusme() {
        for (LiveBackBaseBll bll : blls()) {
            bll.onResume();
        }
    }

    public void onPause() {
        for (LiveBackBaseBll bll : blls()) {
            bll.onPause();
        }
    }

    public void onRestart() {
        for (LiveBackBaseBll bll : blls()) {
            bll.onRestart();
        }
    }

    public void onStop() {
        for (LiveBackBaseBll bll : blls()) {
            bll.onStop();
        }
    }

    public void onDestroy() {
        for (LiveBackBaseBll bll : blls()) {
            bll.onDestroy();
        }
        // Businesses are destroyed first and the list is cleared afterwards, so any later dispatch
        // reaches no business.
        liveBackBaseBlls.clear();
    }

    /**
     * Caller data overrides the common fields on equal keys, and null data gives just the common
     * fields; the result is a new map, so neither commonData nor the caller's map changes.
     */
    private Map<String, String> withCommon(Map<String, String> data) {
        HashMap<String, String> all = new HashMap<>(commonData);
        if (data != null) {
            all.putAll(data);
        }
        return all;
    }

    /**
     * All three logging kinds send the same debug event with the merged fields.
     */
    @Override
    public void umsAgentDebugSys(String eventId, Map<String, String> mData) {
        UmsAgentManager.umsAgentDebug(activity, eventId, withCommon(mData));
    }

    @Override
    public void umsAgentDebugInter(String eventId, Map<String, String> mData) {
        UmsAgentManager.umsAgentDebug(activity, eventId, withCommon(mData));
    }

    @Override
    public void umsAgentDebugPv(String eventId, Map<String, String> mData) {
        UmsAgentManager.umsAgentDebug(activity, eventId, withCommon(mData));
    }

    /**
     * 业务显示完一道题时告诉回放
     */
    public interface ShowQuestion {
        void onHide(VideoQuestionEntity videoQuestionEntity);
    }
}
