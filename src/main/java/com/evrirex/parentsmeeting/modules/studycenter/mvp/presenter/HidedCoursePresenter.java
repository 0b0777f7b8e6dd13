/*
 * Presenter for the hidden-course list that pages through DataManager.getStuCourseList, using one
 * CourseInfoRequest as a cursor. Each successful page goes to the view, and then the page's next
 * zone and position are written back into the request, so the next getHidedCourseList call fetches
 * the following page. refreshData drops the request so paging restarts from the defaults. The
 * presenter also restores a hidden course and offers index lookups over a CourseInfo list.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import android.text.TextUtils;

import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.HidedCourseContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyCenterContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfoRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

import java.util.List;

public class HidedCoursePresenter extends BasePresenter implements StudyCenterContract.DataCallBack {

    private HidedCourseContract.ViewCallBack mViewCallback;
    /**
     * Holds both the fixed filters and the paging cursor; it is rebuilt with defaults whenever it
     * is null.
     */
    private CourseInfoRequest mCourseInfoRequest;

    /**
     * The request is created here so that setLastStuCouId and setLastCouType work before the first
     * load.
     */
    public HidedCoursePresenter(HidedCourseContract.ViewCallBack callBack) {
        mViewCallback = callBack;
        createInfoRequest();
    }

    public void setLastStuCouId(String stuCouId) {
        mCourseInfoRequest.setLastStuCouId(stuCouId);
    }

    public void setLastCouType(String couType) {
        mCourseInfoRequest.setLastCouType(couType);
    }

    /**
     * Position "1" is the starting value, so this returns true before any page has advanced the
     * cursor, and also when no request exists.
     */
    public boolean isFirstPage() {
        if (mCourseInfoRequest != null) {
            return TextUtils.equals(mCourseInfoRequest.getPosition(), "1");
        }
        return true;
    }

    /**
     * Discarding the request also discards the values given to setLastStuCouId and setLastCouType;
     * they must be set again after a refresh.
     */
    public void refreshData() {
        mCourseInfoRequest = null;
        getHidedCourseList();
    }

    public void getHidedCourseList() {
        createInfoRequest();
        DataManager.getInstance().getStuCourseList(mCourseInfoRequest, this);
    }

    @Override
    public void onStudySuccess(StudyCenterResponse studyCenterResponse) {
        if (mViewCallback != null) {
            mViewCallback.onLoadSuccess(studyCenterResponse);
        }
        mCourseInfoRequest.setZone(studyCenterResponse.getNextZone());
        mCourseInfoRequest.setPosition(studyCenterResponse.getNextPosition());
    }

    @Override
    public void onStudyFailure(String studyFailure) {
        if (mViewCallback != null) {
            mViewCallback.onLoadFailure(studyFailure);
        }
    }

    /**
     * The defaults are course type 1, zone "0", position "1", subject "0", status "100", and the
     * currently selected grade.
     */
    private void createInfoRequest() {
        if (mCourseInfoRequest == null) {
            mCourseInfoRequest = new CourseInfoRequest();
            mCourseInfoRequest.setCouType(1);
            mCourseInfoRequest.setZone("0");
            mCourseInfoRequest.setPosition("1");
            mCourseInfoRequest.setSubjectId("0");
            mCourseInfoRequest.setCouStatus("100");
            mCourseInfoRequest.setGradeId(XesGradeUtils.getSelectGradeId());
        }
    }

    /**
     * 恢复隐藏课程
     *
     * @param courseId
     * @param stuCouId
     * @param couType
     */
    public void restoreCourseRequest(final String courseId, String stuCouId, String couType) {
        // "2": restore operation
        DataManager.getInstance().hideAndRestore("2",
                couType, stuCouId, new PlanContract.IRequestCallback() {
                    // courseId is captured here so the view learns which course was restored,
                    // while the request itself sends only couType and stuCouId.
                    @Override
                    public void onRequestSuccess() {
                        if (mViewCallback != null) {
                            mViewCallback.onRestoreSuccess(courseId);
                        }
                    }

                    @Override
                    public void onRequestFailure(String failureMsg) {
                        if (mViewCallback != null) {
                            mViewCallback.onRestoreFailure(failureMsg);
                        }
                    }
                });
    }

    /**
     * 获取已结束位置
     * @param type
     * @param list
     * @return
     */
    public int getEndedCoursesIndex(int type, List<CourseInfo> list) {
        if (XesEmptyUtils.isEmpty(list)) {
            return -1;
        }
        // Returns the first index whose item type equals type: for types [1,2,3,3] and type 3, the
        // result is 2. It returns -1 when nothing matches or the list is empty.
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            CourseInfo info = list.get(i);
            if (info != null && info.getItemType() == type) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 根据courseId获取position
     * @param courseId
     * @param list
     * @return
     */
    public int findPositionById(String courseId, List<CourseInfo> list) {
        // This lookup has no empty check, so list must not be null. It returns the first matching
        // index, or -1 if none matches.
        for (int i = 0; i < list.size(); i++) {
            CourseInfo info = list.get(i);
            if (info != null && TextUtils.equals(info.getCourseId(), courseId)) {
                return i;
            }
        }
        return  -1;
    }

    /**
     * 获取最后有效的课程
     * @param list
     */
    public CourseInfo getLastValidCourse(List<CourseInfo> list) {
        if (XesEmptyUtils.isEmpty(list)) {
            return null;
        }
        // Scans from the end, so the result is the last item of type 2: for types [2,1,2,3], it
        // returns the item at index 2.
        for (int i = list.size() - 1; i >= 0; i--) {
            CourseInfo info = list.get(i);
            if (info != null && info.getItemType() == 2) {
                return info;
            }
        }
        return null;
    }
}
