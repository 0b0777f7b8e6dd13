/*
 * Builds study center course entities from org.json responses, either field by field with opt
 * getters or, in two methods, by handing the whole object to fastjson. parseLiveList is the
 * largest. It reads the course's own fields first, then builds one chapter per plan and copies the
 * course ids into each. It then adds each chapter's teachers, counselors and status items, and
 * finally the optional simulation exam entrance. Missing fields fall back to the opt defaults, an
 * empty string or 0, except where an explicit default is given.
 */
package com.evrirex.parentsmeeting.modules.studycenter.http;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ChapterStatusDetailEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCourseTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudySimulationExamEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UndoneEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习中心课程接口的解析
 */
public class CourseInfoHttpResponseParser {

    /**
     * 换讲次列表；info 带回服务端的说明文字(msgInfo)
     */
    public List<StudyChapterTaskEntity> parserchangePlanList(ResponseEntity entity, StringBuilder info) {
        // Created before parsing, so a failure still returns whatever chapters were added up to
        // that point.
        List<StudyChapterTaskEntity> list = new ArrayList<>();
        JSONObject jsonObject = (JSONObject) entity.getJsonObject();
        try {
            // msgInfo is appended to the caller's builder before the list is read, so it is kept
            // even when reading the list fails. An absent msgInfo appends an empty string.
            info.append(jsonObject.optString("msgInfo"));
            // getJSONArray throws JSONException when list is missing, and the catch below turns
            // that into the result built so far.
            JSONArray taskArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < taskArray.length(); i++) {
                StudyChapterTaskEntity taskEntity = new StudyChapterTaskEntity();
                JSONObject taskJSONObject = taskArray.getJSONObject(i);
                taskEntity.setvChapterID(taskJSONObject.optString("planId"));
                taskEntity.setChapterName(taskJSONObject.optString("planName"));
                taskEntity.setTeacherName(taskJSONObject.optString("teacherName"));
                // Defaults to 0 when isUpsetPlan is absent.
                taskEntity.setIs_upset_plan(taskJSONObject.optInt("isUpsetPlan", 0));
                // e.g. "Mon 19:00-20:30" from day, startTime and endTime.
                taskEntity.setvLiveVideoTime(taskJSONObject.optString("day") + " " + taskJSONObject.optString("startTime") + "-"
                        + taskJSONObject.optString("endTime"));
                list.add(taskEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 课程详情的讲次列表：课程信息、各讲次（老师、辅导老师和学习项）与模拟考入口
     */
    public StudyCourseTaskEntity parseLiveList(ResponseEntity entity) {
        JSONObject jsonObject = (JSONObject) entity.getJsonObject();
        StudyCourseTaskEntity course = new StudyCourseTaskEntity();
        // The course fields are read before the plan loop because every chapter copies courseId,
        // stuCouId and classId from the course.
        course.setCourseId(jsonObject.optString("courseId"));
        course.setvStuCourseID(jsonObject.optString("stuCouId"));
        course.setCourseName(jsonObject.optString("courseName"));
        course.setOldCourseId(jsonObject.optString("oldCourseId"));
        course.setvCourseTeacherData(jsonObject.optString("teacherData"));
        course.setClassID(jsonObject.optString("classId"));
        course.setAdjustCourseMsg(jsonObject.optString("adjustCourseMsg"));
        course.setAdjustCourseStatus(jsonObject.optInt("adjustCourseStatus"));
        course.setChangePlanStatus(jsonObject.optInt("changePlanStatus"));
        course.setDelayCourseStatus(jsonObject.optInt("delayCourseStatus"));
        course.setQqGroupNum(jsonObject.optString("qqGroupNum"));
        course.setQqGroupKey(jsonObject.optString("qqGroupKey"));
        course.setIsdayPrac(jsonObject.optInt("isdayPrac"));
        course.setHasGuide(jsonObject.optInt("hasGuide"));
        course.setIsExhibition(jsonObject.optInt("isExhibition"));
        course.setExhibitionUrl(jsonObject.optString("exhibitionUrl"));
        course.setIsAIPartner(jsonObject.optInt("isAIPartner"));
        // Both flags become true only for an exact 1, so 0, 2 or a missing field all give false.
        course.setHaveLiveRecord(jsonObject.optInt("haveLiveRecord") == 1);
        course.setSeniorOfHighSchool(jsonObject.optInt("isSeniorOfHighSchool") == 1);
        course.setAutoLocateLivePlanPosition(jsonObject.optInt("autoLocateLivePlanPosition"));
        JSONArray plans = jsonObject.optJSONArray("list");
        // A missing list leaves the course with no chapters instead of failing.
        for (int i = 0; plans != null && i < plans.length(); i++) {
            JSONObject plan = plans.optJSONObject(i);
            StudyChapterTaskEntity chapter = new StudyChapterTaskEntity();
            chapter.setCourseId(course.getCourseId());
            chapter.setvStuCourseID(course.getvStuCourseID());
            chapter.setClassId(course.getClassID());
            chapter.setvChapterID(plan.optString("planId"));
            // Falls back to planId, so a plan without oldPlanId reports its own id as the old one.
            chapter.setOldPlanId(plan.optString("oldPlanId", plan.optString("planId")));
            chapter.setChapterName(plan.optString("planName"));
            chapter.setvLiveVideoTime(plan.optString("dateDesc"));
            chapter.setCatalogId(plan.optString("catalogId"));
            chapter.setIsTest(plan.optInt("isTest"));
            chapter.setIsDel(plan.optInt("isDel"));
            // isBuy defaults to 1 when absent, unlike the other int fields here, which default to
            // 0.
            chapter.setIsBuy(plan.optInt("isBuy", 1));
            // The chapter is frozen only when beFrozen equals 1.
            chapter.setBeFrozen(plan.optInt("beFrozen") == 1);
            // Teachers and counselors share one parser, so each gets an empty list when its array
            // is missing.
            chapter.setTeacherEntities(parseTeachers(plan.optJSONArray("teacherInfo")));
            chapter.setCounselorEntities(parseTeachers(plan.optJSONArray("counselorInfo")));
            // Each chapter gets a fresh list filled from statusList; when statusList is absent,
            // the list stays empty.
            ArrayList<ChapterStatusDetailEntity> details = new ArrayList<>();
            JSONArray items = plan.optJSONArray("statusList");
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject item = items.optJSONObject(j);
                ChapterStatusDetailEntity detail = new ChapterStatusDetailEntity();
                detail.setName(item.optString("name"));
                detail.setType(item.optInt("type"));
                detail.setStatus(item.optInt("status"));
                detail.setStatusName(item.optString("status_name"));
                detail.setUrl(item.optString("url"));
                detail.setReportType(item.optString("reportType"));
                // kqInfo and homeworkInfo are kept as raw JSONObject values and are null when
                // absent.
                detail.setKqInfo(item.optJSONObject("kqInfo"));
                detail.setAiScriptId(item.optString("aiScriptId"));
                detail.setVoiceTestId(item.optString("voiceTestId"));
                detail.setPassTestId(item.optString("passTestId"));
                detail.setHomeWorkInfoJson(item.optJSONObject("homeworkInfo"));
                detail.setEnglishBookId(item.optString("englishBookId"));
                detail.setCompositionId(item.optString("compositionId"));
                details.add(detail);
            }
            chapter.setStatusDetailEntitys(details);
            course.getLstCaptureEntity().add(chapter);
        }
        JSONObject exam = jsonObject.optJSONObject("simulationExam");
        // Without simulationExam, the course's exam is left as the entity's default.
        if (exam != null) {
            StudySimulationExamEntity examEntity = new StudySimulationExamEntity();
            examEntity.setIsHasEntrance(exam.optInt("isHasEntrance"));
            examEntity.setEntranceStatus(exam.optInt("entranceStatus"));
            examEntity.setEntrancePosition(exam.optInt("entrancePosition"));
            examEntity.setExamTime(exam.optString("examTime"));
            examEntity.setTitle(exam.optString("title"));
            examEntity.setSimulationExamH5UrlForApp(exam.optString("simulationExamH5UrlForApp"));
            examEntity.setHasPopUp(exam.optInt("hasPopUp"));
            examEntity.setPopUpMessage(exam.optString("popUpMessage"));
            examEntity.setIsHasCountDownTips(exam.optInt("isHasCountDownTips"));
            examEntity.setCountDownTips(exam.optString("countDownTips"));
            examEntity.setCountDownTime(exam.optInt("countDownTime"));
            course.setSimulationExam(examEntity);
        }
        return course;
    }

    /**
     * Maps id, name and imgUrl as strings and the int type onto identity; a null array gives an
     * empty list.
     */
    private ArrayList<StudyCourseTaskEntity.TeacherEntity> parseTeachers(JSONArray teachers) {
        ArrayList<StudyCourseTaskEntity.TeacherEntity> list = new ArrayList<>();
        for (int i = 0; teachers != null && i < teachers.length(); i++) {
            JSONObject teacher = teachers.optJSONObject(i);
            StudyCourseTaskEntity.TeacherEntity teacherEntity = new StudyCourseTaskEntity.TeacherEntity();
            teacherEntity.setId(teacher.optString("id"));
            teacherEntity.setName(teacher.optString("name"));
            teacherEntity.setImgUrl(teacher.optString("imgUrl"));
            teacherEntity.setIdentity(teacher.optInt("type"));
            list.add(teacherEntity);
        }
        return list;
    }

    /**
     * 录播课的课程信息与章节（字段名与 VideoCourseEntity 的属性名相同）
     */
    public VideoCourseEntity parseRecordList(ResponseEntity entity, String stuCouId, String courseId) {
        // Unlike the parsers guarded with opt calls, this calls toString on the body directly, so
        // the body must be present.
        VideoCourseEntity course = JSON.parseObject(entity.getJsonObject().toString(), VideoCourseEntity.class);
        // The caller's ids are set after parsing, so they replace any stuCouId and courseId the
        // body carried.
        course.setvStuCourseID(stuCouId);
        course.setvCourseID(courseId);
        return course;
    }

    /**
     * 待办的讲次（字段名与 Undone 的属性名相同）
     */
    public UndoneEntity parseUndoneList(ResponseEntity entity) {
        // As in parseRecordList, the body must be present because toString is called on it
        // directly.
        return JSON.parseObject(entity.getJsonObject().toString(), UndoneEntity.class);
    }
}
