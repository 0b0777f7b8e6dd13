/*
 * View callbacks for the hidden-course page. One success/failure pair covers loading the list and
 * one covers restoring a course; a successful restore passes back the course id.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

public interface HidedCourseContract {

    interface ViewCallBack {
        void onLoadSuccess(StudyCenterResponse response);

        void onLoadFailure(String message);

        void onRestoreSuccess(String courseId);

        void onRestoreFailure(String message);
    }
}
