package com.evrirex.parentsmeeting.modules.livepublic.message;

import com.evrirex.parentsmeeting.modules.livepublic.business.LiveProvide;

/**
 * 键盘操作的接口
 */
public interface KeyBordAction extends LiveProvide {
    /**
     * 显示键盘
     */
    void showInput();

    /**
     * 隐藏键盘
     */
    void hideInput();
}
