/*
 * Lecture-mode controller that shows the H5 page once it is built and forwards live messages to it
 * as notices or topics. The URL comes from the driver's init JSON, and the page sits on the
 * "lecture" layer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationH5BllLec extends OperationH5BllAbs {

    public OperationH5BllLec(Context context, BaseLivePluginDriver driver, DLLoggerToDebug logger) {
        super(context, driver, logger);
        // showPager is main-thread only, so the first show is posted rather than run inside the
        // constructor.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                showPager();
            }
        });
    }

    @Override
    protected String getLoadUrl() {
        // Returns "" when the key is missing and null when the JSON fails to parse; showPager
        // treats both as no page.
        String json = this.mH5Driver.getInitModuleJsonStr();
        JSONObject jObjPublicInfo = null;
        try {
            jObjPublicInfo = new JSONObject(json);
            return jObjPublicInfo.optString("lightLiveActivityUrl");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    @Override
    public void onMessage(String type, String content) {
        // Type 528 with status 52 or 53 is dropped. Content that cannot be parsed falls through
        // and is forwarded like any other message.
        if (TextUtils.equals(type, "528")) {
            try {
                JSONObject object = new JSONObject(content);
                int status = object.optInt("status");
                if (status == 52 || status == 53) {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty msgTypes list lets every type through; otherwise only registered types pass.
        if (XesEmptyUtils.isEmpty(msgTypes)) {
            sendNoticeOrTopic(type, content);
        } else if (msgTypes.contains(type)) {
            sendNoticeOrTopic(type, content);
        }
    }

    // Numeric message types are sent as notices, all others as topics.
    private void sendNoticeOrTopic(String type, String content) {
        // For example "1024" gives 2, and "+5" also parses and gives 2. "chat", and "99999999999"
        // (beyond int range), give 1.
        boolean isNumber = false;
        try {
            Integer.parseInt(type);
            isNumber = true;
        } catch (NumberFormatException ignored) {

        }
        int jsCmdType = isNumber ? 2 : 1;
        sendMessage2H5(content, jsCmdType);
    }

    @Override
    protected String getLevelKey() {
        return "lecture";
    }
}
