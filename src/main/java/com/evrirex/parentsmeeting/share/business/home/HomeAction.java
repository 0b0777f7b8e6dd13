package com.evrirex.parentsmeeting.share.business.home;

/**
 * 首页交给各Tab页面的操作入口，由首页实现（HomeActionIml）
 */
public interface HomeAction {
}
