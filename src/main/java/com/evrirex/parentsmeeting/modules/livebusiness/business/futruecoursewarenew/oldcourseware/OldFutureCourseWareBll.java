/*
 * Loads old-live courseware pages into a pager on the main thread and handles their answer
 * submissions, which arrive through a listener the pager calls back. Page answers are turned into
 * JSON in one of three shapes (multi-test, H5 voice or science) and sent through a lazily created
 * OldCourseWareHttpManager. Each reply is converted by TransformOldToNewUtils and handed back to
 * the same pager as success, failure or error. setDetailInfo, and setNewCourseSec for the
 * multi-test and science paths, must be called before a submission, because the payload builders
 * read both without null checks. The arts flag of mGetInfo picks the arts or the science path.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware;

import android.app.Activity;
import android.content.Context;

import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.FutureCourseWareBll2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.FutureCourseWarePagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerSubmitListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchToOtherListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.http.OldCourseWareHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity.PageListBean;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueConfig;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;
import com.evrirex.ui.dataload.DataLoadManager;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one active pager at a time in the inherited h5CoursewarePager2, and shares detailInfo,
 * mNewCourseSec and mHttpManager across all submit paths.
 */
public class OldFutureCourseWareBll extends FutureCourseWareBll2 {
    /**
     * Question entity read by every submit path for art type, id, tutor flag, H5 page info and
     * education stage; the tutor and science paths also write nonce and education stage into it,
     * and the voice path writes num.
     */
    VideoQuestionLiveEntity detailInfo;
    /**
     * Test list read by index in parallel with the page list, so it needs at least as many tests
     * as there are pages being submitted.
     */
    NewCourseSec mNewCourseSec;
    /**
     * Created on first use by whichever submit path runs first; showScienceAnswerResult relies on
     * submitSec having created it.
     */
    private OldCourseWareHttpManager mHttpManager;
    private QuestionSwitchToOtherListener questionSwitchToOtherListener;
    /**
     * Chooses which voice-answer switch listener the next loaded pager registers; false by
     * default.
     */
    private boolean isX5LoadPager = false;
    public OldFutureCourseWareBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo,
                                  LiveHttpAction liveHttpAction, LiveAndBackDebug liveAndBackDebug) {
        super(context, liveViewAction, getInfo, liveHttpAction, liveAndBackDebug, true);
    }

    /**
     * Must be called before loading or submitting, since the pager and the payload builders read
     * this entity directly.
     */
    public void setDetailInfo(VideoQuestionLiveEntity detailInfo) {
        this.detailInfo = detailInfo;
    }

    public void setNewCourseSec(NewCourseSec newCourseSec) {
        mNewCourseSec = newCourseSec;
    }

    /**
     * Handed to the pager only when isX5LoadPager is true at load time.
     */
    public void setQuestionSwitchToOtherListener(QuestionSwitchToOtherListener questionSwitchToOtherListener) {
        this.questionSwitchToOtherListener = questionSwitchToOtherListener;
    }

    /**
     * Stores the page entity, then builds and shows the pager inside a posted main-thread task, so
     * view work never runs on the caller's thread.
     */
    @Override
    public void loadCourseWare(final int srcType, final int loadType, final CourseWarePageEntity courseWarePageEntity, final int liveType) {
        this.courseWarePageEntity = courseWarePageEntity;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Closing and dropping the old pager first keeps a second load from stacking
                // another view on top of the previous one.
                if (h5CoursewarePager2 != null) {//先关闭一下之前的页面
                    h5CoursewarePager2.closeView("loadCourseWare");
                    h5CoursewarePager2 = null;
                }
                if (h5CoursewarePager2 == null) {
                    // A new pager is built for every load, so listeners and load type are set
                    // again each time.
                    h5CoursewarePager2 = new OldFutureCourseWarePagerManager(mContext, mGetInfo, srcType, true, null);
                }
                h5CoursewarePager2.setLoadType(loadType);
                h5CoursewarePager2.setLiveViewAction(mViewManager);
                if (h5CoursewarePager2 instanceof OldFutureCourseWarePagerManager) {
                    OldFutureCourseWarePagerManager pagerManager = (OldFutureCourseWarePagerManager) h5CoursewarePager2;
                    pagerManager.setVideoQuestionLiveEntity(detailInfo);
                    // With X5 loading the external listener is registered; otherwise the
                    // no-argument overload is used.
                    if (isX5LoadPager) {//使用x5加载课件才用注册监听
                        pagerManager.setVoiceQuestionAnswerSwitchListener(questionSwitchToOtherListener);
                    } else {
                        pagerManager.setVoiceQuestionAnswerSwitchListener();
                    }
                }
                // Business type 1 means a single H5 voice answer; any other type submits all pages
                // using the pager's start time and page list.
                h5CoursewarePager2.setQuestionAnswerSubmitListener(new QuestionAnswerSubmitListener() {
                    @Override
                    public void submitQuestionAnswer(int answerFunction, boolean b, FeatureAnswerRequestInfo featureAnswerRequestInfo, FutureCourseWarePagerManager pagerManager) {
                        if (featureAnswerRequestInfo.getBusinessType() == 1) {//提交h5语音答案
                            submitH5VoiceAnswer(answerFunction, featureAnswerRequestInfo);
                        } else {
                            submitFutureCourseWare(answerFunction, h5CoursewarePager2.getStartDoTime(),h5CoursewarePager2.getPageListInfo());
                        }
                    }
                });
                // Content is loaded before the view is added, so the pager is attached already
                // holding its courseware.
                h5CoursewarePager2.loadCourseWare(courseWarePageEntity, true);
                h5CoursewarePager2.addView();
            }
        });
    }

    /**
     * Shows the loading state, then splits by subject; for arts, showType 0 becomes 1 and any
     * other value becomes 2, while science passes showType unchanged with an empty nonce.
     */
    public void submitFutureCourseWare(int showType, long startTime, List<PageListBean> pageListInfo) {
        DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.beginLoading());
        Loger.d("OldFutureCourseWareBll", "老直播未来课件提交数据");
        if (mGetInfo.getIsArts() == 1) {
            String nonce = "";
            // The nonce is always empty on this path; it is only stored on detailInfo by the tutor
            // branch.
            submitEn(showType == 0 ? 1 : 2, nonce,startTime, pageListInfo);
        } else {
            submitSec(showType, "",startTime, pageListInfo);
        }
    }

    /**
     * 提交文综答案
     *
     * @param showType
     * @param nonce
     * @param startTime
     * @param list
     */
    private void submitEn(int showType, String nonce, long startTime, List<PageListBean> list) {
        // One callback serves both arts submissions; success goes to onSuccess with isArts true,
        // so the reply goes through courseWareTestsResult.
        HttpCallBack callBack = new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                OldFutureCourseWareBll.this.onSuccess((JSONObject) responseEntity.getJsonObject(), showType, true);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                OldFutureCourseWareBll.this.onFail(msg, showType);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                OldFutureCourseWareBll.this.onError(responseEntity, showType);
            }
        };
        // Art types listed in LiveQueConfig are submitted per test; all others use the first
        // page's voice-style answers.
        if (LiveQueConfig.getSubmitMultiTestTypes().contains(detailInfo.getArtType())) {
            submitMultiTest(showType, nonce, callBack,startTime, list);
        } else {
            submitVoice(showType, nonce, callBack, list);
        }
    }

    /**
     * 文综多题提交，按填空和选择区分答案
     *
     * @param showType
     * @param nonce
     * @param callBack
     * @param startTime
     * @param list
     */
    private void submitMultiTest(int showType, String nonce, HttpCallBack callBack, long startTime,List<PageListBean> list) {
        JSONArray answerArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            PageListBean pageListBean = list.get(i);
            JSONObject testObject = new JSONObject();
            try {
                // The test id is taken by page index, so page i pairs with test i of
                // mNewCourseSec.
                testObject.put("testId", mNewCourseSec.getTests().get(i).getId());
                JSONArray blankArray = new JSONArray();
                JSONArray choiceArray = new JSONArray();
                JSONArray userAnswerContent = list.get(i).getUserAnswerContent();
                // A page with no answer content is still sent, with empty blank and choice arrays.
                if (userAnswerContent!=null){
                    for (int j = 0; j < userAnswerContent.length(); j++) {
                        // Each answer entry holds its own userAnswerContent array; only the text
                        // of each item is kept.
                        JSONArray userArray = userAnswerContent.getJSONObject(j).getJSONArray("userAnswerContent");
                        for (int k = 0; k < userArray.length(); k++) {
                            String content = userArray.getJSONObject(k).optString("text");
                            // Source types 1, 18, 31, 32, 33 and 34 count as blanks and every
                            // other type as a choice; for example, sourceType 18 puts its texts in
                            // blank, while 5 puts them in choice.
                            if (!("1").equals(String.valueOf(pageListBean.getSourceType())) && !("18").equals(String.valueOf(pageListBean.getSourceType()))
                                    && !("31").equals(String.valueOf(pageListBean.getSourceType())) && !("32").equals(String.valueOf(pageListBean.getSourceType()))
                                    && !("33").equals(String.valueOf(pageListBean.getSourceType())) && !("34").equals(String.valueOf(pageListBean.getSourceType()))) {
                                choiceArray.put(content);
                            } else {
                                blankArray.put(content);
                            }
                        }
                    }

                }
                testObject.put("blank", blankArray);
                testObject.put("choice", choiceArray);
                answerArray.put(testObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mHttpManager == null) {
            mHttpManager = new OldCourseWareHttpManager(liveHttpAction);
        }
        // Non-tutor questions go to the multi-test endpoint; tutor questions use the course-ware
        // tests call, which also needs class id, start time and the education stage and nonce
        // stored on detailInfo.
        if(!detailInfo.isTUtor()){
            mHttpManager.submitMultiTest(answerArray.toString(), showType, callBack);
        }else {
            String classId = mGetInfo.getStudentLiveInfo().getClassId();
            detailInfo.setEducationstage(mGetInfo.getEducationStage());
            detailInfo.nonce = nonce;
            mHttpManager.submitCourseWareTests(detailInfo,mGetInfo.getStuId(), mGetInfo.getIsArts(), classId, answerArray.toString(), showType, startTime,callBack);
        }
    }

    /**
     * Only the first page is read; each answer entry becomes one item with the joined user and
     * right answers, the counts, a correctness verdict and a time.
     */
    private void submitVoice(int showType, String nonce, HttpCallBack callBack, List<PageListBean> list) {
        JSONArray userAnswerContent = list.get(0).getUserAnswerContent();
        JSONArray answerArray = new JSONArray();
        // Stays 1 when the first page has no answer content, in which case an empty array is sent.
        int testNum = 1;
        if (userAnswerContent != null) {
            for (int i = 0; i < userAnswerContent.length(); i++) {
                JSONObject itemObj = new JSONObject();
                try {
                    JSONObject anserjo = userAnswerContent.getJSONObject(i);
                    JSONArray multiple = anserjo.getJSONArray("userAnswerContent");
                    String ids = "";
                    // Texts are joined with commas, for example "A" and "C" give "A,C"; id is
                    // overwritten on each pass, so the last item's id is kept.
                    for (int j = 0; j < multiple.length(); j++) {
                        JSONObject jsonObject = multiple.getJSONObject(j);
                        itemObj.put("id", jsonObject.getString("id"));
                        if (j < multiple.length() - 1) {
                            ids += jsonObject.optString("text") + ",";
                        } else {
                            ids += jsonObject.optString("text");
                        }
                    }
                    itemObj.put("useranswer", ids);

                    // Stays empty when rightAnswerContent is absent, so answernums is then 0 and
                    // no answer field is written.
                    JSONArray rightans = new JSONArray();
                    if (anserjo.has("rightAnswerContent")) {
                        rightans = anserjo.getJSONArray("rightAnswerContent");
                        String rightContent = "";
                        for (int j = 0; j < rightans.length(); j++) {
                            JSONObject jsonObject = rightans.getJSONObject(j);
                            if (j < rightans.length() - 1) {
                                rightContent += jsonObject.optString("text") + ",";
                            } else {
                                rightContent += jsonObject.optString("text");
                            }
                        }
                        itemObj.put("answer", rightContent);
                    }
                    itemObj.put("type", "" + anserjo.optString("type"));
                    itemObj.put("rightnum", "" + anserjo.optString("rightnum"));
                    itemObj.put("wrongnum", "" + anserjo.optString("wrongnum"));
                    itemObj.put("answernums", "" + rightans.length());
                    // Art type "12" is always reported as fully right, whatever the per-blank
                    // results say.
                    if ("12".equals(detailInfo.getArtType())) {
                        itemObj.put("isright", 2);
                    } else {
                        JSONArray isRightJsonArray = null;
                        // Both "isRight" and "isright" spellings are accepted, with the first
                        // taking priority.
                        if (anserjo.opt("isRight") instanceof JSONArray) {
                            isRightJsonArray = anserjo.getJSONArray("isRight");
                        } else if (anserjo.opt("isright") instanceof JSONArray) {
                            isRightJsonArray = anserjo.getJSONArray("isright");
                        }
                        // -1 未判定, 0 全错, 1 部分正确, 2 全对
                        int isRight = -1;
                        if (isRightJsonArray != null) {

                            // Folds per-blank results into one verdict: [1,1] gives 2, [1,0] goes
                            // 2 then 1, [0,0] gives 0, and [0,1] goes 0 then 1. Once it reaches 1
                            // it stays 1; a non-numeric entry counts as 0 and other numbers are
                            // ignored.
                            for (int j = 0, len = isRightJsonArray.length(); j < len; j++) {
                                int currentIsRight = isRightJsonArray.optInt(j, 0);
                                if (currentIsRight == 0) {
                                    if (-1 == isRight) {
                                        isRight = 0;
                                    } else if (2 == isRight) {
                                        isRight = 1;
                                    }
                                } else if (currentIsRight == 1) {
                                    if (-1 == isRight) {
                                        isRight = 2;
                                    } else if (isRight == 0) {
                                        isRight = 1;
                                    }
                                }
                            }
                        }
                        // A missing or empty result array, or one with no 0 or 1 entries, is
                        // reported as all wrong.
                        if (isRight == -1) {
                            isRight = 0;
                        }
                        itemObj.put("isright", isRight);
                    }
                    // The first element of times is sent as a string; an empty or missing array,
                    // or a non-array value that makes getJSONArray throw, gives -1.
                    try {
                        if (anserjo.has("times")) {
                            JSONArray jsonArray = anserjo.getJSONArray("times");
                            if (jsonArray.length() > 0) {
                                itemObj.put("times", "" + jsonArray.optInt(0));
                            } else {
                                itemObj.put("times", -1);
                            }
                        } else {
                            itemObj.put("times", -1);
                        }
                    } catch (Exception e) {
                        itemObj.put("times", -1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs outside the try, so an entry that hit a JSON error is still sent with
                // whatever fields it had.
                answerArray.put(itemObj);
            }
            // The entry count becomes the test number and is stored on detailInfo for later use.
            testNum = userAnswerContent.length();
            mLogtf.d("submitVoice:testNum=" + testNum);
            detailInfo.num = testNum;
        }
        if (mHttpManager == null) {
            mHttpManager = new OldCourseWareHttpManager(liveHttpAction);
        }
        mHttpManager.submitH5(answerArray.toString(), testNum,
                detailInfo.id, detailInfo.getArtType(), mGetInfo.getStuId(),
                2, showType, callBack);

    }

    /**
     * 提交科学答案
     *
     * @param showType
     * @param nonce
     * @param startTime
     * @param list
     */
    private void submitSec(int showType, String nonce, long startTime, List<PageListBean> list) {
        EnglishH5Entity courseWareTestInfo = detailInfo.englishH5Entity;
        String classId = mGetInfo.getStudentLiveInfo().getClassId();
        // Index 0 holds comma-joined source types and index 1 holds comma-joined test ids, both in
        // page order.
        String[] srcTypeArr = getSrcType(courseWareTestInfo);
        JSONObject answerArray =  new JSONObject();
        for (int i = 0; i < list.size(); i++) {
            PageListBean pageListBean = list.get(i);
            JSONArray userAnswerContent = pageListBean.getUserAnswerContent();
            JSONObject testObject = new JSONObject();
            try {
                // A page with no answers gets one placeholder entry with an empty id and text and
                // zero right and wrong counts.
                if (userAnswerContent == null||userAnswerContent.length()==0) {
                    userAnswerContent = new JSONArray();
                    JSONObject object = new JSONObject();
                    JSONArray jArr = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", "");
                    jsonObject.put("text", "");
                    jArr.put(jsonObject);
                    object.put("userAnswerContent", jArr);
                    object.put("rightnum", 0);
                    object.put("wrongnum", 0);
                    userAnswerContent.put(object);
                } else {
                    for (int j = 0; j < userAnswerContent.length(); j++) {
                        JSONObject userContent = userAnswerContent.getJSONObject(j);
                        // get throws when the key is missing, which skips the whole page through
                        // the catch below.
                        if (userContent.get("userAnswerContent") instanceof JSONArray&&userContent.getJSONArray("userAnswerContent").length()==0) {
                            JSONArray jArr = new JSONArray();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", "");
                            jsonObject.put("text", "");
                            jArr.put(jsonObject);
                            userContent.put("userAnswerContent", jArr);
                        }
                        // Entries missing a count get 0, so every entry sent carries both counts.
                        if (!userContent.has("rightnum")) {
                            userContent.put("rightnum", 0);
                        }
                        if (!userContent.has("wrongnum")) {
                            userContent.put("wrongnum", 0);
                        }
                    }
                }

                testObject.put("id", mNewCourseSec.getTests().get(i).getId());
                testObject.put("previewPath", pageListBean.getPreviewPath());
                testObject.put("index", i);
                testObject.put("hasAnswer", 0);
                // The strings are split again for every page, and index i must exist in both, so
                // releasedPageInfos needs an entry for each submitted page.
                String[] testIds = srcTypeArr[1].split(",");
                String[] srcTypes = srcTypeArr[0].split(",");
                testObject.put("testId", testIds[i]);
                testObject.put("srcType", srcTypes[i]);
                testObject.put("userAnswerStatus", 0);
                // End time is in seconds, taken when the payload is built.
                testObject.put("endTime", System.currentTimeMillis() / 1000);
                testObject.put("userAnswerContent", userAnswerContent);
                // Keyed by test id, so two pages with the same id leave only the later one.
                answerArray.put(mNewCourseSec.getTests().get(i).getId(),testObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A successful save does not finish the flow; a second request fetches the result, with
        // toAnswered equal to 1 marking that no gold should be shown.
        HttpCallBack callBack = new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject responseJsonObject = (JSONObject) responseEntity.getJsonObject();
                boolean noGold = responseJsonObject.optInt("toAnswered", 0) == 1;
                OldFutureCourseWareBll.this.showScienceAnswerResult(noGold, showType);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                OldFutureCourseWareBll.this.onFail(msg, showType);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                OldFutureCourseWareBll.this.onError(responseEntity, showType);
            }
        };
        detailInfo.setEducationstage(mGetInfo.getEducationStage());
        detailInfo.nonce = nonce;
        if (mHttpManager == null) {
            mHttpManager = new OldCourseWareHttpManager(liveHttpAction);
        }
        mHttpManager.submitCourseWareTests(detailInfo,mGetInfo.getStuId(), mGetInfo.getIsArts(), classId, answerArray.toString(), showType, startTime, callBack);
    }

    /**
     * Fetches the student's test result after a science save and passes it to onSuccess with
     * isArts false, forcing gold to 0 when noGold is set.
     */
    private void showScienceAnswerResult(boolean noGold, final int showType) {
        mHttpManager.getStuTestResult(detailInfo, mGetInfo.getId(), mGetInfo.getStuId(),
                mGetInfo.getIsArts(), new HttpCallBack(dataLoadEntity, false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject responseJsonObject = (JSONObject) responseEntity.getJsonObject();
                        if (noGold) {
                            responseJsonObject.put("gold", 0);
                        }
                        OldFutureCourseWareBll.this.onSuccess(responseJsonObject, showType, false);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        OldFutureCourseWareBll.this.onFail(msg, showType);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        OldFutureCourseWareBll.this.onError(responseEntity, showType);
                    }
                }, detailInfo.isTUtor());
    }

    /**
     * Clears the loading state, converts the reply with the transform that matches the path, and
     * passes it to the pager.
     */
    private void onSuccess(JSONObject responseJsonObject, int showType, boolean isArts) {
        DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
        mLogtf.d("老直播 未来课件_提交请求成功");
        if (isArts) {
            responseJsonObject = TransformOldToNewUtils.courseWareTestsResult(responseJsonObject);
            // On the arts path, answer function 1 adds panelType 1 to the converted reply.
            if (h5CoursewarePager2.getAnswerFunction() == 1) {
                try {
                    responseJsonObject.put("panelType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            responseJsonObject = TransformOldToNewUtils.parseStuTestResult(responseJsonObject, detailInfo);
            if (mNewCourseSec != null) {
                // On the science path, non-game sections always get panelType 1, and nothing is
                // added when mNewCourseSec is null.
                if (mNewCourseSec.getIsGame() != 1) {//sec答案面板统一以1形式传过去
                    try {
                        responseJsonObject.put("panelType", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reverses the arts mapping from submitFutureCourseWare: 1 goes back to 0, and any other
        // value becomes 1, so a sent 2 returns as 1.
        if (mGetInfo.getIsArts() == 1) {
            if (showType == 1) {
                showType = 0;
            } else {
                showType = 1;
            }
        }
        h5CoursewarePager2.submitSuccess(responseJsonObject, showType, true);
    }

    private void onFail(String msg, int showType) {
        mLogtf.d("老直播 未来课件_提交请求失败");
        // A null message is replaced by an empty string before it reaches the pager.
        h5CoursewarePager2.submitFailure(showType, msg == null ? "" : msg, true);
    }

    private void onError(ResponseEntity responseEntity, int showType) {
        mLogtf.d("老直播 未来课件_提交请求失败");
        // A null response is only logged; the pager is not told about the error.
        if (responseEntity != null) {
            h5CoursewarePager2.submitError(showType, responseEntity.getBusinessCode(),
                    responseEntity.getErrorMsg(), true);
        }
    }

    /**
     * Reads releasedPageInfos as an array of objects whose keys each map to a pair of source type
     * and test id, and joins each column with commas. For example,
     * [{"a":["3","t1"]},{"b":["5","t2"]}] gives "3,5" and "t1,t2".
     */
    private String[] getSrcType(EnglishH5Entity info) {
        String[] resultStr = new String[2];
        String srcType = "";
        String testId = "";
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(info.getReleasedPageInfos());
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                Iterator<String> iterator = jsonObject1.keys();
                while (iterator.hasNext()) {
                    String s = iterator.next();
                    JSONArray jsonArray1 = jsonObject1.getJSONArray(s);
                    srcType = srcType + jsonArray1.getString(0);
                    testId = testId + jsonArray1.getString(1);
                    // Adds a separator after every pair except the last key of the last object.
                    if (i != length - 1 || iterator.hasNext()) {
                        srcType = srcType + ",";
                        testId = testId + ",";
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        resultStr[0] = srcType;
        resultStr[1] = testId;
        return resultStr;
    }

    /**
     * 提交h5课件语音答案
     * @param showType
     * @param featureAnswerRequestInfo
     */
    private void submitH5VoiceAnswer(int showType, FeatureAnswerRequestInfo featureAnswerRequestInfo) {
        boolean isNewArt = featureAnswerRequestInfo.isNewArt();
        String srcType = featureAnswerRequestInfo.getSrcType();
        String testId = featureAnswerRequestInfo.getTestId();
        String testResult = featureAnswerRequestInfo.getTestResult();
        String testDay = featureAnswerRequestInfo.getTestDay();
        String classId = featureAnswerRequestInfo.getClassId();
        String voice = featureAnswerRequestInfo.getType();
        double voiceTime = featureAnswerRequestInfo.getVoiceTime();
        boolean isRight = featureAnswerRequestInfo.isRight();
        if (mHttpManager == null) {
            mHttpManager = new OldCourseWareHttpManager(liveHttpAction);
        }
        mHttpManager.sumitCourseWareH5(isNewArt, srcType, testId, testResult, testDay,
                classId, voice, String.valueOf(showType), voiceTime, isRight, new HttpCallBack() {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject responseJsonObject = (JSONObject) responseEntity.getJsonObject();
                        // Voice replies use the same conversion as arts submissions and keep the
                        // caller's showType unchanged.
                        responseJsonObject = TransformOldToNewUtils.courseWareTestsResult(responseJsonObject);
                        h5CoursewarePager2.submitSuccess(responseJsonObject, showType, true);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        // The message is passed through as received, without the empty-string
                        // default that onFail applies.
                        h5CoursewarePager2.submitFailure(showType, msg, true);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        h5CoursewarePager2.submitError(showType, responseEntity.getBusinessCode(),
                                responseEntity.getErrorMsg(), true);
                    }
                });
    }

    /**
     * Read when the posted load task runs, so it applies to the next pager that loadCourseWare
     * builds.
     */
    public void setX5LoadPager(boolean x5LoadPager) {
        isX5LoadPager = x5LoadPager;
    }
}
