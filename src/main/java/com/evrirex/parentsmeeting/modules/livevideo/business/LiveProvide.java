package com.evrirex.parentsmeeting.modules.livevideo.business;

/**
 * 提供给其他模块的接口
 */
public interface LiveProvide {

}
