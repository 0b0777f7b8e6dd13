package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.event;

import com.evrirex.lib.framework.entity.BaseEvent;

/**
 * 清空失效课程
 */
public class CleanExpiresActionEnvent extends BaseEvent {
}
