/*
 * Runs the class-versus-class PK feature of a live room. It loads both class icons, builds the
 * tug-of-war pager once both loads have returned, and turns room notices, EventBus question events
 * and mode changes into the PK, ceremony, result and treasure-chest views. Question events are
 * handled on a private background HandlerThread, and the handlers share mInteractionId, mDelay and
 * interactionIdPkEnd so that the end of each question is scheduled at most once. A
 * shared-preference entry holding the live id keeps the opening ceremony or first result to a
 * single showing per live id. The object also registers itself as the energy action, forwarding
 * energy to the pager or to ClassPKAchievement. onDestroy must run to unregister from EventBus and
 * stop the thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.bll;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.config.ClassPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.ClassEnergyInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.ClassPkingCloseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.EnergyDetail;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupItemExtraInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupItemInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupPkInfoResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.PkResultResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.TitleInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.http.ClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page.ClassPkCeremonyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page.ClassPkInPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page.ClassPkTreasureChestPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts both as the PK business module, through BusinessBaseBll hooks such as onNotice and
 * onModeChange, and as the energy/achievement action through IClassPkAction. The energy methods
 * route values to whichever display currently exists.
 */
public class ClassPkBll extends BusinessBaseBll implements IClassPkAction {

    public static final String TAG = "ClassPk";
    /**
     * Main-looper handler used by mainPost for view work such as the welcome ceremony. It is
     * checked for null before each use.
     */
    private Handler mainHandler = LiveMainHandler.getMainHandler();
    private HandlerThread mHandlerThread;
    /**
     * Handler on mHandlerThread. Question-event logic and the delayed end-of-PK tasks run on it in
     * posting order, so their reads and writes of the shared question state never run concurrently
     * with each other.
     */
    private Handler mChildHandler;
    /**
     * 记录上一个题目id
     */
    private volatile String mInteractionId;
    /**
     * pk结束判定时间随机
     */
    private boolean mDelay;

    private ClassPkInPager mClassPkInPager;
    private Drawable myClassImage;
    private Drawable otherClassImage;
    private ClassPkCeremonyPager classPkCeremonyPager;
    private ClassPkTreasureChestPager mClassPkTreasureChestPager;
    private LogToFile mLogtf;
    private ClassPKHttpManager mClassPKHttpManager;
    private GroupPkInfoResponse mGroupPkInfoResponse;
    private ClassPKAchievement mClassPKAchievement;
    /**
     * Last PK result fetched by showResultView. showBox needs it for the win state, so the box
     * step does nothing until one result request has succeeded.
     */
    private PkResultResponse mPkResultResponse;
    /**
     * Id of the last question whose end-of-PK view was scheduled. It stops a repeated end event
     * for the same question from scheduling a second result page.
     */
    private String interactionIdPkEnd;
    /**
     * Counts icon-load callbacks. The first callback only increments it, and the second one lets
     * initPkingPager build the pager.
     */
    private int imageRequestEndNum = 0;

    /**
     * Requires the pk info to contain both my group and the other group, because their icons are
     * read right away. The delay properties must be numeric text, because parseInt throws
     * NumberFormatException out of the constructor otherwise.
     */
    public ClassPkBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, ClassPKHttpManager classPKHttpManager, GroupPkInfoResponse groupPkInfoResponse) {
        super(context, liveViewAction, getInfo);
        this.mLogtf = new LogToFile(context, TAG);
        this.mClassPKHttpManager = classPKHttpManager;
        this.mGroupPkInfoResponse = groupPkInfoResponse;
        // Must run before initImageHead. An icon callback ends in initPkingPager, which may post
        // to mChildHandler, so the handler has to exist first.
        initHandler();
        // Publishes this object under IMotivateAchievementAction for the context, so other modules
        // reach updateEnergy and the related methods through ProxUtil.
        ProxUtil.getProxUtil().put(context, IMotivateAchievementAction.class, this);
        // Paired with the unregister in onDestroy. Without it, the @Subscribe methods below would
        // never receive question, close or pking events.
        EventBus.getDefault().register(this);
        mClassPKAchievement = new ClassPKAchievement(mContext, liveViewAction, getInfo);
        initImageHead(mGroupPkInfoResponse.getMyGroupInfo().getGroupIcon(), mGroupPkInfoResponse.getOtherGroupInfo().getGroupIcon());
        String time = mGetInfo.getProperties(113, "getPkStatDelayMS");
        if (time != null) {
            // Base delay in milliseconds before an end-of-PK view appears. It stays 0 when the
            // property is absent.
            mPkingEndDelayTimeBase = Integer.parseInt(time.trim());
        }
        timeDelayMax = mGetInfo.getProperties(113, "getPkStatMaxWaitMS");
        if (timeDelayMax != null) {
            // The random span is max minus base. For example, base 2000 and max 5000 give a span
            // of 3000. When the max property is missing the span stays 0, and getRandomDelayTime
            // handles that case.
            mPkingEndDelayTimeRandom = Integer.parseInt(timeDelayMax.trim()) - mPkingEndDelayTimeBase;
        }
    }

    /**
     * 分组pk展示结果时使用的
     */
    private int mPkingEndDelayTimeBase;
    /**
     * Raw max-wait property text, kept only so getRandomDelayTime can include it in the crash
     * report. Field initializers run before the constructor body, so the constructor's assignment
     * replaces this "".
     */
    private String timeDelayMax = "";
    private int mPkingEndDelayTimeRandom;

    /**
     * Returns base + a uniform random value in [0, span). With base 2000 and span 3000, the result
     * lies between 2000 and 4999 ms. The random spread makes clients show the result at different
     * moments.
     */
    public int getRandomDelayTime() {
        // Random.nextInt needs a positive bound, so a span of 0 or below is forced to 1.
        // nextInt(1) always returns 0, so the delay then equals the base. The report is sent only
        // on the first such call, because later calls already see 1.
        if (mPkingEndDelayTimeRandom <= 0) {
            mPkingEndDelayTimeRandom = 1;
            XrsCrashReport.postCatchedException(new LiveException("max=" + timeDelayMax));
        }
        int ms = mPkingEndDelayTimeBase + new Random().nextInt(mPkingEndDelayTimeRandom);
        return ms;
    }

    /**
     * Builds a column of buttons, each driving one pager directly with fixed sample data: ceremony
     * start and end, tug-of-war on and off, a per-question result, an energy bump and a treasure
     * chest. It uses the student avatar for both icons.
     */
    private void initTestView() {
        initImageHead(mGetInfo.getStuImg(), mGetInfo.getStuImg());
        LinearLayout ly_list = new LinearLayout(mContext);
        mViewManager.addView(ly_list);
        Button startPkCeremony = new Button(mContext);
        ly_list.addView(startPkCeremony);
        startPkCeremony.setText("开始分队仪式");

        // Replaces the grouping passed to the constructor with two sample groups, ids 1 and 2,
        // each with one member whose win count is 2. Every pager created afterwards sees this
        // sample data.
        mGroupPkInfoResponse = new GroupPkInfoResponse();
        mGroupPkInfoResponse.setGroupId(1);
        mGroupPkInfoResponse.setPkId(1);
        List<GroupInfo> groups = new ArrayList<>();
        mGroupPkInfoResponse.setGroups(groups);
        GroupInfo info1 = new GroupInfo();
        groups.add(info1);
        info1.setGroupId(1);
        List<GroupItemInfo> list = new ArrayList<>();
        GroupItemInfo infoItem1 = new GroupItemInfo();
        list.add(infoItem1);
        info1.setList(list);
        GroupItemExtraInfo extra1 = new GroupItemExtraInfo();
        infoItem1.setExtra(extra1);
        extra1.setWinNum(2);
        info1.setGroupName("安安安安安安安安安");
        GroupInfo info2 = new GroupInfo();
        groups.add(info2);
        info2.setGroupId(2);
        info2.setGroupName("对手队");
        List<GroupItemInfo> list2 = new ArrayList<>();
        GroupItemInfo infoItem2 = new GroupItemInfo();
        list2.add(infoItem2);
        info2.setList(list2);
        GroupItemExtraInfo extra2 = new GroupItemExtraInfo();
        infoItem2.setExtra(extra2);
        extra2.setWinNum(2);
        startPkCeremony.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Builds the ceremony pager lazily. Its close listener removes the view and clears
                // the field, so the next click builds a fresh pager.
                if (classPkCeremonyPager == null) {
                    classPkCeremonyPager = new ClassPkCeremonyPager(mContext, mLogtf, mGroupPkInfoResponse, mGetInfo,
                            myClassImage, otherClassImage, new ClassPkCeremonyPager.OnCloseListener() {
                        @Override
                        public void onCloseListener() {
                            if (classPkCeremonyPager != null) {
                                mViewManager.removeView(classPkCeremonyPager.getView());
                            }
                            classPkCeremonyPager = null;
                        }
                    });
                }
                View classPkCeremonyView = classPkCeremonyPager.initView();
                RelativeLayout.LayoutParams ceremonyPagerLP = new RelativeLayout.LayoutParams(RelativeLayout
                        .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Leaves room on the right in the normal layout; getRigtMargin returns 0 in
                // half-body layouts.
                ceremonyPagerLP.rightMargin = getRigtMargin();
                mViewManager.addView(classPkCeremonyView, ceremonyPagerLP);
                classPkCeremonyPager.playWelcomeAnim();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Button endCeremony = new Button(mContext);
        ly_list.addView(endCeremony);
        endCeremony.setText("结束仪式");
        endCeremony.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (classPkCeremonyPager == null) {
                    classPkCeremonyPager = new ClassPkCeremonyPager(mContext, mLogtf, mGroupPkInfoResponse, mGetInfo,
                            myClassImage, otherClassImage, new ClassPkCeremonyPager.OnCloseListener() {
                        @Override
                        public void onCloseListener() {
                            if (classPkCeremonyPager != null) {
                                mViewManager.removeView(classPkCeremonyPager.getView());
                            }
                            classPkCeremonyPager = null;
                        }
                    });
                }
                View classPkCeremonyView = classPkCeremonyPager.initView();
                // Sample result with win state 2: my class has energy 20 and a streak of 3, the
                // rival has 10 and a streak of 2. It is also stored in mPkResultResponse, so a
                // later showBox request uses it.
                mPkResultResponse = new PkResultResponse();
                mPkResultResponse.setWinStat(2);
                ClassEnergyInfo classEnergyInfo = new ClassEnergyInfo();
                classEnergyInfo.setEnergy(20);
                classEnergyInfo.setName("我的班级班级班级");
                classEnergyInfo.setWinningStreak(3);
                mPkResultResponse.setGroupInfo(classEnergyInfo);
                ClassEnergyInfo classMyEnergyInfo = new ClassEnergyInfo();
                classMyEnergyInfo.setEnergy(10);
                classMyEnergyInfo.setName("对手班级");
                classMyEnergyInfo.setWinningStreak(2);
                mPkResultResponse.setRivalGroupInfo(classMyEnergyInfo);
                classPkCeremonyPager.setPkResult(mPkResultResponse);
                RelativeLayout.LayoutParams ceremonyPagerLP = new RelativeLayout.LayoutParams(RelativeLayout
                        .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                ceremonyPagerLP.rightMargin = getRigtMargin();
                mViewManager.addView(classPkCeremonyView, ceremonyPagerLP);
                // Plays the end animation with a fixed energy of 8 instead of the achievement
                // total that showResultView uses.
                classPkCeremonyPager.playEndAnim(8);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Button pkinging = new Button(mContext);
        ly_list.addView(pkinging);
        pkinging.setText("拔河中");
        pkinging.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mClassPkInPager == null) {
                    mClassPkInPager = new ClassPkInPager(mContext, mViewManager, mGetInfo, mGroupPkInfoResponse,
                            mClassPKHttpManager, myClassImage, otherClassImage, mClassPKAchievement);
                }
                // Half-body layout applies when a half-body live is in in-class mode, or when the
                // last mode change was in-training to in-class in half-body, as isNewHalfBodyMode
                // checks.
                boolean isHalfBody = (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode())) || isNewHalfBodyMode();
                mClassPkInPager.showPkingView(true, isHalfBody);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Button pkEnd = new Button(mContext);
        ly_list.addView(pkEnd);
        pkEnd.setText("结束拔河");
        pkEnd.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mClassPkInPager != null) {
                    boolean isHalfBody = (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode())) || isNewHalfBodyMode();
                    mClassPkInPager.showPkingView(false, isHalfBody);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Button pkendPage = new Button(mContext);
        ly_list.addView(pkendPage);
        pkendPage.setText("每个题目结果页");
        pkendPage.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mClassPkInPager == null) {
                    mClassPkInPager = new ClassPkInPager(mContext, mViewManager, mGetInfo, mGroupPkInfoResponse,
                            mClassPKHttpManager, myClassImage, otherClassImage, mClassPKAchievement);
                }
                boolean isHalfBody = (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode())) || isNewHalfBodyMode();
                mClassPkInPager.showPkEndViewTest(isHalfBody);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Button pkendAddEnergy = new Button(mContext);
        ly_list.addView(pkendAddEnergy);
        pkendAddEnergy.setText("我贡献的能量");
        pkendAddEnergy.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mClassPkInPager != null) {
                    // Adds 2 energy to the pager's display, but only if a pager already exists.
                    mClassPkInPager.updateEnergy(2);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        Button openTreasureChest = new Button(mContext);
        ly_list.addView(openTreasureChest);
        openTreasureChest.setText("开始宝箱");
        openTreasureChest.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // This check uses only half-body live plus in-class mode, without
                // isNewHalfBodyMode, the same rule showBox uses for the chest.
                boolean isHalfBody = mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class");
                ArrayList<TitleInfo> titles = new ArrayList<>();
                TitleInfo titleInfo = new TitleInfo("智多星", 1, 1);
                titles.add(titleInfo);
                mClassPkTreasureChestPager = new ClassPkTreasureChestPager(mContext, 3, "你的努力，老师看得见，再加把劲，最后的胜利一定属于你！", titles,
                        mClassPKHttpManager, isHalfBody, new ClassPkTreasureChestPager.TreasureChestListener() {
                    @Override
                    public void closeTreasureChest(boolean isBoxType) {
                        // Removes the chest view only when the pager reports the box type. The
                        // field is cleared in either case.
                        if (isBoxType && mClassPkTreasureChestPager != null && mClassPkTreasureChestPager.getRootView() != null) {
                            mViewManager.removeView(mClassPkTreasureChestPager.getRootView());
                        }
                        mClassPkTreasureChestPager = null;
                    }
                });

                RelativeLayout.LayoutParams ceremonyPagerLP = new RelativeLayout.LayoutParams(RelativeLayout
                        .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                ceremonyPagerLP.rightMargin = getRigtMargin();

                // The chest goes on the LEVEL_CLASS_PK_BOX layer, the same layer showBox uses.
                mViewManager.addView(LiveVideoLevel.LEVEL_CLASS_PK_BOX, mClassPkTreasureChestPager.getRootView(), ceremonyPagerLP);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Starts two independent asynchronous loads. Each load calls initPkingPager once on success or
     * failure, so the pager is built only after both have answered. A loaded icon is turned into a
     * round bitmap. If a load fails or the conversion yields null, that class's drawable stays
     * null and the pager receives null.
     */
    private void initImageHead(String myUrl, String otherUrl) {
        ImageLoader.with(mContext).load(myUrl).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                Bitmap bitmap = XesImageUtils.drawableToBitmap(drawable);
                bitmap = XesImageUtils.toRoundBitmap(bitmap);
                if (bitmap != null) {
                    myClassImage = (DrawableHelper.bitmap2drawable(bitmap));
                }
                initPkingPager();
            }

            @Override
            public void onFail() {
                // On failure a toast is shown, and the pager is still counted toward creation so
                // one bad icon does not block the PK.
                BigLiveToast.showToast("班级PK头像信息获取失败");
                initPkingPager();
            }
        });
        ImageLoader.with(mContext).load(otherUrl).asBitmap(new SingleConfig.BitmapListener() {

            @Override
            public void onSuccess(Drawable drawable) {
                Bitmap bitmap = XesImageUtils.drawableToBitmap(drawable);
                bitmap = XesImageUtils.toRoundBitmap(bitmap);
                if (bitmap != null) {
                    otherClassImage = (DrawableHelper.bitmap2drawable(bitmap));
                }
                initPkingPager();
            }

            @Override
            public void onFail() {
                BigLiveToast.showToast("班级PK对手班级头像信息获取失败");
                initPkingPager();
            }
        });
    }

    /**
     * Gate on imageRequestEndNum. Example: the first icon callback sees 0, raises it to 1 and
     * returns; the second sees 1 and continues. Later calls find the pager already built and do
     * nothing.
     */
    private void initPkingPager() {
        if (imageRequestEndNum < 1) {
            imageRequestEndNum++;
            return;
        }
        if (mClassPkInPager == null) {
            mClassPkInPager = new ClassPkInPager(mContext, mViewManager, mGetInfo, mGroupPkInfoResponse,
                    mClassPKHttpManager, myClassImage, otherClassImage, mClassPKAchievement);
            // Only in in-class mode does entering the room show the first PK result. Other modes
            // just build the pager.
            if ("in-class".equals(mGetInfo.getMode())) {
                String isGroupEnd = null;
                try {
                    // Reads the live id stored by an earlier showing, with "" as the default. If
                    // reading throws, isGroupEnd stays null, which matches no id, so the result is
                    // still shown.
                    isGroupEnd = ShareDataManager.getInstance().getString(ClassPKConfig.SP_LIVE_ClASSPK_CEREMONY,
                            "", 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                // mGetInfo.getId() must not be null here. A stored value equal to this live id
                // means the first result was already shown for it.
                if (!mGetInfo.getId().equals(isGroupEnd)) {
                    try {
                        // Writing this id also claims the key that dealOnModeChange checks. A
                        // later in-training to in-class switch in this live therefore plays no
                        // welcome ceremony.
                        ShareDataManager.getInstance().put(ClassPKConfig.SP_LIVE_ClASSPK_CEREMONY,
                                mGetInfo.getId(), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                    /*第一次进直播间主讲展示PK结果*/
                    mChildHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean isHalfBody = (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode())) || isNewHalfBodyMode();

                            mClassPkInPager.showPkEndView(isHalfBody, true, false);
                        }
                    }, getRandomDelayTime());
                }

            }
        }
    }

    /**
     * Starts a dedicated thread named "ClassPk" and binds mChildHandler to its looper. onDestroy
     * quits the thread.
     */
    private void initHandler() {
        mHandlerThread = new HandlerThread("ClassPk");
        mHandlerThread.start();
        mChildHandler = new Handler(mHandlerThread.getLooper());
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Lifecycle calls reach the treasure chest only while it is open. The other pagers get no
        // resume or pause.
        if (mClassPkTreasureChestPager != null) {
            mClassPkTreasureChestPager.onResume();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (mClassPkTreasureChestPager != null) {
            mClassPkTreasureChestPager.onPause();
        }
    }

    @Override
    public void onNotice(String roomId, String ids, JSONObject data, int focus) {
        if (focus == 10115) {
            // Energy notices that arrive before both icon loads have finished are dropped, because
            // the pager does not exist yet.
            if (mClassPkInPager != null) {
                try {
                    // A missing energyDetail key makes data.getString throw JSONException. The
                    // catch below reports it, so one bad notice does not stop later ones. An empty
                    // or null list is skipped.
                    List<EnergyDetail> energyList = JSON.parseArray(data.getString("energyDetail"),
                            EnergyDetail.class);
                    if (energyList != null && energyList.size() > 0) {
                        mClassPkInPager.updatePkData(energyList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }

        } else if (focus == 139) {
            if (data != null) {
                // optInt returns 0 when step is missing, and 0, like any step other than 1 or 2,
                // falls through the switch unhandled.
                int step = data.optInt("step");
                switch (step) {
                    case 1:
                        showResultView();
                        break;
                    case 2:
                        showBox();
                        break;
                }
            }
        }
    }

    /**
     * Requests the PK result for my group against the other group in this PK. On success it swaps
     * in a new ceremony pager, plays its end animation and keeps the result for showBox.
     */
    private void showResultView() {
        if (mGroupPkInfoResponse != null && mClassPKHttpManager != null) {
            mClassPKHttpManager.getPkResult(mGroupPkInfoResponse.getGroupId(), mGroupPkInfoResponse.getOtherGroupInfo()
                    .getGroupId(), mGroupPkInfoResponse.getPkId(), new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    if (jsonObject != null) {
                        PkResultResponse pkResultResponse = JSON.parseObject(jsonObject.toString(), PkResultResponse
                                .class);
                        if (pkResultResponse != null) {
                            // Any earlier ceremony pager is removed and destroyed first, so only
                            // one ceremony view sits on the result layer.
                            if (classPkCeremonyPager != null) {
                                mViewManager.removeView(classPkCeremonyPager.getView());
                                classPkCeremonyPager.onDestroy();
                            }
                            classPkCeremonyPager = new ClassPkCeremonyPager(mContext, mLogtf, mGroupPkInfoResponse,
                                    mGetInfo, myClassImage, otherClassImage, new ClassPkCeremonyPager.OnCloseListener() {
                                @Override
                                public void onCloseListener() {
                                    if (classPkCeremonyPager != null) {
                                        mViewManager.removeView(classPkCeremonyPager.getView());
                                    }
                                    classPkCeremonyPager = null;
                                }
                            });
                            classPkCeremonyPager.setPkResult(pkResultResponse);
                            RelativeLayout.LayoutParams ceremonyPagerLP = new RelativeLayout.LayoutParams(RelativeLayout
                                    .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            ceremonyPagerLP.rightMargin = getRigtMargin();
                            View layoutView = classPkCeremonyPager.initView();
                            mViewManager.addView(LiveVideoLevel.LEVEL_CLASS_PK_START_RESULT, layoutView, ceremonyPagerLP);
                            if (mClassPKAchievement != null) {
                                // The end animation receives the achievement's running energy
                                // total, or 0 when there is no achievement object.
                                classPkCeremonyPager.playEndAnim(mClassPKAchievement.getTotalEnergy());
                            } else {
                                classPkCeremonyPager.playEndAnim(0);
                            }
                            // Stored only after a successful parse. Errors below just log, so
                            // mPkResultResponse keeps its previous value.
                            mPkResultResponse = pkResultResponse;
                        }
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    XesLog.e(responseEntity.toString());
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    XesLog.e(msg);
                }
            });
        }
    }

    /**
     * Needs a stored result from showResultView. It then requests the box for that win state and
     * opens a treasure chest with the returned gold, message and titles.
     */
    private void showBox() {
        if (mPkResultResponse != null && mClassPKHttpManager != null) {
            mClassPKHttpManager.getPkBox(mPkResultResponse.getWinStat() ,mGroupPkInfoResponse.getGroupId(),
                    mGroupPkInfoResponse.getOtherGroupInfo().getGroupId(), mGroupPkInfoResponse.getPkId(), new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    if (jsonObject != null) {
                        ArrayList<TitleInfo> titleList = new ArrayList<>();
                        // optInt and optString give 0 and "" when gold or message are absent, so
                        // the chest still opens.
                        int gold = jsonObject.optInt("gold");
                        String message = jsonObject.optString("message");
                        JSONArray titles = jsonObject.optJSONArray("title");
                        if (titles != null) {
                            for (int j = 0; j < titles.length(); j++) {
                                TitleInfo titleInfo = new TitleInfo();
                                // Each title entry must carry name, style and type. getString and
                                // getInt throw JSONException when a key is missing, and that
                                // exception leaves onPmSuccess without opening the chest.
                                JSONObject object = titles.optJSONObject(j);
                                titleInfo.setName(object.getString("name"));
                                titleInfo.setStyle(object.getInt("style"));
                                titleInfo.setType(object.getInt("type"));
                                titleList.add(titleInfo);
                            }
                        }
                        boolean isHalfBody = mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class");
                        mClassPkTreasureChestPager = new ClassPkTreasureChestPager(mContext, gold, message, titleList,
                                mClassPKHttpManager, isHalfBody, new ClassPkTreasureChestPager.TreasureChestListener() {
                            @Override
                            public void closeTreasureChest(boolean isBoxType) {
                                if (mClassPkTreasureChestPager != null) {
                                    mViewManager.removeView(mClassPkTreasureChestPager.getRootView());
                                    mClassPkTreasureChestPager.onDestroy();
                                    mClassPkTreasureChestPager = null;
                                }
                            }
                        });
                        RelativeLayout.LayoutParams ceremonyPagerLP = new RelativeLayout.LayoutParams(RelativeLayout
                                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        ceremonyPagerLP.rightMargin = getRigtMargin();
                        mViewManager.addView(LiveVideoLevel.LEVEL_CLASS_PK_BOX, mClassPkTreasureChestPager.getRootView(),
                                ceremonyPagerLP);
                    }
                }

                // Failures only pass through to the base callback, and no chest is shown.
                @Override
                public void onFailure(String url, Exception error, String msg) {
                    super.onFailure(url, error, msg);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                }
            });
        }
    }

    /**
     * Last mode transition, read by isNewHalfBodyMode. Both are recorded before the team-pk check,
     * so they stay current even when the PK is off.
     */
    private String oldMode = "";
    private String newMode = "";

    @Override
    public void onModeChange(String oldMode, final String mode, boolean isPresent) {
        this.oldMode = oldMode;
        this.newMode = mode;
        if (!isTeamPk()) {
            mLogtf.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }
        if (isHalfBodyLive()) {
            mChildHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mClassPKAchievement != null) {
                        mClassPKAchievement.onModeChange(mode);
                    }
                    dealOnModeChange(oldMode, mode);
                }
            }, 3000);
        } else {
            if (mClassPKAchievement != null) {
                mClassPKAchievement.onModeChange(mode);
            }
            dealOnModeChange(oldMode, mode);
        }
    }

    private boolean isHalfBodyLive() {
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    /**
     * Acts only on an in-training to in-class switch. Then it plays the welcome ceremony once for
     * this live id, using the same shared-preference key as initPkingPager.
     */
    private void dealOnModeChange(final String oldMode, final String mode) {
        mainPost(new Runnable() {
            @Override
            public void run() {
                try {
                    /*从辅导切到主讲时播放开始PK动画*/
                    if ("in-class".equals(mode) && "in-training".equals(oldMode)) {
                        final String TAG1 = "onModeChange  mode=" + mode + ", oldMode=" + oldMode;
                        mLogtf.d(TAG1 + " 切主讲模式");
                        final String isGroupEnd = ShareDataManager.getInstance().getString(ClassPKConfig
                                .SP_LIVE_ClASSPK_CEREMONY, "", 1);
                        // A different or empty stored id means no ceremony or first result has yet
                        // claimed this live.
                        if (!mGetInfo.getId().equals(isGroupEnd)) {
                            classPkCeremonyPager = new ClassPkCeremonyPager(mContext, mLogtf, mGroupPkInfoResponse,
                                    mGetInfo, myClassImage, otherClassImage, new ClassPkCeremonyPager.OnCloseListener() {
                                @Override
                                public void onCloseListener() {
                                    if (classPkCeremonyPager != null) {
                                        mViewManager.removeView(classPkCeremonyPager.getView());
                                    }
                                    classPkCeremonyPager = null;
                                }
                            });
                            RelativeLayout.LayoutParams ceremonyPagerLP = new RelativeLayout.LayoutParams(RelativeLayout
                                    .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                            ceremonyPagerLP.rightMargin = getRigtMargin();
                            View classPkCeremonyView = classPkCeremonyPager.initView();
                            mViewManager.addView(LiveVideoLevel.LEVEL_CLASS_PK_START_RESULT, classPkCeremonyView, ceremonyPagerLP);
                            classPkCeremonyPager.playWelcomeAnim();
                            // The id is written after the view is added. If anything before it
                            // throws, the catch reports the error and the next qualifying switch
                            // tries again.
                            ShareDataManager.getInstance().put(ClassPKConfig.SP_LIVE_ClASSPK_CEREMONY,
                                    mGetInfo.getId(), 1);
                        }
                        mLogtf.d("onModeChange isGroupEnd" + isGroupEnd);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });

    }

    /**
     * Arrives on the main thread. It filters out non-team-pk, missing grouping and in-training
     * mode there, then moves the state logic to the background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final QuestionResultEvent event) {
        Log.e("PkTrace", "=======>ClassPkBll_onQuestionResultEvent_0000:isTeamPk:" + isTeamPk());
        if (!isTeamPk()) {
            mLogtf.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }
        if (mGroupPkInfoResponse == null) {
            mLogtf.d("班级pk分组信息是空");
            return;
        }
        mLogtf.d("onEvent noticeid=" + event.getNoticeType() + ",interactionId=" + event.getInteractionId() + "," +
                "groups=" + mGroupPkInfoResponse.toString());
        Log.e("PkTrace", "=======>ClassPkBll_onQuestionResultEvent_111:" + mGroupPkInfoResponse.toString() + ":"
                + "in-training".equals(mGetInfo.getMode()));
        // In in-training mode the event is dropped completely, and mInteractionId is not updated.
        if ("in-training".equals(mGetInfo.getMode())) {
            mLogtf.d("onEvent noticeid=" + event.getNoticeType() + ", mGroups==" + mGroupPkInfoResponse.toString()
                    + ", mGetInfo.getMode()==" + mGetInfo.getMode()
                    + "辅导态标识为（辅导态不显示班级pk）：in-training");
            Log.e("PkTrace", "=======>ClassPkBll_onQuestionResultEvent_22222:");
            return;
        }
        // Running on mChildHandler keeps this logic in order with the delayed end tasks posted
        // below, which also read and write mDelay and mInteractionId.
        mChildHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event.isShowResultView()) {
                    if (mGroupPkInfoResponse == null) {
                        return;
                    }
                    String interactionId = event.getInteractionId();
                    Log.e("PkTrace", "=======>ClassPkBll_onQuestionResultEvent_3333:interactionId=" + interactionId
                            + ":mInteractionId=" + mInteractionId);
                    if (TextUtils.isEmpty(interactionId)) {
                        return;
                    }
                    // A repeated show event for the question already recorded does not start a
                    // second tug-of-war. It sets mDelay instead, so a pending end task waits one
                    // extra random delay.
                    if (interactionId.equals(mInteractionId)) {
                        mDelay = true;
                    } else {
                        /*得到题目结束后展示拔河*/
                        if (mClassPkInPager != null) {
                            mLogtf.d("班级pk展示拔河中  interactionId = " + interactionId);
                            boolean isHalfBody = (isHalfBodyLive() && "in-class".equals(mGetInfo
                                    .getMode())) || isNewHalfBodyMode();
                            mClassPkInPager.showPkingView(true, isHalfBody);
                        }
                    }
                    // Recorded whether or not the pager existed, so the matching end event is
                    // recognized later.
                    mInteractionId = interactionId;
                } else {
                    String interactionId = event.getInteractionId();
                    Log.e("PkTrace", "=======>ClassPkBll_onQuestionResultEvent_4444:interactionId=" + interactionId
                            + ":mInteractionId=" + mInteractionId);
                    if (TextUtils.isEmpty(interactionId)) {
                        return;
                    }
                    // Notice type 107 ends nothing here.
                    if (event.getNoticeType() == 107) {
                        return;
                    }
                    if (mGroupPkInfoResponse == null) {
                        mInteractionId = interactionId;
                        return;
                    }
                    // End of a question whose tug-of-war was started and not yet ended: hide the
                    // tug-of-war, then show the result after a random delay. Example: a show event
                    // for "A" sets mInteractionId to "A"; an end event for "A" then schedules the
                    // end view and sets interactionIdPkEnd to "A", so a second end event for "A"
                    // falls to the else branch and is stopped by the guard there.
                    if (interactionId.equals(mInteractionId) && !interactionId.equals
                            (interactionIdPkEnd)) {
                        interactionIdPkEnd = interactionId;
                        /*结束拔河展示结果*/
                        mLogtf.d("班级pk展示拔河结果页面  interactionId = " + interactionId);
                        if (mChildHandler != null && mClassPkInPager != null) {
                            mChildHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final boolean isHalfBody = (isHalfBodyLive() && "in-class"
                                            .equals(mGetInfo.getMode())) || isNewHalfBodyMode();
                                    mClassPkInPager.showPkingView(false, isHalfBody);
                                    mClassPkInPager.showPkEndView(isHalfBody, false, false);
                                }
                            }, getRandomDelayTime());
                        }

                    } else {
                        //共用 题目id 处理
                        mInteractionId = interactionId;
                        // An end event for a question not recorded as shown resets mDelay.
                        // Example: end for "B" arrives, then within 4000 ms a show event for "B"
                        // sets mDelay to true. The task then adds another random delay before the
                        // result; with no show event it displays after 4000 ms.
                        mDelay = false;
                        /*延迟结束拔河展示结果*/
                        if (mChildHandler != null && mClassPkInPager != null && !interactionId.equals
                                (interactionIdPkEnd)) {
                            interactionIdPkEnd = interactionId;
                            mLogtf.d("班级pk展示拔河结果页面  interactionId = " + interactionId);
                            mChildHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDelay) {
                                        mChildHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                boolean isHalfBody = (isHalfBodyLive() &&
                                                        "in-class".equals(mGetInfo.getMode())) ||
                                                        isNewHalfBodyMode();
                                                mClassPkInPager.showPkEndView(isHalfBody, false, false);
                                            }
                                        }, getRandomDelayTime());
                                    } else {
                                        boolean isHalfBody = (isHalfBodyLive() && "in-class"
                                                .equals(mGetInfo.getMode())) || isNewHalfBodyMode();
                                        mClassPkInPager.showPkEndView(isHalfBody, false, false);
                                    }
                                }
                            }, 4000);
                        }
                    }
                }
            }
        });
    }

    /**
     * 收到此广播时关闭班级pk的拔河页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forceCloseContributePageEvent(ForceCloseContributePageEvent event) {
        Log.e("PkTrace", "======>ClassPkBll_forceCloseContributePageEvent_000");
        // Closes the tug-of-war view only for team PK. mInteractionId and interactionIdPkEnd are
        // left as they are.
        if (!isTeamPk()) {
            mLogtf.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }
        mLogtf.d("forceCloseContributePageEvent 【投票，自传互动题，语音类测评，rolePlay, 语音弹幕，送礼物，未来课件】 noticeid=" + event.getNoticeType());
        if (mClassPkInPager != null) {
            mClassPkInPager.closeView();
        }
    }

    /*收到广播关闭或展示pk中效果*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeOrOpenPkingPager(ClassPkingCloseEvent event) {
        // Reads the volatile field once, so the null check and the comparison use the same value
        // while the background thread may be rewriting it.
        String interactionId = mInteractionId;
        if (interactionId == null) {
            return;
        }
        // Only events for the question currently recorded toggle the view. Events for any other
        // id, or events before any pager exists, are ignored.
        if (interactionId.equals(event.getInteractionId()) && mClassPkInPager != null) {
            boolean isHalfBody = (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode()))
                    || isNewHalfBodyMode();
            if (event.isClosePkingPager()) {
                mClassPkInPager.showPkingView(false, isHalfBody);
            } else {
                mClassPkInPager.showPkingView(true, isHalfBody);
            }
        }
    }

    public boolean isTeamPk() {
        // Team PK is on only when the live info carries the flag string "1". Null info counts as
        // off.
        return mGetInfo != null && "1".equals(mGetInfo.getIsAllowTeamPk());
    }

    private void mainPost(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * Delayed form of mainPost; delay is in milliseconds.
     */
    private void mainPostDelay(Runnable runnable, int delay) {
        if (mainHandler != null) {
            mainHandler.postDelayed(runnable, delay);
        }
    }

    /**
     * Cancels a runnable posted through mainPost or mainPostDelay, if it is still pending.
     */
    private void removeMainPost(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public AchievementEntity getAchieveState() {
        // Supplies no achievement state; callers receive null.
        return null;
    }

    @Override
    public void updateEnergy(int type, int energy) {
        // The type argument is ignored. With the pager present the energy goes to it; otherwise
        // the achievement view gets it as the first argument, with 0 as the second, which
        // setTotalEnergy uses for the total.
        if (mClassPkInPager != null) {
            mClassPkInPager.updateEnergy(energy);
        } else {
            if (mClassPKAchievement != null) {
                mClassPKAchievement.updateEnergyShow(energy, 0);
            }
        }
    }

    @Override
    public void displayEnergy(int type, int energy) {
        // Same routing as updateEnergy.
        if (mClassPkInPager != null) {
            mClassPkInPager.updateEnergy(energy);
        } else {
            if (mClassPKAchievement != null) {
                mClassPKAchievement.updateEnergyShow(energy, 0);
            }
        }
    }

    @Override
    public void setTotalEnergy(int energy) {
        if (mClassPKAchievement != null) {
            // Sets only the achievement total, passing 0 as the per-update amount. Nothing reaches
            // the pager.
            mClassPKAchievement.updateEnergyShow(0, energy);
        }
    }

    @Override
    public int getTotalEnergy() {
        // Falls back to 0 without an achievement object, the same value showResultView passes to
        // the end animation in that case.
        if (mClassPKAchievement != null) {
            return mClassPKAchievement.getTotalEnergy();
        } else {
            return 0;
        }
    }

    @Override
    public boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter animatorListener) {
        // Returns false, and no streak animation is played or scheduled.
        return false;
    }

    @Override
    public void update(UpdateRequest updateRequest) {

    }

    @Override
    public void onModeChange(String mode) {

    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String target, String message, String senderId, String extra) {

    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        // Returns null rather than an empty list, so callers get no anchors.
        return null;
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        return null;
    }

    /**
     * The right margin comes from BusinessLiveUtil for the normal layout and drops to 0 in any
     * half-body layout, where the pagers fill the full width.
     */
    private int getRigtMargin() {
        int rigtMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        boolean isHalfBody = (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode())) || isNewHalfBodyMode();
        if (isHalfBody) {
            rigtMargin = 0;
        }
        mLogtf.d("ClassPkBll getRigtMargin rightMargin=" + rigtMargin + ", isHalfBodyLive()=" + isHalfBodyLive());
        return rigtMargin;
    }

    /**
     * True after a half-body live switches from in-training to in-class. Example:
     * onModeChange("in-training", "in-class", …) in half-body makes this true until the next mode
     * change records other values.
     */
    public boolean isNewHalfBodyMode() {
        return (isHalfBodyLive() && "in-training".equals(oldMode) && "in-class".equals(newMode));
    }

    /**
     * Destroys the three pagers, fully removing and clearing the chest. Quitting the looper drops
     * delayed tasks still queued on the background thread, such as pending end views.
     * Unregistering stops further EventBus calls.
     */
    @Override
    public void onDestroy() {
        if (mClassPkInPager != null) {
            mClassPkInPager.onDestroy();
        }
        if (classPkCeremonyPager != null) {
            classPkCeremonyPager.onDestroy();
        }
        if (mClassPkTreasureChestPager != null) {
            mViewManager.removeView(mClassPkTreasureChestPager.getRootView());
            mClassPkTreasureChestPager.onDestroy();
            mClassPkTreasureChestPager = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        EventBus.getDefault().unregister(this);
    }
}
