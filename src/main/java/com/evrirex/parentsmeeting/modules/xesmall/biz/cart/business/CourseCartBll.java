/*
 * Calls the cart endpoints to load the list, price and verify the checked courses, remove courses,
 * add courses and count them. Most requests identify courses by cart id, which cartIds joins into
 * one comma-separated field; the two add calls post product data instead. getCartList turns its
 * response into a CartListParserResult through parseCartList. parseCartList flattens promotion
 * groups, main courses, their child courses and expired courses into display rows, and addBlock
 * sets each row's position inside its block. Results go to the caller's callback; the HTTP helper
 * is the only state kept here.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.AddCartEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCheckEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartGroupEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartHeapEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartItemUIEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartListParserResult;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartVerifyResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.PromotionConfig;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CartResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewAddCartEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车：列表（按活动分组的课程和失效课程）、结算校验、去结算、删除课程和清空失效课程。
 * 课程以 cartId 提交，勾选的课程随列表和校验一起提交，服务端据此算价。
 */
public class CourseCartBll extends BaseBll {
    private final BaseHttpBusiness mHttpBusiness;

    public CourseCartBll(Context context) {
        super(context);
        mHttpBusiness = new BaseHttpBusiness(context);
    }

    /**
     * Returns "" for a null or empty list, and otherwise the ids joined by commas: cart ids 7, 8
     * and 9 give "7,8,9".
     */
    private static String cartIds(List<CartCourseEntity> courses) {
        StringBuilder ids = new StringBuilder();
        if (courses != null) {
            for (CartCourseEntity course : courses) {
                ids.append(ids.length() > 0 ? "," : "").append(course.getCartId());
            }
        }
        return ids.toString();
    }

    /**
     * extra: 结算页带回的参数，没有时为 null
     */
    public void getCartList(List<CartCourseEntity> checkedList, String extra, boolean isShowTip, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // Sent even when empty, unlike extra, which is left out when null.
        params.addBodyParam("checkedCartIds", cartIds(checkedList));
        if (extra != null) {
            params.addBodyParam("extra", extra);
        }
        // isShowTip is passed straight to HttpCallBack, while checkCart, goPay and
        // addCourseToCart's siblings here use fixed flags or none.
        mHttpBusiness.sendPost(XesMallConfig.URL_CART_LIST_2, params, new HttpCallBack(isShowTip) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Parsing happens inside the success callback, so the caller gets only the
                // CartListParserResult and never the raw JSON.
                callBack.onDataSucess(parseCartList((JSONObject) responseEntity.getJsonObject()));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(-1, msg);
            }
        });
    }

    /**
     * list: 活动分组（heapInfo 为活动，list 为课程组，组内第一门是主课，其余为子课）；expireList: 失效课程
     */
    CartListParserResult parseCartList(JSONObject data) {
        // Package-private, so it can be called without a network request. A null data gives an
        // empty result whose lists are empty, not null.
        CartListParserResult result = new CartListParserResult();
        if (data == null) {
            return result;
        }
        // Only the value 1 turns the calendar icon on; a missing key reads as 0.
        result.showCalendarIcon = data.optInt("showCalendarIcon") == 1;
        // promoteSalesConfig stays null when the key is absent or is not an object.
        if (data.optJSONObject("promoteSalesConfig") != null) {
            result.promoteSalesConfig = JsonUtil.jsonToObject(data.optJSONObject("promoteSalesConfig").toString(), PromotionConfig.class);
        }
        JSONArray heaps = data.optJSONArray("list");
        // Each heap becomes one display block. Example: a heap with heapInfo and groups [A, B] and
        // [C] yields the rows promotion, A, B, C, where A and C are main courses and B is A's
        // child.
        for (int i = 0; heaps != null && i < heaps.length(); i++) {
            CartHeapEntity heap = JsonUtil.jsonToObject(heaps.optJSONObject(i).toString(), CartHeapEntity.class);
            result.cartHeapEntityList.add(heap);
            List<CartItemUIEntity> rows = new ArrayList<>();
            List<CartCourseEntity> heapCourses = new ArrayList<>();
            if (heap.getHeapInfo() != null) {
                // The list is attached before it is filled and is the same object, so after the
                // loop the promotion's targetObject holds every main course of this heap (A and C
                // in the example) but no child courses.
                heap.getHeapInfo().setTargetObject(heapCourses);
                rows.add(new CartItemUIEntity(CartItemUIEntity.ITEM_TYPE_PROMOTION_1, CartItemUIEntity.LOCATION_MIDDLE, heap.getHeapInfo()));
            }
            // A heap without a list is treated as having no groups.
            for (CartGroupEntity group : heap.getList() == null ? new ArrayList<CartGroupEntity>() : heap.getList()) {
                List<CartCourseEntity> courses = group.getCourseList();
                // An empty group produces no rows and no main course.
                if (courses == null || courses.isEmpty()) {
                    continue;
                }
                CartCourseEntity main = courses.get(0);
                main.setItemType(CartItemUIEntity.ITEM_TYPE_MAIN_COURSE);
                // Every course after the first becomes a child. The sublist is copied, so later
                // changes to the children list do not touch the group's own list, and the other
                // way round.
                main.setChildrenCourseList(new ArrayList<>(courses.subList(1, courses.size())));
                result.mainCourseEntityList.add(main);
                heapCourses.add(main);
                rows.add(new CartItemUIEntity(CartItemUIEntity.ITEM_TYPE_MAIN_COURSE, CartItemUIEntity.LOCATION_MIDDLE, main));
                for (CartCourseEntity child : main.getChildrenCourseList()) {
                    child.setItemType(CartItemUIEntity.ITEM_TYPE_CHILD_COURSE);
                    // Each child keeps a reference to its main course and that course's cart id,
                    // so a child row can be traced back to its main course.
                    child.setParentCourse(main);
                    child.setParentCartId(main.getCartId());
                    rows.add(new CartItemUIEntity(CartItemUIEntity.ITEM_TYPE_CHILD_COURSE, CartItemUIEntity.LOCATION_MIDDLE, child));
                }
            }
            // A heap with neither heapInfo nor courses gives no rows, and addBlock adds nothing
            // for it.
            addBlock(result.cartItemUIEntityList, rows, false);
        }
        JSONArray expires = data.optJSONArray("expireList");
        // Expired courses form one last block below all heaps, headed by a title row, so this
        // block always has at least two rows.
        if (expires != null && expires.length() > 0) {
            List<CartItemUIEntity> rows = new ArrayList<>();
            rows.add(new CartItemUIEntity(CartItemUIEntity.ITEM_TYPE_EXPIRE_TITLE, CartItemUIEntity.LOCATION_MIDDLE, "清空失效课程"));
            for (int i = 0; i < expires.length(); i++) {
                CartCourseEntity course = JsonUtil.jsonToObject(expires.optJSONObject(i).toString(), CartCourseEntity.class);
                // Expired courses are all shown as main courses without children. They go to
                // expireCourseEntityList and not to mainCourseEntityList.
                course.setItemType(CartItemUIEntity.ITEM_TYPE_MAIN_COURSE);
                course.setExpire(true);
                result.expireCourseEntityList.add(course);
                rows.add(new CartItemUIEntity(CartItemUIEntity.ITEM_TYPE_MAIN_COURSE, CartItemUIEntity.LOCATION_MIDDLE, course));
            }
            // The true flag marks every row of this block as expired, including the title row.
            addBlock(result.cartItemUIEntityList, rows, true);
        }
        return result;
    }

    /** 一个模块的行：首行在上、末行在下，只有一行时单独成块 */
    private static void addBlock(List<CartItemUIEntity> into, List<CartItemUIEntity> rows, boolean expire) {
        // Rows arrive built with LOCATION_MIDDLE, and their position in the block overwrites that
        // here. Example: four rows get TOP, MIDDLE, MIDDLE, BOTTOM, and two rows get TOP and
        // BOTTOM. Every row except the first also gets a divider line.
        for (int i = 0; i < rows.size(); i++) {
            CartItemUIEntity row = rows.get(i);
            row.setExpire(expire);
            row.setItemLocation(rows.size() == 1 ? CartItemUIEntity.LOCATION_SINGLE
                    : i == 0 ? CartItemUIEntity.LOCATION_TOP
                    : i == rows.size() - 1 ? CartItemUIEntity.LOCATION_BOTTOM : CartItemUIEntity.LOCATION_MIDDLE);
            row.setShowDividerLine(i > 0);
            into.add(row);
        }
    }

    /**
     * 勾选课程的结算信息：合计、优惠、活动和课表冲突
     */
    public void checkCart(List<CartCourseEntity> checkedList, String extra, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // Only the checked cart ids are sent; an empty selection still sends cartIds as "". The
        // response is parsed into CartCheckEntity.
        params.addBodyParam("cartIds", cartIds(checkedList));
        mHttpBusiness.sendPost(XesMallConfig.URL_CART_CHECK, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                callBack.onDataSucess(JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), CartCheckEntity.class));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(-1, msg);
            }
        });
    }

    /**
     * 去结算前的校验，回调得到校验结果（status 为 0 时可以下单）
     */
    public void goPay(String productType, List<CartCourseEntity> checkedList, String extra, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // productType is sent as given, next to the same cart id field that checkCart uses.
        params.addBodyParam("productType", productType);
        params.addBodyParam("cartIds", cartIds(checkedList));
        mHttpBusiness.sendPost(XesMallConfig.URL_CART_GO_PAY, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The result is filled by CartVerifyResultEntity's own parseJsonObject rather than
                // by JsonUtil. It is passed back whatever its status, and the caller judges the
                // status.
                CartVerifyResultEntity entity = new CartVerifyResultEntity();
                entity.parseJsonObject((JSONObject) responseEntity.getJsonObject());
                callBack.onDataSucess(entity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(-1, msg);
            }
        });
    }

    /**
     * 删除课程，回调得到请求结果
     */
    public void removeCartCourses(List<CartCourseEntity> courses, DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("cartIds", cartIds(courses));
        // This callback is built from dataLoadEntity, the same way addCart and signCheck build
        // theirs.
        mHttpBusiness.sendPost(XesMallConfig.URL_CART_CLEAN, params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The whole ResponseEntity is passed back, not a parsed body.
                callBack.onDataSucess(responseEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // The base handling runs first, and then the caller is told. onPmFailure is not
                // overridden here, so transport failures stay with HttpCallBack's own method and
                // are not forwarded to callBack.
                super.onPmError(responseEntity);
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 清空失效课程
     */
    public void cleanExpireCourse(List<CartCourseEntity> expireCourses, DataLoadEntity dataLoadEntity, AbstractBusinessDataCallBack callBack) {
        // Expired courses are removed through the same request as normal deletions; only their
        // cart ids are sent.
        removeCartCourses(expireCourses, dataLoadEntity, callBack);
    }
    /**
     * 活动凑单页加购：勾选的课程随主课（没有时为 null）和活动一起加入购物车，回调得到加购结果
     */
    public void addCourseToCart(List<CartCourseEntity> courses, CartCourseEntity mainCourse, Integer promotionId, Integer promotionType,
                                DataLoadEntity dataLoadEntity, boolean isShowTip, String userBehavior, final AbstractBusinessDataCallBack callBack) {
        JSONArray productInfo = new JSONArray();
        // courses must not be null. Each course becomes one JSON object with string values.
        // Example: product 101 in class 5, under promotion 3 of type 2, with main course 100,
        // gives productId "101", classId "5", promotionId "3", promotionType "2" and
        // parentProductId "100".
        for (CartCourseEntity course : courses) {
            JSONObject product = new JSONObject();
            try {
                product.put("productId", String.valueOf(course.getProductId()));
                product.put("classId", String.valueOf(course.getClassId()));
                // Promotion fields are written only when promotionId is given. promotionType is
                // then written too, whatever its value.
                if (promotionId != null) {
                    product.put("promotionId", String.valueOf(promotionId));
                    product.put("promotionType", String.valueOf(promotionType));
                }
                if (mainCourse != null) {
                    product.put("parentProductId", String.valueOf(mainCourse.getProductId()));
                }
            } catch (org.json.JSONException e) {
                // A failed put is only logged, and the object is still added below with whatever
                // fields it already had.
                e.printStackTrace();
            }
            productInfo.put(product);
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("productInfo", productInfo.toString());
        // userBehavior is optional and is left out when null.
        if (userBehavior != null) {
            params.addBodyParam("userBehavior", userBehavior);
        }
        // Both the loading entity and the tip flag are passed to the callback here.
        mHttpBusiness.sendPost(XesMallConfig.URL_CART_ADD, params, new HttpCallBack(dataLoadEntity, isShowTip) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Parsed as AddCartEntity, which carries the new cart ids along with the
                // verification result.
                AddCartEntity entity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), AddCartEntity.class);
                callBack.onDataSucess(entity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(-1, msg);
            }
        });
    }
    /**
     * 续报中心加购：oneProductId 为主课（有联报课时为“主课-联报课”），随加购结果一起回调
     */
    public void addCart(final String oneProductId, List<RenewAddCartEntity.AddCartBodyEntity> addCartEntityList,
                        DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // The entity list is serialized as a whole, so its class decides the JSON the server gets.
        // addCourseToCart, by contrast, builds each object by hand.
        params.addBodyParam("productInfo", JsonUtil.toJson(addCartEntityList));
        mHttpBusiness.sendPost(XesMallConfig.URL_CART_ADD, params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                CartResultEntity.AddCartResultEntity entity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(),
                        CartResultEntity.AddCartResultEntity.class);
                // oneProductId is echoed back so the caller can tell which main course the result
                // belongs to. Only success is overridden in this callback.
                callBack.onDataSucess(entity, oneProductId);
            }
        });
    }

    /**
     * 报名前检查，回调得到 courseId、classId 和检查结果
     */
    public void signCheck(final String courseId, final String classId, DataLoadEntity dataLoadEntity,
                          final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("classId", classId);
        mHttpBusiness.sendPost(XesMallConfig.URL_XESMALL_GET_RENEWAL_FULL_GIFT_CHECHK, params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                CartResultEntity.SignCheckEntity entity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(),
                        CartResultEntity.SignCheckEntity.class);
                // The request's courseId and classId are echoed back with the result, so the
                // caller can match it to the course it checked.
                callBack.onDataSucess(courseId, classId, entity);
            }
        });
    }

    /**
     * 购物车里的课程数；isShowLoading 时请求期间显示加载
     */
    public void getCartCount(boolean isShowLoading, DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        // When isShowLoading is false, null is passed instead of dataLoadEntity. The request
        // carries no parameters.
        HttpCallBack httpCallBack = new HttpCallBack(isShowLoading ? dataLoadEntity : null, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                callBack.onDataSucess(JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(),
                        CartResultEntity.AddCartCountEntity.class));
            }
        };
        mHttpBusiness.sendPost(XesMallConfig.URL_SHOPPING_CART_COUNT, new HttpRequestParams(), httpCallBack);
    }
}
