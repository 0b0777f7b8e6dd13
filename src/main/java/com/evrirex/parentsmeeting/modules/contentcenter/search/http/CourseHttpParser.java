/*
 * Turns JSON from course endpoints into entity objects: course details in a nested format and a
 * flat format, groupon (group-buy) info, filter groups for a search screen, and course list cards.
 * The two detail parsers each fill one CourseDetailEntity, and the flat one hands any groupon
 * objects to the static groupon parser. The list parser builds each card through shared protected
 * helpers for prices, attribute lists and teachers. Filter data flows from group objects through
 * key mapping and item parsing into filter sets. Missing keys mostly fall back to org.json opt
 * defaults (0 or empty string) instead of raising errors.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.http;

import android.text.TextUtils;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseFilterSetEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseGrouponInfoEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseMallEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseServiceEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.SubjectUtil;
import com.evrirex.ui.entity.coursecard.ClassInfo;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;
import com.evrirex.ui.entity.coursecard.PriceEntity;
import com.evrirex.ui.entity.coursecard.PromotionEntity;
import com.evrirex.ui.entity.coursecard.SaleStausEntity;
import com.evrirex.ui.entity.coursecard.SaletimesEntity;
import com.evrirex.ui.entity.coursecard.SyllabusNumEntity;
import com.evrirex.ui.entity.coursecard.TeacherEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own, so its methods act only on their arguments and can be called in
 * any order and reused across responses.
 */
public class CourseHttpParser extends HttpResponseParser {

    /**
     * Static so it can be used without a parser instance. Scalar fields default to 0 when absent;
     * the returned entity is never null, even when the JSON fails partway.
     */
    public static CourseGrouponInfoEntity parseCourseGrouponInfo(JSONObject groupInfoJson) {
        CourseGrouponInfoEntity grouponInfo = new CourseGrouponInfoEntity();
        grouponInfo.setGrouponId(groupInfoJson.optInt("grouponId"));
        grouponInfo.setGrouponNum(groupInfoJson.optInt("grouponNum"));
        grouponInfo.setGrouponPrice(groupInfoJson.optInt("grouponPrice"));
        grouponInfo.setGrouponMasterPrice(groupInfoJson.optInt("grouponMasterPrice"));
        // Defaults to -1 rather than 0, so a missing flag stays distinct from an explicit 0. It
        // must be set before the related-groupon loop, which copies it into each entry.
        grouponInfo.setIsNewStu(groupInfoJson.optInt("isNewStu", -1));
        grouponInfo.setGrouponProType(groupInfoJson.optInt("grouponProType"));
        // One try block covers both arrays. If getString throws while reading instructions, the
        // related-groupon block is skipped and the entity comes back with only the scalars and
        // whatever was set before the failure.
        try {
            if (groupInfoJson.has("grouponInstruction")) {
                JSONArray instructionArr = groupInfoJson.optJSONArray("grouponInstruction");
                // A missing, non-array or empty "grouponInstruction" leaves the instruction array
                // unset instead of setting a zero-length array.
                if (instructionArr != null && instructionArr.length() > 0) {
                    int arrLen = instructionArr.length();
                    // Sized exactly to the JSON array, so index i in the Java array matches index
                    // i in the JSON.
                    String[] grouponInstructionArr = new String[arrLen];
                    for (int i = 0; i < arrLen; i++) {
                        grouponInstructionArr[i] = instructionArr.getString(i);
                    }
                    grouponInfo.setGrouponInstruction(grouponInstructionArr);
                }
            }
            // Parsed only when present and non-empty. Elements that are not JSON objects are
            // skipped, so the resulting list can be shorter than the JSON array.
            if (groupInfoJson.has("relateGrouponInfo")) {
                JSONArray instructionArr = groupInfoJson.optJSONArray("relateGrouponInfo");
                if (instructionArr != null && instructionArr.length() > 0) {
                    List<CourseGrouponInfoEntity.RelateGrouponInfo> grouponInfos = new ArrayList<>();
                    for (int i = 0; i < instructionArr.length(); i++) {
                        JSONObject jsonObject = instructionArr.optJSONObject(i);
                        if (jsonObject != null) {
                            CourseGrouponInfoEntity.RelateGrouponInfo relateGrouponInfo = new CourseGrouponInfoEntity
                                    .RelateGrouponInfo();
                            relateGrouponInfo.setGrouponId(jsonObject.optInt("grouponId"));
                            relateGrouponInfo.setGrouponNum(jsonObject.optInt("grouponNum"));
                            relateGrouponInfo.setGrouponOrderNum(jsonObject.optString("grouponOrderNum"));
                            relateGrouponInfo.setRemainingNum(jsonObject.optInt("remainingNum"));
                            relateGrouponInfo.setStatus(jsonObject.optInt("status"));
                            relateGrouponInfo.setName(jsonObject.optString("name"));
                            relateGrouponInfo.setEndTime(jsonObject.optLong("endTime"));
                            relateGrouponInfo.setAvatarPath(jsonObject.optString("avatarPath"));
                            // Only the integer 1 counts as group master. A missing flag, 0 or any
                            // other value gives false.
                            relateGrouponInfo.setGroupMaster(jsonObject.optInt("isGroupMaster") == 1);
                            // Each related entry inherits the parent's isNewStu value (or -1 when
                            // absent), which is why the parent value is read first.
                            relateGrouponInfo.setIsNewStuType(grouponInfo.getIsNewStu());
                            grouponInfos.add(relateGrouponInfo);
                        }
                    }
                    grouponInfo.setRelateGrouponInfos(grouponInfos);
                }
            }

        } catch (JSONException e) {
            // The exception is only printed. Callers cannot tell a partial result from a full one.
            e.printStackTrace();
        }
        return grouponInfo;
    }

    /**
     * Parses the nested detail format, where price, difficulty, class, teachers and services are
     * sub-objects or arrays. A null response gives null. Otherwise a fresh entity is filled, and
     * the teacher and service entries are appended to the lists the entity already holds.
     */
    public CourseDetailEntity parseCourseLiveInfoNew(JSONObject response) throws JSONException {
        if (response == null) {
            return null;
        }
        CourseDetailEntity courseDetailEntity = new CourseDetailEntity();
        // Missing string keys become empty strings through optString. "otherTitle" states that
        // fallback explicitly.
        courseDetailEntity.setCourseID(response.optString("courseId"));
        courseDetailEntity.setCourseName(response.optString("courseName"));
        courseDetailEntity.setSecondTitle(response.optString("subName"));
        courseDetailEntity.setThreeTitle(response.optString("otherTitle", ""));
        courseDetailEntity.setBizCourseType(response.optInt("courseType"));
        // Course type is derived from "category" alone: 1 gives 6, and anything else, including
        // absent, gives 0. The raw "courseType" goes separately to the biz course type above.
        if (response.optInt("category") == 1) {
            courseDetailEntity.setCourseType(6);
        } else {
            courseDetailEntity.setCourseType(0);
        }

        // The raw course type is also passed to the subject-name helper, so the same subject name
        // can map differently depending on course type.
        int courseType = response.optInt("courseType");

        JSONArray subjectsArr = response.optJSONArray("subjects");
        // Only the first subject is used. Further entries are ignored, and an empty or missing
        // array leaves subject id and name unset.
        if (subjectsArr != null && subjectsArr.length() > 0) {
            JSONObject subjectsObj = subjectsArr.optJSONObject(0);
            if (subjectsObj != null) {
                courseDetailEntity.setSubjectId(subjectsObj.optInt("id"));
                courseDetailEntity.setSubjectName(SubjectUtil.subModSubjectName(subjectsObj.optString("name"), courseType));
            }
        }

        //年级
        JSONArray gradesObj = response.optJSONArray("grades");
        // Grade ids are joined with commas and no trailing separator. For example, grades
        // [{id:3},{id:4}] give "3,4", and an empty array gives an empty string.
        if (gradesObj != null) {
            int length = gradesObj.length();
            StringBuilder gradeId = new StringBuilder();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = gradesObj.optJSONObject(i);
                gradeId.append(jsonObject.optInt("id"));
                if (i != length - 1) {
                    gradeId.append(",");
                }
            }
            String gid = gradeId.toString();
            courseDetailEntity.setGradeId(gid);
        }

        JSONObject priceObj = response.optJSONObject("price");
        if (priceObj != null) {
            // The resale price is only the starting value. A promotion with a non-zero type
            // further down replaces it.
            courseDetailEntity.setCoursePrice(priceObj.optInt("resale"));
            courseDetailEntity.setCourseOrignPrice(priceObj.optInt("originPrice"));
            courseDetailEntity.setSuffix(priceObj.optString("suffix"));
            courseDetailEntity.setResaleDesc(priceObj.optString("desc"));
        }

        JSONObject difficultyObj = response.optJSONObject("difficulty");
        if (difficultyObj != null) {
            //课程难度
            courseDetailEntity.setCourseDifficulity(difficultyObj.optInt("alias"));
            courseDetailEntity.setDifficultySift(difficultyObj.optString("name"));
        }

        JSONObject syllabusNumObj = response.optJSONObject("syllabusNum");
        if (syllabusNumObj != null) {
            // The same "desc" text is stored as both the term-count description and the chapter
            // count.
            courseDetailEntity.setTermCountDesc(syllabusNumObj.optString("desc"));
            courseDetailEntity.setChapterCount(syllabusNumObj.optString("desc"));
        }

        courseDetailEntity.setGradingUrl(response.optString("gradingUrl"));

        // Each lecturer object adds one entry to the main-teacher list, and non-object elements
        // are skipped. For avatars, only the first element is kept; it becomes "" when the array
        // is missing, and optString(0) also gives "" for an empty array.
        JSONArray chineseTeacherObj = response.optJSONArray("chineseTeacher");
        if (chineseTeacherObj != null) {
            for (int i = 0; i < chineseTeacherObj.length(); i++) {
                JSONObject jsonObject = chineseTeacherObj.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                CourseMallTeacherEntity courseMallTeacherEntity = new CourseMallTeacherEntity(jsonObject
                        .optJSONArray("avatars") == null ? "" : jsonObject.optJSONArray("avatars").optString(0), jsonObject.optString("name"));
                courseMallTeacherEntity.setTeacherId(jsonObject.optString("id"));
                courseMallTeacherEntity.setTeacherHint(jsonObject.optString("typeName"));
                courseDetailEntity.getLstMainTeacher().add(courseMallTeacherEntity);
            }
        }

        // The class object supplies the class id, remaining seats and a number description. The
        // counselor is handled only inside this block.
        JSONObject classInfo = response.optJSONObject("class");
        if (classInfo != null) {
            courseDetailEntity.setClassID(classInfo.optString("id"));
            courseDetailEntity.setRemainPeople(classInfo.optString("leftNum"));
            courseDetailEntity.setNumDesc(classInfo.optString("numDesc"));
            // The counselor is parsed only when the remaining-seat text is non-empty. The tutor
            // flag turns true only when a counselor object is actually present.
            boolean isShowCounselorTeacher = !TextUtils.isEmpty(courseDetailEntity.getRemainPeople());
            if (isShowCounselorTeacher) {
                JSONObject counselorInfo = classInfo.optJSONObject("counselor");
                if (counselorInfo != null) {
                    courseDetailEntity.setHasTutorTeacher(true);
                    CourseMallTeacherEntity courseMallTeacherEntity = new CourseMallTeacherEntity(counselorInfo
                            .optJSONArray("avatars") == null ? "" : counselorInfo.optJSONArray("avatars").optString(0), counselorInfo.optString("name"));
                    courseMallTeacherEntity.setTeacherId(counselorInfo.optString("id"));
                    // The counselor entry takes excTeacherCourse from the top-level response, not
                    // from the counselor object.
                    courseMallTeacherEntity.setExcTeacherCourse(response.optInt("excTeacherCourse"));
                    courseMallTeacherEntity.setTeacherHint(counselorInfo.optString("typeName"));
                    courseDetailEntity.getLstCoachTeacher().add(courseMallTeacherEntity);
                }
            }
        }

        JSONArray foreignTeacherArr = response.optJSONArray("foreignTeacher");
        // Foreign teachers follow the same pattern as lecturers: first avatar or "", with
        // non-object elements skipped. The results are appended to the foreign-teacher list.
        if (foreignTeacherArr != null && foreignTeacherArr.length() > 0) {
            for (int i = 0; i < foreignTeacherArr.length(); i++) {
                JSONObject jsonObject = foreignTeacherArr.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                CourseMallTeacherEntity courseMallTeacherEntity = new CourseMallTeacherEntity(jsonObject
                        .optJSONArray("avatars") == null ? "" : jsonObject.optJSONArray("avatars").optString(0), jsonObject.optString("name"));
                courseMallTeacherEntity.setTeacherId(jsonObject.optString("id"));
                courseMallTeacherEntity.setTeacherHint(jsonObject.optString("typeName"));
                courseDetailEntity.getLstForeignTeacher().add(courseMallTeacherEntity);
            }
        }

        // isFull is kept as a string here, whereas the list parser stores it as an int.
        courseDetailEntity.setIsFull(response.optString("isFull"));
        courseDetailEntity.setExcTeacherCourse(response.optInt("excTeacherCourse"));

        JSONObject saletimes = response.optJSONObject("saletimes");
        if (saletimes != null) {
            String haltSaleTime = saletimes.optString("haltSaleTime");
            String saleTime = saletimes.optString("saleTime");
            String status = saletimes.optString("status");
            String reminder = saletimes.optString("reminder");

            // Of the saletimes object, only the reminder text reaches the entity, stored as the
            // dead (countdown) time. A missing saletimes object leaves it unset.
            courseDetailEntity.setDeadTime(saletimes.optString("reminder"));
        }
        // groupId falls back to an empty string when absent.
        courseDetailEntity.setGroupID(response.optString("groupId", ""));
        courseDetailEntity.setLiveShowTime(response.optString("schoolTimeName"));
        courseDetailEntity.setTypeDesc(response.optString("mTypeDesc"));
        courseDetailEntity.setClassBeginsDesc(response.optString("classBeginsDesc"));
        courseDetailEntity.setIsShowclassBegins(response.optInt("isShowclassBegins"));
        courseDetailEntity.setSaleCount(response.optString("buyNumDesc"));
        courseDetailEntity.setTermSift(response.optString("termSift"));

        // Each entry in services.list becomes one service with its name and content. They are
        // appended in JSON order to the entity's service list.
        JSONObject serviceObj = response.optJSONObject("services");
        if (serviceObj != null) {
            JSONArray serviceObjList = serviceObj.optJSONArray("list");
            if (serviceObjList != null) {
                CourseServiceEntity courseServiceEntity;
                for (int i = 0; i < serviceObjList.length(); i++) {
                    JSONObject jsonObject = serviceObjList.optJSONObject(i);
                    courseServiceEntity = new CourseServiceEntity();
                    courseServiceEntity.setServiceName(jsonObject.optString("name"));
                    courseServiceEntity.setServiceMessage(jsonObject.optString("content"));
                    courseDetailEntity.getLstCourseService().add(courseServiceEntity);
                }
            }
        }
        // The sift id is stored as the entity id, the same field the flat parser fills from
        // "siftId".
        courseDetailEntity.setId(response.optString("siftId"));
        JSONObject promotion = response.optJSONObject("promotion");
        // Promotion price "resale" defaults to -1 when missing. When the promotion type is
        // non-zero, the course price becomes the promotion price. For example, resale 199 with a
        // type-1 promotion at resale 99 gives 99; type 0 keeps 199.
        if (promotion != null) {
            CourseMallEntity.PromotionEntity promotionEntity = new CourseMallEntity.PromotionEntity();
            JSONObject promotionPrice = promotion.optJSONObject("price");
            int type = promotion.optInt("type");
            promotionEntity.setType(type);
            if (promotionPrice != null) {
                promotionEntity.setPrice(promotionPrice.optInt("resale", -1));
                promotionEntity.setDesc(promotionPrice.optString("desc"));
            }
            if (type != 0) {
                courseDetailEntity.setCoursePrice(promotionEntity.getPrice());
            }
            // The promotion entity is attached whenever a promotion object exists, even when its
            // type is 0 and the price was left alone.
            courseDetailEntity.setPromotionEntity(promotionEntity);
        }
        return courseDetailEntity;
    }

    /**
     * Parses the flat detail format, where every value sits at the top level of the response. A
     * null response gives null. Teacher lists are replaced, not appended to, and course services
     * are derived from integer flags.
     */
    public CourseDetailEntity parseCourseLiveInfo(JSONObject response) throws JSONException {

        if (response == null) {
            return null;
        }

        CourseDetailEntity courseDetailEntity = new CourseDetailEntity();
        //销售的siftId
        courseDetailEntity.setId(response.optString("siftId"));
        //二级标题
        courseDetailEntity.setSecondTitle(response.optString("secondTitle"));
        //三级标题
        courseDetailEntity.setThreeTitle(response.optString("otherTitle"));
        courseDetailEntity.setCourseID(response.optString("courseId"));
        courseDetailEntity.setSubjectId(response.optInt("subjectId"));
        // Passes -1 as the course type to the subject-name helper, unlike the nested parser, which
        // passes the response's courseType.
        courseDetailEntity.setSubjectName(SubjectUtil.subModSubjectName(response.optString("subjectName"), -1));
        //倒计时
        courseDetailEntity.setDeadTime(response.optString("discountTimeShow"));
        courseDetailEntity.setCourseName(response.optString("courseName"));
        courseDetailEntity.setGroupID(response.optString("groupId"));
        courseDetailEntity.setClassID(response.optString("classId"));
        courseDetailEntity.setCoursePrice(response.optInt("resale"));
        courseDetailEntity.setCourseOrignPrice(response.optInt("originalPrice"));
        // Remaining seats fall back to the string "0" when "classLimitNum" is absent. The nested
        // format leaves it unset in that case.
        courseDetailEntity.setRemainPeople(response.optString("classLimitNum", "0"));
        //购买人数描述
        courseDetailEntity.setSaleCount(response.optString("buyNumDesc"));
        courseDetailEntity.setDiscountPeriod(response.optString("leftTimeStr"));
        //计划数字
        courseDetailEntity.setChapterCount(response.optString("planNumDesc"));
        courseDetailEntity.setTermCountDesc(response.optString("courseCountDesc"));
        courseDetailEntity.setLiveShowTime(response.optString("liveShowTime"));
        courseDetailEntity.setCourseDifficulity(response.optInt("difficultyAlias"));
        courseDetailEntity.setIsFull(response.optString("isFull"));
        courseDetailEntity.setTerm(response.optString("termId"));
        courseDetailEntity.setSuffix(response.optString("suffix"));
        courseDetailEntity.setResaleDesc(response.optString("resaleDesc"));
        courseDetailEntity.setTermSift(response.optString("termSift"));
        //年级
        courseDetailEntity.setPackageGradeId(response.optString("gradeId"));
        //难度筛选条件
        courseDetailEntity.setDifficultySift(response.optString("difficultySift"));
        //模考链接
        courseDetailEntity.setGradingUrl(response.optString("gradingUrl"));
        courseDetailEntity.setType(response.optInt("mType"));
        courseDetailEntity.setTypeDesc(response.optString("mTypeDesc"));
        courseDetailEntity.setClassBegins(response.optInt("classBegins"));
        courseDetailEntity.setClassBeginsDesc(response.optString("classBeginsDesc"));
        courseDetailEntity.setIsShowclassBegins(response.optInt("isShowclassBegins"));
        courseDetailEntity.setSubjectFullName(response.optString("subjectName"));
        // Sets the tutor flag early. The same flag is set again below together with the answering
        // service, so both places must agree if the key changes.
        if (response.optInt("isHaveCounselorTeacher", 0) == 1) {
            courseDetailEntity.setHasTutorTeacher(true);
        }

        // Key lookup is case-sensitive, so this reads "mtype", not the "mType" read above. Only
        // the value 6 gives course type 6; absent or any other value gives 0.
        if (response.optInt("mtype", 0) != 6) {
            courseDetailEntity.setCourseType(0);
        } else {
            courseDetailEntity.setCourseType(6);
        }

        // getString is reached only after optString proved the name non-empty, so it cannot throw
        // for a missing key. The new one-element list replaces any existing main-teacher list.
        if (!TextUtils.isEmpty(response.optString("teacherName"))) {
            ArrayList<CourseMallTeacherEntity> teacherEntities = new ArrayList<>();
            teacherEntities.add(new CourseMallTeacherEntity(response.optString("teacherImg"), response.getString("teacherName")
                    , response.optString("teacherDesc")));
            courseDetailEntity.setLstMainTeacher(teacherEntities);
        }

        // The counselor follows the same guard: a non-empty name builds a one-element coach list
        // from image, name and description.
        if (!TextUtils.isEmpty(response.optString("counselorName"))) {
            ArrayList<CourseMallTeacherEntity> teacherEntities = new ArrayList<>();
            teacherEntities.add(new CourseMallTeacherEntity(response.optString("counselorImg"), response.getString("counselorName")
                    , response.optString("counselorDesc")));
            courseDetailEntity.setLstCoachTeacher(teacherEntities);
        }

        // Foreign teacher: the same pattern with the foreignTeacher* keys, replacing the
        // foreign-teacher list.
        if (!TextUtils.isEmpty(response.optString("foreignTeacherName"))) {
            ArrayList<CourseMallTeacherEntity> foreignTeacherEntities = new ArrayList<>();
            foreignTeacherEntities.add(new CourseMallTeacherEntity(response.optString("foreignTeacherImg"), response.getString("foreignTeacherName")
                    , response.optString("foreignTeacherDesc")));
            courseDetailEntity.setLstForeignTeacher(foreignTeacherEntities);
        }

        // Each flag equal to 1 appends one fixed-label service with empty content. The order is
        // post, live, correct, report and answering, and that fixed order is the order shown. A
        // missing flag defaults to 0 and adds nothing.
        if (response.optInt("isPost", 0) == 1) {
            courseDetailEntity.getLstCourseService().add(new CourseServiceEntity("赠送教材", ""));
        }
        if (response.optInt("isLiveCourse", 0) == 1) {
            courseDetailEntity.getLstCourseService().add(new CourseServiceEntity("直播授课", ""));
        }
        if (response.optInt("isCorrect", 0) == 1) {
            courseDetailEntity.getLstCourseService().add(new CourseServiceEntity("人工批改", ""));
        }
        if (response.optInt("isHaveReport", 0) == 1) {
            courseDetailEntity.getLstCourseService().add(new CourseServiceEntity("学习报告", ""));
        }
        if (response.optInt("isHaveCounselorTeacher", 0) == 1) {
            courseDetailEntity.getLstCourseService().add(new CourseServiceEntity("及时答疑", ""));
            courseDetailEntity.setHasTutorTeacher(true);
        }
        //拼团信息
        if (response.has("grouponInfo")) {
            JSONObject grouponInfoJson = response.optJSONObject("grouponInfo");
            if (grouponInfoJson != null) {
                CourseGrouponInfoEntity grouponInfo = parseCourseGrouponInfo(grouponInfoJson);
                courseDetailEntity.setGrouponInfo(grouponInfo);
            }
        }

        // Parsed after "grouponInfo" into the same field, so when both keys hold objects, the open
        // groupon info wins. A key whose value is not an object is ignored.
        if (response.has("openGrouponInfo")) {
            JSONObject grouponInfoJson = response.optJSONObject("openGrouponInfo");
            if (grouponInfoJson != null) {
                CourseGrouponInfoEntity grouponInfo = parseCourseGrouponInfo(grouponInfoJson);
                courseDetailEntity.setGrouponInfo(grouponInfo);
            }
        }

        courseDetailEntity.setExcTeacherCourse(response.optInt("excTeacherCourse"));
        return courseDetailEntity;
    }

    /**
     * Wraps parsed items into one filter set and appends it to targetList only when at least one
     * item exists. A null or item-less array adds nothing. A non-empty title makes the set
     * expandable and marks its items closable, and the set shows at most 6 items before expanding.
     */
    public void parserCourseFilterList(JSONArray jsonArray, List<CourseFilterSetEntity> targetList, String title, String paramKeyName, String checkKeyName) {
        List<OrderFilterItemEntity> itemEntities = parserCourseFilter(jsonArray, paramKeyName, checkKeyName, !TextUtils.isEmpty(title));
        if (itemEntities != null && !itemEntities.isEmpty()) {
            CourseFilterSetEntity filterSetEntity = new CourseFilterSetEntity();
            filterSetEntity.setOrderFilterItemEntities(itemEntities);
            filterSetEntity.setParamKeyName(paramKeyName);
            filterSetEntity.setTitle(title);
            filterSetEntity.setShowExpand(!TextUtils.isEmpty(title));
            filterSetEntity.setLimitItemCount(6);
            targetList.add(filterSetEntity);
        }
    }

    /**
     * Builds filter items from an array of objects. A null array gives null, and an empty array
     * gives an empty list. Elements that are not objects are skipped.
     */
    public List<OrderFilterItemEntity> parserCourseFilter(JSONArray jsonArray, String paramKeyName, String checkKeyName, boolean isShowClose) {
        if (jsonArray == null) {
            return null;
        }
        List<OrderFilterItemEntity> itemEntities = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJson = jsonArray.optJSONObject(i);
                if (itemJson != null) {
                    OrderFilterItemEntity orderFilterItemEntity = new OrderFilterItemEntity();
                    orderFilterItemEntity.setName(itemJson.optString("name"));
                    orderFilterItemEntity.setId(itemJson.optString("id"));
                    orderFilterItemEntity.setSimilarId(itemJson.optString("similarId"));
                    // The checked flag accepts two JSON shapes. A Boolean is used as is, and an
                    // Integer counts only when it equals 1. A string, a missing key or any other
                    // type leaves the item unchecked.
                    Object selectedObj = itemJson.opt(checkKeyName);
                    boolean isSeletected = false;
                    if (selectedObj != null) {
                        if (selectedObj instanceof Boolean) {
                            isSeletected = itemJson.optBoolean(checkKeyName);
                        } else if (selectedObj instanceof Integer) {
                            isSeletected = (itemJson.optInt(checkKeyName) == 1);
                        }
                    }
                    orderFilterItemEntity.setChecked(isSeletected);
                    orderFilterItemEntity.setParamKeyName(paramKeyName);
                    orderFilterItemEntity.setShowClose(isShowClose);
                    // Position is the index in the result list, not the source array, so skipped
                    // elements leave no gaps. For example, [obj, "x", obj] gives positions 0 and
                    // 1.
                    orderFilterItemEntity.setPosition(itemEntities.size());
                    itemEntities.add(orderFilterItemEntity);
                }
            }
        }
        return itemEntities;
    }

    /**
     * 将筛选类型映射为请求参数名，未知类型原样返回
     */
    public String getParamKeyToId(String key) {
        // Null or empty input returns "" before the switch, which would throw NullPointerException
        // on a null string. Known keys map to singular parameter names, for example "grades" to
        // "gradeId" and "categories" to "category"; "type" maps to itself.
        String paramKeyName = key;
        if (TextUtils.isEmpty(paramKeyName)) {
            return "";
        }
        switch (paramKeyName) {
            case "grades":
                paramKeyName = "gradeId";
                break;
            case "courseTypes":
                paramKeyName = "courseType";
                break;
            case "subjects":
                paramKeyName = "subjectId";
                break;
            case "textbookContents":
                paramKeyName = "textbookContentId";
                break;
            case "terms":
                paramKeyName = "termId";
                break;
            case "versions":
                paramKeyName = "versionId";
                break;
            case "studyPhases":
                paramKeyName = "studyPhaseId";
                break;
            case "progresses":
                paramKeyName = "progressId";
                break;
            case "difficulties":
                paramKeyName = "difficultyId";
                break;
            case "times":
                paramKeyName = "timeId";
                break;
            case "timeSlots":
                paramKeyName = "timeSlotId";
                break;
            case "knowledges":
                paramKeyName = "knowledgeId";
                break;
            case "timeTypes":
                paramKeyName = "timeType";
                break;
            case "liveTypes":
                paramKeyName = "liveTypeId";
                break;
            case "type":
                paramKeyName = "type";
                break;
            case "categories":
                paramKeyName = "category";
                break;
            case "labels":
                paramKeyName = "labelId";
                break;
        }
        return paramKeyName;
    }

    /**
     * Each group object supplies a display name, a "type" mapped through getParamKeyToId, and a
     * "list" of items whose checked state is read from "selected". Groups without usable items add
     * nothing, so the result can be shorter than the input. A null array gives null.
     */
    private List<CourseFilterSetEntity> parserAppCourseSiftItem(JSONArray jsonArray, boolean isHaveTitle) {
        if (jsonArray == null) {
            return null;
        }
        List<CourseFilterSetEntity> filterSetEntities = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemJson = jsonArray.optJSONObject(i);
            if (itemJson == null) {
                continue;
            }
            String name = itemJson.optString("name");
            String paramName = itemJson.optString("type");
            paramName = getParamKeyToId(paramName);
            JSONArray itemList = itemJson.optJSONArray("list");
            // Without a title, the set is neither expandable nor are its items closable, because
            // both follow the emptiness of the title passed here.
            parserCourseFilterList(itemList, filterSetEntities, isHaveTitle ? name : "", paramName, "selected");
        }
        return filterSetEntities;
    }

    /**
     * 公用的方法解析课程列表
     */

    public List<CourseListItemEntity> parserCourseList(JSONArray courseListArr) {
        // A null or empty array returns null, not an empty list, so callers must null-check.
        // Elements that are not objects are skipped.
        if (courseListArr == null || courseListArr.length() <= 0) {
            return null;
        }
        List<CourseListItemEntity> courseListEntities = new ArrayList<>();
        for (int i = 0; i < courseListArr.length(); i++) {
            // The entity is created before the object check, and it is simply discarded when the
            // element is skipped.
            CourseListItemEntity courseListItemEntity = new CourseListItemEntity();
            JSONObject jsonObject = courseListArr.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            courseListItemEntity.setCourseId(jsonObject.optString("courseId"));
            courseListItemEntity.setCourseName(jsonObject.optString("courseName"));
            courseListItemEntity.setCourseType(jsonObject.optString("courseType"));
            courseListItemEntity.setSubName(jsonObject.optString("subName"));
            courseListItemEntity.setBuyDesc(jsonObject.optString("buyNum"));//购买描述
            //设置科目
            courseListItemEntity.setSubjects(parserCourseAttribute(jsonObject.optJSONArray("subjects")));
            //设置年级
            courseListItemEntity.setGrades(parserCourseAttribute(jsonObject.optJSONArray("grades")));
            //设置学期
            courseListItemEntity.setTerms(parserCourseAttribute(jsonObject.optJSONArray("terms")));
            //设置课程描述标签
            courseListItemEntity.setSaleLabel(parserCourseAttribute(jsonObject.optJSONArray("saleLabel")));
            //设置价格
            JSONObject priceJson = jsonObject.optJSONObject("price");
            if (priceJson != null) {
                // Unlike the detail parsers, prices here are kept as strings inside a PriceEntity,
                // including prefix, suffix and resale text.
                courseListItemEntity.setPrice(getPriceEntity(priceJson));
            }
            //课程难度
            JSONObject difficultyJson = jsonObject.optJSONObject("difficulty");
            if (difficultyJson != null) {
                // Difficulty reuses the filter-item type to carry id, name and the numeric alias.
                OrderFilterItemEntity orderFilterItemEntity = new OrderFilterItemEntity();
                orderFilterItemEntity.setId(difficultyJson.optString("id"));
                orderFilterItemEntity.setName(difficultyJson.optString("name"));
                orderFilterItemEntity.setAlias(difficultyJson.optInt("alias"));
                courseListItemEntity.setDifficulty(orderFilterItemEntity);
            }
            //课时数
            JSONObject syllabusNumJson = jsonObject.optJSONObject("syllabusNum");
            if (syllabusNumJson != null) {
                SyllabusNumEntity syllabusNumEntity = new SyllabusNumEntity();
                syllabusNumEntity.setCount(syllabusNumJson.optString("count"));
                syllabusNumEntity.setPrefix(syllabusNumJson.optString("prefix"));
                syllabusNumEntity.setSuffix(syllabusNumJson.optString("suffix"));
                syllabusNumEntity.setDesc(syllabusNumJson.optString("desc"));
                courseListItemEntity.setSyllabusNum(syllabusNumEntity);
            }
            //售卖时间
            JSONObject saletimesJson = jsonObject.optJSONObject("saletimes");
            if (saletimesJson != null) {
                //售卖时间的一些信息
                SaletimesEntity saletimesEntity = new SaletimesEntity();
                saletimesEntity.setHaltSaleTime(saletimesJson.optString("haltSaleTime"));
                saletimesEntity.setSaleTime(saletimesJson.optString("saleTime"));
                saletimesEntity.setReminder(saletimesJson.optString("reminder"));
                // Sale status is kept as an int alongside the time strings and the reminder.
                saletimesEntity.setStatus(saletimesJson.optInt("status"));
                courseListItemEntity.setSaletimes(saletimesEntity);
            }
            courseListItemEntity.setSchoolTimeName(jsonObject.optString("schoolTimeName"));
            //课程栏目
            courseListItemEntity.setCategory(jsonObject.optString("category"));
            //是否直播课
            courseListItemEntity.setIsLiveCourse(jsonObject.optInt("isLiveCourse"));
            //主讲老师
            courseListItemEntity.setChineseTeacher(parserTeacherEntity(jsonObject.optJSONArray("chineseTeacher")));
            //外教
            courseListItemEntity.setForeignTeacher(parserTeacherEntity(jsonObject.optJSONArray("foreignTeacher")));
            //获取班级信息
            JSONObject classJson = jsonObject.optJSONObject("class");
            if (classJson != null) {
                ClassInfo classInfo = new ClassInfo();
                classInfo.setId(classJson.optString("id"));
                //剩余人数
                classInfo.setLeftNum(classJson.optString("leftNum"));
                //是否显示辅导老师
                classInfo.setShowCounselorTeacher(classJson.optInt("showCounselorTeacher"));
                //辅导老师
                JSONObject counselorTeacherJson = classJson.optJSONObject("counselor");
                if (counselorTeacherJson != null) {
                    classInfo.setCounselor(getTeacherEntity(counselorTeacherJson));
                }
                courseListItemEntity.setClassInfo(classInfo);
            }
            //组装促销
            JSONObject promotionJson = jsonObject.optJSONObject("promotion");
            if (promotionJson != null) {
                PromotionEntity promotionEntity = new PromotionEntity();
                promotionEntity.setType(promotionJson.optInt("type"));
                promotionEntity.setId(promotionJson.optInt("id"));
                // getPriceEntity returns null when the promotion has no price object, so the
                // promotion's price can be null even though the promotion exists.
                promotionEntity.setPrice(getPriceEntity(promotionJson.optJSONObject("price")));
                courseListItemEntity.setPromotion(promotionEntity);
            }
            // isFull is an int here, while both detail parsers store it as a string.
            courseListItemEntity.setIsFull(jsonObject.optInt("isFull"));
            courseListItemEntity.setExcTeacherCourse(jsonObject.optInt("excTeacherCourse"));
            //课程图
            courseListItemEntity.setImgUrl(jsonObject.optString("imgUrl"));
            //课程跳转链接
            courseListItemEntity.setJumpUrl(jsonObject.optString("jumpUrl"));
            // The key is read exactly as spelled, "saleStaus". Without it, the sale status stays
            // unset.
            JSONObject saleStausJson = jsonObject.optJSONObject("saleStaus");
            if (saleStausJson != null) {
                SaleStausEntity saleStausEntity = new SaleStausEntity();
                saleStausEntity.setIsCanBuy(saleStausJson.optInt("isCanBuy"));
                saleStausEntity.setTitle(saleStausJson.optString("title"));
                saleStausEntity.setReason(saleStausJson.optString("reason"));
                saleStausEntity.setType(saleStausJson.optInt("type"));
                saleStausEntity.setDesc(saleStausJson.optString("desc"));
                courseListItemEntity.setSaleStatus(saleStausEntity);
            }
            courseListEntities.add(courseListItemEntity);
        }
        return courseListEntities;
    }

    /**
     * Copies every price field as a string, so missing values become "". A null input gives null,
     * which lets callers pass an optJSONObject result directly.
     */
    protected PriceEntity getPriceEntity(JSONObject priceJson) {
        if (priceJson == null) {
            return null;
        }
        PriceEntity priceEntity = new PriceEntity();
        priceEntity.setResale(priceJson.optString("resale"));
        priceEntity.setOriginPrice(priceJson.optString("originPrice"));
        priceEntity.setPrefix(priceJson.optString("prefix"));
        priceEntity.setSuffix(priceJson.optString("suffix"));
        priceEntity.setDesc(priceJson.optString("desc"));
        priceEntity.setResaleText(priceJson.optString("resaleText"));
        return priceEntity;
    }

    /**
     * Maps an array of objects to id/name/similarId items. A null or empty array gives null, while
     * an array holding only non-objects gives an empty list.
     */
    protected List<OrderFilterItemEntity> parserCourseAttribute(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<OrderFilterItemEntity> attributes = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            OrderFilterItemEntity orderFilterItemEntity = new OrderFilterItemEntity();
            orderFilterItemEntity.setId(jsonObject.optString("id"));
            orderFilterItemEntity.setName(jsonObject.optString("name"));
            orderFilterItemEntity.setSimilarId(jsonObject.optString("similarId"));
            attributes.add(orderFilterItemEntity);
        }
        return attributes;
    }

    /**
     * Same contract as the attribute parser: null for a missing or empty array, and non-object
     * elements skipped. Each kept element is converted by getTeacherEntity.
     */
    protected List<TeacherEntity> parserTeacherEntity(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<TeacherEntity> teacherEntities = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            teacherEntities.add(getTeacherEntity(jsonObject));
        }
        return teacherEntities;
    }

    /**
     * Returns null for null input. Otherwise the avatar list is never null; it is empty when
     * "avatars" is missing or empty. Every avatar is kept, unlike the detail parser, which keeps
     * only the first.
     */
    protected TeacherEntity getTeacherEntity(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        TeacherEntity teacherEntity = new TeacherEntity();
        teacherEntity.setId(jsonObject.optString("id"));
        teacherEntity.setName(jsonObject.optString("name"));
        teacherEntity.setTypeName(jsonObject.optString("typeName"));
        List<String> avatars = new ArrayList<>();
        JSONArray avatarsJson = jsonObject.optJSONArray("avatars");
        if (avatarsJson != null && avatarsJson.length() > 0) {
            for (int i = 0; i < avatarsJson.length(); i++) {
                // optString turns a null or missing element into "", so the list length always
                // equals the JSON array length.
                avatars.add(avatarsJson.optString(i));
            }
        }
        teacherEntity.setAvatars(avatars);
        return teacherEntity;
    }


}
