/*
 * Runs a live-room plugin that shows a class-status panel and a text message feed for someone
 * following a class. The constructor places the status pager and starts three requests: the
 * student's study time, which it polls every minute, the message history, and the room config. The
 * config request starts when a user list arrives, or after a five-second fallback if none has
 * arrived. The message pager is built only after both the config and history callbacks have set
 * their flags. Until then, private messages are stored in mMsgEntities. Every HTTP and handler
 * callback checks isDestroyed so that it does nothing after onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.bll;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonElement;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.EmptyLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.entity.TextLiveInitEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view.AuditClassStatusPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view.TextLiveMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view.TextLiveMsgTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextLiveMsgDriver extends BaseLivePluginDriver implements LiveActivityCallback {

    static final String TAG = "TextLiveMsgDriver";

    /**
     * Nick prefix that marks a counselor. onUserList, onJoin and onQuit each read it.
     */
    public static String COUNTTEACHER_PREFIX = "f_";
    /**
     * Nick prefix that marks a teacher, checked only in onUserList.
     */
    public static final String TEACHER_PREFIX = "t_";

    private AuditClassStatusPager mAuditClassStatusPager;
    private TextLiveMsgPager mTextLiveMsgPager;

    /**
     * Set when the config request ends, whether it succeeds, fails or errors, so a failed config
     * does not stop the feed from appearing.
     */
    private boolean hasWelcomeMsg;
    /**
     * Set when the history request ends, in any outcome. checkMsgReady needs both this flag and
     * hasWelcomeMsg.
     */
    private boolean hasHistoryMsg;
    /**
     * Replaced by the config response's tags map, then given names, avatars, planId and stuFileDir
     * before it is passed to TextLiveMsgPager.
     */
    private Map<String, String> mParamMap = new HashMap<>();
    /**
     * Messages waiting for the pager. It stays null until a private message, the config success or
     * the history success first fills it, and it is then handed to the pager as is.
     */
    private List<TextLiveMsgEntity> mMsgEntities;
    /**
     * Created on the first config success and never again, because later successes return early
     * when it is non-null. onDestroy stops it.
     */
    private ParentOnlineBll mOnlineBll;
    /**
     * Set by a config success or by the five-second fallback. Once it is true, onUserList ignores
     * further user lists.
     */
    private boolean initSuccess;
    /**
     * Set at the start of requestConfig so the delayed fallback does not send a second request.
     */
    private boolean configRequested;
    private boolean isDestroyed;
    /**
     * The last mode passed to changeStatus. onJoin reads it to switch only out of "notBegin".
     */
    private String curStatus;

    public TextLiveMsgDriver(ILiveRoomProvider liveRoomProvider, Bundle initDataBundle) {
        super(liveRoomProvider, initDataBundle);
        // Registers for activity callbacks such as key, touch and app-bar offset. onDestroy
        // removes the registration.
        liveRoomProvider.addActivityCallback(this);
        // Fallback for when no user list arrives within 5 seconds. It requests config as if
        // teacher, counselor and student were all present. The runnable is never removed, so its
        // isDestroyed check is what keeps it idle after destroy.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed || initSuccess || configRequested) {
                    return;
                }
                requestConfig(true, true, true);
                initSuccess = true;
            }
        }, 5000);
        // Study time and history are requested at once and finish in any order. Each history
        // outcome calls checkMsgReady.
        requestStuTime();
        requestHistory();
        AuditClassLog.getInstance().setInfo(mLiveRoomProvider.getDataStorage(), mLiveRoomProvider.getDLLogger());

        mAuditClassStatusPager = new AuditClassStatusPager(this);
        // Attaches the status pager's root only when it has no parent yet, which avoids adding a
        // view that already belongs to a layout.
        if (mAuditClassStatusPager.getRootView().getParent() == null) {
            EmptyLivePluginView pluginView = new EmptyLivePluginView(mLiveRoomProvider.getWeakRefContext().get());
            pluginView.addView(mAuditClassStatusPager.getRootView());
            mLiveRoomProvider.addView(this, pluginView, "audit_status_pager",
                    new LiveViewRegion("chat_message"));
        }
        // Sets the starting mode from room data. Later "mode" messages and join and quit events
        // move it on.
        changeStatus(liveRoomProvider.getDataStorage().getRoomData().getMode());
        // The observer gets AI praise data and forwards it as an event report. onDestroy
        // unregisters it.
        PluginEventBus.register(this, "event_key_send_ai_praise_data", mObserver);
    }

    /**
     * Routes room messages by id. The data is parsed as JSON before the switch, so a payload that
     * is not JSON is logged and dropped even for ids that are ignored. The "10154" case passes the
     * raw string on because onPrivateMessage parses it again.
     */
    @Override
    public void onMessage(final String messageId, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            switch (messageId) {
                case "local_userList":
                    onUserList(jsonObject.optJSONArray("users"));
                    break;
                case "10154":
                    onPrivateMessage(data);
                    break;
                case "mode":
                    changeStatus(jsonObject.optString("mode"));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only payloads whose "type" is 10154. Parsing and list changes are posted to the
     * main-looper handler so that the pager and mMsgEntities are changed on one thread.
     */
    public void onPrivateMessage(final String art) {
        try {
            XesLog.it(TAG, "priMsg:" + art);
            final JSONObject jsonObject = new JSONObject(art);
            int type = jsonObject.optInt("type");
            if (type == 10154) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TextLiveMsgEntity textLiveMsgEntity = parseMessage(jsonObject.optString("data"));
                        if (textLiveMsgEntity != null) {

                            if (mTextLiveMsgPager != null) {
                                mTextLiveMsgPager.onNewMsg(textLiveMsgEntity);
                            } else {
                                if (mMsgEntities == null) {
                                    mMsgEntities = new ArrayList<>();
                                }
                                // Before the pager exists, new messages go to the front of the
                                // list. If history arrives later, its timestamp sort reorders
                                // them.
                                mMsgEntities.add(0, textLiveMsgEntity);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * May return null for bad data, which is why the caller checks for null.
     */
    private TextLiveMsgEntity parseMessage(String data) {
        return JsonUtil.jsonToObject(data, TextLiveMsgEntity.class);
    }

    /**
     * Infers who is present from nicks. The student matches when a nick equals the own IRC nick
     * with "pt_" replaced by "s_", for example "pt_42" becomes "s_42". Other nicks longer than 2
     * characters are sorted by the "t_" or "f_" prefix. A null array throws inside the try, so all
     * three flags stay false, and an exception partway through keeps the flags found so far.
     */
    public void onUserList(JSONArray users) {
        if (initSuccess) {
            return;
        }
        boolean hasTeacher = false;
        boolean hasCounselor = false;
        boolean hasStudent = false;
        try {
            for (int i = 0; i < users.length(); i++) {
                String userNick = users.getString(i);
                if (TextUtils.equals(userNick, mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcNick().replace("pt_", "s_"))) {
                    hasStudent = true;
                } else if (userNick != null && userNick.length() > 2) {
                    if (userNick.startsWith(TEACHER_PREFIX)) {
                        hasTeacher = true;
                    } else if (userNick.startsWith(COUNTTEACHER_PREFIX)) {
                        hasCounselor = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Times are in seconds, so 30 * 60 is 1800. With a start of 10000, a server time of 8000
        // is below 8200 and gives "notBegin", while 8300 does not. The check applies only when
        // neither a teacher nor a counselor is in the list.
        if (!hasTeacher && !hasCounselor && mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime() < mLiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime() - 30 * 60) {
            changeStatus("notBegin");
        }
        // Not guarded by configRequested, so a user list that arrives before any config success
        // sends another request.
        requestConfig(hasTeacher, hasCounselor, hasStudent);
    }

    /**
     * Looks at t_nick, while onQuit looks at nick. A counselor joining moves the status from
     * "notBegin" to "in-training" and leaves any other status as it is.
     */
    public void onJoin(final String nick, final String t_nick, String login, String host) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (t_nick.startsWith(COUNTTEACHER_PREFIX)) {
                    if ("notBegin".equals(curStatus)) {
                        changeStatus("in-training");
                    }
                }
            }
        });
    }

    public void onQuit(final String nick, final String t_nick, String login, String host) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (nick.startsWith(COUNTTEACHER_PREFIX)) {
                    // Compares the device clock in seconds with the plan end plus 1800 s. A
                    // counselor who leaves earlier than that does not end the class.
                    if (System.currentTimeMillis() / 1000 > mLiveRoomProvider.getDataStorage().getPlanInfo().getEndStampTime() + 30 * 60) {
                        changeStatus("finish");
                    }
                }
            }
        });
    }

    /**
     * Presence is sent as 1 for present and 2 for absent. Id strings that are not numbers become 0
     * through tryParseInt.
     */
    private void requestConfig(boolean hasTeacher, boolean hasCounselor, boolean hasStudent) {
        // Set before anything else so the delayed fallback sees a request already on the way.
        configRequested = true;
        Map<String, Object> entityMap = new HashMap<>();
        try {
            entityMap.put("bizId", mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            entityMap.put("planId", XesConvertUtils.tryParseInt(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), 0));
            entityMap.put("stuId", XesConvertUtils.tryParseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId(), 0));
            entityMap.put("classId", mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
            entityMap.put("teacherId", XesConvertUtils.tryParseInt(mLiveRoomProvider.getDataStorage().getTeacherInfo().getId(), 0));
            entityMap.put("counselorId", XesConvertUtils.tryParseInt(mLiveRoomProvider.getDataStorage().getCounselorInfo().getId(), 0));
            entityMap.put("startTime", mLiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime());
            entityMap.put("endTime", mLiveRoomProvider.getDataStorage().getPlanInfo().getEndStampTime());
            entityMap.put("teacherStatus", hasTeacher ? 1 : 2);
            entityMap.put("counselorStatus", hasCounselor ? 1 : 2);
            entityMap.put("studentStatus", hasStudent ? 1 : 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(entityMap));
        mLiveRoomProvider.getHttpManager().sendJsonPostDefaultWithAutoRetry(BusinessHttpConfig.URL_GET_AUDIT_TEXT_LIVE_CONFIG, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (isDestroyed) {
                    return;
                }
                // Set before the mOnlineBll guard, so every success marks init done even when the
                // rest is skipped.
                initSuccess = true;
                if (mOnlineBll != null) {
                    return;
                }
                TextLiveInitEntity textLiveInitEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), TextLiveInitEntity.class);
                if (mMsgEntities == null) {
                    mMsgEntities = new ArrayList<>();
                }
                // The push URL from the response feeds the online reporter. It is created, given
                // the data storage and started only on the first success.
                mOnlineBll = new ParentOnlineBll((Activity) mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider.getHttpManager(), textLiveInitEntity.getUrls().getDurationPushUrl(), 60, 0);
                mOnlineBll.setData(mLiveRoomProvider.getDataStorage());
                mOnlineBll.start();
                if (!TextUtils.isEmpty(textLiveInitEntity.getWelcome().getTlpText())) {
                    TextLiveMsgEntity welcomeMsg = new TextLiveMsgEntity();
                    welcomeMsg.setViewType(1);

                    TextLiveMsgEntity.ParamsBean paramsBean = new TextLiveMsgEntity.ParamsBean();
                    paramsBean.setText(textLiveInitEntity.getWelcome().getTlpText());
                    welcomeMsg.setParams(paramsBean);
                    // The welcome message is marked latest only when no other message has arrived
                    // yet. It then goes to the front of the list.
                    welcomeMsg.setLatest(mMsgEntities.size() == 0);
                    welcomeMsg.setTimestamp(textLiveInitEntity.getWelcome().getTimestamp());

                    mMsgEntities.add(0, welcomeMsg);
                }
                // A missing tags map becomes an empty map, so the puts below and in checkMsgReady
                // cannot meet null.
                if (textLiveInitEntity.getTags() == null) {
                    textLiveInitEntity.setTags(new HashMap<String, String>());
                }
                mAuditClassStatusPager.onGetStudyInfoUrl(textLiveInitEntity.getUrls().getStuPerformanceUrl());
                mParamMap = textLiveInitEntity.getTags();

                if (textLiveInitEntity.getStuInfo() != null) {
                    mParamMap.put("stuName", textLiveInitEntity.getStuInfo().getName());
                    mParamMap.put("stuAvatar", textLiveInitEntity.getStuInfo().getAvatar());
                }
                if (textLiveInitEntity.getTeacherInfo() != null) {
                    mParamMap.put("teacherName", textLiveInitEntity.getTeacherInfo().getName());
                    mParamMap.put("teacherAvatar", textLiveInitEntity.getTeacherInfo().getAvatar());
                }
                if (textLiveInitEntity.getCounselorInfo() != null) {
                    mParamMap.put("counselorName", textLiveInitEntity.getCounselorInfo().getName());
                    mParamMap.put("counselorAvatar", textLiveInitEntity.getCounselorInfo().getAvatar());
                }

                hasWelcomeMsg = true;
                checkMsgReady();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (isDestroyed) {
                    return;
                }
                // Marks config as finished even on failure so the feed can still open with history
                // alone, then shows the server message in a toast.
                hasWelcomeMsg = true;
                checkMsgReady();
                XesToastUtils.showToastLong("获取配置信息失败\n" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (isDestroyed) {
                    return;
                }
                hasWelcomeMsg = true;
                checkMsgReady();
                XesToastUtils.showToastLong("获取配置信息失败\n" + responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Stores the mode and then hands it to the status pager, which draws it.
     */
    private void changeStatus(String mode) {
        curStatus = mode;
        mAuditClassStatusPager.onModeChange(mode);
    }

    private void requestHistory() {
        Map<String, Object> entityMap = new HashMap<>();
        entityMap.put("bizId", mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        entityMap.put("planId", XesConvertUtils.tryParseInt(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), 0));
        entityMap.put("stuId", XesConvertUtils.tryParseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId(), 0));
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(entityMap));
        mLiveRoomProvider.getHttpManager().sendJsonPostDefaultWithAutoRetry(BusinessHttpConfig.URL_GET_AUDIT_TEXT_LIVE_LIST, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (isDestroyed) {
                    return;
                }
                // History in "infos" becomes the list, or is added to messages already waiting,
                // such as private messages or the welcome message.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (mMsgEntities == null) {
                    mMsgEntities = JsonUtil.fromJsonList(jsonObject.optString("infos"), TextLiveMsgEntity.class);
                } else {
                    mMsgEntities.addAll(JsonUtil.fromJsonList(jsonObject.optString("infos"), TextLiveMsgEntity.class));
                }
                // Sorts newest first. Timestamps 5, 9, 7 end up as 9, 7, 5. Collections.sort is
                // stable, so equal timestamps keep their earlier order.
                Collections.sort(mMsgEntities, new Comparator<TextLiveMsgEntity>() {
                    @Override
                    public int compare(TextLiveMsgEntity o1, TextLiveMsgEntity o2) {
                        if (o1.getTimestamp() > o2.getTimestamp()) {
                            return -1;
                        } else if (o1.getTimestamp() < o2.getTimestamp()) {
                            return 1;
                        }
                        return 0;
                    }
                });
                hasHistoryMsg = true;
                checkMsgReady();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (isDestroyed) {
                    return;
                }
                // Counts a failed history request as done so that the config result alone can open
                // the feed.
                hasHistoryMsg = true;
                checkMsgReady();
                XesToastUtils.showToastLong("获取历史消息失败\n" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (isDestroyed) {
                    return;
                }
                hasHistoryMsg = true;
                checkMsgReady();
                XesToastUtils.showToastLong("获取历史消息失败\n" + responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * One call in a polling loop. Every success, failure or error posts stuTimeRunnable again
     * after stuTimeDuration. The loop ends when onDestroy removes the pending runnable or a
     * callback sees isDestroyed. Unlike the other two requests, it uses sendJsonPost without auto
     * retry.
     */
    private void requestStuTime() {
        Map<String, Object> entityMap = new HashMap<>();
        entityMap.put("bizId", mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        entityMap.put("planId", XesConvertUtils.tryParseInt(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), 0));
        entityMap.put("stuCouId", XesConvertUtils.tryParseLong(mLiveRoomProvider.getDataStorage().getPlanInfo().getStuCouId(), 0L));
        entityMap.put("classId", mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        mLiveRoomProvider.getHttpManager().sendJsonPost(BusinessHttpConfig.URL_GET_AUDIT_STUDENT_STUDY_INFO, entityMap, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (isDestroyed) {
                    return;
                }
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                JSONObject onlineStatus = jsonObject.optJSONObject("onlineStatus");
                // Stays an empty string when the response has no onlineStatus object, and the
                // pager is updated with it anyway.
                String stuStudyTime = "";
                if (onlineStatus != null) {
                    stuStudyTime = onlineStatus.optString("studyTime");
                }
                mAuditClassStatusPager.onTimeChange(stuStudyTime);
                mHandler.postDelayed(stuTimeRunnable, stuTimeDuration);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (isDestroyed) {
                    return;
                }
                mHandler.postDelayed(stuTimeRunnable, stuTimeDuration);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (isDestroyed) {
                    return;
                }
                mHandler.postDelayed(stuTimeRunnable, stuTimeDuration);
            }
        });
    }

    private Runnable stuTimeRunnable = new Runnable() {
        @Override
        public void run() {
            requestStuTime();
        }
    };

    /**
     * Does nothing until both the config and history flags are set. It then finishes mParamMap and
     * builds and attaches the message pager over mMsgEntities.
     */
    private void checkMsgReady() {
        if (hasWelcomeMsg && hasHistoryMsg) {
            // Adds sample messages only when the debug build flag and the static addTestData flag
            // are both set.
            if (AppConfig.DEBUG && addTestData) {
                if (mMsgEntities == null) {
                    mMsgEntities = JsonUtil.fromJsonList(TextLiveInitEntity.testMsgData, TextLiveMsgEntity.class);
                } else {
                    mMsgEntities.addAll(JsonUtil.fromJsonList(TextLiveInitEntity.testMsgData, TextLiveMsgEntity.class));
                }
            }
            mParamMap.put("planId", mLiveRoomProvider.getDataStorage().getPlanInfo().getId());
            // The folder name comes from the plan id joined as a string to the user id.
            mParamMap.put("stuFileDir", DownloadFiler.getStuNameDir(mLiveRoomProvider.getDataStorage().getPlanInfo().getId() + mLiveRoomProvider.getDataStorage().getUserInfo().getId()));
            mTextLiveMsgPager = new TextLiveMsgPager(mLiveRoomProvider.getWeakRefContext().get(), mMsgEntities, mParamMap, mLiveRoomProvider);
            mTextLiveMsgPager.initData();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.topMargin = XesDensityUtils.dp2px(48);//消息列表距离上部占位
            EmptyLivePluginView pluginView = new EmptyLivePluginView(mLiveRoomProvider.getWeakRefContext().get());
            pluginView.addView(mTextLiveMsgPager.getRootView(), lp);
            mLiveRoomProvider.addView(this, pluginView, "audit_msg_pager",
                    new LiveViewRegion("chat_message"));
        }
    }


    @Override
    public void onDestroy() {
        // Set first so that any request still in flight, and the delayed fallback, return early
        // from this point.
        isDestroyed = true;
        mLiveRoomProvider.removeActivityCallback(this);
        mHandler.removeCallbacks(stuTimeRunnable);
        PluginEventBus.unregister("event_key_send_ai_praise_data", mObserver);

        if (mOnlineBll != null) {
            mOnlineBll.stop();
        }
        // The cache is static on TextLiveMsgTextView, so this clears it for every instance.
        TextLiveMsgTextView.clearCache();
    }

    /**
     * Static switch read only by checkMsgReady, and only together with AppConfig.DEBUG.
     */
    public static boolean addTestData;

    /**
     * Field initializers run after the super constructor and before the constructor body, so this
     * handler, stuTimeRunnable and mObserver already exist when the constructor posts or
     * registers.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 60,000 ms, which is one minute between study-time polls.
     */
    final static int stuTimeDuration = 60 * 1000;

    private Observer mObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String json = pluginEventData.getString("data");
            // The event's "data" string is a JSON list of voice clips (url and duration), passed
            // on as-is.
            List voiceUrls = JsonUtil.fromJsonList(json, JsonElement.class);
            sendAiPraiseMsg(voiceUrls);
        }
    };

    /**
     * Reports an event of type 22. eventContent is the content map serialized to a JSON string,
     * not a nested object. stuIds is a one-element list holding the current user's id, parsed with
     * 0 as the default.
     */
    public void sendAiPraiseMsg(List voiceUrls) {
        Map<String, Object> eventContentMap = new HashMap<>();
        {
            eventContentMap.put("bizId", mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            eventContentMap.put("planId", XesConvertUtils.tryParseInt(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), 0));
            eventContentMap.put("classId", mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
            eventContentMap.put("teacherId", XesConvertUtils.tryParseInt(mLiveRoomProvider.getDataStorage().getTeacherInfo().getId(), 0));
            eventContentMap.put("voiceUrls", voiceUrls);
            eventContentMap.put("stuIds", Arrays.asList(XesConvertUtils.tryParseInt(mLiveRoomProvider.getDataStorage().getUserInfo().getId(), 0)));
        }
        Map<String, Object> entityMap = new HashMap<>();
        {
            entityMap.put("eventType", 22);
            entityMap.put("eventContent", JsonUtil.toJson(eventContentMap));
        }

        // Uses "eventStuReportUrl" from the module config and falls back to the built-in URL when
        // that value is empty.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "eventStuReportUrl");
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(url)) {
            url = BusinessHttpConfig.URL_PUSH_AUDIT_STUDENT_EVENT;
        }
        // Sent once without auto retry. The success callback is empty, so the response is not
        // used.
        mLiveRoomProvider.getHttpManager().sendJsonPost(url, entityMap, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

            }
        });
    }


    /**
     * Returns false so the key event is not consumed here.
     */
    @Override
    public boolean onActivityDispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Returns false so touch events pass through untouched.
     */
    @Override
    public boolean onActivityDispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Passes the app bar offset to the status pager. The null check covers offsets that arrive
     * before the pager is built in the constructor.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (mAuditClassStatusPager != null) {
            mAuditClassStatusPager.onOffsetChange(appBarLayout, verticalOffset);
        }
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
