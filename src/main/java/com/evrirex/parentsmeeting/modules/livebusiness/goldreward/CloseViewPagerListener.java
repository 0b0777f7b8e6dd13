/*
 * A single-method callback, called when the result view closes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward;

/**
 * 关闭结果页
 */
public interface CloseViewPagerListener {
    void closeActionView();
}
