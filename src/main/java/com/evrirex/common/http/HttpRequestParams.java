/*
 * Holds the body, header and file parameters and the options for one HTTP request. The constructor
 * fills the headers with a stored prelogid and a Cookie built from the xesId and, when logged in,
 * the token. The body and file maps are created on the first add, so their getters return null
 * until then. Two copy methods give either read-only maps or independent mutable maps.
 */
package com.evrirex.common.http;

import android.text.TextUtils;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.internal.Util;

/**
 * http请求参数
 */
public class HttpRequestParams {

    /**
     * 正常的http body参数
     */
    private Map<String, String> bodyParams;
    /**
     * 文件流请求参数
     */
    private Map<String, File> fileParams;

    /**
     * Never null after construction; it is already filled with the default headers described in
     * the constructor.
     */
    private Map<String, String> headerParams;

    /**
     * 图片类型
     */
    public static final int IMAGE_TYPE       = 1;
    /**
     * 音频类型
     */
    public static final int AUDIO_TYPE       = 2;
    /**
     * 视频类型
     */
    public static final int VIDEO_TYPE       = 3;
    /**
     * 应用程序类型，默认是应用程序
     */
    public static final int APPLICATION_TYPE = 4;
    /**
     * 请求类型:图片、音频、视频、应用程序
     */
    private int contentType;

    /**
     * -1 means unset; the code that sends the request decides how to use any other value.
     */
    private int  writeAndreadTimeOut;
    //是否关闭默认参数
    private boolean isCloseDefaultParams = false;
    //json数据
    private String json;

    public HttpRequestParams() {

        writeAndreadTimeOut = -1;
        isCloseDefaultParams = false;
        headerParams = new HashMap<>();
        String httpPreLogId = ShareDataManager.getInstance().getString(AppConfig.SP_HTTP_PRE_LOG_ID, "", 2);
        if (!TextUtils.isEmpty(httpPreLogId)) {
            headerParams.put("prelogid", httpPreLogId);
        }
        // Example: xesId "abc" and logged in with token "t" gives the Cookie
        // "xes_rfh=abc;tal_token=t;".
        StringBuffer cookieBuffer = new StringBuffer();

        String xesId = AppBll.getInstance().getXesId();
        if (!TextUtils.isEmpty(xesId)) {
            cookieBuffer.append("xes_rfh");
            cookieBuffer.append("=");
            cookieBuffer.append(xesId);
            cookieBuffer.append(";");
            // Whenever this branch runs the buffer is non-empty, so this value is replaced by the
            // full cookie string below.
            headerParams.put("Cookie", "xesId=" + xesId);
        }

        if (AppBll.getInstance().isAlreadyLogin()) {
            cookieBuffer.append("tal_token");
            cookieBuffer.append("=");
            cookieBuffer.append(UserBll.getInstance().getTalToken());
            cookieBuffer.append(";");
        }
        if (!TextUtils.isEmpty(cookieBuffer)) {
            headerParams.put("Cookie", cookieBuffer.toString());
        }
    }

    /**
     * put replaces any earlier value under the same key; the same holds for the header and file
     * adders.
     */
    public void addBodyParam(String key, String value) {
        if (this.bodyParams == null) {
            this.bodyParams = new HashMap();
        }

        this.bodyParams.put(key, value);
    }

    public void addHeaderParam(String key, String value) {
        if (this.headerParams == null) {
            this.headerParams = new HashMap();
        }

        this.headerParams.put(key, value);
    }

    public void addFileParam(String key, File file) {
        if (this.fileParams == null) {
            this.fileParams = new HashMap();
        }

        this.fileParams.put(key, file);
    }

    public Map<String, String> getBodyParams() {
        return this.bodyParams;
    }

    public Map<String, String> getHeaderParams() {
        return this.headerParams;
    }

    public Map<String, File> getFileParams() {
        return this.fileParams;
    }

    public String getContentType() {
        String mime;
        switch (this.contentType) {
            case IMAGE_TYPE:
                mime = "image/*";
                break;
            case AUDIO_TYPE:
                mime = "audio/*";
                break;
            case VIDEO_TYPE:
                mime = "video/*";
                break;
            case APPLICATION_TYPE:
            default:
                mime = "application/*";
        }

        return mime;
    }


    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getWriteAndreadTimeOut() {
        return writeAndreadTimeOut;
    }

    /**
     * 设置写入和读取超时时间
     *
     * @param writeAndreadTimeOut 默认-1
     */
    public void setWriteAndreadTimeOut(int writeAndreadTimeOut) {
        this.writeAndreadTimeOut = writeAndreadTimeOut;
    }

    public boolean isCloseDefaultParams() {
        return isCloseDefaultParams;
    }

    /**
     * 设置是否关闭默认参数传递
     */
    public void setCloseDefaultParams(boolean closeDefaultParams) {
        isCloseDefaultParams = closeDefaultParams;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Util.immutableMap comes from okhttp, so the add methods on the copy throw rather than modify
     * it. Scalars and json are copied as they are.
     */
    public HttpRequestParams createReadOnlyHttpRequestParams() {
        HttpRequestParams requestParams = new HttpRequestParams();
        // The copy's constructor builds its own default headers, and this assignment replaces them
        // with the source's headers.
        requestParams.bodyParams = bodyParams == null ? null : Util.immutableMap(bodyParams);
        requestParams.headerParams = headerParams == null ? null : Util.immutableMap(headerParams);
        requestParams.fileParams = fileParams == null ? null : Util.immutableMap(fileParams);
        requestParams.contentType = contentType;
        requestParams.isCloseDefaultParams = isCloseDefaultParams;
        requestParams.json = json;
        requestParams.writeAndreadTimeOut = writeAndreadTimeOut;
        return requestParams;
    }

    /**
     * Gives new HashMaps, so adding to the copy leaves the source unchanged; the String and File
     * values themselves are shared.
     */
    public HttpRequestParams createPrivateHttpRequestParams() {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.bodyParams = bodyParams == null ? null : new HashMap<>(bodyParams);
        requestParams.headerParams = headerParams == null ? null : new HashMap<>(headerParams);
        requestParams.fileParams = fileParams == null ? null : new HashMap<>(fileParams);
        requestParams.contentType = contentType;
        requestParams.isCloseDefaultParams = isCloseDefaultParams;
        requestParams.json = json;
        requestParams.writeAndreadTimeOut = writeAndreadTimeOut;
        return requestParams;
    }
}
