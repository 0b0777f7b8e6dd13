/*
 * Opens the system Settings screen from the given activity, catching and printing any exception
 * that startActivity throws.
 */
package com.evrirex.parentsmeeting.module.browser.Utils;

import android.app.Activity;
import android.content.Intent;

public class AppLockUtil {

    public static void startAppLock(Activity context) {
        try {
            gotoSysSetting(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void gotoSysSetting(Activity context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.SETTINGS");
        context.startActivity(intent);
    }

}
