/*
 * Holds one course record for the course-mall search listing: identifiers, schedule strings,
 * integer prices, teacher and service lists, union-buy, promotion, groupon, cart-button and
 * search-operation data. Most members are plain accessors filled by whoever maps the server
 * response. A few derive display values: a date range reformatted through two SimpleDateFormat
 * fields, HTML price spans, a placeholder for zero satisfaction, and a gift card id picked by
 * course type. The object travels between Android components as a Parcelable, so writeToParcel and
 * the Parcel constructor must handle the same fields in the same order with matching call pairs.
 * The nested PromotionEntity follows the same rule for its own eight fields.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.list.RepurchaseEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.newhome.OperationMatrixEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：课程返回实体类
 */

public class CourseMallEntity implements Parcelable {
    protected String subjectName;//课程科目
    protected String subjectFullName;//课程科目
    protected String id;//返回的课程主键ID
    protected String courseID;//课程ID
    protected String groupID;//课程分组ID
    protected String classID;//课程班级ID
    /**
     * Only the value 6 is checked in this class: isCourseLive returns true for it, and
     * getGiftCardId switches to the useStugcardId list for it.
     */
    protected int courseType;//课程类型  6 直播
    protected String courseName;//课程名称
    protected String gradeId;//年级id
    protected String courseStartDate;//课程开始日期
    protected String courseEndDate;//课程结束日期
    protected String courseStartTime;//课程开始时间
    protected String courseEndTime;//课程结束时间
    protected int courseDifficulity;//课程难度
    /**
     * Kept as text; getCourseSatisfaction swaps the exact strings "0" and "0.0" for a placeholder
     * and returns anything else unchanged.
     */
    protected String courseSatisfaction;//课程满意度
    protected int coursePrice;//课程价格
    /**
     * A string, unlike the int price fields. It is parceled right after coursePrice and is never
     * derived from it here.
     */
    protected String realPrice;//服务端计算的打包后的价格
    protected int courseOrignPrice;//转卖课程原价
    /**
     * Both of these values are opaque strings, only stored and parceled.
     */
    protected String remainPeople;
    protected String numDesc;
    /**
     * Parceled as an int between remainPeople/numDesc and chargeMode. Its meaning is not checked
     * anywhere in this class.
     */
    protected int resaleStatus;//转卖标志
    protected String courseServiceName;// 课程服务名称
    protected String saleCount;//课程参与人数
    protected String previewUrl;//课程预览链接
    protected int sectionCount;//课程课次数
    protected String term;//课程学期
    protected int courseCount;//课程数量
    private String adviceUrl;//无直营，详情链接
    private String liveShowTime;//直营直播类显示时间
    private boolean hasTutorTeacher;//有无导学老师
    /**
     * A string rather than a boolean, so callers compare its text. It is parceled with
     * writeString.
     */
    private String isFull;//是否满班
    private String deadTime;//截止时间
    private String courseSaleStatus;//课程售卖状态
    private String weekDay;//星期
    private String secondTitle;//云课课程副标题
    private String groupName;//云课课程科目及章节数标签
    private String articlePostDetail;//云课优秀作业链接
    private String timeSlot;//云课直播时间段
    private int hasForeignTeacher;//	有无外教
    private String chapterCount;//	章数
    /**
     * These three integer price fields and unionDiscount below are only stored and parceled. No
     * arithmetic links them inside this class.
     */
    protected int unionTotalPrice;//课程组合打包的总价
    protected int unionPrice;//组合购买此课程的价格
    protected int discountPrice;//购买此课程为用户节省
    protected String unionDiscount;//全课程组合优惠文案
    /**
     * Parceled as a 1/0 byte. Note the separate int isUnionBuy below; the two flags are stored
     * independently and never reconciled here.
     */
    private boolean isUnionCourse;//是否为可以组合的课程
    protected CourseDetailEntity unionCourse;//组合购买的升年级课程信息（只会一个）

    private int isUnionBuy;//该课程是否支持组合购买  0（不支持）1（支持）
    private String winterSpringDiscount;//春冬训优惠
    private String fiftyDiscountTitle;//五五购物节标题
    private String fiftyDiscountDescription;//五五购物节描述
    private String chineseChapterCount;
    private String foreignChapterCount;
    private String chineseClassTime;
    private String foreignClassTime;
    /**
     * termType is an int, while the five season flags below are booleans. Each flag is parceled as
     * its own byte in the order spring, summer, autumn, winter, all.
     */
    private int termType;
    private boolean isTermSpring;
    private boolean isTermSummer;
    private boolean isTermAutumn;
    private boolean isTermWinter;
    private boolean isTermAll;

    /**
     * Written with writeParcelable and read back with the CourseDetailEntity class loader, so it
     * may be null on either side.
     */
    private CourseDetailEntity ContinueReportCourse;//检测到续报课程
    protected int subjectID;//课程科目id
    /**
     * Starts as an empty list. The setter, or the Parcel constructor when a null list was written,
     * can leave it null, so readers should not assume it is non-null.
     */
    private List<String> lstGiveawayInfo = new ArrayList<>();//赠送信息
    private String termSift;
    private String difficultySift;
    private String suffix;
    protected String resaleDesc;//转卖描述文案
    private String termCountDesc;//学期文案
    private String unionDisableDesc;//组合课程不可用文案

    private String advertImageUrl;//课程广告图片
    private String advertAction;//课程广告连接
    private String advertDescription;//课程广告文案描述
    private String packageGradeId;

    private String threeTitle;//第3级标题
    protected String courseTimeTableUrl;//课程时间表链接
    /**
     * Parceled with writeParcelable and read with the ForeignVideoEntity class loader; null is
     * carried through as null.
     */
    protected ForeignVideoEntity foreignAEInfo;//智能课程老外信息

    /**
     * isGroupon reads this object and treats null as "not a groupon".
     */
    private CourseGrouponInfoEntity grouponInfo; //课程软绑定拼团信息

    /**
     * Crosses the parcel with writeSerializable/readSerializable and a cast, not as a Parcelable.
     */
    private RepurchaseEntity repurchase;//复购参数

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getRealPrice() {
        return realPrice;
    }

    /**
     * Both service lists start empty. Their getters recreate an empty list if the field became
     * null through the setter or unparceling.
     */
    protected List<CourseServiceEntity> lstCourseService = new ArrayList<>();//班级服务  （针对班级服务）无价格
    protected List<CourseServiceEntity> lstCourseServiceWithPrice = new ArrayList<>();//班级服务  （针对课程服务）带价格

    /**
     * Defaults to 1 for instances built through either public constructor; the Parcel constructor
     * overwrites it with the parceled value.
     */
    protected int chargeMode = 1;// 1：赠送 2：付费
    /**
     * Defaults to the string "0" unless set or unparceled.
     */
    protected String validday = "0";// 有效期 0: 表示过期时间为所有课程结束日期

    // 学科老师
    protected ArrayList<CourseMallTeacherEntity> lstMainTeacher = new ArrayList<>();
    // 助教老师
    protected ArrayList<CourseMallTeacherEntity> lstCoachTeacher = new ArrayList<>();
    // 外教老师
    protected ArrayList<CourseMallTeacherEntity> lstForeignTeacher = new ArrayList<>();

    /**
     * Field initializers run in every constructor, including the Parcel one, so both formatters
     * exist on any instance even though they are never written to the parcel. The Expose flags
     * keep them out of Gson mapping when Gson honours Expose annotations.
     */
    @Expose(deserialize = false, serialize = false)
    private SimpleDateFormat allDataFormat = new SimpleDateFormat("yyyy-MM-dd");
    @Expose(deserialize = false, serialize = false)
    private SimpleDateFormat orderDataFormat = new SimpleDateFormat("MM月dd日");

    private String backgroundUrl;//班级背景

    private boolean isSelected;//当前是否被选中


    /**
     * Stored and parceled, but getGiftCardId does not read it; only getRawGiftCardId returns it.
     */
    private String giftCardId;//可用赠送课时卡id
    /**
     * Default result of getGiftCardId for every course that is not type 6, and for type 6 when
     * useStugcardId is null or splits to nothing.
     */
    private String cardBranchId;//后端转换可用未激活的赠课卡id
    /**
     * Comma-separated ids; getGiftCardId takes the first piece for live courses.
     */
    private String useStugcardId;

    private int excTeacherCourse;//是否为外教培优课程 1：是 0：否
    private String excTeacherUrl;//外教培优课表跳转链接

    /**
     * Parceled through the nested PromotionEntity Creator by way of
     * writeParcelable/readParcelable.
     */
    private PromotionEntity promotionEntity;//营销中心活动信息

    protected String courseActivityName;

    private List<CourseDetailEntity.ActivityEntity> activityEntities;//活动列表

    /**
     * Public and set directly, with no accessor. It is still parceled as an int after
     * activityEntities.
     */
    public int canChange;//是否可以换班

    private int bizCourseType;//业务id

    /**
     * Per the existing note, 1 shows the button and 0 hides it. Nothing here validates other
     * values.
     */
    private int showCartButton;//是否展示购物车按钮  1 展示 0 不展示；
    private int isMessageBoard;//是否为留言板  0 为不是   1 为是
    private String cartButtonPromotionText;//购物车按钮营销文案         “限时加赠学习包”
    private String cartButtonText; //购物车按钮显示文案              “加入购物车”

    /**
     * Parceled with writeList and read back into a fresh list, so after unparceling it is a list
     * rather than null.
     */
    private List<OperationMatrixEntity> operateLocation;

    /**
     * Parceled as a Serializable and cast back, like repurchase.
     */
    private CouponModuleEntity couponModule;

    private int showCounselorTeacher;// 是否需要显示升年级老师

    private String presalelInfo; //预售

    /**
     * The search fields that follow are plain values, parceled last, in the order type, keywords,
     * op id, op image, op jump.
     */
    private int searchType;

    private List<String> searchRecommendKeywords;

    private String searchOpId;

    private String searchOpImgUrl;

    private String searchOpJumpUrl;

    public CouponModuleEntity getCouponModule() {
        return couponModule;
    }

    public void setCouponModule(CouponModuleEntity couponModule) {
        this.couponModule = couponModule;
    }

    public String getCartButtonPromotionText() {
        return cartButtonPromotionText;
    }

    public void setCartButtonPromotionText(String cartButtonPromotionText) {
        // The literal text "null" is ignored and the previous value is kept, which is null on a
        // fresh instance. A real null reference is not caught here and is stored.
        if ("null".equals(cartButtonPromotionText)) {
            return;
        }
        this.cartButtonPromotionText = cartButtonPromotionText;
    }

    public String getCartButtonText() {
        return cartButtonText;
    }

    public void setCartButtonText(String cartButtonText) {
        // Same guard as the promotion text: the string "null" leaves the field untouched, while
        // any other value, including an empty string or null, is stored.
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
     * Only the value 1 counts as true. Both 0 and any other number, such as 2, give false.
     */
    public boolean isExcTeacherCourse() {
        if (1 == excTeacherCourse) {
            return true;
        } else {
            return false;
        }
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
     * Starts from cardBranchId and only replaces it for live courses (type 6) with a non-null
     * useStugcardId. For example, useStugcardId "a,b" gives "a", and "" gives "" because split
     * returns one empty element. In contrast, ",," gives an empty array since trailing empty
     * strings are dropped, so cardBranchId is kept.
     */
    public String getGiftCardId() {
        //直播课程取useStugcardId中的第一个id
        String cardID = cardBranchId;
        if (courseType == 6) {
            if (useStugcardId != null) {
                String[] split = useStugcardId.split(",");
                // The length check is what keeps cardBranchId when the split yields no elements.
                if (split != null && split.length > 0) {
                    cardID = split[0];
                }
            }
        }
        return cardID;
    }

    /**
     * Returns giftCardId exactly as set or unparceled, bypassing the type-based choice made in
     * getGiftCardId.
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
     * The same type-6 test that getGiftCardId uses to choose its card id source.
     */
    public boolean isCourseLive() {
        return courseType == 6;
    }//直播课程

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
     * Each non-empty date is parsed with the year-month-day pattern and reformatted to month-day.
     * parse(String) reads only the leading date part, so trailing text such as a time is ignored.
     * A null or empty date contributes an empty string.
     */
    public String getOrderEffectiveDate() {
        try {
            String startTime = "";
            String endTime = "";
            if (!TextUtils.isEmpty(courseStartDate)) {
                startTime = orderDataFormat.format(allDataFormat.parse(courseStartDate));
            }
            if (!TextUtils.isEmpty(courseEndDate)) {
                endTime = orderDataFormat.format(allDataFormat.parse(courseEndDate));
            }
            // Both dates present gives "start——end". If only one is present it is returned alone,
            // and if neither is present the result is "".
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                return startTime + "——" + endTime;
            } else {
                return startTime + endTime;
            }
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

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * Only the exact strings "0" and "0.0" map to the placeholder. Others such as "0.00", "4.8" or
     * null are returned as they are.
     */
    public String getCourseSatisfaction() {
        if ("0".equals(courseSatisfaction) || "0.0".equals(courseSatisfaction)) {
            return "暂无";
        } else {
            return courseSatisfaction;
        }
    }

    public void setCourseSatisfaction(String courseSatisfaction) {
        this.courseSatisfaction = courseSatisfaction;
    }

    /**
     * String concatenation of the int, e.g. 199 becomes "199", and 0 becomes "0".
     */
    public String getCoursePriceStr() {
        return "" + coursePrice;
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
     * Builds two font tags, the ¥ sign at 22px and the coursePrice digits at 32px, both grey
     * 666666, then converts them with Html.fromHtml. The sizes are only carried in a style
     * attribute.
     */
    public Spanned getCoursePriceRMBHtml() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<font style=\"font-size:22px\" color=\"#666666\" >¥</font>");
        stringBuilder.append("<font style=\"font-size:32px\" color=\"#666666\" >" + coursePrice + "</font>");
        return Html.fromHtml(stringBuilder.toString());
    }

    /**
     * Shows courseOrignPrice, not coursePrice, using the full-width ￥ sign. Sign and digits share
     * the same 32px size and 333333 colour.
     */
    public Spanned getCourseResalePriceRMBHtml() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<font style=\"font-size:32px\" color=\"#333333\" >￥</font>");
        stringBuilder.append("<font style=\"font-size:32px\" color=\"#333333\" >" + courseOrignPrice + "</font>");
        return Html.fromHtml(stringBuilder.toString());
    }

    /**
     * Same courseOrignPrice as the resale span, but lighter and smaller at 26px, with both sign
     * and digits wrapped in s tags so the whole price renders struck through.
     */
    public Spanned getCourseOrignPriceRMBHtml() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<s><font style=\"font-size:26px\" color=\"#A0A0A0\" >¥</font></s>");
        stringBuilder.append("<font style=\"font-size:26px\" color=\"#A0A0A0\" ><s>" + courseOrignPrice + "</s></font>");
        return Html.fromHtml(stringBuilder.toString());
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

    /**
     * Sets only name and type. Every other field keeps its initializer: empty lists, chargeMode 1,
     * validday "0", and null or zero for the rest.
     */
    public CourseMallEntity(String courseName, int courseType) {
        this.courseName = courseName;
        this.courseType = courseType;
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

    public void setIsUnionCourse(boolean unionCourse) {
        isUnionCourse = unionCourse;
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
     * A null grouponInfo gives false without a call; otherwise the answer comes from
     * CourseGrouponInfoEntity.isGroupon.
     */
    public boolean isGroupon(){

        return this.grouponInfo == null ? false : this.grouponInfo.isGroupon();
    }

    public RepurchaseEntity getRepurchase() {
        return repurchase;
    }

    public void setRepurchase(RepurchaseEntity repurchaseEntity) {
        this.repurchase = repurchaseEntity;
    }

    /**
     * Replaces a null list with a new empty one and stores it, so callers always get a list they
     * can add to, and later calls return that same list.
     */
    public List<CourseServiceEntity> getLstCourseService() {
        if(lstCourseService==null) {
            lstCourseService = new ArrayList<>();
        }
        return lstCourseService;
    }

    /**
     * Same lazy replacement as getLstCourseService. This list is otherwise filled only by the
     * Parcel constructor or by direct field access.
     */
    public List<CourseServiceEntity> getLstCourseServiceWithPrice() {
        if(lstCourseServiceWithPrice==null) {
            lstCourseServiceWithPrice = new ArrayList<>();
        }
        return lstCourseServiceWithPrice;
    }

    /**
     * Accepts null. The getter above will then swap it for an empty list on the next read.
     */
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
     * 营销中心营销活动信息
     */
    public static class PromotionEntity implements Parcelable {

        /**
         * Promotion attached to a course. type selects the kind, subtype refines it, and price,
         * deposit and priceOff are ints while desc and expandPrice are text. The class is parceled
         * separately from the enclosing entity.
         */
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

        /**
         * id : 1         # 活动id
         * <p>
         * desc : 拼团优惠 # 营销文案
         * <p>
         * type : 8       # 活动类型
         * <p>
         * subtype : 0    # 活动的子类型
         * <p>
         * price : 2992   # 活动价格
         */

        int type;
        /**
         * Package-private fields, so code in the same package can set them without the setters.
         */
        int id;
        int subtype;
        int price;
        String desc;//营销文案
        /**
         * Parceled between desc and expandPrice; see the Parcel constructor for the exact order.
         */
        int deposit;//预付费价格
        String expandPrice;//预售文案展示


        /**
         * Last field in both parcel methods; new fields must be appended to both at the same
         * position.
         */
        int priceOff;// 优惠价格


        // 营销类型
        public static final int TYPE_PROMOTION_GROUPON = 8;    //   拼团活动
        /**
         * isUnitBuy is true for type 3, or for type 8 (groupon) combined with subtype 3. For
         * example, type 8 with subtype 0 is only a groupon, while type 8 with subtype 3 is both a
         * groupon and a unit buy.
         */
        public static final int TYPE_PROMOTION_UNIT_BUY = 3;   // 单元购买
        /**
         * isPreSale compares type against this constant alone; subtype plays no part.
         */
        public static final int TYPE_PROMOTION_PRE_SALE = 12;  // 预售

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
         * Plain equality on type; a pre-sale promotion never also reports isGroupOn, since type
         * holds a single value.
         */
        public boolean isPreSale() {
            return type == TYPE_PROMOTION_PRE_SALE;
        }

        public boolean isGroupOn() {
            return type == TYPE_PROMOTION_GROUPON;
        }

        //是否为单元购买
        public boolean isUnitBuy() {
            //拼团活动时还有subtype  ==3 的情况
            return type == TYPE_PROMOTION_UNIT_BUY || (isGroupOn() && subtype == TYPE_PROMOTION_UNIT_BUY);
        }

        public int getPriceOff() {
            return priceOff;
        }

        public void setPriceOff(int priceOff) {
            this.priceOff = priceOff;
        }

        /**
         * Leaves every int at 0 and both strings null, so isPreSale, isGroupOn and isUnitBuy all
         * return false.
         */
        public PromotionEntity() {

        }

        /**
         * Reads in the exact order writeToParcel writes: type, id, subtype, price, desc, deposit,
         * expandPrice, priceOff. Reordering one side without the other shifts every later value.
         */
        protected PromotionEntity(Parcel in) {
            type = in.readInt();
            id = in.readInt();
            subtype = in.readInt();
            price = in.readInt();
            desc = in.readString();
            deposit = in.readInt();
            expandPrice = in.readString();
            priceOff = in.readInt();
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so 0 is the required answer.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeInt(id);
            dest.writeInt(subtype);
            dest.writeInt(price);
            dest.writeString(desc);
            dest.writeInt(deposit);
            dest.writeString(expandPrice);
            dest.writeInt(priceOff);
        }

        /**
         * Used by the enclosing entity's readParcelable with the PromotionEntity class loader to
         * rebuild the promotion.
         */
        public static final Creator<PromotionEntity> CREATOR = new Creator<PromotionEntity>() {
            @Override
            public PromotionEntity createFromParcel(Parcel in) {
                return new PromotionEntity(in);
            }

            @Override
            public PromotionEntity[] newArray(int size) {
                return new PromotionEntity[size];
            }
        };
    }


    /**
     * Initializers still run here, giving empty teacher and service lists, an empty giveaway list,
     * chargeMode 1, validday "0" and both date formatters.
     */
    public CourseMallEntity() {

    }

    @Override
    public int describeContents() {
        // No file descriptors are among the parceled fields, so 0 is returned.
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one. Ints,
     * strings and 1/0 bytes for booleans go in as they are. Nested objects go in as parcelables,
     * serializables or lists, so any added field needs a matching read at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subjectName);
        dest.writeString(subjectFullName);
        dest.writeString(id);
        dest.writeString(courseID);
        dest.writeString(groupID);
        dest.writeString(classID);
        dest.writeInt(courseType);
        dest.writeString(courseName);
        dest.writeString(gradeId);
        dest.writeString(courseStartDate);
        dest.writeString(courseEndDate);
        dest.writeString(courseStartTime);
        dest.writeString(courseEndTime);
        dest.writeInt(courseDifficulity);
        dest.writeString(courseSatisfaction);
        dest.writeInt(coursePrice);
        dest.writeString(realPrice);
        dest.writeInt(courseOrignPrice);
        dest.writeString(remainPeople);
        dest.writeString(numDesc);
        dest.writeInt(resaleStatus);
        dest.writeInt(chargeMode);
        dest.writeString(validday);
        // writeTypedList writes a length and each element; a null list is written as a marker that
        // createTypedArrayList turns back into null.
        dest.writeTypedList(lstMainTeacher);
        dest.writeTypedList(lstCoachTeacher);
        dest.writeTypedList(lstForeignTeacher);
        dest.writeString(courseServiceName);
        dest.writeTypedList(lstCourseService);
        dest.writeTypedList(lstCourseServiceWithPrice);
        dest.writeString(saleCount);
        dest.writeString(previewUrl);
        dest.writeInt(sectionCount);
        dest.writeString(term);
        dest.writeInt(courseCount);
        dest.writeString(adviceUrl);
        dest.writeString(liveShowTime);
        // Booleans become one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (hasTutorTeacher ? 1 : 0));
        dest.writeString(isFull);
        dest.writeString(deadTime);
        dest.writeString(courseSaleStatus);
        dest.writeString(weekDay);
        dest.writeString(secondTitle);
        dest.writeString(groupName);
        dest.writeString(articlePostDetail);
        dest.writeString(timeSlot);
        dest.writeInt(hasForeignTeacher);
        dest.writeString(chapterCount);
        dest.writeInt(unionTotalPrice);
        dest.writeInt(unionPrice);
        dest.writeInt(discountPrice);
        dest.writeString(unionDiscount);
        dest.writeByte((byte) (isUnionCourse ? 1 : 0));
        // writeParcelable records the concrete class name, so the reader needs a class loader that
        // can find it; null is written as a marker and read back as null.
        dest.writeParcelable(unionCourse, flags);
        dest.writeInt(isUnionBuy);
        dest.writeString(winterSpringDiscount);
        dest.writeString(fiftyDiscountTitle);
        dest.writeString(fiftyDiscountDescription);
        dest.writeString(chineseChapterCount);
        dest.writeString(foreignChapterCount);
        dest.writeString(chineseClassTime);
        dest.writeString(foreignClassTime);
        dest.writeInt(termType);
        dest.writeByte((byte) (isTermSpring ? 1 : 0));
        dest.writeByte((byte) (isTermSummer ? 1 : 0));
        dest.writeByte((byte) (isTermAutumn ? 1 : 0));
        dest.writeByte((byte) (isTermWinter ? 1 : 0));
        dest.writeByte((byte) (isTermAll ? 1 : 0));
        dest.writeParcelable(ContinueReportCourse, flags);
        dest.writeInt(subjectID);
        dest.writeStringList(lstGiveawayInfo);
        dest.writeString(termSift);
        dest.writeString(difficultySift);
        dest.writeString(suffix);
        dest.writeString(resaleDesc);
        dest.writeString(termCountDesc);
        dest.writeString(unionDisableDesc);
        dest.writeString(advertImageUrl);
        dest.writeString(advertAction);
        dest.writeString(advertDescription);
        dest.writeString(packageGradeId);
        dest.writeString(threeTitle);
        dest.writeString(courseTimeTableUrl);
        dest.writeParcelable(foreignAEInfo, flags);
        dest.writeParcelable(grouponInfo, flags);
        // RepurchaseEntity goes through Java serialization rather than Parcelable, so it must be
        // Serializable for this call to succeed.
        dest.writeSerializable(repurchase);
        dest.writeString(giftCardId);
        dest.writeString(cardBranchId);
        dest.writeString(useStugcardId);
        // The selection flag is parceled too, so a selected course arrives selected on the other
        // side.
        dest.writeByte((byte) (isSelected ? 1 : 0));

        dest.writeInt(excTeacherCourse);
        dest.writeString(excTeacherUrl);
        dest.writeString(backgroundUrl);

        dest.writeParcelable(promotionEntity, flags);
        dest.writeString(courseActivityName);
        dest.writeTypedList(activityEntities);
        // The public field canChange travels here even though it has no accessor.
        dest.writeInt(canChange);
        dest.writeInt(bizCourseType);
        dest.writeInt(showCartButton);
        dest.writeInt(isMessageBoard);
        dest.writeString(cartButtonPromotionText);
        dest.writeString(cartButtonText);
        // writeList handles each element by its runtime type; the reader supplies the
        // OperationMatrixEntity class loader.
        dest.writeList(operateLocation);
        dest.writeSerializable(couponModule);
        dest.writeInt(showCounselorTeacher);
        dest.writeString(presalelInfo);
        dest.writeInt(searchType);
        // A null keyword list is written as a marker and comes back as null from
        // createStringArrayList.
        dest.writeStringList(searchRecommendKeywords);
        dest.writeString(searchOpId);
        dest.writeString(searchOpImgUrl);
        dest.writeString(searchOpJumpUrl);
    }

    /**
     * Mirrors writeToParcel field for field. Values read here replace the field initializers, so
     * lists that were null when written arrive as null, except operateLocation, which is always
     * rebuilt as a list.
     */
    protected CourseMallEntity(Parcel in) {
        subjectName = in.readString();
        subjectFullName = in.readString();
        id = in.readString();
        courseID = in.readString();
        groupID = in.readString();
        classID = in.readString();
        courseType = in.readInt();
        courseName = in.readString();
        gradeId = in.readString();
        courseStartDate = in.readString();
        courseEndDate = in.readString();
        courseStartTime = in.readString();
        courseEndTime = in.readString();
        courseDifficulity = in.readInt();
        courseSatisfaction = in.readString();
        coursePrice = in.readInt();
        realPrice = in.readString();
        courseOrignPrice = in.readInt();
        remainPeople = in.readString();
        numDesc = in.readString();
        resaleStatus = in.readInt();
        chargeMode = in.readInt();
        validday = in.readString();
        // createTypedArrayList uses the element CREATOR; it returns null when a null list was
        // written, overriding the empty initializer.
        lstMainTeacher = in.createTypedArrayList(CourseMallTeacherEntity.CREATOR);
        lstCoachTeacher = in.createTypedArrayList(CourseMallTeacherEntity.CREATOR);
        lstForeignTeacher = in.createTypedArrayList(CourseMallTeacherEntity.CREATOR);
        courseServiceName = in.readString();
        lstCourseService = in.createTypedArrayList(CourseServiceEntity.CREATOR);
        lstCourseServiceWithPrice = in.createTypedArrayList(CourseServiceEntity.CREATOR);
        saleCount = in.readString();
        previewUrl = in.readString();
        sectionCount = in.readInt();
        term = in.readString();
        courseCount = in.readInt();
        adviceUrl = in.readString();
        liveShowTime = in.readString();
        // Any non-zero byte reads as true, matching the 1/0 bytes written.
        hasTutorTeacher = in.readByte() != 0;
        isFull = in.readString();
        deadTime = in.readString();
        courseSaleStatus = in.readString();
        weekDay = in.readString();
        secondTitle = in.readString();
        groupName = in.readString();
        articlePostDetail = in.readString();
        timeSlot = in.readString();
        hasForeignTeacher = in.readInt();
        chapterCount = in.readString();
        unionTotalPrice = in.readInt();
        unionPrice = in.readInt();
        discountPrice = in.readInt();
        unionDiscount = in.readString();
        isUnionCourse = in.readByte() != 0;
        // The CourseDetailEntity class loader lets readParcelable locate the class named in the
        // stream; a written null comes back as null.
        unionCourse = in.readParcelable(CourseDetailEntity.class.getClassLoader());
        isUnionBuy = in.readInt();
        winterSpringDiscount = in.readString();
        fiftyDiscountTitle = in.readString();
        fiftyDiscountDescription = in.readString();
        chineseChapterCount = in.readString();
        foreignChapterCount = in.readString();
        chineseClassTime = in.readString();
        foreignClassTime = in.readString();
        termType = in.readInt();
        isTermSpring = in.readByte() != 0;
        isTermSummer = in.readByte() != 0;
        isTermAutumn = in.readByte() != 0;
        isTermWinter = in.readByte() != 0;
        isTermAll = in.readByte() != 0;
        ContinueReportCourse = in.readParcelable(CourseDetailEntity.class.getClassLoader());
        subjectID = in.readInt();
        lstGiveawayInfo = in.createStringArrayList();
        termSift = in.readString();
        difficultySift = in.readString();
        suffix = in.readString();
        resaleDesc = in.readString();
        termCountDesc = in.readString();
        unionDisableDesc = in.readString();
        advertImageUrl = in.readString();
        advertAction = in.readString();
        advertDescription = in.readString();
        packageGradeId = in.readString();
        threeTitle = in.readString();
        courseTimeTableUrl = in.readString();
        foreignAEInfo = in.readParcelable(ForeignVideoEntity.class.getClassLoader());
        grouponInfo = in.readParcelable(CourseGrouponInfoEntity.class.getClassLoader());
        // The cast assumes the serialized object is a RepurchaseEntity or null, which matches what
        // writeToParcel wrote at this slot.
        repurchase = (RepurchaseEntity) in.readSerializable();
        giftCardId = in.readString();
        cardBranchId = in.readString();
        useStugcardId = in.readString();
        isSelected = in.readByte() != 0;

        excTeacherCourse = in.readInt();
        excTeacherUrl = in.readString();
        backgroundUrl = in.readString();

        // Rebuilt through the nested PromotionEntity CREATOR found via its class loader.
        promotionEntity = in.readParcelable(PromotionEntity.class.getClassLoader());
        courseActivityName = in.readString();
        activityEntities = in.createTypedArrayList(CourseDetailEntity.ActivityEntity.CREATOR);
        canChange = in.readInt();
        bizCourseType = in.readInt();
        showCartButton = in.readInt();
        isMessageBoard = in.readInt();
        cartButtonPromotionText = in.readString();
        cartButtonText = in.readString();
        // readList appends into an existing list, so a new one is created first; after this step
        // the field is a list holding whatever elements were parceled.
        operateLocation = new ArrayList<>();
        in.readList(operateLocation, OperationMatrixEntity.class.getClassLoader());
        // Cast back from the Serializable written by writeToParcel at the same position.
        couponModule = (CouponModuleEntity) in.readSerializable();
        showCounselorTeacher = in.readInt();
        presalelInfo = in.readString();
        searchType = in.readInt();
        searchRecommendKeywords = in.createStringArrayList();
        searchOpId = in.readString();
        searchOpImgUrl = in.readString();
        // Last read, matching the last write; a new field belongs after this line and after the
        // matching write.
        searchOpJumpUrl = in.readString();
    }

    /**
     * Required by Parcelable for rebuilding instances. createFromParcel delegates to the protected
     * Parcel constructor, and newArray only allocates the array.
     */
    public static final Creator<CourseMallEntity> CREATOR = new Creator<CourseMallEntity>() {
        @Override
        public CourseMallEntity createFromParcel(Parcel in) {
            return new CourseMallEntity(in);
        }

        @Override
        public CourseMallEntity[] newArray(int size) {
            return new CourseMallEntity[size];
        }
    };
}
