/*
 * Submits homework answers and keeps each question's answer state on the device between sessions.
 * Answers, photo paths, audio paths, correctness flags, page indexes and messages go into
 * mShareDataManager under string keys built from a prefix, the plan id, the work id and the
 * question id, and the checking methods read them back. A submit first runs getCloudUploadCheck,
 * which checks local files and then either uploads them through asyncUpload or reports success
 * with no arguments. The answer JSON is then built from the question list plus any returned cloud
 * entries and posted through HomeWorkApis. After the server accepts the answers, the stored
 * answers, voice files, photos and indexes for that work are removed. The one shared instance also
 * holds a settable plan id and an in-memory bundle object.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.constant.HomeworkConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.CaptureParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.CorrectSubmitSuccessEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.CorrectTeacherVoiceEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.EnglishWordPagerEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.EnglishWordResultEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkAnswerEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkCorrectInfoEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.SubjectiveWorkEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.SubmitSuccessEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.SubscribeEventEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.VoiceScoreEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkApis;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkObjectiveHttpResponseParser;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.config.QuestionConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance serves the process through getInstance. Implementing PostLogControllerImp lets
 * every flow here report analytics through postLogController, keyed by an event number.
 */
public class PaperTestObjectiveBll extends XesCloudUploadBusiness implements PostLogControllerImp {

    /**
     * Event numbers that postLogController dispatches on. The raw numbers 1 to 4 used in the
     * failure paths go through the same switch. These are final ints with constant initializers,
     * so they can serve as case labels.
     */
    private final int LOG_EVENT_UPLOAD_CLOUD_SUCCESS = 5;

    private final int LOG_EVENT_UPLOAD_CLOUD_FAILURE = 6;

    private final int LOG_EVENT_UPLOAD_SERVER_ARGS = 7;

    private final int LOG_EVENT_UPLOAD_UNCOMMON_PICTURE = 8;

    private final int LOG_EVENT_UPLOAD_FILE_ARGS = 9;

    private final int LOG_EVENT_TAKE_PHOTO_UNFINISHED = 16;

    /**
     * Set lazily by getInstance and cleared by release(). After release the next getInstance
     * builds a fresh object, so largeBundleData and mPlanId start empty again.
     */
    private static PaperTestObjectiveBll mInstance;

    private HomeWorkObjectiveHttpResponseParser mHomeWorkObjectiveHttpResponseParser;

    private ConfirmAlertDialog noticeDialog;

    /**
     * The context argument is ignored: the instance is always built with
     * ContextManager.getContext(). The method is synchronized so two threads that both see null
     * cannot construct two instances.
     */
    public static synchronized PaperTestObjectiveBll getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PaperTestObjectiveBll(ContextManager.getContext());
        }
        return mInstance;
    }

    private PaperTestObjectiveBll(Context context) {
        super(context);
        // Only getEnglishWordTestAnswerHttpManager uses this parser, to turn its response into an
        // EnglishWordPagerEntity.
        mHomeWorkObjectiveHttpResponseParser = new HomeWorkObjectiveHttpResponseParser();
    }

    public void uploadHomeWorkObjectiveHttpManager(DataLoadEntity mDataLoadEntityMain, String stuCouId, String courseId, String outlineId,
                                                   String planId, String commitId, String workId, String message, final List<QuestionEntity> mQuestionEntityList, int isTest, String tokenId, String planType, final AbstractBusinessDataCallBack finalCallback) {
        // Start time for the elapsed milliseconds that the statistics call reports when the
        // network request fails.
        final long start = System.currentTimeMillis();
        final List<String> imgUrlArr = new ArrayList<>();

        //检查云上传
        getCloudUploadCheck(planId, workId, mQuestionEntityList, mDataLoadEntityMain, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                String answerJson;
                // An empty objData means getCloudUploadCheck found no files to upload, so the
                // payload gets empty URL fields. Otherwise objData[0] is the list of uploaded
                // entries from cloudUpload, and its cloud paths are matched to questions by
                // question id.
                if (objData.length == 0) {
                    answerJson = testInfoJsonArray(mQuestionEntityList);
                } else {
                    answerJson = testInfoJsonArray(mQuestionEntityList, (List<CloudUploadEntity>) objData[0]);
                }
                // The exact JSON sent to the server is logged first, so a rejected submit can be
                // matched with what was posted.
                postLogController(LOG_EVENT_UPLOAD_SERVER_ARGS, answerJson);
                //http 接口请求
                HomeWorkApis.getInstance(mContext).uploadHomeWorkObjectiveInfo(stuCouId, courseId, outlineId,
                        planId, commitId, workId, message, answerJson, isTest, tokenId, planType,
                        new HttpCallBack(mDataLoadEntityMain) {
                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) {
                                SubmitSuccessEntity submitSuccessEntity = JSON.parseObject(responseEntity
                                        .getJsonObject().toString(), SubmitSuccessEntity.class);
                                // The caller hears of success before local cleanup runs. If the
                                // callback throws, the stored answers, voice files and photos
                                // below stay on the device.
                                finalCallback.onDataSucess(submitSuccessEntity);
                                //用户作答信息remove
                                removeQuestionAnswer(workId, planId, mQuestionEntityList);

                                //本地音频缓存remove
                                removeCorrectVoice(mQuestionEntityList, planId, workId);

                                // Local photos are deleted only when they were uploaded in this
                                // submit, that is when objData carries the cloud list. A submit
                                // without uploads leaves image files alone.
                                if (null != objData && objData.length > 0) {
                                    //本地图片缓存remove
                                    removeTakePicture((List<CloudUploadEntity>) objData[0]);
                                }
                                //本次作答索引remove
                                mShareDataManager.remove(1, "user_homework_index_answer" + workId);
                            }

                            @Override
                            public void onPmFailure(Throwable error, String msg) {

                                // Elapsed time since the submit began. It is reported together
                                // with the audio list, the summed file sizes and the current
                                // network availability.
                                long pastTime = System.currentTimeMillis() - start;
                                UmsAgentUtil.uploadExerciseTestHomeWorkCountMethod(mContext, pastTime,
                                        UserBll.getInstance().getMyUserInfoEntity().getEnstuId(), courseId, stuCouId,
                                        outlineId, planId, workId, commitId, 1, "", imgUrlArr, getAudioUrlList(mQuestionEntityList),
                                        getImageFileSize(imgUrlArr), getAudioFileSize(getAudioUrlList(mQuestionEntityList)),
                                        NetWorkHelper.isNetworkAvailable(mContext), msg);
                                // A null or empty msg is replaced with a generic network error
                                // text, so the caller always gets something to show.
                                String errorString = TextUtils.isEmpty(msg) ? "网络连接异常，请重试" : msg;
                                finalCallback.onDataFail(1, errorString);

                                // Diagnostic map logged as event 3, which postLogController sends
                                // as the server failure debug event.
                                Map<String, String> map = new HashMap<>();
                                map.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
                                map.put("userName", UserBll.getInstance().getMyUserInfoEntity().getNickName());
                                map.put("homeworkId", workId);
                                map.put("failureMsg", msg);
                                postLogController(3, map);
                            }

                            @Override
                            public void onPmError(ResponseEntity responseEntity) {
                                // Null-safe: a missing response or a missing error message falls
                                // back to a generic server error text.
                                String errorString = (null != responseEntity && null != responseEntity.getErrorMsg())
                                        ? responseEntity.getErrorMsg() : "服务器异常，请重试";
                                finalCallback.onDataFail(1, errorString);

                                Map<String, String> map = new HashMap<>();
                                map.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
                                map.put("userName", UserBll.getInstance().getMyUserInfoEntity().getNickName());
                                map.put("homeworkId", workId);
                                map.put("failureMsg", null != responseEntity ? responseEntity.getErrorMsg() : "");
                                postLogController(3, map);
                            }
                        });
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                // On a failed file check or upload, the loading state from webDataSuccess() is
                // posted on EventBus before the failure is forwarded. The caller receives the
                // original status, for example -100 from a missing or too small file.
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(
                        mDataLoadEntityMain.webDataSuccess()));
                finalCallback.onDataFail(errStatus, failMsg);
            }
        });
    }

    /**
     * Clears every stored answer key of the given questions, then the page index and the stored
     * message. Keys come from getSpKey through deleteQuestionAnswer, so they must match the keys
     * the save methods wrote.
     */
    private void removeQuestionAnswer(String mWorkId, String mPlanId,
                                      List<QuestionEntity> mQuestionEntityList) {
        for (QuestionEntity mQuestionEntity : mQuestionEntityList) {
            // The photo key is removed for questions with sub-questions, or for any type other
            // than 3 whose is_correct is not "0". Type 3 questions lose it again in the switch
            // below, so every type 3 question is covered.
            if (mQuestionEntity.getQuestionList().size() > 0 ||
                    (3 != mQuestionEntity.getType() && !"0".equals(mQuestionEntity.getIs_correct()))) {
                //拍照key
                deleteQuestionAnswer(mPlanId, mWorkId, mQuestionEntity.getId(), "question_takephoto");
            }
            // The keys cleared depend on type. Type 1 loses the fill answers and the is_wrong
            // flag, type 2 the selection and the flag, and type 4 the audio list, the flag and the
            // voice score stats. Other types lose only what the condition above removed.
            switch (mQuestionEntity.getType()) {
                case 1:
                    //作答key
                    deleteQuestionAnswer(mPlanId, mWorkId, mQuestionEntity.getId(), "fill_use_answer");
                    //是否正确key
                    deleteQuestionAnswer(mPlanId, mWorkId, mQuestionEntity.getId(), "use_answer_iswrong");
                    break;
                case 2:
                    deleteQuestionAnswer(mPlanId, mWorkId, mQuestionEntity.getId(), "select_use_answer");
                    deleteQuestionAnswer(mPlanId, mWorkId, mQuestionEntity.getId(), "use_answer_iswrong");
                    break;
                case 3:
                    deleteQuestionAnswer(mPlanId, mWorkId, mQuestionEntity.getId(), "question_takephoto");
                    break;
                case 4:
                    deleteQuestionAnswer(mPlanId, mWorkId, mQuestionEntity.getId(), "select_user_audio");
                    deleteQuestionAnswer(mPlanId, mWorkId, mQuestionEntity.getId(), "use_answer_iswrong");
                    deleteQuestionAnswer(mPlanId, mWorkId, mQuestionEntity.getId(), "user_voice_score_stais");
                    break;
            }
        }
        // The index key here has an empty question id, e.g. "user_homework_index_answer_P_W_". The
        // message key removed is the three-part "user_message_"+workId+"_"+planId form.
        deleteHomeworkIndex(mPlanId, mWorkId);
        deleteUserMessage(mWorkId, mPlanId);
    }

    /**
     * 订正作业上传
     */
    public void uploadRevisalHomeWorkCorrectedObjectiveHttpManager(DataLoadEntity mDataLoadEntityMain, String stuCouId,
                                                                   String planId, String commitId, String workId, final List<QuestionEntity> mQuestionEntityList, final int isTest, String tokenId, String planType,
                                                                   final AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
        // Submits a corrected answer set. It uses the same check, upload and payload path as the
        // first submit but posts through uploadReduceHomeWorkObjectiveInfo. On success a chapter
        // refresh event goes out before the local state is cleared. userInfoEntity is read once up
        // front and reused in the failure statistics.
        final long start = System.currentTimeMillis();
        MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        final List<String> imgUrlArr = new ArrayList<>();
        //检查云上传
        getCloudUploadCheck(planId, workId, mQuestionEntityList, mDataLoadEntityMain, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                String answerJson;
                if (objData.length == 0) {
                    answerJson = testInfoJsonArray(mQuestionEntityList);
                } else {
                    answerJson = testInfoJsonArray(mQuestionEntityList, (List<CloudUploadEntity>) objData[0]);
                }
                postLogController(LOG_EVENT_UPLOAD_SERVER_ARGS, answerJson);
                HomeWorkApis.getInstance(mContext).uploadReduceHomeWorkObjectiveInfo(commitId, workId,
                        answerJson, isTest, tokenId, planType,
                        new HttpCallBack(mDataLoadEntityMain) {
                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) {
                                CorrectSubmitSuccessEntity entity = JSON.parseObject(responseEntity
                                        .getJsonObject().toString(), CorrectSubmitSuccessEntity.class);
                                abstractBusinessDataCallBack.onDataSucess(entity);
                                //作业作答成功刷新
                                if (isTest == HomeworkConfig.TYPE_TEST[1]) {
                                    EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoExamRefreshEvent(
                                            stuCouId, planId));
                                } else {
                                    EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent(
                                            stuCouId, planId));
                                }

                                // Photos are deleted before the stored answers here, the reverse
                                // of the first submit. Either order works because
                                // removeTakePicture uses only the cloud list, not the stored keys.
                                if (null != objData && objData.length > 0) {
                                    //本地图片缓存remove
                                    removeTakePicture((List<CloudUploadEntity>) objData[0]);
                                }
                                //用户作答信息remove
                                removeQuestionAnswer(workId, planId, mQuestionEntityList);

                                //本地音频缓存remove
                                removeCorrectVoice(mQuestionEntityList, planId, workId);
                                //本次作答索引remove
                                deleteHomeworkIndex(planId, workId);
                                mShareDataManager.remove(1, "user_homework_index_answer" + workId);
                            }

                            @Override
                            public void onPmFailure(Throwable error, String msg) {
                                String errorString = TextUtils.isEmpty(msg) ? "网络连接异常，请重试" : msg;
                                // Unlike the first submit, the caller is told before the
                                // statistics call, and no postLogController failure event is
                                // logged.
                                abstractBusinessDataCallBack.onDataFail(1, errorString);
                                long pastTime = System.currentTimeMillis() - start;
                                UmsAgentUtil.uploadExerciseReductionHomeWorkCountMethod(mContext, pastTime,
                                        userInfoEntity.getEnstuId(), commitId, workId, imgUrlArr, getAudioUrlList(mQuestionEntityList),
                                        getImageFileSize(imgUrlArr), getAudioFileSize(getAudioUrlList(mQuestionEntityList)),
                                        NetWorkHelper.isNetworkAvailable(mContext), msg);
                            }

                            @Override
                            public void onPmError(ResponseEntity responseEntity) {
                                String errorString = (null != responseEntity && null != responseEntity.getErrorMsg())
                                        ? responseEntity.getErrorMsg() : "服务器异常，请重试";
                                // Server errors are only forwarded to the caller; nothing is
                                // logged through postLogController here.
                                abstractBusinessDataCallBack.onDataFail(1, errorString);
                            }
                        });
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(
                        mDataLoadEntityMain.webDataSuccess()));
                // Always forwards status 1, so a -100 from getCloudUploadCheck reaches this caller
                // as 1. The first submit forwards errStatus instead.
                abstractBusinessDataCallBack.onDataFail(1, failMsg);
            }
        });
    }

    /**
     * Removes keys shaped "select_user_audio"+planId+questionId with no separators. This is a
     * different shape from the underscore keys that saveSelectUserAudio writes through getSpKey.
     */
    private void removeVideo(String planId, List<QuestionEntity> mQuestionEntityList) {
        //本地音频缓存remove
        for (int i = 0; i < mQuestionEntityList.size(); i++) {
            mShareDataManager.remove(1, "select_user_audio" + planId +
                    mQuestionEntityList.get(i).getId());
        }
    }

    /**
     * Returns true as soon as any question has a non-empty local image path or at least one audio
     * entry. An empty list returns false.
     */
    private boolean isVoiceAndImageUrl(List<QuestionEntity> mQuestionEntityList) {
        for (int i = 0; i < mQuestionEntityList.size(); i++) {
            if (!XesStringUtils.isEmpty(mQuestionEntityList.get(i).getLocalImageUrl())) {
                return true;
            }
            if (mQuestionEntityList.get(i).getAudioUrlList().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the local files behind each answer and decides how a submit goes on. A photo under
     * 1000 bytes fails with -100 and the question number. A missing or unusable file fails with
     * -100, releases the submit button and names a question. No files at all gives onDataSucess()
     * with no arguments. Otherwise the file diagnostics are logged and cloudUpload uploads the
     * collected entries. Only questions of type 4 or 99, and questions whose is_correct is "1",
     * are examined.
     */
    private void getCloudUploadCheck(String mPlanId, String mWordId, final List<QuestionEntity> mQuestionEntityList,
                                     DataLoadEntity mDataLoadEntityMain, final AbstractBusinessDataCallBack businessDataCallBack) {
        // entities collects the upload jobs for cloudUpload. mSubjectiveWorkEntity collects
        // per-file diagnostics that are logged on each failure and before uploading.
        final List<CloudUploadEntity> entities = new ArrayList<>();

        //上传日志
        SubjectiveWorkEntity mSubjectiveWorkEntity = new SubjectiveWorkEntity();
        mSubjectiveWorkEntity.testList = new ArrayList<SubjectiveWorkEntity.TestEntity>();
        mSubjectiveWorkEntity.stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        mSubjectiveWorkEntity.userName = UserBll.getInstance().getMyUserInfoEntity().getNickName();
        mSubjectiveWorkEntity.workId = mWordId;

        // tag marks a missing or unusable file, isMoreMin marks a photo that is too small, and
        // positon holds the 0-based index of the question whose file failed, and minPositon that
        // of the question whose photo is too small.
        boolean tag = false;
        boolean isMoreMin = false;
        int positon = 0;
        int minPositon = 0;
        for (int i = 0; i < mQuestionEntityList.size(); i++) {
            CloudUploadEntity entity = new CloudUploadEntity();
            SubjectiveWorkEntity.TestEntity testinfo = new SubjectiveWorkEntity.TestEntity();
            // Types 4 and 99 are checked through their audio paths. A question with no audio
            // entries adds nothing and does not fail the check.
            if (4 == mQuestionEntityList.get(i).getType() || 99 == mQuestionEntityList.get(i).getType()) {
                if (mQuestionEntityList.get(i).getAudioUrlList().size() > 0) {
                    for (int j = 0; j < mQuestionEntityList.get(i).getAudioUrlList().size(); j++) {
                        // An empty path, a missing file, or an existing file under 500 bytes sets
                        // tag. The break leaves only this question's audio loop, so later
                        // questions are still scanned and positon ends at the last failing
                        // question. Example: failures at 0-based 1 and 4 give "第5题" in the
                        // message.
                        if (!XesStringUtils.isEmpty(mQuestionEntityList.get(i).getAudioUrlList().get(j))) {
                            File audioFile = new File(mQuestionEntityList.get(i).getAudioUrlList().get(j));
                            if (audioFile.exists()) {
                                if (audioFile.exists() && audioFile.length() < 500) {
                                    positon = i;
                                    tag = true;
                                    break;
                                }
                            } else {
                                positon = i;
                                tag = true;
                                break;
                            }
                            // Audio jobs are type 2. Their file id is the question id, which is
                            // how testInfoJsonArray later attaches the returned URL to the
                            // question.
                            entity.setFileId(mQuestionEntityList.get(i).getQuestionId());
                            entity.setFilePath(mQuestionEntityList.get(i).getAudioUrlList().get(j));
                            entity.setType(2);
                            entity.setCloudPath(CloudDir.HOMEWORK_TEST);
                            // testId in the diagnostics is the 0-based position as a string, not
                            // the question id.
                            testinfo.testId = String.valueOf(i);
                            testinfo.localFilePath = mQuestionEntityList.get(i).getAudioUrlList().get(j);
                            testinfo.fileSize = XesFileUtils.getFileSize(testinfo.localFilePath);
                            testinfo.fileMD5 = MD5Utils.md5sum(testinfo.localFilePath);
                            mSubjectiveWorkEntity.testList.add(testinfo);
                            entities.add(entity);
                        } else {
                            positon = i;
                            tag = true;
                            break;
                        }
                    }
                }
            } else if ("1".equals(mQuestionEntityList.get(i).getIs_correct())) {
                // getTakePhotoUrl reads the stored comma-separated paths and falls back to the
                // in-memory local image path. It returns null when neither exists.
                ArrayList<String> mList = getTakePhotoUrl(mPlanId, mWordId, mQuestionEntityList.get(i));

                testinfo.testId = String.valueOf(i);
                if (!XesEmptyUtils.isEmpty(mList)) {
                    for (int j = 0; j < mList.size(); j++) {
                        CloudUploadEntity mCloudUploadEntity = new CloudUploadEntity();
                        String url = mList.get(j);
                        File file = new File(url);
                        testinfo.localFilePath = url;
                        // The file size is recorded only when the file exists. A missing file
                        // instead marks the diagnostics as broken at both entry and work level, so
                        // the logged record shows which path vanished.
                        if (!file.exists()) {
                            testinfo.isBrokenFile = true;
                            mSubjectiveWorkEntity.hasBroken = true;
                        } else {
                            testinfo.fileSize = String.valueOf(file.length());
                        }
                        // A missing photo sets tag, logs the diagnostics and stops this question's
                        // remaining photos. The outer loop goes on to later questions.
                        if (!file.exists()) {
                            tag = true;
                            positon = i;
                            mSubjectiveWorkEntity.testList.add(testinfo);
                            postLogController(LOG_EVENT_UPLOAD_FILE_ARGS, mSubjectiveWorkEntity);
                            break;
                        }
                        // An existing photo under 1000 bytes sets isMoreMin and stops this
                        // question's photos. If several questions hit this, minPositon keeps the
                        // last one scanned.
                        if (file.exists() && file.length() < 1000) {
                            isMoreMin = true;
                            minPositon = i;
                            mSubjectiveWorkEntity.testList.add(testinfo);
                            postLogController(LOG_EVENT_UPLOAD_FILE_ARGS, mSubjectiveWorkEntity);
                            break;
                        }

                        // Photo jobs are type 1, keyed by question id like the audio jobs, so
                        // several photos of one question share a file id and are joined by
                        // testInfoJsonArray.
                        mCloudUploadEntity.setFileId(mQuestionEntityList.get(i).getQuestionId());
                        mCloudUploadEntity.setFilePath(url);
                        mCloudUploadEntity.setType(1);
                        mCloudUploadEntity.setCloudPath(CloudDir.HOMEWORK_TEST);
                        testinfo.fileSize = XesFileUtils.getFileSize(file);
                        // An MD5 failure only leaves fileMD5 unset; the photo is still queued for
                        // upload.
                        try {
                            testinfo.fileMD5 = MD5Utils.md5sum(testinfo.localFilePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mSubjectiveWorkEntity.testList.add(testinfo);
                        entities.add(mCloudUploadEntity);
                    }
                } else {
                    // No stored or in-memory photo path at all: the placeholder is logged and tag
                    // is set. The break leaves the outer loop, so questions after this one are not
                    // examined.
                    testinfo.localFilePath = "path is null";
                    mSubjectiveWorkEntity.testList.add(testinfo);
                    postLogController(LOG_EVENT_UPLOAD_FILE_ARGS, mSubjectiveWorkEntity);
                    tag = true;
                    positon = i;
                    break;
                }
            }
        }
        // A too small photo takes priority over a missing file: with both flags set, only the size
        // message is shown. Example: minPositon 2 gives "第3题上传图片过小". Only the missing-file branch
        // posts releaseSubmitButton(true).
        if (isMoreMin) {
            businessDataCallBack.onDataFail(-100, String.format("第%s题上传图片过小,请重新上传", minPositon + 1));
        } else if (tag) {
            releaseSubmitButton(true);
            businessDataCallBack.onDataFail(-100, String.format("第%s题文件丢失,请重新作答", positon + 1));
        } else if (entities.size() == 0) {
            // No arguments here tells the submit callbacks to use the one-argument
            // testInfoJsonArray, which writes empty URL fields.
            businessDataCallBack.onDataSucess();
        } else {
            //客户端日志
            postLogController(LOG_EVENT_UPLOAD_FILE_ARGS, mSubjectiveWorkEntity);
            cloudUpload(entities, mDataLoadEntityMain, mWordId, businessDataCallBack);
        }

    }

    /**
     * Takes the size from available() on a freshly opened stream. It returns 0 when the file does
     * not exist or cannot be opened. An exception from close() propagates, which is why the method
     * declares throws Exception.
     */
    private long getFileSize(File file) throws Exception {
        long fileSize = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                fileSize = fis.available();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
        }
        return fileSize;
    }

    /**
     * Sums the sizes of the given paths. A path that does not exist adds 0, and a failing file is
     * printed and skipped, so the total covers only readable files.
     */
    private long getImageFileSize(List<String> imgUrlArr) {
        long fileSize = 0;
        for (int i = 0; i < imgUrlArr.size(); i++) {
            File file = new File(imgUrlArr.get(i));
            try {
                fileSize += getFileSize(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileSize;
    }

    private long getAudioFileSize(List<String> audioUrlArr) {
        long fileSize = 0;
        for (int i = 0; i < audioUrlArr.size(); i++) {
            File file = new File(audioUrlArr.get(i));
            try {
                fileSize += getFileSize(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileSize;
    }

    /**
     * Flattens every question's audio paths into one list in question order, keeping empty or
     * duplicate entries as they are.
     */
    private List<String> getAudioUrlList(List<QuestionEntity> mQuestionEntityList) {
        List<String> audioArr = new ArrayList<>();
        for (int i = 0; i < mQuestionEntityList.size(); i++) {
            for (int j = 0; j < mQuestionEntityList.get(i).getAudioUrlList().size(); j++) {
                audioArr.add(mQuestionEntityList.get(i).getAudioUrlList().get(j));
            }
        }
        return audioArr;
    }

    /**
     * Returns true, after a toast, when the answers must not be submitted yet. That happens when
     * the list is null or when any question with is_correct "0" of type 1, 2 or 4 fails its
     * checker. On that path it also releases the submit button and logs which positions were
     * unfinished.
     */
    private boolean checkUnAnswered(List<QuestionEntity> mQuestionEntityList, String mPlanId, String mWordId) {
        if (null == mQuestionEntityList) {
            XesToastUtils.showToast("答题数据异常，请重新作答");
            return true;
        }
        boolean isFinished = false;
        boolean isFillFinished = true;
        boolean isSelectFinished = true;
        boolean isVoiceFinished = true;

        List<String> arr = new ArrayList<>();
        StringBuilder fillString = new StringBuilder();
        StringBuilder selectString = new StringBuilder();
        StringBuilder voiceString = new StringBuilder();
        for (int i = 0; i < mQuestionEntityList.size(); i++) {
            if (mQuestionEntityList.get(i).getIs_correct().equals("0")) {

                // The checkers are not read-only: when a question counts as finished they also
                // write is_wrong to the entity and, for some statuses, to storage.
                if (mQuestionEntityList.get(i).getType() == 1
                        && !isAllFillBlankFinished(mQuestionEntityList.get(i), mPlanId, mWordId)) {
                    arr.add(mQuestionEntityList.get(i).getQuestionId());
                    isFillFinished = false;
                    fillString.append(i + ",");
                }
                if (mQuestionEntityList.get(i).getType() == 2
                        && !checkSelectAnswer(mQuestionEntityList.get(i), mPlanId, mWordId)) {
                    arr.add(mQuestionEntityList.get(i).getQuestionId());
                    isSelectFinished = false;
                    selectString.append(i + ",");
                }
                if (mQuestionEntityList.get(i).getType() == 4
                        && !checkVoiceAnswer(mQuestionEntityList.get(i), mPlanId, mWordId)) {
                    arr.add(mQuestionEntityList.get(i).getQuestionId());
                    isVoiceFinished = false;
                    voiceString.append(i + ",");
                }

            }
        }

        // isFinished here ends up true when something is unfinished. Every false flag also added a
        // question id to arr, so arr is non-empty whenever this is true.
        if (!isFillFinished || !isSelectFinished || !isVoiceFinished) {
            isFinished = true;
        }
        if (isFinished && arr.size() > 0) {
            // Question ids are joined by toChangeStr, e.g. ids q1 and q3 give "题目q1、q3未作答哦,请返回检查".
            XesToastUtils.showToast("题目" + toChangeStr(arr) + "未作答哦,请返回检查");
            releaseSubmitButton(true);
            HashMap<String, String> hashMap = new HashMap<>();
            // The debug values are 0-based positions with trailing commas, e.g. "0,3," when the
            // first and fourth questions are unfinished blanks.
            hashMap.put("fill", fillString.toString());
            hashMap.put("select", selectString.toString());
            hashMap.put("voice", voiceString.toString());
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "PaperTestObjectiveBll_checkUnAnswered", hashMap);
            return true;
        }
        return false;
    }

    /**
     * Reports whether one question counts as answered. With is_correct "0", types 1, 2 and 99 use
     * their checkers (which also set is_wrong) and any other type counts as finished. With
     * is_correct "1", type 4 needs at least one audio path and every other type needs stored or
     * in-memory photos. Any other is_correct value returns false.
     */
    public boolean checkAnswer(String mPlanId, String mWorkId, QuestionEntity mQuestionEntity) {
        boolean isFinished = false;
        if ("0".equals(mQuestionEntity.getIs_correct())) {
            if (mQuestionEntity.getType() == 1) {
                if (isAllFillBlankFinished(mQuestionEntity, mPlanId, mWorkId)) {
                    isFinished = true;
                }
            } else if (mQuestionEntity.getType() == 2) {
                if (checkSelectAnswer(mQuestionEntity, mPlanId, mWorkId)) {
                    isFinished = true;
                }
            } else if (mQuestionEntity.getType() == 99) {
                if (checkVoiceAnswer(mQuestionEntity, mPlanId, mWorkId)) {
                    isFinished = true;
                }
            } else {
                isFinished = true;
            }
        } else {
            if ("1".equals(mQuestionEntity.getIs_correct())) {
                if (mQuestionEntity.getType() == 4) {
                    if (mQuestionEntity.getAudioUrlList() != null && mQuestionEntity.getAudioUrlList().size() != 0) {
                        isFinished = true;
                    }
                } else {
                    ArrayList<String> takeImgPhoto = getTakePhotoUrl(mPlanId, mWorkId, mQuestionEntity);
                    if (!XesEmptyUtils.isEmpty(takeImgPhoto)) {
                        isFinished = true;
                    }
                }
            }
        }
        return isFinished;
    }

    private boolean isAllFillBlankFinished(QuestionEntity mQuestionEntity, String mPlanId, String mWordId) {
        // Finished needs enough entries in the fill map and no blank values. The answers are
        // compared with getRightAnswer in order, filling getUserAnswer along the way. When
        // finished, the result is recorded in is_wrong depending on status.
        boolean isFinished = true;  //所有的都填写完全为true  否则为false
        boolean isCorrectAnswer = true;
        int userFillBlankSize = mQuestionEntity.getUserFillBlankAnswer() == null ? 0 : mQuestionEntity.getUserFillBlankAnswer().size();
        // The fill map needs at least as many entries as both getOptionCount and
        // getQuestionBlankNum. A null map counts as size 0 and fails this, so the question is
        // unfinished.
        boolean isRotationNumberEquals = mQuestionEntity.getUserFillBlankAnswer() != null
                && userFillBlankSize >= mQuestionEntity.getOptionCount()
                && userFillBlankSize >= mQuestionEntity.getQuestionBlankNum();
        if (isRotationNumberEquals) {
            Iterator<Map.Entry<String, String>> iterator = mQuestionEntity.getUserFillBlankAnswer().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // A whitespace-only value marks the question unfinished, but the comparison below
                // still runs and still rebuilds getUserAnswer.
                if (XesStringUtils.isSpace(entry.getValue())) {
                    isFinished = false;
                    break; //这个题没有完成
                }
            }
            // The last entries of the fill map are compared with the right answers. Example: 5
            // entries and 3 right answers give index 2, so keys "3", "4" and "5" are compared with
            // right answers 0, 1 and 2.
            int index = mQuestionEntity.getUserFillBlankAnswer().size() - mQuestionEntity.getRightAnswer().size();
            if (mQuestionEntity.getUserAnswer() != null) {
                // getUserAnswer is rebuilt from the compared values in order. The loop stops at
                // the first missing or wrong value, so the list then holds only the answers before
                // it.
                mQuestionEntity.getUserAnswer().clear();
            }
            for (int j = 0; j < mQuestionEntity.getRightAnswer().size(); j++) {
                Map<String, String> map = mQuestionEntity.getUserFillBlankAnswer();
                if (TextUtils.isEmpty(map.get(String.valueOf((j + 1) + index)))) {
                    isFinished = false;
                    break;
                }
                // The user value is trimmed before checkAnswer, so surrounding spaces never make
                // an answer wrong.
                boolean answerpic = mQuestionEntity.getRightAnswer().get(j)
                        .checkAnswer(mQuestionEntity.getUserFillBlankAnswer().get(String.valueOf(((j + 1) + index))).trim());
                if (!answerpic) {
                    isCorrectAnswer = false;
                    break;
                }
                mQuestionEntity.getUserAnswer().add(mQuestionEntity.getUserFillBlankAnswer().get(String.valueOf((j + 1) + index)));
            }
        } else {
            isFinished = false;
        }
        // Status 10 writes "0" for correct or "1" for wrong both to storage and to the entity.
        // Status 1 sets only the entity. Any other status leaves is_wrong untouched.
        if (isFinished) {
            switch (mQuestionEntity.getStatus()) {
                case 10:
                    saveUserAnswerIsWrong(mPlanId, mWordId, mQuestionEntity.getId(), isCorrectAnswer ? "0" : "1");
                    mQuestionEntity.setIs_wrong(isCorrectAnswer ? "0" : "1");
                    break;
                case 1:
                    mQuestionEntity.setIs_wrong(isCorrectAnswer ? "0" : "1");
                    break;
            }
        }
        return isFinished;
    }

    /**
     * Finished means at least one selection and no empty entry. Correct also needs exactly as many
     * selections as right answers, each matched by position. Example: two right answers and one
     * selection is finished but wrong, so is_wrong becomes "1" for status 10 or 1.
     */
    private boolean checkSelectAnswer(QuestionEntity mQuestionEntity, String mPlanId, String mWordId) {
        boolean isFinished = true;
        boolean isCorrectAnswer = true;
        if (mQuestionEntity.getUserAnswer() == null || mQuestionEntity.getUserAnswer().size() <= 0) {
            isFinished = false;
        } else {
            for (int j = 0; j < mQuestionEntity.getUserAnswer().size(); j++) {
                if (TextUtils.isEmpty(mQuestionEntity.getUserAnswer().get(j)) || mQuestionEntity.getUserAnswer().size() <= 0) {
                    isFinished = false;
                    break;
                }
                boolean isPass = mQuestionEntity.getUserAnswer().size() == mQuestionEntity.getRightAnswer().size() //答案数和选择数目是否一致
                        && mQuestionEntity.getRightAnswer().get(j)
                        .checkAnswer(mQuestionEntity.getUserAnswer().get(j));
                if (!isPass) {
                    isCorrectAnswer = false;
                    break;
                }

            }
        }
        if (isFinished) {
            switch (mQuestionEntity.getStatus()) {
                case 10:
                    saveUserAnswerIsWrong(mPlanId, mWordId, mQuestionEntity.getId(), isCorrectAnswer ? "0" : "1");
                    mQuestionEntity.setIs_wrong(isCorrectAnswer ? "0" : "1");
                    break;
                case 1:
                    mQuestionEntity.setIs_wrong(isCorrectAnswer ? "0" : "1");
                    break;
            }
        }
        return isFinished;
    }

    /**
     * Finished means at least one entry and none empty. A finished voice answer is always recorded
     * as correct ("0"), in storage and on the entity, whatever its status.
     */
    private boolean checkVoiceAnswer(QuestionEntity mQuestionEntity, String mPlanId, String mWordId) {
        boolean isFinished = true;
        if (mQuestionEntity.getUserAnswer() == null || mQuestionEntity.getUserAnswer().size() <= 0) {
            isFinished = false;
        } else {
            for (int j = 0; j < mQuestionEntity.getUserAnswer().size(); j++) {
                if (TextUtils.isEmpty(mQuestionEntity.getUserAnswer().get(j))) {
                    isFinished = false;
                    break;
                }
            }
        }
        if (isFinished) {
            saveUserAnswerIsWrong(mPlanId, mWordId, mQuestionEntity.getId(), "0");
            mQuestionEntity.setIs_wrong("0");
        }
        return isFinished;
    }

    /**
     * Builds the submit payload when files were uploaded. Every question's uploaded entry whose
     * file id equals its question id is scanned. Types 4 and 99 keep the last matching URL as
     * stu_audio_url. Other questions with is_correct "1" collect all matching URLs, each new one
     * put in front: entries A then B give "B,A". With WriteMapNullValue, fields never set are
     * written as null rather than left out.
     */
    private String testInfoJsonArray(List<QuestionEntity> mQuestionEntityList, List<CloudUploadEntity> value) {
        List<HomeWorkAnswerEntity> list = new ArrayList<>();
        for (int i = 0; i < mQuestionEntityList.size(); i++) {
            HomeWorkAnswerEntity mHomeWorkAnswerEntity = new HomeWorkAnswerEntity();
            mHomeWorkAnswerEntity.test_id = mQuestionEntityList.get(i).getQuestionId();
            //格式化答案
            mHomeWorkAnswerEntity.stu_answer = setAnswer(mQuestionEntityList.get(i));

            // An empty or null is_wrong is sent as "0".
            if (!TextUtils.isEmpty(mQuestionEntityList.get(i).getIs_wrong())) {
                mHomeWorkAnswerEntity.is_wrong = mQuestionEntityList.get(i).getIs_wrong();
            } else {
                mHomeWorkAnswerEntity.is_wrong = "0";
            }

            mHomeWorkAnswerEntity.test_type = String.valueOf(mQuestionEntityList.get(i).getType());

            for (int j = 0; j < value.size(); j++) {
                if (mQuestionEntityList.get(i).getQuestionId().equals(value.get(j).getFileId())) {
                    if (4 == mQuestionEntityList.get(i).getType() || 99 == mQuestionEntityList.get(i).getType()) {
                        mHomeWorkAnswerEntity.stu_audio_url = value.get(j).getHttpFilePath();
                    } else {
                        if ("1".equals(mQuestionEntityList.get(i).getIs_correct())) {
                            if (TextUtils.isEmpty(mHomeWorkAnswerEntity.img_url)) {
                                mHomeWorkAnswerEntity.img_url = value.get(j).getHttpFilePath();
                            } else {
                                mHomeWorkAnswerEntity.img_url = value.get(j).getHttpFilePath() + "," + mHomeWorkAnswerEntity.img_url;
                            }
                        }
                    }
                }
            }

            mHomeWorkAnswerEntity.is_correct = mQuestionEntityList.get(i).getIs_correct();
            list.add(mHomeWorkAnswerEntity);
        }
        return JSON.toJSONString(list, SerializerFeature.WriteMapNullValue);
    }

    /**
     * 此方法用于：生成请求参数中需要的json串
     */
    private String testInfoJsonArray(List<QuestionEntity> mQuestionEntityList) {
        // Payload when nothing was uploaded. Both URL fields are sent as "" instead of null, so
        // every question carries them.
        List<HomeWorkAnswerEntity> list = new ArrayList<>();
        for (int i = 0; i < mQuestionEntityList.size(); i++) {
            HomeWorkAnswerEntity mHomeWorkAnswerEntity = new HomeWorkAnswerEntity();
            mHomeWorkAnswerEntity.test_id = mQuestionEntityList.get(i).getQuestionId();
            //格式化答案
            mHomeWorkAnswerEntity.stu_answer = setAnswer(mQuestionEntityList.get(i));

            if (!TextUtils.isEmpty(mQuestionEntityList.get(i).getIs_wrong())) {
                mHomeWorkAnswerEntity.is_wrong = mQuestionEntityList.get(i).getIs_wrong();
            } else {
                mHomeWorkAnswerEntity.is_wrong = "0";
            }

            mHomeWorkAnswerEntity.stu_audio_url = "";
            mHomeWorkAnswerEntity.img_url = "";
            mHomeWorkAnswerEntity.test_type = String.valueOf(mQuestionEntityList.get(i).getType());
            mHomeWorkAnswerEntity.is_correct = mQuestionEntityList.get(i).getIs_correct();
            list.add(mHomeWorkAnswerEntity);
        }
        return JSON.toJSONString(list, SerializerFeature.WriteMapNullValue);
    }


    /**
     * Type 1 with is_correct "0" returns the fill values for keys "1" to n, where n is the map
     * size: {"1":"a","2":"b"} gives ["a","b"], and a gap in the keys yields null entries. Type 2
     * with is_correct "0" returns the entity's own list. Type 99 returns only the last answer.
     * Every other case returns null, which is serialized as null.
     */
    private List<String> setAnswer(QuestionEntity mQuestionEntity) {

        if (mQuestionEntity.getType() == 1
                && mQuestionEntity.getIs_correct().equals("0")) {
            if (mQuestionEntity.getUserFillBlankAnswer() != null
                    && mQuestionEntity.getUserFillBlankAnswer().size() > 0) {
                List<String> answerList = new ArrayList<>();
                for (int i = 0; i < mQuestionEntity.getUserFillBlankAnswer().size(); i++) {
                    answerList.add(mQuestionEntity.getUserFillBlankAnswer().get(String.valueOf(i + 1)));
                }
                return answerList;
            }
        } else if (mQuestionEntity.getType() == 2 &&
                mQuestionEntity.getIs_correct().equals("0")) {
            return mQuestionEntity.getUserAnswer();
        } else if (mQuestionEntity.getType() == 99) {
            if (mQuestionEntity.getUserAnswer() != null && mQuestionEntity.getUserAnswer().size() > 0) {
                List<String> answerList = new ArrayList<>();
                answerList.add(mQuestionEntity.getUserAnswer().get(mQuestionEntity.getUserAnswer().size() - 1));
                return answerList;
            }
        }
        return null;
    }


    /**
     * 存储所有question 的作答情况
     */
    public void saveFillUserAnswer(String mPlanId, String mWordId, String mQuestionId, Map<String, String> fillUseAnswer) {
        // Example key: plan P, work W, question Q give "fill_use_answer_P_W_Q". The map is stored
        // as its JSON text.
        String key = getSpKey("fill_use_answer", mPlanId, mWordId, mQuestionId);
        mShareDataManager.put(key, JSON.toJSONString(fillUseAnswer), 1);
    }

    public Map<String, String> getFillUserAnswer(String mPlanId, String mWordId, String mQuestionId) {
        Map<String, String> resultAnswe = null;
        try {
            String key = getSpKey("fill_use_answer", mPlanId, mWordId, mQuestionId);
            String savedAnswer = mShareDataManager.getString(key, "", 1);
            if (!TextUtils.isEmpty(savedAnswer)) {
                // JSON.parse of a JSON object yields a fastjson JSONObject, which is a Map. A
                // parse failure is printed and null is returned, the same as when nothing is
                // stored.
                resultAnswe = (Map<String, String>) JSON.parse(savedAnswer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultAnswe;
    }

    public void saveSelectUserAnswer(String mPlanId, String mWordId, String mQuestionId, List<String> selectUserAnswer) {
        String key = getSpKey("select_use_answer", mPlanId, mWordId, mQuestionId);
        mShareDataManager.put(key, JSON.toJSONString(selectUserAnswer), 1);

    }

    /**
     * Joins the parts with underscores: ("select_use_answer", "P", "W", "Q") gives
     * "select_use_answer_P_W_Q". An empty question id leaves a trailing underscore.
     */
    private String getSpKey(String keyPosition, String mPlanId, String mWordId, String mQuestionId) {
        return keyPosition + "_" + mPlanId + "_" + mWordId + "_" + mQuestionId;
    }

    public List<String> getSelectUserAnswer(String mPlanId, String mWordId, String mQuestionId) {
        List<String> resultAnswe = null;
        try {
            String key = getSpKey("select_use_answer", mPlanId, mWordId, mQuestionId);
            String savedAnswer = mShareDataManager.getString(key, "", 1);
            if (!TextUtils.isEmpty(savedAnswer)) {
                resultAnswe = JSON.parseArray(savedAnswer, String.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultAnswe;
    }

    /**
     * Only the six known prefixes remove anything. Any other className maps to -1 and the call
     * does nothing, so a misspelt prefix fails without any error.
     */
    public void deleteQuestionAnswer(String mPlanId, String mWordId, String mQuestionId, String className) {
        int choice = -1;
        switch (className) {
            case "fill_use_answer":
                choice = 0;
                break;
            case "select_use_answer":
                choice = 1;
                break;
            case "select_user_audio":
                choice = 2;
                break;
            case "use_answer_iswrong":
                choice = 3;
                break;
            case "question_takephoto":
                choice = 4;
                break;
            case "user_voice_score_stais":
                choice = 5;
                break;
            default:
                break;
        }
        switch (choice) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                String key = getSpKey(className, mPlanId, mWordId, mQuestionId);
                mShareDataManager.remove(1, key);
                break;
        }
    }


    public void saveSelectUserAudio(String mPlanId, String mWordId, String mQuestionId, List<String> mAudioUrlList) {
        String key = getSpKey("select_user_audio", mPlanId, mWordId, mQuestionId);
        mShareDataManager.put(key, JSON.toJSONString(mAudioUrlList), 1);
    }

    public List<String> getSelectUserAudio(String mPlanId, String mWordId, String mQuestionId) {
        List<String> resultAnswer = null;
        try {
            String key = getSpKey("select_user_audio", mPlanId, mWordId, mQuestionId);
            String savedAnswer = mShareDataManager.getString(key, "", 1);
            if (!TextUtils.isEmpty(savedAnswer)) {
                resultAnswer = JSON.parseArray(savedAnswer, String.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultAnswer;
    }

    /**
     * 此方法用于： 保存用户作答答案 是否正确
     */
    public void saveUserAnswerIsWrong(String mPlanId, String mWordId, String mQuestionId, String isCorrect) {
        // The value is a string flag: "0" for correct and "1" for wrong, as the checkers write it.
        String key = getSpKey("use_answer_iswrong", mPlanId, mWordId, mQuestionId);
        mShareDataManager.put(key, isCorrect, 1);
    }

    public String getUserAnswerIsWrong(String mPlanId, String mWordId, String mQuestionId) {
        String key = getSpKey("use_answer_iswrong", mPlanId, mWordId, mQuestionId);
        // Returns "" when nothing was stored.
        return mShareDataManager.getString(key, "", 1);
    }

    /**
     * photoUrlArr is a comma-separated list of local paths, which getTakePhotoUrl splits back into
     * a list.
     */
    public void saveTakePhotoUrl(String mPlanId, String mWordId, String mQuestionId, String photoUrlArr) {
        String key = getSpKey("question_takephoto", mPlanId, mWordId, mQuestionId);
        mShareDataManager.put(key, photoUrlArr, 1);
    }

    /**
     * Prefers the stored paths and falls back to the in-memory local image path, logging event 16
     * when it has to. It returns null when both are empty.
     */
    public ArrayList<String> getTakePhotoUrl(String mPlanId, String mWordId, QuestionEntity questionEntity) {
        String key = getSpKey("question_takephoto", mPlanId, mWordId, questionEntity.getId());
        String savedAnswer = mShareDataManager.getString(key, "", 1);
        if (TextUtils.isEmpty(savedAnswer)) {
            if (TextUtils.isEmpty(questionEntity.getLocalImageUrl())) {
                return null;
            }
            Map<String, String> map = new HashMap<>();
            map.put("key", key);
            map.put("imageFromSp", savedAnswer);
            map.put("imageFromMemory", questionEntity.getLocalImageUrl());
            map.put("failureMsg", "image path loaded from sp is empty,but loaded from memory is not empty");
            postLogController(LOG_EVENT_TAKE_PHOTO_UNFINISHED, map);
            savedAnswer = questionEntity.getLocalImageUrl();
        }
        try {
            // Splits on commas: "a.jpg,b.jpg" gives two paths. Trailing empty parts are dropped by
            // String.split.
            ArrayList<String> takePhotoPath = new ArrayList(Arrays.asList(savedAnswer.split(",")));
            // Example: a value of just "," splits into an empty list, which is logged and still
            // returned.
            if (XesEmptyUtils.isEmpty(takePhotoPath)) {
                Map<String, String> map = new HashMap<>();
                map.put("key", key);
                map.put("imagePath", savedAnswer);
                map.put("failureMsg", "image path is not empty,but list after parsing is empty");
                postLogController(LOG_EVENT_TAKE_PHOTO_UNFINISHED, map);
            }
            return takePhotoPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The key joins "LargeBundleData" with plan, work and question ids without separators.
     */
    public void saveLargeBundleData(String mPlanId, String mWordId, String mQuestionId, String value) {
        mShareDataManager.put("LargeBundleData" + mPlanId + mWordId + mQuestionId,
                value, 1);
    }

    public String getLargeBundleData(String mPlanId, String mWordId, String mQuestionId) {
        return mShareDataManager.getString("LargeBundleData" + mPlanId + mWordId + mQuestionId, "",
                1);
    }

    public void removeLargeBundleData(String mPlanId, String mWordId, String mQuestionId) {
        mShareDataManager.remove(1,
                "LargeBundleData" + mPlanId + mWordId + mQuestionId);
    }

    /**
     * Returns the entries with status 1, made editable with photo taking on and analysis hidden.
     * The entities are changed in place, including those not returned.
     */
    public List<QuestionEntity> getQuestionCorrectionList(List<QuestionEntity> data) {
        List<QuestionEntity> mList = new ArrayList<>();
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getStatus() == 1) {
                    data.get(i).setEnableEdit(true);
                    data.get(i).setCanTakePhoto(true);
                    data.get(i).setAnalysisVisible(false);
                    mList.add(data.get(i));
                }
                // This runs after the status check, so an entry with is_correct "1" that was just
                // added ends up non-editable while keeping photo taking enabled.
                if ("1".equals(data.get(i).getIs_correct())) {
                    data.get(i).setEnableEdit(false);
                }
            }
        }
        return mList;
    }

    /**
     * Returns entries with status 12, or status 13 with is_correct "1". They are set read-only
     * with photo taking on and analysis hidden, in place on the shared entities.
     */
    public List<QuestionEntity> getQuestionRejectList(List<QuestionEntity> data) {
        List<QuestionEntity> mList = new ArrayList<>();
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getStatus() == 12 ||
                        (data.get(i).getStatus() == 13 &&
                                data.get(i).getIs_correct().equals("1"))) {
                    data.get(i).setEnableEdit(false);
                    data.get(i).setCanTakePhoto(true);
                    data.get(i).setAnalysisVisible(false);
                    mList.add(data.get(i));
                }
            }
        }
        return mList;
    }

    /**
     * Returns every entry, read-only with photo taking off. Analysis is shown only where
     * is_correct is "0".
     */
    public List<QuestionEntity> getQuestionList(List<QuestionEntity> data) {
        List<QuestionEntity> mList = new ArrayList<>();
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setEnableEdit(false);
                data.get(i).setCanTakePhoto(false);
                if ("0".equals(data.get(i).getIs_correct())) {
                    data.get(i).setAnalysisVisible(true);
                } else {
                    data.get(i).setAnalysisVisible(false);
                }
                mList.add(data.get(i));
            }
        }
        return mList;
    }

    /**
     * Two key shapes exist for the message: this two-argument form uses "user_message"+workId, and
     * the three-argument form uses "user_message_"+workId+"_"+planId. Each getter reads only its
     * matching shape.
     */
    public void saveUserMessage(String mWordId, String message) {
        mShareDataManager.put("user_message" + mWordId,
                message, 1);
    }

    public String getUserMessage(String mWordId, String mPlanId) {
        return mShareDataManager.getString("user_message_" + mWordId + "_" + mPlanId, "",
                1);
    }

    /**
     * Removes only the three-part "user_message_" key, not the two-part one.
     */
    public void deleteUserMessage(String mWordId, String mPlanId) {
        mShareDataManager.remove(1,
                "user_message_" + mWordId + "_" + mPlanId);
    }


    public void saveUserMessage(String mWordId, String mPlanId, String message) {
        mShareDataManager.put("user_message_" + mWordId + "_" + mPlanId,
                message, 1);
    }

    public String getUserMessage(String mWordId) {
        return mShareDataManager.getString("user_message" + mWordId, "",
                1);
    }

    public void saveIsShowRedPoint(String mPlanId, boolean isShow) {
        mShareDataManager.put("voice_red_point" + mPlanId,
                isShow, 1);
    }

    /**
     * false when nothing has been saved for the plan.
     */
    public boolean getIsShowRedPoint(String mPlanId) {
        return mShareDataManager.getBoolean("voice_red_point" + mPlanId, false,
                1);
    }

    /**
     * Joins with "、" between items: ["q1","q2"] gives "q1、q2", and an empty list gives "".
     */
    private String toChangeStr(List<String> arr) {
        StringBuilder stringBuffer = new StringBuilder();
        for (int i = 0; i < arr.size(); i++) {
            stringBuffer.append(arr.get(i));
            if (i != (arr.size() - 1)) {
                stringBuffer.append("、");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 获取小图地址
     */
    public static String getSmallImgUrl(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return "";
        }
        if (imgUrl.contains("http://")) {
            int position = imgUrl.lastIndexOf(".");
            String result = imgUrl.substring(position);
            String substring = imgUrl.substring(0, position);
            substring += "_1200x900" + result;
            return substring;
        }
        return imgUrl;
    }

    public void getEnglishWordTestAnswerHttpManager(DataLoadEntity mDataLoadEntityMain, String sectionId, String wordId,
                                                    String resultType, String courseId, final AbstractBusinessDataCallBack
                                                            callBack) {
        // Posts the loading state before the request. On success the parsed entity reaches the
        // callback only when isEmpty(entity, mDataLoadEntityMain) is false.
        postDataLoadEvent(mDataLoadEntityMain.beginLoading());
        HomeWorkApis.getInstance(mContext).getEnglishWordTestInfo(sectionId, wordId,
                resultType, courseId, new HttpCallBack(mDataLoadEntityMain) {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        EnglishWordPagerEntity entity = mHomeWorkObjectiveHttpResponseParser.parserEnglishWordInfo
                                (responseEntity);
                        if (!isEmpty(entity, mDataLoadEntityMain)) {
                            callBack.onDataSucess(entity);
                        }

                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // Failure and error only show a toast. The callback is never called on
                        // these paths, so the caller must not wait for onDataFail.
                        XesToastUtils.showToast(msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                    }
                });
    }

    /**
     * The key joins "voice_score", the work id and the plan id without separators. getVoiceScore
     * reads it back and defaults to 0.
     */
    public void saveVoiceScore(String worId, String mPlanId, int isCorrect) {
        mShareDataManager.put("voice_score" + worId + mPlanId,
                isCorrect, 1);
    }

    public void saveIsVoiceCount(String worId, String mPlanId, boolean isOne) {
        mShareDataManager.put("voice_count" + worId + mPlanId,
                isOne, 1);
    }

    public boolean getIsVoiceCount(String worId, String mPlanId) {
        return mShareDataManager.getBoolean("voice_count" + worId + mPlanId, false,
                1);
    }

    /**
     * Two plan ids go into this key: the field set by setPlanId (this.mPlanId) and the parameter.
     * With setPlanId("A"), saveIndexPage("B", 3) stores 3 under "user_index_answerAB".
     * getIndexPage defaults to -1.
     */
    public void saveIndexPage(String mPlanId, int index) {
        mShareDataManager.put("user_index_answer" + this.mPlanId + mPlanId,
                index, 1);
    }

    public int getIndexPage(String mPlanId) {
        return mShareDataManager.getInt("user_index_answer" + this.mPlanId + mPlanId, -1,
                1);
    }


    public void saveValidationFillAnswer(String mPlanId, boolean isRight) {
        mShareDataManager.put("validation_fill_answer" + mPlanId,
                isRight, 1);
    }

    public boolean getValidationFillAnswer(String mPlanId) {
        return mShareDataManager.getBoolean("validation_fill_answer" + mPlanId, false,
                1);
    }

    public void saveValidationSelectAnswer(String mPlanId, boolean isRight) {
        mShareDataManager.put("validation_select_answer" + mPlanId, isRight,
                1);
    }

    public boolean getValidationSelectAnswer(String mPlanId) {
        return mShareDataManager.getBoolean("validation_select_answer" + mPlanId, false,
                1);
    }

    /**
     * 此方法用于：保存用户作答答案 是否正确 针对特殊处理的词汇测练
     */
    public void saveWordUserAnswerIsWrong(String mPlanId, String mWordId, String isCorrect) {
        mShareDataManager.put("word_use_answer_iswrong" + mPlanId + mWordId,
                isCorrect, 1);
    }

    public String getWordUserAnswerIsWrong(String mPlanId, String mWordId) {
        return mShareDataManager.getString("word_use_answer_iswrong" + mPlanId + mWordId, "",
                1);
    }

    public int getVoiceScore(String worId, String mPlanId) {
        return ShareDataManager.getInstance().getInt("voice_score" + worId + mPlanId, 0,
                1);
    }

    public void removeAnswerVoiceRecord(String planId, String workId) {
        // Removes the voice score, the voice count and the page index. In the index key, mPlanId
        // is the field, because this method has no parameter of that name.
        mShareDataManager.remove(1, "voice_score" + planId + workId);
        mShareDataManager.remove(1, "voice_count" + planId + workId);
        mShareDataManager.remove(1, "user_index_answer" + mPlanId + planId);
    }

    public void removeAnswerPassTestRecord(String planId, String workId) {
        // Clears the word test flag, the word select and fill answers, the page index and both
        // validation flags for the plan.
        mShareDataManager.remove(1, "word_use_answer_iswrong" + planId + workId);
        mShareDataManager.remove(1, "word_select_use_answer" +
                this.mPlanId + planId + workId);
        mShareDataManager.remove(1, "word_fill_use_answer" +
                this.mPlanId + planId + workId);
        mShareDataManager.remove(1, "user_index_answer" + mPlanId + planId);

        mShareDataManager.remove(1, "validation_fill_answer" + planId);
        mShareDataManager.remove(1, "validation_select_answer" + planId);
    }

    /**
     * Deletes the local recording named "r"+planId+"_"+questionId+".mp3", e.g. "rP_Q.mp3", in the
     * homework voice directory, if it exists.
     */
    public void removeLocalVoice(QuestionEntity data, String mPlanId) {
        File file = XesFileUtils.createOrExistsSDCardDirForFile(QuestionConfig.homeworktestvoiceDir);
        File ff = new File(file, "r" + mPlanId + "_" + data.getId() + ".mp3");
        if (ff.exists()) {
            ff.delete();
        }
    }

    /**
     * The variant with a work id looks for "rP_W_Q.mp3". removeCorrectVoice uses this one for
     * every question after a submit.
     */
    public void removeLocalVoice(QuestionEntity data, String mPlanId, String workId) {
        File file = XesFileUtils.createOrExistsSDCardDirForFile(QuestionConfig.homeworktestvoiceDir);
        File ff = new File(file, "r" + mPlanId + "_" + workId + "_" + data.getId() + ".mp3");
        if (ff.exists()) {
            ff.delete();
        }
    }

    private void removeCorrectVoice(List<QuestionEntity> mQuestionEntityList, String planId, String workId) {
        for (QuestionEntity item : mQuestionEntityList) {
            removeLocalVoice(item, planId, workId);
        }
    }

    /**
     * Deletes only uploaded files that still exist and whose path contains "homework". Other paths
     * in the upload list are kept.
     */
    private void removeTakePicture(List<CloudUploadEntity> mList) {
        for (CloudUploadEntity mubEnity : mList) {
            if (!TextUtils.isEmpty(mubEnity.getFilePath())) {
                File filePath = new File(mubEnity.getFilePath());
                if (filePath.exists() && mubEnity.getFilePath().contains("homework")) {
                    XesFileUtils.deleteFile(filePath);
                }
            }
        }
    }

    public void saveWordSelectUserAnswer(String mWordId, String mPlanId, List<String> selectUserAnswer) {
        // The key joins the field plan id, the work id and the parameter plan id without
        // separators.
        mShareDataManager.put("word_select_use_answer" + this.mPlanId + mWordId + mPlanId,
                JSON.toJSONString(selectUserAnswer), 1);
    }

    public List<String> getWordSelectUserAnswer(String mWordId, String mPlanId) {
        List<String> resultAnswe = null;
        try {
            String savedAnswer = mShareDataManager.getString("word_select_use_answer" + this.mPlanId + mWordId + mPlanId,
                    "", 1);
            if (!TextUtils.isEmpty(savedAnswer)) {
                resultAnswe = JSON.parseArray(savedAnswer, String.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultAnswe;
    }

    public void saveWordFillUserAnswer(String mWordId, String mPlanId, Map<String, String> fillUseAnswer) {
        mShareDataManager.put("word_fill_use_answer" + this.mPlanId + mWordId + mPlanId,
                JSON.toJSONString(fillUseAnswer),
                1);
    }

    /**
     * Entries with empty values are dropped. The method always returns a map, empty when nothing
     * is stored or parsing fails, never null.
     */
    public Map<String, String> getWordFillUserAnswer(String mWordId, String mPlanId) {
        Map<String, String> resultAnswe = new HashMap<>();
        try {
            String savedAnswer = mShareDataManager.getString("word_fill_use_answer" + this.mPlanId + mWordId + mPlanId,
                    "", 1);
            if (!TextUtils.isEmpty(savedAnswer)) {
                Map<String, String> fullMap = (Map<String, String>) JSON.parse(savedAnswer);
                if (fullMap != null) {
                    Iterator<Map.Entry<String, String>> iterator = fullMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        if (!TextUtils.isEmpty(entry.getValue())) {
                            resultAnswe.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultAnswe;
    }

    public List<QuestionEntity> getErrorQuestionList(List<QuestionEntity> mQuestionEntityList) {
        // Picks the entries whose is_wrong is "1" and marks them BE_CORRECTED, read-only, with
        // analysis shown. The entities in the caller's list are changed in place.
        List<QuestionEntity> mErrorQuestionEntityList = new ArrayList<>();
        for (int i = 0; i < mQuestionEntityList.size(); i++) {
            if (mQuestionEntityList.get(i).getIs_wrong().equals("1")) {
                mQuestionEntityList.get(i).setQuestionStatus(QuestionConfig.QuestionStatus.BE_CORRECTED);
                mQuestionEntityList.get(i).setEnableEdit(false);
                mQuestionEntityList.get(i).setAnalysisVisible(true);
                mErrorQuestionEntityList.add(mQuestionEntityList.get(i));
            }
        }
        return mErrorQuestionEntityList;
    }

    /**
     * 错题数量
     */
    public int getErrorQuestionNum(List<QuestionEntity> questionEntityList) {
        // Counts is_wrong "1" with a null-safe comparison, so entries without the flag are not
        // counted.
        int errorNum = 0;
        for (int i = 0; i < questionEntityList.size(); i++) {
            if ("1".equals(questionEntityList.get(i).getIs_wrong())) {
                errorNum++;
            }
        }
        return errorNum;
    }


    //订正获取学生语音
    public String getStudentVoiceUrl(QuestionEntity questionEntity) {
        // Returns the student voice of the last correction entry, or "" when there are none.
        if (questionEntity.getHomeWorkCorrectInfoEntityList().size() > 0) {
            if (questionEntity.getHomeWorkCorrectInfoEntityList().size() > 0) {
                List<HomeWorkCorrectInfoEntity> mList = questionEntity.getHomeWorkCorrectInfoEntityList();
                return mList.get(mList.size() - 1).getStudentVoiceUrl();
            }
        }
        return "";
    }

    //老师点评集合
    public List<HomeWorkCorrectInfoEntity> getFilterTeacherVoiceUrl(List<HomeWorkCorrectInfoEntity> teacherList) {
        // Removes, in place, the entries without any voice URL and returns the same list. The i--
        // after each removal rechecks the index that the next entry moved into, so runs of empty
        // entries are all removed: with A and B empty and C not, removing A moves B to 0, and B is
        // checked next.
        if (teacherList.size() > 0) {
            for (int i = 0; i < teacherList.size(); i++) {
                if (teacherList.get(i).getMultipleVoiceUrl().size() <= 0) {
                    teacherList.remove(i);
                    i--;
                }
            }
        }
        return teacherList;
    }


    //获取老师点评数据
    public List<CorrectTeacherVoiceEntity> getTeacherVoiceUrl(List<HomeWorkCorrectInfoEntity> teacherList) {
        // Uses only the last correction entry and its first voice URL. An empty list gives an
        // empty result.
        List<CorrectTeacherVoiceEntity> voiceEntities = new ArrayList<>();
        if (teacherList.size() > 0) {
            String id = teacherList.get(teacherList.size() - 1).getCorectInfoId();
            String voiceUrl = teacherList.get(teacherList.size() - 1).getMultipleVoiceUrl()
                    .get(0).getVoiceUrl();
            CorrectTeacherVoiceEntity mCorrectTeacherVoiceEntity = new CorrectTeacherVoiceEntity();
            mCorrectTeacherVoiceEntity.setCorrectInfoId(id);
            mCorrectTeacherVoiceEntity.setTeacherVoiceUrl(voiceUrl);
            voiceEntities.add(mCorrectTeacherVoiceEntity);
        }
        return voiceEntities;
    }

    public List<CorrectTeacherVoiceEntity> getTeacherVoiceData(List<CorrectTeacherVoiceEntity>
                                                                       correctTeacherVoiceEntityList) {
        List<CorrectTeacherVoiceEntity> mNewCorrectTeacherVoice = new ArrayList<>();
        CorrectTeacherVoiceEntity entity = new CorrectTeacherVoiceEntity();
        // Builds one entry from the last element. Its name ends with size minus one, so three
        // elements give "老师点评2". An empty input gives an empty list.
        if (correctTeacherVoiceEntityList.size() > 0) {
            entity.setCorrectInfoId(correctTeacherVoiceEntityList.get(correctTeacherVoiceEntityList.size() - 1).getCorrectInfoId());
            entity.setTeacherName("老师点评" + Math.abs(correctTeacherVoiceEntityList.size() - 1));
            entity.setTeacherVoiceUrl(correctTeacherVoiceEntityList.get(correctTeacherVoiceEntityList.size() - 1).getTeacherVoiceUrl());
            mNewCorrectTeacherVoice.add(entity);
        }
        return mNewCorrectTeacherVoice;
    }

    public void saveIsShowVoiceRedPoint(String correctInfoId, String id, String voiceId, boolean isReadVoice) {
        // The flag key joins the correction id, item id and voice id without separators. The
        // getter defaults to false.
        mShareDataManager.put("correct_voice_red_point" + correctInfoId + id + voiceId,
                isReadVoice, 1);

    }

    public boolean getIsShowVoiceRedPoint(String correctInfoId, String id, String voiceId) {
        return mShareDataManager.getBoolean("correct_voice_red_point" + correctInfoId + id + voiceId,
                false, 1);
    }

    /**
     * 保存点评语音的播放次数
     */
    public void saveMyVoiceCount(String correctInfoId, String id, int voiceId, int count) {
        // Play counts are kept per correction id, item id and voice index, and default to 0 when
        // unread.
        mShareDataManager.put("correct_myvoice_count" + correctInfoId + id + voiceId,
                count, 1);
    }

    public int getMyVoiceCount(String correctInfoId, String id, int voiceId) {
        return mShareDataManager.getInt("correct_myvoice_count" + correctInfoId + id + voiceId,
                0, 1);
    }

    public void saveMyLocalVoiceCount(String correctInfoId, String id, int voiceId, int count) {
        mShareDataManager.put("correct_mylocalvoice_count" + correctInfoId + id + voiceId,
                count, 1);
    }

    public int getMyLocalVoiceCount(String correctInfoId, String id, int voiceId) {
        return mShareDataManager.getInt("correct_mylocalvoice_count" + correctInfoId + id + voiceId,
                0, 1);
    }


    public void saveCommitRecordVoiceCount(String mWordId, String mPlanId, int count, int index) {
        // Recording counts for the first submit and for the correction use separate prefixes, so
        // the two counters never share a value.
        mShareDataManager.put("commit_record_voice_count" + mWordId + mPlanId + index,
                count, 1);
    }

    public int getCommitRecordVoiceCount(String mWordId, String mPlanId, int index) {
        return mShareDataManager.getInt("commit_record_voice_count" + mWordId + mPlanId + index,
                0, 1);
    }

    public void saveReduceRecordVoiceCount(String mWordId, String mPlanId, int count, int index) {
        mShareDataManager.put("reduce_record_voice_count" + mWordId + mPlanId + index,
                count, 1);
    }


    public int getReduceRecordVoiceCount(String mWordId, String mPlanId, int index) {
        return mShareDataManager.getInt("reduce_record_voice_count" + mWordId + mPlanId + index,
                0, 1);
    }

    /**
     * 此方法用于：保存用户词汇作答的情况
     */
    public void saveEnglishWordResultEntity(EnglishWordResultEntity entity, String mWordId, String mPlanId, String typeId) {
        // The entity is stored through saveCacheGsonEntity under the work id, plan id and type id
        // joined without separators.
        mShareDataManager.saveCacheGsonEntity(entity, "result_page_entity" + mWordId + mPlanId + typeId,
                1);
    }

    public void removeAnswerPassTestRecord(String planId, String workId, String typeId) {
        mShareDataManager.remove(1, "result_page_entity" + planId +
                workId + typeId);
    }

    /**
     * 保存当前作业答题的页数
     */
    public void saveHomeWorkIndexPage(String planId, String workId, int which) {
        // Example key: plan P, work W give "user_homework_index_answer_P_W_", because the question
        // id is empty. getHomeWorkIndexPage returns -1 when nothing is saved.
        String key = getSpKey("user_homework_index_answer", planId, workId, "");
        mShareDataManager.put(key, which, 1);
    }

    /**
     * 获取当前作业答题的页数
     */
    public int getHomeWorkIndexPage(String planId, String workId) {
        String key = getSpKey("user_homework_index_answer", planId, workId, "");
        return mShareDataManager.getInt(key, -1, 1);
    }

    /**
     * 删除当前作业答题的页数
     */
    public void deleteHomeworkIndex(String planId, String workId) {
        String key = getSpKey("user_homework_index_answer", planId, workId, "");
        mShareDataManager.remove(1, key);
    }

    /**
     * Keeps the total, fluency and pronunciation scores. Nothing is stored when the fluency or the
     * pronunciation score is 0, so an earlier stored result stays in place.
     */
    public void setScoreControll(String planId, String workId, String questionId, ResultEntityDelegate entity) {
        Gson mGson = new Gson();
        VoiceScoreEntity mVoiceScoreEntity = new VoiceScoreEntity();
        mVoiceScoreEntity.setTopScore(entity.getScore());
        mVoiceScoreEntity.setCoherentNum(entity.getFluencyScore());
        mVoiceScoreEntity.setSatisfied(entity.getPronScore());
        if (entity.getFluencyScore() == 0 || entity.getPronScore() == 0) {
            return;
        } else {
            saveVoiceScoreStais(planId, workId, questionId, mVoiceScoreEntity);
        }
    }

    public VoiceScoreEntity getScoreControll(String planId, String workId, String questionId) {
        // The stored JSON text is parsed with Gson. null comes back when getCacheEntitya returns
        // null.
        String voiceScoreStais = getVoiceScoreStais(planId, workId, questionId);
        if (voiceScoreStais != null) {
            Gson mGson = new Gson();
            return mGson.fromJson(voiceScoreStais, VoiceScoreEntity.class);
        }
        return null;
    }

    private void saveVoiceScoreStais(String mPlanId, String mWordId, String mQuestionId, VoiceScoreEntity voiceScoreStais) {
        String key = getSpKey("user_voice_score_stais", mPlanId, mWordId, mQuestionId);
        mShareDataManager.saveCacheGsonEntity(voiceScoreStais, key, 1);
    }

    private String getVoiceScoreStais(String mPlanId, String mWordId, String mQuestionId) {
        String key = getSpKey("user_voice_score_stais", mPlanId, mWordId, mQuestionId);
        return mShareDataManager.getCacheEntitya(VoiceScoreEntity.class, key, 1);
    }

    /**
     * Tells whether a later page exists. With is_correct "0", only types 1, 2 and 4 can advance;
     * with "1", any type can. Example: five questions and index 3 give true, index 4 gives false.
     * Other is_correct values always return false.
     */
    public boolean isNextPageControl(List<QuestionEntity> mQuestionEntityList, int index, int type) {
        if ("0".equals(mQuestionEntityList.get(index).getIs_correct())) {
            return type == 1 ? index < (mQuestionEntityList.size() - 1) :
                    type == 2 ? index < (mQuestionEntityList.size() - 1) :
                            type == 4 ? index < (mQuestionEntityList.size() - 1) : false;
        } else if ("1".equals(mQuestionEntityList.get(index).getIs_correct())) {
            return index < (mQuestionEntityList.size() - 1);
        }

        return false;
    }


    private void releaseSubmitButton(boolean isAllow) {
        // Posts a "submit" SubscribeEventEntity on EventBus with data.b set to the given flag. The
        // submit screen is expected to subscribe to it.
        SubscribeEventEntity entity = new SubscribeEventEntity();
        if (null == entity.data) {
            entity.data = new SubscribeEventEntity.EventData();
        }
        entity.event = "submit";
        entity.data.b = isAllow;
        EventBus.getDefault().post(entity);
    }

    /**
     * 检测上传图片是否损坏
     */
    private boolean checkPictureBroken(List<CloudUploadEntity> mList, DataLoadEntity mDataLoadEntityMain,
                                       String mWordId, AbstractBusinessDataCallBack businessDataCallBack) {
        // The testIndex passed on is the 1-based position of the entry in mList.
        for (int i = 0; i < mList.size(); i++) {
            CloudUploadEntity cloudUploadEntity = mList.get(i);
            if (cloudUploadEntity.getType() == 1) {
                Bitmap bitmap = BitmapFactory.decodeFile(cloudUploadEntity.getFilePath());
                try {
                    XesImageUtils.imageBroken(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                showNoticeDialog(mList, i + 1, mDataLoadEntityMain, mWordId, businessDataCallBack);
                return true;
            }
        }
        return false;
    }

    /**
     * 文件云上传
     */
    private void cloudUpload(final List<CloudUploadEntity> mList, final DataLoadEntity mDataLoadEntityMain,
                             final String mWordId, final AbstractBusinessDataCallBack businessDataCallBack) {
        // Posts the loading state and sets loading status 5 before the upload starts. Progress
        // then updates the tip as, for example, "已上传40%".
        postDataLoadEvent(mDataLoadEntityMain.beginLoading());
        mDataLoadEntityMain.setCurrentLoadingStatus(5);
        asyncUpload(mList, new XesStsUploadListener() {

            // Guards against a repeated onSuccess, so the submit callback, and with it the server
            // post, runs at most once for this upload.
            private boolean hasCallback = false;

            @Override
            public void onProgress(XesCloudResult result, int currentProgress) {

                String tip = String.format("%s%s%s", "已上传", currentProgress, "%");
                BaseBll.postDataLoadEvent(mDataLoadEntityMain.setProgressTip(tip));

            }

            @Override
            public void onSuccess(XesCloudResult result) {
                if (hasCallback) {
                    return;
                }
                hasCallback = true;
                String tip = "提交中...";
                BaseBll.postDataLoadEvent(mDataLoadEntityMain.setProgressTip(tip));

                // This list becomes objData[0] in the submit callbacks, where each entry's file id
                // is matched to a question id.
                List<CloudUploadEntity> entities = result.getHttpPathList();

                postLogController(LOG_EVENT_UPLOAD_CLOUD_SUCCESS, result);
                businessDataCallBack.onDataSucess(entities);
            }

            @Override
            public void onError(XesCloudResult result) {
                // An upload error reaches the caller as status 1. It is logged as event 2 with the
                // work id.
                businessDataCallBack.onDataFail(1, "文件上传失败，请重试");

                Map<String, String> map = new HashMap<>();
                map.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
                map.put("nickName", UserBll.getInstance().getMyUserInfoEntity().getNickName());
                map.put("homeworkId", mWordId);
                map.put("failureMsg", result.getErrorMsg());
                postLogController(2, map);
            }
        });
    }

    public void uploadNoteImage(List<String> localImages, String id, DataLoadEntity mDataLoadEntityMain, final AbstractBusinessDataCallBack businessDataCallBack) {
        // A null or empty list returns without calling the callback at all. Each image becomes a
        // type 1 job under the same file id.
        if (XesEmptyUtils.isEmpty(localImages)) {
            return;
        }
        List<CloudUploadEntity> entityList = new ArrayList<>();
        for (int i = 0; i < localImages.size(); i++) {
            CloudUploadEntity entity = new CloudUploadEntity();
            String url = localImages.get(i);
            entity.setFileId(id);
            entity.setFilePath(url);
            entity.setType(1);
            entity.setCloudPath(CloudDir.STUDY_NOTE);
            entityList.add(entity);
        }

        if (entityList.size() == 0) {
            businessDataCallBack.onDataSucess();
        } else {
            noteCloudUpload(entityList, mDataLoadEntityMain, id, businessDataCallBack);
        }

    }

    /**
     * 提交打卡的图片
     */
    public void uploadNoteImage(List<String> localImages, CaptureParams captureParams, DataLoadEntity mDataLoadEntityMain, final AbstractBusinessDataCallBack businessDataCallBack) {
        // Same as the variant above, but the file id comes from captureParams and the images go to
        // the clock-in cloud directory.
        if (XesEmptyUtils.isEmpty(localImages)) {
            return;
        }
        List<CloudUploadEntity> entityList = new ArrayList<>();
        for (int i = 0; i < localImages.size(); i++) {
            CloudUploadEntity entity = new CloudUploadEntity();
            String url = localImages.get(i);
            entity.setFileId(captureParams.getItem_id());
            entity.setFilePath(url);
            entity.setType(1);
            entity.setCloudPath(CloudDir.CLOCK_STUDY);
            entityList.add(entity);
        }

        if (entityList.size() == 0) {
            businessDataCallBack.onDataSucess();
        } else {
            noteCloudUpload(entityList, mDataLoadEntityMain, captureParams.getItem_id(), businessDataCallBack);
        }
    }


    /**
     * Matches cloudUpload, except that the failure log carries the given id under "planId" instead
     * of "homeworkId".
     */
    private void noteCloudUpload(final List<CloudUploadEntity> mList, final DataLoadEntity mDataLoadEntityMain,
                                 final String planId, final AbstractBusinessDataCallBack businessDataCallBack) {
        postDataLoadEvent(mDataLoadEntityMain.beginLoading());
        mDataLoadEntityMain.setCurrentLoadingStatus(5);
        asyncUpload(mList, new XesStsUploadListener() {
            private boolean hasCallback = false;

            @Override
            public void onProgress(XesCloudResult result, int currentProgress) {

                String tip = String.format("%s%s%s", "已上传", currentProgress, "%");
                BaseBll.postDataLoadEvent(mDataLoadEntityMain.setProgressTip(tip));

            }

            @Override
            public void onSuccess(XesCloudResult result) {
                if (hasCallback) {
                    return;
                }
                hasCallback = true;
                String tip = "提交中...";
                BaseBll.postDataLoadEvent(mDataLoadEntityMain.setProgressTip(tip));

                List<CloudUploadEntity> entities = result.getHttpPathList();
                postLogController(LOG_EVENT_UPLOAD_CLOUD_SUCCESS, result);
                businessDataCallBack.onDataSucess(entities);
            }

            @Override
            public void onError(XesCloudResult result) {
                businessDataCallBack.onDataFail(1, "文件上传失败，请重试");

                Map<String, String> map = new HashMap<>();
                map.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
                map.put("nickName", UserBll.getInstance().getMyUserInfoEntity().getNickName());
                map.put("planId", planId);
                map.put("failureMsg", result.getErrorMsg());
                postLogController(2, map);
            }
        });
    }

    private void showNoticeDialog(final List<CloudUploadEntity> pictureList, final int testIndex,
                                  final DataLoadEntity mDataLoadEntityMain, final String workId,
                                  final AbstractBusinessDataCallBack businessDataCallBack) {
        // Built on the application context. The message carries the 1-based number of the picture.
        noticeDialog = new ConfirmAlertDialog(ContextManager.getContext(), ContextManager.getApplication(), false,
                6);
        noticeDialog
                .initInfo(String.format("系统检测到你的第%s张图片损坏，可能影响老师批改，点击确认继续上传，点击取消返回重新上传", testIndex), 6);
        noticeDialog.setCancelShowText("取消");
        noticeDialog.setVerifyShowText("确定");
        // Confirming logs the picture path and uploads the same list again through cloudUpload,
        // skipping getCloudUploadCheck.
        noticeDialog.setVerifyBtnListener(v -> {
            Map<String, String> map = new HashMap<>(10);
            map.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            map.put("workId", workId);
            if ((testIndex >= 1)
                    && pictureList.get(testIndex - 1).getType() == 1) {
                map.put("unCommonFilePath", pictureList.get(testIndex - 1).getFilePath());
            }
            postLogController(LOG_EVENT_UPLOAD_UNCOMMON_PICTURE, map);
            cloudUpload(pictureList, mDataLoadEntityMain, workId, businessDataCallBack);
        });
        // Cancelling closes the dialog and reports status 0, so the caller can tell this choice
        // apart from upload failures, which use 1.
        noticeDialog.setCancelBtnListener(v -> {
            noticeDialog.cancelDialog();
            businessDataCallBack.onDataFail(0, "图片损坏");
        });
        noticeDialog.showDialog();
    }

    /**
     * In-memory bundle shared through the singleton, separate from the stored LargeBundleData
     * keys. It is lost when release() drops the instance.
     */
    private Object largeBundleData;

    /**
     * 获取内存数据
     */
    public Object getLargeBundleData(Object o) {
        // The argument is ignored; the last object saved is returned, or null.
        return largeBundleData;
    }

    /**
     * 保存数据到bll
     */
    public void saveLargeBundleData(Object o) {
        largeBundleData = o;
    }

    public void removeLargeBundleData() {
        largeBundleData = null;
    }


    /**
     * 作业缓存数据路径
     */
    public String getHomeworkCacheDataPath(String cacheDataKey) {
        // Creates the cache directory when it is missing, then appends the key: "abc" gives the
        // cache directory path followed by "/abc".
        String dir = getHomeworkCacheDataDir();
        File mFile = new File(dir);
        if (!mFile.exists() && !mFile.isDirectory()) {
            mFile.mkdirs();
        }
        return dir + File.separator + cacheDataKey;
    }

    public String getHomeworkCacheDataDir() {
        // The directory sits under the external storage root at
        // parentsmeeting/homework/homeworkDataCache.
        String dir = Environment.getExternalStorageDirectory() + File.separator
                + "parentsmeeting" + File.separator + "homework" + File.separator + "homeworkDataCache";
        return dir;
    }

    /**
     * 删除作业缓存目录
     */
    public void clearHomeworkCacheDataDir() {
        String dir = getHomeworkCacheDataDir();
        XesFileUtils.deleteDir(dir);
    }


    @Override
    public void postLogController(int type, Object o) {
        // Sends each event type to its own debug event name. A payload of the wrong kind is
        // dropped without any error, for example a non-String with event 7. Only event 5
        // serializes any object as JSON.
        switch (type) {
            case LOG_EVENT_UPLOAD_CLOUD_SUCCESS:
                UmsAgentManager.umsAgentDebug(mContext, "post_upload_cloud_success",
                        JSON.toJSONString(o));
                break;
            case LOG_EVENT_TAKE_PHOTO_UNFINISHED:
                if (o instanceof Map) {
                    UmsAgentManager.umsAgentDebug(mContext, "homeworkpapertest_take_photo_unfinished",
                            (Map<String, String>) o);
                }
                break;
            case LOG_EVENT_UPLOAD_SERVER_ARGS:
                if (o instanceof String) {
                    UmsAgentManager.umsAgentDebug(mContext, "post_server_args", (String) o);
                }
                break;
            case LOG_EVENT_UPLOAD_UNCOMMON_PICTURE:
                if (o instanceof Map) {
                    UmsAgentManager.umsAgentDebug(mContext, "post_server_uncommon_picthre",
                            (Map<String, String>) o);
                }
                break;
            case LOG_EVENT_UPLOAD_FILE_ARGS:
                if (o instanceof SubjectiveWorkEntity) {
                    UmsAgentManager.umsAgentDebug(mContext, "post_server_subjective_work_args",
                            JSON.toJSONString(o));
                }
                break;
            case 1:
                if (o instanceof Map) {
                    UmsAgentManager.umsAgentDebug(mContext, "homeworkpapertest_post_file_size",
                            (Map<String, String>) o);
                }
                break;
            case 2:
                if (o instanceof Map) {
                    UmsAgentManager.umsAgentDebug(mContext, "homeworkpapertest_post_ali_failure",
                            (Map<String, String>) o);
                }
                break;
            case 3:
                if (o instanceof Map) {
                    UmsAgentManager.umsAgentDebug(mContext, "homeworkpapertest_post_server_failure",
                            (Map<String, String>) o);
                }
                break;
            case 4:
                if (o instanceof Map) {
                    UmsAgentManager.umsAgentDebug(mContext, "post_breaken_file",
                            (Map<String, String>) o);
                }
                break;
            default:
                break;
        }
    }

    public void setPlanId(String id) {
        // Sets the plan id used as an extra prefix by the index and word answer keys.
        this.mPlanId = id;
    }

    /**
     * Starts as "", so keys built before setPlanId carry no extra prefix.
     */
    private String mPlanId = "";

    public static void release() {
        // Drops the singleton so that the next getInstance builds a new one. The released instance
        // keeps its state until it is no longer referenced.
        mInstance = null;
    }

}
