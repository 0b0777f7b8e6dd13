/*
 * Runs the group-class voice games inside a live lesson. An opening notice whose package attribute
 * is 14, 15 or 16 fills the shared interaction fields, builds the matching native pager on the
 * question layer and fetches its courseware. A closing notice submits the pager's data and tears
 * it down. Teammate hits arrive as TCP messages (main command 14, sub command 18) or as private
 * IRC messages of type 10143/10144, and both paths are routed to the current pager. The pager
 * calls back into the HTTP methods here, which build JSON bodies from shared fields such as
 * planId, groupId and interactionId, so they rely on onLiveInited and an opening notice having run
 * first. With a virtual partner, preloaded robot answers are replayed as cannon or grab hits as
 * playback progress passes each recorded second.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.presenter;

import android.app.Activity;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGameEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGamePostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.RobotDataEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.http.GroupClassGameHttpManager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.http.GroupClassGameHttpParser;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.log.GroupClassGameLog;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.mvp.GroupClassGameContract;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.base.BaseGameNativePager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.multi.MultiCleaningUpPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.multi.MultiVoiceCannonPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.single.CleaningUpPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.single.HotAirBalloonPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.single.VoiceCannonPager;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.ProgressAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for live notices, TCP messages, playback progress and IRC messages. Of the IRC
 * callbacks, only onPrivateMessage does any work.
 */
public class GroupClassGamePresenter extends LiveBaseBll implements GroupClassGameContract.Presenter,
        NoticeAction, LivePagerBack, TcpMessageAction, ProgressAction, MessageAction {

    /**
     * Used as the LogToFile tag for every log line written by this presenter.
     */
    public static String TAG = "GroupClassGame";

    private LogToFile mLogtf;
    /**
     * Set by showGamePager when the sub-group has a group list and a non-zero group id; nothing in
     * this class sets it back to false.
     */
    private boolean hasGroup = false;
    private GroupClassGameHttpManager mHttpManager;
    private GroupClassGameHttpParser mHttpParser;
    /**
     * The game pager currently on screen, or null. Every teardown path removes its root view,
     * calls onDestroy and then nulls the field, so later callbacks see no pager.
     */
    private BaseGameNativePager baseGameNativePager;
    private TcpMessageReg mTcpMessageReg;
    /**
     * Robot answers for the current interaction, filled by parseRobotData. The field stays null
     * until a game opens with a virtual teammate.
     */
    private ArrayList<RobotDataEntity> robotDataList;
    private GroupClassGameLog mGroupClassGameLog;
    /**
     * Computed once in onLiveInited from partner type 2. It gates both robot-data parsing and
     * robot replay in onProgressChanged.
     */
    private boolean isVirtualTeammate = false;//是否是虚拟队友

    private int planId;
    private String interactionId;
    private int beginTime;
    private int endTime;
    private int courseWareId;
    private int packageId;
    private String date;
    private String pageIds;
    private String pointIds;
    /**
     * Package attribute of the running game (14, 15 or 16), or 0 after a notice for any other
     * attribute.
     */
    private int gameType;
    /**
     * The game type translated for the backend, sent only by stop: 15 becomes 3, 14 becomes 2 and
     * 16 becomes 1.
     */
    private int tcpGameType;
    private int groupId;
    /**
     * Read from the opening notice with a default of 0 and exposed to pagers through
     * getInteractType.
     */
    private int interactType;
    private String testId;
    /**
     * Constant play mode sent with getSingleResult.
     */
    private int playMode = 1;
    /**
     * Constant sent as isPlayback in the courseware request.
     */
    private int isPlayback = 0;

    public GroupClassGamePresenter(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mLogtf = new LogToFile(mContext, TAG);
        mHttpManager = new GroupClassGameHttpManager(getLiveHttpAction(), getInfo);
        mHttpParser = new GroupClassGameHttpParser();
        try {
            // If the live id is not numeric (for example "abc"), planId stays 0 and the error is
            // only logged. Every request body would then carry planId 0.
            planId = Integer.valueOf(getInfo.getId());
        } catch (NumberFormatException e) {
            mLogtf.d(e.getMessage());
        }
        // The TCP registry is looked up from the activity. When it is absent, no TCP hits reach
        // onMessage and only the IRC private-message path delivers game events.
        mTcpMessageReg = ProxUtil.getProxUtil().get(activity, TcpMessageReg.class);
        if (mTcpMessageReg != null) {
            mTcpMessageReg.registTcpMessageAction(this);
        }
        // Partner type 2 marks a virtual teammate for the whole live session.
        isVirtualTeammate = (mGetInfo.getRecordStandliveEntity().getPartnerType() == 2);
    }

    @Override
    public void onNotice(String s, String s1, JSONObject jsonObject, int i) {
        mLogtf.d("GroupClassGamePresenter onNotice: type = " + i + ", data = " + jsonObject);
        switch (i) {
            // Closing notice. It re-reads packageAttr, and for any attribute other than 14, 15 or
            // 16 it resets gameType to 0 and returns before the teardown, so a closing notice for
            // another business leaves the game alone. If the JSON is malformed, the exception is
            // printed and the teardown below still runs.
            case -10001:
                try {
                    JSONObject object = jsonObject.getJSONObject("events");
                    JSONObject properties = object.optJSONObject("properties");
                    gameType = properties.optInt("packageAttr");
                    if (gameType != 15 && gameType != 14 && gameType != 16) {
                        gameType = 0;
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The teardown is queued with post. It first submits the pager's data with true
                // and only then removes and destroys the pager. It then turns RTC spread off,
                // stops the interaction's video and leaves assessment mode.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (baseGameNativePager != null) {
                            baseGameNativePager.submitData(true);
                            // 消除界面
                            liveViewAction.removeView(baseGameNativePager.getRootView());
                            baseGameNativePager.onDestroy();
                            baseGameNativePager = null;
                        }
                        RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                        if (rtcVideoAction != null) {
                            rtcVideoAction.updateSpread(false);
                            rtcVideoAction.stopVideoByInteractionId(interactionId);
                            rtcVideoAction.updateAssessmentMode(false, true);
                        }
                    }
                });
                break;
            // Result push. It is shown right away without post, and ignored when no pager is open.
            case 10144:
                if (baseGameNativePager != null) {
                    baseGameNativePager.showResultPager(jsonObject, false);
                }
                break;
            // Opening notice. All interaction fields are overwritten only when the attribute is a
            // supported game; otherwise gameType drops to 0 and nothing is shown.
            case -10000:
                try {
                    JSONObject events = jsonObject.getJSONObject("events");
                    JSONObject properties = events.optJSONObject("properties");
                    gameType = properties.optInt("packageAttr");
                    if (gameType == 15 || gameType == 14 || gameType == 16) {
                        beginTime = events.optInt("beginTime");
                        endTime = events.optInt("endTime");
                        interactionId = properties.optString("interactionId");
                        courseWareId = properties.optInt("coursewareId");
                        packageId = properties.optInt("packageId");
                        date = properties.optString("date");
                        interactType = properties.optInt("interactType", 0);

                        // Only the first testUIds entry is read. When the array is missing or
                        // empty, pageIds and testId keep the values from the previous game.
                        JSONArray jsonArray = properties.optJSONArray("testUIds");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject obj = jsonArray.getJSONObject(0);
                            pageIds = obj.optString("pageId");
                            testId = obj.optString("testId");
                        }
                        //直播后端tcp传的GameType
                        if (gameType == 15) {//热气球
                            tcpGameType = 3;
                        } else if (gameType == 14) {//加农炮
                            tcpGameType = 2;
                        } else if (gameType == 16) {//清扫
                            tcpGameType = 1;
                        }
                        ContextLiveAndBackDebug contextLiveAndBackDebug = new ContextLiveAndBackDebug(activity);
                        // A fresh log object is bound to this game's type, testId and
                        // interactionId. sno2 marks the opening, and submitGame later records sno6
                        // on the same object.
                        mGroupClassGameLog = new GroupClassGameLog(contextLiveAndBackDebug, gameType, testId, interactionId);
                        mGroupClassGameLog.sno2();

                        // This has to run after interactionId is assigned above, because the robot
                        // data is looked up by that key.
                        if (isVirtualTeammate) {
                            parseRobotData();
                        }
                        // Pager creation is queued with post, while the courseware request starts
                        // right away. The response handler checks that the pager is non-null
                        // before using it.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showGamePager();
                            }
                        });
                        getCoursewarePage();

                    } else {
                        gameType = 0;
                    }
                } catch (Exception e) {
                    mLogtf.d("[wangxiaoming] onNotice() Exception = " + e.getMessage());
                }
                break;
            // Teammate hit delivered over IRC. Missing fields default to 0 through optInt, and the
            // pager update is queued with post, the same way as for the TCP hit in onMessage.
            case 10143:
                logger.d("LIVE_BUSINESS_1V2_GROUP_GAMEo=" + jsonObject.toString());
                int wordId = jsonObject.optInt("wordId");
                int pageId = jsonObject.optInt("pageId");
                int stuId = jsonObject.optInt("stuId");
                int score = jsonObject.optInt("score");
                int combo = jsonObject.optInt("combo");
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (baseGameNativePager != null) {
                            baseGameNativePager.onIrcHitSentence(wordId, pageId, stuId, score, combo);
                        }
                    }
                });
                break;

            default:
                break;


        }
    }

    /**
     * Builds the robot replay list from the sub-group's data JSON under the current interactionId.
     * Every field except energy is read with getInt, so one entry missing a field aborts the loop
     * but keeps the entries already added. For example, in a three-entry array whose second entry
     * lacks score, the list holds one robot answer. Without a sub-group entity, robotDataList
     * keeps its previous value.
     */
    private void parseRobotData() {
        mLogtf.d("parseRobotData " + mGetInfo.getSubGroupEntity());
        if (mGetInfo.getSubGroupEntity() != null) {
            try {
                robotDataList = new ArrayList<>();
                JSONArray robotDataArray = mGetInfo.getSubGroupEntity().getDataJson().getJSONArray(interactionId);
                for (int i = 0; i < robotDataArray.length(); i++) {
                    JSONObject jsonObject = robotDataArray.getJSONObject(i);
                    RobotDataEntity robotDataEntity = new RobotDataEntity();
                    robotDataEntity.setSecond(jsonObject.getInt("second"));
                    robotDataEntity.setWordId(jsonObject.getInt("wordId"));
                    robotDataEntity.setPageId(jsonObject.getInt("pageId"));
                    robotDataEntity.setStuId(jsonObject.getInt("stuId"));
                    robotDataEntity.setScore(jsonObject.getInt("score"));
                    robotDataEntity.setVoiceTime(jsonObject.getInt("voiceTime"));
                    robotDataEntity.setEnergy(jsonObject.optInt("energy"));
                    robotDataList.add(robotDataEntity);
                }
            } catch (Exception e) {
                mLogtf.d("[wangxiaoming] parse Robot data Exception ：" + e.getMessage());
            }
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Only the opening and closing notices are subscribed. Hits and results come through
        // onPrivateMessage, which calls onNotice directly.
        return new int[]{-10000, -10001};
    }

    /**
     * Activity lifecycle calls are forwarded to the pager only while one is showing.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (baseGameNativePager != null) {
            baseGameNativePager.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (baseGameNativePager != null) {
            baseGameNativePager.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (baseGameNativePager != null) {
            baseGameNativePager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (baseGameNativePager != null) {
            baseGameNativePager.onResume();
        }
    }

    /**
     * Destroys the pager but neither removes its view nor clears the field, unlike the teardown
     * paths.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (baseGameNativePager != null) {
            baseGameNativePager.onDestroy();
        }
    }

    @Override
    public void onBack(LiveBasePager liveBasePager) {
        VerifyCancelAlertDialog dialog = new VerifyCancelAlertDialog(activity, ContextManager.getApplication(), false, 1);
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (baseGameNativePager != null) {
                    liveViewAction.removeView(baseGameNativePager.getRootView());
                    baseGameNativePager.onDestroy();
                    baseGameNativePager = null;
                    RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                    if (rtcVideoAction != null) {
                        rtcVideoAction.updateSpread(false);
                        rtcVideoAction.stopVideoByInteractionId(interactionId);
                        rtcVideoAction.updateAssessmentMode(false, true);
                    }
                }
                // Reports the click to the Sensors Data analytics SDK after the teardown has run.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("您正在答题，是否结束作答？", 200).showDialog();
    }

    /**
     * Any existing pager is torn down first, so two game views never stack on the question layer.
     */
    private void showGamePager() {
        if (baseGameNativePager != null) {
            liveViewAction.removeView(baseGameNativePager.getRootView());
            baseGameNativePager.onDestroy();
            baseGameNativePager = null;
        }
        RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
        // A group counts only when the sub-group has both a group list and a non-zero group id.
        // Its id is kept for every request body that carries groupId.
        if (mGetInfo.getSubGroupEntity() != null && mGetInfo.getSubGroupEntity().getGroupList() != null
                && mGetInfo.getSubGroupEntity().getGroupId() != 0) {
            hasGroup = true;
            groupId = mGetInfo.getSubGroupEntity().getGroupId();
        }
        if (hasGroup) {
            // A group list of exactly one member counts as single. The flag is passed to RTC
            // assessment mode for the cannon and cleaning games.
            boolean isSingle = mGetInfo.getSubGroupEntity().getGroupList().size() == 1;
            mLogtf.d("showGamePager() hasGroup isSingle=" + isSingle);
            switch (gameType) {
                // Hot-air balloon uses the same pager with or without a group, and only enables
                // assessment mode without spreading video.
                case 15:
                    baseGameNativePager = new HotAirBalloonPager(mContext, mGetInfo, date, pageIds, gameType, this, interactionId);
                    if (rtcVideoAction != null) {
                        rtcVideoAction.updateAssessmentMode(true, true);
                    }
                    break;
                // Group cannon and cleaning games spread RTC video and start the interaction's
                // video from beginTime.
                case 14:
                    baseGameNativePager = new MultiVoiceCannonPager(mContext, mGetInfo, date, pageIds, gameType, this, interactionId);
                    if (rtcVideoAction != null) {
                        rtcVideoAction.updateSpread(true);
                        rtcVideoAction.startVideoByInteractionId(interactionId, beginTime);
                        rtcVideoAction.updateAssessmentMode(true, isSingle);
                    }
                    break;
                case 16:
                    baseGameNativePager = new MultiCleaningUpPager(mContext, mGetInfo, date, pageIds, gameType, this, interactionId);
                    if (rtcVideoAction != null) {
                        rtcVideoAction.updateSpread(true);
                        rtcVideoAction.startVideoByInteractionId(interactionId, beginTime);
                        rtcVideoAction.updateAssessmentMode(true, isSingle);
                    }
                    break;
                default:
                    break;
            }
            // The pager gets this presenter for its HTTP callbacks and is added at the question
            // level of the live view.
            if (baseGameNativePager != null) {
                baseGameNativePager.setPresenter(this);
                getLiveViewAction().addView(LiveVideoLevel.LEVEL_QUES, baseGameNativePager.getRootView());
            }
        } else {
            mLogtf.d("showGamePager() noGroup");
            // Without a group, the single-player pagers are used and assessment mode is turned on
            // for every game type, with no video started.
            switch (gameType) {
                case 15:
                    baseGameNativePager = new HotAirBalloonPager(mContext, mGetInfo, date, pageIds, gameType, this, interactionId);
                    break;
                case 14:
                    baseGameNativePager = new VoiceCannonPager(mContext, mGetInfo, date, pageIds, gameType, this, interactionId);
                    break;
                case 16:
                    baseGameNativePager = new CleaningUpPager(mContext, mGetInfo, date, pageIds, gameType, this, interactionId);
                    break;
                default:
                    break;
            }
            if (baseGameNativePager != null) {
                baseGameNativePager.setPresenter(this);
                getLiveViewAction().addView(LiveVideoLevel.LEVEL_QUES, baseGameNativePager.getRootView());
            }
            if (rtcVideoAction != null) {
                rtcVideoAction.updateAssessmentMode(true, true);
            }
        }
    }

    @Override
    public void getCoursewarePage() {
        GroupClassGamePostEntity entity = new GroupClassGamePostEntity();
        entity.setPlanId(planId);
        entity.setInteractionId(interactionId);
        entity.setCourseWareId(courseWareId);
        entity.setPackageId(packageId);
        entity.setPageIds(pageIds);
        entity.setPointIds(pointIds);
        entity.setIsPlayback(isPlayback);
        mLogtf.d("getCoursewarePage postdata=" + JsonUtil.toJson(entity));
        mHttpManager.getCourseWarePage(entity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A null parse result, or no pager on screen, drops the response without further
                // action.
                GroupClassGameEntity groupClassGameEntity = mHttpParser.parseCourseWarePage(responseEntity);
                if (groupClassGameEntity != null) {
                    if (baseGameNativePager != null) {
                        try {
                            // Exceptions thrown while the pager builds itself from the courseware
                            // are caught and logged, so they do not escape the HTTP callback.
                            baseGameNativePager.onGetCoursewareSuccess(groupClassGameEntity);
                        } catch (Exception e) {
                            mLogtf.d("[wangxiaoming] create game pager Exception: " + e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[wangxiaoming] getCoursewarePage() -> onPmError : " + responseEntity.getErrorMsg());
                if (baseGameNativePager != null) {
                    liveViewAction.removeView(baseGameNativePager.getRootView());
                    baseGameNativePager.onDestroy();
                    baseGameNativePager = null;
                }
                RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (rtcVideoAction != null) {
                    rtcVideoAction.updateSpread(false);
                    rtcVideoAction.stopVideoByInteractionId(interactionId);
                    rtcVideoAction.updateAssessmentMode(false, true);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[wangxiaoming] getCoursewarePage() -> onPmFailure : " + msg);
                if (baseGameNativePager != null) {
                    liveViewAction.removeView(baseGameNativePager.getRootView());
                    baseGameNativePager.onDestroy();
                    baseGameNativePager = null;
                }
                RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (rtcVideoAction != null) {
                    rtcVideoAction.updateSpread(false);
                    rtcVideoAction.stopVideoByInteractionId(interactionId);
                    rtcVideoAction.updateAssessmentMode(false, true);
                }
            }
        });
    }

    @Override
    public void stop(int stopType, HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject obj = new JSONObject();
            obj.put("bizId", 3);
            obj.put("planId", planId);
            obj.put("groupId", groupId);
            obj.put("gameType", tcpGameType);
            obj.put("stopType", stopType);
            obj.put("interactionId", interactionId);

            mLogtf.d("stop() data=" + obj.toString());

            requestParams.setJson(obj.toString());
            mHttpManager.stop(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getSingleResult(int allRight, HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject obj = new JSONObject();
            obj.put("bizId", 3);
            obj.put("planId", planId);
            obj.put("interactionId", interactionId);
            obj.put("wordNum", allRight);
            obj.put("playMode", playMode);

            mLogtf.d("getSingleResult=" + obj.toString());

            requestParams.setJson(obj.toString());
            mHttpManager.getSingleResult(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cannonHit(int wordId, String wordText, int energy,
                          boolean isRobot, int stuId, HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject obj = new JSONObject();
            obj.put("bizId", 3);
            obj.put("planId", planId);
            obj.put("groupId", groupId);
            obj.put("interactionId", interactionId);
            obj.put("pageId", wordId);
            obj.put("wordId", wordId);
            obj.put("score", energy);
            obj.put("wordText", wordText);
            obj.put("isRobot", isRobot);
            obj.put("robotId", stuId);

            mLogtf.d("cannonHit =" + obj.toString());

            requestParams.setJson(obj.toString());
            mHttpManager.cannonHit(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getCannonScene(HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject obj = new JSONObject();
            obj.put("bizId", 3);
            obj.put("planId", planId);
            obj.put("groupId", groupId);
            obj.put("interactionId", interactionId);

            requestParams.setJson(obj.toString());

            mLogtf.d("getCannonScene =" + obj.toString());

            mHttpManager.getCannonScene(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getCannonResult(HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject obj = new JSONObject();
            obj.put("bizId", 3);
            obj.put("planId", planId);
            obj.put("groupId", groupId);
            obj.put("interactionId", interactionId);

            mLogtf.d("getCannonResult()=" + obj.toString());

            requestParams.setJson(obj.toString());
            mHttpManager.getCannonResult(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void grabHit(int wordId, String wordText, int energy,
                        boolean isRobot, int stuId, HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject obj = new JSONObject();
            obj.put("bizId", 3);
            obj.put("planId", planId);
            obj.put("groupId", groupId);
            obj.put("interactionId", interactionId);
            obj.put("wordId", wordId);
            obj.put("score", energy);
            obj.put("wordText", wordText);
            obj.put("isRobot", isRobot);
            obj.put("robotId", stuId);

            mLogtf.d("grabHit =" + obj.toString());

            requestParams.setJson(obj.toString());
            mHttpManager.grabHit(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getGrabScene(HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject obj = new JSONObject();
            obj.put("bizId", 3);
            obj.put("planId", planId);
            obj.put("groupId", groupId);
            obj.put("interactionId", interactionId);

            mLogtf.d("getGrabScene =" + obj.toString());

            requestParams.setJson(obj.toString());
            mHttpManager.getGrabScene(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getGrabResult(HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject obj = new JSONObject();
            obj.put("bizId", 3);
            obj.put("planId", planId);
            obj.put("groupId", groupId);
            obj.put("interactionId", interactionId);

            mLogtf.d("getGrabResult =" + obj.toString());

            requestParams.setJson(obj.toString());
            mHttpManager.getGrabResult(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void submitGame(int isForce, int answerTimeDuration, int energy, int allRight,
                           int voiceTime, JSONArray answerArray, HttpCallBack httpCallBack) {
        if (mGroupClassGameLog != null) {
            mGroupClassGameLog.sno6();
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("sourceId", 1);
            obj.put("bizId", 3);
            obj.put("planId", planId);
            obj.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            obj.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
            obj.put("stuCouId", Long.parseLong(mGetInfo.getStuCouId()));
            obj.put("interactionId", interactionId);
            obj.put("courseWareId", courseWareId);
            obj.put("packageId", packageId);
            obj.put("pageIds", pageIds);
            // Sent as a literal 0 here, independent of the isPlayback field.
            obj.put("isPlayback", 0);
            obj.put("isForce", isForce);
            obj.put("answerTimeDuration", answerTimeDuration);
            obj.put("gold", energy);
            obj.put("score", allRight);
            obj.put("voiceTime", voiceTime);
            // Appends an extra item to the caller's own array. For example, two answers with
            // pageIds "123" become three, the last being {"id":0,"pageId":123}. If pageIds is not
            // a single integer, only this item is skipped and the submit still goes out.
            try {
                JSONObject temp = new JSONObject();
                temp.put("id", 0);
                temp.put("pageId", Integer.valueOf(pageIds));
                answerArray.put(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            obj.put("testAnswerItem", answerArray);
            HttpRequestParams requestParams = new HttpRequestParams();
            requestParams.setJson(obj.toString());

            mLogtf.d("submitGame =" + obj.toString());

            mHttpManager.submitGame(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getInteractType() {
        return interactType;
    }

    @Override
    public GroupClassGameLog getGroupClassGameLog() {
        return mGroupClassGameLog;
    }

    @Override
    public void onMessage(short mainCmd, int subCmd, String body) {
        mLogtf.d("[wangxiaoming] onMessage() : msg = " + body);
        if (mainCmd == 14 && subCmd == 18) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                int msgType = jsonObject.getInt("msgType");
                if (msgType == 1) {
                    final int wordId = jsonObject.getInt("wordId");
                    final int pageId = jsonObject.optInt("pageId");
                    final int stuId = jsonObject.getInt("stuId");
                    final int score = jsonObject.getInt("score");
                    final int combo = jsonObject.optInt("combo");
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (baseGameNativePager != null) {
                                baseGameNativePager.onIrcHitSentence(wordId, pageId, stuId, score, combo);
                            }
                        }
                    });
                } else if (msgType == 2) {
                    if (baseGameNativePager != null) {
                        baseGameNativePager.showResultPager(jsonObject, false);
                    }
                }
            } catch (JSONException e) {
                mLogtf.d(e.getMessage());
            }
        }
    }

    @Override
    public short[] getMessageFilter() {
        // Restricts TCP delivery to main command 14, matching the check in onMessage.
        return new short[]{14};
    }

    @Override
    public void onProgressChanged(final int currentTime) {
        if (isVirtualTeammate && robotDataList != null && currentTime > beginTime && currentTime < endTime) {
            int second = currentTime - beginTime;
            int robotStuId = 1;
            SubGroupEntity subGroupEntity = mGetInfo.getSubGroupEntity();
            if (subGroupEntity != null && subGroupEntity.getVirStuInfo() != null) {
                robotStuId = subGroupEntity.getVirStuInfo().getStuId();
            }
            for (int i = 0; i < robotDataList.size(); i++) {
                if (second == robotDataList.get(i).getSecond()) {
                    if (gameType == 14) {
                        cannonHit(robotDataList.get(i).getWordId(), null, robotDataList.get(i).getScore(), true, robotStuId,
                                new HttpCallBack() {
                                    @Override
                                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                                    }
                                });
                    }
                    if (gameType == 16) {
                        grabHit(robotDataList.get(i).getWordId(), null, robotDataList.get(i).getScore(), true, robotStuId,
                                new HttpCallBack() {
                                    @Override
                                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                                    }
                                });
                    }
                }
            }
        }
    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String sendHost, String recver, String revHost, String message) {
        mLogtf.d("GroupClassGamePresenter onPrivateMessage: message = " + message);
        JSONObject jsonData;
        try {
            jsonData = new JSONObject(message);
            int type = jsonData.optInt("type");
            mLogtf.d("GroupClassGamePresenter onPrivateMessage: type = " + type);
            if (10143 == type || 10144 == type) {
                onNotice(null, null, jsonData, type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The remaining IRC and progress callbacks have empty bodies; this presenter reacts only to
     * private messages and progress changes.
     */
    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onKick(String channel, String sender, String login, String hostname, String kickUser, String reason) {

    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {

    }

    @Override
    public void onUserList(String channelName, int allUsers) {

    }

    @Override
    public void onConnect(IRCConnection ircConnection) {

    }

    /***
     * 开始连接
     */
    @Override
    public void onStartConnect() {

    }

    /***
     * 注册
     */
    @Override
    public void onRegister() {

    }

    @Override
    public void onQuit(String userNick, String userLogin,
                       String userHostname, String reason) {
    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {
    }

    @Override
    public void onProgressBegin(int duration) {
    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onDisconnect(IRCConnection ircConnection, boolean dontReconnect) {

    }
}
