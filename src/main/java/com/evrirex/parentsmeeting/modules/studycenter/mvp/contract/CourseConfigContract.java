/*
 * Result callback for the course configuration request: the parsed response on success, a message
 * on failure.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseConfigResponse;

public interface CourseConfigContract {

    interface DataCallBack {
        void onConfigSuccess(CourseConfigResponse response);

        void onConfigFailure(String message);
    }
}
