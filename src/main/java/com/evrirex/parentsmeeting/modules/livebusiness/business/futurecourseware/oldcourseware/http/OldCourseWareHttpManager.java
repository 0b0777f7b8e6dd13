/*
 * Builds form bodies for the old courseware flow and posts each one through the shared
 * LiveHttpAction's sendPostDefault, with one method per endpoint. The three fetch methods wrap the
 * response in an anonymous HttpCallBack. That callback hands the body to OldCourseWareParseManager
 * and reports either the parsed entity or one of three LiveHttpConfig error codes to an
 * AbstractBusinessDataCallBack. Submit and result methods pass the caller's HttpCallBack straight
 * through. Several methods read the EnglishH5Entity inside a VideoQuestionLiveEntity and flatten
 * its released page JSON with getSrcType into parallel srcTypes and testIds strings, and the URLs
 * are picked from tutor state and a course type flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.http;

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
     * Sole collaborator for network I/O; every request method sends through its sendPostDefault,
     * so it must be non-null before any of them is called.
     */
    LiveHttpAction mLiveHttpAction;

    public OldCourseWareHttpManager(LiveHttpAction liveHttpAction) {
        this.mLiveHttpAction = liveHttpAction;
    }

    /**
     * Posts testIds and stuId to the English tests URL and picks the parser by type: "23" goes to
     * parseCleanUpTestInfo, and every other value, null included, goes to parseGroupGameTestInfo
     * with type passed along. A null parse result is reported as HTTP_ERROR_NULL with message
     * "null", a server error as HTTP_ERROR_ERROR with the server's message, and a transport
     * failure as HTTP_ERROR_FAIL.
     */
    public void getGroupGameTestInfos(String testIds, final String stuId, final String type, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("testIds", testIds);
        httpRequestParams.addBodyParam("stuId", stuId);
        String url = LiveQueHttpConfig.LIVE_GET_COURSEWARE_TESTS_EN;
        // The anonymous callback runs when the response arrives, after this method has returned,
        // which is why type and callBack are captured as final.
        mLiveHttpAction.sendPostDefault(url, httpRequestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                GroupGameTestInfosEntity entity;
                //是否是清理题目
                if ("23".equals(type)) {
                    entity = OldCourseWareParseManager.parseCleanUpTestInfo(responseEntity);
                } else {
                    entity = OldCourseWareParseManager.parseGroupGameTestInfo(responseEntity, type);
                }
                // onDataSucess fires only for a non-null entity, so callers never receive a null
                // success payload.
                if (entity != null) {
                    callBack.onDataSucess(entity);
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
     * Hits the same endpoint as getGroupGameTestInfos but sends no stuId and parses with parseEn
     * into a NewCourseSec; its three failure paths map to the same error codes.
     */
    public void getTestInfos(String testIds, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("testIds", testIds);
        String url = LiveQueHttpConfig.LIVE_GET_COURSEWARE_TESTS_EN;
        mLiveHttpAction.sendPostDefault(url, httpRequestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                NewCourseSec parse = OldCourseWareParseManager.parseEn(responseEntity);
                if (parse != null) {
                    callBack.onDataSucess(parse);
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
     * 获取课件测试
     *
     * @param courseType 0:英语课程，1：语文课程
     * @param callBack
     */
    public void getCourseWareTests(VideoQuestionLiveEntity videoQuestionLiveEntity, String stuId, int courseType, String classId, final AbstractBusinessDataCallBack callBack) {
        // The request body mirrors submitCourseWareTests apart from isShowTeamPk and the answer
        // fields, so keep both in step when editing the shared package fields. Flattening runs
        // first, and releasedPageInfos is then sent both raw and as the srcTypes/testIds pair
        // derived from it.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        EnglishH5Entity englishH5Entity = videoQuestionLiveEntity.englishH5Entity;
        String[] srcTypes = getSrcType(englishH5Entity);
        httpRequestParams.addBodyParam("stuId", stuId);
        httpRequestParams.addBodyParam("packageId", englishH5Entity.getPackageId());
        httpRequestParams.addBodyParam("packageSource", englishH5Entity.getPackageSource());
        httpRequestParams.addBodyParam("packageAttr", englishH5Entity.getPackageAttr());
        httpRequestParams.addBodyParam("releasedPageInfos", englishH5Entity.getReleasedPageInfos());
        httpRequestParams.addBodyParam("isPlayBack", "1");
        // Concatenating with "" turns a null classId into the text "null" rather than omitting the
        // field; the same holds for the other "" + value parameters below.
        httpRequestParams.addBodyParam("classId", "" + classId);
        httpRequestParams.addBodyParam("classTestId", "" + englishH5Entity.getClassTestId());
        httpRequestParams.addBodyParam("srcTypes", "" + srcTypes[0]);
        httpRequestParams.addBodyParam("testIds", "" + srcTypes[1]);
        httpRequestParams.addBodyParam("educationStage", "" + videoQuestionLiveEntity.getEducationstage());
        httpRequestParams.addBodyParam("nonce", "" + videoQuestionLiveEntity.nonce);
        httpRequestParams.addBodyParam("isShowTeamPk", "" + "0");
        String url;
        // Tutor state wins over courseType. Only when it is false does courseType matter, and only
        // 0 selects the English URL, so 1, 2 or -1 all select the CN URL.
        if (videoQuestionLiveEntity.isTUtor()) {
            url = LiveQueHttpConfig.LIVE_GET_COURSEWARE_TUTOR_TESTS;
        } else {
            if (courseType == 0) {
                url = LiveQueHttpConfig.LIVE_GET_COURSEWARE_TESTS;
            } else {
                url = LiveQueHttpConfig.LIVE_GET_COURSEWARE_TESTS_CN;
            }
        }

        mLiveHttpAction.sendPostDefault(url, httpRequestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Parsed with parseSec, unlike getTestInfos, which uses parseEn, even though both
                // yield a NewCourseSec.
                NewCourseSec parse = OldCourseWareParseManager.parseSec(responseEntity);
                if (parse != null) {
                    callBack.onDataSucess(parse);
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
     * Builds one of three request shapes, chosen first by useNewArts and then by id. With
     * useNewArts, id "15" or "16" posts a voice-style answer, and any other id posts the answers
     * string with isSubmit sent as isForce. Without useNewArts, the URL comes from the inner SA
     * config of mLiveHttpAction. testParams fills liveId in every branch and also classId in the
     * last one, and the caller's back receives the raw response in all cases.
     */
    public void sumitCourseWareH5(boolean useNewArts, String srcType, String testId, String answers, String testDay, String testParams, String id, String isSubmit, double speakDuration, boolean hasAudioInput, final HttpCallBack back) {
        String url;
        if (useNewArts) {
            if ("15".equals(id) || "16".equals(id)) {
                HttpRequestParams httpRequestParams = new HttpRequestParams();
                url = LiveHttpConfig.URL_LIVE_SUBMIT_NEWARTSH5_ANSWER;
                httpRequestParams.addBodyParam("testId", testId);
                httpRequestParams.addBodyParam("liveId", testParams);
                httpRequestParams.addBodyParam("type", id);
                // isRight is filled from hasAudioInput ("1" when true, else "0"), not from any
                // answer check; the non-new-arts branch uses the same mapping.
                httpRequestParams.addBodyParam("isRight", hasAudioInput ? "1" : "0");
                // Both new-arts branches send isPlayBack "2", while the older branch sends "1".
                httpRequestParams.addBodyParam("isPlayBack", "2");
                httpRequestParams.addBodyParam("isSubmit", isSubmit);
                httpRequestParams.addBodyParam("voiceUrl", "");
                httpRequestParams.addBodyParam("voiceTime", "" + speakDuration);
                httpRequestParams.addBodyParam("url", "");
                httpRequestParams.addBodyParam("imageUrl", "");
                // userAnswer and answer are read from static LiveVideoConfig fields rather than
                // from the arguments, so they must be set before this call; the answers parameter
                // is not used on this branch.
                httpRequestParams.addBodyParam("userAnswer", LiveVideoConfig.userAnswer);
                httpRequestParams.addBodyParam("answer", LiveVideoConfig.answer);
                mLiveHttpAction.sendPostDefault(url, httpRequestParams, back);
            } else {
                HttpRequestParams httpRequestParams = new HttpRequestParams();
                url = LiveHttpConfig.URL_LIVE_SUBMIT_NEWARTS_ANSWER;
                httpRequestParams.addBodyParam("liveId", testParams);
                // answers is forwarded as already serialized text; no JSON handling happens here.
                httpRequestParams.addBodyParam("answers", answers);
                httpRequestParams.addBodyParam("isPlayBack", "2");
                httpRequestParams.addBodyParam("isForce", isSubmit);
                mLiveHttpAction.sendPostDefault(url, httpRequestParams, back);
            }
        } else {
            url = mLiveHttpAction.getLiveVideoSAConfigInner().URL_LIVE_SUBMIT_TEST_H5_ANSWER;
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            // srcType is added only when XesStringUtils.isSpace returns false for it; otherwise
            // the field is left out of the body entirely.
            if (!XesStringUtils.isSpace(srcType)) {
                httpRequestParams.addBodyParam("srcType", srcType);
            }
            httpRequestParams.addBodyParam("classId", testParams);
            httpRequestParams.addBodyParam("liveId", testParams);
            httpRequestParams.addBodyParam("testDay", testDay);
            httpRequestParams.addBodyParam("testId", testId);
            httpRequestParams.addBodyParam("testAnswer", answers);
            httpRequestParams.addBodyParam("type", id);
            httpRequestParams.addBodyParam("isPlayBack", "" + "1");
            httpRequestParams.addBodyParam("testNum", "" + "1");
            httpRequestParams.addBodyParam("isSubmit", isSubmit);
            httpRequestParams.addBodyParam("useVoice", "1");
            // speakDuration is a double, so a value of 3 is sent as "3.0".
            httpRequestParams.addBodyParam("voiceTime", speakDuration + "");
            httpRequestParams.addBodyParam("isRight", hasAudioInput ? "1" : "0");
            mLiveHttpAction.sendPostDefault(url, httpRequestParams, back);
        }
    }

    /**
     * Posts a pre-serialized answers string to the English submit URL with isPlayBack "2". isForce
     * is sent as its decimal text, so 1 becomes "1".
     */
    public void submitMultiTest(String answers, int isForce, HttpCallBack back) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        String url;
        url = LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE_EN;
        httpRequestParams.addBodyParam("answers", answers);
        httpRequestParams.addBodyParam("isPlayBack", "2");
        httpRequestParams.addBodyParam("isForce", "" + isForce);
        mLiveHttpAction.sendPostDefault(url, httpRequestParams, back);
    }

    /**
     * 提交课件测试
     *
     * @param videoQuestionLiveEntity
     * @param stuId
     * @param courseType   0:英语课程，1：语文课程
     * @param classId      班级id
     * @param testInfosStr 测试题答案
     * @param isForce      是否强制提交（0：否，1：是）
     * @param entranceTime 标题出现时间
     * @param back
     */
    public void submitCourseWareTests(VideoQuestionLiveEntity videoQuestionLiveEntity, String stuId, int courseType, String classId, String testInfosStr, int isForce, long entranceTime, HttpCallBack back) {
        // Sends the same package, class and flattened test fields as getCourseWareTests, plus the
        // answer JSON in testInfos, the entrance time and the force flag. The URL is chosen by the
        // same tutor-then-courseType rule.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        EnglishH5Entity englishH5Entity = videoQuestionLiveEntity.englishH5Entity;
        String[] srcTypes = getSrcType(englishH5Entity);
        httpRequestParams.addBodyParam("stuId", stuId);
        httpRequestParams.addBodyParam("packageId", englishH5Entity.getPackageId());
        httpRequestParams.addBodyParam("stuId", stuId);
        httpRequestParams.addBodyParam("packageSource", englishH5Entity.getPackageSource());
        httpRequestParams.addBodyParam("packageAttr", englishH5Entity.getPackageAttr());
        httpRequestParams.addBodyParam("releasedPageInfos", englishH5Entity.getReleasedPageInfos());
        httpRequestParams.addBodyParam("isPlayBack", "1");
        httpRequestParams.addBodyParam("classId", "" + classId);
        httpRequestParams.addBodyParam("classTestId", "" + englishH5Entity.getClassTestId());
        httpRequestParams.addBodyParam("srcTypes", "" + srcTypes[0]);
        httpRequestParams.addBodyParam("testIds", "" + srcTypes[1]);
        httpRequestParams.addBodyParam("educationStage", "" + videoQuestionLiveEntity.getEducationstage());
        httpRequestParams.addBodyParam("nonce", "" + videoQuestionLiveEntity.nonce);
        httpRequestParams.addBodyParam("testInfos", "" + testInfosStr);
        // entranceTime is sent as its plain decimal text, with no unit conversion here.
        httpRequestParams.addBodyParam("entranceTime", "" + entranceTime);
        httpRequestParams.addBodyParam("isForce", "" + isForce);
        String url;
        if (videoQuestionLiveEntity.isTUtor()) {
            url = LiveQueHttpConfig.LIVE_GET_COURSEWARE_SUBMIT_TESTS;
        } else {
            if (courseType == 0) {
                url = LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE;
            } else {
                url = LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE_CN;
            }
        }
        mLiveHttpAction.sendPostDefault(url, httpRequestParams, back);
    }

    /**
     * Flattens the releasedPageInfos JSON array of objects into two comma-joined strings returned
     * as {srcTypes, testIds}. In each object, every key maps to an array whose index 0 feeds
     * srcTypes and index 1 feeds testIds. For example,
     * [{"a":["x","1"]},{"b":["y","2"],"c":["z","3"]}] gives "x,y,z" and "1,2,3". Both slots start
     * empty, so with no pages the result is {"", ""}, and callers can always index [0] and [1].
     */
    private static String[] getSrcType(EnglishH5Entity englishEntity) {
        String srcTypes = "";
        String testIds = "";
        JSONObject jsonObject;
        try {
            JSONArray releasedPageInfos = new JSONArray(englishEntity.getReleasedPageInfos());
            int length = releasedPageInfos.length();
            for (int i = 0; i < length; i++) {
                jsonObject = releasedPageInfos.getJSONObject(i);
                for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    // A key whose array lacks index 1 throws after index 0 was already appended,
                    // so srcTypes can hold one more entry than testIds. That throw, or any other
                    // malformed element, makes the catch below return whatever was built so far,
                    // possibly ending in a comma. If the last element has no keys, the comma added
                    // after the previous element's last key is never removed.
                    JSONArray testInfo = jsonObject.getJSONArray(key);
                    srcTypes += testInfo.getString(0);
                    testIds += testInfo.getString(1);
                    // A comma follows every key of every element except the last key of the last
                    // element.
                    if (i != length - 1 || iterator.hasNext()) {
                        srcTypes += ",";
                        testIds += ",";
                    }
                }
            }
        } catch (JSONException e) {
            // The error is only printed; no exception reaches the caller, who gets the partial
            // strings.
            e.printStackTrace();
        }
        String[] src = new String[2];
        src[0] = srcTypes;
        src[1] = testIds;
        return src;
    }

    /**
     * 提交H5投票
     */
    public void submitH5Vote(String userAnswer, String testActionId, String liveId, String stuId, int isPlayback,
                             int isForceSummit, HttpCallBack httpCallBack) {
        // If userAnswer parses as a non-empty JSON array whose first item is an object, it is
        // replaced by that object's "useranswer" field (optString yields "" when the field is
        // absent). Text that is not a JSON array, an empty array such as "[]", or a first item
        // that is not an object leaves userAnswer unchanged.
        try {
            JSONArray jsonArray = new JSONArray(userAnswer);
            if (jsonArray.length() > 0) {
                userAnswer = jsonArray.getJSONObject(0).optString("useranswer");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("userAnswer", userAnswer);
        httpRequestParams.addBodyParam("testId", testActionId + "");
        if (isForceSummit == 1) {
            httpRequestParams.addBodyParam("forceSubmit", "false");
        } else {
            httpRequestParams.addBodyParam("forceSubmit", "true");
        }
        httpRequestParams.addBodyParam("isPlayBack", isPlayback + "");
        httpRequestParams.addBodyParam("classId", liveId + "");
        httpRequestParams.addBodyParam("stuId", stuId + "");
        mLiveHttpAction.sendPostDefault(LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE_VOTE, httpRequestParams, httpCallBack);
    }

    /**
     * 提交H5  送金币用
     */
    public void submitH5(String userAnswer, int useTime, String testActionId, String type, String stuId,
                         int isPlayback, int isForceSummit, HttpCallBack httpCallBack) {
        // Plain pass-through post to the English voice submit URL: useTime is sent under testNum
        // and isForceSummit under isSubmit, both as decimal text.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("testAnswer", userAnswer);
        httpRequestParams.addBodyParam("testNum", useTime + "");
        httpRequestParams.addBodyParam("testId", testActionId + "");
        httpRequestParams.addBodyParam("type", type + "");
        httpRequestParams.addBodyParam("isPlayBack", isPlayback + "");
        httpRequestParams.addBodyParam("isSubmit", isForceSummit + "");
        httpRequestParams.addBodyParam("stuId", stuId + "");
        mLiveHttpAction.sendPostDefault(LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE_VOICE_EN, httpRequestParams, httpCallBack);
    }

    /**
     * 提交课件组队互动题目
     *
     * @param classId
     * @param testId
     * @param type
     * @param gameMode
     * @param voiceTime
     * @param isPlayBack
     * @param pkTeamId        队伍id
     * @param gameGroupId     保持和提交接口一致，传了数据库记录，传0数据库正常，但没有记录回放不可用
     * @param starNum         当前能量条星星数量
     * @param energy          当前能量条刻度数量
     * @param gold            总套日金币
     * @param videoLengthTime 坚果视频总时长
     * @param micLengthTime   坚果麦克风总时长
     * @param answerData      坚果求助接收视频或音频id，（队友之间使用@符分割）（接收视频 v:1569564,1569463,1569565@接收音频 a:1569544,1569563,1569536） 兼容旧版只有id时：表示接收视频时长
     * @param back
     */
    public void submitGroupGame(String classId, String testId, String type, int gameMode, int voiceTime, int isPlayBack
            , int pkTeamId, int gameGroupId, int starNum, int energy, int gold, int videoLengthTime, int micLengthTime
            , int acceptVideoLengthTime, int acceptMicLengthTime, String answerData, HttpCallBack back) {
        // Every numeric argument is sent as its decimal text and answerData is sent unchanged. No
        // validation or defaulting happens here, so a gameGroupId of 0 is posted as "0".
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("classId", classId + "");
        httpRequestParams.addBodyParam("testId", testId + "");
        httpRequestParams.addBodyParam("type", type);
        httpRequestParams.addBodyParam("gameMode", gameMode + "");
        httpRequestParams.addBodyParam("voiceTime", voiceTime + "");
        httpRequestParams.addBodyParam("isPlayBack", isPlayBack + "");
        httpRequestParams.addBodyParam("pkTeamId", pkTeamId + "");
        httpRequestParams.addBodyParam("gameGroupId", gameGroupId + "");
        httpRequestParams.addBodyParam("starNum", starNum + "");
        httpRequestParams.addBodyParam("energy", energy + "");
        httpRequestParams.addBodyParam("gold", gold + "");
        httpRequestParams.addBodyParam("videoLengthTime", videoLengthTime + "");
        httpRequestParams.addBodyParam("micLengthTime", micLengthTime + "");
        httpRequestParams.addBodyParam("acceptVideoLengthTime", acceptVideoLengthTime + "");
        httpRequestParams.addBodyParam("acceptMicLengthTime", acceptMicLengthTime + "");
        httpRequestParams.addBodyParam("answerData", answerData);
        mLiveHttpAction.sendPostDefault(LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE_GROUPGAME_EN, httpRequestParams, back);
    }


    /**
     * 老课件中添加 获取学生提交的结果
     *
     * @param courseType  0:英语课程，1：语文课程
     * @param liveId
     * @param stuId       学生id
     * @param back
     * @param isTUtor
     */
    public void getStuTestResult(VideoQuestionLiveEntity videoQuestionLiveEntity, String liveId, String stuId, int courseType, HttpCallBack back, boolean isTUtor) {
        // The URL comes from the isTUtor argument, not from videoQuestionLiveEntity.isTUtor(), so
        // the caller decides tutor routing. Otherwise courseType 0 picks the English result URL
        // and any other value picks the CN one. The srcTypes and testIds fields come from the same
        // getSrcType flattening used when fetching and submitting.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        EnglishH5Entity englishEntity = videoQuestionLiveEntity.englishH5Entity;
        String[] srcTypes = getSrcType(englishEntity);
        httpRequestParams.addBodyParam("liveId", liveId);
        httpRequestParams.addBodyParam("stuId", stuId);
        httpRequestParams.addBodyParam("srcTypes", srcTypes[0]);
        httpRequestParams.addBodyParam("testIds", "" + srcTypes[1]);
        httpRequestParams.addBodyParam("classTestId", "" + englishEntity.getClassTestId());
        httpRequestParams.addBodyParam("packageId", "" + englishEntity.getPackageId());
        httpRequestParams.addBodyParam("packageAttr", "" + englishEntity.getPackageAttr());
        httpRequestParams.addBodyParam("isPlayBack", "1");
        String url;
        if (isTUtor) {
            url = LiveQueHttpConfig.LIVE_GET_COURSEWARE_TUTOR_RESULT;
            mLiveHttpAction.sendPostDefault(url, httpRequestParams, back);
        } else {
            if (courseType == 0) {
                url = LiveQueHttpConfig.LIVE_GET_STU_TESTS_RESULT;
                mLiveHttpAction.sendPostDefault(url, httpRequestParams, back);
            } else {
                url = LiveQueHttpConfig.LIVE_GET_STU_TESTS_RESULT_CN;
                mLiveHttpAction.sendPostDefault(url, httpRequestParams, back);
            }

        }

    }

    /**
     * 老课件中添加 获取晨读学生提交的结果
     */

    public void getStuChiAITestResult(VideoQuestionLiveEntity videoQuestionLiveEntity, String liveId, String stuId, String classId, HttpCallBack back) {
        // Always posts to the CN result URL, whatever the tutor state or course type, and adds
        // classId, which getStuTestResult does not send. Unlike getStuTestResult, it passes
        // classTestId, packageId and packageAttr without "" concatenation.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        EnglishH5Entity englishH5Entity = videoQuestionLiveEntity.englishH5Entity;
        String[] srcTypes = getSrcType(englishH5Entity);
        httpRequestParams.addBodyParam("liveId", liveId);
        httpRequestParams.addBodyParam("stuId", stuId);
        httpRequestParams.addBodyParam("srcTypes", srcTypes[0]);
        httpRequestParams.addBodyParam("testIds", "" + srcTypes[1]);
        httpRequestParams.addBodyParam("classTestId", englishH5Entity.getClassTestId());
        httpRequestParams.addBodyParam("packageId", englishH5Entity.getPackageId());
        httpRequestParams.addBodyParam("packageAttr", englishH5Entity.getPackageAttr());
        httpRequestParams.addBodyParam("isPlayBack", "1");
        httpRequestParams.addBodyParam("classId", "" + classId);
        String url = LiveQueHttpConfig.LIVE_GET_STU_TESTS_RESULT_CN;
        mLiveHttpAction.sendPostDefault(url, httpRequestParams, back);
    }
}
