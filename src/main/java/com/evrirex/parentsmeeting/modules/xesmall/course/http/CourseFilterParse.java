/*
 * Turns filter-page replies into entities, using one CourseHttpParser for the course cards and
 * filter options. Filter groups become FilterEntity items. Teacher lists are mapped by JsonUtil.
 * Course lists get the page's styleType filled into cards that have none, and the row delegates
 * use that style to choose a layout.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.http;

import android.text.TextUtils;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.course.entity.FilterEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.entity.TeacherListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseFilterSetEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.BaseCourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.http.CourseHttpParser;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选页、教师列表和课程列表的解析；筛选项和课程卡片与课程列表页（CourseHttpParser）同一格式
 */
public class CourseFilterParse {

    /**
     * Created once per instance and reused by every parse method.
     */
    private CourseHttpParser courseHttpParser = new CourseHttpParser();

    /**
     * 一级和二级筛选的每组成为一个FilterEntity，放入filterEntities；返回页面标题（secondarySiftName）
     */
    public String parseFilerData(ResponseEntity responseEntity, List<FilterEntity> filterEntities) {
        // Primary groups are added before secondary ones, so filterEntities lists primary groups
        // first, each set in reply order. The list is appended to, not cleared.
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        addFilterGroups(jsonObject.optJSONArray("primarySift"), filterEntities);
        addFilterGroups(jsonObject.optJSONArray("secondarySift"), filterEntities);
        // Returns an empty string when secondarySiftName is missing.
        return jsonObject.optString("secondarySiftName");
    }

    /**
     * A missing array adds nothing. A group whose parsed option list comes out empty is dropped,
     * so filterEntities can gain fewer entries than the array has groups. The group's type is
     * passed through getParamKeyToId before the options are parsed.
     */
    private void addFilterGroups(JSONArray groupArray, List<FilterEntity> filterEntities) {
        if (groupArray == null) {
            return;
        }
        for (int i = 0; i < groupArray.length(); i++) {
            JSONObject group = groupArray.optJSONObject(i);
            if (group == null) {
                continue;
            }
            List<CourseFilterSetEntity> subjectList = new ArrayList<>();
            courseHttpParser.parserCourseFilterList(group.optJSONArray("list"), subjectList, group.optString("name"),
                    courseHttpParser.getParamKeyToId(group.optString("type")), "selected");
            if (!subjectList.isEmpty()) {
                FilterEntity filterEntity = new FilterEntity();
                filterEntity.setName(group.optString("name"));
                filterEntity.setMulty(group.optBoolean("multy"));
                filterEntity.setSubjectList(subjectList);
                filterEntities.add(filterEntity);
            }
        }
    }

    /**
     * 教师列表：total和teacherList
     */
    public TeacherListEntity parseTeacherData(ResponseEntity responseEntity) {
        // The whole data object is turned back into a JSON string and mapped onto
        // TeacherListEntity, which holds total and teacherList.
        return JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), TeacherListEntity.class);
    }

    /**
     * 某老师的课程：total和courseList
     */
    public BaseCourseListEntity parseTeacherCourseList(ResponseEntity responseEntity, String location, String styleType) {
        // Returns null when the reply has no data object. Courses with an empty styleType take the
        // page's styleType. For example, with styleType "4" a card without a style becomes "4" and
        // is drawn by CourseOneImgAFilterItem, while a card already marked "1" stays "1".
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject == null) {
            return null;
        }
        BaseCourseListEntity courseListEntity = new BaseCourseListEntity();
        courseListEntity.setTotal(jsonObject.optInt("total"));
        courseListEntity.setCourseList(courseHttpParser.parserCourseList(jsonObject.optJSONArray("courseList")));
        if (courseListEntity.getCourseList() != null) {
            for (CourseListItemEntity item : courseListEntity.getCourseList()) {
                if (item != null && TextUtils.isEmpty(item.getStyleType())) {
                    item.setStyleType(styleType);
                }
            }
        }
        return courseListEntity;
    }

    /**
     * 课程卡片按页面的 styleType 显示（课程没有自己的 styleType 时）
     */
    public CourseListEntity parseCourseListEntity(ResponseEntity responseEntity, String location, String styleType) {
        // A null result from CourseHttpParser is passed through as null. Otherwise the same
        // styleType fill-in as in parseTeacherCourseList is applied, skipping null items.
        CourseListEntity courseListEntity = courseHttpParser.parseCourseListEntity(responseEntity);
        if (courseListEntity != null && courseListEntity.getCourseList() != null) {
            for (CourseListItemEntity item : courseListEntity.getCourseList()) {
                if (item != null && TextUtils.isEmpty(item.getStyleType())) {
                    item.setStyleType(styleType);
                }
            }
        }
        return courseListEntity;
    }
}
