/*
 * Defines ParamKey, a field annotation naming the H5 jump parameter a page field is read from.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面从 H5 跳转参数里读取的字段标记
 */
public class H5ParamsParser {

    /**
     * 标记一个从 H5 参数读取的字段；key 为空时用字段名
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ParamKey {
        /**
         * RUNTIME retention keeps this key readable through reflection while the app runs.
         */
        String key() default "";
    }
}
