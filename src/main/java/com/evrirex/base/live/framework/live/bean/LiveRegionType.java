/*
 * Runtime-retained annotation type whose String constants name container regions: all, PPT, chat
 * message, live video, student header and teacher header.
 */
package com.evrirex.base.live.framework.live.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @name LiveRegionType container control region area name
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface LiveRegionType {
    String ALL = "all";
    String PPT = "ppt";
    String MESSGE = "chat_message";
    String LIVE_VIDEO = "live_video";
    String STUDENG_HEADER = "student_header";
    String TEACHER_HEADER = "teacher_header";
}
