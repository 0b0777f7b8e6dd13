/*
 * Returns a reference unchanged, or throws NullPointerException carrying
 * String.valueOf(errorMessage), so a null message reads "null".
 */
package com.evrirex.common.http.retry.utils;

import androidx.annotation.Nullable;

/**
 * 预置条件类。
 */
public class PreconditionsUtil {

    public static <T> T checkNotNull(T reference, @Nullable Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

}
