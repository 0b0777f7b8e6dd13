package com.evrirex.base.live.framework.interfaces;

/**
 * 回放的控制器
 */
public interface ILiveBackControllerProvider extends ILiveControllerProvider {
}
