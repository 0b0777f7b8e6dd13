/*
 * Runs the reward-point flow for a lesson video. On construction it fetches the student's reward
 * points, then either loads a sign-in H5 page, when an unclaimed sign-in point exists, or starts
 * the player. A sign-in event from that page opens a card-flip view and submits the claim; the
 * claim's response fills the card, and closing the view refetches the points and resumes play. The
 * fetched list, the locked index of the next unclaimed point and the segment bounds
 * curTime/nextTime are shared state that setProgress turns into a bar position from 0 to 600. The
 * host must call onDestory to unregister from EventBus and remove any card view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.bll;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.entity.CardEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.view.CardGameView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5ManagerAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll.CommonH5ActionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.GetRewardPointsParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.RecordCardEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.RecordRewardEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.RewardPointEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.http.RecordRewardHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.pager.IRecordReward;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.pager.RecordRewardHalfPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.pager.RecordRewardPager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordRewardBll extends BusinessBaseBll {

    public static final String TAG = "RecordRewardBll";
    /**
     * Created in the constructor after createPager, and used by every point fetch and sign-in
     * claim.
     */
    private final RecordRewardHttpManager recordRewardHttpManager;
    private RecordRewardEntity recordRewardEntity;
    /**
     * Points from the latest fetch, with null replaced by an empty list, so the loops over it
     * never meet null after the first successful fetch.
     */
    private List<RewardPointEntity> rewardTimeList;
    private IRecordReward recordRewardPager;
    private static final String SIGN = "sign";
    public static final String REFRESH = "refresh";
    /**
     * Interaction id of the sign-in point shown in the card view, kept so the claim callbacks can
     * log against it.
     */
    private String signInteractionId;
    /**
     * 是否是第一次进入视频 进入有效学习时，是第一次进入时上传 stay 数据
     */
    private boolean firstEnter = false;
    private LiveAndBackDebug liveAndBackDebug;
    /**
     * 是否签到了
     */
    public boolean isSign = false;
    /**
     * Index into rewardTimeList of the next unclaimed point at or after the play position; -1
     * means none is locked yet, and only a refresh fetch resets it.
     */
    int findIndex = -1;
    CardGameView cardGameView;
    /**
     * Full scale of the reward bar, returned when there are no points or no upcoming point.
     */
    private int maxProgress = 600;
    boolean isLive = false;
    /**
     * curTime and nextTime bound the segment the play position is in; getProgress writes them and
     * setProgress reads nextTime.
     */
    int curTime;
    int nextTime;
    private final LogToFile mLogtf;
    /**
     * URL of the last H5 page loaded by loadH5, used to match closeWebview events to that page.
     */
    private String rewardLoadH5Url = "";

    public RecordRewardBll(Context context, LiveHttpAction liveHttpAction, LiveViewAction liveViewAction, LiveGetInfo
            getInfo, LiveAndBackDebug liveAndBackDebug, boolean isLive) {
        super(context, liveViewAction, getInfo);
        this.isLive = isLive;
        this.liveAndBackDebug = liveAndBackDebug;
        this.mLogtf = new LogToFile(context, TAG);
        EventBus.getDefault().register(this);
        // The pager must exist before the first fetch, because its callback passes the points to
        // it.
        createPager();
        recordRewardHttpManager = new RecordRewardHttpManager(liveHttpAction, getInfo);
        //进入直播请求见赏中心数据
        requestRewardPoints(SIGN);

    }

    /**
     * 创建布局
     */
    public void createPager() {
        // Pattern 17 gets a full-screen pager added to the reward layer; other patterns get a half
        // pager that is given the view manager.
        if (mGetInfo.getPattern() == 17) {
            recordRewardPager = new RecordRewardPager(mContext, this, mLogtf, mGetInfo);
            RelativeLayout.LayoutParams recordLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                    .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mViewManager.addView(LiveVideoLevel.LEVEL_MES_RECORD_REWARD, recordRewardPager.getView(),
                    recordLayoutParams);
        } else {
            recordRewardPager = new RecordRewardHalfPager(mContext, mViewManager, mGetInfo);

        }

    }

    /**
     * 从接口获取见赏中心数据
     * type 请求类型。签到：sign；更新数据：refresh；其他类型加载领卡页面
     */
    public void requestRewardPoints(String type) {

        // The callback parses the response into recordRewardEntity, which later updateCardNum
        // calls and the danKaPai event handler read.
        recordRewardHttpManager.requestPoints(getRewardPointParams(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                //请求成功
                recordRewardEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString
                        (), RecordRewardEntity.class);
                mLogtf.d("requestPoints===" + recordRewardEntity.toString());
                // On sign, checkIsSign has to run after rewardTimeList is set, since it scans that
                // list.
                if (SIGN.equals(type)) {
                    rewardTimeList = recordRewardEntity.getPoints();
                    if (rewardTimeList == null) {
                        rewardTimeList = new ArrayList<>();
                    }
                    //判断是否签到，如果没有签到加载签到H5，否则开始播放视频
                    RewardPointEntity rewardPointEntity = checkIsSign();
                    // Pushes the fetched gold and card counts to the achievement module, if that
                    // module is provided.
                    updateCardNum(1);
                    if (rewardPointEntity != null) {
                        // An unclaimed sign-in point exists, so the sign-in H5 is loaded with the
                        // raw response as its URL arguments, and play does not start here.
                        loadH5((JSONObject) responseEntity.getJsonObject(), rewardPointEntity.getInteractionId(), type,
                                "rewardPlan");
                    } else {
                        // Already signed in: firstEnter stays false, so onDestory logs no stay
                        // time for this visit.
                        firstEnter = false;
                        isSign = true;
                        startPlayer();
                    }
                    findCurrentReward();
                    if (recordRewardPager != null) {
                        recordRewardPager.initPointData(recordRewardEntity.getPoints());
                    }

                } else if (REFRESH.equals(type)) {
                    rewardTimeList = recordRewardEntity.getPoints();
                    if (rewardTimeList == null) {
                        rewardTimeList = new ArrayList<>();
                    }

                    // A refresh follows a claim, so the lock is cleared and the next unclaimed
                    // point is searched again from the current position.
                    findIndex = -1;
                    findCurrentReward();
                    // 全部领取
                    isComplete();
                    if (recordRewardPager != null) {
                        recordRewardPager.initPointData(recordRewardEntity.getPoints());
                    }
                    updateCardNum(1);
                } else {
                    // Any type other than sign or refresh opens the card-collection page, with no
                    // interaction id.
                    loadH5((JSONObject) responseEntity.getJsonObject(), "", type, "getCards");
                }
            }
        });

    }

    /**
     * 有效学习物料信息
     *
     * @param ifBase 没有当前物料时使用；true：奖励已全部领取；false：有奖励未领取
     * @param i      数组list 顺序
     * @return 物料信息
     */
    public RewardPointEntity getRewardEntity(boolean ifBase, int i) {
        RewardPointEntity rewardPointEntity;
        // When the course is finished, or no index is given, a placeholder with point type -1 is
        // built; ifBase only picks between the all-claimed text and the still-pending text.
        if (mGetInfo.isFinishCourse()) {
            if (ifBase) {
                rewardPointEntity = new RewardPointEntity();
                rewardPointEntity.setPointType(-1);
                rewardPointEntity.setTitle("给你点个赞");
                rewardPointEntity.setMessage("奖励已经全部领取了");
            } else {
                rewardPointEntity = new RewardPointEntity();
                rewardPointEntity.setPointType(-1);
                rewardPointEntity.setTitle("有奖励未领取~");
                rewardPointEntity.setMessage("加油哦~继续努力~");
            }
        } else {
            if (i == -1) {
                if (ifBase) {
                    rewardPointEntity = new RewardPointEntity();
                    rewardPointEntity.setPointType(-1);
                    rewardPointEntity.setTitle("给你点个赞");
                    rewardPointEntity.setMessage("奖励已经全部领取了");
                } else {
                    rewardPointEntity = new RewardPointEntity();
                    rewardPointEntity.setPointType(-1);
                    rewardPointEntity.setTitle("有奖励未领取~");
                    rewardPointEntity.setMessage("加油哦~继续努力~");
                }
            } else {
                // Otherwise the caller's index must be valid for the current rewardTimeList.
                rewardPointEntity = rewardTimeList.get(i);
            }

        }
        return rewardPointEntity;

    }

    /**
     * updateCardNum is the update type passed on to the achievement module; this class always
     * passes 1.
     */
    private void updateCardNum(int updateCardNum) {
        IAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        // Only called after a fetch has succeeded, so recordRewardEntity is set; nothing is sent
        // when the response has no card object.
        if (iAchievementAction != null && recordRewardEntity.getCard() != null) {
            UpdateRequest updateRequest = new UpdateRequest();
            updateRequest.setUpdateType(updateCardNum);
            updateRequest.setGoldNum(recordRewardEntity.getGold());
            updateRequest.setCardNum(recordRewardEntity.getCard().getCardNum());
            iAchievementAction.update(updateRequest);
        }
    }

    /**
     * 从列表找到当前播放需要打开的物料
     */
    public void findCurrentReward() {
        // Once an index is found it stays locked until a refresh sets it back to -1, so seeking
        // does not move it.
        if (findIndex != -1) {
            return;//锁定最新的index
        }
        if (mGetInfo.isFinishCourse()) {
            return;
        }
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            // The player reports milliseconds and is divided to seconds here to compare with
            // getBeginTime.
            long currentPosition = basePlayerFragment.getCurrentPosition() / 1000;
            // Before playback has a position, the stored play progress from the lesson info is
            // used.
            if (currentPosition <= 0) {
                currentPosition = mGetInfo.getPlayProgress();
            }
            // Takes the first point with status 0 whose begin time is at or after the position.
            // Example: begin times 0, 120, 300 with statuses 1, 0, 0 at position 150 gives index
            // 2, and at position 100 gives index 1.
            for (int i = 0; i < rewardTimeList.size(); i++) {
                RewardPointEntity rewardPointEntity = rewardTimeList.get(i);
                if (findIndex == -1 && rewardPointEntity.getPointStatus() == 0 && rewardPointEntity.getBeginTime() >=
                        currentPosition) {
                    findIndex = i;
                    mLogtf.d("findIndex===" + findIndex);
                    return;
                }
            }
        }
    }

    /**
     * 判断是否全部领取完奖励了
     *
     * @return true 全部领取了，false 有未领取
     */
    private boolean isComplete() {
        // An empty list counts as all claimed and returns true.
        for (int i = 0; i < rewardTimeList.size(); i++) {
            if (rewardTimeList.get(i).getPointStatus() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 开始视频播放和声音
     */
    private void startPlayer() {
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext,
                BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            // Volume is set to full on both channels each time play is started here.
            basePlayerFragment.start();
            basePlayerFragment.setVolume(1, 1);

        }
    }

    /**
     * 视频打开成功后通知奖励布局
     */
    public void onPlayOpenSuccess() {
        if (recordRewardPager != null) {
            recordRewardPager.startPlayVideo();
        }
    }

    /**
     * 检查是否签到了
     *
     * @return 未领取的签到物料，已签到时为 null
     */
    public RewardPointEntity checkIsSign() {
        // Returns the first point of type 1 with status 0, or null when the list has none.
        RewardPointEntity pointEntity = null;
        for (RewardPointEntity rewardPointEntity : rewardTimeList) {
            if (rewardPointEntity.getPointType() == 1 && rewardPointEntity.getPointStatus() == 0) {
                pointEntity = rewardPointEntity;
                break;
            }
        }
        return pointEntity;
    }

    /**
     * @param currentTimes 当前时间
     * @param toatalTime   总时长（未使用）
     */
    public void setProgress(long currentTimes, long toatalTime) {
        if (recordRewardPager != null) {
            // getProgress runs first because it refreshes nextTime, which the next call passes to
            // the pager.
            int progress = getProgress(currentTimes);
            recordRewardPager.setRewardProgress(progress);
            // The countdown to the next point is only updated while a target point is locked.
            if (findIndex != -1) {
                recordRewardPager.setProgress(currentTimes, nextTime);
            }
        }
    }

    /**
     * 通过当前视频时间获取seekBar需要设置的点
     *
     * @param currentTimes 时间
     */
    private int getProgress(long currentTimes) {
        // With no points, or no upcoming unclaimed point, the bar shows full scale.
        if (rewardTimeList == null || rewardTimeList.size() == 0) {
            return maxProgress;
        }
        int listSize = rewardTimeList.size();
        // May lock findIndex as a side effect.
        findCurrentReward();
        if (findIndex == -1) {

            return maxProgress;
        } else {
            // Index 0 has no earlier point to start a segment, so the shared field is moved to 1;
            // after this getFindIndex also returns 1.
            if (findIndex == 0) {
                findIndex += 1;
            }
            // With a single point the bump gives index 1, which fails this check, so the old
            // bounds are kept and the size check below returns 0.
            if (findIndex <= rewardTimeList.size() - 1) {
                //因为是当前值的下一个，所以-1；暂时是秒，取得之后再调整
                curTime = rewardTimeList.get(findIndex - 1).getBeginTime();

                nextTime = rewardTimeList.get(findIndex).getBeginTime();
            }
            // Returns 0 for a single point or a zero-length segment, so the division below never
            // divides by zero.
            if (listSize == 1 || nextTime - curTime == 0) {
                return 0;
            }
            // Each gap between points gets maxProgress / (n-1) units, and the position within the
            // gap is scaled linearly; currentTimes must be in the same unit as the begin times.
            // Example: n=4 (200 per gap), begin times 0, 120, 300, 500, index 2, time 210: 1*200 +
            // 90*200/180 = 300.
            return (int) ((findIndex - 1) * (maxProgress / (listSize - 1)) + (currentTimes - curTime) * (maxProgress /
                    (listSize - 1)) / (nextTime - curTime));
        }
    }


    /**
     * Handles H5 events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventH5PagerNotice(CommonH5ActionEvent event) {
        // Only a close from the page this class loaded counts; when its data has isClick true, the
        // hosting activity is finished.
        if ("closeWebview".equals(event.getAction()) && rewardLoadH5Url.equals(event.getH5Url())) {
            String data = event.getData();
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.optBoolean("isClick")) {
                    if (mContext != null) {
                        ((Activity) mContext).finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("danKaPai".equals(event.getAction())) {
            //签到领奖品
            for (RewardPointEntity rewardPointEntity : recordRewardEntity.getPoints()) {
                // Opens the card view for the first sign-in point before the claim is sent, so the
                // success callback has a view to flip.
                if (rewardPointEntity.getPointType() == 1) {
                    //打开卡片动画(30秒后自动点击卡牌)
                    showCardViewAnimation(rewardPointEntity.getInteractionId());
                    break;
                }
            }
            // Uses the same parameters as the point fetch.
            requestSignReward();
        }

    }

    /**
     * 点击签到领取奖品
     */
    public void requestSignReward() {
        recordRewardHttpManager.receiveReward(getRewardPointParams(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // firstEnter is only set true here, which makes onDestory log the stay time.
                isSign = true;
                firstEnter = true;
                CardGameLog.sno100_3(liveAndBackDebug, signInteractionId, true);
                RecordCardEntity cardEntity = JsonUtil.jsonToObject(responseEntity
                        .getJsonObject().toString(), RecordCardEntity.class);
                List<CardEntity> cardEntityList = cardEntity.getCards();

                // Only the first returned card is shown; an empty or missing list leaves the card
                // view running with auto-open.
                if (cardEntityList != null && cardEntityList.size() > 0) {
                    showSignCardInfoAnimation(cardEntityList.get(0));
                }

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                CardGameLog.sno100_3(liveAndBackDebug, signInteractionId, false);
                // A failed sign-in shows a toast and leaves the lesson, finishing the activity
                // when the context is one.
                firstEnter = false;
                BigLiveToast.showToast("签到失败");
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
    }

    public void showCardViewAnimation(String interactId) {

        // Creates a new view on each call; the field points to the latest one.
        cardGameView = new CardGameView(mContext, mViewManager, false, mGetInfo);
        cardGameView.setCardListener(new CardGameListener() {
            @Override
            public void onClickCard(String mInteractId) {

            }

            @Override
            public void onClickClose() {
                // Closing tears the view down in the same order as onDestory, then refetches
                // points as refresh so the claimed sign-in is reflected; the player is started
                // even if the view was already gone.
                if (cardGameView != null) {
                    cardGameView.setCardListener(null);
                    mViewManager.removeView(cardGameView.getRootView());
                    cardGameView.onDestroy();
                    cardGameView = null;
                    //点击完成后重新调取接口列表
                    requestRewardPoints(REFRESH);


                }
                startPlayer();
            }

            @Override
            public void onClickSmallCard(String mInteractId) {
            }

            @Override
            public void onSmallToRight(String mInteractId) {

            }

        });
        // Stored before logging so later claim logs use the same id.
        signInteractionId = interactId;
        mViewManager.addView(LiveVideoLevel.LEVEL_REDPACKAGE, cardGameView.getRootView());
        // cardType is static on CardGameLog, so this setting also applies to other users of that
        // log.
        CardGameLog.cardType = "1";
        CardGameLog.sno100_1(liveAndBackDebug, interactId);

        cardGameView.setInteractionId(interactId);
        cardGameView.setShowClickTip(false);
        cardGameView.setAutoOpenCard(true);
        // If no card info arrives, the card opens by itself after 30000 ms, that is 30 seconds.
        cardGameView.setAutoOpenTime(30000);
        cardGameView.startShowCardView();
        CardGameLog.sno100_2(liveAndBackDebug, interactId);

    }

    public void showSignCardInfoAnimation(CardEntity cardEntity) {
        // Does nothing when the view was already closed or destroyed.
        if (cardGameView != null) {
            cardGameView.closeAutoOpen();
            cardGameView.showOverturnLottie();
            cardGameView.setCardInfo(cardEntity);
        }
    }

    /**
     * 获取http请求参数
     *
     * @return GetRewardPointsParams
     */
    private GetRewardPointsParams getRewardPointParams() {
        GetRewardPointsParams arts = new GetRewardPointsParams();
        arts.setBizId(mGetInfo.getBizId());
        // planId, classId and stuId fall back to 0 when their strings do not parse; classId is
        // left unset without student live info.
        arts.setPlanId(XesConvertUtils.tryParseInt(mGetInfo.getId(), 0));
        if (mGetInfo.getStudentLiveInfo() != null) {
            arts.setClassId(XesConvertUtils.tryParseInt(mGetInfo.getStudentLiveInfo().getClassId(), 0));
        }
        arts.setStuId(XesConvertUtils.tryParseInt(mGetInfo.getStuId(), 0));
        // isPlayback is 0 for live and 1 otherwise.
        arts.setIsPlayback(isLive ? 0 : 1);
        arts.setStuCouId(mGetInfo.getStuCouId());
        return arts;
    }

    public int getFindIndex() {
        return findIndex;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    public void onDestory() {
        // Unregisters first, so no H5 event reaches this object during teardown.
        EventBus.getDefault().unregister(this);
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext,
                BasePlayerFragment.class);
        // Logs the play position in seconds only after a successful sign-in in this session.
        if (firstEnter && basePlayerFragment != null) {
            LiveRoomLog.firstArriveStay(liveAndBackDebug, basePlayerFragment.getCurrentPosition() / 1000);
        }
        // Removes a card view still on screen without refetching points.
        if (cardGameView != null) {
            cardGameView.setCardListener(null);
            mViewManager.removeView(cardGameView.getRootView());
            cardGameView.onDestroy();
            cardGameView = null;
        }

    }

    /**
     * 加载奖励中心的H5
     */

    public void loadH5(JSONObject jsonObjectj, String interactionId, String type, String page) {
        // jsonObjectj is the fetch response and is changed in place: non-sign pages get a bossAjax
        // entry.
        JSONObject parmJson = null;
        try {
            if (!SIGN.equals(type)) {
                jsonObjectj.put("bossAjax", mGetInfo.getProperties(191, "bossURL"));
            }
            parmJson = jsonObjectj;
            // The URL is stored before sending, so the closeWebview event for this page matches
            // it.
            rewardLoadH5Url = mGetInfo.getProperties(191, "pointsH5URL") + "?page=" + page;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("h5Type", LCH5Config.MULTIPLE_CARD_GAME);
                jsonObject.put("h5Url", rewardLoadH5Url);
                jsonObject.put("interactId", interactionId);
                // The whole response object goes to the page as extra URL arguments.
                jsonObject.put("extraUrlArgs", parmJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //加载H5
            NewCommonH5ManagerAction newCommonH5ManagerAction = ProxUtil.getProxUtil().get(mContext, NewCommonH5ManagerAction.class);
            // When no H5 manager is provided, nothing is loaded and play is not started either.
            if (newCommonH5ManagerAction != null) {
                newCommonH5ManagerAction.sentDataToLoad(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
