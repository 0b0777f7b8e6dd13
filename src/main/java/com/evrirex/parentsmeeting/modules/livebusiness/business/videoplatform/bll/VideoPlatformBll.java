/*
 * Runs an honour ranking board shown over the live video and the praise traffic around it.
 * performShow stores the interaction, loads the praised ids cached for it and asks the HTTP helper
 * for the ranking; the helper was built with this object as its callback, so the result arrives in
 * getClassHonourRankingDetail. That method builds the bridge pager view, attaches it, mutes live
 * messages and starts a two-second loop. Praise clicks add to a concurrent per-student map that
 * the loop drains into one batched message. performClose disposes the subscriptions, drops pending
 * counts, detaches the view and restores live messages; back presses and each new ranking result
 * also call it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.bll;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.VideoPlatformLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.VideoPlatformSpUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PlatformEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PraiseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.UserEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.http.VideoPlatformHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.page.VideoPlatformBridgePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.page.VideoPlatformHttpHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：视频平台荣誉榜管理类
 */

public class VideoPlatformBll extends BusinessBaseBll implements LivePagerBack, IVideoPlatformContract
        .ICameraPresenter, IVideoPlatformContract.IHonourRankingDetail, IVideoPlatformContract.IPraiseClick,
        IVideoPlatformContract.ICloseView {
    /**
     * Taken from the runtime class, so a subclass logs and reports crashes under its own simple
     * name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * 互动id
     */
    private String interactionId;
    /**
     * 场次id
     */
    private String planId;
    /**
     * 学生id
     */
    private String stuId;
    /**
     * 班级id
     */
    private String classId;
    /**
     * 业务id，从直播信息获取
     */
    private int bizId;
    /**
     * 荣誉榜列表
     */
    private List<UserEntity> mStuList;
    /**
     * 已点赞学生id列表
     */
    private List<String> mPraisedStuIdList;
    /**
     * Holds the click and loop subscriptions. performClose calls clear(), which disposes them but
     * leaves the container usable, so a later show can add a new loop.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /* 荣誉榜类型 */
    private int honourType;
    /**
     * Null until the first performShow creates it, which is why the camera-status path checks it
     * before use.
     */
    private VideoPlatformHttpHelper mHttpHelperPager;
    /**
     * view管理者
     */
    private LiveViewAction mViewManager;
    /**
     * Set when a ranking result builds the board and set to null by performClose. A non-null value
     * makes the next ranking result close the old board first.
     */
    public View mViewRoot;
    private ILiveMsgService mMsgService;
    private VideoPlatformHttpManager mHttpManager;

    /**
     * 上课时间  ms
     */
    private long startTime;
    /**
     * 视频平台荣誉排行榜view接口
     */
    private IVideoPlatformContract.IVideoPlatformView mVideoPlatformView;

    private LiveHttpAction mLiveHttpAction;

    /**
     * Passed to the pager, and inverted to choose the screen projection type on the bottom
     * controller.
     */
    private boolean ywPlan;

    /**
     * The plan, student, class and business ids are copied once here. getStudentLiveInfo() is
     * dereferenced directly, so it must not return null.
     */
    public VideoPlatformBll(Context context, LiveAndBackDebug liveAndBackDebug, LiveViewAction viewManager, LiveGetInfo
            data, long sysTimeInterval, LiveHttpAction liveHttpAction, IVideoPlatformContract.ISendMessage
                                    iSendMessage, IVideoPlatformContract.IViewClosed viewClosed, boolean ywPlan) {
        super(context, viewManager, data);
        mLogToFile = new LogToFile(context, TAG);
        mLiveAndBackDebug = liveAndBackDebug;
        mSysTimeInterval = sysTimeInterval;
        mISendMessage = iSendMessage;
        mIViewClosed = viewClosed;
        planId = mGetInfo.getId();
        stuId = mGetInfo.getStuId();
        classId = mGetInfo.getStudentLiveInfo().getClassId();
        bizId = mGetInfo.getBizId();
        mViewManager = viewManager;
        mLiveHttpAction = liveHttpAction;
        this.ywPlan = ywPlan;
    }

    protected LogToFile mLogToFile;
    private LiveAndBackDebug mLiveAndBackDebug;
    private long mSysTimeInterval;

    private IVideoPlatformContract.ISendMessage mISendMessage;

    /**
     * Built at most once per instance, so performShow sets the interaction id and honour type on
     * the same helper for each new board.
     */
    private void initHttpHelper() {
        if (mHttpHelperPager == null) {
            mHttpHelperPager = new VideoPlatformHttpHelper(mGetInfo, this);
        }
    }

    /**
     * 显示荣誉排行榜
     *
     * @param interactId 互动id
     * @param startTime  上课开始时间
     */
    public void performShow(String interactId, long startTime, int honourType) {
        this.interactionId = interactId;
        this.startTime = startTime;
        this.honourType = honourType;
        // The praised list is loaded before the request goes out, so clicks on the new board check
        // against the cache for this interaction.
        initPraisedStuIdList();
        initHttpHelper();
        mHttpHelperPager.setInteractionId(interactId);
        mHttpHelperPager.setHonourType(this.honourType);
        mHttpHelperPager.getClassHonourRankingDetail(getHttpManager());
    }

    /**
     * 读取已点赞的本地缓存
     */
    private void initPraisedStuIdList() {
        // The cache is keyed by interaction id, so praises given in another interaction do not
        // block reporting here. A null read becomes an empty list.
        mPraisedStuIdList = VideoPlatformSpUtils.getPraisedIdsSpInfo(interactionId);
        if (mPraisedStuIdList == null) {
            mPraisedStuIdList = new ArrayList<>();
        }
    }

    @Override
    public void onBack(LiveBasePager pager) {
        // A back press closes without the music fade used when one board replaces another.
        performClose(false);
    }

    @Override
    public void performClose(boolean musicFadeOut) {
        // The loop is disposed before anything else, so no tick sends after the board is gone.
        // Pending praise counts not yet sent are dropped.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        if (mPraiseMap != null) {
            mPraiseMap.clear();
        }
        if (mVideoPlatformView != null) {
            mVideoPlatformView.closeView(mLiveAndBackDebug, musicFadeOut);
        }
        if (mIViewClosed != null) {
            mIViewClosed.performViewClosed();
        }
        // Removal, the hidden-state log and the projection reset run only while a view is
        // attached. Clearing mViewRoot makes later calls skip this block.
        if (mViewManager != null && mViewRoot != null) {
            mLogToFile.i("pub==false, close view");
            mViewManager.removeView(mViewRoot);
            mViewRoot = null;

            VideoPlatformLog.snoShow(mLiveAndBackDebug, interactionId, false);
            if (mControllerBottom != null) {
                mControllerBottom.setScreenMediaProjectionType(false);
            }
        }
        // Undoes the autoDisableLiveMessage(true) made when the board was shown.
        if (mMsgService != null) {
            mMsgService.autoDisableLiveMessage(false);
        }
        // With the view reference cleared, later praise, violation, resume and camera calls do
        // nothing.
        mVideoPlatformView = null;
    }

    /**
     * 发送摄像头状态，状态为2时同时发送消息通知
     *
     * @param camera_status
     */
    @Override
    public void sendSuperSpeakerCameraStatus(int camera_status) {
        // Only students who appear on the board report camera status.
        if (!mContainSelf) {
            return;
        }
        try {
            // Status 2 also broadcasts a message from this student for the interaction. A JSON
            // error is only printed, and the HTTP report below still runs.
            if (camera_status == 2 && mISendMessage != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "10125");
                jsonObject.put("interactId", interactionId);
                jsonObject.put("from", mGetInfo.getStuId());
                mISendMessage.onMessageSend(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mHttpHelperPager == null) {
            return;
        }
        mHttpHelperPager.sendVideoPlatformCameraStatus(honourType, stuId, camera_status, getHttpManager());
    }

    /**
     * Created lazily and then reused, so every request goes through one manager wrapping
     * mLiveHttpAction.
     */
    private VideoPlatformHttpManager getHttpManager() {
        if (mHttpManager == null) {
            mHttpManager = new VideoPlatformHttpManager(mLiveHttpAction);
        }
        return mHttpManager;
    }

    /**
     * 荣誉榜数据获取成功，创建并显示页面
     *
     * @param platformEntity
     */
    @Override
    public void getClassHonourRankingDetail(PlatformEntity platformEntity) {
        // A null result is logged and ignored, and any board already shown stays up.
        if (platformEntity == null) {
            mLogToFile.i("榜单数据异常，platformEntity==null");
            return;
        }
        // An old board is closed with a fade before it is replaced. This also disposes the old
        // loop, so only one loop runs at a time.
        if (mViewRoot != null) {
            performClose(true);
        }
        mVideoPlatformView = new VideoPlatformBridgePager(mGetInfo.isHalfBodyLive(), interactionId, mContext, startTime,
                mSysTimeInterval, this, this, this, this, ywPlan);
        //初始化view
        mViewRoot = mVideoPlatformView.getView();
        // If no view is produced, mVideoPlatformView stays set but nothing is attached and no loop
        // starts.
        if (mViewRoot == null) {
            mLogToFile.i("创建view失败");
            return;
        }
        mControllerBottom = ProxUtil.getProxUtil().get(mContext, BaseLiveMediaControllerBottom.class);

        // The right margin keeps the board clear of the area the video layout reserves on the
        // right. Missing layout params fall back to match-parent on both axes.
        int rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewRoot.getLayoutParams();
        if (layoutParams == null) {
            mLogToFile.i("layoutParams = null");
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                    .LayoutParams.MATCH_PARENT);
        }
        layoutParams.rightMargin = rightMargin;

        //判断榜单是否包含自己
        mContainSelf = isContainSelf(platformEntity);
        if (mContainSelf) {
            VideoPlatformLog.snoSubmit(mLiveAndBackDebug, interactionId);
        }
        //增加view
        mViewManager.addView(LiveVideoLevel.LEVEL_VIDEO_PLATFORM, mViewRoot, layoutParams);
        VideoPlatformLog.snoShow(mLiveAndBackDebug, interactionId, true);
        if (mControllerBottom != null) {
            // The projection type is turned on only when the ywPlan flag is false.
            mControllerBottom.setScreenMediaProjectionType(!ywPlan);
        }

        // Looked up on each show and kept, so performClose can re-enable live messages through the
        // same service.
        mMsgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);

        if (mMsgService != null) {
            mMsgService.autoDisableLiveMessage(true);
        }
        mVideoPlatformView.initPlatformView(honourType, mContainSelf, platformEntity, this);
        //开启点赞消息循环
        startMsgLoop();
    }

    /**
     * Gates camera-status reporting and teacher praise. It keeps its last value after close until
     * the next ranking result.
     */
    private boolean mContainSelf;

    /**
     * 判断是否包含自己学生
     *
     * @param platformEntity
     * @return true: 包含
     */
    private boolean isContainSelf(PlatformEntity platformEntity) {
        // Stops at the first entry whose id matches. On a three-entry board, self is moved to
        // index 1: [A, B, self] becomes [A, B] and then [A, self, B], and [self, A, B] becomes [A,
        // self, B].
        boolean result = false;
        String myStuId = mGetInfo.getStuId();
        mStuList = platformEntity.getStuList();
        // For an empty or missing list the praise map is not replaced, so it stays null or keeps
        // its last, cleared contents. Clicks then count nothing and the loop filter skips every
        // tick.
        if (mStuList == null || mStuList.size() == 0) {
            return result;
        }
        int size = mStuList.size();
        // A fresh map is made for each non-empty board, so counts from an earlier board cannot
        // carry over.
        mPraiseMap = new ConcurrentHashMap<>(size);
        UserEntity userEntity;
        for (int i = 0; i < size; i++) {
            userEntity = mStuList.get(i);
            if (myStuId.equals(userEntity.getStuId())) {
                result = true;
                userEntity.setSelf(true);
                // 三人榜单时把自己移到中间
                if (size == 3 && i != 1) {
                    mStuList.remove(i);
                    mStuList.add(1, userEntity);
                }
                break;
            }
        }
        return result;
    }

    /**
     * 判断是否已授权权限
     *
     * @return
     */
    public boolean isHasRecordPermission() {
        // Returns true only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted. Either one
        // missing gives false.
        PackageManager pm = mContext.getPackageManager();
        boolean permission = (pm.checkPermission("android.permission.CAMERA", mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) && (pm.checkPermission
                ("android.permission.WRITE_EXTERNAL_STORAGE", mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        mLogToFile.i("isDefault " + permission);
        return permission;
    }

    /**
     * 权限检查
     *
     * @param layoutParams
     */
    private void checkPermission(final ViewGroup.LayoutParams layoutParams) {
        // On deny a toast is shown and the board is still added. On grant the board is added and
        // camera status 1 is reported.
        XesPermission.checkPermission(mContext, new LiveActivityPermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {
                mLogToFile.i("has record permission-----onDeny");
                XesToastUtils.showToastAtCenter("权限被禁用");
                //无权限也显示页面
                mViewManager.addView(mVideoPlatformView.getView(), layoutParams);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                mViewManager.addView(mVideoPlatformView.getView(), layoutParams);
                sendSuperSpeakerCameraStatus(1);
                mLogToFile.i("permission = " + permission + " position = " + position);
            }
        }, new int[]{201, 202, 205});
    }

    @Override
    public void startRecord() {

    }

    @Override
    public void stopRecord() {

    }

    @Override
    public void onPraiseClick(final UserEntity userEntity) {
        // A click has three effects: an immediate local praise of 1 on the view, a one-time HTTP
        // report per student, and an increment of the batched counter.
        if (userEntity == null) {
            return;
        }
        if (mVideoPlatformView != null) {
            mVideoPlatformView.sendPraiseActual(new PraiseEntity(true, false, false, userEntity.getStuId(), 1));
        }
        // Each student is reported over HTTP at most once per interaction. The list is saved after
        // each add, so reopening the board for the same interaction keeps the set. Repeat clicks
        // still reach the counter below.
        if (mHttpHelperPager != null && (!mPraisedStuIdList.contains(userEntity.getStuId()))) {
            mPraisedStuIdList.add(userEntity.getStuId());
            List<String> list = new ArrayList<>();
            list.add(userEntity.getStuId());
            mHttpHelperPager.sendPraise(stuId, list, null, null, 1, getHttpManager());
            VideoPlatformSpUtils.savePraisedIdsSpInfo(interactionId, mPraisedStuIdList);
        }
        //累计点赞数，由消息循环发送
        Disposable subscribe = Observable.just(userEntity)
                .subscribe(new Consumer<UserEntity>() {
                    @Override
                    public void accept(UserEntity userEntity) throws Exception {
                        if (mPraiseMap == null) {
                            return;
                        }
                        String stuId = userEntity.getStuId();
                        // A missing entry starts at 1, otherwise the count goes up by one. For
                        // example, 3 becomes 4. Retried if the tick changed it in between.
                        Integer score;
                        do {
                            score = mPraiseMap.putIfAbsent(stuId, 1);
                        } while (score != null && !mPraiseMap.replace(stuId, score, score + 1));

                    }
                });
        compositeDisposable.add(subscribe);
    }

    /**
     * 接收收到的学生点赞消息
     *
     * @param scoreMap key: stuId
     */
    public void receivePraiseMsg(Map<String, Integer> scoreMap) {
        // Every entry becomes a view praise carrying the received count. The view is checked again
        // inside the loop, which stops on the first entry that finds it gone.
        if (mVideoPlatformView == null || scoreMap == null || scoreMap.size() == 0) {
            return;
        }
        String stuId;
        int score;
        for (Map.Entry<String, Integer> entry : scoreMap.entrySet()) {
            stuId = entry.getKey();
            score = entry.getValue();
            // Differs from a local click only in the third flag, which is true here, and in
            // carrying the remote count instead of 1.
            PraiseEntity praiseEntity = new PraiseEntity(true, false, true, stuId, score);
            if (mVideoPlatformView == null) {
                return;
            }
            mVideoPlatformView.sendPraiseActual(praiseEntity);
        }
    }

    /**
     * 收到违规消息
     *
     * @param content
     */
    public void receiveIllegalMsg(List<String> content) {
        if (mVideoPlatformView == null)
            return;
        // Own student id is passed along so the view can match the violation content to this
        // student.
        mVideoPlatformView.receiveIllegalMsg(mGetInfo.getStuId(), content);
    }

    /**
     * 老师点赞
     *
     * @param title:      标题
     * @param content:
     * @param praiseCount
     */
    public void praiseFromTeacher(String title, String content, int praiseCount) {
        // Ignored for a zero count, an empty board, or a student who is not on the board.
        if (praiseCount == 0 || mStuList == null || mStuList.size() == 0 || !mContainSelf) {
            return;
        }
        List<String> stuList = new ArrayList<>();
        UserEntity userEntity;
        // Every board entry gets a view praise with the full count, but only entries with the own
        // id are collected for HTTP. For a three-entry board with praiseCount 5: three view calls
        // of 5 and one request for [self], with type 2 against type 1 for clicks.
        for (Iterator<UserEntity> iterator = mStuList.iterator(); iterator.hasNext(); ) {
            userEntity = iterator.next();
            if (mGetInfo.getStuId().equals(userEntity.getStuId())) {
                stuList.add(userEntity.getStuId());
            }
            PraiseEntity praiseEntity = new PraiseEntity(true, true, false, userEntity.getStuId(), praiseCount);
            if (mVideoPlatformView != null) {
                mVideoPlatformView.sendPraiseActual(praiseEntity);
            }
        }
        if (stuList.size() == 0) {
            return;
        }
        mHttpHelperPager.sendPraise(stuId, stuList, title, content, 2, getHttpManager());
    }

    /**
     * 待发送的点赞数，key: stuId
     */
    private ConcurrentHashMap<String, Integer> mPraiseMap;

    /**
     * 开启循环，消息循环
     */
    private void startMsgLoop() {
        // Observable.interval ticks on RxJava's computation scheduler, so ticks run on a different
        // thread from clicks. This is why the map is concurrent and both sides update it by
        // compare-and-set. The filter skips ticks with nothing pending.
        Disposable subscribe = Observable.interval(2, TimeUnit.SECONDS)//2s
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        return mPraiseMap != null && mPraiseMap.size() > 0;
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mPraiseMap == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", "10121");
                            jsonObject.put("interactId", interactionId);
                            JSONObject score = new JSONObject();
                            // Records exactly the values put into the message, skipping zero
                            // counts. For example, if a is 3 when read and a click makes it 4
                            // during the send, subtracting 3 leaves 1 for the next tick.
                            Map<String, Integer> sent = new HashMap<>();
                            for (Map.Entry<String, Integer> entry : mPraiseMap.entrySet()) {
                                int scoreValue = entry.getValue();
                                if (scoreValue == 0) {
                                    continue;
                                }
                                score.put(entry.getKey(), scoreValue);
                                sent.put(entry.getKey(), scoreValue);
                            }
                            jsonObject.put("to", score);
                            if (mISendMessage != null) {

                                mISendMessage.onMessageSend(jsonObject);
                            }
                            // The sent counts are taken off the map only after the message is
                            // built and handed off. If anything before this throws, the counts stay
                            // and go out on a later tick.
                            for (Map.Entry<String, Integer> sentEntry : sent.entrySet()) {
                                subtractPraise(sentEntry.getKey(), sentEntry.getValue());
                            }
                        } catch (Exception e) {
                            // The error is caught inside the consumer, so the subscription
                            // survives and the loop keeps ticking.
                            mLogToFile.e("sendSpeechMsg:", e);
                            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                        }
                    }
                });
        compositeDisposable.add(subscribe);
    }

    /**
     * Compare-and-set loop that retries when a click changes the entry between the read and the
     * write. The entry goes when nothing is left, for example 3 minus 3. Otherwise it keeps the
     * remainder, for example 5 minus 3 leaves 2. A key removed by performClose ends the loop.
     */
    private void subtractPraise(String key, int sentCount) {
        while (true) {
            Integer cur = mPraiseMap.get(key);
            if (cur == null) {
                return;
            }
            int left = cur - sentCount;
            if (left <= 0) {
                if (mPraiseMap.remove(key, cur)) {
                    return;
                }
            } else if (mPraiseMap.replace(key, cur, left)) {
                return;
            }
        }
    }

    /**
     * Looked up from the proxy on each show. Projection is switched off when the board is removed.
     */
    private BaseLiveMediaControllerBottom mControllerBottom;

    public View getViewRoot() {
        return mViewRoot;
    }

    @Override
    public void onActivityResume() {
        // Resume forwards the own student id, and only while a board exists.
        if (mVideoPlatformView != null && mGetInfo != null) {
            mVideoPlatformView.onResume(mGetInfo.getStuId());
        }
    }

    @Override
    public void onActivityPause() {
        if (mVideoPlatformView != null) {
            mVideoPlatformView.onPause();
        }
    }

    /**
     * Forwarded only while a board view exists; otherwise the camera string is dropped.
     */
    public void cameraForbid(String cameraStr) {
        if (mVideoPlatformView != null) {
            mVideoPlatformView.cameraForbid(cameraStr);
        }
    }

    @Override
    public void getClassHonourRankingDetailFailure() {

    }

    /**
     * Notified on every performClose, even when no view was attached.
     */
    private IVideoPlatformContract.IViewClosed mIViewClosed;
}
