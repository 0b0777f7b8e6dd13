/*
 * Routes each playback interactive question to the view that can show it. loadCourseWare picks a
 * Chinese speaking pager or an AI-subjective pager from the arts flag and package attribute.
 * Otherwise it fetches the test data over HTTP, converts it to a page entity and hands it to a
 * lazily created OldFutureCourseWareBll. loadExam and loadX5Pager show exam and H5 pagers instead.
 * All pager creation and teardown is posted to the main handler. closePager, reached from a
 * pager's close, the back-confirm dialog or closeCourseWare, removes every open pager and records
 * closed exam ids so that loadExam will not reopen them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchToOtherListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.http.OldCourseWareHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.page.ChineseAiSubjectiveCoursewarePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.page.EnglishH5CoursewareX5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.page.SpeakChineseCoursewarePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.FutureCoursewareDispatcher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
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

/**
 * Acts as the LivePagerBack for the pagers it creates, so a back press inside any of them comes to
 * onBack and asks for confirmation instead of closing at once.
 */
public class OldFutureCoursewareDispatcher extends FutureCoursewareDispatcher implements LivePagerBack{
    /**
     * Holds the ids of exams closed through closePager, stored as strings. loadExam checks this
     * set and returns without showing an exam whose id is already here.
     */
    private HashSet<String> mExamAndBool = new HashSet<>();
    /**
     * Holds the URL of each H5 pager torn down by closePager.
     */
    private HashSet<String> mH5AndBool = new HashSet<>();
    /**
     * Created once per dispatcher and shared by the test fetch in getCourseWareTests and by the
     * speaking and AI-subjective pagers.
     */
    OldCourseWareHttpManager mHttpManager;
    boolean hasExam;
    /**
     * At most one pager of each kind is held at a time. Each field is null when nothing of that
     * kind is shown, and closePager returns them all to null.
     */
    EnglishH5CoursewareX5Pager h5CoursewarePager;
    ExamQuestionX5PlaybackPager examQuestionPager;
    ChineseAiSubjectiveCoursewarePager chineseAiSubjectiveCoursewarePager;
    SpeakChineseCoursewarePager speakChineseCoursewarePager;
    /**
     * Created on the first back press and reused afterwards, so closeQuestion can cancel it while
     * it is showing.
     */
    ConfirmAlertDialog alertDialog;
    /**
     * The entity from the most recent loadCourseWare or loadX5Pager call; getFutureCourseWareTest
     * reloads from it.
     */
    VideoQuestionLiveEntity detailInfo;

    public OldFutureCoursewareDispatcher(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction, LiveHttpAction liveHttpAction, Boolean isSmallWindow, LiveAndBackDebug liveAndBackDebug) {
        super(context, getInfo, liveViewAction, liveHttpAction, isSmallWindow, liveAndBackDebug);
        mHttpManager = new OldCourseWareHttpManager(liveHttpAction);
    }


    /**
     * Chooses one of three paths. A speaking or AI-subjective question opens its own pager
     * directly. Any other question waits for an asynchronous fetch, and nothing is shown until the
     * callback succeeds.
     */
    public void loadCourseWare(final VideoQuestionLiveEntity detailInfo) {
        this.detailInfo = detailInfo;
        // Cleared before loading, so the page-entity log entry written in the callback is tagged
        // with an empty interact id.
        mInteractId = "";
        hasShowQuestion = true;
        if(isChsSpeaking(detailInfo.englishH5Entity)) {
            loadSpeakChinese(detailInfo);
        }else if(isChsAiSubjective(detailInfo.englishH5Entity)){
            loadAiSubjective(detailInfo);
        } else {
            getCourseWareTests(detailInfo, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objects) {
                    // Only a NewCourseSec result is handled; any other first result type leaves
                    // the screen unchanged.
                    if (objects[0] instanceof NewCourseSec) {
                        NewCourseSec newCourseSec = (NewCourseSec) objects[0];
                        mLogtf.d("老直播回放 加载 课件");
                        // This reads the parameter, not the field, so a later loadCourseWare or
                        // loadX5Pager call made before the response arrives does not change the
                        // entity used for this request.
                        boolean englishSpeek = "1".equals(detailInfo.getIsVoice());
                        // English means the course is not arts type 1 and the package source is
                        // "2" or "4". For example, arts 0 with source "4" gives true, while arts 1
                        // with source "4" gives false.
                        boolean isEnglish = !(mGetInfo.getIsArts() == 1) && detailInfo.englishH5Entity != null && ("2".equals(detailInfo.englishH5Entity.getPackageSource())
                                || "4".equals(detailInfo.englishH5Entity.getPackageSource()));
                        CourseWarePageEntity courseWarePageEntity = TransformOldToNewUtils.transformCourseWareEntity2(newCourseSec, detailInfo, isEnglish, englishSpeek);
                        FutureCourseWareSnoLog.livePreLogEntity(mLiveAndBackDebug, mInteractId, "forture_info", courseWarePageEntity.toString());
                        // A null page list ends the load silently. An empty list, handled next,
                        // shows a toast instead.
                        if (courseWarePageEntity.getPageList() == null) {
                            return;
                        }
                        if (courseWarePageEntity.getPageList().isEmpty()) {
                            // The primary-school flag only selects the toast's style; the message
                            // is the same in both cases.
                            if (mGetInfo.isBigLivePrimarySchool()) {
                                BigLiveToast.showToast("互动题为空", true);
                            } else {
                                BigLiveToast.showToast("互动题为空", false);
                            }
                            return;
                        } else {
                            // The package attribute doubles as the loading-picture type. A null
                            // entity, null attribute or empty attribute all fall back to "0".
                            String interactLoadPic = detailInfo.englishH5Entity != null ? detailInfo.englishH5Entity.getPackageAttr() : null;
                            if (interactLoadPic == null || XesStringUtils.isEmpty(interactLoadPic)) {
                                interactLoadPic = "0";
                            }
                            // The business object is created once and reused by later loads. The
                            // cast below relies on this field holding the OldFutureCourseWareBll
                            // created here.
                            if(mFutureCourseWareBll2 == null){
                                mFutureCourseWareBll2 = new OldFutureCourseWareBll(mContext, mLiveViewAction,mGetInfo, mLiveHttpAction , mLiveAndBackDebug);
                            }
                            OldFutureCourseWareBll oldFutureCourseWareBll = (OldFutureCourseWareBll)mFutureCourseWareBll2;
                            oldFutureCourseWareBll.setDetailInfo(detailInfo);
                            oldFutureCourseWareBll.setNewCourseSec(newCourseSec);
                            // The attribute is parsed as an int, so it must be numeric. For
                            // example, "17" becomes 17, while a non-numeric value would throw
                            // NumberFormatException here.
                            mFutureCourseWareBll2.loadCourseWare(mTime, 1, courseWarePageEntity, Integer.parseInt(interactLoadPic));
                        }
                    }
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    // On failure the server message is toasted before the base class dialog is
                    // shown.
                    super.onDataFail(errStatus, failMsg);
                    XesToastUtils.showToast(failMsg);
                    showGetCourseDialog();
                }
            });
        }
    }

    /**
     * True only for arts type 0 with package attribute "19"; a null entity gives false.
     */
    private boolean isChsSpeaking(EnglishH5Entity englishH5Entity){
        return englishH5Entity!= null
                && mGetInfo.getIsArts() == 0
                && "19".equals(englishH5Entity.getPackageAttr());
    }

    /**
     * True only for arts type 2 with package attribute "17"; a null entity gives false.
     */
    private boolean isChsAiSubjective(EnglishH5Entity englishH5Entity){
        return englishH5Entity!= null
                && mGetInfo.getIsArts() == 2
                && "17".equals(englishH5Entity.getPackageAttr());
    }

    /**
     * All of the work runs inside the posted runnable, so the checks below see pager state as it
     * is on the main thread at that moment.
     */
    public void loadExam(final VideoQuestionLiveEntity detailInfo) {
        hasShowQuestion = true;

        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The pager's number is compared with the question id, so asking again for the
                // exam already on screen does nothing.
                if (examQuestionPager != null && detailInfo.id.equals(examQuestionPager.getNum())) {
                    return;
                }
                // A different exam replaces the current one: it is destroyed, its view is removed
                // and the reference is cleared.
                if (examQuestionPager != null) {
                    examQuestionPager.onDestroy();
                    mLiveViewAction.removeView(examQuestionPager.getRootView());
                    setHaveExam(false);
                }
                hasExam = true;
                // An exam closed earlier is never reopened. Because the previous pager has already
                // been removed, this call can leave no exam on screen at all.
                if (mExamAndBool.contains(detailInfo.id)) {
                    return;
                }
                examQuestionPager = new ExamQuestionX5PlaybackPager(mContext, mGetInfo.getId(), detailInfo, mGetInfo.getIsArts(), mGetInfo.getStuCouId(), OldFutureCoursewareDispatcher.this);
                examQuestionPager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                    @Override
                    public void onClose(LiveBasePager basePager) {
                        closePager();
                        // After the pagers close, playback jumps past the question and resumes.
                        // The end time is scaled by 1000 before seekTo, so an end time of 125
                        // seeks to 125000.
                        BackMediaPlayerControl mediaPlayerControl =
                                ProxUtil.getProxUtil().get(mContext, BackMediaPlayerControl.class);
                        mediaPlayerControl.seekTo(detailInfo.getvEndTime() * 1000);
                        mediaPlayerControl.start();
                    }
                });
                examQuestionPager.setQuestionOnSubmit(new QuestionOnSubmit() {
                    @Override
                    public void onSubmit(int testId, boolean hasLookAnalysis) {

                    }
                });
                mLiveViewAction.addView(examQuestionPager.getRootView());
                // setHaveExam only acts on false, so this call leaves the pager reference
                // unchanged.
                setHaveExam(true);
            }
        });

    }

    /**
     * The field is set immediately, before the runnable runs. This is the value
     * getFutureCourseWareTest and the voice branch's setDetailInfo will read.
     */
    public void loadX5Pager(final VideoQuestionEntity videoQuestionEntity, VideoQuestionLiveEntity detailInfo) {
        hasShowQuestion = true;
        this.detailInfo = detailInfo;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A voice question ("1") goes through the courseware business object. Any other
                // value opens an H5 pager directly.
                if ("1".equals(detailInfo.getIsVoice())) {
                    //语音答题
                    mLogtf.d("老直播回放 加载x5 pager 语音答题");
                    CourseWarePageEntity courseWarePageEntity = TransformOldToNewUtils.transformOldCourseWareResponseEntity(videoQuestionEntity);
                    FutureCourseWareSnoLog.livePreLogEntity(mLiveAndBackDebug, mInteractId, "forture_info", courseWarePageEntity.toString());
                    if (courseWarePageEntity.getPageList() == null) {
                        return;
                    }
                    if (courseWarePageEntity.getPageList().isEmpty()) {
                        if (mGetInfo.isBigLivePrimarySchool()) {
                            BigLiveToast.showToast("互动题为空", true);
                        } else {
                            BigLiveToast.showToast("互动题为空", false);
                        }
                        return;
                    } else {
                        // Unlike loadCourseWare, this branch reads englishH5Entity without a null
                        // check, so voice questions must carry one.
                        String interactLoadPic = detailInfo.englishH5Entity.getPackageAttr();
                        if (interactLoadPic == null || XesStringUtils.isEmpty(interactLoadPic)) {
                            interactLoadPic = "0";
                        }

                        if(mFutureCourseWareBll2 == null){
                            mFutureCourseWareBll2 = new OldFutureCourseWareBll(mContext, mLiveViewAction,mGetInfo, mLiveHttpAction , mLiveAndBackDebug);
                        }
                        ((OldFutureCourseWareBll) mFutureCourseWareBll2).setX5LoadPager(true);
                        ((OldFutureCourseWareBll) mFutureCourseWareBll2).setDetailInfo(OldFutureCoursewareDispatcher.this.detailInfo);
                        ((OldFutureCourseWareBll) mFutureCourseWareBll2).setQuestionSwitchToOtherListener(new QuestionSwitchToOtherListener() {
                            @Override
                            public void switchToOther(CourseWarePageEntity courseWarePageEntity, int arts, int packegeSource) {
                                // Falling back from voice marks the question as non-voice and
                                // re-enters loadX5Pager. The second pass then takes the H5 branch
                                // below.
                                detailInfo.setIsVoice("0");
                                loadX5Pager(videoQuestionEntity, detailInfo);
                            }
                        });
                        mFutureCourseWareBll2.loadCourseWare(mTime, 1, courseWarePageEntity, Integer.parseInt(interactLoadPic));
                    }
                } else {
                    // Any previous H5 pager is destroyed and its view removed before the new one
                    // is added.
                    if (h5CoursewarePager != null) {
                        h5CoursewarePager.onDestroy();
                        mLiveViewAction.removeView(h5CoursewarePager.getRootView());
                    }
                    h5CoursewarePager = new EnglishH5CoursewareX5Pager(mContext, detailInfo, true, mGetInfo.getId(),
                            detailInfo.id, detailInfo.englishH5Entity, detailInfo.courseware_type,
                            detailInfo.nonce, "0", mGetInfo.getIsArts(), false);
                    h5CoursewarePager.setLivePagerBack(OldFutureCoursewareDispatcher.this);
                    h5CoursewarePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                        @Override
                        public void onClose(LiveBasePager basePager) {
                            closePager();
                            BackMediaPlayerControl mediaPlayerControl =
                                    ProxUtil.getProxUtil().get(mContext, BackMediaPlayerControl.class);
                            mediaPlayerControl.seekTo(detailInfo.getvEndTime() * 1000);
                            mediaPlayerControl.start();
                        }
                    });
                    mLiveViewAction.addView(h5CoursewarePager.getRootView());
                }
            }
        });
    }

    /**
     * Replaces any existing speaking pager with a new one for this question. Its close handler
     * only calls closePager and does not move the player, unlike the exam and H5 pagers.
     */
    public void loadSpeakChinese(final VideoQuestionLiveEntity detailInfo) {
        hasShowQuestion = true;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (speakChineseCoursewarePager != null) {
                    speakChineseCoursewarePager.onDestroy();
                    mLiveViewAction.removeView(speakChineseCoursewarePager.getRootView());
                }
                speakChineseCoursewarePager = new SpeakChineseCoursewarePager(mContext, detailInfo,  mGetInfo,mGetInfo.getId(),
                        detailInfo.id, detailInfo.englishH5Entity, detailInfo.courseware_type,
                        detailInfo.nonce, mLiveViewAction);
                speakChineseCoursewarePager.setLivePagerBack(OldFutureCoursewareDispatcher.this);
                speakChineseCoursewarePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                    @Override
                    public void onClose(LiveBasePager basePager) {
                        closePager();
                    }
                });
                speakChineseCoursewarePager.setmCourseWareHttpManager(mHttpManager);
                mLiveViewAction.addView(speakChineseCoursewarePager.getRootView());
            }
        });
    }

    /**
     * Does the same as loadSpeakChinese for AI-subjective questions, and also passes the course's
     * AI URL to the pager.
     */
    public void loadAiSubjective(final VideoQuestionLiveEntity detailInfo) {
        hasShowQuestion = true;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (chineseAiSubjectiveCoursewarePager != null) {
                    chineseAiSubjectiveCoursewarePager.onDestroy();
                    mLiveViewAction.removeView(chineseAiSubjectiveCoursewarePager.getRootView());
                }
                chineseAiSubjectiveCoursewarePager = new ChineseAiSubjectiveCoursewarePager(mContext, detailInfo,  mGetInfo,mGetInfo.getId(),
                        detailInfo.id, detailInfo.englishH5Entity, detailInfo.courseware_type,
                        detailInfo.nonce, mGetInfo.getIsArts(), mGetInfo.getSubjectiveItem2AIUrl(), mLiveViewAction);
                chineseAiSubjectiveCoursewarePager.setLivePagerBack(OldFutureCoursewareDispatcher.this);
                chineseAiSubjectiveCoursewarePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                    @Override
                    public void onClose(LiveBasePager basePager) {
                        closePager();
                    }
                });
                chineseAiSubjectiveCoursewarePager.setEnglishH5CoursewareSecHttp(mHttpManager);
                mLiveViewAction.addView(chineseAiSubjectiveCoursewarePager.getRootView());
            }
        });
    }

    /**
     * Passing false clears the exam pager reference; passing true has no effect.
     */
    private void setHaveExam(boolean haveExam) {
        if (!haveExam) {
            examQuestionPager = null;
        }
    }

    /**
     * Re-runs loadCourseWare with the last stored entity, so it depends on an earlier load having
     * set detailInfo.
     */
    @Override
    public void getFutureCourseWareTest() {
        loadCourseWare(detailInfo);
    }

    /**
     * Arts type 1 questions that are not tutor questions use the id-based endpoints, with group
     * games queried by student and type. Every other question goes through the general endpoint.
     */
    public void getCourseWareTests(VideoQuestionLiveEntity entity, AbstractBusinessDataCallBack callback) {
        if (mGetInfo.getIsArts() == 1 && !entity.isTUtor()) {
            if (LiveQueConfig.isGroupGame(entity.type)) {
                mHttpManager.getGroupGameTestInfos(entity.id, mGetInfo.getStuId(), entity.type, callback);
            } else {
                mHttpManager.getTestInfos(entity.id, callback);
            }
        } else {
            String stuCouId = mGetInfo.getStudentLiveInfo().getClassId();
            // The entity is updated in place with the course's education stage before it is sent,
            // so the caller's object changes too.
            entity.setEducationstage(mGetInfo.getEducationStage());
            mHttpManager.getCourseWareTests(entity, mGetInfo.getStuId(), mGetInfo.getIsArts(), stuCouId, callback);
        }
    }

    /**
     * Any pager that registered this dispatcher lands here on a back press; nothing closes until
     * the user confirms.
     */
    @Override
    public void onBack(LiveBasePager basePager) {
        showBackDialog();
    }
    /**
     * The base class close runs first, then every pager owned by this dispatcher is removed.
     */
    @Override
    public void closeCourseWare(String interactId) {
        super.closeCourseWare(interactId);
        closePager();
    }


    /**
     * Closes the business object's courseware and dismisses a showing back dialog. Pagers held
     * here are left in place.
     */
    @Override
    protected void closeQuestion(String who) {
        if (mFutureCourseWareBll2 != null) {
            mFutureCourseWareBll2.closeCourseWare("closeQuestion");
        }
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
    }

    private void showBackDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        // The listeners are set again on each show. Confirming closes all pagers, while cancelling
        // only dismisses the dialog.
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePager();
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The message asks whether to stop answering, with cancel and confirm buttons.
        alertDialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("您正在答题，是否结束作答？", 200).showDialog();
    }

    /**
     * Posted so that teardown runs on the main thread after work already queued there, including a
     * load still waiting to add its pager.
     */
    private void closePager() {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (examQuestionPager != null) {
                    mLiveViewAction.removeView(examQuestionPager.getRootView());
                    examQuestionPager.onDestroy();
                    // The number is read after onDestroy and stored as a string, matching the id
                    // checked in loadExam.
                    mExamAndBool.add(examQuestionPager.getNum() + "");
                    setHaveExam(false);

                }
                if (h5CoursewarePager != null) {
                    // The URL is recorded before the pager is destroyed.
                    mH5AndBool.add(h5CoursewarePager.getUrl());
                    mLiveViewAction.removeView(h5CoursewarePager.getRootView());
                    h5CoursewarePager.destroy("onH5ResultClose");
                    // The shared WebView is released only when a WebViewRequest is registered for
                    // this context.
                    WebViewRequest webViewRequest = ProxUtil.getProxUtil().get(mContext, WebViewRequest.class);
                    if (webViewRequest != null) {
                        webViewRequest.releaseWebView();
                    }
                    // Clearing each reference lets the next load build a fresh pager instead of
                    // reusing a destroyed one.
                    h5CoursewarePager = null;
                }

                if (chineseAiSubjectiveCoursewarePager != null){
                    mLiveViewAction.removeView(chineseAiSubjectiveCoursewarePager.getRootView());
                    chineseAiSubjectiveCoursewarePager.closeView();
                    chineseAiSubjectiveCoursewarePager = null;
                }
                if (speakChineseCoursewarePager != null){
                    mLiveViewAction.removeView(speakChineseCoursewarePager.getRootView());
                    speakChineseCoursewarePager.closeView();
                    speakChineseCoursewarePager = null;
                }
            }
        });
    }
}
