/*
 * Runs a group voice-speaking session in a live class. start builds or reuses a pager, adds it to
 * the message layer and begins RTC recording; close hides the pager and stops recording;
 * closeCallback removes and destroys the pager. Speech reports go through the HTTP manager: a
 * successful reply is parsed, shown as a floating energy popup and posted on EventBus, while
 * uploadStuVoice sends a recorded clip's details. Energy and gold totals pushed over the socket
 * are written into the group info kept from start, and microphone state is broadcast either as an
 * IRC notice or as a TCP message, depending on a live-info flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config.GroupSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GetSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.StuUploadVoiceParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.http.GroupSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.http.GroupSpeechParser;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupAudioLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager.GroupAudioPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.UserRTCStatusHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.SpringScaleInterpolator;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-session state (type, interaction id, group info, token, pk and group ids) is set by start,
 * and close resets only the type and started flag. The constructor registers the instance with
 * EventBus and only onDestroy unregisters it, so onDestroy must run for the instance to be
 * released from the bus.
 */
public class GroupAudioBll extends BusinessBaseBll implements GroupAudioAction {


    private LiveViewAction mViewManager;
    /**
     * Used only by the TCP branch of sendMicStateMessage.
     */
    private TcpMessageReg tcpMessageReg;
    private GroupAudioPager mPager;
    /**
     * Guards start and close. A second start while this is true only refreshes the stored fields
     * and touches neither the pager nor recording. close returns at once while it is false.
     */
    private boolean isStarted = false; // 是否已开启

    //能量弹窗
    private PopupWindow popEnergy;
    private AnimationBusiness animationBusiness;
    public static final String TAG = "group3v3";
    //小组信息
    private GroupHonorGroups3v3 mGroupHonorGroups3v3;
    /**
     * NONE until start sets it and again after close, so getSpeechType reads NONE whenever no
     * session is running.
     */
    private GroupSpeechConfig.GroupSpeechType speechType = GroupSpeechConfig.GroupSpeechType.NONE;
    private LogToFile mLogtf;

    private final LiveHttpAction mHttpAction;
    private GroupSpeechHttpManager mGroupSpeechHttpManager;
    private GroupSpeechParser mGroupSpeechParser;

    //上报发言接口用
    private String mInteractId;

    /**
     * RTC的token
     */
    private String mRtcToken = null;
    private String mFrom;
    private LiveAndBackDebug liveAndBackDebug;
    private int speechTimes;
    /**
     * Copied from MainClassAction on each start. If that provider is absent they keep their
     * earlier values, which are zero before any start has found it.
     */
    private long pkId;
    private long groupid;
    private boolean isPlayBack;
    /**
     * Used only by the IRC branch of sendMicStateMessage.
     */
    private LiveBll2 mLiveBll;

    /**
     * mGetInfo is filled by the super constructor, so the HTTP manager built here shares the same
     * live info that the request builders read later.
     */
    public GroupAudioBll(Context context, LiveViewAction viewAction, TcpMessageReg tcpMessageReg, LiveGetInfo getInfo, LiveHttpAction mHttpAction, boolean isPlayBack, LiveBll2 mLiveBll) {
        super(context, viewAction, getInfo);
        mLogtf = new LogToFile(context, TAG);
        EventBus.getDefault().register(this);

        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mLogtf.d("GroupAudioBll create");
        this.mViewManager = viewAction;
        this.tcpMessageReg = tcpMessageReg;
        this.mHttpAction = mHttpAction;
        this.isPlayBack = isPlayBack;
        mGroupSpeechHttpManager = new GroupSpeechHttpManager(mHttpAction, mGetInfo);
        mGroupSpeechParser = new GroupSpeechParser();
        this.mLiveBll = mLiveBll;
    }

    @Override
    public void start(String interactId, String roomToken, GroupHonorGroups3v3 groups3v3, String mFrom, int speechTimes, GroupSpeechConfig.GroupSpeechType speechType) {
        this.speechType = speechType;
        this.speechTimes = speechTimes;
        //把小组信息进行赋值
        mGroupHonorGroups3v3 = groups3v3;
        //互动id，发言上报接口需要用
        this.mInteractId = interactId;
        // Looked up on every start, so pk and group ids follow the main class's current values.
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            pkId = mainClassAction.getPkId();
            groupid = mainClassAction.getGroupId();
        }
        this.mFrom = mFrom;
        mRtcToken = roomToken;
        if (!isStarted) {
            // The pager is created once and kept across close. Only closeCallback nulls it, so the
            // next start after that builds a new one and adds its root view again.
            if (mPager == null) {
                mPager = new GroupAudioPager(mContext, mRtcToken, mGetInfo, mViewManager, mGroupHonorGroups3v3, mLogtf);
                mViewManager.addView(LiveVideoLevel.LEVEL_MES, mPager.getRootView());
            }
            // Interaction id and token are pushed on every start, so a reused pager carries the
            // current session's values.
            mPager.setInteractionId(mInteractId);
            mPager.setRtcToken(mRtcToken);
            mPager.show(mGroupHonorGroups3v3);
            isStarted = true;
            // Recording starts only on the not-started path; close stops it with the "audio" tag.
            RTCControler.getInstance(mContext).startRecord(mContext);
        }
    }

    /**
     * 向后台请求一次说话的结果
     *
     * @param interactId
     */
    @Override
    public void getRollSpeechInfo(String interactId, final HttpCallBack httpCallBack) {
        // Each parse can throw, and the catch only prints. Fields set before the failure stay set
        // and the request is still sent. For example, a non-numeric live id leaves every field
        // unset and still makes the call.
        GetSpeechInfoParams infoParams = new GetSpeechInfoParams();
        try {
            int planId = Integer.parseInt(mGetInfo.getId());
            infoParams.setPlanId(planId);
            if (mGetInfo.getStudentLiveInfo() != null) {
                int classId = Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId());
                infoParams.setClassId(classId);
            }
            int bizId = mGetInfo.getBizId();
            infoParams.setBizId(bizId);
            int stuId = Integer.parseInt(mGetInfo.getStuId());
            infoParams.setStuId(stuId);
            infoParams.setInteractionId(interactId);
            infoParams.setSpeakType(2);
            // pk and group ids come from the last start, not from this lookup. The lookup only
            // decides whether they are attached.
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (mainClassAction != null) {
                infoParams.setPkId(pkId);
                infoParams.setGroupId(groupid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLogtf.d("GroupSpeech start getRollSpeechInfo: " + infoParams.toString());
        // Only success is forwarded. Failure and error fall to HttpCallBack's own handlers, so the
        // caller's callback hears nothing in those cases.
        mGroupSpeechHttpManager.getRollSpeechInfo(infoParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                if (httpCallBack != null) {
                    httpCallBack.onPmSuccess(responseEntity);
                }
            }

        });
    }

    @Override
    public void showThumbUp(String from) {
        // Ignored when no pager exists yet or after closeCallback.
        if (mPager != null) {
            mPager.showThumbUp(from);
        }
    }


    /**
     * 上报发言信息
     *
     * @param params
     * @param httpCallBack
     */
    @Override
    public void reportSpeak(ReportSpeakParams params, final HttpCallBack httpCallBack) {
        // Overrides whatever the caller set before the params are logged and sent.
        params.setIsVoice(0);
        mLogtf.d("GroupAudioBll reportSpeak: " + params.toString());
        mGroupSpeechHttpManager.reportSpeaking(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A reply counts as success only when the response and its JSON body are both
                // non-null. Otherwise the report is logged as failed and nothing else happens.
                boolean isSuccess = responseEntity != null && responseEntity.getJsonObject() != null;
                // pkId is narrowed to int for the log, so values above the int range wrap.
                logReportSpeck(mInteractId, (int) pkId, groupid, speechType, isSuccess);
                if (isSuccess) {
                    ReportSpeakEntity speakEntity = mGroupSpeechParser.parseReportSpeak(responseEntity.getJsonObject().toString(), mGetInfo);
                    if (httpCallBack != null) {
                        // The caller is notified before the popup and the EventBus post, and it
                        // receives the raw response, not the parsed entity.
                        httpCallBack.onPmSuccess(responseEntity);
                    }
                    showAnimAndUpdate(speakEntity);
                    // The event asks the result view to delay its result and to run neither the
                    // energy nor the gold fly-in. It carries the interaction id from the last
                    // start.
                    ResultDataNotifyEvent event = new ResultDataNotifyEvent();
                    event.setDelayShowResult(true);
                    event.setFlyEnergy(false);
                    event.setFlyGold(false);
                    event.setInteractId(mInteractId);
                    // The cast assumes the body is a JSONObject. Any other type throws inside
                    // onPmSuccess after the caller has already been notified.
                    JSONObject resultData = (JSONObject) responseEntity.getJsonObject();
                    event.setResultData(resultData);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Failure and error are logged as unsuccessful reports, and the caller's callback
                // is not invoked.
                logReportSpeck(mInteractId, (int) pkId, groupid, speechType, false);
                mLogtf.d("GroupAudioBll reportSpeak onPmFailure: " + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                logReportSpeck(mInteractId, (int) pkId, groupid, speechType, false);
                mLogtf.d("GroupAudioBll reportSpeak onPmError: "+(responseEntity!=null?responseEntity.getErrorMsg():""));
            }
        });
    }

    @Override
    public String getInteractId() {
        return mInteractId;
    }

    /**
     * The group id is written to the log as text.
     */
    private void logReportSpeck(String mInteractId, int pkId, long groupId, GroupSpeechConfig.GroupSpeechType speechType, boolean isSuccess) {
        GroupAudioLog.sno100_3(liveAndBackDebug, mInteractId, pkId, String.valueOf(groupId), isSuccess);
    }


    /**
     * 播放飞能量的动画并且更新能量
     *
     * @param speakEntity
     */
    private void showAnimAndUpdate(final ReportSpeakEntity speakEntity) {
        //开始执行动画
        if (speakEntity != null && speakEntity.getEnergy() > 0) {
            // Reached only for a non-null entity with positive energy; otherwise nothing is shown
            // and achievement energy is not updated. The sequence is: a centered popup scales in,
            // 1200 ms after that ends it fades over 600 ms, the log and energy update run as the
            // fade starts, and the popup closes when the fade ends.
            View contentView = View.inflate(mContext, R.layout.dialog_group3v3_energy, null);
            final View rootView = contentView.findViewById(R.id.dialog_group3v3_energy_root);
            contentView.findViewById(R.id.dialog_group3v3_energy_image);
            TextView tvEnergy = contentView.findViewById(R.id.tv_group3v3_energy_text);
            // A non-focusable popup of 160 by 78 dp, so it does not take input from the live view
            // behind it.
            final PopupWindow popup = new PopupWindow(contentView, XesDensityUtils.dp2px(160), XesDensityUtils.dp2px(78), false);
            // Holds only the newest popup. A second report before the first fade ends replaces
            // this reference, while each fade still dismisses its own popup through the captured
            // local.
            popEnergy = popup;
            popEnergy.setOutsideTouchable(false);
            popEnergy.setFocusable(false);
            popEnergy.setContentView(contentView);
            // Energy 5 shows as "+5".
            tvEnergy.setText(String.format(Locale.getDefault(), "+%d", speakEntity.getEnergy()));
            popEnergy.showAtLocation(contentView, Gravity.CENTER, 0, 0);

            ScaleAnimation showAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(mContext, R.anim.anim_group3v3_dialog_scale_in);
            showAnimation.setInterpolator(new SpringScaleInterpolator(0.4f));
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Delay before the fade, counted from the end of the scale-in.
                    LiveMainHandler.getMainHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            //框架的隐藏动画
                            AlphaAnimation closeAnimation = new AlphaAnimation(1.0f, 0.0f);
                            closeAnimation.setDuration(600);
                            // Keeps the view transparent after the fade until dismiss removes the
                            // popup.
                            closeAnimation.setFillAfter(true);
                            closeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Dismisses the popup built by this call when the fade ends,
                                    // and clears the field only if it still points to it.
                                    popup.dismiss();
                                    if (popEnergy == popup) {
                                        popEnergy = null;
                                    }

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            // Drops any leftover scale-in state before the fade takes over the
                            // same view.
                            rootView.clearAnimation();
                            rootView.startAnimation(closeAnimation);

                            //通知打点
                            GroupAudioLog.sno100_4(liveAndBackDebug, mInteractId, speakEntity.getGold(), speakEntity.getEnergy());
                            //动画执行完更新能量到能量动画中
                            IMotivateAchievementAction motivateAction = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
                            // When no achievement provider is registered, the earned energy is
                            // only shown in the popup.
                            if (motivateAction != null) {
                                motivateAction.updateEnergy(101, speakEntity.getEnergy());
                            }
                        }
                    }, 1200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            rootView.startAnimation(showAnimation);

        }

    }

    @Override
    public void close() {
        // A repeated close, or a close before any start, does nothing: no log, no hide and no
        // recording stop.
        if (!isStarted) {
            return;
        }
        GroupAudioLog.sno102_2(liveAndBackDebug, mInteractId);
        // Reset right away, so getSpeechType reads NONE even before the posted hide runs.
        speechType = GroupSpeechConfig.GroupSpeechType.NONE;
        if (mPager != null) {
            // Only hidden, on the main thread. The pager and its view stay in place until
            // closeCallback removes them.
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    mPager.hide();
                }
            });
        }
        // Cleared synchronously, so the next start takes the show path again and reuses the
        // existing pager.
        isStarted = false;
        RTCControler.getInstance(mContext).stopRecord("audio");
    }

    @Override
    public void closeCallback() {
        // Removes the view before destroying the pager. isStarted is left unchanged.
        if (mPager != null) {
            mViewManager.removeView(mPager.getRootView());
            mPager.onDestroy();
        }
        mPager = null;
    }

    @Override
    public boolean isShow() {
        // False before the first start and after closeCallback.
        if (mPager != null) {
            return mPager.isShow();
        }
        return false;
    }


    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean b) {

    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isVideo) {
        // Forwarded only while a pager exists; with no pager the mode change is dropped.
        if (mPager != null) {
            mPager.onModeChange(oldMode, mode, isVideo);
        }
    }

    @Override
    public void classEnd() {
        // close is posted to the main handler, and its own hide is posted once more from there, so
        // the pager hides two main-thread turns later.
        LiveMainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        // Dropped when no pager exists; a pager created later does not receive this call.
        if (mPager != null) {
            mPager.onLiveInited(getInfo);
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    /**
     * Activity销毁
     */
    @Override
    public void onDestroy() {
        // Destroys the pager but does not remove its view. Unregistering from EventBus balances
        // the constructor's registration.
        mLogtf.d("GroupAudioBll onActivityDestroy");
        if (mPager != null) {
            mPager.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Activity不可见
     */
    @Override
    public void onPause() {
        mLogtf.d("GroupAudioBll onPause");
        if (mPager != null) {
            // Forwarded only when a pager exists.
            mPager.onPause();
        }
    }


    /**
     * Activity可见
     */
    @Override
    public void onResume() {
        mLogtf.d("GroupAudioBll onResume");
        if (mPager != null) {
            // Forwarded only when a pager exists.
            mPager.onResume();
        }
    }

    /**
     * Null before the first start and after closeCallback.
     */
    public GroupAudioPager getGroupAudioPager() {
        return mPager;
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Keeps at least one subscriber method on the class. EventBus throws at register for an object
     * that has none, which the constructor relies on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuestionResultEvent event) {

    }

    @Override
    public void onMessage(short actionEvent, int id, String message) {

    }

    @Override
    public void onNotice(String room, String data, JSONObject object, int id) {

    }

    @Override
    public void updateEneryByTcp(MotivateTcpEntity entity) {
        // The increase is computed only for the log line. A student event (energyType other than
        // 1) uses the student's new total minus the stored one, and a group event uses the group
        // total minus the stored total for that side. For example, a stored group energy of 30 and
        // an incoming group total of 45 log 15. With no group info, only a zero increase is
        // logged.
        int increEnery = 0;
        int stuId = entity.getStuId();
        int energyType = entity.getEnergyType();
        if (mGroupHonorGroups3v3 != null) {
            boolean myTeam = BusinessDataUtil.isMyTeam(mGroupHonorGroups3v3, entity.getGroupId());
            if (myTeam) {
                // energyType 1 means a group total; any other value is treated as a student total.
                // Both team branches use the same student rule.
                if (energyType != 1) {
                    GroupHonorStudent studentInfo = mGroupHonorGroups3v3.getStudentInfo(entity.getStuId());
                    if (studentInfo != null) {
                        increEnery = entity.getStuTotalEnergy() - studentInfo.getEnergy();
                    }
                } else {
                    increEnery = entity.getGroupTotalEnergy() - mGroupHonorGroups3v3.getMyGroupEnergy();
                }
            } else {
                if (energyType != 1) {
                    GroupHonorStudent studentInfo = mGroupHonorGroups3v3.getStudentInfo(entity.getStuId());
                    if (studentInfo != null) {
                        increEnery = entity.getStuTotalEnergy() - studentInfo.getEnergy();
                    }
                } else {
                    increEnery = entity.getGroupTotalEnergy() - mGroupHonorGroups3v3.getOtherGroupEnergy();
                }
            }
            // Stored totals are written after the difference so it is taken against the old
            // values. The group total is stored for every energy type, and the student total is
            // stored whenever the student is found.
            if (myTeam) {
                this.mGroupHonorGroups3v3.setMyGroupEnergy(entity.getGroupTotalEnergy());
            } else {
                this.mGroupHonorGroups3v3.setOtherGroupEnergy(entity.getGroupTotalEnergy());
            }
            GroupHonorStudent studentInfo = mGroupHonorGroups3v3.getStudentInfo(entity.getStuId());
            if (studentInfo != null) {
                studentInfo.setEnergy(entity.getStuTotalEnergy());
            }
        }
        mLogtf.d("updateEneryByTcp stuId=" + stuId + ",energyType=" + energyType + ",increEnery=" + increEnery);
    }

    @Override
    public void updateGoldByTcp(int goldcount, int stuId) {
        // A stored gold of 20 and an incoming count of 26 log 6 and store 26. An unknown student
        // or missing group info logs 0 and changes nothing.
        int increaseGold = 0;
        if (mGroupHonorGroups3v3 != null) {
            GroupHonorStudent studentInfo = mGroupHonorGroups3v3.getStudentInfo(stuId);
            if (studentInfo != null) {
                increaseGold = goldcount - studentInfo.getGold();
                studentInfo.setGold(goldcount);
            }
        }
        mLogtf.d("updateGoldByTcp stuId=" + stuId + ",goldcount=" + goldcount + ",increateGold=" + increaseGold);
    }

    @Override
    public GroupSpeechConfig.GroupSpeechType getSpeechType() {
        return speechType;
    }

    /**
     * 学生主动向后台发送用户语音消息
     *
     * @param localFileUrl
     */
    @Override
    public void uploadStuVoice(String localFileUrl, int voiceDuration) {
        StuUploadVoiceParams params = new StuUploadVoiceParams();
        mLogtf.d("GroupAudioBll uploadStuVoice start");
        try {
            // No interaction id means start has not run yet; the upload is dropped after one log
            // line.
            if (mInteractId == null) {
                mLogtf.d("GroupAudioBll uploadStuVoice mInteractId" + mInteractId);
                return;
            }
            // All values are parsed before any setter runs, so one bad id skips the request.
            int bizId = mGetInfo.getBizId();
            int planId = Integer.valueOf(mGetInfo.getId());
            int stuId = Integer.valueOf(mGetInfo.getStuId());
            // A null student live info throws here and is caught below, so the request is skipped
            // just like a bad number.
            int classId = Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId());
            params.setBizId(bizId);
            params.setPlanId(planId);
            params.setInteractionId(mInteractId);
            params.setStuId(stuId);
            params.setClassId(classId);
            params.setVoiceUrl(localFileUrl);
            params.setVoiceDuration(voiceDuration);
            mLogtf.d("GroupAudioBll uploadStuVoiceInfo =" + params.toString());
        } catch (Exception e) {
            mLogtf.d("GroupAudioBll uploadStuVoice Exception");
            e.printStackTrace();
            return;
        }
        // All three outcomes are only logged; no caller is told the result.
        mGroupSpeechHttpManager.uploadStuVoiceInfo(params, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d("GroupAudioBll uploadStuVoiceInfo onPmSuccess=");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("GroupAudioBll uploadStuVoiceInfo onPmFailure =" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("GroupAudioBll uploadStuVoiceInfo onPmError =" + responseEntity.getErrorMsg());
            }
        });
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        if (mPager != null) {
            return mPager.getEnergyAnchorViews();
        }
        // Callers must handle null when no pager exists.
        return null;
    }

    @Override
    public void onTutorMonitor(JSONArray array) {
        // Applies the teacher's monitor list to the group info kept from the last start, even when
        // no pager exists. The pager refresh runs afterward.
        UserRTCStatusHelper.disableUserByTeacher(mContext, mGroupHonorGroups3v3, array, mGetInfo.isSmoothMode());
        if (mPager != null) {
            mPager.onTutorMonitor();
        }
    }

    /**
     * 调用IRC发送自己麦克风状态
     *
     * @param micStatue
     * @param micOpen
     */
    @Override
    public void sendMicStateMessage(int micStatue, boolean micOpen, int goldCount, long... myTeamStudentIds) {
        // With no live info nothing is sent on either channel.
        if (mGetInfo == null) {
            // 没有直播间信息不能发送
            return;
        }
        // The flag only picks the channel. Both branches build the same payload, and only TCP adds
        // extra fields.
        if (mGetInfo.ircReplaceTcp()) {
            mLogtf.d("GroupAudioBll sendMicStateMessage 使用IRC发送Mic状态");
            sendMicStateIrcMessage(micStatue, micOpen, goldCount, myTeamStudentIds);
        } else {
            mLogtf.d("GroupAudioBll sendMicStateMessage 使用TCP发送Mic状态");
            sendMicStateTcpMessage(micStatue, micOpen, goldCount, myTeamStudentIds);
        }
    }

    /**
     * 发送IRC message
     *
     * @param micStatue
     * @param micOpen
     * @param goldCount
     * @param myTeamStudentIds
     */
    private void sendMicStateIrcMessage(int micStatue, boolean micOpen, int goldCount, long[] myTeamStudentIds) {
        //组装json数据
        try {
            // Payload shape: team_mate holds teammate ids as strings with the student's own id
            // left out, live_id holds the live id, and data holds id, type, enable (1 or 0) and
            // goldcount. For ids {11, 12, 13} and own id "12", team_mate is ["11","13"].
            JSONObject jsonObject = new JSONObject();
            JSONArray teamMate = new JSONArray();
            if (myTeamStudentIds != null && myTeamStudentIds.length > 0) {
                for (long stuId : myTeamStudentIds) {
                    // Self is found by comparing the id strings, so it matches only when the
                    // stored id equals the long's decimal form.
                    if (!mGetInfo.getStuId().equals(String.valueOf(stuId))) {
                        teamMate.put(String.valueOf(stuId));
                    }
                }
            }
            jsonObject.put("team_mate", teamMate);
            jsonObject.put("live_id", mGetInfo.getId());
            JSONObject micJson = new JSONObject();
            micJson.put("id", mGetInfo.getStuId());
            micJson.put("type", micStatue);
            micJson.put("enable", micOpen ? 1 : 0);
            micJson.put("goldcount", goldCount);
            jsonObject.put("data", micJson);

            // The notice goes out only when a GroupSpeechAction provider exists and mLiveBll is
            // set. The payload is logged either way.
            GroupSpeechAction action = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
            if (action != null && mLiveBll != null) {
                mLiveBll.sendNotice(null, jsonObject);
            }
            mLogtf.d("sendIrcMessage : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendIrcMessage : e = " + e.getMessage());
        }
    }

    /**
     * 发送TCP message
     *
     * @param micStatue
     * @param micOpen
     * @param goldCount
     * @param myTeamStudentIds
     */
    private void sendMicStateTcpMessage(int micStatue, boolean micOpen, int goldCount, long[] myTeamStudentIds) {
        //组装json数据
        try {
            // Builds the same payload as the IRC branch.
            JSONObject jsonObject = new JSONObject();
            JSONArray teamMate = new JSONArray();
            if (myTeamStudentIds != null && myTeamStudentIds.length > 0) {
                for (long stuId : myTeamStudentIds) {
                    if (!mGetInfo.getStuId().equals(String.valueOf(stuId))) {
                        teamMate.put(String.valueOf(stuId));
                    }
                }
            }
            jsonObject.put("team_mate", teamMate);
            jsonObject.put("live_id", mGetInfo.getId());
            JSONObject micJson = new JSONObject();
            micJson.put("id", mGetInfo.getStuId());
            micJson.put("type", micStatue);
            micJson.put("enable", micOpen ? 1 : 0);
            micJson.put("goldcount", goldCount);
            jsonObject.put("data", micJson);

            GroupSpeechAction action = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
            // The message code depends on micStatue: one value for 1, another for 2, and 0 for any
            // other status.
            int TcpConstant;
            if (micStatue == 1) {
                TcpConstant = 1036289;
            } else if (micStatue == 2) {
                TcpConstant = 1036288;
            } else {
                TcpConstant = 0;
            }
            // For status 2 a videoStatusExt object is attached. Its status is put after attaching,
            // and it still appears in the output because jsonObject holds a reference to the same
            // object.
            if (micStatue == 2) {
                JSONObject videoJson = new JSONObject();
                videoJson.put("id", mGetInfo.getStuId());
                videoJson.put("type", 1);
                jsonObject.put("videoStatusExt", videoJson);
                videoJson.put("status", 1036289);
            }
            // Sent only when a GroupSpeechAction provider exists and the TCP register was given;
            // the payload is logged either way.
            if (action != null && tcpMessageReg != null) {

                tcpMessageReg.send((short) 11, TcpConstant, jsonObject.toString());
            }
            mLogtf.d("sendTcpMessage : " + jsonObject.toString());

            mLogtf.d("新功能 GroupAudiosendTcpMessage : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendTcpMessage : e = " + e.getMessage());
        }
    }


    private void sendTcpMessage(int code) {
    }

}
