/*
 * Chooses the LiveBackBaseBll subclass for an intent and lists classes to reload.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.content.Intent;

public interface BackBusinessCreat {
    Class<? extends LiveBackBaseBll> getClassName(Intent intent);

    Class[] reloadClass();
}
