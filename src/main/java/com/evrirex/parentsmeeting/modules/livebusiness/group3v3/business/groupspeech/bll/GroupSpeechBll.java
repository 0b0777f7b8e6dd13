/*
 * Runs one group-speech interaction in a live class and ties its HTTP reporting, messaging and
 * on-screen pager together. start() records the interaction, speech type and group data, then
 * creates the pager once, shows it and starts RTC recording; close() logs the close, resets the
 * type to NONE, hides the pager and stops recording. reportSpeak() sends the speaking record, and
 * a successful response is parsed, forwarded, shown as an energy popup and posted on EventBus as a
 * result event. Mic and sync state go out over IRC or TCP depending on mGetInfo.ircReplaceTcp(),
 * and incoming TCP messages are dropped while that flag is set. Energy and gold pushes are diffed
 * against the cached GroupHonorGroups3v3 to get the increments the pager shows.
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

import com.google.gson.Gson;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config.GroupSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GetSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.IRCRollSpeechInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.StuUploadVoiceParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.TcpRollSpeechInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.http.GroupSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.http.GroupSpeechParser;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.PointedSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager.GroupSpeechPager;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组队发言 入口   管理者
 */
public class GroupSpeechBll extends BusinessBaseBll implements GroupSpeechAction {
    public static final String TAG = "group3v3";

    /**
     * Starts as NONE and is reset to NONE by close(). The report log, the popup log and the close
     * log each choose their log family from this value, so nothing is logged for NONE.
     */
    private GroupSpeechConfig.GroupSpeechType speechType = GroupSpeechConfig.GroupSpeechType.NONE;
    /**
     * Group data set by start(), or fetched from MainClassAction in sendMicStateIrcMessage when
     * still null. Energy and gold pushes overwrite its totals in place, so each later increment is
     * measured against the latest values.
     */
    private GroupHonorGroups3v3 mGroupHonorGroups3v3;

    /**
     * 本次互动的id
     */
    private String mInteractId;
    /**
     * Created on the first start() and added at LEVEL_MES, then kept and reused by later starts.
     * Until then it is null, so every delegating method checks it first.
     */
    private GroupSpeechPager mPager;
    private int speechTimes;
    /**
     * Set true by start() and by togglePager when it shows the pager, and set false by close() and
     * by togglePager when it hides it. close() does nothing while it is false.
     */
    private boolean isStarted = false;
    private final LiveHttpAction mHttpAction;
    private GroupSpeechHttpManager mGroupSpeechHttpManager;
    private GroupSpeechParser mGroupSpeechParser;
    private TcpMessageReg tcpMessageReg;
    private LiveBll2 mLiveBll;
    private String mRtcToken = null;
    /**
     * Holds the most recently shown energy popup. A second report can replace it before the first
     * fade ends, so each fade dismisses its own captured popup instead of reading this field.
     */
    private PopupWindow popEnergy;
    private AnimationBusiness animationBusiness;
    private String mFrom;
    private LiveViewAction mViewManager;
    private boolean isPlayBack;
    private LogToFile mLogtf;
    private LiveAndBackDebug liveAndBackDebug;

    /**
     * Registers with EventBus as soon as the object is built, so onDestroy() must run to
     * unregister it. The HTTP manager is built from the same http action and live info that are
     * passed in here.
     */
    public GroupSpeechBll(Context context, LiveViewAction liveViewAction, TcpMessageReg tcpMessageReg, LiveGetInfo mGetInfo, LiveHttpAction mHttpAction, boolean isPlayBack, LiveBll2 mLiveBll) {
        super(context, liveViewAction, mGetInfo);
        mLogtf = new LogToFile(context, "group3v3");
        EventBus.getDefault().register(this);

        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mLogtf.d("GroupSpeechBll create");
        mViewManager = liveViewAction;
        this.tcpMessageReg = tcpMessageReg;
        this.mHttpAction = mHttpAction;
        this.isPlayBack = isPlayBack;
        mGroupSpeechHttpManager = new GroupSpeechHttpManager(mHttpAction, mGetInfo);
        mGroupSpeechParser = new GroupSpeechParser();
        this.mLiveBll = mLiveBll;
    }

    /**
     * Fills a group total only while the stored total is zero, by summing the per-student energy
     * of that side. For example, self energies 3, 5 and 2 with a stored 0 give 10. A stored
     * non-zero total is never changed, and a null list leaves the total at zero.
     */
    private void setEnergyTotal() {
        int total;
        if (mGroupHonorGroups3v3.getMyGroupEnergy() == 0) {
            total = 0;
            List<GroupHonorStudent> selfGroupList = mGroupHonorGroups3v3.getSelfList();
            if (selfGroupList != null) {
                for (GroupHonorStudent honorStudent : selfGroupList) {
                    total += honorStudent.getEnergy();
                }
                mGroupHonorGroups3v3.setMyGroupEnergy(total);
            }
        }
        if (mGroupHonorGroups3v3.getOtherGroupEnergy() == 0) {
            total = 0;
            List<GroupHonorStudent> rivalGroupList = mGroupHonorGroups3v3.getRivalList();
            if (rivalGroupList != null) {
                for (GroupHonorStudent honorStudent : rivalGroupList) {
                    total += honorStudent.getEnergy();
                }
                mGroupHonorGroups3v3.setOtherGroupEnergy(total);
            }
        }
    }

    /**
     * Always stores the type, total, groups, interaction id, source and token. Only the first call
     * after a close() or construction shows the pager and starts recording. A call made while
     * already started changes only these stored fields and leaves the pager as it is.
     */
    @Override
    public void start(String interactId, String rtcToken, GroupHonorGroups3v3 honorGroups, String from, int total, GroupSpeechConfig.GroupSpeechType type) {
        speechType = type;
        speechTimes = total;
        mGroupHonorGroups3v3 = honorGroups;
        mInteractId = interactId;
        // When no MainClassAction is registered, pkId and groupid keep their earlier values. Both
        // are read later by getRollSpeechInfo and by the report logging.
        MainClassAction provide = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (provide != null) {
            pkId = provide.getPkId();
            groupid = provide.getGroupId();
        }
        mFrom = from;
        this.mRtcToken = rtcToken;

        // The isStarted guard keeps RTC recording to one start per session. close() clears the
        // flag so the next start() shows the pager and records again.
        if (!isStarted) {
            // The pager is added to the view only when it is first created. Later sessions reuse
            // the same root view and only reset its interaction id and token before showing it.
            if (mPager == null) {
                mPager = new GroupSpeechPager(mContext, mRtcToken, mLogtf, mGroupHonorGroups3v3, mGetInfo, mViewManager);
                mViewManager.addView(LiveVideoLevel.LEVEL_MES, mPager.getRootView());
            }
            mPager.setInteractionId(mInteractId);
            mPager.setRtcToken(mRtcToken);
            mPager.show(mGroupHonorGroups3v3, speechType);
            isStarted = true;
            // Recording starts after the pager is shown, and close() stops it with the
            // "groupspeech" tag.
            RTCControler.getInstance(mContext).startRecord(mContext);
        } else {
            if (mPager != null) {
                if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
                }
            }
        }
    }

    private long pkId;
    private long groupid;

    /**
     * Builds request parameters from the live info with the speak type fixed at 2. If an id string
     * is not numeric, the exception is caught, and the request is still sent with only the fields
     * set before the failure. Only onPmSuccess is passed on to the caller's callback; failures and
     * errors are not forwarded.
     */
    @Override
    public void getRollSpeechInfo(String interactId, final HttpCallBack httpCallBack) {
        GetSpeechInfoParams params = new GetSpeechInfoParams();
        try {
            params.setPlanId(Integer.parseInt(mGetInfo.getId()));
            if (mGetInfo.getStudentLiveInfo() != null) {
                params.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
            }
            params.setBizId(mGetInfo.getBizId());
            params.setStuId(Integer.parseInt((mGetInfo.getStuId())));
            params.setInteractionId(interactId);
            params.setSpeakType(2);
            // The provider lookup only decides whether the ids are set. The values come from the
            // pkId and groupid fields filled by start(), not from the provider.
            MainClassAction provide = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (provide != null) {
                params.setPkId(pkId);
                params.setGroupId(groupid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        mLogtf.d("GroupSpeech start getRollSpeechInfo: " + params.toString());
        mGroupSpeechHttpManager.getRollSpeechInfo(params, new HttpCallBack() {
            // The caller's callback may be null, in which case a success is silently dropped.
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (httpCallBack != null) {
                    httpCallBack.onPmSuccess(responseEntity);
                }

            }
        });
    }

    /**
     * 显示ThumbUp
     *
     * @param messageId
     */
    @Override
    public void showThumbUp(String messageId) {
        // Ignored when no pager exists yet.
        if (mPager != null) {
            mPager.showThumbUp(messageId);
        }
    }

    /**
     * 点击发言
     * 上报发言记录
     *
     * @param params
     * @param httpCallBack
     */
    @Override
    public void reportSpeak(final ReportSpeakParams params, final HttpCallBack httpCallBack) {
        // isVoice is forced to 0 before the request, so a caller cannot send a voice report
        // through this path. Every outcome is logged with its success flag. Only a response that
        // has a JSON body counts as success: it is parsed, forwarded to the caller, animated, and
        // then posted as a result event.
        params.setIsVoice(0);
        mLogtf.d("GroupSpeechBll reportSpeak: " + params.toString());
        mGroupSpeechHttpManager.reportSpeaking(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                // A response without a JSON body is logged as a failure, and the caller is not
                // notified.
                boolean bool = responseEntity != null && responseEntity.getJsonObject() != null;
                // pkId is narrowed to int for the log, so a value above the int range keeps only
                // its low 32 bits.
                logReportSpeck(mInteractId, (int) pkId, groupid, speechType,
                        bool);
                if (bool) {
                    // The entity is parsed before the caller is notified. Its energy and gold
                    // values drive the popup and the logs that follow.
                    ReportSpeakEntity parseReportSpeak = mGroupSpeechParser.parseReportSpeak(responseEntity.getJsonObject().toString(), mGetInfo);
                    if (httpCallBack != null) {
                        httpCallBack.onPmSuccess(responseEntity);
                    }
                    showAnimAndUpdate(parseReportSpeak);

                    // The event asks for a delayed result with no energy or gold fly, because the
                    // energy animation here runs on its own. It carries the raw response JSON as
                    // the result data.
                    ResultDataNotifyEvent event = new ResultDataNotifyEvent();
                    event.setDelayShowResult(true);
                    event.setFlyEnergy(false);
                    event.setFlyGold(false);
                    event.setInteractId(mInteractId);
                    event.setResultData((JSONObject) responseEntity.getJsonObject());
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                logReportSpeck(mInteractId, (int) pkId, groupid, speechType,
                        false);
                mLogtf.d("GroupSpeechBll reportSpeak onPmFailure: " + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                logReportSpeck(mInteractId, (int) pkId, groupid, speechType,
                        false);
                // responseEntity may be null here, in which case an empty message is logged.
                mLogtf.d("GroupSpeechBll reportSpeak onPmError: " + (responseEntity != null ? responseEntity.getErrorMsg() : ""));
            }

        });
    }

    /**
     * Returns the id from the last start(). close() does not clear it.
     */
    @Override
    public String getInteractId() {
        return mInteractId;
    }

    /**
     * The parameters shadow the fields with the same names, so the values passed in are the ones
     * logged. Any type other than TOGETHER or ROLL logs nothing.
     */
    private void logReportSpeck(String mInteractId, int pkId, long groupid, GroupSpeechConfig.GroupSpeechType
            speechType, boolean success) {
        if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {
            GroupSpeechLog.sno100_3(liveAndBackDebug, mInteractId, pkId, String.valueOf(groupid), success,
                    GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
            PointedSpeechLog.sno100_3(liveAndBackDebug, mInteractId, pkId, String.valueOf(groupid), success);
        }
    }

    /**
     * 播放fly动画并且自己区域内更新能量
     *
     * @param parseReportSpeak 发言bean，
     */
    private void showAnimAndUpdate(final ReportSpeakEntity parseReportSpeak) {
        // Does nothing for a null entity or for energy of zero or less. Otherwise it runs a fixed
        // chain: spring scale-in of a 160x78 dp popup, a 1200 ms hold, then a 600 ms fade-out that
        // dismisses the popup. When the fade starts, it logs the award and either flies the energy
        // or updates the energy bar.
        if (parseReportSpeak != null) {
            if (parseReportSpeak.getEnergy() > 0) {
                View view = View.inflate(mContext, R.layout.dialog_group3v3_energy, null);
                final View root = view.findViewById(R.id.dialog_group3v3_energy_root);
                final View image = view.findViewById(R.id.dialog_group3v3_energy_image);
                TextView textView = (TextView) view.findViewById(R.id.tv_group3v3_energy_text);
                // The popup is not focusable and not touchable from outside, so it does not take
                // input away from the live screen behind it.
                final PopupWindow popup = new PopupWindow(view, XesDensityUtils.dp2px(160), XesDensityUtils.dp2px(78), false);
                popEnergy = popup;
                popEnergy.setOutsideTouchable(false);
                popEnergy.setFocusable(false);
                popEnergy.setContentView(view);
                // For example, an energy of 5 shows "+5".
                textView.setText(String.format(Locale.getDefault(), "+%d", parseReportSpeak.getEnergy()));
                popEnergy.showAtLocation(view, Gravity.CENTER, 0, 0);
                Animation scaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_group3v3_dialog_scale_in);
                ((ScaleAnimation) scaleAnimation).setInterpolator(new SpringScaleInterpolator(0.4f));
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Waits 1200 ms after the scale-in ends before fading, which keeps the
                        // "+N" readable.
                        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                                alphaAnimation.setDuration(600);
                                // fillAfter keeps the root transparent once the fade ends, so it
                                // does not flash back to full opacity before dismiss() removes it.
                                alphaAnimation.setFillAfter(true);
                                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Each fade dismisses its own popup. The field is cleared
                                        // only while it still holds that popup.
                                        popup.dismiss();
                                        if (popEnergy == popup) {
                                            popEnergy = null;
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                // Clears any animation still on the root so the fade starts from
                                // full opacity.
                                root.clearAnimation();
                                root.startAnimation(alphaAnimation);

                                // speechType is read when the fade starts, at least 1.2 s after
                                // the response. If close() has reset it to NONE by then, the award
                                // is not logged.
                                if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {
                                    GroupSpeechLog.sno100_4(liveAndBackDebug, mInteractId, parseReportSpeak.getGold(),
                                            parseReportSpeak.getEnergy(), GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
                                } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
                                    PointedSpeechLog.sno100_4(liveAndBackDebug, mInteractId, parseReportSpeak.getGold(),
                                            parseReportSpeak.getEnergy());
                                }

                                // Energy flies from the popup image to the pager's anchors only
                                // while the pager is both shown and expanded. Otherwise the total
                                // is updated directly through IMotivateAchievementAction, if one
                                // is registered. Both branches pass the same constant 101 with the
                                // energy amount.
                                if (mPager != null && mPager.isShow() && mPager.isExpand()) {
                                    //播放飞能量动画
                                    if (animationBusiness == null) {
                                        // AnimationBusiness is created on first use and reused for
                                        // later flies.
                                        animationBusiness = new AnimationBusiness(mContext);
                                    }
                                    animationBusiness.energyFlyAndUpdate(mContext, parseReportSpeak.energy, mViewManager, image, 101);
                                } else {
                                    //更新能量条
                                    IMotivateAchievementAction action = ProxUtil.getProvide(mContext,
                                            IMotivateAchievementAction.class);
                                    if (action != null) {
                                        action.updateEnergy(101, parseReportSpeak.getEnergy());
                                    }
                                }
                            }
                        }, 1200);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                root.startAnimation(scaleAnimation);
            }
        }
    }

    /**
     * Returns early unless started, so a repeated close() logs and stops recording only once.
     * isStarted and speechType are cleared at once, but the pager hide is posted to the main
     * handler so the view is touched only on the main thread.
     */
    @Override
    public void close() {
        if (!isStarted) {
            return;
        }
        if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {
            GroupSpeechLog.sno102_2(liveAndBackDebug, mInteractId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
            PointedSpeechLog.sno102_2(liveAndBackDebug, mInteractId);
        }

        speechType = GroupSpeechConfig.GroupSpeechType.NONE;
        if (mPager != null) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    mPager.hide();
                }
            });
        }
        isStarted = false;

        // Stops the recording that start() began.
        RTCControler.getInstance(mContext).stopRecord("groupspeech");
    }

    /**
     * Only the pager's token changes. The stored mRtcToken keeps the value from start().
     */
    @Override
    public void setRtcToken(String rtcToken) {
        if (mPager != null) {
            mPager.setRtcToken(rtcToken);
        }
    }

    /**
     * Reports false before the pager exists.
     */
    @Override
    public boolean isShow() {
        return mPager != null ? mPager.isShow() : false;
    }

    @Override
    public boolean isExpand() {
        return mPager != null ? mPager.isExpand() : false;
    }

    /**
     * Does nothing before the pager exists.
     */
    @Override
    public void toggleExpandState() {
        if (mPager != null) {
            mPager.toggleExpandState();
        }
    }

    /**
     * Switches the pager between hidden and shown as TOGETHER, and keeps isStarted in step. It
     * needs the pager, the group data, the self group and that group's list to be non-null, and
     * otherwise does nothing. Unlike start() and close(), it neither logs nor starts or stops
     * recording.
     */
    public void togglePager() {
        if ((mPager != null) & (mGroupHonorGroups3v3 != null)) {
            if (mGroupHonorGroups3v3.getSelfGroup() != null) {
                if (mGroupHonorGroups3v3.getSelfGroup().getList() != null) {
                    if (mPager.isShow()) {
                        mPager.hide();
                        isStarted = false;
                    } else {
                        List<Integer> list = new ArrayList<>();
                        for (GroupHonorStudent honorStudent : mGroupHonorGroups3v3.getSelfGroup().getList()) {
                            list.add(honorStudent.getStuId());
                        }
                        mPager.show(mGroupHonorGroups3v3, GroupSpeechConfig.GroupSpeechType.TOGETHER);
                        isStarted = true;
                    }
                }
            }

        }
    }

    /**
     * A plain mic change: videoEnable is always false and sync is false, so no videoEnable field
     * is sent. The transport is chosen by ircReplaceTcp.
     */
    @Override
    public void sendMicStateMessage(int type, boolean enable, int goldCount, long... stuIds) {
        if (mGetInfo.ircReplaceTcp()) {
            mLogtf.d("GroupSpeechBll sendMicStateMessage 使用IRC发送Mic状态");
            sendMicStateIrcMessage(type, enable, false, goldCount, false, stuIds);
        } else {
            mLogtf.d("GroupSpeechBll sendMicStateMessage 使用TCP发送Mic状态");
            sendMicStateTcpMessage(type, enable, false, goldCount, false, stuIds);
        }
    }

    /**
     * Sync variant: sync is true, so a type-2 message also carries videoEnable. Over IRC a type-1
     * sync is dropped, while over TCP every type is sent.
     */
    @Override
    public void sendSyncStateMessage(int type, boolean audioEnable, boolean videoEnable, int goldCount, long... stuIds) {
        if (mGetInfo == null) {
            return;
        }
        if (mGetInfo.ircReplaceTcp()) {
            mLogtf.d("GroupSpeechBll sendMicStateMessage 使用IRC发送Mic状态");
            if (type == 1) { //同步不发送麦克风消息
                return;
            }
            sendMicStateIrcMessage(type, audioEnable, videoEnable, goldCount, true, stuIds);
        } else {
            mLogtf.d("GroupSpeechBll sendMicStateMessage 使用TCP发送Mic状态");
            sendMicStateTcpMessage(type, audioEnable, videoEnable, goldCount, true, stuIds);
        }
    }

    /**
     * Recipients are the nicknames of the listed teammates. Zero ids and the student's own id are
     * skipped. For example, ids {0, self, 123, 456} where only 123 has a nickname give team_mate
     * ["123","456"] but names [nick123]. If no nickname resolves, nothing is sent.
     */
    private void sendMicStateIrcMessage(int type, boolean audioEnable, boolean videoEnable, int goldCount, boolean sync, long... stuIds) {
        try {
            // Group data is needed for nickname lookup, so it is fetched from MainClassAction when
            // start() has not set it.
            if (mGroupHonorGroups3v3 == null) {
                MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                if (mainClassAction != null) {
                    mGroupHonorGroups3v3 = mainClassAction.getGroupHonorData();
                }
            }
            if (mGroupHonorGroups3v3 == null) {
                return;
            }
            List<String> names = new ArrayList<>();
            JSONObject jsonObject = new JSONObject();
            JSONArray team_mate = new JSONArray();
            if (stuIds != null && stuIds.length > 0) {
                for (long stuId : stuIds) {
                    if (stuId != 0) {
                        if (!mGetInfo.getStuId().equals(String.valueOf(stuId))) {
                            team_mate.put(String.valueOf(stuId));
                            // The id is narrowed to int for the nickname lookup.
                            String nickname = mGroupHonorGroups3v3.getNickname((int) stuId);
                            if (nickname != null) {
                                names.add("" + nickname);
                            }
                        }
                    }
                }
            }
            if (names.isEmpty()) {
                return;
            }
            jsonObject.put("team_mate", team_mate);
            jsonObject.put("live_id", mGetInfo.getId());
            JSONObject data = new JSONObject();
            data.put("id", mGetInfo.getStuId());
            data.put("type", type);
            data.put("enable", audioEnable ? 1 : 0);
            // videoEnable is added only for a type-2 sync message; every other message carries
            // only the audio flag.
            if (type == 2 && sync) {
                data.put("videoEnable", videoEnable ? 1 : 0);
            }
            data.put("goldcount", goldCount);

            jsonObject.put("data", data);

            GroupSpeechAction action = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);

            // The payload is wrapped as type 10150 with a body field, which is the same shape
            // onNotice's 10150 branch unpacks on the receiving side.
            JSONObject message = new JSONObject();
            message.put("type", 10150);
            message.put("body", jsonObject);

            // The message is sent only if a GroupSpeechAction provider is registered and mLiveBll
            // is set; otherwise it is only logged.
            if (action != null && mLiveBll != null) {
                mLiveBll.sendMessage(names, message, 1);
            }
            mLogtf.d("sendIrcMessage : " + message) ;
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendIrcMessage : e = " + e.getMessage()) ;
        }
    }

    /**
     * Unlike the IRC path, zero ids are not filtered, no nicknames are needed, and the message is
     * sent even when team_mate ends up empty.
     */
    private void sendMicStateTcpMessage(int type, boolean audioEnable, boolean videoEnable, int goldCount, boolean sync, long... stuIds) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray team_mate = new JSONArray();
            if (stuIds != null && stuIds.length > 0) {
                for (long stuId : stuIds) {
                    if (!mGetInfo.getStuId().equals(String.valueOf(stuId))) {
                        team_mate.put(String.valueOf(stuId));
                    }
                }
            }
            jsonObject.put("team_mate", team_mate);
            jsonObject.put("live_id", mGetInfo.getId());
            JSONObject data = new JSONObject();
            data.put("id", mGetInfo.getStuId());
            data.put("type", type);
            data.put("enable", audioEnable ? 1 : 0);
            if (type == 2 && sync) {
                data.put("videoEnable", videoEnable ? 1 : 0);
            }
            data.put("goldcount", goldCount);
            jsonObject.put("data", data);
            GroupSpeechAction action = ProxUtil.getProxUtil()
                    .get(mContext, GroupSpeechAction.class);
            // The operation code follows the type: type 1 selects 1036289, type 2 selects 1036288,
            // and any other type leaves 0.
            int operation = 0;
            if (type == 1) {
                operation = 1036289;
            } else if (type == 2) {
                operation = 1036288;
            }
            if (action != null && tcpMessageReg != null) {
                // Sent as type 11, the same type that onMessage handles for incoming audio state.
                tcpMessageReg.send((short) 11, operation, jsonObject.toString()) ;
            }
            mLogtf.d("sendTcpMessage : " + jsonObject.toString()) ;
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendTcpMessage : e = " + e.getMessage()) ;
        }
    }


    /**
     * Forwarded only to an existing pager. A pager created later gets its live info from its
     * constructor instead.
     */
    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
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
     * Destroys the pager and undoes the EventBus registration made in the constructor.
     */
    @Override
    public void onDestroy() {
        mLogtf.d("GroupSpeechBll onActivityDestroy");
        if (mPager != null) {
            mPager.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Forwards pause to the pager when it exists.
     */
    @Override
    public void onPause() {
        mLogtf.d("GroupSpeechBll onPause");

        if (mPager != null) {
            mPager.onPause();
        }
    }

    /**
     * Forwards resume to the pager when it exists.
     */
    @Override
    public void onResume() {
        mLogtf.d("GroupSpeechBll onResume");

        if (mPager != null) {
            mPager.onResume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuestionResultEvent event) {
    }

    /**
     * Null until the first start().
     */
    @Override
    public GroupSpeechPager getGroupSpeechPager() {
        return mPager;
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    /**
     * When IRC replaces TCP, every TCP message is dropped, because the same data then arrives
     * through onNotice. Only operation 18 is handled, under type 11 for audio state and type 14
     * for roll speech info.
     */
    @Override
    public void onMessage(short type, int operation, String msg) {
        if (mGetInfo.ircReplaceTcp()) {
            mLogtf.d("GroupSpeechBll onMessage: TCP消息已被忽略, type = " +  type + ", operation = " + operation);
            return;
        }
        mLogtf.d(String.format(Locale.getDefault(), "GroupSpeechBll onMessage: type[%d],operation[%d],msg[%s]", type, operation, msg));
        switch (type) {
            case 11:
                if (operation == 18) {
                    try {
                        Gson gson = new Gson();
                        // The TCP payload maps straight onto the inner data class, while the IRC
                        // notice carries a wrapper whose data field is used.
                        TcpAudioStateChange.AudioStateChangeData audioStateChange = gson.fromJson(msg, TcpAudioStateChange.AudioStateChangeData.class);
                        if (mPager != null) {
                            mPager.onReceiveAudioStateChangeTcp(audioStateChange);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLogtf.d("receiveTcpMessage : e = " + e.getMessage()) ;
                    }
                }
                break;
            case 14:
                if (operation == 18) {
                    Gson gson = new Gson();
                    // A null pager leaves the parsed entity unused.
                    TcpRollSpeechInfo entity = gson.fromJson(msg, TcpRollSpeechInfo.class);
                    if (mPager != null) {
                        mPager.receiveTcpRollSpeechInfo(entity);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Roll speech info (10137) is handled only when IRC replaces TCP. Audio state (10150) is
     * handled whatever that flag says.
     */
    @Override
    public void onNotice(String whereFrom, String target, JSONObject data, int type) {
        mLogtf.d("GroupSpeechBll onNotice: type = " +  type + ", data = " + data);
        switch (type) {
            case 10137:
                boolean b = mGetInfo.ircReplaceTcp();
                if (b) {
                    IRCRollSpeechInfo entity = new Gson().fromJson(data.toString(), IRCRollSpeechInfo.class);
                    mLogtf.d("GroupSpeechBll ircRollSpeechInfo = " + entity);
                    if (mPager != null) {
                        mPager.receiveIRCRollSpeechInfo(entity);
                    }
                }
                break;
            case 10150:
                try {
                    // The body is read as a string and parsed into the wrapper. A missing body
                    // throws JSONException, which the catch below logs.
                    TcpAudioStateChange tcpAudioStateChange = JsonUtil.getEntityFromJson(data.getString("body")
                            , TcpAudioStateChange.class);
                    mLogtf.d("TcpAudioStateChange = " + tcpAudioStateChange) ;
                    if (mPager != null) {
                        mPager.onReceiveAudioStateChangeTcp(tcpAudioStateChange.data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mLogtf.d("receiveTcoMessage : e = " + e.getMessage()) ;
                }
                break;
            default:
                break;
        }
    }

    /**
     * close() is posted to the main handler, so the class end can be reported from any thread.
     */
    @Override
    public void classEnd() {
        LiveMainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    /**
     * Forwards the mode change to the pager when it exists.
     */
    @Override
    public void onModeChange(String oldMode, String mode, boolean isPlayBack) {
        if (mPager != null) {
            mPager.onModeChange(oldMode, mode, isPlayBack);
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean state) {

    }

    /**
     * The increment is the pushed total minus the cached one. energyType 1 uses the side's group
     * total; any other type uses the student's own total. For example, a cached own-group total of
     * 30 and a pushed 42 with type 1 give +12. A cached student total of 5 and a pushed 9 give +4.
     * Without group data, or for an unknown student on a non-group type, the increment stays 0 and
     * the pager is still updated.
     */
    @Override
    public void updateEneryByTcp(MotivateTcpEntity entity) {
        int stuId = entity.getStuId();
        int energyType = entity.getEnergyType();
        String continueName = entity.getContinueName();
        int increEnery = 0;
        if (mGroupHonorGroups3v3 != null) {
            // Decides whether the pushed group id is the student's own side, which selects the
            // my-group or other-group total.
            boolean myGroup = BusinessDataUtil.isMyTeam(mGroupHonorGroups3v3, entity.getGroupId());
            GroupHonorStudent cachedStudent = mGroupHonorGroups3v3.getStudentInfo(entity.getStuId());
            if (myGroup) {
                if (energyType == 1) {
                    //我们组能量更新
                    increEnery = entity.getGroupTotalEnergy() - mGroupHonorGroups3v3.getMyGroupEnergy();
                } else if (cachedStudent != null) {
                    increEnery = entity.getStuTotalEnergy() -
                            cachedStudent.getEnergy();
                }
            } else {
                if (energyType == 1) {
                    increEnery = entity.getGroupTotalEnergy() - mGroupHonorGroups3v3.getOtherGroupEnergy();
                } else if (cachedStudent != null) {
                    increEnery = entity.getStuTotalEnergy() -
                            cachedStudent.getEnergy();
                }
            }
            // The group total is overwritten for every energy type, so the next type-1 push diffs
            // against this value.
            if (myGroup) {
                mGroupHonorGroups3v3.setMyGroupEnergy(entity.getGroupTotalEnergy());
            } else {
                mGroupHonorGroups3v3.setOtherGroupEnergy(entity.getGroupTotalEnergy());
            }
            // Returns the same student as cachedStudent, whose total is now replaced so the next
            // per-student diff starts from it.
            GroupHonorStudent honorStudent = mGroupHonorGroups3v3.getStudentInfo(entity.getStuId());
            if (honorStudent != null) {
                honorStudent.setEnergy(entity.getStuTotalEnergy());
            }
        }

        mLogtf.d("updateEneryByTcp" + " stuId=" + stuId + ",energyType=" + energyType + ",increEnery="
                + increEnery);

        if (mPager != null) {
            mPager.updateEneryByTcp(stuId, increEnery, entity.getEnergyType(), entity.getGroupId());
            // The pager also gets the pushed continue name for this student's title.
            mPager.updateTitle(stuId, continueName);
        }
    }

    /**
     * The gold increment is the pushed count minus the cached count, and the cache is then set to
     * the pushed count. For example, a cached 20 and a pushed 25 give +5. An unknown student, or
     * missing group data, gives 0 and leaves the cache alone.
     */
    @Override
    public void updateGoldByTcp(int goldcount, int stuId) {
        int increateGold = 0;
        if (mGroupHonorGroups3v3 != null) {
            GroupHonorStudent student = mGroupHonorGroups3v3.getStudentInfo(stuId);
            if (student != null) {
                increateGold = goldcount - student.getGold();
                student.setGold(goldcount);

            }
        }
        mLogtf.d("updateGoldByTcp" + " stuId=" + stuId + ",goldcount=" + goldcount + ",increateGold="
                + increateGold);
        if (mPager != null) {
            mPager.updateGoldByTcp(increateGold, stuId);
        }
    }

    /**
     * NONE before the first start() and after every close().
     */
    @Override
    public GroupSpeechConfig.GroupSpeechType getSpeechType() {
        return speechType;
    }

    /**
     * Needs the interaction id from start(), and returns without a request while it is null. Any
     * id that fails to parse, or missing student live info, throws inside the try and aborts
     * before sending. All three callbacks only log.
     */
    @Override
    public void uploadStuVoice(String voiceUrl, int gradientTime) {
        StuUploadVoiceParams uploadVoiceParams = new StuUploadVoiceParams();
        mLogtf.d("uploadStuVoice start");
        try {
            if (mInteractId == null) {
                mLogtf.d("GroupSpeechBll uploadStuVoice mInteractId" + mInteractId);
                return;
            }
            int bizId = mGetInfo.getBizId();
            // Integer.valueOf throws on a non-numeric id, which ends the method through the catch.
            int planId = Integer.valueOf(mGetInfo.getId());//直播id
            int stu_id = Integer.valueOf(mGetInfo.getStuId());//学生id
            int classId = Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId());//班级id
            uploadVoiceParams.setBizId(bizId);
            uploadVoiceParams.setPlanId(planId);
            uploadVoiceParams.setInteractionId(mInteractId);
            uploadVoiceParams.setStuId(stu_id);
            uploadVoiceParams.setClassId(classId);
            uploadVoiceParams.setVoiceUrl(voiceUrl);
            uploadVoiceParams.setVoiceDuration(gradientTime);
            mLogtf.d("GroupSpeechBll uploadStuVoiceInfo =" + uploadVoiceParams.toString());
        } catch (Exception e) {
            mLogtf.d("uploadStuVoice Exception");
            e.printStackTrace();
            return;
        }
        mGroupSpeechHttpManager.uploadStuVoiceInfo(uploadVoiceParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d(" uploadStuVoiceInfo onPmSuccess=");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("uploadStuVoiceInfo onPmFailure =" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("uploadStuVoiceInfo onPmError =" + responseEntity.getErrorMsg());
            }
        });
    }

    private void sendTcpMessage(int cmd) {
    }

    /**
     * Returns null before the pager exists, so callers must handle null.
     */
    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        if (mPager != null) {
            return mPager.getEnergyAnchorViews();
        }
        return null;
    }

    /**
     * Passes the cached group data (null before start() or a lazy fetch), the disabled-user array
     * and the smooth-mode flag to the helper, then lets the pager refresh.
     */
    @Override
    public void onTutorMonitor(final JSONArray disabledUserArray) {
        UserRTCStatusHelper.disableUserByTeacher(mContext, mGroupHonorGroups3v3, disabledUserArray, mGetInfo.isSmoothMode());
        if (mPager != null) {
            mPager.onTutorMonitor();
        }
    }

    /**
     * Reports false before the pager exists.
     */
    @Override
    public boolean isChoose() {
        return mPager != null ? mPager.isChoose() : false;
    }
}
