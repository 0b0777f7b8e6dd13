/*
 * Hook that picks which LiveBaseBll subclass to create from the launch intent, with null meaning
 * none, and that lists classes through reloadClass.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.content.Intent;

/**
 * 直播间业务的入口：按启动参数选出要创建的业务类
 */
public interface BusinessCreat {
    /**
     * 按启动参数选业务类，null 为不创建
     */
    Class<? extends LiveBaseBll> getClassName(Intent intent);

    Class[] reloadClass();
}
