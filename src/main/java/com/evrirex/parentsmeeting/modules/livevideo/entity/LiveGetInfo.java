/*
 * Holds everything the live room learns at start-up from its info call: plan, student, teacher,
 * stream addresses, times, feature flags and per-plugin configuration. Apart from a few derived
 * checks it is a plain holder, and each field is read back exactly as its setter stored it. Layout
 * checks such as isHalfBodyLive and isNewRecordBack are computed from pattern through
 * LivePatterns. The plugin map answers lookups by module id. Nested classes hold the student's
 * class data, the main teacher, live status, streak titles, bullet-comment resources and
 * courseware keys.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import com.evrirex.base.live.framework.live.constant.LivePatterns;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间初始化信息（getInfo 接口）：计划、学生、老师、流地址及各插件的配置
 */
public class LiveGetInfo {
    /**
     * Fixed at construction, so each instance stays tied to the LiveTopic given to the
     * constructor. There is no setter for it.
     */
    private final LiveTopic liveTopic;
    /** 进入接口的原样数据，运营 H5 页面拿去初始化 */
    private JSONObject transmissionData;
    /** 插件配置接口（initModule）的原样数据 */
    private JSONObject liveModuleConfig;
    /** 大班直播小学 */
    private boolean bigLivePrimarySchool;
    /** 学生在直播间里的金币数（送礼物后更新） */
    private int goldCount;
    /**
     * A stored flag set through setHalfBodyUI. isHalfBodyLive below derives its answer from
     * pattern instead, and nothing here keeps the two in step.
     */
    private boolean halfBodyUI;
    /**
     * Kept separately from isRecordedLiveType, which checks pattern against two recorded-live
     * constants. A caller must know which of the two sources it wants.
     */
    private boolean recordedLive;
    /**
     * Its own flag. isTripleGroupClass compares pattern with one constant and never reads it.
     */
    private boolean groupClass;
    private boolean needPk;
    /** irc 通道代替 tcp */
    private boolean ircReplaceTcp;
    /** 直播计划id */
    private String id;
    /** 学生id */
    private String stuId;
    /** 学生课程id */
    private String stuCouId;
    /**
     * These student names and image paths are copies set by whoever fills this object. Nothing
     * here reads LiveAppUserInfo, so they can differ from the app profile.
     */
    private String stuName;
    private String stuImg;
    /**
     * A string here, unlike the int sex code in LiveAppUserInfo, so the two are not directly
     * comparable.
     */
    private String stuSex;
    private String uname;
    private String nickname;
    private String en_name;
    private String headImgPath;
    private String standLiveName;
    /** 学生的irc昵称 */
    private String ircNick;
    private String psId;
    /** 直播名称 */
    private String name;
    /** 模式 in-class 主讲 / in-training 辅导 */
    private String mode;
    /** 教室形态 */
    private int pattern;
    /** 业务id */
    public int bizId;
    /**
     * liveType is an int code, while liveTypeId is a separate string. Neither is derived from the
     * other.
     */
    private int liveType;
    private String liveTypeId;
    private int skinType;
    /**
     * isArts and isEnglish are int codes, whereas smallEnglish is a boolean whose getter is named
     * getSmallEnglish rather than isSmallEnglish.
     */
    private int isArts;
    private int isEnglish;
    private boolean smallEnglish;
    /**
     * grade is a single int, gradeIds a string and gradeNames an array. No parsing links them in
     * this class.
     */
    private int grade;
    private String gradeIds;
    /**
     * The arrays are stored and returned by reference. A caller editing a returned array edits the
     * very array this object holds.
     */
    private String[] gradeNames;
    private String[] subjectIds;
    private String[] subjectNames;
    private String educationStage;
    /**
     * These flat teacher fields are separate from the nested MainTeacherInfo, and setting one set
     * leaves the other unchanged.
     */
    private String teacherId;
    private String teacherName;
    private String teacherIMG;
    private String mainTeacherId;
    private String channelname;
    private String studentChannelname;
    /**
     * rtmpUrl holds one address and rtmpUrls an array. Setting either leaves the other unchanged.
     */
    private String rtmpUrl;
    private String[] rtmpUrls;
    private String skeyPlayT;
    private String skeyPlayF;
    /**
     * The accessors keep the field spellings, as in getMainTeacherVieo and
     * getCourselorTeacherVideoSD, so searches must use these exact names.
     */
    private String mainTeacherVieo;
    private String mainTeacherVideoSD;
    private String counselorTeacherVideo;
    private String courselorTeacherVideoSD;
    /** 开始时间（秒） */
    private long sTime;
    /** 结束时间（秒） */
    private long eTime;
    /** 服务器当前时间（秒） */
    private long nowTime;
    private long sysTimeOffset;
    /** 创建时间 SystemClock.elapsedRealtime */
    private long creatTime;
    private long leftTime;
    private long playProgress;
    private int operation;
    private int classLiveType;
    private int planSort;
    private int stuNumLevel;
    private int creatorId;
    private int continueSupport;
    private int fakeScore;
    private int minToFakeScore;
    private int maxToFakeScore;
    private int livePreviewEnable;
    private int inspectStyleSwitch;
    private int videoContentMode;
    private int userType;
    private int streamTimes;
    /**
     * Both values are kept as strings, so callers compare text rather than test a boolean.
     */
    private String isAllowTeamPk;
    private String is_show_ranks;
    private String notice;
    private String outlineId;
    private String testPaperUrl;
    /**
     * These three url strings share their names with the keys DispatcherHttpResponseParser reads
     * from configs.urls for playback.
     */
    private String initModuleUrl;
    private String getChatRecordUrl;
    private String getMetadataUrl;
    private String subjectiveItem2AIUrl;
    /**
     * ircRoomsJson keeps raw text and ircRoomList a parsed list. Each has its own setter and
     * neither updates the other. The playback parser likewise passes its rooms array on as JSON
     * text.
     */
    private String ircRoomsJson;
    private List<String> ircRoomList;
    /**
     * 18 and 20 are what callers get when these setters are never called.
     */
    private int iconHeightInfo = 18;
    private int rankIconHeight = 20;
    /**
     * These booleans start false and change only through their setters. None is derived from
     * pattern.
     */
    private boolean bigLive;
    private boolean smoothMode;
    private boolean fullScreenMode;
    private boolean has1v6Pk;
    private boolean medalEnable;
    private boolean initCmpl;
    private boolean allowLinkMic;
    private boolean blockChinese;
    private boolean local;
    private boolean oldPlayBack;
    /**
     * Set only through its setter. isClassEnd computes its own answer from eTime and nowTime and
     * never reads this flag.
     */
    private boolean finishCourse;
    private boolean audit;
    /**
     * The nested config objects here start null, so readers must check them before use.
     */
    private RtcConfigEngity rtcConfig;
    private VideoConfigEntity videoConfigEntity;
    private RecordStandliveEntity recordStandliveEntity;
    private SubGroupEntity subGroupEntity;
    /**
     * Starts as an empty StudentLiveInfoEntity rather than null. getStudentLiveInfo stays non-null
     * unless a caller passes null to the setter.
     */
    private StudentLiveInfoEntity studentLiveInfo = new StudentLiveInfoEntity();
    private MainTeacherInfo mainTeacherInfo;
    /**
     * Also created up front, so its ints read 0 and its flags false until filled.
     */
    private LiveStatus liveStatus = new LiveStatus();
    private Xeslide xeslide;
    private String interruptConf;
    private DanmuOtherConf danmuOtherConf;
    private List<CorrentConfig> correntConfigs;
    private List<DanmuConfig> danmuConfigs;
    /**
     * eliminationMap and the two config lists stay null until set. Unlike studentLiveInfo, they
     * have no default instance.
     */
    private HashMap<Integer, Long> eliminationMap;
    /**
     * Keyed by moduleId. It is filled only through addLivePlugin and read by the three plugin
     * lookups further down.
     */
    private Map<Integer, LivePlugin> livePluginMap = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getStuImg() {
        return stuImg;
    }

    public void setStuImg(String stuImg) {
        this.stuImg = stuImg;
    }

    public String getStuSex() {
        return stuSex;
    }

    public void setStuSex(String stuSex) {
        this.stuSex = stuSex;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public String getHeadImgPath() {
        return headImgPath;
    }

    public void setHeadImgPath(String headImgPath) {
        this.headImgPath = headImgPath;
    }

    public String getStandLiveName() {
        return standLiveName;
    }

    public void setStandLiveName(String standLiveName) {
        this.standLiveName = standLiveName;
    }

    public String getIrcNick() {
        return ircNick;
    }

    public void setIrcNick(String ircNick) {
        this.ircNick = ircNick;
    }

    public String getPsId() {
        return psId;
    }

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    /**
     * bizId is public, so a direct write to the field and setBizId change the same value.
     */
    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getLiveTypeId() {
        return liveTypeId;
    }

    public void setLiveTypeId(String liveTypeId) {
        this.liveTypeId = liveTypeId;
    }

    public int getSkinType() {
        return skinType;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public int getIsArts() {
        return isArts;
    }

    public void setIsArts(int isArts) {
        this.isArts = isArts;
    }

    public int getIsEnglish() {
        return isEnglish;
    }

    public void setIsEnglish(int isEnglish) {
        this.isEnglish = isEnglish;
    }

    public boolean getSmallEnglish() {
        return smallEnglish;
    }

    public void setSmallEnglish(boolean smallEnglish) {
        this.smallEnglish = smallEnglish;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getGradeIds() {
        return gradeIds;
    }

    public void setGradeIds(String gradeIds) {
        this.gradeIds = gradeIds;
    }

    public String[] getGradeNames() {
        return gradeNames;
    }

    public void setGradeNames(String[] gradeNames) {
        this.gradeNames = gradeNames;
    }

    public String[] getSubjectIds() {
        return subjectIds;
    }

    public void setSubjectIds(String[] subjectIds) {
        this.subjectIds = subjectIds;
    }

    public String[] getSubjectNames() {
        return subjectNames;
    }

    public void setSubjectNames(String[] subjectNames) {
        this.subjectNames = subjectNames;
    }

    public String getEducationStage() {
        return educationStage;
    }

    public void setEducationStage(String educationStage) {
        this.educationStage = educationStage;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherIMG() {
        return teacherIMG;
    }

    public void setTeacherIMG(String teacherIMG) {
        this.teacherIMG = teacherIMG;
    }

    public String getMainTeacherId() {
        return mainTeacherId;
    }

    public void setMainTeacherId(String mainTeacherId) {
        this.mainTeacherId = mainTeacherId;
    }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public String getStudentChannelname() {
        return studentChannelname;
    }

    public void setStudentChannelname(String studentChannelname) {
        this.studentChannelname = studentChannelname;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public String[] getRtmpUrls() {
        return rtmpUrls;
    }

    public void setRtmpUrls(String[] rtmpUrls) {
        this.rtmpUrls = rtmpUrls;
    }

    public String getSkeyPlayT() {
        return skeyPlayT;
    }

    public void setSkeyPlayT(String skeyPlayT) {
        this.skeyPlayT = skeyPlayT;
    }

    public String getSkeyPlayF() {
        return skeyPlayF;
    }

    public void setSkeyPlayF(String skeyPlayF) {
        this.skeyPlayF = skeyPlayF;
    }

    public String getMainTeacherVieo() {
        return mainTeacherVieo;
    }

    public void setMainTeacherVieo(String mainTeacherVieo) {
        this.mainTeacherVieo = mainTeacherVieo;
    }

    public String getMainTeacherVideoSD() {
        return mainTeacherVideoSD;
    }

    public void setMainTeacherVideoSD(String mainTeacherVideoSD) {
        this.mainTeacherVideoSD = mainTeacherVideoSD;
    }

    public String getCounselorTeacherVideo() {
        return counselorTeacherVideo;
    }

    public void setCounselorTeacherVideo(String counselorTeacherVideo) {
        this.counselorTeacherVideo = counselorTeacherVideo;
    }

    public String getCourselorTeacherVideoSD() {
        return courselorTeacherVideoSD;
    }

    public void setCourselorTeacherVideoSD(String courselorTeacherVideoSD) {
        this.courselorTeacherVideoSD = courselorTeacherVideoSD;
    }

    /**
     * The accessor names follow the field spellings sTime and eTime, giving getsTime and geteTime.
     */
    public long getsTime() {
        return sTime;
    }

    public void setsTime(long sTime) {
        this.sTime = sTime;
    }

    public long geteTime() {
        return eTime;
    }

    public void seteTime(long eTime) {
        this.eTime = eTime;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    /**
     * 进入时已过下课时间
     */
    public boolean isClassEnd() {
        // Needs a positive end time: eTime 0 gives false whatever nowTime is. eTime 5000 with
        // nowTime 5000 gives true, and with nowTime 4999 gives false. Both values are in seconds,
        // so no conversion is done.
        return eTime > 0 && nowTime >= eTime;
    }

    /**
     * 小组课走 1v2 的 RTC SDK（事件数据里的 use1v2Sdk 为 1）
     */
    private boolean use1v2Sdk;

    public boolean isUse1v2Sdk() {
        return use1v2Sdk;
    }

    public void setUse1v2Sdk(boolean use1v2Sdk) {
        this.use1v2Sdk = use1v2Sdk;
    }

    public long getSysTimeOffset() {
        return sysTimeOffset;
    }

    public void setSysTimeOffset(long sysTimeOffset) {
        this.sysTimeOffset = sysTimeOffset;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public long getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(long playProgress) {
        this.playProgress = playProgress;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getClassLiveType() {
        return classLiveType;
    }

    public void setClassLiveType(int classLiveType) {
        this.classLiveType = classLiveType;
    }

    public int getPlanSort() {
        return planSort;
    }

    public void setPlanSort(int planSort) {
        this.planSort = planSort;
    }

    public int getStuNumLevel() {
        return stuNumLevel;
    }

    public void setStuNumLevel(int stuNumLevel) {
        this.stuNumLevel = stuNumLevel;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public int getContinueSupport() {
        return continueSupport;
    }

    public void setContinueSupport(int continueSupport) {
        this.continueSupport = continueSupport;
    }

    public int getFakeScore() {
        return fakeScore;
    }

    public void setFakeScore(int fakeScore) {
        this.fakeScore = fakeScore;
    }

    public int getMinToFakeScore() {
        return minToFakeScore;
    }

    public void setMinToFakeScore(int minToFakeScore) {
        this.minToFakeScore = minToFakeScore;
    }

    public int getMaxToFakeScore() {
        return maxToFakeScore;
    }

    public void setMaxToFakeScore(int maxToFakeScore) {
        this.maxToFakeScore = maxToFakeScore;
    }

    public int getLivePreviewEnable() {
        return livePreviewEnable;
    }

    public void setLivePreviewEnable(int livePreviewEnable) {
        this.livePreviewEnable = livePreviewEnable;
    }

    public int getInspectStyleSwitch() {
        return inspectStyleSwitch;
    }

    public void setInspectStyleSwitch(int inspectStyleSwitch) {
        this.inspectStyleSwitch = inspectStyleSwitch;
    }

    public int getVideoContentMode() {
        return videoContentMode;
    }

    public void setVideoContentMode(int videoContentMode) {
        this.videoContentMode = videoContentMode;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getStreamTimes() {
        return streamTimes;
    }

    public void setStreamTimes(int streamTimes) {
        this.streamTimes = streamTimes;
    }

    public String getIsAllowTeamPk() {
        return isAllowTeamPk;
    }

    public void setIsAllowTeamPk(String isAllowTeamPk) {
        this.isAllowTeamPk = isAllowTeamPk;
    }

    public String getIs_show_ranks() {
        return is_show_ranks;
    }

    public void setIs_show_ranks(String is_show_ranks) {
        this.is_show_ranks = is_show_ranks;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getOutlineId() {
        return outlineId;
    }

    public void setOutlineId(String outlineId) {
        this.outlineId = outlineId;
    }

    public String getTestPaperUrl() {
        return testPaperUrl;
    }

    public void setTestPaperUrl(String testPaperUrl) {
        this.testPaperUrl = testPaperUrl;
    }

    public String getInitModuleUrl() {
        return initModuleUrl;
    }

    public void setInitModuleUrl(String initModuleUrl) {
        this.initModuleUrl = initModuleUrl;
    }

    public String getGetChatRecordUrl() {
        return getChatRecordUrl;
    }

    public void setGetChatRecordUrl(String getChatRecordUrl) {
        this.getChatRecordUrl = getChatRecordUrl;
    }

    public String getGetMetadataUrl() {
        return getMetadataUrl;
    }

    public void setGetMetadataUrl(String getMetadataUrl) {
        this.getMetadataUrl = getMetadataUrl;
    }

    public String getSubjectiveItem2AIUrl() {
        return subjectiveItem2AIUrl;
    }

    public void setSubjectiveItem2AIUrl(String subjectiveItem2AIUrl) {
        this.subjectiveItem2AIUrl = subjectiveItem2AIUrl;
    }

    public String getIrcRoomsJson() {
        return ircRoomsJson;
    }

    public void setIrcRoomsJson(String ircRoomsJson) {
        this.ircRoomsJson = ircRoomsJson;
    }

    /**
     * Returns the held list itself, or null if it was never set.
     */
    public List<String> getIrcRoomList() {
        return ircRoomList;
    }

    public void setIrcRoomList(List<String> ircRoomList) {
        this.ircRoomList = ircRoomList;
    }

    public int getIconHeightInfo() {
        return iconHeightInfo;
    }

    public void setIconHeightInfo(int iconHeightInfo) {
        this.iconHeightInfo = iconHeightInfo;
    }

    public int getRankIconHeight() {
        return rankIconHeight;
    }

    public void setRankIconHeight(int rankIconHeight) {
        this.rankIconHeight = rankIconHeight;
    }

    public boolean isBigLive() {
        return bigLive;
    }

    public void setBigLive(boolean bigLive) {
        this.bigLive = bigLive;
    }

    public boolean isSmoothMode() {
        return smoothMode;
    }

    public void setSmoothMode(boolean smoothMode) {
        this.smoothMode = smoothMode;
    }

    public boolean isFullScreenMode() {
        return fullScreenMode;
    }

    public void setFullScreenMode(boolean fullScreenMode) {
        this.fullScreenMode = fullScreenMode;
    }

    public boolean isHas1v6Pk() {
        return has1v6Pk;
    }

    public void setHas1v6Pk(boolean has1v6Pk) {
        this.has1v6Pk = has1v6Pk;
    }

    public boolean isMedalEnable() {
        return medalEnable;
    }

    public void setMedalEnable(boolean medalEnable) {
        this.medalEnable = medalEnable;
    }

    public boolean isInitCmpl() {
        return initCmpl;
    }

    public void setInitCmpl(boolean initCmpl) {
        this.initCmpl = initCmpl;
    }

    public boolean isAllowLinkMic() {
        return allowLinkMic;
    }

    public void setAllowLinkMic(boolean allowLinkMic) {
        this.allowLinkMic = allowLinkMic;
    }

    public boolean getBlockChinese() {
        return blockChinese;
    }

    public void setBlockChinese(boolean blockChinese) {
        this.blockChinese = blockChinese;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isOldPlayBack() {
        return oldPlayBack;
    }

    public void setOldPlayBack(boolean oldPlayBack) {
        this.oldPlayBack = oldPlayBack;
    }

    public boolean isFinishCourse() {
        return finishCourse;
    }

    public void setFinishCourse(boolean finishCourse) {
        this.finishCourse = finishCourse;
    }

    public boolean isAudit() {
        return audit;
    }

    public void setAudit(boolean audit) {
        this.audit = audit;
    }

    public RtcConfigEngity getRtcConfig() {
        return rtcConfig;
    }

    public void setRtcConfig(RtcConfigEngity rtcConfig) {
        this.rtcConfig = rtcConfig;
    }

    public VideoConfigEntity getVideoConfigEntity() {
        return videoConfigEntity;
    }

    public void setVideoConfigEntity(VideoConfigEntity videoConfigEntity) {
        this.videoConfigEntity = videoConfigEntity;
    }

    public RecordStandliveEntity getRecordStandliveEntity() {
        return recordStandliveEntity;
    }

    public void setRecordStandliveEntity(RecordStandliveEntity recordStandliveEntity) {
        this.recordStandliveEntity = recordStandliveEntity;
    }

    public SubGroupEntity getSubGroupEntity() {
        return subGroupEntity;
    }

    public void setSubGroupEntity(SubGroupEntity subGroupEntity) {
        this.subGroupEntity = subGroupEntity;
    }

    public StudentLiveInfoEntity getStudentLiveInfo() {
        return studentLiveInfo;
    }

    public void setStudentLiveInfo(StudentLiveInfoEntity studentLiveInfo) {
        this.studentLiveInfo = studentLiveInfo;
    }

    /**
     * May be null, since no default MainTeacherInfo is created.
     */
    public MainTeacherInfo getMainTeacherInfo() {
        return mainTeacherInfo;
    }

    public void setMainTeacherInfo(MainTeacherInfo mainTeacherInfo) {
        this.mainTeacherInfo = mainTeacherInfo;
    }

    public LiveStatus getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(LiveStatus liveStatus) {
        this.liveStatus = liveStatus;
    }

    public Xeslide getXeslide() {
        return xeslide;
    }

    public void setXeslide(Xeslide xeslide) {
        this.xeslide = xeslide;
    }

    public String getInterruptConf() {
        return interruptConf;
    }

    public void setInterruptConf(String interruptConf) {
        this.interruptConf = interruptConf;
    }

    public DanmuOtherConf getDanmuOtherConf() {
        return danmuOtherConf;
    }

    public void setDanmuOtherConf(DanmuOtherConf danmuOtherConf) {
        this.danmuOtherConf = danmuOtherConf;
    }

    public List<CorrentConfig> getCorrentConfigs() {
        return correntConfigs;
    }

    public void setCorrentConfigs(List<CorrentConfig> correntConfigs) {
        this.correntConfigs = correntConfigs;
    }

    public List<DanmuConfig> getDanmuConfigs() {
        return danmuConfigs;
    }

    public void setDanmuConfigs(List<DanmuConfig> danmuConfigs) {
        this.danmuConfigs = danmuConfigs;
    }

    /**
     * Typed as HashMap rather than Map, so the setter only accepts a HashMap.
     */
    public HashMap<Integer, Long> getEliminationMap() {
        return eliminationMap;
    }

    public void setEliminationMap(HashMap<Integer, Long> eliminationMap) {
        this.eliminationMap = eliminationMap;
    }

    /**
     * Every other field starts at its declared default: an empty plugin map, an empty student info
     * and live status, and icon heights of 18 and 20.
     */
    public LiveGetInfo(LiveTopic liveTopic) {
        this.liveTopic = liveTopic;
    }

    public LiveTopic getLiveTopic() {
        return liveTopic;
    }

    /**
     * 插件配置，按插件 id；没有这个插件时给一个空的插件
     */
    public LivePlugin getLivePluginByModuleId(int moduleId) {
        // A miss builds a fresh LivePlugin with the requested moduleId and an empty property map
        // but does not store it. Each miss therefore returns a new object, and edits to it are
        // lost. isMoudleAllowed still reports false for that id.
        LivePlugin livePlugin = livePluginMap.get(moduleId);
        if (livePlugin == null) {
            livePlugin = new LivePlugin();
            livePlugin.moduleId = moduleId;
            livePlugin.properties = new HashMap<>();
        }
        return livePlugin;
    }

    public void addLivePlugin(LivePlugin livePlugin) {
        // A plugin whose moduleId is already present replaces the earlier one. A null argument
        // throws when its moduleId is read.
        livePluginMap.put(livePlugin.moduleId, livePlugin);
    }

    /**
     * 插件的一个属性，没有时为 null
     */
    public String getProperties(int moduleId, String key) {
        // Unlike getLivePluginByModuleId, this builds no fallback: a missing plugin, a null
        // property map or a missing key each give null.
        LivePlugin livePlugin = livePluginMap.get(moduleId);
        if (livePlugin == null || livePlugin.properties == null) {
            return null;
        }
        return livePlugin.properties.get(key);
    }

    /**
     * 插件下发了且允许使用
     */
    public boolean isMoudleAllowed(int moduleId) {
        LivePlugin livePlugin = livePluginMap.get(moduleId);
        // True only when the plugin was added and its isAllowed flag is set. An id that was never
        // added gives false.
        return livePlugin != null && livePlugin.isAllowed;
    }

    public boolean isHalfBodyLive() {
        // The same test as the static overload below, applied to this object's pattern.
        return LivePatterns.isHalfBodyLive(pattern);
    }

    /**
     * The static form lets callers test a pattern value without holding a LiveGetInfo.
     */
    public static boolean isHalfBodyLive(int pattern) {
        return LivePatterns.isHalfBodyLive(pattern);
    }

    public boolean isVerticalLive() {
        return LivePatterns.isVerticalLive(pattern);
    }

    public boolean isNewRecordLive() {
        return LivePatterns.isRecord(pattern);
    }

    public boolean isNewRecordBack() {
        return isNewRecordBack(pattern);
    }

    /** 新录播回放的类型 */
    public static boolean isNewRecordBack(int pattern) {
        // Matches exactly two pattern constants, and any other pattern gives false.
        return pattern == LivePatterns.NEW_RECORD_SFP_BACK_TYPE || pattern == LivePatterns.NEW_RECORD_HALFBODY_BACK_TYPE;
    }

    /** 高中录播（带弹幕）的回放 */
    public boolean isDDRecordBack() {
        return pattern == LivePatterns.RECORD_LIVE_TYPE_HALF_HIGH;
    }

    public boolean isRecordedLiveType() {
        // True for either of the two recorded-live constants. Unlike the recordedLive flag, it
        // reads nothing but pattern.
        return pattern == LivePatterns.RECORD_LIVE_TYPE_3v3 || pattern == LivePatterns.RECORD_LIVE_TYPE_1v6;
    }

    public boolean isTripleGroupClass() {
        // Compares pattern with a single constant and ignores the groupClass flag.
        return pattern == LivePatterns.LIVE_PATTERN_1V6_GROUP;
    }

    /**
     * Separate from StudentLiveInfoEntity.goldNum, and updating one leaves the other unchanged.
     */
    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    public boolean isBigLivePrimarySchool() {
        return bigLivePrimarySchool;
    }

    public void setBigLivePrimarySchool(boolean bigLivePrimarySchool) {
        this.bigLivePrimarySchool = bigLivePrimarySchool;
    }

    public boolean isHalfBodyUI() {
        return halfBodyUI;
    }

    public void setHalfBodyUI(boolean halfBodyUI) {
        this.halfBodyUI = halfBodyUI;
    }

    public boolean isRecordedLive() {
        return recordedLive;
    }

    public void setRecordedLive(boolean recordedLive) {
        this.recordedLive = recordedLive;
    }

    public boolean isGroupClass() {
        return groupClass;
    }

    public void setGroupClass(boolean groupClass) {
        this.groupClass = groupClass;
    }

    public boolean isNeedPk() {
        return needPk;
    }

    public void setNeedPk(boolean needPk) {
        this.needPk = needPk;
    }

    /**
     * The getter is named like the field, without an is prefix.
     */
    public boolean ircReplaceTcp() {
        return ircReplaceTcp;
    }

    public void setIrcReplaceTcp(boolean ircReplaceTcp) {
        this.ircReplaceTcp = ircReplaceTcp;
    }

    /**
     * 学生在这节课的班级、战队
     */
    public JSONObject getTransmissionData() {
        return transmissionData;
    }

    public void setTransmissionData(JSONObject transmissionData) {
        this.transmissionData = transmissionData;
    }

    public JSONObject getLiveModuleConfig() {
        return liveModuleConfig;
    }

    public void setLiveModuleConfig(JSONObject liveModuleConfig) {
        this.liveModuleConfig = liveModuleConfig;
    }

    /**
     * LiveGetInfo creates one of these up front. Its string fields read null and goldNum reads 0
     * until set.
     */
    public static class StudentLiveInfoEntity {
        private String classId;
        private String teamId;
        private String courseId;
        private String learning_stage;
        private String oriPlanId;
        private int goldNum;

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getLearning_stage() {
            return learning_stage;
        }

        public void setLearning_stage(String learning_stage) {
            this.learning_stage = learning_stage;
        }

        public String getOriPlanId() {
            return oriPlanId;
        }

        public void setOriPlanId(String oriPlanId) {
            this.oriPlanId = oriPlanId;
        }

        public int getGoldNum() {
            return goldNum;
        }

        public void setGoldNum(int goldNum) {
            this.goldNum = goldNum;
        }
    }

    /**
     * 主讲老师
     */
    public static class MainTeacherInfo {
        /**
         * These teacher fields are independent of the flat teacher fields of the outer class.
         */
        private String teacherId;
        private String teacherName;
        private String teacherImg;

        public String getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getTeacherImg() {
            return teacherImg;
        }

        public void setTeacherImg(String teacherImg) {
            this.teacherImg = teacherImg;
        }
    }

    /**
     * 直播状态：流模式、教室状态、是否伴学
     */
    public static class LiveStatus {
        /**
         * In the default instance LiveGetInfo creates, the ints read 0 and the flags false. No
         * value codes are defined here.
         */
        private int streamMode;
        private int classroomStatus;
        private boolean accompany;
        private boolean startClass;

        public int getStreamMode() {
            return streamMode;
        }

        public void setStreamMode(int streamMode) {
            this.streamMode = streamMode;
        }

        public int getClassroomStatus() {
            return classroomStatus;
        }

        public void setClassroomStatus(int classroomStatus) {
            this.classroomStatus = classroomStatus;
        }

        public boolean isAccompany() {
            return accompany;
        }

        public void setAccompany(boolean accompany) {
            this.accompany = accompany;
        }

        public boolean isStartClass() {
            return startClass;
        }

        public void setStartClass(boolean startClass) {
            this.startClass = startClass;
        }
    }

    /**
     * 连对激励的一档：连对次数、称号及图标
     */
    public static class CorrentConfig {
        private int count;
        private String title;
        private String iconName;
        private String iconUrl;
        /**
         * Stored as given, and nothing in this class checks a file against it.
         */
        private String md5;
        private boolean show;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        @Override
        public String toString() {
            // Prints count, title and md5 only. iconName, iconUrl and show are left out.
            return "CorrentConfig{count=" + count + ", title=" + title + ", md5=" + md5 + "}";
        }
    }

    /**
     * 弹幕资源包
     */
    public static class DanmuConfig {
        private int id;
        private int picTypeId;
        private String url;
        /**
         * Stored as given, and no check against it happens in this class.
         */
        private String md5;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPicTypeId() {
            return picTypeId;
        }

        public void setPicTypeId(int picTypeId) {
            this.picTypeId = picTypeId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        @Override
        public String toString() {
            // Leaves out picTypeId.
            return "DanmuConfig{id=" + id + ", url=" + url + ", md5=" + md5 + "}";
        }
    }

    /**
     * 弹幕的其他配置
     */
    public static class DanmuOtherConf {
        /**
         * Defaults to 0, and its unit is not fixed in this class.
         */
        private int discardInterval;

        public int getDiscardInterval() {
            return discardInterval;
        }

        public void setDiscardInterval(int discardInterval) {
            this.discardInterval = discardInterval;
        }
    }

    /**
     * 课件 xeslide 的密钥
     */
    public static class Xeslide {
        /**
         * Both strings stay null until set. This class defines no toString of its own, so the
         * default one does not print them.
         */
        private String secretId;
        private String secretKey;

        public String getSecretId() {
            return secretId;
        }

        public void setSecretId(String secretId) {
            this.secretId = secretId;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }
    }

}
