/*
 * Contract for the course list presenter. It owns the request parameter map and the current page
 * number, and it starts the sift and list requests.
 */
package com.evrirex.parentsmeeting.modules.xesmall.mvp.presenter;

import android.content.Intent;

import java.util.Map;

/**
 * <pre>
 *     path    : com.evrirex.parentsmeeting.modules.xesmall.mvp.presenter
 *     desc    : 课程列表：页面参数（年级、学科、省份、筛选项）、页码，筛选和列表请求
 * </pre>
 */
public interface CourseListPresenter {

    Map<String, String> initParamMap();

    void initIntent(Intent intent);

    boolean hasSecondarySiftChecked();

    String getTitleText();

    String getTypeLocation();

    String getProvinceId();

    String getGradeId();

    String getSubjectId();

    Map<String, String> getParamMap();

    /**
     * Overload of getParamMap that returns the value stored under one key in the parameter map.
     */
    String getParamMap(String param);

    void putParamMap(String key, String value);

    void removeParamMap(String key);

    int getCurrentPager();

    void putCurrentPagerNext();

    void getAppCoursesSift(boolean isLoading);

    void getAppCoursesList();
}
