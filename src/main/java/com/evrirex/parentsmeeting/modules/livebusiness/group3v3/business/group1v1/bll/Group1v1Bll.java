/*
 * Runs one 1v1 speech interaction inside a group class. start works out whether this student is
 * opening this interaction for the first time. It then swaps in a new pager on the main thread,
 * picked by playback versus live and by 1v6 versus 3v3, and passes it honor data and an RTC token
 * taken from the main-class action. reportSpeak sends the speech result through the HTTP manager,
 * keeps the response and the parsed entity, and shows an energy popup. closeCallback removes the
 * pager, and in live mode it waits one second and then posts either the stored result or a "not
 * published" event, depending on whether a report succeeded.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll;

import android.content.Context;
import android.text.TextUtils;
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.http.Group1V1SpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.log.GroupClass1v1Log;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager.Group1v1BasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager.Group1v1Speech1v6BackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager.Group1v1Speech1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager.Group1v1Speech3v3BackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager.Group1v1Speech3v3Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.SpringScaleInterpolator;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work that touches views is posted to LiveMainHandler. Callers can therefore invoke start, close
 * and the other actions without building views themselves.
 */
public class Group1v1Bll extends BusinessBaseBll implements Group1v1Action {
    public static final String TAG = "group3v3";
    /**
     * Holds the current pager. start replaces it, while closeCallback and onModeChange set it to
     * null, so every user checks it for null first.
     */
    private Group1v1BasePager mGroup1v1BasePager;
    private String mInteractId;
    private LiveViewAction mViewManager;
    /**
     * Holds only the most recently shown energy popup. An earlier popup is still dismissed through
     * its own local reference.
     */
    private PopupWindow popEnergy;

    /**
     * Set by cacheFirstInData on each start and read later by the posted runnable that configures
     * the pager.
     */
    private Boolean firstIn = true;
    /**
     * Playback mode picks the back pagers, skips setting the RTC action type, and never posts
     * result events on close.
     */
    private boolean isPlayBack;
    private LogToFile mLogtf;
    private LiveGetInfo mGetInfo;
    private Group1V1SpeechHttpManager mGroup1V1SpeechHttpManager;

    /**
     * The speech HTTP manager and the log file share the getInfo and TAG passed here for the whole
     * life of this object.
     */
    public Group1v1Bll(Context context, LiveViewAction viewAction, LiveHttpAction httpAction, LiveGetInfo getInfo, boolean isPlayBack) {
        super(context, viewAction, getInfo);
        mViewManager = viewAction;
        this.mGetInfo = getInfo;
        this.isPlayBack = isPlayBack;
        mLogtf = new LogToFile(context, TAG);
        mGroup1V1SpeechHttpManager = new Group1V1SpeechHttpManager(httpAction, mGetInfo);
    }

    @Override
    public void start(String interCactId) {
        // Clearing both stored results stops the previous interaction's response from being posted
        // when this one closes.
        this.mInteractId = interCactId;
        mResponseEntity = null;
        mReportSpeakEntity = null;
        // firstIn is worked out synchronously here, before the runnable that reads it is posted.
        cacheFirstInData();
        checkPermission();
    }

    private void cacheFirstInData() {
        // Only one tag is stored. Switching to another interaction and coming back therefore
        // counts as a first entry again.
        String interactStatusCache = mShareDataManager.getString(ShareDataConfig.GROUP3V3_INTERACTION_CACHE, "",
                1);
        // The tag is the live id, student id and interact id joined with no separator. For
        // example, "100", "7" and "abc" give "1007abc".
        String tagID = mGetInfo.getId() + mGetInfo.getStuId() + mInteractId;
        // A different or missing stored tag means a first entry, so the new tag is saved. A second
        // start with the same three ids then gives firstIn false.
        if (!TextUtils.equals(interactStatusCache, tagID)) {
            firstIn = true;
            mShareDataManager.put(ShareDataConfig.GROUP3V3_INTERACTION_CACHE,
                    mGetInfo.getId() + mGetInfo.getStuId() + mInteractId, 1);
        } else {
            firstIn = false;
        }
    }

    private void checkPermission() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isPlayBack) {
                    // Only live classes switch the RTC action type. Playback has no RTC session to
                    // configure.
                    RTCControler.setActionType("1v1speech");
                }
                // Without a view manager no pager is created, and the rest of the runnable is
                // skipped.
                if (mViewManager == null) {
                    return;
                }
                // The old pager's callbacks are removed and its view detached before it is
                // replaced, so two pagers are never stacked.
                if (mGroup1v1BasePager != null) {
                    if (mGroup1v1BasePager != null) {
                        mGroup1v1BasePager.removeCallbacks();
                        mViewManager.removeView(mGroup1v1BasePager.getRootView());
                    }
                    mGroup1v1BasePager = null;
                }
                // Always true at this point, because any earlier pager was set to null just above.
                if (mGroup1v1BasePager == null) {
                    if (isPlayBack) {
                        // Playback plus 1v6 gives the 1v6 back pager and playback otherwise the
                        // 3v3 back pager. Live mode uses the matching live pager in the same way.
                        if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
                            mGroup1v1BasePager = new Group1v1Speech1v6BackPager(mContext, mGetInfo);
                        } else {
                            mGroup1v1BasePager = new Group1v1Speech3v3BackPager(mContext, mGetInfo);
                        }
                    } else {
                        if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
                            mGroup1v1BasePager = new Group1v1Speech1v6Pager(mContext, mGetInfo);
                        } else {
                            mGroup1v1BasePager = new Group1v1Speech3v3Pager(mContext, mGetInfo);
                        }
                    }
                }
                // The view is attached first and configured next. start is called last, after the
                // interaction id, mode, first-in flag and honor data are all set.
                mViewManager.addView(LiveVideoLevel.LEVEL_GROUP_1V1, mGroup1v1BasePager.getRootView());
                mGroup1v1BasePager.setInteractionId(mInteractId);
                mGroup1v1BasePager.setPlayBack(isPlayBack);
                mGroup1v1BasePager.setFirstIn(firstIn);
                // If no main-class action is registered, the pager starts without honor data or an
                // RTC token.
                MainClassAction mainClassAction =  ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                if (mainClassAction != null) {
                    GroupHonorGroups3v3 groupHonorData = mainClassAction.getGroupHonorData();
                    String rtcToken = mainClassAction.getRtcToken();
                    mGroup1v1BasePager.setGroupHonorGroups3v3(groupHonorData);
                    mGroup1v1BasePager.setRtcToken(rtcToken);
                }
                mGroup1v1BasePager.start();
            }
        });
    }

    @Override
    public void moveView() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // moveView does nothing if the pager has already been torn down or was never
                // created.
                if (mGroup1v1BasePager == null) {
                    return;
                }
                mGroup1v1BasePager.showMoveView();
            }
        });
    }

    @Override
    public void close() {
        // The end log is written synchronously. The pager only closes its view here and stays
        // attached until closeCallback removes it.
        if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
            GroupClass1v1Log.end(mContext, GroupClass1v1Log.EventType_1v6);
        } else {
            GroupClass1v1Log.end(mContext, GroupClass1v1Log.EventType_3v3);
        }
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGroup1v1BasePager != null) {
                    mGroup1v1BasePager.CloseView();
                }
            }
        });
    }

    @Override
    public void closeCallback() {
        // Detaches and destroys the pager, then clears the field so later posted actions find
        // nothing to act on.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mViewManager != null && mGroup1v1BasePager != null) {
                    mViewManager.removeView(mGroup1v1BasePager.getRootView());
                }
                if (mGroup1v1BasePager != null) {
                    mGroup1v1BasePager.onDestroy();
                }
                mGroup1v1BasePager = null;
            }
        });
        // Playback stops here, so no result or "not published" event is sent.
        if (isPlayBack) {
            return;
        }
        // The fields are read when this runnable runs, not when it is posted. A report that
        // succeeds within this one second still counts as a result.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both fields are set together only by a successful reportSpeak whose response
                // carries a JSON object. start clears both again.
                if (mResponseEntity != null && mReportSpeakEntity != null) {
                    ResultDataNotifyEvent event = new ResultDataNotifyEvent();
                    event.setDelayShowResult(false);
                    event.setFlyEnergy(false);
                    event.setFlyGold(false);
                    event.setInteractId(mInteractId);
                    // The raw response JSON is forwarded as the result data, with delayed display,
                    // energy fly and gold fly all turned off.
                    event.setResultData((JSONObject) mResponseEntity.getJsonObject());
                    EventBus.getDefault().post(event);
                    // The success path logs a submit marked "Y" and then a receive for the class
                    // type.
                    if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
                        GroupClass1v1Log.submit(mContext, GroupClass1v1Log.EventType_1v6, "Y");
                    } else {
                        GroupClass1v1Log.submit(mContext, GroupClass1v1Log.EventType_3v3, "Y");
                    }
                    if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
                        GroupClass1v1Log.receive(mContext, GroupClass1v1Log.EventType_1v6);
                    } else {
                        GroupClass1v1Log.receive(mContext, GroupClass1v1Log.EventType_3v3);
                    }
                } else {
                    // With no stored result, an event is posted whose data carries pub false and
                    // the interact id. The submit log is marked "N".
                    TeacherPubFalseEvent event = new TeacherPubFalseEvent();
                    JSONObject dataJson = new JSONObject();
                    try {
                        dataJson.put("pub", false);
                        dataJson.put("interactId", mInteractId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    event.setData(dataJson);
                    event.setType(2);
                    event.setPluginId(188);
                    EventBus.getDefault().post(event);
                    if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
                        GroupClass1v1Log.submit(mContext, GroupClass1v1Log.EventType_1v6, "N");
                    } else {
                        GroupClass1v1Log.submit(mContext, GroupClass1v1Log.EventType_3v3, "N");
                    }
                }
            }
        }, 1000);
    }

    /**
     * Only destroys the pager. Unlike closeCallback, it neither removes the view nor clears the
     * field.
     */
    public void onDestroy() {
        if (mGroup1v1BasePager != null) {
            mGroup1v1BasePager.onDestroy();
        }
    }

    @Override
    public void onModeChange(String mode, String oldMode, boolean isLive) {
        // Performs the same teardown as closeCallback but posts no result events. Stored results
        // are kept until the next start.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mViewManager != null && mGroup1v1BasePager != null) {
                    mViewManager.removeView(mGroup1v1BasePager.getRootView());
                }
                if (mGroup1v1BasePager != null) {
                    mGroup1v1BasePager.onDestroy();
                }
                mGroup1v1BasePager = null;
            }
        });
    }
    /**
     * Written only in reportSpeak's success path and reset to null in start. They are read by the
     * delayed runnable in closeCallback.
     */
    ResponseEntity mResponseEntity;
    ReportSpeakEntity mReportSpeakEntity;

    @Override
    public void reportSpeak(ReportSpeakParams mReportSpeakParams, final HttpCallBack httpCallBack) {
        // isVoice is always forced to 0 before the params are logged and sent.
        mReportSpeakParams.setIsVoice(0);
        mLogtf.d("Group1v1Bll reportSpeak: " + mReportSpeakParams.toString());
        mGroup1V1SpeechHttpManager.reportSpeaking(mReportSpeakParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity httpResponseParser) throws Exception {
                // A null response or a missing JSON body stores nothing, skips the caller's
                // callback and shows no popup.
                boolean hasjsonObject = httpResponseParser != null
                        && httpResponseParser.getJsonObject() != null;
                if (hasjsonObject) {
                    // Parsing happens before the caller is notified. If the caller's onPmSuccess
                    // throws, the fields below are not updated and no popup is shown.
                    ReportSpeakEntity reportSpeakEntity = mGroup1V1SpeechHttpManager.parseReportSpeak(httpResponseParser.getJsonObject().toString(),mGetInfo);
                    if (httpCallBack != null) {
                        httpCallBack.onPmSuccess(httpResponseParser);
                    }
                    mResponseEntity = httpResponseParser;
                    mReportSpeakEntity = reportSpeakEntity;
                    showAnimAndUpdate(mReportSpeakEntity);
                    mLogtf.d("Group1v1Bll reportSpeak onPmSuccess: " + httpResponseParser.getJsonObject().toString());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Failures and errors are only logged. The stored results keep their earlier
                // values, which are null after start.
                super.onPmFailure(error, msg);
                mLogtf.d("Group1v1Bll reportSpeak onPmFailure: " + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("Group1v1Bll reportSpeak onPmError: " + (responseEntity != null ? responseEntity.getErrorMsg() : ""));
            }
        });

    }

    /**飞能量*/
    private void showAnimAndUpdate(final ReportSpeakEntity mReportSpeakEntity) {
        // No popup appears for a missing entity or for energy of zero or less.
        if (mReportSpeakEntity == null || mReportSpeakEntity.getEnergy() <= 0) {
            return;
        }
        View view = View.inflate(mContext, R.layout.dialog_group3v3_energy, null);
        final View root = view.findViewById(R.id.dialog_group3v3_energy_root);
        view.findViewById(R.id.dialog_group3v3_energy_image);
        TextView tvEnergyText = (TextView) view.findViewById(R.id.tv_group3v3_energy_text);
        // The popup is 160 by 78 dp, centered on screen, not focusable and not closed by outside
        // touches.
        int popWidth = XesDensityUtils.dp2px(160f);
        int popHeight = XesDensityUtils.dp2px(78f);
        final PopupWindow currentPop = new PopupWindow(view, popWidth, popHeight, false);
        // A later report overwrites this field. The earlier popup keeps running its own animations
        // and dismisses itself.
        popEnergy = currentPop;
        popEnergy.setOutsideTouchable(false);
        popEnergy.setFocusable(false);
        popEnergy.setContentView(view);
        // The energy is shown with a leading plus sign; for example, energy 5 displays as "+5".
        tvEnergyText.setText(String.format(Locale.getDefault(), "+%d", mReportSpeakEntity.getEnergy()));
        popEnergy.showAtLocation(view, Gravity.CENTER, 0, 0);
        // After the spring scale-in, the popup is held for 1200 ms and then faded over 600 ms.
        ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(mContext, R.anim.anim_group3v3_dialog_scale_in);
        scaleAnimation.setInterpolator(new SpringScaleInterpolator(0.4f));
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                        alphaAnimation.setDuration(600);
                        alphaAnimation.setFillAfter(true);
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // popEnergy holds only the latest popup. Each fade dismisses
                                // its own popup and clears the field only if it still holds it.
                                currentPop.dismiss();
                                if (popEnergy == currentPop) {
                                    popEnergy = null;
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        // Any scale animation still on root is cleared before the fade starts.
                        root.clearAnimation();
                        root.startAnimation(alphaAnimation);
                        // The achievement module gets the energy when the fade begins, not when
                        // the popup appears. If no provider is registered, this update is skipped.
                        IMotivateAchievementAction provide = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
                        if(provide != null) {
                            provide.updateEnergy(101, mReportSpeakEntity.getEnergy());
                        }
                    }
                }, 1200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        root.startAnimation(scaleAnimation);
        // The pager's item view updates immediately with energy and gold, without waiting for the
        // popup animation.
        if (mGroup1v1BasePager != null) {
            mGroup1v1BasePager.updateItemEnergyView(mReportSpeakEntity.getEnergy(), mReportSpeakEntity.getGold());
        }

    }
}
