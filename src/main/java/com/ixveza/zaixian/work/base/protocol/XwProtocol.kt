package com.ixveza.zaixian.work.base.protocol

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.evrirex.lib.xesrouter.route.StartPath
import com.ixveza.zaixian.sdk.common.util.Logger
import com.ixveza.zaixian.sdk.common.util.validate.ValidateUtil
import java.net.URLDecoder

/**
 * 页面跳转协议：ixveza://?act=xxx&... 按 act 打开页面，其他地址（App 协议、网页、路由路径）交给路由
 */
object XwProtocol {

    private const val PROTOCOL_HEAD = "ixveza://"

    fun protocolGoActivity(context: Context, url: String?, requestCode: Int) {
        // Null or empty urls return here, which makes the later url!! non-null.
        if (TextUtils.isEmpty(url)) {
            return
        }
        Logger.i("XwProtocol", "protocolGoActivity url=$url")
        if (!url!!.startsWith(PROTOCOL_HEAD)) {
            // A non-Activity context drops non-ixveza urls without navigating.
            if (context is Activity) {
                if (requestCode > 0) StartPath.startResult(context, url, requestCode) else StartPath.start(context, url)
            }
            return
        }
        val args = ValidateUtil.URLRequest(url)
        when (args["act"]) {
            "new_open_webview" -> {
                // A missing url argument ends the call without navigating.
                val openUrl = args["url"] ?: return
                // ValidateUtil leaves values encoded, so they are decoded here. That keeps an
                // inner address's own '&' parameters intact: url=a%3D1%26b%3D2 opens a=1&b=2.
                val postcard = ARouter.getInstance().build("/comm/webview").withString("url", URLDecoder.decode(openUrl, "utf-8"))
                // The request code is used only with an Activity; otherwise this is a plain
                // navigation.
                if (requestCode > 0 && context is Activity) postcard.navigation(context, requestCode) else postcard.navigation(context)
            }
            else -> Logger.i("XwProtocol", "unknown act " + args["act"])
        }
    }
}
