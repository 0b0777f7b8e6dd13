/*
 * Holds the signed-in user's profile, grade and area codes, ids, chat and session credentials, and
 * role as mutable fields behind getters and setters. Only sex and role have initial values (1 and
 * ROLE_STUDENT); every other field starts at null, 0 or false until a setter runs. isParentRole
 * derives the parent check from role, clone returns a field-by-field copy, and toString prints
 * only four fields.
 */
package com.evrirex.common.entity;

/**
 * 当前登录用户的信息，登录接口解析得到，由 UserBll 存入用户共享参数
 */
public class MyUserInfoEntity implements Cloneable {
    /** 学员 */
    public static final int ROLE_STUDENT = 1;
    /** 家长 */
    public static final int ROLE_PARENT = 2;

    private String userName;
    /** 被挤下线过，回到首页时清除 */
    private boolean hasKickout;
    private String nickName;
    private String cityName;
    private String gradeName;
    private String gradeCode;
    private String areaCode;
    private String areaName;
    private String cityCode;
    private int gradeTips;
    private String headImg;
    private String mobile;
    /**
     * Separate from role and userTypeExt; the three are set independently and nothing here keeps
     * them consistent.
     */
    private int userType;
    /**
     * Starts at 1 rather than 0, so an object whose sex was never set reports 1.
     */
    private int sex = 1;
    private String enstuId;
    private String stuId;
    /**
     * The session and token fields are plain strings with no expiry tracking in this class;
     * replacing them is the caller's job.
     */
    private String sessionId;
    /**
     * A long, so values beyond the int range are kept; it is 0 until set.
     */
    private long versionNumber;
    private String realName;
    private String englishName;
    /**
     * childAccountType and childUserName are stored independently of the main userName.
     */
    private int childAccountType;
    private String childUserName;
    private int isReading;
    /**
     * A String flag, while the neighbouring isReading is an int; compare each by its own type.
     */
    private String isAnsweringQuestion;
    /**
     * identityCode and identityName are set separately; nothing here derives the name from the
     * code.
     */
    private int identityCode;
    private String identityName;
    /**
     * psimId, psimPwd and the psApp fields are plain strings stored as given with no encoding, and
     * toString leaves them out.
     */
    private String psimId;
    private int limitChat;
    private String psimPwd;
    private String psAppId;
    private String psAppClientKey;
    /**
     * Stored as a String, not a number, so any time comparison needs parsing first.
     */
    private String psAppTime;
    private String talStuNo;
    private String talName;
    /**
     * A String here, while GradeEntity.Grade keeps school_year as an int; converting between them
     * needs parsing.
     */
    private String schoolYear;
    /**
     * Defaults to ROLE_STUDENT. Any value other than ROLE_PARENT, including values outside the two
     * constants, makes isParentRole return false.
     */
    private int role = ROLE_STUDENT;
    private boolean talNameEditAble;
    private int code_type;
    private String userTypeExt;
    private String talToken;
    private String pushClientId;
    private String tal_id;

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

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getGradeTips() {
        return gradeTips;
    }

    public void setGradeTips(int gradeTips) {
        this.gradeTips = gradeTips;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getEnstuId() {
        return enstuId;
    }

    public void setEnstuId(String enstuId) {
        this.enstuId = enstuId;
    }

    public String getStuId() {
        return stuId;
    }

    /**
     * Changing stuId also changes what getStuIdLogin returns.
     */
    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    /**
     * 登录用户的学生 id；没有登录时为空
     */
    public String getStuIdLogin() {
        // Reads the same stuId field as getStuId, so the two getters always return the same value.
        return stuId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(long versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public int getChildAccountType() {
        return childAccountType;
    }

    public void setChildAccountType(int childAccountType) {
        this.childAccountType = childAccountType;
    }

    public String getChildUserName() {
        return childUserName;
    }

    public void setChildUserName(String childUserName) {
        this.childUserName = childUserName;
    }

    public int getIsReading() {
        return isReading;
    }

    public void setIsReading(int isReading) {
        this.isReading = isReading;
    }

    public String getIsAnsweringQuestion() {
        return isAnsweringQuestion;
    }

    public void setIsAnsweringQuestion(String isAnsweringQuestion) {
        this.isAnsweringQuestion = isAnsweringQuestion;
    }

    public int getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(int identityCode) {
        this.identityCode = identityCode;
    }

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public String getPsimId() {
        return psimId;
    }

    public void setPsimId(String psimId) {
        this.psimId = psimId;
    }

    public int getLimitChat() {
        return limitChat;
    }

    public void setLimitChat(int limitChat) {
        this.limitChat = limitChat;
    }

    public String getPsimPwd() {
        return psimPwd;
    }

    public void setPsimPwd(String psimPwd) {
        this.psimPwd = psimPwd;
    }

    public String getPsAppId() {
        return psAppId;
    }

    public void setPsAppId(String psAppId) {
        this.psAppId = psAppId;
    }

    public String getPsAppClientKey() {
        return psAppClientKey;
    }

    public void setPsAppClientKey(String psAppClientKey) {
        this.psAppClientKey = psAppClientKey;
    }

    public String getPsAppTime() {
        return psAppTime;
    }

    public void setPsAppTime(String psAppTime) {
        this.psAppTime = psAppTime;
    }

    public String getTalStuNo() {
        return talStuNo;
    }

    public void setTalStuNo(String talStuNo) {
        this.talStuNo = talStuNo;
    }

    public String getTalName() {
        return talName;
    }

    public void setTalName(String talName) {
        this.talName = talName;
    }

    public String getSchoolYear() {
        return schoolYear;
    }

    public void setSchoolYear(String schoolYear) {
        this.schoolYear = schoolYear;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isTalNameEditAble() {
        return talNameEditAble;
    }

    public void setTalNameEditAble(boolean talNameEditAble) {
        this.talNameEditAble = talNameEditAble;
    }

    public int getCode_type() {
        return code_type;
    }

    public void setCode_type(int code_type) {
        this.code_type = code_type;
    }

    public String getUserTypeExt() {
        return userTypeExt;
    }

    public void setUserTypeExt(String userTypeExt) {
        this.userTypeExt = userTypeExt;
    }

    public String getTalToken() {
        return talToken;
    }

    public void setTalToken(String talToken) {
        this.talToken = talToken;
    }

    public String getPushClientId() {
        return pushClientId;
    }

    public void setPushClientId(String pushClientId) {
        this.pushClientId = pushClientId;
    }

    public String getTal_id() {
        return tal_id;
    }

    public void setTal_id(String tal_id) {
        this.tal_id = tal_id;
    }

    /**
     * 当前身份是否是家长
     */
    public boolean isParentRole() {
        // For example, role 2 gives true, while the default 1, or a value such as 3, gives false.
        return role == ROLE_PARENT;
    }

    /**
     * Object.clone copies each field into a new instance of the same class. Because every field
     * here is a primitive or an immutable String, setting a field on the copy leaves the original
     * untouched. Implementing Cloneable is what keeps super.clone from throwing
     * CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        // Prints only stuId, userName, gradeCode and role, so session ids, tokens and passwords
        // stay out of log lines built from it; null fields print as null.
        return "MyUserInfoEntity{stuId=" + stuId + ", userName=" + userName + ", gradeCode=" + gradeCode + ", role=" + role + "}";
    }

    /**
     * Writes the flag as given; clone carries it over to copies like every other field.
     */
    public void setHasKickout(boolean hasKickout) {
        this.hasKickout = hasKickout;
    }
}
