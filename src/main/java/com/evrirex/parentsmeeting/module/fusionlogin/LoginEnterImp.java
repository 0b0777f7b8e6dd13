/*
 * Builds an intent for LoginActivity and copies every bundle entry into its extras when a bundle
 * is given. It then starts the activity from the caller's context.
 */
package com.evrirex.parentsmeeting.module.fusionlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrirex.parentsmeeting.module.fusionlogin.view.impl.LoginActivity;

/**
 * 登录模块入口，由 LoginEnter 通过反射调用：打开登录页，bundle 作为页面参数
 * （source_url、isTourist、openHome、logoutType、msg）。
 */
public class LoginEnterImp {

    public static void openLogin(Context context, Boolean autoLogin, Bundle bundle) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context, such as an Application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
