/*
 * Turns server JSON into show entities: per-line scoring results, group members with the current
 * student marked, and the courseware page list with role positions and answer lines. The three
 * public methods are independent of one another. Their error handling differs: scene and group
 * parsing print errors and return what they built, while courseware parsing returns null if any
 * required field is missing or mistyped.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowCoursewareEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowCoursewareEntity.Answer;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowCoursewareEntity.CoursewareInfo;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowCoursewareEntity.Page;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.AnswerTestHelper.ExtraEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.AnswerTestHelper.VoiceResult;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowHttpParser {
    /**
     * The response's JSON object must be a JSONObject with an optional scenes array; a missing or
     * empty array yields an empty list, never null.
     */
    public List<VoiceResult> parseShowScenes(ResponseEntity responseEntity) {
        JSONObject jsonObject1 = (JSONObject) responseEntity.getJsonObject();
        JSONArray scenes = jsonObject1.optJSONArray("scenes");
        ArrayList<VoiceResult> voiceResults = new ArrayList<>();
        if (scenes != null && scenes.length() > 0) {
            for (int j = 0; j < scenes.length(); j++) {
                VoiceResult voiceResult = new VoiceResult();
                // Added before its fields are filled, so every scene element produces one result
                // even when its extra block fails.
                voiceResults.add(voiceResult);
                JSONObject jsonObject = scenes.optJSONObject(j);
                // Missing numeric fields default to 0 through optInt and to NaN through optDouble.
                voiceResult.setId(jsonObject.optInt("wordId"));
                voiceResult.setPageId(jsonObject.optInt("pageId"));
                voiceResult.setScore(jsonObject.optInt("score"));
                voiceResult.setSpeechDuration(jsonObject.optDouble("voiceTime"));
                voiceResult.setKey(buildKey(voiceResult.getPageId(), voiceResult.getId()));
                voiceResult.setStuId(jsonObject.optInt("stuId"));
                ExtraEntity extraEntity = voiceResult.getExtraEntity();
                try {
                    // Both extra values are read before either is stored, so a missing voiceTime
                    // leaves restTime unset too; the error is printed and the loop moves on.
                    JSONObject extra = jsonObject.getJSONObject("extra");
                    long refRest = extra.getLong("restTime");
                    double refVoice = extra.getDouble("voiceTime");
                    extraEntity.setRestTime(refRest);
                    extraEntity.setVoiceTime(refVoice);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return voiceResults;
    }

    /**
     * Joins page and word ids with a hyphen; pageId 3 and wordId 12 give "3-12".
     */
    private String buildKey(int pageId, int wordId) {
        return pageId + "-" + wordId;
    }

    /**
     * 组队信息获取
     */
    public SubGroupEntity getGroupingInfoParese(JSONObject jsonObject) {

        // Each member in list becomes a SubMemberEntity appended to the group's list in JSON
        // order. Any exception stops the loop and is printed, and the group is returned with the
        // members added so far.
        SubGroupEntity subGroupEntity = new SubGroupEntity();
        try {
            subGroupEntity.setGroupId(jsonObject.optInt("groupId"));
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            // The locally stored English name; it decides which branch sets the current student's
            // name below.
            String userNameEn = LiveAppUserInfo.getInstance().getEnglishNameProcess();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject stuJsonObject = jsonArray.optJSONObject(i);
                    //填充分组人信息
                    SubMemberEntity subGroupStudentEntity = new SubMemberEntity();
                    subGroupStudentEntity.setGender(stuJsonObject.optInt("gender"));
                    // The current student is found by comparing the logged-in stuId with the JSON
                    // stuId as strings; a missing stuId compares as an empty string.
                    if (UserBll.getInstance().getMyUserInfoEntity().getStuId().equals(stuJsonObject.optString("stuId"))) {
                        subGroupStudentEntity.setMy(true);
                    }
                    // Stored as an int, 0 when missing.
                    subGroupStudentEntity.setStuId(stuJsonObject.optInt("stuId"));
                    JSONObject Extra = stuJsonObject.optJSONObject("extra");
                    subGroupStudentEntity.setIndex(stuJsonObject.optInt("index"));
                    // Members without extra get no icon or English name set here.
                    if (Extra != null) {
                        subGroupStudentEntity.setIconUrl(Extra.optString("iconUrl"));
                        //本地没有英文名且是当前用户时，使用接口返回的英文名
                        if (TextUtils.isEmpty(userNameEn) && subGroupStudentEntity.isMy()) {
                            subGroupStudentEntity.setEnglishName(userNameEn = Extra.optString("englishName"));
                        } else {
                            subGroupStudentEntity.setEnglishName(Extra.optString("englishName"));
                        }
                    }
                    subGroupEntity.getGroupList().add(subGroupStudentEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subGroupEntity;
    }

    /**
     * Fields read with get throw when missing, and any such failure discards everything and
     * returns null; fields read with opt fall back to defaults.
     */
    public ShowCoursewareEntity parseCourseWarePage(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        ShowCoursewareEntity showCoursewareEntity = new ShowCoursewareEntity();
        try {
            showCoursewareEntity.setIsAnswer(jsonObject.getInt("isAnswer"));
            showCoursewareEntity.setSource(jsonObject.getInt("source"));
            JSONArray pageList = jsonObject.getJSONArray("pageList");
            ArrayList<Page> pageEntities = new ArrayList<>();
            // The list is attached first and filled as pages are parsed.
            showCoursewareEntity.setPageList(pageEntities);

            for (int i = 0; i < pageList.length(); i++) {
                JSONObject pageJson = pageList.getJSONObject(i);
                Page page = new Page();
                page.setId(pageJson.getInt("id"));
                page.setSocrceId(pageJson.getInt("sourceId"));
                page.setSourceType(pageJson.getInt("sourceType"));
                page.setVersion(pageJson.getInt("version"));
                page.setPreviewPath(pageJson.getString("previewPath"));
                pageEntities.add(page);

                // prefetchJson arrives as a string holding JSON and is parsed separately; a
                // malformed string also ends in null.
                JSONObject prefetchJson = new JSONObject(pageJson.getString("prefetchJson"));
                CoursewareInfo coursewareInfo = new CoursewareInfo();
                page.setCoursewareInfo(coursewareInfo);
                coursewareInfo.setTotalTime(prefetchJson.optInt("totalTime"));

                // Role positions live on the whole entity, so a later page with videoPosition
                // overwrites an earlier one. A missing x or y becomes -1, the value the show
                // strategies pass for an unused pair.
                JSONObject videoPosition = prefetchJson.optJSONObject("videoPosition");
                if (videoPosition != null) {
                    JSONObject roleA = videoPosition.optJSONObject("roleA");
                    if (roleA != null) {
                        showCoursewareEntity.setRoleAX(roleA.optInt("x", -1));
                        showCoursewareEntity.setRoleAY(roleA.optInt("y", -1));
                    }
                    JSONObject roleB = videoPosition.optJSONObject("roleB");
                    if (roleB != null) {
                        showCoursewareEntity.setRoleBX(roleB.optInt("x", -1));
                        showCoursewareEntity.setRoleBY(roleB.optInt("y", -1));
                    }
                }

                // A missing answerData throws and returns null; an empty array leaves this page's
                // answer list unset.
                JSONArray answerData = prefetchJson.getJSONArray("answerData");
                if (answerData != null && answerData.length() > 0) {
                    // Answers from every answerData entry are flattened into one list per page,
                    // each tagged with its entry's pageId rather than the page's id. Example: an
                    // entry with pageId 5 holding two answers and an entry with pageId 6 holding
                    // one give three answers with pageIds 5, 5, 6.
                    List<Answer> answerEntities = new ArrayList<>();
                    coursewareInfo.setAnswerList(answerEntities);
                    for (int j = 0; j < answerData.length(); j++) {
                        JSONObject answerJson = answerData.getJSONObject(j);
                        int pageId = answerJson.optInt("pageId");
                        JSONArray answerList = answerJson.optJSONArray("answerList");
                        if (answerList != null && answerList.length() > 0) {
                            for (int k = 0; k < answerList.length(); k++) {
                                Answer answer = new Answer();
                                answerEntities.add(answer);
                                JSONObject ans = answerList.optJSONObject(k);
                                answer.setId(ans.optInt("id"));
                                answer.setPageId(pageId);
                                answer.setText(ans.optString("text"));
                                answer.setSingleTime(ans.optInt("singleTime"));
                                answer.setAudioTime(ans.optInt("audioTime"));
                                // A missing role becomes an empty string, which matches neither
                                // "A" nor "B" in the strategies.
                                answer.setRole(ans.optString("role"));
                            }
                        }

                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return showCoursewareEntity;
    }
}
