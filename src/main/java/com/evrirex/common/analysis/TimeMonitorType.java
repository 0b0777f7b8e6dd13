/*
 * Source-retained parameter marker that holds the two timer-key strings used as computerKey; the
 * annotation itself is dropped at compile time.
 */
package com.evrirex.common.analysis;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
public @interface TimeMonitorType{
    /* 请求时长：open_to_request  渲染时长：request_to_rendered*/
    String OPEN_TO_REQUEST="open_to_request";
    String REQUEST_TO_DATA_RENDERED="request_to_rendered";
}
