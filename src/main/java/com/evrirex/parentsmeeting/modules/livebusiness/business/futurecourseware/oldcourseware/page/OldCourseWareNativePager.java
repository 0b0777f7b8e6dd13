/*
 * Submits a student's answers for a courseware page set over HTTP and hands the converted result
 * back through the FutureCourseWareBack callback. submitFutureCourseWare checks login, the visitor
 * dialog and the in-flight flag, then routes by subject. When getIsArts() is 1 it calls submitEn,
 * which picks the multi-test or voice payload; otherwise submitSec posts all pages and then
 * showScienceAnswerResult fetches the graded result. Each request ends in onSuccess, onFail or
 * onError, which clear the inherited submiting flag, record isSubmit and notify the callback.
 * setDetailInfo and setNewCourseSec must be called before a submission, because every path reads
 * detailInfo and indexes mNewCourseSec tests by page position.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.TransformOldToNewUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.http.OldCourseWareHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.config.SysLogLable;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueConfig;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;
import com.evrirex.ui.dataload.DataLoadManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldCourseWareNativePager extends FutureCourseWareNativePager {

    private String jsClientSubmit = "javascript:__CLIENT_SUBMIT__()";

    /**
     * Created lazily by submitFutureCourseWare or submitMultiTest; submitVoice, submitSec and
     * showScienceAnswerResult use it without a null check, so they rely on submitFutureCourseWare
     * having run first.
     */
    private OldCourseWareHttpManager mHttpManager;

    /**
     * Question metadata: art type, tutor flag, id and the H5 entity whose released page infos feed
     * getSrcType. It also carries the nonce and education stage that are written just before a
     * submit.
     */
    private VideoQuestionLiveEntity detailInfo;

    /**
     * Supplies the test id for page i through getTests().get(i), so its test list is expected to
     * line up one to one with pageListInfo. getIsGame() also controls panelType in onSuccess.
     */
    private NewCourseSec mNewCourseSec;

    public void setDetailInfo(VideoQuestionLiveEntity detailInfo) {
        this.detailInfo = detailInfo;

    }

    public void setNewCourseSec(NewCourseSec mNewCourseSec) {
        this.mNewCourseSec = mNewCourseSec;
    }

    public OldCourseWareNativePager(Context context, LiveGetInfo getInfo, int courseId, String liveId, int isTeam, int testId, String url, FutureCourseWareBll.FutureCourseWareBack futureCourseWareBack, Boolean isTeamPk, LiveAndBackDebug liveAndBackDebug) {
        super(context, getInfo, courseId, liveId, isTeam, testId, url, futureCourseWareBack, isTeamPk, liveAndBackDebug);
    }

    public OldCourseWareNativePager(Context context, LiveGetInfo getInfo, int courseId, String liveId, int isTeam, LiveAndBackDebug liveAndBackDebug, Boolean isTeamPk) {
        super(context, getInfo, courseId, liveId, isTeam, liveAndBackDebug, isTeamPk);
    }

    /**
     * isforce is 1 for a forced submit, for example when the teacher ends the question, and 0 when
     * the student submits.
     */
    @Override
    public void submitFutureCourseWare(int isforce) {
        // A forced submit from a user who is not logged in is not sent: the page closes and a
        // toast says the teacher has ended the answering.
        if(!AppBll.getAppBillInstance().isAlreadyLogin()&&isforce==1){
            if (futureCourseWareBack != null) {
                futureCourseWareBack.onH5ResultClose();
            }
            XesToastUtils.showToast("老师已结束答题");

            return;
        }
        // When the visitor login dialog is shown, the submit stops here.
        if (VistorLoginAlertUtils.loginAlertDialog(mContext,onClickButtonCallBack)) {
            return;
        }
        // Outside 1v2 group and recorded live, this check always passes and only the in-flight
        // flag below blocks a repeat. In those two modes it also refuses once isSubmit is true, so
        // an answer is sent at most once.
        if ((!is1v2GroupClass()&&!isRecordedLive()) || (!submiting.get() && !isSubmit)) {
            if (submiting.get()) {
                return;
            }
            // Set before any request starts. Every completion path clears it again, onSuccess only
            // after a one second delay.
            submiting.set(true);
            DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.beginLoading());
            if (mHttpManager == null) {
                mHttpManager = new OldCourseWareHttpManager(liveHttpAction);
            }
            mLogtf.d( "大班未来课件_发起提交请求");
            if (futureCourseWareBack != null) {
                // Stored so submitCourseWareTests can send the request start time along with the
                // answers.
                requestStartTime = System.currentTimeMillis();
                futureCourseWareBack.submitRequest(isforce);

            }

            if (mGetInfo.getIsArts() == 1) {
                // The arts flow encodes force as 2 and non-force as 1. onSuccess and onFail map 2
                // back to 1 and 1 back to 0. For example, isforce 1 becomes 2 here and is reported
                // as 1 to submitSuccess.
                submitEn(isforce != 0 ? 2 : 1, "");
            } else {
                submitSec(isforce, "");
            }
        }
    }

    /**
     * Builds one callback shared by both arts payloads, with success converted through
     * courseWareTestsResult (showResultDialog true). The art type then chooses between the
     * per-test blank/choice payload and the single-page voice payload.
     */
    private void submitEn(final int isForce, String authorNonce) {
        HttpCallBack callBack = new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                onSuccess(jsonObject, isForce, true);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                onFail(msg, isForce);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                onError(responseEntity, isForce);
            }
        };
        if (LiveQueConfig.getSubmitMultiTestTypes().contains(detailInfo.getArtType())) {
            submitMultiTest(isForce, authorNonce, callBack);
            return;
        }
        submitVoice(isForce, authorNonce, callBack);
    }

    /**
     * 提交选词和填词题
     */
    private void submitMultiTest(int isForce, String authorNonce, HttpCallBack callBack) {
        // Makes one entry per page, paired by index with mNewCourseSec test i, holding the answer
        // texts split into blank and choice arrays.
        JSONArray submitAllContent = new JSONArray();
        for (int i = 0; i < pageListInfo.size(); i++) {
            CourseWarePageEntity.PageListBean pageListBean = pageListInfo.get(i);
            JSONObject submitSingleContent = new JSONObject();
            try {
                submitSingleContent.put("testId", mNewCourseSec.getTests().get(i).getId());
                JSONArray blank = new JSONArray();
                JSONArray choice = new JSONArray();
                JSONArray userAnswerContents = pageListInfo.get(i).getUserAnswerContent();
                if (userAnswerContents != null) {
                    for (int k = 0; k < userAnswerContents.length(); k++) {
                        JSONArray userAnswerContent = userAnswerContents.getJSONObject(k).getJSONArray("userAnswerContent");
                        for (int j = 0; j < userAnswerContent.length(); j++) {
                            JSONObject object = userAnswerContent.getJSONObject(j);
                            String content = object.optString("text");
                            // The page's sourceType decides the bucket: 1, 18, 31, 32, 33 and 34
                            // put every answer text into blank, and any other type puts it into
                            // choice.
                            if ("1".equals(String.valueOf(pageListBean.getSourceType()))
                                    || "18".equals(String.valueOf(pageListBean.getSourceType()))
                                    || "31".equals(String.valueOf(pageListBean.getSourceType()))
                                    || "32".equals(String.valueOf(pageListBean.getSourceType()))
                                    || "33".equals(String.valueOf(pageListBean.getSourceType()))
                                    || "34".equals(String.valueOf(pageListBean.getSourceType()))) {
                                blank.put(content);
                            } else {
                                choice.put(content);
                            }
                        }
                    }
                }
                submitSingleContent.put("blank", blank);
                submitSingleContent.put("choice", choice);
                submitAllContent.put(submitSingleContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mHttpManager == null) {
            mHttpManager = new OldCourseWareHttpManager(liveHttpAction);
        }
        // Non-tutor questions go to the multi-test endpoint. Tutor questions go through
        // submitCourseWareTests, which first needs the education stage and nonce set on
        // detailInfo.
        if (!detailInfo.isTUtor()) {
            mHttpManager.submitMultiTest(submitAllContent.toString(), isForce, callBack);
            return;
        }
        EnglishH5Entity englishH5Entity = detailInfo.englishH5Entity;
        String classId = mGetInfo.getStudentLiveInfo().getClassId();
        detailInfo.setEducationstage(mGetInfo.getEducationStage());
        detailInfo.nonce = authorNonce;
        mHttpManager.submitCourseWareTests(detailInfo, mGetInfo.getStuId(), mGetInfo.getIsArts(), classId, submitAllContent.toString(), isForce, requestStartTime, callBack);
    }

    /**
     * Reads only the first page. Each answer group in it becomes one object in the submitted
     * array, and the group count is sent as the test count.
     */
    private void submitVoice(int isForce, String nonce, HttpCallBack callBack) {
        JSONArray userAnswerContent = pageListInfo.get(0).getUserAnswerContent();
        // Stays 1 when the first page has no answer content, so an empty array is submitted as one
        // test.
        int testSize = 1;
        JSONArray array = new JSONArray();
        if (userAnswerContent != null) {
            for (int i = 0; i < userAnswerContent.length(); i++) {
                JSONObject submitAllObj = new JSONObject();
                try {
                    JSONObject contentMap = userAnswerContent.getJSONObject(i);
                    JSONArray arrayTemp = contentMap.getJSONArray("userAnswerContent");
                    String useranswer = "";
                    for (int k = 0; k < arrayTemp.length(); k++) {
                        JSONObject mapTem = arrayTemp.getJSONObject(k);
                        // Overwritten on each item, so the id sent is that of the group's last
                        // answer item.
                        submitAllObj.put("id", mapTem.getString("id"));
                        // Joins the item texts with commas and no trailing comma: texts "a" and
                        // "b" give "a,b". The right answers below are joined the same way.
                        if (k < arrayTemp.length() - 1) {
                            useranswer += (mapTem.optString("text") + ",");
                        } else {
                            useranswer += mapTem.optString("text");
                        }
                    }
                    submitAllObj.put("useranswer", useranswer);
                    // Stays empty when rightAnswerContent is absent, so answernums is then "0" and
                    // no answer key is written.
                    JSONArray answerArray = new JSONArray();
                    if (contentMap.has("rightAnswerContent")) {
                        answerArray = contentMap.getJSONArray("rightAnswerContent");
                        String answer = "";
                        for (int k = 0; k < answerArray.length(); k++) {
                            JSONObject mapTem = answerArray.getJSONObject(k);
                            if (k < answerArray.length() - 1) {
                                answer += (mapTem.optString("text") + ",");
                            } else {
                                answer += (mapTem.optString("text"));
                            }
                        }
                        submitAllObj.put("answer", answer);
                    }
                    submitAllObj.put("type", "" + contentMap.optString("type"));
                    submitAllObj.put("rightnum", "" + contentMap.optString("rightnum"));
                    submitAllObj.put("wrongnum", "" + contentMap.optString("wrongnum"));
                    submitAllObj.put("answernums", "" + answerArray.length());
                    // Art type "12" is always reported as fully right (2), whatever the isRight
                    // data says.
                    if ("12".equals(detailInfo.getArtType())) {
                        submitAllObj.put("isright", 2);
                    } else {
                        // 0 全错，1 部分正确，2 全对
                        int isright = 0;
                        // Accepts the per-blank result array under either "isRight" or "isright";
                        // the camel-case key is checked first.
                        JSONArray isRight = null;
                        if (contentMap.opt("isRight") instanceof JSONArray) {
                            isRight = contentMap.getJSONArray("isRight");
                        } else if (contentMap.opt("isright") instanceof JSONArray) {
                            isRight = contentMap.getJSONArray("isright");
                        }
                        if (isRight != null) {
                            // -1 means no 0 or 1 value has been seen yet. The first value gives 0
                            // or 2, a later opposite value moves the result to 1, and 1 then
                            // stays. Traced: [1,1] gives 2, [1,0] gives 2 then 1, [0,0] gives 0.
                            // Values other than 0 and 1 are ignored.
                            isright = -1;
                            for (int k = 0; k < isRight.length(); k++) {
                                int value = isRight.optInt(k, 0);
                                if (value == 0) {
                                    if (-1 == isright) {
                                        isright = 0;
                                    } else if (2 == isright) {
                                        isright = 1;
                                    }
                                } else if (value == 1) {
                                    if (-1 == isright) {
                                        isright = 2;
                                    } else if (isright == 0) {
                                        isright = 1;
                                    }
                                }
                            }
                        }
                        // An empty array, or one with no 0 or 1 values, is reported as all wrong.
                        if (isright == -1) {
                            isright = 0;
                        }
                        submitAllObj.put("isright", isright);
                    }
                    try {
                        // Sends the first entry of "times" as a string. It sends -1 when the array
                        // is empty, the key is missing or the read fails.
                        if (contentMap.has("times")) {
                            JSONArray timess = contentMap.getJSONArray("times");
                            if (timess.length() > 0) {
                                submitAllObj.put("times", "" + timess.optInt(0));
                            } else {
                                submitAllObj.put("times", -1);
                            }
                        } else {
                            submitAllObj.put("times", -1);
                        }
                    } catch (Exception e) {
                        submitAllObj.put("times", -1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MobAgent.httpResponseParserError(TAG,"submitVoice2",e.getMessage());
                    logger.d( "submitVoice2", e);
                }
                array.put(submitAllObj);
            }
            testSize = userAnswerContent.length();
            mLogtf.d("submitVoice:testNum=" + testSize);
            // Stores the group count on detailInfo before the submit.
            detailInfo.num = testSize;
        }
        mHttpManager.submitH5(array.toString(), testSize, detailInfo.id, detailInfo.getArtType(), mGetInfo.getStuId(), 2, isForce, callBack);
    }

    /**
     * Builds a JSON object keyed by each page's test id, with a fixed status and its answers.
     * After a successful submit it goes on to fetch the graded result instead of using the submit
     * response.
     */
    private void submitSec(final int isforce, String authorNonce) {
        EnglishH5Entity englishH5Entity = detailInfo.englishH5Entity;
        String classId = mGetInfo.getStudentLiveInfo().getClassId();
        // Index 0 holds the comma-joined srcType values and index 1 the testId values from the
        // released page infos. Both are indexed below by page position.
        String[] paramArray = getSrcType(englishH5Entity);

        JSONObject submitAllObj = new JSONObject();
        for (int i = 0; i < pageListInfo.size(); i++) {
            CourseWarePageEntity.PageListBean pageListBean = pageListInfo.get(i);
            JSONArray userAnswerContent = pageListBean.getUserAnswerContent();
            JSONObject singleObj = new JSONObject();
            try {
                // A page with no answers gets one placeholder answer with empty id and text and
                // zero right and wrong counts, so each test still sends a userAnswerContent entry.
                if (userAnswerContent == null || userAnswerContent.length() == 0) {
                    userAnswerContent = new JSONArray();
                    JSONObject object = new JSONObject();
                    JSONArray userAnswerContent1 = new JSONArray();
                    JSONObject object1 = new JSONObject();
                    object1.put("id", "");
                    object1.put("text", "");
                    userAnswerContent1.put(object1);
                    object.put("userAnswerContent", userAnswerContent1);
                    object.put("rightnum", 0);
                    object.put("wrongnum", 0);
                    userAnswerContent.put(object);
                } else {
                    // Existing entries are completed where they are: an empty userAnswerContent
                    // array gets the same empty placeholder, and missing rightnum or wrongnum
                    // default to 0.
                    for (int j = 0; j < userAnswerContent.length(); j++) {
                        JSONObject object = userAnswerContent.getJSONObject(j);
                        Object userAnswer = object.get("userAnswerContent");
                        if (userAnswer instanceof JSONArray) {
                            JSONArray newuserAnswerContent = object.getJSONArray("userAnswerContent");
                            if (newuserAnswerContent.length() == 0) {
                                JSONArray answerContent = new JSONArray();
                                JSONObject object1 = new JSONObject();
                                object1.put("id", "");
                                object1.put("text", "");
                                answerContent.put(object1);
                                object.put("userAnswerContent", answerContent);
                            }
                        }
                        if (!object.has("rightnum")) {
                            object.put("rightnum", 0);
                        }
                        if (!object.has("wrongnum")) {
                            object.put("wrongnum", 0);
                        }
                    }
                }
                singleObj.put("id", mNewCourseSec.getTests().get(i).getId());
                singleObj.put("previewPath", pageListBean.getPreviewPath());
                singleObj.put("index", i);
                singleObj.put("hasAnswer", 0);
                // The local names are swapped against their contents, but the result is
                // consistent: "testId" receives entries from index 1 (testId) and "srcType" from
                // index 0 (srcType).
                String[] srcTypes = paramArray[1].split(",");
                String[] testIds = paramArray[0].split(",");
                singleObj.put("testId", srcTypes[i]);
                singleObj.put("srcType", testIds[i]);
                singleObj.put("userAnswerStatus", 0);
                // Seconds since the epoch, not milliseconds.
                singleObj.put("endTime", System.currentTimeMillis() / 1000);
                singleObj.put("userAnswerContent", userAnswerContent);
                submitAllObj.put(mNewCourseSec.getTests().get(i).getId(), singleObj);
            } catch (JSONException e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                mLogtf.e("submit", e);
            }
        }
        HttpCallBack callBack = new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {


                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // toAnswered equal to 1 marks the result as earning no gold.
                // showScienceAnswerResult then forces gold to 0 in the fetched result.
                int toAnswered = jsonObject.optInt("toAnswered", 0);
                boolean noGold = toAnswered == 1;
                showScienceAnswerResult(noGold, isforce);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                onFail(msg, isforce);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                onError(responseEntity, isforce);
            }
        };


        detailInfo.setEducationstage(mGetInfo.getEducationStage());
        detailInfo.nonce = authorNonce;
        mHttpManager.submitCourseWareTests(detailInfo, mGetInfo.getStuId(), mGetInfo.getIsArts(), classId, submitAllObj.toString(), isforce, requestStartTime, callBack);
    }


    /**
     * Hides the course control bar and fetches the student's graded result. That result is
     * converted with parseStuTestResult (showResultDialog false) before it reaches the callback.
     * The tutor flag is passed as the last argument.
     */
    private void showScienceAnswerResult(final boolean noGold, final int isforce) {
        rlCourseControl.setVisibility(View.GONE);
        mGetInfo.getEducationStage();
        EnglishH5Entity englishH5Entity = detailInfo.englishH5Entity;
        mLogtf.d( SysLogLable.fetchAnswerStart, "showScienceAnswerResult:isforce=" + isforce);
        mHttpManager.getStuTestResult(detailInfo, mGetInfo.getId(), mGetInfo.getStuId(), mGetInfo.getIsArts(), new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (noGold) {
                    jsonObject.put("gold", 0);
                }
                onSuccess(jsonObject, isforce, false);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                onFail(msg, isforce);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                onError(responseEntity, isforce);
            }
        }, detailInfo.isTUtor());
    }

    /**
     * 提交成功
     *
     * @param showResultDialog true 时按提交结果转换，否则按答题结果转换
     */
    private void onSuccess(JSONObject jsonObject, int isforce, final boolean showResultDialog) {
        isSubmit = true;
        ivWebViewClose.setVisibility(View.VISIBLE);
        DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
        mLogtf.d( "大班未来课件_提交请求成功");
        final JSONObject jsonObject1;
        if (showResultDialog) {
            jsonObject1 = TransformOldToNewUtils.courseWareTestsResult(jsonObject, detailInfo);
            // On the submit-response path, panelType 1 is added only when showControl is set. On
            // the fetched-result path it is added only when mNewCourseSec exists and is not a
            // game.
            if (showControl) {
                try {
                    jsonObject1.put("panelType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            jsonObject1 = TransformOldToNewUtils.parseStuTestResult(jsonObject, detailInfo);
            if (mNewCourseSec != null && mNewCourseSec.getIsGame() != 1) {
                try {
                    jsonObject1.put("panelType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // In 1v2 group or recorded live with getAnswerType 4, the force value reported is always
        // 1. Otherwise arts maps its 2/1 encoding back (2 gives 1, 1 gives 0) and science passes
        // isforce unchanged.
        if ((is1v2GroupClass() || isRecordedLive()) && getAnswerType == 4) {
            futureCourseWareBack.submitSuccess(jsonObject1, 1);
        } else {
            if (mGetInfo.getIsArts() == 1) {
                int force = isforce == 1 ? 0 : 1;
                futureCourseWareBack.submitSuccess(jsonObject1, force);
            } else {
                futureCourseWareBack.submitSuccess(jsonObject1, isforce);
            }
        }
        // The in-flight flag stays set for one more second, so another submit right after success
        // is ignored during that time.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (submiting != null) {
                    submiting.set(false);
                }
            }
        }, 1000);
    }

    /**
     * Clears the in-flight flag and shows the failure message. For a forced submit it also closes
     * the page, after turning the arts 2/1 encoding back into 1/0 so that a forced arts submit (2)
     * counts as 1. Then it reports submitFail.
     */
    private void onFail(String msg, int isforce) {
        submiting.set(false);
        if (mGetInfo.getIsArts() == 1) {
            isforce = isforce == 1 ? 0 : 1;
        }
        XesToastUtils.showToast(msg);
        if (isforce == 1) {
            futureCourseWareBack.onH5ResultClose();
        }
        mLogtf.d( "大班未来课件_提交请求失败");
        if (futureCourseWareBack != null) {
            futureCourseWareBack.submitFail();
        }
    }

    /**
     * Works like onFail, but the toast text comes from the response and business code 60902 gets
     * special handling in 1v2 group and recorded live.
     */
    private void onError(ResponseEntity responseEntity, int isforce) {
        submiting.set(false);
        if (mGetInfo.getIsArts() == 1) {
            isforce = isforce == 1 ? 0 : 1;
        }
        // The toast is skipped only in group or recorded mode when the question is already
        // submitted and the code is 60902.
        if ((!is1v2GroupClass()&&!isRecordedLive()) || !isSubmit || responseEntity.getBusinessCode() != 60902) {
            XesToastUtils.showToast(mContext, responseEntity.getErrorMsg());
        }
        // In group or recorded mode, code 60902 marks the question as submitted, so
        // submitFutureCourseWare refuses any further attempt.
        if ((is1v2GroupClass() || isRecordedLive()) && responseEntity.getBusinessCode() == 60902) {
            isSubmit = true;
        }
        if (isforce == 1) {
            futureCourseWareBack.onH5ResultClose();
        }
        mLogtf.d( "大班未来课件_提交请求失败");
        if (futureCourseWareBack != null) {
            futureCourseWareBack.submitFail();
        }
    }

    /**
     * 获取 srcType 和 testId
     */
    private String[] getSrcType(EnglishH5Entity englishH5Entity) {
        String[] result = new String[2];
        String srcType = "";
        String testId = "";
        try {
            JSONArray jsonArray = new JSONArray(englishH5Entity.getReleasedPageInfos());
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONArray jsonArray1 = jsonObject.getJSONArray(key);
                    String srcTypeValue = jsonArray1.getString(0);
                    String testIdValue = jsonArray1.getString(1);
                    srcType += srcTypeValue;
                    testId += testIdValue;
                    // A comma follows each value except the last key of the last object, so
                    // neither string ends with a separator.
                    if (i != length - 1 || keys.hasNext()) {
                        srcType += ",";
                        testId += ",";
                    }
                }
            }
        } catch (JSONException e) {
            logger.e( "getCourseWareTests", e);
        }
        result[0] = srcType;
        result[1] = testId;
        return result;
    }

}
