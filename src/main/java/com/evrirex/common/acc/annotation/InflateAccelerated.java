/*
 * Class annotation kept at runtime that switches layout inflation acceleration on or off and names
 * a layout id and a LayoutIdWrapper class.
 */
package com.evrirex.common.acc.annotation;

import com.evrirex.common.acc.inflate.LayoutIdWrapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface InflateAccelerated {

    boolean enable() default false;

    int layoutId() default 0;

    Class<? extends LayoutIdWrapper> layoutIdWrapper() default LayoutIdWrapper.class;

}
