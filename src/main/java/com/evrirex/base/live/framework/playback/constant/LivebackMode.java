/*
 * String constants for the two playback modes; with SOURCE retention, the annotation exists only
 * at compile time.
 */
package com.evrirex.base.live.framework.playback.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 主讲和辅导模式
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LivebackMode {
    String IN_CLASS = "in-class";
    String IN_TRAINING = "in-training";
}
