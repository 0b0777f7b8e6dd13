/*
 * Names the load states a vertical live room can show.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

/**
 * 直播加载状态类型
 */
public enum VerticalLiveLoadType {
    LOADING, ERROR, NETWORK_ERROR,TEACHER_NOT_PRESENT;
}
