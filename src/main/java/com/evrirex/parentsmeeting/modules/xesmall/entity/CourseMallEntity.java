/*
 * Carries one course as listed in the mall, mostly as plain fields filled through setters, plus a
 * few methods that derive display values from them: a month-day date range, a satisfaction
 * placeholder, a gift card id chosen by course type, and HTML-styled price text. It implements
 * Parcelable. writeToParcel and the Parcel constructor must visit the fields in exactly the same
 * order, because a Parcel stores values by position, not by name. The nested PromotionEntity sorts
 * a promotion into pre-sale, groupon or unit-buy from its type and subtype codes. The two date
 * formatters are static, so every instance shares the same two objects.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.RepurchaseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.OperationMatrixEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 课程信息列表Entity
 */

public class CourseMallEntity implements Parcelable {

    @Expose(deserialize = false, serialize = false)
    static SimpleDateFormat allDataFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Turns a parsed date into a zero-padded month and day, with 月 after the month and 日 after the
     * day. The year is dropped, so dates in different years can produce the same text.
     */
    @Expose(deserialize = false, serialize = false)
    static SimpleDateFormat orderDataFormat = new SimpleDateFormat("MM月dd日");
    protected String subjectName;//学科名
    protected String subjectFullName;//学科全称
    protected String id;
    protected String courseID;
    protected String groupID;
    protected String classID;
    /**
     * Code 6 marks a live course. isCourseLive and getGiftCardId both test for that value.
     */
    protected int courseType;//课程类型
    protected String courseName;//课程名
    protected String gradeId;
    protected String courseStartDate;//开课时间
    protected String courseEndDate;
    protected String courseStartTime;//上课时间
    protected String courseEndTime;//结束时间
    protected int courseDifficulity;//课程难度
    protected String courseSatisfaction;//课程满意度
    /**
     * An integer price. getCoursePriceStr and getCoursePriceRMBHtml print it as-is, with no
     * decimal places.
     */
    protected int coursePrice;//课程售价
    protected String realPrice;//折后价
    /**
     * The non-discounted price. It feeds both the resale HTML and the struck-through HTML.
     */
    protected int courseOrignPrice;//课程原价
    protected String remainPeople;//剩余名额
    protected String numDesc;//课程剩余描述
    protected int resaleStatus;
    /**
     * These defaults apply only to objects built with the two plain constructors. The Parcel
     * constructor overwrites both with whatever was written.
     */
    protected int chargeMode = 1;        // int 收费方式
    protected String validday = "0";            // String 有效期（月）
    /**
     * The teacher lists start empty, so a freshly built object never hands out null. A setter, or
     * a Parcel that held null, can still leave them null.
     */
    protected ArrayList<CourseMallTeacherEntity> lstMainTeacher = new ArrayList<>();
    protected ArrayList<CourseMallTeacherEntity> lstCoachTeacher = new ArrayList<>();//辅导老师
    protected ArrayList<CourseMallTeacherEntity> lstForeignTeacher = new ArrayList<>();//外教老师
    /**
     * Unlike the teacher lists, both service lists are guarded again in their getters, which
     * replace null with a new empty list.
     */
    protected List<CourseServiceEntity> lstCourseService = new ArrayList<>();//优惠
    protected List<CourseServiceEntity> lstCourseServiceWithPrice = new ArrayList<>();//优惠
    protected String courseServiceName;                                       //优惠信息
    protected String courseActivityName;                                       //限时活动
    protected String saleCount;// 卖出数量
    protected String previewUrl;//预览视频
    protected int sectionCount;
    protected String term;//学期
    protected int courseCount;
    private String adviceUrl;                           //常规直播课程详情页推荐语Url
    private String liveShowTime;                        //直播课程开播时间
    private boolean hasTutorTeacher;                    // 是否有辅导老师
    private String isFull;                              //是否已满额
    private String deadTime;                            //直播课程选报截止时间
    private String courseSaleStatus;                    //课程状态
    private String weekDay;
    private String secondTitle;                         //副标题
    private String groupName;                           //组班
    private String articlePostDetail;
    private String timeSlot;                            // 时段（自然周）
    private int hasForeignTeacher;                        // 是否有外教视频
    private String chapterCount;                        //多少课
    protected int unionTotalPrice;
    protected int unionPrice;                           //联报总价
    protected int discountPrice;                        //优惠价格
    protected String unionDiscount;                        //优惠折扣
    private boolean isUnionCourse;                      //是否是联报课程
    protected CourseDetailEntity unionCourse;              //联报课程
    private int isUnionBuy;                             //是否联报购买
    private String winterSpringDiscount;                   //寒暑假折扣文案
    private String fiftyDiscountTitle;                     //半价title
    private String fiftyDiscountDescription;                    //半价description
    private String chineseChapterCount;                 //中文多少课
    private String foreignChapterCount;                 //外文多少课
    private String chineseClassTime;                    //中文课时长
    private String foreignClassTime;                    //外文课时长
    private int termType;                               //学期类型
    private boolean isTermSpring;                       //是否含有春季
    private boolean isTermSummer;                       //是否含有暑假
    private boolean isTermAutumn;                       //是否含有秋季
    private boolean isTermWinter;                       //是否含有寒假
    private boolean isTermAll;                          //是否含有混合
    private CourseDetailEntity ContinueReportCourse;                  //续报课程
    protected int subjectID;                                //学科ID
    private List<String> lstGiveawayInfo = new ArrayList<>();                   //赠品信息
    private String termSift;                                //学期筛选
    private String difficultySift;                          //难易度筛选
    private String suffix;                                  //名称后缀
    protected String resaleDesc;                        //转售描述
    private String termCountDesc;                       //课程期数描述
    private String unionDisableDesc;                    //联报不可用原因描述
    private String advertImageUrl;                        //广告图
    private String advertAction;                          //广告跳转地址
    private String advertDescription;                     //广告描述
    private String packageGradeId;                            //需要联报的年级
    private String threeTitle;                              //三级标题
    protected String courseTimeTableUrl;                    // 课程课表地址
    protected ForeignVideoEntity foreignAEInfo;
    private CourseGrouponInfoEntity grouponInfo;
    private RepurchaseEntity repurchase;
    /**
     * Holds the id exactly as set. getGiftCardId does not read this field; only getRawGiftCardId
     * returns it.
     */
    private String giftCardId;
    /**
     * The default answer of getGiftCardId.
     */
    private String cardBranchId;
    /**
     * A comma-separated id list. For live courses its first entry replaces cardBranchId in
     * getGiftCardId.
     */
    private String useStugcardId;
    /**
     * Selection state is part of the parceled data, so it survives being passed between
     * components.
     */
    private boolean isSelected;
    private int excTeacherCourse;
    private String excTeacherUrl;
    private String backgroundUrl; // 背景图片。
    private PromotionEntity promotionEntity;
    private List<CourseDetailEntity.ActivityEntity> activityEntities;
    private int bizCourseType;
    private int showCartButton;
    private int isMessageBoard;
    private String cartButtonPromotionText;
    private String cartButtonText;
    private List<OperationMatrixEntity> operateLocation;
    private CouponModuleEntity couponModule;//优惠券
    /**
     * Public, with no accessor, yet written to and read from the Parcel like the private fields.
     */
    public int canChange;
    private int showCounselorTeacher;// 是否展示班主任老师
    private String presalelInfo;
    private int searchType; //搜索类型
    private List<String> searchRecommendKeywords;   //搜索词推荐
    private String searchOpId;              //运营词ID
    private String searchOpImgUrl;          //运营词添加的图标
    private String searchOpJumpUrl;         //运营词跳链

    /**
     * Compared against NO_TIME_CONFLICT (0) and TIME_CONFLICT (1), which are declared at the end
     * of the class.
     */
    private int timeConflictState; //时间冲突状态
    private String timeConflictText;//时间冲突提示文案

    public CourseMallEntity() {
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getRealPrice() {
        return realPrice;
    }

    /**
     * Sets only the name and type. Every other field keeps its declared default: chargeMode 1,
     * validday "0", and empty lists.
     */
    public CourseMallEntity(String courseName, int courseType) {
        this.courseName = courseName;
        this.courseType = courseType;
    }

    public CouponModuleEntity getCouponModule() {
        return couponModule;
    }

    public void setCouponModule(CouponModuleEntity couponModule) {
        this.couponModule = couponModule;
    }

    public String getCartButtonPromotionText() {
        return cartButtonPromotionText;
    }

    /**
     * The literal text "null" is ignored and the previous value kept. An actual null reference is
     * still stored.
     */
    public void setCartButtonPromotionText(String cartButtonPromotionText) {
        if ("null".equals(cartButtonPromotionText)) {
            return;
        }
        this.cartButtonPromotionText = cartButtonPromotionText;
    }

    public String getCartButtonText() {
        return cartButtonText;
    }

    /**
     * Same rule as the promotion text: the string "null" leaves the field unchanged, while a real
     * null is stored.
     */
    public void setCartButtonText(String cartButtonText) {
        if ("null".equals(cartButtonText)) {
            return;
        }
        this.cartButtonText = cartButtonText;
    }

    public int getShowCartButton() {
        return showCartButton;
    }

    public void setShowCartButton(int showCartButton) {
        this.showCartButton = showCartButton;
    }

    public int getIsMessageBoard() {
        return isMessageBoard;
    }

    public void setIsMessageBoard(int isMessageBoard) {
        this.isMessageBoard = isMessageBoard;
    }

    public int getBizCourseType() {
        return bizCourseType;
    }

    public void setBizCourseType(int bizCourseType) {
        this.bizCourseType = bizCourseType;
    }

    public List<CourseDetailEntity.ActivityEntity> getActivityEntities() {
        return activityEntities;
    }

    public void setActivityEntities(List<CourseDetailEntity.ActivityEntity> activityEntities) {
        this.activityEntities = activityEntities;
    }

    public String getCourseServiceName() {
        return courseServiceName;
    }

    public void setCourseServiceName(String courseServiceName) {
        this.courseServiceName = courseServiceName;
    }

    public String getCourseActivityName() {
        return courseActivityName;
    }

    public void setCourseActivityName(String courseActivityName) {
        this.courseActivityName = courseActivityName;
    }

    public int getExcTeacherCourse() {
        return excTeacherCourse;
    }

    /**
     * True only when the code is exactly 1. Any other value, including 2 or -1, reads as false.
     */
    public boolean isExcTeacherCourse() {
        return 1 == excTeacherCourse;
    }

    public void setExcTeacherCourse(int excTeacherCourse) {
        this.excTeacherCourse = excTeacherCourse;
    }

    public String getExcTeacherUrl() {
        return excTeacherUrl;
    }

    public void setExcTeacherUrl(String excTeacherUrl) {
        this.excTeacherUrl = excTeacherUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Starts from cardBranchId. Only when courseType is 6 and useStugcardId is non-null does it
     * take the first comma-separated token instead. For example, "a1,b2" gives "a1", and ",b2"
     * gives an empty string because the first token is empty. String.split never returns an empty
     * array for a non-null string, so the length check always passes. The giftCardId field itself
     * is never consulted here.
     */
    public String getGiftCardId() {
        String giftCardId = cardBranchId;
        if (courseType == 6) {
            if (useStugcardId != null) {
                String[] split = useStugcardId.split(",");
                if (split != null && split.length > 0) {
                    giftCardId = split[0];
                }
            }
        }

        return giftCardId;
    }

    /**
     * Returns the stored field without the live-course substitution that getGiftCardId applies.
     */
    public String getRawGiftCardId() {
        return giftCardId;
    }

    public void setGiftCardId(String giftCardId) {
        this.giftCardId = giftCardId;
    }

    public String getCardBranchId() {
        return cardBranchId;
    }

    public void setCardBranchId(String cardBranchId) {
        this.cardBranchId = cardBranchId;
    }

    public String getUseStugcardId() {
        return useStugcardId;
    }

    public void setUseStugcardId(String useStugcardId) {
        this.useStugcardId = useStugcardId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    /**
     * Uses the same code 6 that switches getGiftCardId to useStugcardId.
     */
    public boolean isCourseLive() {
        return courseType == 6;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public String getCourseStartDate() {
        return courseStartDate;
    }

    public void setCourseStartDate(String courseStartDate) {
        this.courseStartDate = courseStartDate;
    }

    public String getCourseEndDate() {
        return courseEndDate;
    }

    public void setCourseEndDate(String courseEndDate) {
        this.courseEndDate = courseEndDate;
    }

    public String getCourseStartTime() {
        return courseStartTime;
    }

    public void setCourseStartTime(String courseStartTime) {
        this.courseStartTime = courseStartTime;
    }

    public String getCourseEndTime() {
        return courseEndTime;
    }

    public void setCourseEndTime(String courseEndTime) {
        this.courseEndTime = courseEndTime;
    }


    /**
     * Each non-empty date is parsed with the yyyy-MM-dd pattern and reformatted as month and day.
     * When both sides are present, they are joined with a double em dash. When only one is
     * present, it is returned alone, and when neither is, the result is "". If either string fails
     * to parse, the exception is printed and "" is returned, even if the other date was valid.
     */
    public String getOrderEffectiveDate() {
        try {
            String startDate = "";
            String endDate = "";


            if (!TextUtils.isEmpty(courseStartDate)) {
                Date start = allDataFormat.parse(courseStartDate);
                startDate = orderDataFormat.format(start);
            }

            if (!TextUtils.isEmpty(courseEndDate)) {
                Date end = allDataFormat.parse(courseEndDate);
                endDate = orderDataFormat.format(end);
            }

            // Both sides present gives "MM月dd日——MM月dd日". Otherwise at least one side is "", so the
            // concatenation below yields just the side that exists.
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                return startDate + "——" + endDate;
            }
            return startDate + endDate;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getSubjectFullName() {
        return subjectFullName;
    }

    public void setSubjectFullName(String subjectFullName) {
        this.subjectFullName = subjectFullName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * Exactly "0" and "0.0" are shown as the placeholder 暂无. Other zero spellings such as "0.00",
     * and null, are returned unchanged.
     */
    public String getCourseSatisfaction() {
        if ("0".equals(courseSatisfaction) || "0.0".equals(courseSatisfaction)) {
            return "暂无";
        }
        return courseSatisfaction;
    }

    public void setCourseSatisfaction(String courseSatisfaction) {
        this.courseSatisfaction = courseSatisfaction;
    }

    /**
     * String concatenation of the int, so a price of 0 gives "0" and a negative price keeps its
     * minus sign.
     */
    public String getCoursePriceStr() {
        return coursePrice + "";
    }

    public int getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(int coursePrice) {
        this.coursePrice = coursePrice;
    }

    public int getCourseOrignPrice() {
        return courseOrignPrice;
    }

    public void setCourseOrignPrice(int courseOrignPrice) {
        this.courseOrignPrice = courseOrignPrice;
    }

    /**
     * Builds a Spanned from inline HTML: a grey yen sign followed by coursePrice. Html.fromHtml
     * applies the color attribute. How the inline font-size styles are honoured depends on the
     * platform's Html parser.
     */
    public Spanned getCoursePriceRMBHtml() {
        return Html.fromHtml("<font style=\"font-size:22px\" color=\"#666666\" >¥</font><font style=\"font-size:32px\" color=\"#666666\" >" + coursePrice + "</font>");
    }

    /**
     * Uses courseOrignPrice, not coursePrice, with a full-width yen sign and a darker colour for
     * both parts.
     */
    public Spanned getCourseResalePriceRMBHtml() {
        return Html.fromHtml("<font style=\"font-size:32px\" color=\"#333333\" >￥</font><font style=\"font-size:32px\" color=\"#333333\" >" + courseOrignPrice + "</font>");
    }

    /**
     * Wraps both the yen sign and courseOrignPrice in <s>, so the whole original price renders
     * struck through in light grey.
     */
    public Spanned getCourseOrignPriceRMBHtml() {
        return Html.fromHtml("<s><font style=\"font-size:26px\" color=\"#A0A0A0\" >¥</font></s><font style=\"font-size:26px\" color=\"#A0A0A0\" ><s>" + courseOrignPrice + "</s></font>");
    }

    public ArrayList<CourseMallTeacherEntity> getLstMainTeacher() {
        return lstMainTeacher;
    }

    public void setLstMainTeacher(ArrayList<CourseMallTeacherEntity> lstMainTeacher) {
        this.lstMainTeacher = lstMainTeacher;
    }

    public ArrayList<CourseMallTeacherEntity> getLstCoachTeacher() {
        return lstCoachTeacher;
    }

    public void setLstCoachTeacher(ArrayList<CourseMallTeacherEntity> lstCoachTeacher) {
        this.lstCoachTeacher = lstCoachTeacher;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getCourseDifficulity() {
        return courseDifficulity;
    }

    public void setCourseDifficulity(int courseDifficulity) {
        this.courseDifficulity = courseDifficulity;
    }

    public String getRemainPeople() {
        return remainPeople;
    }

    public void setRemainPeople(String remainPeople) {
        this.remainPeople = remainPeople;
    }

    public String getNumDesc() {
        return numDesc;
    }

    public void setNumDesc(String numDesc) {
        this.numDesc = numDesc;
    }

    public int getShowCounselorTeacher() {
        return showCounselorTeacher;
    }

    public void setShowCounselorTeacher(int showCounselorTeacher) {
        this.showCounselorTeacher = showCounselorTeacher;
    }

    public int getResaleStatus() {
        return resaleStatus;
    }

    public void setResaleStatus(int resaleStatus) {
        this.resaleStatus = resaleStatus;
    }

    public int getChargeMode() {
        return chargeMode;
    }

    public void setChargeMode(int chargeMode) {
        this.chargeMode = chargeMode;
    }

    public String getValidday() {
        return validday;
    }

    public void setValidday(String validday) {
        this.validday = validday;
    }


    public String getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getSectionCount() {
        return sectionCount;
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    /**
     * Always 0, whatever the fields hold.
     */
    public int getOrderType() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdviceUrl() {
        return adviceUrl;
    }

    public void setAdviceUrl(String adviceUrl) {
        this.adviceUrl = adviceUrl;
    }

    public String getLiveShowTime() {
        return liveShowTime;
    }

    public void setLiveShowTime(String liveShowTime) {
        this.liveShowTime = liveShowTime;
    }

    public String getIsFull() {
        return isFull;
    }

    public void setIsFull(String isFull) {
        this.isFull = isFull;
    }

    public String getDeadTime() {
        return deadTime;
    }

    public void setDeadTime(String deadTime) {
        this.deadTime = deadTime;
    }

    public String getCourseSaleStatus() {
        return courseSaleStatus;
    }

    public void setCourseSaleStatus(String courseSaleStatus) {
        this.courseSaleStatus = courseSaleStatus;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getArticlePostDetail() {
        return articlePostDetail;
    }

    public void setArticlePostDetail(String articlePostDetail) {
        this.articlePostDetail = articlePostDetail;
    }


    public boolean isHasTutorTeacher() {
        return hasTutorTeacher;
    }

    public void setHasTutorTeacher(boolean hasTutorTeacher) {
        this.hasTutorTeacher = hasTutorTeacher;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }


    public ArrayList<CourseMallTeacherEntity> getLstForeignTeacher() {
        return lstForeignTeacher;
    }

    public void setLstForeignTeacher(ArrayList<CourseMallTeacherEntity> lstForeignTeacher) {
        this.lstForeignTeacher = lstForeignTeacher;
    }

    public int getHasForeignTeacher() {
        return hasForeignTeacher;
    }

    public void setHasForeignTeacher(int hasForeignTeacher) {
        this.hasForeignTeacher = hasForeignTeacher;
    }


    public String getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(String chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getUnionPrice() {
        return unionPrice;
    }

    public void setUnionPrice(int unionPrice) {
        this.unionPrice = unionPrice;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getUnionDiscount() {
        return unionDiscount;
    }

    public void setUnionDiscount(String unionDiscount) {
        this.unionDiscount = unionDiscount;
    }

    public boolean getIsUnionCourse() {
        return isUnionCourse;
    }

    public void setIsUnionCourse(boolean isUnionCourse) {
        this.isUnionCourse = isUnionCourse;
    }

    public CourseDetailEntity getUnionCourse() {
        return unionCourse;
    }

    public String getPresalelInfo() {
        return presalelInfo;
    }

    public void setPresalelInfo(String presalelInfo) {
        this.presalelInfo = presalelInfo;
    }

    public void setUnionCourse(CourseDetailEntity unionCourse) {
        this.unionCourse = unionCourse;
    }

    public int getIsUnionBuy() {
        return isUnionBuy;
    }

    public void setIsUnionBuy(int isUnionBuy) {
        this.isUnionBuy = isUnionBuy;
    }

    public String getWinterSpringDiscount() {
        return winterSpringDiscount;
    }

    public void setWinterSpringDiscount(String winterSpringDiscount) {
        this.winterSpringDiscount = winterSpringDiscount;
    }

    public String getChineseChapterCount() {
        return chineseChapterCount;
    }

    public void setChineseChapterCount(String chineseChapterCount) {
        this.chineseChapterCount = chineseChapterCount;
    }

    public String getForeignChapterCount() {
        return foreignChapterCount;
    }

    public void setForeignChapterCount(String foreignChapterCount) {
        this.foreignChapterCount = foreignChapterCount;
    }

    public String getChineseClassTime() {
        return chineseClassTime;
    }

    public void setChineseClassTime(String chineseClassTime) {
        this.chineseClassTime = chineseClassTime;
    }

    public String getForeignClassTime() {
        return foreignClassTime;
    }

    public void setForeignClassTime(String foreignClassTime) {
        this.foreignClassTime = foreignClassTime;
    }

    public int getTermType() {
        return termType;
    }

    public void setTermType(int termType) {
        this.termType = termType;
    }

    public CourseDetailEntity getContinueReportCourse() {
        return ContinueReportCourse;
    }

    public void setContinueReportCourse(CourseDetailEntity continueReportCourse) {
        ContinueReportCourse = continueReportCourse;
    }

    public String getFiftyDiscountDescription() {
        return fiftyDiscountDescription;
    }

    public void setFiftyDiscountDescription(String fiftyDiscountDescription) {
        this.fiftyDiscountDescription = fiftyDiscountDescription;
    }

    public String getFiftyDiscountTitle() {
        return fiftyDiscountTitle;
    }

    public void setFiftyDiscountTitle(String fiftyDiscountTitle) {
        this.fiftyDiscountTitle = fiftyDiscountTitle;
    }

    public boolean isTermSpring() {
        return isTermSpring;
    }

    public void setTermSpring(boolean termSpring) {
        isTermSpring = termSpring;
    }

    public boolean isTermSummer() {
        return isTermSummer;
    }

    public void setTermSummer(boolean termSummer) {
        isTermSummer = termSummer;
    }

    public boolean isTermAutumn() {
        return isTermAutumn;
    }

    public void setTermAutumn(boolean termAutumn) {
        isTermAutumn = termAutumn;
    }

    public boolean isTermWinter() {
        return isTermWinter;
    }

    public void setTermWinter(boolean termWinter) {
        isTermWinter = termWinter;
    }

    public boolean isTermAll() {
        return isTermAll;
    }

    public void setTermAll(boolean termAll) {
        isTermAll = termAll;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }

    public List<String> getLstGiveawayInfo() {
        return lstGiveawayInfo;
    }

    public void setLstGiveawayInfo(List<String> lstGiveawayInfo) {
        this.lstGiveawayInfo = lstGiveawayInfo;
    }

    public String getTermSift() {
        return termSift;
    }

    public void setTermSift(String termSift) {
        this.termSift = termSift;
    }

    public String getDifficultySift() {
        return difficultySift;
    }

    public void setDifficultySift(String difficultySift) {
        this.difficultySift = difficultySift;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getResaleDesc() {
        return resaleDesc;
    }

    public void setResaleDesc(String resaleDesc) {
        this.resaleDesc = resaleDesc;
    }

    public String getTermCountDesc() {
        return termCountDesc;
    }

    public void setTermCountDesc(String termCountDesc) {
        this.termCountDesc = termCountDesc;
    }

    public String getUnionDisableDesc() {
        return unionDisableDesc;
    }

    public void setUnionDisableDesc(String unionDisableDesc) {
        this.unionDisableDesc = unionDisableDesc;
    }

    public int getUnionTotalPrice() {
        return unionTotalPrice;
    }

    public void setUnionTotalPrice(int unionTotalPrice) {
        this.unionTotalPrice = unionTotalPrice;
    }

    public String getAdvertImageUrl() {
        return advertImageUrl;
    }

    public void setAdvertImageUrl(String advertImageUrl) {
        this.advertImageUrl = advertImageUrl;
    }

    public String getAdvertAction() {
        return advertAction;
    }

    public void setAdvertAction(String advertAction) {
        this.advertAction = advertAction;
    }

    public String getAdvertDescription() {
        return advertDescription;
    }

    public void setAdvertDescription(String advertDescription) {
        this.advertDescription = advertDescription;
    }

    public String getPackageGradeId() {
        return packageGradeId;
    }

    public void setPackageGradeId(String packageGradeId) {
        this.packageGradeId = packageGradeId;
    }

    public String getThreeTitle() {
        return threeTitle;
    }

    public void setThreeTitle(String threeTitle) {
        this.threeTitle = threeTitle;
    }

    public String getCourseTimeTableUrl() {
        return courseTimeTableUrl;
    }

    public void setCourseTimeTableUrl(String courseTimeTableUrl) {
        this.courseTimeTableUrl = courseTimeTableUrl;
    }

    public ForeignVideoEntity getForeignAEInfo() {
        return foreignAEInfo;
    }

    public void setForeignAEInfo(ForeignVideoEntity foreignAEInfo) {
        this.foreignAEInfo = foreignAEInfo;
    }

    public CourseGrouponInfoEntity getGrouponInfo() {
        return grouponInfo;
    }

    public void setGrouponInfo(CourseGrouponInfoEntity grouponInfo) {
        this.grouponInfo = grouponInfo;
    }

    /**
     * Null-safe. Without groupon info the course is not a groupon, and otherwise the nested entity
     * decides.
     */
    public boolean isGroupon() {
        return grouponInfo != null && grouponInfo.isGroupon();
    }

    public RepurchaseEntity getRepurchase() {
        return repurchase;
    }

    public void setRepurchase(RepurchaseEntity repurchase) {
        this.repurchase = repurchase;
    }

    /**
     * A null list, whether set through setLstCourseService or read from a Parcel, is replaced by a
     * new empty list and stored. Repeated calls therefore return the same instance, and callers
     * can add to it.
     */
    public List<CourseServiceEntity> getLstCourseService() {
        if (lstCourseService == null) {
            lstCourseService = new ArrayList<>();
        }
        return lstCourseService;
    }

    /**
     * Same lazy repair as getLstCourseService. This list has no setter, so null can only come from
     * the Parcel.
     */
    public List<CourseServiceEntity> getLstCourseServiceWithPrice() {
        if (lstCourseServiceWithPrice == null) {
            lstCourseServiceWithPrice = new ArrayList<>();
        }
        return lstCourseServiceWithPrice;
    }

    public void setLstCourseService(List<CourseServiceEntity> lstCourseService) {
        this.lstCourseService = lstCourseService;
    }

    public PromotionEntity getPromotionEntity() {
        return promotionEntity;
    }

    public void setPromotionEntity(PromotionEntity promotionEntity) {
        this.promotionEntity = promotionEntity;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getTimeConflictState() {
        return timeConflictState;
    }

    public void setTimeConflictState(int timeConflictState) {
        this.timeConflictState = timeConflictState;
    }

    public String getTimeConflictText() {
        return timeConflictText;
    }

    public void setTimeConflictText(String timeConflictText) {
        this.timeConflictText = timeConflictText;
    }

    public String getSearchOpId() {
        return searchOpId;
    }

    public void setSearchOpId(String searchOpId) {
        this.searchOpId = searchOpId;
    }

    public String getSearchOpImgUrl() {
        return searchOpImgUrl;
    }

    public void setSearchOpImgUrl(String searchOpImgUrl) {
        this.searchOpImgUrl = searchOpImgUrl;
    }

    public String getSearchOpJumpUrl() {
        return searchOpJumpUrl;
    }

    public void setSearchOpJumpUrl(String searchOpJumpUrl) {
        this.searchOpJumpUrl = searchOpJumpUrl;
    }

    public List<String> getSearchRecommendKeywords() {
        return searchRecommendKeywords;
    }

    public void setSearchRecommendKeywords(List<String> searchRecommendKeywords) {
        this.searchRecommendKeywords = searchRecommendKeywords;
    }

    public List<OperationMatrixEntity> getOperateLocation() {
        return operateLocation;
    }

    public void setOperateLocation(List<OperationMatrixEntity> operateLocation) {
        this.operateLocation = operateLocation;
    }

    /**
     * 0 states that the parceled data carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subjectName);
        dest.writeString(this.subjectFullName);
        dest.writeString(this.id);
        dest.writeString(this.courseID);
        dest.writeString(this.groupID);
        dest.writeString(this.classID);
        dest.writeInt(this.courseType);
        dest.writeString(this.courseName);
        dest.writeString(this.gradeId);
        dest.writeString(this.courseStartDate);
        dest.writeString(this.courseEndDate);
        dest.writeString(this.courseStartTime);
        dest.writeString(this.courseEndTime);
        dest.writeInt(this.courseDifficulity);
        dest.writeString(this.courseSatisfaction);
        dest.writeInt(this.coursePrice);
        dest.writeString(this.realPrice);
        dest.writeInt(this.courseOrignPrice);
        dest.writeString(this.remainPeople);
        dest.writeString(this.numDesc);
        dest.writeInt(this.resaleStatus);
        dest.writeInt(this.chargeMode);
        dest.writeString(this.validday);
        dest.writeTypedList(this.lstMainTeacher);
        dest.writeTypedList(this.lstCoachTeacher);
        dest.writeTypedList(this.lstForeignTeacher);
        dest.writeString(this.courseServiceName);
        dest.writeTypedList(this.lstCourseService);
        dest.writeTypedList(this.lstCourseServiceWithPrice);
        dest.writeString(this.saleCount);
        dest.writeString(this.previewUrl);
        dest.writeInt(this.sectionCount);
        dest.writeString(this.term);
        dest.writeInt(this.courseCount);
        dest.writeString(this.adviceUrl);
        dest.writeString(this.liveShowTime);
        // A boolean becomes byte 1 or 0. The reader maps any non-zero byte back to true.
        dest.writeByte(this.hasTutorTeacher ? (byte) 1 : (byte) 0);
        dest.writeString(this.isFull);
        dest.writeString(this.deadTime);
        dest.writeString(this.courseSaleStatus);
        dest.writeString(this.weekDay);
        dest.writeString(this.secondTitle);
        dest.writeString(this.groupName);
        dest.writeString(this.articlePostDetail);
        dest.writeString(this.timeSlot);
        dest.writeInt(this.hasForeignTeacher);
        dest.writeString(this.chapterCount);
        dest.writeInt(this.unionTotalPrice);
        dest.writeInt(this.unionPrice);
        dest.writeInt(this.discountPrice);
        dest.writeString(this.unionDiscount);
        dest.writeByte(this.isUnionCourse ? (byte) 1 : (byte) 0);
        // writeParcelable handles null by writing a null marker, so a missing union course reads
        // back as null.
        dest.writeParcelable(this.unionCourse, flags);
        dest.writeInt(this.isUnionBuy);
        dest.writeString(this.winterSpringDiscount);
        dest.writeString(this.fiftyDiscountTitle);
        dest.writeString(this.fiftyDiscountDescription);
        dest.writeString(this.chineseChapterCount);
        dest.writeString(this.foreignChapterCount);
        dest.writeString(this.chineseClassTime);
        dest.writeString(this.foreignClassTime);
        dest.writeInt(this.termType);
        dest.writeByte(this.isTermSpring ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTermSummer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTermAutumn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTermWinter ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTermAll ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.ContinueReportCourse, flags);
        dest.writeInt(this.subjectID);
        dest.writeStringList(this.lstGiveawayInfo);
        dest.writeString(this.termSift);
        dest.writeString(this.difficultySift);
        dest.writeString(this.suffix);
        dest.writeString(this.resaleDesc);
        dest.writeString(this.termCountDesc);
        dest.writeString(this.unionDisableDesc);
        dest.writeString(this.advertImageUrl);
        dest.writeString(this.advertAction);
        dest.writeString(this.advertDescription);
        dest.writeString(this.packageGradeId);
        dest.writeString(this.threeTitle);
        dest.writeString(this.courseTimeTableUrl);
        dest.writeParcelable(this.foreignAEInfo, flags);
        dest.writeParcelable(this.grouponInfo, flags);
        // Java serialization is used here, so RepurchaseEntity and everything it references must
        // be Serializable. The reader casts the result back to that type.
        dest.writeSerializable(this.repurchase);
        dest.writeString(this.giftCardId);
        dest.writeString(this.cardBranchId);
        dest.writeString(this.useStugcardId);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.excTeacherCourse);
        dest.writeString(this.excTeacherUrl);
        dest.writeString(this.backgroundUrl);
        dest.writeParcelable(this.promotionEntity, flags);
        dest.writeString(this.courseActivityName);
        dest.writeTypedList(this.activityEntities);
        dest.writeInt(this.canChange);
        dest.writeInt(this.bizCourseType);
        dest.writeInt(this.showCartButton);
        dest.writeInt(this.isMessageBoard);
        dest.writeString(this.cartButtonPromotionText);
        dest.writeString(this.cartButtonText);
        // writeList tags each element with its type. A null list is written as a length of -1.
        dest.writeList(this.operateLocation);
        // Serialized like repurchase, so CouponModuleEntity must be Serializable for this write
        // and for the cast on reading.
        dest.writeSerializable(this.couponModule);
        dest.writeInt(this.showCounselorTeacher);
        dest.writeString(this.presalelInfo);
        dest.writeInt(this.searchType);
        dest.writeStringList(this.searchRecommendKeywords);
        dest.writeString(this.searchOpId);
        dest.writeString(this.searchOpImgUrl);
        dest.writeString(this.searchOpJumpUrl);
        dest.writeInt(this.timeConflictState);
        dest.writeString(this.timeConflictText);
    }

    /**
     * Rebuilds the object by reading values in the exact order writeToParcel wrote them, one read
     * per write. Field initializers run first, but every field listed here is then overwritten by
     * the parceled value.
     */
    protected CourseMallEntity(Parcel in) {
        this.subjectName = in.readString();
        this.subjectFullName = in.readString();
        this.id = in.readString();
        this.courseID = in.readString();
        this.groupID = in.readString();
        this.classID = in.readString();
        this.courseType = in.readInt();
        this.courseName = in.readString();
        this.gradeId = in.readString();
        this.courseStartDate = in.readString();
        this.courseEndDate = in.readString();
        this.courseStartTime = in.readString();
        this.courseEndTime = in.readString();
        this.courseDifficulity = in.readInt();
        this.courseSatisfaction = in.readString();
        this.coursePrice = in.readInt();
        this.realPrice = in.readString();
        this.courseOrignPrice = in.readInt();
        this.remainPeople = in.readString();
        this.numDesc = in.readString();
        this.resaleStatus = in.readInt();
        this.chargeMode = in.readInt();
        this.validday = in.readString();
        // createTypedArrayList returns null when null was written. Unlike after the plain
        // constructors, these teacher lists can therefore be null after unparceling.
        this.lstMainTeacher = in.createTypedArrayList(CourseMallTeacherEntity.CREATOR);
        this.lstCoachTeacher = in.createTypedArrayList(CourseMallTeacherEntity.CREATOR);
        this.lstForeignTeacher = in.createTypedArrayList(CourseMallTeacherEntity.CREATOR);
        this.courseServiceName = in.readString();
        this.lstCourseService = in.createTypedArrayList(CourseServiceEntity.CREATOR);
        this.lstCourseServiceWithPrice = in.createTypedArrayList(CourseServiceEntity.CREATOR);
        this.saleCount = in.readString();
        this.previewUrl = in.readString();
        this.sectionCount = in.readInt();
        this.term = in.readString();
        this.courseCount = in.readInt();
        this.adviceUrl = in.readString();
        this.liveShowTime = in.readString();
        this.hasTutorTeacher = in.readByte() != 0;
        this.isFull = in.readString();
        this.deadTime = in.readString();
        this.courseSaleStatus = in.readString();
        this.weekDay = in.readString();
        this.secondTitle = in.readString();
        this.groupName = in.readString();
        this.articlePostDetail = in.readString();
        this.timeSlot = in.readString();
        this.hasForeignTeacher = in.readInt();
        this.chapterCount = in.readString();
        this.unionTotalPrice = in.readInt();
        this.unionPrice = in.readInt();
        this.discountPrice = in.readInt();
        this.unionDiscount = in.readString();
        this.isUnionCourse = in.readByte() != 0;
        // The class loader of CourseDetailEntity is passed so readParcelable can find the class
        // name stored by writeParcelable.
        this.unionCourse = in.readParcelable(CourseDetailEntity.class.getClassLoader());
        this.isUnionBuy = in.readInt();
        this.winterSpringDiscount = in.readString();
        this.fiftyDiscountTitle = in.readString();
        this.fiftyDiscountDescription = in.readString();
        this.chineseChapterCount = in.readString();
        this.foreignChapterCount = in.readString();
        this.chineseClassTime = in.readString();
        this.foreignClassTime = in.readString();
        this.termType = in.readInt();
        this.isTermSpring = in.readByte() != 0;
        this.isTermSummer = in.readByte() != 0;
        this.isTermAutumn = in.readByte() != 0;
        this.isTermWinter = in.readByte() != 0;
        this.isTermAll = in.readByte() != 0;
        this.ContinueReportCourse = in.readParcelable(CourseDetailEntity.class.getClassLoader());
        this.subjectID = in.readInt();
        this.lstGiveawayInfo = in.createStringArrayList();
        this.termSift = in.readString();
        this.difficultySift = in.readString();
        this.suffix = in.readString();
        this.resaleDesc = in.readString();
        this.termCountDesc = in.readString();
        this.unionDisableDesc = in.readString();
        this.advertImageUrl = in.readString();
        this.advertAction = in.readString();
        this.advertDescription = in.readString();
        this.packageGradeId = in.readString();
        this.threeTitle = in.readString();
        this.courseTimeTableUrl = in.readString();
        this.foreignAEInfo = in.readParcelable(ForeignVideoEntity.class.getClassLoader());
        this.grouponInfo = in.readParcelable(CourseGrouponInfoEntity.class.getClassLoader());
        // The cast matches the writeSerializable of repurchase. A different stored type would
        // throw ClassCastException here.
        this.repurchase = (RepurchaseEntity) in.readSerializable();
        this.giftCardId = in.readString();
        this.cardBranchId = in.readString();
        this.useStugcardId = in.readString();
        this.isSelected = in.readByte() != 0;
        this.excTeacherCourse = in.readInt();
        this.excTeacherUrl = in.readString();
        this.backgroundUrl = in.readString();
        this.promotionEntity = in.readParcelable(PromotionEntity.class.getClassLoader());
        this.courseActivityName = in.readString();
        this.activityEntities = in.createTypedArrayList(CourseDetailEntity.ActivityEntity.CREATOR);
        this.canChange = in.readInt();
        this.bizCourseType = in.readInt();
        this.showCartButton = in.readInt();
        this.isMessageBoard = in.readInt();
        this.cartButtonPromotionText = in.readString();
        this.cartButtonText = in.readString();
        // Creates the list before readList fills it, so operateLocation is an empty list rather
        // than null even when null was written, since readList adds nothing for a length of -1.
        this.operateLocation = new ArrayList<>();
        in.readList(this.operateLocation, OperationMatrixEntity.class.getClassLoader());
        // Casts back the serialized coupon module written at the matching position.
        this.couponModule = (CouponModuleEntity) in.readSerializable();
        this.showCounselorTeacher = in.readInt();
        this.presalelInfo = in.readString();
        this.searchType = in.readInt();
        this.searchRecommendKeywords = in.createStringArrayList();
        this.searchOpId = in.readString();
        this.searchOpImgUrl = in.readString();
        this.searchOpJumpUrl = in.readString();
        this.timeConflictState = in.readInt();
        this.timeConflictText = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR field. createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<CourseMallEntity> CREATOR = new Creator<CourseMallEntity>() {
        @Override
        public CourseMallEntity createFromParcel(Parcel source) {
            return new CourseMallEntity(source);
        }

        @Override
        public CourseMallEntity[] newArray(int size) {
            return new CourseMallEntity[size];
        }
    };


    /**
     * Describes a promotion attached to the course by numeric type, optional subtype, price and
     * deposit, and parcels those eight values in a fixed order. The is-methods compare the codes
     * with the constants below, so a type outside 3, 8 and 12 answers false to all three checks.
     */
    public static class PromotionEntity implements Parcelable {

        /**
         * A unit-buy promotion may appear either as the main type or as the subtype of a groupon.
         */
        public static final int TYPE_PROMOTION_UNIT_BUY = 3;
        public static final int TYPE_PROMOTION_GROUPON = 8;
        public static final int TYPE_PROMOTION_PRE_SALE = 12;

        // 活动类型
        int type;
        // 活动ID.
        int id;
        // 次活动类型。
        int subtype;
        // 活动价格
        int price;
        // 描述信息
        String desc;
        //预付定金
        int deposit;
        String expandPrice;
        //直降
        int priceOff;

        public int getDeposit() {
            return deposit;
        }

        public void setDeposit(int deposit) {
            this.deposit = deposit;
        }

        public String getExpandPrice() {
            return expandPrice;
        }

        public void setExpandPrice(String expandPrice) {
            this.expandPrice = expandPrice;
        }


        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSubtype() {
            return subtype;
        }

        public void setSubtype(int subtype) {
            this.subtype = subtype;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * True only for type 12. The subtype is ignored.
         */
        public boolean isPreSale() {
            return type == TYPE_PROMOTION_PRE_SALE;
        }

        /**
         * True only for type 8. isUnitBuy reuses this check.
         */
        public boolean isGroupOn() {
            return type == TYPE_PROMOTION_GROUPON;
        }

        /**
         * True for type 3 alone, or for a groupon whose subtype is 3. For example, type 8 with
         * subtype 3 is a unit buy, while type 12 with subtype 3 is not, because only groupons look
         * at the subtype.
         */
        public boolean isUnitBuy() {
            return type == TYPE_PROMOTION_UNIT_BUY || (isGroupOn() && subtype == TYPE_PROMOTION_UNIT_BUY);
        }

        public int getPriceOff() {
            return priceOff;
        }

        public void setPriceOff(int priceOff) {
            this.priceOff = priceOff;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            dest.writeInt(this.id);
            dest.writeInt(this.subtype);
            dest.writeInt(this.price);
            dest.writeString(this.desc);
            dest.writeInt(this.deposit);
            dest.writeString(this.expandPrice);
            dest.writeInt(this.priceOff);
        }

        public PromotionEntity() {
        }

        /**
         * Reads the eight values back in the same order writeToParcel wrote them.
         */
        protected PromotionEntity(Parcel in) {
            this.type = in.readInt();
            this.id = in.readInt();
            this.subtype = in.readInt();
            this.price = in.readInt();
            this.desc = in.readString();
            this.deposit = in.readInt();
            this.expandPrice = in.readString();
            this.priceOff = in.readInt();
        }

        /**
         * CourseMallEntity passes PromotionEntity's class loader to readParcelable, which then
         * uses this CREATOR to rebuild the nested object.
         */
        public static final Parcelable.Creator<PromotionEntity> CREATOR = new Parcelable.Creator<PromotionEntity>() {
            @Override
            public PromotionEntity createFromParcel(Parcel source) {
                return new PromotionEntity(source);
            }

            @Override
            public PromotionEntity[] newArray(int size) {
                return new PromotionEntity[size];
            }
        };
    }

    /**
     * The two values compared against timeConflictState: 0 means no clash with the schedule, 1
     * means a clash.
     */
    public static final int NO_TIME_CONFLICT = 0;//无冲突
    public static final int TIME_CONFLICT = 1;//冲突

}
