/*
 * Bean whose field names match the account-center reply keys, with getters and setters named after
 * them, such as getUser_id and getGrade_name. Renaming a field or accessor therefore changes the
 * property name that any name-based binding looks for. It carries identity, names, sex, grade,
 * province, city, avatar and real-name change data, and it has no logic.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

/**
 * 账号中心返回的用户信息，字段名即接口字段名
 */
public class UserContentUserInfo {
    private String user_id;
    /**
     * Four separate name strings are kept: name, nickname, realname and en_name. None is derived
     * from another.
     */
    private String name;
    private String nickname;
    private String realname;
    private String en_name;
    private String sex;
    /**
     * A primitive int, so a missing value reads 0, while the province and city ids are strings
     * that read null.
     */
    private int grade_id;
    private String grade_name;
    /**
     * The grade appears both as grade_id and grade_name and inside grade_info; this class does not
     * keep the two in step.
     */
    private GradeInfo grade_info;
    private String province_id;
    private String province_name;
    private String city_id;
    private String city_name;
    /**
     * Stored as given; this class does not build or check the path.
     */
    private String avatar_path;
    /**
     * An int flag; this class does not restrict its values, and a missing value reads 0.
     */
    private int is_realname_mod;
    /**
     * Two tip strings are stored side by side; choosing which one to show is left to callers.
     */
    private String realname_mod_tips;
    private String realname_cannot_mod_tips;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public GradeInfo getGrade_info() {
        return grade_info;
    }

    public void setGrade_info(GradeInfo grade_info) {
        this.grade_info = grade_info;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getAvatar_path() {
        return avatar_path;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    public int getIs_realname_mod() {
        return is_realname_mod;
    }

    public void setIs_realname_mod(int is_realname_mod) {
        this.is_realname_mod = is_realname_mod;
    }

    public String getRealname_mod_tips() {
        return realname_mod_tips;
    }

    public void setRealname_mod_tips(String realname_mod_tips) {
        this.realname_mod_tips = realname_mod_tips;
    }

    public String getRealname_cannot_mod_tips() {
        return realname_cannot_mod_tips;
    }

    public void setRealname_cannot_mod_tips(String realname_cannot_mod_tips) {
        this.realname_cannot_mod_tips = realname_cannot_mod_tips;
    }
}
