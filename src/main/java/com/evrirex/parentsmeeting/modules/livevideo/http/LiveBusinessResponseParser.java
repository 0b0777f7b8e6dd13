/*
 * Copies the enter-response JSON into a LiveGetInfo, one block at a time. Each block (student,
 * plan, stand-live record, live status, student live info, teacher, counselor, configs) is read
 * only if present. A missing block leaves getInfo's existing values alone, while a missing field
 * inside a present block is written as the org.json default: an empty string, 0 or false. The raw
 * data object is also stored as transmission data.
 */
package com.evrirex.parentsmeeting.modules.livevideo.http;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RecordStandliveEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 大班直播进入接口的解析：把进入接口（同直播框架的 EnterEntity）的学生、场次、直播状态、老师、
 * 聊天和地址写进 {@link LiveGetInfo}
 */
public class LiveBusinessResponseParser {
    /** 直播类型：讲座 */
    private static final int LIVE_TYPE_LECTURE = 2;

    /**
     * 直播类型对应的业务线：讲座 2，其余 3
     */
    public static int getBizIdFromLiveType(int liveType) {
        // Example: liveType 2 gives 2, and 3 or 0 give 3.
        return liveType == LIVE_TYPE_LECTURE ? 2 : 3;
    }

    /**
     * 解析进入接口
     *
     * @param data     进入接口的 data
     * @param getInfo  写进这个直播信息
     * @param liveType 直播类型
     * @param from     进入来源
     */
    public void parseLiveEnter(JSONObject data, LiveGetInfo getInfo, int liveType, int from) {
        // These four values are written whether or not any block is present, and bigLive is always
        // true.
        getInfo.setLiveType(liveType);
        getInfo.setBigLive(true);
        getInfo.setTransmissionData(data);
        getInfo.setNowTime(data.optLong("nowTime"));
        JSONObject stuInfo = data.optJSONObject("stuInfo");
        if (stuInfo != null) {
            getInfo.setStuId(stuInfo.optString("id"));
            getInfo.setUname(stuInfo.optString("userName"));
            getInfo.setNickname(stuInfo.optString("nickName"));
            getInfo.setStuName(stuInfo.optString("realName"));
            getInfo.setEn_name(stuInfo.optString("englishName"));
            getInfo.setStuSex(stuInfo.optString("sex"));
            getInfo.setStuImg(stuInfo.optString("avatar"));
            // The same avatar is written to both StuImg and HeadImgPath.
            getInfo.setHeadImgPath(stuInfo.optString("avatar"));
            getInfo.setGoldCount(stuInfo.optInt("goldNum"));
            getInfo.setGrade(stuInfo.optInt("gradeId"));
            JSONObject psim = stuInfo.optJSONObject("psim");
            if (psim != null) {
                getInfo.setPsId(psim.optString("psId"));
            }
        }
        JSONObject planInfo = data.optJSONObject("planInfo");
        if (planInfo != null) {
            getInfo.setId(planInfo.optString("id"));
            getInfo.setName(planInfo.optString("name"));
            getInfo.setPattern(planInfo.optInt("pattern"));
            getInfo.setBizId(planInfo.optInt("bizId"));
            getInfo.setLiveTypeId(planInfo.optString("liveTypeId"));
            getInfo.setsTime(planInfo.optLong("stime"));
            getInfo.seteTime(planInfo.optLong("etime"));
            // A missing field splits to one empty string, not an empty array. Example: "1,2" gives
            // ["1","2"], and "" gives [""].
            getInfo.setSubjectIds(planInfo.optString("subjectIds").split(","));
            getInfo.setSubjectNames(planInfo.optString("subjectName").split(","));
            // gradeIds is kept as the raw string, while gradeName is split.
            getInfo.setGradeIds(planInfo.optString("gradeIds"));
            getInfo.setGradeNames(planInfo.optString("gradeName").split(","));
            getInfo.setStuCouId(planInfo.optString("stuCouId"));
        }
        // a recorded stand-live lesson's file and its partner type (1v2 group lessons: 2 is a virtual group)
        JSONObject standlive = data.optJSONObject("recordStandlive");
        if (standlive != null) {
            RecordStandliveEntity entity = new RecordStandliveEntity();
            entity.setFileId(standlive.optString("fileId"));
            entity.setProtocol(standlive.optString("protocol"));
            entity.setPartnerType(standlive.optInt("partnerType"));
            getInfo.setRecordStandliveEntity(entity);
        }
        JSONObject liveStatus = data.optJSONObject("liveStatus");
        if (liveStatus != null) {
            // Writes into the LiveStatus object getInfo already holds instead of setting a new
            // one.
            LiveGetInfo.LiveStatus status = getInfo.getLiveStatus();
            status.setStreamMode(liveStatus.optInt("streamMode"));
            status.setClassroomStatus(liveStatus.optInt("classroomStatus"));
            status.setAccompany(liveStatus.optBoolean("accompany"));
            // streamMode 1 gives "in-class"; any other value, including a missing one read as 0,
            // gives "in-training".
            getInfo.setMode(status.getStreamMode() == 1 ? "in-class" : "in-training");
        }
        JSONObject stuLiveInfo = data.optJSONObject("stuLiveInfo");
        if (stuLiveInfo != null) {
            LiveGetInfo.StudentLiveInfoEntity studentLiveInfo = getInfo.getStudentLiveInfo();
            studentLiveInfo.setClassId(stuLiveInfo.optString("classId"));
            studentLiveInfo.setTeamId(stuLiveInfo.optString("teamId"));
            studentLiveInfo.setCourseId(stuLiveInfo.optString("courseId"));
        }
        JSONObject teacherInfo = data.optJSONObject("teacherInfo");
        if (teacherInfo != null) {
            // The teacher id is written twice: as the main teacher id and inside MainTeacherInfo.
            getInfo.setMainTeacherId(teacherInfo.optString("id"));
            LiveGetInfo.MainTeacherInfo mainTeacherInfo = new LiveGetInfo.MainTeacherInfo();
            mainTeacherInfo.setTeacherId(teacherInfo.optString("id"));
            mainTeacherInfo.setTeacherName(teacherInfo.optString("name"));
            mainTeacherInfo.setTeacherImg(teacherInfo.optString("avatar"));
            getInfo.setMainTeacherInfo(mainTeacherInfo);
        }
        JSONObject counselorInfo = data.optJSONObject("counselorInfo");
        if (counselorInfo != null) {
            // The counselor fills the general teacher fields, not a separate counselor object.
            getInfo.setTeacherId(counselorInfo.optString("id"));
            getInfo.setTeacherName(counselorInfo.optString("name"));
            getInfo.setTeacherIMG(counselorInfo.optString("avatar"));
        }
        JSONObject configs = data.optJSONObject("configs");
        if (configs != null) {
            getInfo.setIrcNick(configs.optString("ircNick"));
            JSONArray ircRooms = configs.optJSONArray("ircRooms");
            if (ircRooms != null) {
                // The rooms are stored both as the raw JSON text and as a list in array order.
                getInfo.setIrcRoomsJson(ircRooms.toString());
                List<String> rooms = new ArrayList<>();
                for (int i = 0; i < ircRooms.length(); i++) {
                    rooms.add(ircRooms.optString(i));
                }
                getInfo.setIrcRoomList(rooms);
            }
            JSONObject urls = configs.optJSONObject("urls");
            if (urls != null) {
                getInfo.setInitModuleUrl(urls.optString("initModuleUrl"));
                getInfo.setGetMetadataUrl(urls.optString("getMetadataUrl"));
                getInfo.setGetChatRecordUrl(urls.optString("getChatRecordUrl"));
            }
        }
    }
}
