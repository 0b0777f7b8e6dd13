package com.evrirex.parentsmeeting.home;

import android.app.Fragment;
import android.view.View;

/**
 * 首页上的提示：弹窗队列的提示页面和气泡提醒
 */
public interface iTipView {
    /**
     * @param tag 页面的tag，hideTipFragment 用它移除
     */
    void showTipFragment(String tag, Fragment fragment);

    void hideTipFragment(String tag);

    /**
     * @param priority 优先级，不低于当前显示的才能替换它
     * @param duration 优先级1的提醒显示多少毫秒后自动隐藏
     */
    void showMentionView(View view, int priority, int duration);

    /**
     * 只有优先级与当前显示的相同才隐藏
     */
    void hideMentionView(View view, int priority);
}
