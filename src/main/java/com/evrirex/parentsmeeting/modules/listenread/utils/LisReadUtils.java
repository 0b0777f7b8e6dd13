/*
 * Reads a stored string and splits it on "#"; an empty stored value gives a one-element array
 * holding an empty string.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils;

import com.evrirex.common.sharedata.ShareDataManager;

public class LisReadUtils {

    public static String[] getSharedPreference(String key) {
        String idArr = ShareDataManager.getInstance().getString(key, "", 1);
        return idArr.split("#");
    }
}
