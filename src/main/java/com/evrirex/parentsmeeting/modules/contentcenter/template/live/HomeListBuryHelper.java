/*
 * Static helpers that send click and exposure bury events for home-page cards, quick navigation
 * entries and rank lists. Most methods merge an entity's parameter maps into one HashMap and pass
 * it to pushClick or pushShow. Those two split a comma-separated id string and send one XrsBury
 * event per id, all with the same map. The grade and province ids are kept in static fields set
 * through their setters. The numbered click and show methods read them and send through BuryUtil
 * with string resources instead of maps.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.live;

import android.text.TextUtils;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.RankItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.TitleContainMoreEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.quicknavigation.QuickNavigationEntity;
import com.evrirex.common.util.BuryUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 此类已废弃
 */
@Deprecated
public class HomeListBuryHelper {
    private static final String TAG = "HomeListBuryHelper";

    /**
     * Shared by all callers; until setHomeGradeId or setHomeProvinceId runs, the numbered methods
     * pass null for these values.
     */
    private static String homeGradeId;
    private static String homeProvinceId;

    /**
     * Separator between several bury ids in one string, used by pushClick and pushShow.
     */
    public static final String SPLIT_STR = ",";

    public static void setHomeGradeId(String homeGradeId) {
        HomeListBuryHelper.homeGradeId = homeGradeId;
    }

    public static void setHomeProvinceId(String homeProvinceId) {
        HomeListBuryHelper.homeProvinceId = homeProvinceId;
    }

    public static void clickCardGroup(TitleContainMoreEntity group) {
        // Nothing is sent when the group has no public parameters, because the link, priority,
        // module type and page values all come from that map.
        if (group.getPublicParameter() == null || group.getPublicParameter().isEmpty()) {
            return;
        }
        Map publicMap = group.getPublicParameter();
        // 卡片组点击
        BuryUtil.click(R.string.click_08_08_003, group.getModuleId(), URLEncoder.encode((String) publicMap.get("link")), publicMap.get("priority"),
                publicMap.get("module_type"), publicMap.get("page"));
    }

    /**
     * 卡片点击埋点
     *
     * @param normalItemList
     */
    public static void clickCard(NormalItemList normalItemList) {
        // Maps are merged in the order title public, item public, click parameters, and each later
        // putAll replaces equal keys. If the title and the item both carry "page", the item's
        // value is sent.
        Map<String, Object> map = new HashMap<>();
        if (normalItemList.getTitleEntity() != null && normalItemList.getTitleEntity().getPublicParameter() != null) {
            map.putAll(normalItemList.getTitleEntity().getPublicParameter());
        }
        if (normalItemList.getPublicParameter() != null) {
            map.putAll(normalItemList.getPublicParameter());
        }
        if (normalItemList.getClickParameter() != null) {
            map.putAll(normalItemList.getClickParameter());
        }
        pushClick(normalItemList.getClickId(), map);
    }

    /**
     * 不需要埋参，或者埋参字段均在公共参数和点击参数里处理
     * 使用多个id用SPLIT_STR分割
     *
     * @param buryId
     * @param beanArray
     */
    public static void clickCard(String buryId, BuryParameterBean... beanArray) {
        Map<String, Object> map = new HashMap<>();
        // Null beans are skipped. Beans are merged in argument order, public before click
        // parameters within each bean, so when two beans share a key the later bean's value is
        // kept.
        for (BuryParameterBean bean : beanArray) {
            if (bean == null) {
                continue;
            }
            if (bean.getPublicParameter() != null) {
                map.putAll(bean.getPublicParameter());
            }
            if (bean.getClickParameter() != null) {
                map.putAll(bean.getClickParameter());
            }
        }
        pushClick(buryId, map);
    }

    /**
     * 使用多个id用SPLIT_STR分割
     *
     * @param normalItemList
     */
    public static void showCard(NormalItemList normalItemList) {
        // Uses the item's own show id, which may hold several ids separated by SPLIT_STR.
        String buryId = normalItemList.getShowId();
        showCard(buryId, normalItemList);
    }

    /**
     * 不需要埋参，或者埋参字段均在公共参数和曝光参数里处理
     *
     * @param buryId
     * @param normalItemList
     */
    public static void showCard(String buryId, NormalItemList normalItemList) {
        // Same merge order as the click variant, with show parameters last instead of click
        // parameters.
        Map<String, Object> map = new HashMap<>();
        if (normalItemList.getTitleEntity() != null && normalItemList.getTitleEntity().getPublicParameter() != null) {
            map.putAll(normalItemList.getTitleEntity().getPublicParameter());
        }
        if (normalItemList.getPublicParameter() != null) {
            map.putAll(normalItemList.getPublicParameter());
        }
        if (normalItemList.getShowParameter() != null) {
            map.putAll(normalItemList.getShowParameter());
        }
        pushShow(buryId, map);
    }

    /**
     * 排行榜卡片曝光
     *
     * @param rankItemList
     */
    public static void showCard(RankItemList rankItemList) {
        Map map = new HashMap<>();
        if (rankItemList.getTitleEntity() != null && rankItemList.getTitleEntity().getPublicParameter() != null) {
            map.putAll(rankItemList.getTitleEntity().getPublicParameter());
        }
        if (rankItemList.getPublicParameter() != null) {
            map.putAll(rankItemList.getPublicParameter());
        }
        if (rankItemList.getShowParameter() != null) {
            map.putAll(rankItemList.getShowParameter());
        }
        // Put after the merge, so p_v is always 3 even when a merged map already held that key.
        map.put("p_v", 3);
        pushShow(rankItemList.getShowId(), map);
    }

    /**
     * 不需要埋参，或者埋参字段均在公共参数和曝光参数里处理
     * 使用多个id用SPLIT_STR分割
     *
     * @param buryId
     * @param beanArray
     */
    public static void showCard(String buryId, BuryParameterBean... beanArray) {
        Map<String, Object> map = new HashMap<>();
        // Null beans are skipped, and each bean adds its public and then its show parameters;
        // later beans override equal keys.
        for (BuryParameterBean bean : beanArray) {
            if (bean == null) {
                continue;
            }
            if (bean.getPublicParameter() != null) {
                map.putAll(bean.getPublicParameter());
            }
            if (bean.getShowParameter() != null) {
                map.putAll(bean.getShowParameter());
            }
        }
        pushShow(buryId, map);
    }

    /**
     * 快捷导航点击
     *
     * @param entity
     */
    public static void click0809001(int pos, QuickNavigationEntity.ItemListBean entity) {
        // Position is sent one-based, so pos 0 is reported as 1. The grade name comes from the
        // current user info, while the grade and province ids come from the static fields.
        BuryUtil.click(R.string.click_08_09_001, pos + 1, entity.getItemMsg().getId(),
                entity.getItemMsg().getTitle().getText(), UserBll.getInstance().getMyUserInfoEntity().getGradeName(),
                homeGradeId, homeProvinceId, entity.getLinkOrderIdX(), entity.getLinkOrderIdY());
    }

    /**
     * 首页热点标签入口
     *
     * @param entity
     */
    public static void click0842001(int pos, QuickNavigationEntity.ItemListBean entity) {
        // pos is not used here. The values are sent in the order province id, grade name, grade
        // id, title text, item id.
        BuryUtil.click(R.string.click_08_42_001, homeProvinceId, UserBll.getInstance().getMyUserInfoEntity().getGradeName(),
                homeGradeId, entity.getItemMsg().getTitle().getText(), entity.getItemMsg().getId());
    }

    /**
     * 快捷导航曝光
     *
     * @param entity
     */
    public static void show0809001(int pos, QuickNavigationEntity.ItemListBean entity) {
        // Sends the same values as click0809001 plus the app version code, turned into a string by
        // appending an empty string.
        BuryUtil.show(R.string.show_08_09_001, pos + 1, entity.getItemMsg().getId(),
                entity.getItemMsg().getTitle().getText(), UserBll.getInstance().getMyUserInfoEntity().getGradeName(),
                homeGradeId, homeProvinceId, entity.getLinkOrderIdX(), entity.getLinkOrderIdY(), AppUtils.getAppVersionCode(ContextManager.getContext()) + "");
    }

    /**
     * 快捷导航曝光
     */
    public static void showHomeQuick(QuickNavigationEntity.ItemListBean entity) {
        String id = entity.getShowId();
        // An empty show id is logged and nothing is sent; only the entity's public parameters go
        // into the map.
        if (TextUtils.isEmpty(id)) {
            XesLog.e("首页球区ID为空");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (entity != null && entity.getPublicParameter() != null) {
            map.putAll(entity.getPublicParameter());
        }
        pushShow(id, map);
    }

    /**
     * 快捷导航点击
     */
    public static void clickHomeQuick(QuickNavigationEntity.ItemListBean entity) {
        // Mirrors showHomeQuick, using the click id and pushClick.
        String id = entity.getClickId();
        if (TextUtils.isEmpty(id)) {
            XesLog.e("首页球区ID为空");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (entity != null && entity.getPublicParameter() != null) {
            map.putAll(entity.getPublicParameter());
        }
        pushClick(id, map);
    }

    /**
     * 点击事件埋点封装
     *
     * @param buryId 点击事件ID
     * @param map    埋点参数（可变）
     */
    private static void pushClick(String buryId, Map<String, Object> map) {
        // A null or empty id sends nothing. "a,,b" splits into "a", "" and "b"; the empty part is
        // skipped, so two events go out sharing the same map.
        if (!TextUtils.isEmpty(buryId)) {
            for (String id : buryId.split(SPLIT_STR)) {
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                XrsBury.clickBury4id(id, map);
            }
        }
    }

    /**
     * 曝光事件埋点封装
     *
     * @param buryId 曝光事件ID
     * @param map  埋点参数（可变）
     */
    private static void pushShow(String buryId, Map<String, Object> map) {
        // Same splitting as pushClick: each non-empty id gets one showBury4id call with the shared
        // map.
        if (!TextUtils.isEmpty(buryId)) {
            for (String id : buryId.split(SPLIT_STR)) {
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                XrsBury.showBury4id(id, map);
            }
        }
    }
}
