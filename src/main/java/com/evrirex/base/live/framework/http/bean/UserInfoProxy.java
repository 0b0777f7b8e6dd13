/*
 * Wraps a UserInfo so callers can read a student's fields without null checks on the wrapper: the
 * constructor puts an empty UserInfo in place of null, and each getter forwards to it, with
 * getShowName choosing one of three names.
 */
package com.evrirex.base.live.framework.http.bean;

import com.evrirex.lib.frameutils.string.XesStringUtils;

import java.util.List;

public class UserInfoProxy {
    private UserInfo userInfo;


    public UserInfoProxy(UserInfo userInfo) {
        // With a null argument a fresh UserInfo is created, so the field is never null and getters
        // return whatever an empty UserInfo yields.
        if(null == userInfo) {
            this.userInfo = new UserInfo();
        } else {
            this.userInfo = userInfo;
        }
    }

    public String getId() {
        return userInfo.getId();
    }

    public String getName() {
        return userInfo.getUserName();
    }

    public String getNickName() {
        return userInfo.getNickName();
    }

    public String getEnglishName() {
        return userInfo.getEnglishName();
    }

    public int getSex() {
        return userInfo.getSex();
    }

    public String getAvatar() {
        return userInfo.getAvatar();
    }

    public int getGoldNum() {
        return userInfo.getGoldNum();
    }

    public Psim getPsim() {
        return userInfo.getPsim();
    }

    public LightBoard getLightBoard() {
        return userInfo.getLightBoard();
    }

    public List<LightBoard> getLightBoardList() {
        return userInfo.getLightBoardList();
    }

    public String getRealName() {
        return userInfo.getRealName();
    }

    public int getGradeId() {
        return userInfo.getGradeId();
    }

    public String getGradeName() {
        return userInfo.getGradeName();
    }

    /**
     * Uses the real name first, then the nickname, then the user name; e.g. an empty real name and
     * nickname "Tom" gives "Tom", and both empty gives getName() even if that is empty too.
     */
    public String getShowName(){
        return !XesStringUtils.isEmpty(getRealName()) ? getRealName()
                        : !XesStringUtils.isEmpty(getNickName()) ? getNickName()
                        : getName();
    }
}
