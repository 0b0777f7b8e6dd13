/*
 * Turns a section JSON holding an "itemList" array into a CourseIntroductionEntity with one typed
 * entity for each item it recognises, kept in array order. The two-argument parse reads the
 * section-level "public" map once. It then passes each item to parseItemEntity, which picks an
 * entity class from itemMsg.constructType. For each kept item, parseItemJumpUrl and parseBuryInfo
 * add the jump URL and the tracking ids and maps, and both the caller's public params and the
 * section map are attached. Items that are not objects, lack "itemMsg", or whose constructType
 * yields no entity are dropped without leaving a gap.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser;

import android.text.TextUtils;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateDataParser;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseIntroductionEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.ActivityEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CouponInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseDescriptionEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.DeclarationEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.DiscountPriceEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.GroupCopyEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.GroupingEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.OperateLocationEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.PriceIntroductionEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.RepurchaseCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.ServiceEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description :课程说明
 * <p>
 * PackageName : com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser
 *
 */

public class CourseInstructionDataParser implements TemplateDataParser<CourseIntroductionEntity> {

    /**
     * Delegates with null outer params, so every item built through this overload has its
     * out-public params set to null.
     */
    @Override
    public CourseIntroductionEntity parse(JSONObject jsonObject) {
        return parse(jsonObject, null);
    }

    @Override
    public CourseIntroductionEntity parse(JSONObject jsonObject, Map publicParams) {

        // A null section, or a missing or empty "itemList", returns null rather than an empty
        // entity, so callers must handle a null result.
        if (jsonObject == null) {
            return null;
        }
        JSONArray itemListArray = jsonObject.optJSONArray("itemList");
        if (itemListArray == null || itemListArray.length() == 0) {
            return null;
        }
        CourseIntroductionEntity organizationEntity = new CourseIntroductionEntity();
        // Defaults to an empty map because optString gives "" for a missing key, which skips the
        // Gson conversion below.
        Map mapPublic = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(jsonObject.optString("public"))) {
            mapPublic = GSONUtil.GsonToMapsObj(jsonObject.optString("public"));
        }
        // Holds only items that produced an entity, so positions here can differ from indexes in
        // itemListArray.
        List<IntroductionItemBaseEntity> stringList = new ArrayList<>();
        int length = itemListArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject itemObject = itemListArray.optJSONObject(i);
            if (itemObject != null) {
                IntroductionItemBaseEntity introductionItemBaseEntity = parseItemEntity(itemObject);
                if (introductionItemBaseEntity != null) {
                    //解析跳转的url
                    parseItemJumpUrl(itemObject, introductionItemBaseEntity);
                    //解析每个item的公共参数
                    parseBuryInfo(itemObject, introductionItemBaseEntity);
                    // Two layers of tracking params are attached: the caller's map and the
                    // section's "public" map. The same mapPublic instance is set on every item of
                    // this section.
                    introductionItemBaseEntity.setOutPublicBuryParams(publicParams);
                    introductionItemBaseEntity.setSectionPublicBuryParams(mapPublic);
                    stringList.add(introductionItemBaseEntity);
                }
            }
        }
        organizationEntity.setItemList(stringList);
        return organizationEntity;
    }

    /**
     * Copies clickId and showId as strings, which are "" when absent. Each of "public", "click"
     * and "show" is converted to a map only when its string form is non-empty. Each conversion has
     * its own try, so one failed parse leaves only that map unset and the other two are still
     * read.
     */
    private void parseBuryInfo(JSONObject dataArray, IntroductionItemBaseEntity introductionItemBaseEntity) {
        introductionItemBaseEntity.setClickId(dataArray.optString("clickId"));
        introductionItemBaseEntity.setShowId(dataArray.optString("showId"));
        if (!TextUtils.isEmpty(dataArray.optString("public"))) {
            try {
            introductionItemBaseEntity.setConstructPublicParams(GSONUtil.GsonToMapsObj(dataArray.optString("public")));
            } catch (Exception e) {

            }
        }
        if (!TextUtils.isEmpty(dataArray.optString("click"))) {
            try {
            introductionItemBaseEntity.setClickBuryParams(GSONUtil.GsonToMapsObj(dataArray.optString("click")));
            } catch (Exception e) {

            }
        }
        if (!TextUtils.isEmpty(dataArray.optString("show"))) {
            try {
                introductionItemBaseEntity.setShowBuryParams(GSONUtil.GsonToMapsObj(dataArray.optString("show")));
            } catch (Exception e) {

            }
        }
    }

    /**
     * 解析item 模块的跳转
     *
     * @param dataArray
     * @param introductionItemBaseEntity item 模块数据entity
     */
    private void parseItemJumpUrl(JSONObject dataArray, IntroductionItemBaseEntity introductionItemBaseEntity) {
        // The URL is set only when "jumpMsg" is an object and its "jumpUrl" is non-empty;
        // otherwise the entity keeps whatever jump URL it already had.
        JSONObject sectionJumpObject = dataArray.optJSONObject("jumpMsg");
        //有点击事件
        if (sectionJumpObject != null && !TextUtils.isEmpty(sectionJumpObject.optString("jumpUrl"))) {
            introductionItemBaseEntity.setItemJumpUrl(sectionJumpObject.optString("jumpUrl"));
        }
    }

    /**
     * Maps itemMsg.constructType to an entity class; most cases deserialize one named sub-object
     * with Gson. Every branch that builds an entity stamps constructType onto it so later code can
     * tell item kinds apart. The method returns null when "itemMsg" is missing, when the type is
     * not listed, or when case 6 or 7 finds no sub-object.
     */
    private IntroductionItemBaseEntity parseItemEntity(JSONObject dataArray) {
        IntroductionItemBaseEntity introductionItemBaseEntity = null;
        JSONObject itemMsgObject = dataArray.optJSONObject("itemMsg");
        if (itemMsgObject == null) {
            return null;
        }
        // optInt gives 0 for a missing or non-numeric value, and 0 falls to default. For example,
        // {"constructType":"abc"} returns null and the item is dropped.
        int constructType = itemMsgObject.optInt("constructType");
        switch (constructType) {
            case 1:
                //课程说明
                JSONObject baseInfoObj = itemMsgObject.optJSONObject("baseInfo");
                CourseDescriptionEntity descriptionEntity = GSONUtil.GsonToBean(baseInfoObj.toString(), CourseDescriptionEntity.class);
                descriptionEntity.setConstructType(constructType);
                introductionItemBaseEntity = descriptionEntity;
                break;
            case 2:
                //价格信息
                JSONObject priceIntroductionObject = itemMsgObject.optJSONObject("priceModule");
                // Built field by field instead of through Gson; the int fields groupPrice,
                // originPrice and resale become 0 when absent, and the string fields become "".
                PriceIntroductionEntity priceIntroductionEntity = new PriceIntroductionEntity();
                priceIntroductionEntity.setNumDesc(priceIntroductionObject.optString("numDesc"));
                priceIntroductionEntity.setGroupPrice(priceIntroductionObject.optInt("groupPrice"));
                priceIntroductionEntity.setOriginPrice(priceIntroductionObject.optInt("originPrice"));
                priceIntroductionEntity.setOriginalText(priceIntroductionObject.optString("originalText"));
                priceIntroductionEntity.setResale(priceIntroductionObject.optInt("resale"));
                priceIntroductionEntity.setReminderTime(priceIntroductionObject.optString("reminderTime"));
                priceIntroductionEntity.setResaleText(priceIntroductionObject.optString("resaleText"));
                priceIntroductionEntity.setConstructType(constructType);
                introductionItemBaseEntity = priceIntroductionEntity;
                break;
            case 3:
                //优惠信息
                JSONObject discountPriceDescObject = itemMsgObject.optJSONObject("discountPriceDesc");
                DiscountPriceEntity discountPriceEntity = GSONUtil.GsonToBean(discountPriceDescObject.toString(), DiscountPriceEntity.class);
                discountPriceEntity.setConstructType(constructType);
                introductionItemBaseEntity = discountPriceEntity;
                break;
            case 4:
                //拼团信息
                JSONObject groupingModuleObject = itemMsgObject.optJSONObject("groupingModule");
                GroupingEntity groupingEntity = GSONUtil.GsonToBean(groupingModuleObject.toString(), GroupingEntity.class);
                groupingEntity.setConstructType(constructType);
                introductionItemBaseEntity = groupingEntity;
                break;
            case 5:
                //优惠券信息
                JSONObject couponModuleObject = itemMsgObject.optJSONObject("couponModule");
                CouponInfoEntity couponInfoEntity = GSONUtil.GsonToBean(couponModuleObject.toString(), CouponInfoEntity.class);
                couponInfoEntity.setConstructType(constructType);
                // The coupon entity keeps its own clickId, showId and show/click maps taken from
                // couponModule. These are separate from the item-level tracking values that
                // parseBuryInfo sets later from the item object.
                couponInfoEntity.setClickCouponItemId(couponModuleObject.optString("clickId"));
                couponInfoEntity.setShowPagerId(couponModuleObject.optString("showId"));
                if (!TextUtils.isEmpty(couponModuleObject.optString("show"))) {
                    couponInfoEntity.setShowPagerParams(GSONUtil.GsonToMapsObj(couponModuleObject.optString("show")));
                }
                if (!TextUtils.isEmpty(couponModuleObject.optString("click"))) {
                    couponInfoEntity.setClickCouponItemParams(GSONUtil.GsonToMapsObj(couponModuleObject.optString("click")));
                }
                introductionItemBaseEntity = couponInfoEntity;
                break;
            case 6:
                JSONObject repurchaseObject = itemMsgObject.optJSONObject("repurchase");
                // When "repurchase" is absent, the result stays null, so parse drops this item
                // instead of adding an empty one.
                if (repurchaseObject != null) {
                    RepurchaseCourseEntity repurchaseCourseEntity = GSONUtil.GsonToBean(repurchaseObject.toString(), RepurchaseCourseEntity.class);
                    repurchaseCourseEntity.setConstructType(constructType);
                    introductionItemBaseEntity = repurchaseCourseEntity;
                }
                break;
            case 7:
                JSONObject groupCopyObject = itemMsgObject.optJSONObject("groupCopy");
                // Same as case 6: a missing "groupCopy" yields null and the item is skipped.
                if (groupCopyObject != null) {
                    GroupCopyEntity groupCopyEntity = GSONUtil.GsonToBean(groupCopyObject.toString(), GroupCopyEntity.class);
                    groupCopyEntity.setConstructType(constructType);
                    introductionItemBaseEntity = groupCopyEntity;
                }
                break;
            case 8:
                ActivityEntity activityEntity = GSONUtil.GsonToBean(itemMsgObject.optJSONObject("activities")
                        .toString(), ActivityEntity.class);
                activityEntity.setConstructType(constructType);
                introductionItemBaseEntity = activityEntity;
                break;
            case 9:
                ServiceEntity serviceEntity = GSONUtil.GsonToBean(itemMsgObject.optJSONObject("services")
                        .toString(), ServiceEntity.class);
                serviceEntity.setConstructType(constructType);
                introductionItemBaseEntity = serviceEntity;
                break;
            case 10:
                DeclarationEntity declarationEntity = GSONUtil.GsonToBean(itemMsgObject.optJSONObject("declaration")
                        .toString(), DeclarationEntity.class);
                declarationEntity.setConstructType(constructType);
                introductionItemBaseEntity = declarationEntity;
                break;
            case 11:
                OperateLocationEntity operateLocationEntity = GSONUtil.GsonToBean(itemMsgObject.optJSONObject("operateLocation")
                        .toString(), OperateLocationEntity.class);
                operateLocationEntity.setConstructType(constructType);
                introductionItemBaseEntity = operateLocationEntity;
                break;
            // Unlisted types, including 0 from a missing constructType, return null.
            default:
                break;
        }
        return introductionItemBaseEntity;
    }
}
