/*
 * Static helpers that rebuild older answer-result JSON and question entities into the newer result
 * and courseware-page shapes. The methods share no state and can be called in any order. Two of
 * the JSON converters produce a "pageResults" array holding one page object with a "list" of
 * per-test entries; the Chinese AI converter puts "list" at the top level instead. JSON failures
 * are caught, so a caller can get a partly filled object rather than an exception. Correctness
 * codes 1 and 2 are swapped through transformRightValue in some paths and copied unchanged in
 * others.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.VoiceTest;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueConfig;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 将老的数据格式转换成新的数据格式
 */
public class TransformOldToNewUtils {

    /**
     * 试题结果包装类
     * @param jsonObject
     * @param videoQuestionLiveEntity
     * @return
     */
    public static JSONObject courseWareTestsResult(JSONObject jsonObject, VideoQuestionLiveEntity videoQuestionLiveEntity) {
        // Any JSONException is swallowed below, so the caller gets whatever keys were put before
        // the failure. A non-numeric testId throws NumberFormatException, which this catch does
        // not cover.
        JSONObject target = new JSONObject();
        try {
            JSONObject temPage = new JSONObject();
            JSONArray pageResultsList = new JSONArray();
            // With a "total" object, per-test details are built and the totals are read from it.
            // Without one, only the top-level gold and a fixed isRight of 2 are returned.
            if(jsonObject.has("total")) {
                JSONObject total = jsonObject.optJSONObject("total");
                if (jsonObject.has("split")) {
                    JSONArray splitArray = jsonObject.getJSONArray("split");
                    for (int i = 0; i < splitArray.length(); i++) {
                        JSONObject splitObj = splitArray.getJSONObject(i);
                        JSONObject tempDetail = new JSONObject();
                        tempDetail.put("id", Integer.parseInt(splitObj.optString("testId")));
                        // Swaps 1 and 2 through transformRightValue, so an incoming isRight of 1
                        // is written as 2.
                        tempDetail.put("isRight", transformRightValue(splitObj.optInt("isRight")));
                        // optInt yields 0 when testType is missing, which falls into the fill-in
                        // branch below.
                        int testType = splitObj.optInt("testType");
                        JSONArray detailArray = new JSONArray();
                        JSONArray rightAnswerArray = splitObj.optJSONArray("rightAnswer");
                        // Without a rightAnswer array, the entry is added with no "detail" key at
                        // all.
                        if (rightAnswerArray != null) {
                            for (int k = 0; k < rightAnswerArray.length(); k++) {
                                JSONObject dJsonObj = new JSONObject();
                                // Each detail row carries the whole test's isRight, not a
                                // per-answer result.
                                dJsonObj.put("isRight", transformRightValue(splitObj.optInt("isRight")));
                                dJsonObj.put("rightAnswer", rightAnswerArray.get(k));

                                // Types 2 and 19 read the student's picks from "choice"; every
                                // other type, or a choice type lacking "choice", reads from
                                // "blank".
                                if ((testType == Integer.parseInt("2") || testType == Integer.parseInt("19"))
                                        && splitObj.has("choice")) {
                                    JSONArray userAnswerArray = splitObj.optJSONArray("choice");
                                    // Pads with an empty userAnswer when the student picked fewer
                                    // options than there are right answers.
                                    if (userAnswerArray.length() > k) {
                                        dJsonObj.put("userAnswer", userAnswerArray.getString(k));
                                    } else {
                                        dJsonObj.put("userAnswer", "");
                                    }
                                    // Marks the row as multi-choice (2) when the test has more
                                    // than one right answer, otherwise single-choice (1).
                                    if (rightAnswerArray.length() > 1) {
                                        //多选
                                        dJsonObj.put("choiceType", 2);
                                    } else {
                                        //单选
                                        dJsonObj.put("choiceType", 1);
                                    }
                                    // When the student picked more options than there are right
                                    // answers, the current row is added on the last right answer,
                                    // followed by one row per extra pick with an empty
                                    // rightAnswer. Example: rightAnswer ["A"] and choice ["A","C"]
                                    // give rows (A,A) and ("",C).
                                    if (userAnswerArray.length() > rightAnswerArray.length()) {
                                        if (rightAnswerArray.length() == k + 1) {
                                            detailArray.put(dJsonObj);
                                            //将学生选的和答案不一致的放在里面
                                            for (int l = k + 1; l < userAnswerArray.length(); l++) {
                                                JSONObject jsonObject1 = new JSONObject();
                                                jsonObject1.put("isRight", transformRightValue(splitObj.optInt("isRight")));
                                                jsonObject1.put("rightAnswer", "");
                                                jsonObject1.put("userAnswer", userAnswerArray.getString(l));
                                                jsonObject1.put("choiceType", 2);
                                                detailArray.put(jsonObject1);
                                            }
                                            // Leaving here skips the put after this branch, so the
                                            // row already added is not added twice.
                                            break;
                                        }
                                    }

                                } else {
                                    // Fill-in answers are paired with right answers by index, and
                                    // are empty when the array is missing or shorter.
                                    JSONArray userAnswerArray = splitObj.optJSONArray("blank");
                                    if (userAnswerArray != null && userAnswerArray.length() > k) {
                                        dJsonObj.put("userAnswer", userAnswerArray.getString(k));
                                    } else {
                                        dJsonObj.put("userAnswer", "");
                                    }
                                }
                                detailArray.put(dJsonObj);
                            }
                            tempDetail.put("detail", detailArray);
                        }
                        pageResultsList.put(tempDetail);
                    }
                }
                // The list is written even when "split" is absent, giving an empty list.
                temPage.put("list", pageResultsList);

                JSONArray jsonArray = new JSONArray();
                jsonArray.put(temPage);
                target.put("pageResults", jsonArray);
                // The overall correctness comes from the total object and is swapped like the
                // per-test values.
                target.put("isRight", transformRightValue(total.optInt("isRight")));
                target.put("gold", total.optInt("gold"));
                target.put("energy", total.optInt("energy"));

            }else{
                // The fallback reports gold from the top level and always sets isRight to 2; it
                // has no pageResults.
                target.put("gold",jsonObject.optInt("gold"));
                target.put("isRight",2);

            }

        } catch (JSONException e) {

        }
        return target;
    }

    /**
     * 解析学生本人试题结果格式
     *
     * @param jsonObject
     * @param videoQuestionLiveEntity
     * @return
     */
    public static JSONObject parseStuTestResult(JSONObject jsonObject, VideoQuestionLiveEntity videoQuestionLiveEntity) {

        // getInt and getJSONArray throw on missing keys, and the catch returns the partial target.
        // For example, a missing "answerLists" leaves only pageId, gold and isRight.
        JSONObject target = new JSONObject();
        try {
            // englishH5Entity must be non-null here, or a NullPointerException escapes the JSON
            // catch.
            target.put("pageId", videoQuestionLiveEntity.englishH5Entity.getPackageId());
            target.put("gold", jsonObject.getInt("gold"));
            // The overall isRight is copied from "type" without the 1/2 swap used by the other
            // converters.
            target.put("isRight", jsonObject.getInt("type"));

            JSONArray list = new JSONArray();
            JSONArray answerLists = jsonObject.getJSONArray("answerLists");
            for (int i = 0; i < answerLists.length(); i++) {
                JSONObject detailObj = answerLists.getJSONObject(i);
                JSONObject tempDetail = new JSONObject();
                tempDetail.put("id", detailObj.optInt("testId"));
                tempDetail.put("isRight", detailObj.optInt("isRight"));

                JSONArray stuAnswerArray = detailObj.getJSONArray("stuAnswer");
                JSONArray rightAnswerArray = detailObj.getJSONArray("rightAnswer");
                JSONArray detailArray = new JSONArray();
                // Rows are driven by the student's answers, and right answers are paired by index.
                for (int j = 0; j < stuAnswerArray.length(); j++) {
                    JSONObject detail = new JSONObject();
                    JSONObject stuObj = stuAnswerArray.getJSONObject(j);
                    // When there are fewer right answers than student answers, the trailing rows
                    // have no rightAnswer key.
                    if (rightAnswerArray.length() > j) {
                        detail.put("rightAnswer", rightAnswerArray.get(j));
                    }
                    detail.put("userAnswer", stuObj.getString("answer"));
                    detail.put("isRight", stuObj.getInt("right"));
                    detailArray.put(detail);
                    // Once the last student row is added, any remaining right answers are appended
                    // with an empty userAnswer and isRight 0. Example: 1 student answer and 3
                    // right answers give 3 rows. With no student answers this loop never runs, so
                    // no padding is added.
                    if (rightAnswerArray.length() > stuAnswerArray.length()) {
                        if (stuAnswerArray.length() == j + 1) {
                            for (int k = stuAnswerArray.length(); k < rightAnswerArray.length(); k++) {
                                JSONObject extraDetail = new JSONObject();
                                extraDetail.put("rightAnswer", rightAnswerArray.get(k));
                                extraDetail.put("userAnswer", "");
                                extraDetail.put("isRight", 0);
                                detailArray.put(extraDetail);
                            }
                        }
                    }

                }
                tempDetail.put("detail", detailArray);
                list.put(tempDetail);
            }
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("list", list);

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject1);
            // Wrapped as a single page, matching the layout of courseWareTestsResult.
            target.put("pageResults", jsonArray);

        } catch (JSONException e) {

        }
        return target;

    }


    /**
     * 中文ai试题结果展示包装类,用于统一不同判断条件的
     *
     * @param jsonObject
     * @param videoQuestionLiveEntity
     * @return
     */
    public static JSONObject paresChiAIStuTestResult(JSONObject jsonObject, VideoQuestionLiveEntity videoQuestionLiveEntity) {
        // Unlike the two converters above, a JSONException here is printed before the partial
        // target is returned.
        JSONObject target = new JSONObject();
        try {
            // pageId is the question's id rather than a package id.
            target.put("pageId", videoQuestionLiveEntity.id);

            target.put("gold", jsonObject.getInt("gold"));
            target.put("energy", jsonObject.optInt("energy"));
            target.put("isRight", transformRightValue(jsonObject.getInt("isRight")));
            // panelType is always 1 for this result kind.
            target.put("panelType", 1);

            target.put("score", jsonObject.optDouble("totalScore"));
            target.put("isAnswered", jsonObject.optInt("isAnswered"));

            // Here "answerLists" is a single object holding parallel stuAnswer and rightAnswer
            // arrays, not an array of tests.
            JSONObject resultObj = jsonObject.getJSONObject("answerLists");

            JSONArray stuAnswerArray = resultObj.getJSONArray("stuAnswer");
            JSONArray rightAnswerArray = resultObj.optJSONArray("rightAnswer");
            JSONArray list = new JSONArray();
            for (int i = 0; i < stuAnswerArray.length(); i++) {
                JSONObject tempDetail = new JSONObject();
                JSONObject stuObj = stuAnswerArray.getJSONObject(i);
                // id and score are kept as strings, unlike the integer ids of the other
                // converters.
                tempDetail.put("id", stuObj.optString("id"));
                tempDetail.put("score", stuObj.optString("score"));

                JSONArray detailArray = new JSONArray();
                JSONObject detail = new JSONObject();
                detail.put("userAnswer", stuObj.optString("answer"));

                // The right answer is taken by index under the key "righAnswer", and is an empty
                // string when the array is absent or shorter.
                if (rightAnswerArray != null && rightAnswerArray.length() > i) {
                    detail.put("righAnswer", rightAnswerArray.get(i));
                } else {
                    detail.put("righAnswer", "");
                }

                detail.put("score", stuObj.optString("score"));
                detailArray.put(detail);
                tempDetail.put("detail", detailArray);
                list.put(tempDetail);
            }
            // The list sits directly on the target, with no pageResults wrapper.
            target.put("list", list);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return target;

    }


    /**
     * 课件解析结果转化包装类,将老的试题数据放入到新的结构体中
     *
     * @return
     */
    public static CourseWarePageEntity transformCourseWareEntity(NewCourseSec newCourseSec) {
        // Builds one page bean per test, keeping the tests' order.
        CourseWarePageEntity courseWarePageEntity = new CourseWarePageEntity();
        courseWarePageEntity.setPageList(new ArrayList<CourseWarePageEntity.PageListBean>());
        courseWarePageEntity.setIsAnswer(newCourseSec.getIsAnswer());
        ArrayList<NewCourseSec.Test> testList = newCourseSec.getTests();
        int source = 0;
        for (int i = 0; i < testList.size(); i++) {
            NewCourseSec.Test test = testList.get(i);
            String testType = test.getTestType();

            CourseWarePageEntity.PageListBean pageListBean = new CourseWarePageEntity.PageListBean();

            // A null or non-numeric id leaves the bean's id at its default instead of failing.
            try {
                if (test.getId() != null) {
                    pageListBean.setId(Integer.parseInt(test.getId()));
                }
            } catch (NumberFormatException e) {

            }

            pageListBean.setUserAnswerContent(test.getUserAnswerContent());
            pageListBean.setPreviewPath(test.getPreviewPath());

            // sourceType is parsed from the test type under the same rule: it stays unset when
            // null or non-numeric.
            try {
                if (test.getTestType() != null) {
                    pageListBean.setSourceType(Integer.parseInt(test.getTestType()));
                }
            } catch (NumberFormatException e) {

            }
            courseWarePageEntity.getPageList().add(pageListBean);
            // source becomes 1 as soon as any test's type is listed in
            // LiveQueConfig.getShowControlTypes(), and stays 1 afterwards. With no tests,
            // setSource is never called.
            if (LiveQueConfig.getShowControlTypes().contains(testType)) {
                source = 1;
            }
            courseWarePageEntity.setSource(source);

        }

        return courseWarePageEntity;
    }


    /**
     * 课件试题结果展示包装类
     *
     * @param newCourseSec
     * @param videoQuestionLiveEntity
     * @return
     */
    public static CourseWarePageResponseEntity transformCourseWareResponseEntity(NewCourseSec newCourseSec, VideoQuestionLiveEntity videoQuestionLiveEntity) {
        // Builds a response with a single page holding the question's voice-test settings.
        CourseWarePageResponseEntity courseWareResponseEntity = new CourseWarePageResponseEntity();
        // The cast truncates any fractional gold value.
        courseWareResponseEntity.setGold((int) videoQuestionLiveEntity.gold);
        courseWareResponseEntity.setInteractType(videoQuestionLiveEntity.getInteractType());
        courseWareResponseEntity.setIsAnswer(newCourseSec.getIsAnswer());
        // This is the question.entity page class, distinct from the imported futurecourseware
        // CourseWarePageEntity, so it is written fully qualified.
        List<com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageEntity> listBeanList = new ArrayList<>();
        com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageEntity spokenResultBean = new com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageEntity();
        VoiceTest spokenTest = new VoiceTest();
        spokenTest.setAssessRef(videoQuestionLiveEntity.assess_ref);
        // A null type leaves the voice test's type unset; a non-numeric type makes Integer.valueOf
        // throw NumberFormatException.
        if (videoQuestionLiveEntity.type != null) {
            spokenTest.setType(Integer.valueOf(videoQuestionLiveEntity.type));
        }
        spokenResultBean.setVoiceTest(spokenTest);
        spokenResultBean.setSourceIds(videoQuestionLiveEntity.id);
        listBeanList.add(spokenResultBean);
        courseWareResponseEntity.setPageList(listBeanList);
        return courseWareResponseEntity;
    }

    /**
     * 旧课件试题结果展示包装类
     *
     * @param videoQuestionEntity
     * @return
     */
    public static CourseWarePageResponseEntity transformOldCourseWareResponseEntity(VideoQuestionEntity videoQuestionEntity) {
        CourseWarePageResponseEntity courseWareResponseEntity = new CourseWarePageResponseEntity();
        // The question id must be a numeric string, or parseInt throws NumberFormatException.
        courseWareResponseEntity.setCourseWareId(Integer.parseInt(videoQuestionEntity.getvQuestionID()));
        courseWareResponseEntity.setInteractType(videoQuestionEntity.getInteractType());
        // The boolean answered flag is mapped to 1 or 0.
        courseWareResponseEntity.setIsAnswer(videoQuestionEntity.isAnswered() ? 1 : 0);
        List<com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageEntity> listBeanList = new ArrayList<>();
        com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageEntity spokenResultBean = new com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageEntity();
        VoiceTest spokenTest = new VoiceTest();
        spokenTest.setAssessRef(videoQuestionEntity.getAssess_ref());
        // Same null rule as above for the voice question type.
        if (videoQuestionEntity.getVoiceQuestiontype() != null) {
            spokenTest.setType(Integer.valueOf(videoQuestionEntity.getVoiceQuestiontype()));
        }
        spokenResultBean.setVoiceTest(spokenTest);
        spokenResultBean.setSourceIds(videoQuestionEntity.getvQuestionID());
        listBeanList.add(spokenResultBean);
        courseWareResponseEntity.setPageList(listBeanList);
        return courseWareResponseEntity;
    }

    /**
     * Swaps the codes 1 and 2 and passes every other value through: 1 becomes 2, 2 becomes 1, and
     * 0 stays 0.
     */
    private static int transformRightValue(int isRight) {
        if (isRight == 1) {
            return 2;

        } else if (isRight == 2) {
            return 1;

        }
        return isRight;
    }

}
