package com.evrirex.common.pad;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 平板上页面窗口的调整方式：1 全屏显示，2 按宽高限制缩成窗口显示
 */
@IntDef({1, 2})
@Retention(RetentionPolicy.SOURCE)
public @interface ResizeWindowType {
}
