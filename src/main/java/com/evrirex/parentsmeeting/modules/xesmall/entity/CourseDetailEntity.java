/*
 * Holds one course's data for detail, cart and order screens, layered on the inherited course
 * fields, and lets it move between Android components through Parcel. The Parcel constructor and
 * writeToParcel are a matched pair: each hands the superclass its share first, then reads or
 * writes this class's fields in one fixed sequence, so any change to one must be made to the other
 * in the same position. Helper methods turn raw fields into display decisions, such as whether an
 * outline, audition, summary, banner or evaluation section has content, and what text a logistics
 * code maps to. Nested types carry sub-blocks such as price, sale status, process steps, barrage
 * items, service tips and dialog items, each with its own mirrored read and write order. Only
 * fields named in writeToParcel survive a parcel round trip; a rebuilt copy has every other field
 * at its declared default.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Both parcel directions here call the superclass first, so the inherited fields occupy the front
 * of the stream and this class's fields follow them.
 */
public class CourseDetailEntity extends CourseMallEntity implements Parcelable {
    /**
     * The platform uses this creator to rebuild instances, both for a top-level parcel and when
     * this entity sits inside another parcelable; createFromParcel passes the whole stream to the
     * protected constructor.
     */
    public static final Creator<CourseDetailEntity> CREATOR = new Creator<CourseDetailEntity>() {
        @Override
        public CourseDetailEntity createFromParcel(Parcel in) {
            return new CourseDetailEntity(in);
        }

        @Override
        public CourseDetailEntity[] newArray(int size) {
            // Only allocates the array; every slot starts as null until the platform fills it.
            return new CourseDetailEntity[size];
        }
    };
    /**
     * 视屏默认图
     */
    private String videoDefaultImg;
    /**
     * 课程状态
     */
    private int courseStatus;
    /**
     * 课程状态文案 (即将开售\已售完\已开售)
     */
    private String courseStatusText;
    /**
     * Has no fixed value of its own: when it is empty, the first call to
     * getCourseStatusDescription copies courseStatusText into it and keeps that copy.
     */
    private String courseStatusDescription;
    /**
     * 课程起效期限\xx个月课程后课程失效
     */
    private String courseOutOfDate;

    /**
     * h5地址
     */
    private String courseWebDetail;
    /**
     * A second web detail address kept beside courseWebDetail; hasSummary() counts either one as a
     * link that allows the summary section.
     */
    private String courseWebDetailUrl;

    /**
     * 课程视频url
     */
    private String videoWebPath;

    /**
     * 课程介绍
     */
    private String courseContent;
    /**
     * 历史真题地址
     */
    private String examUrl;
    /**
     * 付费类型(0:付费 1:免费）
     */
    private String isFree = "0";

    /**
     * 课程详情课程特色
     */
    private List<OnSaleInfo> lstOnSaleInfo = new ArrayList<>();

    /**
     * 直播课程大纲
     */
    private List<ChapterParentEntity> lstLiveChapter = new ArrayList<>();
    /**
     * 录播课5,7 赠送课程大纲
     */
    private List<ChapterParentEntity> giveOutlineChapterList = new ArrayList<>();
    /**
     * 录播课教学大纲(录播课大纲)
     */
    private List<ChapterParentEntity> lstRecordChapter = new ArrayList<>();
    /**
     * 大纲状态(0不展示,1展示)
     */
    private int showSyllabusStatus;
    /**
     * 大纲描述
     */
    private String syllabusDesc;
    /**
     * 大纲课程数量
     */
    private int syllabusCount;
    /**
     * 课程学习时长
     */
    private String syllabusCourseDuration;

    /**
     * 是否被选中购买
     */
    private boolean isSelect;
    /**
     * 购物车课程类型(0 代表选课模块，1 免费课中心模块)
     */
    private int cartCourseType = 0;

    /**
     * 课程分享地址
     */
    private String shareUrl;
    /**
     * 网校提供的当前学科的体验课地址
     */
    private String auditionUrl;
    /**
     * Parceled as a plain string directly after auditionUrl; the only method in this class that
     * reads it is its getter.
     */
    private String continueReportTip;

    /**
     * 直播课类型
     */
    private int liveType;

    /**
     * 课程优惠结束时间
     */
    private String discountPeriod;

    /**
     * 订单课程物流发货状态(1未发货,2部分发货,3已发货)
     */
    private String logisticsStatus;

    private String teacherDescription;

    /**
     * ViewType
     */
    private int viewType;

    /**
     * Kept as a string and parceled with writeString, so it may come back as null if it was null
     * when written.
     */
    private String stuCourseId;

    private int orderCourseStatus;

    /**
     * The only long field in this class; it is parceled with writeLong and readLong, so changing
     * its type means changing both calls together.
     */
    private long continueCountDownTime;

    /**
     * Parceled as an int between continueCountDownTime and isCanReturnCourse; no logic in this
     * class reads it besides the getter.
     */
    private int requestWaitTime;

    /**
     * Like every boolean field here, it travels through the parcel as one byte, 1 for true and 0
     * for false, and is read back as byte != 0.
     */
    private boolean isCanReturnCourse;

    /**
     * Parceled as an int right after isCanReturnCourse; the value has no meaning assigned to it
     * inside this class.
     */
    private int continueStatus;

    private String termName;

    private String addId;

    private String studyTime;

    private String productId;

    /**
     * Stored as an int flag rather than a boolean, so the getter returns the raw number and
     * callers decide which values count as set.
     */
    private int isShowResign;

    private String productTag;

    private String foreignSchedulingTips;
    private String foreignSchedulingUrl;

    private String gradingUrl;

    /**
     * Raw flag returned by isHasReturn; it is parceled as a byte after gradingUrl.
     */
    private boolean hasReturn;
    /**
     * 报名老师权益文案
     */
    private String teacherJoinTips;

    /**
     * isLiveCourse compares this field with 6; it is separate from the inherited courseType that
     * the two-argument constructor sets.
     */
    private int type;

    private String typeDesc;

    /**
     * isClassBegins treats only 1 as true, so the default 0 and any other value read as false.
     */
    private int classBegins;
    private String classBeginsDesc;
    /**
     * isShowclassBegins treats only 1 as true, while getIsShowclassBegins returns the raw number.
     */
    private int isShowclassBegins;


    private int priceOff; // 返现课

    private int haveFreeCard;  // 有学习卡相关

    private int dialogType; //弹窗事件类型

    /**
     * Text paired with dialogType; it is parceled right after dialogType.
     */
    private String dialogContent;

    private int priceoffRandomPrice; // 随机价

    /**
     * Starts as null, unlike the lists initialised with an empty ArrayList; hasAudition() needs
     * this list to be non-null and non-empty as well as the hasAudition flag being true.
     */
    private List<CourseDetailAuditionEntity> courseAuditionEntities;

    /**
     * Starts as null; hasDetailBanner() guards against both null and an empty list before any
     * banner section is shown.
     */
    private List<CourseDetailBannerEntity> courseDetailBannerEntities;

    /**
     * Plain flag parceled as a byte; it is separate from the status codes tested in
     * SaleStatusEntity.
     */
    private boolean isPreSale;

    private boolean hasAudition;

    /**
     * isShowGrouponProcess needs both this rule text and grouponProcess to be non-empty; the start
     * and end times below are kept as strings and are not parsed anywhere in this class.
     */
    private String grouponRule;
    private String grouponProcess;
    private String grouponStartTime;
    private String grouponEndTime;
    private String grouponDesc;

    /**
     * Display text kept as-is; it is parceled after the groupon strings.
     */
    private String buyNumDesc;

    /**
     * Kept as an int; isPassExam() returns true only for 1, so the default 0 and any other value
     * read as false.
     */
    private int isPassExam;

    /**
     * Raw flag; hasSummary() also requires at least one summary link or inherited info object,
     * while isHasSummary() returns this flag alone.
     */
    private boolean hasSummary;

    /**
     * Int flag returned unchanged by its getter; the class attaches no meaning to particular
     * values.
     */
    private int havePromotionAdvanceNotice;

    /**
     * May be null; writeParcelable stores a null marker for it and readParcelable turns that
     * marker back into null.
     */
    private DiscountPriceDescEntity discountPriceDescEntity;

    /**
     * Int flag returned unchanged by its getter; it is parceled right after the discount
     * description.
     */
    private int isBannerTeacherImg;

    /**
     * Protected rather than private, so subclasses can read and write it directly; it is parceled
     * just before lstDeclareInfos.
     */
    protected String courseDeclareName;
    /**
     * 课程服务 courseDeclareName + lstDeclareInfos = 课程服务
     */
    private List<CourseServiceEntity> lstDeclareInfos = new ArrayList<>();

    /**
     * May be null; the price amounts live on the nested PriceEntity and are reached only through a
     * non-null value.
     */
    private PriceEntity priceEntity;

    /**
     * May be null, including after parceling when null was written; the purchase-state checks live
     * on the nested object, so callers reach them only through a non-null value.
     */
    private SaleStatusEntity saleStatusEntity;

    /**
     * Starts as null; getProcessInfoEntities swaps a null value for a new empty list, so the
     * getter never returns null.
     */
    private List<ProcessInfoEntity> processInfoEntities;

    /**
     * Parceled with writeParcelable, so a null value survives the round trip as null.
     */
    private CourseGroupingEntity groupingModule;

    private CourseGroupingTipsEntity groupCopy;

    /**
     * Background and colour values are kept as raw strings; this class never parses or checks
     * them.
     */
    private String topBg;

    private String serviceBg;

    private String cartColorLeft;

    private String cartColorRight;

    private String signColorLeft;

    private String signColorRight;

    /**
     * Not part of the parcel sequence, so a copy rebuilt from a Parcel has this as null.
     */
    private ActivityBeltEntity activityBeltEntity;

    /**
     * Neither this field nor buttonPromotionText is parceled; after a round trip they are 0 and
     * null.
     */
    private int buttonPromotionWithPrice;

    private String buttonPromotionText;

    /**
     * Starts as an empty list, but the Parcel constructor replaces it with the result of
     * createTypedArrayList, which is null when null was written.
     */
    private List<BarrageInfoEntity> lstBarrageInfo = new ArrayList<>();

    /**
     * Survey address and title are parceled one after the other, just after the barrage list.
     */
    private String surveyUrl;

    private String surveyTitle;

    /**
     * Not parceled; hasEvaluation() reads it and returns false whenever it is null, which is
     * always the case on a copy rebuilt from a Parcel.
     */
    private CourseDetailEvaluationEntity courseDetailEvaluationEntity;

    /**
     * The service tip and dialog entities are the last two values in both parcel methods.
     */
    private ServiceTipsEntity serviceTipsEntity;
    private ServiceDialogEntity serviceDialogEntity;

    /**
     * Not parceled, so it reads back as 0 on a rebuilt copy.
     */
    private int checkType;

    /**
     * Not parceled, so it reads back as false on a rebuilt copy.
     */
    private boolean isExpandUnionCourse;

    public String getSurveyUrl() {
        return surveyUrl;
    }

    public void setSurveyUrl(String surveyUrl) {
        this.surveyUrl = surveyUrl;
    }

    public String getSurveyTitle() {
        return surveyTitle;
    }

    public void setSurveyTitle(String surveyTitle) {
        this.surveyTitle = surveyTitle;
    }

    /**
     * 构造函数
     */
    public CourseDetailEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a single value out of place shifts every
     * value after it, leaving fields with the wrong data or causing a failure on a type mismatch.
     */
    protected CourseDetailEntity(Parcel in) {
        super(in);
        videoDefaultImg = in.readString();
        courseStatus = in.readInt();
        courseStatusText = in.readString();
        courseStatusDescription = in.readString();
        courseOutOfDate = in.readString();
        courseWebDetail = in.readString();
        courseWebDetailUrl = in.readString();
        videoWebPath = in.readString();
        courseContent = in.readString();
        examUrl = in.readString();
        // readList adds items into the list it is given, so a fresh empty list is assigned first;
        // the class loader lets the Serializable OnSaleInfo items be resolved.
        lstOnSaleInfo = new ArrayList<>();
        in.readList(lstOnSaleInfo, OnSaleInfo.class.getClassLoader());
        showSyllabusStatus = in.readInt();
        syllabusDesc = in.readString();
        syllabusCount = in.readInt();
        // The byte is turned back into a boolean by comparing it with 0, matching the 1 or 0
        // written for it.
        isSelect = in.readByte() != 0;
        cartCourseType = in.readInt();
        shareUrl = in.readString();
        auditionUrl = in.readString();
        continueReportTip = in.readString();
        // Overwrites the declared default of "0" with whatever was written, which can be null.
        isFree = in.readString();
        liveType = in.readInt();
        discountPeriod = in.readString();
        logisticsStatus = in.readString();
        teacherDescription = in.readString();
        viewType = in.readInt();
        stuCourseId = in.readString();
        orderCourseStatus = in.readInt();
        continueCountDownTime = in.readLong();
        requestWaitTime = in.readInt();
        isCanReturnCourse = in.readByte() != 0;
        continueStatus = in.readInt();
        termName = in.readString();
        addId = in.readString();
        studyTime = in.readString();
        productId = in.readString();
        isShowResign = in.readInt();
        productTag = in.readString();
        foreignSchedulingTips = in.readString();
        foreignSchedulingUrl = in.readString();
        gradingUrl = in.readString();
        hasReturn = in.readByte() != 0;
        teacherJoinTips = in.readString();
        type = in.readInt();
        typeDesc = in.readString();
        classBegins = in.readInt();
        classBeginsDesc = in.readString();
        isShowclassBegins = in.readInt();
        priceOff = in.readInt();
        haveFreeCard = in.readInt();
        dialogType = in.readInt();
        dialogContent = in.readString();
        priceoffRandomPrice = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given null, so these lists can
        // be null after a round trip even where the field declaration starts with an empty list,
        // as for lstDeclareInfos and lstBarrageInfo.
        courseAuditionEntities = in.createTypedArrayList(CourseDetailAuditionEntity.CREATOR);
        courseDetailBannerEntities = in.createTypedArrayList(CourseDetailBannerEntity.CREATOR);
        isPreSale = in.readByte() != 0;
        hasAudition = in.readByte() != 0;
        grouponRule = in.readString();
        grouponProcess = in.readString();
        grouponStartTime = in.readString();
        grouponEndTime = in.readString();
        grouponDesc = in.readString();
        buyNumDesc = in.readString();
        isPassExam = in.readInt();
        hasSummary = in.readByte() != 0;
        havePromotionAdvanceNotice = in.readInt();
        // readParcelable needs the class loader of the concrete type to find its CREATOR, and
        // returns null when a null marker was written.
        discountPriceDescEntity = in.readParcelable(DiscountPriceDescEntity.class.getClassLoader());
        isBannerTeacherImg = in.readInt();
        courseDeclareName = in.readString();
        lstDeclareInfos = in.createTypedArrayList(CourseServiceEntity.CREATOR);
        priceEntity = in.readParcelable(PriceEntity.class.getClassLoader());
        saleStatusEntity = in.readParcelable(SaleStatusEntity.class.getClassLoader());
        processInfoEntities = in.createTypedArrayList(ProcessInfoEntity.CREATOR);
        groupingModule = in.readParcelable(CourseGroupingEntity.class.getClassLoader());
        groupCopy = in.readParcelable(CourseGroupingTipsEntity.class.getClassLoader());
        topBg = in.readString();
        serviceBg = in.readString();
        cartColorLeft = in.readString();
        cartColorRight = in.readString();
        signColorLeft = in.readString();
        signColorRight = in.readString();
        lstBarrageInfo = in.createTypedArrayList(BarrageInfoEntity.CREATOR);
        surveyUrl = in.readString();
        surveyTitle = in.readString();
        // Read here, near the end, to match its late place in writeToParcel rather than its
        // declared place beside syllabusCount; a new field belongs at the end of both methods, in
        // the same order.
        syllabusCourseDuration = in.readString();
        serviceTipsEntity = in.readParcelable(ServiceTipsEntity.class.getClassLoader());
        // Last value read; it must remain the last value written in writeToParcel.
        serviceDialogEntity = in.readParcelable(ServiceDialogEntity.class.getClassLoader());
    }

    /**
     * Sets only the inherited name and type; every field of this class keeps its declared default,
     * for example isFree "0", cartCourseType 0 and the empty outline lists.
     */
    public CourseDetailEntity(String courseName, int courseType) {
        this.courseName = courseName;
        this.courseType = courseType;
    }

    public List<ChapterParentEntity> getGiveOutlineChapterList() {
        return giveOutlineChapterList;
    }

    public void setGiveOutlineChapterList(List<ChapterParentEntity> giveOutlineChapterList) {
        this.giveOutlineChapterList = giveOutlineChapterList;
    }

    public List<BarrageInfoEntity> getLstBarrageInfo() {
        return lstBarrageInfo;
    }

    public void setLstBarrageInfo(List<BarrageInfoEntity> lstBarrageInfo) {
        this.lstBarrageInfo = lstBarrageInfo;
    }

    public ServiceTipsEntity getServiceTipsEntity() {
        return serviceTipsEntity;
    }

    public void setServiceTipsEntity(ServiceTipsEntity serviceTipsEntity) {
        this.serviceTipsEntity = serviceTipsEntity;
    }

    public ServiceDialogEntity getServiceDialogEntity() {
        return serviceDialogEntity;
    }

    public void setServiceDialogEntity(ServiceDialogEntity serviceDialogEntity) {
        this.serviceDialogEntity = serviceDialogEntity;
    }

    public boolean isHasAudition() {
        return hasAudition;
    }

    public int getIsPassExam() {
        return isPassExam;
    }

    public boolean isHasSummary() {
        return hasSummary;
    }

    public String getTopBg() {
        return topBg;
    }

    public void setTopBg(String topBg) {
        this.topBg = topBg;
    }

    public String getServiceBg() {
        return serviceBg;
    }

    public void setServiceBg(String serviceBg) {
        this.serviceBg = serviceBg;
    }

    public String getCartColorLeft() {
        return cartColorLeft;
    }

    public void setCartColorLeft(String cartColorLeft) {
        this.cartColorLeft = cartColorLeft;
    }

    public String getCartColorRight() {
        return cartColorRight;
    }

    public void setCartColorRight(String cartColorRight) {
        this.cartColorRight = cartColorRight;
    }

    public String getSignColorLeft() {
        return signColorLeft;
    }

    public void setSignColorLeft(String signColorLeft) {
        this.signColorLeft = signColorLeft;
    }

    public String getSignColorRight() {
        return signColorRight;
    }

    public void setSignColorRight(String signColorRight) {
        this.signColorRight = signColorRight;
    }

    public ActivityBeltEntity getActivityBeltEntity() {
        return activityBeltEntity;
    }

    public void setActivityBeltEntity(ActivityBeltEntity activityBeltEntity) {
        this.activityBeltEntity = activityBeltEntity;
    }

    public int getButtonPromotionWithPrice() {
        return buttonPromotionWithPrice;
    }

    public void setButtonPromotionWithPrice(int buttonPromotionWithPrice) {
        this.buttonPromotionWithPrice = buttonPromotionWithPrice;
    }

    public String getButtonPromotionText() {
        return buttonPromotionText;
    }

    public void setButtonPromotionText(String buttonPromotionText) {
        this.buttonPromotionText = buttonPromotionText;
    }

    public CourseGroupingEntity getGroupingModule() {
        return groupingModule;
    }

    public void setGroupingModule(CourseGroupingEntity groupingModule) {
        this.groupingModule = groupingModule;
    }

    public CourseGroupingTipsEntity getGroupCopy() {
        return groupCopy;
    }

    public void setGroupCopy(CourseGroupingTipsEntity groupCopy) {
        this.groupCopy = groupCopy;
    }

    public int getIsBannerTeacherImg() {
        return isBannerTeacherImg;
    }

    public void setIsBannerTeacherImg(int isBannerTeacherImg) {
        this.isBannerTeacherImg = isBannerTeacherImg;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public boolean isExpandUnionCourse() {
        return isExpandUnionCourse;
    }

    public void setExpandUnionCourse(boolean expandUnionCourse) {
        isExpandUnionCourse = expandUnionCourse;
    }

    public void setCourseDetailEvaluationEntity(CourseDetailEvaluationEntity courseDetailEvaluationEntity) {
        this.courseDetailEvaluationEntity = courseDetailEvaluationEntity;
    }

    public CourseDetailEvaluationEntity getCourseDetailEvaluationEntity() {
        return courseDetailEvaluationEntity;
    }

    /**
     * Needs a non-null evaluation entity whose list passes XesEmptyUtils.isNotEmpty; either a
     * missing entity or an empty list gives false.
     */
    public boolean hasEvaluation() {
        return courseDetailEvaluationEntity != null && XesEmptyUtils.isNotEmpty(courseDetailEvaluationEntity.getList());
    }

    /**
     * 是否有课程大纲
     */
    public boolean hasOutlineChapter() {
        // True when either the live or the recorded outline list has at least one entry; for
        // example, a null live list with two recorded chapters gives true. The gift outline list
        // is not counted.
        return !(lstLiveChapter == null || lstLiveChapter.isEmpty()) || !(lstRecordChapter == null || lstRecordChapter.isEmpty());
    }

    public boolean hasSummary() {
        // Needs the hasSummary flag and at least one of five sources: the inherited timetable URL,
        // either web detail address, the audition URL or the inherited foreignAEInfo. With the
        // flag true but all four strings empty and foreignAEInfo null, the result is false.
        return hasSummary && (!TextUtils.isEmpty(courseTimeTableUrl) || !TextUtils.isEmpty(courseWebDetail)
                || !TextUtils.isEmpty(courseWebDetailUrl) || !TextUtils.isEmpty(auditionUrl) || foreignAEInfo != null);
    }

    public void setIsPassExam(int isPassExam) {
        this.isPassExam = isPassExam;
    }

    /**
     * Only 1 counts as passed; 0, 2 or a negative value all give false.
     */
    public boolean isPassExam() {
        return isPassExam == 1;
    }

    public void setHasSummary(boolean hasSummary) {
        this.hasSummary = hasSummary;
    }

    public String getBuyNumDesc() {
        return buyNumDesc;
    }

    public void setBuyNumDesc(String buyNumDesc) {
        this.buyNumDesc = buyNumDesc;
    }

    public boolean isShowGrouponProcess() {
        // TextUtils.isEmpty treats null and "" the same way, so a rule without process text, or
        // the reverse, hides the groupon process.
        return !TextUtils.isEmpty(grouponRule) && !TextUtils.isEmpty(grouponProcess);
    }

    public String getTeacherJoinTips() {
        return teacherJoinTips;
    }

    public void setTeacherJoinTips(String teacherJoinTips) {
        this.teacherJoinTips = teacherJoinTips;
    }

    public String getGrouponRule() {
        return grouponRule;
    }

    public void setGrouponRule(String grouponRule) {
        this.grouponRule = grouponRule;
    }

    public String getGrouponProcess() {
        return grouponProcess;
    }

    public void setGrouponProcess(String grouponProcess) {
        this.grouponProcess = grouponProcess;
    }

    public String getGrouponStartTime() {
        return grouponStartTime;
    }

    public void setGrouponStartTime(String grouponStartTime) {
        this.grouponStartTime = grouponStartTime;
    }

    public String getGrouponEndTime() {
        return grouponEndTime;
    }

    public void setGrouponEndTime(String grouponEndTime) {
        this.grouponEndTime = grouponEndTime;
    }

    public String getGrouponDesc() {
        return grouponDesc;
    }

    public void setGrouponDesc(String grouponDesc) {
        this.grouponDesc = grouponDesc;
    }

    public boolean hasAudition() {
        // Needs all three of the flag, a non-null list and a non-empty list; for example, the flag
        // true with an empty list gives false, while isHasAudition would return true for the same
        // data.
        return hasAudition && courseAuditionEntities != null && !courseAuditionEntities.isEmpty();
    }

    public void setHasAudition(boolean hasAudition) {
        this.hasAudition = hasAudition;
    }

    public boolean hasDetailBanner() {
        // Null and empty lists both give false, so callers can test this before iterating the
        // banner list.
        return courseDetailBannerEntities != null && !courseDetailBannerEntities.isEmpty();
    }

    public List<CourseDetailBannerEntity> getCourseDetailBannerEntities() {
        return courseDetailBannerEntities;
    }

    public void setCourseDetailBannerEntities(List<CourseDetailBannerEntity> courseDetailBannerEntities) {
        this.courseDetailBannerEntities = courseDetailBannerEntities;
    }

    public List<CourseDetailAuditionEntity> getCourseAuditionEntities() {
        return courseAuditionEntities;
    }

    public void setCourseAuditionEntities(List<CourseDetailAuditionEntity> courseAuditionEntities) {
        this.courseAuditionEntities = courseAuditionEntities;
    }

    public boolean isPreSale() {
        return isPreSale;
    }

    public void setPreSale(boolean preSale) {
        isPreSale = preSale;
    }

    public int getClassBegins() {
        return classBegins;
    }

    public void setClassBegins(int classBegins) {
        this.classBegins = classBegins;
    }

    public String getClassBeginsDesc() {
        return classBeginsDesc;
    }

    public void setClassBeginsDesc(String classBeginsDesc) {
        this.classBeginsDesc = classBeginsDesc;
    }

    public int getIsShowclassBegins() {
        return isShowclassBegins;
    }

    public boolean isShowclassBegins() {
        // Only 1 counts as shown; getIsShowclassBegins returns the raw value for callers that need
        // other codes.
        return isShowclassBegins == 1;
    }

    public boolean isClassBegins() {
        // Only 1 counts as begun; the default 0 gives false.
        return classBegins == 1;
    }

    public void setIsShowclassBegins(int isShowclassBegins) {
        this.isShowclassBegins = isShowclassBegins;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    /**
     * 是否是直播课
     *
     * @return true:直播课
     */
    public boolean isLiveCourse() {
        // Tests the type field, not liveType or the inherited courseType; for example, type 5 with
        // liveType 1 still gives false.
        return type == 6;
    }

    public boolean isHasReturn() {
        return hasReturn;
    }

    public void setHasReturn(boolean hasReturn) {
        this.hasReturn = hasReturn;
    }

    public String getGradingUrl() {
        return gradingUrl;
    }

    public void setGradingUrl(String gradingUrl) {
        this.gradingUrl = gradingUrl;
    }

    public int getIsShowResign() {
        return isShowResign;
    }

    public void setIsShowResign(int isShowResign) {
        this.isShowResign = isShowResign;
    }

    public String getProductTag() {
        return productTag;
    }

    public void setProductTag(String productTag) {
        this.productTag = productTag;
    }

    public int getRequestWaitTime() {
        return requestWaitTime;
    }

    public void setRequestWaitTime(int requestWaitTime) {
        this.requestWaitTime = requestWaitTime;
    }

    @Override
    public CourseDetailEntity getUnionCourse() {
        return unionCourse;
    }

    @Override
    public void setUnionCourse(CourseDetailEntity unionCourse) {
        this.unionCourse = unionCourse;
    }

    public String getValidDay() {
        // Reads the inherited field validday, whose name uses different casing from this accessor.
        return validday;
    }

    public void setValidDay(String validDay) {
        this.validday = validDay;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setAddId(String addId) {
        this.addId = addId;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public String getTermName() {
        return termName;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public int getPriceOff() {
        return priceOff;
    }

    public void setPriceOff(int priceOff) {
        this.priceOff = priceOff;
    }

    public int getHaveFreeCard() {
        return haveFreeCard;
    }

    public void setHaveFreeCard(int haveFreeCard) {
        this.haveFreeCard = haveFreeCard;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public String getDialogContent() {
        return dialogContent;
    }

    public void setDialogContent(String dialogContent) {
        this.dialogContent = dialogContent;
    }

    public int getPriceoffRandomPrice() {
        return priceoffRandomPrice;
    }

    public void setPriceoffRandomPrice(int priceoffRandomPrice) {
        this.priceoffRandomPrice = priceoffRandomPrice;
    }

    public void setLstDeclareInfos(List<CourseServiceEntity> lstDeclareInfos) {
        this.lstDeclareInfos = lstDeclareInfos;
    }

    public List<CourseServiceEntity> getLstDeclareInfos() {
        return lstDeclareInfos;
    }

    public String getCourseDeclareName() {
        return courseDeclareName;
    }

    public void setCourseDeclareName(String courseDeclareName) {
        this.courseDeclareName = courseDeclareName;
    }

    public String getVideoDefaultImg() {
        return videoDefaultImg;
    }

    public void setVideoDefaultImg(String videoDefaultImg) {
        this.videoDefaultImg = videoDefaultImg;
    }

    @Override
    public String getCourseSatisfaction() {
        // Passes straight through to the inherited courseSatisfaction field.
        return courseSatisfaction;
    }

    @Override
    public void setCourseSatisfaction(String courseSatisfaction) {
        this.courseSatisfaction = courseSatisfaction;
    }

    public int getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(int courseStatus) {
        this.courseStatus = courseStatus;
    }

    public String getCourseOutOfDate() {
        return courseOutOfDate;
    }

    public void setCourseOutOfDate(String courseOutOfDate) {
        this.courseOutOfDate = courseOutOfDate;
    }

    public String getCourseWebDetail() {
        return courseWebDetail;
    }

    public void setCourseWebDetail(String courseWebDetail) {
        this.courseWebDetail = courseWebDetail;
    }

    public List<OnSaleInfo> getLstOnSaleInfo() {
        return lstOnSaleInfo;
    }

    public void setLstOnSaleInfo(List<OnSaleInfo> lstOnSaleInfo) {
        this.lstOnSaleInfo = lstOnSaleInfo;
    }

    public String getVideoWebPath() {
        return videoWebPath;
    }

    public void setVideoWebPath(String videoWebPath) {
        this.videoWebPath = videoWebPath;
    }

    public List<ChapterParentEntity> getLstLiveChapter() {
        return lstLiveChapter;
    }

    public void setLstLiveChapter(List<ChapterParentEntity> lstLiveChapter) {
        this.lstLiveChapter = lstLiveChapter;
    }

    public int getShowSyllabusStatus() {
        return showSyllabusStatus;
    }

    public void setShowSyllabusStatus(int showSyllabusStatus) {
        this.showSyllabusStatus = showSyllabusStatus;
    }

    public String getSyllabusDesc() {
        return syllabusDesc;
    }

    public void setSyllabusDesc(String syllabusDesc) {
        this.syllabusDesc = syllabusDesc;
    }

    public String getSyllabusCourseDuration() {
        return syllabusCourseDuration;
    }

    public void setSyllabusCourseDuration(String syllabusCourseDuration) {
        this.syllabusCourseDuration = syllabusCourseDuration;
    }

    public int getSyllabusCount() {
        return syllabusCount;
    }

    public void setSyllabusCount(int syllabusCount) {
        this.syllabusCount = syllabusCount;
    }

    public List<ChapterParentEntity> getLstRecordChapter() {
        return lstRecordChapter;
    }

    public void setLstRecordChapter(List<ChapterParentEntity> lstRecordChapter) {
        this.lstRecordChapter = lstRecordChapter;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getCartCourseType() {
        return cartCourseType;
    }

    public void setCartCourseType(int cartCourseType) {
        this.cartCourseType = cartCourseType;
    }

    public String getCourseContent() {
        return courseContent;
    }

    public void setCourseContent(String courseContent) {
        this.courseContent = courseContent;
    }

    public String getCourseStatusText() {
        return courseStatusText;
    }

    public void setCourseStatusText(String courseStatusText) {
        this.courseStatusText = courseStatusText;
    }

    public String getExamUrl() {
        return examUrl;
    }

    public void setExamUrl(String examUrl) {
        this.examUrl = examUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getCourseWebDetailUrl() {
        return courseWebDetailUrl;
    }

    public void setCourseWebDetailUrl(String courseWebDetailUrl) {
        this.courseWebDetailUrl = courseWebDetailUrl;
    }

    public String getContinueReportTip() {
        return continueReportTip;
    }

    public void setContinueReportTip(String continueReportTip) {
        this.continueReportTip = continueReportTip;
    }

    public String getAuditionUrl() {
        return auditionUrl;
    }

    public void setAuditionUrl(String auditionUrl) {
        this.auditionUrl = auditionUrl;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getDiscountPeriod() {
        return discountPeriod;
    }

    public void setDiscountPeriod(String discountPeriod) {
        this.discountPeriod = discountPeriod;
    }

    public String getLogisticsStatus() {
        return logisticsStatus;
    }

    public void setLogisticsStatus(String logisticsStatus) {
        this.logisticsStatus = logisticsStatus;
    }

    public String getLogisticsText() {
        // Maps the string codes "1", "2" and "3" to fixed texts; any other value is added to a
        // prefix, so "4" gives "未知:4" and null gives "未知:null", because Java string concatenation
        // prints null as the word null.
        if ("1".equals(logisticsStatus)) {
            return "未发货";
        } else if ("2".equals(logisticsStatus)) {
            return "部分发货";
        } else if ("3".equals(logisticsStatus)) {
            return "已发货";
        }
        return "未知:" + logisticsStatus;
    }

    public String getTeacherDescription() {
        return teacherDescription;
    }

    public void setTeacherDescription(String teacherDescription) {
        this.teacherDescription = teacherDescription;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getOrderCourseStatus() {
        return orderCourseStatus;
    }

    public void setOrderCourseStatus(int orderCourseStatus) {
        this.orderCourseStatus = orderCourseStatus;
    }

    public String getStuCourseId() {
        return stuCourseId;
    }

    public void setStuCourseId(String stuCourseId) {
        this.stuCourseId = stuCourseId;
    }

    public long getContinueCountDownTime() {
        return continueCountDownTime;
    }

    public void setContinueCountDownTime(long continueCountDownTime) {
        this.continueCountDownTime = continueCountDownTime;
    }

    public boolean isCanReturnCourse() {
        return isCanReturnCourse;
    }

    public void setCanReturnCourse(boolean canReturnCourse) {
        isCanReturnCourse = canReturnCourse;
    }

    public int getSubjectId() {
        // Delegates to the inherited getSubjectID, so both spellings return the same value.
        return getSubjectID();
    }

    public void setSubjectId(int subjectId) {
        // Writes through the inherited setter, so the value lands wherever the superclass keeps
        // it.
        setSubjectID(subjectId);
    }

    public int getContinueStatus() {
        return continueStatus;
    }

    public void setContinueStatus(int continueStatus) {
        this.continueStatus = continueStatus;
    }

    @Override
    public String getResaleDesc() {
        // Passes straight through to the inherited resaleDesc field.
        return resaleDesc;
    }

    @Override
    public void setResaleDesc(String resaleDesc) {
        this.resaleDesc = resaleDesc;
    }

    public String getCourseStatusDescription() {
        // Falls back to courseStatusText and stores it: with the description null and the text
        // "已开售", the field becomes "已开售". A later setCourseStatusText does not change it, because
        // the field is no longer empty.
        if (TextUtils.isEmpty(courseStatusDescription)) {
            courseStatusDescription = courseStatusText;
        }
        return courseStatusDescription;
    }

    public void setCourseStatusDescription(String courseStatusDescription) {
        this.courseStatusDescription = courseStatusDescription;
    }

    public String getAddId() {
        return addId;
    }

    public String getForeignSchedulingTips() {
        return foreignSchedulingTips;
    }

    public void setForeignSchedulingTips(String foreignSchedulingTips) {
        this.foreignSchedulingTips = foreignSchedulingTips;
    }

    public String getForeignSchedulingUrl() {
        return foreignSchedulingUrl;
    }

    public void setForeignSchedulingUrl(String foreignSchedulingUrl) {
        this.foreignSchedulingUrl = foreignSchedulingUrl;
    }

    public List<ProcessInfoEntity> getProcessInfoEntities() {
        // Replaces null with a new list and keeps it, so items a caller adds to the returned list
        // stay on this entity.
        if (processInfoEntities == null) {
            processInfoEntities = new ArrayList<>();
        }
        return processInfoEntities;
    }

    public void setProcessInfoEntities(List<ProcessInfoEntity> processInfoEntities) {
        this.processInfoEntities = processInfoEntities;
    }

    public PriceEntity getPriceEntity() {
        return priceEntity;
    }

    public void setPriceEntity(PriceEntity priceEntity) {
        this.priceEntity = priceEntity;
    }

    public SaleStatusEntity getSaleStatusEntity() {
        return saleStatusEntity;
    }

    public void setSaleStatusEntity(SaleStatusEntity saleStatusEntity) {
        this.saleStatusEntity = saleStatusEntity;
    }

    public DiscountPriceDescEntity getDiscountPriceDescEntity() {
        return discountPriceDescEntity;
    }

    public void setDiscountPriceDescEntity(DiscountPriceDescEntity discountPriceDescEntity) {
        this.discountPriceDescEntity = discountPriceDescEntity;
    }

    public int getHavePromotionAdvanceNotice() {
        return havePromotionAdvanceNotice;
    }

    public void setHavePromotionAdvanceNotice(int havePromotionAdvanceNotice) {
        this.havePromotionAdvanceNotice = havePromotionAdvanceNotice;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the superclass part first, then this class's fields in the exact order the Parcel
        // constructor reads them; flags are passed on to the nested parcelables.
        super.writeToParcel(dest, flags);
        dest.writeString(videoDefaultImg);
        dest.writeInt(courseStatus);
        dest.writeString(courseStatusText);
        dest.writeString(courseStatusDescription);
        dest.writeString(courseOutOfDate);
        dest.writeString(courseWebDetail);
        dest.writeString(courseWebDetailUrl);
        dest.writeString(videoWebPath);
        dest.writeString(courseContent);
        dest.writeString(examUrl);
        // writeList writes each element according to its runtime type; OnSaleInfo is Serializable,
        // so each item goes through Java serialization rather than a CREATOR.
        dest.writeList(lstOnSaleInfo);
        dest.writeInt(showSyllabusStatus);
        dest.writeString(syllabusDesc);
        dest.writeInt(syllabusCount);
        // Booleans go out as one byte, 1 for true and 0 for false, to match the byte != 0 reads in
        // the constructor.
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeInt(cartCourseType);
        dest.writeString(shareUrl);
        dest.writeString(auditionUrl);
        dest.writeString(continueReportTip);
        dest.writeString(isFree);
        dest.writeInt(liveType);
        dest.writeString(discountPeriod);
        dest.writeString(logisticsStatus);
        dest.writeString(teacherDescription);
        dest.writeInt(viewType);
        dest.writeString(stuCourseId);
        dest.writeInt(orderCourseStatus);
        dest.writeLong(continueCountDownTime);
        dest.writeInt(requestWaitTime);
        dest.writeByte((byte) (isCanReturnCourse ? 1 : 0));
        dest.writeInt(continueStatus);
        dest.writeString(termName);
        dest.writeString(addId);
        dest.writeString(studyTime);
        dest.writeString(productId);
        dest.writeInt(isShowResign);
        dest.writeString(productTag);
        dest.writeString(foreignSchedulingTips);
        dest.writeString(foreignSchedulingUrl);
        dest.writeString(gradingUrl);
        dest.writeByte((byte) (hasReturn ? 1 : 0));
        dest.writeString(teacherJoinTips);
        dest.writeInt(type);
        dest.writeString(typeDesc);
        dest.writeInt(classBegins);
        dest.writeString(classBeginsDesc);
        dest.writeInt(isShowclassBegins);
        dest.writeInt(priceOff);
        dest.writeInt(haveFreeCard);
        dest.writeInt(dialogType);
        dest.writeString(dialogContent);
        dest.writeInt(priceoffRandomPrice);
        // writeTypedList writes a null marker for a null list, and otherwise the item count
        // followed by each item's own writeToParcel data.
        dest.writeTypedList(courseAuditionEntities);
        dest.writeTypedList(courseDetailBannerEntities);
        dest.writeByte((byte) (isPreSale ? 1 : 0));
        dest.writeByte((byte) (hasAudition ? 1 : 0));
        dest.writeString(grouponRule);
        dest.writeString(grouponProcess);
        dest.writeString(grouponStartTime);
        dest.writeString(grouponEndTime);
        dest.writeString(grouponDesc);
        dest.writeString(buyNumDesc);
        dest.writeInt(isPassExam);
        dest.writeByte((byte) (hasSummary ? 1 : 0));
        dest.writeInt(havePromotionAdvanceNotice);
        // writeParcelable records the class name before the content, or a null marker when the
        // value is null, so the reader can pick the right CREATOR.
        dest.writeParcelable(discountPriceDescEntity, flags);
        dest.writeInt(isBannerTeacherImg);
        dest.writeString(courseDeclareName);
        dest.writeTypedList(lstDeclareInfos);
        dest.writeParcelable(priceEntity, flags);
        dest.writeParcelable(saleStatusEntity, flags);
        dest.writeTypedList(processInfoEntities);
        dest.writeParcelable(groupingModule, flags);
        dest.writeParcelable(groupCopy, flags);
        dest.writeString(topBg);
        dest.writeString(serviceBg);
        dest.writeString(cartColorLeft);
        dest.writeString(cartColorRight);
        dest.writeString(signColorLeft);
        dest.writeString(signColorRight);
        dest.writeTypedList(lstBarrageInfo);
        dest.writeString(surveyUrl);
        dest.writeString(surveyTitle);
        // Written here, after the survey fields, to match the late read position in the Parcel
        // constructor.
        dest.writeString(syllabusCourseDuration);
        dest.writeParcelable(serviceTipsEntity, flags);
        dest.writeParcelable(serviceDialogEntity, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of these fields carry file descriptors.
        return 0;
    }

    public String getAddId(String addId) {
        return addId;
    }


    /**
     * A non-static inner class holding two int codes, 1 and 2; because they are compile-time
     * constants, code can read them through the class name without an outer instance.
     */
    public class OrderCourseItemStatus {
        public static final int ORDER_PAY_ENABLE = 1;
        public static final int ORDER_PAY_UNENABLE = 2;
    }

    /**
     * One step of the process list: a type code, display text and an address, parceled in that
     * order.
     */
    public static class ProcessInfoEntity implements Parcelable {


        public static final Creator<ProcessInfoEntity> CREATOR = new Creator<ProcessInfoEntity>() {
            @Override
            public ProcessInfoEntity createFromParcel(Parcel in) {
                return new ProcessInfoEntity(in);
            }

            @Override
            public ProcessInfoEntity[] newArray(int size) {
                return new ProcessInfoEntity[size];
            }
        };

        /**
         * Package-private, so classes in this package can use these fields directly as well as
         * through the accessors.
         */
        int type;
        String content;
        String url;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            dest.writeString(this.content);
            dest.writeString(this.url);
        }

        public ProcessInfoEntity() {
        }

        /**
         * Reads type, content and url in the same order writeToParcel writes them.
         */
        protected ProcessInfoEntity(Parcel in) {
            this.type = in.readInt();
            this.content = in.readString();
            this.url = in.readString();
        }
    }

    /**
     * Price block with three int amounts and one text, parceled in the order originalPrice,
     * resale, groupPrice, originalText.
     */
    public static class PriceEntity implements Parcelable {

        /**
         * Amounts are stored as plain ints; this class does no conversion or formatting on them.
         */
        int originalPrice;
        int resale;
        int groupPrice;
        String originalText;

        public static final Creator<PriceEntity> CREATOR = new Creator<PriceEntity>() {
            @Override
            public PriceEntity createFromParcel(Parcel in) {
                return new PriceEntity(in);
            }

            @Override
            public PriceEntity[] newArray(int size) {
                return new PriceEntity[size];
            }
        };

        public PriceEntity() {
        }

        public int getGroupPrice() {
            return groupPrice;
        }

        public void setGroupPrice(int groupPrice) {
            this.groupPrice = groupPrice;
        }

        public String getOriginalText() {
            return originalText;
        }

        public void setOriginalText(String originalText) {
            this.originalText = originalText;
        }

        public int getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(int originalPrice) {
            this.originalPrice = originalPrice;
        }

        public int getResale() {
            return resale;
        }

        public void setResale(int resale) {
            this.resale = resale;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.originalPrice);
            dest.writeInt(this.resale);
            dest.writeInt(this.groupPrice);
            dest.writeString(this.originalText);
        }

        /**
         * Mirrors writeToParcel field for field; reordering either side without the other would
         * swap values among the three int amounts.
         */
        protected PriceEntity(Parcel in) {
            this.originalPrice = in.readInt();
            this.resale = in.readInt();
            this.groupPrice = in.readInt();
            this.originalText = in.readString();
        }
    }

    /**
     * Purchase-state block built around one int status code, with text for the status, a tip and a
     * tip button; the boolean helpers below read only that code.
     */
    public static class SaleStatusEntity implements Parcelable {


        /**
         * Shared by isUnable and isNoSignRight, so a status of 6 makes both of them true.
         */
        public static final int TYPE_NO_SIGN_RIGHT = 6;
        int status;
        String statusDesc;
        String tips;

        private String tipBtnGo;

        private String tipBtnContent;

        public static final Creator<SaleStatusEntity> CREATOR = new Creator<SaleStatusEntity>() {
            @Override
            public SaleStatusEntity createFromParcel(Parcel in) {
                return new SaleStatusEntity(in);
            }

            @Override
            public SaleStatusEntity[] newArray(int size) {
                return new SaleStatusEntity[size];
            }
        };

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        /**
         * True for statuses 0 to 4 and for 6, 8, 9 and 12, as well as for any negative code. For
         * example, 3 gives true, 5 gives false, 7 gives false and 10 gives false.
         */
        public boolean isUnable() { // 不可买课
            // < 5 ||
            // =6 没有报名权益
            // =8 已停售
            // =9 已售罄
            // =12 已结束
            return status < 5 || status == TYPE_NO_SIGN_RIGHT || status == 8 || status == 9 || status == 12;
        }

        /**
         * Status 2 also makes isUnable() true because 2 is below 5, so the two checks overlap
         * rather than exclude each other.
         */
        public boolean isUnStartForSale() { // 未开售
            return status == 2;
        }

        /**
         * Status 10 passes none of the isUnable tests, so this state counts as buyable.
         */
        public boolean isPreSaleEarnest() { // 是否是预售定金
            return status == 10;
        }

        public boolean isPreExamAllTime() { // 是否是全时报名
            return status == 16;
        }

        /**
         * 16 also makes isPreExamAllTime true; none of 7, 16 or 17 is rejected by isUnable.
         */
        public boolean isPreExam() { // 是否是预报名，全时、预约报名都是预报名
            return status == 7 || status == 16 ||
                    status == 17;
        }

        /**
         * 5 is the smallest code that isUnable does not reject.
         */
        public boolean isSignUpNow() { // 立即报名
            return status == 5;
        }

        public boolean isNoSignRight() {
            return status == TYPE_NO_SIGN_RIGHT;
        }

        public String getTipBtnContent() {
            return tipBtnContent;
        }

        public void setTipBtnContent(String tipBtnContent) {
            this.tipBtnContent = tipBtnContent;
        }

        public String getTipBtnGo() {
            return tipBtnGo;
        }

        public void setTipBtnGo(String tipBtnGo) {
            this.tipBtnGo = tipBtnGo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes tipBtnContent before tipBtnGo, the reverse of their declaration order; the
            // Parcel constructor reads them in the same written order.
            dest.writeInt(this.status);
            dest.writeString(this.statusDesc);
            dest.writeString(this.tips);
            dest.writeString(this.tipBtnContent);
            dest.writeString(this.tipBtnGo);
        }

        public SaleStatusEntity() {
        }

        protected SaleStatusEntity(Parcel in) {
            this.status = in.readInt();
            this.statusDesc = in.readString();
            this.tips = in.readString();
            this.tipBtnContent = in.readString();
            this.tipBtnGo = in.readString();
        }
    }

    /**
     * Serializable rather than Parcelable, which is why the outer class moves its list with
     * writeList and readList instead of the typed-list calls.
     */
    public static class OnSaleInfo implements Serializable { /*课程特色*/
        public String saleTitle;
        public String saleValue;
    }

    /**
     * Activity line made of a name, content and a highlight flag; the flag is parceled as one byte
     * after the two strings.
     */
    public static class ActivityEntity implements Parcelable {
        String name;
        String content;
        boolean highlight;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isHighlight() {
            return highlight;
        }

        public void setHighlight(boolean highlight) {
            this.highlight = highlight;
        }

        public static final Creator<ActivityEntity> CREATOR = new Creator<ActivityEntity>() {
            @Override
            public ActivityEntity createFromParcel(Parcel in) {
                return new ActivityEntity(in);
            }

            @Override
            public ActivityEntity[] newArray(int size) {
                return new ActivityEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(content);
            dest.writeByte((byte) (highlight ? 1 : 0));
        }

        public ActivityEntity() {
        }

        /**
         * Reads name, content and then the highlight byte, mirroring writeToParcel.
         */
        protected ActivityEntity(Parcel in) {
            name = in.readString();
            content = in.readString();
            highlight = in.readByte() != 0;
        }
    }

    /**
     * One barrage item made of content text and an avatar address; both parcel methods use the
     * order content, then avatarUrl.
     */
    public static class BarrageInfoEntity implements Parcelable {
        public static final Creator<BarrageInfoEntity> CREATOR = new Creator<BarrageInfoEntity>() {
            @Override
            public BarrageInfoEntity createFromParcel(Parcel in) {
                return new BarrageInfoEntity(in);
            }

            @Override
            public BarrageInfoEntity[] newArray(int size) {
                return new BarrageInfoEntity[size];
            }
        };
        private String content;
        private String avatarUrl;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public BarrageInfoEntity() {
        }

        /**
         * Must stay in step with writeToParcel below, which writes content before avatarUrl.
         */
        protected BarrageInfoEntity(Parcel in) {
            content = in.readString();
            avatarUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeString(avatarUrl);
        }
    }

    /**
     * Tip block made of a text and two int values, parceled as content, minOpenTime, maxShowTime;
     * the Parcel constructor is public here, unlike in most of the sibling types.
     */
    public static class ServiceTipsEntity implements Parcelable {
        private String content;
        private int minOpenTime;
        private int maxShowTime;

        public int getMinOpenTime() {
            return minOpenTime;
        }

        public void setMinOpenTime(int minOpenTime) {
            this.minOpenTime = minOpenTime;
        }

        public int getMaxShowTime() {
            return maxShowTime;
        }

        public void setMaxShowTime(int maxShowTime) {
            this.maxShowTime = maxShowTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public static final Creator<ServiceTipsEntity> CREATOR = new Creator<ServiceTipsEntity>() {
            @Override
            public ServiceTipsEntity createFromParcel(Parcel in) {
                return new ServiceTipsEntity(in);
            }

            @Override
            public ServiceTipsEntity[] newArray(int size) {
                return new ServiceTipsEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeInt(minOpenTime);
            dest.writeInt(maxShowTime);
        }

        /**
         * Reads the three values in the same order writeToParcel writes them.
         */
        public ServiceTipsEntity(Parcel in) {
            content = in.readString();
            minOpenTime = in.readInt();
            maxShowTime = in.readInt();
        }

        public ServiceTipsEntity() {

        }
    }

    /**
     * Wraps a list of CourseDialogEntity.PopInfoEntity items and parcels it with that type's
     * CREATOR.
     */
    public static class ServiceDialogEntity implements Parcelable {
        private List<CourseDialogEntity.PopInfoEntity> itemList;

        public List<CourseDialogEntity.PopInfoEntity> getItemList() {
            return itemList;
        }

        public void setItemList(List<CourseDialogEntity.PopInfoEntity> itemList) {
            this.itemList = itemList;
        }

        public static final Creator<ServiceDialogEntity> CREATOR = new Creator<ServiceDialogEntity>() {
            @Override
            public ServiceDialogEntity createFromParcel(Parcel in) {
                return new ServiceDialogEntity(in);
            }

            @Override
            public ServiceDialogEntity[] newArray(int size) {
                return new ServiceDialogEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public ServiceDialogEntity() {

        }

        public ServiceDialogEntity(Parcel in) {
            // createTypedArrayList gives null when a null list was written, so itemList can be
            // null after a round trip.
            itemList = in.createTypedArrayList(CourseDialogEntity.PopInfoEntity.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(itemList);
        }
    }
}
