package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils;

import android.content.Context;

/**
 * 把录好的视频传到云存储：the business line's UploadAliUtils under the plugin's package, which its callers import.
 */
public class UploadAliUtils extends com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.UploadAliUtils {

    public UploadAliUtils(Context context) {
        super(context);
    }
}
