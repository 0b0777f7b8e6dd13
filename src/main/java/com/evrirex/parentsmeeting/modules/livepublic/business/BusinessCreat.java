package com.evrirex.parentsmeeting.modules.livepublic.business;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;

import android.content.Intent;

/**
 * 创建模块入口
 */
public interface BusinessCreat {

    /**
     * 获取业务模块的bll的class
     *
     * @return
     */
    Class reloadClass()[];

    /**
     * 根据intent判断需要哪一种Class
     *
     * @param intent
     * @return
     */
    Class<? extends LiveBaseBll> getClassName(Intent intent);
}
