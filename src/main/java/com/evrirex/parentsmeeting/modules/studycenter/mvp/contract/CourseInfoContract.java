/*
 * Result callback for course info: a CourseInfoReponse on success, a message string on failure.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfoReponse;

public interface CourseInfoContract {

    interface DataCallBack {
        void onInfoSuccess(CourseInfoReponse response);

        void onInfoFailure(String message);
    }
}
