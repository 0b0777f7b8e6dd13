/*
 * WebViewClient for the Tencent X5 web view that logs load errors and HTTP errors under the tag of
 * the page using it. The newer resource-based callbacks are turned into plain values. HTTP errors
 * go through a single string-based overload that a subclass can override to react to them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 记下网页加载错误的 WebViewClient，TAG 为使用它的页面
 */
public class ErrorWebViewClient extends WebViewClient {
    protected final Logger logger;

    /**
     * Each instance gets the logger for the given tag, so log lines show which page failed.
     */
    public ErrorWebViewClient(String tag) {
        this.logger = LoggerFactory.getLogger(tag);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The super call runs first, so the default error handling happens before anything is
        // logged.
        super.onReceivedError(view, errorCode, description, failingUrl);
        logger.e("onReceivedError:errorCode=" + errorCode + ",description=" + description + ",url=" + failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // A null error produces no log line. A null request is logged with url=null rather than
        // throwing.
        if (error != null) {
            logger.e("onReceivedError:errorCode=" + error.getErrorCode() + ",description=" + error.getDescription()
                    + ",url=" + (request == null ? null : request.getUrl()));
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        super.onReceivedHttpError(view, request, response);
        if (response != null) {
            // This turns the resource-based callback into the overload below. The URL becomes a
            // String, the status code and reason come from the response, and a null response skips
            // the call entirely.
            onReceivedHttpError(view, request == null ? null : String.valueOf(request.getUrl()), response.getStatusCode(), response.getReasonPhrase());
        }
    }

    /**
     * 页面请求的 HTTP 错误：地址、状态码和说明
     */
    public void onReceivedHttpError(WebView view, String url, int statusCode, String description) {
        // This is the single place all HTTP errors end up, so a subclass that overrides it sees
        // them all. It should call super if it still wants them logged.
        logger.e("onReceivedHttpError:statusCode=" + statusCode + ",description=" + description + ",url=" + url);
    }
}
