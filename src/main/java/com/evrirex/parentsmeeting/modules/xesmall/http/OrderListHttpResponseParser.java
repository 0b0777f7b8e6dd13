/*
 * Turns an order-list response into an OrderTypeEntity that holds the orders, their products,
 * delivery parcels, actions and presale data, plus an optional year filter and header images.
 * orderListParser walks the list array and builds one OrderEntity per item. It hands each product
 * object to orderProductParser, which in turn uses parseTeacherEntices for the teacher arrays.
 * Missing fields mostly fall back to the optString/optInt defaults ("", 0), and integer flags
 * count as true only when they equal 1. An exception inside the main try block is printed and ends
 * parsing, and whatever was built up to that point is returned.
 */
package com.evrirex.parentsmeeting.modules.xesmall.http;

import android.text.TextUtils;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ExpandCoupon;
import com.evrirex.parentsmeeting.modules.xesmall.entity.LogisticsEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductGiveawayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderTypeEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.SwitchYearEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListHttpResponseParser extends HttpResponseParser {
    public OrderListHttpResponseParser() {
    }

    /**
     * Returns an entity labelled 全部 even when the list is absent or empty. The cast and the list
     * lookup come before the try, so a response body that is not a JSONObject throws to the caller
     * instead.
     */
    public OrderTypeEntity orderListParser(ResponseEntity responseEntity) {
        OrderTypeEntity orderTypeEntity = new OrderTypeEntity("全部");
        JSONObject object = (JSONObject) responseEntity.getJsonObject();
        JSONArray jsonArray = object.optJSONArray("list");

        try {
            // orderListFilter is optional. optString returns "" when it is absent, and the filter
            // is then left unset.
            String orderListFilter = object.optString("orderListFilter");
            if (!TextUtils.isEmpty(orderListFilter)) {
                List filterList = JsonUtil.jsonToList(orderListFilter, SwitchYearEntity.class);
                orderTypeEntity.setOrderListFilter(filterList);
            }

            // The filter is handled before this check, so it is still set when there are no
            // orders. total is set only when at least one item exists.
            if (jsonArray == null || jsonArray.length() == 0) {
                return orderTypeEntity;
            }

            orderTypeEntity.setTotal(object.optInt("total"));

            for(int k = 0; k < jsonArray.length(); ++k) {
                JSONObject item = jsonArray.getJSONObject(k);
                OrderEntity orderEntity = new OrderEntity();

                // The order is added to the list before its fields are filled. If any later lookup
                // for this item throws, the half-filled order stays in the returned list.
                orderTypeEntity.getOrderEntitys().add(orderEntity);
                JSONObject orderInfo = item.optJSONObject("orderInfo");
                orderEntity.setOrderNum(orderInfo.optString("orderNum"));
                orderEntity.setCreateTime(orderInfo.optString("createTime"));
                orderEntity.setOrderStatus(orderInfo.optInt("status"));
                orderEntity.setOrderType(orderInfo.optInt("orderType"));
                orderEntity.setOrderPrice(orderInfo.optString("realPrice"));
                orderEntity.setOrderHint(orderInfo.optString("orderHint"));
                orderEntity.setStatusDes(orderInfo.optString("statusDesc"));
                orderEntity.setNeedAddress(orderInfo.optBoolean("needAddress"));
                // promotionBtnColor is set only when the key exists; otherwise the entity keeps
                // its own default rather than an empty string.
                if (orderInfo.has("promotionBtnColor")) {
                    orderEntity.setPromotionBtnColor(orderInfo.getString("promotionBtnColor"));
                }

                // Integer flags become booleans by equality with 1. A value of 1 gives true, while
                // 0, 2 or a missing key (optInt gives 0) give false.
                int canModifyAddr = item.optInt("canModifyAddr");
                orderEntity.setCanModifyAddr(canModifyAddr == 1);
                int seeExpress = item.optInt("seeExpress");
                orderEntity.setSeeExpress(seeExpress == 1);
                orderEntity.setSendId(item.optString("sendId"));
                JSONObject expressInfo = item.optJSONObject("expressInfo");
                // expressInfo is optional. Without it, hasExpress, expressNum and the logistics
                // list stay at the entity's defaults.
                if (expressInfo != null) {
                    int hasExpress = expressInfo.optInt("hasExpress");
                    orderEntity.setHasExpress(hasExpress == 1);
                    orderEntity.setExpressNum(expressInfo.optString("express_num"));
                    JSONArray expressIds = expressInfo.optJSONArray("expressIds");
                    if (expressIds != null) {
                        // Each element of expressIds becomes one LogisticsEntity, with packageName
                        // stored as its name. Entries are appended to the list the order already
                        // holds.
                        for(int i = 0; i < expressIds.length(); ++i) {
                            LogisticsEntity logisticsEntity = new LogisticsEntity();
                            logisticsEntity.setLogisticsNo(expressIds.optJSONObject(i).optString("logisticsNo"));
                            logisticsEntity.setLogisticsCompany(expressIds.optJSONObject(i).optString("logisticsCompany"));
                            logisticsEntity.setSourceCode(expressIds.optJSONObject(i).optString("sourceCode"));
                            logisticsEntity.setName(expressIds.optJSONObject(i).optString("packageName"));
                            orderEntity.getLstLogistics().add(logisticsEntity);
                        }
                    }
                }

                JSONObject operateInfo = item.optJSONObject("operateInfo");
                // The order's operation fields are filled from operateStatus, operateText and
                // operateParam only when operateInfo is present.
                if (operateInfo != null) {
                    orderEntity.setOperationType(operateInfo.optInt("operateStatus"));
                    orderEntity.setOperationText(operateInfo.optString("operateText"));
                    orderEntity.setOperationParams(operateInfo.optString("operateParam"));
                }

                JSONArray productInfos = item.optJSONArray("productInfos");
                // Non-object entries in productInfos are skipped. If none remain, setProductInfos
                // is not called, so an order whose productInfos is [1, 2] keeps its default
                // product list.
                if (productInfos != null && productInfos.length() > 0) {
                    List productList = new ArrayList();

                    int productIndex;
                    for(productIndex = 0; productIndex < productInfos.length(); ++productIndex) {
                        JSONObject productObject = productInfos.optJSONObject(productIndex);
                        if (productObject != null) {
                            productList.add(this.orderProductParser(productObject));
                        }
                    }

                    if (XesEmptyUtils.size(productList) > 0) {
                        orderEntity.setProductInfos(productList);
                    }
                }

                JSONObject presaleObject = item.optJSONObject("presaleOrderInfo");
                if (presaleObject != null) {
                    OrderEntity.PresaleOrderInfo presaleOrderInfo = new OrderEntity.PresaleOrderInfo();
                    presaleOrderInfo.setStage(presaleObject.optInt("stage"));
                    presaleOrderInfo.setEarnestPrice(presaleObject.optString("earnestPrice"));
                    presaleOrderInfo.setTailPrice(presaleObject.optString("tailPrice"));
                    presaleOrderInfo.setTailStartTime(presaleObject.optString("tailStartTime"));
                    presaleOrderInfo.setTailEndTime(presaleObject.optString("tailEndTime"));
                    presaleOrderInfo.setTailTimeStatus(presaleObject.optInt("tailTimeStatus"));
                    presaleOrderInfo.setTailTimeHint(presaleObject.optString("tailTimeHint"));
                    orderEntity.setPresaleOrderInfo(presaleOrderInfo);
                    // The order-level earnest and tail prices fall back to "0" when missing. The
                    // PresaleOrderInfo copies above use optString's "" default instead. For
                    // example, an object without earnestPrice yields "" in presaleOrderInfo and
                    // "0" on the order.
                    orderEntity.setEarnestPrice(presaleObject.optString("earnestPrice", "0"));
                    orderEntity.setTailPayStartTime(presaleObject.optString("tailStartTime"));
                    orderEntity.setTailPayEndTime(presaleObject.optString("tailEndTime"));
                    orderEntity.setTailPrice(presaleObject.optString("tailPrice", "0"));
                }
            }

            // Header images are read after the loop, so they are set only when the list is
            // non-empty and every item parsed without an exception. A value that is present but
            // not an object makes headerImg null, and the resulting exception is caught below.
            if (object.has("promotionHeaderImg")) {
                JSONObject headerImg = object.optJSONObject("promotionHeaderImg");
                orderTypeEntity.setHeader3X(headerImg.optString("3x"));
                orderTypeEntity.setHeaderX3X(headerImg.optString("x3x"));
            }
        } catch (Exception e) {
            // The exception is only printed. The caller still gets the entity with whatever fields
            // were set before the failure.
            e.printStackTrace();
        }

        return orderTypeEntity;
    }

    /**
     * Builds one product. The caller in this class passes only non-null objects, and a null
     * argument returns null rather than throwing.
     */
    private OrderProductEntity orderProductParser(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            OrderProductEntity orderProductEntity = new OrderProductEntity();
            orderProductEntity.setProductType(jsonObject.optInt("productType"));
            orderProductEntity.setStuProductId(jsonObject.optString("stuProductId"));
            orderProductEntity.setProductId(jsonObject.optInt("productId"));
            orderProductEntity.setProductTag(jsonObject.optString("productTag"));
            orderProductEntity.setSubjectName(jsonObject.optString("subjectName"));
            orderProductEntity.setTermName(jsonObject.optString("termName"));
            orderProductEntity.setProductName(jsonObject.optString("productName"));
            orderProductEntity.setShowName(jsonObject.optString("showName"));
            orderProductEntity.setTotalSections(jsonObject.optString("totalSections"));
            orderProductEntity.setOrigPrice(jsonObject.optString("origPrice"));
            orderProductEntity.setDiscPrice(jsonObject.optString("discPrice"));
            orderProductEntity.setCurrPrice(jsonObject.optString("currPrice"));
            orderProductEntity.setWelfareDesc(jsonObject.optString("welfareDesc"));
            orderProductEntity.setProductStatus(jsonObject.optInt("productStatus"));
            // canReturn and canChange follow the same rule as the order flags: only the value 1
            // counts as true.
            int canReturn = jsonObject.optInt("canReturn");
            orderProductEntity.setCanReturn(canReturn == 1);
            int canChange = jsonObject.optInt("canChange");
            orderProductEntity.setCanChange(canChange == 1);
            orderProductEntity.setReSub(jsonObject.optInt("reSub"));
            orderProductEntity.setProductHref(jsonObject.optString("productHref"));
            // teacherInfos and foreignInfos go through the same parser. Each list is null when its
            // key is absent and empty when its array is empty.
            orderProductEntity.setTeacherInfos(this.parseTeacherEntices(jsonObject.optJSONArray("teacherInfos")));
            orderProductEntity.setForeignTeacher(this.parseTeacherEntices(jsonObject.optJSONArray("foreignInfos")));
            JSONArray giveawayArray = jsonObject.optJSONArray("giveawayInfos");
            // Giveaways keep productNum as a string, unlike the product's own productNum, which is
            // read below as an int. Non-object entries are skipped, and the list is set only when
            // at least one giveaway was parsed.
            if (giveawayArray != null && giveawayArray.length() > 0) {
                ArrayList giveawayList = new ArrayList();

                for(int i = 0; i < giveawayArray.length(); ++i) {
                    JSONObject giveawayObject = giveawayArray.optJSONObject(i);
                    if (giveawayObject != null) {
                        OrderProductGiveawayEntity.GiveAwayInfoEntity giveAwayInfoEntity = new OrderProductGiveawayEntity.GiveAwayInfoEntity();
                        giveAwayInfoEntity.setProductName(giveawayObject.optString("productName"));
                        giveAwayInfoEntity.setProductNum(giveawayObject.optString("productNum"));
                        giveawayList.add(giveAwayInfoEntity);
                    }
                }

                if (XesEmptyUtils.size(giveawayList) > 0) {
                    orderProductEntity.setGiveAwayInfos(giveawayList);
                }
            }

            orderProductEntity.setProductNum(jsonObject.optInt("productNum"));
            JSONObject couponInfo = jsonObject.optJSONObject("couponInfo");
            // The coupon's snake_case keys, such as receive_stime and receive_etime, are copied
            // into ExpandCoupon's camelCase public fields. Without couponInfo, no ExpandCoupon is
            // set.
            if (couponInfo != null) {
                ExpandCoupon expandCoupon = new ExpandCoupon();
                expandCoupon.receiveStime = couponInfo.optString("receive_stime");
                expandCoupon.receiveEtime = couponInfo.optString("receive_etime");
                expandCoupon.threshold = couponInfo.optString("threshold");
                expandCoupon.discount = couponInfo.optString("discount");
                expandCoupon.validTimeDesc = couponInfo.optString("validTimeDesc");
                orderProductEntity.setExpandCoupon(expandCoupon);
            }

            return orderProductEntity;
        }
    }

    /**
     * Returns null, not an empty list, for a missing array, so callers see both null and empty
     * results. Each element becomes one teacher built from its icon and name strings.
     */
    private List<CourseMallTeacherEntity> parseTeacherEntices(JSONArray teacherArr) {
        if (teacherArr == null) {
            return null;
        } else {
            ArrayList list = new ArrayList();

            for(int i = 0; i < teacherArr.length(); ++i) {
                JSONObject jsonObject = teacherArr.optJSONObject(i);
                CourseMallTeacherEntity teacherEntity = new CourseMallTeacherEntity(jsonObject.optString("teacherIcon"), jsonObject.optString("teacherName"));

                // teacherType arrives as text and is parsed as an integer, so "2" sets type 2. The
                // "" from a missing key throws NumberFormatException, which is printed and leaves
                // the type at its default. The teacher is added either way.
                try {
                    teacherEntity.setType(Integer.parseInt(jsonObject.optString("teacherType")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                list.add(teacherEntity);
            }

            return list;
        }
    }
}
