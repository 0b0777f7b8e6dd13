package com.evrirex.parentsmeeting.modules.livebusiness.configs;

import com.evrirex.common.http.HttpCallBack;

/**
 * 直播业务请求失败的类型，同 HttpCallBack
 */
public class LiveHttpConfig {
    /** 业务错误 */
    public static final int HTTP_ERROR_ERROR = HttpCallBack.HTTP_ERROR_ERROR;
    /** 网络失败 */
    public static final int HTTP_ERROR_FAIL = HttpCallBack.HTTP_ERROR_FAIL;
    /** 数据为空 */
    public static final int HTTP_ERROR_NULL = HttpCallBack.HTTP_ERROR_NULL;
}
