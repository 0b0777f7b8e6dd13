package com.evrirex.ui.widget.helper;

/**
 * 预加载判断器：滑动中返回 true 时，底部加载栏提前触发加载更多
 */
public interface MorePreLoader {
    boolean shouldPreLoad();
}
