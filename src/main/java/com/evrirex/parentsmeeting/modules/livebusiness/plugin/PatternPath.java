package com.evrirex.parentsmeeting.modules.livebusiness.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The plugin configurations (assets live/*.json, playback/*.json) that list the annotated driver.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface PatternPath {
    String[] paths();
}
