/*
 * Picks the display name of the current student from the live info and the app user singleton.
 * getUserName uses the English-class order when the subject ids contain "3" or "24", and the
 * Chinese-class order otherwise. Both orders take the first non-empty of English name, real name
 * and nickname, each in its own order, and fall back to "网校学员".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.utils;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 用户名字工具类
 */
public class NameUtils {

    public static String getUserName(LiveGetInfo liveGetInfo) {
        String[] subjectIds = liveGetInfo.getSubjectIds();
        // Null subject ids fall through to the Chinese-class rule.
        if (subjectIds != null) {
            List<String> list = Arrays.asList(subjectIds);
            if (list.contains("3") || list.contains("24")) { //这些学科按英语课规则取名
                return getNameForEnglishClass(liveGetInfo);
            }
        }
        return getNameForChineseClass(liveGetInfo);
    }

    /**
     * 获取用户名称 中文课的优先级：用户真实姓名->昵称->后台设置的英文名->网校学员
     */
    public static String getNameForChineseClass(LiveGetInfo liveGetInfo) {
        String name = "网校学员";
        // A null liveGetInfo skips every lookup and returns the default name.
        if (liveGetInfo != null) {
            String realName = LiveAppUserInfo.getInstance().getRealName();
            String nickName = liveGetInfo.getNickname();
            String englishName = liveGetInfo.getEn_name();

            // TextUtils.isEmpty treats null and "" alike. Example: an empty real name, nickname
            // "Tom" and English name "Amy" give "Tom" here but "Amy" in getNameForEnglishClass.
            if (!TextUtils.isEmpty(realName)) {
                name = realName;
            } else if (!TextUtils.isEmpty(nickName)) {
                name = nickName;
            } else if (!TextUtils.isEmpty(englishName)) {
                name = englishName;
            }
        }
        return name;

    }

    /**
     * 获取用户名称 英语课名称的优先级：后台设置的英文名->用户真实姓名->昵称->网校学员
     */
    public static String getNameForEnglishClass(LiveGetInfo liveGetInfo) {
        String name = "网校学员";
        // Same null guard and fallback as the Chinese-class rule; only the order of the checks
        // differs.
        if (liveGetInfo != null) {
            String realName = LiveAppUserInfo.getInstance().getRealName();
            String nickName = liveGetInfo.getNickname();
            String englishName = liveGetInfo.getEn_name();

            if (!TextUtils.isEmpty(englishName)) {
                name = englishName;
            } else if (!TextUtils.isEmpty(realName)) {
                name = realName;
            } else if (!TextUtils.isEmpty(nickName)) {
                name = nickName;
            }
        }
        return name;
    }

}
