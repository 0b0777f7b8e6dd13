/*
 * Tracks whether the user logs in while the video detail screen is in the background, then reloads
 * the detail and runs queued callbacks once login succeeds. A static openLogin fetches the
 * activity-scoped instance, stores the chapter bean and opens the login screen. onPause records
 * the login state. onResume rechecks only when the last record was logged out or videoUrlErrorType
 * is 1. On success it asks CtVideoClassDetailViewModel to reload, using the saved bean when there
 * is one, and then drains the callback list.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.vmode;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterDetailEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CtVideoDetailLogin extends AndroidViewModel {
    private Logger logger = LoggerFactory.getLogger("CtVideoDetailLogin");
    private WeakReference<FragmentActivity> weakReference;
    /**
     * Starts true, so onResume skips the login check until onPause has seen a logged-out state or
     * the error type is set to 1.
     */
    private boolean haveLogin = true;
    private ArrayList<LoginCallBack> loginCallBacks = new ArrayList<>();
    private CtLiteracyChapterDetailEntity bean;
    private int videoUrlErrorType = 0;

    public CtVideoDetailLogin(@NonNull Application application) {
        super(application);
        logger.setLogMethod(false);
    }

    public static CtVideoDetailLogin getInstance(FragmentActivity fragmentActivity) {
        CtVideoDetailLogin loginManager = ViewModelProviders.of(fragmentActivity).get(CtVideoDetailLogin.class);
        // The activity is held through a WeakReference, so this activity-scoped model does not
        // keep it reachable. onResume skips the reload if the activity has been collected.
        loginManager.setFragmentActivity(fragmentActivity);
        return loginManager;
    }

    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        weakReference = new WeakReference<>(fragmentActivity);
    }

    public void onResume() {
        // Example: the user is logged out and openLogin runs, so onPause stores false. After the
        // user signs in, onResume sees true, resets the error type to 0, reloads and fires the
        // callbacks. If the user is still logged out, nothing happens and the callbacks stay
        // queued for a later resume.
        if ((videoUrlErrorType == 1) || !haveLogin) {
            haveLogin = AppBll.getInstance().isAlreadyLogin();
            logger.d("onResume:haveLogin=" + haveLogin + ",err=" + videoUrlErrorType + ",bean=" + bean);
            if (haveLogin) {
                videoUrlErrorType = 0;
                FragmentActivity fragmentActivity = weakReference.get();
                if (fragmentActivity != null) {
                    CtVideoClassDetailViewModel ctVideoClassDetailViewModel = CtVideoClassDetailViewModel.getInstance(fragmentActivity);
                    if (bean != null) {
                        ctVideoClassDetailViewModel.reLoadData(bean, false);
                    } else {
                        ctVideoClassDetailViewModel.reLoadData();
                    }
                }
                // Callbacks run first-in first-out. Each is removed only after its onLogin
                // returns, and any callback added during the loop runs in the same pass.
                while (loginCallBacks.size() > 0) {
                    loginCallBacks.get(0).onLogin();
                    loginCallBacks.remove(0);
                }
            }
        }
    }

    public void onPause() {
        haveLogin = AppBll.getInstance().isAlreadyLogin();
        logger.d("onPause:haveLogin=" + haveLogin);
    }

    private void openLogin3(Context context, CtLiteracyChapterDetailEntity bean) {
        // The bean stays set after a reload, so later successful checks reuse it until setBean or
        // another openLogin replaces it.
        this.bean = bean;
        LoginEnter.openLogin(context, false, null);
    }

    public void setBean(CtLiteracyChapterDetailEntity bean) {
        this.bean = bean;
    }

    public void setVideoUrlErrorType(int videoUrlErrorType) {
        this.videoUrlErrorType = videoUrlErrorType;
    }

    private void addCallBack(LoginCallBack callBack) {
        loginCallBacks.add(callBack);
    }

    public static void openLogin(Context context, CtLiteracyChapterDetailEntity bean) {
        // Casts context to FragmentActivity; any other Context throws ClassCastException.
        CtVideoDetailLogin loginManager = CtVideoDetailLogin.getInstance((FragmentActivity) context);
        loginManager.openLogin3(context, bean);
    }

    public static void openLogin(Context context, CtLiteracyChapterDetailEntity bean, LoginCallBack callBack) {
        CtVideoDetailLogin loginManager = CtVideoDetailLogin.getInstance((FragmentActivity) context);
        loginManager.openLogin3(context, bean);
        // The callback is queued after the login screen is requested. It runs only on a later
        // onResume that finds the user logged in.
        loginManager.addCallBack(callBack);
    }
}
