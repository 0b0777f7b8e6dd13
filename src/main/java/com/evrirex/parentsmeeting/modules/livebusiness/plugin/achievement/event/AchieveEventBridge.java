/*
 * Turns scoring updates into events on the shared "achieve" plugin bus. Each method obtains a
 * PluginEventData tagged with the sending driver class and an event type from IAchievementEvent.
 * It fills in int values and posts the data under DATA_BUS_KEY_ACHIEVE, where
 * AchievementBaseDriver registers its EnergyAndGoldFly handler. Callers pick the method by what
 * changed: gold, energy, width, a fly animation or a full update.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;

public class AchieveEventBridge {
    /**
     * Sends four values from the entity in one event; achievementEntity must not be null.
     */
    public static void achieveData(@NonNull Class dirver, AchievementEntity achievementEntity){
        PluginEventData eventData = PluginEventData.obtainData(dirver,IAchievementEvent.ACHIEVE_DATA);
        eventData.putInt(IAchievementEvent.ACHIEVE_GOlD, achievementEntity.getGold());
        eventData.putInt(IAchievementEvent.ACHIEVE_ENERGY,achievementEntity.getEnergy());
        eventData.putInt(IAchievementEvent.ACHIEVE_GOLD_ADD,achievementEntity.getAddGold());
        eventData.putInt(IAchievementEvent.ACHIEVE_RIGHT_LABEL, achievementEntity.getRightLabel());
        PluginEventBus.onEvent(IAchievementEvent.DATA_BUS_KEY_ACHIEVE, eventData);
    }
    /**
     * ACHIEVE_GOlD serves as both the event type and the value key, so receivers read the gold
     * under the same name they match the event on.
     */
    public static void achieveGold(@NonNull Class dirver,int gold){
        PluginEventData eventData = PluginEventData.obtainData(dirver,IAchievementEvent.ACHIEVE_GOlD);
        eventData.putInt(IAchievementEvent.ACHIEVE_GOlD,gold);
        PluginEventBus.onEvent(IAchievementEvent.DATA_BUS_KEY_ACHIEVE, eventData);
    }
    public static void achieveEnergy(@NonNull Class dirver,int energy){
        PluginEventData eventData = PluginEventData.obtainData(dirver,IAchievementEvent.ACHIEVE_ENERGY);
        eventData.putInt(IAchievementEvent.ACHIEVE_ENERGY,energy);
        PluginEventBus.onEvent(IAchievementEvent.DATA_BUS_KEY_ACHIEVE, eventData);
    }
    public static void achieveWidth(@NonNull Class dirver,int width){
        PluginEventData eventData = PluginEventData.obtainData(dirver,IAchievementEvent.ACHIEVE_WIDTH);
        eventData.putInt(IAchievementEvent.ACHIEVE_WIDTH,width);
        PluginEventBus.onEvent(IAchievementEvent.DATA_BUS_KEY_ACHIEVE, eventData);
    }
    /**
     * For example, achieveGoldFly(cls, 3, 50) posts event type achieve_gold_fly carrying pluginId
     * 3 and goldNum 50.
     */
    public static void achieveGoldFly(@NonNull Class dirver, int pluginId, int goldNum){
        PluginEventData eventData = PluginEventData.obtainData(dirver,IAchievementEvent.ACHIEVE_GOLD_FLY);
        eventData.putInt(IAchievementEvent.pluginId,pluginId);
        eventData.putInt(IAchievementEvent.goldNum,goldNum);
        PluginEventBus.onEvent(IAchievementEvent.DATA_BUS_KEY_ACHIEVE, eventData);
    }
    public static void onEnergyFlyAdd(@NonNull Class dirver,int pluginId, int newAddEnergy) {
        PluginEventData eventData = PluginEventData.obtainData(dirver,IAchievementEvent.ACHIEVE_ENERGY_FLY);
        // This value key is a literal rather than an IAchievementEvent constant, so receivers must
        // read exactly "newAddEnergy".
        eventData.putInt("newAddEnergy",newAddEnergy);
        eventData.putInt(IAchievementEvent.pluginId,pluginId);
        PluginEventBus.onEvent(IAchievementEvent.DATA_BUS_KEY_ACHIEVE, eventData);
    }
    public static void achieveUpdate(@NonNull Class dirver,int pluginId, AchievementEntity achievementEntity){
        PluginEventData eventData = PluginEventData.obtainData(dirver,IAchievementEvent.ACHIEVE_UPDATE);
        eventData.putInt(IAchievementEvent.pluginId,pluginId);
        eventData.putInt(IAchievementEvent.updateType, achievementEntity.getUpdateType());
        // The entity's gold goes under goldNum, the same key achieveGoldFly uses for its amount.
        eventData.putInt(IAchievementEvent.goldNum, achievementEntity.getGold());
        eventData.putInt(IAchievementEvent.cardNum, achievementEntity.getCardNum());
        eventData.putInt(IAchievementEvent.effectLevel, achievementEntity.getEffectLevel());
        eventData.putInt(IAchievementEvent.contiRights, achievementEntity.getContiRights());
        eventData.putInt(IAchievementEvent.rightLabel, achievementEntity.getRightLabel());
        PluginEventBus.onEvent(IAchievementEvent.DATA_BUS_KEY_ACHIEVE, eventData);
    }
}
