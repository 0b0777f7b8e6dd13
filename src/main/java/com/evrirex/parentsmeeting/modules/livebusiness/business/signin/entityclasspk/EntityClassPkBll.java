/*
 * Runs a class-versus-class PK inside a live lesson, and its behaviour depends on whether the
 * lesson mode string is "in-class" or "in-training". The constructor starts a chain: initClassPk
 * fetches both groups' PK info and loads both avatars, and once both avatar requests end it plays
 * a welcome animation at most once per live id; in in-class mode it also fetches the round list
 * for the statistics panel. After that, topic messages, notices, private messages, courseware
 * calls and EventBus events drive round animations, a PK progress bar, H5 pages opened through
 * CommonH5Provide and a one-time treasure chest. Round timing is shared through mInteractionId,
 * mDelay and runnables posted on mainHandler, and onDestroy cancels those runnables along with the
 * EventBus registration.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.bll.ClassPKAchievement;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.config.ClassPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.ClassPkingCloseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.EnergyDetail;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupPkInfoResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.TitleInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.CommonH5Provide;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity.CmpType;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity.RankResult;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity.RankResultJson;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.entity.RoundListItem;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.http.EntityClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.http.EntityClassPKHttpParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager.ClassPkBarPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager.EntityClassPkLottiePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager.EntityClassPkPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager.EntityClassPkStatisticPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager.EntityClassPkTreasureChestPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 实体班 pk
 */

public class EntityClassPkBll extends BusinessBaseBll implements EntityClassAction, IMotivateAchievementAction {

    /**
     * Log tag, also used as the name of the LogToFile instance built in the constructor.
     */
    public static final String TAG = "EntityClassPkBll";
    /**
     * Read only by isNewHalfBodyMode, which needs oldMode to be "in-training" and newMode to be
     * "in-class"; both start as empty strings.
     */
    private String oldMode = "";
    private String newMode = "";
    /**
     * Created in the constructor; the energy callbacks near the end of the class and onModeChange
     * feed it.
     */
    private ClassPKAchievement mClassPKAchievement;
    /**
     * Set only when the chest request succeeds, and cleared by the chest's own close callback or
     * by onDestroy, so it is non-null only while a chest view is attached.
     */
    private EntityClassPkTreasureChestPager mClassPkTreasureChestPager;
    /**
     * Created lazily, either when a round starts in forceCloseContributePageEvent or when
     * closeOrOpenPkingPager must show it, and only once group info is known; energy notices reach
     * it only when it exists.
     */
    private ClassPkBarPager mClassPkBarPager;
    /**
     * Passed to the HTTP manager and to every EntityClassPkPager, so each request made by this
     * class goes through it.
     */
    private LiveHttpAction mHttpBusiness;
    /**
     * Overwritten with the cmp type of every noticeCommonH5 call, before the provider check runs.
     */
    private String h5Type;
    private Toast mToast;
    /**
     * Inflated on the first energy toast message and reused afterwards; customViewRunnable removes
     * it from the view manager again.
     */
    private View customView;
    private Runnable customViewRunnable;
    /**
     * Remembers the requested head visibility while no pager exists, so loadEntityClassPager can
     * replay it; sitDown clears it.
     */
    private boolean showIvHead;
    /**
     * Added to local epoch seconds in showContentView before comparing with the lesson end time,
     * so it is treated as seconds.
     */
    private long sysTimeOffset;
    /**
     * Last buff passed to sitDown; it is replayed into a newly built pager only when greater than
     * zero.
     */
    private int mAttendbuff;
    /**
     * Built inside a LiveMainHandler post by loadEntityClassPager; in in-class mode
     * hideContentView destroys and drops it, so every later use needs a null check.
     */
    private EntityClassPkPager entityClassPager;
    private BaseLiveMediaControllerBottom controllerBottom;

    /**
     * Last pub and isBeforeClass flags from the in-training topic or notice 171.
     * loadEntityClassPager shows the content, and onPlayOpenSuccess keeps it, only when both are
     * true.
     */
    boolean lastStatisticsPub;
    boolean lastisBeforeClass;
    /**
     * Last pub flag for the statistics-process page from in-class topics and notice 169; a value
     * equal to it is ignored so the same page command is not sent twice.
     */
    boolean lastStatisticsMainPub;

    /**
     * Hosts the welcome and round animations; whoever creates it attaches its view, and its close
     * listener removes that view and clears the field.
     */
    private EntityClassPkLottiePager mEntityClassPkLottiePager;
    /**
     * Parsed from the class PK info response. roundListGet, showBox, the bar and the round
     * animation skip their work while it is null, and the ceremony is reached only after it is
     * set.
     */
    private GroupPkInfoResponse mGroupPkInfoResponse;
    /**
     * Rounded avatars of the two groups. Each stays null when its load fails or rounding yields
     * null, and the pagers receive whatever value is here at the moment they are built.
     */
    private Drawable myClassImage;
    private Drawable otherClassImage;
    /**
     * 已结束的班级头像请求数，两张头像请求都结束后才播放欢迎动画
     */
    private int imageRequestEndNum = 0;

    private LogToFile mLogtf;

    /**
     * Bound to the main looper. Round-end, statistics, auto-close, mode-change and toast-removal
     * runnables are posted here so that onDestroy can drop them all with one
     * removeCallbacksAndMessages(null).
     */
    private Handler mainHandler;

    /**
     * Win state reported by the courseware pkResult page and sent with the chest request; 0, which
     * includes never reported, is sent as 1.
     */
    private int winStat;

    /** 当前是第几回合 */
    private int mCurrentRoundNum;

    /**
     * Created once and reused. It reads mInteractionId when it runs, not when it is posted, so a
     * later id change redirects a round end that is still pending.
     */
    private Runnable mRunnablePkEnd;
    /**
     * Used on the first result for a new interaction id; it checks mDelay at run time and then
     * either closes the round or waits again.
     */
    private Runnable mRunnablePkEndDelay;

    /** 当前课件所在回合的id */
    private String mInteractionId;
    /** 是否拖延回合结束 */
    boolean mDelay;
    /**
     * Holds the pub value of the last interact-statistics command; step 5 of notice 139 sends a
     * close only while it is true.
     */
    boolean interactStatistics = false;

    /**
     * Pending delayed open from step 1 of notice 139; a repeated step 1 removes the earlier one,
     * so only one open runs.
     */
    private Runnable interactRunnable;
    /**
     * Set to true by step 1 of notice 139.
     */
    private boolean pkResult;
    /**
     * Milliseconds before the statistics page closes itself in the new result flow; read from the
     * module property, with 13000 as the fallback.
     */
    private long pkPageCloseMs;
    /**
     * True only when the property is exactly "1"; it moves the chest request from step 2 of notice
     * 139 to the lifecycle of the statistics page.
     */
    private boolean isNewPkResult;
    /**
     * Sends the close command for the statistics page; rebuilt on every STATISTICS call of
     * noticeCommonH5.
     */
    private Runnable closeRunnable;

    /**
     * Built on the first tap of the entry button and reused on later taps.
     */
    private EntityClassPkStatisticPager mEntityClassPkStatisticPager;
    /**
     * Last non-null parsed round list. It also gates recevieRankResult, which forwards single
     * items only after a full list has arrived.
     */
    private RankResult rankResult;
    private EntityClassPKHttpManager mClassPKHttpManager;
    private EntityClassPKHttpParser entityClassPKHttpParser;
    /**
     * Set before the chest request and never reset, so at most one chest request is made per
     * instance, even when that request fails.
     */
    private boolean hasShowBox;
    private LiveVideoPoint.VideoSizeChange videoSizeChange;
    /**
     * Keeps the class-over result page to one open at a time; cleared when that page's sub-bll is
     * destroyed or when building the command throws.
     */
    private boolean isShowIngPkResultByEntityClass = false;

    /**
     * Registers with EventBus and ProxUtil, reads the module properties and then starts loading
     * through initClassPk. mHttpBusiness and controllerBottom are assigned before that call
     * because initClassPk uses both.
     */
    public EntityClassPkBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction liveHttpAction,
                            boolean isNewInstance, BaseLiveMediaControllerBottom controllerBottom) {
        super(context, liveViewAction, getInfo);
        this.mHttpBusiness = liveHttpAction;
        mLogtf = new LogToFile(mContext, TAG);
        mainHandler = new Handler(Looper.getMainLooper());
        // Lets the @Subscribe methods below receive events on the main thread; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        // Publishes this instance under IMotivateAchievementAction for this context, so other code
        // can reach the energy methods near the end of the class.
        ProxUtil.getProxUtil().put(context, IMotivateAchievementAction.class, this);
        mClassPKAchievement = new ClassPKAchievement(mContext, liveViewAction, getInfo);
        this.controllerBottom = controllerBottom;

        String isNewPk = mGetInfo.getProperties(119, "isNewPkResult");
        String clostPk = mGetInfo.getProperties(119, "pkPageCloseMs");
        // A missing or non-numeric value makes parseLong throw NumberFormatException, and the
        // fallback of 13000 applies; for example "8000" gives 8000 ms.
        try {
            pkPageCloseMs = Long.parseLong(clostPk);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            pkPageCloseMs = 13000;
        }
        isNewPkResult = "1".equals(isNewPk);

        // Debug builds also get the test buttons.
        if (AppConfig.DEBUG) {
            test();
        }

        initClassPk();
    }

    /**
     * Starts the PK info request, registers the video-size listener and wires the entry button in
     * the bottom controller. The response arrives later in onPmSuccess, so everything that depends
     * on mGroupPkInfoResponse runs only after it.
     */
    private void initClassPk() {
        // The HTTP manager and parser are created here, so roundListGet, showBox and
        // loadEntityClassPager, which use the manager, depend on this method having run.
        mClassPKHttpManager = new EntityClassPKHttpManager(mHttpBusiness, mGetInfo);
        entityClassPKHttpParser = new EntityClassPKHttpParser();
        mClassPKHttpManager.getClassPkInfo(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // A null body or a null parse leaves mGroupPkInfoResponse untouched, and nothing
                // else starts.
                if (jsonObject != null) {
                    mGroupPkInfoResponse = JSON.parseObject(jsonObject.toString(), GroupPkInfoResponse.class);
                    if (mGroupPkInfoResponse != null) {
                        // Avatars load only when both groups are present; otherwise
                        // startGroupCeremony is never called and the welcome animation does not
                        // play.
                        if (mGroupPkInfoResponse.getMyGroupInfo() != null && mGroupPkInfoResponse.getOtherGroupInfo() != null) {
                            initImageHead(mGroupPkInfoResponse.getMyGroupInfo().getGroupIcon(), mGroupPkInfoResponse.getOtherGroupInfo().getGroupIcon());
                        }
                        // The first round-list fetch happens only in in-class mode and shows no
                        // toast on failure.
                        if (isMain()) {
                            roundListGet(false);
                        }
                    }
                }
            }
        });
        // Created once so that onDestroy can remove the same instance.
        if (videoSizeChange == null) {
            videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
                @Override
                public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                    // Reapplies the current side margins to the animation view on each size change
                    // so it keeps matching the video frame; nothing happens while no animation
                    // view exists.
                    if (mEntityClassPkLottiePager != null && mEntityClassPkLottiePager.getView() != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEntityClassPkLottiePager.getView().getLayoutParams();
                        // Layout params can still be null before the view is attached; in that
                        // case the change is skipped.
                        if (layoutParams == null) {
                            return;
                        }
                        layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
                        layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                        LayoutParamsUtil.setViewLayoutParams(mEntityClassPkLottiePager.getView(), layoutParams);
                    }
                }
            };
        }
        // Paired with removeVideoSizeChange in onDestroy, which passes the same listener.
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, videoSizeChange);
        // Entry button for the statistics panel. It is visible only in in-class mode here, and
        // onModeChange toggles it later.
        View iv = controllerBottom.findViewById(R.id.live_business_fl_entity_classPk);
        if (iv != null) {
            if(isMain()){
                iv.setVisibility(View.VISIBLE);
            }else{
                iv.setVisibility(View.GONE);
            }
            iv.setOnClickListener(new View.OnClickListener() {
                // Time of the last round-list refresh triggered by this listener, kept per
                // listener instance.
                long last = 0;

                @Override
                public void onClick(View v) {
                    // The intro texts come from the module's "introduceText" value, a JSON array
                    // of strings. Any exception, including a missing plugin, is caught and leaves
                    // whatever was added up to that point.
                    if (mEntityClassPkStatisticPager == null) {
                        LivePlugin livePluginByModuleId = mGetInfo.getLivePluginByModuleId(119);
                        ArrayList<String> content = new ArrayList<String>();
                        try {
                            String introduceText = livePluginByModuleId.getString("introduceText");
                            if (introduceText != null) {
                                JSONArray introduceTexts = new JSONArray(introduceText);
                                for (int i = 0; i < introduceTexts.length(); i++) {
                                    content.add(introduceTexts.getString(i));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mEntityClassPkStatisticPager = new EntityClassPkStatisticPager(mContext, mViewManager, mGetInfo, controllerBottom, content);
                    }
                    // Shows the cached list at once, before the refresh below replies.
                    if (rankResult != null) {
                        mEntityClassPkStatisticPager.setEvent(rankResult);
                    }
                    // elapsedRealtime is monotonic, so the 2000 ms throttle is not affected by
                    // wall-clock changes; for example, taps at 10000, 11500 and 12100 ms refresh
                    // on the first and third only.
                    long now = SystemClock.elapsedRealtime();
                    if ((now - last) > 2000) {
                        last = now;
                        roundListGet(true);
                    }
                    // The panel opens on every tap even when the refresh is throttled, and the
                    // bottom controller is hidden.
                    mEntityClassPkStatisticPager.showStatisticView();
                    controllerBottom.onHide();
                }
            });
        }
    }

    /**
     * Fetches the round list and stores the parse in rankResult and in the statistic pager. The
     * toast flag decides whether failures show a toast, and only the tap path sets it.
     */
    private void roundListGet(boolean toast) {
        // The group ids and the pk id come from the PK info, so nothing is sent before it has
        // arrived.
        if (mGroupPkInfoResponse == null) {
            return;
        }
        // The URL comes from the module's "getRoundList" value and falls back to the built-in path
        // on the integrated host.
        String roundListUrl = mGetInfo.getLivePluginByModuleId(119).getString("getRoundList", LiveIntegratedCfg.HTTP_HOST + "/v2/student/puzzle/classpk/roundList/get");
        mClassPKHttpManager.roundListGet(roundListUrl, mGroupPkInfoResponse.getGroupId(), mGroupPkInfoResponse.getOtherGroupInfo().getGroupId(), mGroupPkInfoResponse.getPkId(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // A null parse keeps the previously cached result.
                RankResult rankResult = entityClassPKHttpParser.parser(jsonObject);
                XesLog.dt(TAG, "roundListGet:onPmSuccess:rankResult=" + rankResult);
                if (rankResult != null) {
                    // Qualified because the local rankResult shadows the field.
                    EntityClassPkBll.this.rankResult = rankResult;
                    if (mEntityClassPkStatisticPager != null) {
                        mEntityClassPkStatisticPager.setEvent(rankResult);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesLog.dt(TAG, "roundListGet:onPmError:msg=" + responseEntity.getErrorMsg());
                if (toast) {
                    XesToastUtils.showToast("数据获取失败");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesLog.dt(TAG, "roundListGet:onPmFailure:msg=" + msg);
                if (toast) {
                    XesToastUtils.showToast("数据获取失败");
                }
            }
        });
    }

    /**
     * Loads both avatars in parallel. Each success and failure callback calls startGroupCeremony,
     * which counts the finished requests, so the animation waits for both in whatever order they
     * end.
     */
    private void initImageHead(String myClassHead, String otherClassHead) {
        ImageLoader.with(mContext).load(myClassHead).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable resource) {
                // Converts the drawable to a bitmap and crops it round; a null round bitmap leaves
                // the avatar null but still counts as finished.
                Bitmap bitmap = XesImageUtils.drawableToBitmap(resource);
                Bitmap roundBmp = XesImageUtils.toRoundBitmap(bitmap);
                if (roundBmp != null) {
                    myClassImage = DrawableHelper.bitmap2drawable(roundBmp);
                }
                startGroupCeremony();
            }

            @Override
            public void onFail() {
                // A failed load only shows a toast; the ceremony still follows with a null avatar.
                BigLiveToast.showToast("班级PK头像信息获取失败");
                startGroupCeremony();
            }
        });
        ImageLoader.with(mContext).load(otherClassHead).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable resource) {
                Bitmap bitmap = XesImageUtils.drawableToBitmap(resource);
                Bitmap roundBmp = XesImageUtils.toRoundBitmap(bitmap);
                if (roundBmp != null) {
                    otherClassImage = DrawableHelper.bitmap2drawable(roundBmp);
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
     * 因为有图片请求加载，所以流程 到了图片的时候要等图片请求都执行完了才可以播放动画
     */
    private void startGroupCeremony() {
        // The first call only counts and returns, and the second finds the count at 1 and goes on.
        // For example, my avatar ends first (count goes from 0 to 1, return), then the other ends
        // and the animation starts.
        if (imageRequestEndNum < 1) {
            imageRequestEndNum++;
            return;
        }
        // The live id of the last ceremony is kept in shared data; a match means this live has
        // already shown it.
        String interactId = ShareDataManager.getInstance().getString(ClassPKConfig.SP_LIVE_ClASSPK_CEREMONY, "", 1);
        if (!TextUtils.isEmpty(interactId) && mGetInfo.getId().equals(interactId)) {
            return;
        }
        // Stored before the animation is built, so a later call for the same live id returns at
        // the check above.
        ShareDataManager.getInstance().put(ClassPKConfig.SP_LIVE_ClASSPK_CEREMONY, mGetInfo.getId(), 1);

        // The other group's name is passed before my group's name. The close listener removes the
        // view and clears the field.
        mEntityClassPkLottiePager = new EntityClassPkLottiePager(mContext, mLogtf, mGroupPkInfoResponse.getOtherGroupInfo().getGroupName(),
                mGroupPkInfoResponse.getMyGroupInfo().getGroupName(), mGetInfo, myClassImage, otherClassImage, new EntityClassPkLottiePager.OnCloseListener() {
            @Override
            public void onCloseListener() {
                if (mEntityClassPkLottiePager != null) {
                    mViewManager.removeView(mEntityClassPkLottiePager.getView());
                }
                mEntityClassPkLottiePager = null;
            }
        });
        View glRoot = mEntityClassPkLottiePager.initView();
        // A clickable root consumes touches, so they do not reach the views beneath the animation.
        glRoot.setClickable(true);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlp.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
        rlp.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        // Added at the ceremony level, with side margins that match the video frame.
        mViewManager.addView(LiveVideoLevel.LEVEL_ENTITY_CLASS_PK_CEREMAONY, glRoot, rlp);
        mEntityClassPkLottiePager.playWelcomeAnim();
    }

    /** 调试用按钮 */
    private void test() {
        // Debug-only buttons. One fakes step 1 of notice 139, and the others play the welcome
        // animation or the round-13 animation with fixed names, no avatars and no close listener.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Button buAdd = new Button(mContext);
                buAdd.setText("结果页");
                buAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("step", 1);
                            onNotice("", "", jsonObject, 139);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.addView(buAdd);
                mViewManager.addView(linearLayout);

                Button buAdd1 = new Button(mContext);
                buAdd1.setText("分组仪式");
                buAdd1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mEntityClassPkLottiePager == null) {
                            mEntityClassPkLottiePager = new EntityClassPkLottiePager(mContext, mLogtf, "对手班级", "我们班级", mGetInfo, null, null, null);
                            mEntityClassPkLottiePager.getView();
                        }
                        View glRoot = mEntityClassPkLottiePager.initView();
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        rlp.rightMargin = getRigtMargin(false);
                        mViewManager.addView(glRoot, rlp);
                        mEntityClassPkLottiePager.playWelcomeAnim();
                    }
                });
                linearLayout.addView(buAdd1);

                Button buAdd2 = new Button(mContext);
                buAdd2.setText("round回合动效");
                buAdd2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mEntityClassPkLottiePager == null) {
                            mEntityClassPkLottiePager = new EntityClassPkLottiePager(mContext, mLogtf, "对手班级", "我们班级", mGetInfo, null, null, null);
                            mEntityClassPkLottiePager.getView();
                        }
                        View glRoot = mEntityClassPkLottiePager.initView();
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        rlp.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
                        rlp.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                        mViewManager.addView(glRoot, rlp);
                        mEntityClassPkLottiePager.playRoundAnim(13);
                    }
                });
                linearLayout.addView(buAdd2);
            }
        });
    }

    /**
     * Only stored; showContentView adds it to local seconds, and every new pager receives the
     * value current at load time.
     */
    @Override
    public void setSysTimeOffset(long sysTimeOffset) {
        this.sysTimeOffset = sysTimeOffset;
    }

    /**
     * Builds a new pager each call, replacing any earlier reference, then replays the stored
     * state: the sit-down buff, the head flag, and the content when the last flags say published
     * before class.
     */
    @Override
    public void loadEntityClassPager() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "EntityClassPkBll loadEntityClassPager");
                // Each pager receives the view manager and the HTTP manager; the live HTTP action
                // and the current offset are set after it is shown.
                entityClassPager = new EntityClassPkPager(mContext, mGetInfo, mViewManager, mClassPKHttpManager);
                entityClassPager.showView();
                entityClassPager.setLiveHttpAction(mHttpBusiness);
                entityClassPager.setSysTimeOffset(sysTimeOffset);
                if (mAttendbuff > 0) {
                    entityClassPager.sitDown(mAttendbuff);
                }
                if (showIvHead) {
                    showIvHead();
                }
                if (lastStatisticsPub && lastisBeforeClass) {
                    showContentView();
                }
            }
        });
    }

    /**
     * False whenever no pager exists.
     */
    @Override
    public boolean getEntityState() {
        return entityClassPager != null ? entityClassPager.getShowState() : false;
    }

    @Override
    public void startHeadAnim() {
        if (entityClassPager != null) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because hideContentView can drop the pager
                    // before the post runs.
                    if (entityClassPager != null) {
                        Log.i(TAG, "EntityClassPkBll startHeadAnim");
                        entityClassPager.startHeadAnim();
                    }
                }
            });
        }
    }

    @Override
    public void showClassOverContentView() {
        if (entityClassPager != null) {
            entityClassPager.showClassOverContentView();
        }
    }

    /**
     * The flag is stored even without a pager, so a later load can still show the head.
     */
    @Override
    public void showIvHead() {
        if (entityClassPager != null) {
            Log.i(TAG, "EntityClassPkBll showIvHead");
            entityClassPager.showIvHead();
        }
        showIvHead = true;
    }

    /**
     * Clearing the flag stops a later loadEntityClassPager from showing the head.
     */
    @Override
    public void hideIvHead() {
        if (entityClassPager != null) {
            entityClassPager.hideIvHead();
        }
        showIvHead = false;
    }

    @Override
    public boolean getBeforeClassClose() {
        return entityClassPager != null ? entityClassPager.getBeforeClassClose() : false;
    }

    @Override
    public boolean getAfterClassClose() {
        return entityClassPager != null ? entityClassPager.getAfterClassClose() : false;
    }

    @Override
    public boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter animatorListener) {
        return false;
    }

    @Override
    public void update(UpdateRequest request) {

    }

    private boolean isMain() {
        return "in-class".equals(mGetInfo.getMode());
    }

    /**
     * In in-class mode the pager is destroyed and dropped, so the next showContentView builds a
     * new one; other modes only hide it and keep its state.
     */
    @Override
    public void hideContentView() {
        if (entityClassPager != null) {
            if (TextUtils.equals("in-class", mGetInfo.getMode())) {
                entityClassPager.onDestroy();
                entityClassPager = null;
            } else {
                entityClassPager.hideContentView();
            }
        }
    }

    /**
     * Hides the content unless the last known state is published before class.
     */
    @Override
    public void onPlayOpenSuccess() {
        if (!lastStatisticsPub || !lastisBeforeClass) {
            hideContentView();
        }
    }

    @Override
    public void showContentView() {
        // Compares local epoch seconds plus the offset with the lesson end. For example, 1000 + 5
        // = 1005 exceeds an end of 1003, so no content is shown, and outside in-class mode the
        // class-over result page opens for mInteractionId with ratio "1".
        if (System.currentTimeMillis() / 1000 + sysTimeOffset > mGetInfo.geteTime()) {
            //当前时间大于结束时间
            if (!isMain()) {//非主讲模式下课时显示结果
                showPkResultByEntityClass("true", mInteractionId, "1");
            }
            return;
        }
        // loadEntityClassPager posts the creation before the show below is posted, and the show
        // depends on running after it.
        if (entityClassPager == null) {
            loadEntityClassPager();
        }
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                entityClassPager.showContentView();
            }
        });
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject object, boolean isTeacher) {
        // Both modes read a sub-object of the topic and act only when pub changes. A missing
        // sub-object returns, and a missing boolean makes getBoolean throw, which drops the whole
        // topic.
        try {
            if ("in-training".equals(mGetInfo.getMode())) {
                JSONObject statistics = object.optJSONObject("classpk_tutor_f");
                if (statistics == null) {
                    return;
                }
                boolean pub = statistics.getBoolean("pub");
                boolean isBeforeClass = statistics.getBoolean("isBeforeClass");
                // isBeforeClass is stored on every topic, even when pub is unchanged and nothing
                // else happens.
                this.lastisBeforeClass = isBeforeClass;
                if (lastStatisticsPub != pub) {
                    lastStatisticsPub = pub;
                    // Before class the pub flag shows or hides the content; after class the
                    // statistics-process page is opened or closed instead.
                    if (isBeforeClass) {
                        if (pub) {
                            showContentView();
                        } else {
                            hideContentView();
                        }
                    } else {
                        showStatisticsProcess(pub);
                    }
                }
            } else if ("in-class".equals(mGetInfo.getMode())) {
                JSONObject statistics = object.optJSONObject("syn_classPK");
                if (statistics == null) {
                    return;
                }
                boolean pub = statistics.getBoolean("pub");
                // Shares lastStatisticsMainPub with notice 169, so the same state arriving by both
                // routes sends only one command.
                if (lastStatisticsMainPub != pub) {
                    lastStatisticsMainPub = pub;
                    showStatisticsProcess(pub);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int businessId) {
        // Dispatches by business id; unknown ids are ignored.
        switch (businessId) {
            case 171:
                // Ignored in in-class mode. Unlike the topic path, these flags are applied without
                // comparing with the previous pub, and optBoolean turns missing keys into false.
                if (isMain()) {
                    return;
                }
                boolean pub = data.optBoolean("pub");
                boolean isBeforeClass = data.optBoolean("isBeforeClass");
                lastStatisticsPub = pub;
                lastisBeforeClass = isBeforeClass;
                if (isBeforeClass) {
                    if (pub) {
                        showContentView();
                    } else {
                        hideContentView();
                    }
                } else {
                    showStatisticsProcess(pub);
                }
                break;
            case 169:
                if (data != null) {
                    pub = data.optBoolean("pub");
                    // Shares lastStatisticsMainPub with onTopic, so the same state arriving by
                    // topic and by notice sends only one page command.
                    if (lastStatisticsMainPub != pub) {
                        lastStatisticsMainPub = pub;
                        showStatisticsProcess(pub);
                    }
                }
                break;
            case 139:
                if (data != null) {
                    // A missing step reads as 0 and falls to the default case.
                    int step = data.optInt("step");
                    switch (step) {
                        case 1:
                            pkResult = true;
                            // Opens the interact-statistics page after a random delay, for example
                            // between 0 and 2999 ms when reqDelayMaxMs is "3000"; a pending open
                            // from an earlier step 1 is removed first.
                            if (interactRunnable != null) {
                                mainHandler.removeCallbacks(interactRunnable);
                            }
                            interactRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    interactStatistics(true);
                                }
                            };
                            mainHandler.postDelayed(interactRunnable, getRandomDelay());
                            break;
                        case 2:
                            // Only in the old result flow: closes the interact-statistics and
                            // score pages, cancels a step-1 open that is still waiting and
                            // requests the chest. In the new flow the statistics page requests the
                            // chest instead.
                            if (!isNewPkResult) {
                                interactStatistics(false);
                                showScoreResultView(false);
                                mainHandler.removeCallbacks(interactRunnable);
                                showBox("step2");
                            }
                            break;
                        case 5:
                            // Closes the interact-statistics page only if the last command opened
                            // it.
                            if (interactStatistics) {
                                interactStatistics(false);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 10115:
                if (data != null) {
                    try {
                        // getString throws when energyDetail is missing, and the catch then skips
                        // this notice.
                        String s = data.getString("energyDetail");
                        if (!TextUtils.isEmpty(s)) {
                            // The string is parsed as a list; a null or empty list updates nothing
                            // and broadcasts nothing.
                            List<EnergyDetail> energyDetailList = JSON.parseArray(s, EnergyDetail.class);
                            if (energyDetailList != null && energyDetailList.size() > 0) {
                                if (entityClassPager != null) {
                                    entityClassPager.updateEnergy(energyDetailList);
                                }
                                if (mClassPkBarPager != null) {
                                    mClassPkBarPager.updateEnergy(energyDetailList);
                                }
                                // After the pagers are updated, the raw notice data is broadcast
                                // on EventBus, wrapped as an object with "type" "pkList" and
                                // "data".
                                RankResultJson resultJson = new RankResultJson();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("type", "pkList");
                                jsonObject.put("data", data);
                                resultJson.setJsonObject(jsonObject);
                                EventBus.getDefault().post(resultJson);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrivateMessage(boolean fromMe, String source, String sourceNick, String type, String mode, String data) {
        // Shows a centered energy toast for messages of type 10152 with a non-empty msg; invalid
        // JSON or any other failure is caught and ignored.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String cmd = jsonObject.optString("type");
            // optString also turns a numeric type into its text, so 10152 matches whether it is
            // sent as a number or as a string.
            if (String.valueOf(10152).equals(cmd)) {
                if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The toast view is inflated once and reused for later messages.
                            if (customView == null) {
                                customView = LayoutInflater.from(mContext).inflate(R.layout.live_business_entitiyclasspk_toast_layout, null);
                                customViewRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        mViewManager.removeView(customView);
                                    }
                                };
                            }
                            ((TextView) customView.findViewById(R.id.tvStudentShow)).setText(jsonObject.optString("msg"));
                            ((TextView) customView.findViewById(R.id.tvEnergy)).setText(String.valueOf(jsonObject.optInt("energy")));
                            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                            // Detached from its old parent first, because a view with a parent
                            // cannot be added again.
                            if (customView.getParent() != null) {
                                ((ViewGroup) customView.getParent()).removeView(customView);
                            }
                            mViewManager.addView(customView, rlp);
                            // Each message restarts the removal timer, so the toast stays until
                            // 2000 ms after the latest message.
                            mainHandler.removeCallbacks(customViewRunnable);
                            mainHandler.postDelayed(customViewRunnable, 2000);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final QuestionResultEvent event) {
        // Ignored in in-training mode. A result-view event marks the current round, and an event
        // of a listed notice type schedules that round's end.
        if ("in-training".equals(mGetInfo.getMode())) {
            Log.e("PkTrace", "=======>EntityClassPkBll_onQuestionResultEvent_22222:");
            return;
        }
        // Posted rather than run inline, so it runs after the current main-thread message.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event.isShowResultView()) {
                    String interactionId = event.getInteractionId();
                    Log.e("PkTrace", "=======>EntityClassPkBll_onQuestionResultEvent_3333:interactionId=" + interactionId + ":mInteractionId=" + mInteractionId);
                    if (TextUtils.isEmpty(interactionId)) {
                        return;
                    }
                    // A repeated result view for the current id sets mDelay, which makes a pending
                    // first-time close wait one more random delay.
                    if (interactionId.equals(mInteractionId)) {
                        mDelay = true;
                    }
                    mInteractionId = interactionId;
                } else {
                    // Only notice types 110, 112, 113, 115 and 117, or 137 with h5 type 4,
                    // schedule a round end.
                    if (event.getNoticeType() != 110 &&
                            event.getNoticeType() != 112 &&
                            event.getNoticeType() != 113 &&
                            event.getNoticeType() != 115 &&
                            event.getNoticeType() != 117 &&
                            !(event.getNoticeType() == 137 && event.getmH5type() == 4)) {
                        return;
                    }
                    String interactionId = event.getInteractionId();
                    Log.e("PkTrace", "=======>EntityClassPkBll_onQuestionResultEvent_4444:interactionId=" + interactionId + ":mInteractionId=" + mInteractionId);
                    if (TextUtils.isEmpty(interactionId)) {
                        return;
                    }
                    if (event.getNoticeType() == 107) {
                        return;
                    }
                    if (mRunnablePkEnd == null) {
                        mRunnablePkEnd = new Runnable() {
                            @Override
                            public void run() {
                                Log.e("PkTrace", "=======>EntityClassPkBll_onQuestionResultEvent_555");
                                showPkRoundEnd(mInteractionId, true);
                            }
                        };
                    }

                    // Same id as the current round: the bar is removed and the round end is sent
                    // after a random delay plus 3500 ms; for example, with reqDelayMaxMs "1000"
                    // and a draw of 400, after 3900 ms.
                    if (interactionId.equals(mInteractionId)) {
                        //pk条处理
                        if (mClassPkBarPager != null) {
                            mClassPkBarPager.removeView();
                        }
                        mainHandler.postDelayed(mRunnablePkEnd, getRandomDelay() + 3500);
                    } else {
                        // New id: mDelay resets and the close waits a random delay plus 3500 ms.
                        // It then closes at once, or, if mDelay became true in the meantime, waits
                        // a further random delay plus 500 ms through mRunnablePkEnd.
                        mDelay = false;
                        mInteractionId = interactionId;
                        if (mRunnablePkEndDelay == null) {
                            mRunnablePkEndDelay = new Runnable() {
                                @Override
                                public void run() {
                                    if (mDelay) {
                                        mainHandler.postDelayed(mRunnablePkEnd, getRandomDelay() + 500);
                                    } else {
                                        Log.e("PkTrace", "=======>EntityClassPkBll_onQuestionResultEvent_777");
                                        showPkRoundEnd(mInteractionId, true);
                                    }
                                }
                            };
                        }
                        mainHandler.postDelayed(mRunnablePkEndDelay, getRandomDelay() + 3500);
                    }

                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forceCloseContributePageEvent(final ForceCloseContributePageEvent event) {
        Log.e("PkTrace", "======>EntityClassPkBll_forceCloseContributePageEvent_222");
        // Cancels both pending round-end runnables, so a round end scheduled for the earlier round
        // cannot fire after this event.
        mainHandler.removeCallbacks(mRunnablePkEnd);
        mainHandler.removeCallbacks(mRunnablePkEndDelay);
        // Sent with pub false for every notice type; only the types listed below go on to start a
        // new round.
        showPkRoundEnd(mInteractionId, false);
        if (event.getNoticeType() != 110 &&
                event.getNoticeType() != 112 &&
                event.getNoticeType() != 113 &&
                event.getNoticeType() != 115 &&
                event.getNoticeType() != 117 &&
                !(event.getNoticeType() == 137 && event.getmH5type() == 4)) {
            return;
        }
        // A round number of 0 or less keeps the stored round and skips the animation.
        if (event.getRoundNum() > 0) {
            // Stored for later rounds; this class only writes it.
            mCurrentRoundNum = event.getRoundNum();
        }

        if (event.getRoundNum() > 0 && mGroupPkInfoResponse != null && mGroupPkInfoResponse.getOtherGroupInfo() != null
                && mGroupPkInfoResponse.getMyGroupInfo() != null) {
            // Any animation still attached is removed before a new pager replaces the reference,
            // so two animation views do not stack.
            if (mEntityClassPkLottiePager != null) {
                mLogtf.d("forceClose:LottiePager!=null");
                mViewManager.removeView(mEntityClassPkLottiePager.getView());
            }
            mEntityClassPkLottiePager = new EntityClassPkLottiePager(mContext, mLogtf, mGroupPkInfoResponse.getOtherGroupInfo().getGroupName(),
                    mGroupPkInfoResponse.getMyGroupInfo().getGroupName(), mGetInfo, myClassImage, otherClassImage, new EntityClassPkLottiePager.OnCloseListener() {
                @Override
                public void onCloseListener() {
                    if (mEntityClassPkLottiePager != null) {
                        mViewManager.removeView(mEntityClassPkLottiePager.getView());
                        mEntityClassPkLottiePager = null;
                    }
                }
            });
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rlp.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
            rlp.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
            mViewManager.addView(mEntityClassPkLottiePager.initView(), rlp);
            mEntityClassPkLottiePager.playRoundAnim(event.getRoundNum());
        }

        // An existing bar is reset for the new round; otherwise one is created here when both
        // groups are known.
        if (mClassPkBarPager != null) {
            mClassPkBarPager.clearEnergy();
        } else {
            //如果pk条没有加载好，回合已经开始
            if (mClassPkBarPager == null && mGroupPkInfoResponse != null && mGroupPkInfoResponse.getMyGroupInfo() != null
                    && mGroupPkInfoResponse.getOtherGroupInfo() != null) {
                mClassPkBarPager = new ClassPkBarPager(mContext, mViewManager, mGetInfo, myClassImage, otherClassImage, mGroupPkInfoResponse.getMyGroupInfo().getGroupId()
                        , mGroupPkInfoResponse.getOtherGroupInfo().getGroupId());
            }
        }
        // The statistics panel is hidden when a round starts.
        if (mEntityClassPkStatisticPager != null) {
            mEntityClassPkStatisticPager.hideStatisticView();
        }
    }

    /**
     * 显示pk条
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeOrOpenPkingPager(ClassPkingCloseEvent pkingCloseEvent) {
        // 只处理当前回合id对应的事件
        if (mGroupPkInfoResponse != null && mInteractionId != null && mInteractionId.equals(pkingCloseEvent.getInteractionId())) {
            // Events for any other interaction id, or events that arrive before the PK info, are
            // dropped. When isClosePkingPager() is true the bar is created if needed and shown
            // with the event's data; when it is false the bar is removed.
            if (pkingCloseEvent.isClosePkingPager()) {
                //判断pk条是否加载
                if (mClassPkBarPager == null && mGroupPkInfoResponse.getMyGroupInfo() != null) {
                    mClassPkBarPager = new ClassPkBarPager(mContext, mViewManager, mGetInfo, myClassImage, otherClassImage, mGroupPkInfoResponse.getMyGroupInfo().getGroupId()
                            , mGroupPkInfoResponse.getOtherGroupInfo().getGroupId());
                }
                // Without both groups' info no bar can be built, so there is nothing to show.
                if (mClassPkBarPager == null) {
                    return;
                }
                // The half layout applies to half-body live in in-class mode, or when the mode
                // went from in-training to in-class.
                boolean isHalf = (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode())) || isNewHalfBodyMode();
                // 判断是否是半身直播
                mClassPkBarPager.showPkView(isHalf);
                mClassPkBarPager.setPkData(pkingCloseEvent.getPkData());
            } else {
                if (mClassPkBarPager != null) {
                    mClassPkBarPager.removeView();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recevieRankResult(RoundListItem event) {
        // Single round items are added only after a full list has been fetched and the panel
        // exists; otherwise they are dropped.
        if (rankResult != null) {
            if (mEntityClassPkStatisticPager != null) {
                mEntityClassPkStatisticPager.addRoundListItem(event);
            }
        }
    }

    private void showPkRoundEnd(String interactionId, boolean pub) {
        // These wrappers only map the boolean to the string "true" or "false" and choose the cmp
        // type, interaction id and ratio passed to noticeCommonH5.
        if (pub) {
            noticeCommonH5("true", CmpType.ROUND_END, interactionId, "2");
        } else {
            noticeCommonH5("false", CmpType.ROUND_END, interactionId, "2");
        }
    }

    private void interactStatistics(boolean pub) {
        // Also records the open state that step 5 of notice 139 reads.
        interactStatistics = pub;
        if (pub) {
            noticeCommonH5("true", CmpType.INTERACTSTATISTICS, null, "2");
        } else {
            noticeCommonH5("false", CmpType.INTERACTSTATISTICS, null, "2");
        }
    }

    private void showScoreResultView(boolean pub) {
        // PKRESULT is also opened by the destroy callback of the interact-statistics page.
        if (pub) {
            noticeCommonH5("true", CmpType.PKRESULT, null, "2");
        } else {
            noticeCommonH5("false", CmpType.PKRESULT, null, "2");
        }
    }

    private void showResultView(boolean pub) {
        // Opened from receiveFromCourseware; in the new result flow the page lifecycle requests
        // the chest.
        if (pub) {
            noticeCommonH5("true", CmpType.STATISTICS, null, "1");
        } else {
            noticeCommonH5("false", CmpType.STATISTICS, null, "1");
        }
    }

    private void showStatisticsProcess(boolean pub) {
        // Opened and closed by pub changes after class in in-training mode and by the in-class
        // topic or notice 169.
        if (pub) {
            noticeCommonH5("true", CmpType.STATISTICSPROCESS, null, "1");
        } else {
            noticeCommonH5("false", CmpType.STATISTICSPROCESS, null, "1");
        }
    }

    private void showPkResultByEntityClass(String pub, String pkId, String ratio) {
        // Builds the same command as noticeCommonH5, but the guard flag stops a second page while
        // one is open.
        if (isShowIngPkResultByEntityClass) {
            return;
        }
        CommonH5Provide commonH5Provid = ProxUtil.getProvide(mContext, CommonH5Provide.class);
        if (commonH5Provid == null) {
            mLogtf.d("noticeCommonH5:CommonH5Provid null return");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pub", pub);
            if (pkId != null) {
                jsonObject.put("interactId", pkId);
            }
            jsonObject.put("ratio", ratio);
            jsonObject.put("forceClose", "true");
            jsonObject.put("showBack", "false");
            jsonObject.put("showLoad", "false");
            jsonObject.put("h5Type", LCH5Config.GROUP_ENTITY_CLASSPK);
            // Unlike noticeCommonH5, the cmp type is fixed to STATISTICS and isClassOver=1 is
            // appended.
            jsonObject.put("h5Url", mGetInfo.getProperties(119, "rankListPage") + "?cw_platform=android&cmp_type=" + CmpType.STATISTICS + "&isClassOver=1");
            // Set before showH5, so the destroy callback leaves it false whenever it runs.
            isShowIngPkResultByEntityClass = true;
            commonH5Provid.showH5(jsonObject, new BaseSubBll(mContext) {
                @Override
                public void onDestory() {
                    isShowIngPkResultByEntityClass = false;
                }
            });
        } catch (Exception e) {
            isShowIngPkResultByEntityClass = false;
            XesLog.et(TAG, e.getMessage());
        }
    }

    private void noticeCommonH5(String pub, final String type, final String pkId, final String ratio) {
        // Builds the string-valued JSON command for CommonH5Provide that opens or closes a page;
        // the URL is the module's "rankListPage" value plus a query, so a value P and type T give
        // "P?cw_platform=android&cmp_type=T". Without a provider nothing is sent.
        h5Type = type;
        CommonH5Provide commonH5Provid = ProxUtil.getProvide(mContext, CommonH5Provide.class);
        if (commonH5Provid == null) {
            mLogtf.d("noticeCommonH5:CommonH5Provid null return");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pub", pub);
            if (pkId != null) {
                jsonObject.put("interactId", pkId);
            }
            jsonObject.put("ratio", ratio);
            jsonObject.put("forceClose", "true");
            jsonObject.put("showBack", "false");
            jsonObject.put("showLoad", "false");
            jsonObject.put("h5Type", LCH5Config.GROUP_ENTITY_CLASSPK);
            jsonObject.put("h5Url", mGetInfo.getProperties(119, "rankListPage") + "?cw_platform=android&cmp_type=" + type);
            // Each branch attaches a sub-bll whose show flag makes its destroy logic run at most
            // once per page.
            if (CmpType.INTERACTSTATISTICS.equals(type)) {
                // When the interact-statistics page is destroyed, the score result page opens,
                // which chains step 1 of notice 139 to PKRESULT.
                commonH5Provid.showH5(jsonObject, new BaseSubBll(mContext) {
                    boolean show = false;

                    @Override
                    public void onDestory() {
                        XesLog.dt(TAG, "onDestory1:show=" + show + ",complete=" + isLoadComplete);
                        if (show) {
                            return;
                        }
                        show = true;
                        showScoreResultView(true);
                    }
                });
            } else if (CmpType.PKRESULT.equals(type)) {
                commonH5Provid.showH5(jsonObject, new BaseSubBll(mContext) {
                    boolean show = false;

                    @Override
                    public void onDestory() {
                        XesLog.dt(TAG, "onDestory2:show=" + show + ",complete=" + isLoadComplete);
                        if (show) {
                            return;
                        }
                        show = true;
                        // In the new result flow, a score page destroyed before it finished
                        // loading requests the chest.
                        if (isNewPkResult) {
                            if (!isLoadComplete) {
                                showBox("PKRESULT");
                            }
                        }
                    }
                });
            } else if (CmpType.STATISTICS.equals(type)) {
                // Rebuilt on every STATISTICS call, including the close call it makes itself; it
                // re-enters this method with pub "false".
                closeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        noticeCommonH5("false", type, pkId, ratio);
                    }
                };
                commonH5Provid.showH5(jsonObject, new BaseSubBll(mContext) {
                    boolean show = false;

                    @Override
                    public void setLoadComplete(boolean loadComplete) {
                        super.setLoadComplete(loadComplete);
                        // In the new flow the chest is requested as soon as the statistics page
                        // finishes loading; showBox ignores any later call.
                        if (isNewPkResult) {
                            showBox("STATISTICS");
                        }
                    }

                    @Override
                    public void onDestory() {
                        XesLog.dt(TAG, "onDestory2:show=" + show + ",complete=" + isLoadComplete);
                        if (show) {
                            return;
                        }
                        show = true;
                        // Destroy cancels the pending auto-close; a page that never finished
                        // loading requests the chest here instead.
                        if (isNewPkResult) {
                            mainHandler.removeCallbacks(closeRunnable);
                            if (!isLoadComplete) {
                                showBox("PKRESULT");
                            }
                        }
                    }
                });
                // Auto-close is scheduled only when opening in the new flow; for example, a
                // pkPageCloseMs of 13000 sends the close command 13 s after the open.
                if (isNewPkResult && "true".equals(pub)) {
                    mainHandler.postDelayed(closeRunnable, pkPageCloseMs);
                }
            } else {
                // Other types are sent without a lifecycle callback.
                commonH5Provid.showH5(jsonObject, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mLogtf.d("noticeCommonH5:Exception:" + e.getMessage());
        }
    }

    private void showBox(String from) {
        // Requests the treasure chest once. Group info and the HTTP manager must exist and
        // hasShowBox must be false, and the from value only goes into the log.
        if (mGroupPkInfoResponse == null || mClassPKHttpManager == null
                || mGroupPkInfoResponse.getOtherGroupInfo() == null) {
            return;
        }
        mLogtf.d("showBox:hasShowBox=" + hasShowBox + ",method=" + from);
        if (hasShowBox) {
            return;
        }
        hasShowBox = true;
        if (winStat == 0) {
            // A reported state such as 2 is sent unchanged, while a state of 0 (none reported) is
            // sent as 1.
            winStat = 1;
        }
        mClassPKHttpManager.getPkBox(winStat, mGroupPkInfoResponse.getGroupId(), mGroupPkInfoResponse.getOtherGroupInfo().getGroupId(), mGroupPkInfoResponse.getPkId(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject != null) {
                    ArrayList<TitleInfo> titleInfos = new ArrayList<>();
                    // gold defaults to 0 and message to an empty string when absent.
                    int gold = jsonObject.optInt("gold");
                    String content = jsonObject.optString("message");
                    JSONArray jsonArray = jsonObject.optJSONArray("title");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TitleInfo titleInfo = new TitleInfo();
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            // Each title needs name, style and type; a missing key throws out of
                            // onPmSuccess and no chest is shown.
                            titleInfo.setName(jsonObject1.getString("name"));
                            titleInfo.setStyle(jsonObject1.getInt("style"));
                            titleInfo.setType(jsonObject1.getInt("type"));
                            titleInfos.add(titleInfo);
                        }
                    }
                    // The half layout here covers only half-body live in in-class mode, not the
                    // mode switch that isNewHalfBodyMode checks.
                    boolean isHalf = mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class");

                    mClassPkTreasureChestPager = new EntityClassPkTreasureChestPager(mContext, gold, content, titleInfos, mClassPKHttpManager, isHalf, new EntityClassPkTreasureChestPager.TreasureChestListener() {
                        @Override
                        public void closeTreasureChest(boolean isAnimationShow) {
                            // Closing removes the view, destroys the pager and clears the field,
                            // the same steps onDestroy takes.
                            if (mClassPkTreasureChestPager != null) {
                                mViewManager.removeView(mClassPkTreasureChestPager.getRootView());
                                mClassPkTreasureChestPager.onDestroy();
                                mClassPkTreasureChestPager = null;
                            }
                        }
                    });
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Uses the chest margin, which moves to the video frame margin in half-body
                    // layouts.
                    rlp.rightMargin = getRigtMargin(true);
                    mViewManager.addView(LiveVideoLevel.LEVEL_CLASS_PK_BOX, mClassPkTreasureChestPager.getRootView(), rlp);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });
    }

    @Override
    public void receiveFromCourseware(JSONObject jsonObject) {
        // Only the pkResult page is handled: its winStat is stored for the chest request (0 when
        // absent), and the statistics page opens.
        String page = jsonObject.optString("page");
        if ("pkResult".equals(page)) {
            winStat = jsonObject.optInt("winStat");
            showResultView(true);
        }
    }

    private boolean isHalfBodyLive() {
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    public boolean isNewHalfBodyMode() {
        // True for half-body live when oldMode was in-training and newMode is in-class.
        return isHalfBodyLive() && "in-training".equals(oldMode) && "in-class".equals(newMode);
    }

    private int getLeftMarin() {
        return LiveVideoPoint.getInstance().getRightMargin();
    }

    private int getRigtMargin(boolean isTreasure) {
        // The chest uses BusinessLiveUtil's right margin unless the layout is half-body (in-class,
        // or switched into it), in which case it uses the video frame margin that every non-chest
        // caller also gets.
        if (isTreasure) {
            int treasureMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
            if ((isHalfBodyLive() && "in-class".equals(mGetInfo.getMode())) || isNewHalfBodyMode()) {
                treasureMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
            }
            mLogtf.d("getRigtMargin rightMargin=" + treasureMargin + ", isHalfBodyLive()=" + isHalfBodyLive());
            return treasureMargin;
        }
        return LiveVideoPoint.getInstance().getRightFrameMargin();
    }

    @Override
    public void onDestroy() {
        // Stops event delivery first, then drops every runnable and message queued on mainHandler,
        // so no delayed round end, page command or toast removal runs afterwards.
        EventBus.getDefault().unregister(this);
        mainHandler.removeCallbacksAndMessages(null);
        if (mClassPkTreasureChestPager != null) {
            mViewManager.removeView(mClassPkTreasureChestPager.getRootView());
            mClassPkTreasureChestPager.onDestroy();
            mClassPkTreasureChestPager = null;
        }
        if (videoSizeChange != null) {
            // Removes the same listener instance registered in initClassPk.
            LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
        }
    }

    @Override
    public void onResume() {
        // Forwards the lifecycle to the pagers that play animations, when they exist.
        if (mEntityClassPkLottiePager != null) {
            mEntityClassPkLottiePager.onResume();
        }
        if (mClassPkTreasureChestPager != null) {
            mClassPkTreasureChestPager.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mEntityClassPkLottiePager != null) {
            mEntityClassPkLottiePager.onPause();
        }
        if (mClassPkTreasureChestPager != null) {
            mClassPkTreasureChestPager.onPause();
        }
    }

    @Override
    public void sitDown(int buff) {
        // The buff is kept for a pager built later, and the head flag is cleared so that such a
        // pager does not show the head.
        if (entityClassPager != null) {
            entityClassPager.sitDown(buff);
        }
        mAttendbuff = buff;
        showIvHead = false;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public void setSign(boolean b) {

    }

    @Override
    public void startSeatedAnim() {

    }

    @Override
    public void updateStudentData(String studentNumResult) {

    }

    @Override
    public void showCameraHead() {

    }

    private int getRandomDelay() {
        // Returns a uniform random delay in [0, reqDelayMaxMs) milliseconds; for example, "2000"
        // gives 0 to 1999. An empty or null value gives 0, so callers fire without extra delay.
        String delayMax = mGetInfo.getProperties(119, "reqDelayMaxMs");
        if (!TextUtils.isEmpty(delayMax)) {
            Random random = new Random();
            return random.nextInt(Integer.valueOf(delayMax));
        }
        return 0;
    }

    @Override
    public void updateEnergy(int mode, int energy) {
        // The mode is not used; the energy goes to the achievement view with a total of 0, as in
        // displayEnergy.
        if (mClassPKAchievement != null) {
            mClassPKAchievement.updateEnergyShow(energy, 0);
        }
    }

    @Override
    public void displayEnergy(int mode, int energy) {
        if (mClassPKAchievement != null) {
            mClassPKAchievement.updateEnergyShow(energy, 0);
        }
    }

    @Override
    public void setTotalEnergy(int energyTotal) {
        // Passes 0 as the energy together with the given total.
        if (mClassPKAchievement != null) {
            mClassPKAchievement.updateEnergyShow(0, energyTotal);
        }
    }

    @Override
    public AchievementEntity getAchieveState() {
        return null;
    }

    @Override
    public int getTotalEnergy() {
        // Returns 0 when no achievement view exists.
        if (mClassPKAchievement != null) {
            return mClassPKAchievement.getTotalEnergy();
        }
        return 0;
    }

    private void showSignEnd() {
        // After a random delay, asks the module's "getRoundResult" URL whether to show the sign-in
        // end page and opens SIGNEND with ratio "2" when isShowForSign is true; a missing flag
        // throws JSONException, which is caught.
        final String getRoundResultUrl = mGetInfo.getProperties(119, "getRoundResult");
        // Computed once and logged, so the log shows the delay that is actually used.
        long signEndReqDelay = getRandomDelay();
        XesLog.dt(TAG, "showSignEnd:delay=" + signEndReqDelay);
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mClassPKHttpManager.getRoundResult(getRoundResultUrl, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        try {
                            if (jsonObject.getBoolean("isShowForSign")) {
                                noticeCommonH5("true", CmpType.SIGNEND, null, "2");
                            }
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
        }, signEndReqDelay);
    }

    @Override
    public void onModeChange(final String mode) {
        // Both branches toggle the entry button and, on entering in-class, request the sign-end
        // check. Half-body live also delays the achievement view's mode change by 3000 ms and
        // returns, while other lives apply it at once.
        if (isHalfBodyLive()) {
            // Posted on mainHandler, so onDestroy cancels it if it has not run yet.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mClassPKAchievement != null) {
                        mClassPKAchievement.onModeChange(mode);
                    }
                }
            },3000);

            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if("in-class".equals(mode)) {
                        View iv = controllerBottom.findViewById(R.id.live_business_fl_entity_classPk);
                        if(iv != null){
                            iv.setVisibility(View.VISIBLE);
                        }
                        showSignEnd();
                    }else{
                        View iv = controllerBottom.findViewById(R.id.live_business_fl_entity_classPk);
                        if(iv != null){
                            iv.setVisibility(View.GONE);
                        }
                    }
                }
            });
            return;
        }
        // Applied at once for lives that are not half-body, before the button update is posted.
        if (mClassPKAchievement != null) {
            mClassPKAchievement.onModeChange(mode);
        }
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if("in-class".equals(mode)) {
                    View iv = controllerBottom.findViewById(R.id.live_business_fl_entity_classPk);
                    if(iv != null){
                        iv.setVisibility(View.VISIBLE);
                    }
                    showSignEnd();
                }else{
                    View iv = controllerBottom.findViewById(R.id.live_business_fl_entity_classPk);
                    if(iv != null){
                        iv.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        return null;
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        return null;
    }
}
