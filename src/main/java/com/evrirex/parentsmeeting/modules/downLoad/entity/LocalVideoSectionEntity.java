/*
 * A persisted xUtils row describing one section (lesson clip) of a course: its ids and names, play
 * and download paths, finished, downloaded and deleted flags, plan pattern, and live and teacher
 * info. Only fields marked @Column map to table columns. The others, such as the question list,
 * quality flag, play type, trade id and total size, stay in memory and must be set again after a
 * load. Two getters compute their results rather than returning a field: getPalyVideoTypde derives
 * the type from the course id, and getvTradeId builds a dash-joined key from several fields and
 * the attached chapter. SegmentSetM3u8 reads the chapter, course, quality flag and plan pattern
 * from this entity to start a download record.
 */
package com.evrirex.parentsmeeting.modules.downLoad.entity;

import com.evrirex.common.base.BaseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.xutils.db.annotation.Column;
import org.xutils.xutils.db.annotation.Table;

/**
 * 视频本地  小节数据
 */
@Table(name = "local_video_section_entity")
public class LocalVideoSectionEntity extends BaseEntity {

    private @Column(name = "vlocal_sectionid")
    String vLocalSectionId;
    private @Column(name = "vsection_id")
    String vSectionID; //小节ID
    private @Column(name = "vsection_name")
    String vSectionName; //小节名称
    private @Column(name = "vsection_path")
    String vSectionPath; //小节播放路径...
    private @Column(name = "vsection_isfinished")
    boolean vSectionIsFinished; //小节播放完标识，      true播完 false没有播完
    private @Column(name = "vchapter_id")
    String vChapterID; //章节ID
    private @Column(name = "vcourse_id")
    String vCourseID; //课程ID
    private @Column(name = "vstu_course_id")
    String vStuCourseID;//课程学生上课id 复课使用的是新
    private @Column(name = "vsection_last_play_time")
    String vSectionLastPlayTime; //记录最后一次播放时间
    private @Column(name = "vsection_key")
    String vSectionKey;
    private @Column(name = "video_webpath")
    String videoWebPath;  //视频网络地址
    private @Column(name = "addition")
    String addition;//视频答案
    private @Column(name = "remark")
    String remark;//制定方案不为空

    private @Column(name = "planPattern")
    int planPattern;// 制定方案  0：普通  1：n选1， 2：专项；
    public int getPlanPattern(){
        return planPattern;
    }

    public void setPlanPattern(int planPattern){
        this.planPattern=planPattern;
    }


    /*互动问题仍上传日志*/
    private String interactiveLog;
    /*当前课件是否是精品课*/
    private boolean isQuality;
    private int currentRowPosition;/*当前的排序位置*/
    public String getInteractiveLog(){
        return interactiveLog;
    }
    public void setInteractiveLog(String interactiveLog){
        this.interactiveLog=interactiveLog;
    }
    /**
     * SegmentSetM3u8 turns this flag into 1 or 0 in its addition6 field when a download record is
     * built from this section.
     */
    public boolean isQuality() {
        return isQuality;
    }

    public void setQuality(boolean quality) {
        isQuality = quality;
    }

    public String getvSectionLastPlayTime() {
        return vSectionLastPlayTime;
    }

    public void setvSectionLastPlayTime(String vSectionLastPlayTime) {
        this.vSectionLastPlayTime = vSectionLastPlayTime;
    }

    public String getvSectionID() {
        return vSectionID;
    }

    public void setvSectionID(String vSectionID) {
        this.vSectionID = vSectionID;
    }

    public String getvSectionName() {
        return vSectionName;
    }

    public void setvSectionName(String vSectionName) {
        this.vSectionName = vSectionName;
    }

    public String getvSectionPath() {
        return vSectionPath;
    }

    public void setvSectionPath(String vSectionPath) {
        this.vSectionPath = vSectionPath;
    }

    public boolean isvSectionIsFinished() {
        return vSectionIsFinished;
    }

    public void setvSectionIsFinished(boolean vSectionIsFinished) {
        this.vSectionIsFinished = vSectionIsFinished;
    }

    public String getvChapterID() {
        return vChapterID;
    }

    public void setvChapterID(String vChapterID) {
        this.vChapterID = vChapterID;
    }

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getvStuCourseID() {
        return vStuCourseID;
    }

    public void setvStuCourseID(String vStuCourseID) {
        this.vStuCourseID = vStuCourseID;
    }

    public int getCurrentRowPosition() {
        return currentRowPosition;
    }

    public void setCurrentRowPosition(int currentRowPosition) {
        this.currentRowPosition = currentRowPosition;
    }

    /**
     * Not persisted, and it starts as an empty list rather than null. The getter returns this same
     * list, so a caller who edits it changes this entity's questions.
     */
    private List<VideoQuestionEntity> lstVideoQuestion = new ArrayList<>();

    public List<VideoQuestionEntity> getLstVideoQuestion() {
        return lstVideoQuestion;
    }


    /**
     * 获取所有增值题目 list集合转换hashmap
     *
     * @return HashMap<Integer, VideoQuestionEntity>
     */
    public HashMap<Integer, VideoQuestionEntity> fetchHashMapVideoQuestion() {
        // A new map is built on every call, and a null or empty list yields an empty map, never
        // null.
        HashMap<Integer, VideoQuestionEntity> mapQuestionEntity = new HashMap<>();
        if(null == lstVideoQuestion || lstVideoQuestion.size() == 0){
            return mapQuestionEntity;
        }
        for (VideoQuestionEntity videoQuestionEntity : lstVideoQuestion) {
            // Questions are keyed by insert time. If two share a time, the later one in the list
            // replaces the earlier. For example, times 30, 60, 30 give two keys, and key 30 holds
            // the third question.
            int vQuestionInsretTime = videoQuestionEntity.getvQuestionInsretTime();
            mapQuestionEntity.put(vQuestionInsretTime, videoQuestionEntity);
        }


        return mapQuestionEntity;
    }

    /**
     * Stores the given reference as is, and null is accepted; fetchHashMapVideoQuestion tolerates
     * null, but callers of getLstVideoQuestion then receive null.
     */
    public void setLstVideoQuestionEntity(List<VideoQuestionEntity> lstVideoQuestion) {
        this.lstVideoQuestion = lstVideoQuestion;
    }

    private @Column(name = "vsection_showname")
    int showName; //  1中文  2 英文

    public int getShowName() {
        return showName;
    }

    public void setShowName(int showName) {
        this.showName = showName;
    }

    private
    @Column(name = "vis_download")
    int isVDownLoad; // 是否下载  0未下载 1下载

    public int getIsVDownLoad() {
        return isVDownLoad;
    }

    public void setIsVDownLoad(int isVDownLoad) {
        this.isVDownLoad = isVDownLoad;
    }

    private
    @Column(name = "vdownload_path")
    String vDownLoadPath; // 下载的路径

    public String getvDownLoadPath() {
        return vDownLoadPath;
    }

    public void setvDownLoadPath(String vDownLoadPath) {
        this.vDownLoadPath = vDownLoadPath;
    }

    private
    @Column(name = "vis_delete")
    int isVDelete; // 是否删除  0 未删除 1删除 1表示界面上不显示

    public int getIsVDelete() {
        return isVDelete;
    }

    public void setIsVDelete(int isVDelete) {
        this.isVDelete = isVDelete;
    }


    public LocalVideoChapterEntity mLoalVideoChapterEntity; // 本地课程，章节

    @Column(name = "vlive_type")
    private int vLiveType;
    @Column(name = "vteacher_id")
    private String vteacherId;
    @Column(name = "vlive_id")
    private String vLiveId;

    @Column(name = "visit_time_key")
    private String visitTimeKey;

    @Column(name = "team_id")
    private String teamId;
    @Column(name = "class_id")
    private String classId;
    @Column(name="class_id1")
    private String classId1;
    @Column(name="education_stage")
    private String educationStage;
    @Column(name = "is_mul")
    private int isMul;

    @Column(name = "vislivevideo_play")
    private int vIsLiveVideoPlay;
    @Column(name = "vlivevideo_time")
    private String vLiveVideoTime; // 视频时间 s
    @Column(name = "vis_played")
    private String vIsPlayed; // 是否播放过的标识
    @Column(name = "get_info")
    private String getInfoStr;//getInfo接口数据
    @Column(name = "is_tutor")
    private String isTutor;//是否开通 导学   0  1
    @Column(name = "have_tutor")
    private String haveTutor;//开通导学
    /*播发视频的类型 ac  lpb*/
    private String palyVideoTypde;
    private int vCourseSendPlayVideoTime;

    public String getvIsPlayed() {
        return vIsPlayed;
    }

    public void setvIsPlayed(String vIsPlayed) {
        this.vIsPlayed = vIsPlayed;
    }

    public String getvCourseID() {
        return vCourseID;
    }

    public void setvCourseID(String vCourseID) {
        this.vCourseID = vCourseID;
    }

    public String getvLocalSectionId() {
        return vLocalSectionId;
    }

    public void setvLocalSectionId(String vLocalSectionId) {
        this.vLocalSectionId = vLocalSectionId;
    }

    public String getvSectionKey() {
        return vSectionKey;
    }

    public void setvSectionKey(String vSectionKey) {
        this.vSectionKey = vSectionKey;
    }

    public String getvLiveVideoTime() {
        return vLiveVideoTime;
    }

    public void setvLiveVideoTime(String vLiveVideoTime) {
        this.vLiveVideoTime = vLiveVideoTime;
    }

    public int getvIsLiveVideoPlay() {
        return vIsLiveVideoPlay;
    }

    public void setvIsLiveVideoPlay(int vIsLiveVideoPlay) {
        this.vIsLiveVideoPlay = vIsLiveVideoPlay;
    }

    public String getVideoWebPath() {
        return videoWebPath;
    }

    public void setVideoWebPath(String videoWebPath) {
        this.videoWebPath = videoWebPath;
    }

    public int getvLiveType() {
        return vLiveType;
    }

    public void setvLiveType(int vLiveType) {
        this.vLiveType = vLiveType;
    }

    public String getVteacherId() {
        return vteacherId;
    }

    public void setVteacherId(String vteacherId) {
        this.vteacherId = vteacherId;
    }

    public String getvLiveId() {
        return vLiveId;
    }

    public void setvLiveId(String vLiveId) {
        this.vLiveId = vLiveId;
    }

    public String getPalyVideoTypde() {
        // The course id wins over the stored type, and "ac" is tested first, so an id containing
        // both substrings yields "ac". For example, "lpb123" yields "lpb"; an id with neither
        // returns the stored field, which may be null.
        if(vCourseID != null && vCourseID.contains("ac")) { //联报的课程
            return "ac";
        }
        if (vCourseID != null && vCourseID.contains("lpb")) { //直播的课程
            return "lpb";
        }
        return palyVideoTypde;
    }

    public void setPalyVideoTypde(String palyVideoTypde) {
        this.palyVideoTypde = palyVideoTypde;
    }

    /**
     * Each call to getvTradeId rebuilds and overwrites this field, so a value passed to
     * setvTradeId is lost on the next get.
     */
    private String vTradeId;
    // 格式: vLiveType-vteacherId-vLiveId-小节id-课程id-1
    public String getvTradeId() {

        // Fields are appended as they are, so a null teacher or live id appears as the text "null"
        // in the key. For example, live type 2, teacher "t1", live "L9", section "s5" and course
        // "lpb123" give "2-t1-L9-s5-123-1".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(vLiveType);
        stringBuffer.append("-");

        stringBuffer.append(vteacherId);
        stringBuffer.append("-");

        stringBuffer.append(vLiveId);
        stringBuffer.append("-");

        stringBuffer.append(vSectionID);
        // When a chapter is attached, only its course id is used and this entity's own vCourseID
        // is ignored.
        if(null != mLoalVideoChapterEntity) {
            stringBuffer.append("-");
            // contains looks for "lpb" anywhere in the id, but substring(3) always drops the first
            // three characters: "lpb123" becomes "123".
            if( mLoalVideoChapterEntity.getvCourseID().contains("lpb")){
                //直播
                String courseId = mLoalVideoChapterEntity.getvCourseID().substring(3);
                stringBuffer.append(courseId);
            }else {
                stringBuffer.append(mLoalVideoChapterEntity.getvCourseID());
            }


        }else if (null != vCourseID) {
            // 重课情况，课程信息
            stringBuffer.append("-");
            // Same rule applied to this entity's own course id when no chapter is attached.
            if( vCourseID.contains("lpb")){
                //直播
                String courseId = vCourseID.substring(3);
                stringBuffer.append(courseId);
            }else {
                stringBuffer.append(vCourseID);
            }
        }

        // If both the chapter and vCourseID are null, no course part is added, and the key has
        // five parts, such as "2-t1-L9-s5-1".
        stringBuffer.append("-");
        stringBuffer.append("1");
        // The key is stored so that getters and setters read the last computed value.
        vTradeId=stringBuffer.toString();
        return vTradeId;
    }

    public void setvTradeId(String vTradeId) {
        this.vTradeId = vTradeId;
    }

    public String getVisitTimeKey() {
        return visitTimeKey;
    }

    public void setVisitTimeKey(String visitTimeKey) {
        this.visitTimeKey = visitTimeKey;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassId1() {
        return classId1;
    }

    public void setClassId1(String classId1) {
        this.classId1 = classId1;
    }

    public String getEducationStage() {
        return educationStage;
    }

    public void setEducationStage(String educationStage) {
        this.educationStage = educationStage;
    }

    public int getIsMul() {
        return isMul;
    }

    public void setIsMul(int isMul) {
        this.isMul = isMul;
    }



    public String getGetInfoStr() {
        return getInfoStr;
    }

    public void setGetInfoStr(String getInfoStr) {
        this.getInfoStr = getInfoStr;
    }

    /**
     * 获取播放视频的时间
     */
    public int getvCourseSendPlayVideoTime() {
        // Not a @Column; this is set and read only in memory.
        return vCourseSendPlayVideoTime;
    }

    public void setvCourseSendPlayVideoTime(int vCourseSendPlayVideoTime) {
        this.vCourseSendPlayVideoTime = vCourseSendPlayVideoTime;
    }
    /**
     * 设置的数据大小
     */
    private long totalsize;

    /**
     * Not backed by a column, so it is 0 on any instance loaded from the table until set.
     */
    public long getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(long totalsize) {
        this.totalsize = totalsize;
    }

    public String getIsTutor() {
        return isTutor;
    }

    public void setIsTutor(String isTutor) {
        this.isTutor = isTutor;
    }

    public String getHaveTutor() {
        return haveTutor;
    }

    public void setHaveTutor(String haveTutor) {
        this.haveTutor = haveTutor;
    }
}
