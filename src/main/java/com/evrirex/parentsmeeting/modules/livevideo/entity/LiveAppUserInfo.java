/*
 * Exposes the signed-in user's profile to live-room code as one shared singleton. Most getters
 * read the current MyUserInfoEntity from UserBll on every call, so they follow whatever that
 * entity holds at the time. The fallback getters chain those reads through firstNotEmpty. The only
 * state kept here is the level value the live room sets.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import android.text.TextUtils;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;

/**
 * 直播间里用到的登录用户信息：取自应用的用户信息，加上直播间给的等级
 */
public class LiveAppUserInfo {
    private static final LiveAppUserInfo instance = new LiveAppUserInfo();
    /** 学员等级，直播间的接口给出，-1 为没有 */
    private int xesLeve = -1;

    public static LiveAppUserInfo getInstance() {
        return instance;
    }

    /**
     * Fetched on every call and never cached. A null entity would make every getter that uses it
     * throw.
     */
    private MyUserInfoEntity info() {
        return UserBll.getInstance().getMyUserInfoEntity();
    }

    /**
     * Returns the first argument that is neither null nor empty, checked in order. When all are
     * empty it returns an empty string rather than null. For example, ("", "Tom", "u1") gives Tom.
     */
    private static String firstNotEmpty(String... names) {
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return "";
    }

    public String getStuId() {
        return info().getStuId();
    }

    public String getHeadImg() {
        return info().getHeadImg();
    }

    /**
     * 头像：直播间给的头像，没有时用应用的
     */
    public String getHeadImg(DataStorage dataStorage) {
        // dataStorage and its user info must be non-null. The live-room avatar wins over the app's
        // whenever it is non-empty.
        return firstNotEmpty(dataStorage.getUserInfo().getAvatar(), getHeadImg());
    }

    public String getRealName() {
        return info().getRealName();
    }

    public String getNickName() {
        return info().getNickName();
    }

    public String getEnglishName() {
        return info().getEnglishName();
    }

    /**
     * 英文名，没有英文名时用显示的名字
     */
    public String getEnglishNameProcess() {
        return firstNotEmpty(getEnglishName(), getShowName());
    }

    /**
     * 英文名的读音：用户信息里没有
     */
    public String getEnglishNameAudio() {
        return "";
    }

    /**
     * 显示的名字：真实姓名，其次昵称，其次用户名
     */
    public String getShowName() {
        // A real name of Li gives Li whatever the nickname is. All three empty gives an empty
        // string.
        return firstNotEmpty(getRealName(), getNickName(), info().getUserName());
    }

    /**
     * 昵称，其次用户名
     */
    public String getName() {
        return firstNotEmpty(getNickName(), info().getUserName());
    }

    /**
     * 孩子账号的名字，其次显示的名字
     */
    public String getChildName() {
        // Falls back through getShowName, so the chain can reach real name, nickname and then user
        // name.
        return firstNotEmpty(info().getChildUserName(), getShowName());
    }

    public int getSex() {
        return info().getSex();
    }

    /**
     * 性别：1 男、2 女，未知的按男
     */
    public int getSexProcess() {
        // Only 2 maps to 2. Codes 0, 1 or any other value give 1.
        return getSex() == 2 ? 2 : 1;
    }

    public String getPsimId() {
        return info().getPsimId();
    }

    public String getPsimPwd() {
        return info().getPsimPwd();
    }

    public String getPsAppId() {
        return info().getPsAppId();
    }

    public String getSessionId() {
        return info().getSessionId();
    }

    public String getAreaCode() {
        return info().getAreaCode();
    }

    public String getGradeCode() {
        return info().getGradeCode();
    }

    public String getTalToken() {
        return info().getTalToken();
    }

    public int getXesLeve() {
        return xesLeve;
    }

    /**
     * Stored on the shared singleton, so the value stays for later rooms until it is set again.
     */
    public void setXesLeve(int xesLeve) {
        this.xesLeve = xesLeve;
    }
}
