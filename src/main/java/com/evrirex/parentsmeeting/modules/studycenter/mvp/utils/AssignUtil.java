/*
 * Copies an Activity's intent extras into its fields marked with @Assign, walking the class and
 * each superclass up to, but not including, Activity. A field is written only when the extras
 * contain its key, so a field keeps its declared default when the key is missing. A value whose
 * type does not fit the field makes the call throw IllegalStateException.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.Assign;

import java.lang.reflect.Field;

/**
 * 把页面 intent 的参数赋给带 @Assign 的字段；intent 里没有的 key 不动字段
 */
public class AssignUtil {

    public static void assignParams(Activity activity) {
        Bundle extras = activity.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // Superclass fields are visited too, because getDeclaredFields on one class would miss
        // @Assign fields declared in a base activity.
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Assign assign = field.getAnnotation(Assign.class);
                if (assign == null || !extras.containsKey(assign.key())) {
                    continue;
                }
                // Required before set on private fields.
                field.setAccessible(true);
                try {
                    field.set(activity, extras.get(assign.key()));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new IllegalStateException(field + " cannot take " + assign.key(), e);
                }
            }
        }
    }
}
