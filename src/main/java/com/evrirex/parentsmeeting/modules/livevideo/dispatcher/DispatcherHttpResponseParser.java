/*
 * Fills a VideoLivePlayBackEntity for big-class playback from the same JSON that the live enter
 * call returns. parseBigLiveEnterPlayBack first copies the caller's offset, playback type and
 * course id. It then reads the planInfo, stuLiveInfo and configs objects in turn, skipping each
 * block whose object is absent and leaving those entity fields as they were. The whole data object
 * is also kept as text on the entity.
 */
package com.evrirex.parentsmeeting.modules.livevideo.dispatcher;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分发时用的接口返回的解析
 */
public class DispatcherHttpResponseParser {

    /**
     * 大班整合回放的进入接口（同直播的进入接口，多回放的视频地址和文件）写进回放信息
     *
     * @param offset      起播位置（毫秒）
     * @param liveType    回放类型
     * @param stuCourseId 学生的课程
     */
    public static void parseBigLiveEnterPlayBack(ResponseEntity responseEntity, VideoLivePlayBackEntity entity, long offset,
                                                 int liveType, String stuCourseId) {
        // The payload must be a JSONObject, because a null payload would throw at toString on the
        // next line.
        JSONObject data = (JSONObject) responseEntity.getJsonObject();
        entity.setTransmissionData(data.toString());
        entity.setNowTime(data.optLong("nowTime"));
        entity.setOffset(offset);
        entity.setvLivePlayBackType(liveType);
        entity.setStuCourseId(stuCourseId);
        JSONObject planInfo = data.optJSONObject("planInfo");
        if (planInfo != null) {
            // One plan id serves as both live id and section id, and it keys the two caches below.
            // For example, id 123 gives big_live_back_123 and big_live_back_visit_123. A missing
            // id reads as empty, which gives the bare prefixes.
            String planId = planInfo.optString("id");
            entity.setLiveId(planId);
            entity.setSectionId(planId);
            entity.setPattern(planInfo.optInt("pattern"));
            entity.setLiveTypeId(planInfo.optString("liveTypeId"));
            entity.setPlayVideoName(planInfo.optString("name"));
            entity.setSectionName(planInfo.optString("name"));
            entity.setSubject(planInfo.optString("subjectIds"), planInfo.optString("gradeIds"));
            entity.setVideoCacheKey("big_live_back_" + planId);
            entity.setVisitTimeKey("big_live_back_visit_" + planId);
            JSONObject teacherInfo = data.optJSONObject("teacherInfo");
            JSONObject counselorInfo = data.optJSONObject("counselorInfo");
            // A missing teacher or counselor object yields empty strings rather than null for its
            // id, name and avatar.
            entity.setBigLiveInfo(teacherInfo == null ? "" : teacherInfo.optString("id"),
                    teacherInfo == null ? "" : teacherInfo.optString("name"),
                    teacherInfo == null ? "" : teacherInfo.optString("avatar"),
                    counselorInfo == null ? "" : counselorInfo.optString("id"),
                    counselorInfo == null ? "" : counselorInfo.optString("name"),
                    counselorInfo == null ? "" : counselorInfo.optString("avatar"),
                    planInfo.optLong("stime"), planInfo.optLong("etime"));
            // The course counts as finished once server time reaches the plan end. For example,
            // nowTime 1000 with etime 900 gives true. A missing etime reads as 0, so any
            // non-negative nowTime gives true.
            entity.setFinishCourse(data.optLong("nowTime") >= planInfo.optLong("etime"));
        }
        JSONObject stuLiveInfo = data.optJSONObject("stuLiveInfo");
        if (stuLiveInfo != null) {
            entity.setClassId(stuLiveInfo.optString("classId"));
            entity.setTeamId(stuLiveInfo.optString("teamId"));
            entity.setCourseId(stuLiveInfo.optString("courseId"));
        }
        JSONObject configs = data.optJSONObject("configs");
        if (configs != null) {
            entity.setFileId(configs.optString("fileId"));
            entity.setProtocol(configs.optInt("protocol"));
            JSONArray videoPath = configs.optJSONArray("videoPath");
            // Only the first path of the array is used, and an empty or missing array leaves the
            // entity's video path untouched.
            if (videoPath != null && videoPath.length() > 0) {
                entity.setVideoPath(videoPath.optString(0));
            }
            JSONObject urls = configs.optJSONObject("urls");
            JSONArray ircRooms = configs.optJSONArray("ircRooms");
            // The ircRooms array is passed on as its JSON text rather than parsed. Absent urls or
            // rooms become empty strings.
            entity.setUrls(urls == null ? "" : urls.optString("initModuleUrl"), urls == null ? "" : urls.optString("getMetadataUrl"),
                    urls == null ? "" : urls.optString("getChatRecordUrl"), ircRooms == null ? "" : ircRooms.toString());
        }
    }
}
