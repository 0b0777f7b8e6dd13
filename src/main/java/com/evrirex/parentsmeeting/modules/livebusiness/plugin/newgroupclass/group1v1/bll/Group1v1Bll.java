/*
 * Runs one group speaking interaction on top of an RTC business base class. start records the
 * interaction ID and a first-entry flag, then either builds the page at once for playback, or
 * registers a player observer and requests an RTC token for live; a token success joins the
 * channel in class mode, and onJoinRtcRoom builds the page. The page is one of four pager types
 * chosen by the playback and 1v6 flags, and it is created, removed and destroyed through
 * main-thread posts; RTC callbacks reach it only while it exists. reportSpeak stores the latest
 * response, and closeCallback reads it a second later to publish either a result or a "pub false"
 * notice before the plugin destroys itself. Energy gains show a popup that scales in, holds, fades
 * out and then reports the energy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.TokenEnum;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.config.ShareDataConfig;
import com.evrirex.base.live.rtc.core.BaseRtcBusinessBll;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.http.Group1V1SpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log.GroupClass1v1Log;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager.Group1v1BasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager.Group1v1Speech1v6BackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager.Group1v1Speech1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager.Group1v1Speech3v3BackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager.Group1v1Speech3v3Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SpringScaleInterpolator;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Group1v1Bll extends BaseRtcBusinessBll<GroupClassUserRtcStatus> implements Group1v1Action {

    /**
     * 最外层生命周期的Provider，能拿到各种Manager以及功能服务
     */
    private ILiveRoomProvider mILiveRoomProvider;
    /**
     * 直播间日志
     */
    private ILiveLogger mILiveLogger;
    /**
     * 插件管理
     */
    private BaseLivePluginDriver mBaseLivePluginDriver;
    /**
     * 是否是回放
     */
    private boolean isPlayBack;
    /**
     * 是不是1v6课堂
     */
    private boolean is1v6Class;
    /**
     * 每次的互动ID
     */
    private String mInteractId;
    /**
     * 根布局pager
     */
    private Group1v1BasePager mGroup1v1BasePager;
    /**
     * 能量布局
     */
    private PopupWindow popEnergy;
    /**
     * 是不是第一次进入本次互动，由本地缓存判断
     */
    private Boolean firstIn = true;
    /**
     * Debug logger that wraps the room logger and is tagged with this class; it is used for the
     * speech report traces.
     */
    private DLLoggerToDebug mLogtf;
    /**
     * Sends speech reports and parses their responses; it is built from the provider's HTTP
     * manager and the plugin's init JSON.
     */
    private Group1V1SpeechHttpManager mGroup1V1SpeechHttpManager;
    /**
     * Shared data store singleton; it holds the single first-entry cache key that cacheFirstInData
     * compares against.
     */
    private ShareDataManager mShareDataManager;

    /**
     * Passes "1v6_main_class" or "3v3_main_class" to the base class according to is1v6Class,
     * together with the plugin's init JSON and the provider.
     */
    public Group1v1Bll(ILiveRoomProvider provider, BaseLivePluginDriver baseLivePluginDriver,
                       boolean isPlayBack, boolean is1v6Class) {
        super(baseLivePluginDriver, is1v6Class ? "1v6_main_class" :
                "3v3_main_class", baseLivePluginDriver.getInitModuleJsonStr(), provider);
        mILiveRoomProvider = provider;
        mILiveLogger = provider.getDLLogger();
        mBaseLivePluginDriver = baseLivePluginDriver;
        this.isPlayBack = isPlayBack;
        this.is1v6Class = is1v6Class;
        mLogtf = new DLLoggerToDebug(mILiveLogger, getClass());
        mGroup1V1SpeechHttpManager = new Group1V1SpeechHttpManager(provider.getHttpManager(), baseLivePluginDriver.getInitModuleJsonStr());
        mShareDataManager = ShareDataManager.getInstance();
    }

    /**
     * 开始一次互动，相同的互动ID不重复处理
     *
     * @param interactionId
     */
    @Override
    public void start(String interactionId) {
        // A repeated ID is ignored, so a second start for the running interaction leaves the page
        // and the stored report alone; TextUtils.equals treats two nulls as equal, so start(null)
        // does nothing while no interaction is set.
        if (TextUtils.equals(mInteractId, interactionId)) {
            return;
        }
        mInteractId = interactionId;
        // Dropping the previous report lets closeCallback of the new interaction publish a result
        // only if this interaction produced one.
        mResponseEntity = null;
        mReportSpeakEntity = null;
        // Must run after mInteractId is assigned, because the cache key includes the interaction
        // ID.
        cacheFirstInData();
        // Playback builds the page immediately with no RTC. Live waits for the token and the room
        // join, and onJoinRtcRoom then calls checkPermission.
        if (isPlayBack) {
            checkPermission();
        } else {
            initEvent();
            getRtcTokenLazy(0);
        }
    }

    /**
     * 缓存控制
     */
    private void cacheFirstInData() {
        // 以场次ID + 用户ID + 互动ID作为缓存值，判断是否首次进入
        if (TextUtils.equals(mShareDataManager.getString(ShareDataConfig.GROUP3V3_INTERACTION_CACHE,
                "", 1), mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + mILiveRoomProvider
                .getDataStorage().getUserInfo().getId() + mInteractId)) {
            // The key is the plan ID, user ID and interaction ID joined together, e.g. "12" + "34"
            // + "ab" = "1234ab". A match means this user already entered this interaction. Only
            // one key is kept, so entering interaction B and then A again counts A as a first
            // entry.
            firstIn = false;
        } else {
            firstIn = true;
            // Storing the key makes the next start with the same plan, user and interaction see
            // firstIn as false.
            mShareDataManager.put(ShareDataConfig.GROUP3V3_INTERACTION_CACHE,
                    mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + mILiveRoomProvider.getDataStorage()
                            .getUserInfo().getId() + mInteractId, 1);
        }
    }

    /**
     * Subscribes playerObserver to the plugin's "player_notice" events; only onDestroy unregisters
     * it.
     */
    void initEvent() {
        //监听播放器事件
        PluginEventBus.register(mBaseLivePluginDriver, "player_notice", playerObserver);
    }

    /**
     * 有旧的pager就删除，再重新创建
     */
    private void checkPermission() {
        // View work is posted to the main thread. Any earlier pager is detached and destroyed
        // first, so a repeated room join replaces the page instead of stacking a second one.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == mILiveRoomProvider) {
                    return;
                }
                if (null != mGroup1v1BasePager) {
                    mGroup1v1BasePager.removeCallbacks();
                    mILiveRoomProvider.removeView(mGroup1v1BasePager);
                    mGroup1v1BasePager = null;
                }
                // Playback pagers take no RTC room; live pagers also receive mRtcRoom from the
                // base class, which is why the live page is built only after the room is joined.
                if (isPlayBack) {
                    //回放
                    if (is1v6Class) {
                        mGroup1v1BasePager = new Group1v1Speech1v6BackPager(mILiveRoomProvider, mBaseLivePluginDriver, is1v6Class,
                                Group1v1Bll.this);
                    } else {
                        mGroup1v1BasePager = new Group1v1Speech3v3BackPager(mILiveRoomProvider, mBaseLivePluginDriver, is1v6Class,
                                Group1v1Bll.this);
                    }
                } else {
                    //直播
                    if (is1v6Class) {
                        mGroup1v1BasePager = new Group1v1Speech1v6Pager(mILiveRoomProvider, mBaseLivePluginDriver, is1v6Class,
                                Group1v1Bll.this, mRtcRoom);
                    } else {
                        mGroup1v1BasePager = new Group1v1Speech3v3Pager(mILiveRoomProvider, mBaseLivePluginDriver, is1v6Class,
                                Group1v1Bll.this, mRtcRoom);
                    }

                }
                // Adds the page to the "live_video" region under the "group_1v1" tag, then sets
                // the interaction ID, the playback and first-entry flags, the group info and the
                // common token before start(), so the pager starts with all of them in place.
                mILiveRoomProvider.addView(mBaseLivePluginDriver, mGroup1v1BasePager,
                        "group_1v1", new LiveViewRegion("live_video"));
                mGroup1v1BasePager.setInteractionId(mInteractId);
                mGroup1v1BasePager.setPlayBack(isPlayBack);
                mGroup1v1BasePager.setFirstIn(firstIn);
                GroupHonorGroups3v3 groupHonorGroups3v3 = mILiveRoomProvider.getDataStorage().getGroupClassShareData().getGroupInfo();
                String token = mILiveRoomProvider.getDataStorage().getGroupClassShareData().getToken(TokenEnum.COMMON);
                mGroup1v1BasePager.setGroupHonorGroups3v3(groupHonorGroups3v3);
                mGroup1v1BasePager.setRtcToken(token);
                mGroup1v1BasePager.start();
            }
        });
    }

    /**
     * 显示移动视图
     */
    @Override
    public void moveView() {
        // Does nothing if the page has not been built yet or has already been torn down.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGroup1v1BasePager == null) {
                    return;
                }
                mGroup1v1BasePager.showMoveView();
            }
        });
    }

    @Override
    public void close() {
        // The end event is logged at once on the calling thread, while closing the page's view is
        // posted to the main thread.
        if (is1v6Class) {
            GroupClass1v1Log.end(mILiveLogger, GroupClass1v1Log.EventType_1v6);
        } else {
            GroupClass1v1Log.end(mILiveLogger, GroupClass1v1Log.EventType_3v3);
        }
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mGroup1v1BasePager) {
                    mGroup1v1BasePager.CloseView();
                }
            }
        });
    }

    @Override
    public void closeCallback() {
        // Captures the ID before the posted teardown clears mInteractId, so the delayed result
        // still carries the right interaction ID.
        final String resultInteractId = mInteractId;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mILiveRoomProvider && null != mGroup1v1BasePager) {
                    mILiveRoomProvider.removeView(mGroup1v1BasePager);
                }
                if (null != mGroup1v1BasePager) {
                    mGroup1v1BasePager.onDestroy();
                }
                mGroup1v1BasePager = null;
                mInteractId = null;
            }
        });

        // Playback publishes no result: the plugin destroys itself right after the teardown is
        // posted.
        if (isPlayBack) {
            mBaseLivePluginDriver.destroySelf();
            return;
        }
        // Waits 1000 ms before reading the stored report, so a report response that arrives within
        // that second is still used.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no successful report, it publishes {"pub":false,"interactId":...} and logs
                // submit "N".
                if (null == mResponseEntity || null == mResponseEntity.getJsonObject() || null == mReportSpeakEntity) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("pub", false);
                        json.put("interactId", resultInteractId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ResultViewBridge.onIrcPub(getClass(), 188, json.toString(),
                            2, 0);
                    if (is1v6Class) {
                        GroupClass1v1Log.submit(mILiveLogger, GroupClass1v1Log.EventType_1v6, "N");
                    } else {
                        GroupClass1v1Log.submit(mILiveLogger, GroupClass1v1Log.EventType_3v3, "N");
                    }
                } else {
                    // With a stored report, it publishes the raw response JSON as the result and
                    // logs submit "Y" and then receive.
                    ResultViewBridge.onResultData(getClass(), 188,
                            mResponseEntity.getJsonObject().toString(), false, false, false, resultInteractId, false);
                    if (is1v6Class) {
                        GroupClass1v1Log.submit(mILiveLogger, GroupClass1v1Log.EventType_1v6, "Y");
                    } else {
                        GroupClass1v1Log.submit(mILiveLogger, GroupClass1v1Log.EventType_3v3, "Y");
                    }
                    if (is1v6Class) {
                        GroupClass1v1Log.receive(mILiveLogger, GroupClass1v1Log.EventType_1v6);
                    } else {
                        GroupClass1v1Log.receive(mILiveLogger, GroupClass1v1Log.EventType_3v3);
                    }
                }

                // The plugin destroys itself in both branches, only after the result or the notice
                // has been sent.
                mBaseLivePluginDriver.destroySelf();
            }
        }, 1000);
    }


    @Override
    public void onDestroy() {
        // Runs the same teardown as closeCallback, but synchronously on the calling thread, and it
        // also unregisters the player observer.
        if (null != mILiveRoomProvider && null != mGroup1v1BasePager) {
            mILiveRoomProvider.removeView(mGroup1v1BasePager);
        }
        if (null != mGroup1v1BasePager) {
            mGroup1v1BasePager.onDestroy();
        }
        mGroup1v1BasePager = null;
        mInteractId = null;
        PluginEventBus.unregister("player_notice", playerObserver);
    }

    /**
     * 切换模式的时候需要把上课状态的View移除
     */
    @Override
    public void onModeChange() {
        // The page teardown is posted, but the ID is cleared at once, so a start with the same ID
        // that follows is processed again instead of being ignored.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mILiveRoomProvider && null != mGroup1v1BasePager) {
                    mILiveRoomProvider.removeView(mGroup1v1BasePager);
                }
                if (null != mGroup1v1BasePager) {
                    mGroup1v1BasePager.onDestroy();
                }
                mGroup1v1BasePager = null;
            }
        });
        mInteractId = null;
    }

    /**
     * 上报说话
     *
     * @param reportSpeakParams
     * @param httpCallBack
     */
    @Override
    public void reportSpeak(ReportSpeakParams reportSpeakParams, final HttpCallBack httpCallBack) {
        // Every report from this class is sent with isVoice set to 0, whatever the caller set.
        reportSpeakParams.setIsVoice(0);
        mLogtf.d("Group1v1Bll reportSpeak: " + reportSpeakParams.toString());
        mGroup1V1SpeechHttpManager.reportSpeaking(reportSpeakParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A null response or body is ignored: the caller is not notified and the stored
                // report stays unchanged.
                boolean pm = null != responseEntity && null != responseEntity.getJsonObject();
                if (pm) {
                    // The caller's callback runs before the fields are stored; if it throws, the
                    // exception leaves onPmSuccess and this report is neither stored nor animated.
                    ReportSpeakEntity reportSpeakEntity = mGroup1V1SpeechHttpManager.parseReportSpeak(responseEntity.getJsonObject().toString());
                    if (null != httpCallBack) {
                        httpCallBack.onPmSuccess(responseEntity);
                    }
                    // These two fields decide which branch closeCallback takes; start resets them
                    // for each new interaction.
                    mResponseEntity = responseEntity;
                    mReportSpeakEntity = reportSpeakEntity;
                    showAnimAndUpdate(mReportSpeakEntity);
                    mLogtf.d("Group1v1Bll reportSpeak onPmSuccess: " + responseEntity.getJsonObject().toString());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Failures and errors are only logged. The caller's callback is not invoked, and
                // any report already stored for this interaction is kept.
                super.onPmFailure(error, msg);
                mLogtf.d("Group1v1Bll reportSpeak onPmFailure: " + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("Group1v1Bll reportSpeak onPmError: " +
                        (null != responseEntity ? responseEntity.getErrorMsg() : ""));
            }
        });
    }

    /**
     * Package-private state written by reportSpeak and read by closeCallback; both are null until
     * a report succeeds.
     */
    ReportSpeakEntity mReportSpeakEntity;
    ResponseEntity mResponseEntity;
    /**
     * Reacts only to "player_open_success", and only refreshes the teacher view when the current
     * page is the live 1v6 pager; other operations and page types are ignored.
     */
    private Observer playerObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(final PluginEventData pluginEventData) {
            if ("player_open_success".equals(pluginEventData.getOperation())) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mGroup1v1BasePager && mGroup1v1BasePager instanceof Group1v1Speech1v6Pager) {
                            ((Group1v1Speech1v6Pager) mGroup1v1BasePager).invalidateTeacherView();
                        }
                    }
                });
            }
        }
    };

    /**
     * Shows nothing when the entity is null or its energy is zero or less.
     */
    private void showAnimAndUpdate(final ReportSpeakEntity reportSpeakEntity) {
        if (null != reportSpeakEntity && (reportSpeakEntity.getEnergy() > 0)) {
            View popView = View.inflate(mILiveRoomProvider.getWeakRefContext().get(), R.layout.dialog_group3v3_energy, null);
            final View root = popView.findViewById(R.id.dialog_group3v3_energy_root);
            popView.findViewById(R.id.dialog_group3v3_energy_image);
            TextView text = (TextView) popView.findViewById(R.id.tv_group3v3_energy_text);
            // The popup is 160×78 dp and not focusable, so it does not take input focus from the
            // room. Each new report replaces popEnergy with its own popup.
            final PopupWindow popup = new PopupWindow(popView, XesDensityUtils.dp2px(160), XesDensityUtils.dp2px(78), false);
            popEnergy = popup;
            popEnergy.setOutsideTouchable(false);
            popEnergy.setFocusable(false);
            popEnergy.setContentView(popView);
            // Formats the energy with a plus sign, e.g. energy 5 shows "+5".
            text.setText(String.format(Locale.getDefault(), "+%d", reportSpeakEntity.getEnergy()));
            popEnergy.showAtLocation(popView, Gravity.CENTER, 0, 0);
            // The scale-in uses a spring interpolator with a factor of 0.4, and its end starts the
            // hold-and-fade sequence.
            final ScaleAnimation scaleIn = (ScaleAnimation) AnimationUtils.loadAnimation(mILiveRoomProvider.getWeakRefContext().get(), R.anim.anim_group3v3_dialog_scale_in);
            scaleIn.setInterpolator(new SpringScaleInterpolator(0.4f));
            scaleIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 放大结束后停留一段时间再淡出
                    LiveMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The fade starts 1200 ms after the scale-in ends and lasts 600 ms;
                            // fillAfter keeps the view transparent until the popup is dismissed.
                            AlphaAnimation alphaOut = new AlphaAnimation(1f, 0f);
                            alphaOut.setDuration(600);
                            alphaOut.setFillAfter(true);
                            alphaOut.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Dismisses the popup built by this call when this fade
                                    // ends, and clears the field only if it still holds it.
                                    popup.dismiss();
                                    if (popEnergy == popup) {
                                        popEnergy = null;
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            // Clears the finished scale animation before the fade starts on the
                            // same root view.
                            root.clearAnimation();
                            root.startAnimation(alphaOut);
                            if ((reportSpeakEntity != null && reportSpeakEntity.getEnergy() > 0)) {
                                // The PK bridge receives the energy when the fade begins, about
                                // 1.2 s after the pop finishes scaling, not when the report
                                // arrives.
                                PkBridge.onEnergyAdd(getClass(), 188, reportSpeakEntity.getEnergy());
                            }
                        }
                    }, 1200);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            root.startAnimation(scaleIn);
            if (null != mGroup1v1BasePager) {
                // The page's energy and gold item view is updated right away, while the popup is
                // still animating.
                mGroup1v1BasePager.updateItemEnergyView(reportSpeakEntity.getEnergy(), reportSpeakEntity.getGold());
            }
        }
    }


    @Override
    protected void onRtcRoomCreate() {

    }

    /**
     * The live page is built here, once the room exists, so the live pagers receive a usable
     * mRtcRoom.
     */
    @Override
    protected void onJoinRtcRoom(int rtcRoomId) {
        checkPermission();

    }

    // 获取Rtc Token成功
    @Override
    protected void onGetRtcTokenSuccess() {
        // The channel is joined only in class mode. Outside it the token is kept, but no join
        // happens and no live page is built.
        super.onGetRtcTokenSuccess();

        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            joinChannel();
        }
    }

    // 获取Rtc Token失败
    @Override
    protected void getRtcTokenOnError() {

    }

    @Override
    protected void localUserJoindWithUidRtc(long uid) {
        // RTC callbacks call the base class first and are then forwarded to the page; they are
        // dropped while no page exists.
        super.localUserJoindWithUidRtc(uid);
        if (null != mGroup1v1BasePager) {
            mGroup1v1BasePager.localUserJoin(uid);
        }

    }

    @Override
    protected void remotefirstVideoRecvWithUidRtc(long uid) {
        // Forwards the first remote video frame for this uid to the page so that it can show the
        // remote picture.
        super.remotefirstVideoRecvWithUidRtc(uid);
        if (null != mGroup1v1BasePager) {
            // 远端画面呈现
            mGroup1v1BasePager.remoteFirstVideoRecve(uid);
        }

    }

    @Override
    protected void didOfflineOfUidRtc(long uid) {
        // Lets the page react when the user with this uid goes offline.
        super.didOfflineOfUidRtc(uid);

        if (null != mGroup1v1BasePager) {
            mGroup1v1BasePager.didOffline(uid);
        }
    }

    @Override
    protected void onRemoteVideoStateChanged(long uid, int state) {
        // Passes the remote video state change for this uid on to the page.
        super.onRemoteVideoStateChanged(uid, state);
        if (null != mGroup1v1BasePager) {
            // 远端画面的显示
            mGroup1v1BasePager.onRemoteVideoStateChanged(uid, state);
        }
    }

    @Override
    protected void reportAudioVolumeOfSpeakerRtc(long uid, int speacker) {
        // Forwards the speaker volume for this uid to the page; nothing is forwarded while no page
        // exists.
        super.reportAudioVolumeOfSpeakerRtc(uid, speacker);
        if (null != mGroup1v1BasePager) {
            mGroup1v1BasePager.reportAudioVolumeOfSpeakerRtc(uid, speacker);
        }

    }

    // resume 回调
    @Override
    public void onResume() {
        // After the base resume handling, the page reapplies its audio and video state.
        super.onResume();
        if (null != mGroup1v1BasePager) {
            mGroup1v1BasePager.initAudioAndVideoState();
        }
    }
}
