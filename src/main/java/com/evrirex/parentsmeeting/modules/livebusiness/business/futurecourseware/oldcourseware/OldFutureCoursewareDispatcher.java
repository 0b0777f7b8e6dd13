/*
 * Shows interactive questions during video playback by routing each question to one of several
 * on-screen pagers: exam pages, H5 courseware, voice answering, Chinese speaking and AI subjective
 * Chinese pages. loadCourseWare picks the speaking or AI subjective pager from the arts flag and
 * package attribute. Otherwise it fetches test data over HTTP through getCourseWareTests and sends
 * voice questions to a voice answer object that can fall back to the non-voice path. Each load
 * method posts its view work to the main handler and destroys any pager of the same kind before
 * adding a new one. closePager tears down whichever of the four pager fields is set and records
 * closed exam numbers and H5 URLs; a back press shows a confirm dialog whose confirm button calls
 * closePager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.FutureCoursewareDispatcher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.ISwitchToOther;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.http.OldCourseWareHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page.ChineseAiSubjectiveCoursewarePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page.EnglishH5CoursewareX5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page.SpeakChineseCoursewarePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.OldVoiceanswer.OldCourseVoiceAnswerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.WebViewRequest;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.business.QuestionOnSubmit;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueConfig;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.ExamQuestionX5PlaybackPager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashSet;

import org.json.JSONObject;

public class OldFutureCoursewareDispatcher extends FutureCoursewareDispatcher implements LivePagerBack {
    /**
     * Holds the number of each exam closed through closePager; loadExam builds no pager for an id
     * found here, so a closed exam is not shown again.
     */
    private HashSet<String> mExamAndBool = new HashSet<>();
    /**
     * Collects the URL of each H5 pager as closePager tears it down.
     */
    private HashSet<String> mH5AndBool = new HashSet<>();

    ExamQuestionX5PlaybackPager examQuestionPager;
    EnglishH5CoursewareX5Pager h5CoursewarePager;
    SpeakChineseCoursewarePager speakChineseCoursewarePager;
    ChineseAiSubjectiveCoursewarePager chineseAiSubjectiveCoursewarePager;
    private OldCourseVoiceAnswerBll mOldvoiceAnswerBll;
    OldCourseWareHttpManager mHttpManager;
    /**
     * Set to true by loadExam once a load gets past the same-id check, even when the id is already
     * closed and no pager is built.
     */
    boolean hasExam;

    public OldFutureCoursewareDispatcher(Context activity, LiveGetInfo getInfo, LiveViewAction liveViewAction,
                                      LiveHttpAction liveHttpAction, Boolean onLiveInteraction,
                                      LiveAndBackDebug liveAndBackDebug) {
        super(activity,getInfo,liveViewAction,liveHttpAction,onLiveInteraction,liveAndBackDebug);
        // Built on the same HTTP action given to the base class; getCourseWareTests uses it for
        // its requests, and both Chinese pagers receive it.
        mHttpManager = new OldCourseWareHttpManager(liveHttpAction);
    }

    /**
     * The entity from the latest loadCourseWare call; the data callback reads its voice flag, and
     * getFutureCourseWareTest reloads it.
     */
    VideoQuestionLiveEntity detailInfo;

    public void loadCourseWare(final VideoQuestionLiveEntity videoQuestionLiveEntity) {
        detailInfo = videoQuestionLiveEntity;
        mInteractId = "";
        hasShowQuestion = true;
        // The two checks need different arts values (0 and 2), so at most one can match; anything
        // else goes to the HTTP fetch below.
        if (OldFutureCoursewareDispatcher.this.isChsSpeaking(videoQuestionLiveEntity.englishH5Entity)) {
            loadSpeakChinese(videoQuestionLiveEntity);
        } else if (OldFutureCoursewareDispatcher.this.isChsAiSubjective(videoQuestionLiveEntity.englishH5Entity)) {
            loadAiSubjective(videoQuestionLiveEntity);
        } else {
            getCourseWareTests(videoQuestionLiveEntity, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objects) {
                    // Only a NewCourseSec payload is handled; any other first result is ignored.
                    if (objects[0] instanceof NewCourseSec) {
                        final NewCourseSec newCourseSec = (NewCourseSec) objects[0];
                        // Reads the flag from detailInfo, not from the argument, so a later
                        // loadCourseWare call made before this response arrives changes which flag
                        // is checked.
                        if ("1".equals(detailInfo.getIsVoice())) {
                            CourseWarePageResponseEntity courseWarePageEntity = TransformOldToNewUtils.transformCourseWareResponseEntity(newCourseSec, videoQuestionLiveEntity);
                            mOldvoiceAnswerBll = new OldCourseVoiceAnswerBll(mContext, mGetInfo, mLiveViewAction, mLiveHttpAction, 3, mLiveAndBackDebug);
                            // The voice object is created fresh on each response and replaces any
                            // earlier one in the field.
                            mOldvoiceAnswerBll.pubQuestion(courseWarePageEntity, videoQuestionLiveEntity, mTime, new ISwitchToOther() {

                                @Override
                                public void switchToOther(JSONObject object, CourseWarePageResponseEntity courseWarePageResponseEntity, int pageTime, int isVoice) {
                                    // Clearing the flag before calling onDataSucess again with the
                                    // same section sends the second pass into the non-voice
                                    // branch, so the switch cannot loop.
                                    detailInfo.setIsVoice("0");
                                    onDataSucess(newCourseSec);
                                }
                            });
                        } else {
                            CourseWarePageEntity courseWarePageEntity = TransformOldToNewUtils.transformCourseWareEntity(newCourseSec);
                            if (mGetInfo.getIsArts() != 1) {
                                // Applies only when the arts flag is not 1: a package source of
                                // "2" or "4" gives source 1, any other value (for example "3" or
                                // null) gives 0.
                                courseWarePageEntity.setSource(("2".equals(videoQuestionLiveEntity.englishH5Entity.getPackageSource()) || "4".equals(videoQuestionLiveEntity.englishH5Entity.getPackageSource())) ? 1 : 0);
                            }
                            // A null page list ends the callback without any message, while an
                            // empty list shows the toast below.
                            if (courseWarePageEntity.getPageList() == null) {
                                return;
                            }
                            if (courseWarePageEntity.getPageList().isEmpty()) {
                                // The same empty-question toast is shown in both cases; only the
                                // boolean style argument changes for primary-school big live
                                // classes.
                                if (mGetInfo.isBigLivePrimarySchool()) {
                                    BigLiveToast.showToast("互动题为空", true);
                                } else {
                                    BigLiveToast.showToast("互动题为空", false);
                                }
                            } else {
                                String packageAttr = videoQuestionLiveEntity.englishH5Entity.getPackageAttr();
                                if (packageAttr != null) {
                                    XesStringUtils.isEmpty(packageAttr);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                    // Shows the server message before the base class dialog;
                    // getFutureCourseWareTest reruns the load with the stored entity.
                    XesToastUtils.showToast(failMsg);
                    showGetCourseDialog();
                }
            });
        }
    }

    /**
     * 是否语文口述题
     */
    private boolean isChsSpeaking(EnglishH5Entity englishH5Entity) {
        // A null entity yields false; otherwise the arts flag must be 0 and the package attribute
        // exactly "19".
        return englishH5Entity != null && mGetInfo.getIsArts() == 0 && "19".equals(englishH5Entity.getPackageAttr());
    }

    /**
     * 是否AI语文主观题
     */
    private boolean isChsAiSubjective(EnglishH5Entity englishH5Entity) {
        // A null entity yields false; otherwise the arts flag must be 2 and the package attribute
        // exactly "17".
        return englishH5Entity != null && mGetInfo.getIsArts() == 2 && "17".equals(englishH5Entity.getPackageAttr());
    }

    /**
     * 加载考试界面
     *
     * @param videoQuestionLiveEntity
     */
    public void loadExam(final VideoQuestionLiveEntity videoQuestionLiveEntity) {
        // The flag is set at once, while the view work runs later on the main thread.
        hasShowQuestion = true;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A request for the exam already on screen does nothing, so repeated calls for the
                // same id do not rebuild the page.
                if (examQuestionPager != null && videoQuestionLiveEntity.id.equals(examQuestionPager.getNum())) {
                    return;
                }
                // A different exam replaces the current one: it is destroyed, its view removed,
                // and the field cleared through setHaveExam.
                if (examQuestionPager != null) {
                    examQuestionPager.onDestroy();
                    mLiveViewAction.removeView(examQuestionPager.getRootView());
                    setHaveExam(false);
                }
                hasExam = true;

                if (!mExamAndBool.contains(videoQuestionLiveEntity.id)) {

                    examQuestionPager = new ExamQuestionX5PlaybackPager(mContext, mGetInfo.getId(),
                            videoQuestionLiveEntity, mGetInfo.getIsArts(), mGetInfo.getStuCouId(), OldFutureCoursewareDispatcher.this);
                    examQuestionPager.setOnPagerClose(new LiveBasePager.OnPagerClose() {

                        @Override
                        public void onClose(LiveBasePager livePager) {
                            closePager();
                            // Closing the exam resumes playback from the question's end time,
                            // multiplied by 1000 before seeking; an end time of 95 seeks to 95000.
                            BackMediaPlayerControl backMediaPlayerControl = ProxUtil.getProxUtil().get(mContext, BackMediaPlayerControl.class);
                            backMediaPlayerControl.seekTo(videoQuestionLiveEntity.getvEndTime() * 1000);
                            backMediaPlayerControl.start();
                        }
                    });
                    examQuestionPager.setQuestionOnSubmit(new QuestionOnSubmit() {
                        @Override
                        public void onSubmit(int testId, boolean isForce) {

                        }
                    });
                    mLiveViewAction.addView(examQuestionPager.getRootView());

                    setHaveExam(true);
                }
            }
        });
    }

    /**
     * 加载语音答题或H5课件界面
     *
     * @param questionEntity
     * @param videoQuestionLiveEntity
     */
    public void loadX5Pager(final VideoQuestionEntity questionEntity, final VideoQuestionLiveEntity videoQuestionLiveEntity) {
        hasShowQuestion = true;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Voice questions build no pager here; the voice object owns its own view.
                if ("1".equals(videoQuestionLiveEntity.getIsVoice())) {
                    mOldvoiceAnswerBll = new OldCourseVoiceAnswerBll(mContext, mGetInfo, mLiveViewAction, mLiveHttpAction, 3, mLiveAndBackDebug);
                    mOldvoiceAnswerBll.pubQuestion(TransformOldToNewUtils.transformOldCourseWareResponseEntity(questionEntity), videoQuestionLiveEntity, mTime, new ISwitchToOther() {
                        @Override
                        public void switchToOther(JSONObject object, CourseWarePageResponseEntity courseWarePageResponseEntity, int pageTime, int isVoice) {
                            // Clearing the flag and calling loadX5Pager again posts a second run
                            // that takes the H5 branch below.
                            videoQuestionLiveEntity.setIsVoice("0");
                            loadX5Pager(questionEntity, videoQuestionLiveEntity);
                        }
                    });
                } else {
                    // Only one H5 pager is kept; an existing one is destroyed and removed before
                    // the new one is added.
                    if (h5CoursewarePager != null) {
                        h5CoursewarePager.onDestroy();
                        mLiveViewAction.removeView(h5CoursewarePager.getRootView());
                    }
                    h5CoursewarePager = new EnglishH5CoursewareX5Pager(mContext, videoQuestionLiveEntity, true,
                            mGetInfo.getId(), videoQuestionLiveEntity.id, videoQuestionLiveEntity.englishH5Entity,
                            videoQuestionLiveEntity.courseware_type, videoQuestionLiveEntity.nonce, "0", mGetInfo.getIsArts(),
                            false);
                    // Registering this dispatcher routes the pager's back press to onBack, which
                    // asks for confirmation before closing.
                    h5CoursewarePager.setLivePagerBack(OldFutureCoursewareDispatcher.this);
                    h5CoursewarePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {

                        @Override
                        public void onClose(LiveBasePager livePager) {
                            // As with exams, closing the H5 page tears down pagers and then
                            // resumes playback at the question's end time scaled by 1000.
                            closePager();
                            BackMediaPlayerControl backMediaPlayerControl = ProxUtil.getProxUtil().get(mContext, BackMediaPlayerControl.class);
                            backMediaPlayerControl.seekTo(videoQuestionLiveEntity.getvEndTime() * 1000);
                            backMediaPlayerControl.start();
                        }
                    });
                    mLiveViewAction.addView(h5CoursewarePager.getRootView());
                }
            }
        });
    }

    /**
     * 加载语文口述题界面
     *
     * @param videoQuestionLiveEntity
     */
    public void loadSpeakChinese(final VideoQuestionLiveEntity videoQuestionLiveEntity) {
        hasShowQuestion = true;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {

                // Replaces any existing speaking pager; unlike the exam and H5 close handlers,
                // this one does not seek or restart playback.
                if (speakChineseCoursewarePager != null) {
                    speakChineseCoursewarePager.onDestroy();
                    mLiveViewAction.removeView(speakChineseCoursewarePager.getRootView());
                }
                speakChineseCoursewarePager = new SpeakChineseCoursewarePager(mContext, videoQuestionLiveEntity, mGetInfo,
                        mGetInfo.getId(), videoQuestionLiveEntity.id, videoQuestionLiveEntity.englishH5Entity,
                        videoQuestionLiveEntity.courseware_type, videoQuestionLiveEntity.nonce, mLiveViewAction);
                speakChineseCoursewarePager.setLivePagerBack(OldFutureCoursewareDispatcher.this);
                speakChineseCoursewarePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {

                    @Override
                    public void onClose(LiveBasePager livePager) {
                        closePager();
                    }
                });
                // The pager gets the shared HTTP manager rather than building its own.
                speakChineseCoursewarePager.setmCourseWareHttpManager(mHttpManager);
                mLiveViewAction.addView(speakChineseCoursewarePager.getRootView());
            }
        });
    }

    /**
     * 加载AI语文主观题界面
     *
     * @param videoQuestionLiveEntity
     */
    public void loadAiSubjective(final VideoQuestionLiveEntity videoQuestionLiveEntity) {
        hasShowQuestion = true;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {

                // The old AI subjective pager is removed and closed with closeView before a new
                // one is built with the AI URL from the live info.
                if (chineseAiSubjectiveCoursewarePager != null) {
                    mLiveViewAction.removeView(chineseAiSubjectiveCoursewarePager.getRootView());
                    chineseAiSubjectiveCoursewarePager.closeView();
                }
                chineseAiSubjectiveCoursewarePager = new ChineseAiSubjectiveCoursewarePager(mContext, videoQuestionLiveEntity, mGetInfo,
                        mGetInfo.getId(), videoQuestionLiveEntity.id, videoQuestionLiveEntity.englishH5Entity,
                        videoQuestionLiveEntity.courseware_type, videoQuestionLiveEntity.nonce, mGetInfo.getIsArts(),
                        mGetInfo.getSubjectiveItem2AIUrl(), mLiveViewAction);
                chineseAiSubjectiveCoursewarePager.setLivePagerBack(OldFutureCoursewareDispatcher.this);
                chineseAiSubjectiveCoursewarePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {

                    @Override
                    public void onClose(LiveBasePager livePager) {
                        closePager();
                    }
                });
                chineseAiSubjectiveCoursewarePager.setEnglishH5CoursewareSecHttp(mHttpManager);
                mLiveViewAction.addView(chineseAiSubjectiveCoursewarePager.getRootView());
            }
        });
    }

    /**
     * Only the false case has an effect, clearing the exam field; passing true changes nothing.
     */
    private void setHaveExam(boolean haveExam) {
        if (!haveExam) {
            examQuestionPager = null;
        }
    }


    @Override
    public void getFutureCourseWareTest() {
        // Reruns loadCourseWare with the entity stored by its last call, taking the same branch
        // choice again.
        loadCourseWare(detailInfo);
    }

    /**
     * 获取互动题
     *
     * @param entity
     * @param back
     */
    public void getCourseWareTests(VideoQuestionLiveEntity entity, AbstractBusinessDataCallBack back) {
        // Arts flag 1 with a non-tutor question uses the per-test requests, choosing group game or
        // plain test info by question type; all other cases use the courseware request.
        if (mGetInfo.getIsArts() == 1 && !entity.isTUtor()) {
            if (LiveQueConfig.isGroupGame(entity.type)) {
                mHttpManager.getGroupGameTestInfos(entity.id, mGetInfo.getStuId(), entity.type, back);
            } else {
                mHttpManager.getTestInfos(entity.id, back);
            }
        } else {
            String classid = mGetInfo.getStudentLiveInfo().getClassId();
            // The education stage is written onto the entity before the entity is passed to the
            // request.
            entity.setEducationstage(mGetInfo.getEducationStage());
            mHttpManager.getCourseWareTests(entity, mGetInfo.getStuId(), mGetInfo.getIsArts(), classid, back);
        }
    }

    @Override
    public void onBack(LiveBasePager livePager) {
        // Any pager registered through setLivePagerBack ends up here, so every back press asks
        // before closing.
        showBackDialog();
    }

    @Override
    public void closeCourseWare(String function) {
        super.closeCourseWare(function);
        closePager();
    }

    private void showBackDialog() {
        // The dialog is built on first use and reused; its listeners and texts are set again on
        // every call.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        alertDialog
                .setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Confirming closes every open pager; cancelling only records the click
                        // and leaves the question on screen.
                        closePager();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        alertDialog
                .setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        alertDialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("您正在答题，是否结束作答？", 200).showDialog();
    }

    ConfirmAlertDialog alertDialog;

    private void closePager() {
        // Runs on the main thread and checks each pager field on its own, so one call can close
        // several kinds of pager.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (examQuestionPager != null) {
                    mLiveViewAction.removeView(examQuestionPager.getRootView());
                    examQuestionPager.onDestroy();
                    // Records the number as a string, matching the id compared in loadExam, before
                    // setHaveExam clears the field.
                    mExamAndBool.add(examQuestionPager.getNum() + "");
                    setHaveExam(false);
                }
                if (h5CoursewarePager != null) {
                    // The URL is read before destroy, while the pager is still intact.
                    mH5AndBool.add(h5CoursewarePager.getUrl());
                    mLiveViewAction.removeView(h5CoursewarePager.getRootView());
                    h5CoursewarePager.destroy("onH5ResultClose");
                    // After the H5 pager is destroyed, the WebView request object found through
                    // ProxUtil, if any, releases its WebView.
                    WebViewRequest webViewRequest = ProxUtil.getProxUtil().get(mContext, WebViewRequest.class);
                    // 注销WebViewRequest，释放webview对象
                    if (null != webViewRequest) {
                        webViewRequest.releaseWebView();
                    }
                    h5CoursewarePager = null;
                }
                if (chineseAiSubjectiveCoursewarePager != null) {
                    mLiveViewAction.removeView(chineseAiSubjectiveCoursewarePager.getRootView());
                    chineseAiSubjectiveCoursewarePager.closeView();
                    // Clearing the field lets the next load build a new pager without trying to
                    // close this one twice.
                    chineseAiSubjectiveCoursewarePager = null;
                }
                if (speakChineseCoursewarePager != null) {
                    mLiveViewAction.removeView(speakChineseCoursewarePager.getRootView());
                    speakChineseCoursewarePager.closeView();
                    speakChineseCoursewarePager = null;
                }
            }
        });
    }

    @Override
    protected void closeQuestion(String function) {

    }
}
