/*
 * Initializes the AlgoGesture singleton with the given detection and classification model paths,
 * one worker thread, and an education type. The app key and secret start from built-in constants.
 * They are replaced by values stored in ShareDataManager only when AIGestureSwitch reads "true".
 * The access key and secret always come from constants.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garrora.ai.algo.gesture.AlgoGesture;
import com.garrora.ai.algo.gesture.entity.TalEduType;
import com.garrora.ai.algo.gesture.entity.TalGestureParams;
import com.garrora.ai.algo.gesture.interfaces.TalGestureInitCallback;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.config.APPInfoConfig;
import com.evrirex.lib.framework.config.SDKInfo;

public class GestureUtil {

    public static void init(Context context, String detModelPath, String clsModelPath, TalGestureInitCallback callback) {
        Log.d("GestureUtil", "detModelPath:" + detModelPath);
        Log.d("GestureUtil", "clsModelPath:" + clsModelPath);
        TalGestureParams params = new TalGestureParams();
        String appKey = "YOUR_GESTURE_APP_KEY";
        String appSecret = "YOUR_GESTURE_APP_SECRET";

        try {
            String gestureSwitch = ShareDataManager.getInstance().getString("AIGestureSwitch", "false", 2);
            String key = ShareDataManager.getInstance().getString("AIGestureKey", "", 2);
            String secret = ShareDataManager.getInstance().getString("AIGestureSecret", "", 2);
            // Each stored value replaces its default only if it is non-empty, so the key can be
            // overridden without the secret. Any exception while reading leaves the defaults in
            // place.
            if (!TextUtils.isEmpty(gestureSwitch)) {
                if (gestureSwitch.equals("true")) {
                    if (!TextUtils.isEmpty(key)) {
                        appKey = key;
                    }

                    if (!TextUtils.isEmpty(secret)) {
                        appSecret = secret;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.appKey = appKey;
        params.appSecret = appSecret;
        params.accessKey = "YOUR_GESTURE_ACCESS_KEY";
        params.accessSecret = "YOUR_GESTURE_ACCESS_SECRET";
        params.detModelPath = detModelPath;
        params.clsModelPath = clsModelPath;
        params.threadNum = 1;

        // Only a business line id equal to SUBJECT_APPID selects SUBJECT; any other gets QUALITY.
        if (APPInfoConfig.SUBJECT_APPID.equals(SDKInfo.businessLineId)) {
            params.eduType = TalEduType.SUBJECT;
        } else {
            params.eduType = TalEduType.QUALITY;
        }

        AlgoGesture.getInstance().init(context, params, callback);
    }


}
