/*
 * Runs a two-group class PK in a live lesson, driven by server messages and plugin-bus events. The
 * constructor registers bus observers and two plugin actions, then fetches group PK info with up
 * to three attempts; both group icons then load, and once both loads finish a welcome ceremony
 * plays, once per plan. onMessage and onChanged route the teacher's signals to the PK bar, round
 * animations, H5 pages built by noticeCommonH5, the treasure box and the sign-in pager. The
 * current and last-shown interaction ids tie publish and close events together, and
 * handlePublishQuestion cancels the round-end runnables that handleCloseQuestion posts. Three
 * inner observers keep ownTotalEnergy, which the "teampk_action" plugin action reports, and
 * onDestroy unregisters the bus topics and clears mainHandler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.log.ClassPkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.bll.ClassPKAchievement;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.bll.ClassPkStatisticBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.config.ClassPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.ClassPkBridgeType;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EnergyDetail;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.GroupPkInfoResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.TitleInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http.EntityClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager.ClassPkBarPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager.EntityClassPkBoxPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager.EntityClassPkLottiePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager.EntityClassPkPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager.InvitationUpToastView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实物班课玩法：多组pk
 */
public class EntityClassPkBll implements EntityClassAction, Observer<PluginEventData>, IPluginAction {
    /**
     * Tag for every log line this class writes, through both XesLog and the mLogtf wrapper built
     * from it.
     */
    public static final String TAG = "SignInDriver -ClassPk";

    private Context mContext;
    private ILiveRoomProvider mRoomProvider;
    /**
     * 实物课签到fragment
     */
    private EntityClassPkPager entityClassPager;
    /**
     * Created in initClassPk and shared with the statistics helper, the sign-in pager and the
     * treasure box pager, so all of their requests go through one manager.
     */
    private EntityClassPKHttpManager mClassPKHttpManager;
    /**
     * 班级PK真实头像
     */
    private Drawable myClassImage;
    /**
     * Rounded icon of the opposing group. It stays null until its image load succeeds, and it is
     * handed as-is to the lottie and bar pagers, which may therefore receive null.
     */
    private Drawable otherClassImage;
    /**
     * 班级pk图片获取个数
     */
    private int imageRequestEndNum = 0;
    /**
     * 班级pk动画、图像信息数据
     */
    private GroupPkInfoResponse mGroupPkInfoResponse;
    /**
     * 双组pk动画
     */
    private EntityClassPkLottiePager mEntityClassPkLottiePager;
    /**
     * 双组pk条
     */
    private ClassPkBarPager mClassPkBarPager;
    /**
     * Created lazily on the first invitation message and reused after that, so repeated messages
     * update one view instead of stacking views.
     */
    private InvitationUpToastView mToastView;
    private DataStorage mDataStorage;
    private LiveHttpAction mHttpBusiness;
    /**
     * Only forwarded when the sign-in pager is created, so a value set after creation does not
     * reach an existing pager.
     */
    private long sysTimeOffset;
    private DLLogger mLogger;
    private DLLoggerToDebug mLogtf;
    /**
     * Counts every attempt, including the first. Together with the success counter it limits
     * fetching to at most three attempts.
     */
    private int mRequestGetClassPkInfoCount = 0;
    private int mRequestGetClassPkInfoSuccessCount = 0;
    /**
     * Remembered so that a pager created after sitDown still receives the buff when
     * loadEntityClassPagerRun runs.
     */
    private int mAttendbuff;
    /**
     * Created together with mToastView and reused, so removeCallbacks can cancel the pending
     * removal when a new invitation arrives.
     */
    private Runnable removeToastRunnable;
    private BaseLivePluginDriver mDriver;
    /**
     * Replayed when the pager is created later. showIvHead sets it, and hideIvHead and sitDown
     * clear it.
     */
    private boolean showIvHead;
    private boolean isHalfBody;
    /**
     * Bound to the main looper. It carries the step-1 statistics runnable, the round-end
     * runnables, toast removal and the delayed achievement mode change, and onDestroy drops
     * everything queued on it.
     */
    private Handler mainHandler;
    /**
     * True only when the "isNewPkResult" config value is exactly "1". In that mode step 2 of
     * message 139 is ignored, and the box comes from the H5 load-complete path instead.
     */
    private boolean isNewPkResult;
    /**
     * The single live treasure box view. It is replaced on each box response and nulled when
     * closed or on destroy.
     */
    private EntityClassPkBoxPager mClassPkTreasureChestPager;
    private ClassPKAchievement mClassPKAchievement;
    /**
     * Created once and reused, so handlePublishQuestion can cancel the same instance with
     * removeCallbacks.
     */
    private Runnable mRunnablePkEnd;
    /**
     * Also created once, for the same reason. It decides at run time whether to wait again or to
     * end the round.
     */
    private Runnable mRunnablePkEndDelay;
    /**
     * Last interaction id whose publish was handled. A repeated publish for the same id returns
     * early.
     */
    private String mLastShowedStartId;
    /**
     * Last interaction id whose close was handled. It is compared with mCurrentInteractionId, not
     * with the incoming id.
     */
    private String mLastShowedEndId;
    /**
     * Sent to the box request. It starts at 0, and the only value this class ever assigns is 1:
     * showBox sets it when it is 0, and the H5 observer sets it one second after the statistics
     * page loads.
     */
    private int winStat;
    /**
     * Set before the box request is sent, so a second trigger, such as step 2 arriving while the
     * H5 path also fires, returns early instead of requesting a second box.
     */
    private boolean isShowingBox;
    /**
     * Kept in a field so the same instance can be unregistered from "commonH5" in onDestroy.
     */
    private Observer<PluginEventData> mH5Observer;
    /**
     * Delay in milliseconds between the statistics page finishing its load and showBox. It keeps
     * this 1300 default unless the "pkPageCloseMs" config value parses as a long.
     */
    private long pkPageCloseMs = 1300l;
    /**
     * Mirrors the last show or hide sent for the interaction statistics page. Step 5 only acts
     * while it is true.
     */
    private boolean interactStatistics;
    //当前id
    private String mCurrentInteractionId;
    //收到收题接口，延迟关闭pk条
    boolean mDelay;
    /**
     * Running energy total. EnergyInit overwrites it, EnergyAdd adds to it, and the
     * "teampk_action" plugin action reads it.
     */
    private int ownTotalEnergy;
    /**
     * The pending step-1 runnable. A new step 1 cancels it before posting a replacement, so only
     * the latest is scheduled.
     */
    private Runnable interactRunnable;
    /**
     * The three observers below are held in fields so onDestroy can unregister the same instances
     * it registered.
     */
    private EnergyAdd energyAdd;
    private EnergyDisplay energyDisplay;
    private EnergyInit energyInit;
    /**
     * Created before initClassPk runs, so initClassPk can hand it the HTTP manager and the info
     * response can feed it round data.
     */
    private ClassPkStatisticBll mClassPkStatistic;

    public EntityClassPkBll(Context mContext, ILiveRoomProvider mRoomProvider,
                            boolean isEntityClassRoom, BaseLivePluginDriver driver
            , boolean isHalfBody) {
        // Order matters here: the achievement and statistics helpers must exist before
        // initClassPk, and the config values are read after registration. Observers are on the bus
        // before the first fetch is even sent.
        this.mContext = mContext;
        this.mRoomProvider = mRoomProvider;
        this.mDriver = driver;
        this.mDataStorage = mRoomProvider.getDataStorage();
        this.mHttpBusiness = mRoomProvider.getHttpManager();
        this.isHalfBody = isHalfBody;
        this.mLogger = mRoomProvider.getDLLogger();
        // Wraps the room logger under TAG, so debug lines from this class are grouped by this tag.
        this.mLogtf = new DLLoggerToDebug(mRoomProvider.getDLLogger(), TAG);
        // A private main-thread handler. onDestroy can clear only what this class posted on it,
        // without touching the shared LiveMainHandler.
        mainHandler = new Handler(Looper.getMainLooper());
        mClassPKAchievement = new ClassPKAchievement(this.mContext, mRoomProvider, this.mDriver, isHalfBody);
        mClassPkStatistic = new ClassPkStatisticBll(this.mContext, mRoomProvider, this.mDriver);
        // This class observes "question_control" (question publish and close) and "common_box"
        // (which carries send_danmu) through onChanged. The energy and achievement topics go to
        // the inner observers.
        PluginEventBus.register(driver, "question_control", this);
        PluginEventBus.register(driver, "common_box", this);
        energyAdd = new EnergyAdd();
        PluginEventBus.register(driver, "energy_add", energyAdd);
        energyDisplay = new EnergyDisplay();
        PluginEventBus.register(driver, "energy_display", energyDisplay);
        energyInit = new EnergyInit();
        PluginEventBus.register(driver, "achieve", energyInit);
        // Registers the H5 observer on "commonH5", which chains the result pages and triggers the
        // box.
        registerH5CloseEvent();
        // Registers this instance as the action "EntityClassPkBll", answering whether the ranking
        // list can show.
        mRoomProvider.registerPluginAction(this);
        // Sends the group info request at once. Everything that needs group info (ceremony, bar,
        // rounds, box) waits for its response.
        initClassPk();
        String isNewPkResults = getPropertyValue("isNewPkResult");
        String pkPageCloseMsStr = getPropertyValue("pkPageCloseMs");
        isNewPkResult = "1".equals(isNewPkResults);
        mLogtf.d(TAG, "isNewPkResult:  > " + isNewPkResult);
        // Long.parseLong throws NumberFormatException for a missing or non-numeric value, so in
        // those cases the 1300 ms default stays.
        try {
            pkPageCloseMs = Long.parseLong(pkPageCloseMsStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        isNewPkResult = "1".equals(isNewPkResults);
        // A second action, "teampk_action", lets other plugins read ownTotalEnergy under the key
        // "totalEnergy".
        mRoomProvider.registerPluginAction(new IPluginAction() {
            @Override
            public PluginActionData onAction(PluginActionData data) {
                data.putInt("totalEnergy", ownTotalEnergy);
                return data;
            }

            @Override
            public String getActionName() {
                return "teampk_action";
            }
        });
    }

    private String getPropertyValue(String key) {
        // Every config value this class uses comes from the string map of plugin module "119",
        // looked up through LivePluginConfigUtil.
        return LivePluginConfigUtil.getStringValue(mRoomProvider.getModule("119"), key);
    }

    /**
     * 班级PK - 请求PK组别待获取信息接口
     */
    private void initClassPk() {
        // The manager is built from the room's HTTP action, then handed to the statistics helper
        // before the first request uses it.
        mClassPKHttpManager = new EntityClassPKHttpManager(mHttpBusiness, mRoomProvider);
        if (mClassPkStatistic != null) {
            mClassPkStatistic.setClassPKHttpManager(mClassPKHttpManager);
        }
        requestClassPkInfo();
    }

    /**
     * 获取班级PK 信息
     */
    private void requestClassPkInfo() {
        // Incremented before sending, so the count includes the request in flight. Trace: attempt
        // 1 fails (1<3, retry), attempt 2 fails (2<3, retry), attempt 3 fails (3<3 is false,
        // stop).
        mRequestGetClassPkInfoCount++;
        mClassPKHttpManager.getClassPkInfo(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // One success is enough to stop retries, because both failure paths test that this
                // is still below 1.
                mRequestGetClassPkInfoSuccessCount++;
                XesLog.dt(TAG, "获取班级pk信息成功" + responseEntity.getJsonObject().toString());
                JSONObject objData = (JSONObject) responseEntity.getJsonObject();
                if (objData != null) {
                    // Each success replaces the previous parsed response. All later null checks on
                    // group info read this field.
                    mGroupPkInfoResponse = JSON.parseObject(objData.toString(),
                            GroupPkInfoResponse.class);
                    // Icons load only when both groups are present. Otherwise startGroupCeremony
                    // is never reached and no welcome animation plays.
                    if (mGroupPkInfoResponse != null
                            && mGroupPkInfoResponse.getMyGroupInfo() != null
                            && mGroupPkInfoResponse.getOtherGroupInfo() != null) {
                        initImageHead(mGroupPkInfoResponse.getMyGroupInfo().getGroupIcon(),
                                mGroupPkInfoResponse.getOtherGroupInfo().getGroupIcon());
                    }
                    if (mClassPkStatistic != null && mGroupPkInfoResponse != null) {
                        // The statistics helper receives the full response to set up its round
                        // list. The second argument is false on this path.
                        mClassPkStatistic.roundListGet(mGroupPkInfoResponse, false);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Retries only while no attempt has succeeded and fewer than three have been sent.
                // The failure is still logged after the retry is scheduled.
                if (mRequestGetClassPkInfoSuccessCount < 1 &&
                        mRequestGetClassPkInfoCount < 3) {
                    //如果此请求不是成功，请求3次，至少有一次请求成功即可
                    requestClassPkInfo();
                }
                XesLog.dt(TAG, "获取班级pk信息失败" + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (mRequestGetClassPkInfoSuccessCount < 1 &&
                        mRequestGetClassPkInfoCount < 3) {
                    //如果此请求不是成功，请求3次，至少有一次请求成功即可
                    requestClassPkInfo();
                }
                XesLog.dt(TAG, "onPmFailure 获取班级pk信息失败 ：" + msg);
            }
        });
    }

    /**
     * 班级PK 图片获取
     *
     * @param myUrl
     * @param otherUrl
     */
    private void initImageHead(String myUrl, String otherUrl) {
        // The two loads run independently and may finish in either order. Each success or failure
        // callback calls startGroupCeremony once, and the counter there lets only the second
        // completion proceed.
        ImageLoader.with(mContext).load(myUrl).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                // The drawable is converted to a round bitmap. If conversion yields null, the
                // field keeps its earlier value, which is null before any success.
                Bitmap b = XesImageUtils.toRoundBitmap(XesImageUtils.drawableToBitmap(drawable));
                if (b != null) {
                    myClassImage = DrawableHelper.bitmap2drawable(b);
                }
                startGroupCeremony();
            }

            @Override
            public void onFail() {
                // On failure a toast is shown, and the ceremony still proceeds, with this group's
                // image left as it was.
                BigLiveToast.showToast("班级PK头像信息获取失败");
                startGroupCeremony();
            }
        });
        ImageLoader.with(mContext).load(otherUrl).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                Bitmap b = XesImageUtils.toRoundBitmap(XesImageUtils.drawableToBitmap(drawable));
                if (b != null) {
                    otherClassImage = DrawableHelper.bitmap2drawable(b);
                }
                startGroupCeremony();
            }

            @Override
            public void onFail() {
                BigLiveToast.showToast("班级PK对手班级头像信息获取失败");
                startGroupCeremony();
            }
        });
    }

    /**
     * 展示分组仪式
     */
    private void startGroupCeremony() {
        // The first completion only moves the counter from 0 to 1 and returns. The second, and any
        // later call, passes, because the counter stays at 1.
        XesLog.dt(TAG, "startGroupCeremony 开始分组仪式" + imageRequestEndNum);
        if (imageRequestEndNum < 1) {
            imageRequestEndNum++;
            return;
        }
        // Needs plan info, since the plan id is the key for play-once.
        if (mDataStorage != null && mDataStorage.getPlanInfo() != null) {
            //播放过以后，课程内不再播放了，每个课程只播放一次。
            String materialId = ShareDataManager.getInstance().getString(ClassPKConfig.SP_LIVE_ClASSPK_CEREMONY, "",
                    1);
            if (!TextUtils.isEmpty(materialId) && mDataStorage.getPlanInfo() != null) {
                if (TextUtils.equals(mDataStorage.getPlanInfo().getId(), materialId)) {
                    return;
                }
            }
            // The plan id is stored before the animation is built, so the same plan never replays
            // the ceremony, even if this object is created again.
            ShareDataManager.getInstance().put(ClassPKConfig.SP_LIVE_ClASSPK_CEREMONY,
                    mDataStorage.getPlanInfo().getId(), 1);
            // The lottie pager takes the opponent name before the own group name, but the own
            // image before the opponent image. Keep this order when changing the call.
            mEntityClassPkLottiePager = new EntityClassPkLottiePager(mContext,
                    mRoomProvider, mLogtf, mGroupPkInfoResponse.getOtherGroupInfo().getGroupName(),
                    mGroupPkInfoResponse.getMyGroupInfo().getGroupName(),
                    myClassImage, otherClassImage, new EntityClassPkLottiePager.OnCloseListener() {
                // The close callback detaches the view and drops the reference, so onResume and
                // onPause stop forwarding to it.
                @Override
                public void onCloseListener() {
                    if (null != mEntityClassPkLottiePager) {
                        if (null != mRoomProvider) {
                            mRoomProvider.removeView(mEntityClassPkLottiePager);
                        }
                    }
                    mEntityClassPkLottiePager = null;
                }
            });
            // The view is shown under the "class_pk_view" key inside the live video region, and
            // the welcome animation starts right after it is added.
            mRoomProvider.addView(mDriver, mEntityClassPkLottiePager, "class_pk_view", new LiveViewRegion("live_video"));
            mEntityClassPkLottiePager.playWelcomeAnim();
        }
    }

    /**
     * setTestButton
     */
    private void test() {
        // Posted to the main thread because it builds views. Each debug button drives one display
        // path directly, with fixed input.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Button button = new Button(mContext);
                button.setText("显示pk结果");
                button.setOnClickListener(v -> {
                    showScoreResultView(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mRoomProvider.addTestButton(button);
                button = new Button(mContext);
                button.setText("关闭pk结果");
                button.setOnClickListener(v -> {
                    showScoreResultView(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mRoomProvider.addTestButton(button);

                button = new Button(mContext);
                button.setText("irc消息发布pk结果");
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        EntityClassPkBll.this.onMessage("139", "{\"from\":\"t_3_1308951_31763_2\",\"sendTime\":" +
                                "\"1626776536708\",\"step\":1,\"type\":\"139\",\"local_sender\":\"t_3_1308951_31763_2\"}");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mRoomProvider.addTestButton(button);

                button = new Button(mContext);
                button.setText("展示签到回合");
                button.setOnClickListener(v -> {
                    showSignEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mRoomProvider.addTestButton(button);

                button = new Button(mContext);
                button.setText("irc消息发布宝箱");
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        EntityClassPkBll.this.onMessage("139", "{\"from\":\"t_3_1308951_31763_2\",\"sendTime\":\"1626776536708\",\"step\":2,\"type\":\"139\",\"local_sender\":\"t_3_1308951_31763_2\"}");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mRoomProvider.addTestButton(button);

                button = new Button(mContext);
                button.setText("邀请toast");
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        try {
                            showInvitationUpToast(new JSONObject("{ \"type\":\"10152\",\"silentNotice\":true, \"msg\":\"邀请张三同学成功上线班级能量\",\"energy\":16}"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mRoomProvider.addTestButton(button);
            }
        });
    }

    @Override
    public void setSysTimeOffset(long sysTimeOffset) {
        this.sysTimeOffset = sysTimeOffset;
    }

    @Override
    public void loadEntityClassPager() {
        // Pager creation touches views, so off the main thread it is posted to LiveMainHandler and
        // runs later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            loadEntityClassPagerRun();
        } else {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadEntityClassPagerRun();
                }
            });
        }
    }

    public void loadEntityClassPagerRun() {
        // Only one sign-in pager exists at a time. hideContentView in class mode nulls it, which
        // allows a fresh one to be built.
        if (null != entityClassPager) {
            XesLog.dt(TAG, "loadEntityClassPager:entityClassPager!=null");
            return;
        }
        Log.i(TAG, "EntityClassPkBll loadEntityClassPager");
        // The "invitation" config string goes straight to the pager.
        String invitation = getPropertyValue("invitation");
        entityClassPager = new EntityClassPkPager(mContext, mDriver, mRoomProvider, mClassPKHttpManager, invitation);
        entityClassPager.showView();
        entityClassPager.setLiveHttpAction(mHttpBusiness);
        entityClassPager.setSysTimeOffset(sysTimeOffset);
        // Replays state that arrived before the pager existed: a positive buff from sitDown and a
        // pending head display.
        if (mAttendbuff > 0) {
            entityClassPager.sitDown(mAttendbuff);
        }
        if (showIvHead) {
            showIvHead();
        }
    }

    @Override
    public boolean getEntityState() {
        // With no pager there is nothing shown, so false is returned.
        if (entityClassPager != null) {
            return entityClassPager.getShowState();
        }
        return false;
    }

    @Override
    public void startHeadAnim() {
        // Checked again inside the runnable, because hideContentView can destroy and null the
        // pager before the post runs.
        if (entityClassPager != null) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (entityClassPager != null) {
                        Log.i(TAG, "EntityClassPkBll startHeadAnim");
                        entityClassPager.startHeadAnim();
                    }
                }
            });
        }
    }

    @Override
    public void startSeatedAnim() {

    }

    @Override
    public void showClassOverContentView() {
        // Does nothing until the pager exists. The request is not remembered.
        if (null != entityClassPager) {
            entityClassPager.showClassOverContentView();
        }
    }

    @Override
    public void setSign(boolean success) {

    }

    @Override
    public void showCameraHead() {

    }

    @Override
    public void showIvHead() {
        // The flag is set even without a pager, so loadEntityClassPagerRun can show the head once
        // the pager is created.
        if (entityClassPager != null) {
            Log.i(TAG, "EntityClassPkBll showIvHead");
            entityClassPager.showIvHead();
        }
        this.showIvHead = true;
    }

    @Override
    public void hideIvHead() {
        // Clearing the flag also stops a pager created later from showing the head.
        if (entityClassPager != null) {
            entityClassPager.hideIvHead();
        }
        this.showIvHead = false;
    }

    @Override
    public boolean getBeforeClassClose() {
        // Both close queries report false when no pager exists.
        if (entityClassPager != null) {
            return entityClassPager.getBeforeClassClose();
        }
        return false;
    }

    @Override
    public boolean getAfterClassClose() {
        if (entityClassPager != null) {
            return entityClassPager.getAfterClassClose();
        }
        return false;
    }

    @Override
    public void hideContentView() {
        if (entityClassPager != null) {
            // In class mode the pager is destroyed and released, so the next showContentView
            // builds a new one. Outside class mode it is only hidden and keeps its state.
            if (LiveBussUtil.isInClassMode(mDataStorage.getRoomData().getMode())) {
                entityClassPager.onDestroy();
                entityClassPager = null;
            } else {
                entityClassPager.hideContentView();
            }
        }
    }

    @Override
    public void showContentView() {
        // When this runs off the main thread, creation is posted, so the pager can still be null
        // at the next check. In that case only the new pager's own showView runs later.
        if (entityClassPager == null) {
            loadEntityClassPager();
        }
        if (entityClassPager != null) {
            entityClassPager.showContentView();
        }
    }

    @Override
    public void onMessage(String type, String msg) {
        // Each message body is parsed as JSON first. A body that is not JSON throws JSONException,
        // which is caught at the end, so nothing happens for any type.
        mLogtf.d(TAG, "onMessage: key > " + type);
        mLogtf.d(TAG, "onMessage: message > " + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // 根据pkList 刷新界面能量显示
            if (String.valueOf(10115).equals(type)) {
                // getString throws when "energyDetail" is absent, and the catch below absorbs it.
                // Only a non-empty parsed list updates the UI.
                String list = jsonObject.getString("energyDetail");
                if (!TextUtils.isEmpty(list)) {
                    // The same list updates both the sign-in pager and the PK bar. The original
                    // message is then re-sent on the "class_pk" bus wrapped as
                    // {"type":"pkList","data":...}.
                    List<EnergyDetail> energyDetailList = JSON.parseArray(list, EnergyDetail.class);
                    if (null != energyDetailList && energyDetailList.size() > 0) {
                        if (entityClassPager != null) {
                            entityClassPager.updateEnergy(energyDetailList);
                        }
                        if (mClassPkBarPager != null) {
                            mClassPkBarPager.updateEnergy(energyDetailList);
                        }
                        JSONObject job = new JSONObject();
                        job.put("type", "pkList");
                        job.put("data", jsonObject);
                        PluginEventData obtainData = PluginEventData.obtainData(EntityClassPkBll.class, "class_pk");
                        obtainData.putString("data", job.toString());
                        PluginEventBus.onEvent("class_pk", obtainData);
                    }
                }
            } else if (String.valueOf(10159).equals(type)) {
                // Relayed on the "class_pk" bus unchanged, wrapped with type "showChatInfo".
                PluginEventData obtainData = PluginEventData.obtainData(EntityClassPkBll.class, "class_pk");
                JSONObject job = new JSONObject();
                job.put("type", "showChatInfo");
                job.put("data", jsonObject);
                obtainData.putString("data", job.toString());
                PluginEventBus.onEvent("class_pk", obtainData);
            } else if ("syn_classPK".equals(type)) {
                // The payload sits under a key equal to the message type. A missing object ends
                // handling.
                JSONObject object = jsonObject.optJSONObject(type);
                if (object == null) {
                    return;
                }
                boolean pub = object.optBoolean("pub");
                showStatisticsProcess(pub);
            } else if (String.valueOf(139).equals(type)) {
                // optInt gives 0 when "step" is absent, so none of the branches below runs. Step 1
                // schedules the interaction statistics page, step 2 closes the pages and opens the
                // box, and step 5 closes the statistics pages.
                int step = jsonObject.optInt("step");
                if (step == 1) {
                    // A repeated step 1 cancels the pending runnable, so only the latest one opens
                    // the page.
                    if (interactRunnable != null) {
                        mainHandler.removeCallbacks(interactRunnable);
                    }
                    interactRunnable = new Runnable() {
                        @Override
                        public void run() {
                            interactStatistics(true);
                        }
                    };
                    // A random delay, bounded by the "reqDelayMaxMs" config value, spreads the
                    // page's requests across clients.
                    mainHandler.postDelayed(interactRunnable, getRandomDelay());
                    ClassPkLog.snoPKResultShow(mLogger);
                } else if (step == 2) {
                    // In new-result mode, step 2 is left to the H5 load-complete observer, which
                    // opens the box after the ranking page loads.
                    if (!isNewPkResult) {
                        interactStatistics(false);
                        showScoreResultView(false);
                        showResultView(false);
                        mainHandler.removeCallbacks(interactRunnable);
                        showBox();
                    }
                } else if (step == 5) {
                    // Only closes when the interaction statistics page was last asked to show, so
                    // a stray step 5 does not send hide commands.
                    if (!interactStatistics) {
                        return;
                    }
                    interactStatistics(false);
                    showResultView(false);
                }
            } else if ("mode".equals(type)) {
                // A missing "mode" becomes the empty string, which onModeChange treats as a change
                // away from "in-class".
                String mode = jsonObject.optString("mode");
                onModeChange(mode);
            } else if (TextUtils.equals("classpk_tutor_f", type)) {
                // The tutor-side message applies only outside class mode.
                if (!isInClassMode()) {
                    JSONObject object = jsonObject.optJSONObject(type);
                    if (object == null) {
                        return;
                    }
                    boolean pub = object.optBoolean("pub");
                    //首次加载默认收到一次老师端未发送的消息，做处理使学生端不展示
                    if (jsonObject.optBoolean("local_init_topic")) {
                        return;
                    }
                    // Before class, "pub" shows or hides the sign-in pager. Otherwise it shows or
                    // hides the statistics-process page.
                    if (object.optBoolean("isBeforeClass")) {
                        if (pub) {
                            showContentView();
                        } else {
                            hideContentView();
                        }
                    } else {
                        showStatisticsProcess(pub);
                    }
                }
            } else if (TextUtils.equals("10152", type)) {
                // An invitation message refreshes the toast with its "msg" and "energy" fields.
                showInvitationUpToast(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示邀请toast
     *
     * @param jsonObject
     */
    private void showInvitationUpToast(JSONObject jsonObject) {
        // The view and its removal runnable are built together, once, and reused for every later
        // invitation.
        if (mToastView == null) {
            mToastView = new InvitationUpToastView(mContext);
            removeToastRunnable = new Runnable() {
                @Override
                public void run() {
                    mRoomProvider.removeView(mToastView);
                }
            };
        }
        // Fields missing from the message become "" and 0, so a toast always shows.
        mToastView.setMsg(jsonObject.optString("msg"));
        mToastView.setEnergy(jsonObject.optInt("energy"));
        // With no parent the toast is not attached, so it is added. When it is already attached,
        // the pending removal is cancelled, so the countdown restarts.
        if (mToastView.getParent() == null) {
            mRoomProvider.addView(mDriver, mToastView, "class_pk_toast", new LiveViewRegion("all"));
        } else {
            mToastView.setMsg(jsonObject.optString("msg"));
            mToastView.setEnergy(jsonObject.optInt("energy"));
            mainHandler.removeCallbacks(removeToastRunnable);
        }
        // Each invitation keeps the toast for 2000 ms after the latest one. Example: messages at 0
        // s and 1.5 s keep it until 3.5 s.
        mainHandler.postDelayed(removeToastRunnable, 2000);
    }

    @Override
    public void onChanged(PluginEventData eventData) {
        // "send_danmu" opens the PK box with a bullet effect in any room mode, before the
        // class-mode filter below.
        if ("send_danmu".equals(eventData.getOperation())) {
            //pk 状态下的宝箱
            if (mClassPkTreasureChestPager != null) {
                mClassPkTreasureChestPager.openPkBoxWithBullet();
            }
            return;
        }
        mLogtf.d(TAG, "onChanged: >>> " + eventData.getOperation());
        // Every other operation is ignored outside class mode.
        if (!LiveBussUtil.isInClassMode(mDataStorage.getRoomData().getMode())) {
            mLogtf.d(TAG, "PkTrace=======>EntityClassPkBll");
            return;
        }
        // The close and close-pager checks are separate ifs. The chain from "question_public"
        // onward is one if-else, so at most one branch of it runs.
        if (eventData.getOperation().equals("question_close")) {
            handleCloseQuestion(eventData);
        }
        if (eventData.getOperation().equals("question_class_pk_pager")) {
            handleQuestionClosePkPager(eventData);
        }
        if (eventData.getOperation().equals("question_public")) {
            handlePublishQuestion(eventData);
        } else if (eventData.getOperation().equals("question_toast_start")) {
        } else if (eventData.getOperation().equals("question_toast_end")) {
            // The id of each interaction becomes the current id. It is also saved in shared data
            // under "classPKcommitId" with mode 2, so other components can read it.
            String interactionId = eventData.getString("interactionId");
            if (!TextUtils.isEmpty(interactionId)) {
                //每个交互题ID
                mCurrentInteractionId = interactionId;
                //保存当前interactionId
                ShareDataManager.getInstance().put("classPKcommitId", interactionId, 2);
            }
        }
    }

    private boolean isInClassMode() {
        // Reads the current mode on every call, so the answer follows mode changes.
        return LiveBussUtil.isInClassMode(mDataStorage.getRoomData().getMode());
    }

    /**
     * 显示签到
     */
    private void showSignEnd() {
        // The URL is read now, but the request is sent only after a random delay. It is skipped if
        // the driver has been destroyed or no plan info exists by then.
        String getRoundResultUrl = getPropertyValue("getRoundResult");
        long delay = getRandomDelay();
        XesLog.dt(TAG, "showSignEnd:delay=" + delay);
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDriver.isDestroy()) {
                    return;
                }
                if (mDataStorage != null) {
                    if (mDataStorage.getPlanInfo() == null) {
                        return;
                    }
                } else {
                    return;
                }
                // The server's "isShowForSign" decides whether the sign-end page is shown or
                // hidden. getBoolean throws when the field is missing, and that case is only
                // logged.
                mClassPKHttpManager.getRoundResult(getRoundResultUrl, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        JSONObject jsonObj = (JSONObject) responseEntity.getJsonObject();
                        try {
                            boolean isShowForSign = jsonObj.getBoolean("isShowForSign");
                            noticeCommonH5(isShowForSign, ClassPkBridgeType.SIGNEND, null, "2");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        XesLog.dt(TAG, "showSignEnd:onPmError:msg=" + responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        XesLog.dt(TAG, "showSignEnd:onPmFailure:msg=" + msg);
                    }
                });
            }
        }, delay);

    }


    /**
     * pk条显示后关闭
     *
     * @param eventData
     */
    private void handleQuestionClosePkPager(PluginEventData eventData) {
        //关闭pk条
        boolean closePager = eventData.getBoolean("closePager");
        // Does nothing until group info exists and some interaction id has been recorded, by a
        // publish or a toast end.
        String pkData = eventData.getString("pkData");
        if (mGroupPkInfoResponse != null) {
            if (TextUtils.isEmpty(mCurrentInteractionId)) {
                return;
            }
            // closePager only removes an existing bar. Otherwise the bar is created if needed,
            // shown, and fed the pkData JSON, or null when absent.
            if (closePager) {
                if (mClassPkBarPager != null) {
                    mClassPkBarPager.removeView();
                }
            } else {
                if (mClassPkBarPager == null) {
                    if (mGroupPkInfoResponse != null && mGroupPkInfoResponse.getMyGroupInfo() != null) {
                        mClassPkBarPager = new ClassPkBarPager(mContext, mDriver, mRoomProvider, myClassImage,
                                otherClassImage, mGroupPkInfoResponse.getMyGroupInfo().getGroupId(),
                                mGroupPkInfoResponse.getOtherGroupInfo().getGroupId());
                    }
                }
                // Without the group info (both groups are set together) no bar is built, so there
                // is nothing to show.
                if (mClassPkBarPager == null) {
                    return;
                }
                // && binds tighter than ||. Since isNewHalfBodyMode also needs half-body and class
                // mode, the result is true exactly when this is half-body live in class mode.
                boolean traningMode = isHalfBodyLive() && isInClassMode() || isNewHalfBodyMode();
                mClassPkBarPager.showPkView(traningMode);
                try {
                    JSONObject jsonObject = pkData == null ? null : new JSONObject(pkData);
                    mClassPkBarPager.setPkData(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean matchQuestType(String ircTypeKey) {
        // Only these seven keys take part in PK rounds. Any other value, null included, returns
        // false, and publish and close then ignore the question.
        boolean result = TextUtils.equals(ircTypeKey, "interact_test")
                || TextUtils.equals(ircTypeKey, "slide_test")
                || TextUtils.equals(ircTypeKey, "light_question")
                || TextUtils.equals(ircTypeKey, "slide_voice")
                || TextUtils.equals(ircTypeKey, "rolePlay")
                || TextUtils.equals(ircTypeKey, "h5_interact")
                || TextUtils.equals(ircTypeKey, "slide_bigtest");
        return result;
    }

    /**
     * 收题通知
     *
     * @param eventData
     */
    private void handleCloseQuestion(PluginEventData eventData) {
        mLogtf.d(TAG, "handleQuestionToastEnd: >>> " + eventData.getOperation());
        boolean showresult = eventData.getBoolean("isShowResultView");
        String interactionId = eventData.getString("interactionId");
        XesLog.dt(TAG, "收到收题通知：" + interactionId);
        // The current id is compared with the last ended id. Both start null, and TextUtils.equals
        // treats two nulls as equal, so a close before any id has been recorded returns here.
        if (TextUtils.equals(mCurrentInteractionId, mLastShowedEndId)) {
            return;
        }
        // The flag marks the event replayed on first load rather than sent by the teacher. Such an
        // event is dropped before mLastShowedEndId is updated.
        boolean localInitTopic = eventData.getBoolean("local_init_topic");
        // 首次加载默认收到一次老师端未发送的消息，做处理使学生端不展示
        if (localInitTopic) {
            return;
        }
        if (mGroupPkInfoResponse == null) {
            return;
        }
        // Recorded before the post, so a duplicate close arriving before the runnable runs is
        // already rejected.
        mLastShowedEndId = mCurrentInteractionId;
        // The work runs on the main thread, because it hides views and posts timed runnables on
        // the same handler.
        mainHandler.post(() -> {
            //关闭统计信息view
            if (mClassPkStatistic != null) {
                mClassPkStatistic.hideStatisticView();
            }
            // A close that shows results schedules nothing. It only marks mDelay when the id
            // matches the current one, so a pending delay runnable waits longer before ending the
            // round.
            if (showresult) {
                mLogtf.d("=======>EntityClassPkBll_onQuestionResultEvent_3333:interactionId=" +
                        interactionId + ":mInteractionId=" + mCurrentInteractionId);
                if (TextUtils.isEmpty(interactionId)) {
                    return;
                }
                if (interactionId.equals(mCurrentInteractionId)) {
                    mDelay = true;
                }
                mCurrentInteractionId = interactionId;
            } else {
                String ircTypeKey = eventData.getString("ircTypeKey");
                if (!matchQuestType(ircTypeKey)) {
                    return;
                }
                Log.e("PkTrace", "=======>EntityClassPkBll_onQuestionResultEvent_4444:interactionId=" +
                        interactionId + ":mInteractionId=" + mCurrentInteractionId);
                if (mRunnablePkEnd == null) {
                    // The runnable reads mCurrentInteractionId when it runs, not when it is
                    // scheduled, so a later close that changes the id also changes which round
                    // ends.
                    mRunnablePkEnd = () -> {
                        Log.e("PkTrace", "=======>EntityClassPkBll_onQuestionResultEvent_555");
                        showPkRoundEnd(mCurrentInteractionId, true);
                    };
                }

                // Same id: the bar goes at once, and the round-end page follows after 3.5 s plus
                // random jitter. Example: with "reqDelayMaxMs" at 1000, it opens between 3500 and
                // 4499 ms.
                if (interactionId.equals(mCurrentInteractionId)) {
                    if (mClassPkBarPager != null) {
                        mClassPkBarPager.removeView();
                    }
                    mainHandler.postDelayed(mRunnablePkEnd, 3500 + getRandomDelay());
                } else {
                    // New id: mDelay is reset and the id adopted. After 3.5 s plus jitter the
                    // delay runnable either waits another 500 ms plus jitter, if a result close
                    // set mDelay meanwhile, or removes the bar and ends the round at once.
                    mDelay = false;
                    mCurrentInteractionId = interactionId;
                    if (mRunnablePkEndDelay == null) {
                        mRunnablePkEndDelay = () -> {
                            if (mDelay) {
                                mainHandler.postDelayed(mRunnablePkEnd, 500 + getRandomDelay());
                            } else {
                                Log.e("PkTrace", "=======>EntityClassPkBll_onQuestionResultEvent_777");
                                if (mClassPkBarPager != null) {
                                    mClassPkBarPager.removeView();
                                }
                                showPkRoundEnd(mCurrentInteractionId, true);
                            }
                        };
                    }
                    mainHandler.postDelayed(mRunnablePkEndDelay, 3500 + getRandomDelay());
                }
            }
        });
    }

    /**
     * 收到发题通知
     *
     * @param eventData
     */
    public void handlePublishQuestion(PluginEventData eventData) {
        // A new publish cancels any round end still pending from the previous close, so a stale
        // round-end page cannot appear over the new question.
        mainHandler.removeCallbacks(mRunnablePkEnd);
        mainHandler.removeCallbacks(mRunnablePkEndDelay);
        String interactionId = eventData.getString("interactionId");
        mLogtf.d("收到发题通知：" + interactionId);
        // Duplicate publishes for the same id are ignored. Two null ids also count as equal.
        if (TextUtils.equals(interactionId, mLastShowedStartId)) {
            return;
        }
        // The current id is updated even when the checks below return, so a later close sees this
        // interaction.
        if (!TextUtils.isEmpty(interactionId)) {
            mCurrentInteractionId = interactionId;
        }
        boolean localInitTopic = eventData.getBoolean("local_init_topic");
        // 首次加载默认收到一次老师端未发送的消息，做处理使学生端不展示
        if (localInitTopic) {
            return;
        }
        if (mGroupPkInfoResponse == null) {
            return;
        }
        // roundNum defaults to whatever the event holds. Only values above 0 play the round
        // animation.
        int roundNum = eventData.getInt("roundNum");
        String ircTypeKey = eventData.getString("ircTypeKey");
        if (!matchQuestType(ircTypeKey)) {
            return;
        }
        // Set only after the type check, so a publish of another question type does not block a
        // later PK publish with the same id.
        mLastShowedStartId = mCurrentInteractionId;
        //发题时候关闭统计信息
        if (mClassPkStatistic != null) {
            mClassPkStatistic.hideStatisticView();
        }
        // round = n 表示第n回合开始
        if (roundNum > 0) {
            // A new lottie pager is built for each round. Its close callback removes the view and
            // clears the field.
            if (mGroupPkInfoResponse != null && mGroupPkInfoResponse.getOtherGroupInfo() != null
                    && mGroupPkInfoResponse.getMyGroupInfo() != null) {
                mEntityClassPkLottiePager = new EntityClassPkLottiePager(mContext, mRoomProvider, mLogtf,
                        mGroupPkInfoResponse.getOtherGroupInfo().getGroupName(),
                        mGroupPkInfoResponse.getMyGroupInfo().getGroupName(),
                        myClassImage, otherClassImage, () -> {
                    if (null != mEntityClassPkLottiePager) {
                        mRoomProvider.removeView(mEntityClassPkLottiePager);
                        mEntityClassPkLottiePager = null;
                    }
                });
                mRoomProvider.addView(mDriver, mEntityClassPkLottiePager, "class_pk_view",
                        new LiveViewRegion("live_video"));
                mEntityClassPkLottiePager.playRoundAnim(roundNum);
            }
        }
        // An existing bar is reset to zero energy for the new round. Otherwise it is built now,
        // and it is shown only when a "question_class_pk_pager" event arrives.
        if (mClassPkBarPager != null) {
            mClassPkBarPager.clearEnergy();
        } else if (mClassPkBarPager == null) {
            if (mGroupPkInfoResponse != null && mGroupPkInfoResponse.getMyGroupInfo() != null
                    && mGroupPkInfoResponse.getOtherGroupInfo() != null) {
                mClassPkBarPager = new ClassPkBarPager(mContext, mDriver, mRoomProvider, myClassImage
                        , otherClassImage, mGroupPkInfoResponse.getMyGroupInfo().getGroupId(),
                        mGroupPkInfoResponse.getOtherGroupInfo().getGroupId());
            }
        }
    }

    /**
     * h5显示评分结果
     */
    private void showPkRoundEnd(String interactionId, boolean isShow) {
        // Opens or closes the round-end H5 page for the given interaction, with ratio "2".
        if (isShow) {
            noticeCommonH5(true, ClassPkBridgeType.ROUND_END, interactionId, "2");
        } else {
            noticeCommonH5(false, ClassPkBridgeType.ROUND_END, interactionId, "2");
        }
    }

    private void showScoreResultView(boolean isShow) {
        // The PK result page, ratio "2". Closing the interaction statistics page opens it through
        // the H5 observer.
        if (isShow) {
            noticeCommonH5(true, ClassPkBridgeType.PKRESULT, null, "2");
        } else {
            noticeCommonH5(false, ClassPkBridgeType.PKRESULT, null, "2");
        }
    }

    /**
     * h5显示排名榜单
     */
    final void showResultView(boolean isShow) {
        // The ranking page, ratio "1". Closing the PK result page opens it, and when it finishes
        // loading in new-result mode the box follows.
        if (isShow) {
            noticeCommonH5(true, ClassPkBridgeType.STATISTICS, null, "1");
        } else {
            noticeCommonH5(false, ClassPkBridgeType.STATISTICS, null, "1");
        }
    }

    private void showStatisticsProcess(boolean isShow) {
        // The statistics-process page, ratio "1". It is toggled by "syn_classPK" and by tutor
        // messages outside the pre-class phase.
        if (isShow) {
            noticeCommonH5(true, ClassPkBridgeType.STATISTICSPROCESS, null, "1");
        } else {
            noticeCommonH5(false, ClassPkBridgeType.STATISTICSPROCESS, null, "1");
        }
    }

    /**
     * 显示评分结果，并在一段时间后，更新排名榜单
     *
     * @param isShow true 显示 false 隐藏
     */
    private void interactStatistics(boolean isShow) {
        // The flag is stored before the page command, so step 5 of message 139 knows whether a
        // close is needed.
        interactStatistics = isShow;
        if (isShow) {
            noticeCommonH5(true, ClassPkBridgeType.INTERACTSTATISTICS, null, "2");
        } else {
            noticeCommonH5(false, ClassPkBridgeType.INTERACTSTATISTICS, null, "2");
        }
    }

    /**
     * 加载h5
     *
     * @param pub
     * @param h5tag
     * @param interactId
     * @param ratio
     */
    private void noticeCommonH5(Boolean pub, String h5tag, String interactId, String ratio) {
        // Every class PK page shares one payload shape. Only pub, the optional interactId, ratio
        // and the tag differ. The tag is also echoed back in commonH5 events, which the observer
        // matches on.
        JSONObject h5Data = new JSONObject();
        try {
            h5Data.put("pub", pub);
            // Without an interaction id the key is left out entirely rather than sent as null.
            if (interactId != null) {
                h5Data.put("interactId", interactId);
            }
            h5Data.put("ratio", ratio);
            h5Data.put("forceClose", true);
            h5Data.put("showBack", false);
            h5Data.put("hideRefresh", true);
            h5Data.put("showLoad", false);
            h5Data.put("level", 400);
            h5Data.put("h5Type", LCH5Config.GROUP_ENTITY_CLASSPK);
            // The URL is the "rankListPage" config value plus a query naming the page. Example:
            // tag T gives "<rankListPage>?cw_platform=android&cmp_type=T".
            h5Data.put("h5Url", getPropertyValue("rankListPage") + "?cw_platform=android&cmp_type=" + h5tag);
            h5Data.put("h5Tag", h5tag);
            CommonH5EventBridge.loadCommonH5(EntityClassPkBll.class, h5Data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void registerH5CloseEvent() {
        if (mH5Observer == null) {
            // Page chain: closing interaction statistics opens the PK result, and closing the PK
            // result opens the ranking. In new-result mode, the ranking's load completion sets
            // winStat after 1000 ms and calls showBox after pkPageCloseMs.
            mH5Observer = data -> {
                if (TextUtils.equals("commonH5_destroy", data.getOperation())) {
                    String tag = data.getString("commonH5_destroy_tag");
                    if (TextUtils.equals(tag, ClassPkBridgeType.INTERACTSTATISTICS)) {
                        showScoreResultView(true);
                    } else if (TextUtils.equals(tag, ClassPkBridgeType.PKRESULT)) {
                        showResultView(true);
                    }
                } else if (TextUtils.equals("commonH5_load_Complete", data.getOperation())) {
                    String isCompleteTag = data.getString("commonH5_Complete_tag");
                    boolean equals = TextUtils.equals(isCompleteTag, ClassPkBridgeType.STATISTICS);
                    if (equals && isNewPkResult) {
                        mLogtf.d(TAG, "loadComplete: showbox");
                        // With the 1300 ms default, winStat is set at 1000 ms, before the box
                        // request at 1300 ms. If the config is under 1000, showBox runs first and
                        // sets winStat itself from 0 to 1.
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                winStat = 1;
                            }
                        }, 1000);
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showBox();
                            }
                        }, pkPageCloseMs);
                    }
                }
            };
        }
        // Registered on each call, under the driver, with the single observer instance.
        PluginEventBus.register(mDriver, "commonH5", mH5Observer);
    }

    private void unRegisterH5CloseEvent() {
        // Unregisters the same instance that registerH5CloseEvent registered.
        PluginEventBus.unregister("commonH5", mH5Observer);
    }

    /**
     * 显示宝箱
     */
    final void showBox() {
        // Needs the parsed group info, the opponent group and the HTTP manager. Without them no
        // box is requested, and isShowingBox stays false.
        if (mGroupPkInfoResponse == null || mClassPKHttpManager == null
                || mGroupPkInfoResponse.getOtherGroupInfo() == null) {
            return;
        }
        // A winStat still 0 is sent as 1.
        if (winStat == 0) {
            winStat = 1;
        }
        //防止重复展示宝箱
        if (isShowingBox) {
            return;
        }
        // Set before the asynchronous request, so a concurrent trigger returns early even while
        // the response is pending.
        isShowingBox = true;
        // The request carries winStat, this side's group id, the opponent's group id and the PK
        // id. All of them come from the cached info response.
        mClassPKHttpManager.getPkBox(winStat, mGroupPkInfoResponse.getGroupId(),
                mGroupPkInfoResponse.getOtherGroupInfo().getGroupId(), mGroupPkInfoResponse.getPkId(),
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObj = (JSONObject) responseEntity.getJsonObject();
                        if (null != jsonObj) {
                            ArrayList<TitleInfo> titleInfos = new ArrayList<>();
                            // "gold" and "message" default to 0 and "" when missing. Each title
                            // entry must have "name", "style" and "type", or getString or getInt
                            // throws out of onPmSuccess.
                            int gold = jsonObj.optInt("gold");
                            String pkTips = jsonObj.optString("message");
                            JSONArray pkTitleJsonArray = jsonObj.optJSONArray("title");
                            if (pkTitleJsonArray != null) {
                                for (int i = 0; i < pkTitleJsonArray.length(); i++) {
                                    TitleInfo titleInfo = new TitleInfo();
                                    JSONObject titleObj = pkTitleJsonArray.optJSONObject(i);
                                    titleInfo.setName(titleObj.getString("name"));
                                    titleInfo.setStyle(titleObj.getInt("style"));
                                    titleInfo.setType(titleObj.getInt("type"));
                                    titleInfos.add(titleInfo);
                                }
                            }
                            // An earlier box view is detached and destroyed before the new one is
                            // built, so only one box exists.
                            if (mClassPkTreasureChestPager != null) {
                                if (mClassPkTreasureChestPager.getParent() != null) {
                                    mRoomProvider.removeView(mClassPkTreasureChestPager);
                                }
                                mClassPkTreasureChestPager.onDestroy();
                                mClassPkTreasureChestPager = null;
                            }
                            // isNew is true only when the first title has type 1. An empty title
                            // list gives false.
                            boolean isNew = titleInfos.size() > 0 && titleInfos.get(0).getType() == 1;
                            mClassPkTreasureChestPager = new EntityClassPkBoxPager(mContext, mDriver, mRoomProvider,
                                    gold, "点击宝箱，领取奖励", pkTips, false, isNew, 5000L, "live_business_treasure_chest/openn/",
                                    "live_business_treasure_chest/shark/", new TreasureBoxBasePager.TreasureChestListener() {
                                @Override
                                public void openTreasureChest() {
                                    ClassPkLog.snoClick(mLogger, false);
                                }

                                @Override
                                public void closeTreasureChest(boolean isNotDelay) {
                                    // Closing the box detaches and destroys it and clears the
                                    // field.
                                    if (mClassPkTreasureChestPager != null) {
                                        if (mClassPkTreasureChestPager.getParent() != null) {
                                            mRoomProvider.removeView(mClassPkTreasureChestPager);
                                        }
                                        mClassPkTreasureChestPager.onDestroy();
                                        mClassPkTreasureChestPager = null;
                                    }
                                }
                            });
                            // The "commonbox_view" level from the plugin config serves both as the
                            // box's level key and as its view key when it is added.
                            String commonBoxKey = mDriver.getPluginConfData().getViewLevel("commonbox_view");
                            mClassPkTreasureChestPager.setLevelKey(commonBoxKey);
                            mClassPkTreasureChestPager.setClassPKHttpManager(mClassPKHttpManager);
                            mClassPkTreasureChestPager.setTitleInfos(titleInfos);
                            mClassPkTreasureChestPager.setMoudleId(1);
                            // The box goes into the "ppt" region, its entry animation starts, and
                            // the show is logged.
                            mRoomProvider.addView(mDriver, mClassPkTreasureChestPager, commonBoxKey,
                                    new LiveViewRegion("ppt"));
                            mClassPkTreasureChestPager.startShowAnima();
                            ClassPkLog.snoShow(mLogger, false);
                        }
                    }

                    @Override
                    public void onFailure(String s, Exception e, String message) {
                        super.onFailure(s, e, message);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                    }
                });
    }

    private boolean isHalfBodyLive() {
        // Fixed at construction, from the isHalfBody argument.
        return isHalfBody;
    }

    public boolean isNewHalfBodyMode() {
        // True only in a half-body live when the previous mode was training and the current mode
        // is class.
        return isHalfBodyLive() && LiveBussUtil.isInTraningMode(mDataStorage.getRoomData().getOldMode()) &&
                LiveBussUtil.isInClassMode(mDataStorage.getRoomData().getMode());
    }

    @Override
    public PluginActionData onAction(PluginActionData action) {
        // Reports the ranking list as showable as soon as group info has been parsed.
        boolean showRanking = mGroupPkInfoResponse != null;
        action.putBoolean("isShowRankingListView", showRanking);
        return action;
    }

    public GroupPkInfoResponse getGroupPkInfo() {
        return mGroupPkInfoResponse;
    }

    @Override
    public String getActionName() {
        return "EntityClassPkBll";
    }

    @Override
    public void onDestroy() {
        // Unregisters the five topics from the constructor, plus the commonH5 observer. The two
        // plugin actions are left in place.
        PluginEventBus.unregister("question_control", this);
        PluginEventBus.unregister("common_box", this);
        PluginEventBus.unregister("energy_add", energyAdd);
        PluginEventBus.unregister("energy_display", energyDisplay);
        PluginEventBus.unregister("achieve", energyInit);
        unRegisterH5CloseEvent();
        // Drops everything queued on mainHandler, including the toast removal and round-end
        // runnables. Runnables posted to LiveMainHandler are not affected; showSignEnd checks
        // mDriver.isDestroy() for that case.
        mainHandler.removeCallbacksAndMessages(null);
        // The box is removed from the room and destroyed when one exists.
        if (mClassPkTreasureChestPager != null) {
            mRoomProvider.removeView(mClassPkTreasureChestPager);
            mClassPkTreasureChestPager.onDestroy();
            mClassPkTreasureChestPager = null;
        }
        if (mClassPKAchievement != null) mClassPKAchievement.onDestroy();
    }

    @Override
    public void onResume() {
        // Only the lottie animation follows lifecycle changes. The other pagers get nothing here.
        if (mEntityClassPkLottiePager != null) {
            mEntityClassPkLottiePager.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mEntityClassPkLottiePager != null) {
            mEntityClassPkLottiePager.onPause();
        }
    }

    @Override
    public void updateStudentData(String data) {

    }

    @Override
    public void sitDown(int buff) {
        // The buff is stored for a pager created later. showIvHead is cleared, so a later pager
        // does not replay the head view.
        if (entityClassPager != null) {
            entityClassPager.sitDown(buff);
        }
        mAttendbuff = buff;
        showIvHead = false;
    }

    /**
     * 获取要延时的时间
     *
     * @return
     */
    private int getRandomDelay() {
        // Returns a uniform value in [0, max). Example: "800" gives 0 to 799 ms. An empty or
        // missing value gives 0. A non-numeric value throws NumberFormatException, and a bound of
        // zero or less throws IllegalArgumentException from nextInt.
        String reqDelayMaxMsStr = getPropertyValue("reqDelayMaxMs");
        if (!TextUtils.isEmpty(reqDelayMaxMsStr)) {
            return new Random().nextInt(Integer.valueOf(reqDelayMaxMsStr));
        }
        return 0;
    }

    /**
     * 能量刷新
     *
     * @param classId 班级ID
     * @param energy  增加了的能量
     */
    @Override
    public void updateEnergy(int classId, int energy) {
        // classId is ignored. The increment goes first and 0 goes as the total argument.
        if (mClassPKAchievement != null) {
            mClassPKAchievement.updateEnergyShow(energy, 0);
        }
    }

    // 能量飘字
    public void displayEnergy(int classId, int energy) {
        // The same call as updateEnergy, used by the "energy_display" observer. classId is
        // likewise ignored.
        if (mClassPKAchievement != null) {
            mClassPKAchievement.updateEnergyShow(energy, 0);
        }
    }

    // 设置总共的能量
    public void setTotalEnergy(int totalEnergy) {
        if (mClassPKAchievement != null) {
            // Passes 0 as the increment and the full total as the second argument.
            mClassPKAchievement.updateEnergyShow(0, totalEnergy);
        }
    }

    public int getTotalEnergy() {
        // Reads the achievement helper's own total, which can differ from ownTotalEnergy.
        if (mClassPKAchievement != null) {
            return mClassPKAchievement.getTotalEnergy();
        }
        return 0;
    }

    public void onModeChange(String mode) {
        // A mode equal to the stored old mode is ignored, unless the old mode is empty.
        String oldMode = mDataStorage.getRoomData().getOldMode();
        if (!XesStringUtils.isEmpty(oldMode)) {
            if (TextUtils.equals(mode, oldMode)) {
                return;
            }
        }
        // Leaving "in-class" removes the PK bar. Entering it asks the server whether to show the
        // sign-end page.
        if (!TextUtils.equals("in-class", mode)) {
            if (mClassPkBarPager != null) {
                mClassPkBarPager.removeView();
            }
        } else {
            //收到[上课开始的模式变更]，向签到API 请求是否显示签到
            showSignEnd();
        }
        if (mClassPkStatistic != null) {
            mClassPkStatistic.onModeChange(mode);
        }
        // In half-body live the achievement helper gets the mode 3000 ms later on mainHandler, so
        // onDestroy cancels it if it is still pending. Otherwise the mode is passed on at once.
        if (isHalfBodyLive()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mClassPKAchievement != null) {
                        mClassPKAchievement.onModeChange(mode);
                    }
                }
            }, 3000);
        } else {
            if (mClassPKAchievement != null) {
                mClassPKAchievement.onModeChange(mode);
            }
        }
    }

    /**
     * Observer for "energy_display". It reads "pluginId" as the class id and forwards the energy
     * to displayEnergy.
     */
    private class EnergyDisplay implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData data) {
            int classId = data.getInt("pluginId");
            int energy = data.getInt("energy");
            displayEnergy(classId, energy);
        }
    }

    /**
     * Observer for "energy_add". Each event adds to the running total. Example: a total of 10 and
     * "newAddEnergy" 5 gives 15, shown as the pair (5, 15).
     */
    private class EnergyAdd implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData data) {
            int newAddEnergy = data.getInt("newAddEnergy");
            ownTotalEnergy += newAddEnergy;
            if (mClassPKAchievement != null) {
                mClassPKAchievement.updateEnergyShow(newAddEnergy, ownTotalEnergy);
            }
        }
    }

    //从成就数据中恢复能量数值
    private class EnergyInit implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData data) {
            if ("achieve_data".equals(data.getOperation())) {
                int newAddEnergy = data.getInt("achieve_energy");
                mLogtf.d("onChanged:newAddEnergy=" + newAddEnergy);
                ownTotalEnergy = newAddEnergy;
                setTotalEnergy(ownTotalEnergy);
            }
        }
    }

    public AchievementEntity getAchieveState() {
        // Always returns null, so callers must handle a null achievement state.
        return null;
    }
}
