/*
 * Drives the sign-in prompt in a live class: it shows an animated avatar bubble, sends the sign-in
 * request and then plays either a success or a title animation, or handles a timeout or a close.
 * showSigngin adds the layout and schedules the timeout, onClick starts the request, and signIn's
 * callback picks the ending animation. The int field status is shared by the click handler, the
 * timeout runnable and the network callbacks, so a late answer cannot reopen a flow that has
 * already ended. Every path ends in SignInBack.CloseSignInBll, and onDestroy removes pending
 * callbacks and the layout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到  主直播
 */
public class SignInBll extends BusinessBaseBll implements ISiginIn, View.OnClickListener {
    public final static String TAG = "SignInBll";
    /** 签到成功 */
    private static final int SIGN_IN_SUCESS = 0;
    /** 签到错过 */
    static final int SIGN_IN_MISS = 1;
    /** 未签到 */
    private static final int SIGN_IN_NOT = 2;
    /**
     * Flow state: -1 means idle or retry allowed, SIGN_IN_MISS marks a request in flight, and
     * SIGN_IN_NOT marks a flow ended by timeout or close.
     */
    private int status = -1;

    /**
     * The contents of these arrays are never read here; changeToastTypeAndShow only checks whether
     * they are null, and freebitmap nulls them on destroy.
     */
    private int[] drawables = {R.drawable.live_business_signin_star, R.drawable.live_business_signin_miss, R.drawable.live_business_signin_not};

    private int[] drawablesPrimary = {R.drawable.live_business_signin_primary_star, R.drawable.live_business_signin_primary_miss, R.drawable.live_business_signin_primary_not};
    private String[] resultText = {"签到成功", "错过签到时间", "未签到"};

    private ImageView iv_close;
    private TextView tv_name;
    private TextView tv_button;
    private LinearLayout liveBusinessSigninBackground;
    private Handler handler;
    private Runnable runnable;

    /**
     * Used both as the SharedPreferences file name and as the key written inside it.
     */
    private String fileName = "live_business_sigin_in";

    private SharedPreferences sharedPreferences;
    private RelativeLayout mRelativeLayout;
    /**
     * 签到回调
     */
    SignInBack mSignInBack;
    /**
     * Delayed close posted by showToast; it is kept in a field so onDestroy can remove it.
     */
    private Runnable runnable2;
    private LiveHttpAction mLiveHttpManager;

    private LottieAnimationView lavSignIn;
    private LottieAnimationView titleSignIn;
    private TextView classSignInText;
    private TextView classSignInSuccess;
    private LinearLayout llSignin;

    protected LiveAndBackDebug contextLiveAndBackDebug;

    /**
     * Share of the bubble animation's run, as a fraction from 0 to 1, after which the prompt text,
     * button and close icon appear.
     */
    private static final float FRACTION_TEXT_IN = 0.08f;
    /**
     * Set once the prompt views have been shown, so the update listener does this only once even
     * though the animation loops.
     */
    private boolean textShowing = false;
    /**
     * While true, the bubble animation rewinds from 0.98 to 0.30 so its second half loops; cleared
     * on hide and on success.
     */
    private boolean isLoopWrite = true;
    private boolean isSupportClassPk;
    private String stuName;
    private String signMessage;
    private String mInteractionId;


    /**
     * Inflates the layout and binds the name, button and close views at once, but nothing is shown
     * until showSigngin adds the layout.
     */
    public SignInBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction mLiveHttpManager, LiveAndBackDebug contextLiveAndBackDebug, SignInBack signInBack) {
        super(context, liveViewAction, getInfo);
        this.mLiveHttpManager = mLiveHttpManager;
        this.contextLiveAndBackDebug = contextLiveAndBackDebug;
        setMRelativeLayout(LayoutInflater.from(context));
        tv_name = (TextView) mRelativeLayout.findViewById(R.id.tv_signin_name);
        tv_name.setText(getStandLiveName(getInfo));
        tv_button = (TextView) mRelativeLayout.findViewById(R.id.iv_signin_button);
        tv_button.setOnClickListener(this);
        iv_close = (ImageView) mRelativeLayout.findViewById(R.id.live_business_signin_close);
        iv_close.setOnClickListener(this);
        liveBusinessSigninBackground = (LinearLayout) mRelativeLayout.findViewById(R.id.live_business_signin_background);
        handler = new Handler(Looper.getMainLooper());
        this.mSignInBack = signInBack;
    }

    /**
     * Inflates with a null parent; the root is attached later through mViewManager.addView in
     * showSigngin.
     */
    private void setMRelativeLayout(LayoutInflater inflater) {
        mRelativeLayout = (RelativeLayout) inflater.inflate(R.layout.live_business_sign_in_primary, null);
        lavSignIn = mRelativeLayout.findViewById(R.id.lav_sign_in);
        titleSignIn = mRelativeLayout.findViewById(R.id.lottie_sign_in);
        llSignin = mRelativeLayout.findViewById(R.id.ll_signin);
        classSignInText = mRelativeLayout.findViewById(R.id.class_sign_in_text);
        classSignInSuccess = mRelativeLayout.findViewById(R.id.class_sign_in_success);
    }

    /**
     * 0 签到成功 1 错过签到 2 未签到
     **/
    @Override
    public void changeToastTypeAndShow(int type) {
        // After onDestroy has run freebitmap, both arrays are null, so any late call returns here
        // and shows nothing.
        if (drawables == null && drawablesPrimary == null) {
            return;
        }
        // Missed: stores the id and student id joined as text (for example "123" and "45" give
        // "12345"), shows a toast, and closes the flow 3 seconds later through showToast.
        if (type == SIGN_IN_MISS) {
            if (sharedPreferences == null) {
                sharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(fileName, (mGetInfo.getId() + mGetInfo.getStuId()));
            editor.apply();
            //提示框错过签到
            liveLogShow("3.1", "1", "popup", "3", "Y");
            BigLiveToast.showToast("错过签到啦~", true);
            //3秒后 关闭主直播页面
            showToast();
        }
        else if (type == SIGN_IN_NOT) {
            //提示框该签到
            liveLogShow("3.1","1", "popup","2", "Y");
            // Not signed in, after a close tap: closes the sign-in flow and reports the sit-down
            // to the callback at once, with no delay.
            mSignInBack.CloseSignInBll();
            mSignInBack.signSitDown();
        } else {
            signSuccessLottieAnimationView();
            liveLogShow("3.1","1", "popup","1", "Y");
        }
    }


    /**
     * Prefers the student name, falls back to the nickname, and returns an empty string when both
     * are empty.
     */
    public String getStandLiveName(LiveGetInfo getInfo) {
        if (!XesStringUtils.isEmpty(getInfo.getStuName())) {
            return getInfo.getStuName();
        } else if (!XesStringUtils.isEmpty(getInfo.getNickname())) {
            return getInfo.getNickname();
        }
        return "";
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // The button is ignored while status is SIGN_IN_MISS, so a second tap cannot send a second
        // request before the first one answers.
        if (tv_button.getId() == view.getId() && status != SIGN_IN_MISS) {
            //签到功能
            status = SIGN_IN_MISS;
            signIn(mGetInfo.getId());
        } else if (iv_close.getId() == view.getId()) {
            status = SIGN_IN_NOT;
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
            hideSignInView();
            changeToastTypeAndShow(SIGN_IN_NOT);
            liveLoginteractive("2.1", "2", "submit", "2", "Y");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Clearing isLoopWrite first stops the update listener from rewinding progress. The checks on
     * GONE skip setVisibility when the view is already hidden.
     */
    private void hideSignInView() {
        isLoopWrite = false;
        if (lavSignIn != null) {
            lavSignIn.cancelAnimation();
        }
        if (liveBusinessSigninBackground != null && liveBusinessSigninBackground.getVisibility() != View.GONE) {
            liveBusinessSigninBackground.setVisibility(View.GONE);
        }
        if (iv_close != null && iv_close.getVisibility() != View.GONE) {
            iv_close.setVisibility(View.GONE);
        }
    }

    private void showToast() {
        // Each call posts runnable2 again without removing an earlier post; onDestroy removes any
        // pending post, so the close callback does not run after destroy.
        if (runnable2 == null) {

            runnable2 = new Runnable() {
                @Override
                public void run() {
                    if (mSignInBack != null) {
                        mSignInBack.CloseSignInBll();
                    }
                }
            };
            handler.postDelayed(runnable2, 3000);
        } else {
            handler.postDelayed(runnable2, 3000);
        }
    }

    /**
     * 清除背景资源
     */
    private void freebitmap() {
        // Nulling both arrays makes the guard at the top of changeToastTypeAndShow return early
        // from then on.
        if (drawables != null) {
            drawables = null;
        }
        if (drawablesPrimary != null) {
            drawablesPrimary = null;
        }
    }

    /**
     * 开始显示签到,超时后按错过签到处理
     *
     * @param delaySeconds 超时秒数
     */

    @Override
    public void showSigngin(long delaySeconds) {
        // Fills the parent at the sign-in level of the view manager. The layout must not already
        // have a parent, or addView would fail, so this is called once per instance.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mViewManager.addView(LiveVideoLevel.LEVEL_SIGN_IN, mRelativeLayout, layoutParams);
        signInLottieAnimationView();
        liveLogShow("1.1", "1", "start", null, "Y");

        // Each call replaces the runnable field. Only the most recent timeout can be removed by
        // onClick, the success callback or onDestroy.
        if (handler != null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Timeout path: hide the head bubble and the prompt, then handle the sign-in
                    // as missed. A success arriving later is then dropped.
                    status = SIGN_IN_NOT;
                    EntityClassAction classAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
                    if (classAction != null) {
                        classAction.hideIvHead();
                    }
                    hideSignInView();
                    changeToastTypeAndShow(SIGN_IN_MISS);
                }
            };
            // The timeout is given in seconds; for example delaySeconds 30 posts the runnable
            // 30000 ms later.
            handler.postDelayed(runnable, delaySeconds * 1000);
        }
    }

    //请求接口进行签到
    private void signIn(String signId) {
        // Without an HTTP manager nothing is sent and status stays SIGN_IN_MISS, so later taps on
        // the button are ignored.
        if (mLiveHttpManager == null) {
            return;
        }
        SignInEntity signInEntity = new SignInEntity();
        // The plan id and the student id must be decimal integer text; otherwise Integer.valueOf
        // throws NumberFormatException before any request goes out.
        signInEntity.setPlanId(Integer.valueOf(signId));
        signInEntity.setStuId(Integer.valueOf(LiveAppUserInfo.getInstance().getStuId()));
        signInEntity.setBizId(mGetInfo.getBizId());
        signInEntity.setStuCouId(mGetInfo.getStuCouId());
        String url = mGetInfo.getProperties(1, BusinessHttpConfig.SIGN_IN_URL_KEY);
        mLiveHttpManager.sendJsonPost(url, signInEntity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Only a response status of 1 is handled. Any other value leaves status at
                // SIGN_IN_MISS and shows nothing.
                if (responseEntity.getmStatus() == 1) {
                    if (status != SIGN_IN_MISS) {
                        // 流程已经结束了
                        return;
                    }
                    liveLoginteractive("2.1", "2", "submit", "1", "Y");
                    // Removing the timeout here keeps the missed path from running after a sign-in
                    // has been accepted.
                    if (handler != null && runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    isSupportClassPk = jsonObject.optBoolean("isSupportClassPk");
                    int titleStatus = jsonObject.optInt("titleAcquireStatus");
                    stuName = jsonObject.optString("name", null);
                    signMessage = jsonObject.optString("signMessage", null);
                    JSONArray titles = jsonObject.optJSONArray("title");
                    int titleType = 0;
                    // Only the first entry of the title array is read; a missing or empty array
                    // leaves titleType at 0, which later selects the plain success path.
                    if (titles != null && titles.length() > 0) {
                        JSONObject titleJson = titles.optJSONObject(0);
                        titleType = titleJson.optInt("type");
                    }
                    EntityClassAction classAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
                    boolean entityState = false;
                    if (classAction != null) {
                        entityState = classAction.getEntityState();
                    }
                    // The title animation plays only when all four hold: class PK is supported,
                    // titleAcquireStatus is 2, the first title type is 1 and the entity state is
                    // false. For example, titleStatus 2 with titleType 0 falls back to the success
                    // animation.
                    if (!isSupportClassPk || titleStatus != 2 || titleType != 1 || entityState) {
                        changeToastTypeAndShow(SIGN_IN_SUCESS);
                    } else {
                        showTitleLottieView();
                    }
                    // Logs signStatus as "2" when the entity state is set and as "1" otherwise,
                    // together with the title type read above.
                    if (entityState) {
                        liveTitleLogShow("3.2", "1", "signtype", "2", String.valueOf(titleType));
                    } else {
                        liveTitleLogShow("3.2", "1", "signtype", "1", String.valueOf(titleType));
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Resets to idle only when the request is still in flight, so an ended flow marked
                // SIGN_IN_NOT stays ended while the button becomes usable again.
                if (status == SIGN_IN_MISS) {
                    status = -1;
                }
                // The toast is posted to the main-looper handler so it is shown on the main
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BigLiveToast.showToast("签到失败，请重试", true);
                    }
                });
                liveLoginteractive("2.1", "2", "submit", "1", "N");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Same rule as onPmError: only an in-flight status returns to -1 so the student
                // can retry.
                if (status == SIGN_IN_MISS) {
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

    @Override
    public void onDestroy() {
        //关闭view \recycle
        if (handler != null) {
            if (runnable != null) {
                // The timeout and the delayed close from showToast are both removed here.
                handler.removeCallbacks(runnable);
            }
            if (runnable2 != null) {
                handler.removeCallbacks(runnable2);
            }
        }
        // View removal is posted to the main handler and is skipped if there is no view manager or
        // no inflated layout.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mViewManager != null) {
                    if (mRelativeLayout == null) {
                        return;
                    }
                    mViewManager.removeView(mRelativeLayout);
                }
            }
        });
        // Clears the drawing cache of the bubble view and then nulls the drawable arrays, which
        // turns later changeToastTypeAndShow calls into no-ops.
        if (lavSignIn != null) {
            lavSignIn.destroyDrawingCache();
        }
        freebitmap();
    }

    @Override
    public void setInteractionId(String mInteractionId) {
        this.mInteractionId = mInteractionId;
    }

    /**
     * Page-view log through umsAgentDebugPv; extraData is added only when not null, while the
     * interaction id from setInteractionId is always attached.
     */
    private void liveLogShow(String sno, String stable, String type, String extraData, String ex) {

        if (contextLiveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(type);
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
     * Page-view log for the success or title result, with signStatus and titleStatus put directly
     * into the map instead of extra data.
     */
    private void liveTitleLogShow(String sno, String stable, String type, String signStatus, String titleStatus) {
        if (contextLiveAndBackDebug != null) {

            StableLogHashMap stableLogHashMap = new StableLogHashMap(type);
            stableLogHashMap.addSno(sno).addStable(stable);
            stableLogHashMap.addInteractionId(mInteractionId);
            stableLogHashMap.put("signStatus", signStatus);
            stableLogHashMap.put("titleStatus", titleStatus);
            contextLiveAndBackDebug.umsAgentDebugPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
        }
    }


    /**
     * 交互日志
     */

    private void liveLoginteractive(String sno, String stable, String type, String extraData, String ex) {

        // Same fields as liveLogShow, but sent through umsAgentDebugInter as an interaction log.
        if (contextLiveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(type);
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
     * 展示签到
     */
    private void signInLottieAnimationView() {
        // Loads the start bubble from assets. img_0.png is the avatar slot, filled later from the
        // student image, while other images come from assets.
        if (lavSignIn != null) {
            String[] fileNames = new String[1];
            fileNames[0] = "img_0.png";
            LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("livebusiness_sign/signnewstart/images", "livebusiness_sign/signnewstart/data.json", fileNames) {
                @Override
                public Bitmap fetchTargetBitMap(LottieAnimationView animationView, String fileName, String lottieKey, int width, int height) {
                    // Returning null leaves the slot empty until upDateLottieBitmap finishes its
                    // async load and calls updateBitmap.
                    if ("img_0.png".equals(fileName)) {
                        upDateLottieBitmap(animationView, lottieKey, mGetInfo.getStuImg(), width);
                        return null;
                    }
                    return getBitMapFromAssets(fileName, mContext);
                }
            };
            lavSignIn.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
            lavSignIn.useHardwareAcceleration(true);
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String key = asset.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lavSignIn, key, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            lavSignIn.setImageAssetDelegate(imageAssetDelegate);
            lavSignIn.playAnimation();
            // This listener stays on lavSignIn after the success animation is loaded into the same
            // view, which is why signSuccessLottieAnimationView clears isLoopWrite.
            lavSignIn.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The first frame past 8% of the run shows the prompt and asks the class
                    // bubble to show its head image.
                    if (animation.getAnimatedFraction() >= FRACTION_TEXT_IN
                            && !textShowing) {
                        llSignin.setVisibility(View.VISIBLE);
                        classSignInText.setVisibility(View.VISIBLE);
                        tv_button.setVisibility(View.VISIBLE);
                        iv_close.setVisibility(View.VISIBLE);
                        //获取课堂气泡类
                        EntityClassAction classAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
                        if (classAction != null) {
                            classAction.showIvHead();
                        }
                        textShowing = true;
                    }
                    // 循环播放后半段
                    if (isLoopWrite && lavSignIn.getProgress() >= 0.98f) {
                        // From 98% progress the animation jumps back to 30%, so the first 30%
                        // plays once and the rest loops until isLoopWrite is cleared.
                        lavSignIn.setProgress(0.30f);
                    }
                }
            });
        }
    }


    /**
     * 签到成功动画
     */
    private void signSuccessLottieAnimationView() {
        // Must be cleared before the new animation starts; otherwise the update listener from the
        // bubble would rewind the success animation at 98% progress.
        isLoopWrite=false;
        closeSignView();
        if (lavSignIn != null) {
            String[] fileNames = new String[2];
            fileNames[0] = "img_3.png";
            fileNames[1] = "img_5.png";
            LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("livebusiness_sign/signsuccess/images", "livebusiness_sign/signsuccess/data.json", fileNames) {
                @Override
                public Bitmap fetchTargetBitMap(LottieAnimationView animationView, String fileName, String lottieKey, int width, int height) {
                    // img_5.png is returned as null and never filled, so that slot shows no image;
                    // img_3.png is the avatar slot, filled asynchronously.
                    if ("img_5.png".equals(fileName)) {
                        return null;
                    }
                    if ("img_3.png".equals(fileName)) {
                        upDateLottieBitmap(animationView, lottieKey, mGetInfo.getStuImg(), width);
                        return null;
                    }
                    return getBitMapFromAssets(fileName, mContext);
                }
            };
            lavSignIn.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
            lavSignIn.useHardwareAcceleration(true);
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String key = asset.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lavSignIn, key, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            lavSignIn.setImageAssetDelegate(imageAssetDelegate);
            lavSignIn.playAnimation();
            // When the success animation ends, it hides the prompt, closes the flow and reports
            // the sit-down.
            lavSignIn.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    lavSignIn.cancelAnimation();
                    hideSignInView();
                    mSignInBack.CloseSignInBll();
                    mSignInBack.signSitDown();
                }
            });
        }
    }

    /**
     * 关闭签到view
     */
    private void closeSignView() {
        // signMessage replaces the default success text only when class PK is supported, the
        // entity state is false and the server sent a message.
        EntityClassAction classAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
        boolean entityState = false;
        if (classAction != null) {
            entityState = classAction.getEntityState();
        }
        llSignin.setVisibility(View.INVISIBLE);
        classSignInText.setVisibility(View.INVISIBLE);
        classSignInSuccess.setVisibility(View.VISIBLE);
        if (isSupportClassPk && !entityState) {
            if(signMessage != null) {
                classSignInSuccess.setText(signMessage);
            }
        }
        tv_button.setVisibility(View.INVISIBLE);
        lavSignIn.loop(false);
    }

    /**
     * @param animationView 最终加载的animationView
     * @param key           LottieImageAsset中id
     * @param headImgPath   头像地址
     * @param width         目标宽度
     */
    private void upDateLottieBitmap(LottieAnimationView animationView, String key, String headImgPath, int width) {
        // An empty avatar path leaves the slot without a bitmap, because the caller has already
        // returned null.
        if (TextUtils.isEmpty(headImgPath)) {
            return;
        }
        ImageLoader.with(animationView.getContext()).asCircle().load(headImgPath).placeHolder(R.drawable.personal_default_head_img)
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        Bitmap bitmap = null;
                        try {
                            Bitmap scrudeBitmap = DrawableHelper.drawable2bitmap(resource);
                            if (scrudeBitmap != null) {
                                // Scales uniformly to the target width; for example, a
                                // 100-pixel-wide loaded avatar with width 200 gives scale 2.0, so
                                // both sides double.
                                float scale = (float) width / scrudeBitmap.getWidth();
                                bitmap = scaleBitmap(scrudeBitmap, scale);

                            }
                            if (animationView != null) {
                                animationView.updateBitmap(key, bitmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {

                    }

                });
    }


    /**
     * Builds a new bitmap scaled by the same factor on both axes, with filtering on; a factor of 1
     * still returns a result from createBitmap.
     */
    public static Bitmap scaleBitmap(Bitmap diyBitmap, float scaleFactor) {
        //按比例等比缩放原图
        float scale = scaleFactor;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(diyBitmap, 0, 0, diyBitmap.getWidth(), diyBitmap.getHeight(), matrix, true);
    }

    /**
     * 称号展示
     */
    private void showTitleLottieView() {
        // The title animation plays in its own view, titleSignIn, after the prompt has been
        // hidden. Its end closes the flow, just as the success animation does.
        hideSignInView();
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("livebusiness_sign/signtitle/images", "livebusiness_sign/signtitle/data.json");
        titleSignIn.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String key = asset.getFileName();
                Bitmap bitmap = lottieEffectInfo.fetchBitmapFromAssets(titleSignIn, key, asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
                // img_15.png gets the shortened student name plus a fixed suffix drawn at its
                // center; other images are returned from assets unchanged.
                if (key.equals("img_15.png")) {
                    stuName = getStuName();
                    bitmap = drawTextToBitmap(stuName + "进入直播间", bitmap);
                }
                return bitmap;
            }
        };
        titleSignIn.setImageAssetDelegate(imageAssetDelegate);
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
     * Prefers the name from the sign-in response, then the student name, then the nickname. The
     * result is written back into stuName.
     */
    private String getStuName() {
        if (stuName == null) {
            if (!XesStringUtils.isEmpty(mGetInfo.getStuName())) {
                stuName = mGetInfo.getStuName();
            } else if (!XesStringUtils.isEmpty(mGetInfo.getNickname())) {
                stuName = mGetInfo.getNickname();
            }
        }
        // Cuts names longer than 4 characters, for example "ABCDEFG" to "ABCD..."; a second call
        // gives the same text, because substring(0, 4) + "..." is stable.
        if (stuName != null && stuName.length() > 4) {
            stuName = stuName.substring(0, 4) + "...";
        }
        return stuName;
    }

    /**
     * 在图片上居中画文字
     *
     * @param text
     * @param bitmap
     * @return
     */
    public Bitmap drawTextToBitmap(String text, Bitmap bitmap) {
        Bitmap bitmap1 = null;
        Canvas canvas = null;
        Paint paint = null;
        // Copies the source bitmap into a new ARGB_8888 bitmap of the same size, so the source
        // must not be null.
        bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap1);
        paint = new Paint();
        paint.setColor(Color.parseColor("#ffD16B28"));
        paint.setTextSize(35);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect); // 测量文字边界
        //居中
        int startx = (bitmap.getWidth() - rect.width()) / 2 + 45;
        int starty = (bitmap.getHeight() + rect.height()) / 2 - 5;
        XesLog.e("起始的位置" + startx);
        canvas.drawText(text, startx, starty, paint);
        canvas.save();
        canvas.restore();
        return bitmap1;
    }
}
