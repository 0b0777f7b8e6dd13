/*
 * Holds one shared map of request parameters, seeded with the selected province and grade ids, and
 * sends it with every filter, teacher and course-list request. Filter and teacher results go to
 * the callback passed into each call. The three course-list requests report through the course
 * callback stored by setCourseCallBack. putCurrentPagerNext raises the "curpage" value, and failed
 * teacher or course-list requests lower it again through putCurrentPagerErrorPre. Each request
 * reads the map as it stands when sent, so parameters added, removed or replaced between calls
 * take effect on the next request.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.entity.FilterEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.entity.TeacherListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.BaseCourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.http.CourseHttpParser;
import com.evrirex.parentsmeeting.modules.xesmall.list.http.CourseListNewHttpManager;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CourseFilterBll extends BaseBll {
    CourseFilterHttpManager manager;
    CourseFilterParse filterParse;
    /**
     * Request body for all five requests; the course-list parsers also read its "location" and
     * "styleType" entries back when a response arrives.
     */
    Map<String, String> bodyParamMap = new HashMap<>();

    CourseListNewHttpManager listHttpManager;
    /**
     * The three course-list responses call this without a null check, so it has to be set before
     * any of those responses arrives.
     */
    AbstractBusinessDataCallBack courseCallBack;
    CourseHttpParser courseHttpParser;

    public CourseFilterBll(Context context) {
        super(context);
        manager = new CourseFilterHttpManager(mContext);
        filterParse = new CourseFilterParse();
        listHttpManager = new CourseListNewHttpManager(context);
        courseHttpParser = new CourseHttpParser();
        // Province and grade are read once here; a later change of selection reaches requests only
        // if it is put into the map again.
        bodyParamMap.put("provinceId", XesProvinceUtils.getSelectProvinceId());
        bodyParamMap.put("gradeId", XesGradeUtils.getSelectGradeId());
    }

    /**
     * Unlike the other requests, this calls beginLoading on dataLoadEntity unconditionally, so it
     * must not be null. The parser fills the list and returns a text value, and both are passed to
     * onDataSucess. The failure and error overrides only defer to HttpCallBack, so filterCallBack
     * hears nothing when the request fails.
     */
    public void getCourseFilter(final AbstractBusinessDataCallBack filterCallBack, final DataLoadEntity dataLoadEntity) {
        postDataLoadEvent(dataLoadEntity.beginLoading());
        manager.getFilterData(bodyParamMap, new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ArrayList<FilterEntity> filterEntities = new ArrayList<>();
                String textLoc = filterParse.parseFilerData(responseEntity, filterEntities);
                // Success is posted to the loading state before the callback runs.
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                filterCallBack.onDataSucess(filterEntities, textLoc);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }

    /**
     * dataLoadEntity may be null here. When isEmpty judges the teacher list empty, no success
     * callback is made at all.
     */
    public void getTeacherList(final AbstractBusinessDataCallBack filterCallBack, final DataLoadEntity dataLoadEntity) {
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        manager.getTeacherList(bodyParamMap, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                TeacherListEntity teacherListEntity = filterParse.parseTeacherData(responseEntity);
                if (!isEmpty(teacherListEntity.getTeacherList(), dataLoadEntity)) {
                    filterCallBack.onDataSucess(teacherListEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // The page is rolled back before the failure is reported with code -1, so the
                // callback already sees the lowered page.
                putCurrentPagerErrorPre();
                filterCallBack.onDataFail(-1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                putCurrentPagerErrorPre();
                filterCallBack.onDataFail(-1, "error");
            }
        });
    }

    /**
     * Loading state goes through PageDataLoadManager rather than postDataLoadEvent. A null result,
     * or a list that isEmpty judges empty, is reported as a failure with code 1 and a
     * no-course-data message. A transport failure gives code -1, and a server error passes its own
     * status and message through.
     */
    public void getTeacherCourseList(PageDataLoadEntity dataLoadEntity) {
        if (dataLoadEntity != null) {
            PageDataLoadManager.newInstance().loadDataStyle(dataLoadEntity.beginLoading());
        }
        listHttpManager.getTeacherCourseList(bodyParamMap, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                BaseCourseListEntity courseListEntity = filterParse.parseTeacherCourseList(responseEntity, bodyParamMap.get
                                ("location"),
                        bodyParamMap.get("styleType"));
                if (courseListEntity == null || isEmpty(courseListEntity.getCourseList(), dataLoadEntity)) {
                    courseCallBack.onDataFail(1, "暂无课程数据");
                } else {
                    courseCallBack.onDataSucess(courseListEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                courseCallBack.onDataFail(-1, msg);
                // Here the callback runs before the rollback, so during onDataFail "curpage" still
                // holds the page that failed.
                putCurrentPagerErrorPre();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                courseCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                putCurrentPagerErrorPre();
            }
        });
    }

    /**
     * Same flow as getTeacherCourseList, but against the app course-list request and parsed into a
     * CourseListEntity.
     */
    public void getAppPageCourseList(PageDataLoadEntity dataLoadEntity) {
        if (dataLoadEntity != null) {
            PageDataLoadManager.newInstance().loadDataStyle(dataLoadEntity.beginLoading());
        }
        listHttpManager.getAppCourseList(bodyParamMap, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                CourseListEntity courseListEntity = filterParse.parseCourseListEntity(responseEntity, bodyParamMap.get
                                ("location"),
                        bodyParamMap.get("styleType"));
                if (courseListEntity == null || isEmpty(courseListEntity.getCourseList(), dataLoadEntity)) {
                    courseCallBack.onDataFail(1, "暂无课程数据");
                } else {
                    courseCallBack.onDataSucess(courseListEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                courseCallBack.onDataFail(-1, msg);
                putCurrentPagerErrorPre();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                courseCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                putCurrentPagerErrorPre();
            }
        });
    }

    /**
     * Same flow and parsing as getAppPageCourseList, sent to the good-course-list request.
     */
    public void getGoodCourseList(PageDataLoadEntity dataLoadEntity) {
        if (dataLoadEntity != null) {
            PageDataLoadManager.newInstance().loadDataStyle(dataLoadEntity.beginLoading());
        }
        listHttpManager.getGoodCourseList(bodyParamMap, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                CourseListEntity courseListEntity = filterParse.parseCourseListEntity(responseEntity, bodyParamMap.get
                                ("location"),
                        bodyParamMap.get("styleType"));
                if (courseListEntity == null || isEmpty(courseListEntity.getCourseList(), dataLoadEntity)) {
                    courseCallBack.onDataFail(1, "暂无课程数据");
                } else {
                    courseCallBack.onDataSucess(courseListEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                courseCallBack.onDataFail(-1, msg);
                putCurrentPagerErrorPre();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                courseCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                putCurrentPagerErrorPre();
            }
        });
    }

    /**
     * Never goes below 1: a "curpage" of "3" becomes "2", "1" stays "1", and a missing value is
     * written as "1".
     */
    public void putCurrentPagerErrorPre() {
        int curPage = getCurrentPager();
        if (curPage > 1) {
            curPage--;
        }
        putParamMap("curpage", String.valueOf(curPage));
    }

    /**
     * A missing or unparsable page counts as 1, so the map then holds "2"; a "2" becomes "3".
     */
    public void putCurrentPagerNext() {
        int curPage = getCurrentPager();
        putParamMap("curpage", String.valueOf(++curPage));
    }

    /**
     * A null map is replaced by an empty one first; an empty key is ignored.
     */
    public void removeParamMap(String key) {
        if (bodyParamMap == null) {
            bodyParamMap = new HashMap<>();
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (bodyParamMap.containsKey(key)) {
            bodyParamMap.remove(key);
        }
    }

    /**
     * An empty or null value is not stored and leaves any old value in place, so clearing a key
     * takes removeParamMap.
     */
    public void putParamMap(String key, String value) {
        if (bodyParamMap == null) {
            bodyParamMap = new HashMap<>();
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        bodyParamMap.put(key, value);
    }

    /**
     * Returns 1 when the map is null, the key is missing or the value is not an integer. A null
     * value also lands in the catch, because parseInt throws for it.
     */
    public int getCurrentPager() {
        if (bodyParamMap == null) {
            return 1;
        }
        if (bodyParamMap.containsKey("curpage")) {
            try {
                return Integer.parseInt(bodyParamMap.get("curpage"));
            } catch (Exception e) {
                return 1;
            }
        }
        return 1;
    }

    /**
     * A missing key gives null; "" comes back only when the map itself is null.
     */
    public String getParamValue(String key) {
        if (bodyParamMap != null) {
            return bodyParamMap.get(key);
        }
        return "";
    }

    /**
     * Returns the live map, so edits made by the caller change the next request.
     */
    public Map<String, String> getParam() {
        return bodyParamMap;
    }

    /**
     * Replaces the whole map, so the seeded province and grade ids are kept only if the new map
     * carries them.
     */
    public void setParam(Map<String, String> bodyParamMap) {
        this.bodyParamMap = bodyParamMap;
    }

    public AbstractBusinessDataCallBack getCourseCallBack() {
        return courseCallBack;
    }

    public void setCourseCallBack(AbstractBusinessDataCallBack courseCallBack) {
        this.courseCallBack = courseCallBack;
    }
}
