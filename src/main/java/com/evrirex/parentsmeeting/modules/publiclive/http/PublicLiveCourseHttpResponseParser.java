/*
 * Turns public lecture responses into UI models: filter tags become DataFilterEntity grades, each
 * holding its subjects, and lecture lists become rows holding one lecture each. Both methods read
 * the response's JSON object and treat a missing array as empty. The list parser updates a map
 * owned by the caller so that lectures already seen on earlier pages are dropped.
 */
package com.evrirex.parentsmeeting.modules.publiclive.http;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicCourseFilterSubjectEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseTwoEntity;
import com.evrirex.ui.widget.expandlayout.DataFilterEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 公开课接口的解析
 */
public class PublicLiveCourseHttpResponseParser {

    /**
     * 筛选标签：data.grades 为年级(gradeId、gradeName)，每个年级的 subjects 为学科(subjectID、subjectName)。
     * 解析结果放入 filterList(先清空)，返回 curGrade 所在的位置(没有时为 0)
     */
    public int publicLiveCourseSiftParser(ResponseEntity responseEntity, int curGrade, List<DataFilterEntity> filterList) {
        // Clearing first makes the caller's list hold only this response, even when the same list
        // is reused across reloads.
        filterList.clear();
        int position = 0;
        JSONObject data = (JSONObject) responseEntity.getJsonObject();
        JSONArray grades = data.optJSONArray("grades");
        // The null check sits in the loop condition, so a response without grades leaves the list
        // empty and returns position 0.
        for (int i = 0; grades != null && i < grades.length(); i++) {
            JSONObject grade = grades.optJSONObject(i);
            DataFilterEntity gradeEntity = new DataFilterEntity(grade.optString("gradeName"), grade.optString("gradeId"));
            JSONArray subjects = grade.optJSONArray("subjects");
            for (int j = 0; subjects != null && j < subjects.length(); j++) {
                gradeEntity.getLstFilterEntity().add(GSONUtil.GsonToBean(subjects.optJSONObject(j).toString(), PublicCourseFilterSubjectEntity.class));
            }
            // curGrade is compared as text with gradeId, e.g. curGrade 3 matches gradeId "3"; the
            // size taken before the add is that grade's index. If no grade matches, the position
            // stays 0, and if several match, the last one wins.
            if (String.valueOf(curGrade).equals(gradeEntity.getValue())) {
                position = filterList.size();
            }
            filterList.add(gradeEntity);
        }
        return position;
    }

    /**
     * 公开课列表：data.list 为公开课，每行一节。courseMap 记着已取到的公开课(courseId)，翻页时重复的不再加入
     */
    public List<PublicLiveCourseTwoEntity> publicLiveCourseListRecentParser(ResponseEntity responseEntity, Map<String, String> courseMap, String liveType) {
        List<PublicLiveCourseTwoEntity> lines = new ArrayList<>();
        JSONObject data = (JSONObject) responseEntity.getJsonObject();
        JSONArray list = data.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            PublicLiveCourseEntity entity = GSONUtil.GsonToBean(list.optJSONObject(i).toString(), PublicLiveCourseEntity.class);
            // Lectures already in the map from an earlier page are skipped, so paging never shows
            // a course twice.
            if (courseMap.containsKey(entity.getCourseId())) {
                continue;
            }
            // The map value records the live type under which the course was first seen.
            courseMap.put(entity.getCourseId(), liveType);
            // Each row wraps exactly one lecture.
            PublicLiveCourseTwoEntity line = new PublicLiveCourseTwoEntity();
            line.getPublicLiveCourseEntities().add(entity);
            lines.add(line);
        }
        return lines;
    }
}
