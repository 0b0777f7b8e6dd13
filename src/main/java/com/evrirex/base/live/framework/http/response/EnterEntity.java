/*
 * Holds a deserialized response: Gson fills the fields by their names, and two keys are fixed by
 * @SerializedName. Only the request duration, cache time and raw JSON fields have setters, so the
 * caller can attach them after parsing; the other fields have getters only.
 */
package com.evrirex.base.live.framework.http.response;

import com.google.gson.annotations.SerializedName;
import com.evrirex.base.live.framework.http.bean.CounselorInfo;
import com.evrirex.base.live.framework.http.bean.CourseInfo;
import com.evrirex.base.live.framework.http.bean.EnterConfig;
import com.evrirex.base.live.framework.http.bean.EnterXeslide;
import com.evrirex.base.live.framework.http.bean.ExtraInfo;
import com.evrirex.base.live.framework.http.bean.LiveStatus;
import com.evrirex.base.live.framework.http.bean.PlanInfo;
import com.evrirex.base.live.framework.http.bean.TeacherInfo;
import com.evrirex.base.live.framework.http.bean.UrlConfig;
import com.evrirex.base.live.framework.http.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class EnterEntity {
    public long nowTime;
    public UserInfo stuInfo;
    public PlanInfo planInfo;
    public LiveStatus liveStatus;
    /**
     * The JSON key stuLiveInfo is read into courseInfo, so renaming this field does not change the
     * key.
     */
    @SerializedName("stuLiveInfo")
    public CourseInfo courseInfo;
    public TeacherInfo teacherInfo;
    public CounselorInfo counselorInfo;
    public EnterConfig configs;
    public ExtraInfo extraInfo;
    public int hbTime;
    public int isLogin;
    public int liveType;
    public long requestDuration;
    public long cacheElapsedRealtime;
    public String enterJson;
    /**
     * The key matches the field name, so this annotation only keeps the key fixed if the field is
     * renamed.
     */
    @SerializedName("loadingTips")
    public List<String> loadingTips;
    /**
     * Package-private and without a setter, yet Gson still fills it from a teamStuIds key, because
     * Gson sets fields reflectively regardless of access.
     */
    ArrayList<String> teamStuIds;
    public EnterXeslide xeslide;

    public long getRequestDuration() {
        return requestDuration;
    }

    public void setRequestDuration(long requestDuration) {
        this.requestDuration = requestDuration;
    }


    public long getCacheElapsedRealtime() {
        return cacheElapsedRealtime;
    }

    public void setCacheElapsedRealtime(long cacheElapsedRealtime) {
        this.cacheElapsedRealtime = cacheElapsedRealtime;
    }

    public String getEnterJson() {
        return enterJson;
    }

    public void setEnterJson(String enterJson) {
        this.enterJson = enterJson;
    }

    public long getNowTime() {
        return nowTime;
    }

    public UserInfo getStuInfo() {
        return stuInfo;
    }

    public PlanInfo getPlanInfo() {
        return planInfo;
    }

    public LiveStatus getLiveStatus() {
        return liveStatus;
    }

    public CourseInfo getCourseInfo() {
        return courseInfo;
    }

    public TeacherInfo getTeacherInfo() {
        return teacherInfo;
    }

    public CounselorInfo getCounselorInfo() {
        return counselorInfo;
    }

    public EnterConfig getConfigs() {
        return configs;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    /**
     * Reads through configs without a null check, so configs must be non-null; otherwise this
     * throws NullPointerException.
     */
    public UrlConfig getUrlConfig() {
        return configs.getUrlConfig();
    }


    public int getHbTime() {
        return hbTime;
    }


    public int getIsLogin() {
        return isLogin;
    }


    public int getLiveType() {
        return liveType;
    }

    public ArrayList<String> getTeamStuIds() {
        return teamStuIds;
    }

    public EnterXeslide getEnterXeslide() {
        return xeslide;
    }

    public List<String> getLoadingTips() {
        return loadingTips;
    }

    /**
     * Prints the fields from nowTime through requestDuration only; cacheElapsedRealtime,
     * enterJson, loadingTips, teamStuIds and xeslide are not included.
     */
    @Override
    public String toString() {
        return "EnterEntity{" +
                "nowTime=" + nowTime +
                ", stuInfo=" + stuInfo +
                ", planInfo=" + planInfo +
                ", liveStatus=" + liveStatus +
                ", courseInfo=" + courseInfo +
                ", teacherInfo=" + teacherInfo +
                ", counselorInfo=" + counselorInfo +
                ", configs=" + configs +
                ", extraInfo=" + extraInfo +
                ", hbTime=" + hbTime +
                ", isLogin=" + isLogin +
                ", liveType=" + liveType +
                ", requestDuration=" + requestDuration +
                '}';
    }
}
