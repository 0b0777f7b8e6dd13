/*
 * Turns server JSON responses, and locally saved question JSON, into the linked course, chapter,
 * section and question entities used for course lists, live playback and downloads. The list
 * parsers share one pattern: reuse or create a VideoCourseEntity, clear its chapters, then build
 * chapter and section entities that point back to their parents and carry a visit-time key.
 * deductStuGoldParser walks each data item and fills one VideoResultEntity through setLiveInfo,
 * parseEventInfo and parseTutorSetionEntity, which all write into that same result and one section
 * map. Public parsers catch exceptions, report them through MobAgent and usually return whatever
 * was built before the failure.
 */
package com.evrirex.parentsmeeting.modules.downLoad.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.AnswerEntity;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoChapterEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LargeClassVideoPathEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网校业务的解析中心 包括：视频列表，
 *
 */
public class DownLoadHttpResponseParser extends HttpResponseParser {
    /**
     * 直播正常下载解析
     */
    public VideoCourseEntity parseDownloadRecordList(VideoCourseEntity videoCourseEntity, ResponseEntity responseEntity) {
        // The caller's entity is reused when given, so its course ID, course name, student-course
        // ID and play-time setting flow into every chapter and section built below; a null
        // argument gets a fresh entity instead.
        VideoCourseEntity vCourseEntity;
        if (videoCourseEntity == null) {
            vCourseEntity = new VideoCourseEntity();
        } else {
            vCourseEntity = videoCourseEntity;
        }
        try {
            // The cast assumes the body is a JSON object. A null body returns null before anything
            // is cleared, so a passed entity keeps its old chapters in that case.
            JSONObject videoListJsonObject = (JSONObject) responseEntity.getJsonObject();
            if (videoListJsonObject == null) {
                return null;
            }
            // Old chapters are dropped and the last-study markers reset to "0" before rebuilding,
            // so parsing twice into the same entity does not duplicate chapters.
            vCourseEntity.getLstVideoChapter().clear();
            vCourseEntity.setvCourseLastStudySection("0");
            vCourseEntity.setvCourseLastStudyChapter("0");
            // optJSONArray gives null when chapterList is absent; length() then throws, the catch
            // below reports it, and the entity comes back with an empty chapter list.
            JSONArray chapterJsonArray = videoListJsonObject.optJSONArray("chapterList");
            for (int i = 0; i < chapterJsonArray.length(); i++) {
                JSONObject chapterJsonObject = chapterJsonArray.getJSONObject(i);
                VideoChapterEntity videoChapterEntity = new VideoChapterEntity();
                // Chapter id and name are read with getString, so a chapter missing either throws
                // and ends the parse, keeping only the chapters already added.
                String chapterId = chapterJsonObject.getString("id");
                videoChapterEntity.setvChapterID(chapterId);
                videoChapterEntity.setvChapterName(chapterJsonObject.getString("name"));
                // Chapter positions are zero-padded to two digits: index 0 gives "01 Name", index
                // 9 gives "10 Name", and index 99 gives "100 Name".
                videoChapterEntity.setShowName((i + 1 < 10 ? ("0" + (i + 1)) : (i + 1) + "") + " " + videoChapterEntity.getvChapterName());
                videoChapterEntity.setIsAdditionalChapter(false);
                videoChapterEntity.setvCourseID(vCourseEntity.getvCourseID());
                // Of the three chapter-list parsers, only this one copies the chapter status, with
                // 0 when the field is absent.
                videoChapterEntity.setStatus(chapterJsonObject.optInt("status"));
                // Back-references let a section reach its chapter, and a chapter its course, later
                // without any lookup.
                videoChapterEntity.mVideoCourseEntity = vCourseEntity;
                JSONArray sectionList = chapterJsonObject.optJSONArray("sectionList");
                if (sectionList != null) {
                    for (int j = 0; j < sectionList.length(); j++) {
                        JSONObject sectionObject = sectionList.getJSONObject(j);
                        VideoSectionEntity vSectionEntity = new VideoSectionEntity();
                        vSectionEntity.setvCoursseID(vCourseEntity.getvCourseID());
                        vSectionEntity.setvCoursseName(vCourseEntity.getvCourseName());
                        vSectionEntity.setvChapterName(videoChapterEntity.getvChapterName());
                        vSectionEntity.setvChapterID(chapterId);
                        // Section fields here use optString and optInt, so a missing id, name or
                        // isStudy becomes "" or 0 instead of aborting the parse.
                        vSectionEntity.setvSectionID(sectionObject.optString("id"));
                        vSectionEntity.setvSectionName(sectionObject.optString("name"));
                        vSectionEntity.setShowName((j + 1) + "");
                        // The student-course ID prefers the value already on the course entity and
                        // falls back to the chapter's stuCouId only when that value is null or
                        // empty.
                        if (!TextUtils.isEmpty(vCourseEntity.getvStuCourseID())) {
                            vSectionEntity.setvStuCourseID(vCourseEntity.getvStuCourseID());
                        } else {
                            vSectionEntity.setvStuCourseID(chapterJsonObject.optString("stuCouId"));
                        }
                        // Any isStudy other than 0 counts as finished, so 1 and 2 both mark the
                        // section done.
                        vSectionEntity.setvSectionIsFinished(sectionObject.optInt("isStudy") == 0 ? false : true);
                        // Visit-time keys take the form "0-course-chapter-section": course 12,
                        // chapter 34, section 56 gives "0-12-34-56". Playback sections use a
                        // different form that starts with 1.
                        vSectionEntity.setVisitTimeKey(new StringBuffer().append(0).append("-").append(vCourseEntity.getvCourseID()).append("-").append(chapterId).append("-").append(sectionObject.optString("id")).toString());
                        vSectionEntity.mVideoChapterEntity = videoChapterEntity;
                        vSectionEntity.setvCourseSendPlayVideoTime(vCourseEntity.getvCourseSendPlayVideoTime());
                        videoChapterEntity.getLstVideoSection().add(vSectionEntity);
                    }
                }
                vCourseEntity.getLstVideoChapter().add(videoChapterEntity);
            }
        } catch (Exception e) {
            // Any failure stops the loop; chapters added before it stay in the list and the
            // half-built chapter is discarded.
            MobAgent.httpResponseParserError(TAG, "videoCourseVideoListParser", e.getMessage());
        }
        return vCourseEntity;
    }

    /**
     * 赠送章节解析
     */
    public VideoCourseEntity videoCourseGiveVideoListParser(VideoCourseEntity videoCourseEntity, ResponseEntity responseEntity) {
        VideoCourseEntity vCourseEntity;
        if (videoCourseEntity == null) {
            vCourseEntity = new VideoCourseEntity();
        } else {
            vCourseEntity = videoCourseEntity;
        }
        try {

            JSONObject videoListJsonObject = (JSONObject) responseEntity.getJsonObject();
            if (videoListJsonObject == null) {
                return null;
            }
            // Clearing here means gift chapters replace, rather than join, any regular chapters
            // already on the entity, and their numbering restarts at 01.
            vCourseEntity.getLstVideoChapter().clear();
            vCourseEntity.setvCourseLastStudySection("0");
            vCourseEntity.setvCourseLastStudyChapter("0");
            // Reads giveChapterList rather than chapterList, and every chapter built from it is
            // marked as additional.
            JSONArray chapterJsonArray = videoListJsonObject.optJSONArray("giveChapterList");
            for (int i = 0; i < chapterJsonArray.length(); i++) {
                JSONObject chapterJsonObject = chapterJsonArray.getJSONObject(i);
                VideoChapterEntity videoChapterEntity = new VideoChapterEntity();
                String chapterId = chapterJsonObject.getString("id");
                videoChapterEntity.setvChapterID(chapterId);
                videoChapterEntity.setvChapterName(chapterJsonObject.getString("name"));
                videoChapterEntity.setShowName((i + 1 < 10 ? ("0" + (i + 1)) : (i + 1) + "") + " " + videoChapterEntity.getvChapterName());
                videoChapterEntity.setIsAdditionalChapter(true);
                videoChapterEntity.setvCourseID(vCourseEntity.getvCourseID());
                videoChapterEntity.mVideoCourseEntity = vCourseEntity;
                JSONArray sectionList = chapterJsonObject.optJSONArray("sectionList");
                if (sectionList != null) {
                    for (int j = 0; j < sectionList.length(); j++) {
                        JSONObject sectionObject = sectionList.getJSONObject(j);
                        VideoSectionEntity vSectionEntity = new VideoSectionEntity();
                        vSectionEntity.setvCoursseID(vCourseEntity.getvCourseID());
                        vSectionEntity.setvCoursseName(vCourseEntity.getvCourseName());
                        vSectionEntity.setvChapterName(videoChapterEntity.getvChapterName());
                        vSectionEntity.setvChapterID(chapterId);
                        // Section id, name and isStudy are required here; a section missing any of
                        // them throws and ends the whole parse with earlier chapters kept.
                        vSectionEntity.setvSectionID(sectionObject.getString("id"));
                        vSectionEntity.setvSectionName(sectionObject.getString("name"));
                        vSectionEntity.setShowName((j + 1) + "");
                        // The student-course ID comes only from the course entity, with no
                        // per-chapter fallback.
                        vSectionEntity.setvStuCourseID(vCourseEntity.getvStuCourseID());
                        vSectionEntity.setvSectionIsFinished(sectionObject.getInt("isStudy") == 0 ? false : true);
                        vSectionEntity.setVisitTimeKey(new StringBuffer().append(0).append("-").append(vCourseEntity.getvCourseID()).append("-").append(chapterId).append("-").append(sectionObject.getString("id")).toString());
                        vSectionEntity.mVideoChapterEntity = videoChapterEntity;
                        vSectionEntity.setvCourseSendPlayVideoTime(vCourseEntity.getvCourseSendPlayVideoTime());
                        videoChapterEntity.getLstVideoSection().add(vSectionEntity);
                    }
                }
                vCourseEntity.getLstVideoChapter().add(videoChapterEntity);
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "videoCourseVideoListParser", e.getMessage());
        }
        return vCourseEntity;
    }

    /**
     * Same shape as parseDownloadRecordList but strict: section id, name and isStudy must be
     * present, no chapter status is copied, and the student-course ID comes only from the course
     * entity.
     */
    public VideoCourseEntity videoCourseVideoListParser(VideoCourseEntity videoCourseEntity, ResponseEntity responseEntity) {
        VideoCourseEntity vCourseEntity;
        if (videoCourseEntity == null) {
            vCourseEntity = new VideoCourseEntity();
        } else {
            vCourseEntity = videoCourseEntity;
        }
        try {

            JSONObject videoListJsonObject = (JSONObject) responseEntity.getJsonObject();
            if (videoListJsonObject == null) {
                return null;
            }
            vCourseEntity.getLstVideoChapter().clear();
            vCourseEntity.setvCourseLastStudySection("0");
            vCourseEntity.setvCourseLastStudyChapter("0");
            // Chapters keep response order and so do their sections; a section's showName is its
            // 1-based position within its chapter, so the third section gets "3".
            JSONArray chapterJsonArray = videoListJsonObject.optJSONArray("chapterList");
            for (int i = 0; i < chapterJsonArray.length(); i++) {
                JSONObject chapterJsonObject = chapterJsonArray.getJSONObject(i);
                VideoChapterEntity videoChapterEntity = new VideoChapterEntity();
                String chapterId = chapterJsonObject.getString("id");
                videoChapterEntity.setvChapterID(chapterId);
                videoChapterEntity.setvChapterName(chapterJsonObject.getString("name"));
                videoChapterEntity.setShowName((i + 1 < 10 ? ("0" + (i + 1)) : (i + 1) + "") + " " + videoChapterEntity.getvChapterName());
                videoChapterEntity.setIsAdditionalChapter(false);
                videoChapterEntity.setvCourseID(vCourseEntity.getvCourseID());
                videoChapterEntity.mVideoCourseEntity = vCourseEntity;
                JSONArray sectionList = chapterJsonObject.optJSONArray("sectionList");
                if (sectionList != null) {
                    for (int j = 0; j < sectionList.length(); j++) {
                        JSONObject sectionObject = sectionList.getJSONObject(j);
                        VideoSectionEntity vSectionEntity = new VideoSectionEntity();
                        vSectionEntity.setvCoursseID(vCourseEntity.getvCourseID());
                        vSectionEntity.setvCoursseName(vCourseEntity.getvCourseName());
                        vSectionEntity.setvChapterName(videoChapterEntity.getvChapterName());
                        vSectionEntity.setvChapterID(chapterId);
                        vSectionEntity.setvSectionID(sectionObject.getString("id"));
                        vSectionEntity.setvSectionName(sectionObject.getString("name"));
                        vSectionEntity.setShowName((j + 1) + "");
                        vSectionEntity.setvStuCourseID(vCourseEntity.getvStuCourseID());
                        vSectionEntity.setvSectionIsFinished(sectionObject.getInt("isStudy") == 0 ? false : true);
                        vSectionEntity.setVisitTimeKey(new StringBuffer().append(0).append("-").append(vCourseEntity.getvCourseID()).append("-").append(chapterId).append("-").append(sectionObject.getString("id")).toString());
                        vSectionEntity.mVideoChapterEntity = videoChapterEntity;
                        vSectionEntity.setvCourseSendPlayVideoTime(vCourseEntity.getvCourseSendPlayVideoTime());
                        videoChapterEntity.getLstVideoSection().add(vSectionEntity);
                    }
                }
                vCourseEntity.getLstVideoChapter().add(videoChapterEntity);
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "videoCourseVideoListParser", e.getMessage());
        }
        return vCourseEntity;
    }

    /**
     * Maps each course ID to a state code: IDs listed in courseIdsNormal map to 0 and those in
     * courseIdsLock to 2. A null response returns null, while a null body throws, is reported, and
     * yields an empty map.
     */
    public Map<String, Integer> stuLearnCoursesParser(ResponseEntity responseEntity) {
        if (null == responseEntity) {
            return null;
        }
        Map<String, Integer> lstVideoCourse = new HashMap<String, Integer>();
        try {
            JSONObject json = (JSONObject) responseEntity.getJsonObject();
            JSONArray videoCourseJSONArrayNormal = json.optJSONArray("courseIdsNormal");
            JSONArray videoCourseJSONArrayLock = json.optJSONArray("courseIdsLock");
            if (videoCourseJSONArrayNormal != null) {
                for (int i = 0; i < videoCourseJSONArrayNormal.length(); i++) {
                    lstVideoCourse.put(videoCourseJSONArrayNormal.getString(i), 0);
                }
            }
            // The lock list is applied second, so an ID present in both lists ends at 2; repeated
            // IDs within one list collapse into one key.
            if (videoCourseJSONArrayLock != null) {
                for (int i = 0; i < videoCourseJSONArrayLock.length(); i++) {
                    lstVideoCourse.put(videoCourseJSONArrayLock.getString(i), 2);
                }
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "stuLearnCoursesParser", e.getMessage());
        }
        return lstVideoCourse;
    }

    /**
     * Rebuilds a course's chapters for live playback: every entry in chapterLists becomes its own
     * chapter holding exactly one section. Returns null for a null course, and also for a null
     * body, though by then the course's chapter list has already been cleared.
     */
    public VideoCourseEntity videoLivePlayBackVideoListParser(VideoCourseEntity mVideoCourseEntity, ResponseEntity responseEntity) {
        if (null == mVideoCourseEntity) {
            return null;
        }
        try {
            mVideoCourseEntity.getLstVideoChapter().clear();
            mVideoCourseEntity.getvCourseLastLivePlayBackSection();
            JSONObject json = (JSONObject) responseEntity.getJsonObject();
            if (null == json) {
                return null;
            }
            // Line breaks arrive as a backslash followed by the letter n; they are turned into
            // real newline characters before the text is stored.
            String dutyInfo = json.optString("currentDutyInfo");
            if (!XesStringUtils.isSpace(dutyInfo)) {
                dutyInfo = dutyInfo.replace("\\n", "\n");
            }
            mVideoCourseEntity.setvLiveCourseName(dutyInfo);
            mVideoCourseEntity.setvLiveCourse(json.optString("currentDutyId"));
            mVideoCourseEntity.setvLiveClassId(json.optString("currentDutyClassId"));
            JSONArray chapterLists = json.optJSONArray("chapterLists");
            for (int i = 0; i < chapterLists.length(); i++) {
                JSONObject item = chapterLists.getJSONObject(i);
                VideoChapterEntity videoChapterEntity = new VideoChapterEntity();
                // Chapter IDs get a "chap" prefix, so entry 77 yields chapter "chap77" while its
                // section keeps "77"; the chapter name is always the fixed text "chaptername".
                videoChapterEntity.setvChapterID("chap" + item.optString("id"));
                videoChapterEntity.setvChapterName("chaptername");
                videoChapterEntity.setvCourseID(mVideoCourseEntity.getvCourseID());
                videoChapterEntity.mVideoCourseEntity = mVideoCourseEntity;

                StringBuffer vLiveVideoTime = new StringBuffer();
                VideoSectionEntity vSectionEntity = new VideoSectionEntity();
                vSectionEntity.setvChapterID(videoChapterEntity.getvChapterID());
                vSectionEntity.setvSectionID(item.optString("id"));
                vSectionEntity.setvSectionName(item.optString("title"));
                // study_status is read with getInt, so an entry without it throws before its
                // chapter is added, ending the loop with earlier entries kept.
                vSectionEntity.setvSectionIsFinished(item.getInt("study_status") == 0 ? false : true);
                vSectionEntity.setPlanVersion(item.optInt("planVersion"));
                vSectionEntity.isvSectionIsFinished();
                // Since each chapter holds one section, this showName is the entry's 1-based
                // position in the whole list.
                vSectionEntity.setShowName((i + 1) + "");
                // class_id fills both the live ID and the class ID of the section.
                vSectionEntity.setvLiveId(item.optString("class_id"));
                vSectionEntity.setClassId(item.optString("class_id"));
                vSectionEntity.setvLiveType(item.optInt("liveType"));
                vSectionEntity.setVteacherId(item.optString("create_id"));
                // Time text is built as "day start_time--end_time", so day D, start S and end E
                // give "D S--E"; absent parts become empty strings.
                vLiveVideoTime.append(item.optString("day"));
                vLiveVideoTime.append(" ");
                vLiveVideoTime.append(item.optString("start_time"));
                vLiveVideoTime.append("--");
                vLiveVideoTime.append(item.optString("end_time"));

                vSectionEntity.setvLiveVideoTime(vLiveVideoTime.toString());
                vSectionEntity.setvStuCourseID(mVideoCourseEntity.getvStuCourseID());
                vSectionEntity.mVideoChapterEntity = videoChapterEntity;
                videoChapterEntity.getLstVideoSection().add(vSectionEntity);
                mVideoCourseEntity.getLstVideoChapter().add(videoChapterEntity);
                // Playback keys take the form "1-class-id-creator-course": class 5, entry 77,
                // creator 9, course 12 gives "1-5-77-9-12".
                vSectionEntity.setVisitTimeKey(new StringBuffer().append(1).append("-").append(item.optString("class_id")).append("-").append(item.optString("id")).append("-").append(item.optString("create_id")).append("-").append(mVideoCourseEntity.getvCourseID()).toString());
                vSectionEntity.setStatus(item.optInt("status"));
                vSectionEntity.setvCourseSendPlayVideoTime(mVideoCourseEntity.getvCourseSendPlayVideoTime());
                // Only status 4 sets the live-video-play flag to 1; any other status leaves the
                // section's flag as it was.
                if (item.optInt("status") == 4) {
                    vSectionEntity.setvIsLiveVideoPlay(1);
                }
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "videoLivePlayBackVideoListParser", e.getMessage());
        }
        return mVideoCourseEntity;
    }

    /**
     * Expects the body to be a JSON array of plan objects and returns a map keyed by planId as
     * text. Returns null when the array is null or empty, or on any exception, including a body
     * that is not a JSONArray and so fails the cast.
     */
    public Map<String, LargeClassVideoPathEntity> largeVideoPathParser(ResponseEntity responseEntity) {
        try {
            JSONArray jsonArray = (JSONArray) responseEntity.getJsonObject();
            if (jsonArray != null && jsonArray.length() > 0) {
                Map<String, LargeClassVideoPathEntity> result = new HashMap<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject returns null for elements that are not objects; those are
                    // skipped, though a path entity is still created for each of them and then
                    // dropped.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    LargeClassVideoPathEntity pathEntity = new LargeClassVideoPathEntity();
                    if (jsonObject != null) {
                        pathEntity.setPlanId(jsonObject.optInt("planId"));
                        pathEntity.setPlanPattern(jsonObject.optInt("planPattern"));
                        JSONArray jsonArray1 = jsonObject.optJSONArray("mp4Path");
                        // Empty path strings are dropped, so ["a", "", "b"] gives [a, b]; mp4Path
                        // is set only when the array exists and has at least one element.
                        if (jsonArray1 != null && jsonArray1.length() > 0) {
                            List<String> strings = new ArrayList<>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                String temp = jsonArray1.optString(j);
                                if (!TextUtils.isEmpty(temp)) {
                                    strings.add(temp);
                                }
                            }
                            pathEntity.setMp4Path(strings);
                        }
                        // planId defaults to 0 when absent, so such entries share key "0", and any
                        // later plan with the same ID replaces the earlier one.
                        result.put(String.valueOf(pathEntity.getPlanId()), pathEntity);
                    }
                }
                return result;
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "deductStuGoldParser", null);
        }
        return null;

    }


    /**
     * 直播录播扣金币
     */

    public VideoResultEntity deductStuGoldParser(String stuCouId, String id, ResponseEntity responseEntity) {

        // The result is created before parsing, so callers receive a non-null entity even when
        // parsing fails.
        VideoResultEntity videoResult = new VideoResultEntity();
        try {
            // If the user info is null, the first data item throws when its student ID is read,
            // and the catch returns the partial result.
            MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();

            Map<String, VideoSectionEntity> mapVideoSectionEntity = new HashMap<String, VideoSectionEntity>();
            JSONObject result = (JSONObject) responseEntity.getJsonObject();
            // tip and msg come from the top level of the body; a null body throws here and the
            // result comes back without a section map.
            videoResult.setResultType(result.optInt("tip"));
            videoResult.setMsg(result.optString("msg"));
            JSONArray data = result.optJSONArray("data");
            if (data != null) {
                // Each data item describes one section. Fields set directly on videoResult, such
                // as isArts and everything setLiveInfo writes, are overwritten per item, so the
                // last item's values win.
                for (int k = 0; k < data.length(); k++) {
                    JSONObject questionlist = data.getJSONObject(k);
                    int isArts = questionlist.optInt("isArts");
                    videoResult.setIsArts(isArts);
                    VideoSectionEntity videoSection = new VideoSectionEntity();
                    JSONObject liveInfo = data.optJSONObject(k).optJSONObject("liveInfo");
                    if (liveInfo != null) {
                        // For isArts 0 or 2 the live info may be wrapped in a nested data object;
                        // it is unwrapped when present, otherwise the outer object is used as it
                        // is.
                        if (isArts == 0 || isArts == 2) {
                            JSONObject jsonObject = liveInfo.optJSONObject("data");
                            if (jsonObject != null) {
                                liveInfo = jsonObject;
                            }
                        }
                        setLiveInfo(liveInfo, videoResult, videoSection, isArts, stuCouId, questionlist);
                    }
                    // isArts is also kept on the section itself, so each section retains its own
                    // value after later items overwrite the one on videoResult.
                    videoSection.isArts = isArts;
                    videoSection.setvSectionID(questionlist.optString("id"));
                    // path stays empty when hostPath is absent or empty, and that same value is
                    // what the tutor section below prefixes to its own video path.
                    String videoPath = questionlist.optString("videoPath");
                    String path = "";
                    JSONArray hostPath = questionlist.optJSONArray("hostPath");
                    if (hostPath != null && hostPath.length() > 0) {
                        // Only the first host is used, and it is joined to the video path with no
                        // separator, so "h/" plus "v.mp4" gives "h/v.mp4". An empty hostPath array
                        // leaves the web path unset.
                        Object opt = hostPath.get(0);
                        path = opt.toString();
                        videoSection.setVideoWebPath(path + videoPath);
                    }
                    // Exam paper and speech evaluation URLs are copied to the main section here
                    // and again to any tutor section below, both from the same data item.
                    videoSection.setExamPaperUrl(questionlist.optString("examPaperUrl"));
                    videoSection.setSpeechEvalUrl(questionlist.optString("speechEvalUrl"));
                    // Questions come from the item's event array; a malformed event is reported
                    // and left out without failing the section.
                    List<VideoQuestionEntity> videoQuestionLst = parseEventInfo(videoResult, questionlist, isArts, videoSection.getvSectionID(), stuCouId, myUserInfoEntity.getStuId());
                    videoSection.setLstVideoQuestionEntity(videoQuestionLst);
                    if (!videoQuestionLst.isEmpty()) {
                        Loger.i(TAG, "deductStuGoldParser");
                    }
                    // Sections are keyed by their id, so a repeated id replaces the earlier
                    // section in the map.
                    mapVideoSectionEntity.put(questionlist.optString("id"), videoSection);
                    // A tutor section is added only when the top-level tutorshipInfo has an entry
                    // under this section's id; its id gets "_t" appended, so section 56 gets
                    // "56_t" and both sit side by side in the map.
                    VideoSectionEntity videoSectionEntity = parseTutorSetionEntity(videoResult, videoSection.getvSectionID(), result, path, isArts, stuCouId, myUserInfoEntity.getStuId(), mapVideoSectionEntity, liveInfo, questionlist);
                    if (videoSectionEntity != null) {
                        videoSectionEntity.setvStuCourseID(questionlist.optString("courseId"));
                        videoSectionEntity.setExamPaperUrl(questionlist.optString("examPaperUrl"));
                        videoSectionEntity.setSpeechEvalUrl(questionlist.optString("speechEvalUrl"));
                        mapVideoSectionEntity.put(videoSectionEntity.getvSectionID(), videoSectionEntity);
                    }
                }
            }
            videoResult.setMapVideoSectionEntity(mapVideoSectionEntity);
        } catch (Exception e) {
            // On failure the partly filled result is returned without a section map, because the
            // setMapVideoSectionEntity step is skipped.
            MobAgent.httpResponseParserError(TAG, "deductStuGoldParser:id=" + id, e.getMessage());
            return videoResult;
        }
        // The whole result is serialized with fastjson into a debug log, only on the success path.
        Loger.d("deductStuGoldParser", JSON.toJSONString(videoResult));
        return videoResult;
    }

    // 设置直播信息
    private void setLiveInfo(JSONObject liveInfo, VideoResultEntity videoResult, VideoSectionEntity videoSectionEntity, int isArts, String stuCouId, JSONObject questionlist) throws Exception {
        // Writes course-level flags and the live info text into the shared result, and class,
        // team, stage and teacher data into the given section. A null liveInfo leaves both
        // untouched.
        if (liveInfo != null) {
            videoResult.setIsAllowMarkpoint(liveInfo.optInt("isAllowMarkpoint"));
            // learning_stage falls back to "" and pattern to 1 when the keys are absent.
            videoResult.setLearning_stage(liveInfo.optString("learning_stage", ""));
            videoSectionEntity.setClassId(liveInfo.optString("class_id"));
            videoSectionEntity.setStuCouId(stuCouId);
            videoSectionEntity.setTeamId(liveInfo.optString("team_id"));
            videoSectionEntity.setEducationStage(liveInfo.optString("educationStage"));
            videoResult.setPattern(liveInfo.optInt("pattern", 1)); // 班型
            // For isArts 0 the courseware URLs from the data item are copied into the liveInfo
            // JSON object itself, so that object changes and the text stored on the result next
            // includes them.
            if (isArts == 0) {
                liveInfo.put("getCourseWareHtml", questionlist.opt("getCourseWareHtml"));
                liveInfo.put("getCourseWareHtmlZhongXueUrl", questionlist.opt("getCourseWareHtmlZhongXueUrl"));
            }
            // The stored text reflects liveInfo after any keys added just above.
            videoResult.setGetInfoStr(liveInfo.toString());
            videoSectionEntity.setEvaluateIsOpen(liveInfo.optInt("evaluateIsOpen"));
            videoSectionEntity.setEvaluateTimePer(liveInfo.optDouble("evaluateTimePer"));
            // The has check plus the null check skip the teacher fields when the key is missing or
            // not an object; missing inner fields become empty strings.
            if (liveInfo.has("teacherInfo")) {
                JSONObject teacherInfo = liveInfo.optJSONObject("teacherInfo");
                if (teacherInfo != null) {
                    videoSectionEntity.setMainTeacherId(teacherInfo.optString("teacherId"));
                    videoSectionEntity.setMainTeacherName(teacherInfo.optString("teacherName"));
                    videoSectionEntity.setMainTeacherImg(teacherInfo.optString("teacherImg"));
                }
            }
            if (liveInfo.has("counselorInfo")) {
                JSONObject counselorInfo = liveInfo.optJSONObject("counselorInfo");
                if (counselorInfo != null) {
                    videoSectionEntity.setTutorTeacherId(counselorInfo.optString("teacherId"));
                    videoSectionEntity.setTutorTeacherName(counselorInfo.optString("teacherName"));
                    videoSectionEntity.setTutorTeacherImg(counselorInfo.optString("teacherImg"));
                }
            }
        }
    }

    // 本地直播课解析
    public VideoCourseEntity parseLiveCourseList(ResponseEntity responseEntity, VideoCourseEntity mVideoCourseEntity) {
        new VideoResultEntity();
        if (null == mVideoCourseEntity) {
            return null;
        }
        try {
            // As in the playback parser, chapters are cleared before the body null check, so a
            // null body returns null with the course's chapter list already emptied.
            mVideoCourseEntity.getLstVideoChapter().clear();
            mVideoCourseEntity.getvCourseLastLivePlayBackSection();
            JSONObject json = (JSONObject) responseEntity.getJsonObject();
            if (null == json) {
                return null;
            }
            JSONArray chapterLists = json.optJSONArray("chapterList");
            mVideoCourseEntity.setvSubjectId(json.optString("subjectId"));
            mVideoCourseEntity.setvSubjectName(json.optString("subjectName"));
            // termId must be present: if absent, length() throws and the course is returned with
            // subject fields set but no chapters. Values are joined by commas, so ["3","4","5"]
            // gives "3,4,5" and an empty array gives "".
            JSONArray termIdArr = json.optJSONArray("termId");
            String termIds = "";
            for (int j = 0; j < termIdArr.length(); j++) {
                termIds += termIdArr.optString(j);
                if (j != (termIdArr.length() - 1))
                    termIds += ",";
            }
            mVideoCourseEntity.setvTermId(termIds);
            String dutyInfo = json.optString("currentDutyInfo");
            if (!XesStringUtils.isSpace(dutyInfo)) {
                dutyInfo = dutyInfo.replace("\\n", "\n");
            }
            mVideoCourseEntity.setvLiveCourseName(dutyInfo);
            mVideoCourseEntity.setvLiveCourse(json.optString("currentDutyId"));
            // Each entry becomes its own chapter holding one section; here id fills both the
            // section ID and the live ID, and class_id the class ID.
            for (int i = 0; i < chapterLists.length(); i++) {
                JSONObject item = chapterLists.getJSONObject(i);
                VideoChapterEntity videoChapterEntity = new VideoChapterEntity();
                videoChapterEntity.setvChapterID("chap" + item.optString("id"));
                videoChapterEntity.setvChapterName("chaptername");
                videoChapterEntity.setvCourseID(mVideoCourseEntity.getvCourseID());
                videoChapterEntity.mVideoCourseEntity = mVideoCourseEntity;

                VideoSectionEntity vSectionEntity = new VideoSectionEntity();
                vSectionEntity.setvChapterID(videoChapterEntity.getvChapterID());
                vSectionEntity.setvSectionID(item.optString("id"));
                vSectionEntity.setvLiveId(item.optString("id"));
                vSectionEntity.setClassId(item.optString("class_id"));
                vSectionEntity.setvSectionName(item.optString("name"));
                vSectionEntity.setShowName((i + 1) + "");
                // scheduleTime is copied as given, unlike the playback parser, which assembles the
                // time from day, start and end fields.
                vSectionEntity.setvLiveVideoTime(item.optString("scheduleTime"));
                vSectionEntity.setvStuCourseID(mVideoCourseEntity.getvStuCourseID());
                vSectionEntity.setStatus(item.optInt("status"));
                vSectionEntity.setvSectionSize(item.optString("videoSize"));
                vSectionEntity.setPlanVersion(item.optInt("planVersion"));
                // planPattern is set only when the key exists, so the section keeps its own value
                // otherwise; planVersion is always set, with 0 when absent.
                if (item.has("planPattern")) {
                    vSectionEntity.setPlanPattern(item.optInt("planPattern")); // 班型
                }

                if (item.optInt("status") == 4) {
                    vSectionEntity.setvIsLiveVideoPlay(1);
                }

                vSectionEntity.mVideoChapterEntity = videoChapterEntity;
                videoChapterEntity.getLstVideoSection().add(vSectionEntity);
                mVideoCourseEntity.getLstVideoChapter().add(videoChapterEntity);
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "parseLiveCourseList", e.getMessage());
        }
        return mVideoCourseEntity;
    }

    /**
     * Builds the optional tutor copy of a section. tutorshipInfo is top-level and shared by all
     * data items, so the coach HTML is written to the tray preference on every call, even when no
     * entry matches sectionId. Returns null when the block or the section's entry is missing.
     */
    private VideoSectionEntity parseTutorSetionEntity(VideoResultEntity videoResult, String sectionId, JSONObject result, String path, int isArts, String stuCouId, String stuId, Map<String, VideoSectionEntity> mapVideoSectionEntity, JSONObject portLiveInfoStr, JSONObject p) throws Exception {
        JSONObject tutorshipInfo = result.optJSONObject("tutorshipInfo");
        String coachHtml;
        if (tutorshipInfo != null) {
            coachHtml = tutorshipInfo.optString("getCourseWareHtmlCoach");
            UmsAgentTrayPreference.getInstance().put(AppConfig.XES_LIVE_VIDEO_TUTOR_RESULT_HTML, coachHtml);
            JSONObject object = tutorshipInfo.optJSONObject(sectionId);
            if (object != null) {
                VideoSectionEntity videoSectionEntity = new VideoSectionEntity();
                videoSectionEntity.setvSectionID(sectionId + "_t");
                // The tutor video reuses the main section's host prefix, so host "h/" and tutor
                // path "t.mp4" give "h/t.mp4"; with no host the tutor path stands alone.
                videoSectionEntity.setVideoWebPath(path + object.optString("videoPath"));
                List<VideoQuestionEntity> videoQuestionLst = parseEventInfo(videoResult, object, isArts, videoSectionEntity.getvSectionID(), stuCouId, stuId);
                // The same liveInfo as the main section is applied again, which rewrites the
                // shared result fields with the same values and copies class, team and teacher
                // data onto the tutor section.
                setLiveInfo(portLiveInfoStr, videoResult, videoSectionEntity, isArts, stuCouId, p);
                videoSectionEntity.setLstVideoQuestionEntity(videoQuestionLst);
                return videoSectionEntity;
            }
        }
        return null;
    }

    /**
     * Converts the event array of one item into question entities in array order. Each event has
     * its own try, so one bad event is reported with its index and skipped while the rest are
     * kept. A missing event array gives an empty list, never null.
     */
    private List<VideoQuestionEntity> parseEventInfo(VideoResultEntity videoResult, JSONObject questionlist, int isArts, String vSectionID, String stuCouId, String sStuID) {
        JSONArray event = questionlist.optJSONArray("event");
        List<VideoQuestionEntity> videoQuestionLst = new ArrayList<VideoQuestionEntity>();
        if (event != null) {
            for (int k = 0; k < event.length(); k++) {
                try {
                    VideoQuestionEntity videoQuestionEntity = new VideoQuestionEntity();
                    JSONObject myAnswerJson = event.getJSONObject(k);
                    videoQuestionEntity.setvCategory(myAnswerJson.optInt("category"));
                    videoQuestionEntity.setvQuestionID(myAnswerJson.optString("id"));
                    videoQuestionEntity.setvQuestionInsretTime(myAnswerJson.optInt("begintime"));
                    videoQuestionEntity.setAnswerDay(myAnswerJson.optString("date"));
                    videoQuestionEntity.setvEndTime(myAnswerJson.optInt("endtime"));
                    videoQuestionEntity.setUrl(myAnswerJson.optString("url"));
                    videoQuestionEntity.setName(myAnswerJson.optString("type"));
                    videoQuestionEntity.setvQuestionType(myAnswerJson.optString("type"));
                    // choiceType defaults to "1" both when the key is missing and when its value
                    // is an empty string.
                    String choiceType = myAnswerJson.optString("choiceType", "1");//1单选 2多选
                    if ("".equals(choiceType)) {
                        choiceType = "1";
                    }
                    // Categories 24 and 35 take their question type from pAttr instead of type,
                    // mark the result as multi, and set the static AppConfig.isMulLiveBack flag,
                    // which this class never resets.
                    if (24 == myAnswerJson.optInt("category") || myAnswerJson.optInt("category") == 35) {
                        videoQuestionEntity.setvQuestionType(myAnswerJson.optString("pAttr"));
                        videoResult.setIsMul(1);
                        AppConfig.isMulLiveBack = true;
                    }
                    videoQuestionEntity.setChoiceType(choiceType);
                    videoQuestionEntity.setQuestionNum(myAnswerJson.optInt("num", 1));
                    videoQuestionEntity.setSrcType(myAnswerJson.optString("srcType"));
                    //双师h5讲义
                    if (videoQuestionEntity.getvCategory() == 8) {
                        videoQuestionEntity.setH5Play_url(myAnswerJson.optString("play_url"));
                    }
                    //语音题型,只包含h5题
                    if (videoQuestionEntity.getvCategory() == 10) {
                        String subject;
                        if (isArts == 0) {
                            subject = "science";
                        } else {
                            subject = "libarts";
                        }
                        // The H5 address is built from parts: HOST_LIVE H, isArts 0, section 56,
                        // student-course C, question Q, type T and student S give
                        // "H/science/Live/coursewareH5/56/C/Q/T/S"; any isArts other than 0 uses
                        // libarts.
                        String url = AppConfig.HOST_LIVE + "/" + subject + "/Live/coursewareH5/";
                        videoQuestionEntity
                                .setEnglishH5Play_url(url + vSectionID + "/" + stuCouId + "/" + videoQuestionEntity.getvQuestionID() + "/" + videoQuestionEntity.getvQuestionType() + "/" + sStuID);
                        String isVoice = myAnswerJson.optString("isVoice", "0");//是否是语音题型1是，0否
                        videoQuestionEntity.setIsVoice(isVoice);
                        // If test_info or its type is missing, the question is downgraded to
                        // non-voice by resetting isVoice to "0", and assess_ref is left unset.
                        if ("1".equals(isVoice)) {
                            try {
                                videoQuestionEntity.setVoiceQuestiontype(myAnswerJson.getJSONObject("test_info").getString("type"));//语音题型类型：2听力选择题  3语音跟读题  4单句语音评测   5选择跟读题 6文本播放
                                videoQuestionEntity.setAssess_ref(myAnswerJson.optString("assess_ref"));//语音跟读/语音评测传入的文本内容
                            } catch (Exception e) {
                                videoQuestionEntity.setIsVoice("0");
                            }
                        }
                    } else {
                        if (videoQuestionEntity.getvCategory() == 1) {
                            // When only a start time is given, the end becomes start plus timer:
                            // begintime 100 and timer 30 give endtime 130, while a zero start
                            // keeps endtime at 0.
                            if (videoQuestionEntity.getvEndTime() == 0 && videoQuestionEntity.getvQuestionInsretTime() != 0) {
                                videoQuestionEntity.setvEndTime(videoQuestionEntity.getvQuestionInsretTime() + myAnswerJson.optInt("timer", 0));
                            }
                            if ("2".equals(videoQuestionEntity.getvQuestionType()) || "1".equals(videoQuestionEntity.getvQuestionType())) {
                                if ("2".equals(videoQuestionEntity.getvQuestionType())) {
                                    int num = myAnswerJson.optInt("num");//填空个数
                                    // get is used rather than opt, so a type-2 question without an
                                    // answer key throws and the event is dropped by the per-event
                                    // catch.
                                    Object answerObject = myAnswerJson.get("answer");
                                    List<AnswerEntity> answerEntityLst = new ArrayList<AnswerEntity>();
                                    // Answers may be an array, giving answer ids "0", "1" and so
                                    // on; an object, whose keys become the answer ids in its
                                    // iteration order; or anything else, which yields num empty
                                    // answers.
                                    if (answerObject instanceof JSONArray) {
                                        JSONArray answerArray = (JSONArray) answerObject;
                                        videoQuestionEntity.setvBlankSize(answerArray.length());
                                        for (int r = 0; r < answerArray.length(); r++) {
                                            AnswerEntity answerEntity = new AnswerEntity();
                                            answerEntity.setQuestionId(myAnswerJson.optString("id"));
                                            answerEntity.setAnswerId(String.valueOf(r));
                                            answerEntity.setRightAnswer(answerArray.getString(r));
                                            answerEntityLst.add(answerEntity);
                                        }
                                    } else if (answerObject instanceof JSONObject) {
                                        JSONObject answerJson = (JSONObject) answerObject;
                                        Iterator<String> answerKeys = answerJson.keys();
                                        while (answerKeys.hasNext()) {
                                            String key = answerKeys.next();
                                            AnswerEntity answerEntity = new AnswerEntity();
                                            answerEntity.setQuestionId(myAnswerJson.optString("id"));
                                            answerEntity.setAnswerId(key);
                                            answerEntity.setRightAnswer(answerJson.getString(key));
                                            answerEntityLst.add(answerEntity);
                                        }
                                    } else {
                                        for (int r = 0; r < num; r++) {
                                            AnswerEntity answerEntity = new AnswerEntity();
                                            answerEntity.setQuestionId(myAnswerJson.optString("id"));
                                            answerEntity.setAnswerId(String.valueOf(r));
                                            answerEntity.setRightAnswer("");
                                            answerEntityLst.add(answerEntity);
                                        }
                                    }
                                    videoQuestionEntity.setAnswerEntityLst(answerEntityLst);
                                    // A positive num overrides the count from the answers: num 3
                                    // with two array answers gives blank size 3, while num 0 with
                                    // two answers gives 2.
                                    if (num > 0) {
                                        videoQuestionEntity.setvBlankSize(num);
                                    } else {
                                        videoQuestionEntity.setvBlankSize(answerEntityLst.size());
                                    }
                                    String isVoice = myAnswerJson.optString("isVoice", "0");
                                    videoQuestionEntity.setIsVoice(isVoice);
                                    if ("1".equals(isVoice)) {
                                        // A voice fill-in question reuses its question type, here
                                        // "2", as its voice question type.
                                        videoQuestionEntity.setVoiceQuestiontype(videoQuestionEntity.getvQuestionType());//语音填空题
                                        videoQuestionEntity.setAssess_ref(myAnswerJson.optString("assess_ref"));//语音填空题传入的文本内容
                                    }
                                } else if ("1".equals(videoQuestionEntity.getvQuestionType())) {
                                    // Type 1 keeps the raw answer text as one string and builds no
                                    // answer entities.
                                    videoQuestionEntity.setvQuestionAnswer(myAnswerJson.optString("answer"));
                                }
                            }
                        }
                    }
                    videoQuestionLst.add(videoQuestionEntity);
                } catch (Exception e) {
                    MobAgent.httpResponseParserError(TAG, "deductStuGoldParser:id=" + vSectionID + ",k=" + k, e.getMessage());
                }
            }
        }
        return videoQuestionLst;
    }

    /**
     * Rebuilds questions from locally stored JSON and updates older H5 URLs on the way. pathChange
     * is shared across all questions and only ever set to true here, so callers can tell whether
     * any URL was rewritten. A null object gives an empty list; a missing array or a bad entry
     * ends parsing with the questions built so far.
     */
    public List<VideoQuestionEntity> parseLocalQuesiton(JSONObject responseJsonObject, String stuCouiId, String stuId, String isArts, AtomicBoolean pathChange) {
        if (responseJsonObject == null) {
            return new ArrayList<>();
        }
        JSONArray videoQuestionEntityLst = responseJsonObject.optJSONArray("videoQuestionEntityLst");
        List<VideoQuestionEntity> videoQuestionEntities = new ArrayList<VideoQuestionEntity>();
        try {
            for (int k = 0; k < videoQuestionEntityLst.length(); k++) {
                JSONObject videoQuestion = videoQuestionEntityLst.getJSONObject(k);

                // 获取videoQuestionEntity
                VideoQuestionEntity videoQuestionEntity = new VideoQuestionEntity();
                // Keys here are stored field names such as vSectionID and vQuestionInsretTime, a
                // different key set from the id and begintime that parseEventInfo reads.
                videoQuestionEntity.setvSectionID(videoQuestion.optString("vSectionID"));
                videoQuestionEntity.setvQuestionID(videoQuestion.optString("vQuestionID"));
                videoQuestionEntity.setvQuestionTitle(videoQuestion.optString("vQuestionTitle"));
                videoQuestionEntity.setUrl(videoQuestion.optString("url"));
                videoQuestionEntity.setName(videoQuestion.optString("name"));
                videoQuestionEntity.setvQuestionType(videoQuestion.optString("vQuestionType"));
                videoQuestionEntity.setvQuestionInvisiable(videoQuestion.optInt("vQuestionInvisiable"));
                videoQuestionEntity.setViewType(videoQuestion.optInt("viewType"));
                videoQuestionEntity.setvQuestionAnswer(videoQuestion.optString("vQuestionAnswer"));
                videoQuestionEntity.setvBlankSize(videoQuestion.optInt("vBlankSize"));
                videoQuestionEntity.setvCategory(videoQuestion.optInt("vCategory"));
                videoQuestionEntity.setvQuestionInsretTime(videoQuestion.optInt("vQuestionInsretTime"));
                videoQuestionEntity.setAnswerDay(videoQuestion.optString("answerDay"));
                videoQuestionEntity.setvEndTime(videoQuestion.optInt("vEndTime"));
                videoQuestionEntity.setSrcType(videoQuestion.optString("srcType"));
                videoQuestionEntity.setOrgDataStr(videoQuestion.optString("orgDataStr"));
                // The H5 lecture URL is restored only for category 8, the same category for which
                // parseEventInfo sets it.
                if (videoQuestionEntity.getvCategory() == 8) {
                    videoQuestionEntity.setH5Play_url(videoQuestion.optString("h5Play_url"));
                }
                //语音题型,只包含h5题
                if (videoQuestionEntity.getvCategory() == 10) {
                    String oldUrl = videoQuestion.optString("englishH5Play_url");
                    String newUrl = oldUrl;
                    // Only URLs whose host is directly followed by /Live/coursewareH5 are
                    // rewritten; URLs that already carry a subject segment don't match and are
                    // kept unchanged.
                    if (oldUrl.contains("courseware-host.example/Live/coursewareH5")) {
                        // Inserts the student-course ID after the student ID when absent: stuId 7
                        // and stuCouiId 9 turn ".../coursewareH5/7/x" into
                        // ".../coursewareH5/7/9/x". replace changes every occurrence of the
                        // pattern in the URL.
                        if (!oldUrl.contains("/Live/coursewareH5/" + stuId + "/" + stuCouiId)) {
                            newUrl = oldUrl.replace("/Live/coursewareH5/" + stuId, "/Live/coursewareH5/" + stuId + "/" + stuCouiId);
                            pathChange.set(true);
                        }
                        // The subject segment is inserted next: isArts "1" gives libarts and "0"
                        // gives science, so the example becomes
                        // ".../science/Live/coursewareH5/7/9/x"; any other value leaves the URL as
                        // it is and only logs it.
                        if ("1".equals(isArts)) {
                            newUrl = newUrl.replace("/Live/coursewareH5", "/libarts/Live/coursewareH5");
                            pathChange.set(true);
                        } else if ("0".equals(isArts)) {
                            newUrl = newUrl.replace("/Live/coursewareH5", "/science/Live/coursewareH5");
                            pathChange.set(true);
                        } else {
                            Loger.i(BaseApplication.getContext(), LogerTag.DEBUG_LOCALCOURSE_DOWNLOAD, "parseLocalQuesiton:oldUrl=" + oldUrl + "," + "isArts=null", true);
                        }
                    }
                    // Because pathChange persists across iterations, once any question is
                    // rewritten this logs for every later category-10 question as well, including
                    // unchanged ones.
                    if (pathChange.get()) {
                        Loger.i(BaseApplication.getContext(), LogerTag.DEBUG_LOCALCOURSE_DOWNLOAD, "parseLocalQuesiton:oldUrl=" + oldUrl + "," + "newUrl=" + newUrl, true);
                    }
                    videoQuestionEntity.setEnglishH5Play_url(newUrl);
                    String isVoice = videoQuestion.optString("isVoice", "0");//是否是语音题型1是，0否
                    videoQuestionEntity.setIsVoice(isVoice);
                    if ("1".equals(isVoice)) {
                        videoQuestionEntity.setVoiceQuestiontype(videoQuestion.optString("voiceQuestiontype"));//语音题型类型：2听力选择题  3语音跟读题  4单句语音评测   5选择跟读题 6文本播放
                        videoQuestionEntity.setAssess_ref(videoQuestion.optString("assess_ref"));//语音跟读/语音评测传入的文本内容
                    }
                }
                // For category 1, type 4 restores speech content and timing only when isAllow42 is
                // "1", and types 1 and 2 restore the voice fields, all from stored keys rather
                // than being derived from server fields as in parseEventInfo.
                if (videoQuestionEntity.getvCategory() == 1) {
                    //口语表达
                    if ("4".equals(videoQuestionEntity.getvQuestionType())) {
                        videoQuestionEntity.setIsAllow42(videoQuestion.optString("isAllow42", "0"));
                        if ("1".equals(videoQuestionEntity.getIsAllow42())) {
                            videoQuestionEntity.setSpeechContent(videoQuestion.optString("speechContent", ""));//口语表达要展示的题目内容
                            videoQuestionEntity.setEstimatedTime(videoQuestion.optInt("estimatedTime", 0));//口语表达计时时长，秒为单位
                        }
                    } else if ("2".equals(videoQuestionEntity.getvQuestionType()) || "1".equals(videoQuestionEntity.getvQuestionType())) {//填空,语音填空
                        String isVoice = videoQuestion.optString("isVoice", "0");//是否是语音题型1是，0否
                        videoQuestionEntity.setIsVoice(isVoice);
                        if ("1".equals(isVoice)) {
                            videoQuestionEntity.setVoiceQuestiontype(videoQuestion.optString("voiceQuestiontype"));//语音题型类型：2听力选择题  3语音跟读题  4单句语音评测   5选择跟读题 6文本播放
                            videoQuestionEntity.setAssess_ref(videoQuestion.optString("assess_ref"));//语音跟读/语音评测传入的文本内容
                        }
                    }
                }

                String choiceType = videoQuestion.optString("choiceType", "1");//1单选 2多选
                if ("".equals(choiceType)) {
                    choiceType = "1";
                }
                videoQuestionEntity.setChoiceType(choiceType);
                // questionNum defaults to 1 when the key is absent.
                videoQuestionEntity.setQuestionNum(videoQuestion.optInt("questionNum", 1));

                JSONArray answerEntityLst2 = videoQuestion.optJSONArray("answerEntityLst");
                List<AnswerEntity> answerEntityLst = new ArrayList<AnswerEntity>();
                // The answer list is set only when the stored array exists, so a question saved
                // without one keeps whatever answer list the entity already holds.
                if (answerEntityLst2 != null) {
                    for (int m = 0; m < answerEntityLst2.length(); m++) {

                        // Each stored answer keeps its own saved question ID and answer ID rather
                        // than being renumbered.
                        JSONObject answerEntityJson = answerEntityLst2.getJSONObject(m);
                        // 获取answerEntity
                        AnswerEntity answerEntity = new AnswerEntity();
                        answerEntity.setQuestionId(answerEntityJson.optString("questionId"));
                        answerEntity.setAnswerId(answerEntityJson.optString("answerId"));
                        answerEntity.setRightAnswer(answerEntityJson.optString("rightAnswer"));
                        answerEntity.setvQuestionInvisiable(answerEntityJson.optInt("vQuestionInvisiable"));
                        answerEntity.setViewType(answerEntityJson.optInt("viewType"));
                        answerEntityLst.add(answerEntity);
                    }
                    videoQuestionEntity.setAnswerEntityLst(answerEntityLst);
                }
                videoQuestionEntities.add(videoQuestionEntity);
            }
        } catch (Exception e) {
            // One bad entry stops the loop; questions built before it are still returned.
            MobAgent.httpResponseParserError(TAG, "parseLocalQuesiton", e.getMessage());
        }
        return videoQuestionEntities;
    }
}
