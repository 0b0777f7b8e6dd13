/*
 * Drives the PK displays between questions in a 1v6 group class. Question events arrive on the
 * "question_control" bus channel and become onQuesStart or onQuesEnd calls. onQuesEnd works on the
 * main handler to decide when showClassH5 opens the in-class PK H5, using mInteractionId, mDelay
 * and newInteractId as shared state to delay or drop the show. showFinish opens the final PK H5.
 * Data on the "REC_transferUrl_Data" channel builds a treasure-box pager and shows it over the
 * live video. The constructor registers both observers, and destory removes them and cancels any
 * delayed shows still pending.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pk1v6;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.config.TreasureBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBox1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课间PK事件统一管理
 */
public class PkEvent {
    private String TAG = "PkEvent";
    private Context mContext;
    private ILiveRoomProvider iLiveRoomProvider;
    private BaseLivePluginDriver pluginDriver;
    private DLLoggerToDebug loggerToDebug;
    private DataStorage dataStorage;

    private Handler mainHandler = LiveMainHandler.createMainHandler();
    /**
     * Id of the last question that ended; onQuesEnd compares against it to tell a repeat event
     * from a new question, and showClassH5 builds the H5 id from it.
     */
    private String mInteractionId;
    /**
     * Set when a result-view event arrives for the question already recorded; it makes a pending 5
     * s show wait another 2 s.
     */
    private boolean mDelay;
    /**
     * Id of the most recently published question; once set, showClassH5 skips the show for any
     * other ended question.
     */
    private String newInteractId;
    private String groupCeremonyPKInClass;
    private String groupCeremonyPKFinal;
    /**
     * Last interactId handed to the H5 bridge by showClassH5, showFinish or onQuesStart.
     */
    private String h5InteractId;

    private QusControl qusControl;
    private TreasureBoxBasePager treasureBoxPager;
    private TreasureBoxObs treasureBoxObs;

    public PkEvent(Context mContext, ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver pluginDriver) {
        this.mContext = mContext;
        this.iLiveRoomProvider = iLiveRoomProvider;
        this.pluginDriver = pluginDriver;
        dataStorage = iLiveRoomProvider.getDataStorage();
        // The "218" module config may override both H5 addresses; if it fails to parse, both stay
        // null, and the later put of a null h5Url leaves that key out of the H5 request.
        String module = iLiveRoomProvider.getModule("218");
        try {
            JSONObject jsonObject = new JSONObject(module);
            groupCeremonyPKInClass = jsonObject.optString("groupCeremonyPKInClass", AppHostInfo.getHostXueyanWeb() + "/team-pk-result-1v6/index.html?type=inclass");
            groupCeremonyPKFinal = jsonObject.optString("groupCeremonyPKFinal", AppHostInfo.getHostXueyanWeb() + "/team-pk-result-1v6/index.html?type=final");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loggerToDebug = new DLLoggerToDebug(iLiveRoomProvider.getDLLogger(), TAG);

        qusControl = new QusControl();
        // Both observers stay registered on the plugin driver until destory unregisters them.
        PluginEventBus.register(pluginDriver, "question_control", qusControl);
        treasureBoxObs = new TreasureBoxObs();
        PluginEventBus.register(pluginDriver, "REC_transferUrl_Data", treasureBoxObs);
    }

    /**
     * Question types listed here never lead to the in-class PK H5.
     */
    private boolean noPK(String ircTypeKey) {
        return "danmu".equals(ircTypeKey) || "160".equals(ircTypeKey) || "143".equals(ircTypeKey)
                || "vote".equals(ircTypeKey) || "vote_f".equals(ircTypeKey) || "3v3_collective_speech".equals(ircTypeKey) || "3v3_appointed_speech".equals(ircTypeKey);
    }

    /**
     * Ignores training mode, excluded types and empty ids, then makes every state change on the
     * main handler so it runs in order with the delayed shows posted there.
     */
    public void onQuesEnd(final String ircTypeKey, final String interactionId, final boolean showResultView) {
        String mode = dataStorage.getRoomData().getMode();
        XesLog.dt(TAG, "onEvent:interactionId=" + interactionId + ",code=" + ircTypeKey + ",show=" + showResultView);
        if ("in-training".equals(mode)) {
            return;
        }
        if (noPK(ircTypeKey)) {
            return;
        }
        if (TextUtils.isEmpty(interactionId)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A result-view event shows nothing. It records the id and, when this question
                // already ended without a result view, sets mDelay so the pending show waits
                // longer.
                if (showResultView) {
                    XesLog.dt(TAG, "onEvent:interactionId=" + interactionId + ":mInteractionId=" + mInteractionId);
                    if (interactionId.equals(mInteractionId)) {
                        mDelay = true;
                    }
                    mInteractionId = interactionId;
                } else {
                    // The previous ended id is compared before being overwritten below; a repeat
                    // close of the same question shows the H5 after 200 ms.
                    if (interactionId.equals(mInteractionId)) {//立即弹出
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                XesLog.dt(TAG, "onEvent:showH5_1");
                                showClassH5();
                            }
                        }, 200);
                    } else {
                        // A new question waits 5 s, then shows at once, or 2 s later if its result
                        // view arrived in between. Example: A closes without a result view at t=0,
                        // its result-view event comes at t=3 s and sets mDelay, and the H5 opens
                        // at t=7 s.
                        mDelay = false;
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDelay) {//有展示了，结果延后
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            XesLog.dt(TAG, "onEvent:showH5_2");
                                            showClassH5();
                                        }
                                    }, 2000);
                                } else {
                                    XesLog.dt(TAG, "onEvent:showH5_3");
                                    showClassH5();
                                }
                            }
                        }, 5000);
                    }
                    // Recorded only after the comparison above, so the next event can detect a
                    // repeat.
                    mInteractionId = interactionId;
                }
            }
        });
    }

    private void showClassH5() {
        // Drops the show when a different question was published after this one ended, so the old
        // result does not cover the new question.
        if (!XesStringUtils.isEmpty(newInteractId) && !TextUtils.equals(newInteractId, mInteractionId)) {
            loggerToDebug.d("showClassH5:newInteractId=" + newInteractId + "," + mInteractionId);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pub", true);
            // The H5 id is "1v6Class-" plus the ended question id, the same form onQuesStart
            // sends.
            h5InteractId = "1v6Class-" + mInteractionId;
            jsonObject.put("interactId", h5InteractId);
            jsonObject.put("ratio", "2");
            jsonObject.put("forceClose", true);
            jsonObject.put("showBack", false);
            jsonObject.put("hideRefresh", true);
            jsonObject.put("showLoad", false);
            jsonObject.put("h5Type", LCH5Config.GROUP_1V6_CLASS);
            jsonObject.put("h5Url", groupCeremonyPKInClass);
            jsonObject.put("level", 310);
            CommonH5EventBridge.loadCommonH5(PkEvent.class, jsonObject);
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "showClassH5", e.getMessage());
        }
    }

    /**
     * Opens the final PK H5 under the caller's interactId. The group, rival, PK and team ids are
     * added as string URL parameters only when group share data exists; otherwise no urlparmas are
     * sent.
     */
    public void showFinish(JSONObject finalPKPraiseInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pub", true);
            h5InteractId = finalPKPraiseInfo.optString("interactId");
            jsonObject.put("interactId", h5InteractId);
            jsonObject.put("ratio", "2");
            jsonObject.put("forceClose", true);
            jsonObject.put("showBack", false);
            jsonObject.put("hideRefresh", true);//是否隐藏刷新按钮
            jsonObject.put("showLoad", false);
            jsonObject.put("h5Type", LCH5Config.GROUP_1V6_FINAL);
            jsonObject.put("h5Url", groupCeremonyPKFinal);//H5地址
            JSONObject urlparmas = new JSONObject();

            GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
            if (groupClassShareData != null) {
                urlparmas.put("groupId", "" + groupClassShareData.getGroupId());
                urlparmas.put("rivalGroupId", "" + groupClassShareData.getGroupInfo().getRival().getGroupId());
                urlparmas.put("pkId", "" + groupClassShareData.getPkId());
                urlparmas.put("teamId", "" + dataStorage.getCourseInfo().getTeamId());
                jsonObject.put("urlparmas", urlparmas);
            }
            CommonH5EventBridge.loadCommonH5(PkEvent.class, jsonObject);
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "startTeamCeremony", e.getMessage());
        }
    }

    /**
     * Records the new question first, so that pending showClassH5 calls for older questions drop
     * out. It then sends the bridge the in-class H5 id built from the last ended question, with
     * pub false and no display options.
     */
    public void onQuesStart(String interactionId) {
        this.newInteractId = interactionId;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pub", false);
            h5InteractId = "1v6Class-" + mInteractionId;
            jsonObject.put("interactId", h5InteractId);
            jsonObject.put("forceClose", true);
            jsonObject.put("h5Type", LCH5Config.GROUP_1V6_CLASS);
            jsonObject.put("h5Url", groupCeremonyPKInClass);//H5地址
            CommonH5EventBridge.loadCommonH5(PkEvent.class, jsonObject);
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "showClassH5", e.getMessage());
        }

    }

    /**
     * Clears every pending delayed show on the handler and detaches both bus observers.
     */
    public void destory() {
        mainHandler.removeCallbacksAndMessages(null);
        PluginEventBus.unregister("question_control", qusControl);
        PluginEventBus.unregister("REC_transferUrl_Data", treasureBoxObs);
    }

    /**
     * Maps bus operations to PK calls: "question_close" and "question_toast_end" end a question,
     * and "question_public" starts one.
     */
    private class QusControl implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if ("question_close".equals(pluginEventData.getOperation())) {
                String ircTypeKey = pluginEventData.getString("ircTypeKey");
                String interactionId = pluginEventData.getString("interactionId");
                boolean showResultView = pluginEventData.getBoolean("isShowResultView");
                onQuesEnd(ircTypeKey, interactionId, showResultView);
            } else if ("question_toast_end".equals(pluginEventData.getOperation())) {
                String interactionId = pluginEventData.getString("interactionId");
                boolean showResultView = pluginEventData.getBoolean("isShowResultView");
                // Toast endings carry no type key, so "noticeType" is passed, which noPK never
                // excludes.
                onQuesEnd("noticeType", interactionId, showResultView);
            } else if ("question_public".equals(pluginEventData.getOperation())) {
                String interactionId = pluginEventData.getString("interactionId");
                onQuesStart(interactionId);
            }
        }
    }

    /**
     * Builds a new treasure-box pager with the PK gold and an optional card, adds it to the
     * live-video region under "pk_final_box", and starts its show animation. The logs run in this
     * order: created, shown, then opened when the chest is tapped.
     */
    private void createTreasureBoxPager(int pkGold, String cardURL, String cardName, int cardLevel) {
        // An empty or null card URL means no card: the card setters are skipped and the logs
        // record hasCard as false.
        final boolean hasCard = !TextUtils.isEmpty(cardURL);
        TreasureBoxLog.sno100_1(pluginDriver.getDLLogger(), TreasureBoxLog.EVENT_TYPE_1V6);
        treasureBoxPager = new TreasureBox1v6Pager(mContext, pluginDriver, iLiveRoomProvider, pkGold, "", "点击宝箱，获取奖励", hasCard, false, new TreasureBoxBasePager.TreasureChestListener() {
            @Override
            public void openTreasureChest() {
                TreasureBoxLog.sno100_3(pluginDriver.getDLLogger(), TreasureBoxLog.EVENT_TYPE_1V6, hasCard);
            }

            @Override
            public void closeTreasureChest(boolean showAnima) {
                // The view is removed and destroyed only when the chest closes with animation; the
                // field is cleared in both cases so the pager is not reused.
                if (showAnima && treasureBoxPager != null) {
                    iLiveRoomProvider.removeView(treasureBoxPager);
                    treasureBoxPager.onDestroy();
                }
                treasureBoxPager = null;
            }
        });
        if (hasCard) {
            treasureBoxPager.setCardURL(cardURL);
            treasureBoxPager.setCardName(cardName);
            treasureBoxPager.setCardLevel(cardLevel);
        }
        // Auto-close is set to 300000 before the pager is added and animated.
        treasureBoxPager.setAutoClose(300000L);
        LiveViewRegion liveVideoRegion = new LiveViewRegion("live_video");
        iLiveRoomProvider.addView(pluginDriver, treasureBoxPager, "pk_final_box", liveVideoRegion);
        TreasureBoxLog.sno100_2(pluginDriver.getDLLogger(), TreasureBoxLog.EVENT_TYPE_1V6, hasCard);
        treasureBoxPager.startShowAnima();
    }

    private class TreasureBoxObs implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            // Only "REC_url" events carry box data. If any of pkGold, cardURL, cardName or
            // cardLevel is missing or has the wrong type, it throws, is reported, and no box is
            // shown.
            if ("REC_url".equals(pluginEventData.getOperation())) {
                String REC_data = pluginEventData.getString("REC_data");
                try {
                    JSONObject jsonObject = new JSONObject(REC_data);
                    int pkGold = jsonObject.getInt("pkGold");
                    String cardURL = jsonObject.getString("cardURL");
                    String cardName = jsonObject.getString("cardName");
                    int cardLevel = jsonObject.getInt("cardLevel");
                    createTreasureBoxPager(pkGold, cardURL, cardName, cardLevel);
                } catch (JSONException e) {
                    MobAgent.httpResponseParserError(TAG, "parseCreateTreasureBoxPager", e.getMessage());
                }
            }
        }
    }
}
