package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;

import java.util.List;

/**
 * @describe: 专注能量星星
 */
public interface IMotivateAchievementAction extends IAchievementAction {

    /**
     * 设置总能量值
     *
     * @param totalEnergy 总能量值
     */
    void setTotalEnergy(int totalEnergy);


    /**
     * 获取总能量值
     *
     */
    int getTotalEnergy();

    /**
     * 展示增加能量后的界面
     *
     * @param level  等级
     * @param energy 能量
     */
    void displayEnergy(int level, int energy);

    /**
     * 专注能量的更新
     *
     * @param type   更新类型
     * @param energy 能量
     */
    void updateEnergy(int type, int energy);

    /**
     * 能量球的锚点配置
     */
    List<AnchorViewInfo> getEnergyAnchorViews();

}
