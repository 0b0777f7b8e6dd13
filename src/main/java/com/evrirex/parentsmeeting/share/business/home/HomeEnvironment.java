/*
 * What the home screen hands its tabs: objects looked up by class, and the HomeAction.
 */
package com.evrirex.parentsmeeting.share.business.home;

/**
 * 首页交给各Tab页面的环境
 */
public interface HomeEnvironment {
    /**
     * @return 首页放入的该类型的对象，比如 HomeTip，没有返回null
     */
    <T> T get(Class<T> clazz);

    HomeAction getHomeAction();
}
