/*
 * Builds body-parameter requests for courseware interactive questions and hands each one to the
 * LiveHttpAction given to the constructor, which is the only state the class keeps. The requests
 * fetch question info, fetch and submit courseware tests, submit votes, voice answers and group
 * games, and read results. The three fetch methods wrap their own HttpCallBack, which parses the
 * reply through OldCourseWareParseManager and reports to an AbstractBusinessDataCallBack. The
 * submit and result methods pass the caller's HttpCallBack through untouched. Requests built from
 * a VideoQuestionLiveEntity read its englishH5Entity and use getSrcType to flatten the released
 * page info into comma-joined type and id lists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.http;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.groupgame.entity.GroupGameTestInfosEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldCourseWareHttpManager {

    /**
     * Every method uses this sender's sendPostDefault. The non-live branch of sumitCourseWareH5
     * also reads its URL from the sender's getLiveVideoSAConfigInner().
     */
    LiveHttpAction mLiveHttpAction;

    /**
     * Nothing here checks the sender for null, so a null argument only shows up when the first
     * request calls a method on it.
     */
    public OldCourseWareHttpManager(LiveHttpAction mLiveHttpAction) {
        this.mLiveHttpAction = mLiveHttpAction;
    }

    /**
     * Sends the test ids and the student id to the English courseware tests endpoint. type is
     * never sent; it only picks the parser once the reply arrives. callBack receives either a
     * GroupGameTestInfosEntity or one of three failure codes.
     */
    public void getGroupGameTestInfos(String testIds, String stuId, String type, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("testIds", testIds);
        httpRequestParams.addBodyParam("stuId", stuId);
        final String url = LiveQueHttpConfig.LIVE_GET_COURSEWARE_TESTS_EN;
        mLiveHttpAction.sendPostDefault(url, httpRequestParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                GroupGameTestInfosEntity groupGameTestInfosEntity;
                // Type "23" goes to a parser that takes no type. Every other value, including
                // null, goes to the group game parser along with the type.
                if ("23".equals(type)) {
                    groupGameTestInfosEntity = OldCourseWareParseManager.parseCleanUpTestInfo(responseEntity);
                } else {
                    groupGameTestInfosEntity = OldCourseWareParseManager.parseGroupGameTestInfo(responseEntity, type);
                }
                // A null result from the parser is reported as HTTP_ERROR_NULL with the literal
                // message "null". This means onDataSucess is never given a null entity.
                if (groupGameTestInfosEntity != null) {
                    callBack.onDataSucess(groupGameTestInfosEntity);
                } else {
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_NULL, "null");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // For a server-side error reply, the response's own error message is forwarded
                // under HTTP_ERROR_ERROR.
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // For a transport failure, only msg is forwarded; the Throwable is not passed on.
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
            }
        });
    }

    /**
     * 获取互动题信息
     */
    public void getTestInfos(String testIds, final AbstractBusinessDataCallBack callBack) {
        // Uses the same endpoint as getGroupGameTestInfos, but sends only testIds and parses the
        // reply with parseEn into a NewCourseSec. Failures map to the same three codes.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("testIds", testIds);
        final String url = LiveQueHttpConfig.LIVE_GET_COURSEWARE_TESTS_EN;
        mLiveHttpAction.sendPostDefault(url, httpRequestParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                NewCourseSec newCourseSec = OldCourseWareParseManager.parseEn(responseEntity);
                if (newCourseSec != null) {
                    callBack.onDataSucess(newCourseSec);
                } else {
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_NULL, "null");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
            }
        });
    }

    /**
     * Every field is read from vvideoQuestionLiveEntity and its englishH5Entity, so both must be
     * non-null before the call. isPlayBack is fixed to "1" and isShowTeamPk to "0". The reply goes
     * through parseSec and is delivered to callBack with the same failure mapping as the other
     * fetch methods.
     */
    public void getCourseWareTests(VideoQuestionLiveEntity vvideoQuestionLiveEntity, String stuId, int caed, String classId, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        EnglishH5Entity baseVideoQuestionEntity = vvideoQuestionLiveEntity.englishH5Entity;
        // srcTypes[0] holds the joined source types and srcTypes[1] the joined test ids. Both are
        // empty strings when releasedPageInfos is an empty array.
        String[] srcTypes = getSrcType(baseVideoQuestionEntity);
        httpRequestParams.addBodyParam("stuId", stuId);
        httpRequestParams.addBodyParam("packageId",
                baseVideoQuestionEntity.getPackageId());
        httpRequestParams.addBodyParam("packageSource",
                baseVideoQuestionEntity.getPackageSource());
        httpRequestParams.addBodyParam("packageAttr",
                baseVideoQuestionEntity.getPackageAttr());
        httpRequestParams.addBodyParam("releasedPageInfos",
                baseVideoQuestionEntity.getReleasedPageInfos());
        httpRequestParams.addBodyParam("isPlayBack", "1");
        // Concatenating with "" turns a null classId into the text "null"; the field is not left
        // out.
        httpRequestParams.addBodyParam("classId", classId + "");
        httpRequestParams.addBodyParam("classTestId",
                baseVideoQuestionEntity.getClassTestId() + "");
        httpRequestParams.addBodyParam("srcTypes", srcTypes[0] + "");
        httpRequestParams.addBodyParam("testIds", srcTypes[1] + "");
        httpRequestParams.addBodyParam("educationStage", vvideoQuestionLiveEntity.getEducationstage() + "");
        httpRequestParams.addBodyParam("nonce", vvideoQuestionLiveEntity.nonce + "");
        httpRequestParams.addBodyParam("isShowTeamPk", "0");
        String url;
        // The tutor check comes first, so a tutor question uses the tutor endpoint whatever caed
        // holds. Otherwise caed 0 selects the default endpoint, and any other value, negative ones
        // included, selects the CN endpoint.
        if (vvideoQuestionLiveEntity.isTUtor()) {
            url = LiveQueHttpConfig.LIVE_GET_COURSEWARE_TUTOR_TESTS;
        } else if (caed == 0) {
            url = LiveQueHttpConfig.LIVE_GET_COURSEWARE_TESTS;
        } else {
            url = LiveQueHttpConfig.LIVE_GET_COURSEWARE_TESTS_CN;
        }
        mLiveHttpAction.sendPostDefault(url, httpRequestParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                NewCourseSec newCourseSec = OldCourseWareParseManager.parseSec(responseEntity);
                if (newCourseSec != null) {
                    callBack.onDataSucess(newCourseSec);
                } else {
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_NULL, "null");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
            }
        });
    }

    /**
     * Picks one of three submit requests and gives the caller's httpCallBack to the sender
     * unchanged. id fills liveId in every branch. Each branch sends a different subset of the
     * arguments: for example, testResult is only used by the second live branch and the non-live
     * branch, and srcType only by the non-live branch.
     */
    public void sumitCourseWareH5(final boolean isLiveMode, String srcType, String testId, String testResult, String testResultNum,
                                  String id, String testType, String isSubmit,
                                  double voiceTime, boolean isRight, HttpCallBack httpCallBack) {
        if (isLiveMode) {
            // Live test types "15" and "16" send a single answer. isRight goes out as "1" or "0",
            // and voiceUrl, url and imageUrl are sent empty. userAnswer and answer come from
            // static LiveVideoConfig fields, so those fields must be set before this call.
            if ("15".equals(testType) || "16".equals(testType)) {
                HttpRequestParams httpRequestParams = new HttpRequestParams();
                final String url = LiveHttpConfig.URL_LIVE_SUBMIT_NEWARTSH5_ANSWER;
                httpRequestParams.addBodyParam("testId", testId);
                httpRequestParams.addBodyParam("liveId", id);
                httpRequestParams.addBodyParam("type", testType);
                httpRequestParams.addBodyParam("isRight", isRight ? "1" : "0");
                httpRequestParams.addBodyParam("isPlayBack", "2");
                httpRequestParams.addBodyParam("isSubmit", isSubmit);
                httpRequestParams.addBodyParam("voiceUrl", "");
                httpRequestParams.addBodyParam("voiceTime", voiceTime + "");
                httpRequestParams.addBodyParam("url", "");
                httpRequestParams.addBodyParam("imageUrl", "");
                httpRequestParams.addBodyParam("userAnswer", LiveVideoConfig.userAnswer);
                httpRequestParams.addBodyParam("answer", LiveVideoConfig.answer);
                mLiveHttpAction.sendPostDefault(url, httpRequestParams, httpCallBack);
            } else {
                // Every other live test type sends the whole testResult as answers, with isSubmit
                // renamed to isForce and isPlayBack fixed at "2".
                HttpRequestParams httpRequestParams = new HttpRequestParams();
                final String url = LiveHttpConfig.URL_LIVE_SUBMIT_NEWARTS_ANSWER;
                httpRequestParams.addBodyParam("liveId", id);
                httpRequestParams.addBodyParam("answers", testResult);
                httpRequestParams.addBodyParam("isPlayBack", "2");
                httpRequestParams.addBodyParam("isForce", isSubmit);
                mLiveHttpAction.sendPostDefault(url, httpRequestParams, httpCallBack);
            }
        } else {
            // In the non-live branch the URL comes from the sender's config object instead of a
            // constant. isPlayBack is fixed at "1", useVoice at "1" and testNum at "1".
            String isRightt = !isRight ? "0" : "1";
            String url = mLiveHttpAction.getLiveVideoSAConfigInner().URL_LIVE_SUBMIT_TEST_H5_ANSWER;
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            // srcType is left out of the request entirely when XesStringUtils.isSpace returns true
            // for it, instead of being sent empty.
            if (!XesStringUtils.isSpace(srcType)) {
                httpRequestParams.addBodyParam("srcType", srcType);
            }
            // The single id argument fills both classId and liveId.
            httpRequestParams.addBodyParam("classId", id);
            httpRequestParams.addBodyParam("liveId", id);
            // testResultNum is sent under the name testDay.
            httpRequestParams.addBodyParam("testDay", testResultNum);
            httpRequestParams.addBodyParam("testId", testId);
            httpRequestParams.addBodyParam("testAnswer", testResult);
            httpRequestParams.addBodyParam("type", testType);
            httpRequestParams.addBodyParam("isPlayBack", "1");
            httpRequestParams.addBodyParam("testNum", "1");
            httpRequestParams.addBodyParam("isSubmit", isSubmit);
            httpRequestParams.addBodyParam("useVoice", "1");
            httpRequestParams.addBodyParam("voiceTime", voiceTime + "");
            httpRequestParams.addBodyParam("isRight", isRightt);
            mLiveHttpAction.sendPostDefault(url, httpRequestParams, httpCallBack);
        }
    }

    /**
     * 提交H5互动题(单/多)
     */
    public void submitMultiTest(String testResults, int isPlayBack, HttpCallBack httpCallBack) {
        // The int argument named isPlayBack is sent as isForce, while the isPlayBack field itself
        // is fixed at "2".
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        final String url = LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE_EN;
        httpRequestParams.addBodyParam("answers", testResults);
        httpRequestParams.addBodyParam("isPlayBack", "2");
        httpRequestParams.addBodyParam("isForce", isPlayBack + "");
        mLiveHttpAction.sendPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * 提交H5互动题H5新接口(单/多)
     */
    public void submitCourseWareTests(VideoQuestionLiveEntity vvideoQuestionLiveEntity, String stuId, int caed, String classId,
                                      String testInfos, int isPlayBack, long entranceTime, HttpCallBack httpCallBack) {
        // Sends the same package fields as getCourseWareTests, plus testInfos, entranceTime, and
        // isForce taken from the isPlayBack argument. The reply is not parsed here; it goes
        // straight to the caller's httpCallBack.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        EnglishH5Entity baseVideoQuestionEntity = vvideoQuestionLiveEntity.englishH5Entity;
        String[] srcTypes = getSrcType(baseVideoQuestionEntity);
        httpRequestParams.addBodyParam("stuId", stuId);
        httpRequestParams.addBodyParam("packageId", baseVideoQuestionEntity.getPackageId());
        httpRequestParams.addBodyParam("stuId", stuId);
        httpRequestParams.addBodyParam("packageSource", baseVideoQuestionEntity.getPackageSource());
        httpRequestParams.addBodyParam("packageAttr", baseVideoQuestionEntity.getPackageAttr());
        httpRequestParams.addBodyParam("releasedPageInfos", baseVideoQuestionEntity.getReleasedPageInfos());
        httpRequestParams.addBodyParam("isPlayBack", "1");
        httpRequestParams.addBodyParam("classId", classId + "");
        httpRequestParams.addBodyParam("classTestId", baseVideoQuestionEntity.getClassTestId() + "");
        httpRequestParams.addBodyParam("srcTypes", srcTypes[0] + "");
        httpRequestParams.addBodyParam("testIds", srcTypes[1] + "");
        httpRequestParams.addBodyParam("educationStage", vvideoQuestionLiveEntity.getEducationstage() + "");
        httpRequestParams.addBodyParam("nonce", vvideoQuestionLiveEntity.nonce + "");
        httpRequestParams.addBodyParam("testInfos", testInfos + "");
        httpRequestParams.addBodyParam("entranceTime", entranceTime + "");
        httpRequestParams.addBodyParam("isForce", isPlayBack + "");
        String url;
        // Endpoint order matches getCourseWareTests: the tutor flag first, then caed 0 versus any
        // other value.
        if (vvideoQuestionLiveEntity.isTUtor()) {
            url = LiveQueHttpConfig.LIVE_GET_COURSEWARE_SUBMIT_TESTS;
        } else if (caed == 0) {
            url = LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE;
        } else {
            url = LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE_CN;
        }
        mLiveHttpAction.sendPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * Flattens releasedPageInfos into two comma-joined strings. releasedPageInfos is a JSON array
     * of objects, and every value in each object is an array with a source type at index 0 and a
     * test id at index 1. For example, [{"a":["3","101"]},{"b":["5","102"]}] gives
     * {"3,5","101,102"}.
     */
    private static String[] getSrcType(EnglishH5Entity entity) {
        String stuSrcTypes = "";
        String stuSrcTypeIds = "";
        try {
            JSONArray jsonArray = new JSONArray(entity.getReleasedPageInfos());
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject releasedPageObj = jsonArray.getJSONObject(i);
                Iterator<String> pageItr = releasedPageObj.keys();
                while (pageItr.hasNext()) {
                    String key = pageItr.next();
                    JSONArray array = releasedPageObj.getJSONArray(key);
                    stuSrcTypes += array.getString(0);
                    stuSrcTypeIds += array.getString(1);
                    // A comma follows each pair except the last key of the last object. Both
                    // strings receive commas at the same points, so their entries line up by
                    // position.
                    if (i != len - 1 || pageItr.hasNext()) {
                        stuSrcTypes += ",";
                        stuSrcTypeIds += ",";
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Index 0 holds the source types and index 1 the test ids; callers send them as srcTypes
        // and testIds.
        String[] srcTypes = new String[2];
        srcTypes[0] = stuSrcTypes;
        srcTypes[1] = stuSrcTypeIds;
        return srcTypes;
    }

    /**
     * 提交投票
     *
     * @param options
     * @param testId
     * @param classId
     * @param stuId
     * @param isPlayBack    0,直播,1,回播
     * @param isForceSubmit 1,交卷,2,强制交卷
     */
    public void submitH5Vote(String options, String testId, String classId, String stuId, int isPlayBack, int isForceSubmit, HttpCallBack httpCallBack) {
        // options is expected to be a JSON array, and the useranswer field of its first object
        // replaces it. If the array is empty or parsing throws, the raw options string is sent
        // unchanged. If the first object has no useranswer, org.json's optString gives an empty
        // string.
        String useranswer = options;
        try {
            JSONArray jsonArray = new JSONArray(options);
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                useranswer = jsonObject.optString("useranswer");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        final String url = LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE_VOTE;
        httpRequestParams.addBodyParam("userAnswer", useranswer);
        httpRequestParams.addBodyParam("testId", "" + testId);

        // Only isForceSubmit 1 sends forceSubmit "false"; 2 and any other value send "true". For
        // example, 1 gives "false" and 2 gives "true".
        if (isForceSubmit == 1) {
            httpRequestParams.addBodyParam("forceSubmit", "false");
        } else {
            httpRequestParams.addBodyParam("forceSubmit", "true");
        }

        // isPlayBack is sent as the given number, unlike most methods here, which fix it to a
        // constant.
        httpRequestParams.addBodyParam("isPlayBack", "" + isPlayBack);
        httpRequestParams.addBodyParam("classId", "" + classId);
        httpRequestParams.addBodyParam("stuId", "" + stuId);
        mLiveHttpAction.sendPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * 提交H5
     *
     * @param testAnswer        testId_optionId以英文逗号隔开 多个选项以英文分号隔开)
     * @param testNum           第几次收到提交题目的指令
     * @param testId            测试题id
     * @param testType          测试题类型(3,选择题)
     * @param stuId
     * @param isPlayBack        0,直播,1,回播,2三分屏
     * @param isForceSubmit     1,交卷,2,强制交卷
     * @param httpCallBack
     */
    public void submitH5(String testAnswer, int testNum, String testId, String testType, String stuId, int isPlayBack, int isForceSubmit, HttpCallBack httpCallBack) {
        // Every argument is sent as text, and isForceSubmit goes out under the name isSubmit.
        // isPlayBack is passed through as given, so 0, 1 and 2 all reach the server unchanged.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        final String url = LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE_VOICE_EN;
        httpRequestParams.addBodyParam("testAnswer", testAnswer);
        httpRequestParams.addBodyParam("testNum", testNum + "");
        httpRequestParams.addBodyParam("testId", testId + "");
        httpRequestParams.addBodyParam("type", testType + "");
        httpRequestParams.addBodyParam("isPlayBack", isPlayBack + "");
        httpRequestParams.addBodyParam("isSubmit", isForceSubmit + "");
        httpRequestParams.addBodyParam("stuId", stuId + "");
        mLiveHttpAction.sendPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * 提交H5游戏
     *
     * @param classId
     * @param testId
     * @param testType
     * @param gameType
     * @param voiceTime
     * @param isPlayBack    (0,直播,1,回播)
     * @param pkTeamId
     * @param gameGroupId
     * @param starNum
     * @param energy
     * @param gold
     * @param videoLength
     * @param micLength
     * @param answerVideoLength
     * @param answerMicLength
     * @param answerResult
     * @param httpCallBack
     */
    public void submitGroupGame(String classId, String testId, String testType, int gameType, int voiceTime, int isPlayBack, int pkTeamId,
                                int gameGroupId, int starNum, int energy, int gold, int videoLength, int micLength, int answerVideoLength,
                                int answerMicLength, String answerResult, HttpCallBack httpCallBack) {
        // Copies each argument into one field with no checks. Several are renamed: gameType
        // becomes gameMode, the four length values become videoLengthTime, micLengthTime,
        // acceptVideoLengthTime and acceptMicLengthTime, and answerResult becomes answerData.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        final String url = LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE_GROUPGAME_EN;
        httpRequestParams.addBodyParam("classId", classId + "");
        httpRequestParams.addBodyParam("testId", testId + "");
        httpRequestParams.addBodyParam("type", testType);
        httpRequestParams.addBodyParam("gameMode", gameType + "");
        httpRequestParams.addBodyParam("voiceTime", voiceTime + "");
        httpRequestParams.addBodyParam("isPlayBack", isPlayBack + "");
        httpRequestParams.addBodyParam("pkTeamId", pkTeamId + "");
        httpRequestParams.addBodyParam("gameGroupId", gameGroupId + "");
        httpRequestParams.addBodyParam("starNum", starNum + "");
        httpRequestParams.addBodyParam("energy", energy + "");
        httpRequestParams.addBodyParam("gold", gold + "");
        httpRequestParams.addBodyParam("videoLengthTime", videoLength + "");
        httpRequestParams.addBodyParam("micLengthTime", micLength + "");
        httpRequestParams.addBodyParam("acceptVideoLengthTime", answerVideoLength + "");
        httpRequestParams.addBodyParam("acceptMicLengthTime", answerMicLength + "");
        httpRequestParams.addBodyParam("answerData", answerResult);
        mLiveHttpAction.sendPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * 获取学生测试结果
     *
     * @param vvideoQuestionLiveEntity
     * @param liveId
     * @param stuId
     * @param cced
     * @param httpCallBack
     * @param ist
     */
    public void getStuTestResult(VideoQuestionLiveEntity vvideoQuestionLiveEntity, String liveId, String stuId, int cced, HttpCallBack httpCallBack, boolean ist) {
        // Builds the result query from the entity's released pages and package fields, with
        // isPlayBack fixed at "1". The endpoint is chosen afterwards: ist takes priority, then
        // cced 0 versus any other value.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        EnglishH5Entity baseVideoQuestionEntity = vvideoQuestionLiveEntity.englishH5Entity;
        String[] srcTypes = getSrcType(baseVideoQuestionEntity);
        httpRequestParams.addBodyParam("liveId", liveId);
        httpRequestParams.addBodyParam("stuId", stuId);
        httpRequestParams.addBodyParam("srcTypes", srcTypes[0]);
        httpRequestParams.addBodyParam("testIds", srcTypes[1] + "");
        // Appending "" here makes a null package field go out as the text "null".
        // getStuChiAITestResult passes the same getters' values as returned.
        httpRequestParams.addBodyParam("classTestId", baseVideoQuestionEntity.getClassTestId() + "");
        httpRequestParams.addBodyParam("packageId", baseVideoQuestionEntity.getPackageId() + "");
        httpRequestParams.addBodyParam("packageAttr", baseVideoQuestionEntity.getPackageAttr() + "");
        httpRequestParams.addBodyParam("isPlayBack", "1");
        if (ist) {
            final String url = LiveQueHttpConfig.LIVE_GET_COURSEWARE_TUTOR_RESULT;
            mLiveHttpAction.sendPostDefault(url, httpRequestParams, httpCallBack);
        } else if (cced == 0) {
            final String url = LiveQueHttpConfig.LIVE_GET_STU_TESTS_RESULT;
            mLiveHttpAction.sendPostDefault(url, httpRequestParams, httpCallBack);
        } else {
            final String url = LiveQueHttpConfig.LIVE_GET_STU_TESTS_RESULT_CN;
            mLiveHttpAction.sendPostDefault(url, httpRequestParams, httpCallBack);
        }

    }

    /**
     * 获取学生测试结果
     *
     * @param vvideoQuestionLiveEntity
     * @param liveId
     * @param stuId
     * @param classId
     * @param httpCallBack
     */
    public void getStuChiAITestResult(VideoQuestionLiveEntity vvideoQuestionLiveEntity, String liveId, String stuId, String classId, HttpCallBack httpCallBack) {
        // Sends the same query as getStuTestResult plus classId, and always to the CN result
        // endpoint. There is no tutor or flag check.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        EnglishH5Entity baseVideoQuestionEntity = vvideoQuestionLiveEntity.englishH5Entity;
        String[] srcTypes = getSrcType(baseVideoQuestionEntity);
        httpRequestParams.addBodyParam("liveId", liveId);
        httpRequestParams.addBodyParam("stuId", stuId);
        httpRequestParams.addBodyParam("srcTypes", srcTypes[0]);
        httpRequestParams.addBodyParam("testIds", srcTypes[1] + "");
        httpRequestParams.addBodyParam("classTestId", baseVideoQuestionEntity.getClassTestId());
        httpRequestParams.addBodyParam("packageId", baseVideoQuestionEntity.getPackageId());
        httpRequestParams.addBodyParam("packageAttr", baseVideoQuestionEntity.getPackageAttr());
        httpRequestParams.addBodyParam("isPlayBack", "1");
        httpRequestParams.addBodyParam("classId", classId + "");
        final String url = LiveQueHttpConfig.LIVE_GET_STU_TESTS_RESULT_CN;
        mLiveHttpAction.sendPostDefault(url, httpRequestParams, httpCallBack);
    }
}
