/*
 * Entry points from the mall into other modules: startBrowser routes a non-empty URL to the
 * browser module under the "url" key, and getSelectMessageFragment builds the content module's
 * message fragment through reflection, so this module holds no compile-time reference to that
 * class.
 */
package com.evrirex.parentsmeeting.modules.xesmall;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;

/**
 * 商城跳转到其他模块的入口
 */
public class OtherModuleEnter {

    /**
     * 浏览器打开 url；空 url 不打开
     */
    public static void startBrowser(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        EvriRexRouter.startModule(activity, "/module/Browser", bundle);
    }

    /**
     * 内容模块的课程留言列表；模块不在时为 null
     */
    public static Fragment getSelectMessageFragment(String courseId, String courseType) {
        try {
            // Any failure here, whether the class is absent, there is no newInstance(String,
            // String), or that method throws, is caught and gives null.
            Class<?> fragmentClass = Class.forName("com.evrirex.contentcommon.comment.dialog.SelectMessageFragment");
            // invoke with a null target works only because newInstance is static.
            return (Fragment) fragmentClass.getMethod("newInstance", String.class, String.class)
                    .invoke(null, courseId, courseType);
        } catch (Exception e) {
            return null;
        }
    }
}
