/*
 * Static helpers that answer yes/no questions about the current live room from its DataStorage or
 * ILiveRoomProvider: pad mode, subject, class or training stage, skin type and the user's id.
 * Stage checks compare the room's mode string against the literals "in-class" and "in-training",
 * and noticePermissionCheck combines the training check with the channel's first letter. Some
 * helpers tolerate null inputs and return false or null, while others expect a non-null provider
 * or storage and read through it directly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;

public class LiveBussUtil {


    /**
     * 是否为平板 manual_ispad
     */
    public static boolean isPad(DataStorage dataStorage) {
        // A null storage gives false; room data itself is expected to be non-null.
        return dataStorage != null && dataStorage.getRoomData().isPadMode();
    }

    /**
     * 是否为英语学科
     */
    public static boolean isEnglish(ILiveRoomProvider iLiveRoomProvider) {
        // Each link of the chain is checked, so a missing provider, storage or plan info yields
        // false instead of throwing.
        if (iLiveRoomProvider == null
                || iLiveRoomProvider.getDataStorage() == null
                || iLiveRoomProvider.getDataStorage().getPlanInfo() == null) {
            return false;
        }
        String[] subjectIds = iLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds();
        if (subjectIds == null || subjectIds.length <= 0) {
            return false;
        }
        // Only the first subject id is consulted; it must equal "3" or "24" exactly.
        return "3".equals(subjectIds[0]) || "24".equals(subjectIds[0]);
    }

    /**
     * 是否在直播阶段且为新录播直播
     */
    public static boolean isNewRecordAndMain(ILiveRoomProvider iLiveRoomProvider) {
        // The plan info is read only when the mode is in-class, and isInClassMode already expects
        // a non-null provider, storage and room data.
        return isInClassMode(iLiveRoomProvider) && iLiveRoomProvider.getDataStorage().getPlanInfo().isNewRecordLive();
    }

    /**
     * Filled once by the static block when the class loads, so later changes to the screen size
     * are not picked up here.
     */
    private static int screenWidth, screenHeight;

    public static Rect getPPTRect(ILiveRoomProvider iLiveRoomProvider) {
        // Asks the provider for the rect of the view anchored under the key "ppt"; the provider
        // must be non-null.
        return iLiveRoomProvider.getAnchorPointViewRect("ppt");
    }


    static {
        screenWidth = XesScreenUtils.getScreenWidth();
        screenHeight = XesScreenUtils.getScreenHeight();
    }

    /**
     * An empty channel is allowed everywhere except training; otherwise the result is true exactly
     * when "in training" matches "channel starts with f". Examples: ("in-training", "f1") gives
     * true, ("in-class", "f1") gives false, ("in-class", "a1") gives true, and ("in-class", "")
     * gives true.
     */
    public static boolean noticePermissionCheck(String mode, String channel) {
        boolean isTrue = true;
        if (TextUtils.isEmpty(channel)) {
            return !isInTraningMode(mode);
        } else {
            if (isInTraningMode(mode)) {
                if (channel.startsWith("f")) {
                    isTrue = true;
                } else {
                    isTrue = false;
                }
            } else {
                if (channel.startsWith("f")) {
                    isTrue = false;
                } else {
                    isTrue = true;
                }
            }
        }
        return isTrue;
    }

    /**
     * 获取自己的UID
     */
    @Nullable
    public static String getMyUid() {
        // Reads from the global UserBll singleton rather than the room's data, and expects its
        // user entity to be non-null.
        return UserBll.getInstance().getMyUserInfoEntity().getStuId();
    }

    /**
     * 获取自己的UID
     */
    @Nullable
    public static String getMyUid(DataStorage dataStorage) {
        // A null storage or null user info returns null instead of throwing.
        if (dataStorage != null) {
            UserInfoProxy userInfo = dataStorage.getUserInfo();
            if (userInfo != null) {
                return userInfo.getId();
            }
        }
        return null;
    }

    /**
     * 是否在直播阶段
     */
    public static boolean isInClassMode(String mode) {
        return "in-class".equals(mode);
    }

    /**
     * 是否为训练模式
     */
    public static boolean isInTraningMode(String mode) {
        return "in-training".equals(mode);
    }

    /**
     * 皮肤类型是否为1
     */
    public static boolean isPrimary(int skinType) {
        return skinType == 1;
    }

    /**
     * 进入配置的皮肤类型是否为1
     */
    public static boolean isPrimary(DataStorage dataStorage) {
        // The storage must be non-null; a missing enter config counts as not primary.
        if (dataStorage.getEnterConfig() != null) {
            return dataStorage.getEnterConfig().getSkinType() == 1;
        } else {
            return false;
        }
    }

    /**
     * 是否在直播阶段
     */
    public static boolean isInClassMode(ILiveRoomProvider iLiveRoomProvider) {
        // Calling equals on the literal makes a null mode give false, but the provider, storage
        // and room data must be non-null.
        return "in-class".equals(iLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    /**
     * 是否在训练阶段
     */
    public static boolean isInTraningMode(ILiveRoomProvider iLiveRoomProvider) {
        return "in-training".equals(iLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    public static void setBackground4444(Resources resources, View mView, int resId) {
        // Delegates unchanged to BusinessLiveUtil.setBackground4444.
        BusinessLiveUtil.setBackground4444(resources, mView, resId);
    }

}
