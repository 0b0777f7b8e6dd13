/*
 * Collection emptiness checks that treat null as empty, so isNotEmpty(null) is false and callers
 * need no separate null check.
 */
package com.evrirex.lib.graffiti.utils;

import java.util.Collection;

public class ListUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
