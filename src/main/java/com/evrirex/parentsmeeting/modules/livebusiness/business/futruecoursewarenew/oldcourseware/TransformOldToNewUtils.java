/*
 * Converts old live and playback question data into the CourseWarePageEntity the new courseware
 * pager loads, and converts old answer-result JSON into the pageResults shape that pager reads.
 * The two entity builders create pages with one interaction each; voice pages also get a VoiceTest
 * parsed from assess_ref JSON, keeping only the first content string of each option and the first
 * answer. The three result converters build fresh JSONObjects and, on JSONException, return
 * whatever keys were filled before the failure. transformRightValue swaps the isRight codes 1 and
 * 2 for the converters that call it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.VoiceTest;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueConfig;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static and keep no state; each call builds new objects.
 */
public class TransformOldToNewUtils {
    /*-------------------语音---------------------------------------*/
    public static CourseWarePageEntity transformOldCourseWareResponseEntity(VideoQuestionEntity videoQuestionEntity) {
        CourseWarePageEntity courseWarePageEntity = new CourseWarePageEntity();
        // The question id must be integer text; a non-numeric id makes parseInt throw
        // NumberFormatException, which this method does not catch.
        courseWarePageEntity.setCourseWareId(Integer.parseInt(videoQuestionEntity.getvQuestionID()));
        courseWarePageEntity.setIsAnswer(videoQuestionEntity.isAnswered() ? 1 : 0);
        // The result always has exactly one page holding one interaction.
        List<CourseWarePageEntity.PageListBean> list_page = new ArrayList<>();

        CourseWarePageEntity.PageListBean page = new CourseWarePageEntity.PageListBean();
        List<QuestionInfo> interactList = new ArrayList<>();

        QuestionInfo interact = new QuestionInfo();
        // Input type 1 with answer type 0 is the same pair the old live builder uses for voice
        // questions outside the show-control types.
        interact.setInputType(1);
        interact.setAnswerType(0);

        // A JSONException here drops the whole voice test: the page then has no source ids or
        // voice test, but still gets its interaction below.
        try {
            JSONObject assess_ref = new JSONObject(videoQuestionEntity.getAssess_ref());
            VoiceTest voiceTest = new VoiceTest();

            VoiceTest.AssessRef assessRef = new VoiceTest.AssessRef();


            List<VoiceTest.AssessRef.Option> optionsList = new ArrayList<>();
            // optJSONArray yields null when "options" is absent, which leaves the option list
            // empty.
            JSONArray options = assess_ref.optJSONArray("options");
            if (options != null && options.length() > 0) {
                for (int i = 0; i < options.length(); i++) {
                    JSONObject optionJsonObject = (JSONObject) options.get(i);
                    VoiceTest.AssessRef.Option option = new VoiceTest.AssessRef.Option();
                    List<String> contentList = new ArrayList<>();
                    // getJSONArray throws when an option has no "content", sending control to the
                    // catch. Only the first string is kept, e.g. content ["a","b"] becomes ["a"],
                    // and an empty content array throws.
                    JSONArray contentJSONArray = optionJsonObject.getJSONArray("content");
                    if (contentJSONArray != null) {
                        contentList.add(contentJSONArray.getString(0));
                    }
                    option.setContent(contentList);
                    option.setOption(optionJsonObject.optString("option"));
                    optionsList.add(option);
                }
            }
            List<String> answerList = new ArrayList<>();
            // Only the first answer is kept; a missing "answer" leaves the answer list empty.
            JSONArray answer = assess_ref.optJSONArray("answer");
            if (answer != null) {
                answerList.add(answer.getString(0));
            }
            assessRef.setAnswer(answerList);
            assessRef.setOptions(optionsList);

            voiceTest.setAssessRef(assessRef);

            //试题类型
            if (!TextUtils.isEmpty(videoQuestionEntity.getVoiceQuestiontype()) && TextUtils.isDigitsOnly(videoQuestionEntity.getVoiceQuestiontype())) {
                voiceTest.setType(Integer.parseInt(videoQuestionEntity.getVoiceQuestiontype()));
            }
            page.setSourceIds(videoQuestionEntity.getvQuestionID());
            page.setVoiceTest(voiceTest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        interactList.add(interact);
        page.setInteractList(interactList);

        list_page.add(page);
        courseWarePageEntity.setPageList(list_page);
        return courseWarePageEntity;
    }
    
    /*-------------------老直播--------------------------------------*/

    public static CourseWarePageEntity transformCourseWareEntity2(NewCourseSec newCourseSec, VideoQuestionLiveEntity videoQuestionLiveEntity, boolean isArts, boolean isVoice) {
        // Builds one page per test in test order. The page list is attached up front, so a null or
        // empty test list still returns an entity with an empty, non-null list. isArts and isVoice
        // apply to every page.
        CourseWarePageEntity courseWarePageEntity = new CourseWarePageEntity();

        List<CourseWarePageEntity.PageListBean> list_page = new ArrayList<>();
        courseWarePageEntity.setPageList(list_page);
        courseWarePageEntity.setIsAnswer(newCourseSec.getIsAnswer());
        ArrayList<NewCourseSec.Test> listTest = newCourseSec.getTests();
        if (listTest != null && !listTest.isEmpty()) {
            for (int i = 0; i < listTest.size(); i++) {
                NewCourseSec.Test test = listTest.get(i);
                String testType = test.getTestType();
                CourseWarePageEntity.PageListBean page = new CourseWarePageEntity.PageListBean();
                try {
                    // A non-numeric id is ignored and the page keeps its default id; a null id is
                    // skipped.
                    if (null != test.getId()) {
                        page.setId(Integer.parseInt(test.getId()));
                    }
                } catch (NumberFormatException e2) {

                }
                page.setUserAnswerContent(test.getUserAnswerContent());
                page.setPreviewPath(test.getPreviewPath());
                try {
                    // Same rule for the test type: null or non-numeric leaves the source type
                    // unset.
                    if (null != test.getTestType()) {
                        page.setSourceType(Integer.parseInt(test.getTestType()));
                    }
                } catch (NumberFormatException e2) {


                }
                //目前只有一个题目
                List<QuestionInfo> list_action = new ArrayList<>();
                // Start at input 0, answer 0; a show-control test type or an arts course switches
                // the answer type to 1. E.g. non-arts, type outside the list, not voice gives 0/0.
                QuestionInfo action = new QuestionInfo();
                action.setInputType(0);
                action.setAnswerType(0);
                if (LiveQueConfig.getShowControlTypes().contains(testType) || isArts) {
                    action.setInputType(0);
                    action.setAnswerType(1);
                }
                // Voice overrides the input type to 1 and applies the same answer-type rule, so a
                // voice page ends as 1/1 or 1/0.
                if (isVoice) {
                    action.setInputType(1);
                    if (LiveQueConfig.getShowControlTypes().contains(testType) || isArts) {

                        action.setAnswerType(1);
                    } else {
                        action.setAnswerType(0);
                    }
                    try {
                        // The voice data comes from the single live entity, so every page of a
                        // multi-test voice entity gets an equal VoiceTest and the same source id,
                        // though each page gets its own VoiceTest object.
                        JSONObject assess_ref = new JSONObject(videoQuestionLiveEntity.assess_ref);
                        VoiceTest voiceTest = new VoiceTest();

                        VoiceTest.AssessRef assessRef = new VoiceTest.AssessRef();


                        List<VoiceTest.AssessRef.Option> optionsList = new ArrayList<>();
                        JSONArray options = assess_ref.optJSONArray("options");
                        if (options != null && options.length() > 0) {
                            for (int j = 0; j < options.length(); j++) {
                                JSONObject optionJsonObject = (JSONObject) options.get(j);
                                VoiceTest.AssessRef.Option option = new VoiceTest.AssessRef.Option();
                                List<String> contentList = new ArrayList<>();
                                JSONArray contentJSONArray = optionJsonObject.getJSONArray("content");
                                if (contentJSONArray != null) {
                                    contentList.add(contentJSONArray.getString(0));
                                }
                                option.setContent(contentList);
                                option.setOption(optionJsonObject.optString("option"));
                                optionsList.add(option);
                            }
                        }
                        List<String> answerList = new ArrayList<>();
                        JSONArray answer = assess_ref.optJSONArray("answer");
                        if (answer != null) {
                            answerList.add(answer.getString(0));
                        }
                        assessRef.setAnswer(answerList);
                        assessRef.setOptions(optionsList);

                        voiceTest.setAssessRef(assessRef);

                        //试题类型
                        if (!TextUtils.isEmpty(videoQuestionLiveEntity.type) && TextUtils.isDigitsOnly(videoQuestionLiveEntity.type)) {
                            voiceTest.setType(Integer.parseInt(videoQuestionLiveEntity.type));
                        }
                        // Source ids come from the live entity's id, not from the test's id.
                        page.setSourceIds(videoQuestionLiveEntity.id);
                        page.setVoiceTest(voiceTest);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                list_action.add(action);
                page.setInteractList(list_action);

                list_page.add(page);
            }
        }
        return courseWarePageEntity;
    }

    /**
     * Maps an old result into pageId, gold, isRight and pageResults, where pageResults is a
     * one-element array whose object holds every test in "list". isRight is copied from "type"
     * without swapping. gold, type and answerLists are required: a missing key ends the method
     * early with only the keys already put.
     */
    public static JSONObject parseStuTestResult(JSONObject jsonO, VideoQuestionLiveEntity videoQuestionLiveEntity) {
        JSONObject retAnswerObj = new JSONObject();
        try {
            retAnswerObj.put("pageId", videoQuestionLiveEntity.englishH5Entity.getPackageId());
            retAnswerObj.put("gold", jsonO.getInt("gold"));
            retAnswerObj.put("isRight", jsonO.getInt("type"));
            JSONArray list = new JSONArray();
            JSONArray answerLists = jsonO.getJSONArray("answerLists");
            for (int j = 0; j < answerLists.length(); j++) {
                JSONObject jsonArray = answerLists.getJSONObject(j);
                JSONObject testRet = new JSONObject();
                testRet.put("id", jsonArray.optInt("testId"));
                testRet.put("isRight", jsonArray.optInt("isRight"));
                JSONArray stuAnswer = jsonArray.getJSONArray("stuAnswer");
                JSONArray rightAnswer = jsonArray.getJSONArray("rightAnswer");
                JSONArray detail = new JSONArray();
                // One detail item per student answer, paired by index with the right answer at
                // that index when one exists.
                for (int i = 0; i < stuAnswer.length(); i++) {
                    JSONObject detailItem = new JSONObject();
                    JSONObject answerItem = stuAnswer.getJSONObject(i);
                    if (rightAnswer.length() > i) {
                        detailItem.put("rightAnswer", rightAnswer.get(i));
                    }
                    detailItem.put("userAnswer", answerItem.getString("answer"));
                    detailItem.put("isRight", answerItem.getInt("right"));
                    detail.put(detailItem);
                    // When right answers outnumber student answers, the remaining right answers
                    // are appended after the last student answer with an empty userAnswer and
                    // isRight 0. E.g. 1 student answer and 3 right answers give 3 detail items. An
                    // empty stuAnswer runs no iteration, so nothing is appended.
                    if (rightAnswer.length() > stuAnswer.length()) {
                        // 学生答案比正确答案短时，补齐剩余的正确答案
                        if (stuAnswer.length() == i + 1) {
                            for (int k = stuAnswer.length(); k < rightAnswer.length(); k++) {
                                JSONObject extraItem = new JSONObject();
                                extraItem.put("rightAnswer", rightAnswer.get(k));
                                extraItem.put("userAnswer", "");
                                extraItem.put("isRight", 0);
                                detail.put(extraItem);
                            }
                        }
                    }
                }
                testRet.put("detail", detail);
                list.put(testRet);
            }
            JSONObject object = new JSONObject();
            object.put("list", list);
            JSONArray pageResult = new JSONArray();
            pageResult.put(object);
            retAnswerObj.put("pageResults", pageResult);
        } catch (JSONException e) {
        }
        return retAnswerObj;
    }

    /**
     * 中文语音评测结果转化
     */
    public static JSONObject paresChiAIStuTestResult(JSONObject jsonO, VideoQuestionLiveEntity videoQuestionLiveEntity) {
        JSONObject retAnswerObj = new JSONObject();
        try {
            retAnswerObj.put("pageId", videoQuestionLiveEntity.id);
            retAnswerObj.put("gold", jsonO.getInt("gold"));
            retAnswerObj.put("energy", jsonO.optInt("energy"));
            retAnswerObj.put("isRight", transformRightValue(jsonO.getInt("isRight")));
            retAnswerObj.put("panelType", 1); //客户端固定值
            retAnswerObj.put("score", jsonO.optDouble("totalScore"));
            retAnswerObj.put("isAnswered", jsonO.optInt("isAnswered"));

            // Here answerLists is a single object holding stuAnswer, not an array of tests.
            JSONObject jsonArray = jsonO.getJSONObject("answerLists");
            JSONArray stuAnswer = jsonArray.getJSONArray("stuAnswer");
            JSONArray rightAnswer = jsonArray.optJSONArray("rightAnswer");
            JSONArray list = new JSONArray();
            // Each student answer becomes one list entry with a single detail item; righAnswer
            // takes the right answer at the same index, or "" when rightAnswer is absent or
            // shorter.
            for (int i = 0; i < stuAnswer.length(); i++) {
                JSONObject testObj = new JSONObject();
                JSONObject answerItem = stuAnswer.getJSONObject(i);
                testObj.put("id", answerItem.optString("id"));
                testObj.put("score", answerItem.optString("score"));

                JSONArray detail = new JSONArray();
                JSONObject detailItem = new JSONObject();
                detailItem.put("userAnswer", answerItem.optString("answer"));
                if (rightAnswer != null && rightAnswer.length() > i) {
                    detailItem.put("righAnswer", rightAnswer.get(i));
                } else {
                    detailItem.put("righAnswer", "");
                }
                detailItem.put("score", answerItem.optString("score"));


                detail.put(detailItem);
                testObj.put("detail", detail);
                list.put(testObj);
            }

            retAnswerObj.put("list", list);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return retAnswerObj;
    }

    /**
     * With a "total" object, each split entry becomes its own page holding one test, and isRight,
     * gold and energy come from total. Without "total", only gold and a fixed isRight of 2 are
     * returned. A present total with no split gives an empty pageResults.
     */
    public static JSONObject courseWareTestsResult(JSONObject json) {
        JSONObject jsonObject = new JSONObject();

        try {
            if (json.has("total")) {
                JSONObject total = json.optJSONObject("total");
                JSONArray pageResults = new JSONArray(); //试卷数据
                if (json.has("split")) {
                    JSONArray split = json.getJSONArray("split");
                    for (int i = 0; i < split.length(); i++) {
                        JSONObject pageItem = new JSONObject();
                        JSONArray list = new JSONArray();  // 列表
                        JSONObject listItem = new JSONObject();
                        JSONObject splitTest = split.getJSONObject(i);
                        // testId must be integer text; parseInt throws NumberFormatException,
                        // which the JSONException catch does not handle, so it reaches the caller.
                        listItem.put("id", Integer.parseInt(splitTest.optString("testId")));
                        listItem.put("isRight", transformRightValue(splitTest.optInt("isRight")));
                        int testType = splitTest.optInt("testType");

                        JSONArray detailArray = new JSONArray();
                        // A split entry without rightAnswer gets no "detail" key at all; detail
                        // items are driven by the right answers, one per index.
                        JSONArray answerArray = splitTest.optJSONArray("rightAnswer");
                        if (answerArray != null) {
                            for (int m = 0; m < answerArray.length(); m++) {
                                JSONObject detailItem = new JSONObject();
                                detailItem.put("isRight", transformRightValue(splitTest.optInt("isRight")));
                                detailItem.put("rightAnswer", answerArray.get(m));
                                // Types 2 and 19 that carry "choice" are read as choice questions;
                                // every other entry takes user answers from "blank" by index, or
                                // "" when it is missing or shorter.
                                if ((testType == Integer.parseInt("2") || testType == Integer.parseInt("19"))
                                        && splitTest.has("choice")) {
                                    JSONArray choice = splitTest.optJSONArray("choice");
                                    if (choice.length() > m) {
                                        detailItem.put("userAnswer", choice.getString(m));
                                    } else {
                                        detailItem.put("userAnswer", "");
                                    }
                                    // 多选
                                    if (answerArray.length() > 1) {
                                        detailItem.put("choiceType", 2);
                                    } else {
                                        // 单选
                                        detailItem.put("choiceType", 1);
                                    }
                                    // Example: right ["A"], choice ["A","C"]: at m = 0 the item is
                                    // put, one extra item for "C" follows with an empty
                                    // rightAnswer and choiceType 2, and break skips the put after
                                    // the else, so the item is not added twice. Detail ends with 2
                                    // entries.
                                    if (choice.length() > answerArray.length()) {
                                        // 用户选项多于正确答案时，在最后一个正确答案后补充其余选项
                                        if (answerArray.length() == (m + 1)) {
                                            detailArray.put(detailItem);
                                            // 生成其它答案
                                            for (int n = m + 1; n < choice.length(); n++) {
                                                JSONObject detailItem2 = new JSONObject();
                                                detailItem2.put("isRight", transformRightValue(splitTest.optInt("isRight")));
                                                detailItem2.put("rightAnswer", "");
                                                detailItem2.put("userAnswer", choice.getString(n));
                                                detailItem2.put("choiceType", 2);
                                                detailArray.put(detailItem2);
                                            }
                                            break;
                                        }
                                    }

                                } else {
                                    JSONArray blankArray = splitTest.optJSONArray("blank");
                                    if (blankArray != null && blankArray.length() > m) {
                                        detailItem.put("userAnswer", blankArray.getString(m));
                                    } else {
                                        detailItem.put("userAnswer", "");
                                    }
                                }
                                detailArray.put(detailItem);
                            }
                            listItem.put("detail", detailArray);
                        }

                        list.put(listItem);
                        pageItem.put("list", list); // 答案
                        pageResults.put(pageItem); //试题结果
                    }
                }
                jsonObject.put("pageResults", pageResults);
                // The overall isRight is swapped like the per-test values; gold and energy default
                // to 0 when absent.
                jsonObject.put("isRight", transformRightValue(total.optInt("isRight")));
                jsonObject.put("gold", total.optInt("gold"));
                jsonObject.put("energy", total.optInt("energy"));

            } else {
                jsonObject.put("gold", json.optInt("gold"));
                // Without a total block the result is always reported as isRight 2.
                jsonObject.put("isRight", 2);
            }

        } catch (JSONException e) {
        }
        return jsonObject;

    }

    /**
     * isRight 值转化：1 与 2 互换，其它值不变
     */
    private static int transformRightValue(int isRight) {
        // Example: 1 gives 2, 2 gives 1, 0 or 3 come back unchanged.
        if (isRight == 1) {
            return 2;
        } else if (isRight == 2) {
            return 1;
        }
        return isRight;
    }


}
