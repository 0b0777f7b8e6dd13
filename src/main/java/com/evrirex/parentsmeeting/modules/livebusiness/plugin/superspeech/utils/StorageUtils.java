package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils;

/**
 * 超级演说家的本地存储：the business line's StorageUtils under the plugin's package, which its callers import.
 */
public class StorageUtils extends com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.StorageUtils {
}
