/*
 * Handles room messages for the operations H5 page in the live room. The page URL comes from the
 * module config. Messages 524 and 525, and each new activity_publish topic, open the page on the
 * main thread and are forwarded. Other registered types are forwarded without opening the page.
 * mLastActiveTopic stores the last forwarded publish object so that an identical resend is
 * ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 大班直播的运营活动 H5（lightliveTaichiMobile）：老师发布活动（activity_publish 话题，内容变了才算）或发来
 * 524、525 通知时打开页面并转给 H5；页面登记过的其它消息也转给 H5（数字类型按通知，其它按话题）
 */
public class OperationH5BllLive extends OperationH5BllAbs {
    private String mLastActiveTopic;

    public OperationH5BllLive(Context context, BaseLivePluginDriver driver, DLLoggerToDebug logger) {
        super(context, driver, logger);
    }

    @Override
    protected String getLoadUrl() {
        try {
            // If the config fails to parse, the trace is printed and null is returned. A missing
            // key gives an empty string from optString.
            return new JSONObject(mH5Driver.getInitModuleJsonStr()).optString("lightliveTaichiMobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onMessage(String type, String content) {
        // This check runs before any parsing, so 524 and 525 are forwarded with 2 even when the
        // content is not JSON.
        if (TextUtils.equals(type, "524") || TextUtils.equals(type, "525")) {
            showPagerOnMain();
            sendMessage2H5(content, 2);
            return;
        }
        try {
            JSONObject data = new JSONObject(content);
            JSONObject publish = data.optJSONObject("activity_publish");
            if (publish != null) {
                // The topic is compared by its serialized string. A second identical publish
                // changes nothing and only returns.
                if (!TextUtils.equals(publish.toString(), mLastActiveTopic)) {
                    mLastActiveTopic = publish.toString();
                    showPagerOnMain();
                    sendMessage2H5(content, 1);
                }
                // A publish message never reaches the msgTypes check below, even when it is a
                // repeat.
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Non-JSON content also ends up here after its trace is printed. A type made only of
        // digits, such as 530, is sent with 2, and any other type with 1.
        if (!XesEmptyUtils.isEmpty(msgTypes) && msgTypes.contains(type)) {
            boolean isNumber = TextUtils.isDigitsOnly(type);
            sendMessage2H5(content, isNumber ? 2 : 1);
        }
    }

    private void showPagerOnMain() {
        // The page is shown only when the view is missing or detached, so repeated triggers do not
        // attach it twice. showPager runs later on the main thread.
        if (mOperationH5View == null || mOperationH5View.getParent() == null) {
            AndroidSchedulers.mainThread().scheduleDirect(this::showPager);
        }
    }

    @Override
    protected String getLevelKey() {
        return "live";
    }
}
