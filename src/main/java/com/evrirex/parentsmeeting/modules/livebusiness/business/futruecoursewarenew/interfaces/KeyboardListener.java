package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

import android.animation.ValueAnimator;

/**
 * 功能：键盘弹起弹下变视图
 */

public interface KeyboardListener {
    /**
     * 键盘弹起弹下触发，改变对应ScrollView滑动高度
     *
     * @param vaOne         ValueAnimator
     * @param vaTwo         ValueAnimator
     */
    void change(ValueAnimator vaOne, ValueAnimator vaTwo);
}
