/*
 * Reads the current user's name, avatar and sex fields from the UserBll singleton, and the login
 * name from AppBll. getShowName and getName choose the real name first, then the nickname. When
 * both are empty, getShowName falls back to the username_default string resource and getName
 * returns an empty string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 学生昵称工具
 */

public class StuNameUtil {
    public static String getNickName(){
        return UserBll.getInstance().getMyUserInfoEntity().getNickName();
    }

    public static String getLoginUserName(){
        return AppBll.getInstance().getAppInfoEntity().getLoginUserName();
    }

    public static String getEnglishName(){
        return UserBll.getInstance().getMyUserInfoEntity().getEnglishName();
    }

    public static String getRealName(){
        return UserBll.getInstance().getMyUserInfoEntity().getRealName();
    }

    /**
     * Unlike the other methods, this one is not static, so it needs a StuNameUtil instance.
     */
    public int getSex(){
       return UserBll.getInstance().getMyUserInfoEntity().getSex();
    }

    public static String getUsernameDefault(){
        return ContextManager.getContext().getResources().getString(R.string.username_default);
    }

    /**
     * 获取默认展示的昵称
     */
    public static String getShowName(){
        String showName;
        // Each call to getRealName or getNickName reads the singleton's user entity again.
        if(!XesStringUtils.isEmpty(getRealName())){
            showName = getRealName();
        }else if(!XesStringUtils.isEmpty(getNickName())){
            showName = getNickName();
        }else {
            showName = getUsernameDefault();
        }

        return showName;
    }

    /**
     * 获取昵称
     */
    public static String getName(){
        // Stays empty when both the real name and the nickname are empty.
        String name  = "";
        if(!XesStringUtils.isEmpty(getRealName())){
            name = getRealName();
        }else if(!XesStringUtils.isEmpty(getNickName())){
            name = getNickName();
        }

        return name;
    }

    /**
     * 获取头像
     */
    public static String getHeadImg() {
        return UserBll.getInstance().getMyUserInfoEntity().getHeadImg();
    }
}
