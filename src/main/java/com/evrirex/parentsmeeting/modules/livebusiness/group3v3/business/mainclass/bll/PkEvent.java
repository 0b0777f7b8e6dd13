/*
 * Shows the in-class and final team PK result H5 pages through CommonH5Provide and, after the
 * final page closes, a treasure-box pager built from the PK data that page sent back. Question
 * events arrive over EventBus on the main thread. A publish event records the new question and
 * closes the class page this object put up, while a result event schedules the in-class page after
 * a delay that depends on earlier events for the same interaction. Each page show arms a 10-second
 * LoadTimeOutRun that only logs, and GroupCeremonySubBll cancels it when its page is destroyed.
 * The constructor registers with EventBus, so destory must be called to unregister and drop
 * pending handler work.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.CommonH5Entity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.CommonH5Provide;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultGroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultGroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.log.TreasureBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.pager.Treasure3V3EndClassPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PkEvent {
    private final String TAG = "PkEvent";
    /**
     * URLs of the in-class and final result pages, read from live plugin 218 with a default built
     * on the web host.
     */
    private String groupCeremonyPKInClass;
    private String groupCeremonyPKFinal;
    private Context mContext;
    /**
     * Interaction id of the latest result event; showClassH5 builds the page id from it.
     */
    private String mInteractionId;
    /**
     * Set when a show-result event repeats the current id; the pending 5-second check then waits 2
     * seconds more.
     */
    private boolean mDelay;
    private Handler mainHandler = LiveMainHandler.createMainHandler();
    /**
     * Id of the page this object last asked to show. onQuesStart closes the current page only when
     * its id equals this.
     */
    private String h5InteractId;
    private LiveGetInfo mGetInfo;
    private LiveViewAction viewAction;
    private LoadTimeOutRun loadTimeOutRun;
    private LogToFile logToFile;
    /**
     * PK result parsed from the final page's message, kept until that page is destroyed and then
     * turned into the treasure box.
     */
    private PkResultEntity mPkResultEntity;
    private TreasureBoxBasePager treasureBoxPager;

    public PkEvent(Context mContext, LiveGetInfo getInfo, LiveViewAction viewAction) {
        this.mContext = mContext;
        this.viewAction = viewAction;
        mGetInfo = getInfo;
        // Plugin 218 supplies both page URLs, and getString is given the host-based default for
        // each.
        LivePlugin livePlugins = getInfo.getLivePluginByModuleId(218);
        groupCeremonyPKInClass = livePlugins.getString("groupCeremonyPKInClass", AppHostInfo.getHostXueyanWeb() + "/team-pk-result-1v6/index.html?type=inclass");
        groupCeremonyPKFinal = livePlugins.getString("groupCeremonyPKFinal", AppHostInfo.getHostXueyanWeb() + "/team-pk-result-1v6/index.html?type=final");
        // Registration lets questionPubEvent and onEvent receive events; destory unregisters.
        EventBusUtil.register(this);
        logToFile = new LogToFile(mContext, TAG);
    }

    /**
     * A newly published question closes the in-class page through onQuesStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void questionPubEvent(QuestionPubEvent event) {
        XesLog.dt(TAG, "questionPubEvent===" + event.toString());
        //关闭h5 pub=false
        onQuesStart(event.getInteractionId());
    }

    /**
     * 接收结果统计事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final QuestionResultEvent event) {
        // Result events are dropped in "in-training" mode, for notice type 107 and for an empty
        // interaction id; the rest is handled on the main handler.
        String mode = mGetInfo.getMode();
        XesLog.dt(TAG, "onEvent:interactionId=" + event.getInteractionId() + ",code=" + event.getNoticeType() + ",show=" + event.isShowResultView());
        if ("in-training".equals(mode)) {
            return;
        }
        if (107 == event.getNoticeType()) {
            return;
        }
        final String interactionId = event.getInteractionId();
        if (TextUtils.isEmpty(interactionId)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A show-result event only records the id. If it repeats the current id, mDelay is
                // set so a pending 5-second check adds 2 seconds.
                if (event.isShowResultView()) {
                    XesLog.dt(TAG, "onEvent:interactionId=" + interactionId + ":mInteractionId=" + mInteractionId);
                    if (interactionId.equals(mInteractionId)) {
                        mDelay = true;
                    }
                    mInteractionId = interactionId;
                } else {
                    // Hide-result for the id already recorded shows the page after 200 ms. For
                    // example, show-result "A" followed by hide-result "A" shows the page 200 ms
                    // later.
                    if (interactionId.equals(mInteractionId)) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                XesLog.dt(TAG, "onEvent:showH5_1");
                                showClassH5();
                            }
                        }, 200);
                    } else {
                        // For a new id, mDelay is cleared and checked after 5 seconds. If a
                        // show-result event for that same id arrived meanwhile, the page appears 2
                        // seconds later (7 s in total); otherwise it appears at 5 s.
                        mDelay = false;
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDelay) {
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
                    // The id is recorded after scheduling, so later events compare against it.
                    mInteractionId = interactionId;
                }
            }
        });
    }

    /**
     * Id of the latest published question, set by onQuesStart.
     */
    private String newInteractId;

    private void showClassH5() {
        // The page is skipped once a question is published whose id differs from the recorded
        // result id. For example, a pending show for "A" after question "B" was published is
        // logged and dropped.
        if (!XesStringUtils.isEmpty(newInteractId) && !TextUtils.equals(newInteractId, mInteractionId)) {
            logToFile.d("showClassH5:newInteractId=" + newInteractId + "," + mInteractionId);
            return;
        }
        // Only one timeout run is pending at a time; the previous one is cancelled before a new
        // one is armed.
        if (loadTimeOutRun != null) {
            mainHandler.removeCallbacks(loadTimeOutRun);
        }
        loadTimeOutRun = new LoadTimeOutRun();
        mainHandler.postDelayed(loadTimeOutRun, 10000);
        CommonH5Provide commonH5Provide = ProxUtil.getProvide(mContext, CommonH5Provide.class);
        JSONObject object = new JSONObject();
        try {
            object.put("pub", "true");
            // The page id is "1v6Class-" plus the interaction id, for example "1v6Class-A".
            // onQuesStart matches the current page against it.
            h5InteractId = "1v6Class-" + mInteractionId;
            object.put("interactId", h5InteractId);
            object.put("ratio", "2");
            object.put("forceClose", "true");
            object.put("showBack", "false");
            object.put("showLoad", "false");
            object.put("h5Type", LCH5Config.GROUP_1V6_CLASS);
            object.put("h5Url", groupCeremonyPKInClass);
            // The timeout run keeps the request data and page type for its log line.
            loadTimeOutRun.data = object;
            loadTimeOutRun.type = LCH5Config.GROUP_1V6_CLASS;
            // Each show gets its own GroupCeremonySubBll, which receives the page's messages and
            // its destroy callback.
            commonH5Provide.showH5(object, new GroupCeremonySubBll(mContext, LCH5Config.GROUP_1V6_CLASS, h5InteractId));
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "showClassH5", e.getMessage());
        }
    }

    /**
     * Shows the final PK page under the interactId taken from data, with groupId, rivalGroupId,
     * pkId and teamId passed as URL parameters.
     */
    public void showFinish(JSONObject data) {
        if (loadTimeOutRun != null) {
            mainHandler.removeCallbacks(loadTimeOutRun);
        }
        loadTimeOutRun = new LoadTimeOutRun();
        mainHandler.postDelayed(loadTimeOutRun, 10000);
        CommonH5Provide commonH5Provide = ProxUtil.getProvide(mContext, CommonH5Provide.class);
        JSONObject object = new JSONObject();
        try {
            object.put("pub", "true");
            h5InteractId = data.optString("interactId");
            object.put("interactId", h5InteractId);
            object.put("ratio", "2");
            object.put("forceClose", "true");
            object.put("showBack", "false");
            object.put("showLoad", "false");
            object.put("h5Type", LCH5Config.GROUP_1V6_FINAL);
            object.put("h5Url", groupCeremonyPKFinal);
            JSONObject urlparmas = new JSONObject();
            // When MainClassAction is not found the page is not requested, although the timeout
            // armed above still runs and logs.
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (mainClassAction != null) {
                // Numeric ids become strings by concatenation with "".
                urlparmas.put("groupId", "" + mainClassAction.getGroupId());
                urlparmas.put("rivalGroupId", "" + mainClassAction.getGroupHonorData().getRival().getGroupId());
                urlparmas.put("pkId", "" + mainClassAction.getPkId());
                urlparmas.put("teamId", "" + mGetInfo.getStudentLiveInfo().getTeamId());
                object.put("urlparmas", urlparmas);
                loadTimeOutRun.data = object;
                loadTimeOutRun.type = LCH5Config.GROUP_1V6_FINAL;
                commonH5Provide.showH5(object, new GroupCeremonySubBll(mContext, LCH5Config.GROUP_1V6_FINAL, h5InteractId));
            }
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "startTeamCeremony", e.getMessage());
        }
    }

    /**
     * Records the published question id. If the current common H5 is the page this object last
     * showed, its own data is re-sent with pub "false" to close it, and other pages are left
     * alone.
     */
    public void onQuesStart(String interactionId) {
        newInteractId = interactionId;
        CommonH5Provide commonH5Provide = ProxUtil.getProvide(mContext, CommonH5Provide.class);
        CommonH5Entity currentEntity = commonH5Provide.getCurrent();
        if (currentEntity != null) {
            XesLog.dt(TAG, "onQuesStart:h5InteractId=" + h5InteractId + "," + currentEntity.getInteractId());
            if (TextUtils.equals(h5InteractId, currentEntity.getInteractId())) {
                JSONObject data = currentEntity.getData();
                if (data != null) {
                    try {
                        data.put("pub", "false");
                        // The close request passes no sub-bll, so nothing new is attached for
                        // messages from the page.
                        commonH5Provide.showH5(data, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            XesLog.dt(TAG, "onQuesStart:newInteractId=" + newInteractId);
        }
    }

    public void destory() {
        EventBusUtil.unregister(this);
        // removeCallbacksAndMessages(null) drops every pending runnable on this handler, including
        // delayed page shows and the timeout.
        mainHandler.removeCallbacksAndMessages(null);
        if (loadTimeOutRun != null) {
            mainHandler.removeCallbacks(loadTimeOutRun);
            loadTimeOutRun = null;
        }
    }

    /**
     * One instance per shown page. h5type tells class from final pages, and this mInteractionId
     * shadows the outer field and holds the page id.
     */
    private class GroupCeremonySubBll extends BaseSubBll {
        private final int h5type;
        private String mInteractionId;

        public GroupCeremonySubBll(Context mContext, int h5type, String interactionId) {
            super(mContext);
            this.h5type = h5type;
            this.mInteractionId = interactionId;
            logger.d("GroupCeremonySubBll:type=" + h5type);
        }

        @Override
        public void onMessageFromH5(String where, JSONObject jsonObject, String interactId) {
            logger.d("onMessageFromH5:where=" + where);
            // Only the final page's "transferUrlData" message is used. Its data.data string is
            // parsed as a PK result and stored for onDestory.
            if (h5type == LCH5Config.GROUP_1V6_FINAL) {
                String typePlay = jsonObject.optString("type");
                if ("transferUrlData".equals(typePlay)) {// 3V3隊戰小結
                    try {
                        JSONObject object = jsonObject.optJSONObject("data");
                        // getString throws JSONException when "url" or "data" is missing, and that
                        // skips storing the result.
                        object.getString("url");
                        String data = object.getString("data");
                        PkResultEntity pkResultEntity = parsePkResultData(data);
                        mPkResultEntity = pkResultEntity;
                    } catch (JSONException e) {
                        logger.e("onMessageFromH5", e);
                    }
                }
            }
        }

        @Override
        public void onDestory() {
            // h5InteractId is cleared only if it still names this page, so a newer page's id
            // survives an older page closing.
            if (TextUtils.equals(h5InteractId, mInteractionId)) {
                h5InteractId = null;
            }
            logger.d("GroupCeremonySubBll:onDestory");
            if (loadTimeOutRun != null) {
                mainHandler.removeCallbacks(loadTimeOutRun);
                loadTimeOutRun.data = null;
                loadTimeOutRun = null;
            }
            // When the final page closes with a stored result, the treasure box is shown once and
            // the result cleared.
            if (h5type == LCH5Config.GROUP_1V6_FINAL) {
                if (mPkResultEntity != null) {
                    createTreasureBoxPager(mPkResultEntity);
                    mPkResultEntity = null;
                }
            }
        }
    }

    /**
     * Posted 10 seconds after each page show; when it runs it only logs the page type.
     */
    class LoadTimeOutRun implements Runnable {
        private JSONObject data;
        private int type;

        public LoadTimeOutRun() {
            data = new JSONObject();
        }

        @Override
        public void run() {
            logToFile.d("LoadTimeOutRun:type=" + type);
        }
    }

    /**
     * Parses a fixed two-group sample result and shows the treasure box directly, without any H5
     * page.
     */
    public void testPKResult() {
        String pkResult = "{\"winStat\":1,\"pkGold\":23,\"cardURL\":\"https:\\/\\/static.example" +
                "\\/fe-h5-page\\/card-build-h5\\/public\\/imgs\\/person\\/change.png\"," +
                "\"cardLevel\":0,\"cardName\":\"诸葛亮\",\"groups\":[{\"groupId\":1,\"groupName\":\"Wonder Child Paul Team\",\"groupIcon\":\"https:\\/\\/img1.example\\/test1\\/zhanduipk\\/5.png\",\"energy\":90,\"members\":[{\"stuId\":2366708,\"isOwn\":true,\"energy\":60,\"gold\":4,\"titles\":[1],\"extra\":{\"CnName\":\"李明\",\"EnName\":\"liming\",\"IconURL\":\"https:\\/\\/img2.example\\/user\\/h\\/wx-def20191008.png?0\"}},{\"stuId\":58195,\"isOwn\":false,\"energy\":10,\"gold\":2,\"titles\":[7],\"extra\":{\"CnName\":\"赵一\",\"EnName\":\"Amy\",\"IconURL\":\"https:\\/\\/img3.example\\/user\\/20200326\\/TallF68ev19Ldnjk53vfEZFmuA1665.jpg?1585187929\"}},{\"stuId\":59562,\"isOwn\":false,\"energy\":0,\"gold\":0,\"titles\":[7],\"extra\":{\"CnName\":\"测试01Demo\",\"EnName\":\"测试01Demo\",\"IconURL\":\"https:\\/\\/img2.example\\/user\\/h\\/wx-def20191008.png?0\"}}]},{\"groupId\":2,\"groupName\":\"Mr Muscle Amstrong Team\",\"groupIcon\":\"https:\\/\\/img1.example\\/test1\\/zhanduipk\\/6.png\",\"energy\":50,\"members\":[{\"stuId\":57824,\"isOwn\":false,\"energy\":40,\"gold\":8,\"titles\":null,\"extra\":{\"CnName\":\"孙晓\",\"EnName\":\"sunxiao\",\"IconURL\":\"https:\\/\\/img2.example\\/user\\/h\\/wx-def20191008.png\"}},{\"stuId\":58194,\"isOwn\":false,\"energy\":10,\"gold\":2,\"titles\":null,\"extra\":{\"CnName\":\"周宁\",\"EnName\":\"Nina\",\"IconURL\":\"https:\\/\\/img3.example\\/user\\/20200326\\/TalzEwKKjxCqdCVv9uXBcye-gQ1945.jpg?1585187544\"}}]}]}";
        mPkResultEntity = parsePkResultData(pkResult);
        createTreasureBoxPager(mPkResultEntity);
    }


    /**
     * Maps the JSON to PkResultEntity. The group whose id equals MainClassAction.getGroupId()
     * becomes myGroup and every other group is set as opponent, so with more than two groups the
     * last one wins. In the sample, with own group id 1, group 1 is mine and group 2 is the
     * opponent.
     */
    private PkResultEntity parsePkResultData(String data) {
        PkResultEntity pkResultEntity = JsonUtil.jsonToObject(data, PkResultEntity.class);
        List<PkResultGroupInfo> groups = pkResultEntity.getGroups();
        if (groups != null) {
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            for (int i = 0; i < groups.size(); i++) {
                PkResultGroupInfo practiceGroupInfo = groups.get(i);
                if (practiceGroupInfo.getGroupId() == mainClassAction.getGroupId()) {//自己组
                    pkResultEntity.setMyGroup(practiceGroupInfo);
                } else {
                    pkResultEntity.setOpponentGroup(practiceGroupInfo);
                }
            }
        }
        PkResultGroupInfo myGroup = pkResultEntity.getMyGroup();
        // Members are flagged as own group only when a matching group was set.
        if (myGroup != null) {
            List<PkResultGroupStudent> members = myGroup.getMembers();
            for (PkResultGroupStudent student : members) {
                student.setMyGroup(true);
            }
        }
        return pkResultEntity;
    }

    private void createTreasureBoxPager(PkResultEntity pkResultEntity) {
        // hasCard comes from the field, not the parameter; both callers pass that same field.
        final boolean hasCard = !TextUtils.isEmpty(mPkResultEntity.getCardURL());
        final LiveAndBackDebug liveAndBackDebug = ProxUtil.getProvide(mContext, LiveAndBackDebug.class);
        TreasureBoxLog.sno100_1(liveAndBackDebug, TreasureBoxLog.EVENT_TYPE_1V6);
        treasureBoxPager = new Treasure3V3EndClassPager(mContext, mGetInfo, pkResultEntity.getPkGold(),
                "点击宝箱，获取奖励", "", hasCard, false, new TreasureBoxBasePager.TreasureChestListener() {
            @Override
            public void openTreasureChest() {
                TreasureBoxLog.sno100_3(liveAndBackDebug, TreasureBoxLog.EVENT_TYPE_1V6, hasCard);
            }

            @Override
            public void closeTreasureChest(boolean hasCount) {
                // The view is removed and the pager destroyed only when hasCount is true, but the
                // reference is dropped either way.
                if (hasCount) {
                    if (treasureBoxPager != null && treasureBoxPager.getRootView() != null) {
                        viewAction.removeView(treasureBoxPager.getRootView());
                        treasureBoxPager.onDestroy();
                    }
                }
                treasureBoxPager = null;
            }
        });
        // Card URL, name and level are set only when the result has a non-empty card URL.
        if (hasCard) {
            treasureBoxPager.setCardURL(pkResultEntity.getCardURL());
            treasureBoxPager.setCardName(pkResultEntity.getCardName());
            treasureBoxPager.setCardLevel(pkResultEntity.getCardLevel());
        }
        treasureBoxPager.setAutoClose(300000);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // On a pad the box fills the height. Elsewhere it gets top and bottom margins of
        // LiveVideoPoint's y2.
        if (LiveVideoPoint.getInstance().isPad()) {
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
            layoutParams.bottomMargin = LiveVideoPoint.getInstance().y2;
        }
        // Added at the common H5 level; the show is logged before the opening animation starts.
        viewAction.addView(LiveVideoLevel.LEVEL_COMMON_H5, treasureBoxPager.getRootView(), layoutParams);
        TreasureBoxLog.sno100_2(liveAndBackDebug, TreasureBoxLog.EVENT_TYPE_1V6, hasCard);
        treasureBoxPager.startShowAnima();
    }
}
