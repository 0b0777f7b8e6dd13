/*
 * Gathers a class-group room's data into one mutable object whose fields are mostly static nested
 * section types, each carrying its own flags, display texts and jump links. Values arrive through
 * setters, except in BlackboardHint, GrowthTowns and ClassList, which declare no setters or
 * constructors, so their private fields can only be filled by reflection such as Gson
 * deserialization. Gson's @SerializedName ties one field in TaskListArrEntity to a JSON key that
 * differs from its Java name. Any section object is null until its setter runs, and int fields
 * named is... hold 0 until set. Getters hand out the stored objects and lists themselves, so
 * changes made through them alter this object.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 班级群房间数据：班级、老师、同学、聊天、黑板、任务、宇宙探险等，由ClassGroupHttpResponseParser解析
 */
public class ClassGroupRoomEntity {
    private String selfId;
    private ClassInfoEntity classInfoEntity;
    private TeacherInfoEntity teacherInfoEntity;
    /**
     * Students come paired: each android.util.Pair has public final first and second fields, so a
     * pair cannot be edited in place and replacing one student means building a new Pair. A list
     * of 5 pairs covers at most 10 students.
     */
    private List<Pair<StuInfoEntity,StuInfoEntity>> stuPairList;
    /**
     * Null until setChatInfo runs, so a room never given chat data returns null here, not an
     * object with chatOpen 0.
     */
    private ClassGroupChatInfoEntity chatInfo;
    private AfterCourseLiveInfoEntity afterCourseLiveInfo;
    private ClassRoomBlackBoardEntity blackboardInfo;
    private ClassCircle classCircle;
    private SpaceFlightEntity spaceFlight;
    private BlackboardVideoEntity blackboardVideo;
    private TeacherNoticeEntity teacherNotice;
    private TaskListObjEntity taskList;
    /**
     * album and calendar share ClassCalendarEntity, so a field added to that type appears in both
     * sections, while each keeps its own isUpdate and jumpUrl values.
     */
    private ClassCalendarEntity album;
    private ClassCalendarEntity calendar;
    private BadgeInfo badgeInfo;
    private TogetherTimeEntity togetherTime;
    /**
     * The same nested type is also held by ClassGroupChatInfoEntity.courseInfo; the two fields are
     * separate references, so setting one does not update the other.
     */
    private CourseInfoEntity courseInfo;
    private LatestPlanEntity latestPlan;
    private CountdownNoticeEntity countdownNotice;
    private String catText;
    /**
     * stuClickType is an int, 0 until set; catText and versionUpdateTxt beside it are plain texts
     * held as given.
     */
    private int stuClickType;
    /**
     * An int rather than a boolean; it is 0 until set, and any other value that arrives is kept
     * unchanged.
     */
    private int isTermBegin;
    private String versionUpdateTxt;
    /**
     * BlackboardHint, GrowthTowns and ClassList have getters only, so one built by hand with new
     * leaves every field null or 0; their contents come from reflection-based parsing.
     */
    private BlackboardHint blackboardHint;
    private GrowthTowns growthTowns;
    private List<ClassList> classLists;

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    public ClassInfoEntity getClassInfoEntity() {
        return classInfoEntity;
    }

    public void setClassInfoEntity(ClassInfoEntity classInfoEntity) {
        this.classInfoEntity = classInfoEntity;
    }

    public TeacherInfoEntity getTeacherInfoEntity() {
        return teacherInfoEntity;
    }

    public void setTeacherInfoEntity(TeacherInfoEntity teacherInfoEntity) {
        this.teacherInfoEntity = teacherInfoEntity;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes pairs changes
     * this room's data.
     */
    public List<Pair<StuInfoEntity,StuInfoEntity>> getStuPairList() {
        return stuPairList;
    }

    /**
     * Stores the caller's list reference, so the caller and this object share one list afterwards.
     */
    public void setStuPairList(List<Pair<StuInfoEntity,StuInfoEntity>> stuPairList) {
        this.stuPairList = stuPairList;
    }

    public ClassGroupChatInfoEntity getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(ClassGroupChatInfoEntity chatInfo) {
        this.chatInfo = chatInfo;
    }

    public AfterCourseLiveInfoEntity getAfterCourseLiveInfo() {
        return afterCourseLiveInfo;
    }

    public void setAfterCourseLiveInfo(AfterCourseLiveInfoEntity afterCourseLiveInfo) {
        this.afterCourseLiveInfo = afterCourseLiveInfo;
    }

    public ClassRoomBlackBoardEntity getBlackboardInfo() {
        return blackboardInfo;
    }

    public void setBlackboardInfo(ClassRoomBlackBoardEntity blackboardInfo) {
        this.blackboardInfo = blackboardInfo;
    }

    public ClassCircle getClassCircle() {
        return classCircle;
    }

    public void setClassCircle(ClassCircle classCircle) {
        this.classCircle = classCircle;
    }

    public SpaceFlightEntity getSpaceFlight() {
        return spaceFlight;
    }

    public void setSpaceFlight(SpaceFlightEntity spaceFlight) {
        this.spaceFlight = spaceFlight;
    }

    public BlackboardVideoEntity getBlackboardVideo() {
        return blackboardVideo;
    }

    public void setBlackboardVideo(BlackboardVideoEntity blackboardVideo) {
        this.blackboardVideo = blackboardVideo;
    }

    public TeacherNoticeEntity getTeacherNotice() {
        return teacherNotice;
    }

    public void setTeacherNotice(TeacherNoticeEntity teacherNotice) {
        this.teacherNotice = teacherNotice;
    }

    public TaskListObjEntity getTaskList() {
        return taskList;
    }

    public void setTaskList(TaskListObjEntity taskList) {
        this.taskList = taskList;
    }

    public ClassCalendarEntity getAlbum() {
        return album;
    }

    public void setAlbum(ClassCalendarEntity album) {
        this.album = album;
    }

    public ClassCalendarEntity getCalendar() {
        return calendar;
    }

    public void setCalendar(ClassCalendarEntity calendar) {
        this.calendar = calendar;
    }

    public BadgeInfo getBadgeInfo() {
        return badgeInfo;
    }

    public void setBadgeInfo(BadgeInfo badgeInfo) {
        this.badgeInfo = badgeInfo;
    }

    public TogetherTimeEntity getTogetherTime() {
        return togetherTime;
    }

    public void setTogetherTime(TogetherTimeEntity togetherTime) {
        this.togetherTime = togetherTime;
    }

    public CourseInfoEntity getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfoEntity courseInfo) {
        this.courseInfo = courseInfo;
    }

    public LatestPlanEntity getLatestPlan() {
        return latestPlan;
    }

    public void setLatestPlan(LatestPlanEntity latestPlan) {
        this.latestPlan = latestPlan;
    }

    public CountdownNoticeEntity getCountdownNotice() {
        return countdownNotice;
    }

    public void setCountdownNotice(CountdownNoticeEntity countdownNotice) {
        this.countdownNotice = countdownNotice;
    }

    public String getCatText() {
        return catText;
    }

    public void setCatText(String catText) {
        this.catText = catText;
    }

    public int getStuClickType() {
        return stuClickType;
    }

    public void setStuClickType(int stuClickType) {
        this.stuClickType = stuClickType;
    }

    public int getIsTermBegin() {
        return isTermBegin;
    }

    public void setIsTermBegin(int isTermBegin) {
        this.isTermBegin = isTermBegin;
    }

    public String getVersionUpdateTxt() {
        return versionUpdateTxt;
    }

    public void setVersionUpdateTxt(String versionUpdateTxt) {
        this.versionUpdateTxt = versionUpdateTxt;
    }

    public BlackboardHint getBlackboardHint() {
        return blackboardHint;
    }

    public void setBlackboardHint(BlackboardHint blackboardHint) {
        this.blackboardHint = blackboardHint;
    }

    public GrowthTowns getGrowthTowns() {
        return growthTowns;
    }

    public void setGrowthTowns(GrowthTowns growthTowns) {
        this.growthTowns = growthTowns;
    }

    public List<ClassList> getClassLists() {
        return classLists;
    }

    public void setClassLists(List<ClassList> classLists) {
        this.classLists = classLists;
    }

    /**
     * classId is an int here, while ClassGroupChatInfoEntity stores classId as a String, so
     * matching the two needs a conversion: class 1024 appears as 1024 here and "1024" there.
     */
    public static class ClassInfoEntity {
        private int classId;
        private String className;

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }

    /**
     * Teacher card: an id, name and avatar as Strings plus a jump link, each null until set.
     */
    public static class TeacherInfoEntity {
        private String teacherId;
        private String jumpUrl;
        private String name;
        private String avatar;
        private String introduction;

        public String getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }
    }

    /**
     * One student in a pair. me marks the current user and is false until setMe(true); the bubble
     * fields are separate, so setting bubbleText alone leaves showBubble false.
     */
    public static class StuInfoEntity {
        private String id;
        private String name;
        private String avatar;
        private String jumpUrl;
        private boolean me;
        private int avatarDefault;
        private boolean showBubble;
        private int bubbleType;
        private String bubbleText;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public boolean isMe() {
            return me;
        }

        public void setMe(boolean me) {
            this.me = me;
        }

        public void setAvatarDefault(int avatarDefault) {
            this.avatarDefault = avatarDefault;
        }

        public boolean isShowBubble() {
            return showBubble;
        }

        public void setShowBubble(boolean showBubble) {
            this.showBubble = showBubble;
        }

        public int getBubbleType() {
            return bubbleType;
        }

        public void setBubbleType(int bubbleType) {
            this.bubbleType = bubbleType;
        }

        public String getBubbleText() {
            return bubbleText;
        }

        public void setBubbleText(String bubbleText) {
            this.bubbleText = bubbleText;
        }
    }

    /**
     * stuCourseId is a long, and planId is an int here but a String in ClassGroupChatInfoEntity:
     * moving a plan id from there to here takes Integer.parseInt, which throws
     * NumberFormatException for null or non-digit text, and the other way takes String.valueOf,
     * turning 305 into "305".
     */
    public static class AfterCourseLiveInfoEntity {
        private long stuCourseId;
        private int pullStream;
        private int planId;
        private int pullType;
        private int from;

        public long getStuCourseId() {
            return stuCourseId;
        }

        public void setStuCourseId(long stuCourseId) {
            this.stuCourseId = stuCourseId;
        }

        public int getPullStream() {
            return pullStream;
        }

        public void setPullStream(int pullStream) {
            this.pullStream = pullStream;
        }

        public int getPlanId() {
            return planId;
        }

        public void setPlanId(int planId) {
            this.planId = planId;
        }

        public int getPullType() {
            return pullType;
        }

        public void setPullType(int pullType) {
            this.pullType = pullType;
        }

        public int getFrom() {
            return from;
        }

        public void setFrom(int from) {
            this.from = from;
        }
    }

    /**
     * Class circle entry: a name, a jump link and remindStat, an int that is 0 until set.
     */
    public static class ClassCircle {
        private String name;
        private String jumpUrl;
        private int remindStat;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public int getRemindStat() {
            return remindStat;
        }

        public void setRemindStat(int remindStat) {
            this.remindStat = remindStat;
        }
    }

    /**
     * isOpen is an int flag; energyUpdate, activityType and energyRate are ints as well, so
     * energyRate holds whole numbers only and a value like 2.5 cannot be stored, while
     * currentArrive is kept as text.
     */
    public static class SpaceFlightEntity {
        private int isOpen;
        private String currentArrive;
        private String jumpUrl;
        private int energyUpdate;
        private int activityType;
        private int energyRate;

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public String getCurrentArrive() {
            return currentArrive;
        }

        public void setCurrentArrive(String currentArrive) {
            this.currentArrive = currentArrive;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public int getEnergyUpdate() {
            return energyUpdate;
        }

        public void setEnergyUpdate(int energyUpdate) {
            this.energyUpdate = energyUpdate;
        }

        public int getActivityType() {
            return activityType;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public int getEnergyRate() {
            return energyRate;
        }

        public void setEnergyRate(int energyRate) {
            this.energyRate = energyRate;
        }
    }

    /**
     * A video link plus its cover image link, each a String and null until set; the two are set
     * independently.
     */
    public static class BlackboardVideoEntity {
        private String videoUrl;
        private String coverUrl;

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }
    }

    /**
     * type and subType are ints here, whereas CountdownNoticeEntity.type is a String; liveTime is
     * text, while the times in TogetherTimeEntity and LatestPlanEntity are long, so comparing a
     * notice's liveTime with those values needs parsing first.
     */
    public static class TeacherNoticeEntity {
        private String button;
        private String jumpUrl;
        private String noticeText;
        private int type;
        private int subType;
        private int isClose;
        private String liveTime;
        private int liveId;
        private String textIcon;

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getNoticeText() {
            return noticeText;
        }

        public void setNoticeText(String noticeText) {
            this.noticeText = noticeText;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public int getIsClose() {
            return isClose;
        }

        public void setIsClose(int isClose) {
            this.isClose = isClose;
        }

        public String getLiveTime() {
            return liveTime;
        }

        public void setLiveTime(String liveTime) {
            this.liveTime = liveTime;
        }

        public int getLiveId() {
            return liveId;
        }

        public void setLiveId(int liveId) {
            this.liveId = liveId;
        }

        public String getTextIcon() {
            return textIcon;
        }

        public void setTextIcon(String textIcon) {
            this.textIcon = textIcon;
        }
    }

    /**
     * Task panel: isOpen and status are ints, 0 until set, and task holds the entries; the list is
     * null until setTask runs, so an empty panel and an unset one differ, as size() gives 0 on the
     * first and throws NullPointerException on the second.
     */
    public static class TaskListObjEntity {
        private String avatar;
        private int isOpen;
        private String tips;
        private int status;
        private List<TaskListArrEntity> task;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Returns the stored list itself, or null when setTask never ran.
         */
        public List<TaskListArrEntity> getTask() {
            return task;
        }

        public void setTask(List<TaskListArrEntity> task) {
            this.task = task;
        }
    }

    /**
     * One task entry with its own name, description, button text, type, status and extra text and
     * icon; liveId is an int, as in TeacherNoticeEntity.
     */
    public static class TaskListArrEntity {
        private String name;
        private String description;
        private String button;
        private int type;
        private String extTxt;
        private String extIcon;
        private int status;
        /**
         * Gson reads and writes this field under the JSON key jumpUrl instead of the Java field
         * name, so renaming the field does not change the key, and removing the annotation would
         * switch the key to the field name.
         */
        @SerializedName("jumpUrl")
        private String jumpUlr;
        private int liveId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getExtTxt() {
            return extTxt;
        }

        public void setExtTxt(String extTxt) {
            this.extTxt = extTxt;
        }

        public String getExtIcon() {
            return extIcon;
        }

        public void setExtIcon(String extIcon) {
            this.extIcon = extIcon;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * The getter and setter follow the field name, not the JSON key.
         */
        public String getJumpUlr() {
            return jumpUlr;
        }

        public void setJumpUlr(String jumpUlr) {
            this.jumpUlr = jumpUlr;
        }

        public int getLiveId() {
            return liveId;
        }

        public void setLiveId(int liveId) {
            this.liveId = liveId;
        }
    }

    /**
     * Shared by the album and calendar fields of the room: an int isUpdate, 0 until set, and a
     * jump link.
     */
    public static class ClassCalendarEntity {
        private int isUpdate;
        private String jumpUrl;

        public int getIsUpdate() {
            return isUpdate;
        }

        public void setIsUpdate(int isUpdate) {
            this.isUpdate = isUpdate;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /**
     * Same isUpdate and jumpUrl shape as ClassCalendarEntity plus a name; the classes are
     * separate, so a change to one leaves the other alone.
     */
    public static class BadgeInfo {
        private String name;
        private int isUpdate;
        private String jumpUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIsUpdate() {
            return isUpdate;
        }

        public void setIsUpdate(int isUpdate) {
            this.isUpdate = isUpdate;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /**
     * Four long values delivered together, each 0 until set; long keeps values past 2147483647
     * intact, which an int field would not hold.
     */
    public static class TogetherTimeEntity {
        private long currentTime;
        private long chatOpenTime;
        private long chatUpTime;
        private long counselorLiveTime;

        public long getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }

        public long getChatOpenTime() {
            return chatOpenTime;
        }

        public void setChatOpenTime(long chatOpenTime) {
            this.chatOpenTime = chatOpenTime;
        }

        public long getChatUpTime() {
            return chatUpTime;
        }

        public void setChatUpTime(long chatUpTime) {
            this.chatUpTime = chatUpTime;
        }

        public long getCounselorLiveTime() {
            return counselorLiveTime;
        }

        public void setCounselorLiveTime(long counselorLiveTime) {
            this.counselorLiveTime = counselorLiveTime;
        }
    }

    /**
     * A single int category, 0 until set; ClassGroupChatInfoEntity also refers to this nested
     * type, so changes here reach both.
     */
    public static class CourseInfoEntity {
        private int category;

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }
    }

    /**
     * Start and end of a plan as longs; the setters do not check that startTime is at most
     * endTime, so the two values are stored as given.
     */
    public static class LatestPlanEntity {
        private long startTime;
        private long endTime;

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * countdownTime is a long; type is a String here, unlike the int type of TeacherNoticeEntity,
     * so this one is compared with equals rather than ==.
     */
    public static class CountdownNoticeEntity {
        private long countdownTime;
        private String icon;
        private String description;
        private String jumpUrl;
        private String type;

        public long getCountdownTime() {
            return countdownTime;
        }

        public void setCountdownTime(long countdownTime) {
            this.countdownTime = countdownTime;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Ranking row by energy: id, me flag, two name fields and an avatar, each set independently;
     * realName and name are separate, so setting one leaves the other null.
     */
    public static class RankStuEnergyEntity {
        private String id;
        private boolean me;
        private String realName;
        private String name;
        private String avatar;
        private int avatarDefault;
        /**
         * score is a String, so ordering must parse it first: sorted as text, "10" comes before
         * "9" because '1' is less than '9'.
         */
        private String score;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isMe() {
            return me;
        }

        public void setMe(boolean me) {
            this.me = me;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAvatarDefault(int avatarDefault) {
            this.avatarDefault = avatarDefault;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }

    /**
     * No setters or constructor, so text and icon can only be filled by reflection; an instance
     * created with new returns null from both getters.
     */
    public static class BlackboardHint {
        private String text;
        private String icon;

        public String getText() {
            return text;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * Read-only like BlackboardHint: isOpen and isUpdate read 0 and jumpUrl reads null unless
     * reflection filled them.
     */
    public static class GrowthTowns {
        private int isOpen;
        private int isUpdate;
        private String jumpUrl;

        public int getIsOpen() {
            return isOpen;
        }

        public int getIsUpdate() {
            return isUpdate;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }

    /**
     * One entry in the room's classLists: name, an int type, icon, background image, jump link and
     * an int isUpdate, all read-only from Java code since no setters exist.
     */
    public static class ClassList {
        private String name;
        private int type;
        private String icon;
        private String backImg;
        private String jumpUrl;
        /**
         * isUpdate is an int, as in ClassCalendarEntity, BadgeInfo and GrowthTowns, and reads 0
         * when nothing filled it.
         */
        private int isUpdate;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getIcon() {
            return icon;
        }

        public String getBackImg() {
            return backImg;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public int getIsUpdate() {
            return isUpdate;
        }
    }
}
