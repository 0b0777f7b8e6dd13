package com.sensorsdata.analytics.android.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for Sensors Analytics' SensorsDataInstrumented: the mark its build plugin puts on each
 * method it instruments with a SensorsDataAutoTrackHelper call.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface SensorsDataInstrumented {
}
