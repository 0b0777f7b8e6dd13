/*
 * Sends exposure tracking events for the sections of the "mine" page model. The task holds one
 * MineV2Entity and, when run, hands each item of its data list to the static mineShowBury. That
 * method switches on the item's key and reports either through XrsBury or, for adverts, through
 * AdvertUmsManager. Event ids that live in string resources are resolved by getBuryString through
 * the ContextManager context, so that context must be set before any item is reported. Items with
 * an unmatched key, null data or an empty list report nothing.
 */
package com.evrirex.parentsmeeting.modules.personals.mine;

import android.text.TextUtils;
import android.util.Log;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.parentsmeeting.module.advertmanager.business.AdvertUmsManager;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.BannerEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.CardEntity;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineMeClassEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineNavInfoEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2Entity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的页面曝光埋点
 */

public class MineShowBuryTask extends Task {

    /**
     * Model whose items are reported; it may be null, and then run sends nothing.
     */
    private MineV2Entity mineV2Entity;

    public MineShowBuryTask(MineV2Entity mineV2Entity) {
        this.mineV2Entity = mineV2Entity;
    }

    @Override
    public void run() {
        if (mineV2Entity == null) {
            return;
        }
        List<MineV2ItemEntity> data = mineV2Entity.getData();
        if (data == null || data.size() == 0) {
            return;
        }

        // Items are reported in list order, one at a time; null items are skipped inside
        // mineShowBury.
        for (MineV2ItemEntity entity : data) {
            mineShowBury(entity);
}
    }

    /**
     * Static so a single item can be reported without a task. A return inside a case ends the
     * whole call, which only affects that item because each item is handled by its own call.
     */
    public static void mineShowBury(MineV2ItemEntity itemEntity) {

        if (itemEntity == null) {
            return;
        }

        MineV2ItemEntity.ItemDataEntity dataEntity = itemEntity.getData();

        if (dataEntity == null) {
            return;
        }

        List<MineToolEntity> entranceList = null;

        List<MineNavInfoEntity> list = null;

        // The key must not be null, because a switch on a null String throws NullPointerException.
        switch (itemEntity.getKey()) {
            case "high":
            case "other":
                entranceList = dataEntity.getEntrance();
                if (entranceList == null || entranceList.size() == 0) {
                    return;
                }

                for (MineToolEntity entity : entranceList) {
                    if (entity == null) {
                        continue;
                    }

                    String showBury=entity.getShowBury();
                    if(!TextUtils.isEmpty(showBury)){
                        // Ids that start with "show" go through showBury4id with an empty
                        // parameter map, and all other ids go through plain showBury; for example
                        // "show_x" takes the first branch.
                        if (showBury.startsWith("show")){
                            XrsBury.showBury4id(showBury, new HashMap<String, Object>());
                        }else {
                            XrsBury.showBury(showBury);
                        }

                    }
                }


                break;

            // Each nav entry that has a show dictionary produces one event, whose id comes from
            // getShowId rather than from the dictionary's buryid.
            case "tools":
                list = dataEntity.getList();
                if (list == null || list.size() == 0) {
                    return;
                }
                for (MineNavInfoEntity entity : list) {
                    if (entity == null) {
                        continue;
                    }

                    MineNavInfoEntity.BuryDicEntity showDicEntity = entity.getShowDic();
                    if (showDicEntity == null) {
                        continue;
                    }
                    // A new map for each entry keeps the parameters of one event out of the next;
                    // HashMap also accepts null values if a dictionary field is missing.
                    Map<String, String> showBuryMap = new HashMap<>();

                    showBuryMap.put("buryid",showDicEntity.getBuryid());
                    showBuryMap.put("name",showDicEntity.getName());
                    showBuryMap.put("id",showDicEntity.getId());
                    showBuryMap.put("grade_id",showDicEntity.getGrade_id());

                    XrsBury.showBury4id(entity.getShowId(),showBuryMap);
                }
                /**
                 * show_05_01_033 成长中心曝光
                 * show_05_01_034 我的课程曝光
                 * show_05_01_036 邀请入口曝光
                 */


                break;

            case "invite":
                // Any type other than 1 is treated as an advert, even if it is not 2.
                if (dataEntity.getType() == 1) {//1.邀请有礼 2.广告位
                    MineToolEntity entity = dataEntity.getInvite();
                    // The invite event passes the bury type converted to a string, together with
                    // the bury_type value, as extra arguments.
                    if (entity != null) {
                        // 邀请入口曝光埋点
                        XrsBury.showBury(getBuryString(R.string.show_05_01_036),entity.getBuryType()+"",entity.getBury_type());
                    }
                }else {

                    AdvertEntity entity = dataEntity.getAdvert();

                    if (entity != null) {
                        AdvertUmsManager.umsAgent(ContextManager.getContext(), "exposure", entity.getAdvertUmsEntity());

                    }
                }
                break;
            // In this section the class, coin and grown events are independent; any of them can be
            // sent without the others.
            case "classes":
                List<MineMeClassEntity> classEntityList = dataEntity.getClasses();

                if (classEntityList != null && classEntityList.size() > 0) {

                    // Only the first class is reported, with its event-notice status from
                    // getShowClsStat.
                    MineMeClassEntity entity = classEntityList.get(0);

                    if (entity != null) {
                        XrsBury.showBury(getBuryString(R.string.show_05_01_034), getShowClsStat(entity), entity.getClassId());
                    }
                }

                MineToolEntity coinEntity = dataEntity.getCoin();

                if (coinEntity != null) {
                    // 我的钱包曝光埋点
                    XrsBury.showBury(getBuryString(R.string.show_05_01_030));
                }

                MineToolEntity growEntity = dataEntity.getGrown();

                if (growEntity != null) {
                    // 成长中心曝光埋点
                    XrsBury.showBury(getBuryString(R.string.show_05_01_033));
                }

                break;

            // Uses the same exposure path as a non-invite "invite" item.
            case "advert":
                AdvertEntity entity = dataEntity.getAdvert();
                if (entity != null) {
                    AdvertUmsManager.umsAgent(ContextManager.getContext(), "exposure", entity.getAdvertUmsEntity());
                }
                break;


            case "card":

                CardEntity cardEntity = dataEntity.getCardEntity();

                if (cardEntity == null) {
                    return;
                }

                // Defaults to 0. A null or non-numeric user type string throws
                // NumberFormatException, which is logged and leaves the value at 0.
                int userTypeExt = 0;

                try {
                    userTypeExt= Integer.parseInt(UserBll.getInstance().getMyUserInfoEntity().getUserTypeExt());
                }catch (NumberFormatException e){
                    Log.e("KEY_CARD",e.toString());
                }

                // The banner's user type overrides the parsed one, and the first mini card's user
                // type is used only when there is no banner. For example, with no banner and mini
                // cards of user types 2 and 3, the value becomes 2.
                if (cardEntity.banner != null) {
                    userTypeExt=cardEntity.banner.userType;
                }else if (cardEntity.miniCard != null  && cardEntity.miniCard.list != null && cardEntity.miniCard.list.size() > 0) {
                    userTypeExt=cardEntity.miniCard.list.get(0).userType;
                }

                // The overall card event carries the login flag as 1 or 0, the resolved user type
                // and the selected grade.
                if (cardEntity != null) {
                    //show_01_16_10_01
                    Map<String, Object> params = new HashMap<>();
                    params.put("islog", AppBll.getInstance().isAlreadyLogin()? 1 : 0);

                    params.put("user_type_ext", userTypeExt);

                    params.put("grade_id", XesGradeUtils.getSelectGradeId());

                    XrsBury.showBury4id("show_01_16_10_01", params);
                }

                // The banner event adds the ad id. is_subscript is 1 only for a bubble type above
                // 1 (type 1 gives 0, type 2 gives 1), and task_status is 1 only when showType
                // equals 1.
                if (cardEntity != null && cardEntity.banner != null) {
                    //show_01_16_10_02
                    Map<String, Object> params = new HashMap<>();
                    params.put("islog", AppBll.getInstance().isAlreadyLogin() ? 1 : 0);

                    params.put("user_type_ext", cardEntity.banner.userType);

                    params.put("grade_id", XesGradeUtils.getSelectGradeId());

                    params.put("ad_id", cardEntity.banner.id);

                    params.put("is_subscript", cardEntity.banner.bubble != null && cardEntity.banner.bubble.type > 1 ? 1 : 0);

                    params.put("task_status", cardEntity.banner.showType == 1 ? 1 : 0);

                    XrsBury.showBury4id("show_01_16_10_02", params);
                }

                if (cardEntity != null && cardEntity.miniCard != null  && cardEntity.miniCard.list != null && cardEntity.miniCard.list.size() > 0) {
                    //show_01_16_10_03
                    for (BannerEntity cardItem : cardEntity.miniCard.list) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("islog", AppBll.getInstance().isAlreadyLogin() ? 1 : 0);

                        params.put("user_type_ext", cardItem.userType);

                        params.put("grade_id", XesGradeUtils.getSelectGradeId());

                        params.put("ad_id",cardItem.id);

                        params.put("is_subscript", cardItem.bubble != null && cardItem.bubble.type > 1 ? 1 : 0);

                        params.put("task_status", cardItem.showType == 1 ? 1 : 0);

                        XrsBury.showBury4id("show_01_16_10_03", params);
                    }

                }

                break;

            default:
                break;
        }
    }





    /**
     * Returns the event notice type as a string, so type 2 gives "2". It returns "0" when the
     * class or its notice is absent.
     */
    public static String getShowClsStat(MineMeClassEntity classEntity){
        if (classEntity != null) {
            MineMeClassEntity.EventNoticeEntity eventNoticeEntity = classEntity.getEventNotice();

            if (eventNoticeEntity != null) {
                return String.valueOf(eventNoticeEntity.getType());
            }
        }
        return "0";
    }


    /**
     * Turns a string resource id into the event id text through the application context, so
     * ContextManager must already hold a context.
     */
    public static String getBuryString(int resId){
        return ContextManager.getContext().getResources().getString(resId);
    }
}
