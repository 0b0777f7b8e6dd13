/*
 * Holds the data for an experience-class video session: URL strings, type codes, flags, path lists
 * and three nested value classes, all filled through setters and read through getters. The outer
 * class and each nested class implement Parcelable by hand, so an instance can be written to an
 * Android Parcel and rebuilt from it. writeToParcel and the matching Parcel constructor must
 * handle the same fields in the same order and with the same types. That order differs from the
 * order of the declarations. Android rebuilds each class through its CREATOR field.
 */
package com.evrirex.parentsmeeting.module.videoplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 体验课视频relution&&http bean
 */
public class LiveExperienceEntity implements Parcelable {

    /**
     * A field's place in the parcel is set by its slot in writeToParcel, not by where it is
     * declared here; expLiveType happens to be written first.
     */
    private int expLiveType;
    /**
     * Booleans such as preK are written as a byte 1 or 0 and read back as true for any nonzero
     * byte.
     */
    private boolean preK;
    /**
     * Written with writeStringList and rebuilt with createStringArrayList, so after unparcelling
     * it is an ArrayList whatever List type was set; a null list stays null.
     */
    private List<String> videoPaths;
    private String submitUnderStandUrl;

    private String examUrl;


    /**
     * Rebuilt element by element through LearnFeedBack.CREATOR.
     */
    private ArrayList<LearnFeedBack> learnFeedback;

    /**
     * Written with writeInt between halfBodyH5Url and visitTimeUrl; 0 when never set.
     */
    private int hbTime;

    public int getHbTime() {
        return hbTime;
    }

    public void setHbTime(int hbTime) {
        this.hbTime = hbTime;
    }

    private String visitTimeUrl;
    private String halfBodyH5Url;

    public String getVisitTimeUrl() {
        return visitTimeUrl;
    }

    public void setVisitTimeUrl(String visitTimeUrl) {
        this.visitTimeUrl = visitTimeUrl;
    }

    public String getHalfBodyH5Url() {
        return halfBodyH5Url;
    }

    public void setHalfBodyH5Url(String halfBodyH5Url) {
        this.halfBodyH5Url = halfBodyH5Url;
    }

    public int getExpLiveType() {
        return expLiveType;
    }

    public void setExpLiveType(int expLiveType) {
        this.expLiveType = expLiveType;
    }

    public boolean isPreK() {
        return preK;
    }

    public void setPreK(boolean preK) {
        this.preK = preK;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object; the
     * setters likewise keep the caller's reference without copying it.
     */
    public List<String> getVideoPaths() {
        return videoPaths;
    }

    public void setVideoPaths(List<String> videoPaths) {
        this.videoPaths = videoPaths;
    }

    public String getSubmitUnderStandUrl() {
        return submitUnderStandUrl;
    }

    public void setSubmitUnderStandUrl(String submitUnderStandUrl) {
        this.submitUnderStandUrl = submitUnderStandUrl;
    }

    public String getExamUrl() {
        return examUrl;
    }

    public void setExamUrl(String examUrl) {
        this.examUrl = examUrl;
    }


    public ArrayList<LearnFeedBack> getLearnFeedback() {
        return learnFeedback;
    }

    public void setLearnFeedback(ArrayList<LearnFeedBack> learnFeedback) {
        this.learnFeedback = learnFeedback;
    }

    /**
     * 推荐课程URL
     */
    private String recommendClassUrl;

    public String getRecommendClassUrl() {
        return recommendClassUrl;
    }

    public void setRecommendClassUrl(String recommendClassUrl) {
        this.recommendClassUrl = recommendClassUrl;
    }

    /**
     * 付费课程banner图
     */
    private String paidBannerInfoUrl;

    public String getPaidBannerInfoUrl() {
        return paidBannerInfoUrl;
    }

    public void setPaidBannerInfoUrl(String paidBannerInfoUrl) {
        this.paidBannerInfoUrl = paidBannerInfoUrl;
    }

    private String speechEvalSubmitUrl;// 评测提交的url
    private String submitCourseWareH5AnswerUseVoiceUrl;// h5 语音同传 提交结果

    public String getSpeechEvalSubmitUrl() {
        return speechEvalSubmitUrl;
    }

    public void setSpeechEvalSubmitUrl(String speechEvalSubmitUrl) {
        this.speechEvalSubmitUrl = speechEvalSubmitUrl;
    }

    public String getSubmitCourseWareH5AnswerUseVoiceUrl() {
        return submitCourseWareH5AnswerUseVoiceUrl;
    }

    public void setSubmitCourseWareH5AnswerUseVoiceUrl(String submitCourseWareH5AnswerUseVoiceUrl) {
        this.submitCourseWareH5AnswerUseVoiceUrl = submitCourseWareH5AnswerUseVoiceUrl;
    }

    private String interactUrl;
    private String subjectiveSubmitUrl;
    private String coursewareH5Url;
    /**
     * An int written right after coursewareH5Url; 0 when never set.
     */
    private int pattern;

    public String getInteractUrl() {
        return interactUrl;
    }

    public void setInteractUrl(String interactUrl) {
        this.interactUrl = interactUrl;
    }

    public String getSubjectiveSubmitUrl() {
        return subjectiveSubmitUrl;
    }

    public void setSubjectiveSubmitUrl(String subjectiveSubmitUrl) {
        this.subjectiveSubmitUrl = subjectiveSubmitUrl;
    }

    public String getCoursewareH5Url() {
        return coursewareH5Url;
    }

    public void setCoursewareH5Url(String coursewareH5Url) {
        this.coursewareH5Url = coursewareH5Url;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    /**
     * writeList records each element's type, so every element of event must be a value that Parcel
     * can write, or writing fails.
     */
    private List<VideoQuestionEntity> event;

    public List<VideoQuestionEntity> getEvent() {
        return event;
    }

    public void setEvent(List<VideoQuestionEntity> event) {
        this.event = event;
    }

    /**
     * Written with writeParcelable, which stores the class name so that readParcelable can find
     * LiveInfo.CREATOR; a null value comes back as null.
     */
    private LiveInfo liveInfo;

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    /**
     * liveType : 1
     * autoLive : {"startTime":1500738600000,"endTime":1500795600000,"nowTime":1500813932150}
     */


    private int liveType;
    private AutoLive autoLive;
    private String classId;
    /**
     * An int rather than a boolean, so it is written with writeInt and can hold values other than
     * 0 and 1.
     */
    private int isArts;
    /**
     * Stored and written apart from videoPaths, so setting one does not change the other.
     */
    private String videoPath;
    private List<String> hostPath;
    private String examPaperUrl;
    private String testPaperUrl;
    private String speechEvalUrl;
    private String getSubjectiveTestResultUrl;
    private String id;
    /**
     * Independent of AutoLive.termId; each is written by its own writeToParcel.
     */
    private String termId;
    private String liveId;
    /**
     * The declared ArrayList type matches what createStringArrayList returns, so no conversion is
     * needed on read.
     */
    private ArrayList<String> roomChatCfgServerList;
    private String expChatId;
    private String sex;
    /**
     * The last value in the parcel: a new field appended to writeToParcel must also be read after
     * this one in the constructor.
     */
    private boolean isNoviceGuide;

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public AutoLive getAutoLive() {
        return autoLive;
    }

    public void setAutoLive(AutoLive autoLive) {
        this.autoLive = autoLive;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }


    public int getIsArts() {
        return isArts;
    }

    public void setIsArts(int isArts) {
        this.isArts = isArts;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public List<String> getHostPath() {
        return hostPath;
    }

    public void setHostPath(List<String> hostPath) {
        this.hostPath = hostPath;
    }

    public String getExamPaperUrl() {
        return examPaperUrl;
    }

    public void setExamPaperUrl(String examPaperUrl) {
        this.examPaperUrl = examPaperUrl;
    }

    public String getTestPaperUrl() {
        return testPaperUrl;
    }

    public void setTestPaperUrl(String testPaperUrl) {
        this.testPaperUrl = testPaperUrl;
    }

    public String getSpeechEvalUrl() {
        return speechEvalUrl;
    }

    public void setSpeechEvalUrl(String speechEvalUrl) {
        this.speechEvalUrl = speechEvalUrl;
    }

    public String getGetSubjectiveTestResultUrl() {
        return getSubjectiveTestResultUrl;
    }

    public void setGetSubjectiveTestResultUrl(String getSubjectiveTestResultUrl) {
        this.getSubjectiveTestResultUrl = getSubjectiveTestResultUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setRoomChatCfgServerList(ArrayList<String> roomChatCfgServerList) {
        this.roomChatCfgServerList = roomChatCfgServerList;
    }

    public ArrayList<String> getRoomChatCfgServerList() {
        return roomChatCfgServerList;
    }

    public void setExpChatId(String expChatId) {
        this.expChatId = expChatId;
    }

    public String getExpChatId() {
        return expChatId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }


    public boolean isNoviceGuide() {
        return isNoviceGuide;
    }

    public void setNoviceGuide(boolean noviceGuide) {
        isNoviceGuide = noviceGuide;
    }

    private boolean isExpSciAi;

    public boolean isExpSciAi() {
        return isExpSciAi;
    }

    public void setExpSciAi(boolean expSciAi) {
        isExpSciAi = expSciAi;
    }

    /**
     * Written with writeParcelable and read with VideoSpeedEntity's class loader, which compiles
     * only because VideoSpeedEntity is itself Parcelable.
     */
    private VideoSpeedEntity sciAiEvent;

    public VideoSpeedEntity getSciAiEvent() {
        return sciAiEvent;
    }

    public void setSciAiEvent(VideoSpeedEntity sciAiEvent) {
        this.sciAiEvent = sciAiEvent;
    }


    /**
     * Written as a byte between submitUnderStandUrl and halfBodyH5Url; its getter keeps the get
     * prefix, to match setIsNewCourseWare.
     */
    private boolean isNewCourseWare;


    public boolean getIsNewCourseWare() {
        return isNewCourseWare;
    }

    public void setIsNewCourseWare(boolean isNewCourseWare) {
        this.isNewCourseWare = isNewCourseWare;
    }

    /**
     * liveTypeId is a String while liveType is an int; both are written, in separate slots.
     */
    private String liveTypeId;
    private int protocol;
    private String fileId;

    public String getLiveTypeId() {
        return liveTypeId;
    }

    public void setLiveTypeId(String liveTypeId) {
        this.liveTypeId = liveTypeId;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public static class LiveInfo implements Parcelable {
        /**
         * stime : 1535032800
         * etime : 1535036400
         * start_time : 1535032800
         * end_time : 1535036400
         */

        private Long stime;
        private Long etime;
        /**
         * In the sample above these strings hold the same numbers as stime and etime, but nothing
         * here keeps the two pairs in step.
         */
        private String start_time;
        private String end_time;

        private String teacherId;

        public String getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        /**
         * Returns a boxed Long that may be null, so unboxing it to a long throws
         * NullPointerException when no time was set.
         */
        public Long getStime() {
            return stime;
        }

        public void setStime(Long stime) {
            this.stime = stime;
        }

        public Long getEtime() {
            return etime;
        }

        public void setEtime(Long etime) {
            this.etime = etime;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue tags each Long with its type, so a null stime or etime is written and
            // read back as null, which writeLong could not do.
            dest.writeValue(this.stime);
            dest.writeValue(this.etime);
            dest.writeString(this.start_time);
            dest.writeString(this.end_time);
            dest.writeString(this.teacherId);
        }

        /**
         * Lets callers build a LiveInfo and fill it through setters; the Parcel constructor serves
         * only unparcelling.
         */
        public LiveInfo() {
        }

        protected LiveInfo(Parcel in) {
            // The cast to Long holds because writeToParcel wrote this slot with writeValue of a
            // Long.
            this.stime = (Long) in.readValue(Long.class.getClassLoader());
            this.etime = (Long) in.readValue(Long.class.getClassLoader());
            this.start_time = in.readString();
            this.end_time = in.readString();
            this.teacherId = in.readString();
        }

        /**
         * Android finds this public static field by name to rebuild LiveInfo objects; newArray
         * sizes arrays for typed-array reads.
         */
        public static final Creator<LiveInfo> CREATOR = new Creator<LiveInfo>() {
            @Override
            public LiveInfo createFromParcel(Parcel source) {
                return new LiveInfo(source);
            }

            @Override
            public LiveInfo[] newArray(int size) {
                return new LiveInfo[size];
            }
        };
    }

    /**
     * Holds three nullable Long times and grade, term and subject ids, written as the three Longs
     * and then the three strings.
     */
    public static class AutoLive implements Parcelable {
        /**
         * startTime : 1500738600000
         * endTime : 1500795600000
         * nowTime : 1500813932150
         */

        private Long startTime;
        /**
         * In the sample, nowTime is larger than endTime, so nothing here assumes nowTime lies
         * between startTime and endTime.
         */
        private Long endTime;
        private Long nowTime;
        /**
         * gradId : 14
         * subjectId : 3
         */

        private String gradId;
        private String termId;
        private String subjectId;

        public String getGradId() {
            return gradId;
        }

        public void setGradId(String gradId) {
            this.gradId = gradId;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        /**
         * Boxed and possibly null, so arithmetic on it needs a null check first.
         */
        public Long getStartTime() {
            return startTime;
        }

        public void setStartTime(Long startTime) {
            this.startTime = startTime;
        }

        public Long getEndTime() {
            return endTime;
        }

        public void setEndTime(Long endTime) {
            this.endTime = endTime;
        }

        public Long getNowTime() {
            return nowTime;
        }

        public void setNowTime(Long nowTime) {
            this.nowTime = nowTime;
        }

        public String getTermId() {
            return termId;
        }

        public void setTermId(String termId) {
            this.termId = termId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue keeps nulls for the three Longs; the constructor below reads them back in
            // this same order.
            dest.writeValue(this.startTime);
            dest.writeValue(this.endTime);
            dest.writeValue(this.nowTime);
            dest.writeString(this.gradId);
            // AutoLive carries its own termId, written between gradId and subjectId.
            dest.writeString(this.termId);
            dest.writeString(this.subjectId);
        }

        public AutoLive() {
        }

        protected AutoLive(Parcel in) {
            this.startTime = (Long) in.readValue(Long.class.getClassLoader());
            this.endTime = (Long) in.readValue(Long.class.getClassLoader());
            this.nowTime = (Long) in.readValue(Long.class.getClassLoader());
            this.gradId = in.readString();
            this.termId = in.readString();
            this.subjectId = in.readString();
        }

        public static final Parcelable.Creator<AutoLive> CREATOR = new Parcelable.Creator<AutoLive>() {
            @Override
            public AutoLive createFromParcel(Parcel source) {
                return new AutoLive(source);
            }

            @Override
            public AutoLive[] newArray(int size) {
                return new AutoLive[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format. Values are read back by position only, so inserting,
        // removing or retyping a line needs the same change at the same place in the Parcel
        // constructor. Otherwise every later field is read from the wrong bytes.
        dest.writeInt(this.expLiveType);
        dest.writeInt(this.liveType);
        dest.writeString(this.termId);
        dest.writeString(this.liveId);
        dest.writeList(this.event);
        // Nested Parcelables are written with their class name and the caller's flags.
        dest.writeParcelable(this.autoLive, flags);
        dest.writeString(this.speechEvalSubmitUrl);
        dest.writeString(this.submitCourseWareH5AnswerUseVoiceUrl);
        dest.writeString(this.interactUrl);
        dest.writeString(this.subjectiveSubmitUrl);
        dest.writeString(this.coursewareH5Url);
        dest.writeInt(this.pattern);
        dest.writeByte(this.isExpSciAi ? (byte) 1 : (byte) 0);
        dest.writeString(this.paidBannerInfoUrl);
        dest.writeString(this.recommendClassUrl);
        // A null learnFeedback comes back null from createTypedArrayList.
        dest.writeTypedList(this.learnFeedback);
        dest.writeParcelable(this.sciAiEvent, flags);
        dest.writeString(this.examUrl);
        dest.writeString(this.submitUnderStandUrl);
        dest.writeByte(this.isNewCourseWare ? (byte) 1 : (byte) 0);
        dest.writeString(this.halfBodyH5Url);
        dest.writeInt(this.hbTime);
        dest.writeString(this.visitTimeUrl);
        dest.writeString(this.liveTypeId);
        dest.writeInt(this.protocol);
        dest.writeString(this.fileId);
        dest.writeStringList(this.videoPaths);
        dest.writeByte(this.preK ? (byte) 1 : (byte) 0);
        dest.writeString(this.classId);
        dest.writeParcelable(this.liveInfo, flags);
        dest.writeInt(this.isArts);
        dest.writeString(this.videoPath);
        dest.writeStringList(this.hostPath);
        dest.writeString(this.examPaperUrl);
        dest.writeString(this.testPaperUrl);
        dest.writeString(this.speechEvalUrl);
        dest.writeString(this.getSubjectiveTestResultUrl);
        dest.writeString(this.id);
        // A null list is written as a negative count, which createStringArrayList turns back into
        // null.
        dest.writeStringList(this.roomChatCfgServerList);
        dest.writeString(this.expChatId);
        dest.writeString(this.sex);
        dest.writeByte(this.isNoviceGuide ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every field at its default: null references, 0 for ints and false for booleans.
     */
    public LiveExperienceEntity() {
    }

    protected LiveExperienceEntity(Parcel in) {
        this.expLiveType = in.readInt();
        this.liveType = in.readInt();
        this.termId = in.readString();
        this.liveId = in.readString();
        // The list is allocated before readList fills it, so event is never null after
        // unparcelling; a null list written on the other side comes back empty.
        this.event = new ArrayList<VideoQuestionEntity>();
        in.readList(this.event, VideoQuestionEntity.class.getClassLoader());
        this.autoLive = in.readParcelable(AutoLive.class.getClassLoader());
        this.speechEvalSubmitUrl = in.readString();
        this.submitCourseWareH5AnswerUseVoiceUrl = in.readString();
        this.interactUrl = in.readString();
        this.subjectiveSubmitUrl = in.readString();
        this.coursewareH5Url = in.readString();
        this.pattern = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        this.isExpSciAi = in.readByte() != 0;
        this.paidBannerInfoUrl = in.readString();
        this.recommendClassUrl = in.readString();
        // Needs LearnFeedBack.CREATOR rather than a class loader, because writeTypedList writes
        // the elements without class names.
        this.learnFeedback = in.createTypedArrayList(LearnFeedBack.CREATOR);
        this.sciAiEvent = in.readParcelable(VideoSpeedEntity.class.getClassLoader());
        this.examUrl = in.readString();
        this.submitUnderStandUrl = in.readString();
        this.isNewCourseWare = in.readByte() != 0;
        this.halfBodyH5Url = in.readString();
        this.hbTime = in.readInt();
        this.visitTimeUrl = in.readString();
        this.liveTypeId = in.readString();
        this.protocol = in.readInt();
        this.fileId = in.readString();
        // An ArrayList even if another List type was set before parcelling.
        this.videoPaths = in.createStringArrayList();
        this.preK = in.readByte() != 0;
        this.classId = in.readString();
        // readParcelable uses the class name stored by writeParcelable to pick LiveInfo.CREATOR;
        // the loader passed here must be able to load that class.
        this.liveInfo = in.readParcelable(LiveInfo.class.getClassLoader());
        this.isArts = in.readInt();
        this.videoPath = in.readString();
        this.hostPath = in.createStringArrayList();
        this.examPaperUrl = in.readString();
        this.testPaperUrl = in.readString();
        this.speechEvalUrl = in.readString();
        this.getSubjectiveTestResultUrl = in.readString();
        this.id = in.readString();
        this.roomChatCfgServerList = in.createStringArrayList();
        this.expChatId = in.readString();
        this.sex = in.readString();
        this.isNoviceGuide = in.readByte() != 0;
    }

    /**
     * Android rebuilds instances through this field by name; createFromParcel hands off to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<LiveExperienceEntity> CREATOR = new Parcelable.Creator<LiveExperienceEntity>() {
        @Override
        public LiveExperienceEntity createFromParcel(Parcel source) {
            return new LiveExperienceEntity(source);
        }

        @Override
        public LiveExperienceEntity[] newArray(int size) {
            return new LiveExperienceEntity[size];
        }
    };

    /**
     * One feedback question: option labels keyed by string, a title, the key of the preselected
     * option and an id. In the sample, defaultOption "2" is one of the option keys "0" to "2".
     */
    public static class LearnFeedBack implements Parcelable {
        public HashMap<String, String> getOptions() {
            return options;
        }

        public void setOptions(HashMap<String, String> options) {
            this.options = options;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDefaultOption() {
            return defaultOption;
        }

        public void setDefaultOption(String defaultOption) {
            this.defaultOption = defaultOption;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * options : {"0":"不喜欢","1":"一般","2":"喜欢"}
         * title : 对本次课的满意度
         * defaultOption : 2
         * id : 1
         */

        private HashMap<String, String> options;
        private String title;
        private String defaultOption;
        private String id;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The HashMap goes through Java serialization as one serialized object rather than
            // entry by entry.
            dest.writeSerializable(this.options);
            dest.writeString(this.title);
            dest.writeString(this.defaultOption);
            dest.writeString(this.id);
        }

        public LearnFeedBack() {
        }

        protected LearnFeedBack(Parcel in) {
            // The cast to HashMap<String, String> holds because writeToParcel stored that map in
            // this slot; a null map comes back null.
            this.options = (HashMap<String, String>) in.readSerializable();
            this.title = in.readString();
            this.defaultOption = in.readString();
            this.id = in.readString();
        }

        /**
         * The outer class's createTypedArrayList also uses this creator to rebuild each list
         * element.
         */
        public static final Creator<LearnFeedBack> CREATOR = new Creator<LearnFeedBack>() {
            @Override
            public LearnFeedBack createFromParcel(Parcel source) {
                return new LearnFeedBack(source);
            }

            @Override
            public LearnFeedBack[] newArray(int size) {
                return new LearnFeedBack[size];
            }
        };
    }
}
