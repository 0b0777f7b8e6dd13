/*
 * An ErrorWebViewClient that adds onReceivedHttpError, logging the status code, description and
 * URL at error level through the inherited logger.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;

/**
 * 记下课件页面加载错误的 WebViewClient：页面与 http 状态码的错误都记下
 */
public class ExamErrorWebViewClient extends ErrorWebViewClient {

    public ExamErrorWebViewClient(String tag) {
        // The tag goes to the parent, whose logger field is used below.
        super(tag);
    }

    public void onReceivedHttpError(WebView view, String url, int statusCode, String description) {
        logger.e("onReceivedHttpError:statusCode=" + statusCode + ",description=" + description + ",url=" + url);
    }
}
