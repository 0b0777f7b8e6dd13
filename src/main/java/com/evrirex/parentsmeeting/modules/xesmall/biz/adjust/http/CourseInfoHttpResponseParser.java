/*
 * Turns the server's JSON replies about changing courses and lessons into entity objects. These
 * cover the student's current course, candidate courses and their staff groups, lesson plans
 * before and after a change, change options, addresses, conflicts, and plain status or result
 * replies. Each public method casts the ResponseEntity's getJsonObject() value to an org.json
 * JSONObject and copies keys into setters or fields, mostly through opt* getters, so absent keys
 * become "", 0 or false. Staff arrays go through getTeacherInfoEntityList and plan objects through
 * parseCourseEntity. None of the methods uses the fields declared here other than TAG, so calls
 * need no set order. Failure is signalled by null, or, for replies with a status header, by an
 * entity holding only status, type and msg when status is not 1.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustAimCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustConflictEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseOptionEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCoursePlanEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseStatusEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.Card;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.ChapterStatusDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.ConfirmCourseDialogEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.CrossDifficultyCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StuAdressEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StudyCourseTaskEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StudySimulationExamEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.TeacherInfoEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程相关数据实体解析类
 */
public class CourseInfoHttpResponseParser extends HttpResponseParser {
    /**
     * Label passed, with a method label and the exception message, to
     * MobAgent.httpResponseParserError from the catch blocks of parseAdjustCourseData,
     * checkOldAndNewCourseParser and adjustCourseInfoParser.
     */
    private static final String TAG = "CourseInfoHttpResponseParser";

     /**
      * Package-private because it has no access modifier; the seven codes are kept as strings, and
      * questiongtype below is built from this very array.
      */
     String[] ptTypeFilters = {
            "4", "0", "1", "2", "8", "5", "6"
    };
    /**
     * Arrays.asList returns a fixed-size list backed by ptTypeFilters rather than a copy. Writing
     * an element of the array shows through this list, and calling add or remove on the list
     * throws UnsupportedOperationException.
     */
    private List<String> questiongtype = Arrays.asList(ptTypeFilters);
    private String videopath;
    private String videoPaths;
    private String examPaperUrl;
    private String speechEvalUrl;
    private String hostPath;
    private String courseId;
    private String sectionId;
    private String sectionName;

    /**
     * 获取日期对应的星期（中文）
     */
    public static String getWeekOfDate(Calendar calendar) {
        // Seven entries in Calendar order: Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY =
        // 7, so entry 0 belongs to Sunday and entry 6 to Saturday.
        String[] weekDays = {"\u65e5", "\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d"};
        // Shifts the 1-based field to a 0-based index; for example a Calendar set to a Wednesday
        // gives DAY_OF_WEEK 4, so index 3 is used.
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // An index below zero falls back to entry 0; a standard Calendar keeps the index within 0
        // to 6, so there is no upper bound check.
        return weekDays[index < 0 ? 0 : index];
    }

    /**
     * Parses the plan stored under targetPlanInfo through parseCourseEntity. A missing or
     * non-object targetPlanInfo makes getJSONObject throw JSONException, which is printed and
     * turned into null. Only JSONException is caught, so a null payload escapes as
     * NullPointerException and a payload that is not a JSONObject escapes as ClassCastException.
     */
    public StudyChapterTaskEntity parseNewCourseEntity(ResponseEntity entity) {
        try {
            JSONObject jsonObject = (JSONObject) entity.getJsonObject();
            return parseCourseEntity(jsonObject.getJSONObject("targetPlanInfo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析打乱课程计划的确认弹窗
     */
    public ConfirmCourseDialogEntity parseUpsetCourseEntity(ResponseEntity entity) {
        // There is no try block here, so a null or wrongly typed payload propagates to the caller
        // as an exception instead of becoming null.
        JSONObject jsonObject = (JSONObject) entity.getJsonObject();
        // optJSONObject yields null both when isUpsetInfo is absent and when it holds something
        // other than an object; either case makes the method return null.
        JSONObject upsetInfoJsonObject = jsonObject.optJSONObject("isUpsetInfo");
        if (upsetInfoJsonObject != null) {
            ConfirmCourseDialogEntity confirmCourseDialogEntity = new ConfirmCourseDialogEntity();
            // Each optString falls back to "" when its key is missing, so a present but empty
            // isUpsetInfo object still produces a dialog entity with three empty strings.
            confirmCourseDialogEntity.setContent(upsetInfoJsonObject.optString("text"));
            confirmCourseDialogEntity.setConfirm(upsetInfoJsonObject.optString("ok"));
            confirmCourseDialogEntity.setCancel(upsetInfoJsonObject.optString("cancel"));
            return confirmCourseDialogEntity;
        }
        return null;
    }

    /**
     * 解析学员可换课程列表
     */
    public CrossDifficultyCourseEntity parseStuChangeCourseEntity(ResponseEntity entity) {
        // Created before parsing but returned only once a non-empty list has been read; on every
        // other path the customUrl stored below is discarded and null comes back.
        CrossDifficultyCourseEntity crossDifficultyCourseEntity = new CrossDifficultyCourseEntity();
        try {
            JSONObject jsonObject = (JSONObject) entity.getJsonObject();
            // Read before the list, so it is set whatever list holds, though it reaches the caller
            // only on the success path.
            crossDifficultyCourseEntity.customUrl = jsonObject.optString("customUrl");
            if (jsonObject.has("list")) {
                JSONArray list = jsonObject.getJSONArray("list");
                // A missing or empty list leads to null rather than an entity with an empty list,
                // so the return value alone does not separate "no candidates" from a parse
                // failure.
                if (list != null && list.length() > 0) {
                    List<CrossDifficultyCourseEntity.ListBean> listBeans = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        // getJSONObject throws for an element that is not an object, and the catch
                        // below then discards the whole response, not just that item.
                        JSONObject itemJson = list.getJSONObject(i);
                        CrossDifficultyCourseEntity.ListBean listBean = new CrossDifficultyCourseEntity.ListBean();
                        listBean.courseId = itemJson.optString("courseId");
                        listBean.courseName = itemJson.optString("courseName");
                        listBean.stuCouId = itemJson.optString("stuCouId");
                        listBean.schooltimeName = itemJson.optString("schooltimeName");
                        listBean.subjectId = itemJson.optString("subjectId");
                        listBean.subjectName = itemJson.optString("subjectName");
                        listBean.classId = itemJson.optString("classId");
                        listBean.difficultyId = itemJson.optString("difficultyId");
                        listBean.difficultyName = itemJson.optString("difficultyName");
                        // difficultyAlias and status are ints that default to 0 when absent, while
                        // the ids and names stay strings defaulting to "".
                        listBean.difficultyAlias = itemJson.optInt("difficultyAlias");
                        listBean.status = itemJson.optInt("status");
                        listBean.planNum = itemJson.optString("planNum");
                        // The JSON key is isExchange; a missing value, or one that is neither a
                        // boolean nor a "true"/"false" string, gives false.
                        listBean.isCourseExchange = itemJson.optBoolean("isExchange", false);
                        // Counts how many of the three staff groups (teacherInfo, foreignInfo,
                        // counselorInfo) produced a non-empty list, so it ends between 0 and 3.
                        // For example two teachers, an empty foreignInfo array and no
                        // counselorInfo key give 1.
                        int teacherListCount = 0;
                        if (itemJson.has("teacherInfo")) {
                            // optJSONArray returns null for a non-array value, and the null check
                            // below treats that like an absent key.
                            JSONArray array = itemJson.optJSONArray("teacherInfo");
                            if (array != null && array.length() > 0) {
                                listBean.teacherEntities = getTeacherInfoEntityList(array);
                                // getTeacherInfoEntityList returns null when any element is not an
                                // object. This check keeps such a group from being counted, and
                                // teacherEntities is left null.
                                if (listBean.teacherEntities != null && listBean.teacherEntities.size() > 0) {
                                    teacherListCount++;
                                }
                            }

                        }

                        if (itemJson.has("foreignInfo")) {
                            JSONArray array = itemJson.optJSONArray("foreignInfo");
                            if (array != null && array.length() > 0) {
                                // foreignInfo entries use the same TeacherInfoEntity shape and
                                // helper as teacherInfo and differ only in the field they land in.
                                listBean.foreignEntities = getTeacherInfoEntityList(array);
                                if (listBean.foreignEntities != null && listBean.foreignEntities.size() > 0) {
                                    teacherListCount++;
                                }
                            }

                        }

                        if (itemJson.has("counselorInfo")) {
                            JSONArray array = itemJson.optJSONArray("counselorInfo");
                            if (array != null && array.length() > 0) {
                                listBean.counselorEntities = getTeacherInfoEntityList(array);
                                if (listBean.counselorEntities != null && listBean.counselorEntities.size() > 0) {
                                    teacherListCount++;
                                }
                            }

                        }
                        // The value counts groups, not people: three counselors and nothing else
                        // still give 1.
                        listBean.teacherListCount = teacherListCount;
                        listBeans.add(listBean);
                    }
                    crossDifficultyCourseEntity.list = listBeans;
                    return crossDifficultyCourseEntity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析跨难度的列表
     */
    public AdjustAimCourseEntity parseAdjustCourseCrossDifficultyEntity(ResponseEntity entity) {
        // Unlike parseStuChangeCourseEntity, this entity is returned even when every section below
        // is absent, with its fields left at their defaults; only an exception turns the result
        // into null.
        AdjustAimCourseEntity adjustAimCourseEntity = new AdjustAimCourseEntity();
        try {
            JSONObject jsonObject = (JSONObject) entity.getJsonObject();
            // infoDesc.content is an array of notice strings. A missing infoDesc, a missing
            // content key or an empty array leaves noticeList unset.
            if (jsonObject.has("infoDesc")) {
                JSONObject infoDescJsonObject = jsonObject.optJSONObject("infoDesc");
                if (infoDescJsonObject != null && infoDescJsonObject.has("content")) {
                    JSONArray contentArray = infoDescJsonObject.optJSONArray("content");
                    if (contentArray != null && contentArray.length() > 0) {
                        ArrayList<String> contentList = new ArrayList<>();
                        for (int i = 0; i < contentArray.length(); i++) {
                            // getString throws when an element cannot be read as a string, and
                            // that aborts the whole parse through the catch at the end.
                            contentList.add(contentArray.getString(i));
                        }
                        adjustAimCourseEntity.noticeList = contentList;
                    }
                }
            }
            if (jsonObject.has("stuCouInfo")) {
                // getJSONObject, not optJSONObject, so a stuCouInfo that is present but not an
                // object throws and the method returns null.
                JSONObject stuCouInfoJsonObject = jsonObject.getJSONObject("stuCouInfo");
                AdjustAimCourseEntity.StuCouInfoBean stuCouInfoBean = new AdjustAimCourseEntity.StuCouInfoBean();
                stuCouInfoBean.courseId = stuCouInfoJsonObject.optString("courseId");
                stuCouInfoBean.courseName = stuCouInfoJsonObject.optString("courseName");
                stuCouInfoBean.schooltimeName = stuCouInfoJsonObject.optString("schooltimeName");
                stuCouInfoBean.subjectId = stuCouInfoJsonObject.optString("subjectId");
                stuCouInfoBean.subjectName = stuCouInfoJsonObject.optString("subjectName");
                stuCouInfoBean.difficultyId = stuCouInfoJsonObject.optString("difficultyId");
                stuCouInfoBean.difficultyName = stuCouInfoJsonObject.optString("difficultyName");
                stuCouInfoBean.difficultyAlias = stuCouInfoJsonObject.optInt("difficultyAlias");
                stuCouInfoBean.versionId = stuCouInfoJsonObject.optString("versionId");
                stuCouInfoBean.versionName = stuCouInfoJsonObject.optString("versionName");
                stuCouInfoBean.status = stuCouInfoJsonObject.optInt("status");
                stuCouInfoBean.statusName = stuCouInfoJsonObject.optString("statusName");
                stuCouInfoBean.planNum = stuCouInfoJsonObject.optString("planNum");
                stuCouInfoBean.classId = stuCouInfoJsonObject.optString("classId");
                // The same three-group count as in parseStuChangeCourseEntity, here for the
                // student's current course: 0 to 3 depending on which of teacherInfo, foreignInfo
                // and counselorInfo parse to non-empty lists.
                int teacherListCount = 0;
                if (stuCouInfoJsonObject.has("teacherInfo")) {
                    JSONArray teacherJSONArray = stuCouInfoJsonObject.optJSONArray("teacherInfo");
                    if (teacherJSONArray != null && teacherJSONArray.length() > 0) {
                        stuCouInfoBean.teacherEntities = getTeacherInfoEntityList(teacherJSONArray);
                        if (stuCouInfoBean.teacherEntities != null && stuCouInfoBean.teacherEntities.size() > 0) {
                            teacherListCount++;
                        }
                    }

                }

                if (stuCouInfoJsonObject.has("foreignInfo")) {
                    JSONArray foreignJSONArray = stuCouInfoJsonObject.optJSONArray("foreignInfo");
                    if (foreignJSONArray != null && foreignJSONArray.length() > 0) {
                        stuCouInfoBean.foreignEntities = getTeacherInfoEntityList(foreignJSONArray);
                        if (stuCouInfoBean.foreignEntities != null && stuCouInfoBean.foreignEntities.size() > 0) {
                            teacherListCount++;
                        }
                    }
                }

                if (stuCouInfoJsonObject.has("counselorInfo")) {
                    JSONArray counselorJSONArray = stuCouInfoJsonObject.optJSONArray("counselorInfo");
                    if (counselorJSONArray != null && counselorJSONArray.length() > 0) {
                        stuCouInfoBean.counselorEntities = getTeacherInfoEntityList(counselorJSONArray);
                        if (stuCouInfoBean.counselorEntities != null && stuCouInfoBean.counselorEntities.size() > 0) {
                            teacherListCount++;
                        }
                    }
                }
                stuCouInfoBean.teacherListCount = teacherListCount;
                adjustAimCourseEntity.stuCouInfo = stuCouInfoBean;
            }

            // Candidate courses. Unlike parseAdjustCourseData, this parser does not filter the
            // current course out of the list.
            if (jsonObject.has("courseList")) {
                JSONArray courseListJsonArray = jsonObject.optJSONArray("courseList");
                if (courseListJsonArray != null && courseListJsonArray.length() > 0) {
                    List<AdjustAimCourseEntity.CourseListBean> courseList = new ArrayList<>();
                    for (int i = 0; i < courseListJsonArray.length(); i++) {
                        // A non-object element throws here and discards the whole response,
                        // whereas the difficulty and version loops below skip such elements.
                        JSONObject courseItemJsonObject = courseListJsonArray.getJSONObject(i);
                        AdjustAimCourseEntity.CourseListBean courseListHttpBean = new AdjustAimCourseEntity.CourseListBean();
                        // The detail link is read from the courseUrl key but stored in
                        // touchCourseDetailUrl.
                        courseListHttpBean.touchCourseDetailUrl = courseItemJsonObject.optString("courseUrl");
                        courseListHttpBean.courseId = courseItemJsonObject.optString("courseId");
                        courseListHttpBean.courseName = courseItemJsonObject.optString("courseName");
                        courseListHttpBean.schooltimeName = courseItemJsonObject.optString("schooltimeName");
                        courseListHttpBean.subjectId = courseItemJsonObject.optString("subjectId");
                        courseListHttpBean.subjectName = courseItemJsonObject.optString("subjectName");
                        courseListHttpBean.dateDesc = courseItemJsonObject.optString("dateDesc");
                        courseListHttpBean.classId = courseItemJsonObject.optString("classId");
                        courseListHttpBean.subjectName = courseItemJsonObject.optString("subjectName");
                        courseListHttpBean.difficultyId = courseItemJsonObject.optString("difficultyId");
                        courseListHttpBean.difficultyName = courseItemJsonObject.optString("difficultyName");
                        courseListHttpBean.difficultyAlias = courseItemJsonObject.optInt("difficultyAlias");
                        courseListHttpBean.versionId = courseItemJsonObject.optString("versionId");
                        courseListHttpBean.versionName = courseItemJsonObject.optString("versionName");
                        courseListHttpBean.status = courseItemJsonObject.optInt("status");
                        courseListHttpBean.statusName = courseItemJsonObject.optString("statusName");
                        courseListHttpBean.planNum = courseItemJsonObject.optString("planNum");
                        // Reset for every course item so one course's group count never carries
                        // into the next.
                        int itemTeacherListCount = 0;
                        if (courseItemJsonObject.has("teacherInfo")) {
                            JSONArray teacherJSONArray = courseItemJsonObject.optJSONArray("teacherInfo");
                            if (teacherJSONArray != null && teacherJSONArray.length() > 0) {
                                courseListHttpBean.teacherEntities = getTeacherInfoEntityList(teacherJSONArray);
                                if (courseListHttpBean.teacherEntities != null && courseListHttpBean.teacherEntities.size() > 0) {
                                    itemTeacherListCount++;
                                }
                            }
                        }

                        if (courseItemJsonObject.has("foreignInfo")) {
                            JSONArray foreignJSONArray = courseItemJsonObject.optJSONArray("foreignInfo");
                            if (foreignJSONArray != null && foreignJSONArray.length() > 0) {
                                courseListHttpBean.foreignEntities = getTeacherInfoEntityList(foreignJSONArray);
                                if (courseListHttpBean.foreignEntities != null && courseListHttpBean.foreignEntities.size() > 0) {
                                    itemTeacherListCount++;
                                }
                            }
                        }

                        if (courseItemJsonObject.has("counselorInfo")) {
                            JSONArray counselorJSONArray = courseItemJsonObject.optJSONArray("counselorInfo");
                            if (counselorJSONArray != null && counselorJSONArray.length() > 0) {
                                courseListHttpBean.counselorEntities = getTeacherInfoEntityList(counselorJSONArray);
                                if (courseListHttpBean.counselorEntities != null && courseListHttpBean.counselorEntities.size() > 0) {
                                    itemTeacherListCount++;
                                }
                            }
                        }
                        courseListHttpBean.teacherListCount = itemTeacherListCount;
                        courseList.add(courseListHttpBean);
                    }
                    adjustAimCourseEntity.courseList = courseList;
                }
            }

            // difficulty entries become Card id and name pairs. optJSONObject lets a non-object
            // element be skipped instead of failing the parse, and an array of only non-objects
            // stores an empty list.
            if (jsonObject.has("difficulty")) {
                JSONArray difficultyJsonArray = jsonObject.optJSONArray("difficulty");
                if (difficultyJsonArray != null && difficultyJsonArray.length() > 0) {
                    List<Card> difficultyCardList = new ArrayList<>();
                    for (int i = 0; i < difficultyJsonArray.length(); i++) {
                        JSONObject itemJsonObject = difficultyJsonArray.optJSONObject(i);
                        if (itemJsonObject != null) {
                            Card card = new Card();
                            card.id = itemJsonObject.optString("difficultyId");
                            card.name = itemJsonObject.optString("difficultyName");
                            difficultyCardList.add(card);
                        }
                    }
                    adjustAimCourseEntity.difficultyCardList = difficultyCardList;
                }
            }

            // Same as the difficulty block but reading versionId and versionName into the
            // verisonCardList field.
            if (jsonObject.has("version")) {
                JSONArray versionJsonArray = jsonObject.optJSONArray("version");
                if (versionJsonArray != null && versionJsonArray.length() > 0) {
                    List<Card> verisonCardList = new ArrayList<>();
                    for (int i = 0; i < versionJsonArray.length(); i++) {
                        JSONObject itemJsonObject = versionJsonArray.optJSONObject(i);
                        if (itemJsonObject != null) {
                            Card card = new Card();
                            card.id = itemJsonObject.optString("versionId");
                            card.name = itemJsonObject.optString("versionName");
                            verisonCardList.add(card);
                        }
                    }
                    adjustAimCourseEntity.verisonCardList = verisonCardList;
                }
            }
        } catch (Exception e) {
            // Any failure, including a JSONException from getJSONObject or getString, throws away
            // the partly filled entity and returns null.
            e.printStackTrace();
            return null;
        }
        return adjustAimCourseEntity;
    }

    /**
     * 解析学员地址及课程信息
     */
    public StuAdressEntity parseStuAddressAndCourseInfoEntity(ResponseEntity entity) {
        // The reply is wrapped: status, type and msg sit at the top level and the payload sits
        // under data.
        StuAdressEntity stuAdressEntity = new StuAdressEntity();
        try {
            JSONObject jsonObject = (JSONObject) entity.getJsonObject();
            stuAdressEntity.status = jsonObject.optInt("status");
            stuAdressEntity.type = jsonObject.optInt("type");
            stuAdressEntity.msg = jsonObject.optString("msg");
            // Any status other than 1, including the 0 that a missing status key gives, returns
            // just status, type and msg, with every other field left at its default.
            if (stuAdressEntity.status != 1) {
                return stuAdressEntity;
            }

            if (jsonObject.has("data")) {
                JSONObject infoJsonObject = jsonObject.optJSONObject("data");
                // optJSONObject gives null when data is not an object; the entity is then returned
                // with only the header fields, not null.
                if (infoJsonObject == null) {
                    return stuAdressEntity;
                }
                stuAdressEntity.infoDesc = infoJsonObject.optString("infoDesc");
                stuAdressEntity.addrInfoDesc = infoJsonObject.optString("addrInfoDesc");
                // isSend is an int defaulting to 0; ruleId, and the classId stored as newClassId,
                // are strings defaulting to "".
                stuAdressEntity.isSend = infoJsonObject.optInt("isSend");
                stuAdressEntity.ruleId = infoJsonObject.optString("ruleId");
                stuAdressEntity.newClassId = infoJsonObject.optString("classId");
                if (infoJsonObject.has("stuCouInfo")) {
                    JSONObject stuCourseInfoJsonObject = infoJsonObject.getJSONObject("stuCouInfo");
                    StuAdressEntity.StuCouInfoBean stuCouInfoBean = new StuAdressEntity.StuCouInfoBean();
                    // The course id comes from the id key here, whereas the adjustment list
                    // parsers read courseId.
                    stuCouInfoBean.courseId = stuCourseInfoJsonObject.optString("id");
                    stuCouInfoBean.courseName = stuCourseInfoJsonObject.optString("courseName");
                    stuCouInfoBean.schooltimeName = stuCourseInfoJsonObject.optString("schooltimeName");
                    stuCouInfoBean.dateDesc = stuCourseInfoJsonObject.optString("dateDesc");
                    stuCouInfoBean.subjectId = stuCourseInfoJsonObject.optString("subjectId");
                    stuCouInfoBean.subjectName = stuCourseInfoJsonObject.optString("subjectName");
                    stuCouInfoBean.difficultyAlias = stuCourseInfoJsonObject.optInt("difficultyAlias");
                    stuCouInfoBean.classId = stuCourseInfoJsonObject.optString("classId");
                    stuCouInfoBean.planNum = stuCourseInfoJsonObject.optString("planNum");
                    // Counts the current course's non-empty staff groups, 0 to 3, in the same way
                    // as the other parsers.
                    int teacherListCount = 0;
                    if (stuCourseInfoJsonObject.has("teacherInfo")) {
                        JSONArray teacherJSONArray = stuCourseInfoJsonObject.optJSONArray("teacherInfo");
                        if (teacherJSONArray != null && teacherJSONArray.length() > 0) {
                            stuCouInfoBean.teacherEntities = getTeacherInfoEntityList(teacherJSONArray);
                            if (stuCouInfoBean.teacherEntities != null && stuCouInfoBean.teacherEntities.size() > 0) {
                                teacherListCount++;
                            }
                        }
                    }

                    if (stuCourseInfoJsonObject.has("foreignInfo")) {
                        JSONArray foreignJSONArray = stuCourseInfoJsonObject.optJSONArray("foreignInfo");
                        if (foreignJSONArray != null && foreignJSONArray.length() > 0) {
                            stuCouInfoBean.foreignEntities = getTeacherInfoEntityList(foreignJSONArray);
                            if (stuCouInfoBean.foreignEntities != null && stuCouInfoBean.foreignEntities.size() > 0) {
                                teacherListCount++;
                            }
                        }
                    }

                    if (stuCourseInfoJsonObject.has("counselorInfo")) {
                        JSONArray counselorJSONArray = stuCourseInfoJsonObject.optJSONArray("counselorInfo");
                        if (counselorJSONArray != null && counselorJSONArray.length() > 0) {
                            stuCouInfoBean.counselorEntities = getTeacherInfoEntityList(counselorJSONArray);
                            if (stuCouInfoBean.counselorEntities != null && stuCouInfoBean.counselorEntities.size() > 0) {
                                teacherListCount++;
                            }
                        }
                    }
                    stuCouInfoBean.teacherListCount = teacherListCount;
                    stuAdressEntity.stuCouInfo = stuCouInfoBean;
                }
                // The target course mirrors the current one, but its plan count is stored in
                // planNums rather than planNum.
                if (infoJsonObject.has("targetCouInfo")) {
                    JSONObject targetCourseInfoJsonObject = infoJsonObject.getJSONObject("targetCouInfo");
                    StuAdressEntity.CourseInfoBean courseInfoBean = new StuAdressEntity.CourseInfoBean();
                    courseInfoBean.courseId = targetCourseInfoJsonObject.optString("id");
                    courseInfoBean.courseName = targetCourseInfoJsonObject.optString("courseName");
                    courseInfoBean.schooltimeName = targetCourseInfoJsonObject.optString("schooltimeName");
                    courseInfoBean.dateDesc = targetCourseInfoJsonObject.optString("dateDesc");
                    courseInfoBean.subjectId = targetCourseInfoJsonObject.optString("subjectId");
                    courseInfoBean.subjectName = targetCourseInfoJsonObject.optString("subjectName");
                    courseInfoBean.difficultyAlias = targetCourseInfoJsonObject.optInt("difficultyAlias");
                    courseInfoBean.classId = targetCourseInfoJsonObject.optString("classId");
                    courseInfoBean.planNums = targetCourseInfoJsonObject.optString("planNum");
                    // A separate counter from the one above, so the current and target courses
                    // each report their own number of groups.
                    int teacherListCount = 0;
                    if (targetCourseInfoJsonObject.has("teacherInfo")) {
                        JSONArray teacherJSONArray = targetCourseInfoJsonObject.optJSONArray("teacherInfo");
                        if (teacherJSONArray != null && teacherJSONArray.length() > 0) {
                            courseInfoBean.teacherEntities = getTeacherInfoEntityList(teacherJSONArray);
                            if (courseInfoBean.teacherEntities != null && courseInfoBean.teacherEntities.size() > 0) {
                                teacherListCount++;
                            }
                        }
                    }

                    if (targetCourseInfoJsonObject.has("foreignInfo")) {
                        JSONArray foreignJSONArray = targetCourseInfoJsonObject.optJSONArray("foreignInfo");
                        if (foreignJSONArray != null && foreignJSONArray.length() > 0) {
                            courseInfoBean.foreignEntities = getTeacherInfoEntityList(foreignJSONArray);
                            if (courseInfoBean.foreignEntities != null && courseInfoBean.foreignEntities.size() > 0) {
                                teacherListCount++;
                            }
                        }
                    }

                    if (targetCourseInfoJsonObject.has("counselorInfo")) {
                        JSONArray counselorJSONArray = targetCourseInfoJsonObject.optJSONArray("counselorInfo");
                        if (counselorJSONArray != null && counselorJSONArray.length() > 0) {
                            courseInfoBean.counselorEntities = getTeacherInfoEntityList(counselorJSONArray);
                            if (courseInfoBean.counselorEntities != null && courseInfoBean.counselorEntities.size() > 0) {
                                teacherListCount++;
                            }
                        }
                    }
                    courseInfoBean.teacherListCount = teacherListCount;
                    stuAdressEntity.courseInfo = courseInfoBean;
                }

                if (infoJsonObject.has("stuAddInfo")) {
                    JSONArray stuAddInfoArray = infoJsonObject.optJSONArray("stuAddInfo");
                    // Built before the emptiness check but stored only when the array has items,
                    // so an empty stuAddInfo leaves the field unset rather than empty.
                    List<StuAdressEntity.StuAddInfoBean> stuAddInfoList = new ArrayList<>();
                    if (stuAddInfoArray != null && stuAddInfoArray.length() > 0) {
                        for (int i = 0; i < stuAddInfoArray.length(); i++) {
                            // An address entry that is not an object throws, and the whole method
                            // returns null.
                            JSONObject itemJsonObject = stuAddInfoArray.getJSONObject(i);
                            StuAdressEntity.StuAddInfoBean stuAddInfoBean = new StuAdressEntity.StuAddInfoBean();
                            stuAddInfoBean.id = itemJsonObject.optString("id");
                            stuAddInfoBean.uid = itemJsonObject.optString("uid");
                            stuAddInfoBean.name = itemJsonObject.optString("name");
                            stuAddInfoBean.phone = itemJsonObject.optString("phone");
                            stuAddInfoBean.mobile = itemJsonObject.optString("mobile");
                            stuAddInfoBean.provinceId = itemJsonObject.optString("provinceId");
                            stuAddInfoBean.provinceName = itemJsonObject.optString("provinceName");
                            stuAddInfoBean.cityId = itemJsonObject.optString("cityId");
                            stuAddInfoBean.cityName = itemJsonObject.optString("cityName");
                            stuAddInfoBean.countyId = itemJsonObject.optString("countyId");
                            stuAddInfoBean.countyName = itemJsonObject.optString("countyName");
                            stuAddInfoBean.detail = itemJsonObject.optString("detail");
                            stuAddInfoList.add(stuAddInfoBean);
                        }
                        stuAdressEntity.stuAddInfo = stuAddInfoList;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null instead of the partly filled entity, so a bad data section also hides
            // the header fields already read.
            return null;
        }
        return stuAdressEntity;
    }


    /**
     * Parses the plan under planInfo and marks it with plan type 1. parseCourseEntity returns null
     * when one of its staff arrays holds a non-object element; that null is passed on without a
     * plan type.
     */
    public StudyChapterTaskEntity parseOldCourseEntity(ResponseEntity entity) {
        try {
            JSONObject jsonObject = (JSONObject) entity.getJsonObject();
            // getJSONObject throws when planInfo is absent or not an object, which prints the
            // trace and returns null before any plan type is set.
            StudyChapterTaskEntity planinfoEntity = parseCourseEntity(jsonObject.getJSONObject("planInfo"));
            if (planinfoEntity != null) {
                // Among the plan parsers in this class, only this method sets a plan type.
                planinfoEntity.setPlanType(1);
                return planinfoEntity;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads both the current and the target plan from one reply. A status other than 1 returns an
     * entity holding only status, type and msg. Otherwise the entity is returned only when data
     * holds both plans and both parse. Every other outcome gives null, and that includes a
     * JSONException.
     */
    public AdjustCoursePlanEntity parseAdjustCoursePlanEntity(ResponseEntity entity) {
        AdjustCoursePlanEntity adjustCoursePlanEntity = new AdjustCoursePlanEntity();
        try {
            JSONObject jsonObject = (JSONObject) entity.getJsonObject();
            adjustCoursePlanEntity.setStatus(jsonObject.optInt("status"));
            adjustCoursePlanEntity.setType(jsonObject.optInt("type"));
            adjustCoursePlanEntity.setMsg(jsonObject.optString("msg"));
            // On this path the returned entity carries no old or new plan, so a non-null result
            // alone does not mean the plans are present.
            if (adjustCoursePlanEntity.getStatus() != 1) {
                return adjustCoursePlanEntity;
            }
            if (jsonObject.has("data")) {
                JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                StudyChapterTaskEntity oldPlanEntity = null;
                if (dataJsonObject.has("currentPlanInfo")) {
                    // Each plan is parsed only if its key exists; a present key holding a
                    // non-object throws, and the method returns null.
                    oldPlanEntity = this.parseCourseEntity(dataJsonObject.getJSONObject("currentPlanInfo"));
                }
                StudyChapterTaskEntity newPlanEntity = null;
                if (dataJsonObject.has("targetPlanInfo")) {
                    newPlanEntity = this.parseCourseEntity(dataJsonObject.getJSONObject("targetPlanInfo"));
                }

                // Both plans are required. If either is missing or parseCourseEntity gave null for
                // it, neither is stored and the method falls through to return null.
                if (oldPlanEntity != null && newPlanEntity != null) {
                    adjustCoursePlanEntity.setOldPlanEntity(oldPlanEntity);
                    adjustCoursePlanEntity.setNewPlanEntity(newPlanEntity);
                    return adjustCoursePlanEntity;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as parseNewCourseEntity but reads the plan under currentPlanInfo; a missing key gives
     * null through the caught JSONException.
     */
    public StudyChapterTaskEntity parseCurrentCourseEntity(ResponseEntity entity) {
        try {
            JSONObject jsonObject = (JSONObject) entity.getJsonObject();
            return parseCourseEntity(jsonObject.getJSONObject("currentPlanInfo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the plan object directly and reads the teachers and counselors keys rather than
     * teacherInfo and counselorInfo, and sets no plan order. A JSONException part way through is
     * printed, but the partly filled entity is still returned, so only a null argument gives null.
     */
    public StudyChapterTaskEntity parseOldCourseEntity(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        StudyChapterTaskEntity currentTaskEntity = new StudyChapterTaskEntity();
        try {
            currentTaskEntity.setvChapterID(jsonObject.optString("planId"));
            currentTaskEntity.setChapterName(jsonObject.optString("planName"));
            currentTaskEntity.setvLiveVideoTime(jsonObject.optString("dateDesc"));
            // getJSONArray throws when teachers is not an array; the catch keeps the fields
            // already set and skips counselors as well.
            if (jsonObject.has("teachers")) {
                JSONArray teachers = jsonObject.getJSONArray("teachers");
                // An empty teachers array still stores an empty list. parseCourseEntity, by
                // contrast, leaves the list unset for empty arrays.
                ArrayList<StudyCourseTaskEntity.TeacherEntity> teacherEntities = new ArrayList<>();
                for (int i = 0; i < teachers.length(); i++) {
                    StudyCourseTaskEntity.TeacherEntity teacherEntity = new StudyCourseTaskEntity.TeacherEntity();
                    JSONObject topTeacher = teachers.getJSONObject(i);
                    teacherEntity.setId(topTeacher.optString("id"));
                    teacherEntity.setName(topTeacher.optString("name"));
                    teacherEntity.setImgUrl(topTeacher.optString("imgUrl"));
                    // The JSON type int is stored as the teacher's identity; an absent type gives
                    // 0.
                    teacherEntity.setIdentity(topTeacher.optInt("type"));
                    teacherEntities.add(teacherEntity);
                }
                currentTaskEntity.setTeacherEntities(teacherEntities);
            }
            if (jsonObject.has("counselors")) {
                ArrayList<StudyCourseTaskEntity.TeacherEntity> teacherEntities = new ArrayList<>();
                JSONArray teachers = jsonObject.getJSONArray("counselors");
                for (int j = 0; j < teachers.length(); j++) {
                    StudyCourseTaskEntity.TeacherEntity teacherEntity = new StudyCourseTaskEntity.TeacherEntity();
                    JSONObject childTeacher = teachers.getJSONObject(j);
                    teacherEntity.setId(childTeacher.optString("id"));
                    teacherEntity.setName(childTeacher.optString("name"));
                    teacherEntity.setImgUrl(childTeacher.optString("imgUrl"));
                    teacherEntity.setIdentity(childTeacher.optInt("type"));
                    teacherEntities.add(teacherEntity);
                }
                currentTaskEntity.setCounselorEntities(teacherEntities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return currentTaskEntity;
    }

    /**
     * Plan parser shared by the new, old, current and plan-comparison methods. It copies planId,
     * planName, dateDesc and sortFlag, then builds teacher and counselor lists from teacherInfo
     * and counselorInfo. It returns null for a null argument or when any array element is not an
     * object, so one bad staff entry discards the whole plan.
     */
    public StudyChapterTaskEntity parseCourseEntity(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        StudyChapterTaskEntity currentTaskEntity = new StudyChapterTaskEntity();
        try {
            // planId becomes the chapter id and dateDesc the live video time; missing keys give
            // "".
            currentTaskEntity.setvChapterID(jsonObject.optString("planId"));
            currentTaskEntity.setChapterName(jsonObject.optString("planName"));
            currentTaskEntity.setvLiveVideoTime(jsonObject.optString("dateDesc"));
            // sortFlag is kept as a string in planOrder; a missing key gives "".
            currentTaskEntity.setPlanOrder(jsonObject.optString("sortFlag"));
            if (jsonObject.has("teacherInfo")) {
                JSONArray teachers = jsonObject.optJSONArray("teacherInfo");
                // A non-array or empty teacherInfo leaves teacherEntities unset rather than
                // storing an empty list.
                if (teachers != null && teachers.length() > 0) {
                    ArrayList<StudyCourseTaskEntity.TeacherEntity> teacherEntities = new ArrayList<>();
                    for (int i = 0; i < teachers.length(); i++) {
                        StudyCourseTaskEntity.TeacherEntity teacherEntity = new StudyCourseTaskEntity.TeacherEntity();
                        JSONObject topTeacher = teachers.getJSONObject(i);
                        teacherEntity.setId(topTeacher.optString("id"));
                        teacherEntity.setName(topTeacher.optString("name"));
                        teacherEntity.setImgUrl(topTeacher.optString("imgUrl"));
                        teacherEntity.setIdentity(topTeacher.optInt("type"));
                        teacherEntities.add(teacherEntity);
                    }
                    currentTaskEntity.setTeacherEntities(teacherEntities);
                }
            }
            // Counselors follow the same rules and entity type as teachers and are stored through
            // setCounselorEntities.
            if (jsonObject.has("counselorInfo")) {
                JSONArray teachers = jsonObject.optJSONArray("counselorInfo");
                if (teachers != null && teachers.length() > 0) {
                    ArrayList<StudyCourseTaskEntity.TeacherEntity> teacherEntities = new ArrayList<>();
                    for (int j = 0; j < teachers.length(); j++) {
                        StudyCourseTaskEntity.TeacherEntity teacherEntity = new StudyCourseTaskEntity.TeacherEntity();
                        JSONObject childTeacher = teachers.getJSONObject(j);
                        teacherEntity.setId(childTeacher.optString("id"));
                        teacherEntity.setName(childTeacher.optString("name"));
                        teacherEntity.setImgUrl(childTeacher.optString("imgUrl"));
                        teacherEntity.setIdentity(childTeacher.optInt("type"));
                        teacherEntities.add(teacherEntity);
                    }
                    currentTaskEntity.setCounselorEntities(teacherEntities);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the overload above, a failure here discards the partly filled plan.
            return null;
        }
        return currentTaskEntity;
    }

    /**
     * Builds the list of plans offered for a change and reads no counselors. msgInfo is appended
     * to the caller's StringBuilder before the list is read, so it is added even when null is
     * returned. A missing or non-array list, an empty list or a non-object item gives null.
     */
    public List<StudyChapterTaskEntity> parseChangePlanList(ResponseEntity entity, StringBuilder info) {
        try {
            JSONObject jsonObject = (JSONObject) entity.getJsonObject();
            List<StudyChapterTaskEntity> studyChapterTaskEntityList = new ArrayList<>();
            // Appends rather than replaces, so reusing one StringBuilder across calls accumulates
            // messages; a missing msgInfo appends nothing because optString gives "".
            info.append(jsonObject.optString("msgInfo"));
            // getJSONArray throws when list is absent or not an array, which ends in the catch and
            // a null result.
            JSONArray plans = jsonObject.getJSONArray("list");
            if (plans != null && plans.length() > 0) {
                for (int i = 0; i < plans.length(); i++) {
                    StudyChapterTaskEntity plan = new StudyChapterTaskEntity();
                    JSONObject jsonObjectPlan = plans.getJSONObject(i);
                    plan.setvChapterID(jsonObjectPlan.optString("planId"));
                    plan.setChapterName(jsonObjectPlan.optString("planName"));
                    plan.setTeacherName(jsonObjectPlan.optString("teacherName"));
                    // isUpsetPlan is read with an explicit default of 0 and kept as an int.
                    plan.setIs_upset_plan(jsonObjectPlan.optInt("isUpsetPlan", 0));
                    plan.setPlanOrder(jsonObjectPlan.optString("sortFlag"));
                    plan.setvLiveVideoTime(jsonObjectPlan.optString("dateDesc"));
                    if (jsonObjectPlan.has("teacherInfo")) {
                        // The teacher list is created whenever the key exists but stored only if
                        // the array has items, so an empty array leaves teacherEntities unset.
                        ArrayList<StudyCourseTaskEntity.TeacherEntity> teacherList = new ArrayList<>();
                        JSONArray teacherJSONArray = jsonObjectPlan.optJSONArray("teacherInfo");
                        if (teacherJSONArray != null && teacherJSONArray.length() > 0) {
                            for (int k = 0; k < teacherJSONArray.length(); k++) {
                                StudyCourseTaskEntity.TeacherEntity teacherEntity = new StudyCourseTaskEntity.TeacherEntity();
                                JSONObject teacherJSONObject = teacherJSONArray.getJSONObject(k);
                                teacherEntity.setId(teacherJSONObject.optString("id"));
                                teacherEntity.setName(teacherJSONObject.optString("name"));
                                teacherEntity.setImgUrl(teacherJSONObject.optString("imgUrl"));
                                teacherEntity.setIdentity(teacherJSONObject.optInt("type"));
                                teacherList.add(teacherEntity);
                            }
                            plan.setTeacherEntities(teacherList);
                        }
                    }
                    studyChapterTaskEntityList.add(plan);
                }
            } else {
                return null;
            }
            return studyChapterTaskEntityList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析可换课次列表（含主讲及辅导老师）
     */
    public List<StudyChapterTaskEntity> parserChangeCoursePlanList(ResponseEntity entity, StringBuilder info) {
        // Like parseChangePlanList, but it also reads finished, isExchange and counselors. The
        // cast sits outside the try, so a payload that is not a JSONObject raises
        // ClassCastException to the caller; inside, only JSONException is caught and turned into
        // null.
        JSONObject jsonObject = (JSONObject) entity.getJsonObject();
        try {
            List<StudyChapterTaskEntity> studyChapterTaskEntityList = new ArrayList<>();
            // msgInfo is appended before the list is checked, so the caller's StringBuilder
            // changes even when null is returned.
            info.append(jsonObject.optString("msgInfo"));
            JSONArray plans = jsonObject.getJSONArray("list");
            // An empty list skips past the loop to the final return of null.
            if (plans != null && plans.length() > 0) {
                for (int i = 0; i < plans.length(); i++) {
                    StudyChapterTaskEntity plan = new StudyChapterTaskEntity();
                    JSONObject jsonObjectPlan = plans.getJSONObject(i);
                    plan.setvChapterID(jsonObjectPlan.optString("planId"));
                    plan.setChapterName(jsonObjectPlan.optString("planName"));
                    plan.setTeacherName(jsonObjectPlan.optString("teacherName"));
                    plan.setIs_upset_plan(jsonObjectPlan.optInt("isUpsetPlan", 0));
                    plan.setvLiveVideoTime(jsonObjectPlan.optString("dateDesc"));
                    // finished is read as an int, 0 when absent, into the current chapter status.
                    plan.setNowCurrentChapterStatus(jsonObjectPlan.optInt("finished"));
                    // isExchange defaults to false when it is missing or not a boolean.
                    plan.setChangePlan(jsonObjectPlan.optBoolean("isExchange", false));
                    plan.setPlanOrder(jsonObjectPlan.optString("sortFlag"));
                    if (jsonObjectPlan.has("teacherInfo")) {
                        JSONArray teacherJSONArray = jsonObjectPlan.optJSONArray("teacherInfo");
                        if (teacherJSONArray != null && teacherJSONArray.length() > 0) {
                            ArrayList<StudyCourseTaskEntity.TeacherEntity> teacherList = new ArrayList<>();
                            for (int k = 0; k < teacherJSONArray.length(); k++) {
                                StudyCourseTaskEntity.TeacherEntity teacherEntity = new StudyCourseTaskEntity.TeacherEntity();
                                JSONObject teacherJSONObject = teacherJSONArray.getJSONObject(k);
                                teacherEntity.setId(teacherJSONObject.optString("id"));
                                teacherEntity.setName(teacherJSONObject.optString("name"));
                                teacherEntity.setImgUrl(teacherJSONObject.optString("imgUrl"));
                                teacherEntity.setIdentity(teacherJSONObject.optInt("type"));
                                teacherList.add(teacherEntity);
                            }
                            plan.setTeacherEntities(teacherList);
                        }
                    }
                    if (jsonObjectPlan.has("counselorInfo")) {
                        JSONArray counselorJSONArray = jsonObjectPlan.optJSONArray("counselorInfo");
                        // Allocated whenever counselorInfo exists but stored only for a non-empty
                        // array, like the teacher list above.
                        ArrayList<StudyCourseTaskEntity.TeacherEntity> counselorList = new ArrayList<>();
                        if (counselorJSONArray != null && counselorJSONArray.length() > 0) {
                            for (int k = 0; k < counselorJSONArray.length(); k++) {
                                StudyCourseTaskEntity.TeacherEntity counselorEntity = new StudyCourseTaskEntity.TeacherEntity();
                                JSONObject counselorJSONObject = counselorJSONArray.getJSONObject(k);
                                counselorEntity.setId(counselorJSONObject.optString("id"));
                                counselorEntity.setName(counselorJSONObject.optString("name"));
                                counselorEntity.setImgUrl(counselorJSONObject.optString("imgUrl"));
                                counselorEntity.setIdentity(counselorJSONObject.optInt("type"));
                                counselorList.add(counselorEntity);
                            }
                            plan.setCounselorEntities(counselorList);
                        }
                    }
                    // Every element is added, including those without staff, so the result has one
                    // entry per list item.
                    studyChapterTaskEntityList.add(plan);
                }
                return studyChapterTaskEntityList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds each plan's time text from day, startTime and endTime, and never returns null.
     * msgInfo is appended to info first. On a JSONException the items parsed so far are returned,
     * so a missing list gives an empty list. The cast before the try can still throw to the
     * caller.
     */
    public List<StudyChapterTaskEntity> parserchangePlanList(ResponseEntity entity, StringBuilder info) {
        List<StudyChapterTaskEntity> list = new ArrayList<>();
        JSONObject jsonObject = (JSONObject) entity.getJsonObject();
        try {
            info.append(jsonObject.optString("msgInfo"));
            JSONArray taskArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < taskArray.length(); i++) {
                StudyChapterTaskEntity taskEntity = new StudyChapterTaskEntity();
                JSONObject taskJSONObject = taskArray.getJSONObject(i);
                taskEntity.setvChapterID(taskJSONObject.optString("planId"));
                taskEntity.setChapterName(taskJSONObject.optString("planName"));
                taskEntity.setTeacherName(taskJSONObject.optString("teacherName"));
                taskEntity.setIs_upset_plan(taskJSONObject.optInt("isUpsetPlan", 0));
                // Joined as day, a space, startTime, a dash and endTime. For example, day "D",
                // startTime "08:00" and endTime "09:30" give "D 08:00-09:30", and all three
                // missing give " -".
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
     * 解析换课类型选项
     */
    public AdjustCourseOptionEntity parseChanegCourseTypeEntity(ResponseEntity entity) {
        // Reads courseId and vStuCourseId, then the optional plan and course sections. The entity
        // is returned with the two ids even when neither section exists, and any exception gives
        // null.
        try {
            AdjustCourseOptionEntity optionEntity = new AdjustCourseOptionEntity();
            JSONObject jsonObject = (JSONObject) entity.getJsonObject();
            optionEntity.courseId = jsonObject.optString("courseId");
            optionEntity.vStuCourseId = jsonObject.optString("vStuCourseId");
            if (jsonObject.has("plan")) {
                // When present, plan has to be an object; otherwise getJSONObject throws and null
                // is returned.
                JSONObject oneLessonJsonObject = jsonObject.getJSONObject("plan");
                AdjustCourseOptionEntity.AdjustOneLessonBean adjustOneLessonBean = new AdjustCourseOptionEntity.AdjustOneLessonBean();
                // status is kept as a string here, unlike the int status of the other replies in
                // this class.
                adjustOneLessonBean.status = oneLessonJsonObject.optString("status");
                adjustOneLessonBean.msg = oneLessonJsonObject.optString("msg");
                adjustOneLessonBean.head = oneLessonJsonObject.optString("head");
                adjustOneLessonBean.title = oneLessonJsonObject.optString("title");
                optionEntity.setOneLessonBean(adjustOneLessonBean);
            }

            if (jsonObject.has("course")) {
                JSONObject courseJsonObject = jsonObject.getJSONObject("course");
                AdjustCourseOptionEntity.AdjustCourseBean adjustCourseBean = new AdjustCourseOptionEntity.AdjustCourseBean();
                adjustCourseBean.setHead(courseJsonObject.optString("head"));
                // sameOutline and diffOutline carry the same five keys but fill two different bean
                // types; a present but non-object value throws, and the method returns null.
                if (courseJsonObject.has("sameOutline")) {
                    JSONObject sameOneLinJsonObject = courseJsonObject.getJSONObject("sameOutline");
                    AdjustCourseOptionEntity.AdjustTimeOrTeacherBean timeOrTeacherBean = new AdjustCourseOptionEntity.AdjustTimeOrTeacherBean();
                    timeOrTeacherBean.msg = sameOneLinJsonObject.optString("msg");
                    timeOrTeacherBean.title = sameOneLinJsonObject.optString("title");
                    timeOrTeacherBean.status = sameOneLinJsonObject.optString("status");
                    // totalTimes and remainingTimes stay strings and are neither converted nor
                    // compared here.
                    timeOrTeacherBean.totalTimes = sameOneLinJsonObject.optString("totalTimes");
                    timeOrTeacherBean.remainingTimes = sameOneLinJsonObject.optString("remainingTimes");
                    adjustCourseBean.setTimeAndTeacherBean(timeOrTeacherBean);
                }
                if (courseJsonObject.has("diffOutline")) {
                    JSONObject diffJsonObject = courseJsonObject.getJSONObject("diffOutline");
                    AdjustCourseOptionEntity.AdjustDifficultyOrVersionBean difficultyOrVersionBean = new AdjustCourseOptionEntity.AdjustDifficultyOrVersionBean();
                    difficultyOrVersionBean.msg = diffJsonObject.optString("msg");
                    difficultyOrVersionBean.title = diffJsonObject.optString("title");
                    difficultyOrVersionBean.status = diffJsonObject.optString("status");
                    difficultyOrVersionBean.totalTimes = diffJsonObject.optString("totalTimes");
                    difficultyOrVersionBean.remainingTimes = diffJsonObject.optString("remainingTimes");
                    adjustCourseBean.setDifficultyAndVersionBean(difficultyOrVersionBean);
                }
                // The course bean is attached even when it holds only head because neither outline
                // key exists.
                optionEntity.setCourseBean(adjustCourseBean);
            }
            return optionEntity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 解析换课页面详情
     */
    public AdjustCourseEntity parseAdjustCourseData(ResponseEntity entity) {
        try {
            // Builds the change page: notices, the student's current course, the other courses,
            // and the time and period filter cards. Every section is optional, and the entity is
            // returned unless an exception occurs. On an exception the failure is reported to
            // MobAgent and the logger and null is returned.
            AdjustCourseEntity groupInfoEntity = new AdjustCourseEntity();
            JSONObject jsonObject = (JSONObject) entity.getJsonObject();

            if (jsonObject.has("infoDesc")) {
                JSONObject infoDescJsonObject = jsonObject.optJSONObject("infoDesc");
                if (infoDescJsonObject != null && infoDescJsonObject.has("content")) {
                    JSONArray contentArray = infoDescJsonObject.optJSONArray("content");
                    if (contentArray != null && contentArray.length() > 0) {
                        ArrayList<String> contentList = new ArrayList<>();
                        for (int i = 0; i < contentArray.length(); i++) {
                            contentList.add(contentArray.getString(i));
                        }
                        groupInfoEntity.setNoticeList(contentList);
                    }
                }
            }
            // AdjustGroupInfo is an inner class, so each instance is created through
            // groupInfoEntity.new. This one exists even without stuCouInfo because the courseList
            // loop compares against its id.
            AdjustCourseEntity.AdjustGroupInfo selectGroup = groupInfoEntity.new AdjustGroupInfo();

            if (jsonObject.has("stuCouInfo")) {
                JSONObject object = jsonObject.getJSONObject("stuCouInfo");
                selectGroup.setGroupID(object.optString("courseId"));
                selectGroup.setGroupName(object.optString("courseName"));
                int status = object.optInt("status");
                // A course counts as full only when status is exactly 0, which is also what a
                // missing status gives; the raw status and its label are stored alongside.
                selectGroup.setFull(status == 0);
                selectGroup.setStatus(status);
                selectGroup.setStatusName(object.optString("statusName"));
                selectGroup.setClassID(object.optString("classId"));
                selectGroup.setCourseTime(object.optString("schooltimeName"));
                selectGroup.setSubjectName(object.optString("subjectName"));
                selectGroup.setPlanNum(object.optString("planNum"));
                int teacherListCount = 0;
                if (object.has("teacherInfo")) {
                    JSONArray teacherInfoArray = object.optJSONArray("teacherInfo");
                    if (teacherInfoArray != null && teacherInfoArray.length() > 0) {
                        selectGroup.setTeacherEntities(getTeacherInfoEntityList(teacherInfoArray));
                        if (selectGroup.getTeacherEntities() != null && selectGroup.getTeacherEntities().size() > 0) {
                            teacherListCount++;
                        }
                    }

                }

                if (object.has("foreignInfo")) {
                    JSONArray foreignInfoArray = object.optJSONArray("foreignInfo");
                    if (foreignInfoArray != null && foreignInfoArray.length() > 0) {
                        selectGroup.setForeignEntities(getTeacherInfoEntityList(foreignInfoArray));
                        if (selectGroup.getForeignEntities() != null && selectGroup.getForeignEntities().size() > 0) {
                            teacherListCount++;
                        }
                    }

                }

                if (object.has("counselorInfo")) {
                    JSONArray counselorInfoArray = object.optJSONArray("counselorInfo");
                    if (counselorInfoArray != null && counselorInfoArray.length() > 0) {
                        selectGroup.setCounselorEntities(getTeacherInfoEntityList(counselorInfoArray));
                        if (selectGroup.getCounselorEntities() != null && selectGroup.getCounselorEntities().size() > 0) {
                            teacherListCount++;
                        }
                    }

                }
                selectGroup.setTeacherListCount(teacherListCount);
                groupInfoEntity.setOldGroupInfo(selectGroup);
            }

            if (jsonObject.has("courseList")) {
                JSONArray courseListArray = jsonObject.optJSONArray("courseList");
                if (courseListArray != null && courseListArray.length() > 0) {
                    List<AdjustCourseEntity.AdjustGroupInfo> lstSelectGroupInfo = new ArrayList<>();
                    for (int i = 0; i < courseListArray.length(); i++) {
                        JSONObject courseObject = courseListArray.getJSONObject(i);
                        AdjustCourseEntity.AdjustGroupInfo courseListHttpBean = groupInfoEntity.new AdjustGroupInfo();
                        courseListHttpBean.touchCourseDetailUrl = courseObject.optString("courseUrl");
                        courseListHttpBean.setGroupID(courseObject.optString("courseId"));
                        courseListHttpBean.setGroupName(courseObject.optString("courseName"));
                        int status = courseObject.optInt("status");
                        courseListHttpBean.setFull(courseObject.optInt("status") == 0);
                        courseListHttpBean.setStatus(status);
                        courseListHttpBean.setStatusName(courseObject.optString("statusName"));
                        courseListHttpBean.setClassID(courseObject.optString("classId"));
                        courseListHttpBean.setCourseTime(courseObject.optString("schooltimeName"));
                        courseListHttpBean.setSubjectName(courseObject.optString("subjectName"));
                        courseListHttpBean.setPlanNum(courseObject.optString("planNum"));
                        // Leaves out the entry whose id equals the current course's, and such
                        // entries also skip staff parsing. Without stuCouInfo, the comparison is
                        // against the group id that a new AdjustGroupInfo starts with.
                        if (!courseListHttpBean.getGroupID().equals(selectGroup.getGroupID())) {
                            int adjustTeacherListCount = 0;
                            if (courseObject.has("teacherInfo")) {
                                JSONArray courseTeacherInfoArray = courseObject.optJSONArray("teacherInfo");
                                if (courseTeacherInfoArray != null && courseTeacherInfoArray.length() > 0) {
                                    courseListHttpBean.setTeacherEntities(getTeacherInfoEntityList(courseTeacherInfoArray));
                                    if (courseListHttpBean.getTeacherEntities() != null && courseListHttpBean.getTeacherEntities().size() > 0) {
                                        adjustTeacherListCount++;
                                    }
                                }

                            }

                            if (courseObject.has("foreignInfo")) {
                                JSONArray coursesForeignInfoArray = courseObject.optJSONArray("foreignInfo");
                                if (coursesForeignInfoArray != null && coursesForeignInfoArray.length() > 0) {
                                    courseListHttpBean.setForeignEntities(getTeacherInfoEntityList(coursesForeignInfoArray));
                                    if (courseListHttpBean.getForeignEntities() != null && courseListHttpBean.getForeignEntities().size() > 0) {
                                        adjustTeacherListCount++;
                                    }
                                }

                            }

                            if (courseObject.has("counselorInfo")) {
                                JSONArray coursesCounselorInfoArray = courseObject.optJSONArray("counselorInfo");
                                if (coursesCounselorInfoArray != null && coursesCounselorInfoArray.length() > 0) {
                                    courseListHttpBean.setCounselorEntities(getTeacherInfoEntityList(coursesCounselorInfoArray));
                                    if (courseListHttpBean.getCounselorEntities() != null && courseListHttpBean.getCounselorEntities().size() > 0) {
                                        adjustTeacherListCount++;
                                    }
                                }
                            }
                            courseListHttpBean.setTeacherListCount(adjustTeacherListCount);
                            lstSelectGroupInfo.add(courseListHttpBean);
                        }
                    }
                    // Stored even when every item matched the current course, in which case the
                    // list is empty.
                    groupInfoEntity.setLstSelectGroupInfo(lstSelectGroupInfo);

                }
            }

            if (jsonObject.has("time")) {
                JSONArray timeJsonArray = jsonObject.optJSONArray("time");
                if (timeJsonArray != null && timeJsonArray.length() > 0) {
                    // time entries become Cards of timeId and timeName; a non-object entry throws
                    // and fails the whole parse.
                    ArrayList<Card> timeCard = new ArrayList<>();
                    for (int i = 0; i < timeJsonArray.length(); i++) {
                        JSONObject jsonObject_days = timeJsonArray.getJSONObject(i);
                        Card adjustTimeEntity = new Card();
                        adjustTimeEntity.id = jsonObject_days.optString("timeId");
                        adjustTimeEntity.name = jsonObject_days.optString("timeName");
                        timeCard.add(adjustTimeEntity);
                    }
                    groupInfoEntity.setTimeCardList(timeCard);
                }

            }

            // period entries map periodId and periodName onto Cards in the same way.
            if (jsonObject.has("period")) {
                JSONArray periodJsonArray = jsonObject.optJSONArray("period");
                if (periodJsonArray != null && periodJsonArray.length() > 0) {
                    ArrayList<Card> periodCard = new ArrayList<>();
                    for (int i = 0; i < periodJsonArray.length(); i++) {
                        JSONObject jsonObject_period = periodJsonArray.getJSONObject(i);
                        Card adjustTimeEntity = new Card();
                        adjustTimeEntity.id = jsonObject_period.optString("periodId");
                        adjustTimeEntity.name = jsonObject_period.optString("periodName");
                        periodCard.add(adjustTimeEntity);
                    }
                    groupInfoEntity.setPeriodCardList(periodCard);
                }
            }
            return groupInfoEntity;
        } catch (Exception e) {
            // Reported under the adjustCourseInfoParser label, the same label the other two
            // reporting parsers use, and no stack trace is printed.
            MobAgent.httpResponseParserError(TAG, "adjustCourseInfoParser", e.getMessage());
            logger.e("adjustCourseInfoParser:e=" + e.getMessage());
        }
        return null;
    }

    /**
     * 解析换课冲突课程
     */
    private List<AdjustConflictEntity> parserAdjustConflict(JSONArray conflictArray) {
        // Returns null for a null or empty array rather than an empty list, and skips elements
        // that are not objects; an array holding only non-objects gives an empty list.
        if (conflictArray != null && conflictArray.length() > 0) {
            ArrayList<AdjustConflictEntity> conflictEntities = new ArrayList<>();
            for (int i = 0; i < conflictArray.length(); i++) {
                JSONObject conflictItemJsonObject = conflictArray.optJSONObject(i);
                if (conflictItemJsonObject != null) {
                    AdjustConflictEntity adjustConflictEntity = new AdjustConflictEntity();
                    adjustConflictEntity.setCourseId(conflictItemJsonObject.optString("courseId"));
                    adjustConflictEntity.setCourseName(conflictItemJsonObject.optString("courseName"));
                    // The conflicting course's time comes from courseSchooltimeName, not from
                    // schooltimeName as in the course objects.
                    adjustConflictEntity.setCourseSchooltimeName(conflictItemJsonObject.optString("courseSchooltimeName"));
                    conflictEntities.add(adjustConflictEntity);
                }
            }
            return conflictEntities;
        }
        return null;
    }

    /**
     * 解析判断新旧课程冲突详情
     */
    public AdjustCourseEntity checkOldAndNewCourseParser(ResponseEntity entity) {
        // Checks a move from the current course to a target course. A status other than 1 returns
        // only status, type and msg. With status 1, data needs both stuCouInfo and targetCouInfo,
        // or null is returned. A status-1 reply without data returns the header-only entity.
        try {
            AdjustCourseEntity groupInfoEntity = new AdjustCourseEntity();
            JSONObject jsonObject = (JSONObject) entity.getJsonObject();

            groupInfoEntity.setStatus(jsonObject.optInt("status"));
            groupInfoEntity.setType(jsonObject.optInt("type"));
            groupInfoEntity.setMsg(jsonObject.optString("msg"));
            // Reads status again from the JSON instead of from the entity; a missing status gives
            // 0 and also returns early.
            if (jsonObject.optInt("status") != 1) {
                return groupInfoEntity;
            }
            if (jsonObject.has("data")) {
                // When present, data has to be an object, or getJSONObject throws and the method
                // returns null.
                JSONObject jsonData = jsonObject.getJSONObject("data");
                AdjustCourseEntity.AdjustGroupInfo selectGroup = groupInfoEntity.new AdjustGroupInfo();
                // msgInfo from data becomes the adjust notice before the course checks run; it is
                // lost if a required course is missing and null is returned.
                groupInfoEntity.setAdjustNotice(jsonData.optString("msgInfo"));
                if (jsonData.has("stuCouInfo")) {
                    JSONObject object = jsonData.getJSONObject("stuCouInfo");
                    selectGroup.setGroupID(object.optString("courseId"));
                    selectGroup.setGroupName(object.optString("courseName"));
                    int status = object.optInt("status");
                    selectGroup.setFull(status == 0);
                    selectGroup.setStatus(status);
                    selectGroup.setStatusName(object.optString("statusName"));
                    selectGroup.setClassID(object.optString("classId"));
                    selectGroup.setCourseTime(object.optString("schooltimeName"));
                    selectGroup.setSubjectName(object.optString("subjectName"));
                    selectGroup.setPlanNum(object.optString("planNum"));
                    int teacherListCount = 0;
                    if (object.has("teacherInfo")) {
                        // This uses getJSONArray, while the target course below uses optJSONArray.
                        // A current-course teacherInfo that is not an array therefore throws and
                        // ends in null, whereas the same shape under targetCouInfo is skipped.
                        JSONArray teacherInfoArray = object.getJSONArray("teacherInfo");
                        if (teacherInfoArray != null && teacherInfoArray.length() > 0) {
                            selectGroup.setTeacherEntities(getTeacherInfoEntityList(teacherInfoArray));
                            if (selectGroup.getTeacherEntities() != null && selectGroup.getTeacherEntities().size() > 0) {
                                teacherListCount++;
                            }
                        }

                    }

                    if (object.has("foreignInfo")) {
                        JSONArray foreignInfoArray = object.getJSONArray("foreignInfo");
                        if (foreignInfoArray != null && foreignInfoArray.length() > 0) {
                            selectGroup.setForeignEntities(getTeacherInfoEntityList(foreignInfoArray));
                            if (selectGroup.getForeignEntities() != null && selectGroup.getForeignEntities().size() > 0) {
                                teacherListCount++;
                            }
                        }

                    }

                    if (object.has("counselorInfo")) {
                        JSONArray counselorArray = object.getJSONArray("counselorInfo");
                        if (counselorArray != null && counselorArray.length() > 0) {
                            selectGroup.setCounselorEntities(getTeacherInfoEntityList(counselorArray));
                            if (selectGroup.getCounselorEntities() != null && selectGroup.getCounselorEntities().size() > 0) {
                                teacherListCount++;
                            }
                        }

                    }
                    selectGroup.setTeacherListCount(teacherListCount);
                    groupInfoEntity.setOldGroupInfo(selectGroup);

                } else {
                    // A missing stuCouInfo makes the whole result null, even though status was 1.
                    return null;
                }

                if (jsonData.has("targetCouInfo")) {
                    JSONObject object = jsonData.getJSONObject("targetCouInfo");
                    AdjustCourseEntity.AdjustGroupInfo courseListHttpBean = groupInfoEntity.new AdjustGroupInfo();
                    courseListHttpBean.setGroupID(object.optString("courseId"));
                    courseListHttpBean.setGroupName(object.optString("courseName"));
                    // Full when status is exactly 0 or absent.
                    courseListHttpBean.setFull(object.optInt("status") == 0);
                    courseListHttpBean.setStatus(object.optInt("status"));
                    courseListHttpBean.setStatusName(object.optString("statusName"));
                    courseListHttpBean.setClassID(object.optString("classId"));
                    courseListHttpBean.setCourseTime(object.optString("schooltimeName"));
                    courseListHttpBean.setSubjectName(object.optString("subjectName"));
                    courseListHttpBean.setPlanNum(object.optString("planNum"));
                    int adjustTeacherListCount = 0;
                    if (object.has("teacherInfo")) {
                        JSONArray teacherInfoArray = object.optJSONArray("teacherInfo");
                        if (teacherInfoArray != null && teacherInfoArray.length() > 0) {
                            courseListHttpBean.setTeacherEntities(getTeacherInfoEntityList(teacherInfoArray));
                            if (courseListHttpBean.getTeacherEntities() != null && courseListHttpBean.getTeacherEntities().size() > 0) {
                                adjustTeacherListCount++;
                            }
                        }

                    }

                    if (object.has("foreignInfo")) {
                        JSONArray foreignInfoArray = object.optJSONArray("foreignInfo");
                        if (foreignInfoArray != null && foreignInfoArray.length() > 0) {
                            courseListHttpBean.setForeignEntities(getTeacherInfoEntityList(foreignInfoArray));
                            if (courseListHttpBean.getForeignEntities() != null && courseListHttpBean.getForeignEntities().size() > 0) {
                                adjustTeacherListCount++;
                            }
                        }

                    }

                    if (object.has("counselorInfo")) {
                        JSONArray counselorInfoArray = object.optJSONArray("counselorInfo");
                        if (counselorInfoArray != null && counselorInfoArray.length() > 0) {
                            courseListHttpBean.setCounselorEntities(getTeacherInfoEntityList(counselorInfoArray));
                            if (courseListHttpBean.getCounselorEntities() != null && courseListHttpBean.getCounselorEntities().size() > 0) {
                                adjustTeacherListCount++;
                            }
                        }

                    }
                    courseListHttpBean.setTeacherListCount(adjustTeacherListCount);
                    groupInfoEntity.setSelectGroupInfo(courseListHttpBean);

                    // conflict may be missing or not an array; parserAdjustConflict then returns
                    // null, and that null is stored as the conflict list.
                    JSONArray coursesConflictInfoArray = jsonData.optJSONArray("conflict");
                    groupInfoEntity.setConflict(parserAdjustConflict(coursesConflictInfoArray));

                    // changedNumInfo fills a confirmation dialog that, unlike the one from
                    // parseUpsetCourseEntity, also carries a title.
                    if (jsonData.has("changedNumInfo")) {
                        JSONObject object1 = jsonData.optJSONObject("changedNumInfo");
                        if (object1 != null) {
                            ConfirmCourseDialogEntity confirmCourseDialogEntity = new ConfirmCourseDialogEntity();
                            confirmCourseDialogEntity.setTitle(object1.optString("title"));
                            confirmCourseDialogEntity.setContent(object1.optString("text"));
                            confirmCourseDialogEntity.setConfirm(object1.optString("ok"));
                            confirmCourseDialogEntity.setCancel(object1.optString("cancel"));
                            groupInfoEntity.setConfirmCourseDialogEntity(confirmCourseDialogEntity);
                        }
                    }
                } else {
                    // A missing targetCouInfo likewise makes the result null, dropping the current
                    // course already parsed.
                    return null;
                }

            }
            return groupInfoEntity;
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "adjustCourseInfoParser", e.getMessage());
            logger.e("adjustCourseInfoParser:e=" + e.getMessage());
        }
        return null;
    }

    /**
     * 解析换课提示及可选班组信息
     */
    public AdjustCourseEntity adjustCourseInfoParser(ResponseEntity entity) {
        // Reads a format keyed by id, name and teachers, along with five notice strings. The
        // entity is returned only when courseList exists and has items. A missing or empty
        // courseList gives null, and so does any exception, which is also reported to MobAgent and
        // the logger.
        try {
            AdjustCourseEntity groupInfoEntity = new AdjustCourseEntity();
            JSONObject jsonObject = (JSONObject) entity.getJsonObject();
            // Each notice key defaults to "" when missing.
            groupInfoEntity.setAdjustNotice(jsonObject.optString("adjustNotice"));
            groupInfoEntity.setAdjustNotice1(jsonObject.optString("adjustNotice1"));
            groupInfoEntity.setAdjustNotice2(jsonObject.optString("adjustNotice2"));
            groupInfoEntity.setAdjustNotice3(jsonObject.optString("adjustNotice3"));
            groupInfoEntity.setQuotaFullNotice(jsonObject.optString("quotaFullNotice"));

            AdjustCourseEntity.AdjustGroupInfo selectGroup = groupInfoEntity.new AdjustGroupInfo();

            if (jsonObject.has("stuCouInfo")) {
                JSONObject object = jsonObject.getJSONObject("stuCouInfo");
                selectGroup.setGroupID(object.optString("id"));
                selectGroup.setGroupName(object.optString("name"));
                // Full when status is 0 or missing; this format keeps no raw status or status
                // label.
                selectGroup.setFull(object.optInt("status") == 0);
                selectGroup.setClassID(object.optString("classId"));
                if (object.has("teachers")) {
                    JSONArray teacherArray = object.getJSONArray("teachers");
                    if (teacherArray != null && teacherArray.length() > 0) {
                        // Only the first teacher's name is kept; any further teachers are ignored.
                        JSONObject teacherJsnonObject = teacherArray.getJSONObject(0);
                        selectGroup.setTeacher_names(teacherJsnonObject.optString("name"));
                    }
                }

                groupInfoEntity.setOldGroupInfo(selectGroup);
            }

            if (jsonObject.has("courseList")) {
                JSONArray courseListArray = jsonObject.getJSONArray("courseList");
                // courseList comes from getJSONArray, so a non-array value throws. The length
                // check then decides between returning the entity and falling through to null.
                if (courseListArray.length() > 0) {
                    for (int i = 0; i < courseListArray.length(); i++) {
                        JSONObject courseObject = courseListArray.getJSONObject(i);
                        AdjustCourseEntity.AdjustGroupInfo courseListHttpBean = groupInfoEntity.new AdjustGroupInfo();
                        courseListHttpBean.setGroupID(courseObject.optString("id"));
                        courseListHttpBean.setGroupName(courseObject.optString("name"));
                        courseListHttpBean.setFull(courseObject.optInt("status") == 0);
                        courseListHttpBean.setClassID(courseObject.optString("classId"));
                        // The current course is left out by id. Each kept item is added to the
                        // list before its teacher name is set, and because the stored object is
                        // the same one, it still receives the name.
                        if (!courseListHttpBean.getGroupID().equals(selectGroup.getGroupID())) {
                            groupInfoEntity.getLstSelectGroupInfo().add(courseListHttpBean);
                            if (courseObject.has("teachers")) {
                                JSONArray teacherArray = courseObject.getJSONArray("teachers");
                                if (teacherArray != null && teacherArray.length() > 0) {
                                    JSONObject teacherJsnonObject = teacherArray.getJSONObject(0);
                                    courseListHttpBean.setTeacher_names(teacherJsnonObject.optString("name"));
                                }
                            }
                        }
                    }
                    return groupInfoEntity;
                }
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "adjustCourseInfoParser", e.getMessage());
            logger.e("adjustCourseInfoParser:e=" + e.getMessage());
        }
        return null;
    }


    /**
     * 解析换课状态
     */

    public AdjustCourseStatusEntity parseAdjustCourseStatusEntity(ResponseEntity entity) {
        // Copies msg, status and data from the top level. data is read with optString, so an
        // object or array there arrives as its JSON text and a missing one as "".
        AdjustCourseStatusEntity adjustCourseStatusEntity = new AdjustCourseStatusEntity();
        try {
            JSONObject jsonObject = (JSONObject) entity.getJsonObject();
            adjustCourseStatusEntity.setMsg(jsonObject.optString("msg"));
            adjustCourseStatusEntity.setStatus(jsonObject.optInt("status"));
            adjustCourseStatusEntity.setData(jsonObject.optString("data"));
            return adjustCourseStatusEntity;
        } catch (Exception e) {
            // Reached for failures such as a null payload, where calling optString throws
            // NullPointerException; the method then returns null.
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 解析换课结果
     */

    public AdjustCourseResultEntity parseAdjustCourseResultEntity(ResponseEntity entity) {
        // Same shape as the status parser, but data is stored through setInfo; any exception gives
        // null.
        AdjustCourseResultEntity resultEntity = new AdjustCourseResultEntity();
        try {
            JSONObject jsonObject = (JSONObject) entity.getJsonObject();
            resultEntity.setMsg(jsonObject.optString("msg"));
            resultEntity.setStatus(jsonObject.optInt("status"));
            resultEntity.setInfo(jsonObject.optString("data"));
            return resultEntity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts one staff array into TeacherInfoEntity items, storing the id in id_2 and the int
     * type, 0 when absent. If any element is not an object the whole result is null, rather than a
     * list with that element dropped, which is why callers check for null before counting the
     * group. An empty array gives an empty list.
     */
    private ArrayList<TeacherInfoEntity> getTeacherInfoEntityList(JSONArray jsonArray) {
        ArrayList<TeacherInfoEntity> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                TeacherInfoEntity teacherInfoEntity = new TeacherInfoEntity();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                teacherInfoEntity.id_2 = jsonObject.optString("id");
                teacherInfoEntity.name = jsonObject.optString("name");
                teacherInfoEntity.imgUrl = jsonObject.optString("imgUrl");
                teacherInfoEntity.type = jsonObject.optInt("type");
                list.add(teacherInfoEntity);
            }
        } catch (JSONException e) {
            return null;
        }
        return list;
    }

    /**
     * Same conversion into StudyCourseTaskEntity.TeacherEntity, but it reads the image address
     * from the lowercase imgurl key where the plan parsers above read imgUrl. A non-object element
     * prints the stack trace and gives null.
     */
    private ArrayList<StudyCourseTaskEntity.TeacherEntity> getTeacherEntityList(JSONArray jsonArray) {
        ArrayList<StudyCourseTaskEntity.TeacherEntity> list = new ArrayList<StudyCourseTaskEntity.TeacherEntity>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                StudyCourseTaskEntity.TeacherEntity teacherEntity = new StudyCourseTaskEntity.TeacherEntity();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                teacherEntity.setId(jsonObject.optString("id"));
                teacherEntity.setName(jsonObject.optString("name"));
                teacherEntity.setImgUrl(jsonObject.optString("imgurl"));
                teacherEntity.setIdentity(jsonObject.optInt("type"));
                list.add(teacherEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return list;
    }

    /**
     * Attaches a StudySimulationExamEntity only when simulationExam is an object. Numbers default
     * to 0 and strings to "". The entity is attached after every field is set, so an exception
     * part way leaves the task entity untouched and is only logged under the
     * videoCourseLiveInfoParser label.
     */
    private void parseSimulationExam(StudyCourseTaskEntity studyCourseTaskEntity, JSONObject jsonObject) {
        try {
            JSONObject simulationExamJSONObject = jsonObject.optJSONObject("simulationExam");
            if (simulationExamJSONObject != null) {
                StudySimulationExamEntity studySimulationExamEntity = new StudySimulationExamEntity();
                studySimulationExamEntity.setIsHasEntrance(simulationExamJSONObject.optInt("isHasEntrance"));
                studySimulationExamEntity.setEntranceStatus(simulationExamJSONObject.optInt("entranceStatus"));
                studySimulationExamEntity.setExamId(simulationExamJSONObject.optInt("examId"));
                studySimulationExamEntity.setSubjectId(simulationExamJSONObject.optInt("subjectId"));
                studySimulationExamEntity.setGradeId(simulationExamJSONObject.optInt("gradeId"));
                studySimulationExamEntity.setSignUpTime(simulationExamJSONObject.optString("signUpTime"));
                studySimulationExamEntity.setExamTime(simulationExamJSONObject.optString("examTime"));
                studySimulationExamEntity.setEntrancePosition(simulationExamJSONObject.optInt("entrancePosition"));
                studySimulationExamEntity.setExamPaperId(simulationExamJSONObject.optInt("examPaperId"));
                studySimulationExamEntity.setIsHasCountDownTips(simulationExamJSONObject
                        .optInt("isHasCountDownTips"));
                studySimulationExamEntity.setCountDownTips(simulationExamJSONObject.optString("countDownTips"));
                studySimulationExamEntity.setCountDownTime(simulationExamJSONObject.optInt("countDownTime"));
                studySimulationExamEntity.setCountType(simulationExamJSONObject.optInt("countType"));
                studySimulationExamEntity.setTitle(simulationExamJSONObject.optString("title"));
                studySimulationExamEntity.setSimulationExamH5UrlForApp(simulationExamJSONObject.optString
                        ("simulationExamH5UrlForApp"));
                studySimulationExamEntity.setHasPopUp(simulationExamJSONObject.optInt("hasPopUp"));
                studySimulationExamEntity.setPopUpMessage(simulationExamJSONObject.optString("popUpMessage"));
                studyCourseTaskEntity.setSimulationExam(studySimulationExamEntity);
            }

        } catch (Exception e) {
            logger.e("videoCourseLiveInfoParser:e=" + e.getMessage());
        }
    }


    /**
     * Returns null when isQuiz is 0 or missing. Otherwise it returns a new StudyChapterTaskEntity
     * whose only content is the QuizInfo, with quizEndTimestamp read as a long that defaults to 0.
     */
    private StudyChapterTaskEntity parseQuizInfo(JSONObject jsonObject) {
        if (jsonObject.optInt("isQuiz") == 0) {
            return null;
        }
        StudyChapterTaskEntity chapterTaskEntity = new StudyChapterTaskEntity();
        StudyChapterTaskEntity.QuizInfo quizInfo = new StudyChapterTaskEntity.QuizInfo();
        // The QuizInfo is attached before it is filled; because the same object is filled
        // afterwards, the entity sees every later change.
        chapterTaskEntity.setQuizInfo(quizInfo);
        quizInfo.quizName = jsonObject.optString("quizName");
        quizInfo.quizEndDate = jsonObject.optString("quizEndDate");
        quizInfo.quizEndTimestamp = jsonObject.optLong("quizEndTimestamp");
        JSONArray quizInfos = jsonObject.optJSONArray("quizInfo");
        for (int i = 0; i < quizInfos.length(); i++) {
            // The try sits inside the loop, so an element that is not an object is skipped with
            // its stack trace printed, and the remaining quiz entries are still read.
            try {
                JSONObject item = quizInfos.getJSONObject(i);
                ChapterStatusDetailEntity quizInfoEntity = new ChapterStatusDetailEntity();
                quizInfoEntity.setName(item.optString("name"));
                quizInfoEntity.setType(item.optInt("type"));
                quizInfoEntity.setStatus(item.optInt("status"));
                quizInfoEntity.setUrl(item.optString("url"));
                // The status label comes from the snake_case status_name key, unlike the camelCase
                // keys used elsewhere.
                quizInfoEntity.setStatusName(item.optString("status_name"));
                quizInfo.status.add(quizInfoEntity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return chapterTaskEntity;
    }

}
