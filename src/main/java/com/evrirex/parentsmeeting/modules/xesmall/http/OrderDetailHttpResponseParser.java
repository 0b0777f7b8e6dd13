/*
 * Turns the JSON of order-related responses into entity objects: order detail, course refund info,
 * group-buy share posters, delivery packages and their tracking, refund checks and refund
 * cancellation messages. Each public method takes a ResponseEntity's JSON object or a raw
 * JSONObject. It reads fields with org.json opt getters, so missing keys fall back to empty
 * strings, zero or false. Nested blocks go to private helpers that each build one kind of
 * sub-entity. Address parts in several payloads are decrypted with AesUtils before they are
 * stored. Failure handling differs by method: some return a partly filled entity, others return
 * null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.http;

import android.text.TextUtils;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.string.AesUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.xesmall.entity.AddressAdjustEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.DiscountDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ExpandCoupon;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ExpressLogisticDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ExpressPackageCountEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ExpressPackageEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.GrouponSharePosterEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.LogisticsExpressEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.LogisticsPackageEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.LogisticsTypeEntity;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderDetailGrouponEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductGiveawayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PackageItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundCheckEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ReturnCourseOldEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.SendInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own, so its parsers share no state and each call works only on the
 * JSON passed in; the TAG used for error reports is inherited from HttpResponseParser.
 */
public class OrderDetailHttpResponseParser extends HttpResponseParser {

    /**
     * 订单详情解析
     */
    public OrderDetailEntity orderListDetailParser(ResponseEntity responseEntity) {
        // Created before the try so the caller always gets an entity back. Any exception in the
        // parsing below is printed and swallowed, leaving whatever fields were set up to that
        // point. For example, a payload with no orderInfo object makes the orderInfo reads throw
        // NullPointerException, so only sourceType and sourceCode end up filled.
        OrderDetailEntity orderDetailEntity = new OrderDetailEntity();
        try {
            // The cast assumes the response body is a JSON object; any other body type throws
            // ClassCastException, which the catch below absorbs.
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            // sourceType and sourceCode sit at the top level of the payload, outside orderInfo, so
            // they are set even when orderInfo is missing.
            orderDetailEntity.setSourceType(jsonObject.optString("sourceType"));
            orderDetailEntity.setSourceCode(jsonObject.optString("sourceCode"));
            //订单信息
            JSONObject orderInfo = jsonObject.optJSONObject("orderInfo");
            orderDetailEntity.setOrderNum(orderInfo.optString("orderNum"));
            orderDetailEntity.setOrderType(orderInfo.optString("orderType"));
            orderDetailEntity.setCreateTime(orderInfo.optString("createTime"));
            orderDetailEntity.setPayTypeName(orderInfo.optString("payTypeName"));
            // payStatus is read twice: once stored as the raw code and once compared with
            // XesMallConfig.ORDER_STATUS_PAY_WAIT to derive the pay-wait flag. The flag is true
            // only when the code equals that constant exactly, and a missing key reads as 0.
            orderDetailEntity.setPayStatus(orderInfo.optInt("payStatus"));
            orderDetailEntity.setPayWait(orderInfo.optInt("payStatus") == XesMallConfig.ORDER_STATUS_PAY_WAIT);
            orderDetailEntity.setStatusDes(orderInfo.optString("statusDesc"));
            orderDetailEntity.setOrderHint(orderInfo.optString("orderHint"));
            // optBoolean accepts a JSON boolean or the strings "true" and "false" in any case;
            // anything else, or a missing key, reads as false.
            orderDetailEntity.setNeedAddress(orderInfo.optBoolean("needAddress"));
            // 拼团活动信息
            JSONObject grouponObject = jsonObject.optJSONObject("groupOn");
            // The group-buy block is optional; when groupOn is absent the entity's groupOn stays
            // unset rather than holding an empty object.
            if (grouponObject != null) {
                OrderDetailGrouponEntity orderDetailGrouponEntity = new OrderDetailGrouponEntity();
                orderDetailGrouponEntity.setTimeDiff(grouponObject.optInt("timeDiff"));
                orderDetailGrouponEntity.setGrouponEndTime(grouponObject.optString("grouponEndTime"));
                orderDetailGrouponEntity.setGroupOnStatusId(grouponObject.optInt("groupOnStatusId"));
                orderDetailGrouponEntity.setGrouponNum(grouponObject.optInt("grouponNum"));
                orderDetailGrouponEntity.setGrouponType(grouponObject.optInt("grouponProType"));
                orderDetailGrouponEntity.setGrouponOrderNum(grouponObject.optString("grouponOrderNum"));
                orderDetailGrouponEntity.setGrouponExpires(grouponObject.optString("grouponExpires"));
                orderDetailGrouponEntity.setGroupPosterUrl(grouponObject.optString("groupPosterUrl"));
                JSONArray groupInfos = grouponObject.optJSONArray("stuInfo");
                // stuInfos is built only when stuInfo is an array. Elements that are not objects
                // are skipped, so the list can be shorter than the JSON array.
                if (groupInfos != null) {
                    List<OrderDetailGrouponEntity.StuInfo> stuInfos = new ArrayList<>();
                    for (int i = 0; i < groupInfos.length(); i++) {
                        JSONObject groupInfoJsonObject = groupInfos.optJSONObject(i);
                        if (groupInfoJsonObject != null) {
                            OrderDetailGrouponEntity.StuInfo stuInfo = new OrderDetailGrouponEntity.StuInfo();
                            // isGroupMaster is an integer flag: only 1 marks the group master, so
                            // 0, 2 or a missing key all give false.
                            stuInfo.setGroupMaster(groupInfoJsonObject.optInt("isGroupMaster") == 1);
                            stuInfo.setAvatarPath(groupInfoJsonObject.optString("avatarPath"));
                            stuInfo.setName(groupInfoJsonObject.optString("name"));
                            stuInfo.setStuId(groupInfoJsonObject.optString("stuId"));
                            stuInfo.setOrderStatusDesc(groupInfoJsonObject.optString("orderStatusDesc"));
                            stuInfo.setPayStatusId(groupInfoJsonObject.optInt("payStatusId"));
                            stuInfo.setAvatarName(groupInfoJsonObject.optString("avatarName"));
                            stuInfos.add(stuInfo);
                        }
                    }
                    // Attached even when empty, so an empty stuInfo array gives an empty list
                    // while a missing one leaves stuInfos unset.
                    orderDetailGrouponEntity.setStuInfos(stuInfos);
                }
                orderDetailEntity.setGroupOn(orderDetailGrouponEntity);
            }
            //*****************收件信息***********
            JSONObject sendInfo = jsonObject.optJSONObject("receiver");
            // A receiver is recorded only when it has a non-empty name; a receiver object whose
            // name is missing adds nothing to the send-info list.
            if (sendInfo != null && !TextUtils.isEmpty(sendInfo.optString("name"))) {
                // Appends to the list returned by the entity's getter rather than setting a new
                // list, so the receiver is added after any entries that list already holds.
                ArrayList<SendInfo> list = orderDetailEntity.getSendInfos();
                SendInfo si = new SendInfo();
                si.setRecipientName(sendInfo.optString("name"));
                si.setRecipientPhone(sendInfo.optString("phone"));
                // Province, city, region and address arrive encrypted; each is decrypted with
                // AesUtils using PKCS7 padding and the same key string, while name and phone are
                // stored as received.
                si.setProvinceName(AesUtils.aesPKCS7PaddingDecrypt(sendInfo.optString("province"), "YOUR_AES_KEY"));
                si.setCityName(AesUtils.aesPKCS7PaddingDecrypt(sendInfo.optString("city"), "YOUR_AES_KEY"));
                si.setCountyName(AesUtils.aesPKCS7PaddingDecrypt(sendInfo.optString("region"), "YOUR_AES_KEY"));
                si.setRecipientAdds(AesUtils.aesPKCS7PaddingDecrypt(sendInfo.optString("address"), "YOUR_AES_KEY"));
                list.add(si);
            }
            // canModifyAddr and seeExpress are stored as raw integers; a missing key gives 0.
            orderDetailEntity.setCanModifyAddr(jsonObject.optInt("canModifyAddr"));
            //是否查看物流
            orderDetailEntity.setSeeExpress(jsonObject.optInt("seeExpress"));
            //地址修改记录
            JSONArray addrList = jsonObject.optJSONArray("addrModHistory");
            // A missing or empty history leaves lstAddress unset instead of holding an empty list;
            // elements that are not objects are skipped.
            if (addrList != null && addrList.length() > 0) {
                List<AddressAdjustEntity> addressList = new ArrayList<>();
                orderDetailEntity.setLstAddress(addressList);
                for (int i = 0; i < addrList.length(); i++) {
                    JSONObject addressObj = addrList.optJSONObject(i);
                    if (addressObj != null) {
                        AddressAdjustEntity add = new AddressAdjustEntity();
                        add.setName(addressObj.optString("name"));
                        add.setPhone(addressObj.optString("phone"));
                        // Same decryption as the receiver block: the four location parts are
                        // decrypted, while name, phone and modify_time are copied as received.
                        add.setProvince(AesUtils.aesPKCS7PaddingDecrypt(addressObj.optString("province"), "YOUR_AES_KEY"));
                        add.setCity(AesUtils.aesPKCS7PaddingDecrypt(addressObj.optString("city"), "YOUR_AES_KEY"));
                        add.setRegion(AesUtils.aesPKCS7PaddingDecrypt(addressObj.optString("region"), "YOUR_AES_KEY"));
                        add.setAddress(AesUtils.aesPKCS7PaddingDecrypt(addressObj.optString("address"), "YOUR_AES_KEY"));
                        add.setModify_time(addressObj.optString("modify_time"));
                        addressList.add(add);
                    }
                }
            }
            //*****************课程信息***********
            JSONArray selectCourseArr = jsonObject.optJSONArray("productInfo");
            // Each product object goes through orderProductParser. Elements that are not objects
            // are skipped, and the list is attached only if at least one product was parsed, so an
            // array with no object elements leaves productInfoList unset.
            if (selectCourseArr != null && selectCourseArr.length() > 0) {
                List<OrderProductEntity> miniSelectCourseEntityList = new ArrayList<>();
                for (int i = 0; i < selectCourseArr.length(); i++) {
                    JSONObject ss = selectCourseArr.optJSONObject(i);
                    if (ss != null) {
                        // orderProductParser returns null only for a null argument, which the
                        // check above rules out, so every entry added here is non-null.
                        OrderProductEntity mLive = orderProductParser(ss);
                        miniSelectCourseEntityList.add(mLive);
                    }
                }
                if (XesEmptyUtils.size(miniSelectCourseEntityList) > 0) {
                    orderDetailEntity.setProductInfoList(miniSelectCourseEntityList);
                }
            }
            //增加预售信息
            JSONObject preSaleOrderObject = jsonObject.optJSONObject("presaleOrderInfo");
            if (preSaleOrderObject != null) {
                OrderDetailEntity.PreSaleEntity preSaleEntity = new OrderDetailEntity.PreSaleEntity();
                preSaleEntity.setStage(preSaleOrderObject.optInt("stage"));
                // Missing earnest amounts default to 0 and a missing tailPrice to the string "0",
                // so a presale object without these keys still yields zero prices.
                preSaleEntity.setEarnestPrice(preSaleOrderObject.optInt("earnestPrice", 0));
                preSaleEntity.setEarnestExpandPrice(preSaleOrderObject.optInt("earnestExpandPrice", 0));
                preSaleEntity.setTailPrice(preSaleOrderObject.optString("tailPrice", "0"));
                preSaleEntity.setTailPayStartTime(preSaleOrderObject.optString("tailStartTime"));
                preSaleEntity.setTailPayEndTime(preSaleOrderObject.optString("tailEndTime"));
                preSaleEntity.setTailTimeStatus(preSaleOrderObject.optInt("tailTimeStatus"));
                preSaleEntity.setTailTimeHint(preSaleOrderObject.optString("tailTimeHint"));
                preSaleEntity.setOrderStatus(orderDetailEntity.getPayStatusId());
                // operateStatus is read straight from the response's operateInfo object because
                // the entity's operation fields are only assigned by the operateInfo block further
                // down; when operateInfo is absent the value comes from the entity's getter
                // instead.
                JSONObject preSaleOperateObj = jsonObject.optJSONObject("operateInfo");
                preSaleEntity.setOpStatus(preSaleOperateObj != null
                        ? preSaleOperateObj.optInt("operateStatus") : orderDetailEntity.getOperationType());
                orderDetailEntity.setPreSaleEntity(preSaleEntity);
            }
            //*****************支付信息***********
            JSONObject priceInfo = jsonObject.optJSONObject("price");
            if (priceInfo != null) {
                OrderDetailEntity.PayPriceEntity payPriceEntity = new OrderDetailEntity.PayPriceEntity();
                payPriceEntity.setOriginalPrice(priceInfo.optString("originalPrice"));
                payPriceEntity.setRealPrice(priceInfo.optString("realPrice"));
                // Marks the price as presale when orderType is the string "5". The comparison is
                // on strings, so "05" or a missing orderType, read as "", gives false.
                payPriceEntity.setPreSale(String.valueOf(5).equals(orderDetailEntity.getOrderType()));
                JSONArray promotionInfo = priceInfo.optJSONArray("promotionInfo");
                // Elements that are not objects are skipped. An empty promotionInfo array still
                // attaches an empty list, whereas a missing array leaves the promotions unset.
                if (promotionInfo != null) {
                    List<OrderDetailEntity.PromotionEntity> promotionEntities = new ArrayList<>();
                    int len = promotionInfo.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject promotion = promotionInfo.optJSONObject(i);
                        if (promotion != null) {
                            OrderDetailEntity.PromotionEntity promotionEntity = new OrderDetailEntity.PromotionEntity();
                            promotionEntity.setPromotionName(promotion.optString("promotionName"));
                            promotionEntity.setPromotionPrice(promotion.optString("promotionPrice"));
                            promotionEntities.add(promotionEntity);
                        }
                    }
                    payPriceEntity.setPromotionEntities(promotionEntities);
                }
                // prepaidCardPrice is set on the order entity itself, not on payPriceEntity.
                orderDetailEntity.setPrePaidCardPrice(priceInfo.optString("prepaidCardPrice"));
                JSONObject promotionDetailObject = priceInfo.optJSONObject("promotionDetail");
                if (promotionDetailObject != null) {
                    DiscountDetailEntity discountDetailEntity = new DiscountDetailEntity();
                    // totalPrice is read twice. optInt turns a number or numeric string into an
                    // int, dropping any fraction, while optString keeps the text. For "12.50" that
                    // gives 12 and "12.50"; a non-numeric value gives 0 and its text.
                    discountDetailEntity.setTotalPrice(promotionDetailObject.optInt("totalPrice"));
                    discountDetailEntity.setStringTotalPrice(promotionDetailObject.optString("totalPrice"));
                    // Each of the three discount dimensions is parsed by
                    // parseDimensionDetailEntity, which returns null for an absent object, so a
                    // missing dimension leaves that slot null.
                    discountDetailEntity.setProductDetailEntity(
                            parseDimensionDetailEntity(promotionDetailObject.optJSONObject("productPromotion")));
                    discountDetailEntity.setOrderDetailEntity(
                            parseDimensionDetailEntity(promotionDetailObject.optJSONObject("orderPromotion")));
                    discountDetailEntity.setCouponDetailEntity(
                            parseDimensionDetailEntity(promotionDetailObject.optJSONObject("couponPromotion")));
                    orderDetailEntity.setDiscountDetailEntity(discountDetailEntity);
                }
                // payPriceEntity is attached only after its promotions and the discount detail
                // have been parsed; if anything in between throws, the order keeps no price
                // entity.
                orderDetailEntity.setPayPriceEntity(payPriceEntity);
            }
            //*****************订单操作按钮信息***********
            JSONObject operationObj = jsonObject.optJSONObject("operateInfo");
            // The operation block is stored twice: as an OperationEntity and as separate type,
            // text and params fields on the order, all holding the same values.
            if (operationObj != null) {
                OrderDetailEntity.OperationEntity operationEntity = new OrderDetailEntity.OperationEntity();
                operationEntity.setOperateStatus(operationObj.optInt("operateStatus"));
                operationEntity.setOperateText(operationObj.optString("operateText"));
                operationEntity.setOperateParam(operationObj.optString("operateParam"));
                orderDetailEntity.setOperateInfo(operationEntity);
                orderDetailEntity.setOperationType(operationEntity.getOperateStatus());
                orderDetailEntity.setOperationText(operationEntity.getOperateText());
                orderDetailEntity.setOperationParams(operationEntity.getOperateParam());
            }

            //*****************订单承诺内容***********
            JSONObject promiseInfo = jsonObject.optJSONObject("promiseInfo");
            // Promise info is optional; when absent the order keeps no promise entity.
            if (promiseInfo != null) {
                OrderDetailEntity.PromiseInfo orderDetailPromiseInfo = new OrderDetailEntity.PromiseInfo();
                orderDetailPromiseInfo.setExpressDesc(promiseInfo.optString("expressDesc"));
                orderDetailPromiseInfo.setPromise(promiseInfo.optString("promise"));
                orderDetailEntity.setPromiseInfo(orderDetailPromiseInfo);
            }
        } catch (Exception e) {
            // Failures are only printed, so the return value does not show whether the order was
            // parsed fully or only in part.
            e.printStackTrace();
        }
        return orderDetailEntity;
    }

    /**
     * 解析优惠明细维度信息实体
     *
     * @param detailObject 优惠明细维度数据
     * @return {@link DiscountDetailEntity.DimensionDetailEntity} 如有
     */
    private DiscountDetailEntity.DimensionDetailEntity parseDimensionDetailEntity(JSONObject detailObject) {
        // Builds one discount dimension with two nested levels: the detail array holds kinds, and
        // each kind's own detail array holds the discounted items. Returning null for a null
        // object lets the caller pass optJSONObject results straight in.
        if (detailObject == null) {
            return null;
        }
        DiscountDetailEntity.DimensionDetailEntity dimensionDetailEntity =
                new DiscountDetailEntity.DimensionDetailEntity();
        // price is stored twice, as price and as stringPrice, both through optString, so the two
        // fields hold identical text.
        dimensionDetailEntity.setTitle(detailObject.optString("title"));
        dimensionDetailEntity.setPrice(detailObject.optString("price"));
        dimensionDetailEntity.setReduced(detailObject.optString("reduced"));
        dimensionDetailEntity.setStringPrice(detailObject.optString("price"));
        JSONArray kindInfoArray = detailObject.optJSONArray("detail");
        // A missing or empty detail array leaves kindList unset; elements that are not objects are
        // skipped with continue at both levels.
        if (kindInfoArray != null && kindInfoArray.length() > 0) {
            int length = kindInfoArray.length();
            List<DiscountDetailEntity.KindDetailEntity> list = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject kindObject = kindInfoArray.optJSONObject(i);
                if (kindObject == null) {
                    continue;
                }
                DiscountDetailEntity.KindDetailEntity kindDetailEntity =
                        new DiscountDetailEntity.KindDetailEntity();
                kindDetailEntity.setKindName(kindObject.optString("name"));
                kindDetailEntity.setKindPrice(kindObject.optString("price"));
                kindDetailEntity.setPromotionType(kindObject.optString("promotionType"));
                JSONArray productDetailArr = kindObject.optJSONArray("detail");
                // A kind without items keeps productList unset but is still added to the kind list
                // below.
                if (productDetailArr != null && productDetailArr.length() > 0) {
                    int dLength = productDetailArr.length();
                    List<DiscountDetailEntity.DiscountItemEntity> productList = new ArrayList<>();
                    for (int j = 0; j < dLength; j++) {
                        JSONObject itemObject = productDetailArr.optJSONObject(j);
                        if (itemObject == null) {
                            continue;
                        }
                        DiscountDetailEntity.DiscountItemEntity itemEntity =
                                new DiscountDetailEntity.DiscountItemEntity();
                        itemEntity.setPrice(itemObject.optString("price"));
                        itemEntity.setProductName(itemObject.optString("productName"));
                        // The item's subject comes from the subjectName key.
                        itemEntity.setProductSubject(itemObject.optString("subjectName"));
                        productList.add(itemEntity);
                    }
                    kindDetailEntity.setProductList(productList);
                }
                list.add(kindDetailEntity);
            }
            dimensionDetailEntity.setKindList(list);
        }
        return dimensionDetailEntity;
    }

    /**
     * Maps one productInfo element to an OrderProductEntity; orderListDetailParser calls it for
     * every product object. Returns null only for a null object, and missing keys fall back to the
     * org.json defaults of "" and 0.
     */
    public OrderProductEntity orderProductParser(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        OrderProductEntity orderProductEntity = new OrderProductEntity();
        // productType and productId are read as ints, while stuProductId and totalSections stay
        // strings; missing keys give 0 or "" respectively.
        orderProductEntity.setProductType(jsonObject.optInt("productType"));
        orderProductEntity.setStuProductId(jsonObject.optString("stuProductId"));
        orderProductEntity.setProductId(jsonObject.optInt("productId"));
        orderProductEntity.setProductTag(jsonObject.optString("productTag"));
        orderProductEntity.setSubjectName(jsonObject.optString("subjectName"));
        orderProductEntity.setTermName(jsonObject.optString("termName"));
        orderProductEntity.setProductName(jsonObject.optString("productName"));
        orderProductEntity.setShowName(jsonObject.optString("showName"));
        orderProductEntity.setTotalSections(jsonObject.optString("totalSections"));
        // All four price fields are kept as text, so no number conversion or rounding happens
        // here.
        orderProductEntity.setOrigPrice(jsonObject.optString("origPrice"));
        orderProductEntity.setPromPrice(jsonObject.optString("promPrice"));
        orderProductEntity.setDiscPrice(jsonObject.optString("discPrice"));
        orderProductEntity.setCurrPrice(jsonObject.optString("currPrice"));
        orderProductEntity.setWelfareDesc(jsonObject.optString("welfareDesc"));
        orderProductEntity.setProductStatus(jsonObject.optInt("productStatus"));
        // canReturn is stored as a return status code as it is, while canChange and canStudyCenter
        // are reduced to booleans that are true only for 1.
        orderProductEntity.setReturnStatus(jsonObject.optInt("canReturn"));
        orderProductEntity.setRefundProductType(jsonObject.optInt("refundProductType"));
        orderProductEntity.setRefundProductMsg(jsonObject.optString("productMsg"));
        orderProductEntity.setCanChange(jsonObject.optInt("canChange") == 1);
        orderProductEntity.setReSub(jsonObject.optInt("reSub"));
        orderProductEntity.setProductHref(jsonObject.optString("productHref"));
        orderProductEntity.setCanStudyCenter(jsonObject.optInt("canStudyCenter") == 1);
        orderProductEntity.setStudyCenterScheme(jsonObject.optString("studyCenterScheme"));
        orderProductEntity.setChangeHref(jsonObject.optString("changeHref"));

        //增加老师信息
        orderProductEntity.setTeacherInfos(parseTeacherEntices(jsonObject.optJSONArray("teacherInfos")));
        // teacherInfos and foreignInfos both go through parseTeacherEntices, so an absent array
        // leaves the field null rather than an empty list.
        orderProductEntity.setForeignTeacher(parseTeacherEntices(jsonObject.optJSONArray("foreignInfos")));

        //增加赠送信息
        JSONArray giveAwayInfos = jsonObject.optJSONArray("giveawayInfos");
        // Giveaways are attached only when at least one element is an object; an array with no
        // object elements leaves giveAwayInfos unset.
        if (giveAwayInfos != null && giveAwayInfos.length() > 0) {
            List<OrderProductGiveawayEntity.GiveAwayInfoEntity> giveAwayInfoEntities = new ArrayList<>();
            for (int j = 0; j < giveAwayInfos.length(); j++) {
                JSONObject giveawayObject = giveAwayInfos.optJSONObject(j);
                if (giveawayObject != null) {
                    OrderProductGiveawayEntity.GiveAwayInfoEntity giveAwayInfo = new OrderProductGiveawayEntity
                            .GiveAwayInfoEntity();
                    giveAwayInfo.setProductName(giveawayObject.optString("productName"));
                    giveAwayInfo.setProductNum(giveawayObject.optString("productNum"));
                    giveAwayInfoEntities.add(giveAwayInfo);
                }
            }
            if (XesEmptyUtils.size(giveAwayInfoEntities) > 0) {
                orderProductEntity.setGiveAwayInfos(giveAwayInfoEntities);
            }
        }
        // productNum is read as an int, so a missing key gives 0.
        orderProductEntity.setProductNum(jsonObject.optInt("productNum"));
        //增加拓展信息
        JSONObject expandCouponObject = jsonObject.optJSONObject("couponInfo");
        // Coupon fields are assigned directly to ExpandCoupon's fields rather than through
        // setters; the coupon is attached only when couponInfo is present.
        if (expandCouponObject != null) {
            ExpandCoupon expandCoupon = new ExpandCoupon();
            expandCoupon.receiveStime = expandCouponObject.optString("receive_stime");
            expandCoupon.receiveEtime = expandCouponObject.optString("receive_etime");
            expandCoupon.threshold = expandCouponObject.optString("threshold");
            expandCoupon.discount = expandCouponObject.optString("discount");
            expandCoupon.validTimeDesc = expandCouponObject.optString("validTimeDesc");
            orderProductEntity.setExpandCoupon(expandCoupon);
        }
        //增加赠品明细
        JSONObject giftDetailObject = jsonObject.optJSONObject("buygiftDetail");
        // goodsData and othersData are each parsed with their own key as the type tag, which
        // parseBuyGiftDetailItem uses to choose how giftsDetails is read. Either side is null when
        // its object is absent.
        if (giftDetailObject != null) {
            OrderProductGiveawayEntity.BuyGiftDetailEntity buyGiftDetailEntity =
                    new OrderProductGiveawayEntity.BuyGiftDetailEntity();
            JSONObject goodsDataObject = giftDetailObject.optJSONObject("goodsData");
            buyGiftDetailEntity.setGoodsData(parseBuyGiftDetailItem(goodsDataObject, "goodsData"));
            JSONObject othersDataObject = giftDetailObject.optJSONObject("othersData");
            buyGiftDetailEntity.setOthersData(parseBuyGiftDetailItem(othersDataObject, "othersData"));
            orderProductEntity.setBuyGiftDetail(buyGiftDetailEntity);
        }

        return orderProductEntity;
    }

    /**
     * 解析购课立减赠品明细数据
     *
     * @param itemDetailObject 课程下的赠品明细
     * @param dataType         数据类型
     */
    private OrderProductGiveawayEntity.BuyGiftDetailItemEntity parseBuyGiftDetailItem(JSONObject itemDetailObject,
                                                                                      String dataType) {
        // Returns null for an absent object so the caller can pass optJSONObject results straight
        // in.
        if (itemDetailObject == null) {
            return null;
        }
        OrderProductGiveawayEntity.BuyGiftDetailItemEntity itemEntity
                = new OrderProductGiveawayEntity.BuyGiftDetailItemEntity();
        // The type tag is stored on the entity and also picks the branch below. Only the exact
        // string "othersData" takes the other-gifts branch; any other tag, including "goodsData",
        // reads giftsDetails as giveaway rows.
        itemEntity.setType(dataType);
        itemEntity.setAllProducPrice(itemDetailObject.optString("allProducPrice"));
        itemEntity.setGiftProductNum(itemDetailObject.optString("giftProductNum"));
        itemEntity.setGiftproductDesc(itemDetailObject.optString("giftproductDesc"));
        JSONArray giftsDetails = itemDetailObject.optJSONArray("giftsDetails");
        if (giftsDetails != null) {
            if ("othersData".equals(dataType)) {
                List<OrderProductGiveawayEntity.OtherDataItemEntity> otherDetails = new ArrayList<>();
                for (int i = 0; i < giftsDetails.length(); i++) {
                    JSONObject object = giftsDetails.optJSONObject(i);
                    OrderProductGiveawayEntity.OtherDataItemEntity dataItemEntity =
                            new OrderProductGiveawayEntity.OtherDataItemEntity();
                    dataItemEntity.setGiftType(object.optInt("giftType"));
                    dataItemEntity.setGiftTypeName(object.optString("giftTypeName"));
                    // giftProductNames holds JSON text that JsonUtil parses into a list of
                    // strings; a parse failure is printed and leaves the names unset, but the item
                    // is still added.
                    try {
                        if (object.optString("giftProductNames") != null) {
                            List<String> giftProductNames = JsonUtil.fromJsonList(
                                    object.optString("giftProductNames"), String.class);
                            dataItemEntity.setGiftProductNames(giftProductNames);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    otherDetails.add(dataItemEntity);
                }
                itemEntity.setOtherGiftsDetails(otherDetails);
            } else {
                List<OrderProductGiveawayEntity.GiveAwayInfoEntity> detailList = new ArrayList<>();
                for (int i = 0; i < giftsDetails.length(); i++) {
                    JSONObject object = giftsDetails.optJSONObject(i);
                    OrderProductGiveawayEntity.GiveAwayInfoEntity detailItem = new OrderProductGiveawayEntity.GiveAwayInfoEntity();
                    // In this branch giftProductStatus is stored in the productNum field of
                    // GiveAwayInfoEntity, next to the gift name.
                    detailItem.setProductName(object.optString("giftProductName"));
                    detailItem.setProductNum(object.optString("giftProductStatus"));
                    detailList.add(detailItem);
                }
                itemEntity.setGiftsDetails(detailList);
            }
        }
        return itemEntity;
    }

    /**
     * 解析老师数据
     */
    private List<CourseMallTeacherEntity> parseTeacherEntices(JSONArray teacherList) {
        // Returns null for a null array; otherwise builds one teacher per element from its icon
        // and name.
        if (teacherList == null) {
            return null;
        }
        List<CourseMallTeacherEntity> teacherEntities = new ArrayList<CourseMallTeacherEntity>();
        for (int i = 0; i < teacherList.length(); i++) {
            JSONObject object = teacherList.optJSONObject(i);
            CourseMallTeacherEntity courseMallTeacherEntity = new CourseMallTeacherEntity(
                    object.optString("teacherIcon"),
                    object.optString("teacherName"));
            // 老师类型
            try {
                // teacherType is read as a string and parsed with Integer.parseInt, so "2" gives
                // 2. A missing key, read as "", or text such as "2.0" throws
                // NumberFormatException; the exception is printed and the teacher is kept with its
                // type unset.
                courseMallTeacherEntity.setType(Integer.parseInt(object.optString("teacherType")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            teacherEntities.add(courseMallTeacherEntity);
        }
        return teacherEntities;
    }

    /**
     * 退课信息Parser
     */
    public ReturnCourseOldEntity returnCourseInfoParser(ResponseEntity responseEntity) {
        // Any exception here is reported through MobAgent and logged, and the method then returns
        // null instead of a partly built entity.
        try {
            ReturnCourseOldEntity returnCourseEntity = new ReturnCourseOldEntity();
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            // Each element of courseInfo adds one ReturnCourse to the entity's course list.
            JSONArray courseArr = jsonObject.optJSONArray("courseInfo");
            if (courseArr != null) {
                for (int i = 0; i < courseArr.length(); i++) {
                    JSONObject jo = courseArr.optJSONObject(i);
                    JSONObject chapterInfo = jo.optJSONObject("chapter_info");
                    // ReturnCourse is an inner class of ReturnCourseOldEntity, so it is created
                    // through the outer instance.
                    ReturnCourseOldEntity.ReturnCourse ret = returnCourseEntity.new ReturnCourse();
                    if (chapterInfo != null) {
                        ret.setLeftChapter(chapterInfo.optString("returnPayCnt"));
                        ret.setReturnMoney(chapterInfo.optString("returnPrice"));
                        try {
                            // gongbenfei is read inside its own try, so a failure there is logged
                            // under the "dropcourse" tag without ending the rest of the parse.
                            ret.setMaterialPrice(chapterInfo.optInt("gongbenfei"));
                        } catch (Exception e) {
                            Loger.i("dropcourse", "gongbenfei:" + e.toString());
                        }
                        // The notice and the entity-level return money are overwritten for each
                        // course that has chapter_info, so with several courses the last such
                        // course wins. For returnPayCnt 3 and returnPrice 150 the notice reads
                        // 剩余场次3,退还金额150元.
                        returnCourseEntity.setRefundExplainNotice(String.format("剩余场次%s,退还金额%s元", chapterInfo.optString("returnPayCnt"), chapterInfo.optString("returnPrice")));
                        returnCourseEntity.setReturnMoney(chapterInfo.optString("returnPrice"));
                    }
                    JSONObject courseInfo = jo.optJSONObject("course_info");
                    if (courseInfo != null) {
                        // course_info supplies the display fields; its id becomes the student
                        // course id.
                        ret.setName(courseInfo.optString("course_name"));
                        ret.setTime(courseInfo.optString("schooltime_name"));
                        ret.setTeacher(courseInfo.optString("teacher_name"));
                        ret.setPrice(courseInfo.optString("real_price"));
                        ret.setStuCouId(courseInfo.optString("id"));
                        // Takes the first id of the comma-separated subject_ids, so "2,5" gives 2.
                        // A missing or non-numeric value makes parseInt throw, and the outer catch
                        // then returns null for the whole response.
                        ret.setSubjectId(Integer.parseInt(courseInfo.optString("subject_ids").split(",")[0]));
                        String termIdStr = courseInfo.optString("term_ids");
                        if (!TextUtils.isEmpty(termIdStr)) {
                            String[] termIds = termIdStr.split(",");
                            // One to three term ids keep the first, so "1,2" gives 1. Exactly four
                            // ids, as in "1,2,3,4", give term id 5, and five or more leave the
                            // term id unset. The first id must be numeric, or parseInt throws and
                            // the whole parse returns null.
                            if (termIds.length > 0 && termIds.length < 4) {
                                ret.setTermId(Integer.parseInt(termIds[0]));
                            } else if (termIds.length == 4) {
                                ret.setTermId(5);
                            }
                        }
                    }
                    // These top-level fields are rewritten on every pass with the same values, so
                    // they are set only when courseInfo has at least one element.
                    // isShowRefExpNotice defaults to 1, so a missing key shows the notice.
                    returnCourseEntity.setShowRefExpNotice(jsonObject.optInt("isShowRefExpNotice", 1) == 1);
                    returnCourseEntity.setWarning(jsonObject.optString("warning"));
                    String tips = jsonObject.optString("tips");
                    // A non-empty tips string is put under the 退课说明 heading; otherwise a fixed
                    // explanation text under the same heading is used.
                    if (!TextUtils.isEmpty(tips)) {
                        returnCourseEntity.setAnotation("退课说明：\n" + tips);
                    } else {
                        returnCourseEntity.setAnotation("退课说明：\n退款后，退款金额将退回至“我的余额”中，请通过App或Web进行查阅。");
                    }
                    // canRefund and isReturnOthers default to 0, so both flags are false unless
                    // the key is present and equals 1.
                    ret.setRefundable(jo.optInt("canRefund", 0) == 1);
                    ret.setReturnOthers(jo.optInt("isReturnOthers", 0) == 1);
                    // Courses are appended to the entity's own list through getLstCourse, in
                    // response order.
                    returnCourseEntity.getLstCourse().add(ret);
                }
            }
            JSONArray argeementArr = jsonObject.optJSONArray("agreement");
            // Agreement lines are joined with newlines and no trailing newline, so ["a","b"]
            // becomes "a\nb"; a missing array gives an empty agreement string.
            StringBuilder stringBuilder = new StringBuilder();
            if (argeementArr != null) {
                for (int i = 0; i < argeementArr.length(); i++) {
                    if (i != 0) {
                        stringBuilder.append("\n");
                    }
                    // get(i) returns each element as it is, and the builder appends its string
                    // form whatever its JSON type.
                    stringBuilder.append(argeementArr.get(i));
                }
            }
            returnCourseEntity.setAgreement(stringBuilder.toString());
            // Each reason's id and name are kept as strings, in response order.
            JSONArray reasonArr = jsonObject.optJSONArray("returnReason");
            if (reasonArr != null) {
                for (int i = 0; i < reasonArr.length(); i++) {
                    // getJSONObject throws JSONException for an element that is not an object,
                    // which ends the whole parse with null through the outer catch.
                    JSONObject reason = reasonArr.getJSONObject(i);
                    ReturnCourseOldEntity.RefundReason ref = returnCourseEntity.new RefundReason();
                    ref.setReasonId(reason.optString("id"));
                    ref.setReasonName(reason.optString("name"));
                    returnCourseEntity.getLstRefundReason().add(ref);
                }
            }

            JSONArray limitReasonArr = jsonObject.optJSONArray("returnFailDesc");
            if (limitReasonArr != null && limitReasonArr.length() > 0) {
                // Only the first returnFailDesc entry is used as the limit reason; any further
                // entries are ignored.
                JSONObject limitReasonObj = limitReasonArr.getJSONObject(0);
                returnCourseEntity.setLimitReason(limitReasonObj.optString("desc"));
            }
            return returnCourseEntity;
        } catch (Exception e) {
            // TAG is not declared in this class; it is inherited from the parent parser.
            MobAgent.httpResponseParserError(TAG, "returnCourseInfoParser", e.getMessage());
            Loger.e(TAG, "returnCourseInfoParser:e=" + e.getMessage());
        }
        return null;
    }

    /**
     * 拼团分享海报信息
     */
    public GrouponSharePosterEntity detailSharePosterParser(boolean isMiniGroupon, JSONObject jsonObject) {
        // The mini group-buy flag picks which keys are read. With it, the poster comes from
        // uploadUrl, together with the mini page image and share title; without it, only posterUrl
        // is read and the other fields stay unset.
        GrouponSharePosterEntity posterEntity = new GrouponSharePosterEntity();
        posterEntity.setOpenGroupon(isMiniGroupon);
        if (isMiniGroupon) {
            posterEntity.setPosterImageUrl(jsonObject.optString("uploadUrl"));
            posterEntity.setMiniPageImageUrl(jsonObject.optString("wxShareImg"));
            posterEntity.setWxShareTitle(jsonObject.optString("wxShareTitle"));
        } else {
            posterEntity.setPosterImageUrl(jsonObject.optString("posterUrl"));
        }
        return posterEntity;
    }

    /**
     * 解析商品包裹数据
     */
    private List<PackageItemEntity.GoodsInfo> getGoodsInfoList(JSONObject packObject) {
        // Returns null when goods_infos is missing or empty, and also when a JSONException stops
        // the loop, so callers never get a partial goods list.
        JSONArray goodsArr = packObject.optJSONArray("goods_infos");
        if (goodsArr != null && goodsArr.length() > 0) {
            List<PackageItemEntity.GoodsInfo> goodsInfoList = new ArrayList<>();
            try {
                for (int i = 0; i < goodsArr.length(); i++) {
                    // The GoodsInfo is created and added even when the element is not an object,
                    // so such an element yields an empty entry and the list length matches the
                    // JSON array.
                    PackageItemEntity.GoodsInfo goodsInfo = new PackageItemEntity.GoodsInfo();
                    JSONObject goodsObj = goodsArr.optJSONObject(i);
                    if (goodsObj != null) {
                        goodsInfo.setProductId(goodsObj.optString("product_id"));
                        goodsInfo.setProductName(goodsObj.optString("product_name"));
                        goodsInfo.setSourceType(goodsObj.optInt("source_type"));
                        goodsInfo.setSourceName(goodsObj.optString("source_name"));
                        goodsInfo.setShowType(goodsObj.optInt("show_type"));
                        // is_reissue defaults to false when missing, and total_num becomes the
                        // goods count.
                        goodsInfo.setReissue(goodsObj.optBoolean("is_reissue", false));
                        goodsInfo.setImgUrl(goodsObj.optString("img_url"));
                        goodsInfo.setGoodsCount(goodsObj.optInt("total_num"));

                        JSONArray itemsArr = goodsObj.optJSONArray("items");
                        if (itemsArr != null && itemsArr.length() > 0) {
                            List<PackageItemEntity.TextBook> textBooks = new ArrayList<>();
                            for (int j = 0; j < itemsArr.length(); j++) {
                                PackageItemEntity.TextBook textBook = new PackageItemEntity.TextBook();
                                // getJSONObject throws on an item that is not an object, which
                                // drops the whole goods list through the catch below.
                                JSONObject itemObj = itemsArr.getJSONObject(j);
                                textBook.setOrderNum(itemObj.optString("order_num"));
                                textBook.setGoodsName(itemObj.optString("goods_name"));
                                textBook.setProductName(itemObj.optString("product_name"));
                                textBook.setProductId(itemObj.optString("product_id"));
                                textBook.setSourceCode(itemObj.optString("source_code"));
                                // 教材来源类型沿用所属商品的 source_type
                                textBook.setSourceType(goodsObj.optInt("source_type"));
                                textBooks.add(textBook);
                            }
                            goodsInfo.setTextBookList(textBooks);
                        }

                        JSONArray subjectArr = goodsObj.optJSONArray("subject_names");
                        if (subjectArr != null && subjectArr.length() > 0) {
                            List<String> subjectList = new ArrayList<>();
                            for (int j = 0; j < subjectArr.length(); j++) {
                                // Each subject must be an object with a name; the names are
                                // flattened into a plain string list in array order.
                                JSONObject itemObj = subjectArr.getJSONObject(j);
                                String subject = itemObj.optString("name");
                                subjectList.add(subject);
                            }
                            goodsInfo.setSubjectList(subjectList);
                        }
                    }
                    goodsInfoList.add(goodsInfo);
                }
                return goodsInfoList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private PackageItemEntity.ExpressPromise getPromiseInfo(JSONObject packObject) {
        // Never returns null: with no promise object it returns an empty ExpressPromise, so
        // callers can read it without a null check.
        PackageItemEntity.ExpressPromise promiseInfo = new PackageItemEntity.ExpressPromise();
        JSONObject promiseObj = packObject.optJSONObject("promise");
        if (promiseObj == null) {
            return promiseInfo;
        }

        // Status and the two node values are ints; completion time and the company fields are
        // strings.
        promiseInfo.setStatus(promiseObj.optInt("status"));
        promiseInfo.setCompleteTime(promiseObj.optString("complete_time"));
        promiseInfo.setExpressCompany(promiseObj.optString("express_company"));
        promiseInfo.setExpressCompanyName(promiseObj.optString("express_company_name"));
        promiseInfo.setLastNode(promiseObj.optInt("last_node"));
        promiseInfo.setSubLevelNode(promiseObj.optInt("sub_level_node"));

        // promise_info holds the action, date and message shown for the promise.
        JSONObject promiseObject = promiseObj.optJSONObject("promise_info");
        if (promiseObject != null) {
            PackageItemEntity.PromiseInfo promiseInfoObj = new PackageItemEntity.PromiseInfo();
            promiseInfoObj.setAction(promiseObject.optString("action"));
            promiseInfoObj.setDate(promiseObject.optString("date"));
            promiseInfoObj.setMsg(promiseObject.optString("msg"));

            // tracks_list is read from the outer promise object, not from promise_info, yet it is
            // parsed only when promise_info exists, and the tracks are stored on the PromiseInfo.
            JSONArray tracksListArr = promiseObj.optJSONArray("tracks_list");
            if (tracksListArr != null && tracksListArr.length() > 0) {
                List<PackageItemEntity.TrackInfo> trackInfoList = new ArrayList<>();
                for (int i = 0; i < tracksListArr.length(); i++) {
                    JSONObject tracksListObj = tracksListArr.optJSONObject(i);
                    PackageItemEntity.TrackInfo trackInfo = new PackageItemEntity.TrackInfo();
                    trackInfo.setExpressStatus(tracksListObj.optInt("express_status"));
                    trackInfo.setOperateInfo(tracksListObj.optString("operate_info"));
                    trackInfo.setOperateTime(tracksListObj.optString("operate_time"));
                    trackInfoList.add(trackInfo);
                }
                promiseInfoObj.setTrackInfoList(trackInfoList);
            }

            promiseInfo.setPromiseInfo(promiseInfoObj);
        }

        return promiseInfo;
    }

    private List<ExpressLogisticDetailEntity.TraceItemEntity> getTraceItemEntityList(JSONArray trackArr) {
        // Returns null for a missing or empty array; otherwise one trace entry per element, in
        // array order.
        if (trackArr != null && trackArr.length() > 0) {
            List<ExpressLogisticDetailEntity.TraceItemEntity> traceItemEntityList = new ArrayList<>();
            for (int i = 0; i < trackArr.length(); i++) {
                ExpressLogisticDetailEntity.TraceItemEntity traceItem = new ExpressLogisticDetailEntity.TraceItemEntity();
                JSONObject trackObj = trackArr.optJSONObject(i);
                traceItem.setExpressStatus(trackObj.optInt("express_status"));
                traceItem.setOperateInfo(trackObj.optString("operate_info"));
                traceItem.setOperateTime(trackObj.optString("operate_time"));
                traceItemEntityList.add(traceItem);
            }
            return traceItemEntityList;
        }
        return null;
    }

    private List<String> getExpressNumberList(JSONArray jsonArray) {
        // Each element is taken through optString, so numeric tracking numbers become their text.
        // A missing or empty array returns null, as does any exception during the copy.
        if (jsonArray != null && jsonArray.length() > 0) {
            List<String> list = new ArrayList<>();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.optString(i));
                }
            } catch (Exception e) {
                return null;
            }
            return list;
        }
        return null;
    }

    /**
     * 收货地址
     */
    public com.evrirex.parentsmeeting.modules.xesmall.entity.AddressAdjustEntity
    parserAddressAdjustEntity(JSONObject jsonObject) {
        // Always returns an entity, and a null object gives one with no fields set. The location
        // parts are decrypted in the same way as the order's address history.
        AddressAdjustEntity add = new AddressAdjustEntity();
        if (jsonObject != null) {
            add.setName(jsonObject.optString("name"));
            add.setPhone(jsonObject.optString("phone"));
            add.setProvince(AesUtils.aesPKCS7PaddingDecrypt(jsonObject.optString("province"), "YOUR_AES_KEY"));
            add.setCity(AesUtils.aesPKCS7PaddingDecrypt(jsonObject.optString("city"), "YOUR_AES_KEY"));
            add.setRegion(AesUtils.aesPKCS7PaddingDecrypt(jsonObject.optString("region"), "YOUR_AES_KEY"));
            add.setAddress(AesUtils.aesPKCS7PaddingDecrypt(jsonObject.optString("address"), "YOUR_AES_KEY"));
            add.setModify_time(jsonObject.optString("modify_time"));
        }
        return add;
    }

    /**
     * 单个快递物流详情
     */
    public ExpressLogisticDetailEntity parseExpressLogisticDetailEntity(ResponseEntity responseEntity) {
        // Returns null when the response or its JSON object is null; otherwise returns an entity
        // whose optional parts (numbers, tracks, address, promise) may each be null.
        if (responseEntity != null) {
            JSONObject responseObj = (JSONObject) responseEntity.getJsonObject();
            if (responseObj != null) {
                ExpressLogisticDetailEntity expressLogisticDetailEntity = new ExpressLogisticDetailEntity();
                expressLogisticDetailEntity.setStatus(responseObj.optInt("status"));
                expressLogisticDetailEntity.setDeliveryStatus(responseObj.optInt("delivery_status"));
                expressLogisticDetailEntity.setPromiseMsg(responseObj.optString("promise_msg"));
                expressLogisticDetailEntity.setCustomUrl(responseObj.optString("custom_url"));
                // express_company is read as an int here, while getPromiseInfo reads the same key
                // as a string.
                expressLogisticDetailEntity.setExpressCompany(responseObj.optInt("express_company"));
                expressLogisticDetailEntity.setExpressCompanyName(responseObj.optString("express_company_name"));
                expressLogisticDetailEntity.setCompleteTime(responseObj.optString("complete_time"));
                expressLogisticDetailEntity.setOutStockTime(responseObj.optString("out_stock_time"));
                // 快递单号数组
                expressLogisticDetailEntity.setExpressNumList(getExpressNumberList(responseObj.optJSONArray("express_num")));
                // 物流详情列表
                JSONArray tracks_list = responseObj.optJSONArray("tracks_list");
                // tracks_list goes through getTraceItemEntityList, so an empty array gives null
                // rather than an empty list.
                expressLogisticDetailEntity.setTraceItemEntityList(getTraceItemEntityList(tracks_list));

                // 详细地址
                JSONObject detailAddress = responseObj.optJSONObject("detail_address");
                // The detail address holds separate names and ids for province, city and county;
                // these values are stored as received, without the decryption used for the order's
                // address fields.
                if (detailAddress != null) {
                    ExpressLogisticDetailEntity.DetailAddress address = new ExpressLogisticDetailEntity.DetailAddress();
                    address.setProvinceName(detailAddress.optString("province_name"));
                    address.setCityName(detailAddress.optString("city_name"));
                    address.setCountyName(detailAddress.optString("county_name"));
                    address.setProvinceId(detailAddress.optInt("province_id"));
                    address.setCityId(detailAddress.optInt("city_id"));
                    address.setCountyId(detailAddress.optInt("county_id"));
                    address.setDetailAddress(detailAddress.optString("recipient_adds"));
                    address.setRecipientName(detailAddress.optString("recipient_name"));
                    address.setRecipientPhoneNumber(detailAddress.optString("recipient_phone"));
                    expressLogisticDetailEntity.setDetailAddress(address);
                }

                // 承诺信息
                JSONObject promiseInfo = responseObj.optJSONObject("promise_info");
                if (promiseInfo != null){
                    ExpressLogisticDetailEntity.PromiseInfo promiseInfoEntity = new ExpressLogisticDetailEntity.PromiseInfo();
                    promiseInfoEntity.setAction(promiseInfo.optString("action"));
                    promiseInfoEntity.setDate(promiseInfo.optString("date"));
                    promiseInfoEntity.setMsg(promiseInfo.optString("msg"));
                    expressLogisticDetailEntity.setPromiseInfo(promiseInfoEntity);
                }

                return expressLogisticDetailEntity;
            }

        }
        return null;
    }

    public ExpressPackageCountEntity parseExpressPackageCountInfo(ResponseEntity responseEntity) {
        // Returns an entity only when list has at least one element. A null response, a missing or
        // empty list, or an element that is not an object (getJSONObject throws JSONException) all
        // give null.
        if (responseEntity != null) {
            ExpressPackageCountEntity expressPackageCountEntity = new ExpressPackageCountEntity();
            JSONObject responseObj = (JSONObject) responseEntity.getJsonObject();
            if (responseObj != null) {
                JSONArray resultArr = responseObj.optJSONArray("list");
                if (resultArr != null && resultArr.length() > 0) {
                    try {
                        int arrCount = resultArr.length();
                        List<ExpressPackageCountEntity.PackageEntity> packageEntityList = new ArrayList<>();
                        for (int i = 0; i < arrCount; i++) {
                            JSONObject jsonObject = resultArr.getJSONObject(i);
                            ExpressPackageCountEntity.PackageEntity packageEntity = new ExpressPackageCountEntity.PackageEntity();
                            packageEntity.setPackageCount(jsonObject.optInt("count"));
                            packageEntity.setPackageName(jsonObject.optString("name"));
                            packageEntityList.add(packageEntity);
                        }
                        expressPackageCountEntity.setPackageEntityList(packageEntityList);
                        return expressPackageCountEntity;
                    } catch (JSONException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 包裹信息
     */
    public ExpressPackageEntity parseExpressPackgeInfo(ResponseEntity responseEntity) {
        // totalCount is set even when list is empty, so an empty package response still returns an
        // entity. A null response or JSON object returns null, and any exception while reading the
        // list is printed and also returns null.
        ExpressPackageEntity expressPackageEntity = new ExpressPackageEntity();
        if (responseEntity != null) {
            JSONObject responseObj = (JSONObject) responseEntity.getJsonObject();
            if (responseObj != null) {
                try {
                    expressPackageEntity.setTotalCount(responseObj.optInt("totalCount"));
                    JSONArray resultArr = responseObj.optJSONArray("list");
                    if (resultArr != null && resultArr.length() > 0) {
                        List<PackageItemEntity> packageItemEntityList = new ArrayList<>();
                        for (int i = 0; i < resultArr.length(); i++) {
                            JSONObject jsonObject = resultArr.optJSONObject(i);
                            if (jsonObject != null) {
                                PackageItemEntity packageItemEntity = new PackageItemEntity();
                                // Province, city and recipient address of each package are stored
                                // as plain text, without the decryption applied to the order
                                // receiver.
                                packageItemEntity.setStuId(jsonObject.optString("stu_id"));
                                packageItemEntity.setOrderNum(jsonObject.optString("order_num"));
                                packageItemEntity.setProvinceName(jsonObject.optString("province_name"));
                                packageItemEntity.setCityName(jsonObject.optString("city_name"));
                                packageItemEntity.setDeliveryStatus(jsonObject.optInt("delivery_status"));
                                packageItemEntity.setPromiseMsg(jsonObject.optString("promise_msg"));
                                packageItemEntity.setDeliveryStatusName(jsonObject.optString("delivery_name"));
                                packageItemEntity.setRecipientAdds(jsonObject.optString("recipient_adds"));
                                // Goods come from getGoodsInfoList, which returns null when there
                                // are no goods; the promise comes from getPromiseInfo, which
                                // always yields an entity.
                                packageItemEntity.setGoodsInfoList(getGoodsInfoList(jsonObject));
                                // 物流承诺
                                packageItemEntity.setExpressPromise(getPromiseInfo(jsonObject));
                                // buttons is a single object; its jump key becomes the button's
                                // link URL.
                                JSONObject buttons = jsonObject.optJSONObject("buttons");
                                if (buttons != null) {
                                    PackageItemEntity.ClickButton clickButton = new PackageItemEntity.ClickButton();
                                    clickButton.setType(buttons.optString("type"));
                                    clickButton.setName(buttons.optString("name"));
                                    clickButton.setLinkUrl(buttons.optString("jump"));
                                    packageItemEntity.setClickButton(clickButton);
                                }
                                packageItemEntityList.add(packageItemEntity);
                            }
                        }
                        expressPackageEntity.setPackageItemEntityList(packageItemEntityList);
                    }
                    return expressPackageEntity;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 订单包裹物流信息
     */
    public LogisticsTypeEntity orderPackagesParser(ResponseEntity responseEntity) {
        // Always returns a LogisticsTypeEntity, even for a null response; the sent and unsent
        // lists stay null when their arrays are missing or empty.
        LogisticsTypeEntity logisticsTypeEntity = new LogisticsTypeEntity();
        if (responseEntity != null) {
            try {
                JSONObject responseObj = (JSONObject) responseEntity.getJsonObject();
                if (responseObj != null) {
                    JSONObject jsonObject = responseObj.optJSONObject("list");
                    if (jsonObject != null) {
                        // sendList fills the sent list and unSendList the unsent list; an
                        // exception while parsing either is printed and leaves the entity with
                        // whatever lists were already set.
                        logisticsTypeEntity.setSentList(parserLogisticsArr(jsonObject.optJSONArray("sendList")));
                        logisticsTypeEntity.setUnSendList(parserLogisticsArr(jsonObject.optJSONArray("unSendList")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return logisticsTypeEntity;
    }

    private List<LogisticsPackageEntity> parserLogisticsArr(JSONArray array){
        // Returns null for a missing or empty array; elements that are not objects are skipped, so
        // the list holds one package per object element, in order.
        if (array != null && array.length()>0){
            List<LogisticsPackageEntity> list = new ArrayList<>();
            for (int j = 0; j < array.length(); j++) {
                JSONObject jsonObject = array.optJSONObject(j);
                if (jsonObject != null) {
                    LogisticsPackageEntity packageEntity = new LogisticsPackageEntity();
                    // promiseInfo is optional per package; its content and time keys become the
                    // info text and date.
                    JSONObject promiseObj = jsonObject.optJSONObject("promiseInfo");
                    if(promiseObj != null){
                        LogisticsPackageEntity.PromiseInfoEntity promiseInfoEntity =
                                new LogisticsPackageEntity.PromiseInfoEntity();
                        promiseInfoEntity.setPromise(promiseObj.optString("promise"));
                        promiseInfoEntity.setInfo(promiseObj.optString("content"));
                        promiseInfoEntity.setDate(promiseObj.optString("time"));
                        packageEntity.setPromiseInfoEntity(promiseInfoEntity);
                    }

                    packageEntity.setSendStatus(jsonObject.optInt("sendStatus"));

                    // sendJson is also used by the logisticsInfo block below, which takes its
                    // logisticsName.
                    JSONObject sendJson = jsonObject.optJSONObject("sendAddress");
                    if (sendJson != null) {
                        LogisticsPackageEntity.SendAddressEntity sendAddressEntity =
                                new LogisticsPackageEntity.SendAddressEntity();
                        sendAddressEntity.setName(sendJson.optString("name"));
                        sendAddressEntity.setPhone(sendJson.optString("phone"));
                        // The four location parts are decrypted with the same AesUtils call and
                        // key string as the order's address fields; name, phone and the logistics
                        // fields are stored as received.
                        sendAddressEntity.setProvince(AesUtils.aesPKCS7PaddingDecrypt(sendJson.optString("province"), "YOUR_AES_KEY"));
                        sendAddressEntity.setCity(AesUtils.aesPKCS7PaddingDecrypt(sendJson.optString("city"), "YOUR_AES_KEY"));
                        sendAddressEntity.setRegion(AesUtils.aesPKCS7PaddingDecrypt(sendJson.optString("region"), "YOUR_AES_KEY"));
                        sendAddressEntity.setAddress(AesUtils.aesPKCS7PaddingDecrypt(sendJson.optString("address"), "YOUR_AES_KEY"));
                        sendAddressEntity.setLogisticsName(sendJson.optString("logisticsName"));
                        sendAddressEntity.setLogisticsNo(sendJson.optString("logisticsNo"));
                        packageEntity.setSendAddress(sendAddressEntity);
                    }

                    //商品信息
                    JSONArray productInfosArr = jsonObject.optJSONArray("productInfos");
                    if (productInfosArr != null && productInfosArr.length() > 0) {
                        ArrayList<LogisticsPackageEntity.ProductInfoEntity> productInfoEntities = new ArrayList<>();
                        for (int n = 0; n < productInfosArr.length(); n++) {
                            // parsePackageProduct returns null for an element that is not an
                            // object, and such an element is dropped here.
                            LogisticsPackageEntity.ProductInfoEntity productInfoEntity =
                                    parsePackageProduct(productInfosArr.optJSONObject(n));
                            if (productInfoEntity != null) {
                                productInfoEntities.add(productInfoEntity);
                            }
                        }
                        packageEntity.setProductInfo(productInfoEntities);
                    }

                    //物流单号信息
                    JSONObject logisticsInfoObj = jsonObject.optJSONObject("logisticsInfo");
                    if (logisticsInfoObj != null) {
                        LogisticsPackageEntity.LogisticsInfoEntity logisticsInfoEntity =
                                new LogisticsPackageEntity.LogisticsInfoEntity();
                        logisticsInfoEntity.setLogisticsNo(logisticsInfoObj.optString("logisticsNo"));
                        logisticsInfoEntity.setLogisticsId(logisticsInfoObj.optString("logisticsId"));
                        packageEntity.setLogisticsInfo(logisticsInfoEntity);
                    }
                    // The package is added to the list before its trace, express and checked
                    // fields are set; the setters below still act on the same object already in
                    // the list.
                    list.add(packageEntity);
                    // expressInfo entries keep only time and content; elements that are not
                    // objects are skipped.
                    JSONArray expressInfoArr = jsonObject.optJSONArray("expressInfo");
                    if (expressInfoArr != null && expressInfoArr.length() > 0) {
                        List<LogisticsExpressEntity.TraceEntity> traceEntityList = new ArrayList<>();
                        for (int k = 0; k < expressInfoArr.length(); k++) {
                            JSONObject expressJson = expressInfoArr.optJSONObject(k);
                            if (expressJson != null) {
                                LogisticsExpressEntity.TraceEntity traceEntity = new LogisticsExpressEntity.TraceEntity();
                                traceEntity.setTime(expressJson.optString("time"));
                                traceEntity.setContent(expressJson.optString("content"));
                                traceEntityList.add(traceEntity);
                            }
                        }
                        packageEntity.setTraceEntities(traceEntityList);
                    }

                    // logisticsInfo is read a second time to build a LogisticsExpressEntity, whose
                    // logistics name comes from sendAddress; without a sendAddress the name is an
                    // empty string.
                    JSONObject logisticsExpressObj = jsonObject.optJSONObject("logisticsInfo");
                    if (logisticsExpressObj != null) {
                        LogisticsExpressEntity logisticsExpressEntity = new LogisticsExpressEntity();
                        logisticsExpressEntity.setLogisticsName(sendJson != null ? sendJson.optString("logisticsName") : "");
                        logisticsExpressEntity.setLogisticsNo(logisticsExpressObj.optString("logisticsNo"));
                        packageEntity.setLogisticsExpressEntity(logisticsExpressEntity);
                    }
                    // isChecked is true only for 1.
                    packageEntity.setChecked(jsonObject.optInt("isChecked") == 1);
                }
            }
            return list;
        }
        return null;
    }

    private LogisticsPackageEntity.ProductInfoEntity parsePackageProduct(JSONObject productObject) {
        // Returns null for a null object. Otherwise any exception while reading the fields is
        // printed, and the entity is returned with whatever was set before it.
        if (productObject == null) {
            return null;
        }
        LogisticsPackageEntity.ProductInfoEntity productInfoEntity = new LogisticsPackageEntity.ProductInfoEntity();
        try {
            productInfoEntity.setProductName(productObject.optString("productName"));
            productInfoEntity.setIdentityName(productObject.optString("identityName"));
            productInfoEntity.setGoodsCount(productObject.optString("goodsCount"));
            // Each sendData entry becomes one SendDataEntity, with productNum read as an int and
            // productIndex as text.
            JSONArray sendDataArr = productObject.optJSONArray("sendData");
            if (sendDataArr != null && sendDataArr.length() > 0) {
                List<LogisticsPackageEntity.SendDataEntity> sendDataEntities = new ArrayList<>();
                for (int i = 0; i < sendDataArr.length(); i++) {
                    JSONObject object = sendDataArr.optJSONObject(i);
                    LogisticsPackageEntity.SendDataEntity sendDataEntity = new LogisticsPackageEntity.SendDataEntity();
                    sendDataEntity.setProductName(object.optString("productName"));
                    sendDataEntity.setProductNum(object.optInt("productNum"));
                    sendDataEntity.setProductIndex(object.optString("productIndex"));
                    sendDataEntities.add(sendDataEntity);
                }
                productInfoEntity.setSendData(sendDataEntities);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productInfoEntity;
    }

    public RefundCheckEntity checkRefundParser(JSONObject object) {
        // Returns null for a null object. Once the entity exists, an exception is reported through
        // MobAgent and the partly filled entity is returned.
        if (object == null) {
            return null;
        }
        RefundCheckEntity refundCheckEntity = null;
        try {
            refundCheckEntity = new RefundCheckEntity();
            refundCheckEntity.setStatus(object.optInt("status"));
            refundCheckEntity.setMsg(object.optString("msg"));
            refundCheckEntity.setType(object.optInt("type"));
            // operateInfo here is an array of entries; each entry's statusDesc becomes its name
            // and its status becomes its type.
            JSONArray operateInfos = object.optJSONArray("operateInfo");
            if (operateInfos != null && operateInfos.length() > 0) {
                List<RefundCheckEntity.OperateInfo> infoList = new ArrayList<>();
                for (int i = 0; i < operateInfos.length(); i++) {
                    JSONObject operate = operateInfos.optJSONObject(i);
                    if (operate != null) {
                        RefundCheckEntity.OperateInfo operateInfo = new RefundCheckEntity.OperateInfo();
                        operateInfo.setOpName(operate.optString("statusDesc"));
                        operateInfo.setOpType(operate.optInt("status"));
                        infoList.add(operateInfo);
                    }
                }
                refundCheckEntity.setOperateInfo(infoList);
            }
            JSONArray productInfos = object.optJSONArray("productInfos");
            if (productInfos != null && productInfos.length() > 0) {
                List<String> list = new ArrayList<>();
                // Non-empty product names go both into a list and into one newline-joined string:
                // names "A", "" and "B" give the list [A, B] and the text "A\nB". If every name is
                // empty, both are still set, as an empty string and an empty list.
                StringBuilder producInfo = new StringBuilder();
                for (int j = 0; j < productInfos.length(); j++) {
                    JSONObject productInfoObj = productInfos.optJSONObject(j);
                    String productName = productInfoObj.optString("productName");
                    if (!TextUtils.isEmpty(productName)) {
                        list.add(productName);
                        if (producInfo.length() > 0) {
                            producInfo.append("\n");
                        }
                        producInfo.append(productName);
                    }
                }
                refundCheckEntity.setProductInfo(producInfo.toString());
                refundCheckEntity.setProductInfoList(list);
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "checkRefundParser", e.getMessage());
        }
        return refundCheckEntity;
    }

    public String cancelRefundParser(JSONObject object) {
        // A null object gives an empty message. Otherwise the result is the msg text, or an empty
        // string when msg is missing.
        if (object == null) {
            return "";
        }
        String msg = "";
        try {
            msg = object.optString("msg");
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "cancelRefundParser", e.getMessage());
        }
        return msg;
    }

}
