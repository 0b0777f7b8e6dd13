/*
 * Passes comments typed in native input to the web view's page by calling its keyboard script
 * function. initApp keeps the page's init JSON and reads init.size. onWriteMessage takes the
 * message's own json or, if that is absent, reshapes the saved init JSON; it then writes the
 * comment text and voice URL into the used object and loads the result as a javascript: URL. A
 * too-long message only shows a toast.
 */
package com.evrirex.contentcommon.fragment;

import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.entity.CommentMessage;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserCommentCallBack implements CommentCallBack {
    private Logger logger = LoggerFactory.getLogger("BrowserCommentCallBack");
    private XesWebView wvBrowser;
    private String initStr = null;
    /**
     * Defaults to 140 and is replaced by init.size when initApp parses it.
     */
    private int size = 140;

    public BrowserCommentCallBack(XesWebView wvBrowser) {
        logger.setLogMethod(false);
        this.wvBrowser = wvBrowser;
    }

    public void initApp(String json) {
        // Saved before parsing, so onWriteMessage can still use it when init or size is missing
        // and parsing throws.
        this.initStr = json;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject inited = jsonObject.getJSONObject("init");
            size = inited.getInt("size");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWriteMessage(CommentMessage commentMessage) {
        String commentStr = commentMessage.send_comment;
        String json = commentMessage.json;
        String voiceUrl = commentMessage.voiceUrl;
        if (voiceUrl == null) {
            // An empty string keeps a voiceUrl key in the payload, since putting null into a
            // JSONObject removes the key.
            voiceUrl = "";
        }
        logger.d("onWriteMessage:commentStr=" + commentStr + ",json=" + json);
        if (json == null) {
            // Renames init to used: a saved {"init":{"size":140}} becomes {"used":{"size":140}}.
            if (initStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(initStr);
                    Object used = jsonObject.get("init");
                    jsonObject.put("used", used);
                    jsonObject.remove("init");
                    json = jsonObject.toString();
                } catch (JSONException e) {
                    logger.e("onWriteMessage1", e);
                }
            }
        }
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // If used is absent or not an object, the exception is logged and no script runs.
                JSONObject used = jsonObject.getJSONObject("used");
                used.put("content", commentStr);
                used.put("voiceUrl", voiceUrl);
                // 以转义后的字符串字面量传参，避免评论内容中的引号破坏脚本
                String jsStr = "javascript:" + "keyboard(" + JSONObject.quote(jsonObject.toString()) + ")";
                logger.d("onWriteMessage:jsStr=" + jsStr);
                wvBrowser.loadUrl(jsStr);
            } catch (JSONException e) {
                logger.e("onWriteMessage2", e);
            }
        }
    }

    @Override
    public void onDissmissCacheMessage(String msg) {
    }

    @Override
    public void onWriteMessageTooLength(CommentMessage message) {
        XesToastUtils.showToastCenterWithDuration(message.content, R.drawable.browser_shape_mid_toast_bg, 0);
    }
}
