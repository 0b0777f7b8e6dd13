/*
 * Drives the record-reward feature of a course video. It fetches reward points from a configured
 * endpoint, shows a progress bar and a sign-in flow in a pager, and hands H5 pages to the common
 * H5 plugin. The constructor registers for "commonH5" bus events, builds the pager and sends a
 * sign request at once; the response fills rewardTimeList, which findCurrentReward and getProgress
 * then read while setProgress receives player positions in milliseconds. When the H5 page reports
 * the "danKaPai" action, onChanged shows the card view and then claims the sign-in card, and the
 * reply to that claim flips the card. findIndex is shared state: findCurrentReward sets it once,
 * only a refresh clears it, and getProgress can move it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.bll;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.entity.CardEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view.CardGameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.GetRewardPointsParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RecordCardEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RecordRewardEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.http.RecordRewardHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.pager.IRecordReward;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.pager.RecordRewardPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordRewardBll implements Observer<PluginEventData> {
    public static final String TAG = "RecordRewardBll";
    public static final String REFRESH = "refresh";
    /**
     * Operation type of the first request; loadH5 also uses it to decide whether to add the
     * bossAjax address.
     */
    private static final String SIGN = "sign";
    /**
     * 是否第一次进入此页面
     */
    private boolean firstEnter = false;
    /**
     * Set when the points response has no pending sign-in point or when the sign-in claim
     * succeeds; nothing here clears it.
     */
    public boolean isSign = false;
    private RecordRewardEntity recordRewardEntity;
    /**
     * Index into rewardTimeList of the next unclaimed point, or -1 when none was found or no
     * search has run yet.
     */
    int findIndex = -1;
    /**
     * 后台配置获取积分分数
     */
    private List<RewardPointEntity> rewardTimeList;
    protected IRecordReward recordRewardPager;
    CardGameView cardGameView;
    /**
     * Interaction id of the card view last shown; the sign-in success and failure logs reuse it.
     */
    private String signInteractionId;
    BaseLivePluginDriver baseLivePluginDriver;
    ILiveRoomProvider liveRoomProvider;

    /**
     * Last player position in milliseconds. It stays 0 until the first setProgress call, which
     * makes findCurrentReward fall back to the entry config.
     */
    long currentPlayerProgress;
    /**
     * Full width of the reward bar, returned whenever there is nothing to interpolate between.
     */
    private int maxProgress = 600;
    /**
     * curTime and nextTime are the begin times, in seconds, of the two points around findIndex;
     * they keep old values when getProgress does not update them.
     */
    int curTime;
    int nextTime;


    /**
     * URL of the last H5 page this class loaded, compared against destroy events in onChanged.
     */
    private String rewardLoadH5Url = "";
    /**
     * Sent to the server as isPlayback, 0 when live and 1 otherwise.
     */
    private boolean isLive;
    private final RecordRewardHttpManager recordRewardHttpManager;
    protected final DLLoggerToDebug mLogtf;
    private ILiveLogger liveAndBackDebug;

    /**
     * Order matters: the pager must exist before the sign response calls initPointData, and the
     * HTTP manager must be built before requestRewardPoints uses it.
     */
    public RecordRewardBll(Context context, LiveHttpAction liveHttpAction, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, boolean isLive) {
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.liveAndBackDebug = this.baseLivePluginDriver.getDLLogger();
        this.mLogtf = baseLivePluginDriver.getDLLoggerToDebug();
        this.isLive = isLive;
        PluginEventBus.register(baseLivePluginDriver, "commonH5", this);
        createPager();
        recordRewardHttpManager = new RecordRewardHttpManager(liveHttpAction);
        requestRewardPoints(SIGN);
    }

    public void createPager() {
        this.recordRewardPager = new RecordRewardPager(this.liveRoomProvider.getWeakRefContext().get(), this, this.liveRoomProvider,mLogtf);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        LiveViewRegion liveViewRegion = new LiveViewRegion("chat_message");
        // The pager goes into the chat_message region at the view level configured under
        // reward_view.
        String level = this.baseLivePluginDriver.getPluginConfData().getViewLevel("reward_view");
        this.liveRoomProvider.addView(this.baseLivePluginDriver, this.recordRewardPager, level, liveViewRegion);
    }

    /**
     *
     * @param operType 请求类型 sign:签到 ;refresh:刷新；其他：打开H5
     */
    public void requestRewardPoints(String operType) {
        // The endpoint is read from the module's init JSON under pointsGetURL; all three operation
        // types send the same parameters.
        String url = LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(),"pointsGetURL");
        recordRewardHttpManager.requestPoints(url, getRewardPointParams(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The parsed response replaces recordRewardEntity, which updateCardNum,
                // getRewardEntity and onChanged read later.
                recordRewardEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), RecordRewardEntity.class);
                mLogtf.d("requestPoints===" + recordRewardEntity.toString());
                if(SIGN.equals(operType)){//签到需要单独处理
                    rewardTimeList = recordRewardEntity.getPoints();
                    // A missing points list becomes an empty one, so checkIsSign,
                    // findCurrentReward and isComplete can iterate without null checks.
                    if(rewardTimeList == null){
                        rewardTimeList = new ArrayList<>();
                    }
                    RewardPointEntity signEntity = checkIsSign();
                    updateCardNum(1);//更新才力值
                    // A pending sign-in point means the student must sign first, so the plan page
                    // opens with that point's id instead of resuming the player.
                    if (signEntity != null) {
                        loadH5((JSONObject) responseEntity.getJsonObject(),signEntity.getInteractionId(),operType,"rewardPlan");
                    }else {//已经签到
                        firstEnter = false;
                        isSign = true;
                        startPlayer();
                    }
                    // This runs after the list is set; on this first pass findIndex is still -1,
                    // so a target is actually searched for.
                    findCurrentReward();
                    if (recordRewardPager != null) {
                        recordRewardPager.initPointData(recordRewardEntity.getPoints());//刷新总进度条数据
                    }
                }else if(REFRESH.equals(operType)){
                    rewardTimeList = recordRewardEntity.getPoints();
                    if(rewardTimeList == null){
                        rewardTimeList = new ArrayList<>();
                    }
                    // Clearing findIndex makes findCurrentReward search again against the new
                    // statuses; otherwise the index cached before the claim would stay.
                    findIndex = -1;
                    findCurrentReward();
                    isComplete();//是否已经领取完成
                    if (recordRewardPager != null) {
                        recordRewardPager.initPointData(recordRewardEntity.getPoints());//刷新总进度条数据
                    }
                    updateCardNum(1);
                } else { //打开H5
                    // Any other operType opens the getCards page with no interaction id, and
                    // loadH5 adds the bossAjax address.
                    loadH5((JSONObject)responseEntity.getJsonObject(),"",operType,"getCards");
                }
            }
        });
    }

    /**
     * Returns the point at receiveIndex, or a placeholder with pointType -1 when the course is
     * finished or receiveIndex is -1. isAllReceive picks which of two fixed title and message
     * pairs the placeholder gets. For example, an unfinished course with receiveIndex 2 returns
     * rewardTimeList.get(2) unchanged.
     */
    public RewardPointEntity getRewardEntity(boolean isAllReceive, int receiveIndex) {
        RewardPointEntity receiveEntity;

        if (liveRoomProvider.getDataStorage().getEnterConfig().isFinishCourse()) {
            if (isAllReceive) {
                receiveEntity = new RewardPointEntity();
                receiveEntity.setPointType(-1);
                receiveEntity.setTitle("\u7ed9\u4f60\u70b9\u4e2a\u8d5e");
                receiveEntity.setMessage("\u5956\u52b1\u5df2\u7ecf\u5168\u90e8\u9886\u53d6\u4e86");
            } else {
                receiveEntity = new RewardPointEntity();
                receiveEntity.setPointType(-1);
                receiveEntity.setTitle("\u6709\u5956\u52b1\u672a\u9886\u53d6~");
                receiveEntity.setMessage("\u52a0\u6cb9\u54e6~\u7ee7\u7eed\u52aa\u529b~");
            }
        } else if (receiveIndex == -1) {
            if (isAllReceive) {
                //点个赞
                receiveEntity = new RewardPointEntity();
                receiveEntity.setPointType(-1);
                receiveEntity.setTitle("\u7ed9\u4f60\u70b9\u4e2a\u8d5e");
                receiveEntity.setMessage("\u5956\u52b1\u5df2\u7ecf\u5168\u90e8\u9886\u53d6\u4e86");
            } else {
                receiveEntity = new RewardPointEntity();
                receiveEntity.setPointType(-1);
                receiveEntity.setTitle("\u6709\u5956\u52b1\u672a\u9886\u53d6~");
                receiveEntity.setMessage("\u52a0\u6cb9\u54e6~\u7ee7\u7eed\u52aa\u529b~");

            }
        } else {
            // receiveIndex must be a valid index here, and rewardTimeList is filled only by a
            // points response.
            receiveEntity = rewardTimeList.get(receiveIndex);
        }
        return receiveEntity;
    }


    /**
     * 更新才力值
     */
    private void updateCardNum(int type){
        // Nothing is published when the response has no card object; otherwise the gold and card
        // count go out through AchieveEventBridge with the given update type.
        if(recordRewardEntity.getCard() != null) {
            AchievementEntity achievementEntity = new AchievementEntity();
            achievementEntity.setUpdateType(type);
            achievementEntity.setGold(recordRewardEntity.getGold());//金币
            achievementEntity.setCardNum(recordRewardEntity.getCard().getCardNum());//才力值
            AchieveEventBridge.achieveUpdate(this.getClass(), 191,achievementEntity);
        }
    }

    /**
     * Finds the first unclaimed point (status 0) that begins at or after the current position in
     * seconds and caches its index. It does nothing while findIndex is set or once the course is
     * finished, so a refresh must clear findIndex to force a new search.
     */
    public void findCurrentReward() {
        if (findIndex != -1) {
            return;
        }

        if (liveRoomProvider.getDataStorage().getEnterConfig().isFinishCourse()) {
            return;
        }

        long playProgress = currentPlayerProgress / 1000;

        // A position of 0 or less means no player callback has arrived yet, so the stored entry
        // progress is used instead.
        if (playProgress <= 0) {
            playProgress = liveRoomProvider.getDataStorage().getEnterConfig().getPlayProgress();
        }
        int count = rewardTimeList.size();
        for (int i = 0; i < count; i++) {
            RewardPointEntity timeEntity = rewardTimeList.get(i);
            // For begin times 0, 100 and 200 with statuses 1, 0 and 0 at position 50 s, index 0
            // fails the status test and index 1 matches, so findIndex becomes 1.
            if (findIndex == -1 && timeEntity.getPointStatus() == 0 && timeEntity.getBeginTime() >= playProgress) {
                findIndex = i;
                mLogtf.d("findIndex===" + findIndex);
                break;
            }
        }
    }

    /**
     * 积分是否已经全部领取完成
     */
    private boolean isComplete() {
        // An empty list counts as complete.
        for (int i = 0; i < rewardTimeList.size(); i++) {
            if (rewardTimeList.get(i).getPointStatus() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 播放器开始播放
     */
    private void startPlayer() {
        // Called once sign-in is known to be done or the card view closes, so playback resumes
        // only after the sign-in step.
        PlayerActionBridge.replay(this.getClass());
        PlayerActionBridge.setVolume(this.getClass(), 100.0F);
    }

    public void onPlayOpenSuccess() {
        if (recordRewardPager != null) {
            recordRewardPager.startPlayVideo();
        }
    }

    /**
     * 检测是否签到
     */
    public RewardPointEntity checkIsSign() {
        // Returns the first sign-in point (type 1) still at status 0, or null when no such point
        // exists; rewardTimeList must already be set.
        for (RewardPointEntity timeEntity : rewardTimeList) {
            if (timeEntity.getPointType() == 1 && timeEntity.getPointStatus() == 0) {//未签到
                return timeEntity;
            }
        }
        return null;
    }

    /**
     * 视频进度回调
     */
    public void setProgress(long currentPosition) {
        // Stored before getProgress runs, because findCurrentReward inside it reads this value.
        this.currentPlayerProgress = currentPosition;
        if (recordRewardPager != null) {
            int progress = getProgress(currentPosition);
            recordRewardPager.setRewardProgress(progress);
            // The per-point countdown is only updated while a target point exists; nextTime is the
            // begin time of that target, in seconds like the position handed on.
            if (findIndex != -1) {
                recordRewardPager.setProgress(currentPosition / 1000,nextTime);
            }

        }
    }

    /**
     * 根据progress返回当前进度值，0-600；左侧到右侧
     */
    private int getProgress(long progress) {
        // With no points, the bar is shown as full.
        if (rewardTimeList == null || rewardTimeList.size() == 0) {
            return maxProgress;
        }
        int count = rewardTimeList.size();
        findCurrentReward();
        if (findIndex == -1) {//当前视频已经全部领取完成
            return maxProgress;
        }
        if (findIndex == 0) {//findIndex为0时取第二个奖励点的相关信息
            // The new value is written back to findIndex, so later calls and setProgress keep
            // using 1 until a refresh clears it; the bar then interpolates between points 0 and 1.
            findIndex = findIndex + 1;
        }
        // With a single point, findIndex becomes 1 and this guard fails, leaving curTime and
        // nextTime unchanged; the count check below then returns 0.
        if (findIndex <= rewardTimeList.size() - 1) {
            curTime = rewardTimeList.get(findIndex - 1).getBeginTime();
            nextTime = rewardTimeList.get(findIndex).getBeginTime();
        }
        if (count == 1 || nextTime - curTime == 0) {//只有一个奖励点或间隔为0
            return 0;
        }
        // Worked example: 4 points, maxProgress 600, each segment is 600 / 3 = 200; with findIndex
        // 2, curTime 100, nextTime 200 and progress 150000 ms the result is 1 * 200 + (50 * 200) / 100 =
        // 300. The division is integer, so with 8 points each segment is 600 / 7 = 85 and the bar
        // stops short of 600.
        int position = (int) ((findIndex - 1) * (maxProgress / (count - 1)) + ((progress / 1000 - curTime) * (maxProgress / (count - 1)) / (nextTime - curTime)));
        return position;
    }

    public void requestSignReward() {
        // Claims the sign-in card at the endpoint configured under getCardBySignURL.
        String  url = LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(),"getCardBySignURL");
        recordRewardHttpManager.receiveReward(url, getRewardPointParams(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                isSign = true;
                // firstEnter marks a sign-in made in this session, so onDestory logs how long the
                // student stayed.
                firstEnter = true;
                CardGameLog.sno100_3(liveAndBackDebug, signInteractionId,true);
                RecordCardEntity cardEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), RecordCardEntity.class);
                List<CardEntity> cardEntities = cardEntity.getCards();
                // Only the first returned card is shown, and only when showCardViewAnimation has
                // already created the card view.
                if (cardEntities != null && cardEntities.size() > 0) {
                    showSignCardInfoAnimation(cardEntities.get(0));//显示卡牌
                }
            }

            @Override
            public void onPmError(ResponseEntity errorMsg) {
                super.onPmError(errorMsg);
                CardGameLog.sno100_3(liveAndBackDebug, signInteractionId,false);
                // After a failed claim the student sees a toast and is sent back to the live room.
                firstEnter = false;
                BigLiveToast.showToast("签到失败");
                liveRoomProvider.backLiveRoom();
            }
        });
    }

    /**
     * 展示所有卡牌
     */
    public void showCardViewAnimation(String interactionId) {
        // Builds the card view in the live_video region at the card_view level and starts it with
        // auto-open and without the click tip. The sno100_1 log is written before start and
        // sno100_2 after it.
        cardGameView = new CardGameView(liveRoomProvider.getWeakRefContext().get(), false, baseLivePluginDriver, liveRoomProvider);
        cardGameView.setCardListener(new CardGameListener() {
            @Override
            public void onClickSmallCard(String interactionId) {

            }

            @Override
            public void onSmallToRight(String interactionId) {

            }

            @Override
            public void onClickClose() {
                if (cardGameView != null) {
                    cardGameView.setCardListener(null);
                    liveRoomProvider.removeView(cardGameView);
                    cardGameView.onDestroy();
                    cardGameView = null;
                    requestRewardPoints(REFRESH);
                }

                startPlayer();

            }

            @Override
            public void onClickCard(String interactionId) {
            }
        });
        // Saved before the sign request goes out, so its success and failure logs carry this id.
        signInteractionId = interactionId;
        LiveViewRegion region = new LiveViewRegion("live_video");
        String level = baseLivePluginDriver.getPluginConfData().getViewLevel("card_view");
        liveRoomProvider.addView(baseLivePluginDriver, cardGameView, level, region);
        CardGameLog.cardType = "1";
        CardGameLog.sno100_1(liveAndBackDebug, interactionId);
        this.cardGameView.setInteractionId(interactionId);
        this.cardGameView.setShowClickTip(false);
        this.cardGameView.setAutoOpenCard(true);
        // The card turns over by itself after 30000 unless showSignCardInfoAnimation calls
        // closeAutoOpen first.
        this.cardGameView.setAutoOpenTime(30000);
        this.cardGameView.startShowCardView();
        CardGameLog.sno100_2(liveAndBackDebug, interactionId);
    }

    /**
     * 展示每张牌
     */
    public void showSignCardInfoAnimation(CardEntity cardEntity) {
        // Does nothing when no card view is showing.
        if (cardGameView != null) {
            cardGameView.closeAutoOpen();
            cardGameView.showOverturnLottie();
            cardGameView.setCardInfo(cardEntity);
        }
    }

    /**
     * Builds the request body shared by the points and sign-in calls from the room's stored plan,
     * course and user info.
     */
    private GetRewardPointsParams getRewardPointParams() {
        GetRewardPointsParams params = new GetRewardPointsParams();
        params.setBizId(liveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        // Ids that fail to parse are sent as 0; classId stays unset when there is no course info.
        params.setPlanId(XesConvertUtils.tryParseInt(liveRoomProvider.getDataStorage().getPlanInfo().getId(),0));
        if (liveRoomProvider.getDataStorage().getCourseInfo() != null) {
            params.setClassId(liveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        }
        params.setStuId(XesConvertUtils.tryParseInt(liveRoomProvider.getDataStorage().getUserInfo().getId(),0));
        params.setIsPlayback(isLive ? 0 : 1);
        params.setStuCouId(liveRoomProvider.getDataStorage().getPlanInfo().getStuCouId());
        return params;
    }

    public int getFindIndex() {
        return findIndex;
    }

    /**
     * Unregisters from the bus, logs the stay time in seconds if sign-in happened in this session,
     * and tears down any card view without refreshing the points or resuming the player.
     */
    public void onDestory() {
        PluginEventBus.unregister("commonH5", this);
        if (firstEnter) {
            LiveRoomLog.firstArriveStay(liveAndBackDebug, currentPlayerProgress / 1000);
        }
        if (cardGameView != null) {
            cardGameView.setCardListener(null);
            liveRoomProvider.removeView(cardGameView);
            cardGameView.onDestroy();
            cardGameView = null;
        }
    }

    public void loadH5(JSONObject jsonObject,String interActId,String operType,String page){
        try {
            // For calls other than sign-in, the bossAjax address is written into the response JSON
            // passed in, so that object is changed in place.
            if(!SIGN.equals(operType)){ //SIGN接口不需要传boss地址
                jsonObject.put("bossAjax", LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(),"bossURL"));
            }
            // The URL is kept so onChanged can tell which destroy event belongs to this page.
            rewardLoadH5Url = LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(),"pointsH5URL")+"?page="+page;
            JSONObject data = new JSONObject();
            try {
                data.put("h5Type", LCH5Config.RECORD_REWARD_H5);
                data.put("h5Url", rewardLoadH5Url);
                data.put("interactId",interActId);
                data.put("extraUrlArgs", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The event is sent even if filling data threw, in which case it holds only the keys
            // set before the error.
            CommonH5EventBridge.loadCommonH5(getClass(), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Destroy events from other H5 pages are ignored by comparing URLs; when the student
        // closed this page with a click, the room returns to the live room.
        if ("commonH5_destroy".equals(pluginEventData.getOperation())) {
            String destroyUrl = pluginEventData.optString("commonH5_destroy_url", "");
            if (rewardLoadH5Url.equals(destroyUrl)) {
                boolean isClick = pluginEventData.getBoolean("commonH5_destroy_isClick");
                if (isClick) {
                    liveRoomProvider.backLiveRoom();
                }
            }
        } else if ("commonH5_action".equals(pluginEventData.getOperation())) {
            String action = pluginEventData.optString("commonH5_action_key", "");
            // The card view is created before the claim is sent, so the success callback finds it
            // and flips the first card. The first type-1 point is used whatever its status, and
            // recordRewardEntity must already be set by a points response.
            if ("danKaPai".equals(action)) {//领取签到卡牌
                for (RewardPointEntity entity:recordRewardEntity.getPoints()) {
                    if (entity.getPointType() == 1 ) {
                        showCardViewAnimation(entity.getInteractionId());
                        break;
                    }
                }
                requestSignReward();

            }
        }
    }
}
