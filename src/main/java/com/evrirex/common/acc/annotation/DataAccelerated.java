/*
 * Class annotation kept at runtime that carries the settings for a data preload request: host,
 * request method, cache strategy, converter class, and key lists for removing or renaming
 * parameters.
 */
package com.evrirex.common.acc.annotation;

import com.evrirex.common.acc.data.convert.DefaultFetcherConvert;
import com.evrirex.common.acc.data.convert.FetcherConvert;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DataAccelerated {
    String POST = "POST";
    String GET = "GET";
    int CACHE_STRATEGY_MEMORY = 1;
    int CACHE_STRATEGY_DISK = 2;

    boolean enable() default false;

    String host();

    String method() default POST;

    int strategy() default CACHE_STRATEGY_MEMORY;

    Class<? extends FetcherConvert> convert() default DefaultFetcherConvert.class;

    /**
     * In the form DataPreloadManager.washKeys reads, each entry is "from=to" and renames a
     * parameter key.
     */
    String[] mapKeys() default {};

    String[] skipKeys() default {};
}
