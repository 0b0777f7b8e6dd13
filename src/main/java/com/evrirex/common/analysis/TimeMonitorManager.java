/*
 * Monitor keys for TimeMonitorHelper, one per screen; each string serves as the monitor's map key
 * and as the "page" value in its reported results.
 */
package com.evrirex.common.analysis;

/**
 * 不同页面monitor化独有的key
 *
 */
public class TimeMonitorManager {
    public static final String VIDEO_DETAIL_ACTIVITY= "CtVideoDetailActivity";
    public static final String COURSE_FILTER_ACTIVITY = "CourseFilterActivity";
    public static final String SUBJECT_HOME_ACTIVITY = "SubjectHomeActivity";
    public static final String COURSE_DETAIL_MALL_ACTIVITY="CourseDetailMallActivity";

    public static final String HOME_FRAGMENT = "HomeFragment";
    public static final String FOLLOW_NEWS_FRAGMENT="FollowNewsFragment";
    public static final String RECOMMENDATION_LIST_FRAGMENT="RecommendationListFragment";

}
