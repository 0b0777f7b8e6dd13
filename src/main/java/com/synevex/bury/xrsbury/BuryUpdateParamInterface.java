/*
 * Lets an implementer supply a BuryPublicParam when asked, or null.
 */
package com.synevex.bury.xrsbury;

import androidx.annotation.Nullable;

public interface BuryUpdateParamInterface {

    /**
     * 获得公共埋点参数
     */
    @Nullable
    BuryPublicParam getBuryPublicParam();
}
