/*
 * Runs a sign-in popup for a live class. The constructor inflates the layout and binds its views.
 * showSigngin adds the layout to the view manager, plays an entry sound and a scale animation, and
 * starts a timeout that counts as a missed sign-in. Tapping the button posts a JSON sign-in
 * request; a success cancels the timeout, shows the energy gained and plays either a title Lottie
 * animation or a fade-out, then reports the sit-down through the SignInBack callback. The close
 * button and the timeout both go through changeToastTypeAndShow with a result code, and the shared
 * status field keeps late or repeated responses from acting twice.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.adapter.SignInBuffListAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.entity.EntityClassPkBuffEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到业务逻辑层
 */
public class SignInBuffBll extends BusinessBaseBll implements ISiginIn, View.OnClickListener {
    /** 签到成功 */
    private static final int SIGN_IN_SUCESS = 0;
    /** 错过签到 */
    static final int SIGN_IN_MISS = 1;
    /** 拒绝签到 */
    private static final int SIGN_IN_NOT = 2;
    public static final String TAG = "SignInBll";
    /** 签到布局 */
    private RelativeLayout mRelativeLayout;
    /** 签到接口 */
    private LiveHttpAction mLiveHttpManager;
    /** 签到回调 */
    SignInBack mSignInBack;
    /** 签到名字 */
    private TextView tv_name;
    private TextView tv_button;
    private ImageView iv_close;
    private RelativeLayout liveBusinessSigninBackground;
    private ImageView ivLight;
    protected LiveAndBackDebug contextLiveAndBackDebug;
    /**
     * Sign-in state: -1 idle, 1 while a request is pending or after it succeeded, 2 after the user
     * closed the popup or the timeout fired. The button is ignored while it is 1, and the request
     * callbacks act only while it is still 1.
     */
    private int status = -1;
    private ListView recyclerView;
    /**
     * Used both as the SharedPreferences file name and as the key written into that file.
     */
    private String fileName = "live_business_sigin_in";
    private String mInteractionId;
    private SoundPoolHelper soundPoolHelper;
    private SharedPreferences sharedPreferences;
    private boolean textShowing = false;
    private LinearLayout llSignin;
    private TextView classSignInText;
    private TextView classSignInSuccess;
    /**
     * Set on the first showSigngin call and never cleared here, so one instance adds its layout to
     * the screen at most once.
     */
    private boolean showSignIn;
    private static final float FRACTION_TEXT_IN = 0.08f;
    private boolean isLoopWrite = true;
    private EntityClassPkBuffEntity entityClassEntity;
    private LinearLayout signInBuff;
    private LinearLayout signInResultView;
    private ImageView ivHead;
    private LottieAnimationView titleSignIn;
    private String stuName;
    private boolean isSupportClassPk;
    private String signMessage;
    private TextView tvBuffEnergy;
    private TextView tvAttendEnergy;
    /**
     * Bound to the main looper, so the timeout, the delayed close and the failure toasts run on
     * the UI thread whatever thread posts them.
     */
    private Handler handler;
    /**
     * Timeout task from showSigngin; it is kept so that a click, a successful response or
     * onDestroy can cancel it.
     */
    private Runnable runnable;
    /**
     * Delayed close after a missed sign-in; it is kept so onDestroy can cancel it.
     */
    private Runnable runnable2;
    /** bll层初始化 */
    public SignInBuffBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo,
                         LiveHttpAction liveHttpManager, LiveAndBackDebug liveAndBackDebug, SignInBack signInBll) {
        super(context, liveViewAction, getInfo);
        mLiveHttpManager = liveHttpManager;
        contextLiveAndBackDebug = liveAndBackDebug;
        // The layout must be inflated before any findViewById below; tv_name gets getStuName,
        // which may shorten the name to four characters plus "...".
        setMRelativeLayout(LayoutInflater.from(context));
        tv_name = mRelativeLayout.findViewById(R.id.tv_signin_name);
        tv_name.setText(getStuName());
        tv_button = mRelativeLayout.findViewById(R.id.iv_signin_button);
        tv_button.setOnClickListener(this);
        iv_close = mRelativeLayout.findViewById(R.id.live_business_signin_close);
        iv_close.setOnClickListener(this);

        liveBusinessSigninBackground = mRelativeLayout.findViewById(R.id.live_business_signin_background);
        ivLight = mRelativeLayout.findViewById(R.id.iv_light);
        recyclerView = mRelativeLayout.findViewById(R.id.list);
        signInBuff = mRelativeLayout.findViewById(R.id.live_business_signin_buff_buf);
        signInResultView = mRelativeLayout.findViewById(R.id.ll_signin_result);
        ivHead = mRelativeLayout.findViewById(R.id.iv_entityclass_head);
        titleSignIn = mRelativeLayout.findViewById(R.id.lottie_sign_in);
        tvBuffEnergy = mRelativeLayout.findViewById(R.id.tv_buff_energy);
        tvAttendEnergy = mRelativeLayout.findViewById(R.id.tv_attendEnergy);
        handler = new Handler(Looper.getMainLooper());
        mSignInBack = signInBll;
    }
    /**
     * Optional buff data: it must be set before showSigngin for the "+N%" label, and before the
     * entry animation ends for the buff list to be filled.
     */
    public void setData(EntityClassPkBuffEntity entity){
        this.entityClassEntity = entity;
    }
    /**
     * Sizes the list to show at most five rows, then binds the buff tasks. With 3 tasks the height
     * is 3*14dp + 2*10dp = 62dp; with 7 tasks it is capped at 5*14dp + 4*10dp = 110dp. A null
     * entity or an empty list leaves the list untouched, and any exception is printed and
     * swallowed.
     */
    public void setEntityClassPkBuffEntity(EntityClassPkBuffEntity buffEntityList) {
        try{
            if (buffEntityList != null) {
                if (buffEntityList.getBuffTaskList() != null && buffEntityList.getBuffTaskList().size() > 0) {
                    ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                    int itemHeight = XesDensityUtils.dp2px(14);
                    int itemVerticalSpacing = XesDensityUtils.dp2px(10);
                    if (buffEntityList.getBuffTaskList().size() >= 5) {
                        layoutParams.height = itemHeight * 5 + itemVerticalSpacing * 4;
                    } else {
                        // n rows have n-1 gaps between them, so a single task gets 14dp with no
                        // spacing.
                        layoutParams.height = itemHeight * buffEntityList.getBuffTaskList().size() + itemVerticalSpacing * (buffEntityList.getBuffTaskList().size() - 1);
                    }
                    SignInBuffListAdapter previewAdapter = new SignInBuffListAdapter(mContext, buffEntityList.getBuffTaskList());
                    recyclerView.setAdapter(previewAdapter);
                    previewAdapter.notifyDataSetChanged();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void setMRelativeLayout(LayoutInflater inflate) {
        // Inflated with no parent; showSigngin supplies full-screen layout params when it adds the
        // view.
        mRelativeLayout = (RelativeLayout) inflate.inflate(R.layout.live_business_sign_in_buff_primary, null);

        llSignin = mRelativeLayout.findViewById(R.id.ll_signin);
        classSignInText = mRelativeLayout.findViewById(R.id.class_sign_in_text);
        classSignInSuccess = mRelativeLayout.findViewById(R.id.class_sign_in_success);
    }

    /**
     * Handles a result code. SIGN_IN_MISS saves a marker and shows the missed toast, then closes
     * after a delay. SIGN_IN_NOT closes at once and reports the sit-down. Any other value,
     * including SIGN_IN_SUCESS, runs the success fade, which reports the sit-down when it ends.
     */
    @Override
    public void changeToastTypeAndShow(int type) {
        if (type == SIGN_IN_MISS) {
            if (sharedPreferences == null) {
                sharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The value joins the two ids with no separator, e.g. id "123" and student id "45"
            // give "12345".
            editor.putString(fileName, mGetInfo.getId() + mGetInfo.getStuId());
            editor.apply();
            liveLogShow("3.1", "1", "popup", "3", "Y");
            BigLiveToast.showToast("错过签到啦~", true);
            // Unlike the SIGN_IN_NOT branch, closing here waits for showToast's 3-second delay.
            showToast();
        } else if (type == SIGN_IN_NOT) {
            liveLogShow("3.1", "1", "popup", "2", "Y");
            mSignInBack.CloseSignInBll();
            if (entityClassEntity != null){
                // The sit-down carries the total buff only when setData supplied an entity.
                mSignInBack.signSitDownWithBuff(entityClassEntity.getTotalBuff());
            }else {
                mSignInBack.signSitDown();
            }
        } else {
            signSuccessLottieAnimationView();
            liveLogShow("3.1", "1", "popup", "1", "Y");
        }
    }

    /**
     * Same name fallback as getStuName, but it neither caches nor shortens the name, and it
     * returns "" rather than null when both names are empty.
     */
    public String getStandLiveName(LiveGetInfo mGetInfo) {
        if (!XesStringUtils.isEmpty(mGetInfo.getStuName())) {
            return mGetInfo.getStuName();
        } else if (!XesStringUtils.isEmpty(mGetInfo.getNickname())) {
            return mGetInfo.getNickname();
        } else {
            return "";
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
            // Taps while status is 1 send nothing, so a pending or completed sign-in cannot be
            // submitted twice.
            if ((tv_button.getId() == v.getId()) && status !=1) {
                status = 1;
                signIn(mGetInfo.getId());
            } else if ((iv_close.getId() == v.getId())) {
                // Setting status 2 also makes a response still in flight do nothing. The timeout
                // is cancelled first so it cannot later report a miss after the user has already
                // declined.
                status = 2;
                if (handler != null && runnable != null){
                    handler.removeCallbacks(runnable);
                }
                hideSignInView();
                changeToastTypeAndShow(SIGN_IN_NOT);
                liveLoginteractive("2.1", "2", "submit", "2", "Y");
                if (recyclerView != null) {
                    recyclerView.removeAllViews();
                    recyclerView.setVisibility(View.GONE);
                    recyclerView = null;
                }
            }
            // Reports the click to the Sensors Data auto-track SDK, matching the
            // @SensorsDataInstrumented annotation.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Stops the looping animations before detaching the layout, so no running animation stays
     * attached to removed views.
     */
    private void hideSignInView() {
        freeAnimattion();
        if (mViewManager != null && mRelativeLayout != null) {
            mViewManager.removeView(mRelativeLayout);
        }
    }

    /**
     * Waits 3000 ms after the missed-sign-in toast before telling the callback to close. The
     * runnable is created once and reused, so onDestroy can cancel it through runnable2.
     */
    private void showToast() {
        if (runnable2 == null){
            runnable2 = new Runnable() {
                @Override
                public void run() {
                    if (mSignInBack != null) {
                        mSignInBack.CloseSignInBll();
                    }
                }
            };
            handler.postDelayed(runnable2,3000);
        }else {
            handler.postDelayed(runnable2,3000);
        }
    }

    @Override
    public void showSigngin(long time_out) {
        if (showSignIn)
            return;
        showSignIn = true;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Adds the popup full-screen at the sign-in level of the live view stack.
        mViewManager.addView(LiveVideoLevel.LEVEL_SIGN_IN, mRelativeLayout, layoutParams);
        if(entityClassEntity != null){
            // A total buff of 20 shows as "+20%"; without an entity the label keeps its layout
            // text.
            classSignInText.setText("+"+entityClassEntity.getTotalBuff()+"%");
        }
        signInAnimationView();
        liveLogShow("1.1", "1", "start", null, "Y");
        if (ivHead != null) {
            ImageLoader.with(ContextManager.getContext()).asCircle().load(mGetInfo.getStuImg()).placeHolder(R.drawable.personal_default_head_img)
                    .into(ivHead);
        }
        if (handler != null) {
            // On timeout, status 2 makes any later response a no-op. The entity-class head is
            // hidden, the popup removed, and the miss flow started.
            runnable = new Runnable() {
                @Override
                public void run() {
                    status = 2;
                    EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
                    if (entityClassAction != null){
                        entityClassAction.hideIvHead();
                    }
                    hideSignInView();
                    changeToastTypeAndShow(SIGN_IN_MISS);
                }
            };
            handler.postDelayed(runnable, time_out * 1000);
        }
    }

    /** 发送签到请求 */
    private void signIn(String planId) {
        if (mLiveHttpManager != null) {
            SignInEntity signInEntity = new SignInEntity();
            signInEntity.setPlanId(Integer.valueOf(planId));
            signInEntity.setStuId(Integer.valueOf(LiveAppUserInfo.getInstance().getStuId()));
            signInEntity.setBizId(mGetInfo.getBizId());
            signInEntity.setStuCouId(mGetInfo.getStuCouId());
            // The endpoint comes from the live info properties, not from a constant URL.
            String signInUrl = mGetInfo.getProperties(1, BusinessHttpConfig.SIGN_IN_URL_KEY);
            mLiveHttpManager.sendJsonPost(signInUrl, signInEntity, new HttpCallBack() {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Acts only on a server status of 1 while the local status is still 1; a reply
                    // that comes after the close or the timeout is dropped.
                    if (responseEntity.getmStatus() == 1) {
                        if (status == 1) {
                            liveLoginteractive("2.1", "2", "submit", "1", "Y");
                            if (handler != null && runnable != null) {
                                // The timeout is cancelled first so it cannot remove the popup
                                // while the result is being shown.
                                handler.removeCallbacks(runnable);
                            }
                            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                            isSupportClassPk = jsonObject.optBoolean("isSupportClassPk");
                            int mTitleAcquireStatus = jsonObject.optInt("titleAcquireStatus");
                             // The name from the response replaces the cached one; a missing name
                             // stores null, so getStuName falls back to the live info names again.
                             stuName = jsonObject.optString("name", null);
                             signMessage = jsonObject.optString("signMessage", null);
                            int mSignType = 0;
                            // Only the type of the first title entry is read; without titles it
                            // stays 0, which rules out the title animation.
                            JSONArray array = jsonObject.optJSONArray("title");
                            if (null != array && array.length() > 0) {
                                JSONObject obj = array.optJSONObject(0);
                                mSignType = obj.optInt("type");
                            }
                            EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
                            boolean isEntityClass = false;
                            if (null != entityClassAction) {
                                isEntityClass = entityClassAction.getEntityState();
                            }
                            // The title Lottie plays only when class PK is supported,
                            // titleAcquireStatus is 2, the first title type is 1 and the class is
                            // not an entity class. Every other combination takes the normal
                            // success fade.
                            if (isSupportClassPk && mTitleAcquireStatus == 2 && mSignType == 1 && !isEntityClass) {
                                //lottie显示个人称谓
                                liveBusinessSigninBackground.setVisibility(View.GONE);
                                if (entityClassAction != null){
                                    entityClassAction.hideIvHead();
                                }
                                showTitleLottieView();
                            }else{
                                changeToastTypeAndShow(SIGN_IN_SUCESS);
                            }
                            // The log marks entity classes with signStatus "2" and other classes
                            // with "1", and adds the title type in both cases.
                            if (isEntityClass) {
                                liveTitleLogShow("3.2", "1", "signtype", "2", String.valueOf(mSignType));
                            } else {
                                liveTitleLogShow("3.2", "1", "signtype", "1", String.valueOf(mSignType));
                            }

                            // Hides the sign-in controls and the buff list and shows the result
                            // panel in their place.
                            iv_close.setVisibility(View.GONE);
                            signInBuff.setVisibility(View.GONE);
                            tv_button.setVisibility(View.GONE);
                            if (recyclerView != null) {
                                recyclerView.setVisibility(View.GONE);
                            }
                            signInResultView.setVisibility(View.VISIBLE);
                            // Energy shown and added is read with optInt, so missing keys count as
                            // 0. For energyByBuff 5 and energy 10 the labels read "+5" and "+10",
                            // and updateEnergy receives 15.
                            JSONObject jsStudyEnergy = jsonObject.optJSONObject("encourage");
                            if (jsStudyEnergy != null) {
                                String acquireEnergy = "+" + jsStudyEnergy.optInt("energyByBuff");
                                String attendedEnergyAdd = "+" + jsStudyEnergy.optInt("energy");
                                tvBuffEnergy.setText(acquireEnergy);
                                tvAttendEnergy.setText(attendedEnergyAdd);
                                IMotivateAchievementAction iMotivateAchievementAction = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
                                if (iMotivateAchievementAction != null) {
                                    iMotivateAchievementAction.updateEnergy(1, jsStudyEnergy.optInt("energyByBuff") + jsStudyEnergy.optInt("energy"));
                                }
                            }
                        }
                    }
                }
                // On a server error, resetting status from 1 to -1 re-enables the button for a
                // retry. The toast is posted to the main-thread handler.
                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    if (status == 1) {
                        status = -1;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BigLiveToast.showToast("签到失败，请重试", true);
                        }
                    });
                    liveLoginteractive("2.1", "2", "submit", "1", "N");
                }
                // Transport failures are handled the same way as server errors: status is reset, a
                // retry toast is shown and the failure is logged.
                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    if (status == 1) {
                        status = -1;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BigLiveToast.showToast("签到失败，请重试", true);
                        }
                    });
                    liveLoginteractive("2.1", "2", "submit", "1", "N");
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The timeout and the delayed close are removed at once, while view removal is posted to
        // the main thread so it runs on the UI thread.
        if (handler != null && runnable != null){
            handler.removeCallbacks(runnable);
        }
        if (handler != null && runnable2 != null) {
            handler.removeCallbacks(runnable2);
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    freeAnimattion();
                    if (mViewManager != null && mRelativeLayout != null) {
                        mViewManager.removeView(mRelativeLayout);
                    }
                }
            });
        }
        // Released here because the success fade may never run; setting it to null lets
        // signInAnimationView recreate it if needed.
        if(soundPoolHelper != null){
            soundPoolHelper.release();
            soundPoolHelper = null;
        }

    }

    /**
     * Every hide path goes through here. It drops the list reference and clears the scale
     * animation on the background and the endless rotation on the light image.
     */
    private void freeAnimattion() {
        recyclerView = null;
        if (liveBusinessSigninBackground != null) {
            liveBusinessSigninBackground.clearAnimation();
        }
        if (ivLight != null) {
            ivLight.clearAnimation();
        }

    }

    @Override
    public void setInteractionId(String interactionId) {
        mInteractionId = interactionId;
    }

    /**
     * Builds one page-view log entry with sequence number, stable flag, interaction id and ex
     * flag; extraData is added only when it is not null.
     */
    private void liveLogShow(String sno, String stable, String logType, String extraData, String ex) {
        if (contextLiveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(logType);
            stableLogHashMap.addSno(sno).addStable(stable);
            stableLogHashMap.addInteractionId(mInteractionId);
            stableLogHashMap.addEx(ex);
            if (extraData != null) {
                stableLogHashMap.addExtraData(extraData);
            }
            contextLiveAndBackDebug.umsAgentDebugPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
        }
    }

    /**
     * Variant for the sign-in result log: it writes signStatus and titleStatus keys instead of the
     * ex and extra fields.
     */
    private void liveTitleLogShow(String sno, String stable, String logType, String signStatus, String titleStatus) {
        if (contextLiveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(logType);
            stableLogHashMap.addSno(sno).addStable(stable);
            stableLogHashMap.addInteractionId(mInteractionId);
            stableLogHashMap.put("signStatus", signStatus);
            stableLogHashMap.put("titleStatus", titleStatus);
            contextLiveAndBackDebug.umsAgentDebugPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
        }
    }

    /**
     * Same fields as liveLogShow, but sent as an interaction event rather than a page view.
     */
    private void liveLoginteractive(String sno, String stable, String logType, String extraData, String ex) {
        if (contextLiveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(logType);
            stableLogHashMap.addSno(sno).addStable(stable);
            stableLogHashMap.addInteractionId(mInteractionId);
            stableLogHashMap.addEx(ex);
            if (extraData != null) {
                stableLogHashMap.addExtraData(extraData);
            }
            contextLiveAndBackDebug.umsAgentDebugInter(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
        }
    }

    /**
     * Plays the entry sound once (loop false) and scales the popup background from 0 to full size
     * over 350 ms with a mild overshoot. The buff list is bound and the head shown only when that
     * scale ends, so they appear after the popup has grown.
     */
    private void signInAnimationView() {
        if (soundPoolHelper == null){
            soundPoolHelper = new SoundPoolHelper(mContext,1,3);
        }
        soundPoolHelper.playMusic(R.raw.live_business_entityclasspk_signin_show,1f,false);
        ScaleAnimation animationIn = new ScaleAnimation(0, 1, 0, 1);
        animationIn.getFillAfter();
        //设置容许的震荡量
        animationIn.setInterpolator(new OvershootInterpolator(0.4f));
        animationIn.setDuration(350);
        liveBusinessSigninBackground.startAnimation(animationIn);
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setEntityClassPkBuffEntity(entityClassEntity);
                EntityClassAction ectionUtil = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
                if (ectionUtil != null) {
                    ectionUtil.showIvHead();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // 36000 degrees over 10 minutes is 100 turns, one every 6 seconds. The linear interpolator
        // keeps the speed constant, and the infinite repeat means freeAnimattion must clear it.
        final RotateAnimation rotateNo = new RotateAnimation(0, 36000,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateNo.setDuration(10 * 60 * 1000);
        rotateNo.setRepeatCount(Animation.INFINITE);
        rotateNo.setInterpolator(new LinearInterpolator());
        ivLight.startAnimation(rotateNo);
    }

    /**
     * Plays the success sound, waits 400 ms, then fades the background to alpha 0.1. When the fade
     * ends it removes the popup, releases the sound pool and reports the sit-down, with the total
     * buff if an entity was set.
     */
    private void signSuccessLottieAnimationView() {
        isLoopWrite = false;
        if (soundPoolHelper == null){
            soundPoolHelper = new SoundPoolHelper(mContext,1,3);
        }
        soundPoolHelper.playMusic(R.raw.live_business_entityclasspk_signin_scuss,1f,false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (liveBusinessSigninBackground != null) {
                    liveBusinessSigninBackground.animate().alpha(0.1f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (mViewManager != null && mRelativeLayout != null) {
                                freeAnimattion();
                                mViewManager.removeView(mRelativeLayout);
                            }
                            if(soundPoolHelper != null){
                                soundPoolHelper.release();
                                soundPoolHelper = null;
                            }
                            if (entityClassEntity != null) {
                                mSignInBack.signSitDownWithBuff(entityClassEntity.getTotalBuff());
                            } else {
                                mSignInBack.signSitDown();
                            }
                        }
                    }).start();
                }
            }
        }, 400);
    }

    private void closeSignView() {
        EntityClassAction classAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);

        boolean isEntityClass = false;
        if (classAction != null) {
            isEntityClass = classAction.getEntityState();
        }

        llSignin.setVisibility(View.INVISIBLE);
        classSignInText.setVisibility(View.INVISIBLE);
        classSignInSuccess.setVisibility(View.VISIBLE);
        if (isSupportClassPk && !isEntityClass) {
            if (signMessage != null) {
                classSignInSuccess.setText(signMessage);
            }
        }
        tv_button.setVisibility(View.INVISIBLE);
    }


    /**
     * Scales both axes by the same ratio with filtering: a 200x100 bitmap at 0.5 gives 100x50. The
     * source bitmap is passed to createBitmap and not changed by this method.
     */
    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    /**
     * Loads the title animation and its images from assets. An image delegate swaps in one image
     * with the student's name drawn on it. When the animation ends it closes the popup and reports
     * a plain sit-down without buff.
     */
    private void showTitleLottieView() {
        titleSignIn.setVisibility(View.VISIBLE);
        LottieEffectInfo lottieEffectInfo = null;
        lottieEffectInfo = new LottieEffectInfo("livebusiness_sign/signtitle/images", "livebusiness_sign/signtitle/data.json");
        titleSignIn.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        final LottieEffectInfo finalLottieEffectInfo = lottieEffectInfo;
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String bitmapName = asset.getFileName();
                Bitmap bitmap = null;
                bitmap = finalLottieEffectInfo.fetchBitmapFromAssets(titleSignIn, bitmapName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                // Only this asset gets text; every other image is returned as loaded from assets.
                if (bitmapName.equals("img_15.png")) {
                    // Goes through getStuName so the drawn name is at most four characters plus
                    // "...".
                    stuName = getStuName();
                    bitmap = drawTextToBitmap(stuName + "进入直播间", bitmap);
                }
                return bitmap;
            }
        };
        titleSignIn.setImageAssetDelegate(assetDelegate);
        titleSignIn.setVisibility(View.VISIBLE);
        titleSignIn.useHardwareAcceleration(true);
        titleSignIn.playAnimation();
        titleSignIn.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mSignInBack.CloseSignInBll();
                mSignInBack.signSitDown();
            }
        });
    }

    /**
     * Caches the name on first use, preferring the student name over the nickname; it stays null
     * when both are empty. Names longer than four characters become their first four plus "...",
     * e.g. "Alexander" to "Alex...". The shortened value is stored back, and shortening it again
     * gives the same string.
     */
    private String getStuName() {
        if (stuName == null) {
            if (!XesStringUtils.isEmpty(mGetInfo.getStuName())) {
                stuName = mGetInfo.getStuName();
            } else if (!XesStringUtils.isEmpty(mGetInfo.getNickname())) {
                stuName = mGetInfo.getNickname();
            }
        }
        if (stuName != null && stuName.length() >4) {
            stuName = stuName.substring(0, 4) + "...";
        }
        return stuName;
    }

    /**
     * Copies the source bitmap into a new ARGB_8888 bitmap of the same size and draws bold text on
     * it at 35 px, leaving the source unchanged. For a 400x100 bitmap and text bounds of 200x30, x
     * = (400-200)/2+45 = 145 and the baseline y = (100+30)/2-5 = 60, i.e. centred, shifted 45 px
     * right and 5 px up.
     */
    public Bitmap drawTextToBitmap(String text, Bitmap bitmap) {
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffD16B28"));
        paint.setTextSize(35);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        canvas.drawBitmap(bitmap, 0, 0, paint);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        int x = (bitmap.getWidth() - bounds.width()) / 2+45;
        int y = (bitmap.getHeight() + bounds.height()) / 2 - 5;
        XesLog.e("起始的位置"+x);
        canvas.drawText(text, x, y, paint);

        canvas.save();
        canvas.restore();
        return resultBitmap;
    }
}
