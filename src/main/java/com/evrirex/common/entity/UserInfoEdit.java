/*
 * Builds a profile change on a copy of the current user info. edit() clones the given entity, or
 * starts from a new empty one when it is null. Each setter writes into that copy and returns this
 * for chaining. commit() passes the whole copy to UserBll.saveMyUserInfo, so the setters never
 * touch the entity the caller passed in.
 */
package com.evrirex.common.entity;

import com.evrirex.common.business.UserBll;

/**
 * 改用户资料：在当前资料的副本上改，commit 时整份保存（UserBll 只写入变了的字段）
 */
public class UserInfoEdit {
    /**
     * The working copy; it is final, so one UserInfoEdit always edits the same entity from edit()
     * through commit().
     */
    private final MyUserInfoEntity entity;

    /**
     * Private, so instances come only from edit(), which guarantees the entity is never null.
     */
    private UserInfoEdit(MyUserInfoEntity entity) {
        this.entity = entity;
    }

    public static UserInfoEdit edit(MyUserInfoEntity current) {
        try {
            // With a null current, every field left unset is saved with whatever a freshly
            // constructed MyUserInfoEntity holds.
            return new UserInfoEdit(current == null ? new MyUserInfoEntity() : (MyUserInfoEntity) current.clone());
        } catch (CloneNotSupportedException e) {
            // MyUserInfoEntity is Cloneable, so this is never reached.
            throw new IllegalStateException(e);
        }
    }

    public UserInfoEdit setGradeCode(String gradeCode) {
        entity.setGradeCode(gradeCode);
        return this;
    }

    public UserInfoEdit setGradeName(String gradeName) {
        entity.setGradeName(gradeName);
        return this;
    }

    public UserInfoEdit setHeadImg(String headImg) {
        entity.setHeadImg(headImg);
        return this;
    }

    public UserInfoEdit setSex(int sex) {
        entity.setSex(sex);
        return this;
    }

    public UserInfoEdit setRealName(String realName) {
        entity.setRealName(realName);
        return this;
    }

    public UserInfoEdit setEnglishName(String englishName) {
        entity.setEnglishName(englishName);
        return this;
    }

    public UserInfoEdit setNickName(String nickName) {
        entity.setNickName(nickName);
        return this;
    }

    public UserInfoEdit setSchoolYear(String schoolYear) {
        entity.setSchoolYear(schoolYear);
        return this;
    }

    public UserInfoEdit setCityName(String cityName) {
        entity.setCityName(cityName);
        return this;
    }

    public UserInfoEdit setCityCode(String cityCode) {
        entity.setCityCode(cityCode);
        return this;
    }

    public UserInfoEdit setAreaName(String areaName) {
        entity.setAreaName(areaName);
        return this;
    }

    public UserInfoEdit setAreaCode(String areaCode) {
        entity.setAreaCode(areaCode);
        return this;
    }

    public UserInfoEdit setUserName(String userName) {
        entity.setUserName(userName);
        return this;
    }

    public UserInfoEdit setStuId(String stuId) {
        entity.setStuId(stuId);
        return this;
    }

    /**
     * 保存修改后的资料
     */
    public void commit() {
        // The builder stays usable afterwards, so further setters followed by another commit save
        // the same copy again.
        UserBll.getInstance().saveMyUserInfo(entity);
    }
}
