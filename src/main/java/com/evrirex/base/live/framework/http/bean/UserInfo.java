/*
 * Holds the student's profile from the enter response: ids, several names, sex, avatar, gold count
 * and grade, plus a Psim object and a LightBoard kept both as a single value and as a list. Every
 * field is private with a plain getter and setter, and no method depends on another, so the class
 * does no validation. When the response omits a field, a deserializer such as Gson leaves ints at
 * 0 and objects at null.
 */
package com.evrirex.base.live.framework.http.bean;

import java.util.List;

/**
 * 进入直播间接口里的学生信息
 */
public class UserInfo {
    private String id;
    private String userName;
    private String nickName;
    private String englishName;
    /**
     * sex is a raw int code; this class gives its values no meaning.
     */
    private int sex;
    private String avatar;
    /**
     * goldNum is an int, so it can hold at most Integer.MAX_VALUE.
     */
    private int goldNum;
    private Psim psim;
    /**
     * The single LightBoard and the list are stored apart, so setting one does not change the
     * other.
     */
    private LightBoard lightBoard;
    private List<LightBoard> lightBoardList;
    /**
     * The user name, nickname, English name and real name are kept apart; callers choose which one
     * to show.
     */
    private String realName;
    /**
     * gradeId and gradeName are set independently, so nothing here keeps them in step.
     */
    private int gradeId;
    private String gradeName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public Psim getPsim() {
        return psim;
    }

    public void setPsim(Psim psim) {
        this.psim = psim;
    }

    public LightBoard getLightBoard() {
        return lightBoard;
    }

    public void setLightBoard(LightBoard lightBoard) {
        this.lightBoard = lightBoard;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show through this object.
     */
    public List<LightBoard> getLightBoardList() {
        return lightBoardList;
    }

    public void setLightBoardList(List<LightBoard> lightBoardList) {
        this.lightBoardList = lightBoardList;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
