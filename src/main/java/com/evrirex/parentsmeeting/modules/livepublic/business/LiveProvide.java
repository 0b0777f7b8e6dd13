package com.evrirex.parentsmeeting.modules.livepublic.business;

/**
 * 直播业务间暴露接口标记
 */
public interface LiveProvide {
}
