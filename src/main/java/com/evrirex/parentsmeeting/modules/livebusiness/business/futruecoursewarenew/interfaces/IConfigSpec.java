package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;

/**
 * 功能：理科试题样式
 */

public interface IConfigSpec {

    /**
     * 是否关闭强制提交答案的失败或错误提示（直播）
     *
     * @return true 关闭 false 打开
     */
    boolean closeForceSubmitFailureOrError();

    /**
     * 是否关闭模式变更（直播）
     *
     * @return true 关闭 false 打开
     */
    boolean closeModeChange();

    /**
     * 是否显示关闭时的提示
     *
     * @return true 显示 false 不显示
     */
    boolean showCloseToast();

    /**
     * 是否显示答案结果，弹框还是改变底部背景色
     *
     * @return true 显示 false 不显示，默认改变底部背景色
     */
    boolean showResult();

    /**
     * 获取关闭理科试题时是什么模式下
     *
     * @return
     */
    LiveVideoLevel getLiveVideoLevel();
}
