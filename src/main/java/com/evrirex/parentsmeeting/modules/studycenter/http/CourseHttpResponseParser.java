/*
 * Turns study center responses into video and course entities, mostly by letting fastjson map the
 * whole response object onto a class and otherwise by reading org.json fields by hand. Several
 * methods take an existing VideoCourseEntity, overwrite or extend its chapter list and
 * last-position fields, and return that same object, so they change the caller's entity in place.
 * Call order matters: the regular chapter parser replaces the chapter list, which drops any gifted
 * chapters appended before it. Gold messages are built as styled text with the amount in red.
 */
package com.evrirex.parentsmeeting.modules.studycenter.http;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoChapterEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.CouStatusEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.SCUserInfoEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCenterEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCenterMainEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.SubjectEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习中心课程接口的解析：字段名与实体的属性名相同
 */
public class CourseHttpResponseParser {

    private static String data(ResponseEntity entity) {
        Object json = entity.getJsonObject();
        // A missing body becomes "{}", so fastjson returns an entity with default fields rather
        // than null.
        return json == null ? "{}" : json.toString();
    }

    /**
     * 章节列表填进 courseEntity；sectionId 不为空时从这一节开始播
     */
    public VideoCourseEntity parseRecordCourseSectionList(ResponseEntity entity, VideoCourseEntity courseEntity, String sectionId) {
        VideoCourseEntity parsed = JSON.parseObject(data(entity), VideoCourseEntity.class);
        courseEntity.setLstVideoChapter(parsed.getLstVideoChapter());
        courseEntity.setvCourseLastStudyChapter(parsed.getvCourseLastStudyChapter());
        courseEntity.setvCourseLastStudySection(parsed.getvCourseLastStudySection());
        if (sectionId != null && !sectionId.isEmpty()) {
            for (VideoChapterEntity chapter : courseEntity.getLstVideoChapter()) {
                for (VideoSectionEntity section : chapter.getLstVideoSection()) {
                    // The loop has no break, so if the id appears in several chapters the last
                    // match wins. If sectionId "s2" is found in chapter "c1", the position becomes
                    // c1/s2; if it is never found, the server's values stay.
                    if (sectionId.equals(section.getvSectionID())) {
                        courseEntity.setvCourseLastStudyChapter(chapter.getvChapterID());
                        courseEntity.setvCourseLastStudySection(sectionId);
                    }
                }
            }
        }
        return courseEntity;
    }

    /**
     * 赠送的章（标为附加章）加到课程里
     */
    public VideoCourseEntity videoCourseGiveVideoListParser(VideoCourseEntity courseEntity, ResponseEntity entity) {
        VideoCourseEntity parsed = JSON.parseObject(data(entity), VideoCourseEntity.class);
        for (VideoChapterEntity chapter : parsed.getLstVideoChapter()) {
            // Each gifted chapter is flagged and then appended to the caller's list, so calling
            // this twice adds the chapters twice.
            chapter.setIsAdditionalChapter(true);
            courseEntity.getLstVideoChapter().add(chapter);
        }
        return courseEntity;
    }

    /**
     * 课程的正课章节，替换原有的，并带上上次学到的章节
     */
    public VideoCourseEntity videoCourseVideoListParser(VideoCourseEntity courseEntity, ResponseEntity entity) {
        VideoCourseEntity parsed = JSON.parseObject(data(entity), VideoCourseEntity.class);
        // Replaces the whole chapter list and drops any gifted chapters appended earlier, so this
        // must be called before videoCourseGiveVideoListParser.
        courseEntity.setLstVideoChapter(parsed.getLstVideoChapter());
        courseEntity.setvCourseLastStudyChapter(parsed.getvCourseLastStudyChapter());
        courseEntity.setvCourseLastStudySection(parsed.getvCourseLastStudySection());
        return courseEntity;
    }

    /**
     * 录播课（课程信息与章节）
     */
    public VideoCourseEntity videoRecordCourseVideoListParser(ResponseEntity entity) {
        return JSON.parseObject(data(entity), VideoCourseEntity.class);
    }

    /**
     * 一节视频的随堂题目
     */
    public VideoSectionEntity videoSectionQuestionListParser(VideoSectionEntity sectionEntity, ResponseEntity entity) {
        // Casts the body to an org.json JSONObject. A missing body or a missing list gives an
        // empty question list, never null.
        JSONObject json = (JSONObject) entity.getJsonObject();
        JSONArray list = json == null ? null : json.optJSONArray("list");
        List<VideoQuestionEntity> questions = list == null ? new ArrayList<VideoQuestionEntity>()
                : JSON.parseArray(list.toString(), VideoQuestionEntity.class);
        sectionEntity.setLstVideoQuestion(questions);
        return sectionEntity;
    }

    /**
     * 答对时的提示（得到的金币标红），答错为 null
     */
    public SpannableStringBuilder isVideoQuestionSuccess(ResponseEntity entity) {
        JSONObject json = (JSONObject) entity.getJsonObject();
        // optInt returns 0 for a missing isRight, so only an explicit 1 counts as a right answer.
        if (json == null || json.optInt("isRight") != 1) {
            return null;
        }
        return goldMessage("回答正确，获得", json.optInt("goldNum"));
    }

    /**
     * 看完一节的提示（得到的金币标红）
     */
    public SpannableStringBuilder videoFinishLookCourseParser(ResponseEntity entity) {
        // Always builds a message, even for 0 gold, where the red amount is "0". Callers that need
        // to handle the no-gold case separately read getVideoFinishLookCourseGold.
        return goldMessage("看完本节，获得", getVideoFinishLookCourseGold(entity));
    }

    public int getVideoFinishLookCourseGold(ResponseEntity entity) {
        JSONObject json = (JSONObject) entity.getJsonObject();
        // Returns 0 when the body or goldNum is missing.
        return json == null ? 0 : json.optInt("goldNum");
    }

    private SpannableStringBuilder goldMessage(String text, int gold) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // start marks where the amount begins. With the 7-character prefix "看完本节，获得" and 12 gold,
        // the red span covers indices 7 to 9.
        int start = builder.length();
        builder.append(String.valueOf(gold));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to the "金币" appended right
        // after the amount.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F13232")), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("金币");
        return builder;
    }

    /**
     * 直播回放的章节
     */
    public VideoCourseEntity videoLivePlayBackVideoListParser(VideoCourseEntity courseEntity, ResponseEntity entity) {
        VideoCourseEntity parsed = JSON.parseObject(data(entity), VideoCourseEntity.class);
        // Replaces the chapter list with the playback chapters and sets only the playback
        // positions, leaving the last-study chapter and section as they were.
        courseEntity.setLstVideoChapter(parsed.getLstVideoChapter());
        courseEntity.setvCourseLastLivePlayBackChapter(parsed.getvCourseLastLivePlayBackChapter());
        courseEntity.setvCourseLastLivePlayBackSection(parsed.getvCourseLastLivePlayBackSection());
        return courseEntity;
    }

    /**
     * 扣金币的结果：tip、msg 与可播放的小节（按小节 id）
     */
    public VideoResultEntity deductStuGoldParser(ResponseEntity entity) {
        JSONObject json = (JSONObject) entity.getJsonObject();
        VideoResultEntity result = new VideoResultEntity();
        // With no body, the result keeps its default type, message and section map.
        if (json == null) {
            return result;
        }
        result.setResultType(json.optInt("tip"));
        result.setMsg(json.optString("msg"));
        Map<String, VideoSectionEntity> sections = new HashMap<>();
        JSONArray list = json.optJSONArray("data");
        for (int i = 0; list != null && i < list.length(); i++) {
            VideoSectionEntity section = JSON.parseObject(list.optJSONObject(i).toString(), VideoSectionEntity.class);
            // Sections are keyed by their id, so a repeated id keeps only the later entry.
            sections.put(section.getvSectionID(), section);
        }
        result.setMapVideoSectionEntity(sections);
        return result;
    }

    public SCUserInfoEntity parseUserInfo(ResponseEntity entity) {
        return JSON.parseObject(data(entity), SCUserInfoEntity.class);
    }

    /**
     * 正课服务列表
     */
    public StudyCenterEntity courseTaskListParser(ResponseEntity entity) {
        return JSON.parseObject(data(entity), StudyCenterEntity.class);
    }

    /**
     * 学习中心首页或课程列表的一页
     */
    public StudyCenterMainEntity parseCourseList(ResponseEntity entity, boolean isPage) {
        // The home page and a page of the course list are both mapped onto StudyCenterMainEntity
        // in the same way.
        return JSON.parseObject(data(entity), StudyCenterMainEntity.class);
    }

    /**
     * 年级（学段下的各年级）填进 gradeList，返回 selectGradeId 所指的年级（没有时名称为空）
     */
    public XesGradeEntity parserGradeList(String json, String selectGradeId, List<XesGradeEntity> gradeList) {
        // Starts empty, so when no grade matches, the caller gets an entity with no id or name.
        XesGradeEntity selected = new XesGradeEntity();
        List<XesGradeEntity> parsed = JSON.parseArray(json, XesGradeEntity.class);
        for (XesGradeEntity stage : parsed) {
            for (XesGradeEntity grade : stage.getChildGradeList()) {
                // A match marks both the grade and its parent stage as selected and copies the
                // grade's id and name into the result. A null selectGradeId never matches, and if
                // several grades match, the last one's values win.
                if (grade.getGradeId() != null && grade.getGradeId().equals(selectGradeId)) {
                    grade.setSelected(true);
                    stage.setSelected(true);
                    selected.setGradeId(grade.getGradeId());
                    selected.setName(grade.getName());
                }
            }
        }
        // Appends to gradeList without clearing it, so the caller must empty the list first to
        // avoid duplicate stages.
        gradeList.addAll(parsed);
        return selected;
    }

    public List<SubjectEntity> parseSubjectList(String json) {
        return JSON.parseArray(json, SubjectEntity.class);
    }

    public List<CouStatusEntity> parseCouStatusEntity(String json) {
        return JSON.parseArray(json, CouStatusEntity.class);
    }
}
