/*
 * Turns the JSON bodies of the mall's order flow into entity objects: order confirmation, price
 * recalculation, order submission, the payment-method page, payment status, the order-success
 * page, coupon selection and prepaid cards. Each public parser casts
 * ResponseEntity.getJsonObject() to an org.json JSONObject and copies fields with opt* getters, so
 * a missing key yields 0, false, an empty string or null instead of an error.
 * parserOrderConfirmInfo builds the OrderPayEntity that parserRecalculateOrderPriceJsonObject
 * later updates in place. The class declares no mutable fields; the only value its methods share
 * is the constant address decryption key.
 */
package com.evrirex.parentsmeeting.modules.xesmall.http;

import android.text.TextUtils;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.string.AesUtils;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartVerifyResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.PromotionConfig;
import com.evrirex.parentsmeeting.modules.xesmall.entity.AddressEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CouponEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CouponInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CouponPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.DiscountDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ExpandCouponEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.GoldCoinEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderConfirmCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderConfirmSingleCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayContractEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPrePaidCardEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductGiveawayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PayTypeEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PrePaidCardEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PrePainCardSetEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PreSaleEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.UserCheckedCouponEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderCounselorEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderGrouponInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderPrepaymentEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderQQGroupEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderRenewPosterEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessContentEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderTimeCardEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SubjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付解析类
 *
 */
public class OrderPayHttpResponseParser extends CourseHttpParser {

    // 收货地址字段解密密钥
    private static final String ADDRESS_AES_KEY = "AES_KEY_PLACEHOLDER";

    /* ********************************************************** */
    /* ************************ 订单确认 *********************** */
    /* ******************************************************** */

    public OrderPayEntity parserOrderConfirmInfo(ResponseEntity responseEntity) {
        // Always returns a non-null entity. If the body is null, every field keeps its default.
        // The body must be a JSONObject or null, because a value of any other type fails the cast
        // below. Sections are filled top to bottom. A JSONException partway through, for example
        // from getJSONObject on a non-object array element, skips every later section. Fields set
        // before the throw stay on the returned entity.
        OrderPayEntity orderPayEntity = new OrderPayEntity();
        JSONObject object = (JSONObject) responseEntity.getJsonObject();
        if (object != null) {
            try {
                // optInt yields 0 for a missing key and truncates decimals, so a balance of
                // "12.80" is stored as 12, and absent orderType or productType values read as 0.
                orderPayEntity.setOrderType(object.optInt("orderType"));
                orderPayEntity.setOldOrderNum(object.optString("oldOrderNum"));
                orderPayEntity.setAccountBalance(object.optInt("balance"));
                orderPayEntity.setTotalProduct(object.optInt("totalProduct"));
                orderPayEntity.setProductType(object.optInt("productType"));
                orderPayEntity.setUcProdInfo(object.optString("ucProdInfo"));//UC 规格化描述

                // The keys are read exactly as spelled (repaidCardSwitch, repaidCardStatus,
                // repaidCardDesc). The prepaid card entity is attached only when prepaidCardInfo
                // is a JSON object. Otherwise the setter is never called.
                JSONObject prepaidCardInfo = object.optJSONObject("prepaidCardInfo");
                if (prepaidCardInfo != null) {
                    OrderPrePaidCardEntity prePaidCardEntity = new OrderPrePaidCardEntity();
                    prePaidCardEntity.setPrepaidCardSwitch(prepaidCardInfo.optInt("repaidCardSwitch"));
                    prePaidCardEntity.setPrepaidCardStatus(prepaidCardInfo.optInt("repaidCardStatus"));
                    prePaidCardEntity.setPrepaidCardDesc(prepaidCardInfo.optString("repaidCardDesc"));
                    orderPayEntity.setOrderPrePaidCardEntity(prePaidCardEntity);
                }

                // The same gold-coin block appears again in parserRecalculateOrderPriceJsonObject,
                // so a change to the goldInfo keys must be made in both places. Amounts come in
                // two forms: deduction_price as text for display and deduction_price_amount as a
                // truncated int.
                JSONObject goldCoin = object.optJSONObject("goldInfo");
                if(goldCoin != null){
                    GoldCoinEntity goldCoinEntity = new GoldCoinEntity();
                    goldCoinEntity.display =goldCoin.optInt("display");
                    goldCoinEntity.allAvailableNum = goldCoin.optInt("all_available_num");
                    goldCoinEntity.deductionNum = goldCoin.optInt("deduction_num");
                    goldCoinEntity.deductionPrice = goldCoin.optString("deduction_price");
                    goldCoinEntity.deductionPriceAmount = goldCoin.optInt("deduction_price_amount");
                    goldCoinEntity.deductionText = goldCoin.optString("deduction_text");

                    // deduction_desc is optional. When it is missing or is not an object,
                    // deductionDsc stays unset on the gold-coin entity.
                    if(goldCoin.optJSONObject("deduction_desc")!= null){
                        JSONObject deductionObject = goldCoin.optJSONObject("deduction_desc");
                        GoldCoinEntity.DeductionDsc dsc = new GoldCoinEntity.DeductionDsc();
                        dsc.title = deductionObject.optString("title");
                        // The title is assigned before the try block, but deductionDsc is attached
                        // only after the content list converts. If JsonUtil.fromJsonList throws,
                        // the stack trace is printed and the whole description, title included, is
                        // dropped from the entity.
                        try{
                            if(deductionObject.optString("content")!= null){
                                dsc.content = JsonUtil.fromJsonList(deductionObject.optString("content"),String.class);
                            }
                            goldCoinEntity.deductionDsc = dsc;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    orderPayEntity.setGoldCoinEntity(goldCoinEntity);
                }

                // The address is built only when stuAdd is a JSON object. Plain fields are id,
                // name, phone and orderHint. Detail and the province, city and county ids and
                // names are each decrypted on their own with AES and PKCS7 padding under
                // ADDRESS_AES_KEY.
                JSONObject stuAdd = object.optJSONObject("stuAdd");
                if (stuAdd != null) {
                    JSONObject stuAddObj = object.getJSONObject("stuAdd");
                    if (stuAddObj != null) {
                        AddressEntity addressEntity = new AddressEntity();
                        addressEntity.setAddressId(stuAddObj.optString("id"));
                        addressEntity.setName(stuAddObj.optString("name"));
                        addressEntity.setPhone(stuAddObj.optString("phone"));
                        // A missing detail key gives optString an empty string, which is passed to
                        // the decrypt call unchanged. The result of decrypting it depends on
                        // AesUtils.
                        addressEntity.setAddressDetail(AesUtils.aesPKCS7PaddingDecrypt(stuAddObj.optString("detail"), ADDRESS_AES_KEY));
                        addressEntity.setProvinceId(AesUtils.aesPKCS7PaddingDecrypt(stuAddObj.optString("province_id"), ADDRESS_AES_KEY));//省份id
                        addressEntity.setProvinceName(AesUtils.aesPKCS7PaddingDecrypt(stuAddObj.optString("province_name", ""), ADDRESS_AES_KEY));//省份name
                        addressEntity.setCityId(AesUtils.aesPKCS7PaddingDecrypt(stuAddObj.optString("city_id"), ADDRESS_AES_KEY));
                        addressEntity.setCityName(AesUtils.aesPKCS7PaddingDecrypt(stuAddObj.optString("city_name"), ADDRESS_AES_KEY));
                        // The county_id and county_name keys fill the town setters. Code that
                        // reads the town fields therefore sees the county values from the
                        // response.
                        addressEntity.setTownId(AesUtils.aesPKCS7PaddingDecrypt(stuAddObj.optString("county_id"), ADDRESS_AES_KEY));
                        addressEntity.setTownName(AesUtils.aesPKCS7PaddingDecrypt(stuAddObj.optString("county_name"), ADDRESS_AES_KEY));
                        // Only the exact value 1 marks the default address. A value of 0, 2, a
                        // missing key or a non-numeric string all give false.
                        addressEntity.setIsDefault(stuAddObj.optInt("is_default") == 1);
                        addressEntity.setOrderHint(stuAddObj.optString("orderHint"));
                        orderPayEntity.setAddressEntity(addressEntity);
                    }
                }

                // Requires both an object and at least one key. A present but empty
                // "defaultCoupon": {} leaves no CouponEntity, the same as a missing key.
                JSONObject couponObj = object.optJSONObject("defaultCoupon");
                if (couponObj != null) {
                    if (couponObj.length() > 0) {
                        CouponEntity couponEntity = new CouponEntity();
                        couponEntity.setCouponID(couponObj.optString("id"));
                        couponEntity.setCouponPrice(couponObj.optString("price"));
                        couponEntity.setExpireDate(couponObj.optString("expiredDate"));
                        couponEntity.setCouponName(couponObj.optString("couponName"));
                        couponEntity.setPriceLimitTip(couponObj.optString("priceLimitTip"));
                        // canUsed follows the same rule as is_default: 1 means usable, and
                        // anything else, including absence, means not usable.
                        couponEntity.setCanUsed(couponObj.optInt("canUsed") == 1);
                        couponEntity.setType(couponObj.optString("type"));
                        couponEntity.setDiscount(couponObj.optString("discount"));
                        couponEntity.setReduceType(couponObj.optInt("reduce_type"));
                        orderPayEntity.setCouponEntity(couponEntity);
                    }
                }

                // setPreSaleEntity returns null when presaleInfo is missing or not an object. The
                // pre-sale field is then set to null, not left untouched.
                orderPayEntity.setPreSaleEntity(setPreSaleEntity(object.optJSONObject("presaleInfo")));

                //团购订单添加团购id
                orderPayEntity.setGrouponId(object.optInt("grouponId"));
                // grouponOrderNum is kept as text, while grouponId just above is read as an int
                // that defaults to 0.
                orderPayEntity.setGrouponOrderNum(object.optString("grouponOrderNum"));
                // 支付金额
                orderPayEntity.setPayPrice(object.optString("payPrice"));
                // realPayPrice is stored twice, as display text and as the realPayPriceNum int.
                // parserRecalculateOrderPriceJsonObject overwrites both after each recalculation,
                // while payPrice is set only here.
                orderPayEntity.setRealPrice(object.optString("realPayPrice"));
                orderPayEntity.setRealPayPriceNum(object.optInt("realPayPriceNum"));
                orderPayEntity.setAgreementDescription(object.optString("agreementDescription"));
                orderPayEntity.setStartedDescription(object.optString("startedDescription"));
                orderPayEntity.setImmediatelyPayDesc(object.optString("immediatelyPayDesc"));

                // 价格展示信息
                JSONArray priceShowArray = object.optJSONArray("priceShowInfo");
                // Each element must be an object. getJSONObject throws JSONException on anything
                // else, which ends the whole confirm parse at this point.
                if (priceShowArray != null && priceShowArray.length() > 0) {
                    // Entries are appended to the entity's own getLstPriceInfoEntity list in array
                    // order. The list belongs to an entity made fresh on each call, so entries
                    // from earlier calls cannot pile up here.
                    for (int index = 0, length = priceShowArray.length(); index < length; index++) {
                        JSONObject tmpObj = priceShowArray.getJSONObject(index);
                        OrderPayInfoEntity payInfoEntity = new OrderPayInfoEntity(
                                tmpObj.optString("title"),
                                tmpObj.optString("price")
                        );
                        payInfoEntity.setType(tmpObj.optInt("type"));
                        // A type 1 row also supplies the summed course price as a truncated int.
                        // For example, {"type":1,"price":"299.5"} sets sumCoursePrice to 299. With
                        // several type 1 rows, the last one wins.
                        if (1 == payInfoEntity.getType()) {
                            orderPayEntity.setSumCoursePrice(tmpObj.optInt("price", 0));
                        }
                        orderPayEntity.getLstPriceInfoEntity().add(payInfoEntity);
                    }
                }
                // A DiscountDetailEntity is attached even when promotionDetail is absent, in which
                // case it is empty. parserRecalculateOrderPriceJsonObject updates its coupon part
                // only when this object exists, so it must always be set here.
                JSONObject discountObj = object.optJSONObject("promotionDetail");
                DiscountDetailEntity discountDetailEntity = new DiscountDetailEntity();
                if (discountObj != null) {
                    discountDetailEntity.setRuleUrl(discountObj.optString("promotionRule"));
                    discountDetailEntity.setStringTotalPrice(discountObj.optString("allPromoPrice"));
                    // The order-level and coupon-level dimensions use different helpers because
                    // their JSON differs. The order part reads camelCase keys and nested detail
                    // arrays. The coupon part reads snake_case keys and gets a fixed title.
                    discountDetailEntity.setOrderDetailEntity(parserDimensionDetailEntity(discountObj.optJSONObject("orderPromotion")));
                    discountDetailEntity.setCouponDetailEntity(parseCouponDimensionDetailEntity(discountObj.optJSONObject("couponProm")));
                }
                orderPayEntity.setDiscountDetailEntity(discountDetailEntity);


                // 优惠券信息
                JSONObject couponInfo = object.optJSONObject("couponInfo");
                // The coupon summary is attached before the chosen-coupon list is read. A response
                // with couponInfo but no choose_coupon array still produces the summary.
                if (couponInfo != null) {
                    CouponInfoEntity couponInfoEntity = new CouponInfoEntity();
                    couponInfoEntity.setCouponText(couponInfo.optString("couponTxt"));
                    couponInfoEntity.setCheckedState(couponInfo.optInt("isChecked"));
                    couponInfoEntity.setPrice(couponInfo.optString("couponPrice"));
                    couponInfoEntity.setStrPrice(couponInfo.optString("couponPriceStr"));
                    orderPayEntity.setCouponInfoEntity(couponInfoEntity);

                    // The chosen list is set only when the array has entries, and elements that
                    // are not objects are skipped. Each kept pair links a product_id to the
                    // user_coupon_id applied to it.
                    JSONArray chooseArray = couponInfo.optJSONArray("choose_coupon");
                    if (chooseArray != null && chooseArray.length() > 0) {
                        int chooseLength = chooseArray.length();
                        List<UserCheckedCouponEntity> checkedList = new ArrayList<>();
                        for (int i = 0; i < chooseLength; i++) {
                            JSONObject chooseItem = chooseArray.optJSONObject(i);
                            if (chooseItem != null) {
                                UserCheckedCouponEntity chooseCoupon = new UserCheckedCouponEntity();
                                chooseCoupon.product_id = chooseItem.optString("product_id");
                                chooseCoupon.user_coupon_id = chooseItem.optString("user_coupon_id");
                                checkedList.add(chooseCoupon);
                            }
                        }
                        orderPayEntity.setUserCheckedCouponEntityList(checkedList);
                    }
                }

                // Each entry pairs a product id with its price. An OrderConfirmSingleCourseEntity
                // is created for every index, but only those backed by an object are added to the
                // list.
                JSONArray couponProdInfoArray = object.optJSONArray("couponProdInfo");
                if (couponProdInfoArray != null && couponProdInfoArray.length() > 0) {
                    List<OrderConfirmSingleCourseEntity> couponEntityList = new ArrayList<>();
                    int sumLength = couponProdInfoArray.length();
                    for (int i = 0; i < sumLength; i++) {
                        OrderConfirmSingleCourseEntity couponEntity = new OrderConfirmSingleCourseEntity();
                        JSONObject couponObject = couponProdInfoArray.optJSONObject(i);
                        if (couponObject != null) {
                            couponEntity.product_id = couponObject.optString("id");
                            couponEntity.price = couponObject.optString("price");
                            couponEntityList.add(couponEntity);
                        }
                    }
                    orderPayEntity.setCoursePriceEntityList(couponEntityList);
                }

                orderPayEntity.setProductPromType(object.optString("productPromType"));
                orderPayEntity.setOrderSource(object.optString("source"));

                // productInfo is an array of arrays, and each inner array is one group parsed by
                // parseOrderConfirmCourse. An element that is not an array gives an empty group,
                // so group indexes stay aligned. For example, [[a,b],[c]] gives two lists of sizes
                // 2 and 1.
                JSONArray productInfoArray = object.optJSONArray("productInfo");
                List<List<CourseMallEntity>> sumProductList = new ArrayList<>();
                if (productInfoArray != null && productInfoArray.length() > 0) {
                    for (int index = 0, length = productInfoArray.length(); index < length; index++) {
                        sumProductList.add(parseOrderConfirmCourse(productInfoArray.optJSONArray(index)));
                    }
                    // The outer list is set only when productInfo has entries. Otherwise
                    // orderConfirmCourseList keeps the entity's default.
                    orderPayEntity.setOrderConfirmCourseList(sumProductList);
                }
                orderPayEntity.setAgreementUrl(object.optString("agreementUrl"));
                // 底部优惠提示
                orderPayEntity.setOrderCouponTip(object.optString("couponTxt"));
                orderPayEntity.setIsLimit(object.optInt("isLimit"));
                // isSend maps to a boolean only when it equals 1. Any other value, including
                // absence, means false.
                orderPayEntity.setSend(1 == object.optInt("isSend"));
                // The key is read as spelled, "constractInfo". Both checks are needed: has() tests
                // presence, and optJSONObject returns null when the value is present but is not an
                // object.
                if (object.has("constractInfo")) {
                    JSONObject contractObj = object.optJSONObject("constractInfo");
                    if (contractObj != null) {
                        OrderPayContractEntity orderPayContractEntity = new OrderPayContractEntity();
                        // The contract entity is attached before it is filled. This works because
                        // the same reference is then populated. isShow and isDefault fall back to
                        // 0, which means false.
                        orderPayEntity.setOrderPayContractEntity(orderPayContractEntity);
                        orderPayContractEntity.setShow(contractObj.optInt("isShow", 0) == 1);
                        orderPayContractEntity.setDefault(contractObj.optInt("isDefault", 0) == 1);
                        orderPayContractEntity.setConstractBtn(contractObj.optString("constractBtn"));
                        orderPayContractEntity.setConstractDesc(contractObj.optString("constractDesc"));
                        orderPayContractEntity.setConstractLink(contractObj.optString("constractLink"));
                    }
                }

                //活动配置
                JSONObject promotionConfigJson = object.optJSONObject("promotionImgMap");
                // The promotion config is attached first and then filled through the same
                // reference. lock is an int, and the button colour is kept as the raw string.
                if (null != promotionConfigJson) {
                    PromotionConfig promotionConfig = new PromotionConfig();
                    orderPayEntity.setPromoteConfig(promotionConfig);
                    promotionConfig.setLock(promotionConfigJson.optInt("lock"));
                    promotionConfig.setPromotionBtnColor(promotionConfigJson.optString("promotionBtnColor"));
                    JSONObject headJson = promotionConfigJson.optJSONObject("promotionHeaderImg");
                    // Header images are read only when promotionHeaderImg is an object. The "3x"
                    // and "x3x" keys map to separate setters.
                    if (headJson != null) {
                        promotionConfig.setHeader3X(headJson.optString("3x"));
                        promotionConfig.setHeaderX3X(headJson.optString("x3x"));
                    }
                }

            } catch (JSONException e) {
                // Only JSONException is caught here. The parse stops at the failing section, the
                // error is reported under the label "orderConfirmParser", and the partly filled
                // entity is still returned below.
                MobAgent.httpResponseParserError(TAG, "orderConfirmParser", e.getMessage());
            }
        }
        return orderPayEntity;
    }

    /**
     * Returns null for a null input, so a missing orderPromotion leaves the order dimension null.
     * The tree has three levels: dimension, then kinds (the "detail" array), then products (each
     * kind's own "detail" array). For example, {"detail":[{"name":"A","detail":[{},{}]}]} gives
     * one kind with two products.
     */
    private DiscountDetailEntity.DimensionDetailEntity parserDimensionDetailEntity(JSONObject object) {
        if (null == object) return null;
        DiscountDetailEntity.DimensionDetailEntity dimensionDetailEntity = new DiscountDetailEntity.DimensionDetailEntity();
        dimensionDetailEntity.setTitle(object.optString("title"));
        dimensionDetailEntity.setPrice(object.optString("price"));
        dimensionDetailEntity.setReduced(object.optString("reduced"));
        JSONArray kindArray = object.optJSONArray("detail");
        // Kinds and products that are not objects are skipped. The kind list is attached only when
        // the array has entries, otherwise kindList keeps its default.
        if (kindArray != null && kindArray.length() > 0) {
            int kindArrayLength = kindArray.length();
            List<DiscountDetailEntity.KindDetailEntity> kindList = new ArrayList<>();
            for (int i = 0; i < kindArrayLength; i++) {
                JSONObject kindJson = kindArray.optJSONObject(i);
                if (kindJson != null) {
                    DiscountDetailEntity.KindDetailEntity kindDetailEntity = new DiscountDetailEntity.KindDetailEntity();
                    kindDetailEntity.setKindName(kindJson.optString("name"));
                    kindDetailEntity.setKindPrice(kindJson.optString("price"));
                    kindDetailEntity.setPromotionType(kindJson.optString("type"));
                    JSONArray productArray = kindJson.optJSONArray("detail");
                    // A kind with no product array is still added to the list, but its product
                    // list is left unset.
                    if (productArray != null && productArray.length() > 0) {
                        int productArrayLength = productArray.length();
                        List<DiscountDetailEntity.DiscountItemEntity> productList = new ArrayList<>();
                        for (int j = 0; j < productArrayLength; j++) {
                            JSONObject productJson = productArray.optJSONObject(j);
                            if (productJson != null) {
                                DiscountDetailEntity.DiscountItemEntity discountItemEntity = new DiscountDetailEntity.DiscountItemEntity();
                                discountItemEntity.setPrice(productJson.optString("price"));
                                discountItemEntity.setProductName(productJson.optString("productName"));
                                discountItemEntity.setProductSubject(productJson.optString("subjectName"));
                                productList.add(discountItemEntity);
                            }
                        }
                        kindDetailEntity.setProductList(productList);
                    }
                    kindList.add(kindDetailEntity);
                }
            }
            dimensionDetailEntity.setKindList(kindList);
        }
        return dimensionDetailEntity;
    }

    /**
     * Builds the coupon dimension with the same entity shape as parserDimensionDetailEntity but
     * from snake_case keys. total_discount becomes the price, coupon_detail supplies the kinds and
     * allocation_info supplies the products. The title is fixed rather than read from JSON. Every
     * element of both arrays is expected to be a JSON object. Returns null for a null input.
     */
    private DiscountDetailEntity.DimensionDetailEntity parseCouponDimensionDetailEntity(JSONObject object) {
        if (null == object) return null;
        DiscountDetailEntity.DimensionDetailEntity couponDetailEntity = new DiscountDetailEntity.DimensionDetailEntity();
        couponDetailEntity.setTitle("奖学金");
        couponDetailEntity.setPrice(object.optString("total_discount"));
        couponDetailEntity.setReduced(object.optString("reduced"));
        // The kind list is created up front but attached only when coupon_detail has entries. With
        // an empty or missing array, kindList keeps its default.
        List<DiscountDetailEntity.KindDetailEntity> kindDetailEntityList = new ArrayList<>();
        JSONArray couponDetailArray = object.optJSONArray("coupon_detail");
        if (couponDetailArray != null && couponDetailArray.length() > 0) {
            for (int i = 0; i < couponDetailArray.length(); i++) {
                // Kind fields come from coupon_name, reduced_money and promotion_type. The same
                // mapping is repeated inline in couponPayEntityParser, so key changes must be made
                // in both places.
                JSONObject couponObj = (JSONObject) couponDetailArray.opt(i);
                DiscountDetailEntity.KindDetailEntity kindDetailEntity = new DiscountDetailEntity.KindDetailEntity();
                kindDetailEntity.setKindName(couponObj.optString("coupon_name"));
                kindDetailEntity.setKindPrice(couponObj.optString("reduced_money"));
                kindDetailEntity.setPromotionType(couponObj.optString("promotion_type"));

                // allocation_info lists how a coupon's reduction is split across products. Each
                // split becomes one DiscountItemEntity carrying that product's reduced_money, name
                // and subject.
                JSONArray couponDetailArray1 = couponObj.optJSONArray("allocation_info");
                if (couponDetailArray1 != null && couponDetailArray1.length() > 0) {
                    List<DiscountDetailEntity.DiscountItemEntity> discountItemEntityList = new ArrayList<>();
                    for (int i1 = 0; i1 < couponDetailArray1.length(); i1++) {
                        JSONObject couponDetailObj = couponDetailArray1.optJSONObject(i1);
                        DiscountDetailEntity.DiscountItemEntity discountItemEntity = new DiscountDetailEntity.DiscountItemEntity();
                        discountItemEntity.setPrice(couponDetailObj.optString("reduced_money"));
                        discountItemEntity.setProductName(couponDetailObj.optString("product_name"));
                        discountItemEntity.setProductSubject(couponDetailObj.optString("subject_name"));
                        discountItemEntityList.add(discountItemEntity);
                    }
                    kindDetailEntity.setProductList(discountItemEntityList);
                }
                kindDetailEntityList.add(kindDetailEntity);
            }
            couponDetailEntity.setKindList(kindDetailEntityList);
        }
        return couponDetailEntity;
    }

    /**
     * Builds and returns a new PreSaleEntity despite its name, or returns null when presaleInfo is
     * missing. The two stage objects are independent: a missing presaleStageTwo leaves the
     * tail-payment fields unset while stage one is still filled.
     */
    private PreSaleEntity setPreSaleEntity(JSONObject object) {
        if (object != null) {
            PreSaleEntity preSaleEntity = new PreSaleEntity();
            // currentStage is read as an int and defaults to 0 when absent.
            preSaleEntity.setCurrentStage(object.optInt("currentStage"));
            JSONObject stageOneObject = object.optJSONObject("presaleStageOne");
            if (stageOneObject != null) {
                preSaleEntity.setOneStepHint(stageOneObject.optString("text"));
                preSaleEntity.setEarnestPrice(stageOneObject.optString("earnestPrice"));
                preSaleEntity.setExpandPrice(stageOneObject.optString("expandPrice"));
            }
            JSONObject stageTwoObject = object.optJSONObject("presaleStageTwo");
            if (stageTwoObject != null) {

                // The stage-two times are kept as raw strings, with no parsing or checking of
                // their format.
                preSaleEntity.setTwoStepHint(stageTwoObject.optString("text"));
                preSaleEntity.setTailPrice(stageTwoObject.optString("tailPrice"));
                preSaleEntity.setTailStartTime(stageTwoObject.optString("tailStartTime"));
                preSaleEntity.setTailEndTime(stageTwoObject.optString("tailEndTime"));
            }
            return preSaleEntity;
        }
        return null;
    }

    /**
     * Expects a non-null object, because it reads fields without a null check. Callers pass
     * elements taken with optJSONObject. The "mark" key becomes the pay tip.
     */
    private PayTypeEntity parsePayInfo(JSONObject object) {
        PayTypeEntity payTypeEntity = new PayTypeEntity();
        payTypeEntity.setPayTypeID(object.optInt("payTypeID"));
        payTypeEntity.setPayTypeName(object.optString("payTypeName"));
        payTypeEntity.setPayTip(object.optString("mark"));

        payTypeEntity.setSubTitle(object.optString("subTitle"));
        return payTypeEntity;
    }

    /**
     * Returns an empty list, never null, for a null or empty array. product_type 201 becomes an
     * ExpandCouponEntity. Every other type becomes an OrderConfirmCourseEntity, with extra fields
     * filled only for 100, 230 and 202. Both kinds go into a List of CourseMallEntity, so both
     * classes must extend it.
     */
    private List<CourseMallEntity> parseOrderConfirmCourse(JSONArray productArray) throws JSONException {
        List<CourseMallEntity> productEntityList = new ArrayList<>();
        if (productArray != null && productArray.length() > 0) {
            for (int index = 0, length = productArray.length(); index < length; index++) {
                // getJSONObject throws JSONException for a non-object element. The exception
                // propagates to parserOrderConfirmInfo's catch and stops the rest of that parse.
                JSONObject curProductObj = productArray.getJSONObject(index);
                //满额返券
                if (curProductObj.optInt("product_type") == 201) {
                    // The returned-coupon item keeps its price, discount and threshold as strings.
                    // productNum is an int that defaults to 0.
                    ExpandCouponEntity expandCouponEntity = new ExpandCouponEntity();
                    expandCouponEntity.setProductId(curProductObj.optString("productId"));
                    expandCouponEntity.setProductName(curProductObj.optString("productName"));
                    expandCouponEntity.setProductNum(curProductObj.optInt("productNum"));
                    expandCouponEntity.setPrice(curProductObj.optString("price"));
                    expandCouponEntity.setValidDesc(curProductObj.optString("validDesc"));
                    expandCouponEntity.setDiscount(curProductObj.optString("discount"));
                    expandCouponEntity.setThreshold(curProductObj.optString("threshold"));
                    productEntityList.add(expandCouponEntity);
                } else {
                    // productType is stored first and then switched on. An unlisted type such as
                    // 300 gets only its productType and is still added to the list.
                    OrderConfirmCourseEntity courseEntity = new OrderConfirmCourseEntity();
                    courseEntity.setProductType(curProductObj.optInt("product_type"));
                    switch (courseEntity.getProductType()) {
                        // Type 100 carries the full course description, read mostly from
                        // snake_case keys.
                        case 100:
                            // Conflict data is optional. Without the object, the time-conflict
                            // state and text keep their defaults.
                            JSONObject timeConflictJson = curProductObj.optJSONObject("courseTimeConflictInfo");
                            if (timeConflictJson != null) {
                                courseEntity.setTimeConflictState(timeConflictJson.optInt("hasConflict"));
                                courseEntity.setTimeConflictText(timeConflictJson.optString("text"));
                            }
                            // The raw subject_name passes through SubjectUtil.subModSubjectName,
                            // with -1 as the second argument, before it is stored.
                            courseEntity.setSubjectName(SubjectUtil.subModSubjectName(curProductObj.optString("subject_name"), -1));
                            courseEntity.setCourseID(curProductObj.optString("course_id"));
                            courseEntity.setTotalSections(curProductObj.optString("total_sections"));
                            courseEntity.setCourseName(curProductObj.optString("course_name"));
                            courseEntity.setSubjectID(curProductObj.optInt("subject_id"));
                            // price is read as a truncated int while realPrice stays text. For
                            // example, "199.9" gives a coursePrice of 199 and a realPrice of
                            // "199.9".
                            courseEntity.setCoursePrice(curProductObj.optInt("price"));
                            courseEntity.setRealPrice(curProductObj.optString("realPrice"));
                            courseEntity.setCourseStartDate(curProductObj.optString("schooltime_name"));
                            courseEntity.setCourseEndDate(curProductObj.optString("end_date"));
                            courseEntity.setCourseType(curProductObj.optInt("is_live"));
                            courseEntity.setSecondTitle(curProductObj.optString("planName"));
                            courseEntity.setLabel(curProductObj.optString("label"));
                            courseEntity.setSourceId(curProductObj.optString("sourceId"));
                            // promotionAmt falls back to the string "0" when absent, so it is
                            // never empty for a missing key.
                            courseEntity.setPromotionAmt(curProductObj.optString("promotionAmt", "0"));
                            courseEntity.setPromotionType(curProductObj.optString("promotionType"));

                            // optString turns each element into text, so numeric entries in
                            // promotion_descs become their string form.
                            JSONArray promotionArray = curProductObj.optJSONArray("promotion_descs");
                            if (promotionArray != null && promotionArray.length() > 0) {
                                List<String> dataList = new ArrayList<>();
                                for (int i = 0; i < promotionArray.length(); i++) {
                                    dataList.add(promotionArray.optString(i));
                                }
                                courseEntity.setPromotionDescs(dataList);
                            }
                            // Each teacher element must be an object. teacher_type must hold an
                            // integer value, as Integer.parseInt is applied to its string form.
                            // "2" or 2 gives 2, while a missing key gives "", which throws
                            // NumberFormatException.
                            JSONArray teacherArray = curProductObj.optJSONArray("main_teacher");
                            if (teacherArray != null && teacherArray.length() > 0) {
                                for (int i = 0; i < teacherArray.length(); i++) {
                                    CourseMallTeacherEntity courseMallTeacherEntity = new CourseMallTeacherEntity(teacherArray.getJSONObject(i).optString("teacher_name"));
                                    courseMallTeacherEntity.setType(Integer.parseInt(teacherArray.getJSONObject(i).optString("teacher_type")));
                                    courseMallTeacherEntity.setTitle(teacherArray.optJSONObject(i).optString("title"));
                                    courseEntity.getLstMainTeacher().add(courseMallTeacherEntity);
                                }
                            }
                            // Coach teachers are read only when the key exists, and are appended
                            // to getLstCoachTeacher with the same teacher_type rule as the main
                            // teachers.
                            if (curProductObj.has("counselor_teacher")) {
                                JSONArray counselorTeacherArray = curProductObj.optJSONArray("counselor_teacher");
                                for (int i = 0; i < counselorTeacherArray.length(); i++) {
                                    JSONObject json = counselorTeacherArray.getJSONObject(i);
                                    CourseMallTeacherEntity courseMallTeacherEntity = new CourseMallTeacherEntity(json.optString("teacher_name"));
                                    courseMallTeacherEntity.setType(Integer.parseInt(json.optString("teacher_type")));
                                    courseMallTeacherEntity.setTitle(json.optString("title"));
                                    courseEntity.getLstCoachTeacher().add(courseMallTeacherEntity);
                                }
                            }
                            // getJSONArray throws JSONException when foreign_teacher is present
                            // but is not an array. That exception reaches parserOrderConfirmInfo's
                            // catch.
                            if (curProductObj.has("foreign_teacher")) {
                                JSONArray foreignTeacherArray = curProductObj.getJSONArray("foreign_teacher");
                                for (int i = 0; i < foreignTeacherArray.length(); i++) {
                                    CourseMallTeacherEntity courseMallTeacherEntity = new CourseMallTeacherEntity(foreignTeacherArray.getJSONObject(i).optString("teacher_name"));
                                    courseMallTeacherEntity.setType(Integer.parseInt(foreignTeacherArray.getJSONObject(i).optString("teacher_type")));
                                    courseMallTeacherEntity.setTitle(foreignTeacherArray.optJSONObject(i).optString("title"));
                                    courseEntity.getLstForeignTeacher().add(courseMallTeacherEntity);
                                }
                            }
                            //满赠
                            JSONArray buyGiftInfoArray = curProductObj.optJSONArray("buygift_info");
                            // One entry is added for every element, so the list length matches the
                            // array. Name and count are filled only when giftProductName is
                            // non-empty. A missing giftProductNum counts as 1 and is stored as
                            // text, so 3 becomes "3".
                            if (buyGiftInfoArray != null && buyGiftInfoArray.length() > 0) {
                                List<OrderProductGiveawayEntity.GiveAwayInfoEntity> buyInfoList = new ArrayList<>();
                                for (int i = 0; i < buyGiftInfoArray.length(); i++) {
                                    OrderProductGiveawayEntity.GiveAwayInfoEntity buyEntity = new OrderProductGiveawayEntity.GiveAwayInfoEntity();
                                    JSONObject buyObject = buyGiftInfoArray.optJSONObject(i);
                                    String productName = buyObject.optString("giftProductName");
                                    int productNum = buyObject.optInt("giftProductNum", 1);
                                    if (!TextUtils.isEmpty(productName)) {
                                        buyEntity.setProductName(productName);
                                        buyEntity.setProductNum(String.valueOf(productNum));
                                    }
                                    buyInfoList.add(buyEntity);
                                }
                                courseEntity.setBuyGiftInfo(buyInfoList);
                            }
                            //满赠 无该字段不报错 可能只有赠业务
                            JSONObject buyGiftJson = curProductObj.optJSONObject("buygift_detail");
                            if (buyGiftJson != null) {
                                OrderProductGiveawayEntity.BuyGiftDetailEntity buyDetail = new OrderProductGiveawayEntity.BuyGiftDetailEntity();
                                JSONObject buygoodsDataObj = buyGiftJson.optJSONObject("goodsData");
                                buyDetail.setGoodsData(parseBuyGiftDetailItem(buygoodsDataObj, "goodsData"));
                                JSONObject otherDataObj = buyGiftJson.optJSONObject("othersData");
                                buyDetail.setOthersData(parseBuyGiftDetailItem(otherDataObj, "othersData"));
                                courseEntity.setBuyGiftDetail(buyDetail);
                            }
                            break;
                        // Type 230 reuses the course fields: productName is the course name,
                        // subTitle fills the start-date slot and productId is the course id.
                        case 230:
                            courseEntity.setCourseName(curProductObj.optString("productName"));
                            courseEntity.setCourseStartDate(curProductObj.optString("subTitle"));
                            courseEntity.setCoursePrice(curProductObj.optInt("price"));
                            courseEntity.setRealPrice(curProductObj.optString("realPrice"));
                            courseEntity.setCourseID(curProductObj.optString("productId"));
                            break;
                        // Type 202 maps e_card_name, second_title and e_card_id into the same
                        // course fields that type 230 uses.
                        case 202:
                            courseEntity.setCourseName(curProductObj.optString("e_card_name"));
                            courseEntity.setCourseStartDate(curProductObj.optString("second_title"));
                            courseEntity.setCoursePrice(curProductObj.optInt("price"));
                            courseEntity.setRealPrice(curProductObj.optString("realPrice"));
                            courseEntity.setCourseID(curProductObj.optString("e_card_id"));
                            break;
                    }
                    // The entity is added whatever its type, matched in the switch or not.
                    productEntityList.add(courseEntity);
                }
            }
        }
        return productEntityList;
    }

    /**
     * Returns null for a null section. The type tag is stored and also picks the item format.
     * "othersData" gives OtherDataItemEntity entries; any other tag gives GiveAwayInfoEntity
     * entries. An empty giftsDetails array still attaches an empty list, unlike most other lists
     * in this class.
     */
    private OrderProductGiveawayEntity.BuyGiftDetailItemEntity parseBuyGiftDetailItem(JSONObject buyGiftJson, String type) {
        if (buyGiftJson != null) {
            OrderProductGiveawayEntity.BuyGiftDetailItemEntity buyGiftDetailItemEntity = new OrderProductGiveawayEntity.BuyGiftDetailItemEntity();
            buyGiftDetailItemEntity.setType(type);
            buyGiftDetailItemEntity.setAllProducPrice(buyGiftJson.optString("allProducPrice"));
            buyGiftDetailItemEntity.setGiftProductNum(buyGiftJson.optString("giftProductNum"));
            buyGiftDetailItemEntity.setGiftproductDesc(buyGiftJson.optString("giftproductDesc"));
            JSONArray giftsDetailsArray = buyGiftJson.optJSONArray("giftsDetails");
            if (giftsDetailsArray != null) {
                if ("othersData".equals(type)) {
                    List<OrderProductGiveawayEntity.OtherDataItemEntity> otherDataList = new ArrayList<>();
                    for (int i = 0; i < giftsDetailsArray.length(); i++) {
                        JSONObject giftsDetailJson = giftsDetailsArray.optJSONObject(i);
                        OrderProductGiveawayEntity.OtherDataItemEntity otherDataEntity = new OrderProductGiveawayEntity.OtherDataItemEntity();
                        otherDataEntity.setGiftType(giftsDetailJson.optInt("giftType"));
                        otherDataEntity.setGiftTypeName(giftsDetailJson.optString("giftTypeName"));
                        // If giftProductNames fails to convert, the stack trace is printed and the
                        // names stay unset. The item itself is still added with its type fields.
                        try {
                            if (giftsDetailJson.optString("giftProductNames") != null) {
                                otherDataEntity.setGiftProductNames(JsonUtil.fromJsonList(giftsDetailJson.optString("giftProductNames"), String.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        otherDataList.add(otherDataEntity);
                    }
                    buyGiftDetailItemEntity.setOtherGiftsDetails(otherDataList);
                } else {
                    List<OrderProductGiveawayEntity.GiveAwayInfoEntity> goodsDataList = new ArrayList<>();
                    for (int i = 0; i < giftsDetailsArray.length(); i++) {
                        JSONObject giftsDetailJson = giftsDetailsArray.optJSONObject(i);
                        OrderProductGiveawayEntity.GiveAwayInfoEntity giveAwayInfoEntity = new OrderProductGiveawayEntity.GiveAwayInfoEntity();
                        // Goods entries read giftProductName and giftProductPrice. The second
                        // value is stored through setProductNum.
                        giveAwayInfoEntity.setProductName(giftsDetailJson.optString("giftProductName"));
                        giveAwayInfoEntity.setProductNum(giftsDetailJson.optString("giftProductPrice"));
                        goodsDataList.add(giveAwayInfoEntity);
                    }
                    buyGiftDetailItemEntity.setGiftsDetails(goodsDataList);
                }
            }
            return buyGiftDetailItemEntity;
        }else {
            return null;
        }
    }

    /**
     * Mutates and returns the passed entity, so both the entity and the response body must be
     * non-null. Coupon info and gold coin are cleared first, so a section missing from this
     * response removes the old value. For example, goldInfo present at confirmation but absent now
     * leaves goldCoinEntity null.
     */
    public OrderPayEntity parserRecalculateOrderPriceJsonObject(OrderPayEntity orderPayEntity, ResponseEntity responseEntity) {
        JSONObject object = (JSONObject) responseEntity.getJsonObject();
        // Both price forms are replaced from the recalculated body. payPrice and the price-show
        // rows are not touched.
        orderPayEntity.setRealPrice(object.optString("realPayPrice"));
        orderPayEntity.setRealPayPriceNum(object.optInt("realPayPriceNum"));

        orderPayEntity.setCouponInfoEntity(null);
        // 优惠券信息
        JSONObject couponInfo = object.optJSONObject("couponInfo");
        if (couponInfo != null) {
            CouponInfoEntity couponInfoEntity = new CouponInfoEntity();
            couponInfoEntity.setCouponText(couponInfo.optString("couponTxt"));
            couponInfoEntity.setCheckedState(couponInfo.optInt("isChecked"));
            couponInfoEntity.setPrice(couponInfo.optString("couponPrice"));
            couponInfoEntity.setStrPrice(couponInfo.optString("couponPriceStr"));
            orderPayEntity.setCouponInfoEntity(couponInfoEntity);
        }

        orderPayEntity.setGoldCoinEntity(null);
        if(object.optJSONObject("goldInfo")!= null){
            JSONObject goldCoin = object.optJSONObject("goldInfo");
            GoldCoinEntity goldCoinEntity = new GoldCoinEntity();
            goldCoinEntity.display =goldCoin.optInt("display");
            goldCoinEntity.allAvailableNum = goldCoin.optInt("all_available_num");
            goldCoinEntity.deductionNum = goldCoin.optInt("deduction_num");
            goldCoinEntity.deductionPrice = goldCoin.optString("deduction_price");
            goldCoinEntity.deductionPriceAmount = goldCoin.optInt("deduction_price_amount");
            goldCoinEntity.deductionText = goldCoin.optString("deduction_text");

            // Same deduction-description handling as the confirm parse: if the content conversion
            // fails, the whole description is dropped.
            if(goldCoin.optJSONObject("deduction_desc")!= null){
                JSONObject deductionObject = goldCoin.optJSONObject("deduction_desc");
                GoldCoinEntity.DeductionDsc dsc = new GoldCoinEntity.DeductionDsc();
                dsc.title = deductionObject.optString("title");
                try{
                    if(deductionObject.optString("content")!= null){
                        dsc.content = JsonUtil.fromJsonList(deductionObject.optString("content"),String.class);
                    }
                    goldCoinEntity.deductionDsc = dsc;
                    }catch (Exception e){
                    e.printStackTrace();
                }
            }
            orderPayEntity.setGoldCoinEntity(goldCoinEntity);
        }

        // Only the coupon part of the discount detail changes. The order-promotion dimension from
        // the confirm parse is kept. The total and coupon detail are reset before refilling, so a
        // missing couponProm yields a totalPrice of 0 and a null coupon detail.
        if (orderPayEntity.getDiscountDetailEntity() != null) {
            DiscountDetailEntity discountDetailEntity = orderPayEntity.getDiscountDetailEntity();
            discountDetailEntity.setStringTotalPrice(object.optString("allPromoPrice"));
            discountDetailEntity.setTotalPrice(0);                  //清空优惠券优惠金额
            discountDetailEntity.setCouponDetailEntity(null);       //清空奖学金详情
            JSONObject couponDetailObj = object.optJSONObject("couponProm");
            if (couponDetailObj != null) {
                // reduced_money is truncated to an int for the total, while
                // parseCouponDimensionDetailEntity rebuilds the coupon kinds from the same object.
                // For example, 50.8 gives a totalPrice of 50.
                discountDetailEntity.setTotalPrice(couponDetailObj.optInt("reduced_money"));
                discountDetailEntity.setCouponDetailEntity(parseCouponDimensionDetailEntity(couponDetailObj));
            }
        }
        // prepaidReduced is kept as the raw string from the response.
        orderPayEntity.setPrepaidReduced(object.optString("prepaidReduced"));
        return orderPayEntity;
    }

    /**
     * Builds a new entity from the order-submission response; the passed orderPayEntity is not
     * read or changed. payData becomes the pay URL, msg the error message, and the capitalised
     * "Referer" key the referer.
     */
    public OrderPayEntity orderPayParser(OrderPayEntity orderPayEntity, ResponseEntity responseEntity) {
        OrderPayEntity newEntity = new OrderPayEntity();
        JSONObject object = (JSONObject) responseEntity.getJsonObject();

        newEntity.setStatus(object.optInt("status"));
        newEntity.setErrorMsg(object.optString("msg"));
        newEntity.setPayURL(object.optString("payData"));
        newEntity.setOrderNum(object.optString("orderNum"));
        newEntity.setReferer(object.optString("Referer"));
        // Only the pay code is known here, so the pay type carries just its id. Name and tip stay
        // empty.
        PayTypeEntity payTypeEntity = new PayTypeEntity();
        payTypeEntity.setPayTypeID(object.optInt("payCode"));
        newEntity.setPayTypeEntity(payTypeEntity);
        if (null != object) {
            // CartVerifyResultEntity reads the whole response body itself, so this parser does not
            // need to know its keys.
            CartVerifyResultEntity cartVerifyResultEntity = new CartVerifyResultEntity();
            cartVerifyResultEntity.parseJsonObject(object);
            newEntity.setCartVerifyResultEntity(cartVerifyResultEntity);
        }
        return newEntity;
    }

    /**
     * Returns null when the entity or its body is null, and also when any exception is thrown
     * inside. Unlike the confirm parser, it never hands back a partly filled result.
     */
    public OrderSuccessEntity parserOrderPaySuccess(ResponseEntity entity) {
        if (entity == null || entity.getJsonObject() == null) {
            return null;
        }
        JSONObject jsonObject = (JSONObject) entity.getJsonObject();
        try {
            OrderSuccessEntity orderSuccessEntity = new OrderSuccessEntity();
            // The list is sized to the array length, but elements that are not objects are
            // skipped, so it can end up shorter than the array.
            JSONArray courses = jsonObject.optJSONArray("courses");
            if (null != courses && courses.length() > 0) {
                List<OrderCourseEntity> orderCourseEntities = new ArrayList<>(courses.length());
                for (int i = 0; i < courses.length(); i++) {
                    JSONObject object = courses.optJSONObject(i);
                    if (object != null) {
                        OrderCourseEntity orderCourseEntity = new OrderCourseEntity();
                        orderCourseEntity.setId(object.optInt("id"));
                        orderCourseEntity.setGradeIds(object.optString("gradeIds"));
                        orderCourseEntity.setSubjectIds(object.optString("subjectIds"));
                        orderCourseEntity.setCourseType(object.optString("courseType"));
                        orderCourseEntity.setCategory(object.optInt("category"));
                        orderCourseEntities.add(orderCourseEntity);
                    }
                }
                orderSuccessEntity.setCourses(orderCourseEntities);
            }
            // productType defaults to 100 when orderInfo omits it. The price is text and the pay
            // type is an int.
            JSONObject orderInfo = jsonObject.optJSONObject("orderInfo");
            if (null != orderInfo) {
                OrderInfoEntity orderInfoEntity = new OrderInfoEntity();
                orderInfoEntity.setType(orderInfo.optInt("type"));
                orderInfoEntity.setOrderNumber(orderInfo.optString("orderNumber"));
                orderInfoEntity.setStatus(orderInfo.optInt("status"));
                orderInfoEntity.setPrice(orderInfo.optString("price"));
                orderInfoEntity.setPayTypeName(orderInfo.optString("payTypeName"));
                orderInfoEntity.setPayType(orderInfo.optInt("payType"));
                orderInfoEntity.setPayTime(orderInfo.optString("payTime"));
                orderInfoEntity.setProductType(orderInfo.optInt("productType", 100));
                // prepayment and timeCard are optional nested objects. Without them, the order
                // info is attached with those parts left unset.
                JSONObject prepayment = orderInfo.optJSONObject("prepayment");
                if (prepayment != null) {
                    OrderPrepaymentEntity orderPrepaymentEntity = new OrderPrepaymentEntity();
                    orderPrepaymentEntity.setStage(prepayment.optInt("stage"));
                    orderPrepaymentEntity.setTailPrice(prepayment.optString("tailPrice"));
                    orderPrepaymentEntity.setEarnestPrice(prepayment.optString("earnestPrice"));
                    orderPrepaymentEntity.setPrepaymentStartTime(prepayment.optString("prepaymentStartTime"));
                    orderPrepaymentEntity.setPrepaymentEndTime(prepayment.optString("prepaymentEndTime"));
                    orderPrepaymentEntity.setFullPaymentStartTime(prepayment.optString("fullPaymentStartTime"));
                    orderPrepaymentEntity.setFullPaymentEndTime(prepayment.optString("fullPaymentEndTime"));
                    orderPrepaymentEntity.setEarnestMsg(prepayment.optString("earnestMsg"));
                    orderPrepaymentEntity.setTailMsg(prepayment.optString("tailMsg"));
                    orderInfoEntity.setPrepayment(orderPrepaymentEntity);
                }
                JSONObject timecard = orderInfo.optJSONObject("timeCard");
                if (timecard != null) {
                    OrderTimeCardEntity orderTimeCardEntity = new OrderTimeCardEntity();
                    orderTimeCardEntity.setStage(timecard.optInt("stage"));
                    orderTimeCardEntity.setLiteracyListUrl(timecard.optString("literacyListUrl"));
                    orderTimeCardEntity.setTimeCardGradeIds(timecard.optString("timeCardGradeIds"));
                    orderTimeCardEntity.setTimeCardSubjectIds(timecard.optString("timeCardSubjectIds"));
                    orderTimeCardEntity.setTimeCardTag(timecard.optString("timeCardTag"));
                    orderInfoEntity.setTimeCard(orderTimeCardEntity);
                }
                orderSuccessEntity.setOrderInfo(orderInfoEntity);
            }
            // The couponLookUrl key fills the link URL. Item rows are attached only when list has
            // entries, and rows that are not objects are skipped.
            JSONObject couponModule = jsonObject.optJSONObject("couponModule");
            if (couponModule != null) {
                OrderSuccessEntity.CouponInfoEntity couponInfoEntity = new OrderSuccessEntity.CouponInfoEntity();
                couponInfoEntity.setCouponLinkUrl(couponModule.optString("couponLookUrl"));
                JSONArray couponModuleList = couponModule.optJSONArray("list");
                if (couponModuleList != null && couponModuleList.length() > 0) {
                    int couponModuleLength = couponModuleList.length();
                    List<OrderSuccessEntity.CouponItemEntity> couponItemList = new ArrayList<>();
                    for (int i = 0; i < couponModuleLength; i++) {
                        JSONObject couponModuleObj = couponModuleList.optJSONObject(i);
                        if (couponModuleObj != null) {
                            OrderSuccessEntity.CouponItemEntity couponItemEntity = new OrderSuccessEntity.CouponItemEntity();
                            couponItemEntity.setTitle(couponModuleObj.optString("title"));
                            couponItemEntity.setContent(couponModuleObj.optString("content"));
                            couponItemList.add(couponItemEntity);
                        }
                    }
                    couponInfoEntity.setCouponItemList(couponItemList);
                }
                orderSuccessEntity.setCouponInfoEntity(couponInfoEntity);
            }
            // counselor and QQGroup are each attached only when present as objects. Their fields
            // are copied as plain strings.
            JSONObject counselor = jsonObject.optJSONObject("counselor");
            if (counselor != null) {
                OrderCounselorEntity orderCounselorEntity = new OrderCounselorEntity();
                orderCounselorEntity.setName(counselor.optString("name"));
                orderCounselorEntity.setWechatId(counselor.optString("wechatId"));
                orderCounselorEntity.setWechatImgUrl(counselor.optString("wechatImgUrl"));
                orderSuccessEntity.setCounselor(orderCounselorEntity);
            }
            JSONObject qqGroup = jsonObject.optJSONObject("QQGroup");
            if (qqGroup != null) {
                OrderQQGroupEntity orderQQGroupEntity = new OrderQQGroupEntity();
                orderQQGroupEntity.setQQNum(qqGroup.optString("QQNum"));
                orderQQGroupEntity.setWebIdOrIPhoneKey(qqGroup.optString("webIdOrIPhoneKey"));
                orderQQGroupEntity.setAndroidKey(qqGroup.optString("androidKey"));
                orderSuccessEntity.setQQGroup(orderQQGroupEntity);
            }
            // The groupon entity is attached whenever grouponInfo is an object, even if it holds
            // neither userInfo nor grouponDetail.
            JSONObject grouponInfo = jsonObject.optJSONObject("grouponInfo");
            if (grouponInfo != null) {
                OrderGrouponInfoEntity orderGrouponInfoEntity = new OrderGrouponInfoEntity();
                JSONArray userInfo = grouponInfo.optJSONArray("userInfo");
                if (userInfo != null && userInfo.length() > 0) {
                    ArrayList<OrderGrouponInfoEntity.UserInfoEntity> userInfoEntities = new ArrayList<>();
                    for (int i = 0; i < userInfo.length(); i++) {
                        JSONObject object = userInfo.optJSONObject(i);
                        if (object != null) {
                            OrderGrouponInfoEntity.UserInfoEntity userInfoEntity = new OrderGrouponInfoEntity.UserInfoEntity();
                            userInfoEntity.setIsGroupMaster(object.optInt("isGroupMaster"));
                            userInfoEntity.setName(object.optString("name"));
                            userInfoEntity.setAvatarPath(object.optString("avatarPath"));
                            userInfoEntity.setStuId(object.optString("stuId"));
                            userInfoEntities.add(userInfoEntity);
                        }
                    }
                    orderGrouponInfoEntity.setUserInfo(userInfoEntities);
                }
                JSONObject grouponDetail = grouponInfo.optJSONObject("grouponDetail");
                if (grouponDetail != null) {
                    OrderGrouponInfoEntity.OrderGrouponDetailEntity orderGrouponDetailEntity = new OrderGrouponInfoEntity.OrderGrouponDetailEntity();
                    orderGrouponDetailEntity.setGrouponOrderNum(grouponDetail.optString("grouponOrderNum"));
                    // endTime is read as an int; its units are not converted here. Counts and
                    // status fields default to 0.
                    orderGrouponDetailEntity.setEndTime(grouponDetail.optInt("endTime"));
                    orderGrouponDetailEntity.setStatus(grouponDetail.optInt("status"));
                    orderGrouponDetailEntity.setRemainingNum(grouponDetail.optInt("remainingNum"));
                    orderGrouponDetailEntity.setGrouponNum(grouponDetail.optInt("grouponNum"));
                    orderGrouponDetailEntity.setGrouponProType(grouponDetail.optInt("grouponProType"));
                    orderGrouponDetailEntity.setIsGroupMaster(grouponDetail.optInt("isGroupMaster"));
                    orderGrouponDetailEntity.setGroupPosterUrl(grouponDetail.optString("groupPosterUrl"));
                    orderGrouponInfoEntity.setGrouponDetail(orderGrouponDetailEntity);
                }
                orderSuccessEntity.setGrouponInfo(orderGrouponInfoEntity);
            }
            // The give-course fields and the ids are copied as strings, so absent keys become
            // empty strings.
            orderSuccessEntity.setGiveCoursePrimaryText(jsonObject.optString("giveCoursePrimaryText"));
            orderSuccessEntity.setGiveCourseSecondaryText(jsonObject.optString("giveCourseSecondaryText"));
            orderSuccessEntity.setChangeTimeText(jsonObject.optString("changeTimeText"));
            orderSuccessEntity.setStuCourseId(jsonObject.optString("stuCourseId"));
            orderSuccessEntity.setPromotionId(jsonObject.optString("promotionId"));
            orderSuccessEntity.setGiveCourseType(jsonObject.optString("giveCourseType"));
            orderSuccessEntity.setGiveCourseId(jsonObject.optString("giveCourseId"));
            // courseList may be absent, in which case optJSONArray passes null to
            // parserCourseList.
            orderSuccessEntity.setCourseList(parserCourseList(jsonObject.optJSONArray("courseList")));
            //路由跳转规则
            JSONObject routeJumpRulesObj = jsonObject.optJSONObject("routeJumpRules");
            // Routing fields are set only when routeJumpRules is an object. The router path
            // additionally needs a rules object, and its "url" key supplies the path.
            if (routeJumpRulesObj != null) {
                //支付成功后的跳转目标，默认 1
                orderSuccessEntity.setRouterTarget(routeJumpRulesObj.optInt("isOrigin", 1));
                //跳转规则
                JSONObject rulesObj = routeJumpRulesObj.optJSONObject("rules");
                if (rulesObj != null) {
                    orderSuccessEntity.setRouterPath(rulesObj.optString("url"));
                }
            }

            //续报活动
            orderSuccessEntity.setShowAd(jsonObject.optInt("showAD"));
            // A non-empty showImg turns on the whole renew-poster block. With an empty or missing
            // showImg, posterImgUrl, shareInfo and poster are not read at all. The entity is
            // attached first and then filled through the same reference.
            String showImg = jsonObject.optString("showImg");
            if (!TextUtils.isEmpty(showImg)) {
                OrderRenewPosterEntity renewPosterEntity = new OrderRenewPosterEntity();
                orderSuccessEntity.setOrderRenewPosterEntity(renewPosterEntity);
                renewPosterEntity.setShowImg(showImg);
                renewPosterEntity.setPosterImgUrl(jsonObject.optString("posterImgUrl"));

                //分享信息
                JSONObject shareInfoObj = jsonObject.optJSONObject("shareInfo");
                // Share info is optional inside the poster block. The shareUrl key fills the URL.
                if (shareInfoObj != null) {
                    OrderRenewPosterEntity.ShareInfo shareInfo = new OrderRenewPosterEntity.ShareInfo();
                    shareInfo.setDesc(shareInfoObj.optString("desc"));
                    shareInfo.setTitle(shareInfoObj.optString("title"));
                    shareInfo.setUrl(shareInfoObj.optString("shareUrl"));
                    renewPosterEntity.setShareInfo(shareInfo);
                }

                //海报信息
                JSONObject posterObj = jsonObject.optJSONObject("poster");
                // Poster layers are read only when poster is an object. The text, avatar and QR
                // lists are each attached before they are filled.
                if (posterObj != null) {
                    renewPosterEntity.setBgUrl(posterObj.optString("bgUrl"));

                    //自定义文字
                    JSONObject diyDataObj = posterObj.optJSONObject("diyData");
                    // Text layers need both diyData and a non-empty list. Each layer gets x/y from
                    // parserXY, and colour and size as raw strings.
                    if (diyDataObj != null) {
                        JSONArray list = diyDataObj.optJSONArray("list");
                        if (list != null && list.length() > 0) {
                            List<OrderRenewPosterEntity.TextEntity> textEntityList = new ArrayList<>();
                            renewPosterEntity.setTextEntities(textEntityList);
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject listObj = list.optJSONObject(i);
                                if (listObj != null) {
                                    OrderRenewPosterEntity.TextEntity textEntity = new OrderRenewPosterEntity.TextEntity();
                                    // Passing textEntity to parserXY requires TextEntity to be an
                                    // XYEntity, which the compiler enforces.
                                    parserXY(listObj, textEntity);
                                    textEntity.setColor(listObj.optString("color"));
                                    textEntity.setSize(listObj.optString("size"));
                                    textEntity.setText(listObj.optString("text"));
                                    textEntityList.add(textEntity);
                                }
                            }
                        }
                    }

                    //头像
                    JSONArray headImgs = posterObj.optJSONArray("headImgs");
                    // Avatar layers carry position, size, a headUrl and an int shape. Elements
                    // that are not objects are skipped.
                    if (headImgs != null && headImgs.length() > 0) {
                        List<OrderRenewPosterEntity.HeaderEntity> headerEntityList = new ArrayList<>();
                        renewPosterEntity.setHeaderEntities(headerEntityList);
                        for (int i = 0; i < headImgs.length(); i++) {
                            JSONObject headImgsObj = headImgs.optJSONObject(i);
                            if (headImgsObj != null) {
                                OrderRenewPosterEntity.HeaderEntity headerEntity = new OrderRenewPosterEntity.HeaderEntity();
                                parserXY(headImgsObj, headerEntity);
                                parserWH(headImgsObj, headerEntity);
                                headerEntity.setHeadUrl(headImgsObj.optString("headUrl"));
                                headerEntity.setShape(headImgsObj.optInt("shape"));
                                headerEntityList.add(headerEntity);
                            }
                        }
                    }

                    //二维码
                    JSONArray qrCodes = posterObj.optJSONArray("qrCodes");
                    // QR layers carry position, size and the dataCon string, with the same skip
                    // rule for elements that are not objects.
                    if (qrCodes != null && qrCodes.length() > 0) {
                        List<OrderRenewPosterEntity.QREntity> QREntityList = new ArrayList<>();
                        renewPosterEntity.setQrEntities(QREntityList);
                        for (int i = 0; i < qrCodes.length(); i++) {
                            JSONObject qrCodeObj = qrCodes.optJSONObject(i);
                            if (qrCodeObj != null) {
                                OrderRenewPosterEntity.QREntity QREntity = new OrderRenewPosterEntity.QREntity();
                                parserXY(qrCodeObj, QREntity);
                                parserWH(qrCodeObj, QREntity);
                                QREntity.setDataCon(qrCodeObj.optString("dataCon"));
                                QREntityList.add(QREntity);
                            }
                        }
                    }

                }
            }
            // getCourseServerInfo returns null on any failure, so a bad courseServerInfo does not
            // stop the success entity from being returned.
            orderSuccessEntity.setCourseServerInfo(getCourseServerInfo(jsonObject));
            return orderSuccessEntity;
        } catch (Exception e) {
            // The error is reported under the label "orderPaySuccessParser". The method then falls
            // through to return null.
            MobAgent.httpResponseParserError(TAG, "orderPaySuccessParser", e.getMessage());
        }
        return null;
    }

    /**
     * Copies x and y onto any XYEntity. Values are truncated ints, so 12.7 becomes 12 and a
     * missing key becomes 0. Nothing happens if either argument is null.
     */
    public void parserXY(JSONObject jsonObject, OrderRenewPosterEntity.XYEntity xyEntity) {
        if (null != jsonObject && null != xyEntity) {
            xyEntity.setX(jsonObject.optInt("x"));
            xyEntity.setY(jsonObject.optInt("y"));
        }
    }

    /**
     * Same as parserXY but for width and height (w, h), with the same null guard and truncation.
     */
    public void parserWH(JSONObject jsonObject, OrderRenewPosterEntity.WHEntity whEntity) {
        if (null != jsonObject && null != whEntity) {
            whEntity.setW(jsonObject.optInt("w"));
            whEntity.setH(jsonObject.optInt("h"));
        }
    }


    /**
     * Builds a new entity for the payment-method page. Any exception is reported under the label
     * "orderPayShowParser", and whatever was filled before it is returned.
     */
    public OrderPayEntity orderPayShowParser(ResponseEntity entity) {
        OrderPayEntity orderPayEntity = new OrderPayEntity();
        JSONObject object = (JSONObject) entity.getJsonObject();
        try {
            // realPrice and balance are each stored twice, as a truncated int and as raw text. For
            // example, "199.50" gives 199 and "199.50".
            orderPayEntity.setSumCoursePrice(object.optInt("realPrice"));
            orderPayEntity.setStrSumCoursePrice( object.optString("realPrice"));
            orderPayEntity.setAccountBalance(object.optInt("balance"));
            orderPayEntity.setStrAccountBalance(object.optString("balance"));
            orderPayEntity.setExpireTime(object.optString("expireTime"));
            orderPayEntity.setNowTime(object.optString("nowTime"));
            orderPayEntity.setFinalRealPrice(object.optString("finalRealPrice"));
            // Balance payment is allowed only when balanceAvailable is exactly 1; a missing key
            // counts as 0.
            orderPayEntity.setBalanceAvailable(object.optInt("balanceAvailable", 0) == 1);

            // 支付方式
            JSONObject payTypeObj = object.optJSONObject("payType");
            if (payTypeObj != null) {
                // Only the first balancePay element is used. Any later ones are ignored.
                JSONArray balancePayArray = payTypeObj.optJSONArray("balancePay");
                if (balancePayArray != null && balancePayArray.length() > 0) {
                    orderPayEntity.setBalancePayType(parsePayInfo(balancePayArray.optJSONObject(0)));
                }
                // Every onlinePay element is parsed and appended in order, and the first becomes
                // the preselected pay type. For example, two entries give a list of two with entry
                // 0 selected. An empty array leaves the selection unchanged.
                JSONArray onlinePayArray = payTypeObj.optJSONArray("onlinePay");
                if (onlinePayArray != null) {
                    for (int index = 0, length = onlinePayArray.length(); index < length; index++) {
                        JSONObject tmpObj = onlinePayArray.optJSONObject(index);
                        orderPayEntity.getLstOnLinePayType().add(parsePayInfo(tmpObj));
                    }
                    if (orderPayEntity.getLstOnLinePayType().size() > 0) {
                        orderPayEntity.setPayTypeEntity(orderPayEntity.getLstOnLinePayType().get(0));
                    }
                }
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "orderPayShowParser", e.getMessage());
        }
        return orderPayEntity;
    }

    /**
     * Returns false unless orderStatus is true. optBoolean also accepts the string "true" in any
     * letter case, and any exception is reported and yields false.
     */
    public boolean h5StatusParser(ResponseEntity responseEntity) {
        boolean status = false;
        JSONObject object = (JSONObject) responseEntity.getJsonObject();
        try {
            status = object.optBoolean("orderStatus");
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "h5StatusParser", e.getMessage());
        }
        return status;
    }

    /**
     * getString throws when courseServerInfo is missing. That exception is logged and null is
     * returned. An array value is turned into its JSON text before JsonUtil converts it into a
     * list of OrderSuccessContentEntity.
     */
    private List<OrderSuccessContentEntity> getCourseServerInfo(JSONObject object) {
        List<OrderSuccessContentEntity> list = null;
        try {
            list = JsonUtil.fromJsonList(object.getString("courseServerInfo"), OrderSuccessContentEntity.class);
        } catch (Exception e) {
            logger.e(e);
        }
        return list;
    }

    /**
     * Returns null when the body is null. Totals are ints, while reduced amounts and the rule URL
     * are kept as strings. is_recommend is false unless it is true.
     */
    public CouponPayEntity couponPayEntityParser(ResponseEntity entity) {
        JSONObject jsonObject = (JSONObject) entity.getJsonObject();
        if (jsonObject != null) {
            CouponPayEntity couponPayEntity = new CouponPayEntity();
            couponPayEntity.setTotalDiscountPrice(jsonObject.optInt("total_discount"));
            couponPayEntity.setTotalCheckedCouponCount(jsonObject.optInt("checked_coupon_num"));
            couponPayEntity.setTotalValidCouponCount(jsonObject.optInt("valid_coupon_num"));
            couponPayEntity.setIsRecommend(jsonObject.optBoolean("is_recommend"));
            couponPayEntity.setInstructionUrl(jsonObject.optString("rule_url"));
            couponPayEntity.setSelectCourseCouponCount(jsonObject.optInt("checked_product_coupon_num"));
            couponPayEntity.setValidCourseCouponCount(jsonObject.optInt("valid_product_coupon_num"));
            couponPayEntity.setCourseCouponReducePrice(jsonObject.optString("product_coupon_reduced_money"));

            // Each product becomes a CourseCoupon with its price, reduction, names, text and its
            // own coupon list. Elements that are not objects are skipped, and the list is attached
            // only when product_list has entries.
            JSONArray productArray = jsonObject.optJSONArray("product_list");
            if (productArray != null && productArray.length() > 0) {
                List<DiscountDetailEntity.DiscountItemEntity> productPromotionList = new ArrayList<>();
                int productSum = productArray.length();
                List<CouponPayEntity.CourseCoupon> courseCouponList = new ArrayList<>();
                for (int i = 0; i < productSum; i++) {
                    JSONObject productObj = (JSONObject) productArray.opt(i);
                    if (productObj != null) {
                        DiscountDetailEntity.DiscountItemEntity productPromotionItem = new DiscountDetailEntity.DiscountItemEntity();
                        CouponPayEntity.CourseCoupon courseCoupon = new CouponPayEntity.CourseCoupon();
                        courseCoupon.setProductId(productObj.optString("product_id"));
                        courseCoupon.setPrice(productObj.optString("price"));
                        courseCoupon.setReduceMoney(productObj.optString("reduced_money"));
                        courseCoupon.setProductName(productObj.optString("product_name"));
                        courseCoupon.setSubjectName(productObj.optString("subject_name"));
                        courseCoupon.setProductText(productObj.optString("product_coupon_text"));
                        int productPrice = productObj.optInt("reduced_money");
                        productPromotionItem.setProductName(productObj.optString("product_name"));
                        productPromotionItem.setPrice(productPrice + "");
                        productPromotionItem.setProductSubject(productObj.optString("subject_name"));
                        productPromotionList.add(productPromotionItem);

                        //课程券列表
                        courseCoupon.setCourseCouponList(parseCouponItemList(productObj.optJSONArray("product_coupon_list")));
                        courseCouponList.add(courseCoupon);
                    }
                }
                couponPayEntity.setCourseCouponList(courseCouponList);
            }

            // The coupon dimension is built inline from this body's top-level keys, with the same
            // mapping as parseCouponDimensionDetailEntity. It is always attached, even when
            // coupon_detail is missing, in which case it has no kinds.
            DiscountDetailEntity.DimensionDetailEntity couponDimensionDetailEntity = new DiscountDetailEntity.DimensionDetailEntity();
            couponDimensionDetailEntity.setTitle("奖学金");
            couponDimensionDetailEntity.setPrice(jsonObject.optString("total_discount"));
            couponDimensionDetailEntity.setReduced(jsonObject.optString("reduced"));
            List<DiscountDetailEntity.KindDetailEntity> kindDetailEntityList = new ArrayList<>();
            JSONArray couponDetailArray = jsonObject.optJSONArray("coupon_detail");
            if (couponDetailArray != null && couponDetailArray.length() > 0) {
                for (int i = 0; i < couponDetailArray.length(); i++) {
                    JSONObject couponObj = (JSONObject) couponDetailArray.opt(i);
                    DiscountDetailEntity.KindDetailEntity kindDetailEntity = new DiscountDetailEntity.KindDetailEntity();
                    kindDetailEntity.setKindName(couponObj.optString("coupon_name"));
                    kindDetailEntity.setKindPrice(couponObj.optString("reduced_money"));
                    kindDetailEntity.setPromotionType(couponObj.optString("promotion_type"));

                    JSONArray couponDetailArray1 = couponObj.optJSONArray("allocation_info");
                    if (couponDetailArray1 != null && couponDetailArray1.length() > 0) {
                        List<DiscountDetailEntity.DiscountItemEntity> discountItemEntityList = new ArrayList<>();
                        for (int i1 = 0; i1 < couponDetailArray1.length(); i1++) {
                            JSONObject couponDetailObj = couponDetailArray1.optJSONObject(i1);
                            DiscountDetailEntity.DiscountItemEntity discountItemEntity = new DiscountDetailEntity.DiscountItemEntity();
                            discountItemEntity.setPrice(couponDetailObj.optString("reduced_money"));
                            discountItemEntity.setProductName(couponDetailObj.optString("product_name"));
                            discountItemEntity.setProductSubject(couponDetailObj.optString("subject_name"));
                            discountItemEntityList.add(discountItemEntity);
                        }
                        kindDetailEntity.setProductList(discountItemEntityList);
                    }
                    kindDetailEntityList.add(kindDetailEntity);
                }
                couponDimensionDetailEntity.setKindList(kindDetailEntityList);
            }
            couponPayEntity.setCouponDimensionEntity(couponDimensionDetailEntity);

            //订单券文案与代金券合计
            couponPayEntity.setOrderCouponText(jsonObject.optString("order_coupon_text"));
            // Cash-coupon counts and reduction come from separate keys. The order coupon list
            // below is null when order_coupon_list is missing or empty.
            couponPayEntity.setSelectCashCouponCount(jsonObject.optInt("checked_cash_coupon_num"));
            couponPayEntity.setValidCashCouponCount(jsonObject.optInt("valid_cash_coupon_num"));
            couponPayEntity.setCashCouponReducePrice(jsonObject.optString("cash_coupon_reduced_money"));
            couponPayEntity.setOrderCouponList(parseCouponItemList(jsonObject.optJSONArray("order_coupon_list")));

            //订单券选中合计
            couponPayEntity.setSelectOrderCouponCount(jsonObject.optInt("checked_order_coupon_num"));
            // The order-coupon selection totals are read after the order coupon list but do not
            // depend on it.
            couponPayEntity.setValidOrderCouponCount(jsonObject.optInt("valid_order_coupon_num"));
            couponPayEntity.setOrderCouponReducePrice(jsonObject.optString("order_coupon_reduced_money"));

            //代金券列表
            couponPayEntity.setCashCouponList(parseCouponItemList(jsonObject.optJSONArray("cash_coupon_list")));

            //代金券提示文案
            couponPayEntity.setCashCouponText(jsonObject.optString("cash_coupon_text"));
            return couponPayEntity;
        }
        return null;
    }

    /**
     * Returns null, not an empty list, for a missing or empty array, so callers must treat null as
     * "no coupons". Elements that are not objects are skipped. Missing is_checked and is_valid
     * read as false; for example, {"coupon_name":"A","is_checked":true} gives a checked item that
     * is not valid.
     */
    private List<CouponPayEntity.CouponItem> parseCouponItemList(JSONArray couponArray) {
        if (couponArray != null && couponArray.length() > 0) {
            int orderCouponSum = couponArray.length();
            List<CouponPayEntity.CouponItem> couponItemList = new ArrayList<>();
            for (int i = 0; i < orderCouponSum; i++) {
                JSONObject orderCouponObj = (JSONObject) couponArray.opt(i);
                if (orderCouponObj != null) {
                    CouponPayEntity.CouponItem couponItem = new CouponPayEntity.CouponItem();
                    couponItem.setCouponName(orderCouponObj.optString("coupon_name"));
                    couponItem.setBatchId(orderCouponObj.optString("batch_id"));
                    couponItem.setUserCouponId(orderCouponObj.optString("user_coupon_id"));
                    couponItem.setCategory(orderCouponObj.optInt("category"));
                    couponItem.setCategoryDesc(orderCouponObj.optString("category_desc"));
                    couponItem.setDiscountType(orderCouponObj.optInt("discount_type"));
                    couponItem.setDiscountValue(orderCouponObj.optString("discount"));
                    couponItem.setThresholdText(orderCouponObj.optString("threshold_text"));
                    couponItem.setValidStartTime(orderCouponObj.optString("valid_stime"));
                    couponItem.setValidEndTime(orderCouponObj.optString("valid_etime"));
                    couponItem.setChecked(orderCouponObj.optBoolean("is_checked"));
                    couponItem.setValid(orderCouponObj.optBoolean("is_valid"));
                    couponItem.setInvalidReason(orderCouponObj.optString("invalid_reason"));
                    couponItemList.add(couponItem);
                }
            }
            return couponItemList;
        }
        return null;
    }

    /**
     * Returns null when the response or its body is null. Otherwise the bind-card URL is always
     * set, and the card list is attached only when "list" has entries.
     */
    public PrePainCardSetEntity prePainCardParser(ResponseEntity responseEntity) {
        if (responseEntity == null) return null;
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject == null) return null;

        PrePainCardSetEntity prePainCardSetEntity = new PrePainCardSetEntity();
        JSONArray cardArray = jsonObject.optJSONArray("list");
        prePainCardSetEntity.setAddCardUrl(jsonObject.optString("binding_card_jump_url"));
        if (cardArray != null && cardArray.length() != 0) {
            int count = cardArray.length();
            List<PrePaidCardEntity> cardList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                JSONObject cardObject = cardArray.optJSONObject(i);
                if (cardObject != null) {
                    PrePaidCardEntity prePaidCardEntity = new PrePaidCardEntity();
                    // The balance is a truncated int while the face value stays text. For example,
                    // card_balance_amount 88.6 is stored as 88.
                    prePaidCardEntity.setBalance(cardObject.optInt("card_balance_amount"));
                    prePaidCardEntity.setFaceValue(cardObject.optString("card_denomination"));
                    prePaidCardEntity.setCardNumber(cardObject.optString("card_number"));
                    prePaidCardEntity.setValidityTime(cardObject.optString("expiration_date_desc"));
                    prePaidCardEntity.setStatus(cardObject.optInt("current_status"));
                    cardList.add(prePaidCardEntity);
                }
            }
            prePainCardSetEntity.setCardList(cardList);
        }
        return prePainCardSetEntity;
    }
}
