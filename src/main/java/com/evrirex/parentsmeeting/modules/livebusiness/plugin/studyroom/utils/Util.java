/*
 * Static helpers for the study room: the current user's id and display name, main-thread toasts,
 * parsing that falls back to 0, and checks of whether a uid is the user or is on stage.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils;

import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class Util {

    public static String getMyUid() {
        return UserBll.getInstance().getMyUserInfoEntity().getStuId();
    }

    public static long getMyUidLong() {
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        return safeParseLong(stuId);
    }

    public static String getMyName() {
        String name;
        MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        String realName = userInfoEntity.getRealName();
        String nickName = userInfoEntity.getNickName();
        String englishName = userInfoEntity.getEnglishName();
        // Prefers real name, then English name, then nickname, then a fixed default label.
        if (!TextUtils.isEmpty(realName)) {
            name = realName;
        } else {
            if (!TextUtils.isEmpty(englishName)) {
                name = englishName;
            } else {
                if (!TextUtils.isEmpty(nickName)) {
                    name = nickName;
                } else {
                    name = "网校学员";
                }
            }
        }
        return name;
    }

    public static void showBigToast(int respId) {
        // Posts to the main thread, so the toast can be requested from any thread.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            BigLiveToast.showToast(BaseApplication.getContext().getString(respId));
        });
    }

    public static void showBigToast(String msg) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            BigLiveToast.showToast(msg);
        });
    }

    /**
     * Returns 0 for empty or non-numeric input, so 0 cannot be told apart from a parse failure.
     */
    public static int safeParseInt(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A null or non-numeric string also ends in the catch and returns 0.
     */
    public static long safeParseLong(String str) {
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void log(String msg) {
    }

    public static boolean isMe(long uid) {
        // If the stored id does not parse, the user's id becomes 0 and matches a uid of 0.
        return (Util.getMyUidLong() == uid);
    }

    public static boolean isMe(String uid) {
        // TextUtils.equals treats two nulls as equal.
        String myUid = getMyUid();
        return TextUtils.equals(uid, myUid);
    }

    /**
     * 是否在麦位
     */
    public static boolean isOnStage(long uid) {
        // Uses the linked list of the current live state; a null or empty list means no one is on
        // stage.
        List<StudentEntity> linkedList = LiveStateManager.get().getLiveState().getLinkedList();
        if(linkedList == null || linkedList.size() < 1) return false;
        for (StudentEntity studentEntity : linkedList) {
            // Needs both a uid match, compared as a string, and the on-stage flag; a linked
            // student who is not on stage gives false.
            if (studentEntity!= null && TextUtils.equals(studentEntity.getUid(), String.valueOf(uid)) && studentEntity.isOnstage()) {
                return true;
            }
        }
        return false;
    }
}
