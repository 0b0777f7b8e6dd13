/*
 * Splits the grade-and-province editing screen into a View contract and a Presenter contract. The
 * presenter loads grades, tracks the selected grade and province, saves them and requests
 * high-school app info. It reports each outcome back through the matching View callback.
 * OnGradeSelectListener is how the grade list hands a tapped GradeBean to the presenter.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.grade.page;

import android.content.Intent;

import com.evrirex.common.business.province.ProvinceEntity;
import com.evrirex.contentcommon.entity.HighSchoolAppEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.GradeBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.GradeListBean;

/**
 * 年级+省市编辑页
 */
public interface IGradeProvince {

    /**
     * Most requests have a paired success and failure callback: the grade list, saving, and
     * high-school app info, which also has a start callback.
     */
    interface View {
        void onGradeListSuccess(GradeListBean gradeListBean);

        void onGradeListFailed();

        void updateProvince(String currentProvinceName, boolean need);

        void onSaveSuccess();

        void onSaveFailure();

        void onPendingGiftFinish();

        void onHighSchoolStart();

        void onHighSchoolSuccess(HighSchoolAppEntity highSchoolAppEntity, String gradeName);

        void onHighSchoolFail();
    }

    interface Presenter {
        void getGradeList(String gradeId, String provinceId);

        OnGradeSelectListener getSelectListener();

        void onProvinceSelect(Intent data);

        ProvinceEntity getSelectedProvince();

        GradeBean getSelectedGrade();

        void saveJumpSelectInfo();

        void pendingUserGift();

        boolean saveSelectInfo();

        void checkPermission();

        void onDestroy();

        void getHighSchoolAppInfo(String gradeId);
    }

    /**
     * The presenter supplies this listener through getSelectListener, so the grade list never
     * calls the presenter directly.
     */
    interface OnGradeSelectListener {
        void onGradeSelect(GradeBean gradeBean);
    }
}
