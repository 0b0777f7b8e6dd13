/*
 * Immutable event with the user's grade, province id and name, and whether the change came from
 * logout. It also derives a short province name by stripping a known administrative suffix.
 */
package com.evrirex.common.login;

/**
 * 用户的年级、地区变了（改资料或登出时），首页据此更新选择的年级与地区
 */
public class UpdateUserGradeProvinceEvent {
    /**
     * Checked in order and the first match wins, so longer suffixes sit before the shorter ones
     * they end with. A name ending in 壮族自治区 loses all five characters, not just 自治区.
     */
    private static final String[] PROVINCE_SUFFIXES = {"特别行政区", "维吾尔自治区", "壮族自治区", "回族自治区", "自治区", "省", "市"};

    private final String gradeID;
    private final String provinceID;
    private final String provinceName;
    private final boolean logout;

    public UpdateUserGradeProvinceEvent(String gradeID, String provinceID, String provinceName) {
        this(gradeID, provinceID, provinceName, false);
    }

    /**
     * @param logout 是否因登出而变（变为游客时沿用原来的年级与地区）
     */
    public UpdateUserGradeProvinceEvent(String gradeID, String provinceID, String provinceName, boolean logout) {
        this.gradeID = gradeID;
        this.provinceID = provinceID;
        this.provinceName = provinceName;
        this.logout = logout;
    }

    public String getGradeID() {
        return gradeID;
    }

    public String getProvinceID() {
        return provinceID;
    }

    public String getProvinceName() {
        return provinceName;
    }

    /**
     * 省份简称：去掉"省""市""自治区"等后缀，如"广东省"为"广东"
     */
    public String getShortProvinceName() {
        if (provinceName == null) {
            return null;
        }
        for (String suffix : PROVINCE_SUFFIXES) {
            // The length check keeps a bare suffix intact. A name that is exactly 市 matches but
            // falls through and is returned unchanged, never as an empty string.
            if (provinceName.endsWith(suffix) && provinceName.length() > suffix.length()) {
                return provinceName.substring(0, provinceName.length() - suffix.length());
            }
        }
        return provinceName;
    }

    public boolean isLogout() {
        return logout;
    }
}
