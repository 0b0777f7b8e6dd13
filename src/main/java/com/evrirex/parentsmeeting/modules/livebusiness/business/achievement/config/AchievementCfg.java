/*
 * Shared constants for the achievement feature: streak animation levels with a cap of ten, skin
 * type codes that AchieveViewFactory compares with plugin properties, a streak-broken message and
 * an action key.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.config;

public interface AchievementCfg {
    int MAX_CONTIRIGHT_NUM = 10;//最大连对限制
    int CONTIRIGHT_ANIM_LEVEL_1 = 1;//连对动画等级
    int CONTIRIGHT_ANIM_LEVEL_2 = 2;//连对动画等级
    int CONTIRIGHT_ANIM_LEVEL_3 = 3;//连对动画等级
    int CONTIRIGHT_ANIM_LEVEL_4 = 4;//连对动画等级
    int CONTIRIGHT_ANIM_LEVEL_5 = 5;//满星连对
    /**
     * 讲座
     */
    String SKIN_TYPE_LECTURE = "1";
    /**
     * 直播
     */
    String SKIN_TYPE_LIVE = "2";

    String MSG_ACHIEVE_BROKEN = "连对终止，重新来过吧~";


    String ACHIEVE_ACTION_FINISH_ANIM = "achieve_end_anim";

}
