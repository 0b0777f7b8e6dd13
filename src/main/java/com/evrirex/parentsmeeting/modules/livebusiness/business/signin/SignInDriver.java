/*
 * Runs a live lesson's sign-in prompt and the interactive-class seat panel, held in the shared
 * mEntityClassAction. When live info arrives, it creates the panel controller (the PK variant when
 * module 119 is allowed), decides between camera and plain sign-in, and asks the server for the
 * sign-in state. The reply decides whether the prompt shows at once, is scheduled shortly before
 * class start, or is skipped with the student shown as seated. Sign-in components report back
 * through SignInBack to animate the seat. Notices, topics, private messages, mode changes,
 * playback results and lifecycle calls are forwarded to the panel controller, and noTeacherStatus,
 * set by playback results, decides when the panel is shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.midatec.omni.RTCEngine;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity.CmpType;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.camera.SignCameraBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.EntityClassPkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.entity.EntityClassPkBuffEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到控制器 其中包括签到 和 互动课头像增删改显示
 */
public class SignInDriver extends LiveBaseBll implements NoticeAction, SignInBack, MessageAction, TopicAction {

    public static final String TAG = SignInDriver.class.getSimpleName();
    /**
     * Sign-in window in seconds. A prompt is shown at once when startTime - nowTime is at most
     * this value, and otherwise scheduled for this long before start. It is multiplied by 1000
     * only for postDelayed, which takes milliseconds.
     */
    private static final int DELAY_BEFORE_COURSE = 1800;
    private LiveHttpAction mLiveHttpAction;//接口
    /**
     * True only when the "enablePhotograph" property is "1" and the mode is "in-training". It
     * selects SignCameraBll over the plain sign-in component and changes which seat animation
     * signSitDown plays.
     */
    private boolean isCameraSign;
    /**
     * Main-looper handler created once in onLiveInited. HTTP callbacks use it to show the prompt
     * and toasts on the UI thread, so showSignInState must run after it exists.
     */
    private Handler handler;
    /**
     * Delayed prompt task, kept so onDestroy can remove it before it fires.
     */
    private Runnable runnable;
    /**
     * Current non-camera sign-in component. It is created in initSignIn, and CloseSignInBll and
     * onDestroy destroy it and set it to null.
     */
    ISiginIn signInBll;

    /**
     * Opened lazily on first use. The value stored under fileName is compared with planId + stuId
     * to skip the prompt once class has started.
     */
    SharedPreferences sharedPreferences;
    /**
     * Used both as the preferences file name and as the key read from it.
     */
    String fileName = "live_business_sigin_in";
    /**
     * Set by onPlayFail for error code 7 and cleared by onPlayOpenSuccess. While true,
     * initEntityBll and onModeChange call showEntityPager instead of hiding the panel.
     */
    private boolean noTeacherStatus;
    /** 相机方式签到 */
    SignCameraBll signCameraBll;
    /** 直播底部功能模块 */
    private BaseLiveMediaControllerBottom controllerBottom;

    /**
     * One panel controller, also registered in ProxUtil for other modules. Whichever of
     * onLiveInited (EntityClassPkBll) or initEntityBll (EntityClassBll) runs first creates it, and
     * later calls reuse that instance.
     */
    EntityClassAction mEntityClassAction;

    public SignInDriver(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);

    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // Read here so it is ready before onLiveInited, which passes it to the PK controller and
        // uses it in setEntityVisibility.
        controllerBottom = (BaseLiveMediaControllerBottom) data.get("liveMediaControllerBottom");
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Must be set before showSignInState below, which does nothing while this is null.
        mLiveHttpAction = mLiveBll.getLiveHttpAction();
        /** 直播互动课模块 */
        if (getInfo.isMoudleAllowed(119)) {
            // Because this runs before showSignInState, initEntityBll later finds the PK
            // controller already set and does not replace it with EntityClassBll.
            if (mEntityClassAction == null) {
                mGetInfo.setIsAllowTeamPk("1");
                mEntityClassAction = new EntityClassPkBll(mContext, liveViewAction, mGetInfo, mLiveHttpAction, false, controllerBottom);
                mEntityClassAction.setSysTimeOffset(mLiveBll.getSysTimeOffset());
                // Registering under EntityClassAction.class lets other modules look up this same
                // instance.
                ProxUtil.getProxUtil().put(mContext, EntityClassAction.class, mEntityClassAction);
            }
        }

        if (handler == null) {
            // Created only once, so a repeated onLiveInited keeps the same handler and any task
            // already posted to it.
            handler = new Handler(Looper.getMainLooper());
        }

        String isCamera = getInfo.getProperties(1, "enablePhotograph");
        // A missing property counts as "not enabled"; the comparison is written to be null-safe.
        boolean isCameraOpen = isCamera != null && isCamera.equals("1");

        if (isCameraOpen && mGetInfo.getMode().equals("in-training")) {
            isCameraSign = true;
        } else {
            isCameraSign = false;
        }

        // The id goes into the request. The stuId argument is used only for the saved sign-in
        // check, while the request body takes the student id from mGetInfo.
        showSignInState(getInfo.getId(), getInfo.getStuId());

        // In "in-class" mode the panel container under the bottom controller is hidden; in any
        // other mode it is shown.
        if (TextUtils.equals("in-class", getInfo.getMode())) {
            setEntityVisibility(View.GONE);
        } else {
            setEntityVisibility(View.VISIBLE);
        }
    }



    private void test() {
        final LinearLayout vLayout = new LinearLayout(mContext);
        vLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button button1 = new Button(mContext);
        button1.setText("结果页");
        button1.setPadding(4, 4, 4, 4);
        button1.setBackgroundColor(Color.TRANSPARENT);
        vLayout.addView(button1);
        button1.setOnClickListener(new View.OnClickListener() {
            RankingListResultView rankingListResultView;

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                rankingListResultView = new RankingListResultView(mContext, mGetInfo, RankingListResultView.lastinteractId, RankingListResultView.lastbusinessModuleId,
                        false, new RankingListResultView.Callback() {
                    @Override
                    public void closeWebPage() {
                        removeView(rankingListResultView.getRootView());
                    }

                    @Override
                    public void showAnswer(int historyId) {

                    }
                });
                rankingListResultView.loadRankingListUrl(CmpType.PKLIST);
                addView(rankingListResultView.getRootView());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button button2 = new Button(mContext);
        button2.setText("pk页");
        button2.setPadding(4, 4, 4, 4);
        button2.setBackgroundColor(Color.TRANSPARENT);
        vLayout.addView(button2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("step", 1);
                    mEntityClassAction.onNotice("", "", object, 139);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button button3 = new Button(mContext);
        button3.setText("pk页辅");
        button3.setPadding(4, 4, 4, 4);
        button3.setBackgroundColor(Color.TRANSPARENT);
        vLayout.addView(button3);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("isBeforeClass", true);
                    object.put("pub", true);
                    mEntityClassAction.onNotice("", "", object, 171);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.topMargin = 100;
        layoutParams1.leftMargin = 100;
        addView(vLayout, layoutParams1);
    }

    private void closeRTCCamera() {
        if (isRTCBusiness()) {
            /** RTC 课型下关闭本地视频 */
            CameraControl mCameraControl = CameraControl.getInstance();
            RTCEngine mRtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
            if (!mCameraControl.isStartCamera()) {
                mCameraControl.setStartCamera("Sign", true);
            }
            if (mRtcEngine != null) {
                mRtcEngine.enableLocalVideo(false);
            }
        }
    }

    private boolean isRTCBusiness() {
        return mGetInfo != null
                && (LiveVideoConfig.is3v3(mGetInfo.getPattern())
                || LiveVideoConfig.is1v6(mGetInfo.getPattern()));
    }

    /**
     * 展示签到状态
     */
    protected void showSignInState(String planId, String stuId) {
        // Without the HTTP action there is no request and therefore no prompt.
        if (mLiveHttpAction != null) {
            SignInEntity entity = new SignInEntity();
            // Integer.valueOf throws NumberFormatException if the id is not numeric, and the
            // request is then never sent.
            entity.setPlanId(Integer.valueOf(planId));
            entity.setStuId(Integer.valueOf(mGetInfo.getStuId()));
            entity.setBizId(mGetInfo.getBizId());
            if (mGetInfo.isMoudleAllowed(119)) {
                // Reads pkType from the module 119 plugin configuration and sends it only when
                // that module is allowed.
                entity.setPkType(Integer.valueOf(mGetInfo.getLivePluginByModuleId(119).getString("pkType")));
            }
            String url = mGetInfo.getProperties(1, BusinessHttpConfig.SIGN_STATE_URL_KEY);
            mLiveHttpAction.sendJsonPost(url, entity, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Only replies with status 1 are acted on; any other reply changes nothing
                    // here.
                    if (responseEntity.getmStatus() == 1) {

                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        /** 1=需要签到 */
                        int signInStatus = jsonObject.getInt("status");
                        // optString yields an empty string when "interactionId" is absent, so the
                        // id passed to the components is never null.
                        final String id = jsonObject.optString("interactionId");
                        long nowTime = mGetInfo.getNowTime();
                        final long startTime = mGetInfo.getsTime();
                        // Time left until class start, in the same units as getNowTime and
                        // getsTime. It is zero or negative once class has started.
                        final long delay = startTime - nowTime;
                        if (signInStatus == 1) {
                            // Class has started: the seat is created already seated, and the
                            // prompt shows only if this plan and student were not saved as signed
                            // in. For example, planId "123" and stuId "45" compare against the
                            // stored "12345".
                            if (nowTime >= startTime) {
                                //上课后判断有没有签到过，签到过不签
                                initEntityBll(true);

                                if (sharedPreferences == null) {
                                    sharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                                }
                                String data = sharedPreferences.getString(fileName, "");

                                // A match means sign-in was already recorded, so nothing is shown.
                                if (data != null && data.equals(planId + stuId)) {


                                } else {
                                    initSignIn(jsonObject);
                                    signInBll.setInteractionId(id);
                                    // Shown immediately rather than through the handler, because
                                    // the start time has already passed.
                                    signInBll.changeToastTypeAndShow(1);
                                }
                            } else {
                                // Before class the seat starts unseated, and initEntityBll(false)
                                // also loads the class pager.
                                initEntityBll(false);
                                if (isCameraSign) {
                                    // The camera component gets the views, HTTP manager and debug
                                    // logger it needs, and uses this driver as its SignInBack so a
                                    // finished sign-in seats the avatar.
                                    signCameraBll = new SignCameraBll(mContext);
                                    signCameraBll.setBottomContent(mRootView);
                                    signCameraBll.setLiveGetInfo(mGetInfo);
                                    signCameraBll.setLiveViewAction(liveViewAction);
                                    signCameraBll.setLiveAndBackDebug(getLiveAndBackDebug());
                                    signCameraBll.setInteractionId(id);
                                    signCameraBll.setLiveHttpManager(getHttpManager());
                                    signCameraBll.setSignInBack(SignInDriver.this);
                                } else {
                                    initSignIn(jsonObject);
                                    signInBll.setInteractionId(id);
                                }
                                // Within the window the prompt is posted at once with the real
                                // time left. For example, start 10000 and now 8500 give a delay of
                                // 1500, which is at most 1800, so showSigngin(1500) runs.
                                if (delay <= DELAY_BEFORE_COURSE) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isCameraSign) {
                                                if (signCameraBll != null) {
                                                    signCameraBll.showSignIn(delay);
                                                }
                                            } else {
                                                if (signInBll != null) {
                                                    signInBll.showSigngin(delay);
                                                }
                                            }

                                        }
                                    });
                                } else {
                                    // Each branch of the runnable checks for null, so a component
                                    // closed before the task fires makes the task do nothing.
                                    if (handler != null) {
                                        runnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isCameraSign) {
                                                    if (signCameraBll != null) {
                                                        signCameraBll.showSignIn(DELAY_BEFORE_COURSE);
                                                    }
                                                } else {
                                                    if (signInBll != null) {
                                                        signInBll.showSigngin(DELAY_BEFORE_COURSE);
                                                    }
                                                }

                                            }
                                        };
                                        Random random = new Random();
                                        // nextInt(61) returns 0 to 60, so the trigger time is
                                        // pushed back by up to 60 extra seconds. The value is also
                                        // logged.
                                        int randomNum = random.nextInt(61);
                                        liveLogShow(randomNum);
                                        // For example, delay 2000 and randomNum 30 give (2000 -
                                        // 1800 + 30) * 1000 = 230000 ms. The prompt then still
                                        // receives the fixed 1800 as its remaining time.
                                        handler.postDelayed(runnable, (delay - DELAY_BEFORE_COURSE + randomNum) * 1000);
                                    }
                                }
                            }
                        } else {
                            // Sign-in is not required, so the seat is created already seated and
                            // no prompt is built.
                            initEntityBll(true);
                        }
                    }

                }

                @Override
                public void onPmFailure(Throwable error, final String msg) {
                    super.onPmFailure(error, msg);
                    // The callback thread is not assumed to be the UI thread, so the toast is
                    // posted to the main handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            XesToastUtils.showToastAtCenter(msg);
                        }
                    });
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // The message is read before posting so the runnable only needs the final
                    // string.
                    final String errorMsg = responseEntity.getErrorMsg();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            XesToastUtils.showToastAtCenter(errorMsg);
                        }
                    });
                }
            });
        }

    }


    /**
     * With module 119, a SignInBuffBll is built once and then reused. The whole reply JSON is
     * parsed by Gson into EntityClassPkBuffEntity for it. Otherwise each call creates a new
     * SignInBll. Callers set the interaction id on the result afterwards.
     */
    private void initSignIn(JSONObject jsonObject) {
        if (mGetInfo.isMoudleAllowed(119)) {
            if (signInBll == null) {
                SignInBuffBll signInBuffBll = new SignInBuffBll(mContext, liveViewAction, mGetInfo, mLiveHttpAction, contextLiveAndBackDebug, this);
                EntityClassPkBuffEntity classPkBuffEntity = new Gson().fromJson(jsonObject.toString(),
                        EntityClassPkBuffEntity.class);
                signInBuffBll.setData(classPkBuffEntity);
                signInBll = signInBuffBll;
            }
        } else {
            signInBll = new SignInBll(mContext, liveViewAction, mGetInfo, mLiveHttpAction, contextLiveAndBackDebug, this);
        }
    }

    @Override
    public void onDestroy() {
        // The delayed prompt is cancelled first, so it cannot run against components destroyed
        // below.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (signInBll != null) {
            signInBll.onDestroy();
            signInBll = null;
        }
        if (signCameraBll != null) {
            signCameraBll.onDestroy();
            signCameraBll = null;
        }
        if (mEntityClassAction != null) {
            mEntityClassAction.onDestroy();
        }
        super.onDestroy();

    }

    @Override
    public void CloseSignInBll() {
        if (signInBll != null) {
            signInBll.onDestroy();
            signInBll = null;
        }
        if (signCameraBll != null) {
            signCameraBll.onDestroy();
            signCameraBll = null;
        }
    }

    @Override
    public void signSitDown() {
        if (mEntityClassAction != null && !isCameraSign) {
            mEntityClassAction.startHeadAnim();
        }
        if (mEntityClassAction != null && isCameraSign) {
            mEntityClassAction.showCameraHead();
            mEntityClassAction.startSeatedAnim();
        }
    }

    @Override
    public void signSitDownWithBuff(int buff) {
        if (mEntityClassAction != null) {
            mEntityClassAction.startHeadAnim();
            mEntityClassAction.sitDown(buff);
        }
    }

    /**
     * Records the random delay under "SignInDebug". A logging exception is printed and swallowed,
     * so scheduling continues.
     */
    private void liveLogShow(int randomNum) {
        if (contextLiveAndBackDebug != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("SignInDebug");
                logHashMap.put("randomNum", String.valueOf(randomNum));
                contextLiveAndBackDebug.umsAgentDebugPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onUserBackPressed() {
        return super.onUserBackPressed();
    }

    /**
     * Creates EntityClassBll only when no controller exists yet, passing initSitDown so it knows
     * whether to start seated. If a controller already exists, it is shown only when module 119 is
     * allowed and noTeacherStatus is set.
     */
    private void initEntityBll(boolean initSitDown) {
        if (mEntityClassAction == null) {
            mEntityClassAction = new EntityClassBll(mContext, liveViewAction, mGetInfo, mLiveHttpAction, initSitDown);
            mEntityClassAction.setSysTimeOffset(mLiveBll.getSysTimeOffset());
            ProxUtil.getProxUtil().put(mContext, EntityClassAction.class, mEntityClassAction);
            mLogtf.d("初始化显示" + mGetInfo.getMode());
            if (!initSitDown) {
                // Only the unseated, before-class path loads the class pager.
                mEntityClassAction.loadEntityClassPager();
            }
            if (noTeacherStatus) {
                showEntityPager();
            }
        } else if (mGetInfo.isMoudleAllowed(119) && noTeacherStatus) {
            showEntityPager();
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean fromHistoryMsg) {
        // Topic updates reach the panel only after a controller exists; earlier ones are dropped.
        if (mEntityClassAction != null) {
            mEntityClassAction.onTopic(liveTopic, data, fromHistoryMsg);
        }
    }

    @Override
    public void onNotice(String type, String gradeId, JSONObject data, int xesCode) {
        // Only the codes listed in getNoticeFilter reach this method. Codes with no case below are
        // ignored.
        switch (xesCode) {
            case 101:
                // Code 101 destroys the camera sign-in component, so it can no longer show a
                // prompt.
                if (signCameraBll != null) {
                    signCameraBll.onDestroy();
                    signCameraBll = null;
                }
                break;
            case 10119:
                if (mEntityClassAction != null && data != null) {
                    // The payload is passed on as a JSON string, not as a JSONObject.
                    mEntityClassAction.updateStudentData(data.toString());
                }
                break;
            case 139:
            case 169:
            case 171:
            case 10115:
                // These codes are forwarded unchanged. They are dropped while there is no
                // controller or no payload.
                if (mEntityClassAction != null && data != null) {
                    mEntityClassAction.onNotice(type, gradeId, data, xesCode);
                }
                break;
            case 10120:
                // The message service may not be registered; the system tip is added only when it
                // exists and "msg" is non-empty.
                ILiveMsgService msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
                String msg = data != null ? data.optString("msg") : null;
                if (msgService != null && data != null && !TextUtils.isEmpty(msg)) {
                    msgService.addMessage(BaseLiveMessagePager.SYSTEM_TIP_STATIC, 8, msg);
                }
                break;
        }
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{10119, 10120,
                101,
                102,
                10115,
                139,
                171,
                169,
        };
    }

    @Override
    public void onPrivateMessage(boolean isPrivate, String myUserName, String userNick, String userWinid, String userType, String toString) {
        // Forwarded to the panel controller only once it exists.
        if (mEntityClassAction != null) {
            mEntityClassAction.onPrivateMessage(isPrivate, myUserName, userNick, userWinid, userType, toString);
        }
    }

    /**
     * This callback and the connection and channel callbacks that follow have empty bodies;
     * onPrivateMessage is the only message callback with a body.
     */
    @Override
    public void onConnect(IRCConnection ircConnection) {

    }

    @Override
    public void onDisconnect(IRCConnection ircConnection, boolean hasConnected) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onUnknown(String s) {

    }

    @Override
    public void onUserList(String channel, int i) {

    }

    @Override
    public void onChannelInfo(String s, int i, String s1) {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onUserList(String s, User[] users) {

    }

    @Override
    public void onJoin(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onQuit(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onMessage(String s, String s1, String s2, String s3, String s4) {

    }

    @Override
    public void onKick(String s, String s1, String s2, String s3, String s4, String s5) {

    }

    @Override
    public void onModeChange(String oldMode, String newMode, boolean isPlayback) {
        super.onModeChange(oldMode, newMode, isPlayback);
        if (noTeacherStatus) {
            showEntityPager();
        } else {
            hideEntityPager();
        }

        if (TextUtils.equals("in-class", newMode)) {
            setEntityVisibility(View.GONE);
            // Entering class closes any sign-in component still open.
            CloseSignInBll();
        } else {
            setEntityVisibility(View.VISIBLE);
        }

        if (mEntityClassAction != null) {
            if (mEntityClassAction instanceof EntityClassPkBll) {
                EntityClassPkBll pkBll = (EntityClassPkBll) mEntityClassAction;
                pkBll.onModeChange(newMode);
            }
        }
    }

    @Override
    public void onPlayOpenSuccess() {
        super.onPlayOpenSuccess();
        noTeacherStatus = false;
        if (mEntityClassAction != null) {
            mEntityClassAction.onPlayOpenSuccess();
        }
    }

    @Override
    public void onPlayFail(MediaErrorInfo errorInfo) {
        super.onPlayFail(errorInfo);
        if (errorInfo != null) {
            switch (errorInfo.mErrorCode) {
                case 7: {
                    noTeacherStatus = true;
                    showEntityPager();
                    break;
                }
                default:
                    hideEntityPager();
                    break;
            }
        }
    }

    private void hideEntityPager() {
        // Hides the panel only when a controller exists; otherwise does nothing.
        if (mEntityClassAction != null) {
            mEntityClassAction.hideContentView();
        }
    }

    /**
     * Shows the panel only outside "in-class" mode, and only before start or after end. Before
     * start it shows unless it was closed before class. After end it shows unless it was closed
     * after class, and the class-over view is shown either way. At exactly sTime, at exactly
     * eTime, or between them, nothing changes.
     */
    private void showEntityPager() {
        if (!TextUtils.equals("in-class", mGetInfo.getMode())) {
            if (mEntityClassAction != null) {
                // Server time in seconds: local epoch seconds plus the server offset. For example,
                // a local 1000 with offset 5 gives 1005, which is then compared with sTime and
                // eTime.
                long timestamp = System.currentTimeMillis() / 1000L + mLiveBll.getSysTimeOffset();
                if (timestamp < mGetInfo.getsTime() &&
                        !mEntityClassAction.getBeforeClassClose()) {
                    mEntityClassAction.showContentView();
                }

                if (timestamp > mGetInfo.geteTime()) {
                    if (!mEntityClassAction.getAfterClassClose()) {
                        mEntityClassAction.showContentView();
                    }
                    mEntityClassAction.showClassOverContentView();
                }
            }
        } else {
            hideEntityPager();
        }
    }

    private void setEntityVisibility(final int visibility) {
        // Posted so the view change runs on the UI thread. A missing bottom controller or
        // container view is skipped.
        post(new Runnable() {
            @Override
            public void run() {
                if (controllerBottom != null) {
                    View contentView = controllerBottom.findViewById(R.id.live_business_fl_entity_class);
                    if (contentView != null) {
                        contentView.setVisibility(visibility);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Resume reaches the panel controller only after it is created.
        super.onResume();
        if (mEntityClassAction != null) {
            mEntityClassAction.onResume();
        }
    }

    @Override
    public void onPause() {
        // Pause reaches the panel controller only after it is created.
        super.onPause();
        if (mEntityClassAction != null) {
            mEntityClassAction.onPause();
        }
    }
}
