/*
 * Shows a class-versus-class energy contest in a live video room as one of two overlay panels: an
 * in-progress panel with running totals and a ratio slider, and an end panel with final totals and
 * a delayed win label. The constructor starts a background HandlerThread and requests contest
 * stats on it, only to seed the running totals. updatePkData raises those totals from incoming
 * energy messages, and showPkEndView fetches the stats again so setPkEndData can build the end
 * panel. All view changes are posted to the shared main handler, and addView keeps at most one
 * panel attached through mView. onDestroy detaches the panel, cancels the scheduled close and
 * quits the thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.bll.ClassPKAchievement;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.ClassEnergyInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.EnergyDetail;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupPkInfoResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.PkStatResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.http.ClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 班级PK 战斗中的View
 */
public class ClassPkInPager implements ClassPkBase {
    private static final String TAG = "ClassPkInPager";
    /**
     * 结束PK的大View自动移除时间
     */
    private static final int END_PK_SHOW_TIME = 5000;
    /**
     * 结束PK的大View自动移除时间 入场典礼没完成，展示时长
     */
    private static final int END_PK_SHOW_TIME_MISS_CEREMONGY = 2000;

    /**
     * 结束PK的大View显示输赢结果时间
     */
    private static final int END_PK_SHOW_TIME_WIN = 2000;
    /**
     * 动画时长
     */
    private static final int ANIMATE_TIME = 300;
    private Context mContext;
    private View mView;
    private LiveViewAction mLiveViewAction;
    /**
     * Main-thread handler from LiveMainHandler; mainPost and mainDelayPost route every view change
     * through it.
     */
    private Handler mainHandler;
    /**
     * Background thread whose only job here is issuing the stats request in showPkEndView;
     * onDestroy quits it.
     */
    private HandlerThread mHandlerThread;
    private Handler mChildHandler;

    /**
     * In-progress panel, inflated once on first use and reused on every later show.
     */
    private View llClassPkIn;
    /**
     * End panel, inflated once and reused; mRunnablePkEndClose slides it out and detaches it.
     */
    private View rlClassPkEnd;
    private LiveGetInfo mGetInfo;
    private ImageView ivClassPkMyGroup;
    private ImageView ivClassPkOtherGroup;
    private TextView tvClassPkMygroupWin;
    private TextView tvClassPkOthergroupWin;

    /**
     * 本班总获得能量
     */
    private int myClassTotalEnergy;
    /**
     * 他班总获得能量
     */
    private int otherClassTotalEnergy;
    /**
     * 我的班级信息
     */
    private GroupInfo myGroupInfo;
    /**
     * 其它班级信息
     */
    private GroupInfo otherGroupInfo;
    /**
     * 我贡献的能量提示
     */
    private TextView myContributeEnergyView;

    /**
     * Counters and slider of the in-progress panel; the fields ending in 2 belong to the end
     * panel.
     */
    private SmoothAddView tvSimplePkMyCount;
    private SmoothAddView tvSimplePkOtherCount;

    private SmoothAddView tvSimplePkMyCount2;
    private SmoothAddView tvSimplePkOtherCount2;

    private AppCompatSeekBar simplePkSeekbar;
    private AppCompatSeekBar simplePkSeekbar2;

    /**
     * Kept as a single instance so closeView and onDestroy can cancel the pending auto-close with
     * removeCallbacks.
     */
    private Runnable mRunnablePkEndClose;
    private int mInteractionId;
    /**
     * 是否正在pk  己方是否加入了pk
     */
    private boolean mPking = false;
    /**
     * 是否在展示pk战果View
     */
    private boolean mShowResultView = false;
    /**
     * 是否在展示pk结果
     */
    private boolean mShowPkEnd = false;
    /**
     * Supplies the group ids and contest id for the stats request; the constructor also reads both
     * group infos from it.
     */
    private GroupPkInfoResponse mGroupPkInfoResponse;
    private ClassPKHttpManager mClassPKHttpManager;
    private Drawable myClassBitmap;
    private Drawable otherClassBitMap;
    private ClassPKAchievement mClassPKAchievement;
    /**
     * Latest stats from the server or from showPkEndViewTest; null until one arrives. setPkEndData
     * and its delayed win-label runnable both read it.
     */
    private PkStatResponse mPkStatResponse;

    /**
     * initHandler must run before showPkEndView, because that call posts to mChildHandler. Passing
     * isInit = true means the response only seeds the two totals and no panel is shown.
     */
    public ClassPkInPager(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, GroupPkInfoResponse groupPkInfoResponse,
                          ClassPKHttpManager classPKHttpManager, Drawable myClassBitmap, Drawable otherClassBitMap, ClassPKAchievement classPKAchievement) {

        mainHandler = LiveMainHandler.getMainHandler();
        mContext = context;
        mLiveViewAction = liveViewAction;
        mGetInfo = getInfo;
        mGroupPkInfoResponse = groupPkInfoResponse;

        initHandler();
        if (mGroupPkInfoResponse != null) {
            myGroupInfo = mGroupPkInfoResponse.getMyGroupInfo();
            otherGroupInfo = mGroupPkInfoResponse.getOtherGroupInfo();
        }
        mClassPKHttpManager = classPKHttpManager;
        this.myClassBitmap = myClassBitmap;
        this.otherClassBitMap = otherClassBitMap;
        mClassPKAchievement = classPKAchievement;

        showPkEndView(false,false,true);
    }

    @SuppressLint("ClickableViewAccessibility")
    private View initPkInView() {
        // Lazy inflation; later calls return the same view, so the counters keep their last text
        // until updated.
        if (llClassPkIn == null) {
            View view = View.inflate(mContext, R.layout.live_business_class_pkin_layout, null);
            myContributeEnergyView = view.findViewById(R.id.tv_my_contribute_energy);
            tvSimplePkMyCount = view.findViewById(R.id.group3v3_simple_pk_my_energy_count);
            tvSimplePkOtherCount = view.findViewById(R.id.group3v3_simple_pk_other_energy_count);
            simplePkSeekbar = view.findViewById(R.id.energy_progress_seek_bar);
            // The touch listener returns true for every event, so the user cannot drag the slider;
            // it only displays the ratio.
            simplePkSeekbar.setFocusable(false);
            simplePkSeekbar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            llClassPkIn = view;
        }
        return llClassPkIn;
    }


    private void initHandler() {
        mHandlerThread = new HandlerThread("ClassPkInPager");
        mHandlerThread.start();
        mChildHandler = new Handler(mHandlerThread.getLooper());
        // Auto-close: clears mShowPkEnd, then slides the end panel from a 100dp offset back to 0.
        // The view is removed only after ANIMATE_TIME, so the slide plays before detaching.
        mRunnablePkEndClose = new Runnable() {
            @Override
            public void run() {
                mShowPkEnd = false;
                startAnimY(false, rlClassPkEnd, 0, 0, XesDensityUtils.dp2px(100), 0);
                mainDelayPost(new Runnable() {
                    @Override
                    public void run() {
                        if (mLiveViewAction != null && rlClassPkEnd != null) {
                            mLiveViewAction.removeView(rlClassPkEnd);
                        }
                    }
                }, ANIMATE_TIME);
            }
        };
    }

    /**
     * The class images passed to the constructor are set only here, at first inflation.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View initPkEndView() {
        if (rlClassPkEnd == null) {
            View view = View.inflate(mContext, R.layout.live_business_class_pkend_layout, null);
            tvSimplePkMyCount2 = view.findViewById(R.id.group3v3_simple_pk_my_energy_count_2);
            tvSimplePkOtherCount2 = view.findViewById(R.id.group3v3_simple_pk_other_energy_count_2);
            simplePkSeekbar2 = view.findViewById(R.id.energy_progress_seek_bar_2);
            simplePkSeekbar2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent evengt) {
                    return true;
                }
            });
            ivClassPkMyGroup = view.findViewById(R.id.iv_class_pk_mygroup);
            tvClassPkMygroupWin = view.findViewById(R.id.tv_class_pk_mygroup_win);
            ivClassPkOtherGroup = view.findViewById(R.id.iv_class_pk_othergroup);
            tvClassPkOthergroupWin = view.findViewById(R.id.tv_class_pk_othergroup_win);
            ivClassPkMyGroup.setImageDrawable(myClassBitmap);
            ivClassPkOtherGroup.setImageDrawable(otherClassBitMap);
            rlClassPkEnd = view;
        }
        return rlClassPkEnd;
    }

    /**
     * 是否正在展示pk战况View，若为true,则添加战况view，若为false则移除
     *
     * @param show
     */
    public void showPkingView(final boolean show, final boolean isHalfBodyLiveOnClass) {
        // addView detaches whichever panel is attached and shows the in-progress panel. The
        // counters and slider are then filled from the current totals.
        if (show) {
            mainPost(new Runnable() {
                @Override
                public void run() {
                    addView(true, isHalfBodyLiveOnClass, false);
                    mShowResultView = show;
                    tvSimplePkMyCount.setText("我班" + myClassTotalEnergy);
                    tvSimplePkOtherCount.setText(otherClassTotalEnergy + "对手");
                    // Percentage for my class. With 30 against 10 the result is 100*30/40 = 75.
                    // Integer division truncates, so 1 against 2 gives 33. Both zero gives 50 and
                    // avoids dividing by zero.
                    int mySeekBarProgress = myClassTotalEnergy == 0 && otherClassTotalEnergy == 0 ? 50 : 100 * myClassTotalEnergy / (myClassTotalEnergy + otherClassTotalEnergy);
                    simplePkSeekbar.setProgress(mySeekBarProgress);
                }
            });
        } else {
            // Hiding does anything only while the in-progress panel is marked shown. The flag is
            // cleared inside the posted runnable, not at call time.
            if (mShowResultView) {
                mainPost(new Runnable() {
                    @Override
                    public void run() {
                        mShowResultView = show;
                        if (llClassPkIn != null) {
                            // Slides from a 120dp offset back to 0 and removes the panel after the
                            // animation length.
                            startAnimY(false, llClassPkIn, 0, 0, XesDensityUtils.dp2px(120), 0);
                            mainDelayPost(new Runnable() {
                                @Override
                                public void run() {
                                    if (mLiveViewAction != null && llClassPkIn != null) {
                                        mLiveViewAction.removeView(llClassPkIn);
                                    }
                                }
                            }, ANIMATE_TIME);
                        }
                    }
                });
            }
        }
    }

    /**
     * The request is started from the background thread. A successful response either seeds the
     * totals (isInit) or builds the end panel through setPkEndData.
     */
    public void showPkEndView(final boolean isHalfBodyLiveOnClass, final boolean missCeremony, final boolean isInit) {
        mChildHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mClassPKHttpManager != null) {
                    // Group ids and the contest id all come from mGroupPkInfoResponse; the rival
                    // id is read from its other-group info.
                    mClassPKHttpManager.getClassPkStat(mGroupPkInfoResponse.getGroupId(), mGroupPkInfoResponse.getOtherGroupInfo().getGroupId(), mGroupPkInfoResponse.getPkId(), new HttpCallBack() {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            JSONObject object = (JSONObject) responseEntity.getJsonObject();
                            if (object != null) {
                                mPkStatResponse = JSON.parseObject(object.toString(), PkStatResponse.class);
                                if (mPkStatResponse != null) {
                                    // Seeding overwrites the totals directly. Later updates in
                                    // updatePkData and setPkEndData only ever raise them.
                                    if(isInit){
                                        myClassTotalEnergy = mPkStatResponse.getGroupInfo().getEnergy();
                                        otherClassTotalEnergy = mPkStatResponse.getRivalGroupInfo().getEnergy();
                                    }else {
                                        setPkEndData(isHalfBodyLiveOnClass, missCeremony);
                                    }
                                }
                            }
                        }

                        // Errors and failures only reach the base callback, so neither the totals
                        // nor the end panel change when the request fails.
                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                        }

                        @Override
                        public void onFailure(String url, Exception error, String msg) {
                            super.onFailure(url, error, msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Detaching the previous mView first keeps the in-progress and end panels from being attached
     * together.
     */
    private void addView(boolean isPkIn, boolean isHalfBodyLiveOnClass, boolean isLowLevel) {
        if (mView != null) {
            if (mView.getParent() != null) {
                mLiveViewAction.removeView(mView);
            }
        }
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isHalfBodyLiveOnClass) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            // Centres a 280dp-wide panel between LiveVideoPoint x2 and x3, then shifts it 15dp
            // left. At 3x density with x2 = 400 and x3 = 1600: (400 + 1600 - 840) / 2 - 45 =
            // 535px.
            layoutParams.leftMargin = (LiveVideoPoint.getInstance().x2 + LiveVideoPoint.getInstance().x3 - XesDensityUtils.dp2px(280)) / 2 - XesDensityUtils.dp2px(15);
        }
        // The panel starts 100dp above the top edge; the slide-in below moves it down 110dp.
        layoutParams.topMargin = XesDensityUtils.dp2px(-100);
        if (isPkIn) {
            mView = initPkInView();
            mLiveViewAction.addView(LiveVideoLevel.LEVEL_CLASS_PK_IN, mView, layoutParams);
        } else {
            mView = initPkEndView();
            // isLowLevel chooses the lower PKEND layer. setPkEndData passes missCeremony here.
            if (isLowLevel) {
                mLiveViewAction.addView(LiveVideoLevel.LEVEL_CLASS_PK_PKEND_LOW, mView, layoutParams);
            } else {
                mLiveViewAction.addView(LiveVideoLevel.LEVEL_CLASS_PK_PKEND, mView, layoutParams);
            }
        }
        // Arguments reach TranslateAnimation as fromX, toX, fromY, toY, so this moves from 0 to
        // +110dp. Fill-after keeps the panel at that offset.
        startAnimY(true, mView, 0, 0, 0, XesDensityUtils.dp2px(110));
    }

    /**
     * 收到消息更新pk数据
     *
     * @param energyDetailList 收到的消息
     */
    public void updatePkData(List<EnergyDetail> energyDetailList) {
        // Runs on the caller's thread. The fields are updated there, and only the view refresh is
        // posted to the main thread.
        boolean hasChange = false;
        for (EnergyDetail energyDetail : energyDetailList) {
            // Energy type 2 matching this student's id posts a personal chat tip and refreshes the
            // achievement display with the increment and the student's total.
            if (energyDetail.getEnergyType() == 2 && energyDetail.getStuId() == Integer.parseInt(mGetInfo.getStuId())) {
                int addEnergy = energyDetail.getIncrEnergy();
                int energyTotalNumber = energyDetail.getStuTotalEnergy();
                sendMessage(mGetInfo.getStuName() + "，持续学习，能量增加" + addEnergy);
                if (mClassPKAchievement != null) {
                    mClassPKAchievement.updateEnergyShow(addEnergy, energyTotalNumber);
                }
            } else if (energyDetail.getEnergyType() == 1 && energyDetail.getGroupId() == myGroupInfo.getGroupId()) {
                sendMessage("班级人少，补偿能量" + energyDetail.getIncrEnergy());
            }
            // A total is replaced only when the message carries a higher value, so late or
            // repeated messages never lower it. Ids matching neither group are ignored.
            if (energyDetail.getGroupId() == myGroupInfo.getGroupId()) {
                if (myClassTotalEnergy < energyDetail.getGroupTotalEnergy()) {
                    myClassTotalEnergy = energyDetail.getGroupTotalEnergy();
                    hasChange = true;
                }
            } else if (energyDetail.getGroupId() == otherGroupInfo.getGroupId()) {
                if (otherClassTotalEnergy < energyDetail.getGroupTotalEnergy()) {
                    otherClassTotalEnergy = energyDetail.getGroupTotalEnergy();
                    hasChange = true;
                }
            }
        }

        // The UI is refreshed only when a total rose and the in-progress panel is marked shown.
        if (mShowResultView && hasChange) {
            // Copies fix the values shown to those at post time, even if more messages raise the
            // fields before the runnable runs.
            final int myClassTotalEnergyTemp = myClassTotalEnergy;
            final int otherClassTotalEnergyTemp = otherClassTotalEnergy;
            mainPost(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the panel may have been hidden between posting and
                    // running.
                    if (mShowResultView) {
                        tvSimplePkMyCount.setText("我班" + myClassTotalEnergyTemp);
                        tvSimplePkOtherCount.setText(otherClassTotalEnergyTemp + "对手");
                        int mySeekBarProgress = myClassTotalEnergyTemp == 0 && otherClassTotalEnergyTemp == 0 ? 50 : 100 * myClassTotalEnergyTemp / (myClassTotalEnergyTemp + otherClassTotalEnergyTemp);
                        simplePkSeekbar.setProgress(mySeekBarProgress);
                    }
                }
            });
        }
    }


    /**
     * Looks up the chat sender registered for this context and does nothing if none is found. The
     * tip is added as a static system message.
     */
    private void sendMessage(String message) {
        LiveMessageSend liveMessageSend = ProxUtil.getProxUtil().get(mContext, LiveMessageSend.class);
        if (liveMessageSend != null) {
            liveMessageSend.addMessage(BaseLiveMessagePager.SYSTEM_TIP_STATIC, 3, message);
        }
    }

    /**
     * Shows the end panel from fixed stats with no network request: win stat 1 and energies 70
     * against 30, which puts the slider at 70 and later shows my class's win label.
     */
    public void showPkEndViewTest(boolean isHalfBodyLiveOnClass) {
        PkStatResponse statResponse = new PkStatResponse();
        statResponse.setWinStat(1);
        statResponse.setGroupInfo(new ClassEnergyInfo());
        statResponse.setRivalGroupInfo(new ClassEnergyInfo());
        statResponse.getGroupInfo().setEnergy(70);
        statResponse.getRivalGroupInfo().setEnergy(30);
        mPkStatResponse = statResponse;
        setPkEndData(isHalfBodyLiveOnClass, false);
    }

    /**
     * Does nothing without a view host or stats. The caller's thread must be allowed to change
     * views, because the panel is attached and filled directly here.
     */
    public void setPkEndData(final boolean isHalfBodyLiveOnClass, final boolean missCeremony) {
        if (mLiveViewAction == null) {
            return;
        }
        if (mPkStatResponse != null) {
            mShowPkEnd = true;
            addView(false, isHalfBodyLiveOnClass, missCeremony);
            // Both win labels start hidden; the delayed runnable below reveals at most one.
            tvClassPkMygroupWin.setVisibility(View.GONE);
            tvClassPkOthergroupWin.setVisibility(View.GONE);
            tvSimplePkMyCount2.setText("我班" + mPkStatResponse.getGroupInfo().getEnergy());
            tvSimplePkOtherCount2.setText(mPkStatResponse.getRivalGroupInfo().getEnergy() + "对手");
            // 50 is the default for missing group info or two zero totals. Otherwise 100 * mine /
            // (mine + rival), for example 100*70/100 = 70.
            int mySeekBarProgress = 50;
            if (mPkStatResponse.getGroupInfo() != null && mPkStatResponse.getRivalGroupInfo() != null) {
                if (!(mPkStatResponse.getGroupInfo().getEnergy() == 0 && mPkStatResponse.getRivalGroupInfo().getEnergy() == 0)) {
                    mySeekBarProgress = 100 * mPkStatResponse.getGroupInfo().getEnergy() / (mPkStatResponse.getGroupInfo().getEnergy() + mPkStatResponse.getRivalGroupInfo().getEnergy());
                }
            }
            // Raises the running totals to the final server values when they are higher, keeping
            // them non-decreasing.
            if (myClassTotalEnergy < mPkStatResponse.getGroupInfo().getEnergy()) {
                myClassTotalEnergy = mPkStatResponse.getGroupInfo().getEnergy();
            }
            if (otherClassTotalEnergy < mPkStatResponse.getRivalGroupInfo().getEnergy()) {
                otherClassTotalEnergy = mPkStatResponse.getRivalGroupInfo().getEnergy();
            }
            simplePkSeekbar2.setProgress(mySeekBarProgress);
            // Auto-close after 5000ms, or after 2000ms when missCeremony is set. In that case the
            // close starts at the same moment the win label appears.
            int longTime = END_PK_SHOW_TIME;
            if (missCeremony) {
                longTime = END_PK_SHOW_TIME_MISS_CEREMONGY;
            }
            mainDelayPost(mRunnablePkEndClose, longTime);
            mainDelayPost(new Runnable() {
                @Override
                public void run() {
                    // Win stat 1 shows my class's label and 3 shows the rival's. Any other value
                    // leaves both hidden.
                    int showEndStat = mPkStatResponse.getWinStat();
                    switch (showEndStat) {
                        case 1:
                            tvClassPkMygroupWin.setVisibility(View.VISIBLE);
                            tvClassPkOthergroupWin.setVisibility(View.GONE);
                            break;
                        case 3:
                            tvClassPkMygroupWin.setVisibility(View.GONE);
                            tvClassPkOthergroupWin.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }, END_PK_SHOW_TIME_WIN);
        }
    }

    /**
     * 更新己方能量
     *
     * @param addEnergy 每次升级的 能量
     */
    public void updateEnergy(final int addEnergy) {
        // The achievement display is refreshed with a zero total before any panel checks, so it
        // updates even when no panel is attached.
        if (mClassPKAchievement != null) {
            mClassPKAchievement.updateEnergyShow(addEnergy, 0);
        }
        // Returns when the increment is zero, when no panel has been attached yet, or when the
        // in-progress panel is missing or gone.
        if (addEnergy == 0 || mView == null) {
            return;
        }
        if (llClassPkIn == null || llClassPkIn.getVisibility() == View.GONE) {
            return;
        }

        mainPost(new Runnable() {
            @Override
            public void run() {
                if (llClassPkIn.getVisibility() == View.VISIBLE) {
                    myContributeEnergyView.setText("我贡献了" + addEnergy + "个能量");
                    myContributeEnergyView.setVisibility(View.VISIBLE);
                    // Width is reset to 10px so startShowAnimator grows the tip from that width to
                    // 238dp.
                    myContributeEnergyView.getLayoutParams().width = 10;
                    myContributeEnergyView.requestLayout();
                    startShowAnimator(myContributeEnergyView);
                }
            }
        });
        // Hides the tip 2000ms later if the panel is still visible. This is scheduled whatever the
        // first runnable did.
        mainDelayPost(new Runnable() {
            @Override
            public void run() {
                if (llClassPkIn.getVisibility() == View.VISIBLE) {
                    myContributeEnergyView.setVisibility(View.INVISIBLE);
                    myContributeEnergyView.clearAnimation();
                }
            }
        }, 2000);
    }


    /**
     * Mode changes are ignored; panel position is recalculated only on the next addView.
     */
    public void onModeChange(String oldMode, String newMode, boolean isHalf) {

    }

    @Override
    public void mainPost(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void mainDelayPost(Runnable runnable, int time) {
        if (mainHandler != null) {
            mainHandler.postDelayed(runnable, time);
        }
    }

    @Override
    public void removeMainPost(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onDestroy() {
        if (mLiveViewAction != null && mView != null) {
            mView.clearAnimation();
            mLiveViewAction.removeView(mView);
        }
        if (mRunnablePkEndClose != null) {
            removeMainPost(mRunnablePkEndClose);
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }

    }

    /**
     * 滑动动画
     *
     * @param in         是否是 滑入动画 true 滑入 false 滑出
     * @param imageView
     * @param toXValue
     * @param fromXValue
     * @param toYValue
     * @param fromYValue
     */
    public static void startAnimY(final boolean in, View imageView, float toXValue, float fromXValue, float toYValue, float fromYValue) {
        // Clearing first cancels a running slide, so a hide right after a show starts from a clean
        // state. Fill-after keeps only the drawn offset; the layout position itself does not move.
        imageView.clearAnimation();
        TranslateAnimation animation = new TranslateAnimation(toXValue, fromXValue, toYValue, fromYValue);
        // 设置匀速运动
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        animation.setDuration(ANIMATE_TIME);
        // 这里必须设置对动画效果才有效
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.setAnimation(animation);
        animation.startNow();
    }

    /**
     * ObjectAnimator finds setWidth and getWidth on the wrapper by reflection from the property
     * name "width". With one target value it animates from getWidth(), which is 10px after
     * updateEnergy, to 238dp.
     */
    private void startShowAnimator(View view) {
        ObjectAnimator animate = ObjectAnimator.ofInt(new ViewWrapper(view), "width", XesDensityUtils.dp2px(238));
        animate.setDuration(ANIMATE_TIME);
        animate.start();
    }

    /**
     * Lets the animator drive layout-params width, which View offers no setter for, and requests a
     * layout on each step.
     */
    private static class ViewWrapper {
        private View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public void setWidth(int width) {
            mTarget.getLayoutParams().width = width;
            mTarget.requestLayout();
        }

        public int getWidth() {
            return mTarget.getLayoutParams().width;
        }
    }

    /**
     * Hides the in-progress panel if shown; otherwise cancels the scheduled close of the end panel
     * and runs it now. showPkingView reads mShowResultView before posting, so it must be called
     * before the flag is cleared, or the hide would be skipped.
     */
    public void closeView() {
        if (mShowResultView) {
            showPkingView(false, false);
            mShowResultView=false;
        } else if (mShowPkEnd) {
            if (mRunnablePkEndClose != null) {
                removeMainPost(mRunnablePkEndClose);
                mainPost(mRunnablePkEndClose);
            }
        }
    }

    /**
     * Returns the last stats received; null until a request succeeds or showPkEndViewTest runs.
     */
    public PkStatResponse getPkStat(){
        return mPkStatResponse;
    }
}
