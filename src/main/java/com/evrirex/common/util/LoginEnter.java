/*
 * Opens the login screen by invoking openLogin on a module class looked up by name through
 * ReflexCenter, so this module needs no compile-time link to it, and holds a shared static task
 * list.
 */
package com.evrirex.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.parentsmeeting.base.R;

import java.util.ArrayList;
import java.util.List;

public class LoginEnter {

    // 通过反射打开登录界面
    public static void openLogin(Context context, boolean autoLogin, Bundle bundle) {
        // autoLogin is boxed to Boolean to match the Boolean.class parameter type.
        ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.module.fusionlogin.LoginEnterImp", "openLogin", new Class[]{Context.class, Boolean.class, Bundle.class}, new Object[]{context, autoLogin, bundle});
    }

    public static int LOGIN_TYPE_LOGIN = 1;
    public static int LOGIN_TYPE_REGIST = 2;

    /**
     * 带平移动画的登录界面
     * @param activity      入口activity
     * @param autoLogin     自动登录标识
     * @param bundle        参数
     */
    public static void openLoginWithDefAnim(@NonNull Activity activity, boolean autoLogin, Bundle bundle){
        // Same transition choice as LoginClickListener: the parent activity gets it when one
        // exists.
        if (activity!=null){
            openLogin(activity, autoLogin, bundle);
            if (activity.getParent() != null) {
                activity.getParent().overridePendingTransition(R.anim.anim_slide_from_bottom_login, android.R.anim.fade_out);
            } else {
                activity.overridePendingTransition(R.anim.anim_slide_from_bottom_login, android.R.anim.fade_out);
            }
        }
    }


    public static  List<Runnable> taskList;

    /**
     * Creates the list lazily on first call; every caller shares the one static list.
     */
    public static List<Runnable> getTaskList(){
        if(taskList==null){
            taskList = new ArrayList<>();
        }
        return taskList;
    }
}
