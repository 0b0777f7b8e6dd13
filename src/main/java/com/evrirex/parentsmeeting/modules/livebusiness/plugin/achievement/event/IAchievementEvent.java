/*
 * Names the event bus key, the event types and the value keys that AchieveEventBridge writes and
 * listeners read; the strings must match on both sides.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event;

public interface IAchievementEvent {
    /**
     * The bus key used by every AchieveEventBridge post and by the base driver's registration.
     */
    String DATA_BUS_KEY_ACHIEVE = "achieve";
    /**对外action**/
    String ACHIEVE_ACTION = "achieve_action";
    /**对内action**/
    String ACHIEVE_DATA = "achieve_data";
    /**
     * Also used as a value key inside achieve_data and achieve_gold events.
     */
    String ACHIEVE_GOlD = "achieve_gold";
    String ACHIEVE_GOlD_TOTAL = "achieve_gold_total";
    String ACHIEVE_ENERGY = "achieve_energy";
    String ACHIEVE_ENERGY_TOTAL = "achieve_energy_total";
    String ACHIEVE_WIDTH = "achieve_width";
    String ACHIEVE_GOLD_FLY = "achieve_gold_fly";
    String ACHIEVE_ENERGY_FLY = "achieve_energy_fly";
    String ACHIEVE_RIGHT_LABEL = "achieve_rightLabel";

    String ACHIEVE_GOLD_ADD = "achieve_gold_add";

    String ACHIEVE_UPDATE = "achieve_update";
    //更新类型
    String updateType = "updateType";
    //卡包
    String cardNum = "cardNum";
    //光效等级
    String effectLevel = "effectLevel";
    //连对次数
    String contiRights = "contiRights";
    //对勾标志
    String rightLabel = "rightLabel";

    /**
     * pluginId and goldNum are value keys shared by the fly and update events.
     */
    String pluginId = "pluginId";
    String goldNum = "goldNum";
}
