/*
 * Passes native comment input to the WebView page. onWriteMessage builds a JSON payload from the
 * message's own json or, if that is null, from the string saved by initApp. It sets the typed
 * content and the voice URL inside the payload's "used" object and calls the page's keyboard
 * function with the payload. Overlong input is reported with a centered toast instead.
 */
package com.evrirex.parentsmeeting.module.browser.listener;

import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.entity.CommentMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserCommentCallBack implements CommentCallBack {
    private Logger logger = LoggerFactory.getLogger("BrowserCommentCallBack");
    private WebView wvBrowser;
    /**
     * Fallback payload set by initApp; while it is null, a message without its own json sends
     * nothing to the page.
     */
    private String initStr = null;

    public BrowserCommentCallBack(WebView wvBrowser) {
        logger.setLogMethod(false);
        this.wvBrowser = wvBrowser;
    }

    public void initApp(String initStr) {
        this.initStr = initStr;
    }

    @Override
    public void onWriteMessage(CommentMessage commentMessage) {
        String commentStr = commentMessage.send_comment;
        String json = commentMessage.json;
        String voiceUrl = commentMessage.voiceUrl;
        // A missing voice URL is sent as an empty string, so the payload still carries a voiceUrl
        // key.
        if (voiceUrl == null) {
            voiceUrl = "";
        }
        logger.d("onWriteMessage:commentStr=" + commentStr + ",json=" + json);
        if (json == null) {
            // Rebuilds the fallback by moving the "init" value to "used", e.g. {"init":{"k":1}}
            // becomes {"used":{"k":1}}; if "init" is absent, get throws, the error is logged, json
            // stays null and nothing is sent.
            if (initStr != null) {
                try {
                    JSONObject allDataJson = new JSONObject(initStr);
                    allDataJson.put("used", allDataJson.get("init"));
                    allDataJson.remove("init");
                    json = allDataJson.toString();
                } catch (JSONException e) {
                    logger.e("onWriteMessage1", e);
                }
            }
        }
        if (json != null) {
            try {
                JSONObject allDataJson = new JSONObject(json);
                // Throws when "used" is missing or is not an object, which skips the page call.
                JSONObject useJson = allDataJson.getJSONObject("used");
                useJson.put("content", commentStr);
                useJson.put("voiceUrl", voiceUrl);
                // escape for use inside a single-quoted JS string literal
                String jsArg = allDataJson.toString().replace("\\", "\\\\").replace("'", "\\'");
                String jsStr = "javascript:keyboard('" + jsArg + "')";
                logger.d("onWriteMessage:jsStr=" + jsStr);
                wvBrowser.loadUrl(jsStr);
            } catch (JSONException e) {
                logger.e("onWriteMessage2", e);
            }
        }
    }


    @Override
    public void onDissmissCacheMessage(String cacheStr) {

    }

    @Override
    public void onWriteMessageTooLength(CommentMessage cacheStr) {
        // The toast shows the message's content field, not its send_comment field.
        XesToastUtils.showToastCenterWithDuration(cacheStr.content, R.drawable.browser_shape_mid_toast_bg, Toast.LENGTH_SHORT);
    }


}
