/*
 * Holds course adjustment data: status, type and message, four notice strings plus a notice list,
 * an optional confirmation dialog, conflicting courses, the old and selected groups, and lists of
 * period and time Cards. Every field is private behind a getter and setter that store and return
 * the given reference directly, so caller and entity share any list passed in. AdjustGroupInfo
 * describes one class group; it is used for the single old and selected groups and for the list of
 * selectable groups.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdjustCourseEntity implements Serializable {
    /**
     * adjustNotice and adjustNotice1 to adjustNotice3 are four independent strings; nothing here
     * combines them or relates them to noticeList.
     */
    private String adjustNotice;
    private String adjustNotice1;
    private String adjustNotice2;
    private String adjustNotice3;
    /**
     * Null unless set, so check it before building a dialog from it.
     */
    private ConfirmCourseDialogEntity confirmCourseDialogEntity;
    /**
     * Starts null, not empty.
     */
    private List<AdjustConflictEntity> conflict;
    /**
     * The only collection given a starting value. Until setLstSelectGroupInfo is called with null,
     * the getter returns a non-null list.
     */
    private List<AdjustCourseEntity.AdjustGroupInfo> lstSelectGroupInfo = new ArrayList<>();
    private String msg;
    /**
     * Declared as ArrayList, as are periodCardList and timeCardList, while conflict and
     * lstSelectGroupInfo use List. Their setters accept only the concrete type.
     */
    private ArrayList<String> noticeList;
    private AdjustCourseEntity.AdjustGroupInfo oldGroupInfo;
    private ArrayList<Card> periodCardList;
    private String quotaFullNotice;
    private AdjustCourseEntity.AdjustGroupInfo selectGroupInfo;
    /**
     * status and type are ints, so an unset value reads as 0.
     */
    private int status;
    private ArrayList<Card> timeCardList;
    private int type;

    public String getAdjustNotice() {
        return adjustNotice;
    }

    public void setAdjustNotice(String adjustNotice) {
        this.adjustNotice = adjustNotice;
    }

    public String getAdjustNotice1() {
        return adjustNotice1;
    }

    public void setAdjustNotice1(String adjustNotice1) {
        this.adjustNotice1 = adjustNotice1;
    }

    public String getAdjustNotice2() {
        return adjustNotice2;
    }

    public void setAdjustNotice2(String adjustNotice2) {
        this.adjustNotice2 = adjustNotice2;
    }

    public String getAdjustNotice3() {
        return adjustNotice3;
    }

    public void setAdjustNotice3(String adjustNotice3) {
        this.adjustNotice3 = adjustNotice3;
    }

    public ConfirmCourseDialogEntity getConfirmCourseDialogEntity() {
        return confirmCourseDialogEntity;
    }

    public void setConfirmCourseDialogEntity(ConfirmCourseDialogEntity confirmCourseDialogEntity) {
        this.confirmCourseDialogEntity = confirmCourseDialogEntity;
    }

    public List<AdjustConflictEntity> getConflict() {
        return conflict;
    }

    public void setConflict(List<AdjustConflictEntity> conflict) {
        this.conflict = conflict;
    }

    public List<AdjustCourseEntity.AdjustGroupInfo> getLstSelectGroupInfo() {
        return lstSelectGroupInfo;
    }

    /**
     * Replaces the reference outright. The empty default is discarded, and passing null makes the
     * getter return null.
     */
    public void setLstSelectGroupInfo(List<AdjustCourseEntity.AdjustGroupInfo> lstSelectGroupInfo) {
        this.lstSelectGroupInfo = lstSelectGroupInfo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<String> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(ArrayList<String> noticeList) {
        this.noticeList = noticeList;
    }

    public AdjustCourseEntity.AdjustGroupInfo getOldGroupInfo() {
        return oldGroupInfo;
    }

    public void setOldGroupInfo(AdjustCourseEntity.AdjustGroupInfo oldGroupInfo) {
        this.oldGroupInfo = oldGroupInfo;
    }

    public ArrayList<Card> getPeriodCardList() {
        return periodCardList;
    }

    public void setPeriodCardList(ArrayList<Card> periodCardList) {
        this.periodCardList = periodCardList;
    }

    public String getQuotaFullNotice() {
        return quotaFullNotice;
    }

    public void setQuotaFullNotice(String quotaFullNotice) {
        this.quotaFullNotice = quotaFullNotice;
    }

    public AdjustCourseEntity.AdjustGroupInfo getSelectGroupInfo() {
        return selectGroupInfo;
    }

    public void setSelectGroupInfo(AdjustCourseEntity.AdjustGroupInfo selectGroupInfo) {
        this.selectGroupInfo = selectGroupInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<Card> getTimeCardList() {
        return timeCardList;
    }

    public void setTimeCardList(ArrayList<Card> timeCardList) {
        this.timeCardList = timeCardList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A non-static inner class. Each instance holds a reference to an enclosing AdjustCourseEntity
     * and must be created through one (outer.new AdjustGroupInfo()). Serializing it also writes
     * that enclosing object.
     */
    public class AdjustGroupInfo implements Serializable {
        private String classID;
        /**
         * The three teacher lists use ArrayList and, like the other reference fields here, start
         * null.
         */
        private ArrayList<TeacherInfoEntity> counselorEntities;
        private String courseTime;
        private ArrayList<TeacherInfoEntity> foreignEntities;
        private String groupID;
        private String groupName;
        private int itemType;
        private String planNum;
        private int status;
        private String statusName;
        private String subjectName;
        private ArrayList<TeacherInfoEntity> teacherEntities;
        /**
         * Stored as given; nothing in this class derives it from the three teacher lists.
         */
        private int teacherListCount;
        /**
         * A separate string; nothing here builds it from teacherEntities.
         */
        private String teacher_names;
        /**
         * full and selected default to false and use is-prefixed getters.
         */
        private boolean full;
        private boolean selected;
        /**
         * Public, with no getter or setter, unlike the other fields of this class.
         */
        public String touchCourseDetailUrl;
    
        public String getClassID() {
            return classID;
        }
    
        public void setClassID(String classID) {
            this.classID = classID;
        }
    
        public ArrayList<TeacherInfoEntity> getCounselorEntities() {
            return counselorEntities;
        }
    
        public void setCounselorEntities(ArrayList<TeacherInfoEntity> counselorEntities) {
            this.counselorEntities = counselorEntities;
        }
    
        public String getCourseTime() {
            return courseTime;
        }
    
        public void setCourseTime(String courseTime) {
            this.courseTime = courseTime;
        }
    
        public ArrayList<TeacherInfoEntity> getForeignEntities() {
            return foreignEntities;
        }
    
        public void setForeignEntities(ArrayList<TeacherInfoEntity> foreignEntities) {
            this.foreignEntities = foreignEntities;
        }
    
        public String getGroupID() {
            return groupID;
        }
    
        public void setGroupID(String groupID) {
            this.groupID = groupID;
        }
    
        public String getGroupName() {
            return groupName;
        }
    
        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    
        public int getItemType() {
            return itemType;
        }
    
        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    
        public String getPlanNum() {
            return planNum;
        }
    
        public void setPlanNum(String planNum) {
            this.planNum = planNum;
        }
    
        public int getStatus() {
            return status;
        }
    
        public void setStatus(int status) {
            this.status = status;
        }
    
        public String getStatusName() {
            return statusName;
        }
    
        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }
    
        public String getSubjectName() {
            return subjectName;
        }
    
        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }
    
        public ArrayList<TeacherInfoEntity> getTeacherEntities() {
            return teacherEntities;
        }
    
        public void setTeacherEntities(ArrayList<TeacherInfoEntity> teacherEntities) {
            this.teacherEntities = teacherEntities;
        }
    
        public int getTeacherListCount() {
            return teacherListCount;
        }
    
        public void setTeacherListCount(int teacherListCount) {
            this.teacherListCount = teacherListCount;
        }
    
        public String getTeacher_names() {
            return teacher_names;
        }
    
        public void setTeacher_names(String teacher_names) {
            this.teacher_names = teacher_names;
        }
    
        public boolean isFull() {
            return full;
        }
    
        public void setFull(boolean full) {
            this.full = full;
        }
    
        public boolean isSelected() {
            return selected;
        }
    
        /**
         * Only stores the flag. It does not touch selectGroupInfo or other groups, so keeping a
         * single selection is the caller's job.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
