/*
 * Runs a live-room sign-in popup. It builds the sign-in layout, plays a looping Lottie intro that
 * shows the student's avatar, and posts a sign-in request when the button is tapped. A status
 * field and two delayed runnables on a main-looper handler settle the race between three outcomes:
 * a server success, a close by the user, and a timeout. Each outcome goes through
 * changeToastTypeAndShow to one of four endings: a success animation, a title animation, a
 * "missed" toast with a delayed close, or an immediate close. The paths finish by calling back
 * SignInBack. Callers build it, may set the entity action and interaction id, call showSigngin,
 * and finally onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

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
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.LogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInBll implements View.OnClickListener, ISiginIn {
    /**
     * Becomes true the first time the intro animation passes FRACTION_TEXT_IN, so the prompt
     * texts, button and close icon are revealed once and not on every frame.
     */
    private boolean textShowing = false;
    /**
     * Fraction of the intro animation at which the controls appear. With an animation of 50 frames
     * this is reached around frame 4.
     */
    private static final float FRACTION_TEXT_IN = 0.08f;
    private LottieAnimationView lavSignIn;
    private Context mContext;
    private LiveHttpManager mLiveHttpManager;
    private String mInitModuleJsonStr;
    private ILiveRoomProvider mLiveRoomProvider;
    private DataStorage dataStorage;
    private Handler handler;
    private LinearLayout liveBusinessSigninBackground;
    private String mInteractionId;
    /**
     * Serves both as the SharedPreferences file name and as the key written inside it when a
     * sign-in is missed.
     */
    private String fileName = "live_business_sigin_in";
    private SharedPreferences sharedPreferences;
    private TextView tv_name;
    private TextView tv_button;
    private ImageView iv_close;
    /**
     * Sign-in state: -1 idle or retry allowed, 1 request sent or signed in, 2 closed by the user or
     * timed out. It gates both the click and the success callback.
     */
    private int status = -1;
    /**
     * While true, the intro's update listener rewinds progress from 0.98 back to 0.3, so the tail
     * of the animation repeats. hideSignInView and the success path clear it to let the animation
     * end.
     */
    private boolean isLoopWrite = true;
    private String[] resultText = {"签到成功", "错过签到时间", "未签到"};
    private BaseLivePluginDriver baseLivePluginDriver;
    private BaseLivePluginView baseLivePluginView;
    private EntityClassAction entityClassAction;
    /**
     * Delayed close posted by showToast after a missed sign-in. It is created once and reused.
     */
    private Runnable runnable2;
    /**
     * Timeout created by showSigngin. The success callback and the close button remove it so that
     * the "missed" path cannot also run.
     */
    private Runnable runnable;
    protected DLLogger dlLogger;
    private TextView classSignInSuccess;
    private TextView classSignInText;
    private LinearLayout llSignin;
    private boolean isSupportClassPk;
    private LottieAnimationView titleSignIn;
    private String stuName;
    private String signMessage;

    /**
     * 课程互动成功:0,错过签到:1,未签到:2
     */
    private static final int SIGN_IN_SUCESS = 0;
    static final int SIGN_IN_MISS = 1;
    private static final int SIGN_IN_NOT = 2;

    /**
     * Only the null state of these arrays is read here. Once onDestroy nulls both,
     * changeToastTypeAndShow returns at once.
     */
    private int drawables[] = {R.drawable.live_business_signin_star, R.drawable.live_business_signin_miss, R.drawable
            .live_business_signin_not};
    private int drawablesPrimary[] = {R.drawable.live_business_signin_primary_star, R.drawable
            .live_business_signin_primary_miss, R.drawable.live_business_signin_primary_not};

    /**
     * 签到成功，关闭 签到页面
     */
    SignInBack mSignInBack;

    /**
     * Pulls the context, HTTP manager, logger and data storage from the provider, builds the
     * plugin view, and wires the button and close icon to this click listener. The context comes
     * from a weak reference and must still be alive here. The handler is bound to the main looper,
     * so every delayed or posted runnable below runs on the UI thread.
     */
    public SignInBll(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, String
            initModuleJsonStr, SignInBack signInBack) {
        mLiveRoomProvider = liveRoomProvider;
        this.baseLivePluginDriver = baseLivePluginDriver;
        mInitModuleJsonStr = initModuleJsonStr;
        mContext = liveRoomProvider.getWeakRefContext().get();
        mLiveHttpManager = mLiveRoomProvider.getHttpManager();
        dlLogger = mLiveRoomProvider.getDLLogger();
        dataStorage = mLiveRoomProvider.getDataStorage();
        LayoutInflater inflater = LayoutInflater.from(mLiveRoomProvider.getWeakRefContext().get());
        // Must run before the findViewById calls below, because it is what creates
        // baseLivePluginView.
        setMRelativeLayout(inflater);
        tv_name = (TextView) baseLivePluginView.findViewById(R.id.tv_signin_name);
        tv_name.setText(getStandLiveName());
        tv_button = (TextView) baseLivePluginView.findViewById(R.id.iv_signin_button);
        tv_button.setOnClickListener(this);
        iv_close = (ImageView) baseLivePluginView.findViewById(R.id.live_business_signin_close);
        iv_close.setOnClickListener(this);
        liveBusinessSigninBackground = (LinearLayout) baseLivePluginView.findViewById(R.id
                .live_business_signin_background);
        handler = new Handler(Looper.getMainLooper());
        mSignInBack = signInBack;
    }

    @Override
    public void setEntityClassAction(EntityClassAction entityClassAction) {
        this.entityClassAction = entityClassAction;
    }

    /**
     * Creates the plugin view from the sign-in layout and caches the intro and title animation
     * views plus the texts that the success state toggles.
     */
    private void setMRelativeLayout(LayoutInflater inflater) {
        baseLivePluginView = new BaseLayoutLivePluginView(
                mContext,
                R.layout.live_business_sign_in_primary);
        lavSignIn = (LottieAnimationView) baseLivePluginView.findViewById(R.id.lav_sign_in);
        titleSignIn = ((LottieAnimationView) baseLivePluginView.findViewById(R.id.lottie_sign_in));
        llSignin = (LinearLayout) baseLivePluginView.findViewById(R.id.ll_signin);
        classSignInText = (TextView) baseLivePluginView.findViewById(R.id.class_sign_in_text);
        classSignInSuccess = (TextView) baseLivePluginView.findViewById(R.id.class_sign_in_success);
    }

    /**
     * Dispatches on the outcome code. SIGN_IN_MISS (1) stores a record, logs, shows a toast and
     * schedules a close 3 seconds later. SIGN_IN_NOT (2) closes immediately and calls signSitDown.
     * Any other value, including SIGN_IN_SUCESS (0), plays the success animation. For example, the
     * close button passes 2, the timeout passes 1 and a server success passes 0.
     */
    @Override
    public void changeToastTypeAndShow(int type) {
        // Both arrays are null only after onDestroy, so late callbacks that arrive after teardown
        // do nothing.
        if (drawables == null && drawablesPrimary == null) {
            return;
        }
        //成功 1错过 2 没点 0
        if (type == SIGN_IN_MISS) {
            if (sharedPreferences == null) {
                sharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // The stored value is the plan id followed by the user id. For plan "12" and user "34"
            // it stores "1234" under the key fileName.
            edit.putString(fileName, dataStorage.getPlanInfo().getId() + dataStorage.getUserInfo().getId());
            edit.apply();
            liveLogShow("3.1", "1", "popup", "3", "Y");

            BigLiveToast.showToast("错过签到啦~", true);
            // The popup is not closed here. showToast posts the close 3 seconds later, so the
            // toast is visible first.
            showToast();
        } else if (type == SIGN_IN_NOT) {
            liveLogShow("3.1", "1", "popup", "2", "Y");
            mSignInBack.CloseSignInBll();
            mSignInBack.signSitDown();
        } else {
            signSuccessLottieAnimationView();

            liveLogShow("3.1", "1", "popup", "1", "Y");
        }
    }

    /***
     * 获取直播界面需的name
     */
    public String getStandLiveName() {
        return dataStorage.getUserInfo().getShowName();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (tv_button.getId() == v.getId()) {
            if (status != 1) {
                status = 1;
                signIn(dataStorage.getPlanInfo().getId());
            }
        } else if (iv_close.getId() == v.getId()) {
            // Setting status to 2 before anything else makes a response that arrives later fail
            // the status == 1 check in onPmSuccess. Removing the timeout keeps it from firing the
            // "missed" path after the popup is gone.
            status = 2;
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
            hideSignInView();
            changeToastTypeAndShow(2);
            liveLoginteractive("2.1", "2", "submit", "2", "Y");
        }
        // Reports the click to the analytics helper for either view, including taps that did
        // nothing because a request was already pending.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Stops the intro loop, cancels the animation, and hides the background and the close icon.
     * The visibility checks make repeated calls harmless.
     */
    private void hideSignInView() {
        isLoopWrite = false;

        if (lavSignIn != null) {
            lavSignIn.cancelAnimation();
        }
        if (liveBusinessSigninBackground != null) {
            if (liveBusinessSigninBackground.getVisibility() != View.GONE) {
                liveBusinessSigninBackground.setVisibility(View.GONE);
            }
        }
        if (iv_close != null) {
            if (iv_close.getVisibility() != View.GONE) {
                iv_close.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The runnable is built only on the first call. Each call posts it again, so two calls within
     * 3 seconds schedule two CloseSignInBll calls.
     */
    private void showToast() {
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
     * Only nulls the resource-id arrays. That null state is the signal changeToastTypeAndShow
     * checks after teardown.
     */
    private void freebitmap() {
        if (drawables != null) {
            drawables = null;
        }
        if (drawablesPrimary != null) {
            drawablesPrimary = null;
        }
    }

    @Override
    public void showSigngin(long useTimed) {
        mLiveRoomProvider.addView(baseLivePluginDriver, baseLivePluginView, "signview", new LiveViewRegion
                ("live_video"));
        signInLottieAnimationView();
        liveLogShow("1.1", "1", "start", null, "Y");

        if (handler != null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    status = 2;
                    if (entityClassAction != null) {
                        entityClassAction.hideIvHead();
                    }
                    hideSignInView();
                    changeToastTypeAndShow(1);
                }
            };

            handler.postDelayed(runnable, useTimed * 1000);
        }

    }

    /**
     * Sends the sign-in request. The plan id and user id are parsed with Integer.valueOf, so
     * non-numeric ids throw NumberFormatException. The endpoint is read from the init JSON under
     * "signExecuteURL", and if that key cannot be read the method returns without sending.
     */
    private void signIn(String mStuSkiId) {
        if (mLiveHttpManager != null) {
            SignInEntity signInEntity = new SignInEntity();
            signInEntity.setPlanId(Integer.valueOf(mStuSkiId));
            signInEntity.setStuId(Integer.valueOf(dataStorage.getUserInfo().getId()));
            signInEntity.setBizId(dataStorage.getPlanInfo().getBizId());
            signInEntity.setStuCouId(dataStorage.getPlanInfo().getStuCouId());
            String signExecuteURL;
            try {
                JSONObject jsonObject = new JSONObject(mInitModuleJsonStr);
                signExecuteURL = jsonObject.getString("signExecuteURL");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            mLiveHttpManager.sendJsonPost(signExecuteURL, signInEntity, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Handles the response only when the server status is 1 and the local status
                    // is still 1. A popup that was closed or timed out (2), or a status reset by
                    // an earlier error (-1), ignores it.
                    if (responseEntity.getmStatus() == 1 && status == 1) {
                        liveLoginteractive("2.1", "2", "submit", "1", "Y");
                        // Cancels the timeout so that it cannot overwrite the success with the
                        // "missed" result.
                        if (handler != null && runnable != null) {
                            handler.removeCallbacks(runnable);
                        }
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        SignInBll.this.isSupportClassPk = jsonObject.optBoolean("isSupportClassPk");
                        int titleAcquireStatus = jsonObject.optInt("titleAcquireStatus");

                        stuName = jsonObject.optString("name", null);
                        signMessage = jsonObject.optString("signMessage", null);
                        JSONArray titles = jsonObject.optJSONArray("title");
                        int titleType = 0;
                        //如果是新的通关PK 目前只拿一条
                        if (titles != null && titles.length() > 0) {
                            JSONObject titleObj = titles.optJSONObject(0);
                            titleType = titleObj.optInt("type");
                        }
                        boolean entityState = false;
                        if (entityClassAction != null) {
                            entityState = entityClassAction.getEntityState();
                        }


                        // The title animation plays only when all four conditions hold: class PK
                        // is supported, titleAcquireStatus is 2, the first title has type 1, and
                        // the entity state is false. For example, true, 2, 1, false plays it,
                        // while a titleType of 0 falls back to the normal success animation.
                        if (isSupportClassPk && (titleAcquireStatus == 2) && (titleType == 1) && !entityState) {
                            /*播放称号动画 */
                            showTitleLottieView();
                        } else {
                            changeToastTypeAndShow(SIGN_IN_SUCESS);

                        }

                        // Logs signStatus "2" when the entity state is set and "1" otherwise,
                        // together with the title type that was read above.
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
                    // Resets status to -1 only if it is still 1, so the user can retry, and a
                    // popup that was closed or timed out keeps its status 2. The toast is posted
                    // through the main-looper handler so it is shown on the UI thread.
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

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // Same reset and retry toast as onPmError. This callback covers transport
                    // failures rather than error responses.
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


    /**
     * Removes the timeout, the delayed close and the view, then drops the drawable arrays so later
     * toast calls return early.
     */
    @Override
    public void onDestroy() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (handler != null && runnable2 != null) {
            handler.removeCallbacks(runnable2);
        }

        // Detaches the view from the live room before the drawable arrays are cleared.
        mLiveRoomProvider.removeView(baseLivePluginView);
        if (lavSignIn != null) {
            lavSignIn.destroyDrawingCache();
        }
        freebitmap();
    }

    @Override
    public void setInteractionId(String interactionId) {
        mInteractionId = interactionId;
    }

    /**
     * 直播间签到曝光日志
     */
    private void liveLogShow(String sno, String stable, String event, String extraData, String ex) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap(event);
        stableLogHashMap.addSno(sno).addStable(stable);
        stableLogHashMap.addInteractionId(mInteractionId);
        stableLogHashMap.addEx(ex);
        if (extraData != null) {
            stableLogHashMap.addExtraData(extraData);
        }
        // Goes out as a page-view record. The click variant below uses log2SnoClick instead.
        dlLogger.log2SnoPv(LogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
    }

    /**
     * 直播间称号
     */
    private void liveTitleLogShow(String sno, String stable, String event, String signStatus, String titleStatus) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap(event);
        stableLogHashMap.addSno(sno).addStable(stable);
        stableLogHashMap.addInteractionId(mInteractionId);

        stableLogHashMap.put("signStatus", signStatus);
        stableLogHashMap.put("titleStatus", titleStatus);
        dlLogger.log2SnoPv(LogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
    }

    /**
     * 直播间签到点击日志
     */
    private void liveLoginteractive(String sno, String stable, String event, String extraData, String ex) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap(event);
        stableLogHashMap.addSno(sno).addStable(stable);
        stableLogHashMap.addInteractionId(mInteractionId);
        stableLogHashMap.addEx(ex);
        if (extraData != null) {
            stableLogHashMap.addExtraData(extraData);
        }
        dlLogger.log2SnoClick(LogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
    }

    /**
     * 直播间签到图
     */
    private void signInLottieAnimationView() {
        if (lavSignIn != null) {
            String images[] = {"img_0.png"};
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("livebusiness_sign/signnewstart/images",
                    "livebusiness_sign/signnewstart/data.json", images) {
                @Override
                public Bitmap fetchTargetBitMap(LottieAnimationView animationView, String imgName, String fileNameKey, int width, int height) {
                    // Returning null leaves img_0 blank until upDateLottieBitmap loads the avatar
                    // and pushes it into the view with updateBitmap.
                    if ("img_0.png".equals(imgName)) {
                        upDateLottieBitmap(animationView, fileNameKey, dataStorage.getUserInfo().getAvatar(), width);
                        return null;
                    } else {
                        return getBitMapFromAssets(imgName, mContext);
                    }
                }
            };

            lavSignIn.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
            lavSignIn.useHardwareAcceleration(true);
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    final String fileName = asset.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lavSignIn, fileName, asset.getId(), asset.getWidth
                            (), asset.getHeight(), mContext);
                }
            };

            lavSignIn.setImageAssetDelegate(imageAssetDelegate);
            lavSignIn.playAnimation();
            lavSignIn.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation.getAnimatedFraction() >= FRACTION_TEXT_IN && !textShowing) {
                        llSignin.setVisibility(View.VISIBLE);
                        classSignInText.setVisibility(View.VISIBLE);
                        tv_button.setVisibility(View.VISIBLE);
                        iv_close.setVisibility(View.VISIBLE);

                        if (entityClassAction != null) {
                            entityClassAction.showIvHead();
                        }
                        textShowing = true;
                    }

                    // When progress reaches 0.98 it jumps back to 0.3, so the 0.3 to 0.98 section
                    // repeats until isLoopWrite is cleared.
                    if (isLoopWrite && lavSignIn.getProgress() >= 0.98F) {
                        lavSignIn.setProgress(0.3f);
                    }
                }
            });

        }
    }

    /**
     * 直播间签到成功
     */
    private void signSuccessLottieAnimationView() {
        isLoopWrite = false;
        closeSignView();
        if (lavSignIn != null) {
            String images[] = {"img_3.png", "img_5.png"};
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("livebusiness_sign/signsuccess/images",
                    "livebusiness_sign/signsuccess/data.json", images) {
                @Override
                public Bitmap fetchTargetBitMap(LottieAnimationView animationView, String imgName, String fileNameKey,
                                                   int width, int height) {
                    if ("img_5.png".equals(imgName)) {
                        return null;
                    } else if ("img_3.png".equals(imgName)) {
                        upDateLottieBitmap(animationView, fileNameKey, dataStorage.getUserInfo().getAvatar(), width);
                        return null;
                    } else {
                        return getBitMapFromAssets(imgName, mContext);
                    }


                }
            };

            lavSignIn.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
            lavSignIn.useHardwareAcceleration(true);
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    final String fileName = asset.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lavSignIn, fileName, asset.getId(), asset.getWidth
                            (), asset.getHeight(), mContext);
                }
            };
            lavSignIn.setImageAssetDelegate(imageAssetDelegate);
            lavSignIn.playAnimation();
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
     * Hides the prompt and the button, and shows the success text. The server's signMessage
     * replaces that text only when class PK is supported, the entity state is false and the
     * message is non-null. Turning looping off lets the success animation play to its end, which
     * fires the end listener.
     */
    private void closeSignView() {
        boolean flag = false;
        if (null != entityClassAction) {
            flag = entityClassAction.getEntityState();
        }
        llSignin.setVisibility(View.INVISIBLE);
        classSignInText.setVisibility(View.INVISIBLE);
        classSignInSuccess.setVisibility(View.VISIBLE);

        if (isSupportClassPk && !flag) {
            if (null != signMessage) {
                classSignInSuccess.setText(signMessage);
            }
        }
        tv_button.setVisibility(View.INVISIBLE);
        lavSignIn.loop(false);
    }

    /**
     * Loads the image at rulerImg as a circle and scales it to the width of the Lottie asset. For
     * example, a 200 px avatar going into a 100 px asset gives a factor of 0.5, so the result is
     * 100 by 100. An empty URL returns early, and a failed load does nothing, so the asset stays
     * blank.
     */
    private void upDateLottieBitmap(final LottieAnimationView animationView, final String fileNameKey,
                                    final String rulerImg, final int randeWidth) {

        if (TextUtils.isEmpty(rulerImg)) {
            return;
        }
        ImageLoader.with(animationView.getContext())
                .asCircle().load(rulerImg).placeHolder(R.drawable.personal_default_head_img)
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable bitmap) {
                        try {
                            //点亮人头像
                            Bitmap bitmap1 = null;
                            // Any exception during the conversion, the scaling or the update is
                            // caught and printed, which leaves the image as it was.
                            Bitmap temp = DrawableHelper.drawable2bitmap(bitmap);
                            if (temp != null) {
                                bitmap1 = scaleBitmap(temp, ((float) randeWidth / temp.getWidth()));
                            }
                            if (animationView != null) {
                                animationView.updateBitmap(fileNameKey, bitmap1);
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
     * Scales both axes by the same factor with filtering, returning a new bitmap of about width
     * times multiple by height times multiple.
     */
    public static Bitmap scaleBitmap(Bitmap origin, float multiple) {
        Matrix matrix = new Matrix();
        matrix.postScale(multiple, multiple);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        return newBM;
    }

    /**
     * Hides the sign-in view and plays the title composition on its own view. img_15 gets
     * "<name>进入直播间" drawn onto it. When this animation ends, the popup closes through the same two
     * callbacks as the success path.
     */
    private void showTitleLottieView() {
        hideSignInView();
        //加载称号动画
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("livebusiness_sign/signtitle/images",
                "livebusiness_sign/signtitle/data.json");


        titleSignIn.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {

                final String fileName = asset.getFileName();
                Bitmap bitmap = lottieEffectInfo.fetchBitmapFromAssets(titleSignIn, fileName, asset.getId(), asset
                        .getWidth(), asset.getHeight(), mContext);

                if (fileName.equals("img_15.png")) {
                    //获取昵称
                    stuName = getStuName();
                    //绘制文字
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
     * Prefers the name from the server and falls back to the display name. Names longer than 4
     * characters are cut to 4 plus "...", so "Alexander" becomes "Alex...". The result is stored
     * back into stuName, and a second call keeps "Alex..." unchanged because cutting it again
     * yields the same text.
     */
    private String getStuName() {
        if (stuName == null) {
            stuName = dataStorage.getUserInfo().getShowName();
        }
        // 昵称最多四个字符
        if (stuName != null && stuName.length() > 4) {
            stuName = stuName.substring(0, 4) + "...";
        }
        return stuName;
    }

    /**
     * 在原有bitmap上绘制文本成一张新的图
     *
     * @param text   字符串
     * @param bitmap 原图
     * @return 返回新图
     */
    public Bitmap drawTextToBitmap(String text, Bitmap bitmap) {
        // Copies the source into a new ARGB_8888 bitmap of the same size and draws bold text at 35
        // px over it. The text is centred horizontally and then shifted 45 px right, and its
        // baseline is centred vertically and then raised 5 px. For example, a 400 by 100 image
        // with text bounds of 200 by 30 gives x 145 and y 60.
        Bitmap.Config bitmapConfigs = Bitmap.Config.ARGB_8888;
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmapConfigs);
        Canvas canvas = new Canvas(bitmap2);
        Paint paintText = new Paint();
        paintText.setColor(Color.parseColor("#ffD16B28"));
        paintText.setTextSize(35);
        paintText.setAntiAlias(true);
        paintText.setTypeface(Typeface.DEFAULT_BOLD);// 加粗

        // Draw the image to our canvas first, so that we draw the text on top of it.
        canvas.drawBitmap(bitmap, 0, 0, paintText);

        // Get the bounds of the text, using our paint.
        Rect bounds = new Rect();
        paintText.getTextBounds(text, 0, text.length(), bounds);


        int x = ((bitmap.getWidth() - bounds.width()) / 2) + 45;
        int y = ((bitmap.getHeight() + bounds.height()) / 2) - 5;
        XesLog.e("起始的位置" + x);
        canvas.drawText(text, x, y, paintText);
        canvas.save();
        canvas.restore();

        return bitmap2;
    }
}
