package com.evrirex.common.manager;

/**
 * desc:定义不同类型Popup的优先级：值越小越先弹出,范围：大于0的整数
 */
public final class PopupPriority {
    /**
     * 直播获取动态分（优先级1）
     */
    public static final int POPUP_PRIORITY_1 = 100;

    /**
     * 通用课外升级弹框V1
     */
    public static final int POPUP_PRIORITY_2 = 200;

    /**
     * APP评分弹窗，App精彩案例，APP下载分享
     */
    public static final int POPUP_PRIORITY_3 = 300;

    /**
     *升级提示
     */
    public static final int POPUP_PRIORITY_4 = 400;

    /**
     *自定义POPUP优先级
     */
    public static final int POPUP_PRIORITY_5 = 180;

    /**
     * 需要删除队列的任务优先级
     */
    public static final int POPUP_PRIORITY_DELETE = -1;

    /**
     * 消息推送弹窗
     */
    public static final int POPUP_PRIORITY_2_1_NOTIFICATION = 210;

    /**
     * 回家地址失败弹窗
     */
    public static final int POPUP_PRIORITY_2_1_FINISH_ADDRESS = 203;

    /**
     * 高中
     */
    public static final int POPUP_PRIORITY_2_0_HIGH_SCHOOL = 205;

    /**
     * 红包大富翁，贺卡
     */
    public static final int POPUP_PRIORITY_6 = 80;

    /**
     *特定弹窗
     */
    public static final int POPUP_PRIORITY_7 = 79;
}
