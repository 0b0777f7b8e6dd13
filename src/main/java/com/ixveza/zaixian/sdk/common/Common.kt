package com.ixveza.zaixian.sdk.common

import com.evrirex.lib.framework.config.AppHostInfo

/**
 * 公共配置
 */

/** H5 页面的域名，随 App 的 touch 域名 */
val H5_URL: String
    get() = AppHostInfo.getHostTouch()
