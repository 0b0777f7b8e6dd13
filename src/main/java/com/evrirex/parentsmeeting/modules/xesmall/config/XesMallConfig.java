/*
 * Holds the mall module's shared constants. These are integer and string codes for course status,
 * course category, order status, order-detail actions, list item types, product types and request
 * key names, plus the endpoint URLs for orders, refunds, carts, coupons, logistics, gift cards,
 * renewal and search. Each URL is a path appended to a host field of AppConfig or
 * PersonHeartApiEndPoint. That concatenation runs once, so reassigning a host field later does not
 * change a URL built here. Codes are plain ints or strings, not enums, so callers compare them by
 * value, and nothing stops two names from sharing one value.
 */
package com.evrirex.parentsmeeting.modules.xesmall.config;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.widget.personheart.PersonHeartApiEndPoint;

/**
 * Every member is a static field, so nothing here needs an instance.
 */
public class XesMallConfig {

    /**
     * The value 1 is shared by many unrelated flags below, such as FOREIGN_TEACHER_HAVE,
     * UNION_COURSE, CAN_CHOICE and CAN_REFUND, so only the field being read tells which meaning
     * applies.
     */
    public static final int CHARGE_MODE_VALIDDAY = 1;
    //课程满员标识
    public static final String COURSE_IS_FULL = "1";

    /**
     * 课程类型(全部,练习,录播,同步,直播)
     */
    public static final int COURSE_RECORD = 0;
    /**
     * Only record (0) and live (6) of the listed course types get constants, and the codes are not
     * consecutive, so a type cannot be derived from a list position.
     */
    public static final int COURSE_LIVE = 6;
    /**
     * 课程状态，待售,在售,停售,售罄
     */
    public static final int COURSE_STATUS_FORSALE = 2;
    /**
     * Status codes from 2 upward go in this order: for-sale, halt-sale, filled, signed up, not
     * passed, immediate review, non-qualification, grade limit, then pre-sale step one at 10.
     */
    public static final int COURSE_STATUS_HALTSALE = 3;
    public static final int COURSE_STATUS_FILLED = 4;
    /** 课程已报名 */
    public static final int COURSE_STATUS_SIGNUP = 5;
    /** 课程已未通过 */
    public static final int COURSE_STATUS_NOTPASSED = 6;
    /** 立即审核 */
    public static final int COURSE_STATUS_IMMEDIATEEXAMINATION = 7;
    // 资格审核状态
    /** 不合格 */
    public static final int COURSE_STATUS_NONQUALIFICATION = 8;
    /** 未开始的立即审核 */
    public static final int COURSE_STATUS_NO_START_IMMEDIATEEXAMINATION = 16;
    /** 年级不符合 */
    public static final int COURSE_STATUS_GRADLE_LIMIT = 9;
    /** 课程状态：预售课 第一支付阶段 **/
    public static final int COURSE_STATUS_PRE_SALE_STEP_ONE = 10;

    /**
     * Diagnosis uses 16, the same value as COURSE_STATUS_NO_START_IMMEDIATEEXAMINATION, so a
     * status of 16 matches both names, and the two cannot both be case labels in one switch.
     */
    public static final int COURSE_STATUS_DIAGONSIS = 16;
    /**
     * The diagnosis result follows directly at 17.
     */
    public static final int COURSE_STATUS_DIAGONSIS_RES = 17;
    /**
     * 预售课阶段 第一阶段
     */
    public static final int PRE_CURRENT_STAGE_ONE = 1;
    /**
     * 预售课阶段 第二阶段
     */
    public static final int PRE_CURRENT_STAGE_TWO = 2;
    /**
     * 课程分类，同步课程,公开课程,专项课程,学力测试班
     */
    public static final int LIVE_COURSE_SYNCHRONOUS = 1;
    /**
     * LIVE_COURSE_SPECIAL and LIVE_COURSE_ADVERTISEMENT are both 2, and LIVE_COURSE_LITERACY and
     * LIVE_COURSE_ADVERT are both 3, so a check against either name in a pair gives the same
     * result.
     */
    public static final int LIVE_COURSE_SPECIAL = 2;
    public static final int LIVE_COURSE_ADVERTISEMENT = 2;
    public static final int LIVE_COURSE_LITERACY = 3;
    /**
     * The new literacy category, 1980, lies far outside the 1 to 3 range of the other categories,
     * so a range check over categories would miss it.
     */
    public static final int LIVE_COURSE_LITERACY_NEW = 1980;
    //公开课-广告类功能入口
    public static final int LIVE_COURSE_ADVERT = 3;

    /**
     * 广告类型 课程／图片
     */
    public static final int VIEW_TYPE_COURSE = 0;
    public static final int VIEW_TYPE_ADVERTISEMENT = 1;
    /**
     * This is a JSON object stored as text, with the keys alias, id, name, pronunciation and
     * province_id, where id is "100"; a reader has to parse it before using any field.
     */
    public static final String DEFAULT_ProvinceStr = "{\"alias\":\"未定位\"," +
            "\"id\":\"100\",\"name\":\"未定位\",\"pronunciation\":\"quanguo\",\"province_id\":\"000000\"}";
    /**
     * 外教
     */
    public static final int FOREIGN_TEACHER_HAVE = 1;
    public static final int FOREIGN_TEACHER_NONE = 0;
    /**
     * UNION_COURSE and EXCTEACHERCOURSE are both 1, so a field equal to 1 satisfies either check.
     */
    public static final int UNION_COURSE = 1;
    public static final int EXCTEACHERCOURSE = 1;

    /**
     * 订单状态 待支付,支付中,已支付
     */
    public static final int ORDER_STATUS_PAY_WAIT = 1;
    /**
     * Order states 1 to 7 run as waiting, paying, paid, user-cancelled, cancelled, earnest paid,
     * and cancelled for unpaid tail; grouponing at 303 sits far outside that range.
     */
    public static final int ORDER_STATUS_PAYING = 2;
    public static final int ORDER_STATUS_PAID_SUCCESS = 3;
    /** 用户主动取消 */
    public static final int ORDER_STATUS_CANCEL_FOR_USER = 4;
    /**
     * A plain cancel (5) is separate from a user cancel (4), so a test for any cancelled order has
     * to check 4, 5 and also 7 for a pre-sale tail timeout.
     */
    public static final int ORDER_STATUS_CANCEL = 5;
    /** 已付预付金 */
    public static final int ORDER_STATUS_PAID_EARNEST_PRICE = 6;
    /** 预售课程预付金支付后至支付尾款才能过程中超时后取消的订单 */
    public static final int ORDER_STATUS_CANCEL_FOR_UN_PAY_TAIL_PRICE = 7;
    /** 拼团中 */
    public static final int ORDER_STATUS_PAID_GROUPONING = 303;

    /**
     * Holds a lowercase name string, like the other key constants such as ORDER_NUM and TYPE,
     * rather than a numeric code.
     */
    public static final String ISCANRETURN = "iscanreturn";
    public static final int CAN_CHOICE = 1;

    // 退款
    public static final int CAN_REFUND = 1;

    // 物流状态
    public static final String LOGISTICS_STATUS_NOT_SHIPPED = "1";
    /**
     * Logistics states are the strings "1" to "3", so compare them with equals, not ==, against
     * text taken from data.
     */
    public static final String LOGISTICS_STATUS_PARTIAL_SHIPMENT = "2";
    public static final String LOGISTICS_STATUS_SHIPPED = "3";
    public static final String RU_KK_UC_1_L = "YOUR_SECRET_KEY";
    /**
     * 订单详情页操作类型
     */
    public static final int ORDER_OP_RESUB = 1;
    /** 支付尾款 */
    public static final int ORDER_OP_PAY_TAIL_PRICE_ABLE = 4;
    /** 未到支付尾款时间阶段 */
    public static final int ORDER_OP_PAY_TAIL_PRICE_UNABLE = 5;
    /** 立即支付预付金 */
    public static final int ORDER_OP_PAY_EARNEST_PRICE = 3;
    /** 立即支付 */
    public static final int ORDER_OP_PAY_NOW = 2;
    /**
     * Invite friend and reopen groupon take 6 and 7. The five actions above are declared out of
     * numeric order (1, 4, 5, 3, 2), so check the numbers, not the positions, before adding one;
     * the next unused action code is 8.
     */
    public static final int ORDER_OP_INVITE_FRIEND = 6;
    public static final int ORDER_OP_REOPEN_GROUPON = 7;
    /**
     * 订单详情版本
     */
    public static final String ORDER_DETAIL_VERSION = "180729";
    public static final String ORDER_NUM = "orderNum";
    /**
     * 课程列表条目类型
     */
    public static final int ITEM_LIST_HEAD = 1;
    /**
     * Item types 1 to 7 must stay distinct, because two row kinds that share a number cannot be
     * told apart by type.
     */
    public static final int ITEM_LIST_BODY = 2;
    public static final int ITEM_LIST_BOTTOM = 3;
    public static final int ITEM_LIST_ITEM_TITLE = 4;
    public static final int ITEM_LIST_SECOND_ITEM_TITLE = 5;
    public static final int ITEM_GIVE_CHAPTER_HEAD  = 6;
    public static final int ITEM_LIST_GIVE_CHAPTER = 7;

    /**
     * 支付回调支付状态
     */
    public static final int PAY_STUTAS_SUCESS = 3;
    /**
     * 支付阶段 第一阶段
     */
    public static final int PAY_STUTAS_SETTAGE_ONE = 6;
    /**
     * 支付阶段 第二阶段
     */
    public static final int PAY_STUTAS_SETTAGE_TWO = 3;

    /**
     * 订单列表
     */
    public static final String URL_ORDER_LIST = AppConfig.HTTP_HOST_OCENTER + "/App/MyOrderData/getOrderList";
    /**
     * URL_ORDER_LIST and these endpoints build on HTTP_HOST_OCENTER, except the groupon share
     * URLs, which use HTTP_HOST_GROWTH.
     */
    public static final String URL_XESMALL_ORDER_CANCLE = AppConfig.HTTP_HOST_OCENTER + "/App/Order/cancel";
    public static final String URL_XESMALL_ORDER_DETAIL = AppConfig.HTTP_HOST_OCENTER + "/App/MyOrderData/getOrderDetail";
    public static final String URL_XESMALL_ORDER_GROUPON_SHARE = AppConfig.HTTP_HOST_GROWTH + "/api/GrouponCourse/getPosterUrl";
    public static final String URL_XESMALL_CANCEL_REFUND = AppConfig.HTTP_HOST_OCENTER + "/App/Refund/cancelReturnProduct";
    public static final String URL_XESMALL_CHECK_REFUND = AppConfig.HTTP_HOST_OCENTER + "/App/CheckRefund/index";
    /**
     * The path here writes "grouponcourse" in lowercase, while the share URL above writes
     * "GrouponCourse"; copy the case exactly as written, since a server may match paths
     * case-sensitively.
     */
    public static final String URL_XESMALL_ORDER_OPEN_GROUPON_SHARE = AppConfig.HTTP_HOST_GROWTH + "/api/grouponcourse/getwxposter";

    /**
     * This field is not final, unlike most URLs here, so any code can assign a new value and every
     * later read sees it. The trailing slash means an appended id gives ".../detail/3/<id>" with
     * no extra separator.
     */
    public static String URL_COURSE_DETAIL_MALL = AppConfig.HTTP_HOST_MALL + "/detail/3/";
    /**
     * These fields are also non-final, so each can be replaced at runtime.
     */
    public static String URL_COURSE_DETAIL_NEW = AppConfig.HTTP_HOST_MALL_NEW + "/app/Course/detail";
    public static String URL_GUESS_LIKE_COURSE_NEW = AppConfig.HTTP_HOST_MALL + "/app/CourseList/recommend";
    public static String URL_EXPPLAYBACK = AppConfig.HTTP_HOST + "/ExpPlayback/getVideoPath";

    /**
     * 商品类型
     */
    public static final int PRODUCT_TYPE_COURSE = 100;
    public static final int PRODUCT_TYPE_COUPON = 201;
    public static final int PRODUCT_TYPE_ECARD = 202;
    /**
     * Product types are course 100, coupon 201 and e-card 202. Number cards take the range 230 to
     * PRODUCT_TYPE_NUM_CARD_RANGE_END (249), so 235 falls inside it and 250 does not.
     */
    public static final int PRODUCT_TYPE_NUM_CARD = 230;
    public static final int PRODUCT_TYPE_NUM_CARD_RANGE_END = 249;
    /**
     * Network tag 100 equals PRODUCT_TYPE_COURSE, so a tag and a product type must never be
     * compared with each other.
     */
    public static final int NET_TAG_GET_DROP_DETAIL = 100;
    public static final int NET_TAG_POST_DROP = 200;
    /**
     * PAY_CANCEL is 4, the same number as ORDER_STATUS_CANCEL_FOR_USER and
     * ORDER_OP_PAY_TAIL_PRICE_ABLE, so the field being read decides which meaning applies.
     */
    public static final int PAY_CANCEL = 4;
    public static final int PAY_FAIL_ACTION_NO_TIP = 1;
    public static final String JINDONG_PAY_APP_ID = "YOUR_JD_PAY_APP_ID";
    /**
     * String key names follow, and a field name does not always match its text: PRODUCTIDS holds
     * "stuProductIds".
     */
    public static final String TYPE = "type";
    public static final String PRODUCTTYPE = "productType";
    public static final String PRODUCTIDS = "stuProductIds";
    public static final String COURSEIDS = "courseids";
    public static final String REALPRICE = "realprice";
    /**
     * Change types run 1 to 3: time, version and refund.
     */
    public static final int TYPE_VALUE_CHANGE_TIME = 1;
    public static final int TYPE_VALUE_CHANGE_VERSION = 2;
    public static final int TYPE_VALUE_CHANGE_REFUND = 3;
    public static final int DISCOUNT_PRODUCT = 1;
    public static final int DISCOUNT_COUPON = 2;
    public static final int UNION_COURSE_BUY = 1;
    /**
     * Limit kinds are the strings "1" for class and "2" for course, not ints.
     */
    public static final String LIMIT_CLASS = "1";
    public static final String LIMIT_COURSE = "2";
    /**
     * Order types are 1 for common and 5 for pre-sale; pre-sale goes with the earnest and
     * tail-price states and actions above.
     */
    public static final int ORDER_TYPE_COMMON = 1;
    public static final int ORDER_TYPE_PRE_SALE = 5;
    /**
     * This is the string "0", so a numeric 0 will not equal it without conversion.
     */
    public static final String COURSE_UNREPORTED = "0";
    public static final String XES_MALL_ORDER_SOURCE_COURSE_DETAIL = "7";
    /**
     * A six-digit version string, the same shape as ORDER_DETAIL_VERSION.
     */
    public static final String GROUPON_OPEN_VERSION = "181114";
    /**
     * 查询购物车课程数量
     */
    public static final String URL_CART_COUNT = "/ShoppingCart/App/ShoppingCart/getCartCount";
    /**
     * shop
     * 课程搜索
     */
    public static final String URL_SHOP_SEARCH_COURSE_LIST = AppConfig.HTTP_HOST + "/Search/searchList";
    /**
     * Trade-host order endpoints; a field name and its path can differ, as with CONFIRM_PAY, which
     * ends in /App/Order/add, and RESET_PAY, which ends in /App/Order/pay.
     */
    public static final String URL_SHOP_ORDER_CALCULATE = AppConfig.HTTP_HOST_TRADE + "/App/Order/calculateOrderPrice";
    public static final String URL_SHOP_ORDER_CONFIRM_UPDATE_PRICE = AppConfig.HTTP_HOST_TRADE + "/App/Order/confirmUpdatePrice";
    public static final String URL_SHOP_ORDER_CONFIRM = AppConfig.HTTP_HOST_TRADE + "/App/Order/confirm";
    public static final String URL_SHOP_ORDER_CONFIRM_PAY = AppConfig.HTTP_HOST_TRADE + "/App/Order/add";
    public static final String URL_SHOP_ORDER_RESET_PAY = AppConfig.HTTP_HOST_TRADE + "/App/Order/pay";
    public static final String URL_SHOP_ORDER_PAY_SHOW = AppConfig.HTTP_HOST_TRADE + "/App/Order/show";
    /**
     * 获取订单支付情况(包括支付是否成功，订单是否超过支付时间等)
     */
    public static final String URL_SHOP_H5_ORDER_PAY_STATUS = AppConfig.HTTP_HOST_TRADE + "/App/Order/getOrderPayStatus";
    /**
     * Coupon list and fetch are on the mall host, not the trade host used for ordering.
     */
    public static final String URL_GET_COUPON_LIST = AppConfig.HTTP_HOST_MALL + "/coupon/list";
    public static final String URL_GET_COUPON_GET = AppConfig.HTTP_HOST_MALL + "/coupon/get";
    /**
     * Non-final, so it can be reassigned at runtime, unlike the final coupon URLs above.
     */
    public static String URL_GIFTCARD_EXCHANGE_COURSE = AppConfig.HTTP_HOST_OCENTER + "/App/StuGiftCard/exchangeCourseNew";
    /**
     * 赠课专区添加地址
     */
    public static String URL_ADD_ORDER_ADDRESS_INFO = AppConfig.HTTP_HOST_TRADE + "/GrowthTouch/Order/saveOrderAddress";
    /**
     * 确认订单支付成功
     */
    public static final String URL_SHOP_ORDER_PAY_SUCCESS = AppConfig.HTTP_HOST_MALL + "/cart/complete";
    /**
     * These refund and course-change lookups share the order-center host and are all non-final.
     */
    public static String URL_GET_DROP_JUST_COURSE_PRODUCT_DETAIL = AppConfig.HTTP_HOST_OCENTER + "/App/RefundInfo/index";
    public static String URL_GETSTUORDERCOUINFOS = AppConfig.HTTP_HOST_OCENTER + "/App/StuChangeCourse/getStuOrderCouInfos";
    public static String URL_GETRETURNCOURSELIST = AppConfig.HTTP_HOST_OCENTER + "/App/Refund/getReturnCourseList";

    /**
     * URL_CART_COUNT above is a bare path with no host prefix, while this one is on HTTP_HOST.
     * Further cart-count endpoints exist on the mall host (URL_SHOPPING_CART_COUNT) and the trade
     * host (URL_GET_ADDED_CART_COUNT), so choose by the host you mean to call.
     */
    public static String URL_SHOP_CART_COUNT = AppConfig.HTTP_HOST + "/ShoppingCart/myCartCount";
    // 课程详情弹窗
    public static final String URL_COURSE_DETAIL_DIALOG = AppConfig.HTTP_HOST_MALL + "/app/Course/dialog";
    /**
     * Promotion list, sift and check all share one mall path prefix and are non-final.
     */
    public static String URL_PROMOTION_COURSE_LIST = AppConfig.HTTP_HOST_MALL + "/app/Promotion/courseList";
    public static String URL_PROMOTION_COURSE_SIFT = AppConfig.HTTP_HOST_MALL + "/app/Promotion/courseSift";
    public static String URL_PROMOTION_CHECK = AppConfig.HTTP_HOST_MALL + "/app/Promotion/check";
    /**
     * 推荐拿红包
     */
    public static String URL_RECOMMEND_DISCOUNT_INFO = AppConfig.HTTP_HOST_MALL + "/expandUnionInfo";
    /**
     * 推荐拿红包
     */
    public static String URL_RECOMMEND_DISCOUNT_SIGIN_UP_CHECK = AppConfig.HTTP_HOST_MALL + "/expandUnionCheck";
    /**
     * 学习中心退课
     */
    public static final String URL_STUDY_CENTER_RETURN_COURSE_INFO = AppConfig.HTTP_HOST_OCENTER + "/App/MyOrders/getReturnCourseInfo";
    /**
     * Return-course info and submission use the same MyOrders prefix, differing only in the last
     * segment.
     */
    public static final String URL_STUDY_CENTER_RETURN_COURSE = AppConfig.HTTP_HOST_OCENTER + "/App/MyOrders/returnCourse";
    /**
     * e卡通退课
     */
    public static final String URL_ECARD_RETURN_COURSE = AppConfig.HTTP_HOST_OCENTER + "/App/MyOrders/returnEcardCourse";
    /**
     * -1 is below every other int code in this class, whose smallest values are 0, so it cannot
     * collide with any of them.
     */
    public static final int INVALID = -1;
    /**
     * 赠课专区:学习中心获取礼品卡信息
     */
    public static String URL_GIFTCARD_GET_GIVEAWAYINFO = AppConfig.HTTP_HOST_OCENTER + "/App/StuGiftCard/getGiveawayInfoNew";
    /**
     * 赠课专区:学习中心兑换课程列表
     */
    public static String URL_GIFTCARD_GET_COURSE_LIST = AppConfig.HTTP_HOST_OCENTER + "/App/StuGiftCard/getCourseInfoNew";
    /**
     * 赠课专区:首页获取信息
     */
    public static String URL_GIFTCARD_GET_INFO = AppConfig.HTTP_HOST_MALL + "/activity/giftCard";
    /**
     * 绑定订单和用户关系
     */
    public static String URL_CREATE_APP_USER_ORDER_RELATION = AppConfig.HTTP_HOST_GROWTH + "/api/grouponcourse/createAppUserOrderRelation";
    /**
     * 退货商品详情
     */
    public static String URL_GET_DROP_PRODUCT_DETAIL = AppConfig.HTTP_HOST_OCENTER + "/App/Refund/getReturnProductInfo";
    /**
     * 课程调整
     */
    public static String URL_CHECKSTUORDERCOURSES = AppConfig.HTTP_HOST_OCENTER + "/App/AdjCourse/index";
    /**
     * Refund submission goes to the order-center host.
     */
    public static String URL_POST_DROP_PRODUCTS = AppConfig.HTTP_HOST_OCENTER + "/App/SubmitRefund/index";
    /**
     * The success page uses AppConfig.HOST_MALL, not HTTP_HOST_MALL like the other mall URLs.
     */
    public static String URL_POST_DROP_PRODUCTS_SUCCESS = AppConfig.HOST_MALL + "/refund/success";
    /**
     * The renewal endpoints all use HTTP_HOST_HOME and split the path over two lines; only the
     * concatenated result matters.
     */
    public static String URL_XESMALL_GET_RENEWAL_CENTER_CHECK = AppConfig.HTTP_HOST_HOME
            + "/App/StuContCourseList/checkCntCourseInfo";
    public static String URL_XESMALL_GET_RENEWAL_CENTER_CHECK_RECOMMEND = AppConfig.HTTP_HOST_HOME
            + "/App/StuContCourseList/checkRecomCouStatusV5";
    public static String URL_XESMALL_GET_RENEW_DEGRADE_TIME = AppConfig.HTTP_HOST_HOME
            + "/App/StuContCourseList/getDegradeTime";
    /**
     * The course list path carries V6, while the recommend check and the list use V5, so versions
     * differ between calls in one flow.
     */
    public static String URL_XESMALL_GET_RENEWAL_CENTER_6 = AppConfig.HTTP_HOST_HOME
            + "/App/StuContCourseList/getStuCntCourseListV6";
    public static String URL_XESMALL_GET_RENEWAL_FULL_GIFT_CHECHK = AppConfig.HTTP_HOST_HOME
            + "/App/StuContCourseList/checkCntCouStatus";
    public static String URL_XESMALL_GET_RENEWAL_RECOMMEND = AppConfig.HTTP_HOST_HOME
            + "/App/StuContCourseList/getRecomCourseListV5";

    /**
     * Address editing is on the order-center host, while adding a gift-order address uses the
     * trade host.
     */
    public static String URL_EDIT_ORDER_ADDRESS_INFO = AppConfig.HTTP_HOST_OCENTER + "/App/MyInfos/saveSendInfosAddsById";
    /**
     * These endpoints use the EXPAPI and LECTUREPIE hosts, which no other URL here uses.
     */
    public static String URL_GET_GUIDE_SHORT_VIDEO_INFO = AppConfig.HTTP_HOST_EXPAPI + "/operation/mobile/getDiversionVideo";
    public static String URL_GET_GUIDE_SHORT_VIDEO_LIVE_REVERSE = AppConfig.HTTP_HOST_LECTUREPIE + "/LiveLecture/gentlyFollow";
    public static String URL_GET_GIFT_CLASS_QUALIFICATION = AppConfig.HTTP_HOST_EXPAPI +
            "/operation/mobile/qualification";
    public static String URL_GET_GIFT_CLASS_SECTION = AppConfig.HTTP_HOST_EXPAPI +
            "/operation/mobile/diversionCourseSift";
    /**
     * This one sits under /operation/pc/, while its gift-class neighbours are under
     * /operation/mobile/.
     */
    public static String URL_GET_GIFT_CLASS_ORDER = AppConfig.HTTP_HOST_EXPAPI +
            "/operation/pc/orderCourse";
    public static String URL_GET_GIFT_CLASS_PARAM = AppConfig.HTTP_HOST_EXPAPI + "/operation/mobile/diversionFollowExp";
    /**
     * Final, whereas the mall-host cart URLs that follow are non-final.
     */
    public static final String URL_GET_ADDED_CART_COUNT = AppConfig.HTTP_HOST_TRADE + "/ShoppingCart/Web/ShoppingCart/getCartCount";
    /**
     * Course sift, course list, good course list and teacher course list all sit under the mall
     * host.
     */
    public static String URL_APP_COURSE_SIFT = AppConfig.HTTP_HOST_MALL + "/app/courses/sift";
    public static String URL_APP_COURSE_LIST = AppConfig.HTTP_HOST_MALL + "/app/courses/list";
    public static String URL_GOOD_COURSE_LIST = AppConfig.HTTP_HOST_MALL + "/app/ztk/index";
    public static String URL_APP_TEACHER_COURSE_LIST = AppConfig.HTTP_HOST_MALL + "/app/teachercourses/list";
    public static String URL_SHOPPING_CART_COUNT = AppConfig.HTTP_HOST_MALL + "/cart/getCartCount";
    public static String URL_SHOPPING_ADD_CART = AppConfig.HTTP_HOST_MALL + "/cart/addCart";
    /**
     * Package lookup for logistics lives on the order-center host, apart from the express
     * endpoints further down.
     */
    public static final String URL_LOGISTICS_GET_ORDER_PACKAGES = AppConfig.HTTP_HOST_OCENTER + "/App/MyOrderData/getOrderPackages";
    /**
     * The older cart list is on the trade host, while URL_CART_LIST_2 moves to
     * HOST_MAIN_STANDARD_XUE.
     */
    public static String URL_CART_LIST = AppConfig.HTTP_HOST_TRADE + "/ShoppingCart/App/ShoppingCart/getCartList";

    /**
     * --->新版购物车
     */
    public static String URL_CART_LIST_2 = AppConfig.HOST_MAIN_STANDARD_XUE + "/shoppingcart/App/getCartList";

    /**
     * Paths on this host mix "/shoppingcart/app/" and "/shoppingcart/App/", so copy the case of
     * each path exactly.
     */
    public static String URL_CART_ADD = AppConfig.HOST_MAIN_STANDARD_XUE + "/shoppingcart/app/addcart";
    public static String URL_CART_EDIT = AppConfig.HOST_MAIN_STANDARD_XUE + "/shoppingcart/app/editcart";
    public static final String URL_CART_CHECK = AppConfig.HOST_MAIN_STANDARD_XUE + "/shoppingcart/app/check";
    public static final String URL_CART_CLEAN = AppConfig.HOST_MAIN_STANDARD_XUE + "/shoppingcart/app/deletecartlist";
    /**
     * Sub check stays on the trade host, unlike the cart endpoints around it.
     */
    public static final String URL_CART_SUB_CHECK = AppConfig.HTTP_HOST_TRADE + "/ShoppingCart/App/ShoppingCart/SubCheck";
    public static final String URL_CART_SUB_LIST = AppConfig.HOST_MAIN_STANDARD_XUE + "/shoppingcart/app/getsubcartlist";
    public static final String URL_CART_SUB_COMMON_LIST = AppConfig.HOST_MAIN_STANDARD_XUE + "/shoppingcart/App/Getrecommend";
    public static final String URL_CART_GET_FILTER = AppConfig.HOST_MAIN_STANDARD_XUE + "/shoppingcart/app/getmenulist";
    //--->新版购物车(生成订单列表)
    public static final String URL_CART_GO_PAY = AppConfig.HTTP_HOST_TRADE + "/App/Cart/goPay";
    /*******礼品卡兑实物**********************************************************************/
    public static final String URL_GIFTCARD_EXCHANGE_PRODUCT = AppConfig.HTTP_HOST_OCENTER + "/App/StuGiftCard/exchangeProductInfo";
    /*******物流详情*********************************************************************/
    public static final String URL_POST_EXPRESS_LIST = AppConfig.HOST_MAIN_STANDARD_XUE + "/express/Express/Lists";
    /**
     * Express detail, count and modify share the /express/Express/ prefix with the list endpoint
     * above.
     */
    public static final String URL_POST_EXPRESS_DETAIL = AppConfig.HOST_MAIN_STANDARD_XUE + "/express/Express/Detail";
    public static final String URL_POST_EXPRESS_PACKAGE_COUNT = AppConfig.HOST_MAIN_STANDARD_XUE + "/express/Express/Getcount";
    /**
     * Refund progress is on the order-center host, even though it sits among the express URLs.
     */
    public static final String URL_GET_REFUND_DETAIL_INFO = AppConfig.HTTP_HOST_OCENTER + "/App/RefundedProcess/index";
    public static final String URL_MODIFY_EXPRESS_ADDRESS = AppConfig.HOST_MAIN_STANDARD_XUE + "/express/Express/Modify";
    /**
     * The two calendar endpoints differ only in their final segment: Calendardayinfo versus
     * Calendarinfo.
     */
    public static final String URL_CART_CLASS_SCHEDULE_COURSE  = AppConfig.HOST_MAIN_STANDARD_XUE + "/shoppingcart/app/Calendardayinfo";
    public static final String URL_CART_CLASS_SCHEDULE_CALENDA = AppConfig.HOST_MAIN_STANDARD_XUE + "/shoppingcart/app/Calendarinfo";
    /**
     * 搜索页面--><<获取科目相关搜素>>URL
     */
    public static final String URL_SEARCH_SUBJECT_MORE_VIDEO = AppConfig.HTTP_HOST_MALL_NEW + "/search/morecontentlist";
    /**
     * Search "more" lists use HTTP_HOST_MALL_NEW, as does the new course detail URL.
     */
    public static final String URL_SEARCH_SUBJECT_MORE_COURSE = AppConfig.HTTP_HOST_MALL_NEW + "/search/morecourselist";
    /**
     * 购物车优惠券
     */
    public static final String URL_POST_GET_PRE_PAID_CARD_LIST = AppConfig.HOST_MAIN_STANDARD_XUE + "/cardcoupon/App/prepaid/card/user_select_list";
    /**
     * Prepaid card and coupon lists share the /cardcoupon prefix, but the two paths spell "App"
     * and "app" differently.
     */
    public static final String URL_POST_GET_COUPON_LIST = AppConfig.HOST_MAIN_STANDARD_XUE + "/cardcoupon/app/usercoupon/ordercouponlist";
    /**
     * The evaluation endpoints use PersonHeartApiEndPoint's host, the only non-AppConfig host in
     * this class.
     */
    public static final String URL_POST_GET_COMMENT_MESSAGE = PersonHeartApiEndPoint.ENDPOINT_INNOVATIVE_ABILITY_HOST + "/evaluate/index";
    public static final String URL_POST_LIKE_COMMENT_MESSAGE = PersonHeartApiEndPoint.ENDPOINT_INNOVATIVE_ABILITY_HOST + "/evaluate/like";
    public static final String URL_POST_CANCEL_LIKE_COMMENT_MESSAGE = PersonHeartApiEndPoint.ENDPOINT_INNOVATIVE_ABILITY_HOST + "/evaluate/unlike";
    /**
     * Survey commit is on the mall host.
     */
    public static final String URL_POST_SURVEY_PURCHASE_PROCESS_SUBMIT = AppConfig.HTTP_HOST_MALL + "/survey/commit";
}
