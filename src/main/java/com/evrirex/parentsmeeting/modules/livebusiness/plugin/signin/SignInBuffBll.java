/*
 * Runs a sign-in popup inside a live room. showSigngin adds the layout to the room, plays an entry
 * scale animation and a sound, and starts a countdown that takes the missed-sign-in path if
 * nothing cancels it. Tapping the button posts a JSON sign-in request. A successful reply stops
 * the countdown, shows a result panel with energy counts, and then either plays a title Lottie
 * animation or fades the popup out and seats the student through SignInBack. Closing the popup or
 * letting the countdown run out also goes through changeToastTypeAndShow. All delayed work runs on
 * one main-looper handler, and the status field keeps these paths from running into each other.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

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
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.adapter.SignInBuffListAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkBuffEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host uses the ISiginIn methods to show, configure and destroy the popup. The class is also
 * the click listener for both the sign-in button and the close icon.
 */
public class SignInBuffBll implements ISiginIn, View.OnClickListener {
    public static final String TAG = "SignInBll";
    /**
     * These values are the toast types passed to changeToastTypeAndShow. SIGN_IN_MISS has package
     * visibility, while the other two are private.
     */
    private static final int SIGN_IN_SUCESS = 0;
    static final int SIGN_IN_MISS = 1;
    private static final int SIGN_IN_NOT = 2;
    private static final float FRACTION_TEXT_IN = 0.08f;
    private ListView recyclerView;
    private RelativeLayout liveBusinessSigninBackground;
    protected DLLogger dlLogger;
    private Context mContext;
    private ILiveRoomProvider mRoomProvider;
    private BaseLivePluginDriver mDriver;
    private BaseLayoutLivePluginView mRelativeLayout;
    private LiveHttpAction mLiveHttpManager;
    private DataStorage mDataStorage;
    /**
     * Receives the CloseSignInBll and sit-down calls that end every path: close, miss, success and
     * title animation.
     */
    SignInBack mSignInBack;
    /**
     * Request state. -1 is idle or retryable, 1 is a request sent or succeeded, and SIGN_IN_NOT
     * (2) means the popup was closed or its countdown ran out. The success callback only acts
     * while this is still 1, so a reply after a close or an expiry is ignored.
     */
    private int status = -1;
    private ImageView iv_close;
    private LinearLayout signInResultView;
    private LinearLayout signInBuff;
    private ImageView ivLight;
    /**
     * Set once in showSigngin and never cleared, so later showSigngin calls on the same instance
     * return at once.
     */
    private boolean showSignIn;
    private boolean isSupportClassPk;
    private String signMessage;
    private TextView tvBuffEnergy;
    private TextView tvAttendEnergy;
    private ImageView ivHead;
    private TextView classSignInText, classSignInSuccess;
    private Handler handler;
    private LottieAnimationView titleSignIn;
    /**
     * Attached to every log record built by the three log helpers.
     */
    private String mInteractionId;
    /**
     * Optional, so every use is null-checked. It reports entity mode, shows and hides the head
     * image, and receives energy updates.
     */
    private EntityClassAction mEntityClassAction;
    /**
     * Module config JSON that signIn reads to find the sign-in URL.
     */
    private String mInitModuleJsonStr;


    private LinearLayout llSignin;
    private TextView tv_name, tv_button;
    private SharedPreferences sharedPreferences;
    /**
     * Used both as the SharedPreferences file name and as the key written inside that file.
     */
    private String fileName = "live_business_sigin_in";
    /**
     * Filled from the reply's "name" field or from the user's show name. getStuName shortens it
     * before display.
     */
    private String stuName;
    private boolean textShowing = false;
    private boolean isLoopWrite = true;
    private SoundPoolHelper soundPoolHelper;//音频加载
    /**
     * Buff data. When it is non-null, sit-down calls pass its total buff and the popup shows the
     * "+N%" text.
     */
    private EntityClassPkBuffEntity entityClassEntity;

    public SignInBuffBll(Context context, final BaseLivePluginDriver driver, ILiveRoomProvider roomProvider, SignInBack signInBack, String json) {
        this.mContext = context;
        this.mRoomProvider = roomProvider;
        this.mDriver = driver;
        this.mInitModuleJsonStr = json;
        mDataStorage = mRoomProvider.getDataStorage();
        mLiveHttpManager = mRoomProvider.getHttpManager();
        dlLogger = mRoomProvider.getDLLogger();
        // Must run before the findViewById calls below, because they all read from
        // mRelativeLayout.
        setMRelativeLayout(LayoutInflater.from(mContext));
        tv_name = (TextView) mRelativeLayout.findViewById(R.id.tv_signin_name);
        // getStuName may already shorten the name here, for example "Alexander" to "Alex...".
        tv_name.setText(getStuName());
        tv_button = (TextView) mRelativeLayout.findViewById(R.id.iv_signin_button);
        tv_button.setOnClickListener(this);
        iv_close = (ImageView) mRelativeLayout.findViewById(R.id.live_business_signin_close);
        iv_close.setOnClickListener(this);
        liveBusinessSigninBackground = (RelativeLayout) mRelativeLayout.findViewById(R.id.live_business_signin_background);
        ivLight = (ImageView) mRelativeLayout.findViewById(R.id.iv_light);
        recyclerView = (ListView) mRelativeLayout.findViewById(R.id.list);
        signInBuff = (LinearLayout) mRelativeLayout.findViewById(R.id.live_business_signin_buff_buf);
        signInResultView = (LinearLayout) mRelativeLayout.findViewById(R.id.ll_signin_result);
        ivHead = mRelativeLayout.findViewById(R.id.iv_entityclass_head);
        titleSignIn = (LottieAnimationView) mRelativeLayout.findViewById(R.id.lottie_sign_in);
        tvBuffEnergy = (TextView) mRelativeLayout.findViewById(R.id.tv_buff_energy);
        tvAttendEnergy = (TextView) mRelativeLayout.findViewById(R.id.tv_attendEnergy);
        // Bound to the main looper, so the countdown, delayed close, success fade and error toasts
        // all run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        this.mSignInBack = signInBack;
    }


    /**
     * Only stores the entity. The list is filled later, when the entry animation ends and calls
     * setEntityClassPkBuffEntity.
     */
    public void setData(EntityClassPkBuffEntity entity) {
        this.entityClassEntity = entity;
    }

    /**
     * Sizes the list to fit its rows, up to five, before attaching the adapter. A null or empty
     * task list leaves the list untouched. If freeAnimattion has already nulled recyclerView, the
     * NullPointerException ends up in the catch below.
     */
    public void setEntityClassPkBuffEntity(EntityClassPkBuffEntity entity) {
        try {
            if (entity != null && entity.getBuffTaskList() != null
                    && entity.getBuffTaskList().size() > 0) {
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                int height = XesDensityUtils.dp2px(14); // 每个item的固定高度
                int divider = XesDensityUtils.dp2px(10); // item之间的间距
                // With 7 tasks the height is capped at 5 rows plus 4 gaps, dp2px(14)*5 +
                // dp2px(10)*4, and the rest scroll. With 3 tasks it is dp2px(14)*3 + dp2px(10)*2.
                if (entity.getBuffTaskList().size() >= 5) {
                    layoutParams.height = (height * 5) + (divider * 4); // 最大高度
                } else {
                    layoutParams.height = (height * entity.getBuffTaskList().size()) + (divider * (entity.getBuffTaskList().size() - 1)); // 一个item 不用设置divider
                }
                SignInBuffListAdapter adapter = new SignInBuffListAdapter(mContext, entity.getBuffTaskList());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMRelativeLayout(LayoutInflater layoutInflater) {

        // The plugin view wrapper inflates the popup layout itself, so the three lookups after it
        // are valid at once.
        mRelativeLayout = new BaseLayoutLivePluginView(mContext, R.layout.live_business_sign_in_buff_primary);
        llSignin = mRelativeLayout.findViewById(R.id.ll_signin);
        classSignInText = mRelativeLayout.findViewById(R.id.class_sign_in_text);
        classSignInSuccess = mRelativeLayout.findViewById(R.id.class_sign_in_success);
    }


    /**
     * @param toastType 0：签到成功   1：错过签到   2：主动签退
     */
    @Override
    public void changeToastTypeAndShow(int toastType) {
        // A miss saves the plan id and user id joined as one string, so plan "12" and user "345"
        // store "12345". It then logs and toasts, and showToast closes the plugin 3 seconds later.
        if (toastType == SIGN_IN_MISS) {
            if (sharedPreferences == null) {
                sharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The ids are concatenated as strings, not added, because both getters are joined with
            // + to form a String value.
            editor.putString(fileName, mDataStorage.getPlanInfo().getId() + mDataStorage.getUserInfo().getId());
            editor.apply();
            liveLogShow("3.1", "1", "popup", "3", "Y");
            BigLiveToast.showToast("错过签到啦~",true);
            showToast();
        } else if (toastType == SIGN_IN_NOT) {
            liveLogShow("3.1", "1", "popup", "2", "Y");
            //移除SignInBll
            mSignInBack.CloseSignInBll();
            //让用户进入直播间，和增加buff
            if (this.entityClassEntity != null) {
                mSignInBack.signSitDownWithBuff(this.entityClassEntity.getTotalBuff());
            } else {
                mSignInBack.signSitDown();
            }
        } else {
            // Any other value, including SIGN_IN_SUCESS, plays the success sound and fade-out.
            signSuccessLottieAnimationView();
            liveLogShow("3.1", "1", "popup", "1", "Y");
        }
    }

    private Runnable runnable2;

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Setting status to 1 before the request makes repeated taps do nothing while a request is
        // pending or after one has succeeded.
        if (tv_button.getId() == v.getId() && status != 1) {
            status = 1;
            signIn(mDataStorage.getPlanInfo().getId());
        } else if (iv_close.getId() == v.getId()) {          //点击了关闭
            status = SIGN_IN_NOT;
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);                                         //停止倒计时
            }
            hideSignInView();                                                             //隐藏签到页面
            changeToastTypeAndShow(2);
            liveLoginteractive("2.1", "2", "submit", "2", "Y");
            if (recyclerView != null) {
                recyclerView.removeAllViews();
                recyclerView.setVisibility(View.GONE);
                recyclerView = null;
            }
        }
        // Runs for every click, including button taps ignored because status is already 1.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Stops the looping animations before removing the popup from the room.
     */
    private void hideSignInView() {
        freeAnimattion();
        if (mRelativeLayout != null) {
            mRoomProvider.removeView(mRelativeLayout);
        }
    }

    private void showToast() {
        // The runnable is created once and reused. Each call posts it again, so two calls queue
        // two closes, and onDestroy's removeCallbacks clears every pending copy.
        if (runnable2 == null) {
            runnable2 = new Runnable() {
                @Override
                public void run() {
                    if (mSignInBack != null) {
                        mSignInBack.CloseSignInBll();
                    }
                }
            };
            //Toast显示3秒后，执行退出事件
            handler.postDelayed(runnable2, 3000);
        } else {
            handler.postDelayed(runnable2, 3000);
        }
    }
    //倒计时handler进行的处理
    private Runnable runnable;

    /**
     * @param delay 签到倒计时的秒数
     */
    @Override
    public void showSigngin(long delay) {
        // Only the first call per instance shows the popup and arms the countdown.
        if (showSignIn) {
            return;
        }
        showSignIn = true;
        //添加签到view
        mRoomProvider.addView(mDriver, mRelativeLayout, "signview", new LiveViewRegion("live_video"));
        if (entityClassEntity != null) {
            // A total buff of 15, for example, shows "+15%". Without an entity the text keeps its
            // layout default.
            classSignInText.setText("+" + entityClassEntity.getTotalBuff() + "%");
        }
        // Also starts the sound and the endless light rotation. Its end listener fills the buff
        // list.
        signInAnimationView();
        liveLogShow("1.1", "1", "start", null, "Y");

        //设置头像
        if (null != ivHead) {
            ImageLoader.with(ContextManager.getContext()).asCircle().load(mDataStorage.getUserInfo().getAvatar()).placeHolder(R.drawable.personal_default_head_img).into(ivHead);
        }
        //增加消失的倒计时。
        if (handler != null) {
            // On expiry it sets SIGN_IN_NOT so a late reply is ignored. It then hides the head and
            // popup and takes the miss path.
            runnable = new Runnable() {
                @Override
                public void run() {
                    status = SIGN_IN_NOT;
                    if (mEntityClassAction != null) {
                        mEntityClassAction.hideIvHead();
                    }
                    hideSignInView();
                    changeToastTypeAndShow(SIGN_IN_MISS);
                }
            };
            // delay is in seconds, so 30 becomes 30000 ms.
            handler.postDelayed(runnable, delay * 1000);
        }
    }

    /**
     * 签到上课
     *
     * @param planId
     */
    private void signIn(String planId) {
        // If there is no HTTP manager, nothing is sent and status stays 1, so later button taps
        // are ignored.
        if (mLiveHttpManager != null) {
            SignInEntity signInEntity = new SignInEntity();
            // Integer.valueOf throws NumberFormatException for non-numeric ids before any request
            // is made, and nothing here catches it.
            signInEntity.setPlanId(Integer.valueOf(planId));
            signInEntity.setStuId(Integer.valueOf(mDataStorage.getUserInfo().getId()));
            signInEntity.setBizId(mDataStorage.getPlanInfo().getBizId());
            signInEntity.setStuCouId(mDataStorage.getPlanInfo().getStuCouId());
            //============== 获取接口地址 =============
            String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr,
                    BusinessHttpConfig.SIGN_IN_URL_KEY);
            //============== 发送签到请求 =============
            mLiveHttpManager.sendJsonPost(url, signInEntity, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // The server status must also be 1. Any other value falls through silently: no
                    // toast is shown and status stays 1.
                    if (responseEntity.getmStatus() == 1 && status == 1) {
                        liveLoginteractive("2.1", "2", "submit", "1", "Y");
                        // Cancelling the countdown here means a success can never be followed by
                        // the miss path.
                        if (handler != null && runnable != null) {
                            handler.removeCallbacks(runnable);                             //停止倒计时
                        }
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        isSupportClassPk = jsonObject.optBoolean("isSupportClassPk");
                        int titleAcquireStatus = jsonObject.optInt("titleAcquireStatus");
                        stuName = jsonObject.optString("name", null);
                        signMessage = jsonObject.optString("signMessage", null);
                        int typeTitle = 0;//是否是限定头衔
                        JSONArray jsonArray = jsonObject.optJSONArray("title");

                        // Only the first entry of the "title" array is read. Without an entry,
                        // typeTitle stays 0 and the title animation is skipped.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject arrayJSONObject = jsonArray.optJSONObject(0);
                            typeTitle = arrayJSONObject.optInt("type");
                        }
                        boolean isEntityMode = false;
                        if (mEntityClassAction != null) {
                            isEntityMode = mEntityClassAction.getEntityState();
                        }
                        // All four conditions must hold. For example, class PK supported,
                        // titleAcquireStatus 2, title type 1 and not entity mode plays the title
                        // Lottie. Any other mix goes to the success fade, which seats the student
                        // with the buff.
                        if (isSupportClassPk && titleAcquireStatus == 2 && typeTitle == 1 && !isEntityMode) {//有限定头衔执行以下操作
                            //隐藏背景，展示动画
                            liveBusinessSigninBackground.setVisibility(View.GONE);
                            if (mEntityClassAction != null) {
                                mEntityClassAction.hideIvHead();
                            }
                            showTitleLottieView();
                        } else {
                            //直接退出并进入教室
                            changeToastTypeAndShow(SIGN_IN_SUCESS);
                        }
                        // signStatus is "2" in entity mode and "1" otherwise. It is logged with
                        // the first title's type.
                        if (isEntityMode) {
                            liveTitleLogShow("3.2", "1", "signtype", "2", String.valueOf(typeTitle));
                        } else {
                            liveTitleLogShow("3.2", "1", "signtype", "1", String.valueOf(typeTitle));
                        }
                        // Both branches then swap the popup from the buff view to the result
                        // panel.
                        iv_close.setVisibility(View.GONE);
                        signInBuff.setVisibility(View.GONE);
                        tv_button.setVisibility(View.GONE);
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.GONE);
                        }
                        signInResultView.setVisibility(View.VISIBLE);
                        JSONObject encourageObject = jsonObject.optJSONObject("encourage");
                        if (encourageObject != null) {
                            // Missing fields read as 0 through optInt. energyByBuff 5 and energy
                            // 10 show "+5" and "+10" and pass 15 to updateEnergy.
                            String buufEnergy = "+" + encourageObject.optInt("energyByBuff");
                            String attenEnergy = "+" + encourageObject.optInt("energy");
                            tvBuffEnergy.setText(buufEnergy);
                            tvAttendEnergy.setText(attenEnergy);
                            if (mEntityClassAction != null) {
                                int size = encourageObject.optInt("energyByBuff") + encourageObject.optInt("energy");
                                mEntityClassAction.updateEnergy(1, size);
                            }
                        }
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // The reset applies only while status is 1, so a popup already closed or
                    // expired keeps SIGN_IN_NOT. Otherwise the button works again for a retry.
                    if (status == 1) {
                        status = -1;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BigLiveToast.showToast("签到失败，请重试",true);
                        }
                    });
                    liveLoginteractive("2.1", "2", "submit", "1", "N");
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // Same handling as onPmError: status resets for a retry, a toast appears on
                    // the UI thread, and a failed submit is logged.
                    if (status == 1) {
                        status = -1;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BigLiveToast.showToast("签到失败，请重试",true);
                        }
                    });
                    liveLoginteractive("2.1", "2", "submit", "1", "N");
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the expiry countdown and the delayed close so neither fires into a destroyed
        // popup.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);                             //停止倒计时
        }
        if (handler != null && runnable2 != null) {
            handler.removeCallbacks(runnable2);
        }
        freeAnimattion();
        if (null != mRelativeLayout) {
            mRoomProvider.removeView(mRelativeLayout);
        }
        // Nulling the pool after release lets signInAnimationView or
        // signSuccessLottieAnimationView build a new one if they run again.
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
            soundPoolHelper = null;
        }
    }

    @Override
    public void setEntityClassAction(EntityClassAction entityClassAction) {
        mEntityClassAction = entityClassAction;
    }

    private void freeAnimattion() {
        // Dropping the list reference here makes later list sizing a no-op caught as an exception.
        // It also means onClick's close branch always finds the list already null.
        recyclerView = null;
        if (liveBusinessSigninBackground != null) {
            liveBusinessSigninBackground.clearAnimation();
        }
        if (ivLight != null) {
            // The light rotation repeats forever, so it has to be cleared explicitly.
            ivLight.clearAnimation();
        }
    }

    /**
     * 一轮互动ID
     *
     * @param interactionId
     */
    @Override
    public void setInteractionId(String interactionId) {
        mInteractionId = interactionId;
    }

    private void liveLogShow(String sno, String stable, String action, String extrData, String ex) {
        // The extra data field is added only when it is non-null. The ex flag is "Y" or "N" at the
        // call sites.
        StableLogHashMap stableLogHashMap = new StableLogHashMap(action);
        stableLogHashMap.addSno(sno).addStable(stable);
        stableLogHashMap.addInteractionId(mInteractionId);
        stableLogHashMap.addEx(ex);
        if (extrData != null) {
            stableLogHashMap.addExtraData(extrData);
        }
        dlLogger.log2SnoPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
    }

    private void liveTitleLogShow(String sno, String stable, String action, String signStatus, String titleStatus) {
        // Unlike the other helpers, this one writes signStatus and titleStatus as plain keys
        // instead of ex and extra data.
        StableLogHashMap stableLogHashMap = new StableLogHashMap(action);
        stableLogHashMap.addSno(sno).addStable(stable);
        stableLogHashMap.addInteractionId(mInteractionId);
        stableLogHashMap.put("signStatus", signStatus);
        stableLogHashMap.put("titleStatus", titleStatus);
        dlLogger.log2SnoPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
    }

    private void liveLoginteractive(String sno, String stable, String action, String extrData, String ex) {
        // Builds the same fields as liveLogShow. The call sites use it for the submit and close
        // interactions.
        StableLogHashMap stableLogHashMap = new StableLogHashMap(action);
        stableLogHashMap.addSno(sno).addStable(stable);
        stableLogHashMap.addInteractionId(mInteractionId);
        stableLogHashMap.addEx(ex);
        if (extrData != null) {
            stableLogHashMap.addExtraData(extrData);
        }
        dlLogger.log2SnoPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
    }

    /**
     * 开始签到动画
     */
    private void signInAnimationView() {
        // Built lazily, so a pool released by onDestroy or the success fade is recreated on the
        // next show.
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        soundPoolHelper.playMusic(R.raw.live_business_entityclasspk_signin_show, 1, false);
        //整个动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
        scaleAnimation.getFillAfter();
        scaleAnimation.setInterpolator(new OvershootInterpolator(0.4f));
        scaleAnimation.setDuration(350);
        liveBusinessSigninBackground.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The buff list is sized and filled only after the popup has finished growing.
                setEntityClassPkBuffEntity(entityClassEntity);
                if (mEntityClassAction != null) {
                    mEntityClassAction.showIvHead();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // 36000 degrees over 600000 ms is 100 turns in 10 minutes, one turn every 6 seconds at
        // constant speed. A repeat count of -1 restarts it without end.
        RotateAnimation animation = new RotateAnimation(0, 36000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(600000);
        animation.setRepeatCount(-1);
        animation.setInterpolator(new LinearInterpolator());
        ivLight.startAnimation(animation);
    }

    /**
     * 签到成功动画
     */
    private void signSuccessLottieAnimationView() {
        isLoopWrite = false;
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        soundPoolHelper.playMusic(R.raw.live_business_entityclasspk_signin_scuss, 1, false);
        // Waits 400 ms before fading the background toward alpha 0.1. Removal, sound release and
        // seating wait for the fade's end action.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The background reference is checked before the fade starts.
                if (null == liveBusinessSigninBackground) {
                    return;
                }
                liveBusinessSigninBackground.animate().alpha(0.1f).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (mRelativeLayout != null) {
                            freeAnimattion();
                            mRoomProvider.removeView(mRelativeLayout);
                        }
                        if (soundPoolHelper != null) {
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
        }, 400);
    }

    private void closeSignView() {
        boolean isEntityMode = false;
        if (mEntityClassAction != null) {
            isEntityMode = mEntityClassAction.getEntityState();
        }
        llSignin.setVisibility(View.INVISIBLE);
        classSignInText.setVisibility(View.INVISIBLE);
        classSignInSuccess.setVisibility(View.VISIBLE);
        if (isSupportClassPk && !isEntityMode) {
            if (signMessage != null) {
                classSignInSuccess.setText(signMessage);
            }
        }
        tv_button.setVisibility(View.INVISIBLE);
    }

    /**
     * @param bitmap 原图
     * @param size   缩放比例
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float size) {
        // Scales both axes by the same factor, so 0.5 turns 200x100 into 100x50. The last argument
        // enables filtered sampling.
        Matrix matrix = new Matrix();
        matrix.postScale(size, size);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 获取lottie内部的资源文件
     */
    private void showTitleLottieView() {
        titleSignIn.setVisibility(View.VISIBLE);
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("livebusiness_sign/signtitle/images", "livebusiness_sign/signtitle/data.json");
        // Both the animation JSON and its images come from the signtitle assets folder.
        titleSignIn.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                Bitmap bitmap = lottieEffectInfo.fetchBitmapFromAssets(titleSignIn, fileName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                // Only the image asset named img_15.png gets the shortened student name and fixed
                // suffix drawn onto it. Every other image is returned as loaded.
                if (fileName.equals("img_15.png")) {
                    stuName = getStuName();
                    String showtext = stuName + "进入直播间";
                    bitmap = drawTextToBitmap(showtext, bitmap);
                }
                return bitmap;
            }
        };
        titleSignIn.setImageAssetDelegate(imageAssetDelegate);
        titleSignIn.setVisibility(View.VISIBLE);
        titleSignIn.useHardwareAcceleration(true);
        titleSignIn.playAnimation();
        // When the title animation ends, the plugin closes and the student is seated without a
        // buff value, unlike the fade path.
        titleSignIn.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mSignInBack.CloseSignInBll();
                mSignInBack.signSitDown();
            }
        });
    }

    private String getStuName() {
        // The show name is used only when the reply gave no name.
        if (stuName == null) {
            stuName = mDataStorage.getUserInfo().getShowName();
        }
        // Names longer than 4 characters become the first 4 plus "...". "Alex..." shortens to
        // itself again, so repeated calls give a stable result.
        if (stuName != null && stuName.length() > 4) {
            stuName = stuName.substring(0, 4) + "...";
        }
        return stuName;
    }

    /**
     * @param text   显示的文字
     * @param bitmap 显示文字的图片
     */
    public Bitmap drawTextToBitmap(String text, Bitmap bitmap) {
        // The input bitmap is not changed. A same-size ARGB_8888 copy gets the original image and
        // then the text drawn on top.
        Bitmap targetBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffD16B28"));
        paint.setTextSize(35f); // 默认尺寸
        paint.setAntiAlias(true); // 抗锯齿
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 粗体
        canvas.drawBitmap(bitmap, 0, 0, paint);

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // The text is centred by its bounds and then shifted 45 px right and 5 px up. A 400x100
        // image with 200x30 text bounds gives x 145 and baseline y 60.
        int startX = (bitmap.getWidth() - rect.width()) / 2 + 45;
        int startY = (bitmap.getHeight() + rect.height()) / 2 - 5;
        XesLog.e("起始的位置" + startX);
        canvas.drawText(text, startX, startY, paint);
        canvas.save();
        canvas.restore();
        return targetBitmap;
    }
}
