/*
 * Holds what a course detail screen shows about one course, on top of the fields inherited from
 * CourseMallEntity, and moves it between Android components as a Parcelable. Values arrive through
 * plain setters. A few derived checks (hasSummary, hasAudition, hasOutlineChapter, hasEvaluation
 * and the SaleStatusEntity status tests) combine a server flag or code with whether the backing
 * data is present. writeToParcel and the Parcel constructor are a matched pair: superclass state
 * goes first, then this class's fields in one fixed order. The nested Parcelable types follow the
 * same write-then-read pattern. A field of this class crosses a Parcel only if it appears in that
 * pair; any other field keeps its initial value in the rebuilt object.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares Parcelable again while relying on CourseMallEntity's own writeToParcel(Parcel, int) and
 * Parcel constructor, which both run before this class's fields are written or read.
 */
public class CourseDetailEntity extends CourseMallEntity implements Parcelable {

    private int checkType;

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    /**
     * 支持是否能折叠
     */
    private boolean isExpandUnionCourse;

    public boolean isExpandUnionCourse() {
        return isExpandUnionCourse;
    }

    public void setExpandUnionCourse(boolean expandUnionCourse) {
        isExpandUnionCourse = expandUnionCourse;
    }

    private CourseDetailEvaluationEntity courseDetailEvaluationEntity;

    public void setCourseDetailEvaluationEntity(CourseDetailEvaluationEntity courseDetailEvaluationEntity) {
        this.courseDetailEvaluationEntity = courseDetailEvaluationEntity;
    }

    public CourseDetailEvaluationEntity getCourseDetailEvaluationEntity() {
        return courseDetailEvaluationEntity;
    }

    /**
     * True only when an evaluation entity has been set and XesEmptyUtils reports its list as not
     * empty, so a set entity with an empty list still counts as having no evaluation.
     */
    public boolean hasEvaluation() {
        return courseDetailEvaluationEntity != null && XesEmptyUtils.isNotEmpty(courseDetailEvaluationEntity.getList());
    }


    /**
     * These five lists start as empty ArrayLists, so their getters return a list rather than null
     * until a setter or the Parcel constructor replaces it. The setters store whatever they are
     * given, null included.
     */
    private List<CoursePrivilegeEntity> lstCoursePrivilege = new ArrayList<>();
    private List<OnSaleInfo> lstOnSaleInfo = new ArrayList<>();
    private List<ChapterParentEntity> lstLiveChapter = new ArrayList<>();
    private List<ChapterParentEntity> lstRecordChapter = new ArrayList<>();
    private List<ScheduleEntity> lstSchedule = new ArrayList<>();

    /**
     * Treats null and empty the same and returns true if either chapter list has an entry. For
     * example, a null live list and a record list with one chapter gives true; both null or both
     * empty gives false.
     */
    public boolean hasOutlineChapter() {
        if (lstLiveChapter == null || lstLiveChapter.isEmpty()) {
            if (lstRecordChapter == null || lstRecordChapter.isEmpty()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Starts at 0 and is carried through the Parcel as an int, right after isSelect.
     */
    private int cartCourseType = 0;
    /**
     * 是否是免费课 0 免费 ｜ 1 收费
     */
    private String isFree = "0";

    /**
     * 是否是即将涨价
     */
    private int priceOff = 0;
    private int haveFreeCard = 0;
    private int dialogType = 0;

    private int priceoffRandomPrice = 0;

    protected String courseDeclareName;

    /**
     * Starts as an empty list, but the Parcel constructor replaces it with whatever
     * createTypedArrayList returns for CourseServiceEntity.
     */
    private List<CourseServiceEntity> lstDeclareInfos = new ArrayList<>();
    /**
     * 课程的默认封面图（从课程的封面试卷取）
     */
    private String videoDefaultImg;

    /**
     * 课程介绍推广页面地址
     */
    private String videoWebPath;
    /**
     * 课程状态
     */
    private int courseStatus;
    /**
     * 课程状态描述简短
     */
    private String courseStatusText;
    /**
     * 课程状态描述完整
     */
    private String courseStatusDescription;

    /**
     * 课程预期
     */
    private String courseOutOfDate;
    /**
     * 课程详情介绍
     */
    private String courseWebDetail;

    /**
     * 课程详情介绍URL
     */
    private String courseWebDetailUrl;

    /**
     * 报名中显示的课程简介
     */
    private String courseContent;

    /**
     * 班级测试URL（如果大于0，则显示“班级测试”）
     */
    private String examUrl;

    /**
     * 0 课程表没数据 列表不显示
     * 1 课程显示列表显示
     */
    private int showSyllabusStatus;
    /**
     * 共45节直播课
     */
    private String syllabusDesc;
    /**
     * 课程节数
     */
    private int syllabusCount;
    /**
     * 是否已选
     */
    private boolean isSelect;

    /**
     * 分享采用的地址
     */
    private String shareUrl;

    /**
     * Together with courseWebDetail, courseWebDetailUrl and the inherited courseTimeTableUrl and
     * foreignAEInfo, this is one of the sources that hasSummary accepts as real summary content.
     */
    private String auditionUrl;
    /**
     * 您可在开课前3天提交要报名的科目，预约老师将在24小时内给您电话沟通，咨询征询意见并进行测试，老师建议后由科学教研部工作人员为您完成最终科目调剂
     */
    private String continueReportTip;

    /**
     * 4：混合班，3：小班直播课，2：双周无忧，1：实录+定期问答 0:录播课
     */
    private int liveType;
    /**
     * 0:不显示提前提醒 否则显示时间
     */
    private String discountPeriod;
    /**
     * 1：未发货 2：部分发货 3：已发货
     */
    private String logisticsStatus;


    // ------------------- 机构新增字段 -----------------------------
    private String teacherDescription;
    /**
     * 1 体验课
     * 2 体验课课程
     * 3 正式课课程
     */
    private int viewType;
    private String stuCourseId;
    /**
     * 1待续方案,2待上课
     */
    private int orderCourseStatus;
    /**
     * 续报倒计时(毫秒）
     */
    private long continueCountDownTime;
    /**
     * An int in milliseconds, so the largest value it can hold, 2147483647, is about 24.8 days.
     * continueCountDownTime above is a long for that reason and has no such limit.
     */
    private int requestWaitTime; //毫秒

    //1 可退课
    private boolean isCanReturnCourse;

    /**
     * 1 课程处于预续报期
     * 2课程处于续报期
     * 3课程处于扭转期
     * 4课程处于预续报重组期
     * 5课程处于续报重组期
     * 6课程处于试听申报
     * 7处于续报折扣期
     * 8处于扭转折扣期
     */
    private int continueStatus;
    /**
     * termName and addId each have a setter and a getter and are written to the Parcel, termName
     * immediately before addId.
     */
    private String termName;
    private String addId;

    private String studyTime;

    /**
     * 产品ID
     */
    private String productId;

    private int isShowResign;

    private String productTag;

    private String foreignSchedulingTips;

    private String foreignSchedulingUrl;

    private String gradingUrl;
    private boolean hasReturn;// 是否走过申请退班流程
    private String teacherJoinTips;

    /**
     * The only field isLiveCourse reads. It is separate from liveType above and from the
     * courseType inherited from CourseMallEntity, which the two-argument constructor sets instead.
     */
    private int type;
    private String typeDesc;

    /**
     * Read through isClassBegins, which treats only the value 1 as true. isShowclassBegins below
     * follows the same 1-only rule through isShowclassBegins().
     */
    private int classBegins;
    private String classBeginsDesc;

    private int isShowclassBegins;

    private String dialogContent;
    /**
     * Unlike the lists declared near the top, these two start as null, so hasAudition and
     * hasDetailBanner check for null before checking for empty.
     */
    private List<CourseDetailAuditionEntity> courseAuditionEntities;
    private List<CourseDetailBannerEntity> courseDetailBannerEntities;
    /**
     * The isPreSale and hasAudition flags are written to the Parcel as single bytes, 1 for true
     * and 0 for false.
     */
    private boolean isPreSale;
    private boolean hasAudition;
    /**
     * Only grouponRule and grouponProcess feed a derived check (isShowGrouponProcess). The start
     * time, end time and description are stored and parcelled as plain strings.
     */
    private String grouponRule;
    private String grouponProcess;
    private String grouponStartTime;
    private String grouponEndTime;
    private String grouponDesc;
    private String buyNumDesc;
    /**
     * Kept as an int. isPassExam() below is true only for 1, so 0, 2 or any other value reads as
     * not passed.
     */
    private int isPassExam;
    /**
     * The raw server flag. Callers should use hasSummary(), which also needs at least one content
     * source to be present.
     */
    private boolean hasSummary;
    private int havePromotionAdvanceNotice;

    /**
     * Written with writeParcelable, so a null value crosses the Parcel as null and comes back
     * null.
     */
    private DiscountPriceDescEntity discountPriceDescEntity;
    private int isBannerTeacherImg;

    public int getIsBannerTeacherImg() {
        return isBannerTeacherImg;
    }

    public void setIsBannerTeacherImg(int isBannerTeacherImg) {
        this.isBannerTeacherImg = isBannerTeacherImg;
    }

    /**
     * Both nested entities are declared as static classes below and are parcelled with
     * writeParcelable after lstDeclareInfos, price first.
     */
    private PriceEntity priceEntity;
    private SaleStatusEntity saleStatusEntity;

    public void setIsPassExam(int isPassExam) {
        this.isPassExam = isPassExam;
    }

    public boolean isPassExam() {
        return isPassExam == 1;
    }

    public void setHasSummary(boolean hasSummary) {
        this.hasSummary = hasSummary;
    }

    /**
     * Needs both the hasSummary flag and at least one non-empty source among the timetable URL,
     * the web detail text, the web detail URL and the audition URL, or a non-null foreignAEInfo.
     * For example, the flag true with only auditionUrl set gives true; the flag false gives false
     * whatever content exists.
     */
    public boolean hasSummary() {
        return hasSummary && (!TextUtils.isEmpty(courseTimeTableUrl)
                || !TextUtils.isEmpty(courseWebDetail)
                || !TextUtils.isEmpty(courseWebDetailUrl)
                || !TextUtils.isEmpty(auditionUrl)
                || foreignAEInfo != null);
    }

    public String getBuyNumDesc() {
        return buyNumDesc;
    }

    public void setBuyNumDesc(String buyNumDesc) {
        this.buyNumDesc = buyNumDesc;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so the groupon process shows only when both rule
     * and process hold at least one character.
     */
    public boolean isShowGrouponProcess() {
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

    /**
     * Needs both the server flag and a non-null, non-empty audition list. The flag alone, or the
     * list alone, is not enough.
     */
    public boolean hasAudition() {
        return hasAudition && (courseAuditionEntities != null && !courseAuditionEntities.isEmpty());
    }

    public void setHasAudition(boolean hasAudition) {
        this.hasAudition = hasAudition;
    }

    /**
     * Has no server flag and depends only on whether the banner list is non-null and non-empty.
     */
    public boolean hasDetailBanner() {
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

    /**
     * getIsShowclassBegins returns the raw int, while isShowclassBegins below reduces it to a
     * boolean that is true only for 1.
     */
    public int getIsShowclassBegins() {
        return isShowclassBegins;
    }

    public boolean isShowclassBegins() {
        return isShowclassBegins == 1;
    }

    public boolean isClassBegins() {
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
     */
    public boolean isLiveCourse() {
        // Compares only the type field with 6. liveType and the inherited courseType are not
        // consulted.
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

    /**
     * Overrides with the return type narrowed to CourseDetailEntity, so callers get the detail
     * type without a cast. The unionCourse field itself belongs to CourseMallEntity.
     */
    @Override
    public CourseDetailEntity getUnionCourse() {
        return unionCourse;
    }

    @Override
    public void setUnionCourse(CourseDetailEntity unionCourse) {
        this.unionCourse = unionCourse;
    }

    /**
     * 有效期
     */
    public String getValidDay() {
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

    public List<CoursePrivilegeEntity> getLstCoursePrivilege() {
        return lstCoursePrivilege;
    }

    public void setLstCoursePrivilege(List<CoursePrivilegeEntity> lstCoursePrivilege) {
        this.lstCoursePrivilege = lstCoursePrivilege;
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

    public List<ScheduleEntity> getLstSchedule() {
        return lstSchedule;
    }

    public void setLstSchedule(List<ScheduleEntity> lstSchedule) {
        this.lstSchedule = lstSchedule;
    }

    public String getCourseWebDetailUrl() {
        return courseWebDetailUrl;
    }

    /**
     * h5页地址
     *
     * @param courseWebDetailUrl
     */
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

    /**
     * Maps the string codes "1", "2" and "3" to the labels listed in the logisticsStatus field
     * comment. Any other value, including null, falls through to the last branch. For example, a
     * null status yields "未知:null", because string concatenation renders null as "null".
     */
    public String getLogisticsText() {
        if ("1".equals(logisticsStatus)) {
            return "未发货";
        } else if ("2".equals(logisticsStatus)) {
            return "部分发货";
        } else if ("3".equals(logisticsStatus)) {
            return "已发货";
        } else {
            return "未知:" + logisticsStatus;
        }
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

    /**
     * getSubjectId and setSubjectId are a second spelling of the inherited getSubjectID and
     * setSubjectID and reach the same stored value.
     */
    public int getSubjectId() {
        return getSubjectID();
    }

    public void setSubjectId(int subjectID) {
        setSubjectID(subjectID);
    }

    public int getContinueStatus() {
        return continueStatus;
    }

    public void setContinueStatus(int continueStatus) {
        this.continueStatus = continueStatus;
    }

    @Override
    public String getResaleDesc() {
        return resaleDesc;
    }

    @Override
    public void setResaleDesc(String resaleDesc) {
        this.resaleDesc = resaleDesc;
    }

    /**
     * 课程状态描述，为空时取简短描述
     */
    public String getCourseStatusDescription() {
        // When the full description is null or empty, this copies the short courseStatusText into
        // the field itself, not just into the return value. After that first copy, later changes
        // to courseStatusText no longer show through, and writeToParcel sends the copied text.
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

    /**
     * Returns its argument unchanged and neither reads nor sets the addId field.
     */
    public String getAddId(String add) {
        return add;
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

    /**
     * Replaces a null list with a new empty ArrayList and keeps it, so this getter never returns
     * null. The field can still be null after a setter call or after the Parcel constructor, until
     * this getter runs.
     */
    public List<ProcessInfoEntity> getProcessInfoEntities() {
        if (processInfoEntities == null) {
            processInfoEntities = new ArrayList<>();
        }
        return processInfoEntities;
    }

    public void setProcessInfoEntities(List<ProcessInfoEntity> processInfoEntities) {
        this.processInfoEntities = processInfoEntities;
    }


    /**
     * A non-static inner class used only to hold int constants. As compile-time constants they can
     * be read through the class name without an instance.
     */
    public class OrderCourseItemStatus {
        /**
         * 可以继续缴费
         **/
        public static final int ORDER_PAY_ENABLE = 1;

        public static final int ORDER_PAY_UNENABLE = 2;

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

    /**
     * Implements Serializable rather than Parcelable. For that reason the outer class writes this
     * list with writeList and reads it back with readList instead of the typed-list calls.
     */
    public static class OnSaleInfo implements Serializable {
        public String saleTitle;
        public String saleValue;
    }

    /**
     * Starts as null, unlike the lists declared at the top. writeTypedList and
     * createTypedArrayList carry a null list across the Parcel as null.
     */
    private List<ProcessInfoEntity> processInfoEntities;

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

    /**
     * 拼团课程模块
     */
    private CourseGroupingEntity groupingModule;

    /**
     * 拼团提示文案
     */
    private CourseGroupingTipsEntity groupCopy;

    /**
     * A Parcelable with a type code, text content and URL. The outer class parcels a list of these
     * with writeTypedList and rebuilds it through CREATOR.
     */
    public static class ProcessInfoEntity implements Parcelable {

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

        /**
         * Writes type, content and url in this order. The Parcel constructor below must read them
         * in exactly the same order, or the values shift into the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            dest.writeString(this.content);
            dest.writeString(this.url);
        }

        public ProcessInfoEntity() {
        }

        protected ProcessInfoEntity(Parcel in) {
            this.type = in.readInt();
            this.content = in.readString();
            this.url = in.readString();
        }

        /**
         * Lets createTypedArrayList and readParcelable rebuild instances by calling the protected
         * Parcel constructor.
         */
        public static final Parcelable.Creator<ProcessInfoEntity> CREATOR = new Parcelable.Creator<ProcessInfoEntity>() {
            @Override
            public ProcessInfoEntity createFromParcel(Parcel source) {
                return new ProcessInfoEntity(source);
            }

            @Override
            public ProcessInfoEntity[] newArray(int size) {
                return new ProcessInfoEntity[size];
            }
        };
    }

    /**
     * Holds the original, resale and group prices as ints, plus the display text for the original
     * price. The prices are parcelled as three ints followed by the text.
     */
    public static class PriceEntity implements Parcelable {

        /**
         * 原价
         */
        int originalPrice;
        /**
         * 转卖价
         */
        int resale;
        /**
         * 拼团价
         */
        int groupPrice;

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

        String originalText;//原价文案

        public PriceEntity() {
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

        /**
         * originalText is declared after the accessors but is written last. The Parcel constructor
         * reads it last as well, and the two orders must keep matching.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.originalPrice);
            dest.writeInt(this.resale);
            dest.writeInt(this.groupPrice);
            dest.writeString(this.originalText);
        }

        protected PriceEntity(Parcel in) {
            this.originalPrice = in.readInt();
            this.resale = in.readInt();
            this.groupPrice = in.readInt();
            this.originalText = in.readString();
        }

        public static final Parcelable.Creator<PriceEntity> CREATOR = new Parcelable.Creator<PriceEntity>() {
            @Override
            public PriceEntity createFromParcel(Parcel source) {
                return new PriceEntity(source);
            }

            @Override
            public PriceEntity[] newArray(int size) {
                return new PriceEntity[size];
            }
        };
    }

    /**
     * Wraps an int sale status code with its description and tip texts. The boolean helpers below
     * each test for particular codes, and those tests can overlap.
     */
    public static class SaleStatusEntity implements Parcelable {
        /**
         * 状态
         */
        int status;
        /**
         * 状态描述
         */
        String statusDesc;
        /**
         * 贴士文案
         */
        String tips;

        /**
         * The tip button text and target are the last two strings in this entity's Parcel layout,
         * after statusDesc and tips.
         */
        private String tipBtnContent;
        private String tipBtnGo;

        /**
         * 没有报名权限
         */
        public static final int TYPE_NO_SIGN_RIGHT = 6;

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

        //不可操作 <5 或者为6、8、9、12
        public boolean isUnable() {
            // True for any code below 5, and for 6, 8, 9 and 12. For example, 2 is unable and also
            // isUnStartForSale; 6 is unable and also isNoSignRight; 7 and 16 are not unable, and
            // both satisfy isPreExam.
            return status < 5 || status == TYPE_NO_SIGN_RIGHT || status == 8 || status == 9 || status == 12;
        }

        //未到预约考试/测试时间
        public boolean isUnStartForSale() {
            return status == 2;
        }

        //代表仅需要缴纳意向金
        public boolean isPreSaleEarnest() {
            return status == 10;
        }

        //代表始终可以预约考试、测试
        public boolean isPreExamAllTime() {
            return status == 16;
        }

        //预约考试时间
        public boolean isPreExam() {
            // Accepts 7, 16 and 17. Code 16 also satisfies isPreExamAllTime, so callers that test
            // isPreExam first will never reach a separate 16-only branch.
            return status == 7 || status == 16 || status == 17;
        }

        //立即报名
        public boolean isSignUpNow() {
            // Only code 5 means sign-up is open. It is also the lowest code that isUnable does not
            // reject.
            return status == 5;
        }

        //联系销售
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

        /**
         * Writes the int status and then four strings. The Parcel constructor reads status,
         * statusDesc, tips, tipBtnContent and tipBtnGo in that same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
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

        /**
         * Used by readParcelable through the class loader lookup to recreate a SaleStatusEntity
         * from a Parcel.
         */
        public static final Creator<SaleStatusEntity> CREATOR = new Creator<SaleStatusEntity>() {
            @Override
            public SaleStatusEntity createFromParcel(Parcel source) {
                return new SaleStatusEntity(source);
            }

            @Override
            public SaleStatusEntity[] newArray(int size) {
                return new SaleStatusEntity[size];
            }
        };
    }

    /**
     * Holds a name, content text and a highlight flag. The flag is parcelled as one byte because
     * the constructor reads it back with readByte.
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.content);
            // A byte stands in for the boolean, 1 for true and 0 for false. The reader turns any
            // non-zero byte back into true.
            dest.writeByte(this.highlight ? (byte) 1 : (byte) 0);
        }

        public ActivityEntity() {
        }

        protected ActivityEntity(Parcel in) {
            this.name = in.readString();
            this.content = in.readString();
            this.highlight = in.readByte() != 0;
        }

        public static final Parcelable.Creator<ActivityEntity> CREATOR = new Parcelable.Creator<ActivityEntity>() {
            @Override
            public ActivityEntity createFromParcel(Parcel source) {
                return new ActivityEntity(source);
            }

            @Override
            public ActivityEntity[] newArray(int size) {
                return new ActivityEntity[size];
            }
        };
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state must be written first, because the Parcel constructor calls
        // super(in) before reading anything declared here. Every line below must keep the same
        // relative order as the matching read, so adding a field means inserting its write and its
        // read at the same position. For example, moving courseStatus after courseStatusText would
        // put the text into the int field on read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.videoDefaultImg);
        dest.writeInt(this.courseStatus);
        dest.writeString(this.courseStatusText);
        dest.writeString(this.courseStatusDescription);
        dest.writeString(this.courseOutOfDate);
        dest.writeString(this.courseWebDetail);
        dest.writeString(this.courseWebDetailUrl);
        dest.writeString(this.videoWebPath);
        dest.writeString(this.courseContent);
        dest.writeString(this.examUrl);
        dest.writeTypedList(this.lstCoursePrivilege);
        // OnSaleInfo is Serializable, so this uses writeList, which writes each element through
        // writeValue. The neighbouring lists use writeTypedList, which needs Parcelable elements.
        dest.writeList(this.lstOnSaleInfo);
        dest.writeTypedList(this.lstSchedule);
        dest.writeInt(this.showSyllabusStatus);
        dest.writeString(this.syllabusDesc);
        dest.writeInt(this.syllabusCount);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cartCourseType);
        dest.writeString(this.shareUrl);
        dest.writeString(this.auditionUrl);
        dest.writeString(this.continueReportTip);
        dest.writeString(this.isFree);
        dest.writeInt(this.liveType);
        dest.writeString(this.discountPeriod);
        dest.writeString(this.logisticsStatus);
        dest.writeString(this.teacherDescription);
        dest.writeInt(this.viewType);
        dest.writeString(this.stuCourseId);
        dest.writeInt(this.orderCourseStatus);
        dest.writeLong(this.continueCountDownTime);
        dest.writeInt(this.requestWaitTime);
        dest.writeByte(this.isCanReturnCourse ? (byte) 1 : (byte) 0);
        dest.writeInt(this.continueStatus);
        dest.writeString(this.termName);
        dest.writeString(this.addId);
        dest.writeString(this.studyTime);
        dest.writeString(this.productId);
        dest.writeInt(this.isShowResign);
        dest.writeString(this.productTag);
        dest.writeString(this.foreignSchedulingTips);
        dest.writeString(this.foreignSchedulingUrl);
        dest.writeString(this.gradingUrl);
        dest.writeByte(this.hasReturn ? (byte) 1 : (byte) 0);
        dest.writeString(this.teacherJoinTips);
        dest.writeInt(this.type);
        dest.writeString(this.typeDesc);
        dest.writeInt(this.classBegins);
        dest.writeString(this.classBeginsDesc);
        dest.writeInt(this.isShowclassBegins);
        dest.writeInt(this.priceOff);
        dest.writeInt(this.haveFreeCard);
        dest.writeInt(this.dialogType);
        dest.writeString(this.dialogContent);
        dest.writeInt(this.priceoffRandomPrice);
        dest.writeTypedList(this.courseAuditionEntities);
        dest.writeTypedList(this.courseDetailBannerEntities);
        dest.writeByte(this.isPreSale ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasAudition ? (byte) 1 : (byte) 0);
        dest.writeString(this.grouponRule);
        dest.writeString(this.grouponProcess);
        dest.writeString(this.grouponStartTime);
        dest.writeString(this.grouponEndTime);
        dest.writeString(this.grouponDesc);
        dest.writeString(this.buyNumDesc);
        dest.writeInt(this.isPassExam);
        dest.writeByte(this.hasSummary ? (byte) 1 : (byte) 0);
        dest.writeInt(this.havePromotionAdvanceNotice);
        // writeParcelable writes the class name before the object, so a null entity is carried as
        // null. readParcelable needs a class loader that can find that class.
        dest.writeParcelable(this.discountPriceDescEntity, flags);
        dest.writeInt(this.isBannerTeacherImg);
        dest.writeString(this.courseDeclareName);
        dest.writeTypedList(this.lstDeclareInfos);
        dest.writeParcelable(this.priceEntity, flags);
        dest.writeParcelable(this.saleStatusEntity, flags);
        // May be null if getProcessInfoEntities was never called and no setter ran. writeTypedList
        // records a null list, and createTypedArrayList returns null on the read side.
        dest.writeTypedList(this.processInfoEntities);
        dest.writeParcelable(this.groupingModule, flags);
        dest.writeParcelable(this.groupCopy, flags);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, after super(in) has consumed the
     * superclass portion. Any mismatch in count or order misaligns every later read.
     */
    protected CourseDetailEntity(Parcel in) {
        super(in);
        this.videoDefaultImg = in.readString();
        this.courseStatus = in.readInt();
        this.courseStatusText = in.readString();
        this.courseStatusDescription = in.readString();
        this.courseOutOfDate = in.readString();
        this.courseWebDetail = in.readString();
        this.courseWebDetailUrl = in.readString();
        this.videoWebPath = in.readString();
        this.courseContent = in.readString();
        this.examUrl = in.readString();
        this.lstCoursePrivilege = in.createTypedArrayList(CoursePrivilegeEntity.CREATOR);
        // readList fills an existing list rather than creating one, so a fresh ArrayList is made
        // first. The OnSaleInfo class loader is passed so the Serializable items can be resolved.
        this.lstOnSaleInfo = new ArrayList<OnSaleInfo>();
        in.readList(this.lstOnSaleInfo, OnSaleInfo.class.getClassLoader());
        this.lstSchedule = in.createTypedArrayList(ScheduleEntity.CREATOR);
        this.showSyllabusStatus = in.readInt();
        this.syllabusDesc = in.readString();
        this.syllabusCount = in.readInt();
        this.isSelect = in.readByte() != 0;
        this.cartCourseType = in.readInt();
        this.shareUrl = in.readString();
        this.auditionUrl = in.readString();
        this.continueReportTip = in.readString();
        this.isFree = in.readString();
        this.liveType = in.readInt();
        this.discountPeriod = in.readString();
        this.logisticsStatus = in.readString();
        this.teacherDescription = in.readString();
        this.viewType = in.readInt();
        this.stuCourseId = in.readString();
        this.orderCourseStatus = in.readInt();
        this.continueCountDownTime = in.readLong();
        this.requestWaitTime = in.readInt();
        this.isCanReturnCourse = in.readByte() != 0;
        this.continueStatus = in.readInt();
        this.termName = in.readString();
        this.addId = in.readString();
        this.studyTime = in.readString();
        this.productId = in.readString();
        this.isShowResign = in.readInt();
        this.productTag = in.readString();
        this.foreignSchedulingTips = in.readString();
        this.foreignSchedulingUrl = in.readString();
        this.gradingUrl = in.readString();
        this.hasReturn = in.readByte() != 0;
        this.teacherJoinTips = in.readString();
        this.type = in.readInt();
        this.typeDesc = in.readString();
        this.classBegins = in.readInt();
        this.classBeginsDesc = in.readString();
        this.isShowclassBegins = in.readInt();
        this.priceOff = in.readInt();
        this.haveFreeCard = in.readInt();
        this.dialogType = in.readInt();
        this.dialogContent = in.readString();
        this.priceoffRandomPrice = in.readInt();
        this.courseAuditionEntities = in.createTypedArrayList(CourseDetailAuditionEntity.CREATOR);
        this.courseDetailBannerEntities = in.createTypedArrayList(CourseDetailBannerEntity.CREATOR);
        this.isPreSale = in.readByte() != 0;
        this.hasAudition = in.readByte() != 0;
        this.grouponRule = in.readString();
        this.grouponProcess = in.readString();
        this.grouponStartTime = in.readString();
        this.grouponEndTime = in.readString();
        this.grouponDesc = in.readString();
        this.buyNumDesc = in.readString();
        this.isPassExam = in.readInt();
        this.hasSummary = in.readByte() != 0;
        this.havePromotionAdvanceNotice = in.readInt();
        this.discountPriceDescEntity = in.readParcelable(DiscountPriceDescEntity.class.getClassLoader());
        this.isBannerTeacherImg = in.readInt();
        this.courseDeclareName = in.readString();
        this.lstDeclareInfos = in.createTypedArrayList(CourseServiceEntity.CREATOR);
        this.priceEntity = in.readParcelable(PriceEntity.class.getClassLoader());
        this.saleStatusEntity = in.readParcelable(SaleStatusEntity.class.getClassLoader());
        // The final reads are the grouping module and its tip text, which must stay last to match
        // the final two writes in writeToParcel.
        this.processInfoEntities = in.createTypedArrayList(ProcessInfoEntity.CREATOR);
        this.groupingModule = in.readParcelable(CourseGroupingEntity.class.getClassLoader());
        this.groupCopy = in.readParcelable(CourseGroupingTipsEntity.class.getClassLoader());
    }

    /**
     * Used by Android to rebuild a CourseDetailEntity from a Parcel and to size arrays of them.
     * Subclasses would need their own CREATOR to keep their own type.
     */
    public static final Parcelable.Creator<CourseDetailEntity> CREATOR = new Parcelable.Creator<CourseDetailEntity>() {
        @Override
        public CourseDetailEntity createFromParcel(Parcel source) {
            return new CourseDetailEntity(source);
        }

        @Override
        public CourseDetailEntity[] newArray(int size) {
            return new CourseDetailEntity[size];
        }
    };

    /**
     * Leaves the field defaults in place: empty top-level lists, isFree as "0", and null for the
     * nested entities and for the later lists.
     */
    public CourseDetailEntity() {
        super();
    }

    /**
     * Sets the inherited courseName and courseType, not this class's own type field, so
     * isLiveCourse still sees type as 0 after this constructor.
     */
    public CourseDetailEntity(String name, int type) {
        super();
        this.courseName = name;
        this.courseType = type;
    }
}
