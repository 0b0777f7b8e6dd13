/*
 * String constants for layout modes. Source retention means the annotation only marks values for
 * tooling and is dropped from compiled classes, while the constants stay usable.
 */
package com.evrirex.base.live.framework.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 直播间的界面布局约束
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LiveUIConstrain {
    String HALF_BODY = "half_body";
    String THREE_SCREEN = "three_screen";
    String THREE_SCREEN_WIDEST = "three_screen_widest";
    String GROUP_1V6 = "1v6";
    String GROUP_1V6_HALF_BODY = "1v6half_body";
    String GROUP_1V6_THREE_SCREEN = "1v6three_screen";
    String GROUP_1V6_PAD = "1v6_pad";
}
