/*
 * Turns JSON bodies from the course search service into model objects for the search pages: hot
 * words, typeahead suggestions, teacher and course result lists, filter and sort groups, and extra
 * pages of videos or courses. Each public parser casts the ResponseEntity's JSON to a JSONObject.
 * It reads optional fields with optX lookups and required fields with getX lookups.
 * parseSearchResult is the main path: it fills filters and sort, teachers, courses and total, then
 * inserts a recommend-word row and an operation row into the course list. Most parsers catch parse
 * errors and return partial, empty or null results instead of throwing.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.common.speech.entity.HotWordEntity;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseFilterSetEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseMallEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseSearchEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseSearchTypeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.SearchTeacherEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.SearchThroughEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.SearchVideoMoreEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.HotSugEntity;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseSearchResponseParser extends CourseHttpParser {

    /**
     * Used both as the Loger tag and as the source name passed to
     * MobAgent.httpResponseParserError.
     */
    private String TAG = "CourseSearchResponseParser";

    /**
     * Returns the "default" word at index 0, followed by every entry of "hotwords" in order.
     */
    public ArrayList<String> hotwordsParser(ResponseEntity responseEntity) {
        ArrayList<String> arrayList = new ArrayList<>();
        JSONObject object = (JSONObject) responseEntity.getJsonObject();
        try {
            // A missing "default" throws here, so the list comes back empty and the hot words are
            // not read either.
            arrayList.add(object.getString("default"));
            JSONArray hotwords = object.getJSONArray("hotwords");
            for (int i = 0; i < hotwords.length(); i++) {
                arrayList.add(hotwords.getString(i));
            }
        } catch (JSONException e) {
            // A failure partway through the array is swallowed, so the words read so far are still
            // returned.
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * 请求视频合集更多视频
     */
    public List<SearchVideoMoreEntity> searchSubjectMoreVideo(ResponseEntity responseEntity) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SearchVideoMoreEntity items instead of untyped maps.
        Type type = new TypeToken<ArrayList<SearchVideoMoreEntity>>() {
        }.getType();
        JSONObject result = (JSONObject) responseEntity.getJsonObject();
        Gson gson = new Gson();
        ArrayList<SearchVideoMoreEntity> obj = null;
        try {
            // optString turns the "data" array back into JSON text; a missing key gives an empty
            // string rather than an exception.
            String data = result.optString("data");
            // The result stays null if Gson fails, so callers must handle a null list.
            obj = gson.fromJson(data, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 请求更多课程
     */
    public List<CourseListItemEntity> searchSubjectMoreCourse(ResponseEntity responseEntity) {
        // Same approach as the video list above, but with CourseListItemEntity as the element
        // type.
        Type type = new TypeToken<ArrayList<CourseListItemEntity>>() {
        }.getType();
        JSONObject result = (JSONObject) responseEntity.getJsonObject();
        Gson gson = new Gson();
        ArrayList<CourseListItemEntity> obj = null;
        try {
            String data = result.optString("data");
            obj = gson.fromJson(data, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the parse throws; otherwise whatever Gson produced from the "data" text.
        return obj;
    }

    /**
     * Builds one list for the suggestion dropdown. All through-cards (view type 2) come first,
     * then plain query suggestions (view type 1), each group in server order.
     */
    public HotSugEntity prefixesWordParser(ResponseEntity responseEntity) {
        ArrayList<SearchThroughEntity> data = new ArrayList<>();
        JSONObject object = (JSONObject) responseEntity.getJsonObject();
        try {
            JSONArray throughList = object.optJSONArray("throughList");
            if (throughList != null && throughList.length() > 0) {
                for (int i = 0; i < throughList.length(); i++) {
                    JSONObject item = throughList.getJSONObject(i);
                    SearchThroughEntity search = new SearchThroughEntity();
                    search.setTitle(item.optString("title"));
                    search.setSubtitle(item.optString("subtitle"));
                    search.setImg(item.optString("img"));
                    search.setButtonText(item.optString("buttonText"));
                    search.setJump(item.optString("jump"));
                    // View type 2 marks a rich card with image, button and jump target, as opposed
                    // to the text-only suggestion rows below.
                    search.setViewType(2);
                    data.add(search);
                }
            }
            JSONArray querySugList = object.optJSONArray("querySugList");
            if (querySugList != null && querySugList.length() > 0) {
                for (int i = 0; i < querySugList.length(); i++) {
                    // getString throws on a null element, which ends the loop and keeps only the
                    // rows added so far.
                    String sug = querySugList.getString(i);
                    SearchThroughEntity search = new SearchThroughEntity();
                    search.setTitle(sug);
                    search.setViewType(1);
                    data.add(search);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HotSugEntity hotSugEntity = new HotSugEntity();
        // Read outside the try, so the experiment tag is still set when the lists failed to parse.
        hotSugEntity.setExpTag(object.optString("expTag"));
        hotSugEntity.setThroughEntities(data);
        return hotSugEntity;
    }

    /**
     * Ids are 1-based positions in the array (first word gets id 1). The array must not be null,
     * because there is no null check here.
     */
    private List<HotWordEntity> parserKeyWords(JSONArray keyWordList) {
        List<HotWordEntity> datas = new ArrayList<>();
        for (int i = 0; i < keyWordList.length(); i++) {
            HotWordEntity entity = new HotWordEntity();
            entity.setId(i + 1);
            entity.setName(keyWordList.optString(i));
            datas.add(entity);
        }
        return datas;
    }

    /**
     * 获取推荐词
     */
    private List<HotWordEntity> parserRecommendWords(JSONArray recommendList) {
        List<HotWordEntity> recommendDatas = new ArrayList<>();
        if (recommendList != null) {
            for (int i = 0; i < recommendList.length(); i++) {
                HotWordEntity entity = new HotWordEntity();
                entity.setId(i + 1);
                entity.setName(recommendList.optString(i));
                recommendDatas.add(entity);
            }
        }
        return recommendDatas;
    }

    /**
     * Lenient list parse: a missing or empty "searchResult" leaves the course list null instead of
     * failing, and "total" defaults to 0.
     */
    public CourseSearchTypeEntity searchCourseListParser(ResponseEntity responseEntity) {
        CourseSearchTypeEntity searchCourse = new CourseSearchTypeEntity("", 1);
        try {
            JSONObject object = (JSONObject) responseEntity.getJsonObject();
            JSONArray jsonArray = object.optJSONArray("searchResult");
            // parseCourse throws only when an element is not a JSON object. In that case the catch
            // below logs it and the method returns null.
            searchCourse.setCourseEntities(parseCourse(jsonArray));
            int total = object.optInt("total", 0);
            searchCourse.setTotal(total);
            return searchCourse;
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "searchCourseListParser", e.getMessage());
            Loger.e(TAG, "searchCourseListParser", e);
        }
        return null;
    }

    /**
     * Returns null, not an empty list, for a missing or empty array. parseSearchResult depends on
     * this, because it skips row insertion when the list is null.
     */
    private ArrayList<CourseMallEntity> parseCourse(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        ArrayList<CourseMallEntity> hotEntities = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Outside the inner try, so a non-object element aborts the whole array, while a
            // failure inside parseCourseLiveInfoNew only drops that one course.
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            try {
                CourseMallEntity mallEntity = parseCourseLiveInfoNew(jsonObject);
                // Search type 1 marks a normal course row. parseSearchResult uses 2 for operation
                // banners and 3 for recommend-word rows in the same list.
                mallEntity.setSearchType(1);
                hotEntities.add(mallEntity);
            } catch (Exception e) {
                Loger.e(TAG, "searchCourseListParser", e);
                MobAgent.httpResponseParserError(TAG, "searchCourseListParser", e.getMessage());
            }
        }
        return hotEntities;
    }

    /**
     * Returns null for a missing or empty array; otherwise one entity per element, with absent
     * string fields read as empty strings.
     */
    private ArrayList<SearchTeacherEntity> parseTeacher(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        ArrayList<SearchTeacherEntity> hotEntities = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            SearchTeacherEntity mallEntity = new SearchTeacherEntity();
            mallEntity.setTeacherId(jsonObject.optString("id"));
            mallEntity.setTeacherName(jsonObject.optString("name"));
            JSONArray avatars = jsonObject.optJSONArray("avatars");
            // Only the first avatar is kept; a missing or empty "avatars" array gives "".
            String avatar = (avatars != null && avatars.length() > 0) ? avatars.optString(0) : "";
            mallEntity.setAvatar(avatar);
            mallEntity.setImgUrl(jsonObject.optString("imgUrl"));
            mallEntity.setNickName(jsonObject.optString("nickname"));
            mallEntity.setTeachingStyle(jsonObject.optString("teachingStyle"));
            mallEntity.setGradeNames(jsonObject.optString("gradeNames"));
            mallEntity.setSubjectNames(jsonObject.optString("subjectNames"));
            mallEntity.setCourseCount(jsonObject.optString("courseCount"));
            mallEntity.setCourseCountDesc(jsonObject.optString("courseCountDesc"));
            String jumpUrl = jsonObject.optString("url");
            mallEntity.setTouchUrl(jumpUrl);
            mallEntity.setSpell(jsonObject.optString("spell"));
            mallEntity.setJumpType(jsonObject.optInt("jumpType"));
            hotEntities.add(mallEntity);
        }
        return hotEntities;
    }

    /**
     * Strict about the top level: a missing "searchResult" throws and the method returns null. A
     * single bad course is only reported and skipped.
     */
    public CourseSearchTypeEntity searchCourseLiveListParser(ResponseEntity responseEntity) {
        CourseSearchTypeEntity searchCourse = new CourseSearchTypeEntity("", 1);
        ArrayList<CourseMallEntity> hotEntities = new ArrayList<>();
        // The list is attached before it is filled, so entries added in the loop appear in the
        // returned entity.
        searchCourse.setCourseEntities(hotEntities);
        try {
            JSONObject object = (JSONObject) responseEntity.getJsonObject();
            JSONArray jsonArray = object.getJSONArray("searchResult");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                try {
                    CourseMallEntity entity = parseCourseLiveInfo(jsonObject);
                    hotEntities.add(entity);
                } catch (Exception e) {
                    // Unlike the record parser, per-item failures here are reported through
                    // MobAgent but not written to Loger.
                    MobAgent.httpResponseParserError(TAG, "searchCourseLiveListParser", e.getMessage());
                }
            }
            int total = object.optInt("total", 0);
            searchCourse.setTotal(total);
            Loger.i(TAG, "searchCourseLiveListParser:hotEntities=" + hotEntities.size() + ",total=" + total);
            return searchCourse;
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "searchCourseLiveListParser", e.getMessage());
            Loger.e(TAG, "searchCourseLiveListParser", e);
        }
        return null;
    }

    /**
     * Same structure as the live list parser, but each element goes through parserRecordCourse.
     */
    public CourseSearchTypeEntity searchCourseRecordListParser(ResponseEntity responseEntity) {
        CourseSearchTypeEntity searchCourse = new CourseSearchTypeEntity("", 1);
        ArrayList<CourseMallEntity> hotEntities = new ArrayList<>();
        searchCourse.setCourseEntities(hotEntities);
        try {
            JSONObject object = (JSONObject) responseEntity.getJsonObject();
            JSONArray jsonArray = object.getJSONArray("searchResult");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                try {
                    CourseMallEntity entity = parserRecordCourse(jsonObject);
                    hotEntities.add(entity);
                } catch (Exception e) {
                    Loger.e(TAG, "searchCourseRecordListParser", e);
                    MobAgent.httpResponseParserError(TAG, "searchCourseRecordListParser", e.getMessage());
                }
            }
            int total = object.optInt("total", 0);
            searchCourse.setTotal(total);
            Loger.i(TAG, "searchCourseRecordListParser:hotEntities=" + hotEntities.size() + ",total=" + total);
            return searchCourse;
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "searchCourseRecordListParser", e.getMessage());
            Loger.e(TAG, "searchCourseRecordListParser", e);
        }
        return null;
    }

    /**
     * courseName, courseId, satisfiedNum, teacherImg and teacherName are required: a missing one
     * throws JSONException to the caller. Price defaults to -1 and original price to 0.
     */
    public CourseMallEntity parserRecordCourse(JSONObject jsonObject) throws JSONException {
        CourseMallEntity entity = new CourseMallEntity(jsonObject.getString("courseName"), 0);
        entity.setCourseID(jsonObject.getString("courseId"));
        entity.setGroupID(jsonObject.optString("groupId"));
        entity.setCourseSatisfaction(jsonObject.getString("satisfiedNum"));
        entity.setCoursePrice(jsonObject.optInt("resale", -1));
        entity.setCourseOrignPrice(jsonObject.optInt("originalPrice"));
        // A missing charge_mode counts as 1, which reads "validday". Any other value requires both
        // startDate and endDate.
        int charge_mode = jsonObject.optInt("charge_mode", 1);
        entity.setChargeMode(charge_mode);
        if (charge_mode == 1) {
            String validday = jsonObject.optString("validday");
            entity.setValidday(validday);
        } else {
            String startDate = jsonObject.getString("startDate");
            String endDate = jsonObject.getString("endDate");
            entity.setCourseStartDate(startDate);
            entity.setCourseEndDate(endDate);
        }
        ArrayList<CourseMallTeacherEntity> mallTeacherEntities = new ArrayList<>();
        entity.setLstMainTeacher(mallTeacherEntities);
        // A record course always carries exactly one main teacher, built from the flat teacherImg
        // and teacherName fields.
        CourseMallTeacherEntity teacherEntity = new CourseMallTeacherEntity(jsonObject.getString("teacherImg"), jsonObject.getString("teacherName"));
        mallTeacherEntities.add(teacherEntity);
        if (jsonObject.has("grouponInfo")) {
            JSONObject grouponObject = jsonObject.getJSONObject("grouponInfo");
            if (grouponObject != null) {
                entity.setGrouponInfo(parseCourseGrouponInfo(grouponObject));
            }
        }
        // Checked after "grouponInfo", so when both keys exist the open-groupon data replaces the
        // regular groupon info.
        if (jsonObject.has("openGrouponInfo")) {
            JSONObject grouponObject = jsonObject.getJSONObject("openGrouponInfo");
            if (grouponObject != null) {
                entity.setGrouponInfo(parseCourseGrouponInfo(grouponObject));
            }
        }
        return entity;
    }

    /**
     * Builds the full result page. Filters and sort come first, then teachers, courses and total,
     * then rows inserted into the course list, then no-result recommendations. Any exception is
     * caught and the partly filled entity is returned.
     */
    public CourseSearchEntity parseSearchResult(ResponseEntity responseEntity) throws Exception {
        CourseSearchEntity courseSearchEntity = new CourseSearchEntity();
        try {
            JSONObject object = (JSONObject) responseEntity.getJsonObject();
            courseSearchEntity.setErrorMsg(object.optString("msg"));
            courseSearchEntity.setExpTag(object.optString("expTag", ""));
            // A non-empty server message means an error page, so only the message and expTag are
            // set and nothing else is parsed.
            if (!TextUtils.isEmpty(courseSearchEntity.getErrorMsg())) {
                return courseSearchEntity;
            }
            //筛选项 和 排序
            parserFilterSet(courseSearchEntity, object);
            List<OrderFilterItemEntity> orderTypeEntities = parserCourseFilter(object.optJSONArray("sortType"), "sortType", "selected", true);
            courseSearchEntity.setSortTypeEntities(orderTypeEntities);
            //老师展示的数组
            List<SearchTeacherEntity> teacherList = parseTeacher(object.optJSONArray("teacherList"));
            courseSearchEntity.setLstSearchTeacher(teacherList);
            // Course list and total must be set before the resultRec block, because that block
            // inserts rows into this same list and raises the total.
            List<CourseMallEntity> mallTeacherEntities = parseCourse(object.optJSONArray("searchResult"));
            courseSearchEntity.setLstCourseMall(mallTeacherEntities);
            int total = object.optInt("total", 0);
            courseSearchEntity.setTotal(total);
            //推荐词
            JSONObject recommendJsonObject = object.optJSONObject("resultRec");
            if (recommendJsonObject != null) {
                //推荐搜索词信息
                parseRecommendKeywords(courseSearchEntity, recommendJsonObject);
                // 针对拟定运营位插入页面中
                int operationLocation = recommendJsonObject.optInt("operationLocation", -1);
                JSONArray operation = recommendJsonObject.optJSONArray("operation");
                if (operation != null && operation.length() > 0) {
                    JSONObject optJSONObject = operation.optJSONObject(0);
                    if (optJSONObject != null) {
                        String id = optJSONObject.optString("id");
                        String imgUrl = optJSONObject.optString("imgUrl");
                        String jumpUrl = optJSONObject.optString("jumpUrl");
                        // The operation id is stored even when the banner is not inserted because
                        // the image or jump URL is empty or the index is out of range.
                        courseSearchEntity.setOpId(id);
                        mallTeacherEntities = courseSearchEntity.getLstCourseMall();
                        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(jumpUrl)) {
                            CourseMallEntity campusMarqueeEntity = new CourseMallEntity();
                            campusMarqueeEntity.setSearchOpId(id);
                            campusMarqueeEntity.setSearchOpImgUrl(imgUrl);
                            campusMarqueeEntity.setSearchOpJumpUrl(jumpUrl);
                            campusMarqueeEntity.setSearchType(2);
                            // Inserting at index size appends, so the bound is size >= location.
                            // Example: 10 courses plus a recommend row makes size 11; location 11
                            // appends, 12 or the default -1 skips. On insert, total goes up by
                            // one.
                            if (mallTeacherEntities != null && mallTeacherEntities.size() >= operationLocation && operationLocation >= 0) {
                                courseSearchEntity.setTotal(courseSearchEntity.getTotal() + 1);
                                mallTeacherEntities.add(operationLocation, campusMarqueeEntity);
                            }
                        }
                    }
                }

            }
            //无结果推荐
            JSONObject json = object.optJSONObject("noCourseRec");
            // Recommendations shown when the search has no courses: non-empty words only, plus
            // courses parsed like normal results (search type 1).
            if (json != null) {
                JSONArray word = json.optJSONArray("word");
                if (word != null && word.length() > 0) {
                    List<String> recommendKeywords = new ArrayList<>();
                    for (int i = 0; i < word.length(); i++) {
                        String item = word.optString(i);
                        if (!TextUtils.isEmpty(item)) {
                            recommendKeywords.add(item);
                        }
                    }
                    courseSearchEntity.setLstRecommendKeywords(recommendKeywords);
                }
                List<CourseMallEntity> recommendCourseEntities = parseCourse(json.optJSONArray("course"));
                courseSearchEntity.setLstRecommendCourseMall(recommendCourseEntities);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseSearchEntity;
    }

    /**
     * 推荐搜索词信息
     */
    private void parseRecommendKeywords(CourseSearchEntity courseSearchEntity, JSONObject recommendJsonObject) {
        JSONArray selectWord = recommendJsonObject.optJSONArray("selectWord");
        if (selectWord != null && selectWord.length() > 0) {
            List<String> selectKeywords = new ArrayList<>();
            for (int i = 0; i < selectWord.length(); i++) {
                String item = selectWord.optString(i);
                if (!TextUtils.isEmpty(item)) {
                    selectKeywords.add(item);
                }
            }
            List<CourseMallEntity> mallTeacherEntities = courseSearchEntity.getLstCourseMall();
            int selectWordLocation = recommendJsonObject.optInt("selectWordLocation", -1);
            // If every word was empty, no row is added and the total is unchanged.
            if (!selectKeywords.isEmpty()) {
                CourseMallEntity campusMarqueeEntity = new CourseMallEntity();
                campusMarqueeEntity.setSearchType(3);
                campusMarqueeEntity.setSearchRecommendKeywords(selectKeywords);
                if (mallTeacherEntities != null && mallTeacherEntities.size() >= selectWordLocation && selectWordLocation >= 0) {
                    int total = courseSearchEntity.getTotal() + 1;
                    courseSearchEntity.setTotal(total);
                    mallTeacherEntities.add(selectWordLocation, campusMarqueeEntity);
                }
            }
        }
    }

    /**
     * 筛选项
     */
    private void parserFilterSet(CourseSearchEntity courseSearchEntity, JSONObject object) {
        // 解析筛选项
        JSONObject sift = object.optJSONObject("sift");
        if (sift != null && sift.length() > 0) {
            JSONArray names = object.optJSONArray("names");
            List<CourseFilterSetEntity> setEntities = new ArrayList<>();
            JSONObject namesMapping = object.optJSONObject("namesMapping");
            if (names != null && names.length() > 0 && namesMapping != null) {
                // The list is attached before it is filled, so groups added below appear on the
                // entity; an empty list is still set when no group parses.
                courseSearchEntity.setCourseFilterSetEntities(setEntities);
                for (int i = 0; i < names.length(); i++) {
                    String paramKey = names.optString(i);
                    if (!TextUtils.isEmpty(paramKey)) {
                        if ("grades".equals(paramKey)) {
                            // 各年级阶段的子项合并为一个筛选组
                            JSONArray grades = sift.optJSONArray(paramKey);
                            if (grades != null && grades.length() > 0) {
                                CourseFilterSetEntity courseFilterSetEntity = new CourseFilterSetEntity();
                                List<OrderFilterItemEntity> gradeList = new ArrayList<>();
                                for (int j = 0; j < grades.length(); j++) {
                                    JSONObject item = grades.optJSONObject(j);
                                    if (item != null) {
                                        JSONArray gradeChild = item.optJSONArray("child");
                                        if (gradeChild != null && gradeChild.length() > 0) {
                                            List<OrderFilterItemEntity> itemFilterEntities = parserCourseFilter(gradeChild, getParamKeyToId(paramKey), "selected", true);
                                            if (itemFilterEntities != null && !itemFilterEntities.isEmpty()) {
                                                gradeList.addAll(itemFilterEntities);
                                            }
                                        }
                                    }
                                }
                                // The grade group shows 6 items before it needs expanding.
                                courseFilterSetEntity.setLimitItemCount(6);
                                courseFilterSetEntity.setShowExpand(true);
                                courseFilterSetEntity.setTitle(namesMapping.optString(paramKey));
                                courseFilterSetEntity.setOrderFilterItemEntities(gradeList);
                                setEntities.add(courseFilterSetEntity);
                            }
                        } else {
                            // Every key other than "grades" is handed to the list helper, which
                            // appends to the same setEntities list under the mapped title.
                            parserCourseFilterList(sift.optJSONArray(paramKey), setEntities,
                                    namesMapping.optString(paramKey), getParamKeyToId(paramKey), "selected");
                        }
                    }
                }
            }
        }
    }


}
