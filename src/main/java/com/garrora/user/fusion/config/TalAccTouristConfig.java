/*
 * Tourist settings held as two ints. getDefault returns a new instance on each call with both at
 * 0, and the String getters render them in decimal, so a default gives "0" and "0".
 */
package com.garrora.user.fusion.config;

/**
 * 游客配置：游客类型、是否自动游客登录
 */
public class TalAccTouristConfig {
    private int touristType;
    private int touristAuto;

    public static TalAccTouristConfig getDefault() {
        return new TalAccTouristConfig();
    }

    public int getTouristType() {
        return touristType;
    }

    /**
     * Unlike the SDK configs, these setters return void and cannot be chained.
     */
    public void setTouristType(int touristType) {
        this.touristType = touristType;
    }

    public int getTouristAuto() {
        return touristAuto;
    }

    public void setTouristAuto(int touristAuto) {
        this.touristAuto = touristAuto;
    }

    public String getTouristTypeString() {
        return String.valueOf(touristType);
    }

    public String getTouristAutoString() {
        return String.valueOf(touristAuto);
    }
}
