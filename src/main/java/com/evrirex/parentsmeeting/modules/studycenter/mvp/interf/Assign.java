/*
 * Field marker that is kept at runtime so reflection can read it, and that may be placed only on
 * fields.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面字段取 intent 里 key 对应的参数（AssignUtil.assignParams 赋值）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Assign {
    String key();
}
