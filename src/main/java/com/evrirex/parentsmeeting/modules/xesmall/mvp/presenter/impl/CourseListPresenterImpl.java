/*
 * Holds the request parameters for a course list screen and runs its filter ("sift") and list
 * requests, passing results back to the view. initIntent reads the launch Intent, lets an optional
 * JSON extra override it, fills in defaults and rebuilds the shared body map. Every later change
 * goes through putParamMap or removeParamMap, which copy location, provinceId, gradeId and
 * subjectId back into fields so the getters match the map. The two request methods send that same
 * live map to CourseListNewBll, so paging and filter changes must be made before calling them.
 */
package com.evrirex.parentsmeeting.modules.xesmall.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseFilterSetEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListSiftEntity;
import com.evrirex.parentsmeeting.modules.xesmall.list.business.CourseListNewBll;
import com.evrirex.parentsmeeting.modules.xesmall.mvp.presenter.CourseListPresenter;
import com.evrirex.parentsmeeting.modules.xesmall.mvp.view.ICourseListView;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <pre>
 *     path    : com.evrirex.parentsmeeting.modules.xesmall.mvp.presenter.impl
 *     desc    : CourseListPresenterImpl 实现
 * </pre>
 */
public class CourseListPresenterImpl implements CourseListPresenter {
    /**
     * Tag-named logger used to print the title and the body map before each request.
     */
    private static final Logger logger = LoggerFactory.getLogger("CourseListPresenterImpl");
    private Context context;
    private ICourseListView iCourseListView;
    private CourseListNewBll courseListNewBll;

    /***传递参数***/
    private String location;
    private String provinceId;
    private String gradeId;
    private String subjectId;
    private String title;
    /**
     * Live request body shared with CourseListNewBll and handed out by getParamMap(), so outside
     * edits change the next request; it only ever gets non-empty values through putParamMap.
     */
    private Map<String, String> bodyParamMap;

    /**
     * Loading-state holder passed only to the filter request.
     */
    private DataLoadEntity mSiftLoadEntity;
    /**
     * Last successful filter response; it stays null until one arrives and is not cleared when a
     * later request fails.
     */
    private CourseListSiftEntity courseListSiftEntity;

    public CourseListPresenterImpl(Context context, ICourseListView iCourseListView) {
        this.context = context;
        this.iCourseListView = iCourseListView;
        courseListNewBll = new CourseListNewBll(this.context);
        mSiftLoadEntity = new DataLoadEntity(this.context);
    }

    /**
     * Reuses the same map object, clears it and writes the base keys again, so filters added
     * earlier are dropped and paging starts again at page 1 with 10 per page. A null location,
     * provinceId, gradeId or subjectId is left out, because putParamMap skips empty values.
     */
    @Override
    public Map<String, String> initParamMap() {
        if (bodyParamMap == null) {
            bodyParamMap = new HashMap<>();
        } else {
            bodyParamMap.clear();
        }
        putParamMap("device", "4");
        putParamMap("location", location);
        putParamMap("provinceId", provinceId);
        putParamMap("gradeId", gradeId);
        putParamMap("subjectId", subjectId);
        putParamMap("curpage", "1");
        putParamMap("perpage", "10");
        return bodyParamMap;
    }

    @Override
    public void initIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        title = intent.getStringExtra("title");
        location = intent.getStringExtra("location");
        provinceId = intent.getStringExtra("provinceId");
        gradeId = intent.getStringExtra("gradeId");
        subjectId = intent.getStringExtra("subjectId");

        // Filter values go only into the body map, not into fields.
        String courseType = intent.getStringExtra("courseType");
        String textbookContentId = intent.getStringExtra("textbookContentId");
        String versionId = intent.getStringExtra("versionId");
        String termId = intent.getStringExtra("termId");
        String studyPhaseId = intent.getStringExtra("studyPhaseId");
        String progressId = intent.getStringExtra("progressId");
        String difficultyId = intent.getStringExtra("difficultyId");
        String timeId = intent.getStringExtra("timeId");
        String timeSlotId = intent.getStringExtra("timeSlotId");
        String knowledgeId = intent.getStringExtra("knowledgeId");
        String timeSort = intent.getStringExtra("timeSort");

        // When this JSON extra is present, it replaces every value read above, not just the keys
        // it contains. optString gives "" for an absent key, so those values become empty and
        // either fall back to the defaults below or are left out of the map.
        String jsonParam = intent.getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(jsonParam)) {
            // The JSONObject constructor throws before any assignment, so on bad JSON the plain
            // extras above stay in use and only a toast is shown.
            try {
                JSONObject object = new JSONObject(jsonParam);
                title = object.optString("title");
                location = object.optString("location");
                provinceId = object.optString("provinceId");
                gradeId = object.optString("gradeId");
                subjectId = object.optString("subjectId");
                courseType = object.optString("courseType");
                textbookContentId = object.optString("textbookContentId");
                versionId = object.optString("versionId");
                termId = object.optString("termId");
                studyPhaseId = object.optString("studyPhaseId");
                progressId = object.optString("progressId");
                difficultyId = object.optString("difficultyId");
                timeId = object.optString("timeId");
                timeSlotId = object.optString("timeSlotId");
                knowledgeId = object.optString("knowledgeId");
                timeSort = object.optString("timeSort");
            } catch (Exception e) {
                e.printStackTrace();
                XesToastUtils.showToast(context, "条件错误");
            }

        }
        // Defaults run after the JSON step so that empty JSON values are covered too; location
        // falls back to "1", and province and grade fall back to the user's current selection.
        if (TextUtils.isEmpty(location)) {
            location = "1";
        }
        if (TextUtils.isEmpty(provinceId)) {
            provinceId = XesProvinceUtils.getSelectProvinceId();
        }
        if (TextUtils.isEmpty(gradeId)) {
            gradeId = XesGradeUtils.getSelectGradeId();
        }
        // 初始化body参数
        initParamMap();
        // Added after initParamMap because that call clears the map; empty filter values are
        // simply left out.
        putParamMap("courseType", courseType);
        putParamMap("textbookContentId", textbookContentId);//教材id
        putParamMap("termId", termId);//学段id
        putParamMap("versionId", versionId);//版本id
        putParamMap("studyPhaseId", studyPhaseId);//升学阶段Id
        putParamMap("progressId", progressId);//教学进度id
        putParamMap("difficultyId", difficultyId);//课程难度id
        putParamMap("timeId", timeId);//时间
        putParamMap("timeSlotId", timeSlotId);//时间段
        putParamMap("knowledgeId", knowledgeId);//知识点
        putParamMap("timeSort", timeSort);//时间段排序
    }

    /**
     * Walks every secondary filter group and returns true at the first checked item. A missing
     * response, missing list, null group or null item counts as unchecked.
     */
    @Override
    public boolean hasSecondarySiftChecked() {
        if (courseListSiftEntity == null) {
            return false;
        }
        List<CourseFilterSetEntity> secondarySift = courseListSiftEntity.getSecondarySift();
        if (secondarySift == null) {
            return false;
        }
        for (int i = 0; i < secondarySift.size(); i++) {
            CourseFilterSetEntity courseFilterSetEntity = secondarySift.get(i);
            if (courseFilterSetEntity != null) {
                List<OrderFilterItemEntity> orderFilterItemEntities = courseFilterSetEntity.getOrderFilterItemEntities();
                if (orderFilterItemEntities != null) {
                    for (int j = 0; j < orderFilterItemEntities.size(); j++) {
                        OrderFilterItemEntity orderFilterItemEntity = orderFilterItemEntities.get(j);
                        if (orderFilterItemEntity != null) {
                            if (orderFilterItemEntity.isChecked()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A non-empty title from the Intent or JSON wins. Otherwise the title comes from location, for
     * example "2" gives 专题课, and is stored in the field. An unknown location gives "", so the
     * switch runs again on the next call.
     */
    @Override
    public String getTitleText(){
        logger.d(title);
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        switch (location) {
            case "1":
                title = "同步课";
                break;
            case "2":
                title = "专题课";
                break;
            case "3":
                title = "素养课十分钟";
                break;
            case "4":
                title = "三节课";
                break;
            default:
                title = "";
                break;
        }
        return title;
    }

    @Override
    public String getTypeLocation() {
        return location;
    }

    @Override
    public String getProvinceId() {
        return provinceId;
    }

    @Override
    public String getGradeId() {
        return gradeId;
    }

    @Override
    public String getSubjectId() {
        return subjectId;
    }

    @Override
    public Map<String, String> getParamMap() {
        if (bodyParamMap == null) {
            bodyParamMap = new HashMap<>();
        }
        return bodyParamMap;
    }

    /**
     * Returns "" when the map is missing, the key is empty or the key is absent, so callers never
     * get null for a key that was never set.
     */
    @Override
    public String getParamMap(String param) {
        if (bodyParamMap == null) {
            return "";
        }
        if (TextUtils.isEmpty(param)) {
            return "";
        }
        if (bodyParamMap.containsKey(param)) {
            return bodyParamMap.get(param);
        }
        return "";
    }

    /**
     * The map is created before the empty check, so even an ignored call leaves a map in place. An
     * empty value does not remove an existing entry; the old value stays, and removeParamMap is
     * the way to clear it.
     */
    @Override
    public void putParamMap(String key, String value) {
        if (bodyParamMap == null) {
            bodyParamMap = new HashMap<>();
        }

        if (TextUtils.isEmpty(value)) {
            return;
        }
        bodyParamMap.put(key, value);
        // 是否要进行赋值
        setGlobalVariable(key);
    }

    /**
     * Once one of the four mirrored keys is removed, setGlobalVariable reads null from the map, so
     * the matching field and getter become null as well.
     */
    @Override
    public void removeParamMap(String key) {
        if (bodyParamMap == null) {
            bodyParamMap = new HashMap<>();
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (bodyParamMap.containsKey(key)) {
            bodyParamMap.remove(key);

            // 是否要进行赋值
            setGlobalVariable(key);
        }
    }

    /**
     * Falls back to 1 when there is no map, no curpage entry or an entry that is not a number.
     */
    @Override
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
     * Moves paging forward by one: with curpage "3" it writes "4". This must run before
     * getAppCoursesList, which sends the map as it stands.
     */
    @Override
    public void putCurrentPagerNext() {
        putParamMap("curpage", String.valueOf(getCurrentPager() + 1));
    }

    /**
     * The response is kept in courseListSiftEntity for hasSecondarySiftChecked and then given to
     * the view; a failure is passed on with its status and message.
     */
    @Override
    public void getAppCoursesSift(boolean isLoading) {
        logger.d(bodyParamMap == null ? "" : bodyParamMap.toString());
        courseListNewBll.getAppCourseSift(bodyParamMap, mSiftLoadEntity, isLoading, new AbstractBusinessDataCallBack() {

            @Override
            public void onDataSucess(Object... objects) {
                courseListSiftEntity = convertObjIndex(objects, 0);
                iCourseListView.onSiftSuccess(courseListSiftEntity);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                iCourseListView.onSiftFailed(errStatus, failMsg);
            }
        });
    }

    /**
     * Uses the current curpage and filters in the shared map; unlike the filter request, it takes
     * no loading entity.
     */
    @Override
    public void getAppCoursesList() {
        logger.d(bodyParamMap == null ? "" : bodyParamMap.toString());
        courseListNewBll.getAppCourseList(bodyParamMap, new AbstractBusinessDataCallBack() {

            @Override
            public void onDataSucess(Object... objects) {
                CourseListEntity courseListEntity = convertObjIndex(objects, 0);
                iCourseListView.onListSuccess(courseListEntity);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                iCourseListView.onListFailed(errStatus, failMsg);
            }
        });
    }

    /**
     * Returns null when the array is null or has no slot at index, such as an empty success
     * callback, so the view callbacks may receive null.
     */
    @SuppressWarnings("unchecked")
    protected <T> T convertObjIndex(Object[] objects, int index) {
        T t = null;
        if (objects == null || objects.length <= index) {
            return t;
        }
        try {
            t = (T) objects[index];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Copies the map value back into the field for location, provinceId, gradeId and subjectId
     * only; other keys are ignored. A key that is no longer in the map sets its field to null.
     */
    protected void setGlobalVariable(String key) {
        if (bodyParamMap == null) {
            return;
        }
        if ("location".equals(key)) {
            location = bodyParamMap.get(key);
        } else if ("provinceId".equals(key)) {
            provinceId = bodyParamMap.get(key);
        } else if ("gradeId".equals(key)) {
            gradeId = bodyParamMap.get(key);
        } else if ("subjectId".equals(key)) {
            subjectId = bodyParamMap.get(key);
        }
    }
}
