/*
 * Holds a class group's chat-room settings as mutable fields with getter and setter pairs. Its
 * course info reuses ClassGroupRoomEntity.CourseInfoEntity, the same type the room data carries,
 * so a change to that nested class affects both.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

/**
 * 班级群聊天室信息：是否开启、直播场次、房间号和老师
 */
public class ClassGroupChatInfoEntity {
    /**
     * An int, not a boolean, so any value that arrives is kept as is; it is 0 until set.
     */
    private int chatOpen;
    private String businessId;
    /**
     * planId is a String here, while ClassGroupRoomEntity.AfterCourseLiveInfoEntity keeps planId
     * as an int, so comparing the two needs a conversion such as String.valueOf(int).
     */
    private String planId;
    private String liveType;
    private String roomId;
    private String classId;
    private String teacherName;
    private String teacherHeadImg;
    /**
     * Null until setCourseInfo runs, so getCourseInfo().getCategory() on such an instance throws
     * NullPointerException.
     */
    private ClassGroupRoomEntity.CourseInfoEntity courseInfo;

    public int getChatOpen() {
        return chatOpen;
    }

    public void setChatOpen(int chatOpen) {
        this.chatOpen = chatOpen;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherHeadImg() {
        return teacherHeadImg;
    }

    public void setTeacherHeadImg(String teacherHeadImg) {
        this.teacherHeadImg = teacherHeadImg;
    }

    public ClassGroupRoomEntity.CourseInfoEntity getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(ClassGroupRoomEntity.CourseInfoEntity courseInfo) {
        this.courseInfo = courseInfo;
    }
}
