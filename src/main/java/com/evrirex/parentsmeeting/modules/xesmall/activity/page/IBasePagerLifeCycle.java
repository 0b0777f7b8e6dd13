/*
 * Lifecycle contract for pages in the course detail header carousel; only dispatchPagerState must
 * be implemented, and every other callback defaults to doing nothing.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

/**
 * 课程详情头图轮播里的页面：轮播把滑动状态分发给当前页（dispatchPagerState），
 * 页面的创建、加载、显示、暂停、销毁按需处理
 */
public interface IBasePagerLifeCycle {

    void dispatchPagerState(int state);

    default void onPagerCreate() {
    }

    default void onPagerLoad() {
    }

    default void onPagerResume() {
    }

    default void onPagerPause() {
    }

    default void onPagerDestroy() {
    }
}
