/*
 * Holds the data for one order's confirmation and payment step: order numbers, pay URL, payment
 * types, balances, coupon, groupon, price lists and display strings. Callers fill it through
 * setters and read it back through getters, and nearly every getter returns the stored value
 * unchanged. A few methods derive a result: isPrePaidCardError and isCouponError sort the numeric
 * status into error groups, the static helpers build comma-joined course id strings for requests,
 * and isGroupon and getSelectCouponPrice test or convert stored values. The class is Parcelable.
 * The constructor that takes a Parcel must read fields in exactly the order writeToParcel writes
 * them, and only fields listed there are carried across.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartVerifyResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.PromotionConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder with no validation in its setters. Each field keeps whatever was last set or
 * unparceled.
 */
public class OrderPayEntity implements Parcelable {

    private static final String TAG = "OrderPayEntity";
    /**
     * The three effective amounts start at 0 and are carried through the parcel as ints.
     */
    private int effectiveCouponPrice = 0;//有效的优惠券金额
    private int effectiveBalanceAccount = 0;//有效的余额支付金额
    private int effectiveOrderPrice = 0;//有效的订单金额
    private boolean balanceAvailable;
    private String orderSource;//订单来源
    /**
     * Defaults to true, so a new instance counts as paying by balance until setPayBalance(false)
     * is called.
     */
    private boolean isPayBalance = true;//是否为直接支付余额
    private CartVerifyResultEntity cartVerifyResultEntity;//订单错误信息

    private String orderCouponTip;//订单优惠券提示信息

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    private String errorMsg;

    /**
     * Returns true when status equals any of the seven prepaid-card codes, including PARAM_ERROR.
     * Any other value, such as NO_AVAILABLE, the default 0 or a coupon code, gives false. For
     * example, status 55310 returns true and 55151 returns false.
     */
    public boolean isPrePaidCardError() {
        switch (status) {
            case PARAM_ERROR:
            case CARD_FROZEN:
            case CARD_EXPIRED:
            case CARD_BALANCE_ERROR:
            case CARD_BALANCE_EXHAUSTED:
            case CARD_INVALID:
            case CARD_LOCKED:
                return true;
            default:
                break;
        }
        return false;
    }

    public boolean isBalanceAvailable() {
        return balanceAvailable;
    }

    public void setBalanceAvailable(boolean balanceAvailable) {
        this.balanceAvailable = balanceAvailable;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    private String referer;//来源页面

    /**
     * Equal to the default value of status, so an instance whose status was never set compares
     * equal to NO_AVAILABLE.
     */
    public static final int NO_AVAILABLE = 0;

    /* 以下为付费卡逻辑的错误码*/
    public static final int PARAM_ERROR = 20000;
    /**
     * The card codes are not contiguous, so the switch in isPrePaidCardError has to list each one
     * separately.
     */
    public static final int CARD_FROZEN = 55302;
    public static final int CARD_EXPIRED = 55304;//付费卡已过期
    public static final int CARD_LOCKED = 55308;//付费卡已被锁定
    public static final int CARD_INVALID = 55309;//付费卡已失效
    public static final int CARD_BALANCE_EXHAUSTED = 55310;//付费卡余额不足
    public static final int CARD_BALANCE_ERROR = 55311;//付费卡余额异常

    /* 以下为优惠券逻辑的错误码*/
    public static final int COUPON_LOCKED = 55150;//优惠券已锁定
    /**
     * These coupon codes are the only status values for which isCouponError returns true.
     */
    public static final int COUPON_EXPIRED = 55151;//优惠券已过期
    public static final int COUPON_OBSOLETE = 55152;//优惠券已失效

    /*以下为优惠券逻辑的返回值*/
    public static final int ORDER_TYPE_COUPON_EXPAND = 13;//可勾选优惠券
    /**
     * Result code read by both error checks. It is set only by setStatus or the parcel.
     */
    private int status;
    private String orderNum;//订单编号
    private String oldOrderNum;//最原始的订单编号
    private String payURL;//支付链接
    private String courseIds;
    private PayTypeEntity payTypeEntity;//当前交互的支付类型
    private PayTypeEntity balancePayType;//余额支付方式
    /**
     * Starts as an empty list, so a new instance never returns null here. The setter or
     * unparceling can replace it with null.
     */
    private List<PayTypeEntity> lstOnLinePayType = new ArrayList<>();//除余额外的其他支付类型
    private int accountBalance;//余额
    private int sumCoursePrice;
    /**
     * Text forms of accountBalance and sumCoursePrice. Nothing here derives them from the int
     * fields, so the two forms can differ.
     */
    private String strAccountBalance, strSumCoursePrice;
    private AddressEntity addressEntity;
    private CouponEntity couponEntity;
    private int isLimit;
    private boolean isSend;
    private List<CourseMallEntity> lstCourseEntity = new ArrayList<>();
    /**
     * realPayPrice (text) and realPayPriceNum (int) are set independently. getRealPrice and
     * setRealPrice work on the text field.
     */
    protected String realPayPrice;//实付钱数
    protected int realPayPriceNum;//实付钱数
    private String payPrice;//总价
    private int productType;//商品类型
    private String immediatelyPayDesc;//立即支付按钮文字描述
    private String agreementUrl;//课程协议url
    private String agreementDescription;//课程协议描述
    /**
     * -1 means no groupon id. isGroupon treats any value of 0 or below as absent.
     */
    private int grouponId = -1;
    private String grouponOrderNum;
    private int isNewStuType = -1;
    private PreSaleEntity preSaleEntity;
    private int orderType;//订单类型
    private String productPromType;
    private String courseType;
    private List<OrderPayInfoEntity> lstPriceInfoEntity = new ArrayList<>();//价格详情
    /**
     * Nested list. writeList and readList carry each inner list as a generic value.
     */
    private List<List<CourseMallEntity>> orderConfirmCourseList;
    private int totalProduct;
    private String expireTime;
    private String nowTime;
    private OrderPayContractEntity orderPayContractEntity;
    private DiscountDetailEntity discountDetailEntity;
    private List<UserCheckedCouponEntity> userCheckedCouponEntityList;
    private CouponInfoEntity couponInfoEntity;
    private String ucProdInfo;
    private String startedDescription;//班级已开课提示信息

    public List<OrderConfirmSingleCourseEntity> getCoursePriceEntityList() {
        return coursePriceEntityList;
    }

    public void setCoursePriceEntityList(List<OrderConfirmSingleCourseEntity> coursePriceEntityList) {
        this.coursePriceEntityList = coursePriceEntityList;
    }

    /**
     * Starts empty, but after unparceling it can be null if a null list was written.
     */
    private List<OrderConfirmSingleCourseEntity> coursePriceEntityList = new ArrayList<>();//价格详情

    /**
     * promoteConfig, prepaidReduced and finalRealPrice, like referer, orderSource and
     * balanceAvailable, are not written by writeToParcel. An instance rebuilt from a Parcel
     * therefore holds null or false in them.
     */
    private PromotionConfig promoteConfig;
    public String prepaidReduced;//阶梯钱数
    private String finalRealPrice;//最终实付金额
    public String getStrAccountBalance() {
        return strAccountBalance;
    }

    public void setStrAccountBalance(String strAccountBalance) {
        this.strAccountBalance = strAccountBalance;
    }

    public String getStrSumCoursePrice() {
        return strSumCoursePrice;
    }

    public void setStrSumCoursePrice(String strSumCoursePrice) {
        this.strSumCoursePrice = strSumCoursePrice;
    }
    private GoldCoinEntity gold;

    public void setFinalRealPrice(String finalRealPrice) {
        this.finalRealPrice = finalRealPrice;
    }

    public String getFinalRealPrice() {
        return finalRealPrice;
    }

    public void setPrepaidReduced(String prepaidReduced) {
        this.prepaidReduced = prepaidReduced;
    }

    public String getPrepaidReduced() {
        return prepaidReduced;
    }

    /**
     * Returns true only for the three coupon codes. The prepaid-card codes and any other status
     * give false.
     */
    public boolean isCouponError() {
        switch (status) {
            case COUPON_LOCKED:
            case COUPON_EXPIRED:
            case COUPON_OBSOLETE:
                return true;
            default:
                break;
        }
        return false;
    }

    private OrderPrePaidCardEntity orderPrePaidCardEntity;

    public DiscountDetailEntity getDiscountDetailEntity() {
        return discountDetailEntity;
    }

    public OrderPrePaidCardEntity getOrderPrePaidCardEntity() {
        return orderPrePaidCardEntity;
    }

    public void setOrderPrePaidCardEntity(OrderPrePaidCardEntity orderPrePaidCardEntity) {
        this.orderPrePaidCardEntity = orderPrePaidCardEntity;
    }

    public void setDiscountDetailEntity(DiscountDetailEntity discountDetailEntity) {
        this.discountDetailEntity = discountDetailEntity;
    }

    public List<UserCheckedCouponEntity> getUserCheckedCouponEntityList() {
        return userCheckedCouponEntityList;
    }

    public void setUserCheckedCouponEntityList(List<UserCheckedCouponEntity> userCheckedCouponEntityList) {
        this.userCheckedCouponEntityList = userCheckedCouponEntityList;
    }

    public CouponInfoEntity getCouponInfoEntity() {
        return couponInfoEntity;
    }

    public void setCouponInfoEntity(CouponInfoEntity couponInfoEntity) {
        this.couponInfoEntity = couponInfoEntity;
    }

    public PromotionConfig getPromoteConfig() {
        return promoteConfig;
    }

    public void setPromoteConfig(PromotionConfig promoteConfig) {
        this.promoteConfig = promoteConfig;
    }

    public OrderPayContractEntity getOrderPayContractEntity() {
        return orderPayContractEntity;
    }

    public void setOrderPayContractEntity(OrderPayContractEntity orderPayContractEntity) {
        this.orderPayContractEntity = orderPayContractEntity;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public void setTotalProduct(int totalProduct) {
        this.totalProduct = totalProduct;
    }

    public int getTotalProduct() {
        return totalProduct;
    }

    public void setOrderConfirmCourseList(List<List<CourseMallEntity>> orderConfirmCourseList) {
        this.orderConfirmCourseList = orderConfirmCourseList;
    }

    public List<List<CourseMallEntity>> getOrderConfirmCourseList() {
        return orderConfirmCourseList;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getProductPromType() {
        return productPromType;
    }

    public void setProductPromType(String productPromType) {
        this.productPromType = productPromType;
    }

    public void setEffectiveCouponPrice(int effectiveCouponPrice) {
        this.effectiveCouponPrice = effectiveCouponPrice;
    }

    public void setEffectiveBalanceAccount(int effectiveBalanceAccount) {
        this.effectiveBalanceAccount = effectiveBalanceAccount;
    }

    public void setEffectiveOrderPrice(int effectiveOrderPrice) {
        this.effectiveOrderPrice = effectiveOrderPrice;
    }

    /**
     * Returns the decimal text of the int with no scaling or formatting. For example, 1990 becomes
     * "1990".
     */
    public String getPriceForYuan(int price) {
        return "" + price;
    }

    public CartVerifyResultEntity getCartVerifyResultEntity() {
        return cartVerifyResultEntity;
    }

    public void setCartVerifyResultEntity(CartVerifyResultEntity cartVerifyResultEntity) {
        this.cartVerifyResultEntity = cartVerifyResultEntity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPayURL() {
        return payURL;
    }

    public void setPayURL(String payURL) {
        this.payURL = payURL;
    }

    public PayTypeEntity getPayTypeEntity() {
        return payTypeEntity;
    }

    public void setPayTypeEntity(PayTypeEntity payTypeEntity) {
        this.payTypeEntity = payTypeEntity;
    }

    public PayTypeEntity getBalancePayType() {
        return balancePayType;
    }

    public void setBalancePayType(PayTypeEntity balancePayType) {
        this.balancePayType = balancePayType;
    }

    public List<PayTypeEntity> getLstOnLinePayType() {
        return lstOnLinePayType;
    }

    public void setLstOnLinePayType(List<PayTypeEntity> onLinePayType) {
        this.lstOnLinePayType = onLinePayType;
    }

    public int getAccountBalance() {
        return accountBalance;
    }

    /**
     * Html.fromHtml gets the balance followed by plain text with no tags, so the result renders as
     * plain text. For example, 50 becomes "50元可用".
     */
    public Spanned getShowOrderPayAccountBalanceHTML() {
        return Html.fromHtml(accountBalance + "元可用");
    }

    public void setAccountBalance(int accountBalance) {
        this.accountBalance = accountBalance;
    }

    public int getSumCoursePrice() {
        return sumCoursePrice;
    }

    /**
     * Same conversion as getPriceForYuan(sumCoursePrice).
     */
    public String getSumCoursePriceYuan() {
        return this.sumCoursePrice + "";
    }

    public void setSumCoursePrice(int sumCoursePrice) {
        this.sumCoursePrice = sumCoursePrice;
    }

    public List<CourseMallEntity> getLstCourseEntity() {
        return lstCourseEntity;
    }

    public void setLstCourseEntity(List<CourseMallEntity> lstCourseEntity) {
        this.lstCourseEntity = lstCourseEntity;
    }

    public AddressEntity getAddressEntity() {
        return addressEntity;
    }

    public void setAddressEntity(AddressEntity addressEntity) {
        this.addressEntity = addressEntity;
    }

    public CouponEntity getCouponEntity() {
        return couponEntity;
    }

    public void setGoldCoinEntity(GoldCoinEntity entity) {
        this.gold = entity;
    }

    public GoldCoinEntity getGoldCoinEntity() {
        return gold;
    }

    public void setCouponEntity(CouponEntity couponEntity) {
        this.couponEntity = couponEntity;
    }

    public int getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(int isLimit) {
        this.isLimit = isLimit;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public String getCourseIds() {
        return courseIds;
    }

    public void setCourseIds(String courseIds) {
        this.courseIds = courseIds;
    }

    public boolean isPayBalance() {
        return isPayBalance;
    }

    public void setPayBalance(boolean payBalance) {
        isPayBalance = payBalance;
    }

    /**
     * Never returns null: a null or empty tip comes back as "".
     */
    public String getOrderCouponTip() {
        if (TextUtils.isEmpty(orderCouponTip)) {
            return "";
        } else {
            return orderCouponTip;
        }
    }

    public void setOrderCouponTip(String orderCouponTip) {
        this.orderCouponTip = orderCouponTip;
    }

    /**
     * Parses the coupon's price text with Integer.valueOf. A null coupon or an empty price gives
     * 0. Text that is not a whole number, such as "9.5", throws NumberFormatException.
     */
    public int getSelectCouponPrice() {
        if (couponEntity != null && !TextUtils.isEmpty(couponEntity.getCouponPrice())) {
            return Integer.valueOf(couponEntity.getCouponPrice());
        } else {
            return 0;
        }
    }

    /**
     * Builds the course id alone or "courseId-classId". For example, course "101" with class "7"
     * gives "101-7". With an empty or null class it gives "101".
     */
    public static String getRequestOrderCourseIds(CourseMallEntity courseMallEntity) {
        String courseId = courseMallEntity.getCourseID();
        if (!TextUtils.isEmpty(courseMallEntity.getClassID())) {
            courseId += "-" + courseMallEntity.getClassID();
        }
        return courseId;
    }

    /**
     * Same joining as the entity version, but from raw ids. A null or empty classId leaves
     * productId unchanged.
     */
    public static String getRequestOrderCourseIds(String productId, String classId) {
        String courseId = productId;

        if (!TextUtils.isEmpty(classId)) {
            courseId += "-" + classId;
        }
        return courseId;
    }

    /**
     * Appends each product id with a null class, so no dash part is ever added, and puts commas
     * between items by index. A null or empty list gives "". For example, products 3 and 5 give
     * "3,5". The + "" turns the id into text whatever its type.
     */
    public static String getRequestCourseIds(List<OrderProductEntity> list) {
        StringBuilder strCourseIdClassId = new StringBuilder();
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                OrderProductEntity courseMallEntity = list.get(i);
                if (courseMallEntity != null) {
                    strCourseIdClassId.append(getRequestOrderCourseIds(courseMallEntity.getProductId() + "", null));
                    if (i < size - 1) {
                        strCourseIdClassId.append(",");
                    }
                }
            }
        }
        return strCourseIdClassId.toString();
    }

    /**
     * Adds getCourseOrignPrice over lstCourseEntity. An empty list gives 0, and a null list throws
     * when iterated.
     */
    public int getSumCourseOrignPrice() {
        int orignPrice = 0;
        for (CourseMallEntity entity : lstCourseEntity) {
            orignPrice += entity.getCourseOrignPrice();
        }
        return orignPrice;
    }

    /**
     * Joins only course ids, with a comma between items and none after the last. For example,
     * "101" and "102" give "101,102". An empty list gives "", and a null list throws.
     */
    public static String getRequestOrderCourseIds(List<CourseMallEntity> list) {
        String strCourseIds = "";
        for (int i = 0; i < list.size(); i++) {
            if (i < list.size() - 1) {
                strCourseIds += list.get(i).getCourseID() + ",";
            } else {
                strCourseIds += list.get(i).getCourseID();
            }
        }
        return strCourseIds;
    }

    public String getOldOrderNum() {
        return oldOrderNum;
    }

    public void setOldOrderNum(String oldOrderNum) {
        this.oldOrderNum = oldOrderNum;
    }

    /**
     * Like getRequestOrderCourseIds(List), but each entry goes through the single-entity version,
     * so class ids are kept. For example, (101, 7) and (102, no class) give "101-7,102".
     */
    public static String getRequestLiveOrderCourseIds(List<CourseMallEntity> list) {
        String strCourseIds = "";
        String addCourseId;
        for (int i = 0; i < list.size(); i++) {
            addCourseId = getRequestOrderCourseIds(list.get(i));
            if (i < list.size() - 1) {
                strCourseIds += addCourseId + ",";
            } else {
                strCourseIds += addCourseId;
            }
        }
        return strCourseIds;
    }

    /**
     * Reads the realPayPrice field; setRealPrice below writes the same field.
     */
    public String getRealPrice() {
        return realPayPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPayPrice = realPrice;
    }

    public void setRealPayPriceNum(int realPayPriceNum) {
        this.realPayPriceNum = realPayPriceNum;
    }

    public int getRealPayPriceNum() {
        return realPayPriceNum;
    }

    public List<OrderPayInfoEntity> getLstPriceInfoEntity() {
        return lstPriceInfoEntity;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setLstPriceInfoEntity(List<OrderPayInfoEntity> lstPriceInfoEntity) {
        this.lstPriceInfoEntity = lstPriceInfoEntity;
    }

    public String getImmediatelyPayDesc() {
        return immediatelyPayDesc;
    }

    public void setImmediatelyPayDesc(String immediatelyPayDesc) {
        this.immediatelyPayDesc = immediatelyPayDesc;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getAgreementDescription() {
        return agreementDescription;
    }

    public void setAgreementDescription(String agreementDescription) {
        this.agreementDescription = agreementDescription;
    }

    /**
     * True when grouponId is positive or grouponOrderNum is non-empty. The defaults (-1 and null)
     * give false. For example, grouponId 0 with order number "G1" gives true.
     */
    public boolean isGroupon() {
        if (grouponId != -1 && grouponId > 0 || !TextUtils.isEmpty(grouponOrderNum)) {
            return true;
        }
        return false;
    }

    public int getGrouponId() {
        return grouponId;
    }

    public void setGrouponId(int grouponId) {
        this.grouponId = grouponId;
    }

    public String getGrouponOrderNum() {
        return grouponOrderNum;
    }

    public void setGrouponOrderNum(String grouponOrderNum) {
        this.grouponOrderNum = grouponOrderNum;
    }

    public int getIsNewStuType() {
        return isNewStuType;
    }

    public void setIsNewStuType(int isNewStuType) {
        this.isNewStuType = isNewStuType;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public PreSaleEntity getPreSaleEntity() {
        return preSaleEntity;
    }

    public void setPreSaleEntity(PreSaleEntity preSaleEntity) {
        this.preSaleEntity = preSaleEntity;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setUcProdInfo(String prod) {
        this.ucProdInfo = prod;
    }

    public String getUcProdInfo() {
        return ucProdInfo;
    }

    public String getStartedDescription() {
        return startedDescription;
    }

    public void setStartedDescription(String startedDescription) {
        this.startedDescription = startedDescription;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances. createFromParcel
     * hands off to the Parcel constructor, and newArray only allocates.
     */
    public static final Creator<OrderPayEntity> CREATOR = new Creator<OrderPayEntity>() {
        @Override
        public OrderPayEntity createFromParcel(Parcel source) {
            return new OrderPayEntity(source);
        }

        @Override
        public OrderPayEntity[] newArray(int size) {
            return new OrderPayEntity[size];
        }
    };

    /**
     * 0 reports that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves the field defaults in place: empty lists, status 0, grouponId and isNewStuType -1,
     * and isPayBalance true.
     */
    public OrderPayEntity() {
    }

    /**
     * Each read consumes the next value writeToParcel wrote. Adding, removing or reordering a
     * field on one side only shifts every later read and corrupts the object, so both methods must
     * change together.
     */
    protected OrderPayEntity(Parcel in) {
        this.status = in.readInt();
        this.orderNum = in.readString();
        this.oldOrderNum = in.readString();
        this.payURL = in.readString();
        this.courseIds = in.readString();
        // The type's own class loader lets the nested Parcelable class be resolved. A null written
        // here reads back as null.
        this.payTypeEntity = in.readParcelable(PayTypeEntity.class.getClassLoader());
        this.balancePayType = in.readParcelable(PayTypeEntity.class.getClassLoader());
        // createTypedArrayList returns null when a null list was written, so list fields that
        // start empty can be null after unparceling.
        this.lstOnLinePayType = in.createTypedArrayList(PayTypeEntity.CREATOR);
        this.accountBalance = in.readInt();
        this.sumCoursePrice = in.readInt();
        // The address travels as Serializable, matching the writeSerializable call in
        // writeToParcel. A cast to the wrong type would throw ClassCastException.
        this.addressEntity = (AddressEntity) in.readSerializable();
        this.couponEntity = in.readParcelable(CouponEntity.class.getClassLoader());
        this.isLimit = in.readInt();
        // Booleans travel as one byte: 1 for true, 0 for false. Any nonzero byte reads back as
        // true.
        this.isSend = in.readByte() != 0;
        this.lstCourseEntity = in.createTypedArrayList(CourseMallEntity.CREATOR);
        this.effectiveCouponPrice = in.readInt();
        this.effectiveBalanceAccount = in.readInt();
        this.effectiveOrderPrice = in.readInt();
        this.isPayBalance = in.readByte() != 0;
        this.orderCouponTip = in.readString();
        this.realPayPrice = in.readString();
        this.realPayPriceNum = in.readInt();
        this.payPrice = in.readString();
        this.productType = in.readInt();
        // readList fills the list created here, matching the writeList call, and resolves element
        // classes through OrderPayInfoEntity's loader.
        this.lstPriceInfoEntity = new ArrayList<OrderPayInfoEntity>();
        in.readList(this.lstPriceInfoEntity, OrderPayInfoEntity.class.getClassLoader());
        this.immediatelyPayDesc = in.readString();
        this.agreementUrl = in.readString();
        this.agreementDescription = in.readString();
        this.grouponId = in.readInt();
        this.grouponOrderNum = in.readString();
        this.isNewStuType = in.readInt();
        this.preSaleEntity = in.readParcelable(PreSaleEntity.class.getClassLoader());
        this.orderType = in.readInt();
        this.productPromType = in.readString();
        this.courseType = in.readString();
        this.orderConfirmCourseList = new ArrayList<>();
        // The inner lists were written as generic values and are read back with CourseMallEntity's
        // class loader.
        in.readList(this.orderConfirmCourseList, CourseMallEntity.class.getClassLoader());
        this.totalProduct = in.readInt();
        this.expireTime = in.readString();
        this.nowTime = in.readString();
        // Read as Serializable and cast, matching the writeSerializable of cartVerifyResultEntity.
        this.cartVerifyResultEntity = (CartVerifyResultEntity) in.readSerializable();
        this.orderPayContractEntity = in.readParcelable(OrderPayContractEntity.class.getClassLoader());
        // read in the same order as writeToParcel writes
        this.discountDetailEntity = in.readParcelable(DiscountDetailEntity.class.getClassLoader());
        this.userCheckedCouponEntityList = in.createTypedArrayList(UserCheckedCouponEntity.CREATOR);
        this.couponInfoEntity = (CouponInfoEntity) (in.readSerializable());
        this.errorMsg = in.readString();
        this.strAccountBalance = in.readString();
        this.strSumCoursePrice = in.readString();
        this.ucProdInfo = in.readString();
        this.startedDescription = in.readString();
        this.coursePriceEntityList = in.createTypedArrayList(OrderConfirmSingleCourseEntity.CREATOR);
        this.orderPrePaidCardEntity = in.readParcelable(OrderPrePaidCardEntity.class.getClassLoader());
        // The gold entity is the last value written, so it must remain the last value read.
        this.gold = in.readParcelable(GoldCoinEntity.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the layout that the Parcel constructor reads back in the same
        // sequence.
        dest.writeInt(this.status);
        dest.writeString(this.orderNum);
        dest.writeString(this.oldOrderNum);
        dest.writeString(this.payURL);
        dest.writeString(this.courseIds);
        // flags are passed through so nested Parcelables receive the same write flags.
        dest.writeParcelable(this.payTypeEntity, flags);
        dest.writeParcelable(this.balancePayType, flags);
        // writeTypedList writes the count, then each element through its own writeToParcel. It
        // must be read back with createTypedArrayList and that type's CREATOR.
        dest.writeTypedList(this.lstOnLinePayType);
        dest.writeInt(this.accountBalance);
        dest.writeInt(this.sumCoursePrice);
        dest.writeSerializable(this.addressEntity);
        dest.writeParcelable(this.couponEntity, flags);
        dest.writeInt(this.isLimit);
        dest.writeByte(isSend ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.lstCourseEntity);
        dest.writeInt(this.effectiveCouponPrice);
        dest.writeInt(this.effectiveBalanceAccount);
        dest.writeInt(this.effectiveOrderPrice);
        dest.writeByte(this.isPayBalance ? (byte) 1 : (byte) 0);
        dest.writeString(this.orderCouponTip);
        dest.writeString(this.realPayPrice);
        dest.writeInt(this.realPayPriceNum);
        dest.writeString(this.payPrice);
        dest.writeInt(this.productType);
        // writeList tags each element with its type, which is why the reader can use readList
        // instead of a CREATOR.
        dest.writeList(this.lstPriceInfoEntity);
        dest.writeString(this.immediatelyPayDesc);
        dest.writeString(this.agreementUrl);
        dest.writeString(this.agreementDescription);
        dest.writeInt(this.grouponId);
        dest.writeString(this.grouponOrderNum);
        dest.writeInt(this.isNewStuType);
        dest.writeParcelable(this.preSaleEntity, flags);
        dest.writeInt(this.orderType);
        dest.writeString(this.productPromType);
        dest.writeString(this.courseType);
        dest.writeList(this.orderConfirmCourseList);
        dest.writeInt(this.totalProduct);
        dest.writeString(this.expireTime);
        dest.writeString(this.nowTime);
        // Serializable fields use Java serialization inside the parcel, so their classes must stay
        // serializable.
        dest.writeSerializable(this.cartVerifyResultEntity);
        dest.writeParcelable(this.orderPayContractEntity, flags);
        dest.writeParcelable(this.discountDetailEntity, flags);
        dest.writeTypedList(this.userCheckedCouponEntityList);
        dest.writeSerializable(this.couponInfoEntity);
        dest.writeString(this.errorMsg);
        dest.writeString(this.strAccountBalance);
        dest.writeString(this.strSumCoursePrice);
        dest.writeString(this.ucProdInfo);
        dest.writeString(this.startedDescription);
        dest.writeTypedList(this.coursePriceEntityList);
        dest.writeParcelable(this.orderPrePaidCardEntity, flags);
        // Any field added after this must also be read after gold in the Parcel constructor.
        dest.writeParcelable(this.gold, flags);

    }
}
