/*
 * Lets an outer list ask an inner scrollable view whether it can still scroll either way, and then
 * scroll, stop or reset that view.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget.nested;

/**
 * 嵌套滚动里的一个可滚动视图：外层列表据此决定把滑动交给谁
 */
public interface ScrollActionView {

    /**
     * @return 还能向下滑（内容在上方还有）
     */
    boolean canScrollDown();

    /**
     * @return 还能向上滑（内容在下方还有）
     */
    boolean canScrollUp();

    void custom_scrollBy(int dx, int dy);

    void custom_stopScroll();

    void scrollToTop();
}
