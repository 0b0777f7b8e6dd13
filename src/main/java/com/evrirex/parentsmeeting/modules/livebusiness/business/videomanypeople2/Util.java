/*
 * Static helpers for the video module: reading the current user's id and display name from
 * UserBll, posting toasts onto the Android main thread, and number parsing that falls back to zero
 * instead of throwing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2;

import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class Util {

    public static String getMyUid() {
        return UserBll.getInstance().getMyUserInfoEntity().getStuId();
    }

    /**
     * A missing or non-numeric student id yields 0 through safeParseLong.
     */
    public static long getMyUidLong() {
        return safeParseLong(getMyUid());
    }

    public static String getMyName() {
        MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        String name = userInfoEntity.getRealName();
        String nickName = userInfoEntity.getNickName();
        String engName = userInfoEntity.getEnglishName();
        // The real name wins; if it is empty, the English name, then the nickname, then a fixed
        // default label is used.
        if (TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(engName)) {
                name = engName;
            } else if (!TextUtils.isEmpty(nickName)) {
                name = nickName;
            } else {
                name = "网校学员";
            }
        }
        return name;
    }

    public static void log(String content) {
    }

    public static void showToast(final String msg) {
        // Scheduled on the main thread, so callers on any thread can show the toast.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                BigLiveToast.showToast(msg);
            }
        });
    }

    public static void showBigToast(final String msg) {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                BigLiveToast.showToast(msg);
            }
        });
    }

    /**
     * Any parse failure, including null input, is printed and mapped to 0, so a failure cannot be
     * told apart from a real zero.
     */
    public static int safeParseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long safeParseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
